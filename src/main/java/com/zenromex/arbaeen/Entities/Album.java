/*
 * Holds one album record as a Room table row that is also Serializable; the no-argument
 * constructor gives Room empty strings and zeros, while the second constructor sets every field at
 * once.
 */
package com.zenromex.arbaeen.Entities;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.io.Serializable;

@Entity
public class Album implements Serializable {

    @PrimaryKey
    private int id;
    private String title,entitle;
    private int headerv;
    private String image;

    /**
     * Room builds rows through this constructor, so unset text fields read back as empty strings
     * rather than null.
     */
    public Album() {
        id = 0;
        title = "";
        entitle ="";
        headerv = 0;
        image = "";
    }

    @Ignore
    public Album(int id, String title, int headerv, String image,String entitle) {
        this.id = id;
        this.title = title;
        this.headerv = headerv;
        this.image = image;
        this.entitle = entitle;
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

    public int getHeaderv() {
        return headerv;
    }

    public void setHeaderv(int headerv) {
        this.headerv = headerv;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getEntitle() {
        return entitle;
    }

    public void setEntitle(String entitle) {
        this.entitle = entitle;
    }
}
