/*
 * Plays a list of Song objects through one ExoPlayer inside an Android service that clients both
 * start and bind. A start command or the "play_new_audio" broadcast loads the playlist (intent
 * extra "songs" or StorageUtil) and the stored index, requests audio focus and calls
 * initMediaPlayer, which builds one source per song, applies the saved repeat and shuffle
 * settings, seeks to the index and starts playback. Bound clients get the instance through
 * LocalBinder and register ServiceCallbacks, which player events keep supplied with the active
 * song and play state. Call-state listeners, the becoming-noisy receiver and audio focus changes
 * pause, resume, duck or release the shared player, and onDestroy and onTaskRemoved tear all of it
 * down.
 */
package com.zenromex.arbaeen.Utils;

import android.Manifest;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyCallback;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.IllegalSeekPositionException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.zenromex.arbaeen.Entities.Song;
import com.zenromex.arbaeen.R;

import java.util.ArrayList;

public class AudioPlayerService extends Service implements AudioManager.OnAudioFocusChangeListener, Player.EventListener {
    public static final String TAG = "AudioPlayerService";
    private final IBinder iBinder = new LocalBinder();
    /**
     * Joins TelephonyCallback with its CallStateListener interface, so that one anonymous subclass
     * can be passed to registerTelephonyCallback on API 31 (S) and later.
     */
    private static abstract class CallStateListener extends TelephonyCallback implements TelephonyCallback.CallStateListener {
        public abstract void onCallStateChanged(int state);
    }
    /**
     * Only one of these two listeners is created: phoneStateListener below API 31,
     * callStateListener from API 31 on.
     */
    private PhoneStateListener phoneStateListener;
    private CallStateListener callStateListener;
    private TelephonyManager telephonyManager;
    // MediaPlayer
    private SimpleExoPlayer player;
    // song list and info
    private ArrayList<Song> songList = new ArrayList<>();
    /**
     * Index into songList of the song to start from, loaded from StorageUtil, where -1 means none.
     * Because initMediaPlayer builds windows in songList order, it is also used directly as a
     * player window index.
     */
    private int songIndex = -1;
    private Utils mUtils = new Utils();
    private Song activeSong = new Song();
    /**
     * Position in milliseconds, captured by set_pause and used by resumeMedia. skipToNext and
     * skipToPrevious reset it to 0.
     */
    private int resumePosition;
    /**
     * Set when a ringing or off-hook call pauses playback, so that a return to idle resumes only
     * after a call.
     */
    private boolean ongoingCall = false;
    private ServiceCallbacks serviceCallbacks;
    public boolean PAUSED_BY_AD = false;
    /**
     * Guards against registering twice. It stays false on API 31 and later when READ_PHONE_STATE
     * is not granted, and teardown then skips unregistering.
     */
    private boolean callStateListenerRegistered = false;
    /**
     * Assigned by requestAudioFocus and null until then, so removeAudioFocus checks it first.
     */
    private AudioManager audioManager;

    @Override
    public IBinder onBind(Intent intent) {
        // The same LocalBinder is returned to every client. A client in this process casts it and
        // calls getService to reach this instance directly.
        return iBinder;
    }

