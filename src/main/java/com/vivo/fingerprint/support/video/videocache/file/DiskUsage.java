package com.vivo.fingerprint.support.video.videocache.file;

import java.io.File;
import java.io.IOException;

/**
 * Base interface for disc usage strategies.
 *
 */
public interface DiskUsage {

    /**
     * Touches (usually updates {@link File#lastModified()}) file and trims file if needed.
     *
     * @param file file to touch.
     * @throws IOException if some error happened with file.
     */
    void touch(File file) throws IOException;
}
