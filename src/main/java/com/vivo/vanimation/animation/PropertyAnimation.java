/*
 * Drives one property of one target over time. advance turns a timestamp into a progress fraction
 * through advanceProgress, then advanceValue passes it through the interpolator and evaluator and
 * caches the result, which setToView writes onto the target. start stamps the start time, shifted
 * by any delay, and marks the animation running. Once progress reaches 1 the animation is flagged,
 * and the recycle step at the start of the next advance clears target and property unless repeats
 * remain. Repeats are driven from outside through playRepeat. A seek set by setCurrentPlayTime or
 * setCurrentFraction overrides the time-based fraction until the run completes.
 */
package com.vivo.vanimation.animation;

import android.animation.TimeInterpolator;
import android.animation.TypeEvaluator;
import android.os.SystemClock;
import android.util.Property;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;

import com.vivo.vanimation.Constants;
import com.vivo.vanimation.utils.AnimatorUtils;
import com.vivo.vanimation.utils.LogKit;

/**
 * 属性动画，每个属性
 * 对应一个属性动画对象PropertyAnimation
 *
 */
public class PropertyAnimation<T> {
    private static final String TAG = "PropertyAnimation";
    /**
     * 属性开始的时间
     * 以每个单独属性计时，若遇延时直接加延时时间
     */
    private long mStartTime = 0;

    /**
     * 属性的动画时间
     */
    private long mDuration = 0;

    /**
     * 时间结束时的进度
     */
    private float mFraction = 0;

    /**
     * 加速器
     */
    private TimeInterpolator mInterpolator;

    /**
     * 属性开始估值
     */
    private Object mStartValue;

    /**
     * 属性最终估值
     */
    private Object mEndValue;

    /**
     * 根据属性区分的估值器
     */
    private TypeEvaluator mEvaluator;

    /**
     * 属性与动画目标对象
     */
    private T mTarget;
    /**
     * setToView writes the latest evaluated value through this property; recycle sets it to null
     * once a finished, non-repeating animation is advanced again.
     */
    private Property mProperty;

    /**
     * 该属性动画是否拥有前序动画
     */
    private boolean mHasParent = false;
    /**
     * 该属性动画 是否拥有后续动画
     */
    private boolean mHasChild = false;
    /**
     * 前序动画
     */
    private PropertyAnimation mParent = null;

    /**
     * 临时的属性值记录
     */
    private Object mTempValue;

    /**
     * 该属性动画用于根据时间戳计算是否需要回收
     */
    private boolean mIsRecycle = false;

    /**
     * 该属性动画的运行状态，默认为不在运行状态
     */
    private boolean mRunning = false;

    /**
     * 属性动画时间延时，默认为无延时
     */
    private long mDelay = 0;

    /**
     * 重复次数
     */
    private int mRepeatCount = 0;

    /**
     * 重复模式
     */
    private int mRepeatMode = 1;

    /**
     * 由seek引起的动画时长变化的比例值
     */
    private float mSeekFraction = -1;

    /**
     * 属性开始的估值
     */
    private Object mInitStartValue;

    /**
     * 属性最终的估值
     */
    private Object mInitEndValue;

    /**
     * 属性动画的方向
     * 正向false；反向为true
     */
    private boolean mIsReverse = false;

    /**
     * 区分属性动画运行时间的模式
     * 默认为0。
     * 0为默认时间;
     * 1为慢速动画特别定制时间;
     * 2为根据属性动画资源自行优化时间。
     */
    private int mDurationMode = 0;

    /**
     * 表示是否使用自定义加速器
     */
    private boolean mIsCusInterpolator = false;

    /**
     * 区分是否是基础属性类型。
     */
    private boolean mIsBasicType = false;

    /**
     * 空构造，属性需通过set方法设置
     */
    public PropertyAnimation() {
    }

