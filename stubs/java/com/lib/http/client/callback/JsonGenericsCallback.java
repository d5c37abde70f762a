/*
 * Part of the HTTP helper stand-in (see HttpClientHolder): hands the body on as an object of the
 * subclass's type argument, made by the given serializator.
 */
package com.lib.http.client.callback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

public abstract class JsonGenericsCallback<T> extends Callback<T> {

    private final IGenericsSerializator serializator;

    public JsonGenericsCallback(IGenericsSerializator serializator) {
        this.serializator = serializator;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T parseNetworkResponse(Response response, int id) throws Exception {
        String body = response.body().string();
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        return (T) serializator.transform(body, (Class<T>) type);
    }
}
