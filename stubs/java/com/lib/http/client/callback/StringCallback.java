/*
 * Part of the HTTP helper stand-in (see HttpClientHolder): hands the body on as text.
 */
package com.lib.http.client.callback;

import okhttp3.Response;

public abstract class StringCallback extends Callback<String> {

    @Override
    public String parseNetworkResponse(Response response, int id) throws Exception {
        return response.body().string();
    }
}
