/*
 * Plays a short instruction video from a resource URI and steps a tip text through three stages in
 * time with it. The constructor reads the video, night video and first-frame resources from
 * attributes and builds mVideoPath, and onFinishInflate then starts playback. Once the player is
 * prepared it starts and posts MSG_STAGE_1; MessageHandler then shows each tip and schedules the
 * next stage after a delay. Each completion restarts the video and the stage chain, and detaching
 * from the window calls release, which stops playback and clears pending messages.
 */
package com.vivo.fingerprint.support.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.vivo.fingerprint.R;
import com.vivo.fingerprint.support.common.LogUtils;
import com.vivo.fingerprint.wrapper.NightModeControllerWrapper;

import java.lang.ref.WeakReference;

public class InstructionView extends RelativeLayout {

    private static final String TAG = "InstructionView";

    private static final int MSG_STAGE_1 = 0;
    private static final int MSG_STAGE_2 = 1;
    private static final int MSG_STAGE_3 = 2;
    private static final int MSG_CLEAR_BACKGROUNG = -1;

    /**
     * Created during construction, so it is bound to the looper of the thread that builds the
     * view.
     */
    private MessageHandler mHandler = new MessageHandler(this);

    VideoView mVideoView;

    private TextView mTipText;

    private String mVideoPath = null;

    /**
     * Set only by release and never reset, so a prepare callback that arrives after release does
     * nothing.
     */
    private boolean mIsRelease = false;

    private int[] mTipsTextId = new int[3];
    private int mLoopFrom = 0;

    private Context mContext;

    private int mFirstFrameRes = 0;
    private int mFirstFrameNightRes = 0;
    private boolean mTextEnabled = false;

