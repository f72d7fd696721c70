/*
 * A LinearLayout that gives its first child a damped over-scroll "pull" and a spring-back, driven
 * by nested scrolling from that child. The child's unconsumed scroll deltas go through onScroll,
 * which turns them into a damped translation held in mMoveDistance; onPreScroll takes back scroll
 * that would reduce that translation, and onStopNestedScroll starts a spring back. A fling at the
 * edge goes to onPreFling, which starts a ReboundOverScroller fling; computeScroll watches its
 * per-frame offsets and, once the child cannot scroll further, switches into spring-back and
 * copies the scroller position into the translation. dispatchTouchEvent aborts a running animation
 * when a new gesture moves and optionally asks the parent not to intercept along this layout's
 * axis. Only the first child is laid out and translated.
 */
package com.vivo.springkit.nestedScroll;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.view.NestedScrollingParent;
import androidx.core.view.NestedScrollingParentHelper;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.springkit.R;
import com.vivo.springkit.scorller.ReboundOverScroller;
import com.vivo.springkit.utils.LogKit;

/**
 * Vivo滚动阻尼效果ViewGroup容器，支持滚动回弹操作，是实现嵌套滚动的简单顶/底/左/右拉阻尼的实现，主要对外提供setDisallowInterceptEnable
 * 方法，通过设置Child的ViewParent.requestDisalowInterceptTouchEvent方法来实现child点击事件的拦截
 */
public class NestedScrollLayout extends LinearLayout implements NestedScrollingParent {

    private final String TAG = NestedScrollLayout.class.getSimpleName();

    private final int ORIENTATION_UP = 0;
    private final int ORIENTATION_DOWN = 1;
    private final int ORIENTATION_LEFT = 2;
    private final int ORIENTATION_RIGHT = 3;

    private final int MAX_PULL_VERTICAL_DISTANCE = 700;
    private final int MAX_PULL_HORIZONTAL_DISTANCE = 500;
    /**
     * Multiplier applied in onScroll that flips the sign of the damped distance, so a positive
     * unconsumed delta moves the content in the negative direction.
     */
    private final float SCROLL_FACTOL = -1.0f;

    /**
     * True while the scroller is running a spring-back; computeScroll then copies the scroller
     * position into the translation instead of checking for a new over-scroll, and it is cleared
     * when the scroller finishes.
     */
    private boolean mIsOverScrollTriggered = false;

    private boolean mIsTopOverScrollEnabled = true;
    private boolean mIsBottomOverScrollEnabled = true;
    private boolean mIsLeftOverScrollEnabled = true;
    private boolean mIsRightOverScrollEnabled = true;
    /**
     * Pull limits per direction, set to the window height or width when the matching edge is
     * enabled and to 0 otherwise; a 0 limit makes onScroll ignore deltas in that direction.
     */
    private int mMaxPullDownDistance;
    private int mMaxPullUpDistance;
    private int mMaxPullLeftDistance;
    private int mMaxPullRightDistance;
    private View mContentLayout;
    private int mLastScrollY;
    private int mLastScrollX;
    /**
     * Current translation of the content view along this layout's orientation: positive shifts it
     * down or right, negative up or left, and 0 means at rest.
     */
    private float mMoveDistance;
    private ReboundOverScroller mScroller;
    private float mLastX = 0;
    private float mLastY = 0;
    /**
     * Becomes true after the third ACTION_MOVE of a gesture, ending the axis check that decides
     * whether the parent may intercept.
     */
    private boolean mConsumeMoveEvent = false;//是否拦截move事件
    private int mMoveIndex = 0;

    private boolean mIsTouchEnable = true;
    private boolean mIsDisalowInteceptEnable = false;
    /**
     * Set on ACTION_DOWN so the first ACTION_MOVE of each gesture aborts any running scroller
     * animation exactly once.
     */
    private boolean mNeedStartScroll = false;
    private final NestedScrollingParentHelper mParentHelper;

