/*
 * Chains several PropertyAnimation objects on a single property into one linked list, where each
 * newly added animation takes the current tail as its parent. The last element supplies the
 * combined value and target, and it alone writes to the view. The first element supplies the start
 * value and property. A frame driver calls start, then advance and setValueToTarget for each
 * frame, and clear to drop recycled links and rejoin their neighbours. The start and end values
 * captured from the first animation added to an empty list are the base for getFraction, and
 * inThreshold tests whether the tail's value has come close enough to its target.
 */
package com.vivo.vanimation.animation;

import android.animation.TimeInterpolator;
import android.util.Property;

import androidx.annotation.NonNull;

import com.vivo.vanimation.utils.LogKit;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 上层用于处理PropertyAnimation对象的计算，实现PropertyAnimation的合成、装配及其可用性的维护替换
 * 容许存在多个PropertyAnimation对象去合成最终可执行的值。
 * 存在一个mLastAnimation来存放最后一个被移除的animation。
 */

public class CalculateAnimation {
    private static final String TAG = "CalculateAnimation";

    /**
     * Ordered chain from oldest to newest; it stays null until the first addAnimation call, so
     * every reader goes through isEmpty first.
     */
    protected LinkedList<PropertyAnimation> mLinkList;
    /**
     * Most recently added animation; setRepeatCount and setRepeatMode act on it alone, not on the
     * whole chain.
     */
    protected PropertyAnimation mNearbyAnimation;
    /**
     * Set by clear to a removed animation that has no child, so it can still be read after the
     * chain empties; stop resets it to null.
     */
    protected PropertyAnimation mLastAnimation;

    /**
     * Captured by initFirstAnimation only while the list exists and is empty, so they describe the
     * first animation of a run; stop empties the list but keeps these until the next add.
     */
    private Object mInitStartValue;
    private Object mInitEndValue;
    private Property mProperty;
    private boolean mIsBasicType;
    /**
     * Scratch list reused by clear so that items are removed outside the iteration over mLinkList.
     */
    protected ArrayList<PropertyAnimation> mRemoveList;

    public int tempTrigger = 0;
    private boolean mEnableSetTarget = true;


    /**
     * 启动
     */
    public boolean start() {
        if (isEmpty())
            return false;
        boolean startResult = true;
        for (PropertyAnimation animation : mLinkList) {
            // The non-short-circuit &= still starts every animation after one returns false; the
            // result is true only if all starts succeeded.
            startResult &= animation.start();
            LogKit.d(TAG, "start:" + animation);
        }
        return startResult;
    }

    /**
     * 走一帧
     */
    public void advance(long frameTimeMillis) {
        if (isEmpty())
            return;
        for (PropertyAnimation child : mLinkList) {
            if (child.isRecycle()) {
                continue;
            }
            child.advance(frameTimeMillis);
        }
    }


    /**
     * 赋值给宿主
     */
    public void setValueToTarget() {
        if (isEmpty() || !mEnableSetTarget)
            return;
        LogKit.d(TAG, getProperty().getName() + " : " + getValue());
        // Only the tail writes to the view, because its value already builds on its parents
        // through the chain.
        mLinkList.getLast().setToView();
    }

    /**
     * 当前值
     */
    public Object getValue() {
        return isEmpty() ? null : mLinkList.getLast().getValue();
    }

    /**
     * 更改初始值, 只更改第一个
     */
    public void setValue(Object value) {
        if (isEmpty())
            return;
        // Only the head's start value changes; later links pick up the new origin through their
        // parent references.
        PropertyAnimation first = mLinkList.get(0);
        first.setStartValue(value);
    }

    /**
     * 当前目标值，
     */
    public Object getCurrentAim() {
        if (isEmpty())
            return null;
        return mLinkList.getLast().getEndValue();
    }

    /**
     * 添加
     */
    public boolean addAnimation(PropertyAnimation animation) {
        boolean result;
        if (mLinkList == null) {
            mLinkList = new LinkedList<>();
            initFirstAnimation(animation);
            result = mLinkList.add(animation);
        } else {
            int lastIndex = mLinkList.size() - 1;
            if (lastIndex >= 0) {
                // The new animation's parent is the current tail, so adding A, B, C links C to B
                // and B to A.
                animation.setHasParent(mLinkList.get(lastIndex));
            }
            // Must run before the add so the empty-list check in initFirstAnimation still sees
            // size 0 on the first insertion.
            initFirstAnimation(animation);
            result = mLinkList.add(animation);
        }
        mNearbyAnimation = animation;
        return result;
    }