    /**
     * 该属性动画可根据属性，目标和起始值来直接构建
     *
     * @param target        属性运行的目标
     * @param property      属性
     * @param startValue    开始值
     * @param endValue      结束值
     * @param duration      时长
     * @param evaluator     估值器
     * @param interpolator  加速器
     */
    public PropertyAnimation(T target,
                             Property property,
                             Object startValue,
                             Object endValue,
                             long duration,
                             TypeEvaluator evaluator,
                             TimeInterpolator interpolator) {
        mTarget = target;
        mProperty = property;

        mStartValue = startValue;
        // The initial endpoints are kept apart from the working ones because prepareReverse swaps
        // them and then copies them back into mStartValue and mEndValue.
        mInitStartValue = mStartValue;

        mEndValue = endValue;
        mInitEndValue = mEndValue;

        // A duration of 0 or less falls back to Constants.sDefaultDuration, so passing -5 gives
        // the default length.
        mDuration = duration <= 0 ? Constants.sDefaultDuration : duration; // 赋值时间
        LogKit.d(TAG, mProperty.getName() + " new duration:" + duration);

        // A null interpolator or evaluator is replaced by a default; the default evaluator is
        // chosen from the runtime class of the start value.
        mInterpolator = interpolator == null ?
                Constants.sDefaultInterpolator : interpolator;
        mEvaluator = evaluator == null ?
                AnimatorUtils.getEvaluatorByClass(mStartValue) : evaluator;

        // 判断是否是基础属性
        mIsBasicType = AnimatorUtils.isBasicType(mStartValue);

        // 检查是否存在估值器，异常仅创建而不抛出
        if (mEvaluator == null) {
            new IllegalAccessException("Unknown value type,need a evaluator!");
        }
        // The start time is stamped here so that advance has a reference point even without start;
        // start overwrites it and adds the delay.
        mStartTime = android.os.SystemClock.uptimeMillis();
    }

    /**
     * 设置属性动画的开始标志
     *
     * @return 属性动画是否成功开始
     */
    public boolean start() {
        // A delay of -1 (setDelay clamps anything lower to -1) makes start report success without
        // marking the animation running or touching its start time.
        if (mDelay < 0) {
            return true;
        } else if (!mRunning) {
            // Clearing the recycle flag lets a restarted animation get past the recycle check in
            // advance.
            mIsRecycle = false;
            mRunning = true;
            mStartTime = android.os.SystemClock.uptimeMillis();

            // 延时影响开始时间
            mStartTime += mDelay;
            return true;
        }
        // A second start while already running is rejected and leaves the start time unchanged.
        return false;
    }

    /**
     * 配置属性动画的停止标志
     */
    public void stop() {
        // Stopping only flags the animation; the target and property are released by the next
        // recycle call, and only if no repeats remain.
        if (mRunning) {
            mRunning = false;
            mIsRecycle = true;
        }
    }

    /**
     * 将本动画的属性复制到新的动画对象
     *
     * @param cloneAnimation 新的动画对象
     * @return 新的动画对象
     */
    public PropertyAnimation clone(PropertyAnimation cloneAnimation) {
        // Copies target, property, duration, evaluator, interpolator and both endpoint pairs into
        // the given object; delay, repeat settings, parent link and running state are not copied.
        cloneAnimation.mTarget = mTarget;
        cloneAnimation.mProperty = mProperty;
        cloneAnimation.mDuration = mDuration;
        cloneAnimation.mEvaluator = mEvaluator;
        cloneAnimation.mInterpolator = mInterpolator;

        cloneAnimation.mStartValue = mStartValue;
        cloneAnimation.mInitStartValue = mInitStartValue;
        cloneAnimation.mEndValue = mEndValue;
        cloneAnimation.mInitEndValue = mInitEndValue;

        // Any seek position is dropped, so the copy follows the time-based fraction.
        cloneAnimation.mSeekFraction = -1;
        cloneAnimation.mFraction = mFraction;

        return cloneAnimation;
    }

