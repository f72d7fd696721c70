// Stand-in for the transfer app's com.vivo.easytransfer.chunk.ProgressCallBack: how a data chunk
// reports the progress of a backup or restore.
package com.vivo.easytransfer.chunk;

public interface ProgressCallBack {
    void onStart(int code);

    void onProgressCount(long done, long total);

    void onProgressSize(long done, long total);

    void onFinish(int code);
}
