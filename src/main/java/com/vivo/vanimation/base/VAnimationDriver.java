/*
 * Runs one BaseVAnimation frame by frame. start registers it with ChoreographerManager, each frame
 * callback goes to update, which advances the animation and then checks for the end, and the end,
 * cancel and stop paths unregister it again. An int state gates these steps. A list of
 * AnimationState objects receives start, end, stop and pause notices, and each state is moved
 * between states so that one run sends it at most one end notice.
 */
package com.vivo.vanimation.base;

import android.os.SystemClock;

import com.vivo.vanimation.animation.AnimationState;
import com.vivo.vanimation.choreographer.ChoreographerManager;
import com.vivo.vanimation.utils.AnimatorUtils;

import java.util.ArrayList;
import java.util.List;

public class VAnimationDriver<T> implements ChoreographerManager.AnimationFrameCallback {

    /**
     * IDLE, END and RELEASE all count as finished, so start proceeds only from PREPARE, PAUSE or
     * another value that setState accepts.
     */
    protected static final int IDLE_STATE = 0;
    protected static final int PREPARE_STATE = 1;
    protected static final int RUNNING_STATE = 2;
    protected static final int END_STATE = 3;
    protected static final int RELEASE_STATE = 4;
    protected static final int PAUSE_STATE = 5;

    private List<AnimationState> mListenerStates;
    private BaseVAnimation mVAnimation = null;

    private long mStartTime = 0;
    private int mState = IDLE_STATE;
    private T mTarget;
    private static final String TAG = "VAnimationDriver";

    public VAnimationDriver(final T t, final BaseVAnimation object) {
        mTarget = t;
        mVAnimation = object;
    }

    @Override
    public void doAnimationFrame(final long frameTimeNanos) {
        update(frameTimeNanos);
    }

    /**
     * Returns early when running, finished, idle or released, so a new driver, which starts IDLE,
     * must first be moved to PREPARE with setPrepare. From PAUSE it also proceeds and resets the
     * start time. mLastDynaTime gets the same uptime reading as mStartTime.
     */
    public void start() {
        if (isRunning() || disableRunning() || isFinish()) {
            return;
        }

        AnimatorUtils.getMaxDeltaTimeSec();
        setState(RUNNING_STATE);
        mStartTime = SystemClock.uptimeMillis();
        mVAnimation.mLastDynaTime = mStartTime;

        ChoreographerManager.getInstance().addFrameCallback(this);

        if (!isListenerEmpty()) {
            for (AnimationState obj : mListenerStates) {
                obj.setState(RUNNING_STATE);
                obj.onStart();

                if (mVAnimation.mAutoCancelListener) {
                    obj.getPropertyListener().setStartAction(null);
                }
            }
        }
    }

    /**
     * The state is read after mVAnimation.update returns, so a change made during that call takes
     * effect in the same frame.
     */
    public void update(final long now) {

        mVAnimation.update(now);
        end();
    }

    /**
     * Listeners get onEnd when the driver is finished or the animation reports its threshold. On a
     * threshold while still running they end, but the frame callback stays registered. Each state
     * is reset to IDLE, so later frames skip it.
     */
    private void end() {
        if (isFinish() || mVAnimation.isThreshold()) {
            if (!isListenerEmpty()) {

                for (AnimationState obj : mListenerStates) {
                    if (!obj.isIdle()) {
                        obj.setState(IDLE_STATE);
                        obj.onEnd();

                        if (mVAnimation.mAutoCancelListener) {
                            obj.getPropertyListener().setEndAction(null);
                        }

                    }
                }
            }
        }

        if (!isFinish()) {
            return;
        }

        setState(RELEASE_STATE);
        mVAnimation.end();
        ChoreographerManager.getInstance().removeFrameCallback(this);
    }

    /**
     * Releases and unregisters at once, then sends onEnd to every listener state that is not yet
     * idle.
     */
    public void cancel() {
        setState(RELEASE_STATE);
        mVAnimation.end();
        ChoreographerManager.getInstance().removeFrameCallback(this);

        if (!isListenerEmpty()) {
            for (AnimationState obj : mListenerStates) {
                if (!obj.isIdle()) {
                    obj.setState(IDLE_STATE);
                    obj.onEnd();

                    if (mVAnimation.mAutoCancelListener) {
                        obj.getPropertyListener().setEndAction(null);
                    }

                }
            }
        }

    }

    /**
     * Listeners get onStop and are set idle before cancel runs, so cancel's loop skips them and
     * they receive no onEnd. The stop callback is cleared whether or not auto-cancel is on.
     */
    public void stop() {
        setState(RELEASE_STATE);

        if (!isListenerEmpty()) {
            for (AnimationState obj : mListenerStates) {
                if (!obj.isIdle()) {
                    obj.setState(IDLE_STATE);
                    obj.onStop();
                    obj.getPropertyListener().setStopAction(null);
                }
            }
        }
        cancel();
    }

    /**
     * Listener states go to END rather than IDLE, so a later end or cancel still sends them onEnd.
     */
    public void pause() {
        setState(PAUSE_STATE);
        ChoreographerManager.getInstance().removeFrameCallback(this);

        if (!isListenerEmpty()) {

            for (AnimationState obj : mListenerStates) {
                obj.setState(END_STATE);
                obj.onPause();

                if (mVAnimation.mAutoCancelListener) {
                    obj.getPropertyListener().setPauseAction(null);
                }
            }
        }
    }

    /**
     * Re-registers the frame callback; listener states return to RUNNING and no callback is fired.
     */
    public void resume() {
        setState(RUNNING_STATE);
        ChoreographerManager.getInstance().addFrameCallback(this);

        if (!isListenerEmpty()) {

            for (AnimationState obj : mListenerStates) {
                obj.setState(RUNNING_STATE);
            }
        }
    }

    public void setListenerState(final AnimationState l) {
        if (mListenerStates == null) {
            mListenerStates = new ArrayList<>();
        }
        mListenerStates.add(l);
    }

    public void removeListenerState(final AnimationState l) {
        if (mListenerStates == null) {
            return;
        }
        mListenerStates.remove(l);
    }

    /**
     * Nulls the list only if it held entries; isListenerEmpty treats null and empty the same.
     */
    public void cleanListener() {
        if (!isListenerEmpty()) {
            mListenerStates.clear();
            mListenerStates = null;
        }
    }

    public boolean isListenerEmpty() {
        return mListenerStates == null || mListenerStates.size() <= 0;
    }


    public long getStartTime() {
        return mStartTime;
    }

    public boolean isRunning() {
        return mState == RUNNING_STATE;
    }

    public void setState(final int state) {

        // Values from 0 to 100 are accepted, including ones with no named constant; any other
        // value is ignored without notice.
        if (state < IDLE_STATE || state > 100) {
            return;
        }

        mState = state;
    }

    public int getState() {
        return mState;
    }

    public void setIdle() {
        setState(IDLE_STATE);
    }

    public void setRelease() {
        setState(RELEASE_STATE);
    }

    public void setPrepare() {
        setState(PREPARE_STATE);
    }

    public void setEnd() {
        setState(END_STATE);
    }

    public boolean isRelease() {
        return mState == RELEASE_STATE;
    }

    public boolean isIdle() {
        return mState == IDLE_STATE;
    }

    public boolean isEnd() {
        return mState == END_STATE;
    }

    public boolean isFinish() {
        return isEnd() || isRelease() || isIdle();
    }

    public boolean disableRunning() {
        return isIdle() || isRelease();
    }

}
