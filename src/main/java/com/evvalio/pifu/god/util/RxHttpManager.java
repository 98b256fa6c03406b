package com.evvalio.pifu.god.util;

import android.app.Application;

import com.evvalio.pifu.god.entity.ApiConfig;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import rxhttp.wrapper.param.RxHttp;

public class RxHttpManager {

    /** Requests go to ApiConfig.baseUrl, or to the base the system property scree.baseUrl names. */
    public static void init(Application context) {
        // Connecting gives up after 10 s and reading after 30 s.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        // When the scree.baseUrl property is set, it replaces ApiConfig.baseUrl for every RxHttp
        // request.
        RxHttp.init(client, System.getProperty("scree.baseUrl", ApiConfig.baseUrl));
    }
}
