/*
 * Room row for a song saved on the device. It is built in one step through the all-fields
 * constructor and read through getters only, so a record never changes once made; deleting it goes
 * by id.
 */
package com.zenromex.arbaeen.Entities;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;

/**
 * A downloaded song. Same fields as Song, but download_url and image_url hold the paths of the
 * local files. Room builds it through the constructor.
 */
@Entity
public class Download implements Serializable {

    /**
     * Not generated: it carries the song's id, so one song has at most one download row, and
     * inserting it twice fails.
     */
    @PrimaryKey
    private int id;
    private String title;
    private int year;
    /**
     * Copied from Song, so it is in milliseconds.
     */
    private int duration;
    private String image_url;
    private int album_id;
    private int artist_id;
    private String download_url;
    private int play_count;

    /**
     * The parameters follow the field names, which Room matches to columns.
     */
    public Download(int id, String title, int year, int duration, String image_url, int album_id,
                    int artist_id, String download_url, int play_count) {
        this.id = id;
        this.title = title;
        this.year = year;
        this.duration = duration;
        this.image_url = image_url;
        this.album_id = album_id;
        this.artist_id = artist_id;
        this.download_url = download_url;
        this.play_count = play_count;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getYear() {
        return year;
    }

    public int getDuration() {
        return duration;
    }

    public String getImage_url() {
        return image_url;
    }

    public int getAlbum_id() {
        return album_id;
    }

    public int getArtist_id() {
        return artist_id;
    }

    public String getDownload_url() {
        return download_url;
    }

    public int getPlay_count() {
        return play_count;
    }
}
