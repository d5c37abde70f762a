/*
 * Stand-in for the PersistentCookieJar library's SharedPrefsCookiePersistor (own code, written from
 * the app's calls): keeps each cookie in SharedPreferences as its Set-Cookie text (Cookie.toString())
 * and parses it back with Cookie.parse; expired cookies are dropped when loading.
 */
package com.franmontiel.persistentcookiejar.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class SharedPrefsCookiePersistor implements CookiePersistor {

    private static final String PREFS_NAME = "CookiePersistence";

    private final SharedPreferences prefs;

    public SharedPrefsCookiePersistor(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** Key: scheme, domain, path, name and host-only flag; the same key as a cookie that replaces it. */
    private static String keyOf(Cookie cookie) {
        // Host-only cookies get "|host" added here. The library's key ends at the name.
        return (cookie.secure() ? "https" : "http") + "://" + cookie.domain() + cookie.path()
                + "|" + cookie.name() + (cookie.hostOnly() ? "|host" : "");
    }

    @Override
    public List<Cookie> loadAll() {
        List<Cookie> cookies = new ArrayList<>();
        List<String> dropped = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            Cookie cookie = decode(entry.getKey(), String.valueOf(entry.getValue()));
            // This also deletes expired entries. The library's loadAll returns every cookie it can
            // decode.
            if (cookie == null || cookie.expiresAt() < now) {
                dropped.add(entry.getKey());
            } else {
                cookies.add(cookie);
            }
        }
        if (!dropped.isEmpty()) {
            SharedPreferences.Editor editor = prefs.edit();
            for (String key : dropped) {
                editor.remove(key);
            }
            editor.apply();
        }
        return cookies;
    }

    @Override
    public void saveAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor editor = prefs.edit();
        for (Cookie cookie : cookies) {
            editor.putString(keyOf(cookie), cookie.toString());
        }
        editor.apply();
    }

    @Override
    public void removeAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor editor = prefs.edit();
        for (Cookie cookie : cookies) {
            editor.remove(keyOf(cookie));
        }
        editor.apply();
    }

    /** Parses the stored Set-Cookie text against the cookie's own domain and path. */
    private static Cookie decode(String key, String text) {
        int end = key.indexOf('|');
        if (end < 0) {
            return null;
        }
        HttpUrl url = HttpUrl.parse(key.substring(0, end));
        if (url == null) {
            return null;
        }
        return Cookie.parse(url, text);
    }
}
