package com.vivo.fingerprint.support.video.videocache.headers;

import java.util.HashMap;
import java.util.Map;

/**
 * Default implementation of {@link HeaderInjector}. Simply returns empty map.
 *
 */

public class EmptyHeadersInjector implements HeaderInjector {

    @Override
    public Map<String, String> addHeaders(String url) {
        // Returns a new map on every call, so callers can add to it without affecting later calls.
        return new HashMap<>();
    }
}
