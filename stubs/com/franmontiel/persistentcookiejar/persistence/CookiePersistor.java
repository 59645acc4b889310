/*
 * Stand-in for PersistentCookieJar's CookiePersistor (com.franmontiel.persistentcookiejar), which is
 * not served here; written from its caller CertificationService (through PersistentCookieJar): where
 * the jar's cookies outlive it.
 */
package com.franmontiel.persistentcookiejar.persistence;

import java.util.Collection;
import java.util.List;

import okhttp3.Cookie;

public interface CookiePersistor {

    List<Cookie> loadAll();

    void saveAll(Collection<Cookie> cookies);

    void removeAll(Collection<Cookie> cookies);
}
