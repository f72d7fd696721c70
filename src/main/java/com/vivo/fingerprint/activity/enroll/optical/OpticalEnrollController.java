/*
 * Extends the base enrollment controller with unlock-effect and first-enrollment logic. It keeps
 * its own copy of the frame animation config list, and from it derives the effect list and the
 * default effect that the fragments in this package read. It decides whether the film dialog and
 * the unlock animation chooser page appear. On a first enrollment it writes a set of default
 * settings through DataManager and ResolverHelper. The finish fragment calls it to persist
 * whichever effect style the user ends up with.
 */
package com.vivo.fingerprint.activity.enroll.optical;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.CallSuper;

import com.vivo.fingerprint.R;
import com.vivo.fingerprint.activity.enroll.base.EnrollController;
import com.vivo.fingerprint.activity.quickstart.ReceiveNameBean;
import com.vivo.fingerprint.data.DataManager;
import com.vivo.fingerprint.data.contentresolver.ResolverHelper;
import com.vivo.fingerprint.support.plugin.effectview.FrameUtils;
import com.vivo.fingerprint.util.Constants;
import com.vivo.fingerprint.util.DateUtils;
import com.vivo.fingerprint.util.FeatureConfig;

import java.util.ArrayList;
import java.util.List;

public class OpticalEnrollController extends EnrollController {

    /**
     * This field is a private copy of the frame animation config list. getAnimationList removes
     * the value 100 from it in place, so later calls to getDefaultUnlockAnimation see the
     * shortened list.
     */
    private List<Integer> mAnimationConfigList;
    private FrameUtils frameUtil;

    public OpticalEnrollController(Context context, Intent intent) {
        super(context, intent);

        frameUtil = FrameUtils.getInstance(mContext);
        // Copying into a new ArrayList means the in-place removal in getAnimationList changes only
        // this controller's list, not the one FrameUtils returned.
        mAnimationConfigList = new ArrayList<>(frameUtil.getAnimationConfigList(null));
    }

    @CallSuper
    @Override
    public void release() {
        super.release();
    }

    public boolean needShowFilm() {
        return !EnrollController.Config.isOverseas && mDataManager.getFilmDialogNeedShow(mContext);
    }

    public void setDefaultEnterAnimationFirstTime() {
        mDataManager.setDefaultIconStyleFirstTime(mContext);
    }

    public int getDefaultUnlockAnimation() {
        int defaultAnimation;
        // Takes index 1 while 100 is still in the list and another entry exists, otherwise index
        // 0. For example, [100, 3, 5] gives 3, and once getAnimationList has turned it into [3,
        // 5], index 0 gives 3 as well. An empty list makes get(0) throw IndexOutOfBoundsException.
        if (mAnimationConfigList.contains(Integer.valueOf(100))
                && mAnimationConfigList.size() > 1) {
            defaultAnimation = mAnimationConfigList.get(1);
        } else {
            defaultAnimation = mAnimationConfigList.get(0);
        }
        return defaultAnimation;
    }

    public void setFilmDialogNotShowAgain() {
        mDataManager.setFilmDialogNotShowAgain(mContext);
    }

    public List<Integer> getAnimationList() {
        // Removes one occurrence of 100 and then returns the field itself, not a copy, so callers
        // share this controller's list and see its later changes.
        Integer filmType = 100;
        if (mAnimationConfigList.contains(filmType)) {
            mAnimationConfigList.remove(mAnimationConfigList.indexOf(filmType));
        }
        return mAnimationConfigList;
    }

    public int getEnterAnimationType() {
        return frameUtil.getDefaultEnterAnimationType(mContext);
    }

    public void setUnlockAnimationStyle(int currStyle) {
        mDataManager.setUnlockEffectStyle(mContext, currStyle);
    }

    public boolean needShowUnlockAnimationChoosePage() {
        return !FeatureConfig.isOverRom13() && isFirstEnroll();
    }

    @Override
    protected void initUnlockStatus() {
        mDataManager.setFingerprintUnlockStatus(mContext, true);
        mDataManager.setLastFpUnlockStatus(mContext, true);

        // Move-wake is switched on if it was on before or if this is the first enrollment;
        // otherwise the current setting is left unchanged.
        if (mDataManager.getLastUDFpMoveWakeStatus(mContext) || isFirstEnroll()) {
            mDataManager.setUDFpMoveWakeStatus(mContext, true, true);
        }
    }

    @Override
    protected void setFirstEnrollState() {
        super.setFirstEnrollState();

        // Stores the default effect computed from the config list. If getAnimationList has already
        // removed 100, this is the list's first entry.
        mDataManager.setUnlockEffectStyle(mContext, getDefaultUnlockAnimation());
        if (!EnrollController.Config.isOverseas) {
            DataManager.setFirstEnrollTime(mContext, DateUtils.getCurrentTimeSimpleFormat());
        }
        // 设置解锁动画开关
        mDataManager.setFingerprintAnimationShowStatus(mContext, FeatureConfig.isSupportUnlockAnimContPlay());
        // The unlock area starts at full size: a scale of 1 and the maximum area constant.
        mDataManager.setFpUnlockAreaSize(mContext, 1f);
        mDataManager.setFpUnlockArea(Constants.FP_UNLOCK_AREA_MAX);
        mDataManager.setFingerprintPayWay(mContext,1);
        //初始化快捷启动列表
        ArrayList<ReceiveNameBean> leftList = new ArrayList<>();
        leftList.clear();
        leftList.add(new ReceiveNameBean(1, mContext.getString(R.string.finger_quick_start_wechat_scan), "", 0,"", 1));
        leftList.add(new ReceiveNameBean(2, mContext.getString(
                R.string.finger_quick_start_wechat_payment_code), "", 0,"", 2));
        // Writes two quick-start entries, ids 1 and 2, with string resources as their names, under
        // the key layout_left_two.
        ResolverHelper.getInstance(mContext).updateQuickStartProvider("layout_left_two", leftList);
    }
}
