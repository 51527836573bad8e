/*
 * Shows one screen per artist of that artist's albums, grouped into a section per year and built
 * from the songs passed in the intent. getAlbumList loads album data from the local database. When
 * the database is empty, it fetches the albums from the network and stores them first. initView
 * then binds the views, reads the extras, collects the distinct years newest first and has
 * generateList add one two-column grid per year. Tapping an album opens PlayActivity either
 * directly or through an interstitial ad. onResume fills the mini player and starts a
 * once-per-second time update that onPause cancels.
 */
package com.zenromex.arbaeen.Activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenromex.arbaeen.Adapters.PlayListAdapter;
import com.zenromex.arbaeen.DataBase.DatabaseRepository;
import com.zenromex.arbaeen.Entities.Album;
import com.zenromex.arbaeen.Entities.Artist;
import com.zenromex.arbaeen.Entities.Feature;
import com.zenromex.arbaeen.Entities.AlbumProperties;
import com.zenromex.arbaeen.Entities.Response;
import com.zenromex.arbaeen.Entities.Song;
import com.zenromex.arbaeen.Network.APIClient;
import com.zenromex.arbaeen.Network.APIInterface;
import com.zenromex.arbaeen.R;
import com.zenromex.arbaeen.Utils.LanguageUtil;
import com.zenromex.arbaeen.Utils.SharedManager;
import com.zenromex.arbaeen.Utils.Utils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;