    /**
     * 属性动画的进度方法调用方式
     * 计算出对应时间该属性动画的值
     * 储存值到mTempValue中
     *
     * @param currentTime 当前时间
     * @return 当前时间对应的该属性动画的值
     */
    public Object advance(long currentTime) {
        // Before the start time, for example while a delay is pending, the value for fraction 0 is
        // produced.
        if (currentTime < mStartTime) {
            // 该属性动画还未开始
            return advanceValue(0.0f);
        } else {
            // 属性动画已结束或正在进行中
            // 若已结束且无需重复执行该动画，则进行回收
            // 根据属性动画的进度计算该次动画属性的进度
            recycle();
            // recycle runs before progress is computed, so a finish flagged during this call takes
            // effect on the next call, while this call still returns the value at fraction 1.
            float fraction = advanceProgress(currentTime);
            return advanceValue(fraction);
        }
    }

    /**
     * 配置该属性动画的进度
     * 判定该属性动画是否已结束
     * 设置该次进度与最大时间
     *
     * @param currentTime 调用属性动画的当前时间
     * @return 返回该次属性动画的进度
     */
    public float advanceProgress(long currentTime) {

        // A zero duration, as left by recycle, reports full progress without updating mFraction or
        // the recycle flag.
        if (mDuration == 0) {
            return 1.0f;
        } else {
            // 设置该次属性动画的进度值
            float lastFraction = mFraction;
            // Example: start 1000, duration 300 and current time 1150 give a fraction of 0.5.
            mFraction = (float) (currentTime - mStartTime) / mDuration;

            // 在发生SeekTo操作时影响当前运行的Fraction
            if (mSeekFraction >= 0) {
                // A seek moves forward by the same step as elapsed time: a seek of 0.2 while the
                // time fraction goes from 0.5 to 0.6 becomes 0.3.
                mSeekFraction += (mFraction - lastFraction);
            }

            // 若进度大于1，则属性动画完成。
            if (mFraction >= 1.0f || mSeekFraction >= 1.0f) {
                // Either fraction reaching 1 ends the run: progress is pinned to 1 and the seek is
                // cleared, so 1 is returned.
                mIsRecycle = true;
                mFraction = 1.0f;

                //回收后的动画重置状态
                mSeekFraction = -1;
            }

            // An active seek takes precedence over the time-based fraction.
            float testFraction = mSeekFraction >= 0 ?
                    mSeekFraction : mFraction;
            return testFraction;
        }
    }

    /**
     * 将时间的进度结合加速器再结合估值器后得到当前时间中的对应该属性动画的值
     *
     * @param fraction 当前时间中的进度
     * @return 该属性动画当前进度的值
     */
    public Object advanceValue(float fraction) {
        // 将进度输入对应的加速器中会得到一个根据加时器修改后的进度百分比
        float animatorFraction = mInterpolator != null ?
                mInterpolator.getInterpolation(fraction) : 0.0f;

        if (mEvaluator == null) {
            new IllegalAccessException("Null of evaluator,please set first!");
            // Without an evaluator no value is computed and the cached value keeps its previous
            // content.
            return null;
        }

        // 配置前序动画值
        if (mParent != null && !(mInterpolator instanceof LinearInterpolator)) {
            // With a parent and a non-linear interpolator the start value follows the parent's
            // last computed value, so the parent should be advanced before the child in each frame
            // or the child starts from the parent's previous-frame value.
            mStartValue = mParent.mTempValue;
        }

        try {
            // If the evaluator throws ClassCastException, it is rethrown as IllegalArgumentException.
            mTempValue = mEvaluator.evaluate(animatorFraction, mStartValue, mEndValue);
        } catch (ClassCastException e) {
            // The property name is prefixed to the message to show which property had start and
            // end values the evaluator could not handle.
            throw new IllegalArgumentException(mProperty.getName() + ":" + e.getMessage());
        }
        return mTempValue;
    }

