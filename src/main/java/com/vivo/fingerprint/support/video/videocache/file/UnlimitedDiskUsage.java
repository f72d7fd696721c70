package com.vivo.fingerprint.support.video.videocache.file;

import java.io.File;
import java.io.IOException;

/**
 * Default implementation of {@link DiskUsage}. Doesn't limit cache.
 *
 */
public class UnlimitedDiskUsage implements DiskUsage {

    /**
     * Never changes or removes the file, so the cache is never trimmed and can grow without bound.
     */
    @Override
    public void touch(File file) throws IOException {
        // not implemented
    }
}
