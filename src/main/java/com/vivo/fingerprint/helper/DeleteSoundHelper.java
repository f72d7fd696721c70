/*
 * Plays a short sound when a fingerprint is deleted, as a process-wide singleton. Construction
 * reads the enable switch and sound path from Settings.System and the ringer mode, registers an
 * observer and a receiver that keep the switch and ringer flags current, and loads the sound into
 * a one-stream SoundPool. playDeleltSound plays only while the switch is on, the ringer is normal
 * and a sound ID is held. release frees the pool, unregisters both listeners and clears the
 * singleton, so the next getInstance builds a fresh helper.
 */
package com.vivo.fingerprint.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;

import com.vivo.fingerprint.support.common.LogUtils;

import java.io.IOException;

/**
 * create fingerprint delete sound helper
 */
public class DeleteSoundHelper {
    private static final String TAG = "DeleteSoundHelper";
    private static final String KEY_DELETE_SOUND_ENABLE = "vivo_delete_sounds_enabled";
    private static final String KEY_DELETE_SOUND_PATH = "vivo_delete_sound_path";
    private static String DEFAULT_PATH = "/system/media/audio/ui/global_delete.ogg";

    private static final int INVALID_SOUND_ID = 0;
    private static final int INVALID_STREAM_ID = 0;
    private static final int LOAD_SUCCESS_STATUS = 0;

    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile DeleteSoundHelper mDeleteSoundHelper = null;

    private SoundPool mSoundPool;
    private AudioManager mAudioManager;
    private Context mContext;

    private boolean mIsSoundOn = false;
    private String mSoundPath;
    private int mCurrentSoundId;
    private boolean mHasLoadComplete;
    private int mCurrentStreamId;
    private boolean mIsNeedPlay = false;

