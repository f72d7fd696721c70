/*
 * Lists the enrolled fingerprints in normal, children and XSpace categories and briefly highlights
 * the one that matched, acting as the view for FingerprintVerifyPresenter. onCreate loads the
 * preference XML and builds the presenter. onViewCreated finds the categories, registers the
 * broadcast receiver, creates HighlightHandler and only then calls presenter.start, which fills
 * the list through addFingerprintPreference and removeFingerprintCategory. onResume starts
 * authentication after a delay and onPause stops it. A match posts a highlight message and a
 * cancel message 500 ms later, and mIsHighlightShowing, set and cleared by those messages, blocks
 * new highlights in between.
 */
package com.vivo.fingerprint.activity.fingerprintverify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.fingerprint.Fingerprint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.view.View;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.fingerprint.BasePreferenceFragment;
import com.vivo.fingerprint.R;
import com.vivo.fingerprint.support.widget.FingerprintHighLightToastView;
import com.vivo.fingerprint.support.widget.FpItemPreference;
import com.vivo.fingerprint.support.common.LogUtils;
import com.vivo.fingerprint.util.Constants;
import com.vivo.fingerprint.wrapper.FingerprintManagerWrapper;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

/**
 * Fragment to show fingerprint list and highlight fingerprint item when verify success.
 * @see BasePreferenceFragment
 */
