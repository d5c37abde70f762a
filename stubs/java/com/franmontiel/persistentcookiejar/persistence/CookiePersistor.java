/*
 * Stand-in for the PersistentCookieJar library's cookie store interface (own code, written from
 * the app's calls): where the jar keeps cookies across app restarts.
 */
package com.franmontiel.persistentcookiejar.persistence;

import java.util.Collection;
import java.util.List;

import okhttp3.Cookie;

/**
 * Unlike the library's interface, this one has no clear().
 */
public interface CookiePersistor {

    List<Cookie> loadAll();

    void saveAll(Collection<Cookie> cookies);

    void removeAll(Collection<Cookie> cookies);
}
