/*
 * Tests HomeActivity under Robolectric after the setup stores albums and artists the way the
 * splash does. Picasso's singleton is replaced with one whose request transformer records every
 * requested uri, so a test can see which cover a tile asked for. startHome waits until the song
 * fetch has filled the album row. Taps are checked through the intents they start, and the back
 * flow through SharedManager's rate state. The Picasso singleton, the service and BaseActivity's
 * static fields are cleared after each test.
 */
package com.zenromex.arbaeen.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.zenromex.arbaeen.AppTest;
import com.zenromex.arbaeen.DataBase.DataBase;
import com.zenromex.arbaeen.DataBase.DatabaseRepository;
import com.zenromex.arbaeen.Entities.Ad;
import com.zenromex.arbaeen.Entities.Album;
import com.zenromex.arbaeen.Entities.Artist;
import com.zenromex.arbaeen.Entities.Feature;
import com.zenromex.arbaeen.Entities.FeatureArtist;
import com.zenromex.arbaeen.Entities.FeatureSong;
import com.zenromex.arbaeen.Entities.Response;
import com.zenromex.arbaeen.Entities.ResponseArtist;
import com.zenromex.arbaeen.Entities.ResponseSong;
import com.zenromex.arbaeen.Entities.Song;
import com.zenromex.arbaeen.R;
import com.zenromex.arbaeen.Utils.AudioPlayerService;
import com.zenromex.arbaeen.Utils.SharedManager;
import com.zenromex.arbaeen.Utils.StorageUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The home screen after the splash has stored the albums and artists: its songs fetch, lists,
 * taps, back flow, mini player and update check.
 */
public class HomeActivityTest extends AppTest {
    /**
     * Created with the test instance; Robolectric's application exists by then.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every uri any view asked Picasso for during the test, in request order.
     */
    private final List<String> picassoUrls = new ArrayList<>();
    /**
     * Set only by the mini player test.
     */
    private ServiceController<AudioPlayerService> service;

    @Before
    public void storeAsTheSplashDoes() throws Exception {
        DatabaseRepository repository = new DatabaseRepository(app);
        String dir = "stubs/backend/data/api.app-backend.example/";
        // Album rows are built from each feature's id, title, headerv, image and entitle.
        for (Feature f : new Gson().fromJson(read(dir + "albums.json"), Response.class).getFeatures())
            repository.insertAlbum(new Album(f.getProperties().getId(), f.getProperties().getTitle(),
                    f.getProperties().getHeaderv(), f.getProperties().getImage(), f.getProperties().getEntitle()));
        for (FeatureArtist f : new Gson().fromJson(read(dir + "artists.json"), ResponseArtist.class).getFeatures())
            repository.insertArtist(new Artist(f.getProperties().getId(), f.getProperties().getName(),
                    f.getProperties().getImage_url(), f.getProperties().getEnname()));
        // Picasso records what each view is asked to show.
        picassoSingleton().set(null, null);
        // The transformer only records the uri and returns the request unchanged, so loading still
        // goes ahead.
        Picasso.setSingletonInstance(new Picasso.Builder(app).requestTransformer(request -> {
            picassoUrls.add(request.uri.toString());
            return request;
        }).build());
    }

    @After
    public void resetStatic() throws Exception {
        if (service != null) service.destroy();
        // Cleared again so the next test can install its own recording instance.
        picassoSingleton().set(null, null);
        BaseActivity.player = null;
        BaseActivity.serviceBound = false;
    }

    private static Field picassoSingleton() throws Exception {
        // A private static field, so set(null, null) clears it with no instance given.
        Field field = Picasso.class.getDeclaredField("singleton");
        field.setAccessible(true);
        return field;
    }

    private static String read(String path) throws Exception {
        // Read as UTF-8 so the Persian titles parse correctly.
        return new String(Files.readAllBytes(new File(path).toPath()), "UTF-8");
    }

