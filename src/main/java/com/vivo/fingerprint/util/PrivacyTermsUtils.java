/*
 * Loads a privacy-terms HTML asset chosen by device brand and UI locale, and writes or reads
 * consent records through a content provider at URI. The asset path is built as
 * PATH/brand/locale/file; when the file is not listed under the current locale's folder, the en_US
 * folder is used instead. Each consent row carries PATH as the package name, the terms version
 * from the app's manifest meta-data, a timestamp, a time zone and the agree flag.
 * getAuthorizationRecord reads those rows back only to log them.
 */
package com.vivo.fingerprint.util;

import com.vivo.fingerprint.support.common.LogUtils;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class PrivacyTermsUtils {
    private static final String TAG = "PrivacyTermsParseUtils";

    private static final String CHARSET_NAME = "UTF-8";
    private static final String PATH = "com.vivo.fingerprint";
    private static final String BRAND_VIVO = "vivo";
    private static final String BRAND__VIVOX = "vivoX";
    private static final String PRIVACY_TERMS_NAME = "privacy_terms_version.html";

    private static final String COLUMN_PACKAGE_NAME = "package_name";
    private static final String COLUMN_VERSION = "version";
    private static final String COLUMN_TIME = "timestamp";
    private static final String COLUMN_TIMEZONE = "timezone";
    private static final String COLUMN_TYPE = "type";
    private static final String COLUMN_AGREE = "agree";
    private static final Uri URI = Uri.parse("content://com.vivo.abe.user.conset.record.provider");

    /**
     * The path is resolved first (brand folder, then locale with an en_US fallback), then read; a
     * file that cannot be opened gives "" rather than an exception.
     */
    public static String parsePrivacyTerms(Context context){
        return getStringFromFile(context, getAssetPath(context, PRIVACY_TERMS_NAME));
    }

    /**
     * Inserts one new row per call and does not update earlier rows; any exception from building
     * the values or inserting is logged and swallowed, so the caller gets no failure signal.
     */
    public static void saveAuthorizationRecord(Context context, boolean agree) {
        try {
            ContentValues values = new ContentValues();
            values.put(COLUMN_PACKAGE_NAME, PATH);
            values.put(COLUMN_VERSION, getPrivacyTermsVersion(context));
            values.put(COLUMN_TIME, System.currentTimeMillis());
            values.put(COLUMN_TYPE, 11401);
            values.put(COLUMN_TIMEZONE, DateUtils.getCurrentTimeZone());
            // The provider receives the flag as an integer, 1 for agree and 0 for decline.
            values.put(COLUMN_AGREE, agree ? 1 : 0);
            context.getContentResolver().insert(URI, values);
        } catch (Exception e) {
            LogUtils.e(TAG, "saveAuthorizationRecord error: " + e);
        }
    }

    /**
     * Reads the "privacy_terms_version" meta-data entry of this app's own package. A missing key
     * gives 1, and a null metaData bundle throws inside the try, which also leaves 1.
     */
    private static int getPrivacyTermsVersion(Context context) {
        int version = 1;
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo info = packageManager.getApplicationInfo(
                context.getPackageName(), PackageManager.GET_META_DATA);
            version = info.metaData.getInt("privacy_terms_version", 1);
        } catch (Exception e) {
            LogUtils.e(TAG, "getPrivacyTermsVersion error: " + e);
        }
        return version;
    }

    /**
     * Returns nothing: it collects every row whose package_name equals PATH, formats each as a
     * brace-delimited block, and writes the text to the info log. A null or empty cursor logs an
     * empty result.
     */
    public static void getAuthorizationRecord(Context context) {
        StringBuilder result = new StringBuilder();
        try {
            // The inner try-with-resources closes the cursor even when a column lookup throws; the
            // outer try catches both that and a failing query, so the log line below is always
            // reached.
            try (Cursor cursor = context.getContentResolver().query(URI, null, null, null, null, null)) {
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        String packageName = cursor.getString(cursor.getColumnIndex(COLUMN_PACKAGE_NAME));
                        if (PATH.equals(packageName)) {
                            result.append("{\n");
                            result.append(String.format("package:%s\n", packageName));
                            result.append(String.format("version:%s\n", cursor.getString(cursor.getColumnIndex(COLUMN_VERSION))));
                            result.append(String.format("time:%s\n", cursor.getString(cursor.getColumnIndex(COLUMN_TIME))));
                            result.append(String.format("time:%s\n", cursor.getString(cursor.getColumnIndex(COLUMN_TIMEZONE))));
                            result.append(String.format("agree:%s\n", cursor.getString(cursor.getColumnIndex(COLUMN_AGREE))));
                            result.append("}\n");
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "getAuthorizationRecord: " + e);
        }
        LogUtils.i(TAG, String.format("getAuthorizationRecord:\n%s", result));
    }

    /**
     * For example, a zh_CN locale on a device whose brand does not match BRAND__VIVOX gives PATH +
     * "/" + BRAND_VIVO + "/zh_CN/privacy_terms_version.html".
     */
    private static String getAssetPath(Context context, String htmlName) {
        if (context == null || TextUtils.isEmpty(htmlName)){
            return "";
        }
        String assetFolderName = getAssetFolderName(context, htmlName);
        String assetsPath = PATH + "/" + getBrand() + "/" + assetFolderName + "/" + htmlName;
        LogUtils.v(TAG, "assstPath: " + assetsPath);

        return assetsPath;
    }

    /**
     * Matching ignores case, so "VIVOX" and "vivox" both map to the BRAND__VIVOX spelling; a null
     * or any other brand maps to BRAND_VIVO.
     */
    private static String getBrand() {
        String brand = Build.BRAND;
        if (brand != null && brand.toLowerCase().equals(BRAND__VIVOX.toLowerCase())) {
            brand = BRAND__VIVOX;
        } else {
            brand = BRAND_VIVO;
        }
        return brand;
    }

    private static String getAssetFolderName(Context context, String htmlName) {
        //获取设置中的语言
        String assetFolderName = context.getResources().getConfiguration()
                .getLocales().get(0).toString();
        LogUtils.v(TAG, "assetFolderName: " + assetFolderName);
        boolean isExist = isFileExist(context, assetFolderName, htmlName);
        if (!isExist) {
            // The fallback folder is not itself checked; if it lacks the file, opening fails in
            // getStringFromFile and the terms text comes back as "".
            assetFolderName = "en_US";
        }
        return assetFolderName;
    }

    private static boolean isFileExist(Context context, String folderName, String fileName) {
        AssetManager assetManager = context.getAssets();
        if (assetManager == null || TextUtils.isEmpty(folderName) || TextUtils.isEmpty(fileName)) {
            return false;
        }
        try {
            // AssetManager.list returns only the direct child names of the folder, so fileName
            // must be a bare file name. A folder that does not exist yields no names, which gives
            // false.
            String[] assetList = assetManager.list(PATH + "/" + getBrand() + "/" + folderName);
            for (String asset : assetList) {
                if (fileName.equals(asset)) {
                    return true;
                }
            }
            return false;
        } catch (IOException e) {
            LogUtils.e(TAG, e.getMessage());
        }
        return false;
    }

    /**
     * readLine strips line terminators, so the lines are joined with no separators. If reading
     * fails partway, the text read so far is still returned.
     */
    private static String getStringFromFile(Context context, String assetsPath) {
        StringBuilder sb = new StringBuilder();
        AssetManager am = context.getResources().getAssets();
        try (InputStream inputStream = am.open(assetsPath);
             InputStreamReader inputReader = new InputStreamReader(inputStream, CHARSET_NAME);
             BufferedReader bufReader = new BufferedReader(inputReader)) {
            String line;
            while ((line = bufReader.readLine()) != null) {
                sb.append(line);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "Exception:" + e.getMessage());
        }
        return sb.toString();
    }
}
