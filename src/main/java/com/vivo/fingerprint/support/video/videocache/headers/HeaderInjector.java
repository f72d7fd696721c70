package com.vivo.fingerprint.support.video.videocache.headers;

import java.util.Map;

/**
 * Provide headers added to request to some url. May be useful when you need to add some custom
 * headers or authentication data to cache requests.
 *
 */
public interface HeaderInjector {

    /**
     * Called for each url, so the headers can differ per url.
     */
    Map<String, String> addHeaders(String url);
}
