/*
 * Lets the user pick up to two quick-start functions from a paged grid, choose a layout style for
 * them, reorder them by drag, and apply the result to a content provider. On create, a background
 * task loads the saved functions and style, fits the style to the item count and rebuilds the
 * selectable list. The UI thread then draws three regions: the receive area, the send grid and the
 * style options. Edits stay as pending state in DataManager (a JSON list, plus remembered styles
 * where -1 means none) until the footer button hands them to saveFunctionInfo, which persists,
 * reports and redraws. mReceiveList and mStyle hold the applied state that pending edits are
 * compared against to enable that button.
 */
package com.vivo.fingerprint.activity.quickstart;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;
import android.widget.BbkMoveBoolButton;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vivo.fingerprint.BaseActivity;
import com.vivo.fingerprint.R;
import com.vivo.fingerprint.activity.quickstart.adapter.OnReceiveGridItemDragListener;
import com.vivo.fingerprint.activity.quickstart.adapter.ReceiveGridListDragAdapter;
import com.vivo.fingerprint.activity.quickstart.adapter.RecyclerItemTouchHelperCallback;
import com.vivo.fingerprint.activity.quickstart.adapter.StyleGridListDragAdapter;
import com.vivo.fingerprint.activity.quickstart.app.AppImageUtil;
import com.vivo.fingerprint.activity.quickstart.app.AppImageView;
import com.vivo.fingerprint.activity.quickstart.page.AbstractHolder;
import com.vivo.fingerprint.activity.quickstart.page.CustomPageLayout;
import com.vivo.fingerprint.activity.quickstart.page.CustomPageViewHolderCreator;
import com.vivo.fingerprint.data.DataManager;
import com.vivo.fingerprint.data.QuickStartUtils;
import com.vivo.fingerprint.data.contentresolver.ResolverHelper;
import com.vivo.fingerprint.data.datareprot.UltraDataReport;
import com.vivo.fingerprint.support.widget.FooterView;
import com.vivo.fingerprint.support.widget.toastview.ToastUtils;
import com.vivo.fingerprint.util.Constants;
import com.vivo.fingerprint.util.DensityUtils;
import com.vivo.fingerprint.util.FeatureConfig;
import com.vivo.fingerprint.support.common.LogUtils;
import com.vivo.fingerprint.util.NewFastClickUtils;
import com.vivo.fingerprint.util.ThemeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as the listener for the feature switch and for drags in the receive list. Both callbacks
 * read and change the shared fields below, together with the pending values kept in DataManager.
 */
