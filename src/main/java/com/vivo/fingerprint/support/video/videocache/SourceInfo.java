package com.vivo.fingerprint.support.video.videocache;

/**
 * Info about a data source, kept by a {@link com.vivo.fingerprint.support.video.videocache.sourcestorage.SourceInfoStorage}.
 */
public class SourceInfo {
}