    /**
     * 属性动画需要回收的情况
     */
    public void recycle() {
        // 重复的属性动画无需进行回收
        if (mIsRecycle && !hasRepeat()) {
            // Zeroing the duration makes later advanceProgress calls return 1 at once, and the
            // target and property references are dropped.
            mDuration = 0;
            mTarget = null;
            mProperty = null;

            // 属性动画结束
            mRunning = false;
        }
    }

    /**
     * 是否可以被回收
     *
     * @return true表示可以回收
     */
    public boolean isRecycle() {
        return mIsRecycle;
    }

    /**
     * 设置到对应的目标中去
     */
    public void setToView() {
        // Writes the most recently computed value, so advance must have run first or the written
        // value is null or stale.
        mProperty.set(mTarget, mTempValue);
    }

    /******************************************
     ********************get/set***************
     /******************************************/

    // 延时动画的配置
    public PropertyAnimation setDelay(long delay) {
        // Values below -1 clamp to -1, which start treats as a case that does not run; 0 means no
        // delay.
        mDelay = Math.max(-1, delay);
        return this;
    }

    public boolean isDelay() {
        // Only a positive delay counts, so the -1 case reports false.
        return mDelay > 0;
    }

    public boolean isReverse() {
        return mIsReverse;
    }

    /**
     * Overrides the timestamp that advance compares against; a later start stamps it again.
     */
    public PropertyAnimation setStartTime(long startTime) {
        mStartTime = startTime;
        return this;
    }

    /**
     * Unlike the constructor, this stores 0 as given, and advanceProgress then reports 1
     * immediately.
     */
    public PropertyAnimation setDuration(long duration) {
        mDuration = duration;
        return this;
    }

    public void setFraction(float fraction) {
        mFraction = fraction;
    }

    public boolean isRunning() {
        return mRunning;
    }

    /**
     * Links a parent whose cached value becomes this animation's start in advanceValue, and marks
     * the parent as having a child.
     */
    public PropertyAnimation setHasParent(PropertyAnimation parent) {
        mHasParent = true;
        mParent = parent;
        mParent.setHasChild(true);
        return this;
    }

    public void setHasChild(boolean hasChild) {
        mHasChild = hasChild;
    }

    // 判断是否存在后续动画
    public boolean hasChild() {
        return mHasChild;
    }

    public PropertyAnimation setStartValue(Object startValue) {
        mStartValue = startValue;
        return this;
    }

    public PropertyAnimation setEndValue(Object endValue) {
        mEndValue = endValue;
        return this;
    }

    public PropertyAnimation setProperty(Property<T, Object> property) {
        mProperty = property;
        return this;
    }

    public PropertyAnimation setTarget(T target) {
        mTarget = target;
        return this;
    }

    public PropertyAnimation setInterpolator(TimeInterpolator interpolator) {
        mInterpolator = interpolator;
        return this;
    }

    public PropertyAnimation setEvaluator(TypeEvaluator evaluator) {
        mEvaluator = evaluator;
        return this;
    }

    public Property getProperty() {
        return mProperty;
    }

    public long getDuration() {
        return mDuration;
    }

    public TimeInterpolator getInterpolator() {
        return mInterpolator;
    }

    /**
     * Last value produced by advanceValue; null before the first call.
     */
    public Object getValue() {
        return mTempValue;
    }

    public void setDurationMode(int durationMode) {
        mDurationMode = durationMode;
    }

    public void setIsCusInterpolator(boolean isCusInterpolator) {
        mIsCusInterpolator = isCusInterpolator;
    }

    /**
     * Mode 1 is the custom-duration mode and mode 2 the dynamic one, as listed on the field; the
     * default 0 is neither.
     */
    public boolean isCustomDuration() {
        return mDurationMode == 0x01;
    }

    public boolean isDynaDuration() {
        return mDurationMode == 0x02;
    }

    public boolean isCusInterpolator() {
        return mIsCusInterpolator;
    }