    private void initFirstAnimation(PropertyAnimation animation) {
        if (mLinkList != null && mLinkList.size() == 0) {
            mInitStartValue = animation.getStartValue();
            mInitEndValue = animation.getEndValue();
            mProperty = animation.getProperty();
            mIsBasicType = animation.isBasicType();
        }
    }

    /**
     * 打印列表
     */
    public void printAll() {
        StringBuilder result = new StringBuilder();
        for (PropertyAnimation animation : mLinkList) {
            result.append("[").append(animation.toString()).append("] ");
        }
        LogKit.d(TAG, "add " + result.toString());
    }

    /**
     * 移除
     */
    public boolean removeAnimation(PropertyAnimation propertyAnimation) {
        if (isEmpty())
            return false;

        // The index is read before removal because, once the item is gone, its follower moves to
        // that same index.
        int curIndex = mLinkList.indexOf(propertyAnimation);
        int preIndex = curIndex - 1;
        boolean result = mLinkList.remove(propertyAnimation);
        // 被移除的动画后面可能还会有,需要把链表打开
        if (result && preIndex >= 0 && mLinkList.size() > curIndex) {
            PropertyAnimation child = mLinkList.get(curIndex);
            PropertyAnimation parent = mLinkList.get(preIndex);
            if (child != null && parent != null) {
                child.setHasParent(parent);
            }
        }
        return result;

    }

    /**
     * 去掉已经 Done 的
     */
    public boolean clear() {
        if (isEmpty()) {
            return true;
        }

        if (mRemoveList == null) {
            mRemoveList = new ArrayList<>();
        }

        for (PropertyAnimation animation : mLinkList) {
            LogKit.d(TAG, "clear mLinkList=" + mLinkList.size());
            if (animation.isRecycle()) {
                LogKit.d(TAG, "Recycle=" + animation.isRecycle());
                // A repeating animation is replayed and kept; only non-repeating recycled links
                // are queued for removal.
                if (animation.hasRepeat()) {// 存在循环周期
                    animation.playRepeat();
                } else {
                    if (!animation.hasChild()) {
                        mLastAnimation = animation;
                    }
                    mRemoveList.add(animation);
                    LogKit.e(TAG, "remove:" + animation + " ?" + animation.isReverse());
                }

            }
        }

        // Removal happens after the loop because changing mLinkList while iterating over it with
        // for-each would throw ConcurrentModificationException.
        for (PropertyAnimation animation : mRemoveList) {
            removeAnimation(animation);
        }

        mRemoveList.clear();
        // Returns true when every link has been removed, which the caller can use as the end of
        // the whole chain.
        return isEmpty();
    }


    /**
     * 完全终结
     */
    public void stop() {
        // An empty chain returns early, so tempTrigger and the two animation references keep their
        // values in that case.
        if (isEmpty()) return;
        tempTrigger = 0;
        mLastAnimation = null;
        mNearbyAnimation = null;
        mLinkList.clear();
    }

    /**
     * 合并多个Animation
     */
    public boolean merge(List<PropertyAnimation> animations) {
        boolean result = true;
        try {
            // If an add throws, the animations already added stay in the chain, and the result
            // reflects only those adds.
            for (PropertyAnimation animation : animations) {
                result &= addAnimation(animation);
            }
        } catch (Exception e) {
            LogKit.d(TAG, "" + e.getMessage());
        }
        return result;
    }

    /**
     * 更改时长
     */
    public void setDuration(long duration) {
        if (isEmpty()) return;
        for (PropertyAnimation animation : mLinkList) {
            // Running links keep their duration; only pending ones take the new value and are
            // marked with duration mode 1.
            if (animation.isRunning()) {
                LogKit.d(TAG, "Running parents:" + animation);
            } else {
                LogKit.d(TAG, "Set duration for parents:" + animation);
                animation.setDuration(duration);
                animation.setDurationMode(1);
            }
        }
    }

