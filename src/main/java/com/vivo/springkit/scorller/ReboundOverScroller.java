package com.vivo.springkit.scorller;

import android.content.Context;
import android.os.SystemClock;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.vivo.springkit.rebound.BaseSpringSystem;
import com.vivo.springkit.rebound.Spring;
import com.vivo.springkit.rebound.SpringConfig;
import com.vivo.springkit.rebound.SpringSystem;
import com.vivo.springkit.rebound.SpringSystemListener;
import com.vivo.springkit.rebound.duration.SpringEstimateUtils;
import com.vivo.springkit.utils.LogKit;
import com.vivo.springkit.utils.VivoUtils;

import java.lang.ref.SoftReference;

/**
 * An overscroll animation for the flywheel effect.
 */
public class ReboundOverScroller {

    /**
     * Don't animate the movement with a known duration.
     */
    private static final int SCROLL_MODE = 0;

    /**
     * Animate the movement based on a physical model.
     */
    private static final int FLING_MODE = 1;

    /**
     * Default duration of the scroll animation.
     */
    private static final int DEFAULT_DURATION = 250;

    private static final String KEY_THRESHOLD_FLING_VELOCITY = "persist.debug.threshold_fling_velocity";
    private static final String KEY_THRESHOLD_FLING_VELOCITY_FLYWHEEL = "persist.debug.threshold_fling_velocity_flywheel";
    private static final String TAG = ReboundOverScroller.class.getSimpleName();
    private static final String TAG2 = "test_log >>";

    /**
     * Maximum Fling Velocity When Fling SingleFinger.
     */
    private static int sThresholdFlingVelocitySingle = 10000;

    /**
     * Maximum Fling Velocity When Fling Flywheel.
     */
    private static final int MAX_VELOCITY_FLYWHEEL = 30000;

    /**
     * Maximum Fling Velocity When Fling SingleFinger.
     */
    private static final int MAX_VELOCITY_SINGLE = 10000;

    private static int sThresholdFlingVelocityFlywheel = 30000;

    /**
     * Maximum Resting Velocity.
     */
    private static int sRestThresholdVelocity = 25;

    /**
     * Maximum Resting Displacements.
     */
    private static int sRestDisplacementThreshold = 5;

    private final SplineOverScroller mScrollerX;
    private final SplineOverScroller mScrollerY;

    private Interpolator mInterpolator;

    private int mMode;
    private final boolean mFlywheel;

    /**
     * This is static, so every instance shares it. The most recent fling on any scroller decides
     * which cap every later thresholdVelocity() call uses, including getSplineFlingDistanceX/Y.
     */
    private static boolean sIsFlywheel = false;

    private static boolean sEnableThresholdVelocity = true;
    private static boolean sEnableFlywheel = true;

    private SpringSystem mSpringSystem;
    private SpringSystemListener mSystemListener;
    private SoftReference<ScrollerListener> mListener;

    /**
     * Creates an ReboundOverScroller with a viscous fluid scroll interpolator and flywheel.
     *
     * @param context The context of an application within which an ReboundOverScroller
     *                is running.
     */
    public ReboundOverScroller(Context context) {
        this(context, null);
    }

    /**
     * Creates an ReboundOverScroller with flywheel enabled.
     *
     * @param context The context of an application within which an ReboundOverScroller
     *                is running.
     * @param interpolator The scroll interpolator. If null, a default interpolator will
     *                     be created.
     */
    public ReboundOverScroller(Context context, Interpolator interpolator) {
        // Reads the static flywheel flag at construction time, so a later setEnableFlywheel() does
        // not affect this instance.
        this(context, interpolator, sEnableFlywheel);
    }

    /**
     * Construct ReboundOverScroller with custom config.
     *
     * @param context                 The context of an application within which an ReboundOverScroller
     *                                is running.
     * @param flingDistanceFriction   Spring friction in fling mode.
     * @param flingSpeedScale         If values less then 1, it will reduce the duration of spring animation
     *                                under the threshold velocity.
     * @param overflingFriction       Spring friction when fling exceed the edge of scrolling mCurrentPosition.
     * @param overflingTension        Spring tension when fling exceed the edge of scrolling mCurrentPosition.
     * @param springBackFriction      Spring friction when snap back when exceed the edge of scrolling mCurrentPosition.
     * @param springBackTension       Spring tension when snap back when exceed the edge of scrolling mCurrentPosition.
     */
    public ReboundOverScroller(Context context, double flingDistanceFriction,
                               double flingSpeedScale,
                               double overflingFriction, double overflingTension,
                               double springBackFriction, double springBackTension) {
        this(context, null, sEnableFlywheel,
                flingDistanceFriction, flingSpeedScale,
                overflingFriction, overflingTension,
                springBackFriction, springBackTension);
    }

    /**
     * Creates an ReboundOverScroller.
     *
     * @param context The context of an application within which an ReboundOverScroller
     *                is running.
     * @param interpolator The scroll interpolator. If null, a default interpolator will
     *                     be created.
     * @param flywheel If true, scrolling previous scroll to continue accumulating velocity,
     *                 this will make feeling that it as a spinning flywheel, the existing
     *                 velocity was added to a new fling.
     */
    public ReboundOverScroller(Context context, Interpolator interpolator, boolean flywheel) {
        LogKit.d(TAG,"flywheel=" + flywheel);
        if (interpolator == null) {
            mInterpolator = new ViscousFluidInterpolator();
        } else {
            mInterpolator = interpolator;
        }
        mFlywheel = flywheel;

        mScrollerX = new SplineOverScroller(context);
        mScrollerY = new SplineOverScroller(context);
        init();
    }

    /**
     * Construct ReboundOverScroller with custom config.
     *
     * @param context                   The context of an application within which an ReboundOverScroller
     *                                  is running.
     * @param interpolator              If set null a default interpolator will be created.
     * @param flywheel                  If true, scrolling previous scroll to continue accumulating velocity,
     *                                  this will make feeling that it as a spinning flywheel, the existing
     *                                  velocity was added to a new fling.
     * @param flingDistanceFriction     Spring friction in fling mode.
     * @param flingSpeedScale           If values less then 1, it will reduce the duration of spring animation
     *                                  under the threshold velocity.
     * @param overflingFriction         Spring friction when fling exceed the edge of scrolling mCurrentPosition.
     * @param overflingTension          Spring tension when fling exceed the edge of scrolling mCurrentPosition.
     * @param springBackFriction        Spring friction when snap back when exceed the edge of scrolling mCurrentPosition.
     * @param springBackTension         Spring tension when snap back when exceed the edge of scrolling mCurrentPosition.
     */
    public ReboundOverScroller(Context context, Interpolator interpolator, boolean flywheel,
                               double flingDistanceFriction,
                               double flingSpeedScale,
                               double overflingFriction, double overflingTension,
                               double springBackFriction, double springBackTension) {
        LogKit.d(TAG,"flywheel=" + flywheel);
        if (interpolator == null) {
            mInterpolator = new ViscousFluidInterpolator();
        } else {
            mInterpolator = interpolator;
        }
        mFlywheel = flywheel;

        mScrollerX = new SplineOverScroller(context);
        mScrollerY = new SplineOverScroller(context);
        init();
        // Must run after init(). The values are written to static configs shared by every
        // instance.
        initFromContext(flingSpeedScale,
                        flingDistanceFriction,
                        overflingTension, overflingFriction,
                        springBackTension, springBackFriction);
    }

