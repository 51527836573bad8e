/*
 * Room queries on the Album table: list every row, count the rows with one id, and insert one row.
 */
package com.zenromex.arbaeen.DataBase.Dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.zenromex.arbaeen.Entities.Album;

import java.util.List;

@Dao
public interface AlbumDao {

    @Query("SELECT * FROM Album")
    List<Album> getAllAlbums();

    /**
     * Number of albums with this id, 0 or 1.
     */
    @Query("SELECT COUNT(*) FROM Album WHERE id = :id")
    int isAlbumExist(int id);

    /**
     * Room's default conflict strategy aborts, so inserting an id that is already stored throws.
     */
    @Insert
    void insertAlbum(Album album);
}
