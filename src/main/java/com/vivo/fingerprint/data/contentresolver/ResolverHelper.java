/*
 * Wraps a ContentResolver around three tables of one fingerprint provider: per-package verify
 * types (double_fp_verify), the ordered quick start grid (quick_start_apps) and the optional quick
 * start app list (optional_quick_list). Each method that touches the provider first checks
 * FeatureConfig.isSupportUpdateResolver and returns null or does nothing when it is false. The two
 * quick start tables are rewritten by deleting every row and reinserting from a caller's list, and
 * read back into bean lists by per-row mapper methods. Provider failures are caught and logged, so
 * callers get partial or empty results rather than exceptions from queries.
 */
package com.vivo.fingerprint.data.contentresolver;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.vivo.fingerprint.activity.quickstart.ReceiveNameBean;
import com.vivo.fingerprint.activity.quickstart.SendNameBean;
import com.vivo.fingerprint.util.FeatureConfig;
import com.vivo.fingerprint.support.common.LogUtils;

import java.util.ArrayList;

/**
 * Holds no state beyond the resolver and context, so separate instances operate on the same
 * provider rows and see each other's writes.
 */
public class ResolverHelper {
    private static final String TAG = "ResolverHelper";
    /**
     * Taken from the application context so the resolver does not depend on the lifetime of the
     * passed context.
     */
    private ContentResolver mContentResolver;
    /**
     * Kept as passed, for the feature check done in every provider method.
     */
    private Context mContext;
    /**
     * Several constants share a column string: VERIFY_PACKAGE and
     * QUICK_START_COMPONENT_PACKAGE_NAME are both "package_name", the two class-name constants are
     * both "class_name", the two is_clone and the two app_id constants match too, so writing with
     * one and reading with the other hits the same column.
     */
    private static final String VERIFY_PACKAGE = "package_name";
    private static final String VERIFY_TYPE = "verify_type";
    private static final String QUICK_START_COMPONENT_CLASS_NAME = "class_name";
    private static final String QUICK_START_COMPONENT_PACKAGE_NAME = "package_name";
    private static final String QUICK_START_LAYOUT_NAME = "layout_name";
    private static final String QUICK_START_POSITION_ID = "position_id";
    private static final String QUICK_START_FUNCTION_NAME = "function_name";
    private static final String QUICK_START_APP__CLASS_NAME = "class_name";
    private static final String QUICK_START_IS_CLONE = "is_clone";
    private static final String QUICK_START_ID = "app_id";
    private static final String QUICK_START_APP_NAME = "app_name";
    private static final String QUICK_START_APP_PACKAGE = "app_package";
    private static final String QUICK_START_APP_IS_CHECKED = "is_checked";
    private static final String QUICK_START_APP_IS_CLONE = "is_clone";
    private static final String QUICK_START_APP_ID = "app_id";
    private static final Uri URI_DOUBLE_FP_VERIFY = Uri.parse("content://fingerprintui.fpprovider/double_fp_verify");
    private static final Uri URI_QUICK_START_INFO = Uri.parse("content://fingerprintui.fpprovider/quick_start_apps");
    private static final Uri URI_QUICK_START_APP_INFO = Uri.parse("content://fingerprintui.fpprovider/optional_quick_list");

    /**
     * Runs a full verify-table query at construction and discards the list; its only effect is
     * logging each row, or nothing when the feature check fails.
     */
    ResolverHelper(Context context) {
        mContentResolver = context.getApplicationContext().getContentResolver();
        mContext = context;
        queryDoubleFpVerifyInfo();
    }

    /**
     * Builds a new helper on every call rather than caching one, so each call repeats the
     * constructor's query.
     */
    public static ResolverHelper getInstance(Context context) {
        return new ResolverHelper(context);
    }

