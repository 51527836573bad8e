/*
 * Drives PlayActivity under Robolectric with the extras other screens send, and plays the host's
 * part for AudioPlayerService by creating it and delivering its start command and bind by hand.
 * The assertions read BaseActivity's static player, the service's private ExoPlayer by reflection,
 * the screen's views, StorageUtil and the database. setUp fills the database from JSON stubs,
 * grants the phone-state permission, builds the service and lists it as running. tearDown destroys
 * the service and clears BaseActivity's statics, since static fields outlive a single test in the
 * same JVM. restart repeats that reset and builds a fresh service, as a new process would.
 */
package com.zenromex.arbaeen.Activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.telephony.TelephonyManager;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.gson.Gson;
import com.zenromex.arbaeen.AppTest;
import com.zenromex.arbaeen.DataBase.DatabaseRepository;
import com.zenromex.arbaeen.Entities.Album;
import com.zenromex.arbaeen.Entities.Artist;
import com.zenromex.arbaeen.Entities.Download;
import com.zenromex.arbaeen.Entities.FeatureArtist;
import com.zenromex.arbaeen.Entities.FeatureSong;
import com.zenromex.arbaeen.Entities.ResponseArtist;
import com.zenromex.arbaeen.Entities.ResponseSong;
import com.zenromex.arbaeen.Entities.Song;
import com.zenromex.arbaeen.R;
import com.zenromex.arbaeen.Utils.AudioCache;
import com.zenromex.arbaeen.Utils.AudioPlayerService;
import com.zenromex.arbaeen.Utils.Constants;
import com.zenromex.arbaeen.Utils.SharedKeys;
import com.zenromex.arbaeen.Utils.SharedManager;
import com.zenromex.arbaeen.Utils.StorageUtil;
import com.zenromex.arbaeen.Utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileReader;
import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The player screen and its service, started with the extras that the app's screens pass. The host's
 * part is done here: the service gets the start intent and then the bind, as Android delivers them.
 */
