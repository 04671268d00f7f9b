package com.selnedor.lib.api;

import com.h.a.v;

import d.i;
import d.t;

import java.util.concurrent.TimeUnit;

public class TkRetrofit {
    private static String prefixUrl = "https://server.example/";

    /**
     * Builds a new client and instance on every call. All three client settings use 60 seconds.
     */
    private static t getSharedRetrofit() {
        v client = new v();
        client.b(60, TimeUnit.SECONDS);
        client.a(60, TimeUnit.SECONDS);
        client.c(60, TimeUnit.SECONDS);
        return new t.a_2().a(prefixUrl).a(client).a(i.a()).a();
    }

    static ApiService getSharedApi() {
        return getSharedRetrofit().a(ApiService.class);
    }
}
