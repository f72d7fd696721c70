// Stand-in for the transfer app's com.vivo.easytransfer.chunk.DataBackupRestore: the data chunk an
// app hands to the transfer service; the service calls onInit with a mode, then reads (onRead) or
// writes (onWrite) the data, reports the end (onReadFinish / onWriteFinish) and closes (onClose).
package com.vivo.easytransfer.chunk;

import android.content.Context;

public abstract class DataBackupRestore {
    public abstract boolean onInit(Context context, int mode);

    public abstract int onRead(byte[] buffer);

    public abstract void onWrite(byte[] buffer, int offset, int count);

    public void onReadFinish(int state) {
    }

    public void onWriteFinish(int state) {
    }

    public void onClose() {
    }

    public abstract String getInfo(int type);

    public abstract boolean onBackup(ProgressCallBack progressCallBack);

    public abstract boolean onRestore(ProgressCallBack progressCallBack);
}