    /**
     * Returns null when the feature is unsupported, otherwise a list of package_name values in
     * cursor order; a null cursor or any exception yields the rows collected so far, possibly an
     * empty list.
     */
    public ArrayList<String> queryDoubleFpVerifyInfo() {
        if (!FeatureConfig.isSupportUpdateResolver(mContext)) {
            LogUtils.i(TAG, "the device not support Ultrasound finger");
            return null;
        }
        LogUtils.i(TAG, "queryDoubleFpVerifyInfo");
        ArrayList<String> mPackageList = new ArrayList<>();
        Cursor cursor = null;
        try {
            // The four-argument query overload with null arguments fetches every row with no
            // selection or sort order.
            cursor = mContentResolver.query(URI_DOUBLE_FP_VERIFY, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String packageName = cursor.getString(cursor.getColumnIndexOrThrow("package_name"));
                    mPackageList.add(packageName);
                    // Logs every column of the row, not just package_name, for tracing provider
                    // contents.
                    for (int i = 0; i < cursor.getColumnCount(); i++) {
                        LogUtils.i(TAG, "queryDoubleFpVerifyInfo " + cursor.getColumnName(i) + ": " + cursor.getString(i));
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "queryDoubleFpVerifyInfo Exception： " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return mPackageList;
    }

    /**
     * Upserts verifyType for each listed package: a row matching package_name is updated,
     * otherwise a new row is inserted. A null or empty list does nothing, and empty names are
     * skipped. For example ["a", "", "b"] with only "a" stored updates "a", skips "", and inserts
     * "b" with the given type.
     */
    public void updatePayPackage(ArrayList<String> packageList, int verifyType) {
        if (!FeatureConfig.isSupportUpdateResolver(mContext)) {
            LogUtils.i(TAG, "the device not support Ultrasound finger");
            return;
        }
        LogUtils.i(TAG, "insertPayPackage " + (null != packageList ? packageList.size() : 0));
        if (null != packageList && packageList.size() > 0) {
            for (int i = 0; i < packageList.size(); i++) {
                String packageName = packageList.get(i);
                if (null != packageList && !TextUtils.isEmpty(packageName)) {
                    Cursor cursor = null;
                    try {
                        // Checked per package so each name gets exactly one row rather than a
                        // duplicate insert.
                        cursor = mContentResolver.query(URI_DOUBLE_FP_VERIFY, null,
                                VERIFY_PACKAGE + " = ?", new String[]{packageName}, null);
                        if (null != cursor && cursor.getCount() > 0) {
                            ContentValues cvAllowUserRest = new ContentValues();
                            cvAllowUserRest.put(VERIFY_TYPE, verifyType);
                            mContentResolver.update(URI_DOUBLE_FP_VERIFY, cvAllowUserRest, VERIFY_PACKAGE + " = ?",
                                    new String[]{packageName});
                        } else {
                            ContentValues values = new ContentValues();
                            values.put(VERIFY_PACKAGE, packageName);
                            values.put(VERIFY_TYPE, verifyType);
                            LogUtils.i(TAG, "updatePayPackage： " + "com.android.settings" + ", verifyType : " + verifyType);
                            mContentResolver.insert(URI_DOUBLE_FP_VERIFY, values);
                        }
                        // Re-reads the whole table after each package only to log its contents, so
                        // a long list repeats the full query once per entry.
                        LogUtils.i(TAG, "updatePayPackage success： " + queryDoubleFpVerifyInfo());
                    } catch (Exception e) {
                        LogUtils.e(TAG, "queryDoubleFpVerifyInfo Exception： " + e.getMessage());
                    } finally {
                        if (null != cursor) {
                            cursor.close();
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets verifyType on every verify row except the com.android.settings row, leaving the
     * settings entry to updatePrivacyVerifyType.
     */
    public void updatePayVerifyWay(int verifyType) {
        if (!FeatureConfig.isSupportUpdateResolver(mContext)) {
            LogUtils.i(TAG, "the device not support Ultrasound finger");
            return;
        }
        LogUtils.i(TAG, "updatePayVerifyWay : " + verifyType);
        Cursor cursor = null;
        try {
            // The selection is a literal string with no arguments; it matches all rows whose
            // package_name differs from com.android.settings.
            cursor = mContentResolver.query(URI_DOUBLE_FP_VERIFY, null, VERIFY_PACKAGE + "!=" + "'" + "com.android.settings" +
                    "'", null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String packageName = cursor.getString(cursor.getColumnIndexOrThrow("package_name"));
                    LogUtils.i(TAG, "updatePayVerifyWay count: " + cursor.getColumnCount());
                    ContentValues cvAllowUserRest = new ContentValues();
                    cvAllowUserRest.put(VERIFY_TYPE, verifyType);
                    // Updates by package name for each cursor row, so several rows with one name
                    // are all updated on the first pass and updated again with the same value
                    // later.
                    int num = mContentResolver.update(URI_DOUBLE_FP_VERIFY, cvAllowUserRest, VERIFY_PACKAGE + " = ?",
                            new String[]{packageName});
                    LogUtils.i(TAG, "updatePayVerifyWay num: " + num);
                }
            }
            // Logging only; an exception inside the loop skips this line and any remaining rows.
            LogUtils.i(TAG, "updatePayVerifyWay success： " + queryDoubleFpVerifyInfo());
        } catch (Exception e) {
            LogUtils.e(TAG, "updatePayVerifyWay exception： " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Upserts the single com.android.settings row with verifyType, the counterpart to the pay
     * methods that skip that package.
     */
    public void updatePrivacyVerifyType(int verifyType) {
        if (!FeatureConfig.isSupportUpdateResolver(mContext)) {
            LogUtils.i(TAG, "the device not support Ultrasound finger");
            return;
        }
        LogUtils.i(TAG, "updatePrivacyVerifyType : " + verifyType);
        Cursor cursor = null;
        try {
            cursor = mContentResolver.query(URI_DOUBLE_FP_VERIFY, null, VERIFY_PACKAGE + "=" + "'" + "com.android.settings" +
                    "'", null, null);
            // A null cursor is treated the same as no existing row, so the row is inserted.
            if (cursor == null || cursor.getCount() == 0) {
                ContentValues values = new ContentValues();
                values.put(VERIFY_PACKAGE, "com.android.settings");
                values.put(VERIFY_TYPE, verifyType);
                LogUtils.i(TAG, "updatePrivacyVerifyType： " + "com.android.settings" + ", verifyType : " + verifyType);
                mContentResolver.insert(URI_DOUBLE_FP_VERIFY, values);
            } else {
                LogUtils.i(TAG, "updatePrivacyVerifyType count: " + cursor.getCount());
                ContentValues cvAllowUserRest = new ContentValues();
                cvAllowUserRest.put(VERIFY_TYPE, verifyType);
                // Updates every row named com.android.settings, whatever count the query returned.
                int num = mContentResolver.update(URI_DOUBLE_FP_VERIFY, cvAllowUserRest, VERIFY_PACKAGE + " = ?",
                        new String[]{"com.android.settings"});
                LogUtils.i(TAG, "updatePrivacyVerifyType : " + num);
            }
            LogUtils.i(TAG, "updatePrivacyVerifyType success： " + queryDoubleFpVerifyInfo());
        } catch (Exception e) {
            LogUtils.e(TAG, "updatePrivacyVerifyType exception： " + e.getMessage());

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Writes one grid row with its layout, slot position and target component; only
     * IllegalArgumentException and SecurityException are caught, any other exception reaches the
     * caller.
     */
    private void insertQuickStart(String layoutName, int pos, String functionName, String pkg, String className,
                                  int isClone, int appId) {
        if (!FeatureConfig.isSupportUpdateResolver(mContext)) {
            LogUtils.i(TAG, "the device not support Ultrasound finger");
            return;
        }
        LogUtils.d(TAG, "insertQuickStart:  ");
        try {
            ContentValues values = new ContentValues();
            values.put(QUICK_START_LAYOUT_NAME, layoutName);
            values.put(QUICK_START_POSITION_ID, pos);
            values.put(QUICK_START_FUNCTION_NAME, functionName);
            values.put(QUICK_START_COMPONENT_PACKAGE_NAME, pkg);
            values.put(QUICK_START_APP__CLASS_NAME, className);
            values.put(QUICK_START_IS_CLONE, isClone);
            values.put(QUICK_START_ID, appId);
            mContentResolver.insert(URI_QUICK_START_INFO, values);
        } catch (IllegalArgumentException e) {
            LogUtils.e(TAG, "insertQuickStart IllegalArgumentException:  " + e.toString());
        } catch (SecurityException e) {
            LogUtils.e(TAG, "insertQuickStart SecurityException:  " + e.toString());
        }
    }

    /**
     * Maps a slot index to a layout name: 0 to left_two, 1 to right_two, 2 to left_one, 3 to
     * right_one, 4 to top_two. Any other value, such as 7 or -1, falls back to layout_left_two,
     * the same as 0.
     */
    public static String getLayoutName(int position) {
        String layoutName = "layout_left_two";
        if (position == 0) {
            layoutName = "layout_left_two";
        } else if (position == 1) {
            layoutName = "layout_right_two";
        } else if (position == 2) {
            layoutName = "layout_left_one";
        } else if (position == 3) {
            layoutName = "layout_right_one";
        } else if (position == 4) {
            layoutName = "layout_top_two";
        }
        return layoutName;
    }

    /**
     * Replaces the whole quick start grid: existing rows are deleted, then each list entry is
     * inserted with its list index as position_id. A null receiveList throws at size() after the
     * delete has already run.
     */
    public void updateQuickStartProvider(String layout, ArrayList<ReceiveNameBean> receiveList) {
        if (!FeatureConfig.isSupportUpdateResolver(mContext)) {
            LogUtils.i(TAG, "the device not support Ultrasound finger");
            return;
        }
        LogUtils.d(TAG, "updateQuickStartProvider:  ");
        Cursor cursor = null;
        try {
            cursor = mContentResolver.query(URI_QUICK_START_INFO, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                LogUtils.i(TAG, "cursor.getCount() : " + cursor.getCount());
                // Null selection deletes all rows; the delete is skipped when the query found
                // nothing or returned null.
                mContentResolver.delete(URI_QUICK_START_INFO, null, null);
            }

            LogUtils.i(TAG, "after delete cursor : " + (cursor == null ? "null" : ", cursor.getCount()" + cursor.getCount()));
        } catch (Exception e) {
            LogUtils.e(TAG, "updateQuickStartProvider exception： " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // List order becomes slot order, e.g. index 0 gets position_id 0 under the same layout as
        // every other row.
        for (int i = 0; i < receiveList.size(); i++) {
            //insert the receive name
            ReceiveNameBean nameBean = receiveList.get(i);
            String functionName;
            String packageName;
            // Ids 1 to 7 are fixed functions whose name and package come from this table, ignoring
            // the bean's own sendName and appPkg; e.g. id 5 stores alipay_pay for
            // com.eg.android.AlipayGphone. Any other id, say 9 with sendName "x" and appPkg "p",
            // stores "x" and "p".
            if (nameBean.id == 1) {
                functionName = "wx_scan";
                packageName = "com.tencent.mm";
            } else if (nameBean.id == 2) {
                functionName = "wx_pay";
                packageName = "com.tencent.mm";
            } else if (nameBean.id == 3) {
                functionName = "wx_ride";
                packageName = "com.tencent.mm";
            } else if (nameBean.id == 4) {
                functionName = "alipay_scan";
                packageName = "com.eg.android.AlipayGphone";
            } else if (nameBean.id == 5) {
                functionName = "alipay_pay";
                packageName = "com.eg.android.AlipayGphone";
            } else if (nameBean.id == 6) {
                functionName = "alipay_ride";
                packageName = "com.eg.android.AlipayGphone";
            } else if (nameBean.id == 7) {
                functionName = "health_code";
                packageName = "com.vivo.healthcode";
            } else {
                functionName = nameBean.sendName;
                packageName = nameBean.appPkg;
            }
            // The bean id is stored as app_id, so reading back yields the same id for both fixed
            // and custom entries.
            insertQuickStart(layout, i, functionName, packageName, nameBean.appClass, nameBean.isClone, nameBean.id);
        }
    }

    /**
     * Maps the cursor's current row to a bean; layout_name and position_id are not read back. A
     * missing column throws IllegalArgumentException from getColumnIndexOrThrow.
     */
    private ReceiveNameBean queryEachReceiveName(Cursor cursor) {
        ReceiveNameBean nameBean = new ReceiveNameBean();
        nameBean.id = cursor.getInt(cursor.getColumnIndexOrThrow(QUICK_START_ID));
        nameBean.sendName = cursor.getString(cursor.getColumnIndexOrThrow(QUICK_START_FUNCTION_NAME));
        nameBean.appPkg = cursor.getString(cursor.getColumnIndexOrThrow(QUICK_START_COMPONENT_PACKAGE_NAME));
        nameBean.isClone = cursor.getInt(cursor.getColumnIndexOrThrow(QUICK_START_IS_CLONE));
        nameBean.appClass = cursor.getString(cursor.getColumnIndexOrThrow(QUICK_START_COMPONENT_CLASS_NAME));
        return nameBean;
    }

    /**
     * Returns null when unsupported, otherwise grid rows in provider order with no sort requested;
     * a mapping exception stops reading and returns the beans built so far.
     */
    public ArrayList<ReceiveNameBean> queryAllReceiveGridList() {
        if (!FeatureConfig.isSupportUpdateResolver(mContext)) {
            LogUtils.i(TAG, "the device not support Ultrasound finger");
            return null;
        }
        LogUtils.d(TAG, "queryAllReceiveGridList:  ");
        ArrayList<ReceiveNameBean> mReceiveNameList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = mContentResolver.query(URI_QUICK_START_INFO, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ReceiveNameBean nameBean = queryEachReceiveName(cursor);
                    mReceiveNameList.add(nameBean);
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "queryAllReceiveGridList: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return mReceiveNameList;
    }

    /**
     * Writes one optional quick start app row; isChecked is expected as 1 or 0, and only
     * IllegalArgumentException and SecurityException are caught.
     */
    private void insertQuickStartApp(int id, String name, String appPackage, int isChecked, int isClone, String appClass) {
        if (!FeatureConfig.isSupportUpdateResolver(mContext)) {
            LogUtils.i(TAG, "the device not support Ultrasound finger");
            return;
        }
        LogUtils.d(TAG, "insertQuickStartApp:  ");
        try {
            ContentValues values = new ContentValues();
            values.put(QUICK_START_APP_ID, id);
            values.put(QUICK_START_APP_NAME, name);
            values.put(QUICK_START_APP_PACKAGE, appPackage);
            values.put(QUICK_START_APP_IS_CHECKED, isChecked);
            values.put(QUICK_START_APP_IS_CLONE, isClone);
            values.put(QUICK_START_APP__CLASS_NAME, appClass);
            mContentResolver.insert(URI_QUICK_START_APP_INFO, values);
        } catch (IllegalArgumentException e) {
            LogUtils.e(TAG, "insertQuickStartApp IllegalArgumentException:  " + e.toString());
        } catch (SecurityException e) {
            LogUtils.e(TAG, "insertQuickStartApp SecurityException:  " + e.toString());
        }
    }

    /**
     * Replaces the optional app list the same way as the grid: delete all existing rows, then
     * insert each bean in list order. A null sendList throws at size() after the delete.
     */
    public void updateQuickStartAppProvider(ArrayList<SendNameBean> sendList) {
        if (!FeatureConfig.isSupportUpdateResolver(mContext)) {
            LogUtils.i(TAG, "the device not support Ultrasound finger");
            return;
        }
        LogUtils.d(TAG, "updateQuickStartAppProvider:  ");
        Cursor cursor = null;
        try {
            cursor = mContentResolver.query(URI_QUICK_START_APP_INFO, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                LogUtils.i(TAG, "cursor.getCount() : " + cursor.getCount());
                // Runs only when the query found rows; a failure here is logged and the inserts
                // below still proceed.
                mContentResolver.delete(URI_QUICK_START_APP_INFO, null, null);
            }
            LogUtils.i(TAG, "after delete cursor : " + (cursor == null ? "null" : ", cursor.getCount(): " + cursor.getCount()));
        } catch (Exception e) {
            LogUtils.e(TAG, "updateQuickStartAppProvider exception： " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // The boolean isChecked is stored as 1 for true and 0 for false, which queryEachSendName
        // reverses.
        for (int i = 0; i < sendList.size(); i++) {
            //insert the quick start app
            insertQuickStartApp(sendList.get(i).id, sendList.get(i).sendName, sendList.get(i).appPkg, sendList.get(i).isChecked ? 1 : 0,
                    sendList.get(i).isClone, sendList.get(i).appClass);
        }
    }

    /**
     * isChecked becomes true only when the stored value is exactly 1, so any other number reads
     * back as false.
     */
    private SendNameBean queryEachSendName(Cursor cursor) {
        SendNameBean nameBean = new SendNameBean();
        nameBean.id = cursor.getInt(cursor.getColumnIndexOrThrow(QUICK_START_APP_ID));
        nameBean.sendName = cursor.getString(cursor.getColumnIndexOrThrow(QUICK_START_APP_NAME));
        nameBean.appPkg = cursor.getString(cursor.getColumnIndexOrThrow(QUICK_START_APP_PACKAGE));
        nameBean.isChecked = cursor.getInt(cursor.getColumnIndexOrThrow(QUICK_START_APP_IS_CHECKED)) == 1;
        nameBean.isClone = cursor.getInt(cursor.getColumnIndexOrThrow(QUICK_START_APP_IS_CLONE));
        nameBean.appClass = cursor.getString(cursor.getColumnIndexOrThrow(QUICK_START_APP__CLASS_NAME));
        return nameBean;
    }

    /**
     * Returns null when unsupported, otherwise every optional app row in provider order; a null
     * cursor gives an empty list and an exception returns the beans read so far.
     */
    public ArrayList<SendNameBean> queryAllSendGridList() {
        if (!FeatureConfig.isSupportUpdateResolver(mContext)) {
            LogUtils.i(TAG, "the device not support Ultrasound finger");
            return null;
        }
        LogUtils.d(TAG, "queryAllSendGridList:  ");
        ArrayList<SendNameBean> mSendNameList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = mContentResolver.query(URI_QUICK_START_APP_INFO, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    SendNameBean nameBean = queryEachSendName(cursor);
                    mSendNameList.add(nameBean);
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "queryAllSendGridList: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return mSendNameList;
    }
}
