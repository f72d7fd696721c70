/*
 * Single-method callback that receives a loaded DataBuffer.
 */
package com.vivo.fingerprint.support.resourceloader;

import com.vivo.fingerprint.support.common.DataBuffer;

public interface BufferConsumer {
    void onDataLoaded(DataBuffer buffer);
}
