/*
 * Lists the downloads stored in DatabaseRepository, shows a mini player for the bound audio
 * service, and clears all downloads and the audio cache on request. Item taps pass through
 * BaseActivity's interstitial gate before PlayActivity opens with the whole download list and the
 * tapped index. onResume fills the mini player only when serviceBound is true, and starts a
 * once-a-second position update on mHandler that onPause cancels. Deleting one item or clearing
 * everything calls setupList again, so the list and the empty label match the database.
 */
package com.zenromex.arbaeen.Activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenromex.arbaeen.Adapters.DownloadAdapter;
import com.zenromex.arbaeen.DataBase.DatabaseRepository;
import com.zenromex.arbaeen.Entities.Album;
import com.zenromex.arbaeen.Entities.Artist;
import com.zenromex.arbaeen.Entities.Download;
import com.zenromex.arbaeen.Entities.Song;
import com.zenromex.arbaeen.R;
import com.zenromex.arbaeen.Utils.AudioCache;
import com.zenromex.arbaeen.Utils.DeleteSongListener;
import com.zenromex.arbaeen.Utils.LanguageUtil;
import com.zenromex.arbaeen.Utils.SharedManager;
import com.zenromex.arbaeen.Utils.Utils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.Serializable;
import java.util.List;

public class DownloadsActivity extends BaseActivity {
    ImageButton btnBack, btnClear;
    RecyclerView recyclerView;
    TextView playerSongName, playerSongArtist, playerCurTime, playerDuration, txtEmpty;
    ImageView playerImage;
    ImageButton playerIcon;
    ConstraintLayout miniPlayer;
    /**
     * Placeholder values until onResume loads the active song; album keeps its previous value if
     * no album id matches.
     */
    Song playingSong = new Song();
    Album album = new Album();
    RelativeLayout btnPlayPlayer;
    DownloadAdapter adapter;
    List<Download> downloadList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved language is applied before the layout is inflated, so inflated text uses it;
        // an empty stored value skips the change.
        if (!(new SharedManager(this).getLanguage().equals("")))
            LanguageUtil.changeLanguage(this, new SharedManager(this).getLanguage());
        // Replaces the activity_base layout that BaseActivity.onCreate set; shared and the ad
        // managers created there are still in place.
        setContentView(R.layout.activity_downloads);
        initView();
        setupList();
    }

    private void setupList() {
        // Reads the full download table again on each call, so repeat calls after a delete or a
        // clear show the current rows.
        downloadList = new DatabaseRepository(getApplication()).getAllDownloads();
        if (downloadList.isEmpty()) {
            txtEmpty.setVisibility(View.VISIBLE);
            // INVISIBLE hides the list but keeps its space in the layout, and the empty label
            // shows in its place.
            recyclerView.setVisibility(View.INVISIBLE);
        } else {
            txtEmpty.setVisibility(View.INVISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
            // A new adapter is built on each reload; its delete callback calls setupList again so
            // the removed row drops out.
            adapter = new DownloadAdapter(this, downloadList, new DeleteSongListener() {
                @Override
                public void onDeleted() {
                    setupList();
                }
            });
            adapter.setAdapterItemClicked(new DownloadAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(Download download, int position) {
                    // Only the position is passed on, and openPlayAct uses it as an index into the
                    // downloadList this adapter was built from.
                    eventClickOnDownloadsItem(position);
                }
            });
            recyclerView.setAdapter(adapter);
        }
    }

    private void eventClickOnDownloadsItem(int position) {
        // Uses the same ad gate as BaseActivity's downloads button: a pass earned by a closed ad
        // opens the player directly, otherwise an ad is tried first.
        if (shared.getInterstitialFlag()) {
            shared.setInterstitialFlag(false);
            openPlayAct(position);
        } else {
            showInterstitialAd(result -> {
                switch (result) {
                    case 0:
                        //waiting for ad load
                        if (serviceBound)
                            if (player.isPlaying()) {
                                player.PAUSED_BY_AD = true;//check audio is playing => pause audio
                                player.pauseMedia();
                            }
                        break;
                    case 1:
                        //ad closed
                        if (serviceBound)
                            if (!player.isPlaying()) {
                                if (player.PAUSED_BY_AD) {
                                    player.PAUSED_BY_AD = false;//audio was paused by the ad
                                    player.resumeMedia();
                                }
                            }
                        openPlayAct(position);
                        break;
                    case -1://no ad Content
                        openPlayAct(position);
                        break;
                }
            });
        }
    }

    private void openPlayAct(int position) {
        Intent intent = new Intent(DownloadsActivity.this, PlayActivity.class);
        // These extra keys and values are what PlayActivity reads; the list is sent with
        // song_index so playback starts at the tapped download.
        intent.putExtra("playlist_category_type", "type_album");
        intent.putExtra("song_index", position);
        intent.putExtra("play_from_which_activity", "home_activity");
        intent.putExtra("Songs", (Serializable) downloadList);
        startActivity(intent);
    }

    private void initView() {
        btnBack = findViewById(R.id.btn_back);
        btnClear = findViewById(R.id.btn_clear);
        recyclerView = findViewById(R.id.download_recycler);
        miniPlayer = findViewById(R.id.miniplayer_layout);
        playerImage = findViewById(R.id.img_player);
        playerIcon = findViewById(R.id.player_btn);
        playerCurTime = findViewById(R.id.time_player);
        playerDuration = findViewById(R.id.duration_player);
        playerSongArtist = findViewById(R.id.artistName_player);
        playerSongName = findViewById(R.id.songName_player);
        btnPlayPlayer = findViewById(R.id.play_player);
        txtEmpty = findViewById(R.id.txt_empty);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearCacheDialog();
            }
        });

        btnPlayPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles playback and sets the icon to the next action: play while paused, pause
                // while playing.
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


    @Override
    public void onBackPressed() {
        // Also clears any unused pass earned by a closed ad.
        shared.setInterstitialFlag(false);//make false for show Interstitial ad in main page
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Retries the interstitial load if the last attempt failed, so a later gated tap can use
        // AdMob.
        checkSplashAd();
        if (serviceBound) {
            Utils utils = new Utils();
            miniPlayer.setVisibility(View.VISIBLE);
            playingSong = player.getActiveSong();
            Artist artist = new DatabaseRepository(getApplication()).getArtist(playingSong.getArtist_id());
            List<Album> albums = new DatabaseRepository(getApplication()).getAllAlbums();
            // Linear scan over all albums for the one whose id matches the song's album_id; the
            // first match wins.
            for (Album a : albums) {
                if (a.getId() == playingSong.getAlbum_id()) {
                    album = a;
                    break;
                }
            }
            // The local cover path is the files directory plus the song id, the app_name_ string
            // and the extension taken from the image URL. If that file exists it is used,
            // otherwise the cover is fetched over the network, with thumbnail as placeholder and
            // error image.
            File file = new File(getFilesDir() + "/" + playingSong.getId() + getString(R.string.app_name_) + utils.GetUrlExt(playingSong.getImage_url()));
            if (file.exists()) {
                Picasso.get().load(file).placeholder(R.drawable.thumbnail).error(R.drawable.thumbnail).into(playerImage);
            } else {
                Picasso.get().load("http://media.example/media/covers/" + playingSong.getImage_url() + ".jpg").placeholder(R.drawable.thumbnail).error(R.drawable.thumbnail)
                        .into(playerImage);
            }
            if (!isEnglish()) {
                // In languages other than English, the time labels use the farhangregular font.
                final Typeface typeface = ResourcesCompat.getFont(this, R.font.farhangregular);

                playerDuration.setTypeface(typeface);
                playerCurTime.setTypeface(typeface);
            }
            Log.e(TAG, "onResume dl: " + player.isPlaying());
            playerIcon.setImageResource(player.isPlaying() ? R.drawable.btn_pause : R.drawable.btn_play);
            // The title is shown only in languages other than English; in English the title view
            // is hidden with GONE.
            if (!isEnglish())
                playerSongName.setText(playingSong.getTitle());
            else {
                playerSongName.setVisibility(View.GONE);
                playerSongName.setLines(2);
            }
            playerSongArtist.setText(isEnglish() ? artist.getEnname() : artist.getName());
            // Duration is formatted once here, while the elapsed time is refreshed by
            // trackProgress.
            playerDuration.setText(utils.milliSecondsToTimer(player.getDuration()));
            // Every resume starts the self-rescheduling update of the elapsed time again.
            trackProgress(playerCurTime);

            // The listener is set again on each resume, so it always captures the latest artist,
            // album and song.
            miniPlayer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d(TAG, "onClick: miniplayer clicked");
                    Intent intent = new Intent(DownloadsActivity.this, PlayActivity.class);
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
        // A null token removes every pending post on mHandler, which stops the trackProgress loop
        // while the screen is not visible.
        mHandler.removeCallbacksAndMessages(null);
    }

    public void trackProgress(TextView playerTime) {
        // One formatter is shared by every tick of the loop; the first tick runs at once through
        // post rather than after a delay.
        final Utils mUtils = new Utils();
        mHandler.post(new Runnable() {
            @Override
            public void run() {

                // The current playback position in milliseconds; for example, 83000 is 83 seconds
                // into the song.
                long currentPosition = player.getPosition();

                // Displaying time completed playing

                playerTime.setText(mUtils.milliSecondsToTimer(currentPosition));
                // Reposts itself every 1000 ms, so the label follows the player about once a
                // second until onPause.
                mHandler.postDelayed(this, 1000);
            }
        });

    }

    private void clearCacheDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(DownloadsActivity.this);
        // Inflated with no parent, so the dialog supplies the container when it uses this view.
        View dialogView = getLayoutInflater().inflate(R.layout.clear_cach_dialog, null);

        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(true);

        // Defining all the elements of the Alert Dialog to use in program
        final LinearLayout lOk = dialogView.findViewById(R.id.lOk);
        final LinearLayout lCancel = dialogView.findViewById(R.id.lCancel);

        final AlertDialog alert = dialogBuilder.create();
        // The transparent window background lets the custom layout's own shape show instead of the
        // default dialog frame.
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        lCancel.setOnClickListener(view -> alert.dismiss());

        // Dismisses the dialog, deletes every download row, empties the audio cache, shows a
        // confirmation, then reloads the list, which shows the empty label.
        lOk.setOnClickListener(view -> {
            alert.dismiss();
            new DatabaseRepository(getApplication()).deleteDownloads();
            AudioCache.empty_simpleCache();
            showToast(getResources().getString(R.string.cash_clear));
            setupList();
        });
        alert.show();
    }

    public void showToast(String message) {

        // Read once per toast to choose the font for the message.
        boolean isEn = shared.getLanguage().equalsIgnoreCase("en");

        LayoutInflater inflater = getLayoutInflater();
        View layout;
        // Any exception from inflating or showing the toast is caught and printed, so a failed
        // toast does not end the activity.
        try {
            layout = inflater.inflate(R.layout.toast_layout,
                    findViewById(R.id.toast_layout_root));
            TextView text = layout.findViewById(R.id.txtCustomToast);
            if (!isEn)
                text.setTypeface(ResourcesCompat.getFont(this, R.font.farhangregular));
            text.setText(message);

            Toast toast = new Toast(DownloadsActivity.this);
            // Centered on the screen and moved 40 pixels along the y axis from the center.
            toast.setGravity(Gravity.CENTER, 0, 40);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(layout);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
