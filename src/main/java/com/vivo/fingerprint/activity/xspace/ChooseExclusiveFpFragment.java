/*
 * Shows the xspace-type fingerprints as a list of checkable items and acts as the view side of
 * IChooseFpContract, passing clicks, activity results, title-button presses and screen or keyguard
 * broadcasts to a ChooseExclusiveFpPresenter. onViewCreated builds the list, registers the
 * receiver, creates the highlight handler and then starts the presenter with the activity's
 * intent. The presenter then calls back to add items, set their checked or enabled state,
 * highlight a match or show a no-match toast. Each onResume first checks the stored xspace verify
 * way, then schedules the presenter's resume after a delay that onPause cancels. onDestroy
 * unregisters the receiver and drops the presenter, toast view and handlers.
 */
package com.vivo.fingerprint.activity.xspace;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.hardware.fingerprint.Fingerprint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.vivo.fingerprint.BasePreferenceFragment;
import com.vivo.fingerprint.R;
import com.vivo.fingerprint.data.DataManager;
import com.vivo.fingerprint.support.plugin.xspace.ChooseFpItemPreference;
import com.vivo.fingerprint.support.widget.FingerprintHighLightToastView;
import com.vivo.fingerprint.support.common.LogUtils;
import com.vivo.fingerprint.util.Constants;
import com.vivo.fingerprint.wrapper.FingerprintManagerWrapper;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