public class PlayActivityTest extends AppTest {
    /**
     * Relative to the working directory of the test run; the songs, artists, media and cover stubs
     * all sit under it.
     */
    private static final String DATA = "stubs/backend/data/";
    private Application app;
    private DatabaseRepository repo;
    /**
     * Replaced by newService on each restart, so service.get() and exo() always refer to the
     * latest instance, not to one an earlier screen bound to.
     */
    private ServiceController<AudioPlayerService> service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        repo = new DatabaseRepository(app);
        Gson gson = new Gson();
        // Each song feature carries a complete Song in its properties, stored as is.
        for (FeatureSong f : gson.fromJson(new FileReader(DATA + "api.app-backend.example/songs2.json"), ResponseSong.class).getFeatures())
            repo.insertSong(f.getProperties());
        // Artist rows are rebuilt from four of the feature's properties: id, name, image URL and
        // the English name.
        for (FeatureArtist f : gson.fromJson(new FileReader(DATA + "api.app-backend.example/artists.json"), ResponseArtist.class).getFeatures())
            repo.insertArtist(new Artist(f.getProperties().getId(), f.getProperties().getName(), f.getProperties().getImage_url(), f.getProperties().getEnname()));
        // a second song of artist 2, 1402, album 1, so that the mini player's song is not the first
        repo.insertSong(gson.fromJson("{id:9,title:'ترانه نهم',year:1402,image_url:'cover1',album_id:1,artist_id:2,download_url:'song5'}", Song.class));
        // the user allowed the phone state in the settings (the app asks for it nowhere)
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The service must exist before the ActivityManager entry below points at its component.
        newService();
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, AudioPlayerService.class);
        // The shadow ActivityManager then reports exactly one running service, AudioPlayerService,
        // to any code that queries running services.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(info));
    }

    @After
    public void tearDown() {
        // The service is destroyed before the statics are cleared, while BaseActivity.player may
        // still refer to it.
        service.destroy();
        BaseActivity.player = null;
        BaseActivity.serviceBound = false;
        // ExoPlayer's SimpleCache allows one instance per cache folder, so the static cache is
        // released to let the next test build its own.
        if (AudioCache.simpleCache != null) AudioCache.simpleCache.release();
        // Removes the three-byte stream file that
        // downloadFetchesSongAndCoverAndTheFilePlaysNextTime writes, so it does not stay behind
        // for later tests.
        new File("target/backend/songs.example/media/songs/song1.mp3").delete();
    }

    /** A new process: the service is created, and its binder is what a bind returns. */
    private void newService() {
        service = Robolectric.buildService(AudioPlayerService.class).create();
        // Any bindService to this component now gets this instance's binder, taken from onBind
        // with a null intent.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioPlayerService.class), service.get().onBind(null));
    }

    /** As Android does: the extras cross a parcel, and the service runs its start before the bind arrives. */
    private ActivityController<PlayActivity> controller(Intent intent) {
        // Only onCreate runs here, so the startService the screen issues is recorded but not yet
        // delivered.
        ActivityController<PlayActivity> c = Robolectric.buildActivity(PlayActivity.class, parceled(intent)).create();
        // the first is startService's intent; Robolectric lists the bind's intent too
        Intent started = shadowOf(app).getNextStartedService();
        // Clearing drops the bind's intent and anything else queued, so the next controller call
        // sees only its own startService.
        shadowOf(app).clearStartedServices();
        // Delivered with start id 1 after a parcel round trip; with no recorded start the service
        // just stays created.
        if (started != null) service.withIntent(parceled(started)).startCommand(0, 1);
        // Start, resume and visible run only after the service has handled its start command,
        // matching the order the class comment describes.
        return c.start().resume().visible();
    }

    private PlayActivity start(Intent intent) {
        return controller(intent).get();
    }

    /**
     * Writes the intent to a Parcel and reads it back, so Serializable extras arrive as new
     * deserialized objects rather than the test's own lists.
     */
    private static Intent parceled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Reading must begin at position 0; after the write the position sits at the end of the
        // data.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    /**
     * Only album 1 carries a ready "Songs" list. For other ids no list is sent, and
     * fromHomeOtherAlbumPlaysItsSongsShuffled expects the screen to get that album's songs itself.
     */
    private Intent fromHome(int albumId, List<Song> randomList) {
        Intent intent = new Intent(app, PlayActivity.class);
        intent.putExtra("playlist_category_type", "type_album");
        // The second argument is the title mTitle shows in the default language ("t1"), and the
        // last one is shown in English ("e2").
        intent.putExtra("category", new Album(albumId, "t" + albumId, 1, "album" + albumId + ".jpg", "e" + albumId));
        intent.putExtra("play_from_which_activity", "home_activity");
        if (albumId == 1) intent.putExtra("Songs", (Serializable) randomList);
        return intent;
    }

    /**
     * The artist, year and album extras select the songs. For example, artist 2, year 1402 and
     * album 1 give two songs: one from the stub and song 9 from setUp.
     */
    private Intent fromArtist(String from, int artist, int year, int album) {
        Intent intent = new Intent(app, PlayActivity.class);
        intent.putExtra("artist", repo.getArtist(artist));
        intent.putExtra("year", year);
        intent.putExtra("album", new Album(album, "آلبوم " + album, 1, "album.jpg", "Album " + album));
        intent.putExtra("play_from_which_activity", from);
        return intent;
    }

    /**
     * The index is stored before the screen starts, so playback begins there. albumOne(2) makes
     * songs.get(2) the first song to play.
     */
    private List<Song> albumOne(int index) {
        new StorageUtil(app).storeSongIndex(index);
        return repo.getSongsOfAlbum(1);
    }

    private SimpleExoPlayer exo() {
        // Reads the service's private "player" field. The tests expect it to be null once the
        // service has released the player or stopped itself.
        return ReflectionHelpers.getField(service.get(), "player");
    }

    private boolean playing(int songId) {
        // The && chain stops at a null player, so the check can run before the screen has bound.
        return BaseActivity.player != null && BaseActivity.player.isPlaying() && BaseActivity.player.getActiveSong().getId() == songId;
    }

    private static int icon(ImageView view) {
        // Returns the resource id the drawable was created from, so it can be compared with
        // R.drawable constants.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void fromHomeAlbumOnePlaysStoredIndexShowsTheSongAndSeeks() {
        List<Song> songs = albumOne(2);
        PlayActivity a = start(fromHome(1, songs));
        Song song = songs.get(2);
        assertTrue(waitFor(() -> playing(song.getId())));
        assertEquals(Player.STATE_READY, exo().getPlaybackState());
        assertEquals(song.getTitle(), a.mName_song.getText().toString());
        assertEquals(repo.getArtist(song.getArtist_id()).getName(), a.mArtist_song.getText().toString());
        assertEquals(String.valueOf(song.getYear()), a.mTitleYear.getText().toString());
        assertEquals("t1", a.mTitle.getText().toString());
        // the 2 s song: its total time, and the elapsed time and bar moving while it plays
        assertTrue(waitFor(() -> "0:02".equals(a.mEnd_time.getText().toString())));
        // Halfway through the 2 s song, 1000 of 2000 ms, the bar shows 50, so its progress is the
        // share played in percent.
        assertTrue(waitFor(() -> "0:01".equals(a.mStart_time.getText().toString()) && a.mSeek_bar.getProgress() == 50));
        // the bar dropped at its start seeks back
        a.mSeek_bar.setProgress(0);
        // setProgress alone seeks nothing; the listener's release callback is called by hand, as
        // when a drag ends.
        shadowOf(a.mSeek_bar).getOnSeekBarChangeListener().onStopTrackingTouch(a.mSeek_bar);
        // Position is in milliseconds: under 1000 means the seek went back near the start.
        assertTrue(BaseActivity.player.getPosition() < 1000);
        assertTrue(waitFor(() -> "0:00".equals(a.mStart_time.getText().toString()) && a.mSeek_bar.getProgress() == 0));
        assertTrue(playing(song.getId()));
    }

    @Test
    public void fromHomeOtherAlbumPlaysItsSongsShuffled() {
        PlayActivity a = start(fromHome(2, null));
        // The order is not asserted, only that the stored list and the screen's list start with
        // the same song and the index is 0.
        List<Song> stored = new StorageUtil(app).loadSong();
        assertEquals(2, a.songs.size());
        assertEquals(a.songs.get(0).getId(), stored.get(0).getId());
        assertEquals(0, new StorageUtil(app).loadSongIndex());
        for (Song s : a.songs) assertEquals(2, s.getAlbum_id());
        assertTrue(waitFor(() -> playing(a.songs.get(0).getId())));
        assertEquals(a.songs.get(0).getTitle(), a.mName_song.getText().toString());
    }

    @Test
    public void englishShowsTheSongTitleToo() {
        // Set before the screen starts, so its views are filled in English from the first frame.
        new SharedManager(app).setLanguage("en");
        PlayActivity a = start(fromHome(2, null));
        assertTrue(waitFor(() -> playing(a.songs.get(0).getId())));
        assertEquals(a.songs.get(0).getTitle(), a.mName_song.getText().toString());
        assertEquals("e2", a.mTitle.getText().toString());
        // The click updates the title at once, with no wait on playback.
        a.mLayout_next.performClick();
        assertEquals(a.songs.get(1).getTitle(), a.mName_song.getText().toString());
    }

    @Test
    public void theVisualizerReceiverIsRegisteredOnlyWhileTheScreenIsStarted() {
        // the manager is one per process: screens of earlier tests may still be there
        int before = visualizerReceivers();
        ActivityController<PlayActivity> c = controller(fromHome(1, albumOne(0)));
        assertEquals(before + 1, visualizerReceivers());
        // After stop, restart and resume the count is still one more than before, so a new start
        // does not register a second receiver.
        c.pause().stop().restart().resume();
        assertEquals(before + 1, visualizerReceivers());
        // Once the screen is destroyed the count is back to its starting value.
        c.pause().stop().destroy();
        assertEquals(before, visualizerReceivers());
    }

    private int visualizerReceivers() {
        // LocalBroadcastManager's private mActions map holds, for each action, the list of
        // receivers registered for it.
        Map<String, List<?>> actions = ReflectionHelpers.getField(LocalBroadcastManager.getInstance(app), "mActions");
        return actions.containsKey("start_visualizer") ? actions.get("start_visualizer").size() : 0;
    }

    @Test
    public void fromMiniPlayerStartsAtTheSongId() {
        Intent intent = fromArtist("click_on_miniplayer", 2, 1402, 1);
        intent.putExtra("song_id", 9);
        PlayActivity a = start(intent);
        assertEquals(2, a.songs.size());
        assertTrue(waitFor(() -> playing(9)));
        // Index 1: song 9 is second of the two, so the screen looked it up by id rather than
        // starting at 0.
        assertEquals(1, new StorageUtil(app).loadSongIndex());
        assertEquals("ترانه نهم", a.mName_song.getText().toString());
        assertEquals("1402", a.mTitleYear.getText().toString());
    }

    @Test
    public void fromDownloadsPlaysTheFilesAndFetchesNothing() throws Exception {
        // Downloaded files are named by song id plus this string, in the app's files folder.
        String suffix = app.getString(R.string.app_name_);
        for (int id : new int[]{1, 3}) {
            File mp3 = new File(app.getFilesDir(), id + suffix + ".mp3");
            Files.copy(new File(DATA + "songs.example/media/songs/song" + id + ".mp3").toPath(), mp3.toPath());
            repo.addToDownloads(new Download(id, "دانلود " + id, 1401, 0, app.getFilesDir() + "/" + id + suffix + ".jpg",
                    1, 1, mp3.getPath(), 0));
        }
        Intent intent = new Intent(app, PlayActivity.class);
        intent.putExtra("playlist_category_type", "type_album");
        // Index 1 picks the second download row; the test expects song 3, the second one inserted.
        intent.putExtra("song_index", 1);
        intent.putExtra("play_from_which_activity", "home_activity");
        intent.putExtra("Songs", (Serializable) repo.getAllDownloads());
        PlayActivity a = start(intent);
        // a file path after the stream's address is no stream: READY means the file played
        assertTrue(waitFor(() -> playing(3)));
        // No category extra is sent, so the title comes from the downloads string.
        assertEquals(app.getString(R.string.cat_download), a.mTitle.getText().toString());
        assertEquals("دانلود 3", a.mName_song.getText().toString());
        assertEquals(R.drawable.download_ac, icon(a.mBtn_download));
        // the download starts, if at all, within the click
        a.mLayout_dl.performClick();
        // The progress bar stays hidden and the row count stays at 2, so the click fetched nothing
        // for a song already downloaded.
        assertNotEquals(android.view.View.VISIBLE, a.mProgress_bar.getVisibility());
        assertEquals(2, repo.getAllDownloads().size());
    }

    @Test
    public void playPauseNextPreviousEveryFifthSkipThroughTheAdGateAndBack() {
        List<Song> songs = albumOne(0);
        PlayActivity a = start(fromHome(1, songs));
        assertTrue(waitFor(() -> playing(songs.get(0).getId())));
        a.mLayout_play.performClick();
        assertTrue(waitFor(() -> !BaseActivity.player.isPlaying()));
        assertEquals(R.drawable.btn_play, icon(a.mPlay_icon));
        a.mLayout_play.performClick();
        assertTrue(waitFor(() -> BaseActivity.player.isPlaying()));
        assertEquals(R.drawable.btn_pause, icon(a.mPlay_icon));
        // Turned on only after the play and pause clicks, so those clicks run with it off and the
        // skips below run with it on.
        Constants.IS_GOOGLE_APPBRAIN = true;
        // The skips are next, previous, next, next, next from index 0, which gives indexes 1, 0,
        // 1, 2, 3.
        int[] index = {1, 0, 1, 2, 3};
        for (int i = 0; i < 5; i++) {
            // No dialog exists before any of the five skips, so the dialog checked below comes
            // from the fifth.
            assertNull(ShadowDialog.getLatestDialog());
            (i == 1 ? a.mLayout_previous : a.mLayout_next).performClick();
            Song song = songs.get(index[i]);
            assertEquals(song.getId(), BaseActivity.player.getActiveSong().getId());
            assertEquals(index[i], new StorageUtil(app).loadSongIndex());
            assertEquals(song.getTitle(), a.mName_song.getText().toString());
            assertEquals(String.valueOf(song.getYear()), a.mTitleYear.getText().toString());
        }
        // the fifth skip: the gate's wait, no ad, and the song plays on
        Dialog gate = ShadowDialog.getLatestDialog();
        assertTrue(gate.isShowing());
        assertTrue(waitFor(() -> !gate.isShowing()));
        assertTrue(waitFor(() -> BaseActivity.player.isPlaying()));
        // Back ends the screen while playback goes on in the service.
        a.mLayout_back.performClick();
        assertTrue(waitFor(a::isFinishing));
        assertTrue(BaseActivity.player.isPlaying());
    }

    @Test
    public void repeatAndShuffleSetThePlayerAndAreKeptForTheNextStart() {
        PlayActivity a = start(fromHome(1, albumOne(0)));
        assertTrue(waitFor(() -> BaseActivity.player.isPlaying()));
        Utils utils = new Utils();
        a.mLayout_repeat.performClick();
        assertEquals(R.drawable.btn_repeat_ac, icon(a.mBtn_repeat));
        assertEquals(Player.REPEAT_MODE_ONE, exo().getRepeatMode());
        // The choice is written to preferences as well as to the player, which is what lets it
        // survive restart().
        assertTrue(utils.loadPreferencesBool(app, SharedKeys.IS_REPEAT));
        a.mLayout_shuffle.performClick();
        assertEquals(R.drawable.btn_shuffle_ac, icon(a.mBtn_shuffle));
        assertTrue(exo().getShuffleModeEnabled());
        assertTrue(utils.loadPreferencesBool(app, SharedKeys.IS_SHUFFLE));
        a.mLayout_repeat.performClick();
        assertEquals(R.drawable.btn_repeat_de, icon(a.mBtn_repeat));
        assertEquals(Player.REPEAT_MODE_OFF, exo().getRepeatMode());
        assertFalse(utils.loadPreferencesBool(app, SharedKeys.IS_REPEAT));
        restart();
        // The fresh service and screen take repeat off and shuffle on from preferences alone, not
        // from the earlier objects.
        PlayActivity b = start(fromHome(1, albumOne(0)));
        assertEquals(R.drawable.btn_shuffle_ac, icon(b.mBtn_shuffle));
        assertEquals(R.drawable.btn_repeat_de, icon(b.mBtn_repeat));
        assertTrue(exo().getShuffleModeEnabled());
        assertEquals(Player.REPEAT_MODE_OFF, exo().getRepeatMode());
    }

    /** The next start of the app, in a new process. */
    private void restart() {
        service.destroy();
        BaseActivity.player = null;
        BaseActivity.serviceBound = false;
        newService();
    }

    @Test
    public void downloadFetchesSongAndCoverAndTheFilePlaysNextTime() throws Exception {
        // song 1's stream is broken: only its downloaded file can play
        File broken = new File("target/backend/songs.example/media/songs/song1.mp3");
        broken.getParentFile().mkdirs();
        // Three bytes that are no valid mp3.
        Files.write(broken.toPath(), new byte[]{1, 2, 3});
        PlayActivity a = start(fromHome(1, albumOne(0)));
        a.mLayout_dl.performClick();
        assertTrue(waitFor(() -> ShadowToast.getLatestToast() != null));
        assertEquals(app.getString(R.string.dl_completed), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.download_ac, icon(a.mBtn_download));
        // The download's base name: the files folder, song id 1 and the app-name suffix; ".mp3"
        // and ".jpg" are added below.
        String name = app.getFilesDir() + "/1" + app.getString(R.string.app_name_);
        List<Download> rows = repo.getAllDownloads();
        assertEquals(1, rows.size());
        assertEquals(name + ".mp3", rows.get(0).getDownload_url());
        assertEquals(name + ".jpg", rows.get(0).getImage_url());
        // The saved bytes must match the stub song and cover served under media.example.
        assertArrayEquals(Files.readAllBytes(Paths.get(DATA + "media.example/media/songs/song1.mp3")), Files.readAllBytes(Paths.get(name + ".mp3")));
        assertArrayEquals(Files.readAllBytes(Paths.get(DATA + "media.example/media/covers/cover1.jpg")), Files.readAllBytes(Paths.get(name + ".jpg")));
        // The broken stream means nothing is playing, even after the download has finished.
        assertFalse(BaseActivity.player.isPlaying());
        restart();
        start(fromHome(1, albumOne(0)));
        // After a restart, song 1 can only play from the downloaded file.
        assertTrue(waitFor(() -> playing(1)));
    }

    @Test
    public void shareSendsTheCoverThroughTheFileProvider() {
        List<Song> songs = albumOne(1);
        PlayActivity a = start(fromHome(1, songs));
        // Also waits until the cover replaces the thumbnail placeholder, since the shared image is
        // taken from the loaded cover.
        assertTrue(waitFor(() -> playing(songs.get(1).getId()) && icon(a.mIcon_song) != R.drawable.thumbnail));
        a.mLayout_share.performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The text is the title, a space and the artist's numeric id.
        assertEquals(songs.get(1).getTitle() + " " + songs.get(1).getArtist_id(), send.getStringExtra(Intent.EXTRA_TEXT));
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // A content URI from the app's FileProvider authority, pointing into its cache under
        // images.
        assertEquals("com.zenromex.arbaeen.provider", uri.getAuthority());
        assertEquals("/cache/images/share.jpg", uri.getPath());
        // The file must exist and be non-empty when the chooser opens.
        assertTrue(new File(app.getCacheDir(), "images/share.jpg").length() > 0);
    }

    @Test
    public void servicePausesOnNoisyOutputFocusLossAndCallsAndResumes() {
        PlayActivity a = start(fromHome(1, albumOne(0)));
        assertTrue(waitFor(() -> BaseActivity.player.isPlaying()));
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        assertTrue(waitFor(() -> !BaseActivity.player.isPlaying()));
        assertEquals(R.drawable.btn_play, icon(a.mPlay_icon));
        // The listener is taken from the last focus request the service made.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE))
                .getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(waitFor(() -> BaseActivity.player.isPlaying()));
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertTrue(waitFor(() -> !BaseActivity.player.isPlaying()));
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(waitFor(() -> BaseActivity.player.isPlaying()));
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // The shadow TelephonyManager tells registered listeners of the change; setUp granted
        // READ_PHONE_STATE for this.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertTrue(waitFor(() -> !BaseActivity.player.isPlaying()));
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(waitFor(() -> BaseActivity.player.isPlaying()));
        // a lasting loss releases the player, a new gain builds it again
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        // After a lasting loss the private player field is null, unlike the pauses above.
        assertNull(exo());
        // a seek meanwhile does nothing
        BaseActivity.player.seek(0);
        // The gain builds a new player and plays again.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(waitFor(() -> BaseActivity.player.isPlaying()));
    }

    @Test
    public void serviceStopsItselfOnAMissingIntentOrAnIndexBeyondItsList() {
        // the system restarts the sticky service without an intent
        service.get().onStartCommand(null, 0, 1);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertNull(exo());
        restart();
        ArrayList<Song> two = new ArrayList<>(repo.getSongsOfAlbum(2));
        // Index 5 lies beyond a list of two. The stored value persists through restart(), so the
        // broadcast below uses it too.
        new StorageUtil(app).storeSongIndex(5);
        service.withIntent(new Intent(app, AudioPlayerService.class).putExtra("songs", two)).startCommand(0, 1);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertNull(exo());
        restart();
        app.sendBroadcast(new Intent("play_new_audio").putExtra("songs", two));
        // The broadcast reaches its receiver only when the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertNull(exo());
    }

    @Test
    public void theActiveSongFollowsPlaybackWithNoScreenBound() {
        List<Song> songs = albumOne(0);
        // With no screen, the service reads this stored list; its start intent carries no songs.
        new StorageUtil(app).storeSong(songs);
        service.withIntent(new Intent(app, AudioPlayerService.class)).startCommand(0, 1);
        // the first 2 s song ends and the next one plays
        assertTrue(waitFor(() -> exo().getCurrentWindowIndex() == 1));
        assertEquals(songs.get(1).getId(), service.get().getActiveSong().getId());
    }

    @Test
    public void aListFromThePlaylistScreenReplacesTheListTakesTheCallbacksAndEnds() {
        List<Song> songs = albumOne(0);
        PlayActivity a = start(fromHome(1, songs));
        assertTrue(waitFor(() -> playing(1)));
        // artist 1, 1401, album 2: song 2 alone
        PlayActivity b = start(fromArtist("playlist_activity", 1, 1401, 2));
        assertTrue(waitFor(() -> playing(2)));
        assertEquals(1, ((List<?>) ReflectionHelpers.getField(service.get(), "songList")).size());
        assertEquals("ترانه دوم", b.mName_song.getText().toString());
        assertEquals("آلبوم 2", b.mTitle.getText().toString());
        assertEquals("1401", b.mTitleYear.getText().toString());
        // the new list's end goes back to its song and plays it once more, then pauses there
        assertTrue(waitFor(() -> !new StorageUtil(app).isInitNewList()));
        assertTrue(waitFor(() -> BaseActivity.player.isPlaying()));
        // The player plays again, then ends with playWhenReady false, paused.
        assertTrue(waitFor(() -> !exo().getPlayWhenReady()));
        // at its start: the player may run a few milliseconds between the seek and the pause
        assertTrue(BaseActivity.player.getPosition() < 1000);
        assertEquals(2, BaseActivity.player.getActiveSong().getId());
        // the callbacks went to the screen that bound last only
        assertEquals(songs.get(0).getTitle(), a.mName_song.getText().toString());
    }
}
