package com.zenromex.arbaeen.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenromex.arbaeen.Entities.Song;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * The playlist handed between the screens and AudioPlayerService: the songs (as JSON), the index
 * of the song to play and whether a new list was just started.
 */
public class StorageUtil {
    private static final String STORAGE = "com.zenromex.arbaeen.STORAGE";
    private static final String KEY_SONG_LIST = "song_list";
    private static final String KEY_SONG_INDEX = "song_index";
    private static final String KEY_INIT_NEW_LIST = "init_new_list";

    private SharedPreferences preferences;

    public StorageUtil(Context context) {
        preferences = context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
    }

    public void storeSong(List<Song> songs) {
        preferences.edit().putString(KEY_SONG_LIST, new Gson().toJson(songs)).apply();
    }

    /**
     * null when no list is stored.
     */
    public ArrayList<Song> loadSong() {
        Type type = new TypeToken<ArrayList<Song>>() {
        }.getType();
        return new Gson().fromJson(preferences.getString(KEY_SONG_LIST, null), type);
    }

    public void storeSongIndex(int index) {
        preferences.edit().putInt(KEY_SONG_INDEX, index).apply();
    }

    /**
     * -1 when no index is stored.
     */
    public int loadSongIndex() {
        return preferences.getInt(KEY_SONG_INDEX, -1);
    }

    /**
     * Drops the stored list; the index stays, since HomeActivity keeps album 1's index there.
     */
    public void clearCachedSongPlaylist() {
        preferences.edit().remove(KEY_SONG_LIST).apply();
    }

    public void storeStateInitNewList(boolean initNewList) {
        preferences.edit().putBoolean(KEY_INIT_NEW_LIST, initNewList).apply();
    }

    public boolean isInitNewList() {
        return preferences.getBoolean(KEY_INIT_NEW_LIST, false);
    }
}
