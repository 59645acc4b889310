/*
 * Stand-in for PersistentCookieJar's CookieCache (com.franmontiel.persistentcookiejar), which is not
 * served here; written from its caller CertificationService (through PersistentCookieJar): the
 * in-memory cookies of the jar.
 */
package com.franmontiel.persistentcookiejar.cache;

import java.util.Collection;

import okhttp3.Cookie;

public interface CookieCache extends Iterable<Cookie> {

    /**
     * Adds the cookies; a cookie replaces a kept one with the same name, domain and path.
     */
    void addAll(Collection<Cookie> cookies);
}
