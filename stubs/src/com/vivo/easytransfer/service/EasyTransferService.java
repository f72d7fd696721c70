// Stand-in for the transfer app's com.vivo.easytransfer.service.EasyTransferService: the service the
// transfer app binds (action com.vivo.easytransfer.action.CHUNK); it serves the app's data chunk,
// the class BackupRestoreDataChunk in the service's own package, to a local binder.
package com.vivo.easytransfer.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.vivo.easytransfer.chunk.DataBackupRestore;

public class EasyTransferService extends Service {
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
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new ChunkBinder();
    }
}
