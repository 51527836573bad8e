/*
 * Tests DownloadsActivity under Robolectric on a database filled from the backend JSON files. The
 * setup stores artists, albums and songs. Each test then calls download(...) before starting the
 * screen, because the screen reads its records when it is set up. Rows are found after a forced
 * layout, and covers are polled with waitFor because they load asynchronously. The audio service
 * and BaseActivity's static player fields live past a single test, so unbind clears them after
 * every test.
 */
package com.zenromex.arbaeen.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.zenromex.arbaeen.AppTest;
import com.zenromex.arbaeen.DataBase.DatabaseRepository;
import com.zenromex.arbaeen.Entities.Album;
import com.zenromex.arbaeen.Entities.Artist;
import com.zenromex.arbaeen.Entities.Download;
import com.zenromex.arbaeen.Entities.Feature;
import com.zenromex.arbaeen.Entities.FeatureArtist;
import com.zenromex.arbaeen.Entities.AlbumProperties;
import com.zenromex.arbaeen.Entities.ArtistProperties;
import com.zenromex.arbaeen.Entities.Response;
import com.zenromex.arbaeen.Entities.ResponseArtist;
import com.zenromex.arbaeen.Entities.ResponseSong;
import com.zenromex.arbaeen.Entities.Song;
import com.zenromex.arbaeen.R;
import com.zenromex.arbaeen.Utils.AudioCache;
import com.zenromex.arbaeen.Utils.AudioPlayerService;
import com.zenromex.arbaeen.Utils.Constants;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileReader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/**
 * The downloads screen on downloads recorded as PlayActivity records them: the files that
 * DownloadSongTask writes (getFilesDir()/id_arbaeen.mp3 and .jpg) and a Download holding their
 * paths, with the catalog stored as the splash (artists, albums) and the home (songs) store it.
 */
public class DownloadsActivityTest extends AppTest {
    /**
     * Root of the JSON and media files, resolved against the test's working directory.
     */
    private static final String DATA = "stubs/backend/data/";
    private Application app;
    private DatabaseRepository repository;
    /**
     * Songs in songs2.json order; download(...) picks them by index and rewrites their urls in
     * place, so these are the same objects that end up in songs.
     */
    private final List<Song> catalog = new ArrayList<>();
    /**
     * Only the songs passed to download(...), in call order; the mini player test stores this list
     * as the playlist.
     */
    private final List<Song> songs = new ArrayList<>();
    /**
     * Set only by the mini player test, so it stays null elsewhere.
     */
    private ServiceController<AudioPlayerService> service;

