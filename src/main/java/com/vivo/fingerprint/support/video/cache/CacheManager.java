package com.vivo.fingerprint.support.video.cache;

import android.content.Context;

import com.vivo.fingerprint.support.common.LogUtils;
import com.vivo.fingerprint.support.video.videocache.file.FileNameGenerator;
import com.vivo.fingerprint.support.video.videocache.file.Md5FileNameGenerator;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps preview videos in the app cache, one file per url named by its MD5.
 */
public class CacheManager {
    private static final String TAG = "CacheManager";
    private static final FileNameGenerator sFileNameGenerator = new Md5FileNameGenerator();
    private static final Set<String> sDownloading = ConcurrentHashMap.newKeySet();

    public static File getCacheDir(Context context) {
        return new File(context.getCacheDir(), "video-cache");
    }

    /**
     * The cached file's path once the whole video is cached; until then the url itself, while a
     * copy is fetched into the cache in the background.
     */
    public static String buildCacheUrl(Context context, String url) {
        File file = new File(getCacheDir(context), sFileNameGenerator.generate(url));
        if (file.exists()) {
            return file.getAbsolutePath();
        }
        if (!sDownloading.add(file.getPath())) {
            return url;
        }
        new Thread(() -> {
            File temp = new File(file.getPath() + ".download");
            try (InputStream in = new URL(url).openStream()) {
                file.getParentFile().mkdirs();
                Files.copy(in, temp.toPath(), StandardCopyOption.REPLACE_EXISTING);
                temp.renameTo(file);
            } catch (IOException e) {
                LogUtils.e(TAG, "buildCacheUrl fetch failed: " + e.getMessage());
                temp.delete();
            } finally {
                sDownloading.remove(file.getPath());
            }
        }, TAG).start();
        return url;
    }
}
