package com.vivo.fingerprint.support.video.cache;

import android.content.Context;

import java.io.File;

public class VideoCacheCleanUtils {

    /**
     * Deletes every cached video, so the next play fetches it again.
     */
    public static void cleanDatabases(Context context) {
        File[] files = CacheManager.getCacheDir(context).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
