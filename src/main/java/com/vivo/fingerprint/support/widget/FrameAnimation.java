/*
 * Plays a frame-by-frame bitmap animation on a transparent SurfaceView drawn above its window. The
 * start methods draw frame 0 through setFrame. While the animation runs, setFrame posts this view
 * as a Runnable on mHandler, and run() advances through nextFrame. A looping cycle clears the
 * surface after its last frame and waits an extra gap. The nested AnimationState supplies bitmaps
 * either by decoding resource ids on demand or from a small lock-guarded cache filled by
 * asynchronous texture loads. Each drawn bitmap is recycled after posting, and stop() or surface
 * destruction drops pending callbacks and cached bitmaps.
 */
package com.vivo.fingerprint.support.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.annotation.NonNull;

import com.vivo.fingerprint.Dependency;
import com.vivo.fingerprint.support.common.DataBuffer;
import com.vivo.fingerprint.support.plugin.effectview.FrameUtils;
import com.vivo.fingerprint.support.resourceloader.PackageInfo;
import com.vivo.fingerprint.support.resourceloader.ResourcesManager;
import com.vivo.fingerprint.support.common.LogUtils;
import com.vivo.fingerprint.util.Constants;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FrameAnimation extends SurfaceView implements Runnable, SurfaceHolder.Callback {
    
    private static final String TAG = "FrameAnimation";
    private static final boolean DEBUG_VIEW = false;

    /**
     * There is a gap between two period of animation, using this constant to indicate
     * the gap time, in milliseconds.
     */
    private static final int ANIM_INTERVAL_TIME = 300;

    /**
     * This is used for last frame durationTime, it advice that last frame needs stay added
     * time.
     */
    private static final int LAST_FRAME_STAY_TIME = 200;

    /**
     * Holds the frame source, frame count, per-frame duration, loop mode and bitmap cache; its
     * contents are replaced by each loadDrawable or addFrames call, but the object lives as long
     * as the view.
     */
    private AnimationState mAnimationState;
    private SurfaceHolder mSurfaceHolder;
    /**
     * Bound to the looper of the thread that constructs the view, so frame advances, delayed
     * clears, delayed starts and setBitmap draws all run there; removing all its messages cancels
     * every one of them.
     */
    private Handler mHandler = new Handler();
    private OnFrameAnimationListener mOnFrameAnimationListener;

    /**
     * Last frame that was scheduled to advance from; nextFrame adds one to it.
     */
    private int mCurFrame = 0;
    /**
     * Set when a frame is scheduled and cleared only by unscheduleSelf; a one-shot animation that
     * has reached its end leaves it true.
     */
    private boolean mRunning;

    public FrameAnimation(Context context) {
        this(context, null);
    }

    public FrameAnimation(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FrameAnimation(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public FrameAnimation(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mAnimationState = new AnimationState(context);
        mSurfaceHolder = getHolder();
        mSurfaceHolder.addCallback(this);
        // Puts the surface above the window and gives it an alpha channel, so the CLEAR fills
        // leave it see-through between frames.
        setZOrderOnTop(true);
        mSurfaceHolder.setFormat(PixelFormat.TRANSLUCENT);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Stops advancing and recycles cached bitmaps once the surface is gone, because lockCanvas
        // has no surface to lock after this.
        unscheduleSelf();
    }

    @Override
    public void run() {
        // Runs on mHandler when the delay chosen by setFrame expires, moving to the following
        // frame.
        nextFrame(false);
    }

    /**
     * Turns an absolute uptime into a relative delay; a time already passed yields a negative
     * delay, which Handler runs as soon as possible.
     */
    private void scheduleSelf(@NonNull Runnable what, long when) {
        long delay = when - SystemClock.uptimeMillis();
        mHandler.postDelayed(what, delay);
    }

    private void unscheduleSelf() {
        mRunning = false;
        // A null token removes every pending callback and message, including the next advance,
        // delayed clears and queued setBitmap or startDelay work.
        mHandler.removeCallbacksAndMessages(null);
        // Clear, avoid memory leak.
        mAnimationState.clear();
    }

    public void setOnFrameAnimationListener(OnFrameAnimationListener listener) {
        mOnFrameAnimationListener = listener;
    }

    /**
     * Switches to resource mode, decoding the given ids one per tick with duration ms each; call
     * start() afterwards to play them.
     */
    public void addFrames(int[] frames, int duration) {
        mAnimationState.addFrames(frames, duration);
    }

    /**
     * Stops any current playback, then loads the packaged animation. A multi-frame or looping
     * animation is scheduled, while a one-shot single frame is drawn once and never scheduled.
     */
    public void start(int animationId) {
        stop();
        // 30 is the per-frame duration in milliseconds that setFrame uses for every frame.
        mAnimationState.loadDrawable(animationId, 30);
        setFrame(0, mAnimationState.getNumberOfFrames() > 1
                || !mAnimationState.mOneShot);
        onStart();
    }

    /**
     * Loads at once but draws frame 0 and reports the start only after delayTimeMs. Unlike
     * start(int), it does not stop a running animation, and a stop() before the delay cancels the
     * pending start.
     */
    public void startDelay(int animationId, long delayTimeMs) {
        mAnimationState.loadDrawable(animationId, 30);
        // delay to set frame, and invoke animation start callback.
        mHandler.postDelayed(() -> {
            setFrame(0, mAnimationState.getNumberOfFrames() > 1
                    || !mAnimationState.mOneShot);
            onStart();
        }, delayTimeMs);
    }

    /**
     * Replays from frame 0 whatever source addFrames or loadDrawable set last, without stopping
     * first.
     */
    public void start() {
        setFrame(0, mAnimationState.getNumberOfFrames() > 1
                || !mAnimationState.mOneShot);
        onStart();
    }

    public void stop() {
        if (isRunning()) {
            // Reset to the first frame and drop cached bitmaps.
            mCurFrame = 0;
            unscheduleSelf();
        } else {
            // When nothing is running, only pending posts such as a delayed start or a setBitmap
            // draw are cancelled; mCurFrame and the cache are left as they are.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    public boolean isRunning() {
        return mRunning;
    }

    public void setOneShot(boolean oneShot) {
        mAnimationState.setOneShot(oneShot);
    }

    public void setScale(float scale) {
        // Only factors strictly between 0 and 1 are kept. They shrink asynchronously decoded
        // frames through inSampleSize; for example, 0.5 decodes at half width and height.
        if (scale > 0 && scale < 1) {
            mAnimationState.setScale(scale);
        }
    }

    /**
     * Draws one caller-supplied bitmap centred on the surface, queued on mHandler behind any frame
     * work. The bitmap is recycled afterwards, so the caller must not reuse it, and passing null
     * just clears the surface.
     */
    public void setBitmap(Bitmap bitmap) {
        mHandler.post(() -> {
            Canvas canvas = mSurfaceHolder.lockCanvas();
            try {
                if (canvas != null) {
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    if (bitmap != null) {
                        // Centres the bitmap using the layout params size: a 200 px wide layout
                        // and a 150 px bitmap give x = 25.
                        canvas.drawBitmap(bitmap,
                                (getLayoutParams().width - bitmap.getWidth()) / 2f,
                                (getLayoutParams().height - bitmap.getHeight()) / 2f,
                                null);
                    }
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "setBitmap exception: " + e.getMessage());
            } finally {
                if (canvas != null && mSurfaceHolder != null) {
                    mSurfaceHolder.unlockCanvasAndPost(canvas);
                }
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        });
    }

    /**
     * Draws the frame and, when unschedule is true, records it as current, marks the animation
     * running and schedules run() for the next frame. Indices at or past the frame count are
     * ignored, so an empty or failed load draws nothing and never starts.
     */
    private void setFrame(int frame, boolean unschedule) {
        if (frame >= mAnimationState.getNumberOfFrames()) {
            return;
        }
        final long now = SystemClock.uptimeMillis();
        boolean isLastFrame = (frame == mAnimationState.getNumberOfFrames() - 1);
        drawFrame(frame);
        if (unschedule) {
            mCurFrame = frame;
            mRunning = true;
            long nextTime;
            // On the last frame of a cycle, the surface is cleared when the frame's time is up,
            // and frame 0 follows ANIM_INTERVAL_TIME later. With 30 ms frames this clears at 30 ms
            // and restarts at 330 ms. The square icon animation instead holds for 200 ms, clearing
            // at 200 ms and restarting at 500 ms.
            if (isLastFrame) {
                // Last frame, stay seconds.
                if (mAnimationState.getAnimationId() ==
                        FrameUtils.transferEnterAnimationType(Constants.SQUARE_FINGER_ICON_ANIM)) {
                    nextTime = now + LAST_FRAME_STAY_TIME + ANIM_INTERVAL_TIME;
                    mHandler.postDelayed(() -> clearAnimShow(), LAST_FRAME_STAY_TIME);
                } else {
                    nextTime = now + mAnimationState.getDuration(frame) + ANIM_INTERVAL_TIME;
                    mHandler.postDelayed(() -> clearAnimShow(), mAnimationState.getDuration(frame));
                }
            } else {
                // Ordinary frames advance after the shared per-frame duration.
                nextTime = now + mAnimationState.getDuration(frame);
            }
            scheduleSelf(this, nextTime);
        }
    }

    /**
     * Looping wraps past the end to 0; with 5 frames, mCurFrame 4 gives 0. In one-shot mode, the
     * step onto the last index (4 of 5) draws it without scheduling and then fires onAnimationEnd,
     * so the final frame stays on screen.
     */
    private void nextFrame(boolean unschedule) {
        int next = mCurFrame + 1;
        final int numFrames = mAnimationState.getNumberOfFrames();
        final boolean isLastFrame = mAnimationState.mOneShot && next >= numFrames - 1;
        if (!mAnimationState.mOneShot && next >= numFrames) {
            next = 0;
        }
        setFrame(next, !isLastFrame);
        if (isLastFrame) {
            onEnd();
        }
    }

    private void drawFrame(int index) {
        // A null bitmap, such as a path-mode frame whose texture has not arrived, skips this tick
        // and leaves the previous picture on the surface.
        Bitmap bitmap = mAnimationState.loadFrame(index);
        if (bitmap == null) {
            return;
        }

        Canvas canvas = mSurfaceHolder.lockCanvas();
        try {
            if (canvas != null) {
                // Wipes the previous frame first, so areas the bitmap does not cover stay
                // transparent.
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                canvas.drawBitmap(bitmap, (getLayoutParams().width - bitmap.getWidth()) / 2f,
                        (getLayoutParams().height - bitmap.getHeight()) / 2f, null);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "drawFrame exception: " + e.getMessage());
        } finally {
            if (canvas != null && mSurfaceHolder != null) {
                mSurfaceHolder.unlockCanvasAndPost(canvas);
            }
            // Each bitmap is drawn exactly once, and the cache has already released it, so it is
            // recycled here.
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * Blanks the surface between cycles; it is invoked by the delayed post in setFrame.
     */
    private void clearAnimShow() {
        Canvas canvas = mSurfaceHolder.lockCanvas();
        try {
            if (canvas != null) {
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "clearAnimShow exception: " + e.getMessage());
        } finally {
            if (canvas != null && mSurfaceHolder != null) {
                mSurfaceHolder.unlockCanvasAndPost(canvas);
            }
        }
    }

    private void onStart() {
        if (mOnFrameAnimationListener != null) {
            mOnFrameAnimationListener.onAnimationStart();
        }
    }

    private void onEnd() {
        if (mOnFrameAnimationListener != null) {
            mOnFrameAnimationListener.onAnimationEnd();
        }
    }

    public interface OnFrameAnimationListener {
        void onAnimationStart();

        void onAnimationEnd();
    }

    /**
     * In path mode, frames come from the ResourcesManager as textures that load asynchronously
     * into mFrameWrapperList. Each loadFrame hands out the cached bitmap for its index and
     * requests the next index, so a frame is ready only if it was requested on an earlier tick. In
     * resource mode, frames are decoded synchronously per call.
     */
    private static final class AnimationState {
        /**
         * Static, so a single lock is shared by every instance; it guards mFrameWrapperList and
         * the decodes that fill it.
         */
        private static final Object LOCK = new Object();
        /**
         * Number of frames requested ahead on each path-mode loadFrame call.
         */
        private static final int CACHE_SIZE = 1;
        private final List<FrameWrapper> mFrameWrapperList = new ArrayList<>();
        private ResourcesManager mResourcesManager;
        private PackageInfo.Animation mDrawable;
        private Context mContext;
        private PackageInfo.Animation.Frame mFrame;
        private Handler mAsyncHandler;
        private HandlerThread mHandlerThread;
        private int mAnimationId;
        private int mFrameCount;
        private int[] mFrameIds;
        private int mDuration;
        private boolean mLoadFromPath;
        private boolean mOneShot = false;

        private float mScale = 1.0f;

        AnimationState(Context context) {
            mContext = context;
            mResourcesManager = Dependency.getInstance().getResourcesManager();
        }

        /**
         * Switches to path mode. Without a ResourcesManager the call is ignored and the old state
         * stays. An animation that cannot be found gives a frame count of 0, and bitmaps cached
         * for the previous animation are recycled.
         */
        void loadDrawable(int dataId, int duration) {
            if (mResourcesManager == null) {
                return;
            }
            mLoadFromPath = true;
            mDrawable = (PackageInfo.Animation) mResourcesManager.getDrawable(dataId);
            mAnimationId = dataId;
            mDuration = duration;
            mFrameCount = mDrawable != null ? mDrawable.getFrameCount() : 0;
            clearFrameWrapperList();
        }

        void addFrames(@NonNull int[] frames, int duration) {
            mLoadFromPath = false;
            mFrameIds = frames;
            mDuration = duration;
            mFrameCount = frames.length;
        }

        private void initAsyncHandler() {
            if (mHandlerThread == null) {
                mHandlerThread = new HandlerThread("AnimationState");
                mHandlerThread.start();
                mAsyncHandler = new Handler(mHandlerThread.getLooper());
            }
        }

        Bitmap loadFrame(int index) {
            return loadFrameInner(mLoadFromPath, index);
        }

        void setScale(float scale) {
            mScale = scale;
        }

        /**
         * Every frame shares one duration; the index is not consulted.
         */
        int getDuration(int index) {
            return mDuration;
        }

        int getNumberOfFrames() {
            return mFrameCount;
        }

        int getAnimationId() {
            return mAnimationId;
        }

        void setOneShot(boolean oneShot) {
            mOneShot = oneShot;
        }

        void clear() {
            clearFrameWrapperList();
        }

        void clearFrameWrapperList() {
            synchronized (LOCK) {
                for (FrameWrapper frameWrapper : mFrameWrapperList) {
                    frameWrapper.recycle();
                }
                mFrameWrapperList.clear();
            }
        }

        /**
         * Path mode removes the cached wrapper so the caller owns and recycles its bitmap. The
         * first call after a reload, for example index 0, finds the cache empty and returns null.
         */
        private Bitmap loadFrameInner(boolean loadFromPath, int index) {
            if (loadFromPath) {
                Bitmap bitmap = null;
                synchronized (LOCK) {
                    FrameWrapper frame = findFrameWrapperAndRemoveLocked(index);
                    if (frame != null) {
                        bitmap = frame.bitmap;
                    }
                }
                // Requesting index + 1 prepares the following tick; loadFrames wraps an index
                // equal to mFrameCount back to 0 so loops continue.
                loadFrames(index + 1);
                return bitmap;
            } else {
                // Decode resources directly.
                return loadNextFrameResource(index);
            }
        }

        /**
         * Lists the cached indices for debugging; cached indices 3 and 4 give "[3|4|]".
         */
        private String printList() {
            StringBuilder builder = new StringBuilder();
            builder.append("[");
            for (FrameWrapper wrapper : mFrameWrapperList) {
                builder.append(String.format("%s|", wrapper.getIndex()));
            }
            builder.append("]");
            return builder.toString();
        }

        // Load more frames in background.
        private void preLoadFrames(int index) {
            loadFrames(index);
        }

        /**
         * Requests up to CACHE_SIZE frames from index onward, wrapping to 0 at the end. Indices
         * already in the list are skipped, so repeated requests do not start duplicate loads.
         */
        private void loadFrames(int index) {
            for (int offset = 0; offset < CACHE_SIZE; offset++) {
                if (index >= mFrameCount) {
                    index = 0;
                }
                boolean needLoad;
                synchronized (LOCK) {
                    needLoad = !findFrameWrapperLocked(index);
                }
                if (needLoad) {
                    if (mLoadFromPath) {
                        loadNextFrameFromPath(index);
                    } else {
                        loadNextFrameResourceAsync(index);
                    }
                    index++;
                }
            }
        }

        private void loadNextFrameFromPath(int index) {
            // Keeps the requested frame in mFrame and starts loading its texture; the listener
            // decodes it and caches it under LOCK when it arrives.
            mFrame = mDrawable.getFrameAt(index);
            mResourcesManager.loadTexture(mFrame, new TextureLoadListener(index), null, false);
        }

        private Bitmap loadNextFrameResource(int index) {
            // Decodes at full size on the calling thread; mScale is not applied here.
            return BitmapFactory.decodeResource(mContext.getResources(), mFrameIds[index]);
        }

        private void loadNextFrameResourceAsync(int index) {
            mAsyncHandler.post(new LoadRunnable(index, mFrameIds[index]));
        }

        private void addFrameWrapperLocked(FrameWrapper frameWrapper) {
            if (frameWrapper == null) {
                return;
            }
            mFrameWrapperList.add(frameWrapper);
        }

        private boolean findFrameWrapperLocked(int index) {
            for (FrameWrapper frameWrapper : mFrameWrapperList) {
                if (frameWrapper.index == index) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Matches only wrappers that hold a bitmap, and removes the match so clearFrameWrapperList
         * will not recycle a bitmap the caller now owns.
         */
        private FrameWrapper findFrameWrapperAndRemoveLocked(int index) {
            for (Iterator<FrameWrapper> it = mFrameWrapperList.iterator(); it.hasNext(); ) {
                FrameWrapper frameWrapper = it.next();
                if (frameWrapper.bitmap != null && frameWrapper.index == index) {
                    it.remove();
                    return frameWrapper;
                }
            }
            return null;
        }

        /**
         * Pairs a frame index with its decoded bitmap in the cache.
         */
        private static class FrameWrapper {
            int index;
            Bitmap bitmap;

            FrameWrapper(int index, Bitmap bitmap) {
                this.index = index;
                this.bitmap = bitmap;
            }

            int getIndex() {
                return index;
            }

            /**
             * Recycles the bitmap at most once and drops the reference.
             */
            void recycle() {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                    bitmap = null;
                }
            }
        }

        private class TextureLoadListener implements ResourcesManager.TextureLoadListener {

            private int index;

            TextureLoadListener(int index) {
                this.index = index;
            }

            private BitmapFactory.Options options = new BitmapFactory.Options();

            @Override
            public void onTextureLoaded(PackageInfo.Texture texture, DataBuffer dataBuffer) {
                // Decodes while holding LOCK and skips the index if it is already cached, so this
                // path adds at most one wrapper per index.
                synchronized (LOCK) {
                    boolean needLoad = true;
                    for (FrameWrapper frameWrapper : mFrameWrapperList) {
                        if (frameWrapper.index == index) {
                            needLoad = false;
                        }
                    }
                    if (needLoad) {
                        // A scale of 0.3 gives 3 here, which BitmapFactory treats as 2.
                        if (mScale != 1.0f) {
                            // The value of inSampleSize is rounded down to the nearest power of 2.
                            options.inSampleSize = (int) (1.0f / mScale);
                        }
                        Bitmap bitmap = BitmapFactory.decodeByteArray(dataBuffer.data(),
                                dataBuffer.offset(), dataBuffer.size(), options);
                        addFrameWrapperLocked(new FrameWrapper(index, bitmap));
                    }
                }
            }
        }

        /**
         * Decodes one frame resource on mAsyncHandler and caches it under LOCK, with the same
         * duplicate check and scaling as TextureLoadListener.
         */
        private class LoadRunnable implements Runnable {

            private int index;
            private int id;

            LoadRunnable(int index, int id) {
                this.index = index;
                this.id = id;
            }

            private BitmapFactory.Options options = new BitmapFactory.Options();

            @Override
            public void run() {
                synchronized (LOCK) {
                    boolean needLoad = true;
                    for (FrameWrapper frameWrapper : mFrameWrapperList) {
                        if (frameWrapper.index == index) {
                            needLoad = false;
                        }
                    }
                    if (needLoad) {
                        if (mScale != 1.0f) {
                            // The value of inSampleSize is rounded down to the nearest power of 2.
                            options.inSampleSize = (int) (1.0f / mScale);
                        }
                        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), id, options);
                        addFrameWrapperLocked(new FrameWrapper(index, bitmap));
                    }
                }
            }
        }
    }
}
