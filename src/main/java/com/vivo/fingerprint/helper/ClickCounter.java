/*
 * Turns raw presses into single and double clicks, in two separate modes chosen by the
 * constructor. With a listener, onClick(int) classifies each press at once: a repeat of the same
 * key code within DURING ms reports a double click, and anything else reports a single click. With
 * a Runnable, onClick() counts presses and runs the task once MAX_COUNT presses arrive before a
 * delayed check on the main-looper handler expires. Each expired check takes one press back off
 * the count.
 */
package com.vivo.fingerprint.helper;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

public class ClickCounter implements Handler.Callback {
    private static final int DURING = 1800;
    private static final int MAX_COUNT = 2;
    private static final int MSG_CHECK_COUNT = 0;
    private OnKeyClickListener mListener;
    private int mPendingKeyCode;
    private Runnable task;
    private int mClickCount;
    private long mLastClickTime;
    private Handler handler;
    private int mKeycode;

    public ClickCounter(OnKeyClickListener clickListener) {
        this.mListener = clickListener;
    }

    public ClickCounter(Runnable callback) {
        this.task = callback;
        handler = new Handler(Looper.getMainLooper(), this);
    }

    public void onStop() {
        if (handler != null) {
            handler.removeMessages(MSG_CHECK_COUNT);
        }
    }

    /**
     * Example: key 5 at 0 ms gives count 1, a single click and mLastClickTime 0. Key 5 again at
     * 1000 ms is under 1800, so a double click for 5 is reported and mLastClickTime stays 0. A
     * different key restarts the count at 1.
     */
    public void onClick(int keyCode) {
        boolean isClick = true;
        mClickCount++;
        if (mClickCount == 1) {
            mPendingKeyCode = keyCode;
        } else if (mPendingKeyCode == keyCode) {
            long now = SystemClock.elapsedRealtime();
            if ((now - mLastClickTime) < DURING) {
                isClick = false;
            } else {
                mClickCount = 1;
            }
        } else {
            mPendingKeyCode = keyCode;
            mClickCount = 1;
        }

        if (isClick) {
            mLastClickTime = SystemClock.elapsedRealtime();
        }

        if (mListener != null) {
            if (isClick) {
                mListener.onKeySingleClick();
            } else {
                mListener.onKeyDoubleClick(mPendingKeyCode);
            }
        }
    }


    /**
     * Example: a press at 0 ms sets count 1 and schedules a check for 1800 ms. A second press at
     * 1000 ms reaches 2, runs the task, resets the count and removes the pending check.
     */
    public void onClick() {
        mClickCount++;
        if (!checkCount(false)) {
            handler.sendEmptyMessageDelayed(MSG_CHECK_COUNT, DURING);
        }
    }

    private boolean checkCount(boolean timeout) {
        if (mClickCount >= MAX_COUNT) {
            mClickCount = 0;
            handler.removeMessages(MSG_CHECK_COUNT);
            if (task != null) {
                task.run();
            }
            return true;
        } else {
            if (timeout) {
                // An expired check undoes one press, floored at 0, so a lone press stops counting
                // after DURING ms.
                mClickCount--;
                if (mClickCount < 0) {
                    mClickCount = 0;
                }
            }
            return false;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_CHECK_COUNT) {
            checkCount(true);
        }
        return true;
    }

    public interface OnKeyClickListener {
        public void onKeyDoubleClick(int keycode);

        public void onKeySingleClick();
    }

}