    /**
     * 获取当前动画已运行的时间
     * 有seek进度时按seek进度计算
     **/
    public long getCurrentPlayTime() {
        // An animation that is neither running nor seeking reports 0.
        if (!mRunning && mSeekFraction < 0) {
            return 0;
        }

        // 若有 SeekValue 则返回对应的值
        // 无 SeekValue 铁定在运行状态
        if (mSeekFraction >= 0) {
            // Example: duration 400 with a seek of 0.25 reports 100 ms.
            return (long) (mDuration * mSeekFraction);
        } else {
            // Measured from the delayed start time, so the result is negative while a delay is
            // still pending.
            return SystemClock.uptimeMillis() - mStartTime;
        }
    }

    /**
     * 对于当前属性动画的运行时间进行设置输入当前时间
     * 即根据时长得到对应的进度比例数
     * 并对该比例数目进行设置
     *
     * @param time 要设置的运行时间
     */
    public void setCurrentPlayTime(long time) {
        // Example: duration 500 and time 250 seek to 0.5; without a positive duration the seek
        // goes straight to 1.
        float fraction = mDuration > 0 ? (float) time / mDuration : 1;
        setCurrentFraction(fraction);
    }

    /**
     * 可对于当前进度值进行设置
     */
    public void setCurrentFraction(float fraction) {
        fraction = clampFraction(fraction);
        // The clamped value becomes the seek position that advanceProgress moves forward with
        // elapsed time.
        mSeekFraction = fraction;
    }

    /**
     * 确认进度值是否符合重复动画的要求
     *
     * @param fraction 输入的进度值
     * @return 通过确认的进度值
     */
    private float clampFraction(float fraction) {
        // Negative input becomes 0; with a finite repeat count the upper limit is repeatCount + 1,
        // so without repeats 1.4 becomes 1, while a count of -1 leaves no upper limit.
        if (fraction < 0) {
            fraction = 0;
        } else if (mRepeatCount != -1) {
            // fraction 从0开始
            fraction = Math.min(fraction, mRepeatCount + 1);
        }
        return fraction;
    }

    /**
     * 获取当前动画运行的剩余时间
     */
    public long getRemainingDuration() {
        // Example: duration 400 with 100 ms played leaves 300.
        return mDuration - getCurrentPlayTime();
    }

    /**
     * 获得当前属性动画的进度值
     */
    public float getFraction() {
        return mFraction;
    }

    /**
     * 设置属性动画的重复次数
     */
    public void setRepeatCount(int repeatCount) {
        mRepeatCount = repeatCount;
    }

    /**
     * 设置属性动画的重复模式
     * 重复模式实质上记录的只是重复时的开始值与结束值的顺序
     * 顺序进行则无需判定，否则则需要进行设置
     */
    public void setRepeatMode(int repeatMode) {
        mRepeatMode = repeatMode;
    }

    /**
     * 获取重复次数是否有效，
     * 重复次数大于0或为-1（无限循环，等待手动结束）时有效
     *
     * @return 判断行为
     */
    public boolean hasRepeat() {
        // -1 means endless repetition; 0 or any other negative value means no repeat.
        return mRepeatCount > 0 || mRepeatCount == -1;
    }

    public int getRepeatCount() {
        return mRepeatCount;
    }

    /**
     * 根据重复方式准备下一次重复
     */
    public void playRepeat() {
        // Mode 1 restarts with the same endpoints and mode 2 swaps them; any other mode does
        // nothing.
        switch (mRepeatMode) {
            case 1:
                prepareReset();
                break;
            case 2:
                prepareReverse();
                break;
            default:
                break;
        }
    }

    /**
     * 属性重复动画开始
     * 修改重复次数，更新时间戳，设置状态
     */
    public void prepareReset() {
        // 若重复次数大于0或无限重复，重设状态
        if (mRepeatCount > 0 || mRepeatCount == -1) {
            // 更新重复次数
            if (mRepeatCount > 0) {
                // The count is decremented once for each repeat that is started.
                mRepeatCount--;
            }
            // Both flags are reset because start ignores a running animation; this way it stamps a
            // fresh start time.
            mIsRecycle = false;
            mRunning = false;

            // 重复调用
            start();
        }
    }