    /**
     * Watches only the enable key; the sound path is read once in initState and is not refreshed
     * here.
     */
    private ContentObserver mSoundObserver = new ContentObserver(new Handler()) {
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            mIsSoundOn = isDeleteSoundOn();
        }
    };

    /**
     * Ringer changes recompute mIsNeedPlay, so silent or vibrate mode mutes the sound without
     * re-creating the helper.
     */
    private BroadcastReceiver mRingtoneModeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            if (AudioManager.RINGER_MODE_CHANGED_ACTION.equals(intent.getAction())) {
                mIsNeedPlay = isNeedPlay();
            }
        }
    };


    /**
     * Order matters: mAudioManager must be set before initState calls isNeedPlay, and initState
     * must set mSoundPath before initSoundPool loads it.
     */
    private DeleteSoundHelper(Context context) {
        mContext = context;
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        initState();
        initSoundPool();
    }

    /**
     * init state
     */
    private void initState() {
        mIsSoundOn = isDeleteSoundOn();
        mSoundPath = getSoundPath();
        mIsNeedPlay = isNeedPlay();
        registerSoundObserver();
        registerRingtoneReceiver();
    }

    /**
     * init sound pool
     */
    private void initSoundPool() {
        // Both branches build a pool of at most one concurrent stream on the system stream type;
        // the builder API needs Lollipop or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SoundPool.Builder builder = new SoundPool.Builder();
            builder.setMaxStreams(1);
            AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
            attrBuilder.setLegacyStreamType(AudioManager.STREAM_SYSTEM);
            builder.setAudioAttributes(attrBuilder.build());
            mSoundPool = builder.build();
        } else {
            mSoundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 0);
        }
        // The sound is loaded only while no ID is held, so the pool keeps a single sample.
        if (mCurrentSoundId == INVALID_SOUND_ID) {
            mCurrentSoundId = mSoundPool.load(mSoundPath, 1);
        }

    }

    /**
     * get the single entity of fingerprint delete sound helper
     *
     * @param context
     * @return DeleteSoundHelper
     */
    public static DeleteSoundHelper getInstance(Context context) {
        // The unsynchronized check skips the lock once an instance exists; the second check inside
        // the lock stops two threads from both constructing one. Only the context from the first
        // call is kept.
        if (mDeleteSoundHelper == null) {
            synchronized (DeleteSoundHelper.class) {
                if (mDeleteSoundHelper == null) {
                    mDeleteSoundHelper = new DeleteSoundHelper(context);
                }
            }
        }
        return mDeleteSoundHelper;
    }

    /**
     * get the sound path
     *
     * @return String
     */
    private String getSoundPath() {
        String path = Settings.System.getString(mContext.getApplicationContext().
                getContentResolver(), KEY_DELETE_SOUND_PATH);
        LogUtils.d(TAG, "path = " + path);
        // A null or empty setting falls back to DEFAULT_PATH.
        return TextUtils.isEmpty(path) ? DEFAULT_PATH : path;
    }

    /**
     * get the sound switch state
     *
     * @return boolean true is on
     */
    private boolean isDeleteSoundOn() {
        // The switch defaults to on: a missing setting reads as 1, and any value other than 1
        // means off.
        int value = Settings.System.getInt(mContext.getApplicationContext()
                .getContentResolver(), KEY_DELETE_SOUND_ENABLE, 1);
        return value == 1;
    }

    /**
     * check the volume is whether off
     *
     * @return boolean
     */
    private boolean isNeedPlay() {
        int ringerMode = mAudioManager.getRingerMode();
        // Only RINGER_MODE_NORMAL allows playback; silent and vibrate both return false.
        return ringerMode == AudioManager.RINGER_MODE_NORMAL;
    }

    /**
     * play sound interface
     */
    public void playDeleltSound() {
        if (mIsSoundOn && !TextUtils.isEmpty(mSoundPath) && mIsNeedPlay
                && mSoundPool != null) {
            if (mSoundPool != null && mCurrentSoundId != INVALID_SOUND_ID) {
                // Full left and right volume, priority 1, no loop and normal rate. The returned
                // stream ID is kept so that stop can halt it.
                mCurrentStreamId = mSoundPool.play(mCurrentSoundId, 1.0f, 1.0f, 1, 0, 1);
            } else {
                LogUtils.d(TAG, "mSoundPool: " + mSoundPool + " , mCurrentSoundId: " + mCurrentSoundId);
            }
        } else {
            LogUtils.d(TAG, "mIsSoundOn: " + mIsSoundOn + " , mIsNeedPlay: " + mIsNeedPlay +
                    " , mSoundPool: " + mSoundPool + "\nmSoundPath: " + mSoundPath);
        }
    }

    public void stop() {
        if (mSoundPool != null) {
            mSoundPool.stop(mCurrentStreamId);
            mCurrentStreamId = INVALID_STREAM_ID;
        }
    }

    /**
     * release the object DeleteSoundHelper
     */
    public void release() {
        if (mSoundPool != null) {
            // The sound is unloaded and its ID reset before the pool is released. The pool is then
            // nulled, so later play and stop calls do nothing.
            mSoundPool.unload(mCurrentSoundId);
            mCurrentSoundId = INVALID_SOUND_ID;
            mHasLoadComplete = false;
            mSoundPool.release();
            mSoundPool = null;
        }
        unregisterSoundObserver();
        unregisterRingtoneReceiver();
        // Clearing the static reference makes the next getInstance construct a new helper, which
        // registers the observer and receiver again.
        if (mDeleteSoundHelper != null) {
            mDeleteSoundHelper = null;
        }
    }

    /**
     * register fingerprint delete sound observer
     */
    public void registerSoundObserver() {
        if (mContext != null) {
            mContext.getContentResolver().registerContentObserver(
                    Settings.System.getUriFor(KEY_DELETE_SOUND_ENABLE), false, mSoundObserver);
        }
    }

    /**
     * unregister the fingerprint delete sound observer
     */
    public void unregisterSoundObserver() {
        if (mContext != null) {
            mContext.getContentResolver().unregisterContentObserver(mSoundObserver);
        }
    }

    /**
     * register ringtone receiver
     */
    public void registerRingtoneReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
        mContext.registerReceiver(mRingtoneModeReceiver, intentFilter);
    }

    /**
     * unregister ringtone received
     */
    public void unregisterRingtoneReceiver() {
        mContext.unregisterReceiver(mRingtoneModeReceiver);
    }

    /**
     * get the delete sound current duration
     *
     * @return int duration
     */
    public int getSoundDuration() {
        // Prepares a MediaPlayer synchronously on the current path setting only to read its length
        // in milliseconds. The player is released in finally whether or not preparation worked,
        // and an IOException leaves the result at 0.
        LogUtils.i(TAG, "deleteFingerprintSuccess getSoundDuration");
        MediaPlayer mediaPlayer = new MediaPlayer();
        int duration = 0;
        try {
            Uri uri = Uri.parse(getSoundPath());
            mediaPlayer.setDataSource(mContext, uri);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.prepare();
            duration = mediaPlayer.getDuration();
        } catch (IOException e) {
            LogUtils.e(TAG, "IOException:" + e.getMessage());
        } finally {
            mediaPlayer.release();
        }
        return duration;
    }

}
