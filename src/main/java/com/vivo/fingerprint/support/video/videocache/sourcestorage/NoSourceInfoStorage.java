/*
 * Stores nothing: get returns null for every url, while put and release do nothing, so each lookup
 * misses and no state is kept.
 */
package com.vivo.fingerprint.support.video.videocache.sourcestorage;

import com.vivo.fingerprint.support.video.videocache.SourceInfo;

/**
 * Implementation of {@link SourceInfoStorage} that does nothing.
 */
public class NoSourceInfoStorage implements SourceInfoStorage {
    @Override
    public SourceInfo get(String url) {
        return null;
    }

    @Override
    public void put(String url, SourceInfo sourceInfo) {
        // nothing
    }

    @Override
    public void release() {
        // nothing
    }
}
