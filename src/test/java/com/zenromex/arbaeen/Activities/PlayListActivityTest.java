/*
 * Tests the artist playlist screen built from stored data. Before each test, albums, artists and
 * songs are read from JSON files and inserted into the database, Persian is set as the language,
 * and an intent is built that carries artist 2 and that artist's songs. Each test builds the
 * activity from that intent. The tests check the year sections and album tiles, a tile tap and the
 * back button, album lookup by id, and the mini player fed by a bound AudioPlayerService. After
 * each test the service is destroyed and BaseActivity's static player fields and Picasso's
 * singleton are cleared, so no test sees state left by another.
 */
package com.zenromex.arbaeen.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.zenromex.arbaeen.AppTest;
import com.zenromex.arbaeen.DataBase.DataBase;
import com.zenromex.arbaeen.DataBase.DatabaseRepository;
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
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

/** An artist's playlist, started as HomeActivity starts it for artist 2 of the stand-in's data. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayListActivityTest extends AppTest {

    /**
     * Root of the data files: the JSON lists sit under api.app-backend.example and the song covers
     * under cdn.example/media/covers.
     */
    private static final File DATA = new File("stubs/backend/data");
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A new repository is made in setup for every test; album() reads back through it.
     */
    private DatabaseRepository db;
    private Artist artist;
    /**
     * Filled in setup with the artist's songs and searched by song(id); the album-lookup test
     * appends a song to it before rebuilding the screen.
     */
    private final ArrayList<Song> songs = new ArrayList<>();
    private Intent intent;
    /**
     * Set only by playSongEight, so it stays null in the tests that start no service, and teardown
     * checks for that.
     */
    private ServiceController<AudioPlayerService> service;

    @Before
    public void storeDataAndBuildTheIntent() throws Exception {
        db = new DatabaseRepository(app);
        // Each album feature's properties become an Album built from id, title, header, image and
        // English title, in that order.
        for (Feature f : read("albums.json", Response.class).getFeatures())
            db.insertAlbum(new Album(f.getProperties().getId(), f.getProperties().getTitle(),
                    f.getProperties().getHeaderv(), f.getProperties().getImage(), f.getProperties().getEntitle()));
        for (FeatureArtist f : read("artists.json", ResponseArtist.class).getFeatures())
            db.insertArtist(new Artist(f.getProperties().getId(), f.getProperties().getName(),
                    f.getProperties().getImage_url(), f.getProperties().getEnname()));
        // Song properties from songs2.json are stored as parsed, with no conversion.
        for (FeatureSong f : read("songs2.json", ResponseSong.class).getFeatures())
            db.insertSong(f.getProperties());
        // With Persian stored, the screen shows Persian names; the first test switches to English
        // later to check the other names.
        new SharedManager(app).setLanguage("fa");
        artist = db.getArtist(2);
        // As HomeActivity.getSongsPerArtist: the stored songs of that artist, in stored order.
        for (Song song : db.getAllSongs())
            if (song.getArtist_id() == artist.getId()) songs.add(song);
        // The same intent object is reused; the album-lookup test overwrites its "Songs" extra
        // with the extended list.
        intent = new Intent(app, PlayListActivity.class)
                .putExtra("playlist_category_type", "type_artist")
                .putExtra("play_from_which_activity", "home_activity")
                .putExtra("category", artist)
                .putExtra("Songs", songs);
    }

    @After
    public void resetPlayerAndPicasso() throws Exception {
        // Destroys the service only if a test started one.
        if (service != null) service.destroy();
        // The mini-player tests set these statics, and the bound flag is left set by the
        // activity's connection; clearing them keeps the next test's mini player hidden.
        BaseActivity.player = null;
        BaseActivity.serviceBound = false;
        // Picasso keeps its instance in a private static field; setting it to null makes the next
        // test build a new Picasso for its own application.
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
    }

    @Test
    public void showsTheArtistAndOneSectionPerYearNewestFirstWithItsAlbums() throws Exception {
        // setup() runs the activity through create, start and resume, so the views exist before
        // the assertions.
        PlayListActivity screen = Robolectric.buildActivity(PlayListActivity.class, intent).setup().get();
        assertEquals(artist.getName(), text(screen, R.id.artist_title));
        ViewGroup sections = screen.findViewById(R.id.list_container);
        // There is one section per year of the artist's songs: 1402 and 1401, in that order.
        assertEquals(2, sections.getChildCount());
        int[] years = {1402, 1401};
        // Per year, by album id: album and the first song of the artist in it that year.
        int[][][] tiles = {{{1, 8}, {2, 7}}, {{1, 5}, {3, 6}}};
        for (int s = 0; s < 2; s++) {
            View section = sections.getChildAt(s);
            // The header is the muharram string, a space and the year; the first section ends in "
            // 1402".
            assertEquals(screen.getString(R.string.muharram) + " " + years[s], text(section, R.id.year_txt));
            assertEquals(2, ((RecyclerView) section.findViewById(R.id.categories_list)).getAdapter().getItemCount());
            for (int t = 0; t < 2; t++) {
                // tile() waits until the RecyclerView has bound that position.
                View tile = tile(screen, s, t);
                assertEquals(album(tiles[s][t][0]).getTitle(), text(tile, R.id.name_list));
                assertEquals(String.valueOf(years[s]), text(tile, R.id.year_list));
                ImageView cover = tile.findViewById(R.id.mIcon_song);
                // The wait ends once Picasso has set its own drawable in place of the placeholder;
                // that drawable is a BitmapDrawable, which the cast on the next line needs.
                assertTrue(waitFor(() -> cover.getDrawable().getClass().getSimpleName().equals("PicassoDrawable")));
                // sameAs compares pixels with the song's JPEG decoded here; native graphics mode
                // makes both decodings real.
                assertTrue(((BitmapDrawable) cover.getDrawable()).getBitmap().sameAs(cover(song(tiles[s][t][1]))));
            }
        }

        // The language is read when the activity is created, so a second activity is built after
        // the change.
        new SharedManager(app).setLanguage("en");
        PlayListActivity english = Robolectric.buildActivity(PlayListActivity.class, intent).setup().get();
        assertEquals(artist.getEnname(), text(english, R.id.artist_title));
        // In English, tile (0, 0) shows album 1's English title.
        assertEquals(album(1).getEntitle(), text(tile(english, 0, 0), R.id.name_list));
    }

    @Test
    public void tileTapOpensThePlayerForThatArtistYearAndAlbumAndBackFinishes() {
        PlayListActivity screen = Robolectric.buildActivity(PlayListActivity.class, intent).setup().get();
        // Tile (0, 1) is album 2 in the 1402 section.
        tile(screen, 0, 1).performClick();
        // Robolectric records the intent the screen started; the assertions check that it targets
        // PlayActivity with the artist, year and album of the tapped tile.
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("playlist_activity", started.getStringExtra("play_from_which_activity"));
        assertEquals(artist.getId(), ((Artist) started.getSerializableExtra("artist")).getId());
        assertEquals(1402, started.getIntExtra("year", 0));
        assertEquals(2, ((Album) started.getSerializableExtra("album")).getId());

        // The flag is set to true first, so its reset to false by the back button can be seen.
        new SharedManager(app).setInterstitialFlag(true);
        screen.findViewById(R.id.btn_back).performClick();
        assertTrue(screen.isFinishing());
        assertFalse(new SharedManager(app).getInterstitialFlag());
    }

    @Test
    public void findsEachAlbumByItsIdWhereverItIsStored() {
        // Album 9 is inserted after setup, so it is stored after the three albums that came from
        // the file.
        db.insertAlbum(new Album(9, "آلبوم نهم", 1, "album9.jpg", "Ninth"));
        // Gson's lenient parsing accepts unquoted names and single quotes. Song 20 is by artist 2,
        // from 1402, in album 9.
        songs.add(new Gson().fromJson("{id:20,title:'ترانه بیستم',year:1402,image_url:'cover1',album_id:9,artist_id:2,download_url:'song1'}", Song.class));
        PlayListActivity screen = Robolectric.buildActivity(PlayListActivity.class, intent.putExtra("Songs", songs)).setup().get();
        // Year 1402 now has a third album, shown as tile (0, 2) with the Persian title inserted
        // above.
        assertEquals("آلبوم نهم", text(tile(screen, 0, 2), R.id.name_list));
    }

    /** As PlayActivity.playSong: the list and index stored, the service started; returns its start intent. */
    private Intent playSongEight() {
        // The playing list holds only song 8, at index 0.
        ArrayList<Song> list = new ArrayList<>(Collections.singletonList(song(8)));
        new StorageUtil(app).storeSongIndex(0);
        new StorageUtil(app).storeSong(list);
        Intent play = new Intent(app, AudioPlayerService.class).putExtra("songs", list);
        // The service is created and given a start command with flags 0 and start id 1, as
        // startService would deliver it.
        service = Robolectric.buildService(AudioPlayerService.class, play).create().startCommand(0, 1);
        // Registers the service's binder, so a bindService call for this component connects to the
        // running service instead of doing nothing.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, AudioPlayerService.class), service.get().onBind(play));
        return play;
    }

    @Test
    public void miniPlayerShowsThePlayingSongWhileTheServiceIsBound() {
        Intent play = playSongEight();
        ActivityController<PlayListActivity> controller = Robolectric.buildActivity(PlayListActivity.class, intent).setup();
        PlayListActivity screen = controller.get();
        // Nothing is bound yet, so the mini player stays hidden after setup.
        assertEquals(View.GONE, screen.findViewById(R.id.miniplayer_layout).getVisibility());
        // Binding through the screen's own serviceConnection lets that connection set
        // BaseActivity.serviceBound.
        screen.bindService(play, screen.serviceConnection, Context.BIND_AUTO_CREATE);
        // Running the main looper delivers onServiceConnected.
        assertTrue(waitFor(() -> BaseActivity.serviceBound));
        // The pause and resume let the screen's resume step see the now-bound service and fill the
        // mini player.
        controller.pause().resume();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.miniplayer_layout).getVisibility());
        assertEquals(song(8).getTitle(), text(screen, R.id.songName_player));
        // The artist name is the one stored for artist 2, since the playing song is by that
        // artist.
        assertEquals(artist.getName(), text(screen, R.id.artistName_player));
        // Also checks that the elapsed-time text stops while paused and moves again on resume.
        assertElapsedTimeStopsWhilePaused(controller);
    }

    @Test
    public void withNoAlbumsStoredItResumesWhileFetchingThemAndThenShowsTheList() {
        // Deletes every row of the Album table directly, so the screen starts with no stored
        // albums.
        DataBase.getInstance(app).getOpenHelper().getWritableDatabase().delete("Album", null, null);
        // Bound by an earlier screen: BaseActivity's statics as its serviceConnection leaves them.
        playSongEight();
        // These two assignments take the place of a connection made by an earlier screen, so no
        // bindService call is needed here.
        BaseActivity.player = service.get();
        BaseActivity.serviceBound = true;
        ActivityController<PlayListActivity> controller = Robolectric.buildActivity(PlayListActivity.class, intent).setup();
        PlayListActivity screen = controller.get();
        ViewGroup sections = screen.findViewById(R.id.list_container);
        // The sections appear only after the screen has fetched the albums from the loopback
        // backend.
        assertTrue(waitFor(() -> sections.getChildCount() == 2));
        // The fetched list was stored again: the three albums of the file.
        assertEquals(3, db.getAllAlbums().size());
        controller.pause().resume();
        // After a pause and resume, the statics set above are enough to show the mini player.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.miniplayer_layout).getVisibility());
    }

    /**
     * Finds a TextView by id under the given view and returns its text as a String.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(PlayListActivity screen, int id) {
        // Searches the whole window, so views outside the content view are found too.
        return text(screen.getWindow().getDecorView(), id);
    }

    /** The stand-in's cover of that song, as the tile loads it. */
    private static Bitmap cover(Song song) throws Exception {
        // The file is named after the song's image_url plus ".jpg"; "cover1" gives
        // cdn.example/media/covers/cover1.jpg.
        byte[] jpg = Files.readAllBytes(new File(DATA, "cdn.example/media/covers/" + song.getImage_url() + ".jpg").toPath());
        return BitmapFactory.decodeByteArray(jpg, 0, jpg.length);
    }

    private Song song(int id) {
        // get() throws if no song has that id, so only ids in songs can be used.
        return songs.stream().filter(song -> song.getId() == id).findFirst().get();
    }

    /**
     * section indexes the children of list_container and position indexes that section's
     * RecyclerView; the assert fails the test if the holder is not bound within the wait.
     */
    private static View tile(PlayListActivity screen, int section, int position) {
        RecyclerView list = ((ViewGroup) screen.findViewById(R.id.list_container)).getChildAt(section).findViewById(R.id.categories_list);
        assertTrue(waitFor(() -> list.findViewHolderForAdapterPosition(position) != null));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private Album album(int id) {
        // Reads all albums from the database on each call, so albums inserted during a test are
        // found too.
        return db.getAllAlbums().stream().filter(a -> a.getId() == id).findFirst().get();
    }

    private static <T> T read(String name, Class<T> type) throws Exception {
        // Try-with-resources closes the reader even if Gson fails.
        try (FileReader reader = new FileReader(new File(DATA, "api.app-backend.example/" + name))) {
            return new Gson().fromJson(reader, type);
        }
    }
}
