/*
 * Declares the Room database over the Song, Album, Artist and Download tables and hands out one
 * shared instance whose DAOs the rest of the app queries.
 */
package com.zenromex.arbaeen.DataBase;

import android.app.Application;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.zenromex.arbaeen.DataBase.Dao.AlbumDao;
import com.zenromex.arbaeen.DataBase.Dao.ArtistDao;
import com.zenromex.arbaeen.DataBase.Dao.DownloadDao;
import com.zenromex.arbaeen.DataBase.Dao.SongDao;
import com.zenromex.arbaeen.Entities.Album;
import com.zenromex.arbaeen.Entities.Artist;
import com.zenromex.arbaeen.Entities.Download;
import com.zenromex.arbaeen.Entities.Song;
import com.zenromex.arbaeen.R;

/**
 * The app's Room database. Queries run off the main thread (DatabaseRepository's AsyncTasks).
 */
@Database(entities = {Song.class, Album.class, Artist.class, Download.class}, version = 1, exportSchema = false)
public abstract class DataBase extends RoomDatabase {

    // Written only inside the synchronized getInstance, so two threads can't each build a
    // database.
    private static DataBase instance;

    public abstract SongDao songDao();

    public abstract AlbumDao albumDao();

    public abstract ArtistDao artistDao();

    public abstract DownloadDao downloadDao();

    /**
     * Builds the database on the first call; every later call returns the same instance.
     */
    public static synchronized DataBase getInstance(Application application) {
        if (instance == null) {
            // The file name comes from a string resource. No migrations are registered, so Room
            // fails on open if version rises above 1 without one.
            instance = Room.databaseBuilder(application, DataBase.class,
                    application.getString(R.string.db_name)).build();
        }
        return instance;
    }
}
