package com.zenromex.arbaeen.DataBase.Dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.zenromex.arbaeen.Entities.Artist;

import java.util.List;

@Dao
public interface ArtistDao {

    @Query("SELECT * FROM Artist")
    List<Artist> getAllArtists();

    /**
     * null when no artist has this id.
     */
    @Query("SELECT * FROM Artist WHERE id = :id")
    Artist getArtist(int id);

    /**
     * Number of artists with this id, 0 or 1.
     */
    @Query("SELECT COUNT(*) FROM Artist WHERE id = :id")
    int isArtistExist(int id);

    @Insert
    void insertArtist(Artist artist);
}
