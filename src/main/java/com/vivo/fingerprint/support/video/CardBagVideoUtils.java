package com.vivo.fingerprint.support.video;

public class CardBagVideoUtils {

    /**
     * Splits a url at its scheme: returns the index of "://", or -1 for a plain local path, as
     * CacheManager gives for a video already in the cache.
     */
    public static int decomposeUrl(String url) {
        return url == null ? -1 : url.indexOf("://");
    }
}
