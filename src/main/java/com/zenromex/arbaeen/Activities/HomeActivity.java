/*
 * Runs the home screen of an audio app: it reads albums, artists and songs from the local
 * database, fetches albums or songs over the network when their tables are empty, and builds a
 * horizontal album row and a two-column artist grid from them. A mini player shows the song active
 * in the bound player service and keeps its clock running through a self-reposting handler loop
 * between onResume and onPause. Album and artist clicks either open the next screen directly or go
 * through an interstitial ad first. Back presses need a double tap to exit and sometimes raise a
 * rating prompt, and at start-up a stored remote config decides whether to show a custom dialog
 * and how to look for a newer app version.
 */
package com.zenromex.arbaeen.Activities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.Task;
import com.zenromex.arbaeen.Adapters.AlbumAdapter;
import com.zenromex.arbaeen.Adapters.ArtistAdapter;
import com.zenromex.arbaeen.DataBase.DatabaseRepository;
import com.zenromex.arbaeen.Entities.Ad;
import com.zenromex.arbaeen.Entities.Album;
import com.zenromex.arbaeen.Entities.Artist;
import com.zenromex.arbaeen.Entities.AutoUpdate;
import com.zenromex.arbaeen.Entities.Feature;
import com.zenromex.arbaeen.Entities.FeatureSong;
import com.zenromex.arbaeen.Entities.AlbumProperties;
import com.zenromex.arbaeen.Entities.Response;
import com.zenromex.arbaeen.Entities.ResponseSong;
import com.zenromex.arbaeen.Entities.Song;
import com.zenromex.arbaeen.Network.APIClient;
import com.zenromex.arbaeen.Network.APIInterface;
import com.zenromex.arbaeen.R;
import com.zenromex.arbaeen.Utils.AudioPlayerService;
import com.zenromex.arbaeen.Utils.Constants;
import com.zenromex.arbaeen.Utils.LanguageUtil;
import com.zenromex.arbaeen.Utils.SharedManager;
import com.zenromex.arbaeen.Utils.StorageUtil;
import com.zenromex.arbaeen.Utils.Utils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Relies on members it inherits, such as the drawer layout, toolbar title, download button, the
 * bound player and serviceBound flag, the ad manager, isEnglish and showInterstitialAd.
 */
public class HomeActivity extends BaseActivity {

