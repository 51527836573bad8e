/*
 * Tests the home screen's drawer through HomeActivity. The menu button opens the drawer and the
 * close item shuts it. The privacy, rate and downloads items start their pages, with the privacy
 * link taken from the stored ad config. Clearing the cache asks first: cancel keeps the download
 * records, while OK deletes them, drops the audio cache and its folder, and shows a toast. The
 * language item saves the chosen language and brings the screen back in it.
 */
package com.zenromex.arbaeen.Views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.gson.Gson;
import com.zenromex.arbaeen.Activities.DownloadsActivity;
import com.zenromex.arbaeen.Activities.HomeActivity;
import com.zenromex.arbaeen.AppTest;
import com.zenromex.arbaeen.DataBase.DatabaseRepository;
import com.zenromex.arbaeen.Dialogs.LanguageDialog;
import com.zenromex.arbaeen.Entities.Ad;
import com.zenromex.arbaeen.Entities.Download;
import com.zenromex.arbaeen.R;
import com.zenromex.arbaeen.Utils.AudioCache;
import com.zenromex.arbaeen.Utils.SharedManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The drawer of the home screen: each item closes it and runs its action.
 */
public class NavigationDrawerFragmentTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Whether the drawer is open once its slide has run (frames, as the host draws them). */
    private static boolean settled(DrawerLayout drawer) {
        // Each call advances the drawer's slide by one step; waitFor calls this repeatedly while
        // it runs the main looper, until the slide ends.
        drawer.computeScroll();
        return drawer.isDrawerOpen(GravityCompat.END);
    }

    /**
     * Clicks the item and returns the intent it started, or null if it started none.
     */
    private static Intent click(Activity activity, int item) {
        activity.findViewById(item).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void itemsCloseTheDrawerAndOpenTheirPages() {
        // The privacy item opens the privacy_myket URL from this stored config. The update and
        // dialog types are given as '0' for the home screen to read on start.
        new SharedManager(app).set_ad_object(new Gson().fromJson("{privacy_myket:'http://privacy.example/policy',"
                + "autoUpdate:{type:'0',last_playstore_version:''},dialog:{type:'0'}}", Ad.class));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        DrawerLayout drawer = home.mDrawer_layout;
        home.findViewById(R.id.btn_menu).performClick();
        assertTrue(waitFor(() -> settled(drawer)));
        home.findViewById(R.id.mLayout_close).performClick();
        // Closing also runs as a slide, so the wait repeats until the drawer reports closed.
        assertTrue(waitFor(() -> !settled(drawer)));
        Intent privacy = click(home, R.id.mLayout_privacy);
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("http://privacy.example/policy", privacy.getDataString());
        Intent rate = click(home, R.id.mLayout_rate);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The rate item opens the market details page for the app's own package id.
        assertEquals("market://details?id=com.zenromex.arbaeen", rate.getDataString());
        assertEquals(DownloadsActivity.class.getName(), click(home, R.id.mLayout_downloads).getComponent().getClassName());
    }

    @Test
    public void clearCacheAsksThenDeletesTheRecordsAndEmptiesTheAudioCache() {
        DatabaseRepository repository = new DatabaseRepository(app);
        // One download record is stored, so the deletion can be counted.
        repository.addToDownloads(new Download(1, "song", 1401, 0, "cover", 1, 1, "song1", 0));
        // Creating the cache makes its exoCache folder in the app's cache directory, which the
        // next lines wait for.
        AudioCache.getInstance(app);
        File cache = new File(app.getCacheDir(), "exoCache");
        assertTrue(waitFor(cache::exists));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.mLayout_clear_cash).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancel closes the dialog and leaves the record in place.
        dialog.findViewById(R.id.lCancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, repository.getAllDownloads().size());
        home.findViewById(R.id.mLayout_clear_cash).performClick();
        // OK deletes the records, nulls the static cache and removes its folder.
        ShadowDialog.getLatestDialog().findViewById(R.id.lOk).performClick();
        assertEquals(0, repository.getAllDownloads().size());
        assertNull(AudioCache.simpleCache);
        assertFalse(cache.exists());
        // The toast uses a custom layout, so its text is read from that layout's TextView.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.txtCustomToast);
        assertEquals("Cache cleared", toast.getText().toString());
    }

    @Test
    public void languageItemBringsTheScreenBackInTheChosenLanguage() {
        new SharedManager(app).setLanguage("fa");
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        // With Persian stored, the toolbar shows the Persian title.
        assertEquals("اربعین", ((TextView) home.findViewById(R.id.mTitle_toolbar)).getText().toString());
        home.findViewById(R.id.mLayout_select_lang).performClick();
        LanguageDialog dialog = (LanguageDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.layout_english).performClick();
        dialog.findViewById(R.id.card_save_language_dialog).performClick();
        assertEquals("en", new SharedManager(app).getLanguage());
        // Saving the language rebuilds the screen, and the controller then holds a new activity.
        assertTrue(waitFor(() -> controller.get() != home));
        HomeActivity again = controller.get();
        assertEquals("Arbaeen", ((TextView) again.findViewById(R.id.mTitle_toolbar)).getText().toString());
        ImageView flag = again.findViewById(R.id.img_lang);
        // The language icon shows the English flag after the change.
        assertEquals(R.drawable.flag_en, shadowOf(flag.getDrawable()).getCreatedFromResId());
    }
}
