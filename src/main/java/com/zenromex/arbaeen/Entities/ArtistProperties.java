package com.zenromex.arbaeen.Entities;

/**
 * The properties of an artist entry; callers turn them into an Artist.
 */
public class ArtistProperties {

    private Integer id;
    private String name;
    private String image_url;
    private String enname;

    public Integer getId() {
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
