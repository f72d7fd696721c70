/*
 * Stand-in for the theme app's resource platform service (package com.evmerel.theme, action
 * com.evmerel.theme.novoland) that ResPlatformClient binds over IResPlatformInterface. It offers
 * the effect files it holds in the folder named by the system property resplatform.effects, each
 * named "<resId>_<name>.<ext>", lists them, and downloads one by copying it into its files folder.
 */
package com.evmerel.theme;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.evmerel.theme.resplatform.IResPlatformClientCallback;
import com.evmerel.theme.resplatform.IResPlatformDownloadCallback;
import com.evmerel.theme.resplatform.IResPlatformInterface;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ResPlatformService extends Service {
    private static final Pattern EFFECT = Pattern.compile("(\\d+)_(.+)\\.\\w+");
    private final Set<IResPlatformDownloadCallback> mCallbacks = new CopyOnWriteArraySet<>();

    /**
     * Installs the theme package, with the resource platform version its metadata tells, and makes
     * the app's bindService for the action reach a new instance of this service.
     */
    public static void install(Application app) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.evmerel.theme";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putFloat("themeres.support.novoland.version", 1.0f);
        shadowOf(app.getPackageManager()).installPackage(info);
        ResPlatformService service = new ResPlatformService();
        service.attachBaseContext(app);
        Intent intent = new Intent("com.evmerel.theme.novoland").setPackage("com.evmerel.theme");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("com.evmerel.theme", ResPlatformService.class.getName()), service.onBind(intent));
    }

    private File[] effects() {
        String dir = System.getProperty("resplatform.effects");
        File[] files = dir == null ? null : new File(dir).listFiles((d, name) -> EFFECT.matcher(name).matches());
        return files == null ? new File[0] : files;
    }

    private File find(String itemStr) throws JSONException {
        String resId = new JSONObject(itemStr).optString("resId");
        for (File source : effects()) {
            if (source.getName().startsWith(resId + "_")) {
                return source;
            }
        }
        return null;
    }

    private File downloaded(File source) {
        return new File(new File(getFilesDir(), "effects"), source.getName());
    }

    /** The item as the client reads it: downloadState 1 not downloaded, 3 downloaded. */
    private JSONObject item(File source) throws JSONException {
        Matcher m = EFFECT.matcher(source.getName());
        m.matches();
        File target = downloaded(source);
        boolean done = target.exists();
        return new JSONObject().put("resId", m.group(1)).put("name", m.group(2)).put("category", 103)
                .put("edition", 1).put("downloadUrl", Uri.fromFile(source).toString())
                .put("fileSize", String.valueOf(source.length())).put("thumbPath", source.getPath())
                .put("previewList", new JSONArray().put(source.getPath()))
                .put("downloadState", done ? 3 : 1).put("progress", done ? 100 : 0)
                .put("filePath", done ? target.getPath() : null);
    }

    private String list(boolean downloadedOnly) throws JSONException {
        JSONArray list = new JSONArray();
        for (File source : effects()) {
            if (!downloadedOnly || downloaded(source).exists()) {
                list.put(item(source));
            }
        }
        return new JSONObject().put("resourceCenterList", list).toString();
    }

    private void download(String resItemStr) throws JSONException, RemoteException {
        File source = find(resItemStr);
        if (source == null) {
            for (IResPlatformDownloadCallback callback : mCallbacks) {
                callback.onResDownloadFailed(resItemStr, 0);
            }
            return;
        }
        File target = downloaded(source);
        File temp = new File(target.getPath() + ".download");
        target.getParentFile().mkdirs();
        int progress = 0;
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(temp)) {
            byte[] buffer = new byte[8192];
            long written = 0;
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                written += n;
                progress = (int) (written * 100 / source.length());
                String item = item(source).put("downloadState", 2).put("downloadingStatusCode", 192)
                        .put("progress", progress).toString();
                for (IResPlatformDownloadCallback callback : mCallbacks) {
                    callback.onResDownloadProgressChange(item, progress);
                }
            }
        } catch (IOException e) {
            temp.delete();
            for (IResPlatformDownloadCallback callback : mCallbacks) {
                callback.onResDownloadFailed(item(source).toString(), progress);
            }
            return;
        }
        temp.renameTo(target);
        for (IResPlatformDownloadCallback callback : mCallbacks) {
            callback.onResDownloadSucceed(item(source).toString(), 100);
        }
    }

    private final IResPlatformInterface.Stub mBinder = new IResPlatformInterface.Stub() {
        @Override
        public void registerCallBack(int i, int i2, IResPlatformDownloadCallback callback) {
            mCallbacks.add(callback);
        }

        @Override
        public void unregisterCallBack(int i, int i2, IResPlatformDownloadCallback callback) {
            mCallbacks.remove(callback);
        }

        @Override
        public void getOnlineList(int resType, int pageIndex, int pageSize, String pkgName, String versionName,
                                  int versionCode, String switchSelector, String extra, int sceneCode,
                                  String thumbSelector, IResPlatformClientCallback callback) throws RemoteException {
            try {
                callback.onResponse(list(false));
            } catch (JSONException e) {
                callback.onResponse("");
            }
        }

        @Override
        public void getLocalList(int resType, String extra,
                                 IResPlatformClientCallback callback) throws RemoteException {
            try {
                callback.onResponse(list(true));
            } catch (JSONException e) {
                callback.onResponse("");
            }
        }

        @Override
        public void downloadResItem(String resItemStr, String pkgName, String versionName, int versionCode,
                                    String extra) throws RemoteException {
            try {
                download(resItemStr);
            } catch (JSONException e) {
                for (IResPlatformDownloadCallback callback : mCallbacks) {
                    callback.onResDownloadFailed(resItemStr, 0);
                }
            }
        }

        /** Answers "100" when the downloaded copy is gone, "-1" otherwise. */
        @Override
        public void deleteResItem(int resType, String itemStr,
                                  IResPlatformClientCallback callback) throws RemoteException {
            try {
                File source = find(itemStr);
                callback.onResponse(source != null && downloaded(source).delete() ? "100" : "-1");
            } catch (JSONException e) {
                callback.onResponse("-1");
            }
        }

        /** 0 without a connected network, 100 on Wi-Fi, 1 on any other network. */
        @Override
        public int getNetworkType() {
            NetworkInfo info = getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return 0;
            }
            return info.getType() == ConnectivityManager.TYPE_WIFI ? 100 : 1;
        }

        // A download here ends within downloadResItem, so there is nothing left to cancel, pause
        // or resume; the app calls none of the other requests.
        @Override
        public void cancelDownloadResItem(String resItemStr) {
        }

        @Override
        public void pauseDownloadResItem(String resItemStr) {
        }

        @Override
        public void resumeDownloadResItem(String resItemStr) {
        }

        @Override
        public void callCommonMethod(String str, String str2, IResPlatformClientCallback callback) {
        }

        @Override
        public void dispatchMessage(String str) {
        }

        @Override
        public void doApply(String str, String str2, IResPlatformClientCallback callback) {
        }

        @Override
        public void getAndBackupUsingRes(int i, String str, IResPlatformClientCallback callback) {
        }

        @Override
        public void getImagePath(int resType, String resId, String imgUrl, IResPlatformClientCallback callback) {
        }

        @Override
        public void getResItem(int i, String str, IResPlatformClientCallback callback) {
        }

        @Override
        public void queryNewTags(String str, String str2, int i, String str3, String str4,
                                 IResPlatformClientCallback callback) {
        }

        @Override
        public void queryResUpdate(int i, String str, String str2, int i2, String str3, String str4,
                                   IResPlatformClientCallback callback) {
        }

        @Override
        public void restoreBackupRes(int i, String str, String str2, IResPlatformClientCallback callback) {
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
