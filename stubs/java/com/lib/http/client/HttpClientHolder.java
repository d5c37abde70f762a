/*
 * Stand-in for the app's HTTP helper library, which no registry serves: a small form-POST helper on
 * the real OkHttp. The app registers its OkHttpClient here once (AppAplication) and every request
 * shares that client, its timeouts and its cookie jar. Callbacks run on the main thread.
 */
package com.lib.http.client;

import com.lib.http.client.builder.RequestBuilder;

import okhttp3.OkHttpClient;

public class HttpClientHolder {

    private static OkHttpClient client;

    public static void initClient(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    public static OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    /** Starts a form POST request. */
    public static RequestBuilder post() {
        return new RequestBuilder();
    }
}
