/*
 * Builds the client behind every API call: an OkHttpClient with 60-second connect, read and write
 * timeouts, Gson conversion, and a base URL made by ServerUrl.of from the fixed prefix. Each
 * getSharedApi call builds a new client and a new service.
 */
package com.selnedor.lib.api;

import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;

public class TkRetrofit {
    private static String prefixUrl = "https://server.example/";

    private static Retrofit getSharedRetrofit() {
        OkHttpClient client = new OkHttpClient();
        client.setConnectTimeout(60, TimeUnit.SECONDS);
        client.setReadTimeout(60, TimeUnit.SECONDS);
        client.setWriteTimeout(60, TimeUnit.SECONDS);
        return new Retrofit.Builder().baseUrl(ServerUrl.of(prefixUrl)).client(client).addConverterFactory(GsonConverterFactory.create()).build();
    }

    static ApiService getSharedApi() {
        return getSharedRetrofit().create(ApiService.class);
    }
}
