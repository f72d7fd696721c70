/*
 * Holds one state code for an animation together with optional callbacks for its start, update,
 * pause, interrupt, stop and end. The state is only recorded here: setState checks a code against
 * the constants, and the onX methods assign a code directly without calling any callback.
 * Callbacks are stored through chainable setters and read back through getters, so the code
 * driving the animation decides when to invoke them.
 */
package com.vivo.vanimation.animation;

import com.vivo.vanimation.utils.LogKit;

/**
 * 状态类，实时观察属性动画或群组动画的状态。
 */
public class PropertyListener {

    private static final String TAG = "PropertyState";

    /**
     * 传入的状态有这些状态和错误状态
     * 正常则更新，不正常则为错误状态
     */
    public static final int NULL_STATE = -1;
    public static final int IDLE_STATE = 0;
    public static final int DELAY_STATE = 1;
    public static final int RUNNING_STATE = 2;
    public static final int PAUSE_STATE = 3;
    /**
     * The error code lies far outside the -1 to 3 range, so setState accepts it by a separate
     * check.
     */
    public static final int ERROR_STATE = -100;

    /**
     * 记录状态
     */
    private int mState = IDLE_STATE;

    /**
     * 可设置动画的开始时回调
     */
    VAnimationStateStart mStartAction = null;

    /**
     * 在动画的执行中可设置回调
     */
    VAnimationStateUpdate mUpdateAction = null;

    /**
     * 在动画被停止的时候可设置回调
     */
    VAnimationStateStop mStopAction = null;

    /**
     * 在动画的结束时回调
     */
    VAnimationStateEnd mEndAction = null;

    /**
     * 在动画被强制结束时回调
     */
    VAnimationStateInterrupt mInterruptAction = null;

    /**
     * 动画暂停时回调
     */
    VAnimationStatePause mPauseAction = null;


    public PropertyListener() {
    }

    // 获取状态
    public int getState() {
        return mState;
    }

    // 设置状态
    public void setState(int state) {
        // Accepts -1 through 3 plus -100; any other code, such as 4, is logged and the current
        // state is kept.
        if ((state >= NULL_STATE && state <= PAUSE_STATE)
                || state == ERROR_STATE) {
            mState = state;
        } else {
            LogKit.e(TAG, "Wrong state!");
        }
    }

    // 显示设置为空闲状态
    public void onRelease() {
        // Release returns to the idle state, not to the null state.
        mState = IDLE_STATE;
    }

    public void onDelay() {
        mState = DELAY_STATE;
    }

    public void onPause() {
        mState = PAUSE_STATE;
    }

    public void onRunning() {
        mState = RUNNING_STATE;
    }

    public void onError() {
        mState = ERROR_STATE;
    }

    // 回调内容的设置
    public PropertyListener setStartAction(VAnimationStateStart startAction) {
        // Each setter returns this so calls can be chained; passing null removes that callback.
        mStartAction = startAction;
        return this;
    }

    public PropertyListener setUpdateAction(VAnimationStateUpdate updateAction) {
        mUpdateAction = updateAction;
        return this;
    }

    public PropertyListener setPauseAction(VAnimationStatePause pauseAction) {
        mPauseAction = pauseAction;
        return this;
    }

    public PropertyListener setInterruptAction(VAnimationStateInterrupt interruptAction) {
        mInterruptAction = interruptAction;
        return this;
    }

    public PropertyListener setStopAction(VAnimationStateStop stopAction) {
        mStopAction = stopAction;
        return this;
    }

    public PropertyListener setEndAction(VAnimationStateEnd endAction) {
        mEndAction = endAction;
        return this;
    }

    // 在此获取以便更新设置
    public VAnimationStateStart getVAnimationStateStart() {
        // Each getter returns null for a callback never set, so callers need a null check before
        // invoking it.
        return mStartAction;
    }

    public VAnimationStateUpdate getVAnimationStateUpdate() {
        return mUpdateAction;
    }

    public VAnimationStateStop getVAnimationStateStop() {
        return mStopAction;
    }

    public VAnimationStateEnd getVAnimationStateEnd() {
        return mEndAction;
    }

    public VAnimationStateInterrupt getVAnimationStateInterrupt() {
        return mInterruptAction;
    }

    public VAnimationStatePause getVAnimationStatePause() {
        return mPauseAction;
    }

    // 对于多种状态的一致回调接口

    // 开始-演绎动画
    public interface VAnimationStateStart<T> {
        /**
         * 该方法在属性动画开始的时候调用
         */
        void onStart(T target);
    }

    // 进行中
    public interface VAnimationStateUpdate<T> {
        /**
         * 该方法在对属性对象操作的时刻进行调用
         *
         * @param target    操作的目标
         * @param animation 对应的动画
         */
        void onUpdate(T target, CalculateAnimation animation);
    }

    // 暂停
    public interface VAnimationStatePause<T> {
        /**
         * 该方法在本属性动画暂停的时候进行调用
         *
         * @param target 对应的目标
         */
        void onPause(T target);
    }

    // 中断
    public interface VAnimationStateInterrupt<T> {
        /**
         * 该方法在本属性动画进行中断时候进行调用
         *
         * @param target 对应的目标
         */
        void onInterrupt(T target);
    }

    // 停止
    public interface VAnimationStateStop<T> {
        /**
         * 该方法在本属性动画进行停止时候进行调用
         *
         * @param target 对应的目标
         */
        void onStop(T target);
    }

    // 结束
    public interface VAnimationStateEnd<T> {
        /**
         * 该方法在本属性动画结束时进行调用
         *
         * @param target 对应的目标
         */
        void onEnd(T target);
    }

}