    /**
     * 插值器
     */
    public void setInterpolator(TimeInterpolator interpolator) {
        if (isEmpty()) return;
        for (PropertyAnimation animation : mLinkList) {
            // As with setDuration, a running animation's interpolator is left alone; a replaced
            // one is flagged as custom.
            if (!animation.isRunning()) {
                animation.setInterpolator(interpolator);
                animation.setIsCusInterpolator(true);
            }
        }
    }

    /**
     * 是否为空
     */
    public boolean isEmpty() {
        return null == mLinkList || mLinkList.isEmpty();
    }

    /**
     * 取值
     */
    public PropertyAnimation get(int index) {
        if (isEmpty()) return null;
        if (index >= 0 && index < mLinkList.size()) {
            return mLinkList.get(index);
        }
        return null;
    }

    /**
     * 尺寸
     */
    public int size() {
        return isEmpty() ? 0 : mLinkList.size();
    }

    public PropertyAnimation getLastAnimation() {
        return mLastAnimation;
    }

    @Override
    @NonNull
    public String toString() {
        return mLinkList.toString();
    }

    /**
     * 多组合并之后的进度，按初始起止值计算
     */
    public float getFraction() {
        Object value = getValue();
        if (value == null) {
            return -1;
        }
        float realFraction = getRealFraction();
        // Progress is measured against the first animation's range, not the tail's. Example: start
        // 0f, end 100f, value 25f gives 0.25.
        if (mInitStartValue instanceof Float) {
            float end = (Float) mInitEndValue;
            float start = (Float) mInitStartValue;
            return (((Float) value) - start) / (end - start);
        } else if (mInitStartValue instanceof Double) {
            double val = (Double) value;
            double end = (Double) mInitEndValue;
            double start = (Double) mInitStartValue;
            return (float) ((val - start) / (end - start));
        } else if (mInitStartValue instanceof Long) {
            long val = (Long) value;
            long end = (Long) mInitEndValue;
            long start = (Long) mInitStartValue;
            return (float) (val - start) / (float) (end - start);
        } else if (mInitStartValue instanceof Integer) {
            int val = (Integer) value;
            int end = (Integer) mInitEndValue;
            int start = (Integer) mInitStartValue;
            // The cast makes the division float, so start 10, end 30, value 15 gives 5f/20 = 0.25;
            // equal start and end yields Infinity or NaN instead of an exception.
            return (float) (val - start) / (end - start);
        } else if (mInitStartValue instanceof Byte) {
            byte val = (Byte) value;
            byte end = (Byte) mInitEndValue;
            byte start = (Byte) mInitStartValue;
            return (float) (val - start) / (end - start);
        } else if (mInitStartValue instanceof Short) {
            short val = (Short) value;
            short end = (Short) mInitEndValue;
            short start = (Short) mInitStartValue;
            return (float) (val - start) / (end - start);
        }
        // Value types outside these six fall back to the tail's own fraction.
        return realFraction;
    }

    /**
     * 使用源进度条,实际进度条可能由于插值器而改变
     */
    public float getRealFraction() {
        // Reads the tail's own fraction, which can differ from getFraction when its interpolator
        // or range is not the chain's first one.
        return isEmpty() ? -1 : mLinkList.get(mLinkList.size() - 1).getFraction();
    }

    public float getFraction(int target) {
        if (!isEmpty()) {
            // An out-of-range index is clamped to the tail instead of failing.
            if (target < 0 || target >= mLinkList.size())
                target = mLinkList.size() - 1;
            return mLinkList.get(target).getFraction();
        } else {
            LogKit.i(TAG, "None PropertyAnimation to getFraction.");
            return -1;
        }
    }

    public Property getProperty() {
        // Read from the head of the live list, so it is null when the chain is empty, even though
        // mProperty is still set.
        return isEmpty() ? null : mLinkList.get(0).getProperty();
    }

    /**
     * 设置动画的时间差
     */
    public void setDelayNearby(long delay) {
        if (!isEmpty()) {
            // Applies to the current tail, which is usually mNearbyAnimation unless clear or
            // removeAnimation has taken links away.
            mLinkList.getLast().setDelay(delay);
        }
    }

    public void setRepeatCount(int repeatCount) {
        if (mNearbyAnimation != null) {
            mNearbyAnimation.setRepeatCount(repeatCount);
        }
    }

