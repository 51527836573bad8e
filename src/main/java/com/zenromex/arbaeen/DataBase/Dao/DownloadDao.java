/*
 * Room access to the Download table: list the rows, insert one, clear them all or delete a single
 * record.
 */
package com.zenromex.arbaeen.DataBase.Dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import com.zenromex.arbaeen.Entities.Download;

import java.util.List;

@Dao
public interface DownloadDao {

    @Query("SELECT * FROM Download")
    List<Download> getAllDownloads();

    @Insert
    void insertToDownloads(Download download);

    /**
     * Removes every download record; the files stay.
     */
    @Query("DELETE FROM Download")
    void deleteDownloads();

    /**
     * Room matches the row by the primary key id of the given object; the other fields are not
     * compared.
     */
    @Delete
    void deleteSingleSong(Download download);
}
