/*
 * Lazily builds and caches two Retrofit instances, one per base URL, each decoding JSON bodies
 * with Gson; after the first call, each getter returns the same instance.
 */
package com.zenromex.arbaeen.Network;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class APIClient {


    public static final String apiBaseURL = "http://api.app-backend.example/";
    private static Retrofit retrofit = null,retrofitIP = null;

    public static Retrofit getClient() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(apiBaseURL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
    /**
     * This is a separate instance because Retrofit binds one base URL per instance, and interface
     * paths resolve against that URL.
     */
    public static Retrofit getIPClient() {
        if (retrofitIP == null) {
            retrofitIP = new Retrofit.Builder()
                    .baseUrl("http://whois.ip-service.example/api/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofitIP;
    }


}
