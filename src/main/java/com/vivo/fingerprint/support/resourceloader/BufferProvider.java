/*
 * Supplies a DataBuffer of a requested byte size; ResourcesLoader's unzip uses its own buffer when
 * this returns null.
 */
package com.vivo.fingerprint.support.resourceloader;

import com.vivo.fingerprint.support.common.DataBuffer;

public interface BufferProvider {
    DataBuffer getBuffer(int sizeInBytes);
}