public class ChooseExclusiveFpFragment extends BasePreferenceFragment implements Preference.OnPreferenceClickListener,
        IChooseFpContract.IView {

    private static final String TAG = "ManageExclusiveFpFragment";

    private Context mContext;

    private Activity mActivity;

    private PreferenceScreen mContainer;

    private PreferenceCategory mNormalFpCategory;

    private FingerprintManagerWrapper mFpManagerWrapper;

    /**
     * Runs the highlight and cancel messages and the delayed verify runnables. It is created in
     * onViewCreated and cleared in onDestroy, so both highlightFingerprintPreference and
     * startVerifyAuth need a created view.
     */
    private HighlightHandler mHandler;

    private IChooseFpContract.IPresenter mPresenter;

    private DataManager mDataManager;

    private MyBroadcastReceiver mMyBroadcastReceiver;

    private FingerprintHighLightToastView mHighlightToastView;

    /**
     * Set true when a highlight is shown and false when it is cancelled. While it is true, new
     * highlight requests are dropped.
     */
    private boolean mIsHighlightShowing = false;

    /**
     * Holds only the delayed presenter resume, so onResume and onPause can clear it with
     * removeCallbacksAndMessages(null) without touching the pending highlight messages on
     * mHandler.
     */
    private Handler mDelayStartAuthHandler = new Handler();

    private boolean mDarkTheme;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.i(TAG, "onCreate");
        // Replaces the context stored in onAttach with the application context, which later feeds
        // DataManager, the presenter and the toast view.
        mContext = getActivity().getApplicationContext();
        TypedArray ta = mContext.obtainStyledAttributes(R.styleable.CustomDescription);
        // Index 0 is the first attribute listed in the CustomDescription styleable, because
        // obtainStyledAttributes returns values in that order.
        mDarkTheme = ta.getBoolean(0, false);
        ta.recycle();
        mDataManager = DataManager.getInstance(mContext);
        // Uses mActivity, which onAttach sets before onCreate runs.
        mFpManagerWrapper = FingerprintManagerWrapper.getInstance(mActivity);
        mPresenter = new ChooseExclusiveFpPresenter(mContext, this);
        // Must run before initFingerprintList, which looks up the two preferences this XML
        // defines.
        addPreferencesFromResource(R.xml.activity_x_space_choose_fp);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
        mContext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // finishActivity and setFpEditResult dereference mActivity, so they only work between
        // onAttach and onDetach.
        mActivity = null;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        init(v);
        initReceiver();
        mHandler = new HighlightHandler(this);
        // Comes after init and after the handler is created, so mNormalFpCategory and mHandler
        // exist by the time the presenter adds items or asks for a highlight.
        mPresenter.start(getActivity().getIntent());
        initTitle();
    }

    private void init(View v) {
        ListView mListView = (ListView) v.findViewById(android.R.id.list);
        mListView.setDivider(null);
        disableHoldingMode(mListView);
        initFingerprintList();
        initHighlightToastView();
    }

    private void disableHoldingMode(ListView list) {
        if (list != null) {
            Class clazz = list.getClass();
            try {
                // Reflection lets the same code run on list views with or without this method.
                // When the method is missing, the error is only logged and the list keeps its
                // default behaviour.
                Method method = clazz.getMethod("setHoldingModeEnabled", boolean.class);
                method.invoke(list, false);
            } catch (NoSuchMethodException e) {
                LogUtils.e(TAG, "Unable to find method");
            } catch (Exception e) {
                LogUtils.e(TAG, "Unknown exception");
            }
        }
    }

    private void initFingerprintList() {
        // These keys must match the ones in activity_x_space_choose_fp. Fingerprint items are
        // added under fingerprints_category only.
        mContainer = (PreferenceScreen) findPreference("x_space_choose_fp");
        mNormalFpCategory = (PreferenceCategory) findPreference("fingerprints_category");
    }

    private void initHighlightToastView() {
        mHighlightToastView = new FingerprintHighLightToastView(mContext);
    }

    private void initReceiver() {
        mMyBroadcastReceiver = new MyBroadcastReceiver(mPresenter);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        filter.addAction("com.vivo.action.KEYGUARD_STATE_CHANGED");
        // Registered on getContext() and unregistered in onDestroy on the same context. Each
        // action is passed to presenter.onReceiveBroadcaster.
        getContext().registerReceiver(mMyBroadcastReceiver, filter);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        LogUtils.i(TAG, "onPreferenceClick preference : " + preference.getKey());
        mPresenter.onPreferenceClick(preference, mNormalFpCategory);
        // Returning false reports the click as unhandled, so the preference's default click
        // handling still runs after the presenter.
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mPresenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void finishActivity() {
        mActivity.finish();
    }

    @Override
    public void highlightFingerprintPreference(int fingerprintId, int fingerprintType) {
        if (mIsHighlightShowing) {
            return;
        }

        // what 0: highlight now, what 1: cancel highlight after 500 ms
        Message highlightMessage = mHandler.obtainMessage(IChooseFpContract.MSG_HIGHTLIGHT, fingerprintId, fingerprintType);
        highlightMessage.sendToTarget();

        Message CancelHighlightMessage = mHandler.obtainMessage(IChooseFpContract.MSG_CANCEL_HIGHTLIGHT, fingerprintId,
                fingerprintType);
        // Example: a request at time t highlights the item at once, and the cancel at t+500 ms
        // clears mIsHighlightShowing. A second request made before then returns early at the flag
        // check.
        mHandler.sendMessageDelayed(CancelHighlightMessage, 500L);
    }

    @Override
    public void startVerifyAuth(Runnable r) {
        LogUtils.d(TAG, "startVerifyAuth...");
        // Posted on mHandler rather than mDelayStartAuthHandler, so only onDestroy discards a
        // pending verify runnable; onPause does not.
        mHandler.postDelayed(r, Constants.FP_START_VERIFY_AUTH_DELAY_MS);
    }

    @Override
    public void removeFingerprintCategory(int type) {

    }

    @Override
    public void setPreferenceDisableStatus(String preferenceKey, boolean disable) {
        if (!TextUtils.isEmpty(preferenceKey)) {
            ChooseFpItemPreference chooseFpItemPreference =
                    (ChooseFpItemPreference) mNormalFpCategory.findPreference(preferenceKey);
            // The flag is inverted for setEnabled, so passing true disables the item. An empty key
            // does nothing.
            chooseFpItemPreference.setEnabled(!disable);
        }
    }

    @Override
    public void setPreferenceCheckedStatus(String preferenceKey, boolean checked) {
        if (!TextUtils.isEmpty(preferenceKey)) {
            ChooseFpItemPreference chooseFpItemPreference =
                    (ChooseFpItemPreference) mNormalFpCategory.findPreference(preferenceKey);
            // Same lookup as setPreferenceDisableStatus: the key has to name an item in
            // mNormalFpCategory.
            chooseFpItemPreference.setPreferenceChecked(checked);
        }
    }

    @Override
    public void startEnrollActivity(int type) {

    }

    @Override
    public void startKeyguardManageActivity(int type, int way) {

    }

    @Override
    public void updateFpListView() {

    }

    @Override
    public void showFpNotMatchToast() {
        if (mHighlightToastView != null) {
            mHighlightToastView.show(getResources().getString(R.string.no_fingerprint_matched));
        }
    }

    @Override
    public void addFingerprintPreference(Fingerprint fp) {
        if (fp != null) {

            // Only XSPACE_FINGERPRINT_TYPE has a case in the switch below. Fingerprints of any
            // other type are logged and then skipped.
            int type = FingerprintManagerWrapper.getFingerprintType(fp);
            int fpId = fp.getBiometricId();
            int groupId = fp.getGroupId();
            String name = (String) fp.getName();
            LogUtils.i(TAG, "addFingerprintPreference,data: [type: " + type
                    + ", fpId: " + fpId + ", groupId: " + groupId + ", name: " + name + "]");
            // The key is the biometric id as text, for example id 7 becomes "7". The highlight
            // handler and the set-status methods use the same key to find the item again.
            String key = String.valueOf(fpId);

            switch (type) {
                case FingerprintManagerWrapper.XSPACE_FINGERPRINT_TYPE:
                    addFpPreferenceToCategory(key, name, mNormalFpCategory, type);
                    break;
            }
        }
    }

    private void addFpPreferenceToCategory(String key, String title, PreferenceCategory category, int type) {
        if (category == null) {
            return;
        }
        // Scans for an item with the same key, so adding the same fingerprint twice leaves a
        // single item.
        int count = category.getPreferenceCount();
        for (int i = 0; i < count; i++) {
            Preference p = category.getPreference(i);
            if (key != null && key.equals(p.getKey())) {
                LogUtils.i(TAG, "addFingerprintPreference already has the data, not being added..");
                return;
            }
        }
        // The only caller passes mNormalFpCategory as category, so the duplicate scan and the
        // insert work on the same group.
        ChooseFpItemPreference chooseFpItemPreference = new ChooseFpItemPreference(mActivity, title);
        chooseFpItemPreference.setTitle(title);
        chooseFpItemPreference.setKey(key);

        // A click on the item returns to onPreferenceClick, which hands it to the presenter along
        // with the category.
        chooseFpItemPreference.setOnPreferenceClickListener(this);
        mNormalFpCategory.addPreference(chooseFpItemPreference);
    }

    @Override
    public void onResume() {
        super.onResume();
        int xSpaceVerifyWay = mDataManager.getXSpaceVerifyWay(mContext);
        // When the verify way is 0, the result is set to 4 and the activity is finished. The
        // method does not return here, so the delayed presenter resume below is still scheduled.
        if (xSpaceVerifyWay == 0) {
            setFpEditResult(4, new Intent());
            finishActivity();
        }
        if (mDelayStartAuthHandler != null) {
            // Clears any runnable left from an earlier resume, so at most one delayed presenter
            // resume is pending.
            mDelayStartAuthHandler.removeCallbacksAndMessages(null);
            Runnable delayStartAuthRunnable = () -> {
                if (mPresenter != null) {
                    mPresenter.onResume();
                }
            };
            // The presenter resumes after FP_START_AUTH_DELAY_MS. If onPause comes first, the
            // runnable is removed and the presenter never sees this resume.
            mDelayStartAuthHandler.postDelayed(delayStartAuthRunnable, Constants.FP_START_AUTH_DELAY_MS);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.i(TAG, "fingerprint home activity onPause");
        if (mPresenter != null) {
            mPresenter.onPause();
        }
        if (mDelayStartAuthHandler != null) {
            // Removes a resume that has not run yet, so the presenter cannot start after it has
            // been paused.
            mDelayStartAuthHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Static and holding only a weak reference, so pending delayed messages do not keep the
     * fragment reachable.
     */
    private static class HighlightHandler extends Handler {

        private final WeakReference<ChooseExclusiveFpFragment> mFragment;

        public HighlightHandler(ChooseExclusiveFpFragment fragment) {
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Once the fragment is collected, the message is ignored.
            ChooseExclusiveFpFragment fragment = mFragment.get();
            if (fragment != null) {
                int fpId = msg.arg1;
                int type = msg.arg2;
                String key = String.valueOf(fpId);

                // Children-type fingerprints are never highlighted.
                if (type == FingerprintManagerWrapper.CHILDREN_FINGERPRINT_TYPE) {
                    return;
                }

                ChooseFpItemPreference preference = (ChooseFpItemPreference)
                        fragment.mNormalFpCategory.findPreference(key);
                // When no item has this key or it has no fingerprint view, both branches below do
                // nothing and mIsHighlightShowing keeps its value.
                View view = preference == null ? null : preference.getFingerprintView();

                LogUtils.i(TAG, "view : " + view);

                if (msg.what == IChooseFpContract.MSG_HIGHTLIGHT) {
                    if (view != null) {
                        LogUtils.d(TAG, "highlight :" + preference.getTitle() + ", fpId: " + fpId + ", fpType: "
                                + type);
                        preference.highlightItem();
                        fragment.mIsHighlightShowing = true;
                        if (fragment.mHighlightToastView != null) {
                            // The toast shows the item's title, which is the fingerprint name
                            // passed in addFpPreferenceToCategory.
                            fragment.mHighlightToastView.show(preference.getTitle().toString());
                        }
                    }
                }
                if (msg.what == IChooseFpContract.MSG_CANCEL_HIGHTLIGHT) {
                    if (view != null) {
                        LogUtils.d(TAG, "cancel highlight :" + preference.getTitle() + ", fpId: " + fpId + ", fpType: "
                                + type);
                        fragment.mIsHighlightShowing = false;
                        preference.cancelHighlightItem();
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.i(TAG, "onDestroy");
        // Pairs with the registration in initReceiver.
        getContext().unregisterReceiver(mMyBroadcastReceiver);
        mMyBroadcastReceiver = null;
        // Lets the presenter release what it holds before the reference is dropped.
        mPresenter.releaseSource();
        mPresenter = null;
        mContext = null;
        if (mHighlightToastView != null) {
            mHighlightToastView.destory();
            mHighlightToastView = null;
        }
        if (mHandler != null) {
            // Discards any pending highlight, cancel or verify runnable, so none of them runs
            // after destruction.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        mDelayStartAuthHandler = null;
    }

    @Override
    public String getPreferenceName(String key) {
        // findPreference searches the whole screen. It returns null when no preference has the
        // key, and otherwise the cast requires a ChooseFpItemPreference.
        Preference p = findPreference(key);
        if (p != null) {
            ChooseFpItemPreference chooseFpItemPreference = (ChooseFpItemPreference) p;
            return chooseFpItemPreference.getTitle();
        }
        return null;
    }

    private static class MyBroadcastReceiver extends BroadcastReceiver {

        /**
         * Weak, so the registered receiver does not keep the presenter alive after onDestroy drops
         * it.
         */
        private WeakReference<IChooseFpContract.IPresenter> mPresenter;

        public MyBroadcastReceiver(IChooseFpContract.IPresenter presenter) {
            mPresenter = new WeakReference<>(presenter);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (mPresenter != null) {
                IChooseFpContract.IPresenter presenter = mPresenter.get();
                if (presenter != null) {
                    presenter.onReceiveBroadcaster(intent);
                }
            }
        }
    }

    @Override
    protected void onTitleRightButtonClick(View v) {
        super.onTitleRightButtonClick(v);
        // The presenter decides what confirming does. The button starts disabled in initTitle.
        mPresenter.onTitleRightButtonClick(v);
    }

    @Override
    protected void onTitleLeftButtonClick(View v) {
        super.onTitleLeftButtonClick(v);
        // Cancel reports result code 4, the same code the verify-way-0 check in onResume uses,
        // then finishes.
        setFpEditResult(4, new Intent());
        finishActivity();
    }

    private void initTitle() {
        setTitle(getString(R.string.exclusive_fp_choose));
        setRightButtonTitle(getString(R.string.comfirm));
        setLeftButtonTitle(getString(R.string.cancel));
        // Starts disabled until something enables it, so the user cannot confirm before making a
        // choice.
        setRightButtonEnable(false);
    }

    @Override
    public void setFpEditResult(int code, Intent data) {
        // Needs an attached activity, since mActivity is null after onDetach.
        mActivity.setResult(code, data);
    }
}