public class PlayListActivity extends BaseActivity implements View.OnClickListener {
    LinearLayout container;
    TextView artistName;
    ImageButton mBtn_back;
    Toolbar mToolbar;
    ConstraintLayout miniPlayer;
    ImageView playerImage;
    ImageButton playerIcon;
    TextView playerCurTime;
    TextView playerDuration;
    TextView playerSongArtist;
    TextView playerSongName;
    RelativeLayout btnPlayPlayer;
    /**
     * Set from the id of the artist passed as the "category" extra.
     */
    private int id;
    /**
     * Holds the "playlist_category_type" extra, or stays empty when that extra is absent.
     */
    private String type = "";
    private boolean is_first_load=false;
    /**
     * Replaced by the "Songs" extra. If that extra is absent the list stays empty, so no years are
     * found and no sections are shown.
     */
    List<Song> songs = new ArrayList<>();
    /**
     * covers, albumIds and albums are given new lists for each year in generateList. Each adapter
     * keeps the lists it received, so sections must not share them.
     */
    List<Song> covers = new ArrayList<>();
    List<Integer> albumIds = new ArrayList<>();
    List<Album> allAlbums = new ArrayList<>();
    List<Album> albums = new ArrayList<>();
    /**
     * Distinct years of the songs, sorted newest first by initView.
     */
    List<Integer> years = new ArrayList<>();
    /**
     * In onResume this becomes the playing song's album. If no stored album matches, it keeps its
     * previous value.
     */
    Album album = new Album();
    /**
     * The screen's artist. openPlayAct passes it on to PlayActivity.
     */
    Artist artist = new Artist();
    Song playingSong = new Song();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedManager sharedManager = new SharedManager(this);
        // The language is applied before setContentView so the layout inflates with it. The change
        // is skipped when the stored value is empty.
        if (!sharedManager.getLanguage().equals("")) LanguageUtil.changeLanguage(
                this, sharedManager.getLanguage()
        );
        setContentView(R.layout.activity_play_list);
       // initView runs inside getAlbumList, either right away or after the network response.
       getAlbumList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkSplashAd();
        // The mini player is filled in only when the service is bound, a player exists and
        // initView has bound the views, which waits for the albums when none are stored.
        if (serviceBound && player != null && miniPlayer != null) {
            Utils utils = new Utils();

            miniPlayer.setVisibility(View.VISIBLE);
            playingSong = player.getActiveSong();
            // This local artist and the albums list below hide the fields of the same names. The
            // mini player's click therefore sends the playing song's artist, not the screen's.
            Artist artist = new DatabaseRepository(getApplication()).getArtist(playingSong.getArtist_id());
            List<Album> albums = new DatabaseRepository(getApplication()).getAllAlbums();
            for (Album album1 : albums) {
                if (album1.getId() == playingSong.getAlbum_id()) {
                    album = album1;
                    break;
                }
            }
            // The cached cover is named from the files dir, the song id, the app_name_ string and
            // the extension taken from the image URL. It is used when present; otherwise the cover
            // is loaded by image_url from the remote covers path.
            File localFile = new File(getFilesDir() + "/" + playingSong.getId() + getString(R.string.app_name_) + utils.GetUrlExt(playingSong.getImage_url()));

            if (localFile.exists()) {
                Picasso.get()
                        .load(localFile)
                        .placeholder(R.drawable.thumbnail)
                        .error(R.drawable.thumbnail)
                        .into(playerImage);
            } else {
                Picasso.get()
                        .load("http://covers.example/media/covers/" + playingSong.getImage_url() + ".jpg")
                        .placeholder(R.drawable.thumbnail)
                        .error(R.drawable.thumbnail)
                        .into(playerImage);
            }

            // Outside English, the time texts get the regular font and the artist's name is shown.
            // In English the song name view is hidden and the artist's English name is shown.
            if (!isEnglish()){
                Typeface typeface = ResourcesCompat.getFont(this, R.font.farhangregular);
                playerDuration.setTypeface(typeface);
                playerCurTime.setTypeface(typeface);

                playerSongArtist.setText(artist.getName());

            }else {
                playerSongArtist.setText(artist.getEnname());
                playerSongName.setLines(2);
                playerSongName.setVisibility(View.GONE);
            }

            Log.e(TAG, "onResume list: " + player.isPlaying());
            // The icon matches the playing state at the moment of resume. After that, the play
            // button's listener keeps it in step.
            playerIcon.setImageResource(player.isPlaying() ? R.drawable.btn_pause : R.drawable.btn_play);
            if (!isEnglish()){
                playerSongName.setText(playingSong.getTitle());
            }
            playerDuration.setText(utils.milliSecondsToTimer(player.getDuration()));
            // onPause removed the previous loop, so each resume starts exactly one new one.
            trackProgress(playerCurTime);
            // Unlike openPlayAct, this passes the playing song's id and year with the origin tag
            // "click_on_miniplayer".
            miniPlayer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d(TAG, "onClick: miniplayer clicked");
                    Intent intent = new Intent(PlayListActivity.this, PlayActivity.class);
                    intent.putExtra("artist", artist);
                    intent.putExtra("year", playingSong.getYear());
                    intent.putExtra("album", album);
                    intent.putExtra("play_from_which_activity", "click_on_miniplayer");
                    intent.putExtra("song_id", playingSong.getId());
                    startActivity(intent);
                }
            });

        }
    }

    /**
     * Runs the loop of trackProgress, so that onPause can remove it.
     */
    private final Handler mHandler = new Handler();

    @Override
    protected void onPause() {
        super.onPause();
        // Passing null removes every pending runnable, which stops the trackProgress loop while
        // the screen is not visible.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Each call posts a runnable that reposts itself every second until onPause removes it;
     * onResume calls this again.
     */
    public void trackProgress(TextView playerTime) {
        // Update the current time text every second
        Utils mUtils;
        mUtils = new Utils();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Reads the player on every tick. This relies on player being non-null, which
                // onResume checks before it starts the loop.
                int currentPosition = player.getPosition();
                String curTime = mUtils.milliSecondsToTimer(currentPosition);
                playerTime.setText(curTime);

                // Run again after one second
                mHandler.postDelayed(this, 1000);
            }
        });
    }

    private void getAlbumList() {
        // A non-empty table skips the network, so albums already stored are never fetched again
        // here.
        allAlbums = new DatabaseRepository(getApplication()).getAllAlbums();
        if (allAlbums.isEmpty()) {
            APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
            Call<Response> call = apiInterface.getAllAlbums();
            call.enqueue(new Callback<Response>() {
                @Override
                public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            // Each feature's properties become an Album. It is kept in memory for
                            // this screen and stored in the database.
                            for (Feature feature : response.body().getFeatures()) {
                                AlbumProperties properties = feature.getProperties();
                                Album album = new Album(properties.getId(), properties.getTitle(), properties.getHeaderv(), properties.getImage(), properties.getEntitle());
                                allAlbums.add(album);
                                storeAlbum(album);
                            }
                            Log.d("list_album", "size: " + allAlbums.size());
                            // Only a successful response with a body reaches initView. On any
                            // other outcome the views stay unbound, no sections appear and
                            // onResume skips the mini player.
                            initView();
                        }
                        Log.d("json_tag", "response successful ");
                    } else {
                        Log.d("json_tag", "response code= " + response.code());

                    }
                }

                @Override
                public void onFailure(Call<Response> call, Throwable t) {
                    Log.d("json_tag", "failure = " + t.getMessage());
                }
            });
        } else {
            initView();
        }
    }

    private void storeAlbum(Album album) {
        Log.d("get_albums", "storeAlbum: " + album.getId());
        DatabaseRepository db = new DatabaseRepository(getApplication());
        // The existence check keeps an album from being inserted twice when it is already stored.
        if (!db.isAlbumExist(album)) {
            db.insertAlbum(album);
            Log.d("get_albums", "insertAlbum: " + album.getId());
        }
    }

    private void generateList() {
        Log.d(TAG, "generateList: size= " + songs.size());
        // years is sorted newest first, so sections are added top to bottom from the latest year.
        for (int i = 0; i < years.size(); i++) {
            Log.d(TAG, "generateList: ------------------------- " + years.get(i) + " -------------------------");
            albumIds = new ArrayList<>();
            albums = new ArrayList<>();
            covers = new ArrayList<>();
            for (int j = 0; j < songs.size(); j++) {
                // The first song of each album within a year becomes that album's cover. For
                // example, songs (2020, album 3), (2020, album 3), (2020, album 5) and (2019,
                // album 3) give albumIds [3, 5] for 2020 and [3] for 2019.
                if (songs.get(j).getYear() == years.get(i) && !albumIds.contains(songs.get(j).getAlbum_id())) {
                    albumIds.add(songs.get(j).getAlbum_id());
                    covers.add(songs.get(j));
                    Log.d(TAG, "generateList: add id " + songs.get(j).getAlbum_id());
                    Log.d(TAG, "generateList: add album size " + allAlbums.size());
                    // Looks up the album by its id, wherever allAlbums holds it.
                    Album songAlbum = null;
                    // The last matching album is kept. If none matches, null is added to albums.
                    for (Album each : allAlbums)
                        if (each.getId() == songs.get(j).getAlbum_id())
                            songAlbum = each;
                    Log.d(TAG, "generateList: add  " + songAlbum);
                    albums.add(songAlbum);
                }
            }
            if (!albums.isEmpty()) {
                setupList(years.get(i), albums, covers);
            }
        }
    }

    private void setupList(int year, List<Album> albums, List<Song> covers) {
        Log.d(TAG, "setupList: " + albums.size());
        // Albums are sorted by ascending id. For example, ids [5, 3] become [3, 5].
        Collections.sort(albums, new Comparator<Album>() {
            public int compare(Album album1, Album album2) {
                return Integer.compare(album1.getId(), album2.getId());
            }
        });
        // covers is paired with albums by position, so it follows the same order.
        Collections.sort(covers, (song1, song2) -> Integer.compare(song1.getAlbum_id(), song2.getAlbum_id()));
        TextView customText;

        // Inflating with container as parent but not attaching it gives the view the container's
        // layout params; it is added explicitly at the end.
        View v = LayoutInflater.from(this).inflate(R.layout.layout_year_category, container, false);
        customText = v.findViewById(R.id.year_txt);
        if (!isEnglish()){
            customText.setTypeface(ResourcesCompat.getFont(this, R.font.farhangbold));
        }
        // For example, year 2020 gives the muharram string followed by " 2020".
        customText.setText(getString(R.string.muharram) + " " + year);
        RecyclerView recyclerView = v.findViewById(R.id.categories_list);
        int numberOfColumns = 2;
        recyclerView.setLayoutManager(
                new GridLayoutManager(this, numberOfColumns));
        // The adapter receives this section's year, albums and covers.
        PlayListAdapter adapter = new PlayListAdapter(this, albums, year, covers);
        adapter.setAdapterItemClicked(new PlayListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Album album) {
                // Each section's listener captures its own year, so a click passes the year of the
                // section it came from.
                eventClickOnAlbums(album,year);
            }
        });
        recyclerView.setAdapter(adapter);
        container.addView(v);
    }
    private void eventClickOnAlbums(Album album,int year) {
        Log.e(TAG, "eventClickOnAlbums: "+shared.getInterstitialFlag());
        // A set flag is used up here: it is cleared and the album opens without an ad. The next
        // click goes through the ad flow unless the flag is set again.
        if (shared.getInterstitialFlag()){
            shared.setInterstitialFlag(false);
            openPlayAct(album,year);
        }else {
            // Only the results -1, 0 and 1 do anything. -1 opens the album. 0 pauses active
            // playback and marks it PAUSED_BY_AD. 1 resumes playback only if the ad paused it,
            // then opens the album.
            showInterstitialAd(result -> {
                switch (result) {
                    case -1:
                        openPlayAct(album, year);
                        break;
                    case 0:
                        if (serviceBound && player.isPlaying()) {
                            player.PAUSED_BY_AD = true;
                            player.pauseMedia();
                        }
                        break;
                    case 1:
                        if (serviceBound && !player.isPlaying() && player.PAUSED_BY_AD) {
                            player.PAUSED_BY_AD = false;
                            player.resumeMedia();
                        }
                        openPlayAct(album,year);
                        break;
                }
            });

        }

    }

    private void openPlayAct(Album album,int year) {
        Log.d(TAG, "onItemClick: " + album.getId());
        // Sends the screen's artist, the section's year and the album, but no song id, with the
        // tag "playlist_activity".
        Intent intent = new Intent(PlayListActivity.this, PlayActivity.class);
        intent.putExtra("artist", artist);
        intent.putExtra("year", year);
        intent.putExtra("album", album);
        intent.putExtra("play_from_which_activity", "playlist_activity");
        startActivity(intent);
    }

    private void initView() {
        mBtn_back = findViewById(R.id.btn_back);
        artistName = findViewById(R.id.artist_title);
        mToolbar = findViewById(R.id.playlist_toolbar);
        container = findViewById(R.id.list_container);
        miniPlayer = findViewById(R.id.miniplayer_layout);
        playerImage = findViewById(R.id.img_player);
        playerIcon = findViewById(R.id.player_btn);
        playerCurTime = findViewById(R.id.time_player);
        playerDuration = findViewById(R.id.duration_player);
        playerSongArtist = findViewById(R.id.artistName_player);
        playerSongName = findViewById(R.id.songName_player);
        btnPlayPlayer = findViewById(R.id.play_player);
        // shared is assigned here, and album clicks and onBackPressed read it later.
        shared=new SharedManager(this);
        mBtn_back.setOnClickListener(v -> onBackPressed());

        btnPlayPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles playback and sets the icon to the action now available: play after
                // pausing, pause after resuming.
                if (player.isPlaying()) {
                    player.pauseMedia();
                    playerIcon.setImageResource(R.drawable.btn_play);
                } else {
                    player.resumeMedia();
                    playerIcon.setImageResource(R.drawable.btn_pause);
                }
            }
        });

        // Every extra is optional. Fields keep their defaults when one is missing.
        if (getIntent().getSerializableExtra("playlist_category_type") != null) {
            type = (String) getIntent().getSerializableExtra("playlist_category_type");
        }

        if (getIntent().getSerializableExtra("category") != null) {
            artist = (Artist) getIntent().getSerializableExtra("category");
            Log.d(TAG, "initView: " + artist.getId());
            id = artist.getId();
            artistName.setText(isEnglish() ? artist.getEnname() : artist.getName());
        }
        if (getIntent().getSerializableExtra("Songs") != null) {
            // The extra is cast to a song list without a check, and it replaces the empty default
            // list.
            songs = (List<Song>) getIntent().getSerializableExtra("Songs");
            Log.d(TAG, "initView: size " + songs.size());
        }

        // Collects each year once. For example, songs from 2019, 2021, 2019 and 2020 give [2019,
        // 2021, 2020].
        for (Song song : songs) {
            if (!years.contains(song.getYear())) {
                years.add(song.getYear());
                Log.d(TAG, "initView: year: " + song.getYear());
            }
        }
        // The comparator reverses natural order, so [2019, 2021, 2020] becomes [2021, 2020, 2019].
        Collections.sort(years, new Comparator<Integer>() {
            public int compare(Integer a, Integer b) {
                return b.compareTo(a);
            }
        });
        // Runs only after allAlbums is filled and years is sorted, since generateList needs both.
        generateList();

    }

    @Override
    public void onBackPressed() {
        // Clearing the flag on leaving means an ad skip granted but not used here is not kept in
        // storage.
        shared.setInterstitialFlag(false);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {

        // The switch has no cases, so clicks routed to this listener do nothing.
        switch (v.getId()) {


        }
    }
}