    public NestedScrollLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NestedScrollLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mParentHelper = new NestedScrollingParentHelper(this);
        // Nested scrolling as a parent is only active from Lollipop onward; every nested callback
        // below repeats this check and does nothing, or declines, on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setNestedScrollingEnabled(true);
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NestedScrollLayout,
                defStyleAttr, 0);
        try {
            final int N = typedArray.getIndexCount();
            for (int i = 0; i < N; ++i) {
                int attr = typedArray.getIndex(i);
                // Attributes are read by index, so only those present in XML override the field
                // defaults (intercept control off, touch on).
                if(attr == R.styleable.NestedScrollLayout_disallowintercept_enable){
                    setDisallowInterceptEnable(typedArray.getBoolean(attr, false));
                }else if(attr == R.styleable.NestedScrollLayout_touch_enable){
                    setTouchEnable(typedArray.getBoolean(attr, true));
                }
            }
        } finally {
            typedArray.recycle();
        }

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initContentView();
        initScroller();
        int windowHeight = ScrollUtils.getWindowHeight(getContext());
        int windowWidth = ScrollUtils.getWindowWidth(getContext());
        // Limits use the whole window size in each direction; left and right are cross-wired the
        // same way as in setLeftOverScrollEnable and setRightOverScrollEnable.
        mMaxPullDownDistance = mIsTopOverScrollEnabled ? windowHeight : 0;
        mMaxPullUpDistance = mIsBottomOverScrollEnabled ? windowHeight : 0;
        mMaxPullLeftDistance = mIsRightOverScrollEnabled ? windowWidth : 0;
        mMaxPullRightDistance = mIsLeftOverScrollEnabled ? windowWidth : 0;
    }

    private void initContentView() {
        mContentLayout = getChildAt(0);
        if (mContentLayout == null) {
            // The first child becomes the translated content; a layout with no children fails at
            // inflation.
            throw new RuntimeException("NestedScrollLayout must have at least one child!");
        }
        if(mContentLayout instanceof RecyclerView) {
            // A RecyclerView child first gets the fling effect; when that reports false, the
            // spring effect is applied instead.
            if(!FlingEffectHelper.setFlingEffect(getContext(), mContentLayout, true)) {
                SpringEffectHelper.setSpringEffect(getContext(), mContentLayout,true);
            }
        }
    }



    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Each child is measured again with its margins after LinearLayout's own measuring, so the
        // margins are respected in the child's measured size.
        for (int i = 0; i < getChildCount(); ++i) {
            View childAt = getChildAt(i);
            measureChildWithMargins(childAt, widthMeasureSpec, 0, heightMeasureSpec, 0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Only the first child is placed, at the top-left padding plus its margins with its
        // measured size; LinearLayout's own positioning is not used, so other children are not
        // laid out here.
        ViewGroup.MarginLayoutParams lp = (MarginLayoutParams) mContentLayout.getLayoutParams();
        mContentLayout.layout(getPaddingLeft() + lp.leftMargin,
                getPaddingTop() + lp.topMargin,
                getPaddingLeft() + lp.leftMargin + mContentLayout.getMeasuredWidth(),
                getPaddingTop() + lp.topMargin + mContentLayout.getMeasuredHeight());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops a fling or spring-back that would otherwise keep running after the view leaves the
        // window.
        abortScroller();
    }

    /**
     * 设置是否禁止child的事件拦截，必须设置，否则会</br>
     * Child已设置nestedScroll--->无法执行相应手势的回弹操作</br>
     * Child无设置nestedScroll--->无法在回弹过程中滑动</br>
     *
     * @param enable
     */
    public void setDisallowInterceptEnable(boolean enable) {
        LogKit.d(TAG, "setDisalowInterceptEnable, enable = " + enable);
        mIsDisalowInteceptEnable = enable;
    }

    public void setTouchEnable(boolean enable){
        mIsTouchEnable = enable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // With touch disabled every event is reported handled without reaching the children, so
        // the content cannot be scrolled.
        if(!mIsTouchEnable) return true;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mNeedStartScroll = true;
                mMoveIndex = 0;
                mConsumeMoveEvent = false;
                mLastX = e.getRawX();
                mLastY = e.getRawY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if(mIsDisalowInteceptEnable){
                    // Control is handed back to the parent at the end of a gesture, undoing any
                    // disallow request made during ACTION_MOVE.
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if(mNeedStartScroll){
                    onStartScroll();
                }
                // Offsets are measured from the ACTION_DOWN point, since mLastX and mLastY are not
                // updated on moves.
                float offsetX = e.getRawX() - mLastX;
                float offsetY = e.getRawY() - mLastY;
                if(!mConsumeMoveEvent && mIsDisalowInteceptEnable){
                    ViewParent parent = getParent();
                    // The parent is kept from intercepting only while the gesture runs mainly
                    // along this layout's axis; a tie counts as horizontal, so a horizontal layout
                    // claims it and a vertical one releases it.
                    if(getOrientation() == HORIZONTAL){
                        if(Math.abs(offsetX) >= Math.abs(offsetY)){
                            parent.requestDisallowInterceptTouchEvent(true);
                        }else{
                            parent.requestDisallowInterceptTouchEvent(false);
                        }
                    }else{
                        if(Math.abs(offsetX) < Math.abs(offsetY)){
                            parent.requestDisallowInterceptTouchEvent(true);
                        }else{
                            parent.requestDisallowInterceptTouchEvent(false);
                        }

                    }
                }
                mMoveIndex ++;
                // mMoveIndex reaches 3 on the third move, so the axis check runs on moves one to
                // three and then stops for the rest of the gesture.
                if(mMoveIndex > 2){
                    mConsumeMoveEvent = true;
                }
                break;
        }
        return super.dispatchTouchEvent(e);
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mParentHelper.onNestedScrollAccepted(child, target, axes);
        }
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Only nested scrolls on the axis matching this layout's orientation are accepted, so
            // the callbacks below read dy for vertical and dx for horizontal.
            if (getOrientation() == VERTICAL) {
                return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
            } else {
                return (axes & ViewCompat.SCROLL_AXIS_HORIZONTAL) != 0;
            }
        } else {
            return false;
        }
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed,
            int dyUnconsumed) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            LogKit.d(TAG, "onNestedScroll, dyConsumed = " + dyConsumed + ", dyUnconsumed = " + dyUnconsumed);
            if (getOrientation() == VERTICAL) {
                // Only the part the child could not consume feeds the pull, so the content moves
                // only when the child is at its edge.
                onScroll(dyUnconsumed);
            } else {
                onScroll(dxUnconsumed);
            }
        }
    }

    @Override
    public void onStopNestedScroll(View target) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            LogKit.d(TAG, "onStopNestedScroll, mMoveDistance = " + mMoveDistance);
            // A displaced content view is sprung back when the nested scroll ends; the flag makes
            // computeScroll copy the scroller position into the translation each frame.
            if (mMoveDistance != 0) {
                mIsOverScrollTriggered = true;
                if (getOrientation() == VERTICAL) {
                    mScroller.springBackToEndY((int) mMoveDistance, 0, 0);
                } else {
                    mScroller.springBackToEndX((int) mMoveDistance, 0, 0);
                }
                postInvalidateOnAnimation();

            }
        }
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            onPreScroll(dx, dy, consumed);
        }
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            LogKit.d(TAG, "onNestedPreFling, velocityX = " + velocityX + ", velocityY = " + velocityY
                    + ", moveDistance = " + mMoveDistance);
            // At rest, a fling toward a disabled edge is declined without starting the scroller;
            // with velocityY < 0 the top edge is checked, with velocityY > 0 the bottom.
            if (mMoveDistance == 0) {
                if (getOrientation() == VERTICAL) {
                    if (!mIsTopOverScrollEnabled && velocityY < 0) {//支持向下
                        return false;
                    }
                    if (!mIsBottomOverScrollEnabled && velocityY > 0) {//支持向上
                        return false;
                    }
                } else {
                    if (!mIsLeftOverScrollEnabled && velocityX < 0) {
                        return false;
                    }
                    if (!mIsRightOverScrollEnabled && velocityX > 0) {
                        return false;
                    }
                }
            }

            onPreFling(velocityX, velocityY);
            if (getOrientation() == VERTICAL) {
                // The fling is consumed, so the child does not fling, only when the velocity has
                // the same sign as the current displacement; otherwise the child flings as well
                // and the scroller only watches for reaching an edge.
                if ((velocityY > 0 && mMoveDistance > 0) || (velocityY < 0 && mMoveDistance < 0)) {
                    return true;
                }
            } else {
                if ((velocityX > 0 && mMoveDistance > 0) || (velocityX < 0 && mMoveDistance < 0)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return super.onNestedFling(target, velocityX, velocityY, consumed);
        } else {
            return true;
        }
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset advances the scroller; a missing, finished or stopped scroller ends
        // the spring-back state.
        boolean finished = mScroller == null || mScroller.isFinished() || !mScroller.computeScrollOffset();
        if (finished) {
            mIsOverScrollTriggered = false;
        } else {
            if (getOrientation() == VERTICAL) {
                int currY = mScroller.getCurrY();
                // The fling started in onPreFling begins at 0, so each frame's offset is the
                // change since the last frame; for example positions 0, -12, -30 give offsets -12
                // and -18.
                int offsetY = currY - mLastScrollY;
                mLastScrollY = currY;
                // A fling in the negative direction, with content not pulled the other way and a
                // child that reports it cannot scroll down, starts an over-scroll; the positive
                // case mirrors it, and each check runs only while no spring-back is active.
                if (!mIsOverScrollTriggered && offsetY < 0 && mMoveDistance >= 0 && !ScrollUtils.canChildScrollDown(mContentLayout)) {
                    LogKit.d(TAG, "ORIENTATION_DOWN overScroll");
                    overScroll(ORIENTATION_DOWN, offsetY);
                } else if (!mIsOverScrollTriggered && offsetY > 0 && mMoveDistance <= 0 && !ScrollUtils.canChildScrollUp(mContentLayout)) {
                    LogKit.d(TAG, "ORIENTATION_UP overScroll");
                    overScroll(ORIENTATION_UP, offsetY);
                } else if (mIsOverScrollTriggered) {
                    LogKit.d(TAG, "currY=" + currY);
                    onSpringScroll(currY);
                }
            } else {
                int currX = mScroller.getCurrX();
                int offsetX = currX - mLastScrollX;
                mLastScrollX = currX;
                if (!mIsOverScrollTriggered && offsetX < 0 && mMoveDistance >= 0 && !ScrollUtils.canChildScrollRight(mContentLayout)) {
                    LogKit.d(TAG, "ORIENTATION_RIGHT overScroll");
                    overScroll(ORIENTATION_RIGHT, offsetX);
                } else if (!mIsOverScrollTriggered && offsetX > 0 && mMoveDistance <= 0 && !ScrollUtils.canChildScrollLeft(mContentLayout)) {
                    LogKit.d(TAG, "ORIENTATION_LEFT overScroll");
                    overScroll(ORIENTATION_LEFT, offsetX);
                } else if (mIsOverScrollTriggered) {
                    LogKit.d(TAG, "currX=" + currX);
                    onSpringScroll(currX);
                }
            }
            // Requests another frame so computeScroll keeps running until the scroller finishes.
            invalidate();
        }
    }

    private void doSpringBack(int orientation, float offset) {
        LogKit.d(TAG, "doSpringBack orientation=" + orientation + " , offset = " + offset);
        if (getOrientation() == VERTICAL) {
            // The scroller's current velocity, negated, is handed to the spring-back so motion
            // continues from the fling's speed; both directions on an axis use the same call.
            int velocity = (int) mScroller.getCurrVelocityY();
            LogKit.d(TAG, "doSpringBack velocity=" + velocity);
            if (orientation == ORIENTATION_DOWN) {
                mScroller.springBackToEndY(0, 0, -velocity);
            } else if (orientation == ORIENTATION_UP) {
                mScroller.springBackToEndY(0, 0, -velocity);
            }
        } else if (getOrientation() == HORIZONTAL) {
            int velocity = (int) mScroller.getCurrVelocityX();
            LogKit.d(TAG, "doSpringBack velocity=" + velocity);
            if (orientation == ORIENTATION_RIGHT) {
                mScroller.springBackToEndX(0, 0, -velocity);
            } else if (orientation == ORIENTATION_LEFT) {
                mScroller.springBackToEndX(0, 0, -velocity);
            }
        }
        postInvalidateOnAnimation();
        // Advances the scroller once at once so the next computeScroll reads a position from the
        // new spring-back.
        mScroller.computeScrollOffset();
    }

    private void onStartScroll(){
        abortScroller();
        mNeedStartScroll = false;
    }

    /**
     * Scroll that would reduce the current displacement is consumed here, before the child sees
     * it; for example with mMoveDistance 50 and dy 20 it consumes 20 and moves to 30, while dy 80
     * consumes only 50 and moves to 0, leaving the child 30.
     */
    private void onPreScroll(int dx, int dy, int[] consumed) {
        if (getOrientation() == VERTICAL) {
            if (dy > 0 && mMoveDistance > 0) {// 向上滑
                if (dy > mMoveDistance) {
                    // The compound assignment truncates the float displacement to an int when it
                    // adds it to the consumed array.
                    consumed[1] += mMoveDistance;
                    transContent(0);
                } else {
                    consumed[1] += dy;
                    transContent(mMoveDistance - dy);
                }
            } else if (dy < 0 && mMoveDistance < 0) {// 向下滑
                if (dy < mMoveDistance) {
                    consumed[1] += mMoveDistance;
                    transContent(0);
                } else {
                    consumed[1] += dy;
                    transContent(mMoveDistance - dy);
                }
            }
        } else {
            if (dx > 0 && mMoveDistance > 0) {// 向左滑
                if (dx > mMoveDistance) {
                    consumed[0] += mMoveDistance;
                    transContent(0);
                } else {
                    consumed[0] += dx;
                    transContent(mMoveDistance - dx);
                }
            } else if (dx < 0 && mMoveDistance < 0) {// 向右滑
                if (dx < mMoveDistance) {
                    consumed[0] += mMoveDistance;
                    transContent(0);
                } else {
                    consumed[0] += dx;
                    transContent(mMoveDistance - dx);
                }
            }
        }
    }


    private void onScroll(float moveDistance) {
        if (moveDistance == 0) return;
        float maxPullDistance;
        if (getOrientation() == VERTICAL) {
            // A positive delta pulls against the bottom (or the right when horizontal), a negative
            // one against the top (or left); a direction with limit 0 is ignored.
            maxPullDistance = moveDistance > 0 ? mMaxPullUpDistance : mMaxPullDownDistance;

        } else {
            maxPullDistance = moveDistance > 0 ? mMaxPullLeftDistance : mMaxPullRightDistance;
        }
        if (maxPullDistance == 0) return;
        // Damping grows with the square of the pulled fraction: at rest b is 2, so a delta of 30
        // moves 15 and gives -15; at half the limit b is 4*0.25+2 = 3, so the same 30 moves only
        // 10.
        float b = 4 * (float) Math.pow((mMoveDistance / maxPullDistance), 2) + 2;
        float distance = (int) (moveDistance / b);
        LogKit.d(TAG, "distance = " + distance + ", mMoveDistance = " + mMoveDistance
                + " , damping = " + b);
        transContent(mMoveDistance + distance * SCROLL_FACTOL);
    }

    private void onSpringScroll(float position) {
        // A position of exactly 0 leaves the previous translation in place.
        if (position == 0) return;
        transContent(position);
    }

    private void initScroller() {
        if (mScroller != null) {
            return;
        }
        // The scroller is created once in onFinishInflate, with the same type whatever the child
        // is.
        if (mContentLayout instanceof RecyclerView) {
            mScroller = new ReboundOverScroller(getContext());
        } else {
            mScroller = new ReboundOverScroller(getContext());
        }

    }

    /**
     * Limits are recomputed from the window size at once, so these setters work both before and
     * after inflation.
     */
    public void setTopOverScrollEnable(boolean enable) {
        mMaxPullDownDistance = enable ? ScrollUtils.getWindowHeight(getContext()) : 0;
        mIsTopOverScrollEnabled = enable;
    }

    public void setBottomOverScrollEnable(boolean enable) {
        mMaxPullUpDistance = enable ? ScrollUtils.getWindowHeight(getContext()) : 0;
        mIsBottomOverScrollEnabled = enable;
    }

    public void setLeftOverScrollEnable(boolean enable) {
        mMaxPullRightDistance = enable ? ScrollUtils.getWindowWidth(getContext()) : 0;
        mIsLeftOverScrollEnabled = enable;
    }

    public void setRightOverScrollEnable(boolean enable) {
        mMaxPullLeftDistance = enable ? ScrollUtils.getWindowWidth(getContext()) : 0;
        mIsRightOverScrollEnabled = enable;
    }

    private void onPreFling(float velocityX, float velocityY) {
        if (getOrientation() == VERTICAL) {
            mLastScrollY = 0;
            // The fling starts at 0 with unbounded limits on the active axis, so computeScroll can
            // read positions as displacement since the fling began.
            mScroller.fling(0, 0, 0, (int) velocityY, 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
        } else {
            mLastScrollX = 0;
            mScroller.fling(0, 0, (int) velocityX, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
        }
        invalidate();
    }


    private void overScroll(int orientation, int offset) {
        LogKit.d(TAG, "overScroll, orientation = " + orientation + ", offset = " + offset);
        mIsOverScrollTriggered = true;
        doSpringBack(orientation, offset);
    }

    private void transContent(float y) {
        LogKit.d(TAG, "transContent : distance = " + y);
        // Positive translations are refused when either the left or the top edge is disabled and
        // negative ones when either the right or the bottom edge is disabled, whatever the
        // orientation.
        if (!mIsLeftOverScrollEnabled || !mIsTopOverScrollEnabled) {
            if (y > 0) return;
        }
        if (!mIsRightOverScrollEnabled || !mIsBottomOverScrollEnabled) {
            if (y < 0) return;
        }

        int maxMoveDistance;
        if (getOrientation() == VERTICAL) {
            maxMoveDistance = Math.max(mMaxPullDownDistance, mMaxPullUpDistance);
        } else {
            maxMoveDistance = Math.max(mMaxPullLeftDistance, mMaxPullRightDistance);
        }

        // A value beyond the larger limit of the axis is dropped entirely rather than clamped,
        // keeping the previous translation.
        if (Math.abs(y) > maxMoveDistance) {
            return;
        }
        mMoveDistance = y;
        if (mContentLayout != null) {
            if (getOrientation() == VERTICAL) {
                mContentLayout.setTranslationY(mMoveDistance);
            } else {
                mContentLayout.setTranslationX(mMoveDistance);
            }
        }
    }

    private void abortScroller() {
        if (mScroller != null && !mScroller.isFinished()) {
            mScroller.abortAnimation();
        }
    }

    /**
     * mScroller is created in onFinishInflate, so this and setBounceConfig must be called after
     * inflation has finished.
     */
    public void setSpringConfig(double tension, double friction){
        mScroller.initCubicConfig(tension, friction);
    }

    public void setBounceConfig(double tension, double friction){
        mScroller.initBounceConfig(tension, friction);
    }

}
