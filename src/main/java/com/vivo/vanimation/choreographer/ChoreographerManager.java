/*
 * Drives per-frame animation callbacks from one shared instance. addFrameCallback registers a
 * client and posts a frame request on a lazily created provider. Each frame, the provider's
 * callback passes the current uptime in milliseconds to doAnimationFrame. It then reposts itself
 * while any client remains registered, or cancels itself once the list is empty. On API 16 and
 * above the provider wraps Choreographer; below that it loops through a Handler.
 */
package com.vivo.vanimation.choreographer;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Choreographer;

import com.vivo.vanimation.utils.LogKit;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Dispatches per-frame callbacks to the registered animations.
 */
public class ChoreographerManager {

    private static final String TAG = "ChoreographerManager";

    public static final ThreadLocal<ChoreographerManager> sAnimatorHandler = new ThreadLocal<>();

    /**
     * Copy-on-write, so clients can add or remove themselves during dispatch without breaking the
     * loop. The providers also read its size after each frame to decide whether to repost.
     */
    public final CopyOnWriteArrayList<AnimationFrameCallback> mAnimationCallbacks =
            new CopyOnWriteArrayList<>();

    /**
     * Callback interface for a client to be notified on each animation frame.
     */
    public interface AnimationFrameCallback {
        void doAnimationFrame(long frameTime);
    }

    private volatile static ChoreographerManager sInstance;
    /**
     * Created on the first createProvider call and then shared by every caller. The legacy
     * variant's Handler is bound to the looper of the thread that made that first call.
     */
    private static ChoreographerFrameCallbackProvider mProvider;

    /**
     * Double-checked locking: the volatile field lets later calls skip the lock once the instance
     * is published.
     */
    public static ChoreographerManager getInstance() {
        if(sInstance == null) {
            synchronized (ChoreographerManager.class) {
                if(sInstance == null) {
                    sInstance = new ChoreographerManager();
                }
            }
        }
        return sInstance;
    }

    public static ChoreographerFrameCallbackProvider createProvider() {
        if (mProvider == null) {
            // For example, API 16 or higher selects the Choreographer provider, and API 15 selects
            // the Handler loop.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mProvider = ChoreographerProvider16.create();
            } else {
                mProvider = LegacyAndroidProvider.create();
            }
        }
        return mProvider;
    }

    /**
     * Callback from choreographer
     */
    public void doAnimationFrame(long frameTime) {
        // Size is re-read on each pass, so callbacks appended during dispatch also run in this
        // same frame.
        for(int i = 0;i < mAnimationCallbacks.size(); i++) {
            AnimationFrameCallback callback = mAnimationCallbacks.get(i);
            if(callback == null) {
                continue;
            }
            callback.doAnimationFrame(frameTime);
            // Step back when this callback left index i, so the one that shifted into i is not skipped.
            if (i >= mAnimationCallbacks.size() || mAnimationCallbacks.get(i) != callback) {
                // With callbacks [A, B, C], if A removes itself at i = 0, B shifts to 0, and i
                // becomes -1 and then 0 again, so B still runs.
                i--;
            }
        }
    }

    /**
     * Register to get a callback on the next frame.
     */
    public boolean addFrameCallback(AnimationFrameCallback callback) {
        boolean res = false;
        // A duplicate is not added and the method returns false, but a frame is still requested if
        // the provider is idle.
        if (!mAnimationCallbacks.contains(callback)) {
            res = mAnimationCallbacks.add(callback);
        }
        if (!createProvider().mRunning) {
            LogKit.d(TAG, "addFrameCallback");
            createProvider().postFrameCallback();
        }
        return res;
    }

    /**
     * Remove a callback to get notified of frame update.
     */
    public boolean removeFrameCallback(AnimationFrameCallback callback) {
        boolean removed = mAnimationCallbacks.remove(callback);
        // Once no callbacks remain, the pending frame request is cancelled so the loop stops.
        if (mAnimationCallbacks.size() <= 0) {
            createProvider().removeFrameCallback();
        }
        return removed;
    }

    /**
     * The interface for providers that are responsible for registering frame refresh callbacks.
     */
    public static abstract class ChoreographerFrameCallbackProvider {
        /**
         * True from a post until a remove. addFrameCallback checks it to avoid posting a second
         * request while the loop is active.
         */
        protected boolean mRunning = false;

        public abstract void postFrameCallback();
        public abstract void removeFrameCallback();
    }

    /**
     * Provider that uses Jelly Bean's {@link Choreographer}.
     */
    private static class ChoreographerProvider16 extends ChoreographerFrameCallbackProvider {
        private final Choreographer.FrameCallback mFrameCallback;
        private final Choreographer mChoreographer;

        public static ChoreographerFrameCallbackProvider create() {
            return new ChoreographerProvider16(Choreographer.getInstance());
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public ChoreographerProvider16(Choreographer choreographer) {
            mChoreographer = choreographer;
            // The nanosecond frame time from Choreographer is ignored.
            mFrameCallback = frameTimeNs -> {

                // The frame time passed to callbacks is the current uptime in milliseconds
                final long frameTimeMs = SystemClock.uptimeMillis();
                LogKit.i(TAG, "mFrameCallback->" + frameTimeMs);
                ChoreographerManager.getInstance().doAnimationFrame(frameTimeMs);
                // Choreographer frame callbacks fire once, so continuing the animation requires
                // posting again after every frame.
                if (ChoreographerManager.getInstance().mAnimationCallbacks.size() > 0) {
                    (ChoreographerManager.createProvider()).postFrameCallback();
                } else {
                    (ChoreographerManager.createProvider()).removeFrameCallback();
                }
            };
        }

        @Override
        public void postFrameCallback() {
            mRunning = true;
            mChoreographer.postFrameCallback(mFrameCallback);
        }

        @Override
        public void removeFrameCallback() {
            mRunning = false;
            mChoreographer.removeFrameCallback(mFrameCallback);
        }
    }

    /**
     * Implementation of choreographer that is used for older Android versions.
     */
    private static class LegacyAndroidProvider extends ChoreographerFrameCallbackProvider {
        private final Handler mHandler;
        private final Runnable mLooperRunnable;
        /**
         * Set only in the constructor and read by postFrameCallback to compute the delay.
         */
        public long mLastFrameTime = -1;

        public static ChoreographerFrameCallbackProvider create() {
            return new LegacyAndroidProvider(new Handler());
        }

        public LegacyAndroidProvider(Handler handler) {
            mHandler = handler;
            mLastFrameTime = SystemClock.uptimeMillis();
            mLooperRunnable = () -> {
                final long frameTimeMs = SystemClock.uptimeMillis();
                ChoreographerManager.getInstance().doAnimationFrame(frameTimeMs);
                if (ChoreographerManager.getInstance().mAnimationCallbacks.size() > 0) {
                    (ChoreographerManager.createProvider()).postFrameCallback();
                } else {
                    (ChoreographerManager.createProvider()).removeFrameCallback();
                }
            };
        }

        @Override
        public void postFrameCallback() {
            mRunning = true;
            // The delay counts from construction: built at 1000 ms and posted at 1004 ms gives 6
            // ms, and any post made 10 ms or more after construction gives 0.
            mHandler.postDelayed(mLooperRunnable,
                    Math.max(10 - (SystemClock.uptimeMillis() - mLastFrameTime), 0));
        }

        @Override
        public void removeFrameCallback() {
            mRunning = false;
            mHandler.removeCallbacks(mLooperRunnable);
        }
    }
}
