/*
 * Room row for one artist, keyed by its JSON id, with a name, an English name and an image
 * address.
 */
package com.zenromex.arbaeen.Entities;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.io.Serializable;

/**
 * An artist of artists.json. Room builds it through the four-argument constructor.
 */
@Entity
public class Artist implements Serializable {

    /**
     * Not generated: each artist must arrive with its own unique id.
     */
    @PrimaryKey
    private int id;
    private String name;
    private String image_url;
    private String enname;

    @Ignore
    public Artist() {
    }

    public Artist(int id, String name, String image_url, String enname) {
        this.id = id;
        this.name = name;
        this.image_url = image_url;
        this.enname = enname;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getEnname() {
        return enname;
    }
}
