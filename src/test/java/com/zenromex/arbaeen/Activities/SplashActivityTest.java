/*
 * Tests the launch activity's flow against the backend that AppTest serves on loopback. The
 * language comes from the stored setting or, when none is stored, from an IP check: a valid answer
 * gives Persian, while an invalid one gives English and opens the language dialog. The splash
 * background follows the language. The album and artist lists are fetched and stored without
 * duplicates, and the version code is recorded. The flow ends with a warning snackbar, which the
 * tests wait for. Other tests cover a missing connection, whose dialog retries, and an IP check
 * that answers with an error.
 */
package com.zenromex.arbaeen.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenromex.arbaeen.AppTest;
import com.zenromex.arbaeen.DataBase.DatabaseRepository;
import com.zenromex.arbaeen.Dialogs.LanguageDialog;
import com.zenromex.arbaeen.Entities.Response;
import com.zenromex.arbaeen.Entities.ResponseArtist;
import com.zenromex.arbaeen.Network.APIClient;
import com.zenromex.arbaeen.R;
import com.zenromex.arbaeen.Utils.SharedManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Field;
import java.nio.file.Files;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** The launch flow: language by IP check, the stored lists, the ad-config refusal, no connection. */
public class SplashActivityTest extends AppTest {

    /**
     * The same JSON files the backend serves, read here to get the expected list sizes.
     */
    private static final File DATA = new File("stubs/backend/data/api.app-backend.example");
    /**
     * The answer file for the IP check, written only by the invalid-IP test. Without it the check
     * leads to Persian, as the first test shows.
     */
    private static final File IP_CHECK = new File("target/backend/whois.ip-service.example/api/is_valid");
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedManager shared = new SharedManager(app);

    @After
    public void removeIpCheck() {
        // The file is deleted after every test so the next test sees the default answer; delete()
        // only returns false when the file is absent.
        IP_CHECK.delete();
    }

    @Test
    public void firstRunValidIpStoresPersianAndTheListsOnceThenWarns() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The warning snackbar marks the end of the flow.
        assertTrue(waitFor(() -> warningShown(splash)));
        assertEquals("fa", shared.getLanguage());
        // The stored language is also applied to the activity's resources.
        assertEquals("fa", splash.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals(R.drawable.splash_fa, shadowOf(splash.splashLayout.getBackground()).getCreatedFromResId());
        // fetched(1) means each list has been answered exactly once.
        assertTrue(waitFor(() -> fetched(1)));
        // The expected counts come from the same files the server answers with.
        int albums = new Gson().fromJson(new FileReader(new File(DATA, "albums.json")), Response.class).getFeatures().size();
        int artists = new Gson().fromJson(new FileReader(new File(DATA, "artists.json")), ResponseArtist.class).getFeatures().size();
        DatabaseRepository db = new DatabaseRepository(app);
        assertEquals(albums, db.getAllAlbums().size());
        assertEquals(artists, db.getAllArtists().size());
        // The version code of the installed package is recorded on launch: 1 by default.
        assertEquals(1, shared.getVersionCode());

        // Second launch after an upgrade: the version is recorded again, the rating flag cleared,
        // and nothing is inserted twice.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        // The rating flag is set first, so the second launch can be seen clearing it.
        app.getSharedPreferences("shared_manager", Context.MODE_PRIVATE).edit().putBoolean("click_rating_bar", true).commit();
        SplashActivity second = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(waitFor(() -> warningShown(second)));
        // The logs build up across both launches within the test, so the count is now 2.
        assertTrue(waitFor(() -> fetched(2)));
        assertEquals(albums, db.getAllAlbums().size());
        assertEquals(artists, db.getAllArtists().size());
        // Over both launches, the number of insert logs equals the number of albums, so the second
        // launch inserted none.
        assertEquals(albums, ShadowLog.getLogsForTag("get_albums").stream().filter(l -> l.msg.startsWith("insertAlbum")).count());
        assertEquals(artists, ShadowLog.getLogsForTag("get_artists").stream().filter(l -> l.msg.startsWith("insertArtist")).count());
        assertEquals(2, shared.getVersionCode());
        assertFalse(app.getSharedPreferences("shared_manager", Context.MODE_PRIVATE).getBoolean("click_rating_bar", true));
    }

