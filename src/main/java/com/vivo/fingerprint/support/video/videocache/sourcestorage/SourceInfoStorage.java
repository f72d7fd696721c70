package com.vivo.fingerprint.support.video.videocache.sourcestorage;

import com.vivo.fingerprint.support.video.videocache.SourceInfo;

/**
 * Base interface for all classes which store any info about data sources
 *
 */
public interface SourceInfoStorage {

    /**
     * NoSourceInfoStorage returns null from this for every url.
     */
    SourceInfo get(String url);

    void put(String url, SourceInfo sourceInfo);

    void release();
}
