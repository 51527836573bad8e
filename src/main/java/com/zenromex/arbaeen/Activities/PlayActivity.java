/*
 * Runs a playback screen for one song list. initView picks the list from the launching intent:
 * songs passed in, downloaded items, an album from the database, or an artist/year/album query.
 * playSong stores the list and index through StorageUtil and hands them to the audio service,
 * whose callbacks setActiveSongData and setPlayUI redraw the title, artist, cover and buttons.
 * Every control shares the list, the stored index and the inherited player, and a Runnable
 * reposted every 100 ms keeps the time labels and seek bar in step while the service runs.
 * Interstitial ads are woven into sharing, skipping and leaving the screen.
 */
package com.zenromex.arbaeen.Activities;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;
import com.zenromex.arbaeen.DataBase.DatabaseRepository;
import com.zenromex.arbaeen.Entities.Album;
import com.zenromex.arbaeen.Entities.Artist;
import com.zenromex.arbaeen.Entities.Download;
import com.zenromex.arbaeen.Entities.Song;
import com.zenromex.arbaeen.R;
import com.zenromex.arbaeen.Utils.AudioPlayerService;
import com.zenromex.arbaeen.Utils.DownloadSongTask;
import com.zenromex.arbaeen.Utils.LanguageUtil;
import com.zenromex.arbaeen.Utils.SharedKeys;
import com.zenromex.arbaeen.Utils.SharedManager;
import com.zenromex.arbaeen.Utils.StorageUtil;
import com.zenromex.arbaeen.Utils.Utils;
import com.zenromex.arbaeen.Views.BlurTransformation;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * player, serviceBound, serviceConnection, shared and TAG are not declared in this class, so they
 * are inherited; setActiveSongData and setPlayUI override inherited methods and are the entry
 * points through which the player reports the active song and its play state.
 */