    public void setRepeatMode(int repeatMode) {
        if (mNearbyAnimation != null) {
            mNearbyAnimation.setRepeatMode(repeatMode);
        }
    }

    public void setOffset(Object offset) {
        if (!isEmpty()) {
            for (PropertyAnimation chid : mLinkList) {
                chid.offset(offset);
            }
        }
    }

    public void enableSetTarget(boolean enable) {
        mEnableSetTarget = enable;
    }

    public void setDynaDuration(long duration) {
        for (PropertyAnimation animation : mLinkList) {
            // Only pending links that report isDynaDuration are retimed, unlike setDuration, which
            // retimes every pending link.
            if (!animation.isRunning() && animation.isDynaDuration()) {
                LogKit.d(TAG, "PropertyAnimation:" + animation);
                animation.setDuration(duration);
            }
        }
    }

    public boolean isBasicType() {
        return mIsBasicType;
    }

    public boolean isFinish() {
        if (isEmpty())
            return true;
        for (PropertyAnimation animation : mLinkList) {
            // The chain counts as finished as soon as no link reports running, even if recycled
            // links have not yet been cleared.
            if (animation.isRunning())
                return false;
        }
        return true;
    }

    /**
     * Cached integer part of the first adjust string seen; it is parsed only once and then reused
     * for the Short, Long, Integer and Byte branches.
     */
    private String thresholdString = null;
    /**
     * -1 marks each per-type threshold as not yet parsed; once set, later calls ignore a different
     * adjust string for that type.
     */
    private Float thresholdFloat = -1f;
    private Short thresholdShort = -1;
    private Integer thresholdInteger = -1;
    private Double thresholdDouble = -1D;
    private Byte thresholdByte = -1;
    private Long thresholdLong = -1L;
    public boolean inThreshold(String adjust) {
        Object value = getValue();
        Object aim = getCurrentAim();
        if (value == null || aim == null || adjust == null)
            return false;
        // 整数类型只使用小数点前的部分
        if (thresholdString == null) {
            // Example: adjust "2.5" gives "2" for integer types, while the Float and Double
            // branches parse the full "2.5".
            String[] strings = adjust.split("\\.");
            if (strings.length > 0) {
                thresholdString = strings[0];
            } else {
                thresholdString = adjust;
            }
        }
        // The aim's runtime type selects the branch. Example: Integer aim 100, value 98, adjust
        // "2.5" gives threshold 2, and |100 - 98| = 2 is not greater, so the result is true.
        if (aim instanceof Float) {
            if (thresholdFloat == -1) {
                thresholdFloat = Float.valueOf(adjust);
            }
            Float temp = Math.abs((Float) aim - (Float) value);
            if (temp > thresholdFloat) {
                return false;
            }
        } else if (aim instanceof Double) {
            if (thresholdDouble == -1) {
                thresholdDouble = Double.valueOf(adjust);
            }
            Double temp = Math.abs((Double) aim - (Double) value);
            if (temp > thresholdDouble) {
                return false;
            }
        } else if (aim instanceof Short) {
            if (thresholdShort == -1) {
                thresholdShort = Short.valueOf(thresholdString);
            }
            // Short and Byte operands are widened to int before subtraction, so the difference
            // cannot overflow their narrow range.
            int temp = Math.abs((Short) aim - (Short) value);
            if (temp > thresholdShort) {
                return false;
            }
        } else if (aim instanceof Long) {
            if (thresholdLong == -1) {
                thresholdLong = Long.valueOf(thresholdString);
            }
            Long temp = Math.abs((Long) aim - (Long) value);
            if (temp > thresholdLong) {
                return false;
            }
        } else if (aim instanceof Integer) {
            if (thresholdInteger == -1) {
                thresholdInteger = Integer.valueOf(thresholdString);
            }
            Integer temp = Math.abs((Integer) aim - (Integer) value);
            if (temp > thresholdInteger) {
                return false;
            }
        } else if (aim instanceof Byte) {
            if (thresholdByte == -1) {
                thresholdByte = Byte.valueOf(thresholdString);
            }
            int temp = Math.abs((Byte) aim - (Byte) value);
            if (temp > thresholdByte) {
                return false;
            }
        } else {
            // Values of any other type are never considered within the threshold.
            return false;
        }
        LogKit.d(TAG, "CalculateAnimation inThreshold.");
        return true;
    }
}