    public static final String TAG = HomeActivity.class.getSimpleName();
    /**
     * Column count of the artist grid built in setupArtistsRecycler.
     */
    private static final int COLUMN_NUM_CAT = 2;
    RecyclerView mRecycler_artist;
    RelativeLayout btnPlayPlayer;
    CoordinatorLayout mainLayout;
    private String lang;
    private Dialog progressDialog;
    private static final int RequestPermissionCode = 1;
    private SharedManager shared;
    /**
     * Snapshot of the player's active song, taken in onResume; the mini-player click passes its id
     * and year to PlayActivity.
     */
    Song playingSong = new Song();
    ConstraintLayout miniPlayer;
    RelativeLayout layout_ad_rate;
    RelativeLayout adContainer;
    ImageButton playerIcon;
    TextView playerCurTime,playerSongName,playerSongArtist,playerDuration;
    ImageView playerImage;
    private Utils mUtils = new Utils();
    RecyclerView mRecycler_category;
    /**
     * Filled from the database in onCreate and passed whole to the grid adapter.
     */
    private List<Artist> artistList = new ArrayList<>();
    /**
     * Starts as the database copy; getAllAlbums appends fetched albums to it, and openPlayAct
     * passes it whole to PlayActivity.
     */
    private List<Album> albumList = new ArrayList<>();
    /**
     * Source list for getSongsPerArtist; getSongs appends every fetched song to it, whether or not
     * that song was already stored.
     */
    private List<Song> mSongs = new ArrayList<>();
    /**
     * Albums whose headerv is not zero; only these appear in the horizontal album row.
     */
    private List<Album> albumRecycler = new ArrayList<>();
    /**
     * Up to 50 shuffled songs of album id 1; the album adapter gets it, and it is sent as the song
     * list when album 1 is opened.
     */
    private List<Song> randomPlayList = new ArrayList<>();
    private int mSong_index = 0;
    private int catCoverIndex = 0;
    private int randomSongId = -1;
    /**
     * album1 and artist1 are set in onResume to the playing song's album and artist and travel
     * with the mini-player click; album1 keeps its old value when no album in albumList matches.
     */
    Album album1 = new Album();
    private Artist artist1 = new Artist();
    /**
     * True for 2000 ms after a first back press; a second press inside that window exits.
     */
    private boolean doubleBackToExitPressedOnce = false;
    private AlertDialog mAlertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The stored language is applied before the layout is inflated so that every string and
        // font lookup below uses the chosen locale; an empty stored value keeps the system locale.
        super.onCreate(savedInstanceState);
        if (!(new SharedManager(this).getLanguage().equals("")))
            LanguageUtil.changeLanguage(this, new SharedManager(this).getLanguage());
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_home, null, false);
        // The screen's layout goes into the inherited drawer layout at index 0, under the other
        // drawer children, so initView can find its views only after this line.
        mDrawer_layout.addView(contentView, 0);
        initView();
        setAds();

        albumList = new DatabaseRepository(getApplication()).getAllAlbums();
        Log.d("get_albums", "onCreate: size : " + albumList.size());
        // Only an empty album table triggers the fetch; its callback builds the album row again
        // once the albums arrive.
        if (albumList.isEmpty())
            getAllAlbums();
        artistList = new DatabaseRepository(getApplication()).getAllArtists();
        Log.d("get_artists", "onCreate: size : " + artistList.size());
        mSongs = new DatabaseRepository(getApplication()).getAllSongs();
        Log.d("get_songs", "onCreate: size : " + mSongs.size());
        // Because of short-circuit evaluation, the connection check (and its dialog when offline)
        // happens only when no songs are stored yet.
        if (mSongs.isEmpty() && checkConnection(null, false))
            getSongs();
        // Built from the database now; on a first launch the album row stays empty until songs
        // exist, because setupAlbumsRecycler needs the songs of album 1.
        if (albumList != null && !albumList.isEmpty())
            setupAlbumsRecycler(albumList);
        if (artistList != null && !artistList.isEmpty())
            setupArtistsRecycler(artistList);
        // The custom dialog and the update checks are skipped entirely when there is no network.
        if (Utils.haveNetworkConnection(this)) {
            checkCustomDialogPermitted();
            checkForNewVersion();
        }
    }

    /**
     * Shows a non-cancelable dialog whose only button dismisses it and recreates the activity,
     * which runs onCreate and its loading again.
     */
    private void checkNetDialog() {
        View mView = getLayoutInflater().inflate(R.layout.check_net_dialog, null);
        mAlertDialog = new AlertDialog.Builder(this)
                .setView(mView)
                .setCancelable(false)
                .create();
        // Showing a dialog on a finishing activity would fail because its window is going away, so
        // the show is skipped then.
        if (!isFinishing())
            mAlertDialog.show();

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // The width is fixed only for screens exactly 720 px wide (dialog 600 px) or 1080 px wide
        // (dialog 800 px); every other width keeps the dialog's default size.
        switch (metrics.widthPixels) {
            case 720:
                mAlertDialog.getWindow().setLayout(600, ViewGroup.LayoutParams.WRAP_CONTENT);
                break;
            case 1080:
                mAlertDialog.getWindow().setLayout(800, ViewGroup.LayoutParams.WRAP_CONTENT);
                break;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A transparent window background lets the custom layout's own background shape show
            // through.
            mAlertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

        Button btnOK = mAlertDialog.findViewById(R.id.btn_ok);
        btnOK.setOnClickListener(view -> {
            mAlertDialog.dismiss();
            recreate();
        });
    }

    /**
     * Asks the album endpoint asynchronously; Retrofit delivers the callback on the main thread,
     * so the row can be built directly inside it.
     */
    private void getAllAlbums() {
        APIInterface apiInterface =
                APIClient.getClient().create(APIInterface.class);
        Call<Response> call = apiInterface.getAllAlbums();
        call.enqueue(new Callback<Response>() {
            @Override
            public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        // Each feature's properties become an Album, which is appended to
                        // albumList and stored unless it already exists; then the row is built.
                        for (Feature album : response.body().getFeatures()) {
                            AlbumProperties albumProp = album.getProperties();
                            Album album1 = new Album(albumProp.getId(), albumProp.getTitle(),
                                    albumProp.getHeaderv(), albumProp.getImage(), albumProp.getEntitle());
                            albumList.add(album1);
                            // storeAlbum checks for an existing row first, so repeat fetches add
                            // no duplicate albums to the table.
                            storeAlbum(album1);
                        }
                        Log.d("get_albums", "size: " + albumList.size());
                        // The row is built once, after the loop, so it reflects every fetched
                        // album.
                        setupAlbumsRecycler(albumList);
                    }
                    Log.d("get_albums", "response successful ");
                } else {
                    // A non-success status is only logged; the album row is left as it was.
                    Log.d("get_albums", "response code= " + response.code());
                }
            }

            @Override
            public void onFailure(Call<Response> call, Throwable t) {
                // A network failure is only logged, with no retry or dialog.
                Log.d("get_albums", "failure = " + t.getMessage());
            }
        });
    }

    /**
     * Fetches songs2.json into the songs table behind the progress dialog, then rebuilds the lists.
     */
    private void getSongs() {
        // The non-cancelable dialog blocks interaction until one of the two callbacks dismisses
        // it.
        progressDialog = new Dialog(this, R.style.ThemeProg);
        progressDialog.setContentView(R.layout.layout_progress_dialog);
        progressDialog.setCancelable(false);
        progressDialog.show();
        APIClient.getClient().create(APIInterface.class).getSongs().enqueue(new Callback<ResponseSong>() {
            @Override
            public void onResponse(Call<ResponseSong> call, retrofit2.Response<ResponseSong> response) {
                if (response.isSuccessful() && response.body() != null) {
                    for (FeatureSong feature : response.body().getFeatures()) {
                        // storeSong skips songs whose row already exists, but the next line adds
                        // each song to mSongs either way.
                        storeSong(feature.getProperties());
                        mSongs.add(feature.getProperties());
                    }
                } else {
                    Log.d("get_songs", "response code= " + response.code());
                }
                progressDialog.dismiss();
                // Rebuilds both recyclers now that songs are stored, which is when the album row
                // can first find songs of album 1.
                cancelProgressDialog();
            }

            @Override
            public void onFailure(Call<ResponseSong> call, Throwable t) {
                Log.d("get_songs", "failure = " + t.getMessage());
                // On failure the dialog closes, but the recyclers are not rebuilt.
                progressDialog.dismiss();
            }
        });
    }

    private void setAds(){
        // Rate state 3 is the same value that makes the next back press show the rating dialog, so
        // the banner is requested ahead of that dialog.
        if (new SharedManager(this).getRateState() == 3)
            adMobManager.requestRateBanner(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Inherited ad check; it runs on every resume, before the mini player is filled in.
        checkSplashAd();
        // The mini player is filled in only while the service is bound; otherwise it keeps its
        // layout visibility and the fields below keep their earlier values.
        if (serviceBound && player != null) {
            miniPlayer.setVisibility(View.VISIBLE);
            playingSong = player.getActiveSong();
            // The artist is read from the database by the song's artist id, while the album is
            // found by a linear search of albumList, because albums are already in memory.
            artist1 = new DatabaseRepository(getApplication()).getArtist(playingSong.getArtist_id());
            for (Album album:albumList) {
                if (album.getId() == playingSong.getAlbum_id()){
                    album1 = album;
                    break;
                }
            }
            // The local cover is named from the song id, then the app_name_ string, then whatever
            // GetUrlExt returns for the image URL; if that file is missing, the cover is loaded
            // from the remote covers path with ".jpg" appended.
            File image_path = new File(getFilesDir() + "/" + playingSong.getId() + getString(R.string.app_name_) +mUtils.GetUrlExt(playingSong.getImage_url()));
            if (image_path.exists()) {
                Picasso.get().load(image_path).placeholder(R.drawable.thumbnail).error(R.drawable.thumbnail).into(playerImage);
            } else {
                Picasso.get().load("http://covers.example/media/covers/" + playingSong.getImage_url()+".jpg").
                        placeholder(R.drawable.thumbnail).error(R.drawable.thumbnail).into(playerImage);
            }
            if (!isEnglish()){
                // Non-English layouts switch both timer views to the regular farhang font.
                Typeface font_regular = ResourcesCompat.getFont(this, R.font.farhangregular);
                playerDuration.setTypeface(font_regular);
                playerCurTime.setTypeface(font_regular);
            }
            Log.e(TAG,"onResume home: "+player.isPlaying());
            playerIcon.setImageResource(player.isPlaying() ? R.drawable.btn_pause : R.drawable.btn_play);
            // In English mode the title view is hidden instead of filled in.
            if (!isEnglish())
                playerSongName.setText(playingSong.getTitle());
            else {
                playerSongName.setVisibility(View.GONE);
                playerSongName.setLines(2);
            }
            playerSongArtist.setText(isEnglish()?artist1.getEnname():artist1.getName());
            // The duration from the player is converted by milliSecondsToTimer, the same converter
            // the progress loop uses for the current position.
            playerDuration.setText(mUtils.milliSecondsToTimer(player.getDuration()));
            // Starts the one-second position loop; onPause removes it, so each resume starts
            // exactly one fresh loop.
            trackProgress(playerCurTime);
        }
        // The listener is attached on every resume, even when no song is playing, so a click then
        // sends the default snapshot values.
        miniPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick: miniplayer clicked");

                Intent intent = new Intent(HomeActivity.this, PlayActivity.class);
                // The "click_on_miniplayer" source tag lets PlayActivity treat this as a return to
                // the current song rather than a new playlist.
                intent.putExtra("artist", artist1);
                intent.putExtra("year", playingSong.getYear());
                intent.putExtra("album", album1);
                intent.putExtra("play_from_which_activity", "click_on_miniplayer");
                intent.putExtra("song_id", playingSong.getId());
                startActivity(intent);
            }
        });
    }

    /**
     * Runs the loop of trackProgress, so that onPause can remove it.
     */
    private final Handler mHandler = new Handler();

    @Override
    protected void onPause() {
        super.onPause();
        // A null token removes every callback and message on this handler, which stops the
        // progress loop until onResume starts it again.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Updates mTime every 1000 ms on the main thread. The runnable reposts itself until onPause
     * removes it, and onResume starts it again. It reads player directly, so player must be
     * non-null for as long as it runs.
     */
    public void trackProgress(TextView mTime){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Reads the player on each tick, so the loop must not outlive the bound service;
                // onPause removing the callbacks is what keeps that true.
                int currentPosition=player.getPosition();
                String time = mUtils.milliSecondsToTimer(currentPosition);

                mTime.setText(time);


                // Reposting the same runnable keeps a single chain going; each extra trackProgress
                // call without an onPause between them would start a second chain.
                mHandler.postDelayed(this,1000L);
            }
        });
    }


    /**
     * A new repository is created for each call; the insert happens only when isAlbumExist reports
     * no matching row.
     */
    private void storeAlbum(Album album){
        Log.d("get_albums", "storeAlbum: " + album.getId());
        DatabaseRepository repository = new DatabaseRepository(getApplication());
        if (!repository.isAlbumExist(album)){
            repository.insertAlbum(album);
            Log.d("get_albums", "insertAlbum: " + album.getId());
        }
    }

    /**
     * Caches the mini-player and recycler views, sets the toolbar and download-button texts, and
     * wires the play button; it has to run after the layout has been added to the drawer.
     */
    private void initView() {
        mRecycler_category = findViewById(R.id.album_recycler);
        mRecycler_artist = findViewById(R.id.mRecycler_artist);
        mainLayout = findViewById(R.id.mLayout_home_act);
        miniPlayer = findViewById(R.id.miniplayer_layout);
        playerImage = findViewById(R.id.img_player);
        playerIcon = findViewById(R.id.player_btn);
        playerCurTime = findViewById(R.id.time_player);
        playerDuration = findViewById(R.id.duration_player);
        playerSongArtist = findViewById(R.id.artistName_player);
        playerSongName = findViewById(R.id.songName_player);
        btnPlayPlayer = findViewById(R.id.play_player);
        shared = new SharedManager(this);

        mTitle_toolbar.setText(getString(R.string.app_name));
        ((TextView)btnDownload.findViewById(R.id.txt_download)).setText(getString(R.string.cat_download));

        // The play button toggles on the player's live state and swaps the icon to match, so it
        // assumes the service player is present when clicked.
        btnPlayPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (player.isPlaying()) {
                    player.pauseMedia();
                    playerIcon.setImageResource(R.drawable.btn_play);
                } else {
                    player.resumeMedia();
                    playerIcon.setImageResource(R.drawable.btn_pause);
                }
            }
        });
    }


    private void setupArtistsRecycler(List<Artist> artistList) {
        // The view is looked up again and given a new layout manager and adapter, so each call
        // replaces the previous grid instead of adding to it.
        mRecycler_artist = findViewById(R.id.mRecycler_artist);
        mRecycler_artist.setLayoutManager(new GridLayoutManager(this, COLUMN_NUM_CAT));
        ArtistAdapter artistAdapter = new ArtistAdapter(this, artistList);
        mRecycler_artist.setAdapter(artistAdapter);
        // Grid clicks go through eventClickArtistItem, which decides whether an ad is shown before
        // opening the playlist.
        artistAdapter.setAdapterItemClicked((Artist obj) -> {
            eventClickArtistItem(obj);
        });
    }

    /**
     * Logs the three list sizes and rebuilds whichever recyclers have data; it does not touch the
     * progress dialog itself.
     */
    private void cancelProgressDialog() {
        Log.d("get_songs", "onCreate: size : " + mSongs.size());
        Log.d("get_songs", "onCreate: albumSize : " + albumList.size());
        Log.d("get_songs", "onCreate: artistSize : " + artistList.size());
        if (albumList != null && !albumList.isEmpty())
            setupAlbumsRecycler(albumList);
        if (artistList != null && !artistList.isEmpty())
            setupArtistsRecycler(artistList);
    }

    private void storeSong(Song mSong){
        Log.d("get_songs", "storeSong: " + mSong.getId());
        DatabaseRepository repository = new DatabaseRepository(getApplication());
        // Only songs whose row does not exist yet are inserted, so repeat fetches leave the table
        // without duplicates.
        if (!repository.isSongExist(mSong)) {
            repository.insertSong(mSong);
            Log.d("get_songs", "insertSongs: " + mSong.getId());
        }
    }

    private void setupAlbumsRecycler(List<Album> albumList) {

        /***
         * builds a shuffled random play list from the songs of album 1
         * and stores a random index of it in storage
         */
        List<Song> songOfdBase = new DatabaseRepository(getApplication()).getSongsOfAlbum(1);
        // The whole row depends on this list: with no songs in album 1, nothing below runs and the
        // albumList argument is ignored.
        Log.d(TAG, "setupAlbumsRecycler: size: " + songOfdBase.size());
        if (!songOfdBase.isEmpty()){
            Collections.shuffle(songOfdBase);
            randomPlayList = new ArrayList<>();
            // Example: 120 songs are shuffled and the first 50 kept; 30 songs are all kept, still
            // in shuffled order.
            if (songOfdBase.size() > 50)
                randomPlayList.addAll(songOfdBase.subList(0,50));
            else
                randomPlayList.addAll(songOfdBase);
            Random random = new Random();
            // The bound is the list size, at least 1 here, so the index lies in 0..size-1, e.g.
            // 0..49 for a full list.
            int index  = random.nextInt(randomPlayList.size());
            Log.d(TAG, "setActiveSongData: home: " + randomPlayList.get(index).getTitle());
            Log.d(TAG, "setActiveSongData: home: " + randomPlayList.get(index).getImage_url());
            StorageUtil storageUtil = new StorageUtil(getApplicationContext());
            // The random index is stored for later readers of StorageUtil; this screen itself does
            // not read it back.
            storageUtil.storeSongIndex(index);

            for (Album album : albumList) {
                // Albums with headerv equal to 0 are kept out of the row, though they stay in
                // albumList and are still passed to PlayActivity.
                if (album.getHeaderv() != 0)
                    albumRecycler.add(album);
            }
            mRecycler_category = findViewById(R.id.album_recycler);
            mRecycler_category.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            // The adapter receives both the filtered albums and the random playlist.
            AlbumAdapter mCatAdapter = new AlbumAdapter(this, albumRecycler,randomPlayList);
            mCatAdapter.setAdapterItemClicked((Album obj) -> {
                eventClickAlbumItem(obj);
            });
            mRecycler_category.setAdapter(mCatAdapter);
        }
    }

    private void eventClickAlbumItem(Album mObj) {
        // When the interstitial flag is set, it is cleared and the album opens with no ad, so each
        // setting of the flag buys one ad-free open.
        if (shared.getInterstitialFlag()) {
            shared.setInterstitialFlag(false);
            openPlayAct(mObj);
        } else {
            // A null album falls back to the last artist opened from this screen, if there is one.
            if (mObj != null)
                showSplashAdForAlbums(mObj);
            else if (artist != null && mObj == null)
                showSplashAdForArtists(artist);
        }
    }

    /**
     * Handles the ad callback's result codes: -1 opens the playlist at once, 0 pauses playback and
     * marks it as paused by the ad, and 1 resumes only playback that the ad paused and then opens
     * the playlist.
     */
    private void showSplashAdForArtists(Artist mObj) {
        Log.e("admob_ads", "showSplashAdForArtists: ");
        showInterstitialAd((result) -> {
            switch (result) {
                case -1:
                    openPlayListAct(mObj);
                    break;
                case 0:
                    // Pausing is skipped when nothing is playing, so PAUSED_BY_AD stays false and
                    // a later 1 result will not start playback the user never had on.
                    if (serviceBound && player.isPlaying()){
                        player.PAUSED_BY_AD = true;
                        player.pauseMedia();
                    }
                    break;
                case 1:
                    // All three conditions must hold, so music the user paused before the ad stays
                    // paused.
                    if (serviceBound && !player.isPlaying() && player.PAUSED_BY_AD){
                        player.PAUSED_BY_AD = false;
                        player.resumeMedia();
                    }
                    openPlayListAct(mObj);
                    break;

            }
        });

    }

    /**
     * Same result handling as showSplashAdForArtists, but each path that opens a screen opens
     * PlayActivity for the album.
     */
    private void showSplashAdForAlbums(Album mObj) {
        Log.e("admob_ads", "showSplashAdForAlbums: ");
        showInterstitialAd((result) -> {
            switch (result){
                case -1:
                    openPlayAct(mObj);
                    break;
                case 0:
                    if (serviceBound && player.isPlaying()){
                        player.PAUSED_BY_AD = true;
                        player.pauseMedia();
                    }
                    break;
                case 1:
                    if (serviceBound && !player.isPlaying() && player.PAUSED_BY_AD){
                        player.PAUSED_BY_AD = false;
                        player.resumeMedia();
                    }
                    openPlayAct(mObj);
                    break;
            }
        });
    }

    private void eventClickArtistItem(Artist mObj) {
        // Same flag rule as album clicks: a set flag is cleared and the artist opens with no ad.
        if (shared.getInterstitialFlag()) {
            shared.setInterstitialFlag(false);
            openPlayListAct(mObj);
        } else {
            // A null artist falls back to the last album opened from this screen, if there is one.
            if (mObj == null && album != null)
                showSplashAdForAlbums(album);
            else if (mObj != null)
                showSplashAdForArtists(mObj);
        }
    }


    /**
     * Hold the last album or artist opened from this screen; a click handler falls back to them
     * only when it is handed no item.
     */
    private Album album;
    private Artist artist;

    private void openPlayAct(Album mObj) {
        // Recorded before opening so a later click handler that gets no item can fall back to it.
        album = mObj;
        Intent intent = new Intent(HomeActivity.this, PlayActivity.class);
        intent.putExtra("playlist_category_type", "type_album");
        intent.putExtra("category", mObj);
        // The whole album list is sent, not only the filtered row, so PlayActivity can resolve any
        // album.
        intent.putExtra("albums", (Serializable) albumList);
        intent.putExtra("play_from_which_activity","home_activity");
        // Album 1 is the shuffled playlist album, so it gets the same randomPlayList the row
        // adapter was given.
        if (mObj.getId() == 1){
            intent.putExtra("Songs", (Serializable) randomPlayList);
        }
        startActivity(intent);
    }

    private void openPlayListAct(Artist mObj) {
        // Recorded before opening so a later click handler that gets no item can fall back to it.
        artist = mObj;
        Intent intent = new Intent(HomeActivity.this, PlayListActivity.class);
        intent.putExtra("playlist_category_type", "type_artist");
        intent.putExtra("play_from_which_activity","home_activity");
        intent.putExtra("category", mObj);
        // The playlist is built from the in-memory songs rather than queried from the database.
        intent.putExtra("Songs", getSongsPerArtist(mObj.getId()));
        startActivity(intent);
    }


    /**
     * Walks mSongs in order and keeps each song whose artist_id equals id; e.g. id 3 returns every
     * song by artist 3, and an empty mSongs gives an empty list. It also resets mSong_index to 0.
     */
    private ArrayList<Song> getSongsPerArtist(int id) {
        ArrayList<Song> mSongAlbum = new ArrayList<>();
        mSongAlbum.clear();
        mSong_index = 0;
        for (Song mItem : mSongs) {
            if (id == (mItem.getArtist_id()))
                mSongAlbum.add(mItem);
        }

        return mSongAlbum;
    }

    /**
     * Returns true when a connection exists; otherwise it opens the connection dialog with the
     * same arguments and returns false.
     */
    private boolean checkConnection(Album mObj, boolean getCategory) {
        if (!mUtils.isConnection(this)) {
            connectionDialog(mObj, getCategory);
            return false;
        } else
            return true;
    }

    private void connectionDialog(Album mObj, boolean getCategory) {
        // Posted to the UI thread so callers on any thread can show the dialog.
        runOnUiThread(() -> {
            AlertDialog mDialog = new AlertDialog.Builder(this)
                    .setMessage(getString(R.string.connection_dialog_desc))
                    .setPositiveButton(getString(R.string.retry), (DialogInterface dialog, int which) -> {
                        // Retry calls checkConnection again, which opens a fresh dialog while the
                        // device is still offline.
                        if (checkConnection(mObj, getCategory) && getCategory)
                            dialog.dismiss();
                        else if (checkConnection(mObj, getCategory) && !getCategory)
                            dialog.dismiss();
                    })
                    .setNeutralButton(getString(R.string.my_downloded), (DialogInterface dialog, int which) -> dialog.dismiss())
                    .setNegativeButton(getString(R.string.yes), (DialogInterface dialog, int which) -> {
                        // The negative button closes the dialog and finishes the activity.
                        dialog.dismiss();
                        finish();
                    })
                    .setCancelable(false)
                    .create();

            if (!isFinishing())
                mDialog.show();

            // The buttons are styled only after show, because an AlertDialog creates its buttons
            // when it is shown.
            Typeface mBold = ResourcesCompat.getFont(this, R.font.farhangbold);
            Typeface mLight = ResourcesCompat.getFont(this, R.font.farhangregular);
            TextView textView = mDialog.findViewById(android.R.id.message);
            Button btn_positive = mDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            Button btn_negative = mDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            Button btn_neutral = mDialog.getButton(AlertDialog.BUTTON_NEUTRAL);

            // The message view can be missing, so it is null-checked, while the three buttons are
            // used directly.
            if (textView != null && !isEnglish())
                textView.setTypeface(mBold);

            if (!isEnglish()) {
                btn_positive.setTypeface(mBold);
                btn_negative.setTypeface(mLight);
                btn_neutral.setTypeface(mBold);
            }

            btn_negative.setTextColor(getResources().getColor(R.color.colorArtist));
            btn_positive.setTextColor(getResources().getColor(R.color.colorPrimary));
            btn_neutral.setTextColor(getResources().getColor(R.color.colorPrimary));
            if(textView != null){
                textView.setTextColor(getResources().getColor(R.color.colorPrimary));
            }
            // Both the negative and positive buttons get full width, weight 8 and start gravity.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.weight = 8;
            layoutParams.gravity = Gravity.START;
            btn_negative.setLayoutParams(layoutParams);
            btn_positive.setLayoutParams(layoutParams);
        });
    }

    @Override
    public void onBackPressed() {
        // Rate state -1 means the user has already rated, 3 means the rating dialog is due, and
        // other values count exits.
        int rateState = shared.getRateState();
        Log.d("EXITT", "" + rateState);
        if (rateState != -1) {
            // State 3 turns this back press into the rating dialog and sets the state to 2, so the
            // app does not exit on this press.
            if (rateState == 3) {
                shared.setRateState(2);
                showRateDialog();
            } else {
                if (doubleBackToExitPressedOnce) {
                    // Example: from state 1 a quick double press exits and stores 2; the next
                    // session's exit stores 3; the session after that shows the rating dialog on
                    // back and resets to 2.
                    shared.setRateState(rateState + 1);
                    // Exit sequence: stop the player service, bring up the home screen, finish
                    // this activity and end the process.
                    stopService(new Intent(this, AudioPlayerService.class));
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    startActivity(intent);
                    finish();
                    // Ending the process also stops every pending handler callback; the return
                    // keeps the code below from running first.
                    android.os.Process.killProcess(android.os.Process.myPid());
                    return;
                }
                this.doubleBackToExitPressedOnce = true;
                Utils.showSnackBar(mainLayout, R.string.exit_app, this);

                // A new main-thread handler clears the flag after 2000 ms, so only presses within
                // that window count as a double press.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doubleBackToExitPressedOnce = false;
                    }
                }, 2000);

            }
        } else {
            // Users who have rated (state -1) get the same double-press exit, with no counting and
            // no rating dialog.
            if (doubleBackToExitPressedOnce) {
                stopService(new Intent(this, AudioPlayerService.class));
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                startActivity(intent);
                finish();
                android.os.Process.killProcess(android.os.Process.myPid());
                return;
            }
            this.doubleBackToExitPressedOnce = true;
            Utils.showSnackBar(mainLayout, R.string.exit_app, this);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }

    private void showRateDialog() {
        View mView = getLayoutInflater().inflate(R.layout.dialog_exit, null);
        RatingBar ratingBar = mView.findViewById(R.id.mRating);
        TextView txtDesc = mView.findViewById(R.id.mText_desc);
        AlertDialog mDialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.rate_app_title))
                .setOnKeyListener((dialog, keyCode, event) -> {
                    // The key listener returns true for every key, consuming all of them; only
                    // back does anything, and it dismisses the dialog.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.dismiss();
                    }
                    return true;
                })
                .setView(mView)
                .show();

        ratingBar.setOnRatingBarChangeListener((RatingBar ratingBar1, float ratingValue, boolean fromUser) -> {
            // Any rating change stores -1 permanently, so the rating dialog is never offered
            // again.
            shared.setRateState(-1);
            mDialog.dismiss();
            // Only a 5-star rating opens the app's store rating page; a lower one shows a
            // snackbar.
            if (ratingBar.getRating() == 5)
                Utils.openAppRating(this);
            else
                Utils.showSnackBar(mainLayout, R.string.rating_bar, this);
        });

        Typeface mLight = ResourcesCompat.getFont(this, R.font.farhangregular);
        if (!isEnglish())
            txtDesc.setTypeface(mLight);

        RelativeLayout adView = mView.findViewById(R.id.adView_rate);
        // Stored in a field because setupRateBannerAd hides this layout when AdMob is off.
        layout_ad_rate = mView.findViewById(R.id.rate_banner_layout);
        ProgressBar progressBar = mView.findViewById(R.id.mProgress);
        setupRateBannerAd(adView, progressBar);
    }

    private void setupRateBannerAd(RelativeLayout adView, ProgressBar progressBar) {
        // With AdMob enabled the banner fills the dialog's ad view; otherwise the ad view, its
        // layout and the spinner are all hidden.
        if (Constants.IS_GOOGLE_ADMOB)
            adMobManager.showRateBanner(adView, this, progressBar);
        else {
            adView.setVisibility(View.GONE);
            layout_ad_rate.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }
    }


    /**
     * Non-cancelable update dialog: the positive button opens the store page; the negative one
     * closes the app's task only when the stored config marks the update as forced.
     */
    private void forceUpdateDialog(String title, String description, String buttonTextOK, String buttonTextCancel) {
        Ad ad = shared.get_ad_object();
        AlertDialog mDialog = new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(description)
                .setPositiveButton(buttonTextOK, (DialogInterface dialog, int which) -> {
                    Utils.openAppRating(this);
                })
                .setNegativeButton(buttonTextCancel, (DialogInterface dialog, int which) -> {
                    if (ad != null)
                        if (ad.getAutoUpdate().isForce()) {
                            dialog.dismiss();
                            // finishAffinity closes every activity of the task, so a forced update
                            // leaves no screen behind.
                            finishAffinity();
                        }
                })
                .setCancelable(false)
                .show();


        TextView textView = mDialog.findViewById(android.R.id.message);
        // The title view is looked up through the platform's "alertTitle" id by name, which can
        // return null, hence the check below.
        TextView title_textView = mDialog.findViewById(getResources().getIdentifier("alertTitle", "id", "android"));
        Button btn_positive = mDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        Button btn_negative = mDialog.getButton(AlertDialog.BUTTON_NEGATIVE);

        btn_negative.setTextColor(getResources().getColor(R.color.gray_3));
        btn_positive.setTextColor(getResources().getColor(R.color.black));

        if (textView != null) {
            textView.setTextColor(getResources().getColor(R.color.black));
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
        }
        if (title_textView != null) {
            title_textView.setTextColor(getResources().getColor(R.color.black));
        }
        // Both buttons get full width, weight 8 and centred gravity.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 8;
        layoutParams.gravity = Gravity.CENTER;
        btn_negative.setLayoutParams(layoutParams);
        btn_positive.setLayoutParams(layoutParams);
    }


    /**
     * Same dialog shape as forceUpdateDialog, with texts from the config; a positive press opens
     * the configured intent URI only for dialog type "1".
     */
    private void customDialog(String title, String description, String buttonTextOK, String buttonTextCancel) {
        Ad ad = shared.get_ad_object();
        AlertDialog mDialog = new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(description)
                .setPositiveButton(buttonTextOK, (DialogInterface dialog, int which) -> {
                    if (ad.getDialog().getType().equals("1")){
                        mUtils.openSpecificUrl(this,ad.getDialog().getIntent_uri());
                    }
                })
                .setNegativeButton(buttonTextCancel, (DialogInterface dialog, int which) -> {
                    if (ad != null)
                        if (ad.getDialog().isForce()) {
                            dialog.dismiss();
                            finishAffinity();
                        }
                })
                .setCancelable(false)
                .show();

        Typeface mBold = ResourcesCompat.getFont(this, R.font.farhangbold);
        Typeface mLight = ResourcesCompat.getFont(this,R.font.farhangregular);
        TextView textView = mDialog.findViewById(android.R.id.message);
        TextView title_textView = mDialog.findViewById(getResources().getIdentifier("alertTitle", "id", "android"));
        Button btn_positive = mDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        Button btn_negative = mDialog.getButton(AlertDialog.BUTTON_NEGATIVE);

        btn_negative.setTextColor(getResources().getColor(R.color.gray_3));
        btn_positive.setTextColor(getResources().getColor(R.color.black));

        if (textView != null) {
            textView.setTextColor(getResources().getColor(R.color.black));
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
        }
        if (title_textView != null) {
            title_textView.setTextColor(getResources().getColor(R.color.black));
            // The bold farhang font is applied to the title only outside English mode.
            if (!isEnglish())
                title_textView.setTypeface(mBold);
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 8;
        layoutParams.gravity = Gravity.CENTER;
        btn_negative.setLayoutParams(layoutParams);
        btn_positive.setLayoutParams(layoutParams);

    }
    // Auto Update
    int versionCode = 0;
    /**
     * Request code for the in-app update flows started by the update methods.
     */
    private static final int REQ_CODE_VERSION_UPDATE = 100;
    private AppUpdateManager appUpdateManager;
    private InstallStateUpdatedListener installStateUpdatedListener;


    /**
     * Returns 0 when the package lookup fails; then any positive store version counts as newer,
     * e.g. "12" triggers the dialog.
     */
    private int appVersionCode() {
        int code = 0;
        try {
            code = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return code;
    }


    /**
     * Stores the installed version code, then starts the store scrape that compares against it.
     */
    private void checkNewVersion() throws PackageManager.NameNotFoundException {
        versionCode = getPackageManager()
                .getPackageInfo(getPackageName(), 0).versionCode;
        new FetchAppVersionFromGooglePlayStore().execute();
    }

    /**
     * Reads the store listing page on a background thread and returns the version text it finds,
     * which onPostExecute compares on the main thread.
     */
    private class FetchAppVersionFromGooglePlayStore extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... voids) {

            // Stays "0" when the page cannot be read or contains no matching label.
            String newVersion = "0";

            String packageName = getPackageName();
            if (!TextUtils.isEmpty(packageName)) {
                Log.e(TAG, "PackageName: " + packageName);
            }
            try {
                final Document document = Jsoup.connect("https://play.google.com/store/apps/details?id=" + packageName + "&hl=en")
                        .timeout(5000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com")
                        .get();
                if (document != null) {
                    // Finds elements whose own text contains "Current Version", then takes the
                    // text of their sibling elements.
                    Elements element = document.getElementsContainingOwnText("Current Version");
                    for (Element ele : element) {
                        if (ele.siblingElements() != null) {
                            Elements sibElements = ele.siblingElements();
                            for (Element e : sibElements) {
                                // Each sibling overwrites the value, so the text of the last
                                // sibling found is returned.
                                newVersion = e.text();
                            }
                        }
                    }
                }
            } catch (IOException e) {
                Log.e(TAG, "" + e.getMessage());
            }
            return newVersion;
        }

        @Override
        protected void onPostExecute(String newVersion) {
            try {
                if (!TextUtils.isEmpty(newVersion)) {

                    // Text that is not a plain integer throws here; the catch below logs it and no
                    // dialog appears. The default "0" parses to 0, which never exceeds a
                    // non-negative installed code.
                    int version = Integer.parseInt(newVersion);
                    if (versionCode < version){
                        forceUpdateDialog(getString(R.string.update),getString(R.string.force_update),getString(R.string.update_now),getString(R.string.later));
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "" + e.getMessage());
            }
        }
    }


    private void checkForNewVersion() {
        // The update path depends on the stored config: type "1" uses the in-app update API on
        // Lollipop and later and a version comparison below that, type "2" always compares
        // versions, and with no config the store page is scraped.
        Ad ad = shared.get_ad_object();
        if (ad != null) {
            if (ad.getAutoUpdate().getType().equals("1")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    checkInAppUpdateAvailability();
                } else {
                    // Example: installed code 15 and last_playstore_version "17" show the
                    // configured update dialog; "15" shows nothing.
                    if (appVersionCode() < Integer.parseInt(ad.getAutoUpdate().getLast_playstore_version()))
                        forceUpdateDialog(ad.getAutoUpdate().getDialog_title(), ad.getAutoUpdate().getDialog_description(), ad.getAutoUpdate().getButton_ok_text(), ad.getAutoUpdate().getButton_cancel_text());
                }
            }
            if (ad.getAutoUpdate().getType().equals("2")){
                if (appVersionCode() < Integer.parseInt(ad.getAutoUpdate().getLast_playstore_version()))
                    forceUpdateDialog(ad.getAutoUpdate().getDialog_title(), ad.getAutoUpdate().getDialog_description(), ad.getAutoUpdate().getButton_ok_text(), ad.getAutoUpdate().getButton_cancel_text());
            }
        } else {
            try {
                checkNewVersion();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * When the configured last store version equals the installed code, the custom dialog is
     * considered only if the config's dialog has dllast set; an empty or different version goes
     * straight to the check.
     */
    public void checkCustomDialogPermitted (){
        Ad ad = shared.get_ad_object();
        if (ad != null) {
            AutoUpdate mUpdate = ad.getAutoUpdate();
            try {
                // The empty-string test comes first, so an empty version never reaches parseInt
                // and goes to the else branch.
                if (!"".equalsIgnoreCase(mUpdate.getLast_playstore_version()) && Integer.parseInt(mUpdate.getLast_playstore_version()) == getVersionCode()) {
                    if (ad.getDialog() != null && ad.getDialog().isDllast()) {
                        checkForCustomDialog();
                    }
                } else
                    checkForCustomDialog();
            } catch (PackageManager.NameNotFoundException e) {
                throw new RuntimeException(e);
            }
        }

    }

    private int getVersionCode() throws PackageManager.NameNotFoundException {
        return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
    }

    /**
     * Dialog type "0" turns the custom dialog off; otherwise it appears only when the stored skip
     * count is above the configured skip_count.
     */
    private void checkForCustomDialog() {
        Ad ad = shared.get_ad_object();
        if (ad != null && !ad.getDialog().getType().equals("0")) {
            // Example: configured skip_count 3 and a stored count of 4 show the dialog and reset
            // the count to 0; this method only resets the counter, it never raises it.
            if (new SharedManager(this).getDialogSkipCount() > ad.getDialog().getSkip_count()) {
                new SharedManager(this).setDialogSkipCount(0);
                customDialog(ad.getDialog().getTitle(), ad.getDialog().getDescription(), ad.getDialog().getButton_text_ok(), ad.getDialog().getButton_text_cancel());
            }
        }
    }

    private void checkInAppUpdateAvailability() {
        // The manager is kept in a field so that the flexible flow, the snackbar and
        // checkNewAppVersionState can use it later.
        appUpdateManager = AppUpdateManagerFactory.create(this);
        Task<AppUpdateInfo> appUpdateInfo = appUpdateManager.getAppUpdateInfo();

        // The listener is created here but registered only when a flexible update starts; it
        // reacts only to the DOWNLOADED state.
        installStateUpdatedListener = new InstallStateUpdatedListener() {
            @Override
            public void onStateUpdate(@NonNull InstallState state) {
                if (state.installStatus() == InstallStatus.DOWNLOADED)
                    popupSnackbarForCompleteUpdateAndUnregister();
            }
        };

        appUpdateInfo.addOnSuccessListener(appUpdateInfo1 -> {
            // When both update types are allowed, the flexible one is preferred; the immediate one
            // is used only when flexible is not allowed.
            if (appUpdateInfo1.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                if (appUpdateInfo1.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE))
                    startAppUpdateFlexible(appUpdateInfo1);
                else if (appUpdateInfo1.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE))
                    startAppUpdateImmediate(appUpdateInfo1);
            }
        });
        // A failed availability check is only logged, and no fallback check is made.
        appUpdateInfo.addOnFailureListener(e -> Log.e(TAG, "checkInAppUpdateAvailability: " + e.getMessage()));
    }

    private void startAppUpdateImmediate(AppUpdateInfo appUpdateInfo) {
        try {
            // The flow's result comes back to this activity under REQ_CODE_VERSION_UPDATE.
            appUpdateManager.startUpdateFlowForResult(
                    appUpdateInfo,
                    AppUpdateType.IMMEDIATE,
                    HomeActivity.this,
                    REQ_CODE_VERSION_UPDATE);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    private void startAppUpdateFlexible(AppUpdateInfo appUpdateInfo) {
        try {
            // The listener is registered before the flow starts so a fast download cannot finish
            // unseen.
            appUpdateManager.registerListener(installStateUpdatedListener);
            appUpdateManager.startUpdateFlowForResult(appUpdateInfo,
                    AppUpdateType.FLEXIBLE,
                    HomeActivity.this,
                    REQ_CODE_VERSION_UPDATE);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
            // If the flow cannot start, the listener is removed so it does not stay registered
            // with nothing to report.
            unregisterInstallStateUpdListener();
        }
    }

    /*
     * Shown when an update has been downloaded and is waiting to be installed;
     * its action completes the update.*/
    private void popupSnackbarForCompleteUpdateAndUnregister() {
        Snackbar snackbar =
                Snackbar.make(mainLayout, getString(R.string.update_done), Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(getString(R.string.install), view -> appUpdateManager.completeUpdate());
        snackbar.setActionTextColor(getResources().getColor(R.color.black));
        View sbView = snackbar.getView();
        sbView.setBackgroundColor(getResources().getColor(R.color.white));
        snackbar.show();
        // Unregistering after showing means each download produces one snackbar.
        unregisterInstallStateUpdListener();
    }

    /*If the update is downloaded but not installed*/
    private void checkNewAppVersionState() {
        // Does nothing until checkInAppUpdateAvailability has created the manager.
        if (appUpdateManager != null) {
            appUpdateManager
                    .getAppUpdateInfo()
                    .addOnSuccessListener(appUpdateInfo1 -> {
                        // If the update is downloaded but not installed,
                        // notify the user to complete the update.
                        if (appUpdateInfo1.installStatus() == InstallStatus.DOWNLOADED) {
                            popupSnackbarForCompleteUpdateAndUnregister();
                        }

                        if (appUpdateInfo1.updateAvailability()
                                == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                            // If an in-app update is already running, resume the update.
                            startAppUpdateImmediate(appUpdateInfo1);
                        }
                    });
        }
    }

    /**
     * Safe to call before any flow started, since both the manager and the listener are checked
     * for null.
     */
    private void unregisterInstallStateUpdListener() {
        if (appUpdateManager != null && installStateUpdatedListener != null)
            appUpdateManager.unregisterListener(installStateUpdatedListener);
    }


}