public class PlayActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    ImageView mBtn_repeat, mBtn_shuffle, mNext, mPrevious, mPlay_icon, mBtn_download, mBtn_share;
    ImageButton mLayout_back;
    TextView mName_song, mArtist_song, mStart_time, mEnd_time, mTitle, mTitleYear;
    LinearLayout mLayout_previous, mLayout_next, mLayout_shuffle, mLayout_repeat, mLayout_dl, mLayout_share;
    RelativeLayout mLayout_play;
    ProgressBar mProgress_bar;
    SeekBar mSeek_bar;
    CircleImageView mIcon_song;

    private Utils mUtils = new Utils();
    /**
     * Holds "type_album" for the home path, "type_artist" for the artist playlist path, and stays
     * empty for the sub-search path; getAllSongs reads an empty value as the signal to locate
     * songID in the loaded list.
     */
    private String type = "";

    /**
     * These three ids are the filter for getSongsOfArtist; albumId 0 and 1 also select special
     * list sources on the home path.
     */
    private int thisYear = 0;
    private int artistId = 0;
    private int albumId = 0;
    /**
     * songs is the list the service plays. setupDownload and setupShare index it with the stored
     * index, so it must keep the order of the copy sent to the service.
     */
    List<Song> songs = new ArrayList<>();
    Album album = new Album();
    Artist artist = new Artist();
    /**
     * The last song shown. setActiveSongData compares ids with it to decide whether the cover
     * needs reloading, and the progress task writes a missing duration back through it.
     */
    Song song = new Song();
    /**
     * Created while the activity is constructed on the main thread, so posted runnables run on the
     * main looper and may touch views.
     */
    private Handler mHandler = new Handler();
    private boolean isRepeat = false, isShuffle = false, isSpinnerTouched = false, isNewList = true;

    /**
     * Counts next and previous presses since the last skip-triggered ad; it returns to 0 whenever
     * it reaches 5.
     */
    private int showAd = 0;
    private boolean shouldShowAdMob = false;
    private int songSkipped = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved language is applied before setContentView, so the layout is inflated after the
        // change; an empty saved value keeps the system language.
        if (!new SharedManager(PlayActivity.this).getLanguage().equals("")) {
            LanguageUtil.changeLanguage(PlayActivity.this, new SharedManager(PlayActivity.this).getLanguage());
        }
        setContentView(R.layout.activity_play);
        initView();
    }

    private void initView() {
        mBtn_repeat = findViewById(R.id.mBtn_repeat);
        mBtn_shuffle = findViewById(R.id.mBtn_shuffle);
        mName_song = findViewById(R.id.mName_song);
        mArtist_song = findViewById(R.id.mArtist_song);
        mStart_time = findViewById(R.id.mStart_time);
        mEnd_time = findViewById(R.id.mEnd_time);
        mTitle = findViewById(R.id.mTitle);
        mTitleYear = findViewById(R.id.mTitle_year);
        mPrevious = findViewById(R.id.mPrevious);
        mNext = findViewById(R.id.mNext);
        mPlay_icon = findViewById(R.id.mPlay_icon);
        mBtn_download = findViewById(R.id.mBtn_download);
        mBtn_share = findViewById(R.id.mBtn_share);
        mLayout_play = findViewById(R.id.mLayout_play);
        mLayout_back = findViewById(R.id.btn_back);
        mLayout_previous = findViewById(R.id.mLayout_previous);
        mLayout_next = findViewById(R.id.mLayout_next);
        mLayout_shuffle = findViewById(R.id.mLayout_shuffle);
        mLayout_repeat = findViewById(R.id.mLayout_repeat);
        mLayout_dl = findViewById(R.id.mLayout_dl);
        mLayout_share = findViewById(R.id.mLayout_share);
        mSeek_bar = findViewById(R.id.mSeek_bar);
        mProgress_bar = findViewById(R.id.mProgress_bar);
        mIcon_song = findViewById(R.id.mIcon_song);
        Typeface tf_bold = ResourcesCompat.getFont(this, R.font.farhangbold);

        // Without this extra no list is loaded and nothing plays, though the listeners below are
        // still attached.
        if (getIntent().getStringExtra("play_from_which_activity") != null) {
            if (getIntent().getStringExtra("play_from_which_activity").equals("home_activity")) {
                // from Home or download

                type = "type_album";

                // A missing category means a launch from downloads; album is set to null, and
                // playSong later uses that null to take the downloaded-list branch.
                if (getIntent().getSerializableExtra("category") != null) {
                    album = (Album) getIntent().getSerializableExtra("category");
                    Log.d(TAG, "initView: " + album.getId());
                    albumId = album.getId();

                    mTitle.setText(isEnglish() ? album.getEntitle() : album.getTitle());
                    if (!isEnglish())
                        mTitle.setTypeface(tf_bold);
                } else {
                    // no category: the downloaded songs
                    album = null;
                    albumId = 0;
                    mTitle.setText(getString(R.string.cat_download));
                }

                // albumId chooses the source. With 1 the songs come from the intent and the index
                // from StorageUtil. With 0, passed Download items are converted and the index
                // comes from "song_index" (default 0). Any other id loads the album from the
                // database and shuffles it, and songIndex stays 0, so the first song of the
                // shuffled order starts.
                if (albumId == 1) {
                    songs = (List<Song>) getIntent().getSerializableExtra("Songs");
                    songIndex = new StorageUtil(getApplicationContext()).loadSongIndex();

                    // The stored index must lie inside the passed list; get throws
                    // IndexOutOfBoundsException otherwise.
                    song = songs.get(songIndex);
                    Log.d(TAG, "setActiveSongData: init: " + song.getTitle());
                } else if (albumId == 0) {
                    Log.d(TAG, "setActiveSongData: album 0 ");
                    songs = new ArrayList<>();
                    List<Download> downloads = (List<Download>) getIntent().getSerializableExtra("Songs");
                    for (Download download : downloads) {
                        Song downloadedSong = getCastToSong(download);
                        songs.add(downloadedSong);
                    }
                    songIndex = getIntent().getIntExtra("song_index", 0);
                } else {
                    songs = new DatabaseRepository(getApplication()).getSongsOfAlbum(albumId);
                    Collections.shuffle(songs);
                }
                // playSong runs first so the list is persisted and the service started or
                // switched. checkPlayOptions then only restores flags and icons from preferences;
                // it does not pass repeat or shuffle to the player.
                playSong();
                checkPlayOptions();
            } else { //from albums of artist
                if (getIntent().getStringExtra("play_from_which_activity").equals("playlist_activity")) { //from Artists category
                    type = "type_artist";
                } else { // from sub search
                    // Any other origin is a sub-search: type stays empty and songID names the song
                    // to start, which getAllSongs resolves to an index.
                    songID = getIntent().getIntExtra("song_id", 0);
                }
                if (getIntent().getIntExtra("year", 0) != 0)
                    thisYear = getIntent().getIntExtra("year", 0);
                // When the "artist" or "album" extra is absent, the objects created at field
                // declaration supply the ids used in the query.
                if (getIntent().getSerializableExtra("artist") != null)
                    artist = (Artist) getIntent().getSerializableExtra("artist");
                artistId = artist.getId();

                if (getIntent().getSerializableExtra("album") != null)
                    album = (Album) getIntent().getSerializableExtra("album");
                albumId = album.getId();

                if (!isEnglish()) {
                    Typeface tf_regular = ResourcesCompat.getFont(this, R.font.farhangregular);
                    mTitleYear.setTypeface(tf_regular);
                    mTitle.setText(album.getTitle());
                } else {
                    mTitle.setText(album.getEntitle());
                }
                mTitleYear.setText(String.valueOf(thisYear));
                getAllSongs();
            }
        }

        mNext.setOnClickListener(this);
        mPrevious.setOnClickListener(this);
        mLayout_play.setOnClickListener(this);
        mBtn_repeat.setOnClickListener(this);
        mBtn_shuffle.setOnClickListener(this);
        mBtn_download.setOnClickListener(this);
        mBtn_share.setOnClickListener(this);
        mLayout_back.setOnClickListener(this);
        mLayout_previous.setOnClickListener(this);
        mLayout_next.setOnClickListener(this);
        mLayout_shuffle.setOnClickListener(this);
        mLayout_repeat.setOnClickListener(this);
        mLayout_dl.setOnClickListener(this);
        mLayout_share.setOnClickListener(this);
        mSeek_bar.setOnSeekBarChangeListener(this);
    }

    /**
     * Copies the nine fields one by one so downloaded items can sit in the same List<Song> the
     * service plays.
     */
    private Song getCastToSong(Download dl) {
        Song song = new Song();
        song.setAlbum_id(dl.getAlbum_id());
        song.setArtist_id(dl.getArtist_id());
        song.setPlay_count(dl.getPlay_count());
        song.setDuration(dl.getDuration());
        song.setTitle(dl.getTitle());
        song.setDownload_url(dl.getDownload_url());
        song.setImage_url(dl.getImage_url());
        song.setYear(dl.getYear());
        song.setId(dl.getId());
        return song;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // remove message Handler from updating progress bar
        mHandler.removeCallbacks(mUpdateTimeTask);
        Log.e("mHandler", "onStartTrackingTouch...");
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        try {

            // Pending runs are cleared before seeking so that only one update chain exists after
            // updateProgressBar reposts below.
            mHandler.removeCallbacks(mUpdateTimeTask);
            if (player != null) {
                int totalDuration = player.getDuration();
                // progressToTimer maps the seek bar position onto the player's total duration to
                // get the position to seek to.
                int currentPosition = mUtils.progressToTimer(seekBar.getProgress(), totalDuration);
                // forward or backward to certain seconds
                player.seek(currentPosition);
                // update timer progress again
                updateProgressBar();
            }
        } catch (NullPointerException e) {
            // If a NullPointerException is thrown before updateProgressBar, the seek is dropped
            // and the update loop stays stopped until something else restarts it.
            e.printStackTrace();
        }
    }

    private void getAllSongs() {
        Log.d(TAG, "getArtistSongs: ");
        // The keys "year", "artist" and "album" form the query map; their values come from the
        // intent or from the defaults.
        HashMap<String, Integer> params = new HashMap<>();
        params.put("year", thisYear);
        params.put("artist", artistId);
        params.put("album", albumId);
        songs = new DatabaseRepository(getApplication()).getSongsOfArtist(params);

        Log.d(TAG, "getArtistSongs: " + songs.size());

        // Only the sub-search path has an empty type. The first song whose id equals songID
        // becomes songIndex; if none matches, the index keeps its prior value, which is 0 on a
        // fresh activity.
        if (type.isEmpty()) { // sub search
            for (int i = 0; i < songs.size(); i++)
                if (songs.get(i).getId() == songID) {
                    songIndex = i;
                    break;
                }
        }
        playSong();
        checkPlayOptions();
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkSplashAd();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.mLayout_repeat:
                setupRepeat();
                break;
            case R.id.mLayout_shuffle:
                setupShuffle();
                break;
            case R.id.mLayout_play:
                setupPlay();
                break;
            case R.id.mLayout_dl:
                setupDownload();
                break;
            case R.id.mLayout_share:
                // Sharing happens only after the ad closes or fails to load. While the ad shows,
                // playback is paused and PAUSED_BY_AD marks it, so on close only playback stopped
                // by the ad is resumed, not playback the user paused.
                showInterstitialAd(result -> {
                    switch (result) {
                        case 1: // CLOSED
                            if (serviceBound) {
                                if (!player.isPlaying() && player.PAUSED_BY_AD) {
                                    // resume play
                                    player.PAUSED_BY_AD = false;
                                    player.resumeMedia();
                                }
                            }
                            setupShare();
                            break;
                        case -1: // NOT LOADED
                            setupShare();
                            break;
                        case 0: // LOADED - shows
                            if (serviceBound) {
                                if (player.isPlaying()) {
                                    // pause player
                                    player.PAUSED_BY_AD = true;
                                    player.pauseMedia();
                                }
                            }
                            break;
                    }
                });
                break;
            case R.id.mLayout_next:
                // Next and previous share showAd. Presses 1 to 4 only skip; the fifth resets the
                // counter and shows an ad with no follow-up action. Ads therefore appear on the
                // 5th, 10th and 15th skip, in any mix of next and previous.
                ++songSkipped;
                if (player != null)
                    player.skipToNext();
                showAd++;
                if (showAd == 5) {
                    showAd = 0;
                    showInterstitialAd((result) -> {
                    });
                }
                break;
            case R.id.mLayout_previous:
                ++songSkipped;
                if (player != null)
                    player.skipToPrevious();
                showAd++;
                if (showAd == 5) {
                    showAd = 0;
                    showInterstitialAd((result) -> {
                    });
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        Log.d("admob_ads", "onBackPressed: " + shared.getInterstitialFlag());
        // With the interstitial flag set, the screen closes at once. Otherwise the ad is requested
        // and super.onBackPressed runs from its callback, whatever result code arrives.
        if (shared.getInterstitialFlag())
            super.onBackPressed();
        else
            showInterstitialAd((result) -> {
                super.onBackPressed();
            });
    }

    private void setupPlay() {
        // The icon shows the next action: pausing sets the play icon and resuming sets the pause
        // icon. While player is null, before the service is bound, a tap does nothing.
        if (player != null) {
            if (player.isPlaying()) {
                mPlay_icon.setImageResource(R.drawable.btn_play);
                player.pauseMedia();
            } else {
                mPlay_icon.setImageResource(R.drawable.btn_pause);
                player.resumeMedia();
            }
        }
    }

    /**
     * songIndex is the position in songs to start from, and playSong stores it; songID is the id a
     * sub-search looks for.
     */
    private int songIndex = 0;
    private int songID = 0;

    /**
     * The task reposts itself through updateProgressBar on each tick, so it repeats about every
     * 100 ms. It stops rescheduling once player is null or the audio service no longer appears
     * among running services.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            if (isMyServiceRunning(AudioPlayerService.class))
                if (player != null) {
                    int totalDuration = player.getDuration();
                    long currentPosition = player.getPosition();

                    // Displaying Total Duration time

                    mEnd_time.setText(mUtils.milliSecondsToTimer(totalDuration));
                    if (!isEnglish()) {
                        Typeface typeface = ResourcesCompat.getFont(PlayActivity.this, R.font.farhangregular);
                        mEnd_time.setTypeface(typeface);
                    }

                    // A song stored with duration 0 takes the player's duration and is written to
                    // the database; later ticks skip this because the value is no longer 0.
                    if (song.getDuration() == 0) {
                        song.setDuration(player.getDuration());
                        new DatabaseRepository(getApplication()).updateSong(song);
                    }

                    // Displaying time completed playing
                    mStart_time.setText(mUtils.milliSecondsToTimer(currentPosition));
                    if (!isEnglish()) {
                        Typeface typeface = ResourcesCompat.getFont(PlayActivity.this, R.font.farhangregular);
                        mStart_time.setTypeface(typeface);
                    }

                    // Updating progress bar
                    int progress = (int) (mUtils.getProgressPercentage(currentPosition, totalDuration));
                    mSeek_bar.setProgress(progress);

                    // Running this thread after 100 milliseconds
                    updateProgressBar();
                }
        }
    };

    private void checkPlayOptions() {
        // Repeat takes precedence: if both preferences are true, only repeat is applied and the
        // shuffle icon shows inactive while isShuffle keeps its prior value. Only flags and icons
        // change here.
        if (mUtils.loadPreferencesBool(this, SharedKeys.IS_REPEAT)) {
            isRepeat = true;
            mBtn_repeat.setImageResource(R.drawable.btn_repeat_ac);
            mBtn_shuffle.setImageResource(R.drawable.btn_shuffle_de);
        } else if (mUtils.loadPreferencesBool(this, SharedKeys.IS_SHUFFLE)) {
            isShuffle = true;
            mBtn_shuffle.setImageResource(R.drawable.btn_shuffle_ac);
            mBtn_repeat.setImageResource(R.drawable.btn_repeat_de);
        } else { // neither saved: reset both to their initial state
            isRepeat = false;
            isShuffle = false;
            mBtn_repeat.setImageResource(R.drawable.btn_repeat_de);
            mBtn_shuffle.setImageResource(R.drawable.btn_shuffle_de);
        }
    }

    /**
     * Each press flips the flag, icon and stored preference, and the player when present;
     * REPEAT_MODE_ONE repeats the current song. The shuffle state is left untouched.
     */
    private void setupRepeat() {
        if (isRepeat) {
            isRepeat = false;
            mBtn_repeat.setImageResource(R.drawable.btn_repeat_de);
            mUtils.savePreferencesBool(this, SharedKeys.IS_REPEAT, false);
            if (player != null)
                player.setRepeat(Player.REPEAT_MODE_OFF);
        } else {
            // make repeat to true
            isRepeat = true;
            mBtn_repeat.setImageResource(R.drawable.btn_repeat_ac);
            mUtils.savePreferencesBool(this, SharedKeys.IS_REPEAT, true);
            if (player != null)
                player.setRepeat(Player.REPEAT_MODE_ONE);
        }
    }

    /**
     * Mirrors setupRepeat for shuffle, leaving the repeat state untouched.
     */
    private void setupShuffle() {
        if (isShuffle) {
            isShuffle = false;
            mBtn_shuffle.setImageResource(R.drawable.btn_shuffle_de);
            mUtils.savePreferencesBool(this, SharedKeys.IS_SHUFFLE, false);
            if (player != null)
                player.setShuffle(false);
        } else {
            // make shuffle to true
            isShuffle = true;
            mBtn_shuffle.setImageResource(R.drawable.btn_shuffle_ac);
            mUtils.savePreferencesBool(this, SharedKeys.IS_SHUFFLE, true);
            if (player != null)
                player.setShuffle(true);
        }
    }

    private void setupDownload() {
        try {
            // Reads the index stored in StorageUtil rather than the local songIndex, which changes
            // only in initView and getAllSongs.
            Song song = songs.get(getCurrentSongIndex());
            // A song already on disk does nothing here; without a connection only a toast appears.
            if (!mUtils.isFileExist(song, this)) {
                if (mUtils.isConnection(PlayActivity.this)) {
                    // The list holds the audio URL, the song id as text and the cover URL. Both
                    // download tasks receive the same list, and the second is told to fetch "png".
                    List<String> file_url = new ArrayList<>();
                    file_url.add("http://media.example/media/songs/" + song.getDownload_url() + ".mp3");
                    file_url.add(song.getId() + "");
                    file_url.add("http://media.example/media/covers/" + song.getImage_url() + ".jpg");

                    // The cover task starts only inside the audio task's processFinish, so the two
                    // downloads run one after the other. The progress bar stays visible until both
                    // finish, and only then is the button restored and the row added to downloads.
                    new DownloadSongTask(new DownloadSongTask.AsyncDLResponse() {
                        @Override
                        public void processStart() {
                            mBtn_download.setVisibility(View.GONE);
                            mProgress_bar.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void processFinish() {
                            // add image
                            new DownloadSongTask(new DownloadSongTask.AsyncDLResponse() {
                                @Override
                                public void processStart() {
                                }

                                @Override
                                public void processFinish() {
                                    mProgress_bar.setVisibility(View.GONE);
                                    mBtn_download.setImageResource(R.drawable.download_ac);
                                    mBtn_download.setVisibility(View.VISIBLE);
                                    setupInsertSong(song);
                                    Toast.makeText(PlayActivity.this, getString(R.string.dl_completed), Toast.LENGTH_SHORT).show();
                                }
                            }, "png", PlayActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, file_url);
                        }
                    }, "mp3", PlayActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, file_url);
                } else {
                    Toast.makeText(PlayActivity.this, getString(R.string.connection_dialog_desc), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            // Any exception, including an out-of-range stored index, is logged and the press has
            // no other effect.
            Log.e(TAG, e.getMessage() + "download_catch");
        }
    }

    private void setupInsertSong(Song song) {
        // Local names are filesDir, "/", id, the app_name_ string, then the extension. For id 42
        // this gives filesDir/42<app_name_>.mp3, and the image uses the same prefix with
        // GetUrlExt's extension. setActiveSongData and setPlayUI build the same prefix to find a
        // local cover.
        String newPath = getFilesDir() + "/" + song.getId() + getString(R.string.app_name_) + ".mp3";
        String newImg = getFilesDir() + "/" + song.getId() + getString(R.string.app_name_) + mUtils.GetUrlExt(song.getImage_url());
        // The song is the object taken from songs, so this list entry now carries the local paths
        // as well.
        song.setDownload_url(newPath);
        song.setImage_url(newImg);
        Log.d(TAG, "setupInsertSong: file dir: " + getFilesDir());
        Log.d(TAG, "setupInsertSong: newPath: " + newPath);
        Log.d(TAG, "setupInsertSong: newImg: " + newImg);
        // The Download row is built after the paths are replaced, so it stores local paths, not
        // remote names.
        Download dl = new Download(song.getId(), song.getTitle(), song.getYear(), song.getDuration(),
                song.getImage_url(), song.getAlbum_id(), song.getArtist_id(), song.getDownload_url(), song.getPlay_count());
        new DatabaseRepository(getApplication()).addToDownloads(dl);
    }

    /**
     * Drag positions are applied only when the touch ends, in onStopTrackingTouch.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void setActiveSongData(Song s) {
        Log.d(TAG, "setActiveSongData: " + s.getTitle());

        if (!isEnglish()) {
            Typeface typeface = ResourcesCompat.getFont(PlayActivity.this, R.font.farhangregular);
            mTitleYear.setTypeface(typeface);
        }
        // The year and artist are refreshed before the null checks, so they update even while
        // player is null.
        mTitleYear.setText(String.valueOf(s.getYear()));
        artist = new DatabaseRepository(getApplication()).getArtist(s.getArtist_id());
        if (s != null && player != null) {
            // The cover is reloaded only when the id differs from the last shown song. A same-id
            // call refreshes the texts only and keeps the current image, which setPlayUI may have
            // blurred.
            if (this.song != null && this.song.getId() != s.getId()) {
                Log.d(TAG, "setActiveSongData: this.song != null");
                Log.d(TAG, "setActiveSongData: this id: " + this.song.getId() + " vs id : " + s.getId());
                this.song = s;
                // The local cover path uses the extension taken from the full remote cover URL. If
                // the file exists it loads from disk, otherwise from the remote cover URL, with
                // the thumbnail shown as placeholder and on error.
                File imgFile = new File(getFilesDir() + "/" + s.getId()
                        + getString(R.string.app_name_) + mUtils.GetUrlExt("http://media.example/media/covers/"
                        + s.getImage_url() + ".jpg"));
                if (imgFile.exists()) {
                    Log.d(TAG, "setActiveSongData: imgFile exist");
                    Picasso.get().
                            load(imgFile)
                            .placeholder(R.drawable.thumbnail)
                            .error(R.drawable.thumbnail).into(mIcon_song);
                } else {
                    Log.d(TAG, "setActiveSongData: imgFile not exist");
                    Picasso.get().load("http://media.example/media/covers/" + s.getImage_url() + ".jpg")
                            .placeholder(R.drawable.thumbnail)
                            .error(R.drawable.thumbnail)
                            .into(mIcon_song);
                }
                Log.d(TAG, "setActiveSongData: " + s.getTitle());
                Log.d(TAG, "setActiveSongData: " + s.getImage_url());
                // Non-English titles longer than 20 characters are cut: a 26-character title shows
                // its first 20 characters plus "...". English titles are shown whole.
                if (!isEnglish() && s.getTitle().length() > 20)
                    mName_song.setText(s.getTitle().substring(0, 20) + "...");
                else
                    mName_song.setText(s.getTitle());
                mArtist_song.setText(isEnglish() ? artist.getEnname() : artist.getName());
            } else {
                Log.d(TAG, "setActiveSongData: this song " + (this.song != null));
                Log.d(TAG, "setActiveSongData: this id " + this.song.getId() + " song id: " + s.getId());
                mArtist_song.setText(isEnglish() ? artist.getEnname() : artist.getName());
                if (!isEnglish() && s.getTitle().length() > 20)
                    mName_song.setText(s.getTitle().substring(0, 20) + "...");
                else
                    mName_song.setText(s.getTitle());
            }
            // After the texts change, the progress loop is restarted and the download icon is set
            // from whether a local file exists.
            updateProgressBar();
            checkDLState(s);
        } else {
            Log.d(TAG, "setActiveSongData: " + (player == null));
            Log.d(TAG, "setActiveSongData: " + (s == null));
        }
    }

    @Override
    public void setPlayUI(Song s) {
        // Nothing changes until the service is bound and a song is given.
        if (s != null && player != null) {
            File imgFile = new File(getFilesDir() + "/" + s.getId()
                    + getString(R.string.app_name_) + mUtils.GetUrlExt(s.getImage_url()));
            // While playing, the pause icon and a sharp cover are shown, and the icon dims to 0.55
            // after 2 seconds through a new Handler. While paused, the play icon is at full
            // opacity and the cover is blurred by BlurTransformation built from the player.
            if (player.isPlaying()) {
                mPlay_icon.setImageResource(R.drawable.btn_pause);
                if (imgFile.exists())
                    Picasso.get().
                            load(imgFile)
                            .placeholder(R.drawable.thumbnail)
                            .error(R.drawable.thumbnail)
                            .into(mIcon_song);
                else
                    Picasso.get().load("http://media.example/media/covers/" + s.getImage_url() + ".jpg")
                            .placeholder(R.drawable.thumbnail)
                            .error(R.drawable.thumbnail)
                            .into(mIcon_song);
                new Handler().postDelayed(() -> mPlay_icon.setAlpha(0.55f), 2000);
            } else {
                mPlay_icon.setImageResource(R.drawable.btn_play);
                mPlay_icon.setAlpha(1f);
                if (imgFile.exists())
                    Picasso.get().
                            load(imgFile)
                            .placeholder(R.drawable.thumbnail)
                            .error(R.drawable.thumbnail)
                            .transform(new BlurTransformation(player))
                            .into(mIcon_song);
                else {
                    try {
                        Picasso.get().load("http://media.example/media/covers/" + s.getImage_url() + ".jpg")
                                .placeholder(R.drawable.thumbnail)
                                .error(R.drawable.thumbnail)
                                .transform(new BlurTransformation(player))
                                .into(mIcon_song);
                    } catch (IllegalArgumentException ie) {
                        // An IllegalArgumentException from the remote blurred load is printed and
                        // the cover stays as it was.
                        ie.printStackTrace();
                    }
                }
            }
            // A next index of C.INDEX_UNSET dims the next button to 0.55 opacity.
            mNext.setAlpha(player != null && player.getNextIndex() == C.INDEX_UNSET ? 0.55f : 1f);
        }
    }

    private void updateProgressBar() {
        // Each call adds one pending run 100 ms ahead; onStopTrackingTouch removes pending runs
        // before calling it.
        runOnUiThread(() -> mHandler.postDelayed(mUpdateTimeTask, 100));
    }

    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Scans up to Integer.MAX_VALUE running services and matches on class name, returning true
        // once the given service is found.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    private void checkDLState(Song song) {
        // The active or inactive icon depends on whether Utils finds the song's local file.
        if (mUtils.isFileExist(song, PlayActivity.this)) {
            mBtn_download.setImageResource(R.drawable.download_ac);
        } else
            mBtn_download.setImageResource(R.drawable.btn_download_de);
    }

    private int getCurrentSongIndex() {
        StorageUtil storage = new StorageUtil(getApplicationContext());
        // Returns the index last persisted in StorageUtil, which playSong writes on every start.
        return storage.loadSongIndex();
    }


    private void setupShare() {
        try {
            Song song = songs.get(getCurrentSongIndex());
            // Shares the bitmap currently shown in mIcon_song, which may be the blurred one. A
            // drawable that is not a BitmapDrawable throws ClassCastException, which the catch
            // below logs.
            Bitmap mBitmap = ((BitmapDrawable) mIcon_song.getDrawable()).getBitmap();
            // The authority is the package name plus ".provider" and must match a FileProvider the
            // app declares, otherwise getUriForFile throws IllegalArgumentException.
            Uri imgUri = FileProvider.getUriForFile(
                    this,
                    getApplicationContext()
                            .getPackageName() + ".provider",
                    new File(String.valueOf(mUtils.getBitmapFile(mBitmap,
                            mUtils.GetUrlExt(song.getImage_url()), this))));
            // The share text is the title, a space, then the numeric artist id.
            mUtils.shareSong(imgUri, this, song.getTitle() + " " + song.getArtist_id());
        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "onStart: ");
        // Registered in onStart and removed in onStop, so "start_visualizer" broadcasts arrive
        // only while the screen is visible; the two calls must stay paired.
        LocalBroadcastManager.getInstance(this).registerReceiver(visualizerReceiver, new IntentFilter("start_visualizer"));
    }

    @Override
    protected void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(visualizerReceiver);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.d(TAG, "onAttachedToWindow: ");
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

    private BroadcastReceiver visualizerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getIntExtra("intent_audio_session_id", -1);
        }
    };

    private void playSong() {
        Log.d(TAG, "playSong: " + songIndex);
        StorageUtil storage = new StorageUtil(getApplicationContext());
        // The index and list are stored before the service is started or told to switch, so
        // StorageUtil readers such as getCurrentSongIndex see the new list.
        storage.storeSongIndex(songIndex);
        storage.storeSong(songs);

        // On the first call the service is started, so it outlives unbinding, and then bound; the
        // list travels in the start intent.
        if (!serviceBound) {
            Log.d(TAG, "playSong: not bounded");
            Intent playerIntent = new Intent(this, AudioPlayerService.class);
            playerIntent.putExtra("songs", (Serializable) songs);
            startService(playerIntent);
            bindService(playerIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        } else {
            Log.d(TAG, "playSong:  bounded");

            try {
                // When already bound, the activity registers itself as the player's callback
                // target and turns on the visualizer broadcast before deciding whether to switch
                // lists.
                if (player != null) {
                    player.setCallbacks(this);
                    player.setVisualizerBroadcast();
                }
            } catch (NullPointerException npe) {
                npe.printStackTrace();
            }

            try {
                // For the downloaded list the switch happens only when the song at songIndex
                // differs from the active one. The new-list flag is stored, "play_new_audio" is
                // broadcast with the list, and the labels are left to the player's callback.
                if (album == null && player != null) { // no album: the downloaded songs
                    Log.d(TAG, "playSong: albumid 0");
                    if (songs.get(songIndex).getId() != player.getActiveSong().getId()) {
                        storage.storeStateInitNewList(true);
                        Intent broadcastIntent = new Intent("play_new_audio");
                        broadcastIntent.putExtra("songs", (Serializable) songs);
                        sendBroadcast(broadcastIntent);
                        Log.d(TAG, "playSong: Broadcast_PLAY_NEW_AUDIO");
                    }
                } else if (songs != null && !songs.isEmpty() && player != null && player.getActiveSong() != null
                        && songs.get(songIndex).getId() != player.getActiveSong().getId()) { // new Lists
                    storage.storeStateInitNewList(true);
                    Intent broadcastIntent = new Intent("play_new_audio");
                    broadcastIntent.putExtra("songs", (Serializable) songs);
                    sendBroadcast(broadcastIntent);
                    setActiveSongData(songs.get(songIndex));
                    Log.d(TAG, "playSong: Broadcast_PLAY_NEW_AUDIO 2");
                } else { // same
                    Log.d(TAG, "playSong: nothing");
                }
            } catch (Resources.NotFoundException rnfe) {
                // Only Resources.NotFoundException is caught here; other exceptions propagate to
                // the caller.
                rnfe.printStackTrace();
            }
        }
    }
}
