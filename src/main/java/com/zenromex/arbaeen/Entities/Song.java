/*
 * Room row and JSON shape of one song. The no-argument constructor and setters let the parser and
 * Room fill it field by field. A caller can change a field such as duration and write the same
 * object back through SongDao.updateSong.
 */
package com.zenromex.arbaeen.Entities;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;

/**
 * One song of songs2.json, stored in the database and passed between screens as an extra.
 * Field names are the JSON keys. duration is in milliseconds and stays 0 until the player knows it.
 */
@Entity
public class Song implements Serializable {

    /**
     * Taken from the JSON, not generated. SongDao.updateSong finds the row by this id, so changing
     * it through setId makes the update miss the stored row.
     */
    @PrimaryKey
    private int id;
    private String title;
    private int year;
    private int duration;
    private String image_url;
    /**
     * album_id and artist_id hold Album and Artist ids. No foreign keys are declared, so Room
     * doesn't check that they exist.
     */
    private int album_id;
    private int artist_id;
    private String download_url;
    private int play_count;

    public Song() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public int getAlbum_id() {
        return album_id;
    }

    public void setAlbum_id(int album_id) {
        this.album_id = album_id;
    }

    public int getArtist_id() {
        return artist_id;
    }

    public void setArtist_id(int artist_id) {
        this.artist_id = artist_id;
    }

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public int getPlay_count() {
        return play_count;
    }

    public void setPlay_count(int play_count) {
        this.play_count = play_count;
    }
}
