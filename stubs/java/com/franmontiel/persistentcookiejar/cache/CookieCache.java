/*
 * Stand-in for the PersistentCookieJar library's in-memory cookie cache interface (own code,
 * written from the app's calls): the cookies the jar holds while the process runs.
 */
package com.franmontiel.persistentcookiejar.cache;

import java.util.Collection;

import okhttp3.Cookie;

/**
 * Unlike the library's interface, this one has no clear().
 */
public interface CookieCache extends Iterable<Cookie> {

    /** Adds the cookies; a cookie with the same name, domain and path replaces the old one. */
    void addAll(Collection<Cookie> cookies);
}