    /**
     * 属性重复动画开始
     * 交换初始值与结束值，修改重复次数，更新时间戳，设置状态
     */
    public void prepareReverse() {
        // 若重复次数大于0或无限重复，重设状态
        if (mRepeatCount > 0 || mRepeatCount == -1) {
            // 更新重复次数
            if (mRepeatCount > 0) {
                mRepeatCount--;
            }
            // 反转初始值与最终值
            Object tempV = mInitStartValue;
            // The swap builds on the previous one, so successive reverse repeats alternate: A to
            // B, then B to A, then A to B again.
            mInitStartValue = mInitEndValue;
            mInitEndValue = tempV;

            // 属性动画的mStartValue也影响了该次动画的值,反转各个值避免加速器无法正确反转
            mStartValue = mInitStartValue;
            mEndValue = mInitEndValue;
            // 标记为反向
            mIsReverse = true;
            // As in prepareReset, the cleared running flag lets start stamp a new start time.
            mIsRecycle = false;
            mRunning = false;

            // 重复调用
            start();
        }
    }

    /**
     * 获取估值器与开始值结束值等
     */
    public Object getStartValue() {
        return mStartValue;
    }

    public Object getEndValue() {
        return mEndValue;
    }

    public TypeEvaluator getEvaluator() {
        return mEvaluator;
    }

    /**
     * 将偏移量加到开始值与结束值上
     *
     * @param offsetValue 偏移量
     */
    public void offset(Object offsetValue) {
        // Start and end values must be the same boxed type as the offset, or the casts throw
        // ClassCastException. Byte and Short sums keep their boxed type.
        if (offsetValue instanceof Float) {
            // Both endpoints shift by the same amount: start 10f, end 20f and offset 5f give 15f
            // and 25f.
            mStartValue = (float) mStartValue + (Float) offsetValue;
            mEndValue = (float) mEndValue + (Float) offsetValue;
        } else if (offsetValue instanceof Integer) {
            mStartValue = (int) mStartValue + (int) offsetValue;
            mEndValue = (int) mEndValue + (int) offsetValue;
        } else if (offsetValue instanceof Long) {
            mStartValue = (long) mStartValue + (long) offsetValue;
            mEndValue = (long) mEndValue + (long) offsetValue;
        } else if (offsetValue instanceof Double) {
            mStartValue = (Double) mStartValue + (Double) offsetValue;
            mEndValue = (Double) mEndValue + (Double) offsetValue;
        } else if (offsetValue instanceof Byte) {
            // The narrowing cast wraps around on overflow: Byte 100 plus 100 becomes -56.
            mStartValue = (byte) ((Byte) mStartValue + (Byte) offsetValue);
            mEndValue = (byte) ((Byte) mEndValue + (Byte) offsetValue);
        } else if (offsetValue instanceof Short) {
            mStartValue = (short) ((Short) mStartValue + (Short) offsetValue);
            mEndValue = (short) ((Short) mEndValue + (Short) offsetValue);
        } else {
            // Any other offset type leaves both values unchanged and is only logged.
            LogKit.d(TAG, "Unknown Object Calculation");
        }
    }

    /**
     * 获取该属性动画是否为基础属性类型
     *
     * @return 是否为基础属性类型
     */
    public boolean isBasicType() {
        return mIsBasicType;
    }

    @NonNull
    @Override
    public String toString() {
        // Summarises endpoints, duration, duration mode and interpolator; the property must still
        // be set, since recycle may have set it to null.
        return mProperty.getName()
                + " " + mStartValue + " -> " + mEndValue
                + " d:" + mDuration
                + " mode:" + mDurationMode
                + " i:" + mInterpolator;
    }
}
