/*
 * Connects the fingerprint settings to the easytransfer chunk callbacks and passes all real work
 * to the shared BackupRestoreUtil singleton. On the sending side, onInit in GET_DATA mode (4)
 * turns the settings into a JSON string and wraps its bytes in a stream. onRead then drains that
 * stream into the caller's buffer until it returns -1, and onClose releases it. On the receiving
 * side, onWrite appends each chunk and republishes the full text so far, and onWriteFinish records
 * the transfer state. onRestore applies the payload only when that state is success, then records
 * the outcome.
 */
package com.vivo.fingerprint.easytransfer;

import android.content.Context;

import com.vivo.easytransfer.chunk.DataBackupRestore;
import com.vivo.easytransfer.chunk.ProgressCallBack;
import com.vivo.fingerprint.support.common.LogUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class BackupRestoreDataChunk extends DataBackupRestore {
	public static final String TAG = "BackupRestoreData";

    private BackupRestoreUtil mBackupRestoreUtil;
    /**
     * Set only by onInit in GET_DATA mode and cleared by onClose in that mode; while it is null,
     * onRead reports end of data at once by returning -1.
     */
    private InputStream inputStream = null;
    /**
     * Collects received bytes across every onWrite call of one session; onInit resets it so a new
     * session never appends to an earlier payload.
     */
    private final ByteArrayOutputStream mWriteBuffer = new ByteArrayOutputStream();
    /**
     * Mode from the latest onInit; onClose checks it to decide whether the read stream has to be
     * closed.
     */
    private int mode;
    private int length;

    /**
     * 此方法进行update和restore时,easytransfer触发业务做的初始化外部依赖环境操作
     */
    @Override
    public boolean onInit(Context context, int mode) {
        LogUtils.d(TAG, "onInit " + BackupRestoreUtil.mode2String(mode));
        boolean result = true;
        this.mode = mode;
        // Clearing here means a restore only ever sees bytes written after the current onInit.
        mWriteBuffer.reset();
        mBackupRestoreUtil = BackupRestoreUtil.getInstance(context);
        switch (mode) {
            case 4: // GET_DATA
                // init inputStream
                String tansferData = mBackupRestoreUtil.prepareTransferData();
                // The JSON text is encoded with the platform default charset, the same one onWrite
                // uses to decode the received bytes.
                inputStream = new ByteArrayInputStream(tansferData.getBytes());
                break;
            case 0: // GET_INFO
            case 1: // SET_INFO
            case 2: // DATA_BACKUP
            case 3: // DATA_RESTORE
            case 5: // SET_DATA
                break;
            // Any mode outside 0 to 5 makes onInit return false.
            default:
                result = false;
                break;
        }
        return result;

    }

    /**
     * 获取升级包要保持或者用户需要备份的数据(String类型)
     *
     * @param buffer
     * @return
     */
    @Override
    public int onRead(byte[] buffer) {
        LogUtils.d(TAG, "onRead");

        if (inputStream == null) {
            return -1;
        }
        try {
            // InputStream.read fills at most buffer.length bytes and returns -1 once the payload
            // is used up. For example, a 300-byte payload read with a 256-byte buffer gives 256,
            // then 44, then -1.
            length = inputStream.read(buffer);
        } catch (IOException e) {
            LogUtils.e(TAG, "readError: " + e.toString());
            return -1;
        }

        return length;
    }

    /**
     * 接受传输过来的数据
     *
     * @param buffer 数据
     * @param offset
     * @param count  数据大小
     */
    @Override
    public void onWrite(byte[] buffer, int offset, int count) {
        LogUtils.d(TAG, "onWrite");
        try {
            // Chunks are collected, and the stored text is the whole payload received so far.
            String readString = new String(buffer, offset, count);
            // The stored string is decoded from all bytes joined so far, not chunk by chunk, so a
            // multi-byte character split across two chunks still decodes whole. For example,
            // chunks of 10 and then 5 bytes leave a 15-byte string after the second call.
            mWriteBuffer.write(buffer, offset, count);
            if (mBackupRestoreUtil != null) {
                mBackupRestoreUtil.setRestoreData(new String(mWriteBuffer.toByteArray()));
            }
            LogUtils.d(TAG, readString);
        } catch (Exception e) {
            LogUtils.e(TAG, "Exception:" + e.getMessage());
        }

    }

    /**
     * easytransfer回调所有数据通道执行完成接口
     *
     * @param state 通道的状态 {@link BackupRestoreUtil#STATE_SUCCESS} 成功 {@link BackupRestoreUtil#STATE_FAILED} 失败{@link
     *              BackupRestoreUtil#STATE_CANCEL} 取消
     */
    @Override
    public void onReadFinish(int state) {
        super.onReadFinish(state);
        LogUtils.d(TAG, "onReadFinish " + BackupRestoreUtil.codeState2String(state));
    }

    @Override
    public void onWriteFinish(int state) {
        super.onWriteFinish(state);

        if (mBackupRestoreUtil != null) {
            // The stored state is what onRestore later checks before it applies any received data.
            mBackupRestoreUtil.setStateCode(state);
        }

        LogUtils.d(TAG, "onWriteFinish " + BackupRestoreUtil.codeState2String(state));
    }

    /**
     * easytransfer回调退出接口
     */
    @Override
    public void onClose() {
        super.onClose();
        LogUtils.d(TAG, "onClose");

        try {
            // A stream exists only after a GET_DATA init, so other modes have nothing to close.
            if (mode == 4) {
                if (inputStream != null) {
                    inputStream.close();
                    inputStream = null;
                }
            }
        } catch (IOException e) {
            LogUtils.e(TAG, "close stream exception: " + e.toString());
        }
    }

    /**
     * 获取特定的数据(String类型),进行备份还原进度超过100的，需要提供预计安装任务
     *
     * @param type
     * @return
     */
    @Override
    public String getInfo(int type) {
        LogUtils.d(TAG, "getInfo type: " + type);
        JSONObject object = new JSONObject();
        try {
            // The type argument is not used; every call returns the same one-field object.
            object.put("package_name", "com.vivo.fingerprint");
        } catch (JSONException e) {
            LogUtils.e(TAG, "Exception:" + e.getMessage());
            return null;
        }
        return object.toString();
    }

    /**
     * easytransfer抽象后的通用版，实现备份所需的数据（可以不备份指纹数据）
     *
     * @param progressCallBack
     * @return
     */
    @Override
    public boolean onBackup(ProgressCallBack progressCallBack) {
        LogUtils.d(TAG, "onBackup progressCallBack = [" + progressCallBack + "]");
        // Progress is reported as one of one item done straight away, because the settings
        // themselves travel through onInit and onRead rather than through this callback.
        progressCallBack.onStart(0);
        progressCallBack.onProgressCount(1L, 1L);
        progressCallBack.onProgressSize(1L, 1L);
        progressCallBack.onFinish(0);

        return true;
    }

    /**
     * easytransfer抽象后的通用版，实现恢复所需的数据（可以不恢复指纹数据）
     *
     * @param progressCallBack
     * @return
     */
    @Override
    public boolean onRestore(ProgressCallBack progressCallBack) {
        LogUtils.d(TAG, "onRestore progressCallBack = [" + progressCallBack + "]");
        boolean result = false;
        int code = -1;
        if (mBackupRestoreUtil != null) {
            code = mBackupRestoreUtil.getStateCode();
            // A failed or cancelled transfer skips the restore but still reaches markOperation
            // below with that code.
            if (code == BackupRestoreUtil.STATE_SUCCESS) {
                String data = mBackupRestoreUtil.getRestoreData();
                result = mBackupRestoreUtil.restoreOldData(data);
                LogUtils.d(TAG, data);
                if (!result) {
                    // A parse failure of the received JSON turns a successful transfer into
                    // STATE_FAILED, so the recorded outcome reflects the restore and not just the
                    // transfer.
                    code = BackupRestoreUtil.STATE_FAILED;
                }
            }
            mBackupRestoreUtil.markOperation(code);
        }

        LogUtils.d(TAG, "onRestore end " + BackupRestoreUtil.codeState2String(code));
        // onFinish is reported whether or not anything was restored; the return value carries the
        // result.
        progressCallBack.onFinish(0);

        return result;
    }
}