    /**
     * These assignments are to static fields, so constructing any instance resets the thresholds
     * for all of them. A property value that is not a number makes Integer.valueOf throw
     * NumberFormatException. When flywheel is globally disabled, the single-finger default is the
     * larger flywheel limit.
     */
    void init() {
        if (!sEnableFlywheel) {
            sThresholdFlingVelocitySingle = Integer.valueOf(
                    VivoUtils.getPropertyString(KEY_THRESHOLD_FLING_VELOCITY,
                            String.valueOf(MAX_VELOCITY_FLYWHEEL)));
        } else {
            sThresholdFlingVelocitySingle = Integer.valueOf(
                    VivoUtils.getPropertyString(KEY_THRESHOLD_FLING_VELOCITY,
                            String.valueOf(MAX_VELOCITY_SINGLE)));
        }
        LogKit.d(TAG,"THRESHOLD_FLING_VELOCITY=" + sThresholdFlingVelocitySingle);
        sThresholdFlingVelocityFlywheel = Integer.valueOf(
                VivoUtils.getPropertyString(KEY_THRESHOLD_FLING_VELOCITY_FLYWHEEL,
                        String.valueOf(MAX_VELOCITY_FLYWHEEL)));
        LogKit.d(TAG,"THRESHOLD_FLING_VELOCITY_FLYWHEEL=" + sThresholdFlingVelocityFlywheel);
        // Creating any scroller turns capping back on process-wide, undoing an earlier
        // setEnableThresholdFlingVelocity(false).
        sEnableThresholdVelocity = true;
    }

    void setInterpolator(Interpolator interpolator) {
        if (interpolator == null) {
            mInterpolator = new ViscousFluidInterpolator();
        } else {
            mInterpolator = interpolator;
        }
    }

    /**
     * Set the friction used to compute the spline fling distance.
     */
    public final void setSplineFlingDistanceFriction(float distanceFriction) {
        // Unlike setFriction(), this friction is a per-instance field. It affects only the spline
        // distance and duration estimates.
        mScrollerX.setSplineFlingDistanceFriction(distanceFriction);
        mScrollerY.setSplineFlingDistanceFriction(distanceFriction);
    }

    /**
     * Set the spring friction in a FLING_MODE.
     */
    public final void setFriction(float flingDistanceFriction) {
        // mFlingConfig is a single static object. Both calls write the same field, and the change
        // reaches every instance.
        mScrollerX.setFriction(flingDistanceFriction);
        mScrollerY.setFriction(flingDistanceFriction);
    }

    /**
     * Set the spring config used for scrolling positioning.
     */
    public final void setScrollingPositioningConfig(float tension, float friction) {
        // This mutates the shared static mScrollingConfig, so all instances pick up the new
        // values.
        mScrollerX.setScrollingPositioningConfig(tension, friction);
        mScrollerY.setScrollingPositioningConfig(tension, friction);
    }

    /**
     * Returns whether the scroller has finished scrolling.
     *
     * @return True if the scroller has finished scrolling, false otherwise.
     */
    public final boolean isFinished() {
        return mScrollerX.mFinished && mScrollerY.mFinished;
    }

    /**
     * Force the finished field to a particular value and cancel the
     * listeners of the spring system.
     *
     * @param finished The new finished value.
     */
    public final void forceFinished(boolean finished) {
        // Unlike abortAnimation(), positions are left where they are.
        mScrollerX.mFinished = mScrollerY.mFinished = finished;
        // Remove all listeners of the spring system.
        cancel();
    }

    /**
     *
     * Returns the current X offset in the scroll.
     *
     * @return The new X offset as an absolute distance from the origin.
     */
    public final int getCurrX() {
        return mScrollerX.mCurrentPosition;
    }

    public void setCurrY(int y) {
        mScrollerY.mCurrentPosition = y;
        mScrollerY.mFinal = y; // keep the final position in sync with the current one.
    }

    /**
     *
     * Returns the current Y offset in the scroll.
     *
     * @return The new Y offset as an absolute distance from the origin.
     */
    public final int getCurrY() {
        return mScrollerY.mCurrentPosition;
    }

    /**
     * @return The magnitude of the current velocity.
     */
    public float getCurrVelocity() {
        return (float) Math.sqrt(
                mScrollerX.mCurrVelocity * mScrollerX.mCurrVelocity
                        + mScrollerY.mCurrVelocity * mScrollerY.mCurrVelocity);
    }

    /**
     * @return The velocity in the Y direction.
     */
    public float getCurrVelocityY() {
        // In spring states this equals mCurrVelocity after each update. In scroll mode it is 0.
        return mScrollerY.mVelocity;
    }

    /**
     * @return The velocity in the X direction.
     */
    public float getCurrVelocityX() {
        return mScrollerX.mVelocity;
    }

    /**
     *
     * Returns the start X offset in the scroll.
     *
     * @return The start X offset as an absolute distance from the origin.
     */
    public final int getStartX() {
        return mScrollerX.mStart;
    }

    /**
     *
     * Returns the start Y offset in the scroll.
     *
     * @return The start Y offset as an absolute distance from the origin.
     */
    public final int getStartY() {
        return mScrollerY.mStart;
    }

    /**
     *
     * Returns the final X offset in the scroll.
     *
     * @return The final X offset as an absolute distance from the origin.
     */
    public final int getFinalX() {
        return mScrollerX.mFinal;
    }

    /**
     * Sets the final X position of the scroll.
     */
    @Deprecated
    public void setFinalX(int newX) {
        mScrollerX.setFinalPosition(newX);
    }

    /**
     *
     * Returns the final Y offset in the scroll.
     *
     * @return The final Y offset as an absolute distance from the origin.
     */
    public final int getFinalY() {
        return mScrollerY.mFinal;
    }

    /**
     * Sets the final Y position of the scroll.
     */
    @Deprecated
    public void setFinalY(int newY) {
        mScrollerY.setFinalPosition(newY);
    }

    /**
     *
     * The duration of the scroll animation.
     *
     * @return The duration of the scroll animation in milliseconds.
     */
    @Deprecated
    public final int getDuration() {
        // Fling leaves mDuration at 0. Only scroll, extendDuration and the springback and
        // positioning estimates set it.
        return Math.max(mScrollerX.mDuration, mScrollerY.mDuration);
    }

    /**
     * Extends the scroll animation by the given time from now.
     */
    @Deprecated
    public void extendDuration(int extend) {
        mScrollerX.extendDuration(extend);
        mScrollerY.extendDuration(extend);
    }

    /**
     * Call this when you want to know the new mCurrentPosition
     * If it returns true, the animation is not yet finished.
     */
    public boolean computeScrollOffset() {
        LogKit.d(TAG2,"computeScrollOffset");
        if (isFinished()) {
            return false;
        }

        // Both axes share mInterpolator and the X start time here. A duration of 0 goes straight
        // to abortAnimation(), which avoids the division by zero.
        switch (mMode) {
            case SCROLL_MODE:
                long time = AnimationUtils.currentAnimationTimeMillis();
                // Any scroller can be used for time, since they were started
                // together in scroll mode. We use X here.
                final long elapsedTime = time - mScrollerX.mStartTime;
                final int duration = mScrollerX.mDuration;
                if (elapsedTime < duration) {
                    final float q = (float) (elapsedTime) / duration;
                    final float interpolateRatio = mInterpolator.getInterpolation(q);
                    if (!mScrollerX.mFinished) mScrollerX.updateScroll(interpolateRatio);
                    if (!mScrollerY.mFinished) mScrollerY.updateScroll(interpolateRatio);
                } else {
                    abortAnimation();
                }
                break;
            case FLING_MODE:
                if (!mScrollerX.mFinished) {
                    if (!mScrollerX.update()) {
                        mScrollerX.finish();
                    }
                }
                if (!mScrollerY.mFinished) {
                    if (!mScrollerY.update()) {
                        mScrollerY.finish();
                    }
                }
                break;
        }
        // Returns true even on the call that finished both axes, so the caller gets one more frame
        // at the final position. Only the next call returns false.
        return true;
    }

