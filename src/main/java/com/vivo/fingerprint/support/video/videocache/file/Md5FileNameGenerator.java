package com.vivo.fingerprint.support.video.videocache.file;

import android.text.TextUtils;

import com.vivo.fingerprint.support.video.videocache.ProxyCacheUtils;

/**
 * Default implementation of {@link FileNameGenerator}. Generates file name by md5 from url.
 *
 */
public class Md5FileNameGenerator implements FileNameGenerator {

    private static final int MAX_EXTENSION_LENGTH = 4;

    @Override
    public String generate(String url) {
        String extension = getExtension(url);
        String name = ProxyCacheUtils.computeMD5(url);
        return TextUtils.isEmpty(extension) ? name : name + "." + extension;
    }

    private String getExtension(String url) {
        String extension;
        // A dot that sits before the last slash belongs to the host or a directory, not the file.
        int dotIndex = url.lastIndexOf('.');
        int slashIndex = url.lastIndexOf('/');
        // This accepts at most MAX_EXTENSION_LENGTH (4) characters after the dot. With dot index d
        // and length n, d + 6 > n means n - d - 1 <= 4. For "a/b.mp4", d = 3 and n = 7, so "mp4"
        // is kept; "a/b.mpeg4" gets none.
        if (dotIndex != -1 && dotIndex > slashIndex && dotIndex + 2 + MAX_EXTENSION_LENGTH > url.length()) {
            // A url ending in '.' gives an empty extension here, so generate() adds no trailing
            // dot.
            extension = url.substring(dotIndex + 1, url.length());
        } else {
            extension = "";
        }
        return extension;
    }
}
