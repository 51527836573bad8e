/*
 * Declares the Retrofit calls made against a client's base URL: four fixed relative paths whose
 * JSON bodies are mapped to entity types, plus one call whose full URL and headers are given at
 * call time.
 */
package com.zenromex.arbaeen.Network;

import com.zenromex.arbaeen.Entities.Ad;
import com.zenromex.arbaeen.Entities.CheckIP;
import com.zenromex.arbaeen.Entities.Response;
import com.zenromex.arbaeen.Entities.ResponseArtist;
import com.zenromex.arbaeen.Entities.ResponseSong;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Url;

public interface APIInterface {

    @GET("albums.json")
    Call<Response> getAllAlbums();

    @GET("songs2.json")
    Call<ResponseSong> getSongs();

    @GET("is_valid")
    Call<CheckIP> checkIpValid();

    @GET
    Call<Ad> getAdInfo(@Url String url, @HeaderMap Map<String, String> header);

    @GET("artists.json")
    Call<ResponseArtist> getArtists();
}