public class QuickStartActivity
        extends BaseActivity
        implements BbkMoveBoolButton.OnCheckedChangeListener, OnReceiveGridItemDragListener {
    private static final String TAG = "QuickStartActivity";
    private AlertDialog mBackAlertDialog;
    /**
     * Holds the stored switch value as last read by updateQuickStartSwitch. onCheckedChanged works
     * from its own argument and does not read this field.
     */
    private boolean mIsChecked;
    private BbkMoveBoolButton mQuickStartSwitchButton;
    private DataManager mDataManager;
    protected AlertDialog mAlertDialog;
    private Context mContext;
    private boolean mIsNavigateGestureMode;
    /**
     * When true, refreshGridList jumps to the last send page instead of mOnPagePosition. The shown
     * code sets it to false before each load draw and each selection.
     */
    private boolean mIsFromCallBack;
    private RelativeLayout mRlDrag;

    private CustomPageLayout mSendDragList;
    private FrameLayout mFlReceiveDrag;
    private RecyclerView mReceiveDragList;
    /**
     * This list is static, so every instance of this activity shares it. updateGridData replaces
     * it with the provider query result. The isChecked flag of each bean is the selection that the
     * send grid draws and selectSendName toggles.
     */
    public static ArrayList<SendNameBean> mSendGridList = new ArrayList<>();
    /**
     * Holds the applied functions. updateGridData cuts stored rows to the first two. Pending edits
     * are compared against this list by id and order to decide whether the apply button is
     * enabled.
     */
    private ArrayList<ReceiveNameBean> mReceiveList = new ArrayList<>();
    private ArrayList<StyleBean> mStyleList = new ArrayList<>();
    private RecyclerItemTouchHelperCallback mItemTouchHelperCallback;

    private ReceiveGridListDragAdapter mReceiveGridListDragAdapter;
    /**
     * Holds the applied layout style. onCheckedOpenThree offers 0, 1 and 4 together for two
     * functions, and 2 and 3 together for one. setReceiveTagBg lays out the receive area for each
     * of these values.
     */
    private int mStyle = 0;
    private RecyclerView mSendDragStyleList;
    private StyleGridListDragAdapter mStyleGridListDragAdapter;
    private ObjectAnimator objectListAnimator;
    private ObjectAnimator objectStyleAnimator;

    /**
     * Keyed by send-grid position and holding the opposite of the bean's isChecked, so true marks
     * an unselected position. selectSendName reads it to know which way to toggle. It must stay in
     * step with the beans, which is why updateGridData and onCheckedOpenTwo rebuild it from the
     * flags.
     */
    private SparseBooleanArray mBooleanArray = new SparseBooleanArray();
    /**
     * Index in mStyleList of the highlighted style option, or -1 before any style list is built.
     * selectStyle uses it to clear the old highlight before setting the new one.
     */
    private int mSelectedPos = -1;
    /**
     * Receive list in the order left by the latest drag move. onItemEnd redraws from it only when
     * it holds exactly two entries.
     */
    private ArrayList<ReceiveNameBean> mChangeReceiveList = new ArrayList<>();
    private LinearLayout mQuickStartSwitchLayout;
    private String mProductName;
    /**
     * When set, setReceiveTagBg draws the fingerprint tag from the bitmap returned by
     * QuickStartUtils.getFpIcon and uses its own margins, instead of the night-mode and icon-style
     * drawables.
     */
    private boolean mIsKeyguardB;
    private ImageView mIvTagImage;
    private TextView mReceiveDragTitle;
    private LinearLayout mLoading = null;
    /**
     * Kept so that onDestroy can cancel the load while it is still running.
     */
    private AsyncTask <Void, Void, String> mAsyncTask;
    private LinearLayout mIndicatorView;
    /**
     * Page shown in the send grid. It is set from the first selected item on load, from the tapped
     * item in selectSendName, and from page swipes.
     */
    private int mOnPagePosition;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mContext = this;
        // These reads must come before initView. initView starts the background load, which uses
        // mDataManager, and the receive layout later reads mProductName and mIsKeyguardB.
        mDataManager = DataManager.getInstance(this);
        mIsNavigateGestureMode = DataManager.isNaviGestureMode(mContext);
        mProductName = DataManager.getProductName();
        mIsKeyguardB = FeatureConfig.isSupportIconCustomize(mContext);
        initView();
    }

    private void initView() {


        mLoading = (LinearLayout) findViewById(R.id.loading);
        mRlDrag = (RelativeLayout) findViewById(R.id.rl_drag);
        mSendDragList = (CustomPageLayout) findViewById(R.id.send_drag_list);
        mIndicatorView = (LinearLayout) findViewById(R.id.dot_indicator);
        mReceiveDragList = (RecyclerView) findViewById(R.id.receive_drag_list);
        mFlReceiveDrag = (FrameLayout)findViewById(R.id.fl_receive_drag);
        mReceiveDragTitle = (TextView) findViewById(R.id.receive_drag_title);
        mSendDragStyleList = (RecyclerView) findViewById(R.id.send_drag_style_list);
        mIvTagImage = (ImageView) findViewById(R.id.iv_tag_image);
        mQuickStartSwitchLayout = (LinearLayout) findViewById(R.id.quick_start_switch_layout);
        mQuickStartSwitchButton = (BbkMoveBoolButton) findViewById(R.id.quick_start_switch_button);
        mQuickStartSwitchButton.setOnBBKCheckedChangeListener(this);
        // Shows or hides the editing area and footer button to match the stored switch before the
        // async load fills the regions.
        updateQuickStartSwitch();
        // Starts the background load. The regions are filled in onPostExecute, so the loading view
        // stays visible until then.
        makeContentViewVisible();
        setFooterNextButtonText(R.string.apply);
        // Bottom margin of the receive title depends on the system version and on gesture
        // navigation, both read in onCreate. For example, version 13 and up gives 116 dp with
        // gestures and 74 dp otherwise; older versions give 95 and 55 dp. The switch row's top
        // margin is 0 dp on the newer versions and 16 dp before them.
        if (FeatureConfig.isOverRom13()) {
            if (mIsNavigateGestureMode) {
                setMargin(mReceiveDragTitle, dip2px(0), dip2px(0), dip2px(0), dip2px(116));
            } else {
                setMargin(mReceiveDragTitle, dip2px(0), dip2px(0), dip2px(0), dip2px(74));
            }
            setMargin(mQuickStartSwitchLayout, dip2px(0), dip2px(0), dip2px(0), dip2px(0));
        } else {
            if (mIsNavigateGestureMode) {
                setMargin(mReceiveDragTitle, dip2px(0), dip2px(0), dip2px(0), dip2px(95));
            } else {
                setMargin(mReceiveDragTitle, dip2px(0), dip2px(0), dip2px(0), dip2px(55));
            }
            setMargin(mQuickStartSwitchLayout, dip2px(0), dip2px(16), dip2px(0), dip2px(0));
        }

    }


    private void makeContentViewVisible() {
        // onPreExecute is empty: the loading view is shown before the task starts and is hidden in
        // onPostExecute.
        mAsyncTask = new AsyncTask <Void, Void, String>() {
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected String doInBackground(Void... params) {
                // The elapsed time covers both the data rebuild and the icon setup, and is only
                // logged.
                long startTime = System.currentTimeMillis();
                // Provider reads and writes run here, off the UI thread. This step sets
                // mReceiveList, mStyle, mSendGridList and mBooleanArray, which onPostExecute then
                // uses to draw.
                updateGridData();
                QuickStartUtils.initQuickStartAppIcon(mContext);
                LogUtils.d(TAG, "doInBackground=" + (System.currentTimeMillis() - startTime));
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                // Runs on the UI thread after the load. The views are built here rather than in
                // doInBackground because views may only be touched on the UI thread.
                updateGridLayoutView();
                mLoading.setVisibility(View.GONE);
            }
        };
        // The shared thread pool executor lets this load run in parallel with other AsyncTasks
        // instead of queuing behind them on the serial executor.
        mAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void updateGridData() {
        mReceiveList.clear();
        mSendGridList.clear();
        // This is the starting style. It is replaced below when defaults are written, or when the
        // item count no longer fits the style.
        mStyle = mDataManager.getQuickStartStyle(mContext);
        ArrayList <ReceiveNameBean> receiveList = new ArrayList <>();
        receiveList.clear();

        //2、读取已保存的 isChecked 状态 到Receive
        ArrayList <ReceiveNameBean> newReceiveList = ResolverHelper.getInstance(mContext).queryAllReceiveGridList();
        if (newReceiveList != null && newReceiveList.size() != 0) {
            LogUtils.d(TAG, "newReceiveList is not empty");
            // Stored rows are matched by their send-name key and given the fixed ids 1 to 7 used
            // by the send grid, so containsTag and compare can match them by id. A row with any
            // other key keeps the id it was read with.
            for (int i = 0; i < newReceiveList.size(); i++) {
                if (TextUtils.equals(newReceiveList.get(i).sendName, "wx_scan")) {
                    newReceiveList.get(i).id = 1;
                } else if (TextUtils.equals(newReceiveList.get(i).sendName, "wx_pay")) {
                    newReceiveList.get(i).id = 2;
                } else if (TextUtils.equals(newReceiveList.get(i).sendName, "wx_ride")) {
                    newReceiveList.get(i).id = 3;
                } else if (TextUtils.equals(newReceiveList.get(i).sendName, "alipay_scan")) {
                    newReceiveList.get(i).id = 4;
                } else if (TextUtils.equals(newReceiveList.get(i).sendName, "alipay_pay")) {
                    newReceiveList.get(i).id = 5;
                } else if (TextUtils.equals(newReceiveList.get(i).sendName, "alipay_ride")) {
                    newReceiveList.get(i).id = 6;
                } else if (TextUtils.equals(newReceiveList.get(i).sendName, "health_code")) {
                    newReceiveList.get(i).id = 7;
                }
            }
            ArrayList <ReceiveNameBean> lastTwoReceiveList = new ArrayList <>();
            lastTwoReceiveList.clear();
            // More than two stored rows are cut to the first two, copied into new beans. For
            // example, three rows keep rows 0 and 1 and drop row 2. Two or fewer rows are used as
            // queried.
            if (newReceiveList.size() > 2) {
                LogUtils.d(TAG, "newReceiveList size > 2");
                for (int i = 0; i < 2; i++) {
                    ReceiveNameBean receiveNameBean = new ReceiveNameBean(newReceiveList.get(i).id, newReceiveList.get(i).sendName, newReceiveList.get(i).appPkg, newReceiveList.get(i).isClone, newReceiveList.get(i).appClass, newReceiveList.get(i).sortId
                    );
                    lastTwoReceiveList.add(receiveNameBean);
                }
                mReceiveList = lastTwoReceiveList;
            } else {
                LogUtils.d(TAG, "newReceiveList size <= 2");
                mReceiveList = newReceiveList;
            }
        } else {
            // With nothing stored, two default entries with ids 1 and 2 are written under the
            // layout name used for the default style. They are then read back, so mReceiveList has
            // the provider's form, and the style is reset to 0.
            ArrayList <ReceiveNameBean> newBeanList = new ArrayList <>();
            newBeanList.clear();
            newBeanList.add(new ReceiveNameBean(1, mContext.getString(R.string.finger_quick_start_wechat_scan), "", 0, "",1));
            newBeanList.add(new ReceiveNameBean(2, mContext.getString(R.string.finger_quick_start_wechat_payment_code), "", 0, "",2));
            ResolverHelper.getInstance(mContext).updateQuickStartProvider("layout_left_two", newBeanList);
            //1、接收栏 6个功能，默认开启其中2个
            mReceiveList = ResolverHelper.getInstance(mContext).queryAllReceiveGridList();
            LogUtils.d(TAG, "newReceiveList is empty");
            mDataManager.setQuickStartStyle(this, 0);
            mStyle = mDataManager.getQuickStartStyle(mContext);
        }
        // Entries with id 7, or with that entry's package, are removed when that package is not
        // installed. The iterator is needed to remove entries while looping over the list.
        if (mReceiveList != null && mReceiveList.size() > 0) {
            Iterator <ReceiveNameBean> iterator = mReceiveList.iterator();
            while (iterator.hasNext()) {
                ReceiveNameBean bean = iterator.next();
                if (bean.id == 7 || TextUtils.equals(bean.appPkg, "com.vivo.healthcode")) {
                    if (!AppImageUtil.installed(this, "com.vivo.healthcode")) {
                        //未安装健康码，去除此item
                        iterator.remove();
                    }
                }
            }
        }
        // The style must fit the item count. With at most one entry left, styles 0 and 4 fall back
        // to 2 and style 1 to 3; with two entries, styles 2 and 3 become 0 and 1. For example, a
        // saved style 1 whose second entry was just removed becomes 3. Each new value is written
        // and read back, so mStyle matches DataManager.
        if (mStyle == 0) {
            if (mReceiveList.size() == 1 || mReceiveList.size() == 0) {
                mDataManager.setQuickStartStyle(this, 2);
                mStyle = mDataManager.getQuickStartStyle(mContext);
            }
        } else if (mStyle == 1) {
            if (mReceiveList.size() == 1 || mReceiveList.size() == 0) {
                mDataManager.setQuickStartStyle(this, 3);
                mStyle = mDataManager.getQuickStartStyle(mContext);
            }
        } else if (mStyle == 4) {
            if (mReceiveList.size() == 1 || mReceiveList.size() == 0) {
                mDataManager.setQuickStartStyle(this, 2);
                mStyle = mDataManager.getQuickStartStyle(mContext);
            }
        } else if (mStyle == 2) {
            if (mReceiveList.size() == 2) {
                mDataManager.setQuickStartStyle(this, 0);
                mStyle = mDataManager.getQuickStartStyle(mContext);
            }
        } else if (mStyle == 3) {
            if (mReceiveList.size() == 2) {
                mDataManager.setQuickStartStyle(this, 1);
                mStyle = mDataManager.getQuickStartStyle(mContext);
            }
        }

        // Clears all pending edit state. An empty JSON means no pending list, and -1 means no
        // remembered style. The selection, style, drag and apply handlers test for these values,
        // so a fresh screen starts from the applied state.
        mDataManager.setQuickStartLastList(this, "");
        mDataManager.setQuickStartLastStyle(this, -1);
        mDataManager.setQuickStartLastOneStyle(this, -1);
        mDataManager.setQuickStartLastTwoStyle(this, -1);

        //3、读取已保存的 isChecked 状态 到Send
        ArrayList <SendNameBean> sendList = new ArrayList <>();
        sendList.clear();
        //初始化发送栏
        sendList.add(new SendNameBean(1, getString(R.string.finger_quick_start_wechat_scan), "com.tencent.mm", 0, "",1));
        sendList.add(new SendNameBean(2, getString(R.string.finger_quick_start_wechat_payment_code), "com.tencent.mm", 0, "",2));
        sendList.add(new SendNameBean(3, getString(R.string.finger_quick_start_wechat_ride_code), "com.tencent.mm", 0, "",3));
        sendList.add(new SendNameBean(4, getString(R.string.finger_quick_start_alipay_scan), "com.eg.android.AlipayGphone", 0, "",4));
        sendList.add(new SendNameBean(5, getString(R.string.finger_quick_start_alipay_payment_code), "com.eg.android.AlipayGphone", 0, "",5));
        sendList.add(new SendNameBean(6, getString(R.string.finger_quick_start_alipay_riding_code), "com.eg.android.AlipayGphone", 0, "",6));

        if (AppImageUtil.installed(this, "com.vivo.healthcode")) {
            sendList.add(new SendNameBean(7, getString(R.string.finger_quick_start_health_code), "com.vivo.healthcode", 0, "",7));
        }
        // The list is written to the provider and then read back, so mSendGridList holds the
        // provider's rows rather than the beans built here.
        ResolverHelper.getInstance(mContext).updateQuickStartAppProvider(sendList);
        mSendGridList = ResolverHelper.getInstance(mContext).queryAllSendGridList();
        // Each send item is marked selected when its id appears in the applied receive list, and
        // mBooleanArray gets the opposite value for that position.
        for (int i = 0; i < mSendGridList.size(); i++) {
            SendNameBean bean = mSendGridList.get(i);
            boolean isContains = containsTag(mReceiveList, bean.id);
            if (isContains) {
                bean.isChecked = true;
                setItemChecked(i, false);
            } else {
                bean.isChecked = false;
                setItemChecked(i, true);
            }
        }
        // Written again so that the stored rows carry the new selected flags.
        ResolverHelper.getInstance(mContext).updateQuickStartAppProvider(mSendGridList);
    }


    private void updateGridLayoutView() {
        // Opens the send grid on the page holding the first selected item. With nothing selected,
        // position stays 0 and the first page is used. For example, a first selected index of 6
        // opens page 1.
        int position = 0;
        if (mSendGridList != null && mSendGridList.size() > 0) {
            for (int k = 0; k < mSendGridList.size(); k++) {
                boolean isChecked = mSendGridList.get(k).isChecked();
                if (isChecked) {
                    position = k;
                    break;
                }
            }
        }

        mOnPagePosition = getPageIndex(position);
        LogUtils.d(TAG, "mOnPagePosition: " + mOnPagePosition + "  position: " + position);
        mIsFromCallBack = false;
        // Re-saving the loaded list with its fitted style persists any style change made in
        // updateGridData. It also draws all three regions through onCheckedOpenAllView and makes
        // the list the applied baseline.
        saveFunctionInfo(mReceiveList, mStyle);
        // Right after loading nothing differs from the applied state, so the apply button is
        // disabled. With an empty list it is enabled instead.
        if (mReceiveList == null || mReceiveList.size() == 0) {
            setFooterNextButtonEnabled(true);
        } else {
            setFooterNextButtonEnabled(false);
        }
        // The adapter exists here because saveFunctionInfo just created it. The touch-helper
        // callback is made only now, after that draw, so onCheckedOpenOne found no callback to
        // configure. The drag flag is therefore set again here: long-press drag is on only with
        // two or more entries.
        if (mReceiveGridListDragAdapter != null) {
            mItemTouchHelperCallback = new RecyclerItemTouchHelperCallback(mReceiveGridListDragAdapter, this);
            setLongPressDragEnabled(mReceiveList);
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(mItemTouchHelperCallback);
            itemTouchHelper.attachToRecyclerView(mReceiveDragList);
        }
    }


    private void updateQuickStartSwitch() {
        // The receive area is hidden with INVISIBLE rather than GONE, so the layout keeps its
        // space. The footer button is hidden in the same way.
        this.mIsChecked = mDataManager.getQuickStartSwitch(this);
        LogUtils.d(TAG, "mIsChecked is  :" + mIsChecked);
        mQuickStartSwitchButton.setChecked(mIsChecked);
        if (!mIsChecked) {
            mRlDrag.setVisibility(View.INVISIBLE);
            setFooterViewVisibility(View.INVISIBLE, FooterView.BUTTON_NEXT);
        } else {
            mRlDrag.setVisibility(View.VISIBLE);
            setFooterViewVisibility(View.VISIBLE, FooterView.BUTTON_NEXT);
        }
    }

    private void setLongPressDragEnabled(ArrayList <ReceiveNameBean> list) {
        // A null list leaves the drag flag unchanged, as does a missing callback. Otherwise one
        // entry or none disables long-press drag, and two or more enable it.
        if (list == null) {
            return;
        }
        if (list.size() < 2) {
            if (mItemTouchHelperCallback != null) {
                mItemTouchHelperCallback.setLongPressDragEnabled(false);
            }
        } else {
            if (mItemTouchHelperCallback != null) {
                mItemTouchHelperCallback.setLongPressDragEnabled(true);
            }
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Builds a copy of the configuration whose density is the display's initial density from
        // the window manager, so dp values here do not follow a changed display density. If the
        // remote call fails, the copied current density stays in place.
        Configuration configuration = new Configuration(newBase.getResources().getConfiguration());

        try {
            configuration.densityDpi = WindowManagerGlobal.getWindowManagerService()
                    .getInitialDisplayDensity(newBase.getDisplayId());
        } catch (RemoteException e) {
            LogUtils.e(TAG, "Exception:" + e.getMessage());
        }
        super.attachBaseContext(newBase.createConfigurationContext(configuration));
    }

    @Override
    public void onCheckedChanged(BbkMoveBoolButton group, boolean isChecked) {

        // Only the feature switch is handled. Turning it on needs confirmation unless
        // needShowDialog finds the unlock area already at 20. Turning it off hides the editor and
        // saves at once.
        if (group.getId() == R.id.quick_start_switch_button) {
            LogUtils.d(TAG, "isChecked: " + isChecked);
            if (isChecked) {
                boolean needShow = needShowDialog();
                if (needShow) {
                    this.showQuickStartDialog(isChecked);
                } else {
                    mRlDrag.setVisibility(View.VISIBLE);
                    setFooterViewVisibility(View.VISIBLE, FooterView.BUTTON_NEXT);
                    mDataManager.setQuickStartSwitch(this, isChecked);
                }
            } else {
                mRlDrag.setVisibility(View.INVISIBLE);
                setFooterViewVisibility(View.INVISIBLE, FooterView.BUTTON_NEXT);
                mDataManager.setQuickStartSwitch(this, isChecked);
            }
        }
    }

    @Override
    protected void onTitleLeftButtonClick(View view) {
        // Leaving with no applied functions while the feature is on asks for confirmation first.
        // In every other case the screen simply closes.
        if (mReceiveList != null && mReceiveList.size() == 0) {
            boolean isEnable = mDataManager.getQuickStartSwitch(this);
            if (isEnable) {
                showBackDialog();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int action = event.getAction();
        // The back key is consumed only when the confirmation dialog is shown. Other keys and
        // other cases go to the base class.
        if (KeyEvent.ACTION_DOWN == action && KeyEvent.KEYCODE_BACK == keyCode) {
            if (mReceiveList != null && mReceiveList.size() == 0) {
                boolean isEnable = mDataManager.getQuickStartSwitch(this);
                if (isEnable) {
                    showBackDialog();
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    public void showBackDialog() {
        // A dialog already on screen is not stacked again. The dialog is not cancelable, so only
        // its buttons close it; confirming also finishes the activity.
        if (mBackAlertDialog != null && mBackAlertDialog.isShowing()) {
            return;
        }
        this.mBackAlertDialog = new AlertDialog.Builder(this, 51314692)
                .setTitle(R.string.finger_quick_start_dialog_title)
                .setMessage(R.string.finger_quick_start_dialog_msg)
                .setPositiveButton(R.string.comfirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                        finish();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        mBackAlertDialog.setCancelable(false);
        // On system version 13 and up, the buttons are restyled in the show listener, where the
        // dialog's buttons can be fetched. Older versions keep the default look.
        mBackAlertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (!FeatureConfig.isOverRom13()) {
                    return;
                }
                AlertDialog alertDialog = (AlertDialog) dialog;
                Button button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                button.setBackground(getResources().getDrawable(R.drawable.vigour_alert_dialog_btn_background_ok, null));
                button.setTextColor(getResources().getColorStateList(R.color.vigour_alert_dialog_btn_text_ok, null));

                Button negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                negativeButton.setTextColor(getResources().getColorStateList(R.color.vigour_alert_dialog_btn_text_cancel, null));
            }
        });
        mBackAlertDialog.show();

    }

    private void showQuickStartDialog(final boolean isChecked) {
        // Confirming turns the feature on and also writes unlock area 20 and area size 1f, which
        // makes needShowDialog return false next time. Cancelling moves the button back to off,
        // matching the stored switch, which was never changed.
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            return;
        }
        this.mAlertDialog = new AlertDialog.Builder(this, 51314692)
                .setTitle(R.string.quick_start_open_dialog_title)
                .setMessage(R.string.quick_start_open_dialog_message)
                .setPositiveButton(R.string.comfirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        mRlDrag.setVisibility(View.VISIBLE);
                        setFooterViewVisibility(View.VISIBLE, FooterView.BUTTON_NEXT);
                        mDataManager.setQuickStartSwitch(QuickStartActivity.this, isChecked);
                        int unlockArea = 20;
                        DataManager.getInstance(QuickStartActivity.this).setFpUnlockArea(unlockArea);
                        DataManager.getInstance(QuickStartActivity.this).setFpUnlockAreaSize(QuickStartActivity.this, 1f);

                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        mQuickStartSwitchButton.setChecked(false);
                    }
                })
                .create();
        mAlertDialog.setCancelable(false);
        mAlertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (!FeatureConfig.isOverRom13()) {
                    return;
                }
                AlertDialog alertDialog = (AlertDialog) dialog;
                Button button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                button.setBackground(getResources().getDrawable(R.drawable.vigour_alert_dialog_btn_background_ok, null));
                button.setTextColor(getResources().getColorStateList(R.color.vigour_alert_dialog_btn_text_ok, null));

                Button negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                negativeButton.setTextColor(getResources().getColorStateList(R.color.vigour_alert_dialog_btn_text_cancel, null));
            }
        });
        mAlertDialog.show();
    }

    private boolean needShowDialog() {
        // Reads the unlock area with a default of 0. Any value other than 20, the default
        // included, asks for confirmation before the feature is turned on.
        int fingerunlockarea = DataManager.getInstance(QuickStartActivity.this).getFpUnlockArea(this, 0);
        if (fingerunlockarea != 20) {
            return true;
        }
        return false;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses both dialogs so they do not outlive the window. It also cancels the load if it
        // is still running; a cancelled AsyncTask does not call onPostExecute.
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
            mAlertDialog = null;
        }
        if (mBackAlertDialog != null && mBackAlertDialog.isShowing()) {
            mBackAlertDialog.dismiss();
            mBackAlertDialog = null;
        }
        if (mAsyncTask != null && mAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
            mAsyncTask.cancel(true);
        }


    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing on stop means the screen is not kept once it leaves the foreground. Reopening
        // it runs the full load again and resets the pending state.
        finish();
    }

    private void onCheckedOpenAllView(ArrayList <ReceiveNameBean> list, int style) {
        // Redraws all three regions for one list and style: the receive area, the send grid, and
        // the style options.
        onCheckedOpenOne(list, style);
        onCheckedOpenTwo();
        onCheckedOpenThree(style);
    }

    private void onCheckedOpenOne(ArrayList <ReceiveNameBean> list, int style) {
        LogUtils.d(TAG, "style: " + style );
        // The receive title is shown only for the two-item styles. Each call builds a new adapter,
        // so the receive list shows exactly the list and style passed in.
        if (style == 0 || style == 1 || style == 4) {
            mReceiveDragTitle.setVisibility(View.VISIBLE);
        } else {
            mReceiveDragTitle.setVisibility(View.INVISIBLE);
        }
        setLongPressDragEnabled(list);
        setReceiveTagBg(style);
        mReceiveGridListDragAdapter = new ReceiveGridListDragAdapter(this, list, style, mIsKeyguardB);
        mReceiveDragList.setAdapter(mReceiveGridListDragAdapter);
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        selectChangeName(fromPosition, toPosition);
    }

    @Override
    public void onItemEnd() {
        // The JSON is parsed before the empty check, but the parsed list is used only on the
        // non-empty path.
        String json = mDataManager.getQuickStartLastList(this);
        Gson gson = new Gson();
        ArrayList <SendNameBean> mNewSendList = gson.fromJson(json, new TypeToken <List <SendNameBean>>() {
        }.getType());
        int resultStyle = mDataManager.getQuickStartLastStyle(this);
        LogUtils.d(TAG, "onItemEnd resultStyle: " + resultStyle);
        // When the drag ends, the receive area is redrawn from mChangeReceiveList if it holds two
        // entries. This needs at least two entries in the pending list, or in the applied list
        // when nothing is pending.
        if (TextUtils.isEmpty(json)) {
            if (mReceiveList.size() < 2) {
                return;
            }
            if (mChangeReceiveList != null && mChangeReceiveList.size() == 2) {
                updateChangeName(mChangeReceiveList);
            }
        } else {
            ArrayList <ReceiveNameBean> receiveList = new ArrayList <>();
            receiveList.clear();
            if (mNewSendList != null && mNewSendList.size() > 0) {
                for (int i = 0; i < mNewSendList.size(); i++) {
                    ReceiveNameBean receiveNameBean = new ReceiveNameBean(mNewSendList.get(i).id, mNewSendList.get(i).sendName, mNewSendList.get(i).appPkg, mNewSendList.get(i).isClone, mNewSendList.get(i).appClass, mNewSendList.get(i).sortId
                    );
                    receiveList.add(receiveNameBean);
                }
            }
            if (receiveList.size() < 2) {
                return;
            }
            if (mChangeReceiveList != null && mChangeReceiveList.size() == 2) {
                updateChangeName(mChangeReceiveList);
            }
        }
    }

    public void selectChangeName(int fromPosition, int toPosition) {
        // Each move starts from the pending list when one exists, otherwise from the applied list.
        // It swaps the two positions and stores the result as the new pending list. Because the
        // next move reads that stored list, a multi-step drag composes: [A,B] moved 0 to 1 stores
        // [B,A], and a second move 1 to 0 reads [B,A] and stores [A,B].
        String json = mDataManager.getQuickStartLastList(this);
        Gson gson = new Gson();
        ArrayList <SendNameBean> mNewSendList = gson.fromJson(json, new TypeToken <List <SendNameBean>>() {
        }.getType());
        int resultStyle = mDataManager.getQuickStartLastStyle(this);
        LogUtils.d(TAG, "selectChangeName resultStyle: " + resultStyle);
        if (TextUtils.isEmpty(json)) {
            if (mReceiveList.size() < 2) {
                return;
            }

            ArrayList <SendNameBean> sendNameBeans = new ArrayList <>();
            sendNameBeans.clear();
            for (int index = 0; index < mReceiveList.size(); index++) {
                SendNameBean bean = new SendNameBean(mReceiveList.get(index).id, mReceiveList.get(index).sendName, mReceiveList.get(index).appPkg, mReceiveList.get(index).isClone, mReceiveList.get(index).appClass, mReceiveList.get(index).sortId);
                bean.isChecked = true;
                sendNameBeans.add(bean);
            }
            // The swap needs both positions inside the list, which holds at least two entries at
            // this point.
            Collections.swap(sendNameBeans, fromPosition, toPosition);

            // Notifying the adapter of the move keeps the displayed rows in step with the swap
            // while the drag continues.
            if (mReceiveGridListDragAdapter != null) {
                mReceiveGridListDragAdapter.notifyItemMoved(fromPosition, toPosition);
            }
            // mChangeReceiveList is refilled with receive beans for onItemEnd. A second set of
            // send beans, all marked selected, becomes the pending JSON.
            mChangeReceiveList.clear();
            for (int index = 0; index < sendNameBeans.size(); index++) {
                ReceiveNameBean bean = new ReceiveNameBean(sendNameBeans.get(index).id, sendNameBeans.get(index).sendName, sendNameBeans.get(index).appPkg, sendNameBeans.get(index).isClone, sendNameBeans.get(index).appClass, sendNameBeans.get(index).sortId);
                mChangeReceiveList.add(bean);
            }
            ArrayList <SendNameBean> sendName = new ArrayList <>();
            sendName.clear();
            for (int index = 0; index < sendNameBeans.size(); index++) {
                SendNameBean bean = new SendNameBean(sendNameBeans.get(index).id, sendNameBeans.get(index).sendName, sendNameBeans.get(index).appPkg, sendNameBeans.get(index).isClone, sendNameBeans.get(index).appClass, sendNameBeans.get(index).sortId);
                bean.isChecked = true;
                sendName.add(bean);
            }
            mDataManager.setQuickStartLastList(this, gson.toJson(sendName));
        } else {
            // Same steps, starting from the pending list. Fewer than two pending entries leaves
            // nothing to swap, so no state changes.
            ArrayList <ReceiveNameBean> receiveList = new ArrayList<>();
            receiveList.clear();
            if (mNewSendList != null && mNewSendList.size() > 0) {
                for (int i = 0; i < mNewSendList.size(); i++) {
                    ReceiveNameBean receiveNameBean = new ReceiveNameBean(mNewSendList.get(i).id, mNewSendList.get(i).sendName, mNewSendList.get(i).appPkg, mNewSendList.get(i).isClone, mNewSendList.get(i).appClass, mNewSendList.get(i).sortId
                    );
                    receiveList.add(receiveNameBean);
                }
            }
            if (receiveList.size() < 2) {
                return;
            }
            ArrayList <SendNameBean> sendNameBeans = new ArrayList <>();
            sendNameBeans.clear();
            for (int index = 0; index < receiveList.size(); index++) {
                SendNameBean bean = new SendNameBean(receiveList.get(index).id, receiveList.get(index).sendName, receiveList.get(index).appPkg, receiveList.get(index).isClone, receiveList.get(index).appClass, receiveList.get(index).sortId);
                bean.isChecked = true;
                sendNameBeans.add(bean);
            }
            Collections.swap(sendNameBeans, fromPosition, toPosition);

            if (mReceiveGridListDragAdapter != null) {
                mReceiveGridListDragAdapter.notifyItemMoved(fromPosition, toPosition);
            }
            mChangeReceiveList.clear();
            for (int index = 0; index < sendNameBeans.size(); index++) {
                ReceiveNameBean bean = new ReceiveNameBean(sendNameBeans.get(index).id, sendNameBeans.get(index).sendName, sendNameBeans.get(index).appPkg, sendNameBeans.get(index).isClone, sendNameBeans.get(index).appClass, sendNameBeans.get(index).sortId);
                mChangeReceiveList.add(bean);
            }
            ArrayList <SendNameBean> sendNames = new ArrayList <>();
            sendNames.clear();
            for (int index = 0; index < sendNameBeans.size(); index++) {
                SendNameBean bean = new SendNameBean(sendNameBeans.get(index).id, sendNameBeans.get(index).sendName, sendNameBeans.get(index).appPkg, sendNameBeans.get(index).isClone, sendNameBeans.get(index).appClass, sendNameBeans.get(index).sortId);
                bean.isChecked = true;
                sendNames.add(bean);
            }
            mDataManager.setQuickStartLastList(this, gson.toJson(sendNames));
        }
    }

    public void updateChangeName(ArrayList <ReceiveNameBean> list) {
        // Redraws after a drag using a style that fits two items: the pending style if it is a
        // two-item style, else mStyle if it is one, else 0. The style options are built before the
        // receive list, so both show the same style.
        int resultStyle = mDataManager.getQuickStartLastStyle(this);
        LogUtils.d(TAG, "updateChangeName resultStyle: " + resultStyle);
        if (resultStyle == -1) {
            if (!(mStyle == 0 || mStyle == 1 || mStyle == 4)) {
                onCheckedOpenThree(0);
                onCheckedOpenOne(list, 0);
                //按钮状态判断
                if (compare(mReceiveList, list) && mStyle == 0) {
                    setFooterNextButtonEnabled(false);
                } else {
                    setFooterNextButtonEnabled(true);
                }

                return;
            }
            // With nothing pending and mStyle already a two-item style, the apply button is
            // disabled only when the new order equals the applied order.
            onCheckedOpenThree(mStyle);
            onCheckedOpenOne(list, mStyle);
            //按钮状态判断
            if (compare(mReceiveList, list)) {
                setFooterNextButtonEnabled(false);
            } else {
                setFooterNextButtonEnabled(true);
            }
        } else {
            if (!(resultStyle == 0 || resultStyle == 1 || resultStyle == 4)) {
                onCheckedOpenThree(0);
                onCheckedOpenOne(list, 0);
                //按钮状态判断
                if (compare(mReceiveList, list) && mStyle == 0) {
                    setFooterNextButtonEnabled(false);
                } else {
                    setFooterNextButtonEnabled(true);
                }
                return;
            }
            // For example, applied [1,2] with style 0 and pending style 0, dragged to [2,1]:
            // compare fails on the first id, so the apply button is enabled.
            onCheckedOpenThree(resultStyle);
            onCheckedOpenOne(list, resultStyle);
            //按钮状态判断
            if (compare(mReceiveList, list) && mStyle == resultStyle) {
                setFooterNextButtonEnabled(false);
            } else {
                setFooterNextButtonEnabled(true);
            }
        }

    }

    private void onCheckedOpenTwo() {
        // Rebuilds mBooleanArray from the beans' own flags, so selectSendName toggles the right
        // way, then redraws the send grid pages.
        for (int index = 0; index < mSendGridList.size(); index++) {
            SendNameBean bean = mSendGridList.get(index);
            if (bean.isChecked) {
                bean.isChecked = true;
                setItemChecked(index, false);
            } else {
                bean.isChecked = false;
                setItemChecked(index, true);
            }
        }
        ArrayList <SendNameBean> tempSendGridList = new ArrayList <>();
        tempSendGridList.clear();
        for (int index = 0; index < mSendGridList.size(); index++) {
            SendNameBean bean = mSendGridList.get(index);
            if (bean.isChecked()) {
                tempSendGridList.add(bean);
            }
        }

        refreshGridList();

    }

    private void refreshGridList() {
        // Gives the page layout the whole send list and a holder factory. Each rebuild creates new
        // holders and click listeners, then resets the indicators and the shown page.
        mSendDragList.setPageDatas(mSendGridList, new CustomPageViewHolderCreator() {
            @Override
            public AbstractHolder createHolder(View root) {
                return new AbstractHolder <SendNameBean>(root) {
                    LinearLayout mLlSelectCheckbox;
                    RelativeLayout mRlItemSendTag;
                    ImageView mChSelectCheckbox;
                    TextView mTvSendTagTitle;
                    AppImageView mIvSendTagImage;
                    CheckBox mCvSelectCheckBox;

                    @Override
                    protected void initView(View itemView) {
                        mLlSelectCheckbox = itemView.findViewById(R.id.ll_select_checkbox);
                        mRlItemSendTag = itemView.findViewById(R.id.rl_item_send_tag);
                        mChSelectCheckbox = itemView.findViewById(R.id.ch_select_checkbox);
                        mTvSendTagTitle = itemView.findViewById(R.id.tv_send_tag_title);
                        mIvSendTagImage = itemView.findViewById(R.id.iv_send_tag_image);
                        mCvSelectCheckBox = itemView.findViewById(R.id.cv_select_checkbox);
                        ThemeUtils.setNightMode(mContext, mRlItemSendTag, 0);
                        if (FeatureConfig.isOverRom13()) {
                            mLlSelectCheckbox.setVisibility(View.GONE);
                            mCvSelectCheckBox.setVisibility(View.VISIBLE);
                        } else {
                            mLlSelectCheckbox.setVisibility(View.VISIBLE);
                            mCvSelectCheckBox.setVisibility(View.GONE);
                        }
                        //夜间模式
                        if (ThemeUtils.isNightMode(mContext)) {
                            mRlItemSendTag.setBackgroundResource(R.drawable.ic_quick_send_name_bg_night);
                            mLlSelectCheckbox.setBackgroundResource(R.drawable.ic_quick_start_check_button_un_selected_night);
                        } else {
                            mRlItemSendTag.setBackgroundResource(R.drawable.ic_quick_send_name_bg);
                            mLlSelectCheckbox.setBackgroundResource(R.drawable.ic_quick_start_check_button_un_selected);
                        }
                    }

                    @Override
                    public void bindView(RecyclerView.ViewHolder holder, SendNameBean sendNameBean, int position) {
                        // A null bean leaves the view unchanged. Ids 1 to 7 pick the icon and
                        // title. On version 13 and up a selected item uses the select icon
                        // variant, while older versions use one icon for both states. Any other id
                        // keeps the icon and title the reused view already had.
                        if (sendNameBean == null) {
                            return;
                        }
                        if (sendNameBean.id == 1) {
                            if (FeatureConfig.isOverRom13()) {
                                if (sendNameBean.isChecked) {
                                    mIvSendTagImage.setImageResource(R.drawable.ic_quick_start_wechat_scan_select);
                                } else {
                                    mIvSendTagImage.setImageResource(R.drawable.ic_quick_start_wechat_scan);
                                }
                            } else {
                                mIvSendTagImage.setImageResource(R.drawable.ic_quick_start_wechat_scan);
                            }
                            mTvSendTagTitle.setText(getString(R.string.finger_quick_start_wechat_scan));
                        } else if (sendNameBean.id == 2) {
                            if (FeatureConfig.isOverRom13()) {
                                if (sendNameBean.isChecked) {
                                    mIvSendTagImage.setImageResource(R.drawable.ic_quick_start_wechat_payment_code_select);
                                } else {
                                    mIvSendTagImage.setImageResource(R.drawable.ic_quick_start_wechat_payment_code);
                                }
                            } else {
                                mIvSendTagImage.setImageResource(R.drawable.ic_quick_start_wechat_payment_code);
                            }
                            mTvSendTagTitle.setText(getString(R.string.finger_quick_start_wechat_payment_code));
                        } else if (sendNameBean.id == 3) {
                            if (FeatureConfig.isOverRom13()) {
                                if (sendNameBean.isChecked) {
                                    mIvSendTagImage.setImageResource(R.drawable.ic_quick_start_wechat_ride_code_select);
                                } else {
                                    mIvSendTagImage.setImageResource(R.drawable.ic_quick_start_wechat_ride_code);
                                }
                            } else {
                                mIvSendTagImage.setImageResource(R.drawable.ic_quick_start_wechat_ride_code);
                            }
                            mTvSendTagTitle.setText(getString(R.string.finger_quick_start_wechat_ride_code));
                        } else if (sendNameBean.id == 4) {
                            if (FeatureConfig.isOverRom13()) {
                                if (sendNameBean.isChecked) {
                                    mIvSendTagImage.setImageResource(R.drawable.ic_quick_start_alipay_scan_select);
                                } else {
                                    mIvSendTagImage.setImageResource(R.drawable.ic_quick_start_alipay_scan);
                                }
                            } else {
                                mIvSendTagImage.setImageResource(R.drawable.ic_quick_start_alipay_scan);
                            }
                            mTvSendTagTitle.setText(getString(R.string.finger_quick_start_alipay_scan));
                        } else if (sendNameBean.id == 5) {
                            if (FeatureConfig.isOverRom13()) {
                                if (sendNameBean.isChecked) {
                                    mIvSendTagImage.setImageResource(R.drawable.ic_quick_start_alipay_payment_code_select);
                                } else {
                                    mIvSendTagImage.setImageResource(R.drawable.ic_quick_start_alipay_payment_code);
                                }
                            } else {
                                mIvSendTagImage.setImageResource(R.drawable.ic_quick_start_alipay_payment_code);
                            }
                            mTvSendTagTitle.setText(getString(R.string.finger_quick_start_alipay_payment_code));
                        } else if (sendNameBean.id == 6) {
                            if (FeatureConfig.isOverRom13()) {
                                if (sendNameBean.isChecked) {
                                    mIvSendTagImage.setImageResource(R.drawable.ic_quick_start_alipay_riding_code_select);
                                } else {
                                    mIvSendTagImage.setImageResource(R.drawable.ic_quick_start_alipay_riding_code);
                                }
                            } else {
                                mIvSendTagImage.setImageResource(R.drawable.ic_quick_start_alipay_riding_code);
                            }
                            mTvSendTagTitle.setText(getString(R.string.finger_quick_start_alipay_riding_code));
                        } else if (sendNameBean.id == 7) {
                            if (FeatureConfig.isOverRom13()) {
                                if (sendNameBean.isChecked) {
                                    mIvSendTagImage.setImageResource(R.drawable.ic_quick_start_health_code_select);
                                } else {
                                    mIvSendTagImage.setImageResource(R.drawable.ic_quick_start_health_code);
                                }
                            } else {
                                mIvSendTagImage.setImageResource(R.drawable.ic_quick_start_health_code);
                            }
                            mTvSendTagTitle.setText(getString(R.string.finger_quick_start_health_code));
                        }

                        // On version 13 and up the CheckBox stays invisible and only carries the
                        // state; the title colour marks selection instead. Older versions show the
                        // image checkbox and disable it so it takes no input.
                        if (FeatureConfig.isOverRom13()) {
                            mCvSelectCheckBox.setVisibility(View.INVISIBLE);
                            mCvSelectCheckBox.setChecked(sendNameBean.isChecked);
                            mCvSelectCheckBox.setClickable(false);
                            mCvSelectCheckBox.setEnabled(true);
                            if (sendNameBean.isChecked) {
                                mTvSendTagTitle.setTextColor(mContext.getResources().getColorStateList(R.color.vigour_alert_dialog_btn_text_ok, null));
                            } else {
                                mTvSendTagTitle.setTextColor(mContext.getResources().getColorStateList(R.color.send_text_color, null));
                            }
                        } else {
                            mCvSelectCheckBox.setVisibility(View.GONE);
                            mChSelectCheckbox.setVisibility(View.VISIBLE);
                            if (sendNameBean.isChecked) {
                                mChSelectCheckbox.setImageResource(R.drawable.ic_quick_start_check_button_selected);
                            } else {
                                if (ThemeUtils.isNightMode(mContext)) {
                                    mChSelectCheckbox.setImageResource(R.drawable.ic_quick_start_check_button_un_selected_night);
                                } else {
                                    mChSelectCheckbox.setImageResource(R.drawable.ic_quick_start_check_button_un_selected);
                                }
                            }
                            mChSelectCheckbox.setClickable(false);
                            mChSelectCheckbox.setEnabled(false);
                        }


                        // The image checkbox is set from the flag again here on every version.
                        // Night mode picks the unselected art.
                        if (sendNameBean.isChecked) {
                            mChSelectCheckbox.setImageResource(R.drawable.ic_quick_start_check_button_selected);
                        } else {
                            if (ThemeUtils.isNightMode(mContext)) {
                                mChSelectCheckbox.setImageResource(R.drawable.ic_quick_start_check_button_un_selected_night);
                            } else {
                                mChSelectCheckbox.setImageResource(R.drawable.ic_quick_start_check_button_un_selected);
                            }
                        }
                        mChSelectCheckbox.setClickable(false);

                        // The position passed to bindView is used as the index into mSendGridList
                        // when the tap is handled.
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Taps reported as fast clicks are ignored. A third selection is
                                // refused with a toast: with two items selected and an unselected
                                // one tapped, getListCheckSize() is 2, so the handler returns
                                // before any state changes.
                                if (NewFastClickUtils.isFastClick()) {
                                    return;
                                }
                                LogUtils.d(TAG, "select num:" + getListCheckSize());
                                if (getListCheckSize() >= 2 && !sendNameBean.isChecked()) {
                                    if (ThemeUtils.isNightMode(mContext)) {
                                        mChSelectCheckbox.setImageResource(R.drawable.ic_quick_start_check_button_un_selected_night);
                                    } else {
                                        mChSelectCheckbox.setImageResource(R.drawable.ic_quick_start_check_button_un_selected);
                                    }
                                    ToastUtils.show(mContext, mContext.getString(R.string.finger_quick_start_function_most));
                                    return;
                                } else if (!sendNameBean.isChecked()) {
                                    sendNameBean.setChecked(true);
                                    mChSelectCheckbox.setImageResource(R.drawable.ic_quick_start_check_button_selected);
                                    if (!FeatureConfig.isOverRom13()) {
                                        AnimatorSet set = new AnimatorSet();
                                        ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(mChSelectCheckbox, "alpha", 0f, 1f);
                                        TimeInterpolator linearInterpolatorAlpha = new LinearInterpolator();
                                        animatorAlpha.setInterpolator(linearInterpolatorAlpha);
                                        set.playTogether(animatorAlpha);

                                        ObjectAnimator animatorScaleStart = ObjectAnimator.ofFloat(mChSelectCheckbox, "scaleX", 0f, 1f);
                                        TimeInterpolator timeInterpolatorStart = new PathInterpolator(0.25f, 0.1f, 0.25f, 1f);
                                        animatorScaleStart.setInterpolator(timeInterpolatorStart);
                                        set.playTogether(animatorScaleStart);

                                        ObjectAnimator animatorScaleEnd = ObjectAnimator.ofFloat(mChSelectCheckbox, "scaleY", 0f, 1f);
                                        TimeInterpolator timeInterpolatorEnd = new PathInterpolator(0.25f, 0.1f, 0.25f, 1f);
                                        animatorScaleEnd.setInterpolator(timeInterpolatorEnd);
                                        set.playTogether(animatorScaleEnd);
                                        set.setDuration(250);
                                        set.start();
                                    }
                                } else {
                                    if (!FeatureConfig.isOverRom13()) {
                                        AnimatorSet set = new AnimatorSet();
                                        ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(mChSelectCheckbox, "alpha", 1f, 0f);
                                        TimeInterpolator linearInterpolatorAlpha = new LinearInterpolator();
                                        animatorAlpha.setInterpolator(linearInterpolatorAlpha);
                                        set.playTogether(animatorAlpha);

                                        ObjectAnimator animatorScaleStart = ObjectAnimator.ofFloat(mChSelectCheckbox, "scaleX", 1f, 0f);
                                        TimeInterpolator timeInterpolatorStart = new PathInterpolator(0.25f, 0.1f, 0.25f, 1f);
                                        animatorScaleStart.setInterpolator(timeInterpolatorStart);
                                        set.playTogether(animatorScaleStart);

                                        ObjectAnimator animatorScaleEnd = ObjectAnimator.ofFloat(mChSelectCheckbox, "scaleY", 1f, 0f);
                                        TimeInterpolator timeInterpolatorEnd = new PathInterpolator(0.25f, 0.1f, 0.25f, 1f);
                                        animatorScaleEnd.setInterpolator(timeInterpolatorEnd);
                                        set.playTogether(animatorScaleEnd);
                                        set.setDuration(250);
                                        set.start();
                                    }
                                }
                                // After 250 ms the receive area and the style options fade out
                                // over 300 ms. The selection is applied 234 ms into that fade,
                                // about 484 ms after the tap, while the area is nearly hidden. The
                                // receive area then fades back in from alpha 0.08 over 350 ms; the
                                // style options start their fade back at 200 ms.
                                mChSelectCheckbox.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        objectListAnimator = ObjectAnimator.ofFloat(mFlReceiveDrag, "alpha", 1.0F, 0.0F);
                                        objectListAnimator.setInterpolator(new PathInterpolator(0.25f, 0.1f, 0.25f, 1f));
                                        objectListAnimator.setDuration(300);
                                        objectListAnimator.start();
                                        mFlReceiveDrag.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                selectSendName(position);
                                                // The fade-out is paused before a new animator
                                                // replaces it, so two alpha animations do not run on
                                                // the same view at once.
                                                objectListAnimator.pause();
                                                objectListAnimator = ObjectAnimator.ofFloat(mFlReceiveDrag, "alpha", 0.08F, 1F);
                                                objectListAnimator.setInterpolator(new PathInterpolator(0.33f, 0f, 0.58f, 1f));
                                                objectListAnimator.setDuration(350);

                                                objectListAnimator.start();

                                            }
                                        }, 234);
                                        objectStyleAnimator = ObjectAnimator.ofFloat(mSendDragStyleList, "alpha", 1.0F, 0.0F);
                                        objectStyleAnimator.setInterpolator(new PathInterpolator(0.25f, 0.1f, 0.25f, 1f));
                                        objectStyleAnimator.setDuration(300);
                                        objectStyleAnimator.start();
                                        mSendDragStyleList.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                objectStyleAnimator.pause();
                                                objectStyleAnimator = ObjectAnimator.ofFloat(mSendDragStyleList, "alpha", 0.08F, 1F);
                                                objectStyleAnimator.setInterpolator(new PathInterpolator(0.33f, 0f, 0.58f, 1f));
                                                objectStyleAnimator.setDuration(350);
                                                objectStyleAnimator.start();
                                            }
                                        }, 200);
                                    }
                                }, 250);
                            }
                        });
                    }
                };
            }

            @Override
            public int getLayoutId() {
                return R.layout.item_send_grid_list_drag;
            }
        });

        // Indicators are rebuilt for the new page count before the page is set, so
        // updateIndicatorView can find the dots.
        addIndicatorView();
        if (mIsFromCallBack) {
            seekToPage(mSendDragList.getPageCount() - 1);
        } else {
            seekToPage(mOnPagePosition);
        }
        // Page swipes record the page, so later rebuilds reopen it and the dot follows.
        mSendDragList.setOnPageListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mOnPagePosition = position;
               updateIndicatorView(position);
            }

        });
    }

    private boolean containsTag2(ArrayList <SendNameBean> list, String appPkg) {
        // Matches by package name. Returns true at the first entry whose appPkg equals the given
        // value, and false for a null or empty list.
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (TextUtils.equals(list.get(i).appPkg, appPkg)) {
                    return true;
                }
            }
        }
        return false;
    }

    public int getListCheckSize() {
        // Counts selected send items; a null or empty list gives 0. The click handler uses this
        // count to cap the selection at two.
        int num = 0;
        if (mSendGridList != null && mSendGridList.size() > 0) {
            for (int k = 0; k < mSendGridList.size(); k++) {
                boolean isChecked = mSendGridList.get(k).isChecked();
                if (isChecked) {
                    num++;
                }
            }
        }
        return num;
    }

    // six send items per page
    private int getPageIndex(int position) {
        // Integer division maps an item index to its page: items 0 to 5 are on page 0 and item 7
        // is on page 1.
        return position / 6;
    }

    private void seekToPage(int seekToPage) {
        // Negative pages are ignored, for example getPageCount() - 1 for an empty grid.
        if (seekToPage >= 0) {
            LogUtils.d(TAG, "seekToPage: " + seekToPage + " page size： " + mSendDragList.getPageCount());
            mSendDragList.getViewPager().setCurrentItem(seekToPage);
            updateIndicatorView(seekToPage);
        }
    }
    private void updateIndicatorView(int seekToPage) {
        // Marks the dot for the given page and unmarks the others. Missing dots, as when the
        // indicator was never filled for a single page, are skipped by the null check.
        for (int i = 0; i < mSendDragList.getPageCount(); i++) {
            View view = mIndicatorView.getChildAt(i);
            if (view != null) {
                View indicator = view.findViewById(R.id.dot);
                if (i == seekToPage) {
                    indicator.setBackgroundResource(R.drawable.dot_select);
                } else {
                    indicator.setBackgroundResource(R.drawable.dot_unselect);
                }
            }
        }
    }
    private void addIndicatorView() {
        LayoutInflater mInflate = LayoutInflater.from(this);
        // With one page or none, the indicator is only hidden and any old dots are left in place.
        // With more pages it is cleared and one dot per page is added.
        if (mSendDragList.getPageCount() <= 1) {
            mIndicatorView.setVisibility(View.INVISIBLE);
        } else {
            mIndicatorView.setVisibility(View.VISIBLE);
            mIndicatorView.removeAllViews();
            for (int i = 0; i < mSendDragList.getPageCount(); i++) {
                View view = mInflate.inflate(R.layout.dot_view, null);
                ThemeUtils.setNightMode(mContext, view, 0);
                mIndicatorView.addView(view, i);

            }
        }
        // The direction is forced to left-to-right, so dot i lines up with page i in right-to-left
        // locales too.
        mIndicatorView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

    }

    private void onCheckedOpenThree(int style) {
        // Builds the style options that fit the given style's item count and records the style as
        // the remembered one-item or two-item choice, which selectSendName uses when the count
        // changes. The given style is highlighted: style 4 gives options [0,1,4] with mSelectedPos
        // 2. A style outside the group highlights nothing and leaves mSelectedPos at its previous
        // value.
        mStyleList.clear();
        if (style == 1
                || style == 0
                || style == 4) {
            mStyleList.add(new StyleBean(0));
            mStyleList.add(new StyleBean(1));
            mStyleList.add(new StyleBean(4));
            mDataManager.setQuickStartLastTwoStyle(this, style);
        } else {
            mStyleList.add(new StyleBean(2));
            mStyleList.add(new StyleBean(3));
            mDataManager.setQuickStartLastOneStyle(this, style);
        }
        LogUtils.d(TAG, "onCheckedOpenThree style: " + style + "  mStyleList： " + new Gson().toJson(mStyleList));

        for (StyleBean b : mStyleList) {
            if (style == b.styleId) {
                b.isChecked = true;
            }
        }
        for (int k = 0; k < mStyleList.size(); k++) {
            StyleBean styleBean = mStyleList.get(k);
            if (styleBean.isChecked) {
                mSelectedPos = k;
            }
        }

        // With no item animator, notifyItemChanged in selectStyle swaps highlights without a
        // change animation. The options are laid out in three columns.
        mSendDragStyleList.setItemAnimator(null);
        mSendDragStyleList.setLayoutManager(new GridLayoutManager(this, 3));

        mStyleGridListDragAdapter = new StyleGridListDragAdapter(this, mStyleList);
        mSendDragStyleList.setAdapter(mStyleGridListDragAdapter);
        mStyleGridListDragAdapter.setOnItemClickListener(new StyleGridListDragAdapter.OnItemClickListener() {
            @Override
            public void onClick(final int position) {
                selectStyle(position);
            }
        });
    }

    private boolean containsTag3(ArrayList <ReceiveNameBean> list, String appPkg) {
        // Same package match as containsTag2, applied to receive beans.
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (TextUtils.equals(list.get(i).appPkg, appPkg)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean containsTag(ArrayList <ReceiveNameBean> list, int tagId) {
        // Matches by id. This is how updateGridData decides which send items start selected.
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).id == tagId) {
                    return true;
                }
            }
        }
        return false;
    }

    public void selectSendName(int position) {
        // Runs from the delayed click handler. It toggles the tapped item, rebuilds the send grid,
        // stores the selection as the pending list, and redraws the style options and receive area
        // with a style chosen for the new count.
        LogUtils.d(TAG,"position：" + position);
        if (mSendGridList == null || mSendGridList.size() == 0) {
            return;
        }

        mIsFromCallBack = false;
        // The array holds true for an unselected position, so true here means select. Both the
        // array and the bean are flipped to their new state.
        boolean isChecked = isItemChecked(position);
        if (isChecked) {
            setItemChecked(position, false);
            for (int k = 0; k < mSendGridList.size(); k++) {
                SendNameBean bean = mSendGridList.get(k);
                if (k == position) {
                    bean.setChecked(true);
                }
            }
        } else {
            setItemChecked(position, true);
            for (int k = 0; k < mSendGridList.size(); k++) {
                SendNameBean bean = mSendGridList.get(k);
                if (k == position) {
                    bean.setChecked(false);
                }
            }
        }
        ArrayList <SendNameBean> tempSendGridList = new ArrayList <>();
        tempSendGridList.clear();
        for (int k = 0; k < mSendGridList.size(); k++) {
            SendNameBean bean = mSendGridList.get(k);
            if (bean.isChecked()) {
                tempSendGridList.add(bean);
            }
        }
        // The send grid reopens on the page of the tapped item.
        mOnPagePosition = getPageIndex(position);
        refreshGridList();

        int resultStyle = mDataManager.getQuickStartLastStyle(this);
        LogUtils.d(TAG, "selectSendName resultStyle: " + resultStyle);
        Gson gson = new Gson();
        String json = gson.toJson(tempSendGridList);
        // The selection is stored as the pending JSON before the redraw, so the drag, style and
        // apply handlers all work from this selection afterwards.
        mDataManager.setQuickStartLastList(this, json);
        ArrayList <ReceiveNameBean> newReceiveList = new ArrayList <>();
        newReceiveList.clear();
        if (tempSendGridList.size() > 0) {
            for (int index = 0; index < tempSendGridList.size(); index++) {
                ReceiveNameBean bean = new ReceiveNameBean(tempSendGridList.get(index).id, tempSendGridList.get(index).sendName, tempSendGridList.get(index).appPkg, tempSendGridList.get(index).isClone, tempSendGridList.get(index).appClass, tempSendGridList.get(index).sortId
                );
                newReceiveList.add(bean);
            }
        }

        int oneStyle = mDataManager.getQuickStartLastOneStyle(this);
        int twoStyle = mDataManager.getQuickStartLastTwoStyle(this);
        LogUtils.d(TAG, "selectSendName oneStyle： " + oneStyle + ", twoStyle: " + twoStyle + ", resultStyle: " + resultStyle);
        // For zero or one entries a one-item style is used. A pending one-item style is kept;
        // otherwise the remembered one-item style comes first, then, only when nothing is pending,
        // mStyle if it is a one-item style, then 2. For example, applied style 0 with one of two
        // items deselected and no one-item memory shows style 2. Some paths also store the choice
        // as the pending style.
        if (tempSendGridList.size() == 0) {
            ToastUtils.show(this, getString(R.string.finger_quick_start_function_at_least));
            if (resultStyle == -1) {
                if (oneStyle == -1) {
                    if (!(mStyle == 0
                            || mStyle == 1
                            || mStyle == 4)) {
                        mDataManager.setQuickStartLastStyle(this, mStyle);
                        delayShowReceiveStyle(mStyle);
                        delayShowReceiveList(newReceiveList, mStyle);
                    } else {
                        delayShowReceiveStyle(2);
                        delayShowReceiveList(newReceiveList, 2);
                    }
                } else {
                    mDataManager.setQuickStartLastStyle(this, oneStyle);
                    delayShowReceiveStyle(oneStyle);
                    delayShowReceiveList(newReceiveList, oneStyle);
                }
            } else {
                if (!(resultStyle == 0
                        || resultStyle == 1
                        || resultStyle == 4)) {
                    delayShowReceiveStyle(resultStyle);
                    delayShowReceiveList(newReceiveList, resultStyle);
                } else {
                    if (oneStyle == -1) {
                        delayShowReceiveStyle(2);
                        delayShowReceiveList(newReceiveList, 2);
                    } else {
                        mDataManager.setQuickStartLastStyle(this, oneStyle);
                        delayShowReceiveStyle(oneStyle);
                        delayShowReceiveList(newReceiveList, oneStyle);
                    }
                }
            }
        } else if (tempSendGridList.size() == 1) {
            if (resultStyle == -1) {
                if (oneStyle == -1) {
                    if (!(mStyle == 0
                            || mStyle == 1
                            || mStyle == 4)) {
                        mDataManager.setQuickStartLastStyle(this, mStyle);
                        delayShowReceiveStyle(mStyle);
                        delayShowReceiveList(newReceiveList, mStyle);
                    } else {
                        delayShowReceiveStyle(2);
                        delayShowReceiveList(newReceiveList, 2);
                    }
                } else {
                    mDataManager.setQuickStartLastStyle(this, oneStyle);
                    delayShowReceiveStyle(oneStyle);
                    delayShowReceiveList(newReceiveList, oneStyle);
                }
            } else {
                if (!(resultStyle == 0
                        || resultStyle == 1
                        || resultStyle == 4)) {
                    delayShowReceiveStyle(resultStyle);
                    delayShowReceiveList(newReceiveList, resultStyle);
                } else {
                    if (oneStyle == -1) {
                        delayShowReceiveStyle(2);
                        delayShowReceiveList(newReceiveList, 2);

                    } else {
                        mDataManager.setQuickStartLastStyle(this, oneStyle);
                        delayShowReceiveStyle(oneStyle);
                        delayShowReceiveList(newReceiveList, oneStyle);
                    }
                }
            }
        } else if (tempSendGridList.size() == 2) {
            if (resultStyle == -1) {
                if (!(mStyle == 0
                        || mStyle == 1
                        || mStyle == 4)) {
                    if (twoStyle == -1) {
                        delayShowReceiveStyle(0);
                        delayShowReceiveList(newReceiveList, 0);

                    } else {
                        mDataManager.setQuickStartLastStyle(this, twoStyle);
                        delayShowReceiveStyle(twoStyle);
                        delayShowReceiveList(newReceiveList, twoStyle);
                    }
                } else {
                    delayShowReceiveStyle(mStyle);
                    delayShowReceiveList(newReceiveList, mStyle);
                }
            } else {
                if (resultStyle == 0
                        || resultStyle == 1
                        || resultStyle == 4) {
                    delayShowReceiveStyle(resultStyle);
                    delayShowReceiveList(newReceiveList, resultStyle);
                } else {
                    if (twoStyle == -1) {
                        if (mStyle == 0
                                || mStyle == 1
                                || mStyle == 4) {
                            mDataManager.setQuickStartLastStyle(this, mStyle);
                            delayShowReceiveStyle(mStyle);
                            delayShowReceiveList(newReceiveList, mStyle);
                        }else{
                            delayShowReceiveStyle(0);
                            delayShowReceiveList(newReceiveList, 0);
                        }
                    } else {
                        mDataManager.setQuickStartLastStyle(this, twoStyle);
                        delayShowReceiveStyle(twoStyle);
                        delayShowReceiveList(newReceiveList, twoStyle);
                    }
                }
            }
        }
    }

    private void setItemChecked(int position, boolean isChecked) {
        // The flag is stored in its inverted sense: callers pass false for a selected bean.
        mBooleanArray.put(position, isChecked);
    }

    private boolean isItemChecked(int position) {
        // SparseBooleanArray.get returns false for a position never stored, so such a position
        // reads as selected here.
        return mBooleanArray.get(position);
    }

    private void delayShowReceiveStyle(int style) {
        // Rebuilds the style options at once for the given style. Any delay comes from the
        // caller's posted runnable.
        LogUtils.d(TAG,"delayShowReceiveStyle newStyle: " + style);
        onCheckedOpenThree(style);
    }

    public void selectStyle(final int position) {
        // Moves the highlight and stores the tapped style as pending. It then redraws the receive
        // area with the pending list, or with the applied list when nothing is pending. The style
        // is also remembered as the last two-item choice when that list has two entries, otherwise
        // as the last one-item choice.
        if (mStyleList == null || mStyleList.size() == 0) {
            return;
        }
        // The old and new options are both refreshed. Tapping the highlighted option skips this
        // step but still redraws the receive area.
        if (mSelectedPos != position && mStyleGridListDragAdapter != null) {
            StyleBean styleBean = mStyleList.get(mSelectedPos);
            styleBean.setChecked(false);
            mStyleGridListDragAdapter.notifyItemChanged(mSelectedPos);
            mSelectedPos = position;
            StyleBean newStyleBean = mStyleList.get(mSelectedPos);
            newStyleBean.setChecked(true);
            mStyleGridListDragAdapter.notifyItemChanged(mSelectedPos);

        }
        StyleBean bean = mStyleList.get(position);
        int newStyle = bean.styleId;
        mDataManager.setQuickStartLastStyle(this, newStyle);
        String json = mDataManager.getQuickStartLastList(this);
        Gson gson = new Gson();
        ArrayList <SendNameBean> newSendList = gson.fromJson(json, new TypeToken <List <SendNameBean>>() {
        }.getType());

        LogUtils.d(TAG, "selectStyle newStyle: " + newStyle);

        if (TextUtils.isEmpty(json)) {
            if (mReceiveList.size() == 2) {
                mDataManager.setQuickStartLastTwoStyle(this, newStyle);
            } else {
                mDataManager.setQuickStartLastOneStyle(this, newStyle);
            }
            delayShowReceiveList(mReceiveList, newStyle);
        } else {
            // A JSON that parses to null redraws nothing; the pending style is already stored at
            // this point.
            if (newSendList != null) {
                ArrayList <ReceiveNameBean> receiveList = new ArrayList <>();
                receiveList.clear();
                if (newSendList != null && newSendList.size() > 0) {
                    for (int i = 0; i < newSendList.size(); i++) {
                        ReceiveNameBean receiveNameBean = new ReceiveNameBean(newSendList.get(i).id, newSendList.get(i).sendName, newSendList.get(i).appPkg, newSendList.get(i).isClone, newSendList.get(i).appClass, newSendList.get(i).sortId
                        );
                        receiveList.add(receiveNameBean);
                    }
                }
                if (receiveList.size() == 2) {
                    mDataManager.setQuickStartLastTwoStyle(this, newStyle);
                } else {
                    mDataManager.setQuickStartLastOneStyle(this, newStyle);
                }
                delayShowReceiveList(receiveList, newStyle);
            }
        }
    }

    private void delayShowReceiveList(ArrayList <ReceiveNameBean> list, int newStyle) {
        // Redraws the receive area, then enables the apply button when the list or style differs
        // from the applied state. For example, applied [1,2] with style 0, shown as [1,2] with
        // style 4: the ids match but the styles differ, so the button is enabled. An empty list
        // with an empty applied list also enables it.
        LogUtils.d(TAG, "delayShowReceiveList mStyle: " + mStyle + " newStyle： " + newStyle);
        onCheckedOpenOne(list, newStyle);
        if (list == null || list.size() == 0) {
            if (mReceiveList == null || mReceiveList.size() == 0) {
                setFooterNextButtonEnabled(true);
                return;
            }
        }
        if (compare(mReceiveList, list) && (mStyle == newStyle)) {
            LogUtils.d(TAG, "is compare equal");
            setFooterNextButtonEnabled(false);
        } else {
            LogUtils.d(TAG, "is not compare equal");
            setFooterNextButtonEnabled(true);
        }
    }

    private boolean compare(ArrayList <ReceiveNameBean> list1, ArrayList <ReceiveNameBean> list2) {
        // Compares ids in order: lists of different sizes are unequal, [1,2] and [2,1] are
        // unequal, and two empty lists are equal.
        if (list1.size() != list2.size()) {
            return false;
        }
        for (int k = 0; k < list1.size(); k++) {
            if (list1.get(k).id != list2.get(k).id) {
                return false;
            }

        }
        return true;
    }

    @Override
    protected void onFooterNextButtonClick(View v) {
        LogUtils.d(TAG, "mStyle： " + mStyle);
        String json = mDataManager.getQuickStartLastList(this);
        Gson gson = new Gson();
        ArrayList <SendNameBean> mNewSendList = gson.fromJson(json, new TypeToken <List <SendNameBean>>() {
        }.getType());
        int resultStyle = mDataManager.getQuickStartLastStyle(this);
        LogUtils.d(TAG, "onFooterNextButtonClick resultStyle: " + resultStyle);

        if (TextUtils.isEmpty(json)) {
            if (mReceiveList != null && mReceiveList.size() != 0) {
                if (resultStyle == -1) {
                    saveFunctionInfo(mReceiveList, mStyle);
                } else {
                    saveFunctionInfo(mReceiveList, resultStyle);
                }
                setFooterNextButtonEnabled(false);
            } else {
                ToastUtils.show(this, getString(R.string.finger_quick_start_function_at_least));
            }
        } else {
            if (mNewSendList != null) {
                if (mNewSendList.size() > 2) {
                    ToastUtils.show(this, getString(R.string.finger_quick_start_function_most));
                } else if (mNewSendList.size() == 0) {
                    ToastUtils.show(this, getString(R.string.finger_quick_start_function_at_least));
                } else {
                    // Style for one pending entry: 2, unless a one-item style is pending, in which
                    // case that style. For two entries: the pending two-item style; with nothing
                    // pending, mStyle if it is a two-item style; otherwise 0. Each save disables
                    // the button, since the saved state becomes the baseline.
                    if (resultStyle == -1) {
                        if (mNewSendList.size() == 1) {
                            ArrayList <ReceiveNameBean> newSendList = new ArrayList <>();
                            newSendList.clear();
                            if (mNewSendList != null && mNewSendList.size() > 0) {
                                for (int i = 0; i < mNewSendList.size(); i++) {
                                    ReceiveNameBean receiveNameBean = new ReceiveNameBean(mNewSendList.get(i).id, mNewSendList.get(i).sendName, mNewSendList.get(i).appPkg, mNewSendList.get(i).isClone, mNewSendList.get(i).appClass, mNewSendList.get(i).sortId
                                    );
                                    newSendList.add(receiveNameBean);
                                }
                            }
                            saveFunctionInfo(newSendList, 2);
                            setFooterNextButtonEnabled(false);
                        } else if (mNewSendList.size() == 2) {
                            if (!(mStyle == 0
                                    || mStyle == 1
                                    || mStyle == 4)) {
                                ArrayList <ReceiveNameBean> newSendList = new ArrayList <>();
                                newSendList.clear();
                                if (mNewSendList != null && mNewSendList.size() > 0) {
                                    for (int i = 0; i < mNewSendList.size(); i++) {
                                        ReceiveNameBean receiveNameBean = new ReceiveNameBean(mNewSendList.get(i).id, mNewSendList.get(i).sendName, mNewSendList.get(i).appPkg, mNewSendList.get(i).isClone, mNewSendList.get(i).appClass, mNewSendList.get(i).sortId);
                                        newSendList.add(receiveNameBean);
                                    }
                                }
                                saveFunctionInfo(newSendList, 0);
                                setFooterNextButtonEnabled(false);
                            } else {
                                ArrayList <ReceiveNameBean> newSendList = new ArrayList <>();
                                newSendList.clear();
                                if (mNewSendList != null && mNewSendList.size() > 0) {
                                    for (int i = 0; i < mNewSendList.size(); i++) {
                                        ReceiveNameBean receiveNameBean = new ReceiveNameBean(mNewSendList.get(i).id, mNewSendList.get(i).sendName, mNewSendList.get(i).appPkg, mNewSendList.get(i).isClone, mNewSendList.get(i).appClass, mNewSendList.get(i).sortId);
                                        newSendList.add(receiveNameBean);
                                    }
                                }
                                saveFunctionInfo(newSendList, mStyle);
                                setFooterNextButtonEnabled(false);
                            }

                        }
                    } else {
                        if (resultStyle == 0
                                || resultStyle == 1
                                || resultStyle == 4) {
                            if (mNewSendList.size() == 1) {
                                ArrayList <ReceiveNameBean> newSendList = new ArrayList <>();
                                newSendList.clear();
                                if (mNewSendList != null && mNewSendList.size() > 0) {
                                    for (int i = 0; i < mNewSendList.size(); i++) {
                                        ReceiveNameBean receiveNameBean = new ReceiveNameBean(mNewSendList.get(i).id, mNewSendList.get(i).sendName, mNewSendList.get(i).appPkg, mNewSendList.get(i).isClone, mNewSendList.get(i).appClass, mNewSendList.get(i).sortId);
                                        newSendList.add(receiveNameBean);
                                    }
                                }
                                saveFunctionInfo(newSendList, 2);
                                setFooterNextButtonEnabled(false);
                            } else if (mNewSendList.size() == 2) {
                                ArrayList <ReceiveNameBean> newSendList = new ArrayList <>();
                                newSendList.clear();
                                if (mNewSendList != null && mNewSendList.size() > 0) {
                                    for (int i = 0; i < mNewSendList.size(); i++) {
                                        ReceiveNameBean receiveNameBean = new ReceiveNameBean(mNewSendList.get(i).id, mNewSendList.get(i).sendName, mNewSendList.get(i).appPkg, mNewSendList.get(i).isClone, mNewSendList.get(i).appClass, mNewSendList.get(i).sortId);
                                        newSendList.add(receiveNameBean);
                                    }
                                }
                                saveFunctionInfo(newSendList, resultStyle);
                                setFooterNextButtonEnabled(false);
                            }
                        } else {
                            if (mNewSendList.size() == 1) {
                                ArrayList <ReceiveNameBean> newSendList = new ArrayList <>();
                                newSendList.clear();
                                if (mNewSendList != null && mNewSendList.size() > 0) {
                                    for (int i = 0; i < mNewSendList.size(); i++) {
                                        ReceiveNameBean receiveNameBean = new ReceiveNameBean(mNewSendList.get(i).id, mNewSendList.get(i).sendName, mNewSendList.get(i).appPkg, mNewSendList.get(i).isClone, mNewSendList.get(i).appClass, mNewSendList.get(i).sortId);
                                        newSendList.add(receiveNameBean);
                                    }
                                }
                                saveFunctionInfo(newSendList, resultStyle);
                                setFooterNextButtonEnabled(false);
                            } else if (mNewSendList.size() == 2) {
                                ArrayList <ReceiveNameBean> newSendList = new ArrayList <>();
                                newSendList.clear();
                                if (mNewSendList != null && mNewSendList.size() > 0) {
                                    for (int i = 0; i < mNewSendList.size(); i++) {
                                        ReceiveNameBean receiveNameBean = new ReceiveNameBean(mNewSendList.get(i).id, mNewSendList.get(i).sendName, mNewSendList.get(i).appPkg, mNewSendList.get(i).isClone, mNewSendList.get(i).appClass, mNewSendList.get(i).sortId);
                                        newSendList.add(receiveNameBean);
                                    }
                                }
                                saveFunctionInfo(newSendList, 0);
                                setFooterNextButtonEnabled(false);
                            }
                        }
                    }
                }
            }
        }
    }


    private void saveFunctionInfo(ArrayList <ReceiveNameBean> receiveList, int style) {
        // Fits the list to the style, persists both under the layout name for the style, reports
        // the chosen functions, redraws, and makes the result the applied state. A one-item style
        // with several entries keeps the first entry and switches to style 0. A two-item style
        // keeps the first two of three or more. A two-item style with fewer than two entries
        // leaves resultList empty, so callers pass a one-item style for a single entry.
        LogUtils.d(TAG, "saveFunctionInfo resultStyle: " + style);
        if (receiveList == null) {
            return;
        }
        //重新赋值style
        ArrayList <ReceiveNameBean> resultList = new ArrayList <>();
        resultList.clear();
        int resultStyle = style;
        if (!(resultStyle == 0
                || resultStyle == 1
                || resultStyle == 4)) {
            if (receiveList.size() > 1) {
                LogUtils.d(TAG, "resultReceiveList >1 :");
                ReceiveNameBean receiveNameBean = new ReceiveNameBean(receiveList.get(0).id, receiveList.get(0).sendName, receiveList.get(0).appPkg, receiveList.get(0).isClone, receiveList.get(0).appClass, receiveList.get(0).sortId);
                resultList.add(receiveNameBean);
                resultStyle = 0;

            } else {
                // The caller's own list is kept here, so that same list becomes mReceiveList at
                // the end.
                resultList = receiveList;
                LogUtils.d(TAG, "resultReceiveList ==1 :");
                //默认无样式变化
            }
        } else if (receiveList.size() > 2) {
            LogUtils.d(TAG, "resultReceiveList >2 : ");
            for (int k = 0; k < 2; k++) {
                ReceiveNameBean receiveNameBean = new ReceiveNameBean(receiveList.get(k).id, receiveList.get(k).sendName, receiveList.get(k).appPkg, receiveList.get(k).isClone, receiveList.get(k).appClass, receiveList.get(k).sortId);
                resultList.add(receiveNameBean);
            }
        } else if (receiveList.size() == 2) {
            resultList = receiveList;
            // resultList and receiveList are the same list here. Two equal ids collapse to one
            // entry with style 2, and the removal also changes the caller's list.
            if (receiveList.get(0).id == receiveList.get(1).id) {
                LogUtils.d(TAG, "resultReceiveList ==2 and equal: ");
                receiveList.remove(0);
                resultStyle = 2;
            } else {
                LogUtils.d(TAG, "resultReceiveList ==2 and not equal: ");
            }
        }
        LogUtils.d(TAG, "saveFunctionInfo resultStyle(final): " + resultStyle);
        // The style is saved before the provider write and the redraw, and uses the value adjusted
        // above.
        mDataManager.setQuickStartStyle(this, resultStyle);
        String resultString = "";
        if (resultList.size() > 0) {
            // Builds the report text. Ids 1 to 7 map to fixed keys and other ids use the package
            // name, joined with '#'. For example, two entries give the two keys with one '#'
            // between them, and an empty list gives an empty string.
            for (int j = 0; j < resultList.size(); j++) {

                ReceiveNameBean bean = resultList.get(j);
                String customAppName;
                if (bean.id == 1) {
                    customAppName = "wx_scan";
                } else if (bean.id == 2) {
                    customAppName = "wx_pay";
                } else if (bean.id == 3) {
                    customAppName = "wx_ride";
                } else if (bean.id == 4) {
                    customAppName = "alipay_scan";
                } else if (bean.id == 5) {
                    customAppName = "alipay_pay";
                } else if (bean.id == 6) {
                    customAppName = "alipay_ride";
                } else if (bean.id == 7) {
                    customAppName = "health_code";
                } else {
                    customAppName = bean.getAppPkg();
                }
                if (j > 0) {
                    resultString = resultString + "#" + customAppName;
                } else {
                    resultString += customAppName;
                }
            }
            // Both branches report and write the provider, so an empty result is also written
            // under the layout name for its style.
            UltraDataReport.fingerQuickStartApp(resultString);
            ResolverHelper resolverHelper = ResolverHelper.getInstance(mContext);
            ResolverHelper.getInstance(mContext);
            resolverHelper.updateQuickStartProvider(ResolverHelper.getLayoutName(resultStyle), resultList);
        } else {
            UltraDataReport.fingerQuickStartApp(resultString);
            ResolverHelper resolverHelper = ResolverHelper.getInstance(mContext);
            ResolverHelper.getInstance(mContext);
            resolverHelper.updateQuickStartProvider(ResolverHelper.getLayoutName(resultStyle), resultList);
        }
        // The redraw runs before mReceiveList and mStyle are replaced. The drawing methods take
        // the list and style as arguments, and the new values become the baseline that later
        // comparisons use.
        onCheckedOpenAllView(resultList, resultStyle);
        mReceiveList = resultList;
        mStyle = resultStyle;
    }

    private void setReceiveTagBg(int position) {
        // Lays out the receive area for a style passed as position: frame size, tag image
        // placement and art, list margins, and the grid manager. The art depends on whether the
        // finger icon style is the circle animation, on night mode, and on mIsKeyguardB. A product
        // name containing one model code gets a different frame top margin. Any value outside 0 to
        // 4 changes nothing.
        int iconStyle = DataManager.getInstance(mContext).getFingerIconStyle(mContext);
        // Style 0 uses a full-width frame with no background and the tag image centred vertically
        // at the right. The list is offset from the left and laid out in a two-row horizontal
        // grid.
        if (position == 0) {

            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            mFlReceiveDrag.setLayoutParams(linearLayoutParams);
            mFlReceiveDrag.setBackgroundResource(0);

            mIvTagImage.setVisibility(View.VISIBLE);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            mIvTagImage.setLayoutParams(layoutParams);
            if (mIsKeyguardB) {
                setMargin(mFlReceiveDrag, DensityUtils.dip2px(this, 0), DensityUtils.dip2px(this, -30), DensityUtils.dip2px(this, 0), DensityUtils.dip2px(this, 0));
                setMargin(mIvTagImage, DensityUtils.dip2px(this, 0), DensityUtils.dip2px(this, 0), DensityUtils.dip2px(this, 97), DensityUtils.dip2px(this, 0));
                mIvTagImage.setImageBitmap(QuickStartUtils.getFpIcon(mContext, position));
                setMargin(mReceiveDragList, DensityUtils.dip2px(this, 110), DensityUtils.dip2px(this, 35), DensityUtils.dip2px(this, 0), DensityUtils.dip2px(this, 0));
            } else {
                if (!TextUtils.isEmpty(mProductName) && mProductName.contains("PD2170")) {
                    setMargin(mFlReceiveDrag, DensityUtils.dip2px(this, 0), DensityUtils.dip2px(this, -48), DensityUtils.dip2px(this, 0), DensityUtils.dip2px(this, 0));
                } else {
                    setMargin(mFlReceiveDrag, DensityUtils.dip2px(this, 0), DensityUtils.dip2px(this, -35), DensityUtils.dip2px(this, 0), DensityUtils.dip2px(this, 0));
                }
                setMargin(mIvTagImage, DensityUtils.dip2px(this, 0), DensityUtils.dip2px(this, 0), DensityUtils.dip2px(this, 82), DensityUtils.dip2px(this, 0));
                if (iconStyle == Constants.CIRCLE_FINGER_ICON_ANIM) {
                    setMargin(mReceiveDragList, DensityUtils.dip2px(this, 96), DensityUtils.dip2px(this, 10), DensityUtils.dip2px(this, 0), DensityUtils.dip2px(this, 0));
                    if (ThemeUtils.isNightMode(mContext)) {
                        mIvTagImage.setImageResource(R.drawable.ic_quick_start_circular_left_right_two_new_bg_night);
                    } else {
                        mIvTagImage.setImageResource(R.drawable.ic_quick_start_circular_left_right_two_new_bg);
                    }
                } else {
                    setMargin(mReceiveDragList, DensityUtils.dip2px(this, 84), DensityUtils.dip2px(this, 15), DensityUtils.dip2px(this, 0), DensityUtils.dip2px(this, 0));
                    if (ThemeUtils.isNightMode(mContext)) {
                        mIvTagImage.setImageResource(R.drawable.ic_quick_start_square_left_right_two_new_bg_night);
                    } else {
                        mIvTagImage.setImageResource(R.drawable.ic_quick_start_square_left_right_two_new_bg);
                    }
                }
            }
            mReceiveDragList.setLayoutManager(new GridLayoutManager(this, 2, RecyclerView.HORIZONTAL, false));
        } else if (position == 1) {

            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            mFlReceiveDrag.setLayoutParams(linearLayoutParams);
            mFlReceiveDrag.setBackgroundResource(0);

            mIvTagImage.setVisibility(View.VISIBLE);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
            mIvTagImage.setLayoutParams(layoutParams);

            if (mIsKeyguardB) {
                setMargin(mReceiveDragList, DensityUtils.dip2px(this, 110), DensityUtils.dip2px(this, 35), DensityUtils.dip2px(this, 120), DensityUtils.dip2px(this, 0));
                mIvTagImage.setImageBitmap(QuickStartUtils.getFpIcon(mContext, position));
                setMargin(mIvTagImage, DensityUtils.dip2px(this, 70), DensityUtils.dip2px(this, 0), DensityUtils.dip2px(this, 120), DensityUtils.dip2px(this, 0));
                setMargin(mFlReceiveDrag, DensityUtils.dip2px(this, 20), DensityUtils.dip2px(this, -28), DensityUtils.dip2px(this, 0), DensityUtils.dip2px(this, 0));
            } else {
                if (!TextUtils.isEmpty(mProductName) && mProductName.contains("PD2170")) {
                    setMargin(mFlReceiveDrag, DensityUtils.dip2px(this, 0), DensityUtils.dip2px(this, -48), DensityUtils.dip2px(this, 0), DensityUtils.dip2px(this, 0));
                } else {
                    setMargin(mFlReceiveDrag, DensityUtils.dip2px(this, 0), DensityUtils.dip2px(this, -35), DensityUtils.dip2px(this, 0), DensityUtils.dip2px(this, 0));
                }
                setMargin(mIvTagImage, DensityUtils.dip2px(this, 82), DensityUtils.dip2px(this, 0), DensityUtils.dip2px(this, 0), DensityUtils.dip2px(this, 0));
                if (iconStyle == Constants.CIRCLE_FINGER_ICON_ANIM) {
                    setMargin(mReceiveDragList, DensityUtils.dip2px(this, 0), DensityUtils.dip2px(this, 10), DensityUtils.dip2px(this, 96), DensityUtils.dip2px(this, 0));
                    if (ThemeUtils.isNightMode(mContext)) {
                        mIvTagImage.setImageResource(R.drawable.ic_quick_start_circular_left_right_two_new_bg_night);
                    } else {
                        mIvTagImage.setImageResource(R.drawable.ic_quick_start_circular_left_right_two_new_bg);
                    }
                } else {
                    setMargin(mReceiveDragList, DensityUtils.dip2px(this, 0), DensityUtils.dip2px(this, 15), DensityUtils.dip2px(this, 84), DensityUtils.dip2px(this, 0));
                    if (ThemeUtils.isNightMode(mContext)) {
                        mIvTagImage.setImageResource(R.drawable.ic_quick_start_square_left_right_two_new_bg_night);
                    } else {
                        mIvTagImage.setImageResource(R.drawable.ic_quick_start_square_left_right_two_new_bg);
                    }
                }
            }
            mReceiveDragList.setLayoutManager(new GridLayoutManager(this, 2, RecyclerView.HORIZONTAL, true));
        } else if (position == 2) {
            if (mIsKeyguardB) {
                LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(DensityUtils.dip2px(this, 193), DensityUtils.dip2px(this, 104));
                mFlReceiveDrag.setLayoutParams(linearLayoutParams);
                mIvTagImage.setVisibility(View.VISIBLE);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
                mIvTagImage.setLayoutParams(layoutParams);
                mIvTagImage.setImageBitmap(QuickStartUtils.getFpIcon(mContext, position));
                setMargin(mReceiveDragList, DensityUtils.dip2px(this, 20), DensityUtils.dip2px(this, 35), DensityUtils.dip2px(this, 120), DensityUtils.dip2px(this, 0));
                setMargin(mFlReceiveDrag, DensityUtils.dip2px(this, 10), DensityUtils.dip2px(this, 20), DensityUtils.dip2px(this, 0), DensityUtils.dip2px(this, 0));
                setMargin(mIvTagImage, DensityUtils.dip2px(this, 0), DensityUtils.dip2px(this, 0), DensityUtils.dip2px(this, 20), DensityUtils.dip2px(this, 0));
                mReceiveDragList.setLayoutManager(new GridLayoutManager(this, 2, RecyclerView.HORIZONTAL, false));
            } else {

                LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(DensityUtils.dip2px(this, 192), DensityUtils.dip2px(this, 94));
                mFlReceiveDrag.setLayoutParams(linearLayoutParams);
                if (!TextUtils.isEmpty(mProductName) && mProductName.contains("PD2170")) {
                    setMargin(mFlReceiveDrag, DensityUtils.dip2px(this, 0), DensityUtils.dip2px(this, 23), DensityUtils.dip2px(this, 0), DensityUtils.dip2px(this, 0));
                } else {
                    setMargin(mFlReceiveDrag, DensityUtils.dip2px(this, 0.5f), DensityUtils.dip2px(this, 35), DensityUtils.dip2px(this, 0), DensityUtils.dip2px(this, 0));
                }
                mIvTagImage.setVisibility(View.GONE);

                if (iconStyle == Constants.CIRCLE_FINGER_ICON_ANIM) {
                    setMargin(mReceiveDragList, DensityUtils.dip2px(this, 27), DensityUtils.dip2px(this, 37), DensityUtils.dip2px(this, 0), DensityUtils.dip2px(this, 0));
                    if (ThemeUtils.isNightMode(mContext)) {
                        mFlReceiveDrag.setBackgroundResource(R.drawable.ic_quick_start_circular_left_one_bg_night);
                    } else {
                        mFlReceiveDrag.setBackgroundResource(R.drawable.ic_quick_start_circular_left_one_bg);
                    }
                } else {
                    setMargin(mReceiveDragList, DensityUtils.dip2px(this, 32), DensityUtils.dip2px(this, 37), DensityUtils.dip2px(this, 0), DensityUtils.dip2px(this, 0));
                    if (ThemeUtils.isNightMode(mContext)) {
                        mFlReceiveDrag.setBackgroundResource(R.drawable.ic_quick_start_square_left_one_bg_night);
                    } else {
                        mFlReceiveDrag.setBackgroundResource(R.drawable.ic_quick_start_square_left_one_bg);
                    }
                }
                mReceiveDragList.setLayoutManager(new GridLayoutManager(this, 1, RecyclerView.HORIZONTAL, false));
            }
        } else if (position == 3) {
            if (mIsKeyguardB) {
                LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(DensityUtils.dip2px(this, 192), DensityUtils.dip2px(this, 104));
                mFlReceiveDrag.setLayoutParams(linearLayoutParams);
                mIvTagImage.setVisibility(View.VISIBLE);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
                mIvTagImage.setLayoutParams(layoutParams);
                mIvTagImage.setImageBitmap(QuickStartUtils.getFpIcon(mContext, position));
                setMargin(mReceiveDragList, DensityUtils.dip2px(this, 0), DensityUtils.dip2px(this, 37), DensityUtils.dip2px(this, 45), DensityUtils.dip2px(this, 0));
                setMargin(mFlReceiveDrag, DensityUtils.dip2px(this, 20), DensityUtils.dip2px(this, 20), DensityUtils.dip2px(this, 0), DensityUtils.dip2px(this, 0));
                setMargin(mIvTagImage, DensityUtils.dip2px(this, 0), DensityUtils.dip2px(this, 0), DensityUtils.dip2px(this, 20), DensityUtils.dip2px(this, 0));
            } else {

                LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(DensityUtils.dip2px(this, 192), DensityUtils.dip2px(this, 94));
                mFlReceiveDrag.setLayoutParams(linearLayoutParams);
                if (!TextUtils.isEmpty(mProductName) && mProductName.contains("PD2170")) {
                    setMargin(mFlReceiveDrag, DensityUtils.dip2px(this, 0), DensityUtils.dip2px(this, 23), DensityUtils.dip2px(this, 0), DensityUtils.dip2px(this, 0));
                } else {
                    setMargin(mFlReceiveDrag, DensityUtils.dip2px(this, 0), DensityUtils.dip2px(this, 35), DensityUtils.dip2px(this, 0), DensityUtils.dip2px(this, 0));
                }
                mIvTagImage.setVisibility(View.GONE);

                if (iconStyle == Constants.CIRCLE_FINGER_ICON_ANIM) {
                    setMargin(mReceiveDragList, DensityUtils.dip2px(this, 0), DensityUtils.dip2px(this, 37), DensityUtils.dip2px(this, 27), DensityUtils.dip2px(this, 0));
                    if (ThemeUtils.isNightMode(mContext)) {
                        mFlReceiveDrag.setBackgroundResource(R.drawable.ic_quick_start_circular_right_one_bg_night);
                    } else {
                        mFlReceiveDrag.setBackgroundResource(R.drawable.ic_quick_start_circular_right_one_bg);
                    }
                } else {
                    setMargin(mReceiveDragList, DensityUtils.dip2px(this, 0), DensityUtils.dip2px(this, 37), DensityUtils.dip2px(this, 32), DensityUtils.dip2px(this, 0));
                    if (ThemeUtils.isNightMode(mContext)) {
                        mFlReceiveDrag.setBackgroundResource(R.drawable.ic_quick_start_square_right_one_bg_night);
                    } else {
                        mFlReceiveDrag.setBackgroundResource(R.drawable.ic_quick_start_square_right_one_bg);
                    }
                }
            }
            mReceiveDragList.setLayoutManager(new GridLayoutManager(this, 1, RecyclerView.HORIZONTAL, true));
        } else if (position == 4) {
            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            mFlReceiveDrag.setLayoutParams(linearLayoutParams);
            mFlReceiveDrag.setBackgroundResource(0);

            mIvTagImage.setVisibility(View.VISIBLE);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER;
            mIvTagImage.setLayoutParams(layoutParams);
            if (mIsKeyguardB) {
                mIvTagImage.setImageBitmap(QuickStartUtils.getFpIcon(mContext, position));
                setMargin(mReceiveDragList, DensityUtils.dip2px(this, 108), DensityUtils.dip2px(this, -30), DensityUtils.dip2px(this, 30), DensityUtils.dip2px(this, 0));
                setMargin(mIvTagImage, DensityUtils.dip2px(this, 0), DensityUtils.dip2px(this, -30), DensityUtils.dip2px(this, 0), DensityUtils.dip2px(this, 0));
            } else {
                setMargin(mIvTagImage, DensityUtils.dip2px(this, 0), DensityUtils.dip2px(this, 28), DensityUtils.dip2px(this, 0), DensityUtils.dip2px(this, 0));
                if (iconStyle == Constants.CIRCLE_FINGER_ICON_ANIM) {
                    if (!TextUtils.isEmpty(mProductName) && mProductName.contains("PD2170")) {
                        setMargin(mFlReceiveDrag, DensityUtils.dip2px(this, 0), DensityUtils.dip2px(this, -48), DensityUtils.dip2px(this, 0), DensityUtils.dip2px(this, 0));
                    } else {
                        setMargin(mFlReceiveDrag, DensityUtils.dip2px(this, 0), DensityUtils.dip2px(this, -35), DensityUtils.dip2px(this, 0), DensityUtils.dip2px(this, 0));
                    }
                    setMargin(mReceiveDragList, DensityUtils.dip2px(this, 90), DensityUtils.dip2px(this, 10), DensityUtils.dip2px(this, 30), DensityUtils.dip2px(this, 0));
                    if (ThemeUtils.isNightMode(mContext)) {
                        mIvTagImage.setImageResource(R.drawable.ic_quick_start_circular_top_two_new_bg_night);
                    } else {
                        mIvTagImage.setImageResource(R.drawable.ic_quick_start_circular_top_two_new_bg);
                    }
                } else {
                    if (!TextUtils.isEmpty(mProductName) && mProductName.contains("PD2170")) {
                        setMargin(mFlReceiveDrag, DensityUtils.dip2px(this, 0), DensityUtils.dip2px(this, -38), DensityUtils.dip2px(this, 0), DensityUtils.dip2px(this, 0));
                    } else {
                        setMargin(mFlReceiveDrag, DensityUtils.dip2px(this, 0), DensityUtils.dip2px(this, -25), DensityUtils.dip2px(this, 0), DensityUtils.dip2px(this, 0));
                    }
                    setMargin(mReceiveDragList, DensityUtils.dip2px(this, 85), DensityUtils.dip2px(this, 5), DensityUtils.dip2px(this, 55), DensityUtils.dip2px(this, 0));
                    if (ThemeUtils.isNightMode(mContext)) {
                        mIvTagImage.setImageResource(R.drawable.ic_quick_start_square_top_two_new_bg_night);
                    } else {
                        mIvTagImage.setImageResource(R.drawable.ic_quick_start_square_top_two_new_bg);
                    }
                }
            }
            try {
                mReceiveDragList.setLayoutManager(new GridLayoutManager(this, 2));
            } catch(Exception e) {
                LogUtils.d(TAG,"setLayoutManager Exception : " + e.getMessage());
            }
        }
    }


    private void setMargin(View view, int left, int top, int right, int bottom) {
        // The current layout params are cast to MarginLayoutParams, so the view must sit in a
        // parent whose params support margins. Setting them back requests a new layout.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        layoutParams.setMargins(left, top, right, bottom);
        view.setLayoutParams(layoutParams);
    }

    private int dip2px(float dpValue) {
        // Rounds to the nearest pixel. For example, 74 dp at density 2.75 is 203.5, and adding 0.5
        // gives 204 after truncation.
        float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    protected void deviceFoldedCallback(boolean isDeviceFolded) {
        super.deviceFoldedCallback(isDeviceFolded);
        // Finishes the screen on a fold change when the inherited mCount is above 1.
        if (mCount > 1) {
            finish();
        }
    }

    @Override
    protected int getContentLayout() {
        // Layout that supplies every view this activity looks up by id in initView and in the item
        // holders.
        return R.layout.quick_start_activity_layout;
    }

}