    /** Starts the home screen and waits for its songs fetch to fill the album row. */
    private ActivityController<HomeActivity> startHome() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        // Children appear in the album row only after the songs have been fetched and stored and
        // the row has been laid out.
        assertTrue(waitFor(() -> controller.get().mRecycler_category.getChildCount() > 0));
        return controller;
    }

    private int rateState() {
        // The tests expect 0 at first, one more for each counted exit, the rate dialog at 3, and
        // -1 once a rating has been given.
        return new SharedManager(app).getRateState();
    }

    private static boolean snackbarShows(HomeActivity home, int text) {
        // The snackbar is looked up inside mainLayout; null means none is showing there.
        TextView view = home.mainLayout.findViewById(com.google.android.material.R.id.snackbar_text);
        return view != null && view.getText().toString().equals(home.getString(text));
    }

    private static String text(RecyclerView recycler, int position) {
        // Reads laid-out children, not adapter positions, which works while every item fits on
        // screen.
        return ((TextView) recycler.getChildAt(position).findViewById(R.id.mTitle_category)).getText().toString();
    }

    @Test
    public void fetchesTheSongsThenShowsTitleAlbumRowAndArtistGrid() {
        HomeActivity home = startHome().get();
        // The fetch stores every song in songs2.json.
        assertEquals(8, new DatabaseRepository(app).getAllSongs().size());
        // The first dialog shown is the progress dialog from Utils.showProgressBar, and it must be
        // closed once the fetch ends.
        Dialog progress = ShadowDialog.getShownDialogs().get(0);
        assertNotNull(progress.findViewById(R.id.progress_circular));
        assertFalse(progress.isShowing());
        assertEquals("Arbaeen", home.mTitle_toolbar.getText().toString());
        // Albums 1 and 2 (headerv 1), not album 3.
        assertEquals(2, home.mRecycler_category.getChildCount());
        assertEquals("گلچین", text(home.mRecycler_category, 0));
        assertEquals("نوای راه", text(home.mRecycler_category, 1));
        assertEquals(2, home.mRecycler_artist.getChildCount());
        assertEquals("علی رضایی", text(home.mRecycler_artist, 0));
        assertEquals("محمد کریمی", text(home.mRecycler_artist, 1));
    }

    @Test
    public void albumTapOpensThePlayerWithAlbumOnesRandomList() {
        HomeActivity home = startHome().get();
        home.mRecycler_category.getChildAt(0).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("type_album", intent.getStringExtra("playlist_category_type"));
        assertEquals("home_activity", intent.getStringExtra("play_from_which_activity"));
        assertEquals(1, ((Album) intent.getSerializableExtra("category")).getId());
        // The player receives all three albums, even though the row shows only two.
        assertEquals(3, ((List<?>) intent.getSerializableExtra("albums")).size());
        List<Song> songs = (List<Song>) intent.getSerializableExtra("Songs");
        assertEquals(4, songs.size());
        for (Song song : songs) assertEquals(1, song.getAlbum_id());
        // The tile shows the cover of the stored random song.
        Song random = songs.get(new StorageUtil(app).loadSongIndex());
        assertTrue(picassoUrls.contains("http://cdn.example/media/covers/" + random.getImage_url() + ".jpg"));
    }

    @Test
    public void artistTapOpensThatArtistsPlaylistAlsoAfterAnAlbum() {
        HomeActivity home = startHome().get();
        // An album tap comes first, so the test also checks that it leaves no state that changes
        // where the later artist tap goes.
        home.mRecycler_category.getChildAt(1).performClick();
        assertEquals(PlayActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.mRecycler_artist.getChildAt(1).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(PlayListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("type_artist", intent.getStringExtra("playlist_category_type"));
        assertEquals(2, ((Artist) intent.getSerializableExtra("category")).getId());
        List<Song> songs = (List<Song>) intent.getSerializableExtra("Songs");
        assertEquals(4, songs.size());
        for (Song song : songs) assertEquals(2, song.getArtist_id());
        // and an album tap after the artist opens the player
        home.mRecycler_category.getChildAt(0).performClick();
        assertEquals(PlayActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void albumsFetchedByTheHomeScreenFillTheAlbumRow() throws Exception {
        // The songs are stored and the albums are not, so only the albums are fetched here.
        DataBase.getInstance(app).getOpenHelper().getWritableDatabase().delete("Album", null, null);
        DatabaseRepository repository = new DatabaseRepository(app);
        // Songs are stored in advance, so the home screen fetches only the albums.
        for (FeatureSong f : new Gson().fromJson(read("stubs/backend/data/api.app-backend.example/songs2.json"), ResponseSong.class).getFeatures())
            repository.insertSong(f.getProperties());
        HomeActivity home = startHome().get();
        assertEquals(2, home.mRecycler_category.getChildCount());
        assertEquals("گلچین", text(home.mRecycler_category, 0));
        // All three fetched albums are stored, while the row still filters to two.
        assertEquals(3, repository.getAllAlbums().size());
    }

    @Test
    public void offlineAsksForTheConnectionInsteadOfFetchingSongs() {
        // A null active network makes Utils.isConnection return false.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.connection_dialog_desc),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The connection dialog is the only dialog, so no progress dialog opened and no fetch ran.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertTrue(new DatabaseRepository(app).getAllSongs().isEmpty());
    }

    @Test
    public void backShowsTheSnackbarThenExitsAndCountsTheExit() {
        HomeActivity home = startHome().get();
        // The first back press only shows the snackbar and does not count.
        home.onBackPressed();
        assertTrue(waitFor(() -> snackbarShows(home, R.string.exit_app)));
        assertEquals(0, rateState());
        // The second press counts the exit, opens the launcher home through CATEGORY_HOME and
        // finishes.
        home.onBackPressed();
        assertEquals(1, rateState());
        assertEquals(Intent.CATEGORY_HOME, shadowOf(home).getNextStartedActivity().getCategories().iterator().next());
        assertTrue(home.isFinishing());
    }

    @Test
    public void rateDialogAtStateThreeAndNeverAfterARating() {
        // At state 3 the back press opens the rating dialog in place of the snackbar, and the test
        // expects the state to go to 2.
        new SharedManager(app).setRateState(3);
        HomeActivity home = startHome().get();
        home.onBackPressed();
        assertEquals(2, rateState());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.mRating)).setRating(5);
        assertFalse(dialog.isShowing());
        assertEquals("market://details?id=com.zenromex.arbaeen", shadowOf(home).getNextStartedActivity().getDataString());
        assertEquals(-1, rateState());
        // Rated: back only asks for the second press, and exits without counting.
        home.onBackPressed();
        assertTrue(waitFor(() -> snackbarShows(home, R.string.exit_app)));
        // The latest dialog is the same one, so no new rating dialog was created.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
        home.onBackPressed();
        assertEquals(-1, rateState());
        assertTrue(home.isFinishing());
        // Fewer stars thank with the snackbar.
        new SharedManager(app).setRateState(3);
        HomeActivity other = startHome().get();
        other.onBackPressed();
        ((RatingBar) ShadowDialog.getLatestDialog().findViewById(R.id.mRating)).setRating(3);
        assertTrue(waitFor(() -> snackbarShows(other, R.string.rating_bar)));
        assertEquals(-1, rateState());
    }

    @Test
    public void miniPlayerShowsThePlayingSongTogglesItAndOpensThePlayer() {
        StorageUtil storage = new StorageUtil(app);
        ActivityController<HomeActivity> controller = startHome();
        HomeActivity home = controller.get();
        // As the player screen does: the list and index stored, the service started and bound.
        storage.storeSong(new DatabaseRepository(app).getSongsOfAlbum(2));
        storage.storeSongIndex(1);
        // Unlike the downloads test, the service gets no songs extra and relies on the list stored
        // above.
        service = Robolectric.buildService(AudioPlayerService.class).create().startCommand(0, 1);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, AudioPlayerService.class), service.get().onBind(null));
        home.bindService(new Intent(home, AudioPlayerService.class), home.serviceConnection, Context.BIND_AUTO_CREATE);
        // Both flags are polled because binding and the start of playback are each delivered
        // asynchronously.
        assertTrue(waitFor(() -> BaseActivity.serviceBound && BaseActivity.player.isPlaying()));
        // A pause and resume after binding lets the screen show the mini player.
        controller.pause().resume();
        assertEquals(View.VISIBLE, home.miniPlayer.getVisibility());
        assertEquals("ترانه هفتم", home.playerSongName.getText().toString());
        assertEquals("محمد کریمی", home.playerSongArtist.getText().toString());
        // The shadow drawable tells which resource the play button icon was made from.
        assertEquals(R.drawable.btn_pause, shadowOf(home.playerIcon.getDrawable()).getCreatedFromResId());
        home.btnPlayPlayer.performClick();
        assertFalse(BaseActivity.player.isPlaying());
        assertEquals(R.drawable.btn_play, shadowOf(home.playerIcon.getDrawable()).getCreatedFromResId());
        home.btnPlayPlayer.performClick();
        // Playback restarts asynchronously, so isPlaying is polled.
        assertTrue(waitFor(() -> BaseActivity.player.isPlaying()));
        assertEquals(R.drawable.btn_pause, shadowOf(home.playerIcon.getDrawable()).getCreatedFromResId());
        home.miniPlayer.performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("click_on_miniplayer", intent.getStringExtra("play_from_which_activity"));
        // The extras carry the playing song's id and year, its artist and its album, taken from
        // the stored entry.
        assertEquals(7, intent.getIntExtra("song_id", 0));
        assertEquals(1402, intent.getIntExtra("year", 0));
        assertEquals(2, ((Artist) intent.getSerializableExtra("artist")).getId());
        assertEquals(2, ((Album) intent.getSerializableExtra("album")).getId());
        assertElapsedTimeStopsWhilePaused(controller);
    }

    @Test
    public void updateCheckEndsWithoutADialogWhenTheStoreIsOffline() throws Exception {
        // A single background thread replaces AsyncTask's executor, so the test can wait for the
        // update check to finish.
        ExecutorService background = Executors.newSingleThreadExecutor();
        ShadowPausedAsyncTask.overrideExecutor(background);
        startHome();
        // The store page's task was queued in onCreate: let it end and deliver its result.
        background.shutdown();
        assertTrue(background.awaitTermination(10, TimeUnit.SECONDS));
        // The task's result is posted to the main looper, so the looper is idled to deliver it.
        shadowOf(Looper.getMainLooper()).idle();
        // The failed store page request is logged under HomeActivity's tag.
        assertTrue(ShadowLog.getLogsForTag(HomeActivity.TAG).stream().anyMatch(log -> log.msg.contains("play.google.com")));
        // With no store result, no AlertDialog is left showing.
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            assertFalse(dialog instanceof AlertDialog && dialog.isShowing());
    }

    @Test
    public void forceUpdateDialogWhenTheStoredVersionIsNewer() {
        // Gson parses the unquoted keys and single-quoted strings because fromJson reads
        // leniently; this config asks for a forced update to store version '2', which the test
        // expects to be above the app's own version.
        new SharedManager(app).set_ad_object(new Gson().fromJson("{autoUpdate:{type:'2',force:true,"
                + "last_playstore_version:'2',dialog_title:'New version',dialog_description:'Please update',"
                + "button_ok_text:'Update',button_cancel_text:'Exit'},dialog:{type:'0'}}", Ad.class));
        HomeActivity home = startHome().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Please update", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Button clicks are handled through the main looper, so it is idled before checking for
        // the store intent.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.zenromex.arbaeen", shadowOf(home).getNextStartedActivity().getDataString());
        // The forced dialog is still there after the positive click, and its negative button
        // closes the app.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
    }
}
