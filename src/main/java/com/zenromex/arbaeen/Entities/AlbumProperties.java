package com.zenromex.arbaeen.Entities;

/**
 * The properties of an album entry; callers turn them into an Album.
 */
public class AlbumProperties {

    private Integer id;
    private String title;
    private Integer headerv;
    private String image;
    private String entitle;

    public Integer getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public Integer getHeaderv() {
        return headerv;
    }

    public String getImage() {
        return image;
    }

    public String getEntitle() {
        return entitle;
    }
}
