/*
 * Part of the HTTP helper stand-in (see HttpClientHolder): collects the url, the form parameters
 * and the id that is handed back to each callback.
 */
package com.lib.http.client.builder;

import com.lib.http.client.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

public class RequestBuilder {

    private String url;
    private int id;
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public RequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    public RequestBuilder id(int id) {
        this.id = id;
        return this;
    }

    public RequestBuilder params(Map<String, String> params) {
        if (params != null) {
            this.params.putAll(params);
        }
        return this;
    }

    public RequestCall build() {
        return new RequestCall(url, params, id);
    }
}