    @Override
    public void unbindService(ServiceConnection conn) {
        super.unbindService(conn);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * Hands bound clients the service object itself, so their calls run on this instance with no
     * IPC.
     */
    public class LocalBinder extends Binder{
        public AudioPlayerService getService(){
            return AudioPlayerService.this;
        }
    }
    /*
     *   methods
     * */
    private void initMediaPlayer() {
        // The player is created once and reused. Every call replaces its media source, so a new
        // playlist keeps the same player and its listeners. The track selector limits any video
        // track to SD size.
        if (player == null) {
            DefaultTrackSelector trackSelector = new DefaultTrackSelector(this);
            trackSelector.setParameters(trackSelector.buildUponParameters().setMaxVideoSizeSd());
            // create the player
            player = new SimpleExoPlayer.Builder(this).setTrackSelector(trackSelector).build();
        }

        // get songs

        MediaSource[] mediaSources = new MediaSource[songList.size()];

        // One source is built per song, in songList order, so that window i matches
        // songList.get(i). onPositionDiscontinuity and the skip methods rely on that match. Local
        // files are used when present; otherwise the song's download_url plus ".mp3" is streamed
        // from a fixed base path.
        for (int i = 0; i < songList.size(); i++) {
            Song song = songList.get(i);
            // The local name is the song id, then the app_name_ string resource, then ".mp3". The
            // song plays from that file when it exists, from the network otherwise.
            String file_name = song.getId() + getString(R.string.app_name_) + ".mp3";
            /* check if it exist on phone storage */
            if (Utils.isFileExist(getFilesDir() + "/" +file_name)){
                mediaSources[i] = buildMediaSourceFile(Uri.parse(getFilesDir() + "/" + file_name));
            }
            else
                mediaSources[i] = buildMediaSource(Uri.parse("http://songs.example/media/songs/" + song.getDownload_url() + ".mp3"));

            Log.d(TAG, "initMediaPlayer: " + song.getTitle());
        }

        MediaSource mediaSourceOfCollection;
        // A single song is played directly. Otherwise the concatenation gives each song its own
        // window, and next, previous, repeat and shuffle move between those windows.
        if (mediaSources.length == 1) {
            mediaSourceOfCollection = mediaSources[0];
        } else {
            mediaSourceOfCollection = new ConcatenatingMediaSource(mediaSources);
        }
        // A stored true repeat flag maps to REPEAT_MODE_ONE, which loops the current song; false
        // maps to REPEAT_MODE_OFF. The player exists at this point, so setRepeat and setShuffle
        // are not skipped.
        setRepeat(mUtils.loadPreferencesBool(this, SharedKeys.IS_REPEAT) ? Player.REPEAT_MODE_ONE : Player.REPEAT_MODE_OFF);
        setShuffle(mUtils.loadPreferencesBool(this, SharedKeys.IS_SHUFFLE));
        // prepare player with source.
        try {
            // This seek runs against the previous timeline. If songIndex is past that timeline's
            // window count, IllegalSeekPositionException is thrown and the fallback seeks to the
            // start of window 0.
            player.seekTo(songIndex, C.TIME_UNSET);
            Log.d(TAG, "initMediaPlayer: index" + songIndex);
        }catch (IllegalSeekPositionException e){
            e.printStackTrace();
            player.seekTo(0, 0L);
        }
        // Registers this service for the player events handled below.
        player.addListener(this);
        player.setMediaSource(mediaSourceOfCollection);
        // setMediaSource resets the position to the default, so the seek to songIndex is repeated
        // against the new timeline. C.TIME_UNSET starts that window at its default position.
        player.seekTo(songIndex, C.TIME_UNSET);
        player.prepare();
        player.setPlayWhenReady(true);
        try {
            // A failure to announce the audio session stops the whole service.
            setVisualizerBroadcast();
        }catch (Exception e){
            Log.e(TAG, "" + e.getMessage());
            stopSelf();
        }
    }

    /**
     * Returns a new cached media source for a remote uri.
     *
     * @return A new media source.
     */
    private MediaSource buildMediaSource(Uri uri) {
        // create audio cache.
        DefaultHttpDataSourceFactory dataSourceFactory = new DefaultHttpDataSourceFactory("exoPlayer");
        // Remote reads go through the AudioCache singleton in front of the HTTP source, so the
        // same stream can be served from that cache on later plays.
        CacheDataSourceFactory factory = new CacheDataSourceFactory(
                AudioCache.getInstance(this)
                , dataSourceFactory, 0);
        ProgressiveMediaSource audioSource = new ProgressiveMediaSource.Factory(factory).createMediaSource(uri);
        return audioSource;
    }

    private MediaSource buildMediaSourceFile(Uri uri) {
        // The file path is parsed with no scheme. DefaultDataSource treats a URI with no scheme as
        // a local file, so this source reads the stored mp3 from disk.
        DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(this.getApplicationContext(), "exoPlayer");
        ProgressiveMediaSource audioSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
        return audioSource;
    }

    /**
     * Acts only while playing. After stop the player is idle and plays again only after another
     * prepare, as initMediaPlayer does. Bound screens are then told to redraw their play control.
     */
    public void stopMedia() {
        if (player == null) return;
        if (player.isPlaying()) {
            player.stop();
            if (serviceCallbacks != null){
                serviceCallbacks.setPlayUI(activeSong);
            }
        }
    }

    /**
     * Pauses only while playing, so resumePosition is not overwritten by a second pause.
     */
    public void pauseMedia() {
        if (player == null) return;
        if (player.isPlaying()) {
            set_pause();
        }
    }

    /**
     * Seeks within the current window to the saved position before playing. For example, a pause
     * at 42000 ms resumes at 42000 ms.
     */
    public void resumeMedia() {
        if (player == null) return;
        if (!player.isPlaying()) {
            player.seekTo(resumePosition);
            set_play();
        }
    }
    /* ********************************* SET PLAY/PAUSE/STOP ********************************************* */

    private void set_play() {
        player.setPlayWhenReady(true);
        player.getPlaybackState();
    }

    /**
     * Stores the position after clearing playWhenReady, so resumeMedia later returns to the exact
     * point where playback stopped.
     */
    private void set_pause() {
        player.setPlayWhenReady(false);
        player.getPlaybackState();
        resumePosition = (int) player.getCurrentPosition();
    }

    /**
     * The new index is read back from the player instead of being incremented, so shuffle and
     * repeat order decide which song comes next. The index is persisted and bound screens get the
     * new song. Any exception, including one from a null player, stops the service.
     */
    public void skipToNext(){
        try {
            // When there is no next window, next does nothing and the same index is stored again.
            player.next();
            songIndex = player.getCurrentWindowIndex();
            activeSong = songList.get(songIndex);
            // A paused song resumes from its own start, not from where the last one paused.
            resumePosition = 0;
            new StorageUtil(getApplicationContext()).storeSongIndex(songIndex);
            if (serviceCallbacks != null){
                serviceCallbacks.setActiveSongData(activeSong);
            }
        } catch (Exception e){
            e.printStackTrace();
            stopSelf();
        }
    }

    /**
     * Mirrors skipToNext for the previous window: the index is read back, persisted and announced,
     * and any exception stops the service.
     */
    public void skipToPrevious(){
        try {
            player.previous();
            songIndex = player.getCurrentWindowIndex();
            activeSong = songList.get(songIndex);
            resumePosition = 0;
            new StorageUtil(getApplicationContext()).storeSongIndex(songIndex);
            if (serviceCallbacks != null){
                serviceCallbacks.setActiveSongData(activeSong);
            }
        } catch (Exception e){
            e.printStackTrace();
            stopSelf();
        }
    }

    public boolean isPlaying(){
        return player != null && player.isPlaying();
    }

    /**
     * Returns milliseconds as an int, and 0 when there is no player or the call throws.
     */
    public int getPosition(){
        try {
            if (player == null) return 0;
            return (int) player.getCurrentPosition();
        } catch (Exception e){
            e.printStackTrace();
            return 0;
        }

    }

    /**
     * Returns 0 when there is no player or the call throws.
     */
    public int getDuration(){
        try {
            if (player == null) return 0;
            return (int) player.getDuration();
        } catch (Exception e){
            e.printStackTrace();
            return 0;
        }

    }

    /**
     * The position is in milliseconds within the current window. With no player the seek is
     * dropped.
     */
    public void seek(int position) {
        Log.e("seek","position: "+position);
        if (player == null) return;
        player.seekTo(position);
    }

    /**
     * mode is one of the Player.REPEAT_MODE_* values. With no player the call is dropped, so
     * initMediaPlayer applies the stored setting only after it creates the player.
     */
    public void setRepeat(int mode){
        if (player != null){
            player.setRepeatMode(mode);
        }
    }

    public void setShuffle(boolean enabled){
        if (player != null){
            player.setShuffleModeEnabled(enabled);
        }
    }

    /**
     * Asks the player for the next window under the current repeat and shuffle modes, and returns
     * 0 when there is no player.
     */
    public int getNextIndex(){
        return player != null ? player.getNextWindowIndex() : 0;
    }

    /**
     * Same stop as stopMedia, but bound screens receive no callback.
     */
    public void set_stop(){
        if (player != null && player.isPlaying())
            player.stop();
    }

    public Song getActiveSong(){
        return activeSong;
    }

    /**
     * Pushes the current song and play state at once, so a screen that binds mid-playback draws
     * correct data. Passing null detaches the screen and sends nothing.
     */
    public void setCallbacks(ServiceCallbacks callbacks){
        serviceCallbacks = callbacks;
        if (callbacks != null){
            callbacks.setActiveSongData(activeSong);
            serviceCallbacks.setPlayUI(activeSong);
        }
    }

    /* ********************************* Lifecycle call backs ********************************************* */

    /*
     *   start
     * */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or a null stored list raises NullPointerException, which is caught below
        // and stops the service. The songs come from the intent when it carries them, but the
        // index always comes from storage.
        try {
            StorageUtil storageUtil = new StorageUtil(getApplicationContext());
            songList.clear();
            if (intent.hasExtra("songs")) {
                songList.addAll((ArrayList<Song>) intent.getSerializableExtra("songs"));
                Log.d(TAG, "onStartCommand: size: " + songList.size());
            } else {
                songList.addAll(storageUtil.loadSong());
            }
            songIndex = storageUtil.loadSongIndex();
            Log.d(TAG, "onStartCommand: index: " + songIndex);
            // -1 or an index at or past the list size stops the service before any playback
            // starts.
            if (songIndex != -1 && songIndex < songList.size()) {
                Log.d(TAG, "onStartCommand: in a valid range ");
                activeSong = songList.get(songIndex);
                Log.d(TAG, "onStartCommand: active= " + activeSong.getTitle());

            } else {
                Log.d(TAG, "onStartCommand: not valid ");
                stopSelf();
                return super.onStartCommand(intent, flags, startId);
            }
        } catch (NullPointerException e) {
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }

        //Request audio focus
        if (!requestAudioFocus()) {
            //Could not gain focus
            stopSelf();
        }
        // Builds the playlist sources and starts playback from songIndex.
        initMediaPlayer();


        return super.onStartCommand(intent, flags, startId);
    }