    public InstructionView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        initView(attrs);
        initTipsView();
    }

    public InstructionView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public InstructionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        loadVideo();
    }

    private void initView(AttributeSet attrs) {
        LayoutInflater factory = LayoutInflater.from(mContext);
        View root = factory.inflate(R.layout.instruction_view, null);

        mVideoView = (VideoView) root.findViewById(R.id.instruction_video);
        mTipText = (TextView) root.findViewById(R.id.use_tips_tv);
        // Fixed at 45 raw pixels, not scaled by screen density or the user's font size.
        mTipText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 45f);

        View frameView = root.findViewById(R.id.root);
        addView(root);

        final TypedArray a =
                getContext().obtainStyledAttributes(attrs, R.styleable.InstructionView);
        final int videoId = a.getResourceId(R.styleable.InstructionView_video, 0);
        final int nightVideoId = a.getResourceId(R.styleable.InstructionView_videoNight, 0);
        mLoopFrom = a.getInteger(R.styleable.InstructionView_loopFrom, 0);
        mFirstFrameRes = a.getResourceId(R.styleable.InstructionView_firstFrame, 0);
        mFirstFrameNightRes = a.getResourceId(R.styleable.InstructionView_firstFrameNight, 0);
        mTextEnabled = a.getBoolean(R.styleable.InstructionView_textEnabled, false);
        a.recycle();
        if (videoId != 0) {
            mVideoPath = "android.resource://" + mContext.getPackageName() + "/" + videoId;
        }
        // The night video replaces the day one only when night mode is on and videoNight is set.
        // If neither id is set, mVideoPath stays null and loadVideo returns at once.
        if (NightModeControllerWrapper.isNightMode() && nightVideoId != 0) {
            mVideoPath = "android.resource://" + mContext.getPackageName() + "/" + nightVideoId;
        }
    }

    private void initTipsView() {
        mTipsTextId[0] = R.string.ud_pre_instruction_tip1;
        mTipsTextId[1] = R.string.ud_pre_instruction_tip2;
        mTipsTextId[2] = R.string.ud_pre_instruction_tip3;
        // Shows the first tip right away, before the video starts, when text is enabled.
        updateTipsView(0);
    }

    private void updateTipsView(int stage) {
        LogUtils.d(TAG, "updateTipsView stage: " + stage + ", enabled: " + mTextEnabled);
        if (!mTextEnabled) {
            return;
        }
        if (mTipText != null) {
            // stage is used directly as the array index, so only message codes 0 to 2 are valid
            // here.
            mTipText.setText(mTipsTextId[stage]);
        }
    }

    private void loadVideo() {

        if (mVideoPath == null) {
            return;
        }

        // AUDIOFOCUS_NONE keeps VideoView from requesting audio focus, so other audio playing on
        // the device is not interrupted by this clip.
        mVideoView.setAudioFocusRequest(AudioManager.AUDIOFOCUS_NONE);
        mVideoView.setVideoPath(mVideoPath);
        mVideoView.start();

        // The first-frame drawable covers the VideoView until the first video frame renders; a
        // resource id of 0 clears the background instead.
        if (NightModeControllerWrapper.isNightMode()) {
            mVideoView.setBackgroundResource(mFirstFrameNightRes);
        } else {
            mVideoView.setBackgroundResource(mFirstFrameRes);
        }

        mVideoView.setOnPreparedListener(mp -> {
            LogUtils.d(TAG, "onPrepared: " + mp.getDuration());
            // If release ran before preparation finished, the player is not started and no stage
            // messages are sent.
            if (!mIsRelease) {
                mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        // Removing the placeholder at the first rendered frame means the
                        // first-frame image stays up while the video decodes, and the video then
                        // shows through.
                        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            mVideoView.setBackground(null);
                        }
                        return true;
                    }
                });
                // Looping is off so that onCompletion fires at the end of each pass; restarting
                // from there also restarts the tip sequence at stage 1.
                mp.setLooping(false);
                mp.setScreenOnWhilePlaying(false);
                mp.start();
                mHandler.obtainMessage(MSG_STAGE_1).sendToTarget();
            }
        });
        mVideoView.setOnCompletionListener(mp -> {

            LogUtils.d(TAG, "onCompletion...");
            mp.start();
            mHandler.obtainMessage(MSG_STAGE_1).sendToTarget();

        });

        mVideoView.setOnErrorListener((mp, what, extra) -> {
            LogUtils.i(TAG, "videoView error info code : " + what + ", extra : " + extra);
            // Returning true marks the error as handled, so VideoView shows no error dialog and
            // does not call the completion listener.
            mp.stop();
            return true;
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LogUtils.d(TAG, "onAttachedToWindow...");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogUtils.d(TAG, "onDetachedFromWindow...");
        release();
    }

    public void release() {
        mIsRelease = true;
        // Playback is stopped only when the video is playing, but the handler is cleared in every
        // case so no stage message runs after detach.
        if (mVideoView != null && mVideoView.isPlaying()) {
            mVideoView.pause();
            mVideoView.stopPlayback();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Static, with a weak reference to the view, so delayed messages in its queue do not keep the
     * view alive after it is dropped.
     */
    private static class MessageHandler extends Handler {
        private WeakReference<InstructionView> viewRef;

        MessageHandler(InstructionView view) {
            viewRef = new WeakReference<>(view);
        }

        private InstructionView getView() {
            if (viewRef == null) {
                return null;
            } else {
                return viewRef.get();
            }
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final InstructionView view = getView();
            if (view == null) {
                return;
            }
            // Each stage message first shows its own tip, then schedules the next. Counting from
            // prepare or completion, MSG_STAGE_1 runs at 0 ms, MSG_STAGE_2 after 4500 ms, and
            // MSG_STAGE_3 at 7500 ms, which schedules nothing more.
            view.updateTipsView(msg.what);

            if (msg.what == MSG_STAGE_1) {
                view.mHandler.sendEmptyMessageDelayed(MSG_STAGE_2, 2 * 2250);
            }

            if (msg.what == MSG_STAGE_2) {
                view.mHandler.sendEmptyMessageDelayed(MSG_STAGE_3, 3000);
            }
        }
    }
}