    @Before
    public void storeCatalog() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The repository is kept so that download(...) and the assertions use the same database
        // the screen reads.
        repository = new DatabaseRepository(app);
        for (FeatureArtist f : read("artists.json", ResponseArtist.class).getFeatures()) {
            ArtistProperties p = f.getProperties();
            // Artists are stored because each row looks up its artist's name, Persian or English,
            // by the song's artist id.
            repository.insertArtist(new Artist(p.getId(), p.getName(), p.getImage_url(), p.getEnname()));
        }
        for (Feature f : read("albums.json", Response.class).getFeatures()) {
            AlbumProperties p = f.getProperties();
            repository.insertAlbum(new Album(p.getId(), p.getTitle(), p.getHeaderv(), p.getImage(), p.getEntitle()));
        }
        // Songs as HomeActivity.storeSong stores songs2.json.
        read("songs2.json", ResponseSong.class).getFeatures().forEach(f -> catalog.add(f.getProperties()));
        // Each parsed song is inserted as a catalog row before any of them is marked as
        // downloaded.
        catalog.forEach(repository::insertSong);
        // Persian is the default for these tests; the English case in the first test switches it
        // for the screens started after that.
        new SharedManager(app).setLanguage("fa");
    }

    @After
    public void unbind() {
        // The service and the static player fields outlive the activity, so a bound player left
        // here would show in the next test's mini player.
        if (service != null) service.destroy();
        BaseActivity.serviceBound = false;
        BaseActivity.player = null;
    }

    private static <T> T read(String name, Class<T> type) throws Exception {
        // The JSON files sit in a folder named after the backend host.
        try (FileReader reader = new FileReader(DATA + "api.app-backend.example/" + name)) {
            return new Gson().fromJson(reader, type);
        }
    }

    /**
     * Downloads the stored songs at these indexes: the files where DownloadSongTask writes them,
     * then the song and its Download as PlayActivity.setupInsertSong makes them.
     */
    private List<Download> download(int... indexes) throws Exception {
        List<Download> downloads = new ArrayList<>();
        for (int i : indexes) {
            Song song = catalog.get(i);
            // Path without extension: the song id followed by the app_name_ string, the same name
            // Utils.isFileExist checks with ".mp3".
            String path = app.getFilesDir() + "/" + song.getId() + app.getString(R.string.app_name_);
            String media = DATA + "media.example/media/";
            // The catalog's download_url and image_url are bare names, so ".mp3" and ".jpg" are
            // added to find the media files; REPLACE_EXISTING lets a test write over files left by
            // earlier runs.
            Files.copy(new File(media + "songs/" + song.getDownload_url() + ".mp3").toPath(),
                    new File(path + ".mp3").toPath(), StandardCopyOption.REPLACE_EXISTING);
            Files.copy(new File(media + "covers/" + song.getImage_url() + ".jpg").toPath(),
                    new File(path + ".jpg").toPath(), StandardCopyOption.REPLACE_EXISTING);
            // From here on the song carries local paths, so both the Download and the songs list
            // point at the copied files.
            song.setDownload_url(path + ".mp3");
            song.setImage_url(path + ".jpg");
            // Download's arguments are the song's id, title, year, duration, cover path, album id,
            // artist id, mp3 path and play count.
            Download dl = new Download(song.getId(), song.getTitle(), song.getYear(), song.getDuration(),
                    song.getImage_url(), song.getAlbum_id(), song.getArtist_id(), song.getDownload_url(), song.getPlay_count());
            repository.addToDownloads(dl);
            downloads.add(dl);
            songs.add(song);
        }
        return downloads;
    }

    private static RecyclerView list(DownloadsActivity activity) {
        RecyclerView recycler = activity.findViewById(R.id.download_recycler);
        // An exact 1080x1920 measure and layout make the list bind holders for the rows that fit,
        // so findViewHolderForAdapterPosition can find them.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 1920);
        return recycler;
    }

    private static View row(DownloadsActivity activity, int position) {
        // Runs a new layout pass on each call, so the row reflects any change to the adapter since
        // the last lookup.
        return list(activity).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The cover in view shows a bitmap of the 64 px stand-in cover, not the 96 px placeholder. */
    private static boolean coverLoaded(View view, int id) {
        return ((ImageView) view.findViewById(id)).getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) ((ImageView) view.findViewById(id)).getDrawable()).getBitmap().getWidth() == 64;
    }

    /** Opens the row's setting_popup menu and taps the item. */
    private PopupWindow menu(DownloadsActivity activity, int position, int item) {
        row(activity, position).findViewById(R.id.btn_setting).performClick();
        // Robolectric keeps the last popup the app showed, which is the menu the button just
        // opened.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(item).performClick();
        // Returned so the caller can check that the menu closed after the tap.
        return popup;
    }

    private static DownloadsActivity start() {
        // setup() creates, starts and resumes the screen, so downloads recorded after this call do
        // not appear.
        return Robolectric.buildActivity(DownloadsActivity.class).setup().get();
    }

    @Test
    public void listsEachDownloadWithItsLocalCoverTitleAndArtist() throws Exception {
        DownloadsActivity empty = start();
        // With no downloads the empty text shows and the list is INVISIBLE, not GONE.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.txt_empty).getVisibility());
        assertEquals(View.INVISIBLE, empty.findViewById(R.id.download_recycler).getVisibility());

        // Indexes 0 and 4 are expected to belong to the first and second artist, as the names
        // below check.
        List<Download> downloads = download(0, 4);
        DownloadsActivity activity = start();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.txt_empty).getVisibility());
        assertEquals(2, list(activity).getAdapter().getItemCount());
        String[] persian = {"علی رضایی", "محمد کریمی"};
        for (int i = 0; i < 2; i++) {
            View row = row(activity, i);
            assertEquals(downloads.get(i).getTitle(), text(row, R.id.mName_song));
            assertEquals(persian[i], text(row, R.id.mArtist_song));
            // Picasso loads the local cover asynchronously, so the row is polled until the bitmap
            // arrives.
            assertTrue(waitFor(() -> coverLoaded(row, R.id.mIcon_song)));
        }

        // English: the title line is hidden and the artist's English name takes two lines.
        new SharedManager(app).setLanguage("en");
        // Only a newly started screen reads the changed language.
        View row = row(start(), 1);
        assertEquals(View.GONE, row.findViewById(R.id.mName_song).getVisibility());
        assertEquals("Mohammad Karimi", text(row, R.id.mArtist_song));
        // With the title hidden, the artist line is allowed two lines.
        assertEquals(2, ((TextView) row.findViewById(R.id.mArtist_song)).getMaxLines());
    }

    @Test
    public void aRowReboundToADownloadWithoutItsCoverFileShowsThePlaceholder() throws Exception {
        List<Download> downloads = download(0, 4);
        // The record keeps its cover path while the file is gone.
        new File(downloads.get(1).getImage_url()).delete();
        RecyclerView recycler = list(start());
        RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(0);
        assertTrue(waitFor(() -> coverLoaded(holder.itemView, R.id.mIcon_song)));
        // recycled for the other download, as the list does on scrolling
        recycler.getAdapter().bindViewHolder(holder, 1);
        ImageView cover = holder.itemView.findViewById(R.id.mIcon_song);
        assertTrue(waitFor(() -> cover.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth() == 96));
    }

    @Test
    public void rowTapPassesTheAdGateAndOpensThePlayerOnTheWholeList() throws Exception {
        // Three downloads, so the tapped row 1 sits in the middle and the player receives the
        // whole list.
        List<Download> downloads = download(0, 4, 5);
        // A static flag that sends the tap through the interstitial gate; under the test it finds
        // no ad.
        Constants.IS_GOOGLE_APPBRAIN = true;
        DownloadsActivity activity = start();
        row(activity, 1).performClick();
        // The AppBrain stand-in has no ad: the gate answers -1 after its progress delay.
        assertTrue(waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), intent.getComponent().getClassName());
        // The downloads screen sends the same origin value as the home screen.
        assertEquals("home_activity", intent.getStringExtra("play_from_which_activity"));
        assertEquals(1, intent.getIntExtra("song_index", -1));
        List<Download> list = (List<Download>) intent.getSerializableExtra("Songs");
        assertEquals(3, list.size());
        // The list holds local paths, so the player would play the copied files.
        assertEquals(downloads.get(2).getDownload_url(), list.get(2).getDownload_url());

        // Right after a closed ad the flag lets the next tap through at once, and is spent.
        new SharedManager(app).setInterstitialFlag(true);
        row(activity, 2).performClick();
        assertEquals(2, shadowOf(activity).getNextStartedActivity().getIntExtra("song_index", -1));
        assertFalse(new SharedManager(app).getInterstitialFlag());
    }

    @Test
    public void shareSendsTheCoverAndTheTitleWithTheArtist() throws Exception {
        Download first = download(0, 4).get(0);
        DownloadsActivity activity = start();
        // Share takes the bitmap shown in the row, so the cover must have loaded first; it is
        // written to cache/images/share.jpg, which the last assertion checks.
        assertTrue(waitFor(() -> coverLoaded(row(activity, 0), R.id.mIcon_song)));
        PopupWindow popup = menu(activity, 0, R.id.mLayout_share);
        assertFalse(popup.isShowing());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text is the title, a space and the artist's Persian name.
        assertEquals(first.getTitle() + " علی رضایی", send.getStringExtra(Intent.EXTRA_TEXT));
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image goes out as a content uri under the package's provider authority, not as a
        // file path.
        assertEquals("com.zenromex.arbaeen.provider", uri.getAuthority());
        assertTrue(new File(app.getCacheDir(), "images/share.jpg").length() > 0);
    }

    @Test
    public void deleteRemovesTheFilesAndTheRecordAndRefreshesTheList() throws Exception {
        List<Download> downloads = download(0, 4);
        DownloadsActivity activity = start();
        // Deleting the first row removes only its two files and its record, and the list updates
        // in place without a restart.
        menu(activity, 0, R.id.mLayout_delete);
        assertFalse(new File(downloads.get(0).getDownload_url()).exists());
        assertFalse(new File(downloads.get(0).getImage_url()).exists());
        assertTrue(new File(downloads.get(1).getDownload_url()).exists());
        assertEquals(1, repository.getAllDownloads().size());
        assertEquals(1, list(activity).getAdapter().getItemCount());
        assertEquals(downloads.get(1).getTitle(), text(row(activity, 0), R.id.mName_song));

        // Deleting the last download brings back the empty state.
        menu(activity, 0, R.id.mLayout_delete);
        assertTrue(repository.getAllDownloads().isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txt_empty).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.download_recycler).getVisibility());
    }

    @Test
    public void clearAsksThenDeletesAllRecordsAndEmptiesTheAudioCache() throws Exception {
        download(0, 4);
        // Creates the shared audio cache, so clearing has a live cache to release.
        AudioCache.getInstance(app);
        DownloadsActivity activity = start();
        activity.findViewById(R.id.btn_clear).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancel closes the dialog and keeps both the records and the cache.
        dialog.findViewById(R.id.lCancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(2, repository.getAllDownloads().size());
        assertNotNull(AudioCache.simpleCache);

        activity.findViewById(R.id.btn_clear).performClick();
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // OK deletes every record, releases the cache, removes its exoCache folder and confirms
        // with a custom toast.
        dialog.findViewById(R.id.lOk).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(repository.getAllDownloads().isEmpty());
        assertNull(AudioCache.simpleCache);
        assertFalse(new File(app.getCacheDir(), "exoCache").exists());
        assertTrue(ShadowToast.showedCustomToast(activity.getString(R.string.cash_clear), R.id.txtCustomToast));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txt_empty).getVisibility());
    }

    @Test
    public void backFinishesTheScreen() {
        DownloadsActivity activity = start();
        activity.findViewById(R.id.btn_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void miniPlayerShowsThePlayingSongWhileTheServiceIsBound() throws Exception {
        download(0, 4);
        // The controller is kept so the screen can be paused and resumed after the service binds.
        ActivityController<DownloadsActivity> controller = Robolectric.buildActivity(DownloadsActivity.class).setup();
        DownloadsActivity activity = controller.get();
        View mini = activity.findViewById(R.id.miniplayer_layout);
        // With no bound service the mini player is GONE.
        assertEquals(View.GONE, mini.getVisibility());

        // As PlayActivity.playSong starts and binds the service on the downloaded list.
        new StorageUtil(app).storeSongIndex(1);
        new StorageUtil(app).storeSong(songs);
        Intent intent = new Intent(app, AudioPlayerService.class).putExtra("songs", new ArrayList<>(songs));
        // Created, then started with flags 0 and start id 1, as a started service is before
        // binding.
        service = Robolectric.buildService(AudioPlayerService.class, intent).create().startCommand(0, 1);
        // Makes bindService for this component return the binder of the service created above.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, AudioPlayerService.class), service.get().onBind(intent));
        // serviceConnection sets BaseActivity.serviceBound when the connection is delivered, so
        // the test polls for it.
        activity.bindService(intent, activity.serviceConnection, Context.BIND_AUTO_CREATE);
        assertTrue(waitFor(() -> BaseActivity.serviceBound));

        // The screen was resumed before the service was bound, so a new pause and resume is needed
        // for it to show the mini player.
        controller.pause().resume();
        assertEquals(View.VISIBLE, mini.getVisibility());
        assertEquals(songs.get(1).getTitle(), text(mini, R.id.songName_player));
        // Song 1 of the list is expected to be by the second artist.
        assertEquals("محمد کریمی", text(mini, R.id.artistName_player));
        assertTrue(waitFor(() -> coverLoaded(mini, R.id.img_player)));
        // The elapsed-time check from AppTest runs on this controller.
        assertElapsedTimeStopsWhilePaused(controller);
    }
}
