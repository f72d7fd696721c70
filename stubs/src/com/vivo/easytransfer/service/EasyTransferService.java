// Stand-in for the transfer app's com.vivo.easytransfer.service.EasyTransferService: the service the
// transfer app binds (action com.vivo.easytransfer.action.CHUNK); it serves the app's data chunk,
// the class BackupRestoreDataChunk in the service's own package, to a local binder, through which
// the transfer app drives a backup (old device) and a restore (new device) on the chunk.
package com.vivo.easytransfer.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.vivo.easytransfer.chunk.DataBackupRestore;
import com.vivo.easytransfer.chunk.ProgressCallBack;

import java.io.ByteArrayOutputStream;

public class EasyTransferService extends Service {
    public static final int MODE_DATA_RESTORE = 3;
    public static final int MODE_GET_DATA = 4;
    public static final int MODE_SET_DATA = 5;
    public static final int STATE_SUCCESS = 0;
    public static final int STATE_FAILED = -1;
    private static final int BUFFER_SIZE = 1024;

    public class ChunkBinder extends Binder {
        public DataBackupRestore getDataBackupRestore() {
            try {
                return (DataBackupRestore) Class.forName(EasyTransferService.this.getClass()
                        .getPackage().getName() + ".BackupRestoreDataChunk")
                        .getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }

        /**
         * The old device's side: the chunk is opened for GET_DATA and read in pieces until it
         * reports -1, then told the read's end state and closed. Returns the bytes it gave.
         */
        public byte[] backup() {
            DataBackupRestore chunk = getDataBackupRestore();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int state = STATE_FAILED;
            if (chunk.onInit(EasyTransferService.this, MODE_GET_DATA)) {
                byte[] buffer = new byte[BUFFER_SIZE];
                int count;
                while ((count = chunk.onRead(buffer)) > 0) {
                    out.write(buffer, 0, count);
                }
                state = STATE_SUCCESS;
            }
            chunk.onReadFinish(state);
            chunk.onClose();
            return out.toByteArray();
        }

        /**
         * The new device's side: the chunk is opened for SET_DATA, given the data in pieces, told
         * the transfer's end state (STATE_*) and closed; then opened for DATA_RESTORE and asked to
         * restore. Returns what onRestore returned.
         */
        public boolean restore(byte[] data, int transferState, ProgressCallBack progress) {
            DataBackupRestore chunk = getDataBackupRestore();
            if (chunk.onInit(EasyTransferService.this, MODE_SET_DATA)) {
                for (int offset = 0; offset < data.length; offset += BUFFER_SIZE) {
                    chunk.onWrite(data, offset, Math.min(BUFFER_SIZE, data.length - offset));
                }
            }
            chunk.onWriteFinish(transferState);
            chunk.onClose();
            chunk = getDataBackupRestore();
            boolean restored = chunk.onInit(EasyTransferService.this, MODE_DATA_RESTORE)
                    && chunk.onRestore(progress);
            chunk.onClose();
            return restored;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new ChunkBinder();
    }
}