    /**
     * Start scrolling by providing a starting point and the distance to travel.
     *
     * @param startX Starting horizontal pixel coordinate for the scroll.
     * @param startY Starting vertical pixel coordinate for the scroll.
     * @param dx Horizontal distance to travel.
     * @param dy Vertical distance to travel.
     */
    public void startScroll(int startX, int startY, int dx, int dy) {
        startScroll(startX, startY, dx, dy, DEFAULT_DURATION);
    }

    /**
     * Start scrolling by providing a starting point and the distance to travel.
     *
     * @param startX Starting horizontal pixel coordinate for the scroll.
     * @param startY Starting vertical pixel coordinate for the scroll.
     * @param dx Horizontal distance to travel.
     * @param dy Vertical distance to travel.
     * @param duration Duration of the scroll in milliseconds.
     */
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        mMode = SCROLL_MODE;
        mScrollerX.startScroll(startX, dx, duration);
        mScrollerY.startScroll(startY, dy, duration);
    }

    /**
     * Call this when you want to 'spring back' into a valid coordinate range.
     *
     * @param startX Starting X coordinate.
     * @param startY Starting Y coordinate.
     * @param minX Minimum valid X value.
     * @param maxX Maximum valid X value.
     * @param minY Minimum valid Y value.
     * @param maxY Maximum valid Y value.
     * @return true if a 'spring back' animation was triggered, false otherwise.
     */
    public boolean springBack(int startX, int startY, int minX, int maxX, int minY,
            int maxY) {
        mMode = FLING_MODE;

        // Make sure both methods are called.
        final boolean spingbackX = mScrollerX.springback(startX, minX, maxX);
        final boolean spingbackY = mScrollerY.springback(startY, minY, maxY);
        return spingbackX || spingbackY;
    }

    /**
     * Call this when you want to 'spring back' into a valid coordinate range in
     * the direction of X axis.
     *
     * @param start Starting X coordinate.
     * @param min Minimum valid X value.
     * @param max Maximum valid X value.
     * @return true if a 'spring back' animation was started, false otherwise.
     */
    public boolean springBackX(int start, int min, int max) {
        mMode = FLING_MODE;
        return mScrollerX.springback(start, min, max);
    }

    /**
     * Call this when you want to 'spring back' into a valid coordinate range in
     * the direction of Y axis.
     *
     * @param start Starting Y coordinate.
     * @param min Minimum valid Y value.
     * @param max Maximum valid Y value.
     * @return true if a 'spring back' animation was started, false otherwise.
     */
    public boolean springBackY(int start, int min, int max) {
        mMode = FLING_MODE;
        return mScrollerY.springback(start, min, max);
    }

    /**
     * Call this when you want to 'spring back' to a target value in
     * the direction of X axis.
     *
     * @param start Starting X coordinate.
     * @param end target mCurrentPosition's value.
     * @return true if a 'spring back' animation was started, false otherwise.
     */
    public boolean springBackToEndX(int start, int end) {
        mMode = FLING_MODE;
        return mScrollerX.springback(start, end);
    }

    /**
     * Call this when you want to 'spring back' to a target value in
     * the direction of Y axis.
     *
     * @param start Starting Y coordinate.
     * @param end target mCurrentPosition's value.
     * @return true if a 'spring back' animation was started, false otherwise.
     */
    public boolean springBackToEndY(int start, int end) {
        mMode = FLING_MODE;
        return mScrollerY.springback(start, end);
    }

    /**
     * Call this when you want to 'spring back' to a target value in
     * the direction of X axis.
     *
     * @param start Starting X coordinate.
     * @param end target mCurrentPosition's value.
     * @param velocity Current velocity to consider when computing the spring back.
     * @return true if a 'spring back' animation was started, false otherwise.
     */
    public boolean springBackToEndX(int start, int end, int velocity) {
        mMode = FLING_MODE;
        return mScrollerX.springbackVelocity(start, end, velocity);
    }

    /**
     * Call this when you want to 'spring back' to a target value in
     * the direction of Y axis.
     *
     * @param start Starting Y coordinate.
     * @param end target mCurrentPosition's value.
     * @param velocity Current velocity to consider when computing the spring back.
     * @return true if a 'spring back' animation was started, false otherwise.
     */
    public boolean springBackToEndY(int start, int end, int velocity) {
        mMode = FLING_MODE;
        return mScrollerY.springbackVelocity(start, end, velocity);
    }

    public void startScrollingPositioningX(int startX, int velocityX, int cellWidth,
            int minX, int maxX, int overX) {
        // The distance is computed after capping with whatever sIsFlywheel the last fling left
        // behind.
        int splineFlingDistanceX = getSplineFlingDistanceX(velocityX);
        int finalX = startX + splineFlingDistanceX;
        LogKit.d(TAG,"splineFlingDistanceX=" + splineFlingDistanceX);
        // cellWidth must not be 0, or % throws ArithmeticException. Java's % keeps the sign of
        // finalX.
        finalX += computeDistance(finalX % cellWidth, cellWidth);
        scrollingPositioningX(startX, finalX, velocityX, minX, maxX, overX);
    }

    public void startScrollingPositioningY(int startY, int velocityY, int cellHeight,
            int minY, int maxY, int overY) {
        int splineFlingDistanceY = getSplineFlingDistanceY(velocityY);
        int finalY = startY + splineFlingDistanceY;
        LogKit.d(TAG,"splineFlingDistanceY=" + splineFlingDistanceY);
        finalY += computeDistance(finalY % cellHeight, cellHeight);
        scrollingPositioningY(startY, finalY, velocityY, minY, maxY, overY);
    }

    /**
     * Compute distance between grid row or column.
     */
    public int computeDistance(int offset, int row) {
        // `offset` is expected to be position % row. When |offset| is more than half a cell, the
        // position moves forward to the next multiple. Otherwise it moves back. With row 100,
        // offset 70 gives +30 and offset 30 gives -30. Because halfRow uses integer division, row
        // 101 with offset 50 moves back.
        int distance = 0;
        int halfRow = row / 2;
        if (Math.abs(offset) > halfRow) {
            distance = row - offset;
        } else {
            distance = -offset;
        }
        return distance;
    }

    public int getSplineFlingDistanceY(int velocity) {
        mScrollerY.getSplineDistance(velocity);
        return mScrollerY.mSplineDistance;
    }

    public int getSplineFlingDistanceX(int velocity) {
        mScrollerX.getSplineDistance(velocity);
        return mScrollerX.mSplineDistance;
    }

    /**
     * Call this when you want to 'spring back' into a valid coordinate range.
     *
     * @param startX Starting X coordinate.
     * @param endX target mCurrentPosition's value.
     * @param velocityX Current velocity to consider when computing the spring back.
     * @param minX Minimum valid X value.
     * @param maxX Maximum valid X value.
     * @param startY Starting Y coordinate.
     * @param endY target mCurrentPosition's value.
     * @param velocityY Current velocity to consider when computing the spring back.
     * @param minY Minimum valid Y value.
     * @param maxY Maximum valid Y value.
     */
    public boolean scrollingPositioning(int startX, int endX, int velocityX,
            int minX, int maxX, int overX, int startY, int endY, int velocityY,
            int minY, int maxY, int overY) {
        mMode = FLING_MODE;

        // Make sure both methods are called.
        final boolean spingbackX = mScrollerX.scrollingPositioning(
                startX, endX, velocityX, minX, maxX, overX);
        final boolean spingbackY = mScrollerY.scrollingPositioning(
                startY, endY, velocityY, minY, maxY, overY);
        return spingbackX || spingbackY;

    }

    public boolean scrollingPositioningX(int startX, int endX, int velocityX,
            int minX, int maxX, int overX) {
        mMode = FLING_MODE;
        return mScrollerX.scrollingPositioning(startX, endX, velocityX,
                minX, maxX, overX);
    }

    public boolean scrollingPositioningY(int startY, int endY, int velocityY,
            int minY, int maxY, int overY) {
        mMode = FLING_MODE;
        return mScrollerY.scrollingPositioning(startY, endY, velocityY,
                minY, maxY, overY);
    }

    /**
     * Start scrolling based on a fling gesture. The distance travelled will
     * depend on the initial velocity of the fling.
     *
     * @param startX Starting point of the scroll (X)
     * @param startY Starting point of the scroll (Y)
     * @param velocityX Initial velocity of the fling (X) measured in pixels per
     *            second.
     * @param velocityY Initial velocity of the fling (Y) measured in pixels per
     *            second
     * @param minX Minimum X value. Must be &lt;= maxX.
     * @param maxX Maximum X value. Must be &gt;= minX.
     * @param minY Minimum Y value. Must be &lt;= maxY.
     * @param maxY Maximum Y value. Must be &gt;= minY.
     */
    public void fling(int startX, int startY, int velocityX, int velocityY,
            int minX, int maxX, int minY, int maxY) {
        fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, 0, 0);
    }

    /**
     * Start scrolling based on a fling gesture. The distance travelled will
     * depend on the initial velocity of the fling.
     *
     * @param startX Starting point of the scroll (X)
     * @param startY Starting point of the scroll (Y)
     * @param velocityX Initial velocity of the fling (X) measured in pixels per
     *            second. Positive or negative velocity depending on fling direction.
     * @param velocityY Initial velocity of the fling (Y) measured in pixels per
     *            second. Positive or negative velocity depending on fling direction.
     * @param minX Minimum X value.
     * @param maxX Maximum X value.
     * @param minY Minimum Y value.
     * @param maxY Maximum Y value.
     * @param overX Overfling range in X. If > 0, you may fall outside the range specified
     *            for minX and maxX when flinging. Must be >= 0.
     * @param overY Overfling distance in Y. If > 0, you may fall outside the range specified
     *            for minY and maxY when flinging. Must be >= 0.
     */
    public void fling(int startX, int startY, int velocityX, int velocityY,
            int minX, int maxX, int minY, int maxY, int overX, int overY) {
        LogKit.d(TAG,"mFlywheel=" + mFlywheel + " , isFinished()=" + isFinished());
        // Continue a scroll or fling in progress
        if (mFlywheel && !isFinished()) {
            final float oldVelocityX = mScrollerX.mCurrVelocity;
            final float oldVelocityY =  mScrollerY.mCurrVelocity;
            LogKit.d(TAG,"if="
                    + ((Math.signum(velocityX) == Math.signum(oldVelocityX)) &&
                    (Math.signum(velocityY) == Math.signum(oldVelocityY))));
            // Velocities add up only when the new velocity has the same sign as the current one on
            // both axes. Math.signum(0) equals Math.signum(0), so an idle axis with zero velocity
            // does not block this. For example, a current 4000 plus a new 6000 gives 10000, which
            // is then capped by sThresholdFlingVelocityFlywheel.
            if ((Math.signum(velocityX) == Math.signum(oldVelocityX)) &&
                    (Math.signum(velocityY) == Math.signum(oldVelocityY))) {
                sIsFlywheel = true;
                velocityX += oldVelocityX;
                velocityY += oldVelocityY;
            } else {
                sIsFlywheel = false;
            }
        } else {
            sIsFlywheel = false;
        }
        LogKit.d(TAG,"sIsFlywheel=" + sIsFlywheel);
        mMode = FLING_MODE;
        // sIsFlywheel has to be set before these calls. Each axis's fling() reads it through
        // thresholdVelocity() to choose the single-finger or the flywheel cap.
        mScrollerX.fling(startX, velocityX, minX, maxX, overX);
        mScrollerY.fling(startY, velocityY, minY, maxY, overY);
    }

    public void fling(int start, int velocity, int minY, int maxY, int overY) {
        LogKit.d(TAG,"mFlywheel=" + mFlywheel + " , isFinished()=" + isFinished());
        // Continue a scroll or fling in progress
        if (mFlywheel && !isFinished()) {
            final float oldVelocity =  mScrollerY.mCurrVelocity;
            LogKit.d(TAG,"if="
                    + (Math.signum(velocity) == Math.signum(oldVelocity)));
            // Only the Y velocity is compared, so X has no effect on this single-axis fling.
            if (Math.signum(velocity) == Math.signum(oldVelocity)) {
                velocity += oldVelocity;
                sIsFlywheel = true;
            } else {
                sIsFlywheel = false;
            }
        } else {
            sIsFlywheel = false;
        }
        LogKit.d(TAG,"sIsFlywheel=" + sIsFlywheel);
        mMode = FLING_MODE;

        mScrollerY.fling(start, velocity, minY, maxY, overY);
    }

    public void flingX(int start, int velocity, int minX, int maxX, int overX) {
        // Continue a scroll or fling in progress
        if (mFlywheel && !isFinished()) {
            final float oldVelocity = mScrollerX.mCurrVelocity;
            if (Math.signum(velocity) == Math.signum(oldVelocity)) {
                velocity += oldVelocity;
                sIsFlywheel = true;
            } else {
                sIsFlywheel = false;
            }
        } else {
            sIsFlywheel = false;
        }
        mMode = FLING_MODE;
        mScrollerX.fling(start, velocity, minX, maxX, overX);
    }

    /**
     * Notify the scroller that we've reached a horizontal boundary.
     * Normally the information to handle this will already be known
     * when the animation is started, such as in a call to one of the
     * fling functions. However there are cases where this cannot be known
     * in advance. This function will transition the current motion and
     * animate from startX to finalX appropriately.
     *
     * @param startX Starting mCurrentPosition to animate path
     * @param finalX Ending mCurrentPosition to animate towards
     * @param overX Size of overscroll range. This value may still be 0 if finalX == startX.
     */
    public void notifyHorizontalEdgeReached(int startX, int finalX, int overX) {
        mScrollerX.notifyEdgeReached(startX, finalX, overX);
    }

    /**
     * Notify the scroller that we've reached a vertical boundary.
     * Normally the information to handle this will already be known
     * when the animation is started, such as in a call to one of the
     * fling functions. However there are cases where this cannot be known
     * in advance. This function will transition the current motion and
     * animate from startY to finalY appropriately.
     *
     * @param startY Starting mCurrentPosition to animate path
     * @param finalY Ending mCurrentPosition to animate towards
     * @param overY Size of overscroll range. This value may still be 0 if finalY == startY.
     */
    public void notifyVerticalEdgeReached(int startY, int finalY, int overY) {
        mScrollerY.notifyEdgeReached(startY, finalY, overY);
    }

    /**
     * Returns whether the current Scroller is currently returning to a valid position.
     * Valid bounds were provided by the
     * {@link #fling(int, int, int, int, int, int, int, int, int, int)} method.
     *
     * @return true if the Scroller is currently out of bounds
     *         and returning to a valid position.
     */
    public boolean isOverScrolled() {
        // Counts any unfinished axis whose state is not SPLINE, which includes SCROLL as well as
        // CUBIC and BOUNCE.
        return ((!mScrollerX.mFinished &&
                mScrollerX.mState != SplineOverScroller.SPLINE) ||
                (!mScrollerY.mFinished &&
                        mScrollerY.mState != SplineOverScroller.SPLINE));
    }

    /**
     * Stops the animation. Contrary to {@link #forceFinished(boolean)},
     * aborting the animating cause the Scroller to move to the final x and y
     * mCurrentPosition
     *
     * @see #forceFinished(boolean)
     */
    public void abortAnimation() {
        mScrollerX.finish();
        mScrollerY.finish();
        // Remove all listeners of the spring system.
        cancel();
    }

    /**
     * Returns the time elapsed since the beginning of the scrolling.
     *
     * @return The elapsed time in milliseconds.
     */
    public int timePassed() {
        final long time = AnimationUtils.currentAnimationTimeMillis();
        // In spring states update() moves mStartTime to the latest frame, so there this measures
        // from the last update. Scroll mode stamps the time with AnimationUtils, while spring
        // states use SystemClock.uptimeMillis().
        final long startTime = Math.min(mScrollerX.mStartTime, mScrollerY.mStartTime);
        return (int) (time - startTime);
    }

    /**
     * Returns whether the scroller is still running in the direction of the given velocities.
     */
    public boolean isScrollingInDirection(float xvel, float yvel) {
        // In a fling mFinal is a range bound rather than a landing point, so dx only gives the
        // direction toward that bound.
        final int dx = mScrollerX.mFinal - mScrollerX.mStart;
        final int dy = mScrollerY.mFinal - mScrollerY.mStart;

        return !isFinished() && Math.signum(xvel) == Math.signum(dx) &&
                Math.signum(yvel) == Math.signum(dy);
    }

    public void initFromContext(double flingSpeedScale,
                                double flingDistanceFriction,
                                double overflingTension,
                                double overflingFriction,
                                double springBackTension,
                                double springBackFriction) {
        // These configs are static. They change every SplineOverScroller in the process, including
        // ones already running or created earlier. The fling config always has a tension of 0.
        SplineOverScroller.SPEED_SCALE = flingSpeedScale;
        SplineOverScroller.mFlingConfig = new SpringConfig(0, flingDistanceFriction);
        SplineOverScroller.mCubicConfig = new SpringConfig(overflingTension, overflingFriction);
        SplineOverScroller.mBounceConfig = new SpringConfig(springBackTension, springBackFriction);
    }

    public void initCubicConfig(double overflingTension, double overflingFriction) {
        SplineOverScroller.mCubicConfig = new SpringConfig(overflingTension, overflingFriction);
    }

    public void initBounceConfig(double springBackTension, double springBackFriction){
        SplineOverScroller.mBounceConfig = new SpringConfig(springBackTension, springBackFriction);
    }

    public void setThresholdFlingVelocity(int thresholdFlingVelocity) {
        sThresholdFlingVelocitySingle = thresholdFlingVelocity;
    }

    public void setThresholdFlingVelocityFlywheel(int thresholdFlingVelocityFlywheel) {
        sThresholdFlingVelocityFlywheel = thresholdFlingVelocityFlywheel;
    }

    public void setRestThresholdVelocity(int restThresholdVelocity) {
        sRestThresholdVelocity = restThresholdVelocity;
        LogKit.d(TAG,"sRestThresholdVelocity = " + sRestThresholdVelocity);
    }

    public void setRestDisplacementThreshold(int restDisplacementThreshold) {
        sRestDisplacementThreshold = restDisplacementThreshold;
        LogKit.d(TAG,"sRestDisplacementThreshold = " + sRestDisplacementThreshold);
    }

    public void setEnableThresholdFlingVelocity(boolean enableThresholdFlingVelocity) {
        sEnableThresholdVelocity = enableThresholdFlingVelocity;
    }

    /**
     * This changes only the default for instances built afterwards. Existing scrollers keep their
     * mFlywheel. It also overwrites the single-finger threshold, replacing a value read from the
     * property until the next init().
     */
    public static void setEnableFlywheel(boolean enableFlywheel) {
        if (enableFlywheel) {
            sThresholdFlingVelocitySingle = MAX_VELOCITY_SINGLE;
        } else {
            sThresholdFlingVelocitySingle = MAX_VELOCITY_FLYWHEEL;
        }
        sEnableFlywheel = enableFlywheel;
    }

    /**
     * Judge whether the Y direction of scrolling is fling.
     */
    public boolean isFlingYState() {
        return mScrollerY.mState == SplineOverScroller.SPLINE;
    }

    /**
     * Judge whether the X direction of scrolling is fling.
     */
    public boolean isFlingXState() {
        return mScrollerX.mState == SplineOverScroller.SPLINE;
    }
    /**
     * Viscous fluid interpolator used in scroll mode.
     */
    static class ViscousFluidInterpolator implements Interpolator {
        /** Controls the viscous fluid effect (how much of it). */
        private final static float VISCOUS_FLUID_SCALE = 8.0f;

        private final static float VISCOUS_FLUID_NORMALIZE;
        private final static float VISCOUS_FLUID_OFFSET;

        static {

            // normalize so that viscousFluid(1.0) maps to 1.0
            VISCOUS_FLUID_NORMALIZE = 1.0f / viscousFluid(1.0f);
            // account for very small floating-point error
            VISCOUS_FLUID_OFFSET = 1.0f - VISCOUS_FLUID_NORMALIZE * viscousFluid(1.0f);
        }

        private static float viscousFluid(float x) {
            x *= VISCOUS_FLUID_SCALE;
            if (x < 1.0f) {
                x -= (1.0f - (float)Math.exp(-x));
            } else {
                // This matches the other branch at x = 1, where 1 - (1 - e^-1) = e^-1, so the
                // curve is continuous.
                float start = 0.36787944117f;   // 1/e == exp(-1)
                x = 1.0f - (float)Math.exp(1.0f - x);
                x = start + x * (1.0f - start);
            }
            return x;
        }

        @Override
        public float getInterpolation(float input) {
            final float interpolated = VISCOUS_FLUID_NORMALIZE * viscousFluid(input);
            // The offset is added only to positive values, so an input of 0 still maps to exactly
            // 0.
            if (interpolated > 0) {
                return interpolated + VISCOUS_FLUID_OFFSET;
            }
            return interpolated;
        }
    }

    static class SplineOverScroller {
        // Initial position
        private int mStart;
        // Current mCurrentPosition
        private int mCurrentPosition;
        // Final mCurrentPosition
        private int mFinal;
        // Initial velocity
        private float mVelocity;
        // Current velocity
        private float mCurrVelocity;
        // Duration of the animation
        private int mDuration;
        // Duration of a spline fling
        private int mSplineDuration;
        // Distance to travel along spline animation
        private int mSplineDistance;
        // Whether the animation is currently in progress
        private boolean mFinished;
        // The allowed overfling distance.
        private int mOver;
        // Fling friction
        private float mFlingFriction = ViewConfiguration.getScrollFriction();
        // Mode of animation
        private int mState = SPLINE;

        // Current start time
        private long mStartTime;
        /**
         * Replaced by the caller's range whenever a fling or positioning starts inside that range.
         */
        private int mFlingMaxRange = Integer.MAX_VALUE;
        private int mFlingMinRange = 0;

        private static final int SPLINE = 0;
        private static final int CUBIC = 1;
        private static final int BOUNCE = 3;
        private static final int SCROLL = 4;

        private static final float INFLEXION = 0.35f; // Spline inflexion point

        private static float DECELERATION_RATE = (float) (Math.log(0.78) / Math.log(0.9));
        // SPEED_SCALE the scale of speed.
        private static double SPEED_SCALE = 1.0;

        private Interpolator mInp;

        private Spring mSpring;
        private float mPhysicalCoeff;
        private SoftReference<FlingListener> mFlingListener;
        private SpringEstimateUtils mEstimateUtils;

        private static SpringConfig mCubicConfig = new SpringConfig(250.0, 28);
        private static SpringConfig mFlingConfig = new SpringConfig(0.0, 2.2);
        private static SpringConfig mBounceConfig = new SpringConfig(140, 21.5);
        private static SpringConfig mScrollingConfig = new SpringConfig(90, 38);

        SplineOverScroller(Context context) {
            mInp = new DecelerateInterpolator();
            mSpring = new Spring();
            // This is overwritten with sRestDisplacementThreshold whenever a fling, springback or
            // positioning starts.
            mSpring.setRestDisplacementThreshold(1);
            mSpring.setContext(context);
            mEstimateUtils = new SpringEstimateUtils(context);
            // A new scroller reports finished until something is started.
            mFinished = true;
            final float ppi = context.getResources().getDisplayMetrics().density * 160.0f;
            // Density 3 gives a ppi of 480, and 480 * 386.0878 * 0.84 is about 155671.
            mPhysicalCoeff = ppi
                    * 386.0878f // g (m/s^2) * inch/meter
                    * 0.84f; // look and feel tuning
        }

        void setSplineFlingDistanceFriction(float distanceFriction) {
            mFlingFriction = distanceFriction;
        }

        void setFriction(float friction){
            // This writes into the static mFlingConfig object, which every SplineOverScroller
            // shares.
            mFlingConfig.friction = friction;
        }

        void setScrollingPositioningConfig(float tension, float friction) {
            mScrollingConfig.tension = tension;
            mScrollingConfig.friction = friction;
        }

        void updateScroll(float q) {
            // Start 100, final 300 and q 0.5 give 200.
            mCurrentPosition = mStart + Math.round(q * (mFinal - mStart));
        }

        /*
         * Get a signed deceleration that will reduce the velocity.
         */
        private double getSplineDeceleration(int velocity) {
            // |velocity| of 0 gives log(0), which is negative infinity. getSplineDistance() skips
            // the calls for a zero velocity.
            return Math.log(INFLEXION * Math.abs(velocity) / (mFlingFriction * mPhysicalCoeff));
        }

        /*
         * Returns the distance that will be traveled by a fling of the given velocity.
         */
        private double getSplineFlingDistance(int velocity) {
            final double l = getSplineDeceleration(velocity);
            final double decelMinusOne = DECELERATION_RATE - 1.0;
            // DECELERATION_RATE is about 2.358, so the exponent is about 1.736 * l. With friction
            // 0.015 and density 3 (coefficient about 155671), 10000 px/s gives l of about 0.405
            // and a distance of about 4715 px.
            return mFlingFriction * mPhysicalCoeff * Math.exp(DECELERATION_RATE / decelMinusOne * l);
        }

        /* Returns the duration of a fling of the given velocity. */
        private int getSplineFlingDuration(int velocity) {
            final double l = getSplineDeceleration(velocity);
            final double decelMinusOne = DECELERATION_RATE - 1.0;
            // Same inputs: exp(0.405 / 1.358), times 1000, is about 1347 ms.
            return (int) (1000.0 * Math.exp(l / decelMinusOne));
        }

        /**
         * mCurrentPosition is not touched here. It first changes on the next updateScroll().
         */
        void startScroll(int start, int distance, int duration) {
            mFinished = false;
            mStart = start;
            mFinal = start + distance;
            mStartTime = AnimationUtils.currentAnimationTimeMillis();
            mDuration = duration;
            mVelocity = 0;
            mState = SCROLL;

            // Initial velocity & final position isn't needed for SCROLL mode.
        }

        /**
         * finish() is the only place the position snaps to mFinal.
         */
        void finish() {
            mCurrentPosition = mFinal;
            mFinished = true;
            mSpring.setAtRest();
        }

        void setFinalPosition(int mCurrentPosition) {
            mFinal = mCurrentPosition;
            mFinished = false;
        }

        /**
         * The duration counts from the original start. With 100 ms elapsed and an extend of 250,
         * mDuration becomes 350.
         */
        void extendDuration(int extend) {
            final long time = AnimationUtils.currentAnimationTimeMillis();
            final long elapsedTime = time - mStartTime;
            final int duration = (int) elapsedTime + extend;
            mDuration = duration;
            mFinished = false;
        }

        /**
         * startSpringback() always clears mFinished, so this returns true even when start == end.
         */
        boolean springback(int start, int end) {
            mFinished = true;
            mFinal = start;
            mStart = start;
            mVelocity = 0;
            startSpringback(start, end, 0);
            return !mFinished;
        }

        boolean springbackVelocity(int start, int end, int v) {
            mFinal = start;
            mStart = start;
            mVelocity = v;
            mDuration = 0;
            startSpringback(start, end, v);
            return !mFinished;
        }

        /**
         * A start already inside [min, max] starts nothing. mFinished stays true and false is
         * returned. mFinal = start means a later finish() keeps the position at start.
         */
        boolean springback(int start, int min, int max) {
            mFinished = true;
            mFinal = start;
            mStart = start;
            mVelocity = 0;
            mDuration = 0;
            if (start < min) {
                startSpringback(start, min, 0);
            } else if (start > max) {
                startSpringback(start, max, 0);
            }
            return !mFinished;
        }

        /**
         * The velocity is used only when start is outside [min, max]. The mVelocity reset is
         * overwritten by startSpringback().
         */
        boolean springback(int start, int min, int max, int velocity) {
            mFinished = true;
            mFinal = start;
            mStart = start;
            mVelocity = 0;
            mDuration = 0;
            if (start < min) {
                startSpringback(start, min, velocity);
            } else if (start > max) {
                startSpringback(start, max, velocity);
            }
            return !mFinished;
        }

        /**
         * Every springback runs in CUBIC with mCubicConfig. The over allowance is fixed at 100 px,
         * replacing whatever a caller passed earlier.
         */
        private void startSpringback(int start, int end, int velocity){
            LogKit.d(TAG,"start spring back");

            velocity = thresholdVelocity(velocity);
            mFinished = false;
            mState = CUBIC;
            mCurrVelocity = mVelocity = velocity;

            mStart = start;
            mCurrentPosition = start;
            mFinal = end;
            mOver = 100;
            mStartTime = SystemClock.uptimeMillis();
            mSpring.setSpringConfig(mCubicConfig);
            mSpring.setCurrentValue(start);
            // The spring gets the scaled velocity, but mVelocity and mCurrVelocity above keep the
            // capped, unscaled value until the first update() overwrites them.
            int velocityCubic = (int) (velocity * SPEED_SCALE);
            mSpring.setVelocity(velocityCubic);
            mSpring.setRestSpeedThreshold(sRestThresholdVelocity);
            mSpring.setRestDisplacementThreshold(sRestDisplacementThreshold);
            mSpring.setEndValue(end);
            mEstimateUtils.setParams(start, end, velocityCubic, mCubicConfig,
                    sRestDisplacementThreshold, sRestThresholdVelocity);
            // This estimate is only reported by getDuration(). In spring states update() ends on
            // the spring's rest state and never reads mDuration.
            mDuration = (int) mEstimateUtils.getEstimatedDuration();
        }

        /**
         * A start outside [minY, maxY] ignores `end` and springs back to the bound it broke.
         * Otherwise the spring runs toward `end` in SPLINE state, so continueToSpringBack() still
         * guards the range.
         */
        boolean scrollingPositioning(int start, int end, int velocity,
                                     int minY, int maxY, int overY) {
            LogKit.d(TAG,"start scrolling positioning");

            mOver = overY;
            mFinished = false;
            velocity = thresholdVelocity(velocity);
            mCurrVelocity = mVelocity = velocity;
            mDuration = 0;

            mStart = start;
            mCurrentPosition = start;
            mFinal = end;

            // Spring Scrolling Positioning.
            if (start > maxY || start < minY) {
                // The end passed in is dropped. The spring aims at the nearer bound that was
                // crossed.
                int boundary = start > maxY ? maxY : minY;
                startSpringback(start, boundary, velocity);
                return !mFinished;
            } else {
                mFlingMaxRange = maxY;
                mFlingMinRange = minY;
                mState = SPLINE;
                mStartTime = SystemClock.uptimeMillis();
                mSpring.setSpringConfig(mScrollingConfig);
                mSpring.setCurrentValue((double) start);
                int velocityOverfling = (int)(velocity * SPEED_SCALE);
                mSpring.setRestSpeedThreshold(sRestThresholdVelocity);
                mSpring.setRestDisplacementThreshold(sRestDisplacementThreshold);
                mSpring.setVelocity(velocityOverfling);
                mSpring.setEndValue(end);
                mEstimateUtils.setParams(start, end, velocityOverfling, mScrollingConfig,
                        sRestDisplacementThreshold, sRestThresholdVelocity);
                mDuration = (int) mEstimateUtils.getEstimatedDuration();
                return !mFinished;
            }
        }

        void fling(int start, int velocity, int minY, int maxY, int overY) {
            LogKit.d(TAG,"start fling");

            // Capped first, then scaled. With the single-finger cap at 10000, a velocity of 15000
            // and SPEED_SCALE 0.8, the result is 8000. The cap depends on the static sIsFlywheel,
            // which the outer fling methods set before calling this one.
            final int velocityTemp = (int) (thresholdVelocity(velocity) * SPEED_SCALE);

            mOver = overY;
            mFinished = false;
            mCurrVelocity = mVelocity = velocityTemp;
            mDuration = 0;

            mStart = start;
            mCurrentPosition = start;

            // Fling Spline Mode.
            if (start > maxY || start < minY) {
                // The capped, scaled velocity goes to startSpringback(), which caps it again and
                // scales it a second time.
                int boundary = start > maxY ? maxY : minY;
                startSpringback(start, boundary, velocityTemp);
                return;
            } else {
                mFlingMaxRange = maxY;
                mFlingMinRange = minY;
                mState = SPLINE;
                // Here start is inside [minY, maxY], so the target is the opposite bound only when
                // start sits exactly on maxY, and maxY otherwise. The sign of the velocity is not
                // consulted. The bound is only where the spring is aimed. The stopping point comes
                // from mFlingConfig and the rest thresholds, and continueToSpringBack() takes over
                // once the position leaves the range.
                mFinal = start >= maxY ? minY : maxY;
                mStartTime = SystemClock.uptimeMillis();
                mSpring.setCurrentValue((double) start);
                mSpring.setVelocity(velocityTemp);
                mSpring.setSpringConfig(mFlingConfig);
                mSpring.setRestSpeedThreshold(sRestThresholdVelocity);
                mSpring.setRestDisplacementThreshold(sRestDisplacementThreshold);
                // The same bound as mFinal above, so the spring's end value and mFinal agree when
                // the fling starts.
                mSpring.setEndValue(start >= maxY ? (double) minY : maxY);
            }
        }

        void notifyEdgeReached(int start, int end, int over){
            LogKit.d(TAG,"start notify edge reached");

            // mState - 0:Spline
            //        - 1:Cubic
            //        - 3:Bounce
            //        - 4:Scroll
            if (mState == SPLINE) {
                mOver = over;
                // The spring's current velocity is carried into BOUNCE, so crossing the edge keeps
                // its speed. Calls made while in CUBIC or BOUNCE change nothing.
                float velocity = (float) mSpring.getVelocity();
                mSpring.setSpringConfig(mBounceConfig);
                mState = BOUNCE;
                mStart = start;
                mStartTime = SystemClock.uptimeMillis();
                mSpring.setCurrentValue((double) start);
                mSpring.setVelocity(velocity);
                mSpring.setRestSpeedThreshold(sRestThresholdVelocity);
                mSpring.setRestDisplacementThreshold(sRestDisplacementThreshold);
                mSpring.setEndValue(end);
                mFinal = end;
            } else if (mState == SCROLL) {
                mCurrentPosition = mFinal = 0;
                mFinished = true;
            }
        }

        /**
         * Only SPLINE motion is checked. Falling below mFlingMinRange always triggers the
         * handover, but going above mFlingMaxRange triggers it only while mVelocity is non-zero.
         * The listener is told before the state changes.
         */
        boolean continueToSpringBack() {
            boolean needSpringBack = false;
            if (mState == SPLINE) {
                if (mCurrentPosition < mFlingMinRange
                        || (mCurrentPosition > mFlingMaxRange
                        && mVelocity != 0.0f)) {

                    LogKit.d(TAG, "over fling need to spring back");
                    if (mFlingListener != null && mFlingListener.get() != null) {
                        mFlingListener.get().continueToSpringBack();
                    }

                    needSpringBack = true;
                    LogKit.d(TAG,"mOverflingMinRange=" + mFlingMinRange
                            + " , mOverflingMaxRange=" + mFlingMaxRange
                            + " , mCurrentPosition=" + mCurrentPosition
                            + " , mOver=" + mOver);
                    if (mCurrentPosition < mFlingMinRange) {
                        if (mCurrentPosition < mFlingMinRange - mOver) {
                            notifyEdgeReached(mFlingMinRange - mOver, mFlingMinRange, mOver);
                        } else {
                            notifyEdgeReached(mCurrentPosition, mFlingMinRange, mOver);
                        }
                    }

                    // Clamps the bounce start to the allowance. With a max of 1000, mOver 100 and
                    // a position of 1130, the bounce starts at 1100 and heads back to 1000.
                    if (mCurrentPosition > mFlingMaxRange) {
                        if (mCurrentPosition > mFlingMaxRange + mOver) {
                            notifyEdgeReached(mFlingMaxRange + mOver, mFlingMaxRange, mOver);
                        } else  {
                            notifyEdgeReached(mCurrentPosition, mFlingMaxRange, mOver);
                        }
                    }
                }
            }
            return needSpringBack;
        }

        protected boolean overScrollBy(){
            // mFlingMaxRange and mFlingMinRange hold the range from the last fling or positioning
            // started in range.
            return  mCurrentPosition > (mFlingMaxRange + mOver)
                    || mCurrentPosition < (mFlingMinRange - mOver);
        }

        /*
         * Update the current mCurrentPosition and velocity for current time. Returns
         * true if update has been done and false if animation duration has been
         * completed.
         */
        boolean update() {
            long time = SystemClock.uptimeMillis();
            boolean continueUpdate = true;

            if (mState == SCROLL) {
                final long elapsedTime = time - mStartTime;
                final int duration = mDuration;
                if (elapsedTime < duration) {
                    final float q = (float) (elapsedTime) / duration;
                    final float interpolateRatio = mInp.getInterpolation(q);
                    if (!mFinished) updateScroll(interpolateRatio);
                } else {
                    finish();
                    continueUpdate = false;
                }
            } else {
                double curValue;
                double ms = (time - mStartTime) / 1000.0;

                mSpring.advance(ms);
                // mStartTime is moved to the current time just below. That makes `ms` the time
                // since the previous update, not since the start. At 16 ms per frame the spring
                // advances by 0.016 s.
                mVelocity = mCurrVelocity = (float)mSpring.getVelocity();
                LogKit.d(TAG2,"UPDATE : mVelocity=" + mVelocity);
                mStartTime = time;

                switch (mState) {
                    case SPLINE:
                        curValue = mSpring.getCurrentValue();
                        mCurrentPosition = (int) Math.round(curValue);
                        LogKit.d(TAG2,"SPLINE : mCurrentPosition=" + mCurrentPosition);
                        // Handing over to BOUNCE: notifyEdgeReached() has just set mFinal to the
                        // violated bound, so this frame reports the edge. continueUpdate below
                        // then reads the rest state of the reconfigured spring.
                        if (continueToSpringBack()) {
                            mCurrentPosition = mFinal;
                        } else if (mSpring.isAtRest()) {
                            // Stopping inside the range: mFinal becomes the place the spring came
                            // to rest, so the finish() that follows leaves the position there and
                            // does not jump to the bound that served only as the spring's end
                            // value.
                            mFinal = mCurrentPosition;
                        }
                        continueUpdate = !mSpring.isAtRest();
                        break;
                    case CUBIC:
                    case BOUNCE:
                        curValue = mSpring.getCurrentValue();
                        mCurrentPosition = (int) Math.round(curValue);
                        LogKit.d(TAG2,mState == CUBIC ? "CUBIC : mCurrentPosition=" + mCurrentPosition
                                : "BOUNCE : mCurrentPosition=" + mCurrentPosition);
                        if (mState == BOUNCE){
                            // BOUNCE may not go past the overscroll allowance. Beyond max + mOver
                            // or below min - mOver, the position is clamped to that limit and a
                            // fresh CUBIC springback toward the range begins there.
                            if (overScrollBy()){
                                LogKit.d(TAG,"case BOUNCE : current position is too over");
                                if (!mSpring.isAtRest()){
                                    mSpring.setAtRest();
                                }
                                if(mCurrentPosition < mFlingMinRange){
                                    // Clamped to the limit before springback() restarts from there
                                    // as a CUBIC spring.
                                    mCurrentPosition = mFlingMinRange - mOver;

                                    springback(mCurrentPosition, mFlingMinRange, mFlingMaxRange);
                                } else if(mCurrentPosition > mFlingMaxRange){
                                    mCurrentPosition = mFlingMaxRange + mOver;

                                    springback(mCurrentPosition, mFlingMinRange, mFlingMaxRange);
                                }
                            }

                        }
                        // The spring has settled in CUBIC or BOUNCE. The 0 written here does not
                        // last. Returning false makes computeScrollOffset() call finish(), which
                        // sets the position to mFinal.
                        if (mSpring.isAtRest()) {
                            LogKit.d(TAG,mState == CUBIC ? "case CUBIC : spring is reset"
                                    : "case BOUNCE : spring is reset");
                            // The 0 is replaced by mFinal in finish() once false is returned.
                            mCurrentPosition = 0;
                            if (!mSpring.isAtRest()){
                                mSpring.setAtRest();
                            }
                            continueUpdate = false;
                        }
                        break;
                    default:
                        break;
                }
            }

            return continueUpdate;
        }

        /*
         * Get the duration and distance that the user would travel in a fling of
         * this magnitude.
         */
        protected void getSplineDistance(int velocity){
            velocity = thresholdVelocity(velocity);
            double distance = 0.0;
            if (velocity != 0) {
                // get mSplineDuration
                mSplineDuration = getSplineFlingDuration(velocity);
                // get distance
                distance = getSplineFlingDistance(velocity);
            }
            // The distance takes the sign of the velocity and is truncated toward zero. For a zero
            // velocity mSplineDuration keeps its previous value.
            mSplineDistance = (int) (distance * Math.signum((float) velocity));
        }

        /**
         * FlingListener.
         */
        private void addFlingListener(FlingListener listener) {
            // A null listener is ignored and the earlier one stays.
            if (listener != null) {
                mFlingListener = new SoftReference<>(listener);
            }
        }

        private void removeFlingListener() {
            if (mFlingListener != null) {
                mFlingListener.clear();
                mFlingListener = null;
            }
        }

        /**
         * Keeps the sign and limits the magnitude. With the single cap at 10000, -14000 becomes
         * -10000. The cap applies only while sEnableThresholdVelocity is true.
         */
        private int thresholdVelocity(int velocity){
            LogKit.d(TAG,"sIsFlywheel=" + sIsFlywheel);
            if (sIsFlywheel) {
                if (sEnableThresholdVelocity
                        && Math.abs(velocity) > sThresholdFlingVelocityFlywheel) {
                    velocity = sThresholdFlingVelocityFlywheel *
                            (int) Math.signum((float) velocity);
                    LogKit.d(TAG,"thresholdVelocity >" + sThresholdFlingVelocityFlywheel);
                }
            } else {
                if (sEnableThresholdVelocity && Math.abs(velocity) > sThresholdFlingVelocitySingle) {
                    velocity = sThresholdFlingVelocitySingle * (int) Math.signum((float)velocity);
                    LogKit.d(TAG,"thresholdVelocity >" + sThresholdFlingVelocitySingle);
                }
            }
            LogKit.d(TAG,"thresholdVelocity velocity=" + velocity);
            return velocity;
        }
    }

    public void create(){
        // Any previous system's listeners are removed before a new one is created.
        destroy();
        mSpringSystem = SpringSystem.create();
    }

    public void destroy(){
        if(mSpringSystem != null){
            mSpringSystem.removeAllListeners();
            mSpringSystem = null;
        }
    }

    public void addListener(ScrollerListener listener){
        if(listener != null){
            // A SoftReference does not keep the listener alive, so the caller must hold its own
            // reference. A null listener leaves the previous one in place.
            mListener = new SoftReference<>(listener);
        }
    }

    public void start(ScrollerListener listener){
        addListener(listener);
        start();
    }

    public void start(){
        if(mSpringSystem == null){
            mSpringSystem = SpringSystem.create();
        }
        mSystemListener = new SpringSystemListener() {
            @Override
            public void onBeforeIntegrate(BaseSpringSystem springSystem) {
            }

            @Override
            public void onAfterIntegrate(BaseSpringSystem springSystem) {

                // The spring system drives each frame. The return value decides whether the
                // listener gets update() or stop().
                boolean needRefresh = computeScrollOffset();
                if (needRefresh) {
                    if(mListener != null && mListener.get() != null){
                        mListener.get().update();
                    }

                } else {
                    if(mListener != null && mListener.get() != null){
                        mListener.get().stop();
                    }
                    // stop() must come before cancel(), because cancel() clears mListener.
                    cancel();
                }
            }
        };
        mSpringSystem.activateSpring(mSystemListener);
    }

    /**
     * mSpringSystem is kept so that start() can reuse it. Only the listeners are dropped.
     */
    public void cancel(){
        // mListener is notified each time the spring system has integrated.
        if(mListener != null){
            mListener.clear();
            mListener = null;
        }

        if(mSpringSystem != null){
            LogKit.d(TAG, "cancel and removeAllListeners");

            mSpringSystem.removeAllListeners();
            if(mSystemListener != null){
                mSystemListener = null;
            }
        }
    }

    /**
     * Set fling listener.
     */
    public void addFlingListener(FlingListener listener){
        // Both axes get the same listener. Each axis reports its own overflow, so it may hear from
        // both within one frame.
        mScrollerX.addFlingListener(listener);
        mScrollerY.addFlingListener(listener);
    }

    /**
     * Remove fling listener.
     */
    public void removeFlingListener(){
        mScrollerX.removeFlingListener();
        mScrollerY.removeFlingListener();
    }
}
