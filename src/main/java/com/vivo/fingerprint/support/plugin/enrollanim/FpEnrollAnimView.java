/*
 * Draws a fingerprint enrollment animation as groups of curved strokes on a transparent
 * SurfaceView, adding one group of lines for each enrollment stage. Public calls post messages to
 * a private HandlerThread. On that thread, a stage request either starts a 400 ms ObjectAnimator
 * or waits in a bounded queue while another stage plays. The animator drives setStagePath(float)
 * from 0 to 99; each call samples the precomputed Bezier points for the current stage, extends
 * seven shared Path objects with smoothed segments and posts a full redraw. The paths are not
 * reset between stages, so earlier strokes stay visible, and the end of each stage is reported to
 * a listener on the main thread.
 */
package com.vivo.fingerprint.support.plugin.enrollanim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.os.Trace;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.vivo.fingerprint.R;
import com.vivo.fingerprint.data.FingerprintInfo;
import com.vivo.fingerprint.util.FeatureConfig;
import com.vivo.fingerprint.support.common.LogUtils;
import com.vivo.fingerprint.wrapper.SystemPropertiesWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * 指纹动画视图
 */
public class FpEnrollAnimView extends SurfaceView
        implements SurfaceHolder.Callback, Runnable {
    private static final String TAG = "FpEnrollAnimView";

    /**
     * Read once per instance from a system property and true only when it equals "yes". When true,
     * setStagePath(float) wraps its work in a systrace section and addDrawStagePath logs each
     * catch-up step.
     */
    private boolean DEBUG = SystemPropertiesWrapper.getStringProp("persist.sys.log.ctrl", "no").equals("yes");

    /**
     * Values that setBitmap passes through and setStageBackground matches; any other value leaves
     * the background as it is.
     */
    public static final int BG_STAGE_ONE = 0X01;
    public static final int BG_STAGE_TWO = 0X02;

    private static final boolean DEBUG_DRAW = false;

    /**
     * 动画进度的最大值
     */
    private static final float MAX_PROGRESS = 99f;

    private String TAG_VIEW = "FpEnrollAnimView";

    private Context mContext;
    /**
     * Bound to mHandlerThread. Control messages, posted redraws and animator starts all go through
     * it, so the paths are built and drawn on that one thread rather than on the UI thread.
     */
    private AsyncHandler mHandler;
    /**
     * Created with the no-argument constructor, so it uses the Looper of the thread that
     * constructed the view. Background changes and listener callbacks are posted here.
     */
    private Handler mMainHandler = new Handler();
    /**
     * Gates only the delayed redraws queued by scheduleInvalidate. MSG_STOP_ANIMATION and
     * MSG_SET_ANIMATION_RES set it, and MSG_START_ANIMATION clears it.
     */
    private boolean mIsAnimationStop = false;
    /**
     * While true, setStage1 returns at once, the animator is not started and stage requests are
     * not queued. It is set on surface loss and on release, and cleared only by a surfaceCreated
     * that follows a destroy.
     */
    private boolean mIsSurfaceDestroyed = false;
    /**
     * Delay used by scheduleInvalidate. drawView rewrites it after each frame as 16 ms minus that
     * frame's draw time, never below 0.
     */
    private long mFrameInterval = 16L;//60hz

    /**
     * Holds the locked surface canvas only for the span of one drawView call.
     */
    private Canvas mCanvas;
    /**
     * Started in the constructor and quit by release. The public entry points check isAlive()
     * before posting, so nothing is sent once release has finished.
     */
    private HandlerThread mHandlerThread;
    /**
     * Number of stages the first line pool is split into. Both counts are overwritten in initView
     * from FingerprintInfo before initStages reads them, and each must be non-zero because
     * initStages divides the pool sizes by them.
     */
    private int mStageOneNum = 12;
    private int mStageTwoNum = 8;

    /**
     * Stage table indexed by stage number minus one. The first mStageOneNum entries are built from
     * mLinesOne and the rest from mLinesTwo.
     */
    private List<FingerEnrolPoints.Stage> mEnrollAnimStage = new ArrayList<>(20);
    /**
     * Line pools filled by getLines: 44 lines go to mLinesOne and 28 to mLinesTwo, whichever
     * coordinate set is chosen.
     */
    private List<float[][][]> mLinesOne = new ArrayList<>();
    private List<float[][][]> mLinesTwo = new ArrayList<>();

    /**
     * One-based stage number whose points setStage1 builds when progress is 0. Only the handler
     * thread changes it.
     */
    private int mCurrentStage = 1;//当前动画播放的阶段
    /**
     * Last progress that was applied. setStagePath(float) measures each new value against it to
     * choose between one step and a catch-up run.
     */
    private float mPathProgress = 0;//画Stage动画阶段的进度,范围从0 - 100
    /**
     * Created once in initView and reused for every stage. It is started on the handler thread, so
     * its property updates and listener callbacks also arrive on that thread.
     */
    private ObjectAnimator mAnimator;//动画
    /**
     * Codes for messages on mHandler. The senders shown are playEnrolAnimator, setBitmap,
     * stopAnimation, initView(int) and surfaceCreated.
     */
    private static final int MSG_SET_ANIMATION_RES = 0;
    private static final int MSG_START_ANIMATION = 1;
    private static final int MSG_SET_ANIMATION_BACKGROUND = 2;
    private static final int MSG_PLAY_ANIMATION = 3;
    private static final int MSG_STOP_ANIMATION = -1;
    private static final int MSG_INIT_VIEW = 4;
    private static final int MSG_RESTORE_STATE = 5;

    /**
     * Holds at most eight stage numbers that arrive while another stage is animating. offer()
     * never blocks, so a ninth request is dropped with an error log. release empties the queue and
     * sets it to null, and both helpers check for null.
     */
    private BlockingQueue<Integer> mPendingStageQueue = new ArrayBlockingQueue<>(8);

    /**
     * True between the animator's start and end callbacks. While it is set, MSG_PLAY_ANIMATION
     * queues the stage instead of restarting the animator.
     */
    private boolean isAnimationPlaying = false;
    /**
     * Set by surfaceDestroyed and not cleared anywhere here, so every surfaceCreated after the
     * first destroy triggers a repaint of the kept paths.
     */
    private boolean mShouldRestoreState = false;

    /**
     * 播放动画事件响应
     */
    private OnAnimatorListener mAnimatorListener;

    /**
     * 两个阶段的背景
     */
    private int mBackgroundStageOneResId;
    /**
     * Chosen in initView by sensor type and the OS check, and read on the main thread in
     * setStageBackground.
     */
    private int mBackgroundStageTwoResId;

    /**
     * 坐标缩放比例
     */
    private static float mPercent = 1.3f;

    public FpEnrollAnimView(Context context) {
        this(context, null);
    }

    public FpEnrollAnimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FpEnrollAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Registers for surface callbacks and keeps the surface above the window in a translucent
     * format, so pixels that drawView clears show what lies beneath. It then starts the drawing
     * thread and builds the paint, the scale and the stage data through initView.
     */
    public FpEnrollAnimView(Context context,
            AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.mContext = context;
        mSurfaceHolder = getHolder();
        mSurfaceHolder.addCallback(this);
        setZOrderOnTop(true);
        mSurfaceHolder.setFormat(PixelFormat.TRANSLUCENT);

        // The thread must be running before getLooper(), which waits for its Looper, so that
        // AsyncHandler can bind to it.
        mHandlerThread = new HandlerThread(TAG);
        mHandlerThread.start();
        mHandler = new AsyncHandler(mHandlerThread.getLooper());

        //使用软件绘制
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        initView();
    }

    /**
     * Handles control messages on mHandlerThread. As an inner class it works on the view's fields
     * directly, and every change to stage and drawing state happens here or in animator callbacks
     * on the same thread.
     */
    private class AsyncHandler extends Handler {
        private AsyncHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Removing the view's Runnable drops redraws that are already posted or delayed, and
            // the flag stops scheduleInvalidate from adding new ones. The animator is not
            // cancelled, and the posts made by setStagePath(float) and addDrawStagePath are not
            // gated by the flag.
            if (msg.what == MSG_STOP_ANIMATION) {
                //结束动画
                LogUtils.d(TAG_VIEW, "handleMessage: MSG_STOP_ANIMATION");
                mIsAnimationStop = true;
                mHandler.removeCallbacks(FpEnrollAnimView.this);
            } else if (msg.what == MSG_SET_ANIMATION_RES) {
                //如果当前动画没有结束就先结束
                LogUtils.d(TAG_VIEW, "handleMessage: MSG_SET_ANIMATION_RES");
                // Only raises the stop flag. Posted redraws and the animator are left as they are.
                if (!mIsAnimationStop) {
                    mIsAnimationStop = true;
                }
            } else if (msg.what == MSG_START_ANIMATION) {
                //开始动画
                LogUtils.d(TAG_VIEW, "handleMessage: MSG_START_ANIMATION");
                // The flag is cleared first so that scheduleInvalidate can queue frames again,
                // then one redraw is posted immediately.
                mIsAnimationStop = false;
                mHandler.post(FpEnrollAnimView.this);
            } else if (msg.what == MSG_SET_ANIMATION_BACKGROUND) {
                //设置背景
                LogUtils.d(TAG_VIEW, "handleMessage: MSG_SET_ANIMATION_BACKGROUND");
                // arg1 carries BG_STAGE_ONE or BG_STAGE_TWO from setBitmap.
                setStageBackground(msg.arg1);
            } else if (msg.what == MSG_PLAY_ANIMATION) {
                //播放动画
                LogUtils.d(TAG_VIEW, "handleMessage MSG_START_ANIMATION: " + msg.arg1);
                // A request that arrives during an animation waits in the queue and is started
                // later by onAnimationEnd. Otherwise it becomes the current stage and the animator
                // starts from 0, which makes setStage1 build that stage's points.
                if (isAnimationPlaying) {
                    enqueueStage(msg.arg1);
                } else {
                    mCurrentStage = msg.arg1;
                    playAnimationWithInterpolator();
                }
            } else if (msg.what == MSG_RESTORE_STATE) {
                // restore state
                restoreState();
            }
        }
    }

    private SurfaceHolder mSurfaceHolder;
    /**
     * On the first creation mShouldRestoreState is false, so nothing happens and
     * mIsSurfaceDestroyed keeps its initial false. A later creation turns drawing back on and asks
     * the handler thread to repaint the paths already built.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        LogUtils.d(TAG_VIEW, "surfaceCreated restore: " + mShouldRestoreState);
        if (mShouldRestoreState) {
            mIsSurfaceDestroyed = false;
            if (mHandler != null) {
                mHandler.sendEmptyMessage(MSG_RESTORE_STATE);
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        LogUtils.d(TAG_VIEW, "surfaceChanged...");
    }

    /**
     * Only flips flags. Until the surface returns, stage requests are neither animated nor queued,
     * and setStage1 adds no segments.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        LogUtils.d(TAG_VIEW, "surfaceDestroyed...");
        mIsSurfaceDestroyed = true;
        mShouldRestoreState = true;
    }

    /**
     * Final teardown. It marks the surface as gone so no new path work starts, drops pending
     * main-thread posts such as background changes and listener calls, then hands cleanup to the
     * handler thread. The view cannot animate again afterwards, because the thread is quit and the
     * stage data is nulled.
     */
    public void releaseResource() {
        mIsSurfaceDestroyed = true;
        if (mMainHandler != null) {
            mMainHandler.removeCallbacksAndMessages(null);
        }
        releaseSafe();
        System.gc();
        System.runFinalization();
    }

    /**
     * 在handler线程中执行
     */
    private void release() {
        LogUtils.d(TAG_VIEW, "release...");
        // Runs on the handler thread as its last task. The queue is nulled before cancel(); the
        // end callback that cancel() fires then finds no stage to start next, and its catch-up
        // drawing stops in setStage1 because the surface flag is already set.
        clearPendingStage();
        if (mHandlerThread != null && mHandlerThread.isAlive()) {
            mHandlerThread.quitSafely();
        }
        if (mAnimator != null) {
            if (mAnimator.isRunning()) {
                mAnimator.cancel();
            }
            mAnimator = null;
        }
        clearAllAttr();
        clearAllStage();
        clearAllPath();
    }

    /**
     * Every message and callback is removed first, so release runs next, ahead of any queued
     * stage, redraw or restore.
     */
    private void releaseSafe() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler.post(() -> release());
        }
    }

    /**
     * Repaints the accumulated paths onto a new surface without rebuilding any points.
     */
    private void restoreState() {
        drawView();
    }

    /**
     * Steps a 0–100 counter by 4 per call and builds the stage named by realProgress. From 0, the
     * calls apply 0, 4, … 100; the call that raises the counter to 104 reports the stage end and
     * resets the counter, and every other call queues the next frame through scheduleInvalidate.
     * ObjectAnimator.ofFloat resolves the float overload below, not this one.
     */
    private void setStagePath(int realProgress) {
        setStage1(mPathProgress, realProgress);
        mPathProgress += 4f;

        if (mPathProgress > 100) {
            onStageAnimEnd(mCurrentStage);
            mPathProgress = 0;
        } else {
            scheduleInvalidate();
        }
    }

    /**
     * The property name "StagePath" makes ObjectAnimator call setStagePath(float) with values
     * eased from 0 to MAX_PROGRESS over 400 ms. At about 60 frames per second that is roughly 24
     * calls, and frames that jump more than 5 points are filled in by addDrawStagePath.
     */
    private void initInterpolatorAnimation() {
        mAnimator = ObjectAnimator.ofFloat(this, "StagePath", 0f, MAX_PROGRESS);
        mAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mAnimator.setDuration(400);
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                LogUtils.d(TAG_VIEW, "onAnimationStart---- " + mCurrentStage);
                isAnimationPlaying = true;
            }

            // If the last applied value is below 99, the rest of the stage is drawn in 4-point
            // steps before the listener is told. The playing flag is cleared before the queue is
            // read, and a 0 from dequeueStage means no stage is waiting.
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                LogUtils.d(TAG_VIEW, "onAnimationEnd------ " + mCurrentStage);
                if (mPathProgress < MAX_PROGRESS) {
                    addDrawStagePath(MAX_PROGRESS);
                }
                onStageAnimEnd(mCurrentStage);
                isAnimationPlaying = false;
                int pendingStage = dequeueStage();
                if (pendingStage != 0) {
                    mCurrentStage = pendingStage;
                    LogUtils.d(TAG_VIEW, "start pending animation: " + mCurrentStage);
                    playAnimationWithInterpolator();
                }
            }
        });
    }

    /**
     * A full queue, a destroyed surface or a released view each drop the request; only the
     * full-queue case logs an error.
     */
    private void enqueueStage(int stage) {
        LogUtils.d(TAG_VIEW, "enqueueStage: " + stage + ", surfaceDestroyed: " + mIsSurfaceDestroyed);
        if (mPendingStageQueue != null && !mIsSurfaceDestroyed) {
            if (!mPendingStageQueue.offer(stage)) {
                LogUtils.e(TAG_VIEW, "enqueueStage " + stage + " error!!");
            }
        }
    }

    /**
     * Returns 0 when nothing is waiting or after release, so 0 acts as "none" and cannot serve as
     * a stage number. createPoints also rejects 0.
     */
    private int dequeueStage() {
        int stage = 0;
        if (mPendingStageQueue != null) {
            Integer tmp = mPendingStageQueue.poll();
            if (tmp != null) {
                stage = tmp.intValue();
            }
        }
        return stage;
    }

    /**
     * Setting the field to null after clearing turns later enqueue and dequeue calls into no-ops.
     */
    private void clearPendingStage() {
        if (mPendingStageQueue != null) {
            if (!mPendingStageQueue.isEmpty()) {
                mPendingStageQueue.clear();
            }
            mPendingStageQueue = null;
        }
    }

    /**
     * Skipped after release, when mAnimator is null, and while the surface is gone; in both cases
     * the stage request is not kept for later.
     */
    private void playAnimationWithInterpolator() {
        if (mAnimator != null && !mIsSurfaceDestroyed) {
            mAnimator.start();
        }
    }

    /**
     * Animator setter, called once per frame on the handler thread. A forward jump of more than 5
     * points is filled in with 4-point steps so the stroke keeps its shape. Smaller moves take one
     * step; this includes the first call of each stage with 0, whose difference from the previous
     * 99 is negative.
     */
    public void setStagePath(float progress) {
        if (DEBUG) {
            Trace.beginSection("setStage");
        }
        boolean isNeedChangePath = progress - mPathProgress > 5;
        if (isNeedChangePath) {
            addDrawStagePath(progress);//直接补画到目标进度
        } else {
            setStage1(progress, mCurrentStage);
            if (mHandler != null) {
                mHandler.post(FpEnrollAnimView.this);
            }
        }
        // Recorded after either branch. The next jump is therefore measured from the animator's
        // value, even when the catch-up steps went past it.
        mPathProgress = progress;
        if (DEBUG) {
            Trace.endSection();
        }
    }

    /**
     * Steps forward from mPathProgress by 4 while the step is below target + 4, so the last step
     * can land up to 3 points past the target. A step above MAX_PROGRESS is clamped to 99, and the
     * clamp also ends the loop because the next step would be 103. Example: from 20 toward 31 the
     * steps are 24, 28 and 32; from 90 toward 99 they are 94, 98 and 99; at 99 toward 99 there are
     * none. One redraw is posted after all steps. mPathProgress is not updated here.
     */
    private void addDrawStagePath(float targetProgress) {
        if (DEBUG) {
            LogUtils.d(TAG_VIEW, "need move to progress: " + targetProgress + ", current progress: " + mPathProgress);
        }
        float progress = mPathProgress;
        while ((progress += 4f) < targetProgress + 4f) {
            if (progress > MAX_PROGRESS) {
                progress = MAX_PROGRESS;
            }
            if (DEBUG) {
                LogUtils.d(TAG_VIEW, "add stagePath: " + progress );
            }
            setStage1(progress, mCurrentStage);
        }
        if (mHandler != null && mHandlerThread.isAlive()) {
            mHandler.post(FpEnrollAnimView.this);
        }
    }

    /**
     * Builds the stroke paint, derives the static coordinate scale mPercent from screen density
     * and reads the stage counts. It then picks backgrounds by sensor type and builds the stage
     * table and animator. The counts must be read before initStages runs in any switch branch.
     */
    private void initView() {

        // An anonymous subclass used only for its initializer block. Stroke style with round caps
        // makes each path render as a line; the width and colour depend on the OS check, and later
        // density and sensor branches can change the width.
        mPaint = new Paint() {
            {
                setAntiAlias(true);
                setStyle(Style.STROKE);
                setStrokeCap(Cap.ROUND);
                if (FeatureConfig.isOverRom13()) {
                    setStrokeWidth(4.5f);
                } else {
                    setStrokeWidth(3.4f);
                }
                setAlpha(255);
                if (FeatureConfig.isOverRom13()) {
                    setColor(mContext.getColor(R.color.vivo_blue_color_rom12));
                } else {
                    setColor(mContext.getColor(R.color.enroll_path_color));
                }
            }
        };

        // Densities are compared exactly, so only these values get special scales. Worked values:
        // 1.875 gives 0.656. 2.0 gives 0.667 for a power-button sensor on the newer OS and 0.7
        // otherwise. 2.75 gives 0.930, 3.0 gives 1.0 or 1.01, and 4.0 gives 1.8 with a 7 px
        // stroke. Any other density d gives 0.45·d, so 2.5 gives 1.125. Because mPercent is
        // static, the last view constructed sets the scale for all instances.
        float density = mContext.getResources().getDisplayMetrics().density;
        LogUtils.d(TAG, "density : " + density + " , PRODUCT: " + FeatureConfig.PRODUCT.toUpperCase());
        if (density == 1.875) {
            mPercent = density * 0.35f;
        } else if (density == 2.0) {
            if (FeatureConfig.isOverRom13() && FingerprintInfo.isPowerButtonFingerprintSensor(mContext)) {
                mPercent = density * 0.3335f;
            } else {
                mPercent = density * 0.35f;
            }
        } else if (density == 2.75) {
            mPercent = density * 0.338f;
        } else if (density == 3.0) {
            if (FeatureConfig.isOverRom13() && FingerprintInfo.isPowerButtonFingerprintSensor(mContext)) {
                mPercent = 1.0f;
            } else {
                mPercent = 1.01f;
            }
        } else if (density == 4.0) {
            mPercent = 1.8f;
            mPaint.setStrokeWidth(7.0f);
        } else  {
            mPercent = density * 0.45f;
        }
        // The second pool gets whatever the maximum leaves after the first; for example, a maximum
        // of 20 with 12 first-pool stages leaves 8.
        mStageOneNum = FingerprintInfo.getEnrollFirstStage(mContext);
        mStageTwoNum = FingerprintInfo.getEnrollMaxStage(mContext) - mStageOneNum;
        // Ultrasonic and optical under-display sensors replace the density scale with density / 3,
        // for example 3.0 gives about 1.0. Rear and power-button sensors, and any other type, keep
        // the value chosen above.
        switch (FingerprintInfo.getFingerprintSensorType(mContext)) {
            case FingerprintInfo.TYPE_UDFPS_ULTRASONIC:
            case FingerprintInfo.TYPE_UDFPS_OPTICAL: {
                mPercent = density * 0.333333f;
                if (FeatureConfig.isOverRom13()) {
                    mBackgroundStageOneResId = R.drawable.ic_ud_fp_os2_0_background_stage_01;
                    mBackgroundStageTwoResId = R.drawable.ic_ud_fp_os2_0_background_stage_02;
                } else {
                    mBackgroundStageOneResId = R.drawable.ud_fp_background_stage_01;
                    mBackgroundStageTwoResId = R.drawable.ud_fp_background_stage_02;
                    // Only under-display sensors on the older OS get a gradient shader. Its end
                    // points are density-scaled pixel positions, and MIRROR tiling reflects the
                    // colour ramp beyond them.
                    LinearGradient linearGradient = new LinearGradient(density * 97, density * 36,
                            density * 188, density * 236,
                            mContext.getColor(R.color.enroll_path_start_color),
                            mContext.getColor(R.color.enroll_path_end_color),
                            Shader.TileMode.MIRROR);
                    mPaint.setShader(linearGradient);
                }
                initStages();
                initInterpolatorAnimation();
                break;
            }
            case FingerprintInfo.TYPE_REAR:
            case FingerprintInfo.TYPE_POWER_BUTTON: {
                if (FeatureConfig.isOverRom13()) {
                    mBackgroundStageOneResId = R.drawable.ic_ud_fp_os2_0_background_stage_01;
                    mBackgroundStageTwoResId = R.drawable.ic_ud_fp_os2_0_background_stage_02;
                } else {
                    mBackgroundStageOneResId = R.drawable.fp_background_stage_01;
                    mBackgroundStageTwoResId = R.drawable.fp_background_stage_02;
                }
                // At density 2.0 this replaces the stroke width set earlier, for rear and
                // power-button sensors only.
                if(density == 2.0) {
                    mPaint.setStrokeWidth(2.7f);
                }
                initStages();
                initInterpolatorAnimation();
                break;
            }
            default:
                mBackgroundStageOneResId = R.drawable.fp_background_stage_01;
                mBackgroundStageTwoResId = R.drawable.fp_background_stage_02;
                initStages();
                initInterpolatorAnimation();
                break;
        }
    }

    /**
     * 设置动画背景
     *
     * @param stage
     */
    private void setStageBackground(int stage) {
        // setBackgroundResource is a View call, so it is posted to the main handler instead of
        // running on the handler thread that received the message.
        if (mMainHandler != null) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (stage == BG_STAGE_ONE) {
                        setBackgroundResource(mBackgroundStageOneResId);
                    } else if (stage == BG_STAGE_TWO) {
                        setBackgroundResource(mBackgroundStageTwoResId);
                    }
                }
            });
        }
    }

    @Override
    public void run() {
        drawView();
    }

    /**
     * Queues the next frame after mFrameInterval unless the view is stopped. It is the only redraw
     * route that mIsAnimationStop gates.
     */
    private void scheduleInvalidate() {
        if (!mIsAnimationStop && mHandler != null) {
            mHandler.postDelayed(FpEnrollAnimView.this, mFrameInterval);
        }
    }

    /**
     * Locks the whole surface, clears it to transparent and draws every path in full, so each
     * frame shows all stages so far. When lockCanvas returns null nothing is drawn or posted. The
     * draw time sets mFrameInterval: a 5 ms draw leaves 11 ms, and a draw of 16 ms or more leaves
     * 0.
     */
    private void drawView() {
        if (mSurfaceHolder == null) {
            LogUtils.e(TAG_VIEW, "draw view error, return!!");
            return;
        }
        mCanvas = mSurfaceHolder.lockCanvas();
        try {
            if (mCanvas != null) {
                mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                final long startTimeMs = SystemClock.elapsedRealtime();
                drawPath(mCanvas);//绘制自己的图像
                final long drawTimeMs = SystemClock.elapsedRealtime() - startTimeMs;
                mFrameInterval = Math.max(16L - drawTimeMs, 0L);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "Exception:" + e.getMessage());
        } finally {
            if (mCanvas != null && mSurfaceHolder != null) {
                mSurfaceHolder.unlockCanvasAndPost(mCanvas);
            }
        }
    }

    /**
     * 播放指纹动画,其中stage为阶段标识
     *
     * @param stage       用于标识播放的动画。
     * @param interpolate 并没有用到
     */
    public void playEnrolAnimator(boolean isPause, final int stage, int interpolate) {
        // Hands the stage to the handler thread as arg1 of MSG_PLAY_ANIMATION, and a pause sends
        // nothing. Valid stages run from 1 to the sum of both counts. An out-of-range stage logs
        // an error in createPoints and draws nothing, yet the animator still runs and the listener
        // still receives that stage number.
        if (!isPause) {
            if (mHandler != null && mHandlerThread.isAlive()) {
                mHandler.obtainMessage(MSG_PLAY_ANIMATION, stage, 0).sendToTarget();
            }
        }
    }

    /**
     * 阶段动画结束后通知监听者
     *
     * @param stage
     */
    private void onStageAnimEnd(final int stage) {
        // The listener field is read on the main thread when the post runs, so whichever listener
        // is set at that moment receives the call.
        if (mMainHandler != null) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mAnimatorListener != null) {
                        mAnimatorListener.oneStageAnimComplete(stage);
                    }
                }
            });
        }
    }

    /**
     * Sends MSG_INIT_VIEW to the handler thread, with total in arg1.
     */
    public void initView(int total) {
        LogUtils.d(TAG_VIEW, "initView: " + total);
        if (mHandler != null && mHandlerThread.isAlive()) {
            mHandler.sendMessage(mHandler.obtainMessage(MSG_INIT_VIEW, total, 0, null));
        }
    }

    /**
     * Routes BG_STAGE_ONE or BG_STAGE_TWO through the handler thread to setStageBackground.
     */
    public void setBitmap(int padEnrollStage) {
        LogUtils.d(TAG_VIEW, "setBitmap: " + padEnrollStage);
        if (mHandler != null && mHandlerThread.isAlive()) {
            mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ANIMATION_BACKGROUND, padEnrollStage, 0, null));
        }
    }

    /**
     * Posts MSG_STOP_ANIMATION; the stop takes effect when the handler thread reaches it.
     */
    public void stopAnimation() {
        LogUtils.d(TAG_VIEW, "stopAnimation");
        if (mHandler != null && mHandlerThread.isAlive()) {
            mHandler.sendEmptyMessage(MSG_STOP_ANIMATION);
        }
    }

    private Paint mPaint;

    /**
     * Draws the seven paths in a fixed order with the one shared paint; a null canvas is ignored.
     */
    private void drawPath(Canvas c) {
        if (c == null) {
            return;
        }
        c.drawPath(mPath1A, mPaint);
        c.drawPath(mPath1B, mPaint);
        c.drawPath(mPath1C, mPaint);
        c.drawPath(mPath1D, mPaint);
        c.drawPath(mPath1E, mPaint);
        c.drawPath(mPath1F, mPaint);
        c.drawPath(mPath1G, mPaint);
    }

    /**
     * Progress 0 starts a stage: its point lists are rebuilt, and each of the seven paths gets a
     * moveTo at its first point, which opens a new contour without erasing earlier ones. Any other
     * progress maps to an index per list, (size − 1) · progress / 100 truncated. For 53 points,
     * progress 50 gives index 26 and progress 99 gives 51. A list of size 0, which comes from an
     * empty line, is skipped.
     */
    private void setStage1(float progress, int realStage) {
        if (mIsSurfaceDestroyed) {
            LogUtils.e(TAG, "surfaceDestroyed, return!");
            return;
        }
        if (progress == 0) {
            mStage1 = createPoints(realStage, true);
            if (mStage1 != null) {
                size1A = mStage1.arrayList1.size();
                size1B = mStage1.arrayList2.size();
                size1C = mStage1.arrayList3.size();
                size1D = mStage1.arrayList4.size();
                size1E = mStage1.arrayList5.size();
                size1F = mStage1.arrayList6.size();
                size1G = mStage1.arrayList7.size();
            }
        }

        // mStage1 stays null after an out-of-range stage, so every later step of that stage ends
        // here.
        if (mStage1 == null) {
            LogUtils.e(TAG, "mStage1 is null, return!");
            return;
        }
        int index1A = (int) ((size1A - 1) * progress / 100);
        int index1B = (int) ((size1B - 1) * progress / 100);
        int index1C = (int) ((size1C - 1) * progress / 100);
        int index1D = (int) ((size1D - 1) * progress / 100);
        int index1E = (int) ((size1E - 1) * progress / 100);
        int index1F = (int) ((size1F - 1) * progress / 100);
        int index1G = (int) ((size1G - 1) * progress / 100);

        if (progress == 0) { //初始化线条
            if (size1A > 0) {
                PointF p0 = mStage1.arrayList1.get(0);
                mPoint1AX = p0.x;
                mPoint1AY = p0.y;
                mPath1A.moveTo(mPoint1AX, mPoint1AY);
            }
            if (size1B > 0) {
                PointF p0 = mStage1.arrayList2.get(0);
                mPoint1BX = p0.x;
                mPoint1BY = p0.y;
                mPath1B.moveTo(mPoint1BX, mPoint1BY);
            }
            if (size1C > 0) {
                PointF p0 = mStage1.arrayList3.get(0);
                mPoint1CX = p0.x;
                mPoint1CY = p0.y;
                mPath1C.moveTo(mPoint1CX, mPoint1CY);
            }
            if (size1D > 0) {
                PointF p0 = mStage1.arrayList4.get(0);
                mPoint1DX = p0.x;
                mPoint1DY = p0.y;
                mPath1D.moveTo(mPoint1DX, mPoint1DY);
            }
            if (size1E > 0) {
                PointF p0 = mStage1.arrayList5.get(0);
                mPoint1EX = p0.x;
                mPoint1EY = p0.y;
                mPath1E.moveTo(mPoint1EX, mPoint1EY);
            }
            if (size1F > 0) {
                PointF p0 = mStage1.arrayList6.get(0);
                mPoint1FX = p0.x;
                mPoint1FY = p0.y;
                mPath1F.moveTo(mPoint1FX, mPoint1FY);
            }
            if (size1G > 0) {
                PointF p0 = mStage1.arrayList7.get(0);
                mPoint1GX = p0.x;
                mPoint1GY = p0.y;
                mPath1G.moveTo(mPoint1GX, mPoint1GY);
            }
        } else {  //画线的核心代码,能画出每帧的线条
            if (size1A > 0) {
                // Midpoint smoothing: the previous sample is the control point, and the curve ends
                // halfway to the new sample, which is then stored as the next control point.
                // Example: previous (100, 200) and new (110, 190) add a quadratic ending at (105,
                // 195). If the same index repeats, the control and end points are both the stored
                // point, so the segment has zero length.
                PointF p1 = mStage1.arrayList1.get(index1A);
                float midX1 = p1.x;
                float midY1 = p1.y;
                float controlX1 = mPoint1AX;
                float controlY1 = mPoint1AY;
                float endX1 = (midX1 + controlX1) / 2;
                float endY1 = (midY1 + controlY1) / 2;
                mPath1A.quadTo(controlX1, controlY1, endX1, endY1);
                mPoint1AX = midX1;
                mPoint1AY = midY1;
            }

            if (size1B > 0) {
                PointF p2 = mStage1.arrayList2.get(index1B);
                float midX2 = p2.x;
                float midY2 = p2.y;
                float controlX2 = mPoint1BX;
                float controlY2 = mPoint1BY;
                float endX2 = (midX2 + controlX2) / 2;
                float endY2 = (midY2 + controlY2) / 2;
                mPath1B.quadTo(controlX2, controlY2, endX2, endY2);
                mPoint1BX = midX2;
                mPoint1BY = midY2;
            }
            if (size1C > 0) {
                PointF p3 = mStage1.arrayList3.get(index1C);
                float midX3 = p3.x;
                float midY3 = p3.y;
                float controlX3 = mPoint1CX;
                float controlY3 = mPoint1CY;
                float endX3 = (midX3 + controlX3) / 2;
                float endY3 = (midY3 + controlY3) / 2;
                mPath1C.quadTo(controlX3, controlY3, endX3, endY3);
                mPoint1CX = midX3;
                mPoint1CY = midY3;
            }

            if (size1D > 0) {
                PointF p4 = mStage1.arrayList4.get(index1D);
                float midX4 = p4.x;
                float midY4 = p4.y;
                float controlX4 = mPoint1DX;
                float controlY4 = mPoint1DY;
                float endX4 = (midX4 + controlX4) / 2;
                float endY4 = (midY4 + controlY4) / 2;
                mPath1D.quadTo(controlX4, controlY4, endX4, endY4);
                mPoint1DX = midX4;
                mPoint1DY = midY4;
            }
            if (size1E > 0) {
                PointF p5 = mStage1.arrayList5.get(index1E);
                float midX5 = p5.x;
                float midY5 = p5.y;
                float controlX5 = mPoint1EX;
                float controlY5 = mPoint1EY;
                float endX5 = (midX5 + controlX5) / 2;
                float endY5 = (midY5 + controlY5) / 2;
                mPath1E.quadTo(controlX5, controlY5, endX5, endY5);
                mPoint1EX = midX5;
                mPoint1EY = midY5;
            }
            if (size1F > 0) {
                PointF p6 = mStage1.arrayList6.get(index1F);
                float midX6 = p6.x;
                float midY6 = p6.y;
                float controlX6 = mPoint1FX;
                float controlY6 = mPoint1FY;
                float endX6 = (midX6 + controlX6) / 2;
                float endY6 = (midY6 + controlY6) / 2;
                mPath1F.quadTo(controlX6, controlY6, endX6, endY6);
                mPoint1FX = midX6;
                mPoint1FY = midY6;
            }
            if (size1G > 0) {
                PointF p7 = mStage1.arrayList7.get(index1G);
                float midX7 = p7.x;
                float midY7 = p7.y;
                float controlX7 = mPoint1GX;
                float controlY7 = mPoint1GY;
                float endX7 = (midX7 + controlX7) / 2;
                float endY7 = (midY7 + controlY7) / 2;
                mPath1G.quadTo(controlX7, controlY7, endX7, endY7);
                mPoint1GX = midX7;
                mPoint1GY = midY7;
            }
        }
    }

    /**
     * List sizes cached when a stage starts at progress 0; they describe mStage1 until the next
     * stage start.
     */
    private int size1A = 0;
    private int size1B = 0;
    private int size1C = 0;
    private int size1D = 0;
    private int size1E = 0;
    private int size1F = 0;
    private int size1G = 0;
    /**
     * The stage currently being drawn; it is replaced only when progress is 0.
     */
    private FingerEnrolPoints.Stage mStage1 = null;
    // 路径, 路径由线组成

    private Path mPath1A = new Path();
    /**
     * Together with mPath1A, these seven paths are shared across all stages and only grow.
     * drawView repaints them in full on every frame.
     */
    private Path mPath1B = new Path();
    private Path mPath1C = new Path();
    private Path mPath1D = new Path();
    private Path mPath1E = new Path();
    private Path mPath1F = new Path();
    private Path mPath1G = new Path();

    /**
     * Last sample per line, used as the next quadratic control point. It is set to the line's
     * first point when a stage starts.
     */
    private float mPoint1AX;
    private float mPoint1AY;
    private float mPoint1BX;
    private float mPoint1BY;
    private float mPoint1CX;
    private float mPoint1CY;
    private float mPoint1DX;
    private float mPoint1DY;
    private float mPoint1EX;
    private float mPoint1EY;
    private float mPoint1FX;
    private float mPoint1FY;
    private float mPoint1GX;
    private float mPoint1GY;

    /**
     * Unscaled control points. Each array is one line made of segments: a segment of four points
     * is a cubic curve and one of three is a quadratic. Consecutive segments share, or nearly
     * share, their end points. The Bezier helpers multiply every sampled point by mPercent.
     */
    private float[][][] line1a = {
            {
                    {368f, 299f}, {371f, 264f}, {363f, 236f}, {346f, 241f}
            }, {
                    {346f, 241f}, {329f, 247f}, {342f, 272f}, {341f, 299f}
            }, {
                    {341f, 299f}, {339f, 326f}, {324f, 357f}, {311f, 369f}
            }
    };

    private float[][][] line2a = {
            {
                    {350f, 255f}, {355f, 271f}, {360f, 304f}, {347f, 334f}
            }
    };

    private float[][][] line3a = {
            {
                    {366f, 311f}, {362f, 356f}, {329f, 397f}, {286f, 420f}
            }
    };

    private float[][][] line4a = {
            {
                    {344f, 228f}, {384f, 220f}, {388f, 277f}, {377f, 327f}
            }
    };

    private float[][][] line5a = {
            {
                    {306f, 375f}, {297f, 388f}, {277f, 395f}, {267f, 405f}
            }, {
                    {267f, 405f}, {257f, 415f}, {257f, 434f}, {272f, 442f}
            }, {
                    {272f, 442f}, {287f, 450f}, {315f, 436f}, {348f, 405f}
            }
    };

    private float[][][] line6a = {
            {
                    {318f, 333f}, {310f, 358f}, {298f, 368f}, {263f, 392f}
            }, {
                    {263f, 392f}, {228f, 416f}, {252f, 470f}, {297f, 453f}
            }, {
                    {297f, 453f}, {343f, 437f}, {406f, 384f}, {409f, 303f}
            }
    };

    private float[][][] line7a = {
            {
                    {352f, 187f}, {370f, 188f}, {411f, 199f}, {421f, 254f}
            }
    };

    private float[][][] line8a = {
            {
                    {307f, 421f}, {359f, 395f}, {377f, 328f}
            }
    };

    private float[][][] line9a = {
            {
                    {299f, 273f}, {316f, 380f}, {210f, 350f}, {221f, 436f}
            }
    };

    private float[][][] line1b = {
            {
                    {297f, 260f}, {291f, 215f}, {343f, 178f}, {385f, 213f}
            }
    };

    private float[][][] line2b = {
            {
                    {311f, 261f}, {308f, 233f}, {324f, 217f}, {342f, 214f}
            }, {
                    {342f, 214f}, {357f, 212f}, {385f, 218f}, {393f, 251f}
            }, {
                    {393f, 251f}, {401f, 291f}, {399f, 362f}, {344f, 409f}
            }
    };

    private float[][][] line3b = {
            {
                    {392f, 221f}, {410f, 240f}, {413f, 287f}, {408f, 310f}
            }
    };

    private float[][][] line4b = {
            {
                    {344f, 342f}, {334f, 366f}, {315f, 390f}, {288f, 404f}
            }, {
                    {288f, 404f}, {262f, 419f}, {275f, 440f}, {300f, 426f}
            }
    };

    private float[][][] line5b = {
            {
                    {435f, 257f}, {447f, 336f}, {414f, 416f}, {338f, 463f}
            }
    };

    private float[][][] line6b = {
            {
                    {221f, 473f}, {251f, 514f}, {324f, 505f}, {378f, 452f}
            }
    };

    private float[][][] line7b = {
            {
                    {422f, 263f}, {440f, 386f}, {349f, 449f}, {303f, 466f}
            }, {
                    {303f, 466f}, {257f, 484f}, {215f, 443f}, {242f, 397f}
            }
    };

    private float[][][] line8b = {
            {
                    {274f, 227f}, {285f, 155f}, {423f, 145f}, {435f, 256f}
            }
    };

    private float[][][] line9b = {
            {
                    {460f, 447f}, {482f, 415f}, {489f, 390f}
            }
    };

    private float[][][] line1c = {
            {
                    {266f, 543f}, {316f, 549f}, {380f, 515f}, {410f, 482f}
            }
    };

    private float[][][] line2c = {
            {
                    {415f, 519f}, {439f, 502f}, {466f, 468f}, {482f, 439f}
            }
    };

    private float[][][] line3c = {
            {
                    {312f, 270f}, {322f, 368f}, {263f, 363f}, {243f, 395f}
            }
    };

    private float[][][] line4c = {
            {
                    {384f, 446f}, {435f, 395f}, {451f, 345f}, {451f, 291f}
            }
    };

    private float[][][] line5c = {
            {
                    {328f, 163f}, {399f, 149f}, {451f, 198f}, {451f, 281f}
            }
    };

    private float[][][] line6c = {
            {
                    {220f, 367f}, {229f, 353f}, {260f, 339f}, {268f, 317f}
            }, {
                    {268f, 317f}, {277f, 295f}, {268f, 270f}, {272f, 237f}
            }
    };

    private float[][][] line7c = {
            {
                    {354f, 146f}, {399f, 147f}, {449f, 178f}, {461f, 242f}
            }
    };

    private float[][][] line8c = {
            {
                    {336f, 230f}, {307f, 242f}, {342f, 284f}, {319f, 330f}
            }
    };

    private float[][][] line9c = {
            {
                    {222f, 441f}, {230f, 485f}, {291f, 500f}, {338f, 463f}
            }
    };

    private float[][][] line1d = {
            {
                    {318f, 567f}, {360f, 559f}, {392f, 538f}, {405f, 526f}
            }
    };

    private float[][][] line2d = {
            {
                    {448f, 380f}, {463f, 345f}, {471f, 292f}, {462f, 248f}
            }
    };

    private float[][][] line3d = {
            {
                    {220f, 334f}, {240f, 322f}, {245f, 305f}, {242f, 273f}
            }, {
                    {242f, 273f}, {238f, 241f}, {243f, 206f}, {271f, 179f}
            },
            {
                    {271f, 179f}, {299f, 152f}, {327f, 147f}, {343f, 146f}
            }
    };

    private float[][][] line4d = {
            {
                    {217f, 389f}, {239f, 352f}, {272f, 352f}, {283f, 319f}
            }, {
                    {283f, 319f}, {293f, 287f}, {278f, 255f}, {288f, 225f}
            },
            {
                    {288f, 225f}, {297f, 200f}, {326f, 187f}, {340f, 187f}
            }
    };

    /**
     * Empty line; it produces no points, so its slot in the stage draws nothing.
     */
    private float[][][] line5d = {};

    private float[][][] line6d = {
            {
                    {375f, 528f}, {411f, 506f}, {436f, 481f}, {455f, 454f}
            }
    };

    private float[][][] line7d = {
            {
                    {220f, 350f}, {267f, 318f}, {259f, 295f}, {256f, 259f}
            }, {
                    {256f, 259f}, {253f, 222f}, {268f, 181f}, {318f, 165f}
            }
    };

    private float[][][] line8d = {
            {
                    {417f, 475f}, {452f, 439f}, {483f, 392f}, {492f, 321f}
            }
    };

    private float[][][] line9d = {
            {
                    {355f, 571f}, {400f, 556f}, {453f, 513f}, {473f, 479f}
            }
    };

    private float[][][] line1e = {
            {
                    {457f, 396f}, {481f, 348f}, {485f, 277f}, {471f, 224f}
            }
    };

    private float[][][] line2e = {
            {
                    {219f, 316f}, {238f, 302f}, {226f, 281f}, {228f, 239f}
            }, {
                    {228f, 239f}, {231f, 197f}, {265f, 147f}, {319f, 135f}
            }
    };

    private float[][][] line3e = {
            {
                    {247f, 523f}, {262f, 528f}, {285f, 530f}, {303f, 525f}
            }
    };

    private float[][][] line4e = {
            {
                    {226f, 498f}, {249f, 513f}, {283f, 517f}, {317f, 505f}
            }
    };

    private float[][][] line5e = {
            {
                    {314f, 522f}, {372f, 509f}, {422f, 458f}, {452f, 407f}
            }
    };

    private float[][][] line6e = {
            {
                    {331f, 501f}, {380f, 479f}, {421f, 437f}, {444f, 389f}
            }
    };

    private float[][][] line7e = {
            {
                    {285f, 558f}, {317f, 557f}, {353f, 542f}, {367f, 533f}
            }
    };

    private float[][][] line8e = {
            {
                    {329f, 133f}, {388f, 124f}, {450f, 153f}, {469f, 221f}
            }
    };

    private float[][][] line9e = {
            {
                    {266f, 632f}, {397f, 636f}, {480f, 562f}, {531f, 468f}
            }
    };

    private float[][][] line1f = {
            {
                    {371f, 103f}, {289f, 93f}, {240f, 145f}
            }, {
                    {240f, 145f}, {187f, 199f}, {198f, 262f}, {198f, 282f}
            },
            {
                    {198f, 282f}, {199f, 301f}, {173f, 313f}
            }
    };

    private float[][][] line2f = {
            {
                    {300f, 127f}, {394f, 93f}, {508f, 145f}, {494f, 318f}
            }
    };

    private float[][][] line3f = {
            {
                    {189f, 545f}, {219f, 571f}, {269f, 577f}, {305f, 570f}
            }
    };

    private float[][][] line4f = {
            {
                    {436f, 109f}, {370f, 62f}, {200f, 80f}, {182f, 230f}
            }
    };

    private float[][][] line5f = {
            {
                    {212f, 397f}, {207f, 404f}, {197f, 440f}, {215f, 465f}
            }
    };

    private float[][][] line6f = {
            {
                    {418f, 574f}, {502f, 518f}, {533f, 430f}
            }
    };

    private float[][][] line7f = {
            {
                    {290f, 130f}, {247f, 151f}, {214f, 193f}, {213f, 250f}
            }, {
                    {213f, 250f}, {212f, 279f}, {224f, 300f}, {198f, 315f}
            }
    };

    private float[][][] line8f = {
            {
                    {341f, 576f}, {300f, 592f}, {230f, 589f}, {197f, 570f}
            }
    };

    private float[][][] line9f = {
            {
                    {495f, 373f}, {527f, 286f}, {512f, 127f}, {382f, 104f}
            }
    };

    private float[][][] line1g = {
            {
                    {358f, 653f}, {426f, 638f}, {488f, 591f}, {516f, 547f}
            }
    };

    private float[][][] line2g = {
            {
                    {167f, 460f}, {156f, 411f}, {175f, 363f}, {213f, 339f}
            }
    };

    private float[][][] line3g = {
            {
                    {480f, 468f}, {522f, 413f}, {554f, 308f}, {526f, 203f}
            }
    };

    private float[][][] line4g = {
            {
                    {172f, 475f}, {188f, 515f}, {223f, 537f}, {252f, 542f}
            }
    };

    private float[][][] line5g = {
            {
                    {254f, 79f}, {330f, 36f}, {434f, 54f}, {487f, 109f}
            }
    };

    private float[][][] line6g = {
            {
                    {183f, 234f}, {181f, 257f}, {186f, 277f}, {182f, 287f}
            }, {
                    {182f, 287f}, {179f, 296f}, {172f, 297f}
            }
    };

    private float[][][] line7g = {
            {
                    {168f, 342f}, {178f, 328f}, {193f, 317f}
            }
    };

    private float[][][] line8g = {
            {
                    {222f, 595f}, {358f, 636f}, {508f, 517f}, {535f, 387f}
            }
    };

    private float[][][] line9g = {
            {
                    {520f, 187f}, {495f, 110f}, {402f, 53f}, {305f, 76f}
            }
    };

    private float[][][] line1h = {
            {
                    {215f, 489f}, {174f, 450f}, {195f, 389f}, {212f, 373f}
            }
    };

    private float[][][] line2h = {
            {
                    {267f, 558f}, {215f, 557f}, {180f, 518f}
            }
    };

    private float[][][] line3h = {
            {
                    {486f, 431f}, {544f, 332f}, {537f, 174f}, {448f, 117f}
            }
    };

    private float[][][] line4h = {
            {
                    {241f, 613f}, {260f, 618f}, {350f, 620f}, {404f, 582f}
            }
    };

    private float[][][] line5h = {
            {
                    {237f, 520f}, {157f, 490f}, {166f, 388f}, {212f, 356f}
            }
    };

    private float[][][] line6h = {
            {
                    {300f, 646f}, {388f, 640f}, {444f, 596f}
            }
    };

    private float[][][] line7h = {
            {
                    {167f, 369f}, {183f, 337f}, {212f, 322f}
            }
    };

    private float[][][] line8h = {
            {
                    {187f, 169f}, {210f, 117f}, {260f, 85f}, {302f, 77f}
            }
    };

    private float[][][] line9h = {
            {
                    {456f, 585f}, {500f, 554f}, {527f, 504f}
            }
    };

    private float[][][] line1i = {
            {
                    {222f, 595f}, {358f, 636f}, {508f, 517f}, {535f, 387f}
            }
    };

    private float[][][] line2i = {
            {
                    {520f, 187f}, {495f, 110f}, {402f, 53f}, {305f, 76f}
            }
    };

    private float[][][] line3i = {
            {
                    {215f, 489f}, {174f, 450f}, {195f, 389f}, {212f, 373f}
            }
    };

    private float[][][] line4i = {
            {
                    {267f, 558f}, {215f, 557f}, {180f, 518f}
            }
    };

    private float[][][] line5i = {
            {
                    {486f, 431f}, {544f, 332f}, {537f, 174f}, {448f, 117f}
            }
    };

    private float[][][] line6i = {
            {
                    {241f, 613f}, {260f, 618f}, {350f, 620f}, {404f, 582f}
            }
    };

    private float[][][] line7i = {
            {
                    {237f, 520f}, {157f, 490f}, {166f, 388f}, {212f, 356f}
            }
    };

    private float[][][] line8i = {
            {
                    {254f, 79f}, {330f, 36f}, {434f, 54f}, {487f, 109f}
            }
    };

    private float[][][] line9i = {
            {
                    {300f, 646f}, {388f, 640f}, {444f, 596f}
            }
    };

    private float[][][] line1j = {
            {
                    {167f, 369f}, {183f, 337f}, {212f, 322f}
            }
    };

    private float[][][] line2j = {
            {
                    {183f, 234f}, {181f, 257f}, {186f, 277f}, {182f, 287f}
            }, {
                    {182f, 287f}, {179f, 296f}, {172f, 297f}
            }
    };

    private float[][][] line3j = {
            {
                    {358f, 653f}, {426f, 638f}, {488f, 591f}, {516f, 547f}
            }
    };

    private float[][][] line4j = {
            {
                    {167f, 460f}, {156f, 411f}, {175f, 363f}, {213f, 339f}
            }
    };

    private float[][][] line5j = {
            {
                    {187f, 169f}, {210f, 117f}, {260f, 85f}, {302f, 77f}
            }
    };

    private float[][][] line6j = {
            {
                    {456f, 585f}, {500f, 554f}, {527f, 504f}
            }
    };

    private float[][][] line7j = {
            {
                    {168f, 342f}, {178f, 328f}, {193f, 317f}
            }
    };
    /**
     * Empty filler that initStages puts into stage slots beyond the lines a stage receives; it
     * produces an empty point list.
     */
    private float[][][] line_fill = {};


    /**
     * Coordinate set that getLines uses when FeatureConfig.isOverRom13() is true. It is laid out
     * the same way as the default set, with segments of three or four points.
     */
    private float[][][] line1a_os2_0 = {
            {
                    {335f, 306f}, {335f, 266f}, {341f, 238f}, {358f, 243f}
            }, {
                    {358f, 243f}, {376f, 247f}, {366f, 272f}, {365f, 299f}
            }, {
                    {365f, 299f}, {366f, 326f}, {382f, 357f}, {394f, 369f}
            }
    };


    private float[][][] line2a_os2_0 = {
            {
                    {355f, 255f}, {351f, 271f}, {346f, 304f}, {357f, 334f}
            }
    };


    private float[][][] line3a_os2_0 = {
            {
                    {338f, 311f}, {342f, 356f}, {371f, 397f}, {418f, 422f}
            }
    };


    private float[][][] line4a_os2_0 = {
            {
                    {360f, 228f}, {320f, 220f}, {315f, 277f}, {326f, 329f}
            }
    };


    private float[][][] line5a_os2_0 = {
            {
                    {359f, 410f}, {365f, 422f}, {395f, 438f}, {415f, 446f}
            }, {
                    {415f, 446f}, {430f, 447f}, {452f, 447f}, {443f, 410f}
            }, {
                    {443f, 410f}, {430f, 396f}, {405f, 387f}, {394f, 371f}
            }
    };


    private float[][][] line6a_os2_0 = {
            {
                    {297f, 322f}, {302f, 358f}, {328f, 420f}, {400f, 454f}
            }, {
                    {400f, 454f}, {438f, 476f}, {487f, 430f}, {440f, 390f}
            }, {
                    {440f, 390f}, {410f, 375f}, {387f, 347f}, {386f, 330f}
            }
    };


    private float[][][] line7a_os2_0 = {
            {
                    {284f, 254f}, {290f, 230f}, {305f, 192f}, {355f, 188f}
            }
    };

    private float[][][] line8a_os2_0 = {
            {
                    {326f, 332f}, {339f, 390f}, {402f, 427f}
            }
    };


    private float[][][] line9a_os2_0 = {
            {
                    {406f, 275f}, {392f, 380f}, {495f, 350f}, {484f, 437f}
            }
    };

    private float[][][] line1b_os2_0 = {
            {
                    {318f, 213f}, {371f, 173f}, {423f, 235f}, {406f, 264f}
            }
    };

    private float[][][] line2b_os2_0 = {
            {
                    {395f, 265f}, {400f, 233f}, {374f, 213f}, {364f, 214f}
            }, {
                    {364f, 214f}, {340f, 212f}, {315f, 223f}, {310f, 255f}
            }, {
                    {310f, 255f}, {303f, 291f}, {307f, 362f}, {359f, 412f}
            }
    };


    private float[][][] line3b_os2_0 = {
            {
                    {312f, 221f}, {294f, 240f}, {292f, 287f}, {295f, 312f}
            }
    };


    private float[][][] line4b_os2_0 = {
            {
                    {359f, 342f}, {373f, 366f}, {384f, 390f}, {429f, 412f}
            }, {
                    {429f, 412f}, {442f, 423f}, {424f, 442f}, {403f, 428f}
            }
    };


    private float[][][] line5b_os2_0 = {
            {
                    {267f, 258f}, {256f, 339f}, {289f, 419f}, {365f, 463f}
            }
    };


    private float[][][] line6b_os2_0 = {
            {
                    {484f, 474f}, {454f, 520f}, {371f, 505f}, {327f, 456f}
            }
    };


    private float[][][] line7b_os2_0 = {
            {
                    {280f, 265f}, {264f, 388f}, {359f, 451f}, {394f, 466f}
            }, {
                    {394f, 466f}, {442f, 492f}, {497f, 443f}, {463f, 397f}
            }
    };


    private float[][][] line8b_os2_0 = {
            {
                    {431f, 232f}, {422f, 151f}, {280f, 149f}, {267f, 257f}
            }
    };


    private float[][][] line9b_os2_0 = {
            {
                    {244f, 452f}, {225f, 415f}, {215f, 391f}
            }
    };


    private float[][][] line1c_os2_0 = {
            {
                    {439f, 546f}, {388f, 551f}, {324f, 517f}, {292f, 485f}
            }
    };


    private float[][][] line2c_os2_0 = {
            {
                    {289f, 521f}, {263f, 504f}, {236f, 469f}, {221f, 441f}
            }
    };


    private float[][][] line3c_os2_0 = {
            {
                    {393f, 272f}, {384f, 360f}, {434f, 357f}, {461f, 397f}
            }
    };


    private float[][][] line4c_os2_0 = {
            {
                    {318f, 449f}, {266f, 390f}, {248f, 342f}, {253f, 288f}
            }
    };


    private float[][][] line5c_os2_0 = {
            {
                    {376f, 164f}, {304f, 150f}, {252f, 199f}, {250f, 285f}
            }
    };


    private float[][][] line6c_os2_0 = {
            {
                    {487f, 370f}, {479f, 357f}, {448f, 342f}, {438f, 320f}
            }, {
                    {438f, 320f}, {431f, 298f}, {438f, 273f}, {434f, 240f}
            }
    };


    private float[][][] line7c_os2_0 = {
            {
                    {351f, 147f}, {313f, 144f}, {260f, 176f}, {242f, 243f}
            }
    };

    private float[][][] line8c_os2_0 = {
            {
                    {367f, 230f}, {398f, 241f}, {365f, 284f}, {385f, 330f}
            }
    };


    private float[][][] line9c_os2_0 = {
            {
                    {485f, 441f}, {477f, 492f}, {416f, 499f}, {367f, 467f}
            }
    };


    private float[][][] line1d_os2_0 = {
            {
                    {387f, 570f}, {345f, 565f}, {313f, 540f}, {295f, 525f}
            }
    };

    private float[][][] line2d_os2_0 = {
            {
                    {256f, 384f}, {240f, 349f}, {233f, 296f}, {240f, 250f}
            }
    };


    private float[][][] line3d_os2_0 = {
            {
                    {486f, 336f}, {466f, 322f}, {461f, 305f}, {463f, 273f}
            }, {
                    {463f, 273f}, {467f, 241f}, {462f, 206f}, {434f, 179f}
            },
            {
                    {434f, 179f}, {406f, 152f}, {376f, 147f}, {360f, 146f}
            }
    };


    private float[][][] line4d_os2_0 = {
            {
                    {487f, 390f}, {464f, 352f}, {432f, 350f}, {422f, 318f}
            }, {
                    {422f, 319f}, {413f, 287f}, {427f, 255f}, {417f, 225f}
            },
            {
                    {417f, 225f}, {406f, 200f}, {377f, 187f}, {363f, 188f}
            }
    };


    /**
     * Empty like line5d, so that stage slot draws nothing.
     */
    private float[][][] line5d_os2_0 = {};


    private float[][][] line6d_os2_0 = {
            {
                    {328f, 531f}, {299f, 512f}, {274f, 489f}, {249f, 456f}
            }
    };


    private float[][][] line7d_os2_0 = {
            {
                    {483f, 350f}, {437f, 318f}, {449f, 295f}, {450f, 259f}
            }, {
                    {450f, 259f}, {453f, 222f}, {438f, 182f}, {387f, 167f}
            }
    };

    private float[][][] line8d_os2_0 = {
            {
                    {286f, 477f}, {250f, 441f}, {220f, 394f}, {211f, 324f}
            }
    };

    private float[][][] line9d_os2_0 = {
            {
                    {350f, 574f}, {305f, 559f}, {252f, 516f}, {232f, 483f}
            }
    };


    private float[][][] line1e_os2_0 = {
            {
                    {248f, 401f}, {224f, 354f}, {218f, 283f}, {234f, 229f}
            }
    };


    private float[][][] line2e_os2_0 = {
            {
                    {487f, 319f}, {468f, 305f}, {480f, 284f}, {478f, 242f}
            }, {
                    {478f, 242f}, {475f, 200f}, {441f, 150f}, {387f, 138f}
            }
    };

    private float[][][] line3e_os2_0 = {
            {
                    {457f, 526f}, {442f, 531f}, {419f, 533f}, {401f, 528f}
            }
    };


    private float[][][] line4e_os2_0 = {
            {
                    {480f, 501f}, {456f, 516f}, {422f, 522f}, {387f, 508f}
            }
    };


    private float[][][] line5e_os2_0 = {
            {
                    {390f, 525f}, {331f, 511f}, {281f, 461f}, {251f, 411f}
            }
    };


    private float[][][] line6e_os2_0 = {
            {
                    {373f, 504f}, {324f, 481f}, {283f, 439f}, {260f, 391f}
            }
    };


    private float[][][] line7e_os2_0 = {
            {
                    {420f, 561f}, {387f, 557f}, {351f, 546f}, {337f, 536f}
            }
    };


    private float[][][] line8e_os2_0 = {
            {
                    {375f, 134f}, {316f, 125f}, {254f, 154f}, {235f, 223f}
            }
    };


    private float[][][] line9e_os2_0 = {
            {
                    {439f, 634f}, {316f, 647f}, {224f, 566f}, {172f, 474f}
            }
    };

    private float[][][] line1f_os2_0 = {
            {
                    {334f, 105f}, {416f, 97f}, {465f, 148f}
            }, {
                    {465f, 148f}, {516f, 199f}, {505f, 262f}, {507f, 288f}
            },
            {
                    {507f, 288f}, {504f, 302f}, {531f, 314f}
            }
    };


    private float[][][] line2f_os2_0 = {
            {
                    {403f, 128f}, {335f, 98f}, {193f, 134f}, {209f, 318f}
            }
    };


    private float[][][] line3f_os2_0 = {
            {
                    {516f, 547f}, {486f, 573f}, {436f, 579f}, {400f, 572f}
            }
    };

    private float[][][] line4f_os2_0 = {
            {
                    {268f, 111f}, {328f, 67f}, {502f, 80f}, {522f, 230f}
            }
    };


    private float[][][] line5f_os2_0 = {
            {
                    {489f, 398f}, {498f, 407f}, {508f, 443f}, {491f, 468f}
            }
    };


    private float[][][] line6f_os2_0 = {
            {
                    {287f, 576f}, {201f, 520f}, {170f, 432f}
            }
    };


    private float[][][] line7f_os2_0 = {
            {
                    {411f, 131f}, {456f, 152f}, {489f, 194f}, {491f, 251f}
            }, {
                    {491f, 251f}, {499f, 280f}, {476f, 301f}, {506f, 316f}
            }
    };


    private float[][][] line8f_os2_0 = {
            {
                    {362f, 578f}, {403f, 594f}, {473f, 591f}, {507f, 573f}
            }
    };


    private float[][][] line9f_os2_0 = {
            {
                    {210f, 379f}, {177f, 291f}, {192f, 133f}, {319f, 108f}
            }
    };


    private float[][][] line1g_os2_0 = {
            {
                    {347f, 657f}, {281f, 641f}, {219f, 594f}, {183f, 545f}
            }
    };

    private float[][][] line2g_os2_0 = {
            {
                    {538f, 467f}, {549f, 415f}, {530f, 367f}, {491f, 342f}
            }
    };


    private float[][][] line3g_os2_0 = {
            {
                    {223f, 471f}, {178f, 416f}, {152f, 311f}, {178f, 206f}
            }
    };


    private float[][][] line4g_os2_0 = {
            {
                    {532f, 478f}, {517f, 518f}, {481f, 540f}, {452f, 545f}
            }
    };


    private float[][][] line5g_os2_0 = {
            {
                    {449f, 79f}, {373f, 39f}, {269f, 54f}, {220f, 109f}
            }
    };

    private float[][][] line6g_os2_0 = {
            {
                    {520f, 236f}, {524f, 260f}, {519f, 280f}, {523f, 290f}
            }, {
                    {523f, 290f}, {524f, 299f}, {533f, 299f}
            }
    };


    private float[][][] line7g_os2_0 = {
            {
                    {536f, 345f}, {525f, 330f}, {510f, 319f}
            }
    };


    private float[][][] line8g_os2_0 = {
            {
                    {482f, 597f}, {344f, 638f}, {194f, 519f}, {167f, 389f}
            }
    };


    private float[][][] line9g_os2_0 = {
            {
                    {183f, 191f}, {208f, 114f}, {301f, 55f}, {398f, 78f}
            }
    };


    private float[][][] line1h_os2_0 = {
            {
                    {489f, 492f}, {533f, 454f}, {508f, 391f}, {491f, 376f}
            }
    };


    private float[][][] line2h_os2_0 = {
            {
                    {437f, 561f}, {489f, 560f}, {524f, 521f}
            }
    };

    private float[][][] line3h_os2_0 = {
            {
                    {218f, 436f}, {162f, 337f}, {169f, 181f}, {253f, 123f}
            }
    };


    private float[][][] line4h_os2_0 = {
            {
                    {467f, 616f}, {446f, 621f}, {356f, 623f}, {302f, 587f}
            }
    };


    private float[][][] line5h_os2_0 = {
            {
                    {467f, 523f}, {547f, 493f}, {540f, 391f}, {492f, 359f}
            }
    };


    private float[][][] line6h_os2_0 = {
            {
                    {406f, 649f}, {326f, 646f}, {257f, 598f}
            }
    };


    private float[][][] line7h_os2_0 = {
            {
                    {535f, 370f}, {519f, 337f}, {490f, 323f}
            }
    };


    private float[][][] line8h_os2_0 = {
            {
                    {517f, 172f}, {494f, 119f}, {444f, 88f}, {402f, 80f}
            }
    };


    private float[][][] line9h_os2_0 = {
            {
                    {250f, 588f}, {205f, 557f}, {177f, 507f}
            }
    };


    private float[][][] line1i_os2_0 = {
            {
                    {222f, 595f}, {358f, 636f}, {508f, 517f}, {535f, 387f}
            }
    };


    private float[][][] line2i_os2_0 = {
            {
                    {520f, 187f}, {495f, 110f}, {402f, 53f}, {305f, 76f}
            }
    };

    private float[][][] line3i_os2_0 = {
            {
                    {215f, 489f}, {174f, 450f}, {195f, 389f}, {212f, 373f}
            }
    };


    private float[][][] line4i_os2_0 = {
            {
                    {267f, 558f}, {215f, 557f}, {180f, 518f}
            }
    };


    private float[][][] line5i_os2_0 = {
            {
                    {486f, 431f}, {544f, 332f}, {537f, 174f}, {448f, 117f}
            }
    };

    private float[][][] line6i_os2_0 = {
            {
                    {241f, 613f}, {260f, 618f}, {350f, 620f}, {404f, 582f}
            }
    };


    private float[][][] line7i_os2_0 = {
            {
                    {237f, 520f}, {157f, 490f}, {166f, 388f}, {212f, 356f}
            }
    };


    private float[][][] line8i_os2_0 = {
            {
                    {254f, 79f}, {330f, 36f}, {434f, 54f}, {487f, 109f}
            }
    };


    private float[][][] line9i_os2_0 = {
            {
                    {300f, 646f}, {388f, 640f}, {444f, 596f}
            }
    };


    private float[][][] line1j_os2_0 = {
            {
                    {167f, 369f}, {183f, 337f}, {212f, 322f}
            }
    };


    private float[][][] line2j_os2_0 = {
            {
                    {183f, 234f}, {181f, 257f}, {186f, 277f}, {182f, 287f}
            }, {
                    {182f, 287f}, {179f, 296f}, {172f, 297f}
            }
    };


    private float[][][] line3j_os2_0 = {
            {
                    {358f, 653f}, {426f, 638f}, {488f, 591f}, {516f, 547f}
            }
    };


    private float[][][] line4j_os2_0 = {
            {
                    {167f, 460f}, {156f, 411f}, {175f, 363f}, {213f, 339f}
            }
    };


    private float[][][] line5j_os2_0 = {
            {
                    {187f, 169f}, {210f, 117f}, {260f, 85f}, {302f, 77f}
            }
    };


    private float[][][] line6j_os2_0 = {
            {
                    {456f, 585f}, {500f, 554f}, {527f, 504f}
            }
    };

    private float[][][] line7j_os2_0 = {
            {
                    {168f, 342f}, {178f, 328f}, {193f, 317f}
            }
    };
    private float[][][] line_fill_os2_0 = {};

    private void clearAllAttr() {
    }

    /**
     * Drops the stage table and both line pools during release. After this call createPoints must
     * not run; the public entry points stop posting once the thread is no longer alive.
     */
    private void clearAllStage() {
        mStage1 = null;
        if (mEnrollAnimStage != null) {
            mEnrollAnimStage.clear();
            mEnrollAnimStage = null;
        }

        if (mLinesOne != null) {
            mLinesOne.clear();
            mLinesOne = null;
        }

        if (mLinesTwo != null) {
            mLinesTwo.clear();
            mLinesTwo = null;
        }
    }

    /**
     * Nulls the path fields during release; no redraw may run after this.
     */
    private void clearAllPath() {
        mPath1A = null;
        mPath1B = null;
        mPath1C = null;
        mPath1D = null;
        mPath1E = null;
        mPath1F = null;
    }

    /**
     * Static helpers that turn control-point arrays into sampled points scaled by the view's
     * static mPercent, plus the per-stage container.
     */
    static class FingerEnrolPoints {

        /**
         * One enrollment step: seven line slots of control data and, after createPoints, the
         * matching point lists. createPoints replaces the lists on every call, so restarting a
         * stage recomputes them.
         */
        static class Stage {
            Stage(float[][][] line1, float[][][] line2, float[][][] line3,
                  float[][][] line4, float[][][] line5, float[][][] line6,
                  float[][][] line7) {
                this.line1 = line1;
                this.line2 = line2;
                this.line3 = line3;
                this.line4 = line4;
                this.line5 = line5;
                this.line6 = line6;
                this.line7 = line7;
            }

            float[][][] line1;
            float[][][] line2;
            float[][][] line3;
            float[][][] line4;
            float[][][] line5;
            float[][][] line6;
            float[][][] line7;

            ArrayList<PointF> arrayList1 = new ArrayList<>();
            ArrayList<PointF> arrayList2 = new ArrayList<>();
            ArrayList<PointF> arrayList3 = new ArrayList<>();
            ArrayList<PointF> arrayList4 = new ArrayList<>();
            ArrayList<PointF> arrayList5 = new ArrayList<>();
            ArrayList<PointF> arrayList6 = new ArrayList<>();
            ArrayList<PointF> arrayList7 = new ArrayList<>();

            void clearList() {
                arrayList1.clear();
                arrayList2.clear();
                arrayList3.clear();
                arrayList4.clear();
                arrayList5.clear();
                arrayList6.clear();
                arrayList7.clear();
            }

            /**
             * Also drops the control data, so the stage cannot be rebuilt afterwards.
             */
            void clearAll() {
                clearList();
                line7 = null;
                line6 = null;
                line5 = null;
                line4 = null;
                line3 = null;
                line2 = null;
                line1 = null;
            }
        }

        static long createTimes = 0;

        /**
         * 根据给定的值计算一个三次贝塞尔曲线的点
         */
        private static PointF calculateBezierPoint(float t, PointF source, PointF cp1,
                                                   PointF cp2, PointF end) {
            // Cubic Bernstein form (1−t)³·P0 + 3(1−t)²t·P1 + 3(1−t)t²·P2 + t³·P3, then scaled by
            // mPercent. Only the first term is cast to int before the float terms are added.
            // Example at t = 0 with mPercent 1.01: the source (368, 299) becomes (371.68, 301.99).
            float oneMinusT = 1 - t;
            float tt = t * t;
            float oneMinusTT = oneMinusT * oneMinusT;
            float oneMinusUU = oneMinusTT * oneMinusT;
            float up = t * tt;

            PointF p = new PointF((int) (oneMinusUU * source.x), (int) (oneMinusUU * source.y));
            p.x += 3 * oneMinusTT * t * cp1.x;
            p.y += 3 * oneMinusTT * t * cp1.y;
            p.x += 3 * oneMinusT * tt * cp2.x;
            p.y += 3 * oneMinusT * tt * cp2.y;
            p.x += up * end.x;
            p.y += up * end.y;

            p.x *= mPercent;//原坐标x值放大处理
            p.y *= mPercent;//原坐标y值放大处理

            return p;
        }

        private static PointF calculateBezierPoint(float t, PointF source,
                                                   PointF cp1, PointF end) {
            // Quadratic form (1−t)²·P0 + 2t(1−t)·P1 + t²·P2, with the same int cast on the first
            // term and the same scaling. Example for line8a at t = 0.4 and scale 1: x =
            // int(110.52) + 172.32 + 60.32 = 342.64, and y = int(151.56) + 189.6 + 52.48 = 393.08.
            float oneMinusT = 1 - t;
            float tt = t * t;
            float oneMinusTT = oneMinusT * oneMinusT;

            PointF resultPoint = new PointF((int) (oneMinusTT * source.x), (int) (oneMinusTT * source.y));
            resultPoint.x += 2 * t * oneMinusT * cp1.x;
            resultPoint.y += 2 * t * oneMinusT * cp1.y;
            resultPoint.x += tt * end.x;
            resultPoint.y += tt * end.y;

            resultPoint.x *= mPercent;
            resultPoint.y *= mPercent;
            return resultPoint;
        }

        /**
         * 根据线段的控制点，计算出对应的所有的点
         */
        static ArrayList<PointF> getAllPointsWithBezier(float[][][] path) {
            // Samples each segment in order and appends the results to one list. The bounds 1.09
            // and 1.04 absorb float error from repeated addition so that t ≈ 1 is still sampled. A
            // quadratic therefore yields 6 points (t = 0, 0.2 … 1) and a cubic 11 (t = 0, 0.1 …
            // 1). Shared segment ends are sampled twice, so line1a's three cubics give 33 points.
            // An empty array gives an empty list. Any segment length other than 3 is read as cubic
            // and needs at least four points.
            ArrayList<PointF> arrayList = new ArrayList<>();
            for (float[][] dotLists : path) {
                int length = dotLists.length;
                if (length == 3) {
                    for (float t = 0.0f; t <= 1.09f; t += 0.2f) {// step = 0.2f
                        arrayList.add(calculateBezierPoint(
                                t/* current time */,
                                new PointF(dotLists[0][0], dotLists[0][1]), /* begin point */
                                new PointF(dotLists[1][0], dotLists[1][1]), /* control point */
                                new PointF(dotLists[2][0], dotLists[2][1])  /* end point */
                        ));

                        LogUtils.d(TAG, "length == 3....");
                    }
                } else {
                    for (float t = 0.0f; t <= 1.04f; t += 0.1f) {// step = 0.1f
                        arrayList.add(calculateBezierPoint(
                                t/* current time*/,
                                new PointF(dotLists[0][0], dotLists[0][1]),/*begin point*/
                                new PointF(dotLists[1][0], dotLists[1][1]),/*control point*/
                                new PointF(dotLists[2][0], dotLists[2][1]),/*control point*/
                                new PointF(dotLists[3][0], dotLists[3][1])/*end point*/
                        ));
                    }
                }

            }
            return arrayList;
        }
    }

    private void initStages() {
        LogUtils.d(TAG, "initStages");
        getLines();
        int tmpStageOneSize = mLinesOne.size() / mStageOneNum;
        int remainOne = mLinesOne.size() % mStageOneNum;
        int tmpIndex = 0;
        for (int i = 0; i < mStageOneNum; ++i) {
            List<float[][][]> temList = new ArrayList<>(7);
            for (int k = 0; k < 7; ++k) {
                if (k >= tmpStageOneSize) {
                    temList.add(line_fill);
                } else {
                    tmpIndex = k + i * tmpStageOneSize;
                    temList.add(mLinesOne.get(tmpIndex));
                }
            }
            if (remainOne > 0 && i == mStageOneNum - remainOne) {
                temList.set(tmpStageOneSize, mLinesOne.get(mStageOneNum * tmpStageOneSize + remainOne - 1));
                remainOne--;
            }

            mEnrollAnimStage.add(new FingerEnrolPoints.Stage(temList.get(0),
                    temList.get(1), temList.get(2), temList.get(3),
                    temList.get(4), temList.get(5), temList.get(6)));
        }

        int tmpStageTwoSize = mLinesTwo.size() / mStageTwoNum;
        int remainTwo = mLinesTwo.size() % mStageTwoNum;
        for (int i = 0; i < mStageTwoNum; ++i) {
            List<float[][][]> temList2 = new ArrayList<>(7);
            for (int k = 0; k < 7; ++k) {
                if (k >= tmpStageTwoSize) {
                    temList2.add(line_fill);
                } else {
                    tmpIndex = k + i * tmpStageTwoSize;
                    temList2.add(mLinesTwo.get(tmpIndex));
                }
            }
            if (remainTwo > 0 && i == mStageTwoNum - remainTwo) {
                temList2.set(tmpStageTwoSize, mLinesTwo.get(mStageTwoNum * tmpStageTwoSize + remainTwo - 1));
                remainTwo--;
            }

            mEnrollAnimStage.add(new FingerEnrolPoints.Stage(temList2.get(0),
                    temList2.get(1), temList2.get(2), temList2.get(3),
                    temList2.get(4), temList2.get(5), temList2.get(6)));
        }

        LogUtils.d(TAG, "mEnrollAnimStage size: " + mEnrollAnimStage.size());
    }

    /**
     * Picks one of two coordinate sets by the OS check. In both sets, the lines up to line8e go to
     * the first pool (44 lines) and line9e through line9h go to the second (28 lines).
     */
    private void getLines() {
        if (FeatureConfig.isOverRom13()) {
            mLinesOne.add(line1a_os2_0);
            mLinesOne.add(line2a_os2_0);
            mLinesOne.add(line3a_os2_0);
            mLinesOne.add(line4a_os2_0);
            mLinesOne.add(line5a_os2_0);
            mLinesOne.add(line6a_os2_0);
            mLinesOne.add(line7a_os2_0);
            mLinesOne.add(line8a_os2_0);
            mLinesOne.add(line9a_os2_0);

            mLinesOne.add(line1b_os2_0);
            mLinesOne.add(line2b_os2_0);
            mLinesOne.add(line3b_os2_0);
            mLinesOne.add(line4b_os2_0);
            mLinesOne.add(line5b_os2_0);
            mLinesOne.add(line6b_os2_0);
            mLinesOne.add(line7b_os2_0);
            mLinesOne.add(line8b_os2_0);
            mLinesOne.add(line9b_os2_0);

            mLinesOne.add(line1c_os2_0);
            mLinesOne.add(line2c_os2_0);
            mLinesOne.add(line3c_os2_0);
            mLinesOne.add(line4c_os2_0);
            mLinesOne.add(line5c_os2_0);
            mLinesOne.add(line6c_os2_0);
            mLinesOne.add(line7c_os2_0);
            mLinesOne.add(line8c_os2_0);
            mLinesOne.add(line9c_os2_0);

            mLinesOne.add(line1d_os2_0);
            mLinesOne.add(line2d_os2_0);
            mLinesOne.add(line3d_os2_0);
            mLinesOne.add(line4d_os2_0);
            mLinesOne.add(line5d_os2_0);
            mLinesOne.add(line6d_os2_0);
            mLinesOne.add(line7d_os2_0);
            mLinesOne.add(line8d_os2_0);
            mLinesOne.add(line9d_os2_0);

            mLinesOne.add(line1e_os2_0);
            mLinesOne.add(line2e_os2_0);
            mLinesOne.add(line3e_os2_0);
            mLinesOne.add(line4e_os2_0);
            mLinesOne.add(line5e_os2_0);
            mLinesOne.add(line6e_os2_0);
            mLinesOne.add(line7e_os2_0);
            mLinesOne.add(line8e_os2_0);
            mLinesTwo.add(line9e_os2_0);

            mLinesTwo.add(line1f_os2_0);
            mLinesTwo.add(line2f_os2_0);
            mLinesTwo.add(line3f_os2_0);
            mLinesTwo.add(line4f_os2_0);
            mLinesTwo.add(line5f_os2_0);
            mLinesTwo.add(line6f_os2_0);
            mLinesTwo.add(line7f_os2_0);
            mLinesTwo.add(line8f_os2_0);
            mLinesTwo.add(line9f_os2_0);

            mLinesTwo.add(line1g_os2_0);
            mLinesTwo.add(line2g_os2_0);
            mLinesTwo.add(line3g_os2_0);
            mLinesTwo.add(line4g_os2_0);
            mLinesTwo.add(line5g_os2_0);
            mLinesTwo.add(line6g_os2_0);
            mLinesTwo.add(line7g_os2_0);
            mLinesTwo.add(line8g_os2_0);
            mLinesTwo.add(line9g_os2_0);

            mLinesTwo.add(line1h_os2_0);
            mLinesTwo.add(line2h_os2_0);
            mLinesTwo.add(line3h_os2_0);
            mLinesTwo.add(line4h_os2_0);
            mLinesTwo.add(line5h_os2_0);
            mLinesTwo.add(line6h_os2_0);
            mLinesTwo.add(line7h_os2_0);
            mLinesTwo.add(line8h_os2_0);
            mLinesTwo.add(line9h_os2_0);
        } else {

            mLinesOne.add(line1a);
            mLinesOne.add(line2a);
            mLinesOne.add(line3a);
            mLinesOne.add(line4a);
            mLinesOne.add(line5a);
            mLinesOne.add(line6a);
            mLinesOne.add(line7a);
            mLinesOne.add(line8a);
            mLinesOne.add(line9a);

            mLinesOne.add(line1b);
            mLinesOne.add(line2b);
            mLinesOne.add(line3b);
            mLinesOne.add(line4b);
            mLinesOne.add(line5b);
            mLinesOne.add(line6b);
            mLinesOne.add(line7b);
            mLinesOne.add(line8b);
            mLinesOne.add(line9b);

            mLinesOne.add(line1c);
            mLinesOne.add(line2c);
            mLinesOne.add(line3c);
            mLinesOne.add(line4c);
            mLinesOne.add(line5c);
            mLinesOne.add(line6c);
            mLinesOne.add(line7c);
            mLinesOne.add(line8c);
            mLinesOne.add(line9c);

            mLinesOne.add(line1d);
            mLinesOne.add(line2d);
            mLinesOne.add(line3d);
            mLinesOne.add(line4d);
            mLinesOne.add(line5d);
            mLinesOne.add(line6d);
            mLinesOne.add(line7d);
            mLinesOne.add(line8d);
            mLinesOne.add(line9d);

            mLinesOne.add(line1e);
            mLinesOne.add(line2e);
            mLinesOne.add(line3e);
            mLinesOne.add(line4e);
            mLinesOne.add(line5e);
            mLinesOne.add(line6e);
            mLinesOne.add(line7e);
            mLinesOne.add(line8e);
            mLinesTwo.add(line9e);

            mLinesTwo.add(line1f);
            mLinesTwo.add(line2f);
            mLinesTwo.add(line3f);
            mLinesTwo.add(line4f);
            mLinesTwo.add(line5f);
            mLinesTwo.add(line6f);
            mLinesTwo.add(line7f);
            mLinesTwo.add(line8f);
            mLinesTwo.add(line9f);

            mLinesTwo.add(line1g);
            mLinesTwo.add(line2g);
            mLinesTwo.add(line3g);
            mLinesTwo.add(line4g);
            mLinesTwo.add(line5g);
            mLinesTwo.add(line6g);
            mLinesTwo.add(line7g);
            mLinesTwo.add(line8g);
            mLinesTwo.add(line9g);

            mLinesTwo.add(line1h);
            mLinesTwo.add(line2h);
            mLinesTwo.add(line3h);
            mLinesTwo.add(line4h);
            mLinesTwo.add(line5h);
            mLinesTwo.add(line6h);
            mLinesTwo.add(line7h);
            mLinesTwo.add(line8h);
            mLinesTwo.add(line9h);
        }
    }

    /**
     * Looks up stage realStage, counted from 1, and recomputes its seven point lists: Bezier
     * sampling first, then SmoothCurve.createCurve with isClosed passed through. A stage number
     * outside 1 to the table size logs an error and returns null. The table entry is updated in
     * place, so the returned object is the same one held in mEnrollAnimStage.
     */
    private FingerEnrolPoints.Stage createPoints(int realStage, boolean isClosed) {
        LogUtils.d(TAG, "createPoints.. pageIndex: " + realStage);
        long startAt = System.nanoTime();
        FingerEnrolPoints.Stage stage = null;
        if (realStage >= 1 && realStage <= mEnrollAnimStage.size()) {
            stage = mEnrollAnimStage.get(realStage - 1);
        } else {
            LogUtils.e(TAG, "createPoints out of index");
        }
        if (stage != null) {
            stage.arrayList1 = FingerEnrolPoints.getAllPointsWithBezier(stage.line1);
            stage.arrayList1 = SmoothCurve.createCurve(stage.arrayList1, isClosed);
            stage.arrayList2 = FingerEnrolPoints.getAllPointsWithBezier(stage.line2);
            stage.arrayList2 = SmoothCurve.createCurve(stage.arrayList2, isClosed);
            stage.arrayList3 = FingerEnrolPoints.getAllPointsWithBezier(stage.line3);
            stage.arrayList3 = SmoothCurve.createCurve(stage.arrayList3, isClosed);
            stage.arrayList4 = FingerEnrolPoints.getAllPointsWithBezier(stage.line4);
            stage.arrayList4 = SmoothCurve.createCurve(stage.arrayList4, isClosed);
            stage.arrayList5 = FingerEnrolPoints.getAllPointsWithBezier(stage.line5);
            stage.arrayList5 = SmoothCurve.createCurve(stage.arrayList5, isClosed);
            stage.arrayList6 = FingerEnrolPoints.getAllPointsWithBezier(stage.line6);
            stage.arrayList6 = SmoothCurve.createCurve(stage.arrayList6, isClosed);
            stage.arrayList7 = FingerEnrolPoints.getAllPointsWithBezier(stage.line7);
            stage.arrayList7 = SmoothCurve.createCurve(stage.arrayList7, isClosed);
        } else {
            LogUtils.e(TAG, "createPoints stage is null!");
        }
        long lostTime = System.nanoTime() - startAt;
        LogUtils.d(TAG, "createPoints.. pageIndex: " + realStage + ", lostTime: " + lostTime);
        return stage;
    }

    /**
     * Called on the main thread once per finished stage, with the stage number that was animated.
     */
    public interface OnAnimatorListener {
        void oneStageAnimComplete(int stage);
    }

    /**
     * 设置动画事件
     *
     * @param listener
     */
    public void setAnimatorListener(OnAnimatorListener listener) {
        this.mAnimatorListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LogUtils.d(TAG, "onAttachedToWindow..");
    }

    /**
     * Only requests garbage collection. The drawing thread keeps running until releaseResource is
     * called.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogUtils.d(TAG, "fingerprint enroll anim onDetachedFromWindow..");
        System.gc();
        System.runFinalization();
    }
}
