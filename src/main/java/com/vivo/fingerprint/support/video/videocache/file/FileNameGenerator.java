package com.vivo.fingerprint.support.video.videocache.file;

/**
 * Base interface for file name generators which generate file name by url.
 *
 */
public interface FileNameGenerator {

    /**
     * Returns the cache file name for a url. Md5FileNameGenerator gives the same name for the same
     * url.
     */
    String generate(String url);
}