    /*
     *   create
     * */
    @Override
    public void onCreate() {
        // The listeners are registered once per service instance, here rather than per start
        // command, so repeated starts do not register them again.
        super.onCreate();
        if (mUtils == null) mUtils = new Utils();
        // Listen for calls, noisy output and new audio to play
        callStateListener();
        registerBecomingNoisyReceiver();
        registerPlayNewAudio();
    }

    /*
     *   destroy
     * */
    @Override
    public void onDestroy() {
        // stopMedia runs before release so bound screens see the stop. The player is nulled, so
        // later calls on this service return early.
        super.onDestroy();
        Log.e(TAG, "onDestroy: destroy service player");
        if (player != null) {
            stopMedia();
            player.removeListener(this);
            player.release();
            player = null;
        }
        // remove audio focus
        removeAudioFocus();
        // stop listening for calls
        if (phoneStateListener != null)
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        if (callStateListener != null && callStateListenerRegistered)
            telephonyManager.unregisterTelephonyCallback(callStateListener);
        // unregister becoming noisy receiver
        try {
            // IllegalArgumentException is thrown when the receiver is no longer registered, for
            // example after onTaskRemoved has already unregistered it. It is caught here.
            if (becomingNoisyReceiver != null)
                unregisterReceiver(becomingNoisyReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        // unregister playnewaudio
        try {
            if (playNewAudio != null) unregisterReceiver(playNewAudio);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // clear cached playlist
        StorageUtil storageUtil = new StorageUtil(getApplicationContext());
        // Removes the playlist kept in StorageUtil once playback ends with the service.
        storageUtil.clearCachedSongPlaylist();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent){
        // Performs the same teardown as onDestroy when the app's task is removed, but does not
        // call stopSelf. The nulled player makes the later onDestroy skip the release.
        super.onTaskRemoved(rootIntent);
        if (player != null) {
            stopMedia();
            player.removeListener(this);
            player.release();
            player = null;
        }
        // remove audio focus
        removeAudioFocus();
        // stop listening for calls
        if (phoneStateListener != null)
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        if (callStateListener != null && callStateListenerRegistered)
            telephonyManager.unregisterTelephonyCallback(callStateListener);
        // unregister becoming noisy receiver
        try {
            if (becomingNoisyReceiver != null)
                unregisterReceiver(becomingNoisyReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        // unregister playnewaudio
        if (playNewAudio != null) unregisterReceiver(playNewAudio);
        // clear cached playlist
        StorageUtil storageUtil = new StorageUtil(getApplicationContext());
        storageUtil.clearCachedSongPlaylist();
    }

    @Override
    public void onAudioFocusChange(int focusState) {
        //Invoked when the audio focus of the system is updated.
        switch (focusState) {
            // On GAIN, a player released by a permanent loss is rebuilt from the current songList
            // and songIndex; otherwise playback resumes. Volume returns to full in both cases,
            // undoing any ducking.
            case AudioManager.AUDIOFOCUS_GAIN:
                // resume playback
                if (player == null) initMediaPlayer();
                else if (!player.isPlaying())
                    set_play();
                player.setVolume(1.0f);
                break;
            // The player is released and nulled, so a later GAIN goes through initMediaPlayer
            // again.
            case AudioManager.AUDIOFOCUS_LOSS:
                // Lost focus for an unbounded amount of time: stop playback and release media player
                if (player.isPlaying()) player.stop();
                player.release();
                player = null;
                break;
            // set_pause keeps the player and saves the position, so a later GAIN resumes where
            // playback stopped.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                // Lost focus for a short time, but we have to stop
                // playback. We don't release the media player because playback
                // is likely to resume
                if (player.isPlaying()) set_pause();
                break;
            // Ducking drops the volume to 0.1, a tenth of full, until GAIN restores 1.0.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // Lost focus for a short time, but it's ok to keep playing
                // at an attenuated level
                if (player.isPlaying()) player.setVolume(0.1f);
                break;
        }
    }

    /*
     *   audioFocus
     * */
    private boolean requestAudioFocus() {
        // On API 26 and later, focus is requested with media and music attributes and with delayed
        // gain allowed. Only AUDIOFOCUS_REQUEST_GRANTED counts as success, so a delayed result
        // returns false. Both branches pass this service as the focus listener.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            AudioAttributes playbackAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();
            AudioFocusRequest focusRequest =
                    new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                            .setAudioAttributes(playbackAttributes)
                            .setAcceptsDelayedFocusGain(true)
                            .setOnAudioFocusChangeListener(this)
                            .build();
            result = audioManager.requestAudioFocus(focusRequest);
            return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        }
        else {
            // With no AudioManager the result is AUDIOFOCUS_REQUEST_FAILED, so the method returns
            // false.
            result = audioManager != null ? audioManager.requestAudioFocus(this,
                    // Use the music stream.
                    AudioManager.STREAM_MUSIC,
                    // Request permanent focus.
                    AudioManager.AUDIOFOCUS_GAIN) : AudioManager.AUDIOFOCUS_REQUEST_FAILED;
            return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        }
    }

    /**
     * With no earlier request the manager is null and nothing is abandoned.
     */
    private void removeAudioFocus() {
        if (audioManager != null)
            audioManager.abandonAudioFocus(this);
    }

     /*
      *   playNewAudio
     * */

    private BroadcastReceiver playNewAudio = new BroadcastReceiver() {

        // Repeats the load steps of onStartCommand for a service that is already running: it
        // reloads the songs and the stored index, stops on a bad index or a NullPointerException,
        // and replaces the sources on the existing player.
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // load the stored playlist data
                StorageUtil storage = new StorageUtil(getApplicationContext());

                // store new playlist
                songList.clear();
                if (intent.hasExtra("songs")) {
                    songList.addAll((ArrayList<Song>) intent.getSerializableExtra("songs"));
                } else {
                    songList.addAll(storage.loadSong());
                }

                // get index of new song
                songIndex = storage.loadSongIndex();
                // get active song
                if (songIndex != -1 && songIndex < songList.size()) {
                    //index is in a valid range
                    activeSong = songList.get(songIndex);
                    Log.d(TAG, "onReceive: active= " + activeSong.getTitle());
                } else {
                    stopSelf();
                    return;
                }
            } catch (NullPointerException e) {
                stopSelf();
                return;
            }

            //Request audio focus
            if (!requestAudioFocus()) {
                //Could not gain focus
                stopSelf();
            }
            initMediaPlayer();
            Log.e("playNewAudio", "...songIndex: " + songIndex);
        }
    };

     /*
      *   becomingNoisyReceiver
     * */

    private BroadcastReceiver becomingNoisyReceiver = new BroadcastReceiver() {
        // The system sends ACTION_AUDIO_BECOMING_NOISY when audio output is about to move to the
        // speaker, for example when headphones are unplugged. Playback is paused and the position
        // saved.
        @Override
        public void onReceive(Context context, Intent intent) {
            //pause audio on ACTION_AUDIO_BECOMING_NOISY
            pauseMedia();
        }
    };

    /*
     *   registerReceivers
     * */
    // register playNewAudio receiver
    private void registerPlayNewAudio() {
        //Register playNewMedia receiver
        IntentFilter filter = new IntentFilter("play_new_audio");
        // Registered as not exported, so only broadcasts from this app reach the playlist receiver
        // on API 26 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(playNewAudio, filter, Context.RECEIVER_NOT_EXPORTED);
        } else
            registerReceiver(playNewAudio, filter);
    }

    // register becomingNoisyReceiver receiver
    private void registerBecomingNoisyReceiver() {
        IntentFilter intentFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Becoming-noisy is a system broadcast, so this receiver is registered as exported.
            registerReceiver(becomingNoisyReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else
            registerReceiver(becomingNoisyReceiver, intentFilter);
    }
    // handle incoming phone calls
    private void callStateListener() {
        // Get the telephony manager
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        //Starting listening for PhoneState changes
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Both listener types share one rule: ringing or off-hook pauses playback and sets
            // ongoingCall, while idle resumes only if ongoingCall is set. Neither branch acts when
            // there is no player.
            callStateListener = new CallStateListener() {
                @Override
                public void onCallStateChanged(int state) {
                    switch (state) {
                        //if at least one call exists or the phone is ringing
                        //pause the MediaPlayer
                        case TelephonyManager.CALL_STATE_OFFHOOK:
                        case TelephonyManager.CALL_STATE_RINGING:
                            if (player != null) {
                                pauseMedia();
                                ongoingCall = true;
                            }
                            break;
                        case TelephonyManager.CALL_STATE_IDLE:
                            // Phone idle. Start playing.
                            if (player != null && ongoingCall) {
                                ongoingCall = false;
                                resumeMedia();
                            }
                            break;
                    }
                }
            };
        } else {
            // Below API 31, the older PhoneStateListener is used. The caller number it receives is
            // not used.
            phoneStateListener = new PhoneStateListener() {
                @Override
                public void onCallStateChanged(int state, String incomingNumber) {
                    switch (state) {
                        //if at least one call exists or the phone is ringing
                        //pause the MediaPlayer
                        case TelephonyManager.CALL_STATE_OFFHOOK:
                        case TelephonyManager.CALL_STATE_RINGING:
                            if (player != null) {
                                pauseMedia();
                                ongoingCall = true;
                            }
                            break;
                        case TelephonyManager.CALL_STATE_IDLE:
                            // Phone idle. Start playing.
                            if (player != null && ongoingCall) {
                                ongoingCall = false;
                                resumeMedia();
                            }
                            break;
                    }
                }
            };
        }
        registerCallStateListener();
    }

    /**
     * On API 31 and later, the callback is registered on the main executor only when
     * READ_PHONE_STATE is granted. Without it, calls never pause playback. The older path
     * registers without a permission check.
     */
    private void registerCallStateListener(){
        if (!callStateListenerRegistered){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // Register the TelephonyCallback
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                        == PackageManager.PERMISSION_GRANTED){
                    telephonyManager.registerTelephonyCallback(getMainExecutor(), callStateListener);
                    callStateListenerRegistered = true;
                }
            } else {

                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
                callStateListenerRegistered = true;
            }
        }
    }
    // send the audio session id to connect the visualizer
    public void setVisualizerBroadcast(){
        try{
            Intent intent = new Intent("start_visualizer");
            intent.putExtra("intent_audio_session_id", player.getAudioSessionId());
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // The padded strings are used only for the log line below.
        String state = "UNKNOWN_STATE             -";
        switch (playbackState) {
            case ExoPlayer.STATE_IDLE:
                state = "ExoPlayer.STATE_IDLE      -";
                break;
            case ExoPlayer.STATE_BUFFERING:
                state = "ExoPlayer.STATE_BUFFERING -";
                break;
            case ExoPlayer.STATE_READY:
                state = "ExoPlayer.STATE_READY     -";
                break;
            // When the playlist ends, the player seeks back to the start of window songIndex.
            // songIndex changes only on start, on the broadcast and on skips, not on automatic
            // transitions. If StorageUtil flags a freshly loaded list, the flag is cleared,
            // playback restarts and screens get the song; otherwise playback pauses there.
            case ExoPlayer.STATE_ENDED:
                state = "ExoPlayer.STATE_ENDED     -";

                try{
                    player.seekTo(songIndex,0);
                    StorageUtil storage = new StorageUtil(getApplicationContext());
                    if (storage.isInitNewList()){
                        storage.storeStateInitNewList(false);
                        set_play();
                        if (serviceCallbacks != null){
                            Log.d(TAG, "setActiveSongData: state_ended");
                            serviceCallbacks.setActiveSongData(activeSong);
                        }
                    }else
                        set_pause();

                } catch (Exception e){
                    e.printStackTrace();
                }

                break;
        }
        Log.e(TAG, "onPlayerStateChanged: changed state to " + state
                + " playWhenReady: " + playWhenReady);
    }

    /**
     * Logs only, like the other listener methods below that do nothing else.
     */
    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {
        Log.e(TAG, "onTimelineChanged..." );
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        Log.e(TAG, "onTracksChanged..." );
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        Log.e(TAG, "onLoadingChanged..." );
    }

    @Override
    public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
        Log.e(TAG, "onPlaybackSuppressionReasonChanged..." );
    }

    /**
     * Every switch between playing and paused redraws the bound screen's play control with the
     * current song.
     */
    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        Log.e(TAG, "onIsPlayingChanged..." + isPlaying + " ,CurrentWindowIndex: " + player.getCurrentWindowIndex());
        if (serviceCallbacks != null){
            serviceCallbacks.setPlayUI(activeSong);
        }
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
        Log.e(TAG, "onRepeatModeChanged..." );
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        Log.e(TAG, "onShuffleModeEnabledChanged..." );
    }

    /**
     * Logs the error only. No retry or skip happens here.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {
        Log.e(TAG, "onPlayerError..." + error.getMessage());
    }

    /**
     * Fires on automatic transitions and seeks. A move to a new window replaces activeSong, which
     * is compared by reference, so a seek inside the same song sends nothing. For example, the end
     * of window 0 in a three-song list sets activeSong to songList.get(1).
     */
    @Override
    public void onPositionDiscontinuity(int reason) {
        Log.e(TAG, "onPositionDiscontinuity..." + player.getCurrentWindowIndex()
                + "\n, NextWindowIndex: " + player.getNextWindowIndex()
                + "\n, songsList: " + songList.size()
                + "\n, songIndex: " + songIndex);

        // A move to another window, up or down (shuffle), updates activeSong, with or without a
        // screen bound. songIndex is not changed here.
        if (songList.get(player.getCurrentWindowIndex()) != activeSong){
            // we are in the next window... so
            // This lookup assumes window index equals songList index, as built in
            // initMediaPlayer.
            activeSong = songList.get(player.getCurrentWindowIndex());
            if (serviceCallbacks != null){
                serviceCallbacks.setActiveSongData(activeSong);
            }
        }

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        Log.e(TAG, "onPlaybackParametersChanged..." );
    }

    @Override
    public void onSeekProcessed() {
        Log.e(TAG, "onSeekProcessed..." );
    }
}
