/*
 * Decides per entry name whether decoding is skipped or deferred by priority, and lists entries to
 * decode.
 */
package com.vivo.fingerprint.support.resourceloader;

public interface LoaderPolicy {
    boolean shouldSkipDecode(String entryName);

    boolean waitToDecode(String entryName, int priority);

    String[] getDecodeList();
}
