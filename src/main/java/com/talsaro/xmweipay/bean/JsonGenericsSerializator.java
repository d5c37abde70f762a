/*
 * Implements IGenericsSerializator by handing each response string and target class to one shared
 * Gson instance's fromJson.
 */
package com.talsaro.xmweipay.bean;

import com.lib.http.client.callback.IGenericsSerializator;
import com.google.gson.Gson;

public class JsonGenericsSerializator implements IGenericsSerializator {

    Gson mGson = new Gson();

    @Override
    public <T> T transform(String response, Class<T> classOfT) {
        return mGson.fromJson(response, classOfT);
    }
}
