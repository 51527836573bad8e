package com.zenromex.arbaeen.DataBase.Dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.zenromex.arbaeen.Entities.Song;

import java.util.List;

@Dao
public interface SongDao {

    @Query("SELECT * FROM Song")
    List<Song> getAllSongs();

    /**
     * Number of songs with this id, 0 or 1.
     */
    @Query("SELECT COUNT(*) FROM Song WHERE id = :id")
    int isSongExist(int id);

    @Insert
    void insertSong(Song song);

    /**
     * The songs of one artist in one year and album.
     */
    @Query("SELECT * FROM Song WHERE year = :year AND artist_id = :artist AND album_id = :album")
    List<Song> getSongsOfArtist(Integer year, Integer artist, Integer album);

    @Query("SELECT * FROM Song WHERE album_id = :albumId")
    List<Song> getSongsOfAlbum(int albumId);

    /**
     * Void, since the repository task returns this result as its own.
     */
    @Update
    Void updateSong(Song song);
}