    @Test
    public void invalidIpGivesEnglishAndTheLanguageDialogDecides() throws Exception {
        // The directory may not exist under target/backend yet, so it is created first.
        IP_CHECK.getParentFile().mkdirs();
        Files.write(IP_CHECK.toPath(), "{\"is_valid\":false}".getBytes());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // A null previous means any showing LanguageDialog ends the wait.
        Dialog dialog = languageDialogAfter(null);
        // English is in place while the dialog waits for a choice.
        assertEquals("en", shared.getLanguage());
        assertEquals(R.drawable.splash, shadowOf(splash.splashLayout.getBackground()).getCreatedFromResId());
        // The first click picks Persian and the second saves the choice.
        dialog.findViewById(R.id.layout_persian).performClick();
        dialog.findViewById(R.id.card_save_language_dialog).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("fa", shared.getLanguage());
        // The background switches to the Persian splash as soon as the choice is saved.
        assertEquals(R.drawable.splash_fa, shadowOf(splash.splashLayout.getBackground()).getCreatedFromResId());
        assertTrue(waitFor(() -> warningShown(splash)));

        // An empty string means no language is stored, so the next launch runs the IP check again;
        // the invalid answer brings the dialog back.
        shared.setLanguage("");
        SplashActivity english = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Passing the first dialog makes the wait skip it and return only the new one.
        Dialog second = languageDialogAfter(dialog);
        second.findViewById(R.id.layout_english).performClick();
        second.findViewById(R.id.card_save_language_dialog).performClick();
        assertEquals("en", shared.getLanguage());
        assertEquals(R.drawable.splash, shadowOf(english.splashLayout.getBackground()).getCreatedFromResId());
    }

    @Test
    public void noConnectionShowsTheCheckNetDialogWhoseOkRetries() {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // A disconnected Wi-Fi network is reported as the active network.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity offline = controller.get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(offline.getString(R.string.check_net), ((TextView) dialog.findViewById(R.id.txt_message)).getText().toString());
        // The flow stopped before the IP check, so no language has been stored.
        assertEquals("", shared.getLanguage());

        // The connection comes back before OK is tapped, so the retry can proceed.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        dialog.findViewById(R.id.btn_ok).performClick();
        assertFalse(dialog.isShowing());
        // The retry gives the controller a new activity, whose flow then runs to the warning.
        assertTrue(waitFor(() -> controller.get() != offline && warningShown(controller.get())));
        assertEquals("fa", shared.getLanguage());
    }

    @Test
    public void storedEnglishIsKeptAndTheLaunchGoesOnWhenTheIpCheckAnswersAnError() throws Exception {
        shared.setLanguage("en");
        // The IP check's server answers 404.
        Field ipClient = APIClient.class.getDeclaredField("retrofitIP");
        ipClient.setAccessible(true);
        ipClient.set(null, new Retrofit.Builder().baseUrl("http://whois.ip-service.example/missing/")
                .addConverterFactory(GsonConverterFactory.create()).build());
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            assertTrue(waitFor(() -> warningShown(splash)));
            assertEquals("en", shared.getLanguage());
            assertEquals(R.drawable.splash, shadowOf(splash.splashLayout.getBackground()).getCreatedFromResId());
        } finally {
            // The static is cleared in finally, so the client built here is not kept after this
            // test, even if it fails.
            ipClient.set(null, null);
        }
    }

    private static boolean warningShown(SplashActivity splash) {
        // Material's snackbar text view is missing until a snackbar is shown, hence the null
        // check.
        TextView text = splash.findViewById(com.google.android.material.R.id.snackbar_text);
        return text != null && text.getText().toString().equals(splash.getString(R.string.desc_warning_dialog));
    }

    /** Whether both lists were answered this many times (the splash logs each answer's size). */
    private static boolean fetched(int times) {
        // Counts the "size" logs under both tags and requires both counts to equal times.
        return ShadowLog.getLogsForTag("get_albums").stream().filter(l -> l.msg.startsWith("size")).count() == times
                && ShadowLog.getLogsForTag("list_artist").stream().filter(l -> l.msg.startsWith("size")).count() == times;
    }

    private static Dialog languageDialogAfter(Dialog previous) {
        // The dialog must be a LanguageDialog, not the previous one, and showing.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof LanguageDialog
                && ShadowDialog.getLatestDialog() != previous && ShadowDialog.getLatestDialog().isShowing()));
        return ShadowDialog.getLatestDialog();
    }
}
