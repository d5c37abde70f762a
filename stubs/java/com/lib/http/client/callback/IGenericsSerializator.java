/*
 * Part of the HTTP helper stand-in (see HttpClientHolder): turns a body into an object of a class.
 */
package com.lib.http.client.callback;

public interface IGenericsSerializator {
    <T> T transform(String response, Class<T> classOfT);
}