public class FingerprintAuthFragment extends BasePreferenceFragment
        implements IFingerprintVerifyContract.IView {

    private static final String TAG = IFingerprintVerifyContract.FINGERPRINT_VERIFY_TAG;

    /**
     * Root screen holding the categories; a category is removed from it when it has no
     * fingerprints.
     */
    private PreferenceScreen mFingerprintList;

    private PreferenceCategory mNormalFpCategory;

    private PreferenceCategory mChildrenFpCategory;

    private PreferenceCategory mXSpaceFpCategory;

    /**
     * Divider shown with the normal category and removed together with it.
     */
    private PreferenceCategory mDividerCategory;

    private Context mApplicationContext;

    private IFingerprintVerifyContract.IPresenter mPresenter;

    /**
     * Created in onViewCreated, so highlightFingerprintPreference and startVerifyAuth need the
     * view to exist first.
     */
    private HighlightHandler mHandler;

    private MyBroadcastReceiver mMyBroadcastReceiver;

    private FingerprintHighLightToastView mHighlightToastView;

    /**
     * True from a handled highlight message until its cancel message; while true, highlight
     * requests are dropped.
     */
    private boolean mIsHighlightShowing;

    /**
     * Schedules the delayed start of authentication in onResume; cleared and set to null in
     * onPause.
     */
    private Handler mDelayStartAuthHandler;

    public FingerprintAuthFragment() {
        mIsHighlightShowing = false;
        // The no-argument Handler binds to the looper of the thread that constructs the fragment.
        mDelayStartAuthHandler = new Handler();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.i(TAG, "onCreate");
        // The application context outlives the activity and is what the presenter and the toast
        // view keep.
        mApplicationContext = getActivity().getApplicationContext();
        mPresenter = new FingerprintVerifyPresenter(mApplicationContext, this);

        // The preferences must be loaded here, because initFingerprintList looks them up by key in
        // onViewCreated.
        addPreferencesFromResource(R.xml.activity_fingerprint_verify);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        init(view);
        initReceiver();

        mHandler = new HighlightHandler(FingerprintAuthFragment.this);
        // Runs after init so the categories the presenter fills through addFingerprintPreference
        // already exist.
        mPresenter.start(getActivity().getIntent());
    }

    private void init(View view) {
        ListView listView = view.findViewById(android.R.id.list);
        // The list is display only: no divider, no selector and disabled, so its rows react to no
        // touch.
        listView.setDivider(null);
        //remove selector drawable.
        listView.setSelector(android.R.color.transparent);
        listView.setEnabled(false);
        disableHoldingMode(listView);

        initFingerprintList();
        initHighlightToastView();
    }

    /** Disables the list's holding mode through reflection, if the method exists. */
    private void disableHoldingMode(ListView listView) {
        // getMethod finds only public methods, including inherited ones; where the list class has
        // no such method, the exception is logged and the list keeps its default behavior.
        if (listView != null) {
            Class<? extends ListView> clazz = listView.getClass();
            try {
                Method disableListHoldMethod = clazz
                        .getMethod("setHoldingModeEnabled",
                                boolean.class);
                disableListHoldMethod.invoke(listView, false);
            } catch (NoSuchMethodException e) {
                LogUtils.e(TAG, "Unable to find method");
            } catch (Exception e) {
                LogUtils.e(TAG, "Unknown exception");
            }
        }
    }

    private void initFingerprintList() {
        // Keys must match those in R.xml.activity_fingerprint_verify; a missing key leaves the
        // field null.
        mFingerprintList = (PreferenceScreen) findPreference("fingerprint_list");
        mNormalFpCategory = (PreferenceCategory) findPreference("fingerprint_category");
        mChildrenFpCategory = (PreferenceCategory) findPreference("children_fingerprint_category");
        mXSpaceFpCategory = (PreferenceCategory) findPreference("xspace_fingerprint_category");
        mDividerCategory = (PreferenceCategory) findPreference("fingerprint_verify_divider_category");
    }

    private void initHighlightToastView() {
        mHighlightToastView = new FingerprintHighLightToastView(mApplicationContext);
    }

    private void initReceiver() {
        // The receiver holds the presenter weakly and passes every matching intent to
        // onReceiveBroadcaster; it is unregistered in onDestroy.
        mMyBroadcastReceiver = new MyBroadcastReceiver(mPresenter);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        intentFilter.addAction("com.vivo.upslide.intent.action.GESTURE_END");
        intentFilter.addAction("com.vivo.action.KEYGUARD_STATE_CHANGED");
        getContext().registerReceiver(mMyBroadcastReceiver, intentFilter);
    }

    @Override
    public void updateFpListView() {

    }

    @Override
    public void finishActivity() {
        getActivity().finish();
    }

    @Override
    public void highlightFingerprintPreference(int fpId, int fpType) {
        LogUtils.i(TAG, "highlightFingerprintPreference mIsHighlightShowing"
                + mIsHighlightShowing);
        // A second match while an item is still highlighted is ignored rather than restarting the
        // 500 ms window.
        if (mIsHighlightShowing) {
            return;
        }
        // highlight and show toast
        Message message = mHandler.obtainMessage(IFingerprintVerifyContract.MSG_HIGHTLIGHT, fpId, fpType);
        message.sendToTarget();
        // cancel the highlight after 500 ms
        message = mHandler.obtainMessage(IFingerprintVerifyContract.MSG_CANCEL_HIGHTLIGHT, fpId, fpType);
        mHandler.sendMessageDelayed(message, 500);
    }

    @Override
    public void startVerifyAuth(Runnable runnable) {
        LogUtils.d(TAG, "startVerifyAuth...");
        // Posting on mHandler lets onDestroy drop a pending restart with
        // removeCallbacksAndMessages.
        mHandler.postDelayed(runnable, Constants.FP_START_VERIFY_AUTH_DELAY_MS);
    }


    @Override
    public void showFpNotMatchToast() {
        if (mHighlightToastView != null) {
            // show not match toast
            mHighlightToastView.show(getResources().getString(R.string.no_fingerprint_matched));
        }
    }

    /**
     * fpType is tested as a bit mask, so one call may clear several categories; each category is
     * emptied with removeAll before being taken off the screen.
     */
    @Override
    public void removeFingerprintCategory(int fpType) {
        // children fingerprint category
        if ((fpType & FingerprintManagerWrapper.CHILDREN_FINGERPRINT_TYPE)
                != 0 && mFingerprintList != null) {
            if (mChildrenFpCategory != null) {
                mChildrenFpCategory.removeAll();
            }
            mFingerprintList.removePreference(mChildrenFpCategory);
        }
        // normal fingerprint category
        if ((fpType & FingerprintManagerWrapper.DEFAULT_FINGERPRINT_TYPE)
                != 0 && mFingerprintList != null) {
            if (mNormalFpCategory != null) {
                mNormalFpCategory.removeAll();
            }
            mFingerprintList.removePreference(mNormalFpCategory);
            // The divider goes with the normal category.
            mFingerprintList.removePreference(mDividerCategory);
        }
        // xSpace fingerprint category
        if ((fpType & FingerprintManagerWrapper.XSPACE_FINGERPRINT_TYPE)
                != 0 && mFingerprintList != null) {
            if (mXSpaceFpCategory != null) {
                mXSpaceFpCategory.removeAll();
            }
            mFingerprintList.removePreference(mXSpaceFpCategory);
        }
    }

    @Override
    public void addFingerprintPreference(Fingerprint data) {
        if (data == null) {
            return;
        }
        // Unlike removal, the type is compared for equality, so a type matching none of the three
        // constants is logged but not shown.
        int fpType = FingerprintManagerWrapper.getFingerprintType(data);
        int fpId = data.getBiometricId();
        String name = (String) data.getName();
        LogUtils.i(TAG, "addFingerprintPreference,data: [type: " + fpType + ", fpId: " + fpId
                + ", groupId: " + data.getGroupId() + ", name: " + name + "]");
        // The key is the biometric id in decimal; for example, id 7 gives "7", the same string
        // HighlightHandler searches for.
        String key = String.valueOf(fpId);
        if (fpType == FingerprintManagerWrapper.DEFAULT_FINGERPRINT_TYPE) {
            // normal fingerprint
            addFpPreferenceToCategory(key, name, mNormalFpCategory);
        }
        if (fpType == FingerprintManagerWrapper.CHILDREN_FINGERPRINT_TYPE) {
            // children fingerprint
            addFpPreferenceToCategory(key, name, mChildrenFpCategory);
        }
        if (fpType == FingerprintManagerWrapper.XSPACE_FINGERPRINT_TYPE) {
            // xSpace fingerprint
            addFpPreferenceToCategory(key, name, mXSpaceFpCategory);
        }
    }

    private void addFpPreferenceToCategory(String fpId,
            String name, PreferenceCategory category) {
        if (category == null) {
            return;
        }

        // A linear scan for an existing key keeps repeated calls, such as a second start, from
        // adding duplicates.
        int listSize = category.getPreferenceCount();
        for (int index = 0; index < listSize; index++) {
            Preference preference = category.getPreference(index);
            if (fpId != null && fpId.equals(preference.getKey())) {
                LogUtils.i(TAG, "addFingerprintPreference "
                        + "already has the data, not being added..");
                return;
            }
        }

        // Rows are built on the activity context and made unclickable, matching the disabled list.
        FpItemPreference fp = new FpItemPreference(getActivity(), false);
        fp.setTitle(name);
        fp.setKey(fpId);
        fp.setViewClickable(false);
        category.addPreference(fp);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears any earlier pending start so repeated resumes schedule only one.
        mDelayStartAuthHandler.removeCallbacksAndMessages(null);
        Runnable delayRunnable = () -> {
            // The presenter is checked when the delay ends, since onDestroy sets it to null.
            if (mPresenter != null) {
                mPresenter.onResume();
            }
        };
        // start authentication after a short delay
        mDelayStartAuthHandler.postDelayed(delayRunnable, Constants.FP_START_AUTH_DELAY_MS);
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.i(TAG, "fingerprint auth activity onPause");
        // The presenter stops authentication and finishes the activity, so leaving the page ends
        // it.
        if (mPresenter != null) {
            mPresenter.onPause();
        }
        // 释放定时器
        if(mDelayStartAuthHandler != null){
            // Drops a pending start so authentication does not begin after the page is paused.
            mDelayStartAuthHandler.removeCallbacksAndMessages(null);
            mDelayStartAuthHandler = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.i(TAG, "onDestroy");
        // Pairs with the registration in initReceiver.
        getContext().unregisterReceiver(mMyBroadcastReceiver);
        mMyBroadcastReceiver = null;
        // After releaseSource the presenter no longer holds this view, so late authentication
        // results stop at its null check.
        mPresenter.releaseSource();
        mPresenter = null;
        mApplicationContext = null;
        if (mHighlightToastView != null) {
            mHighlightToastView.destory();
            mHighlightToastView = null;
        }
        if (mHandler != null) {
            // Drops pending highlight and cancel messages and posted authentication restarts.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    /**
     * Static with a weak reference so that queued messages, such as the 500 ms cancel, do not keep
     * a destroyed fragment alive.
     */
    private static class HighlightHandler extends Handler {
        private final WeakReference<FingerprintAuthFragment> mFragment;

        public HighlightHandler(FingerprintAuthFragment fragment) {
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FingerprintAuthFragment fragment = mFragment.get();
            if (fragment == null) {
                return;
            }

            int fpId = msg.arg1;
            int fpType = msg.arg2;
            String key = String.valueOf(fpId);
            FpItemPreference selectPreference;
            // Children and XSpace types pick their own category; any other type falls back to the
            // normal one.
            if (fpType == FingerprintManagerWrapper.CHILDREN_FINGERPRINT_TYPE) {
                selectPreference = (FpItemPreference)
                        fragment.mChildrenFpCategory.findPreference(key);
            } else if (fpType == FingerprintManagerWrapper.XSPACE_FINGERPRINT_TYPE) {
                selectPreference = (FpItemPreference)
                        fragment.mXSpaceFpCategory.findPreference(key);
            } else {
                selectPreference = (FpItemPreference)
                        fragment.mNormalFpCategory.findPreference(key);
            }

            View fpView = null;
            // When the preference is not found or its view is null, neither branch runs and
            // mIsHighlightShowing stays unchanged.
            if (selectPreference != null) {
                fpView = selectPreference.getFingerprintView();
            }

            // highlight and show toast
            if (msg.what == IFingerprintVerifyContract.MSG_HIGHTLIGHT && fpView != null) {
                LogUtils.d(TAG, "highlight :" + selectPreference.getTitle()
                        + ", fpId: " + fpId + ", fpType: " + fpType);
                selectPreference.highlightItem();
                fragment.mIsHighlightShowing = true;
                if (fragment.mHighlightToastView != null) {
                    // The toast text is the matched fingerprint's title.
                    fragment.mHighlightToastView.show(selectPreference.getTitle().toString());
                }
            }
            // cancel the highlight
            if (msg.what == IFingerprintVerifyContract.MSG_CANCEL_HIGHTLIGHT && fpView != null) {
                LogUtils.d(TAG, "cancel highlight :" + selectPreference.getTitle()
                        + ", fpId: " + fpId + ", fpType: " + fpType);
                // Clearing the flag lets the next match highlight again.
                fragment.mIsHighlightShowing = false;
                selectPreference.cancelHighlightItem();
            }

        }
    }

    /**
     * MyBroadcastReceiver.
     */
    private static class MyBroadcastReceiver extends BroadcastReceiver {
        /**
         * Held weakly so the registered receiver does not keep the presenter alive.
         */
        private WeakReference<IFingerprintVerifyContract.IPresenter> mPresenter;

        public MyBroadcastReceiver(IFingerprintVerifyContract.IPresenter presenter) {
            this.mPresenter = new WeakReference<>(presenter);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (mPresenter == null) {
                return;
            }
            IFingerprintVerifyContract.IPresenter presenter = mPresenter.get();
            if (presenter == null) {
                return;
            }
            presenter.onReceiveBroadcaster(intent);
        }
    }

}
