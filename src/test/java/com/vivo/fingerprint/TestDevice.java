package com.vivo.fingerprint;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.Fingerprint;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.os.UserHandle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.android.internal.widget.LockPatternUtils;
import com.android.internal.widget.LockscreenCredential;
import com.vivo.fingerprint.activity.enroll.FingerprintEnrollActivity;
import com.vivo.fingerprint.activity.home.HomeActivity;
import com.vivo.fingerprint.data.FingerprintInfo;
import com.vivo.fingerprint.helper.TokenHelper;
import com.vivo.fingerprint.shadows.ShadowFingerprintSensor;
import com.vivo.fingerprint.shadows.ShadowLockSettings;
import com.vivo.fingerprint.util.NewFastClickUtils;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The device the tests run the app on (through the stand-ins of stubs/shadows), as a new process
 * finds it, and what a user does on its screens.
 */
public final class TestDevice {
    public static final int USER = UserHandle.myUserId();

    /** An under-display device whose /system lists effects 0, 2 and icon styles 5, 1. */
    public static class App extends TestFingerprintApplication {
        @Override
        public void onCreate() {
            start(FingerprintInfo.TYPE_UDFPS_OPTICAL, "0,2", "5,1");
            super.onCreate();
        }
    }

    /**
     * The fingerprint feature and a sensor of this kind (FingerprintInfo.TYPE_*), in a new process:
     * no token, app singleton, sticky event or click from an earlier start.
     */
    public static Context sensor(int type) {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintSensor.setSensor(type, 540, 2000, 60);
        ReflectionHelpers.setStaticField(TokenHelper.class, "mToken", null);
        ReflectionHelpers.setStaticField(Dependency.class, "sInstance", null);
        ReflectionHelpers.setStaticField(NewFastClickUtils.class, "sLastClickTime", -500L);
        EventBus.getDefault().removeAllStickyEvents();
        System.clearProperty("fingerprint.system.root");
        return context;
    }

    /**
     * For an Application's onCreate, before the app's own: sensor(type) and a new /system whose
     * animation config lists these effects and icon styles (null: an empty /system).
     */
    public static void start(int type, String animations, String icons) {
        sensor(type);
        try {
            File root = Files.createTempDirectory("system-root").toFile();
            if (animations != null) {
                File etc = new File(root, "system/etc");
                etc.mkdirs();
                Files.write(new File(etc, "fp_settings_animation_configV2_0.xml").toPath(), ("<config><project-config>"
                        + "<item projects=\"default\" animation-list=\"" + animations + "\" icon-list=\"" + icons
                        + "\"/></project-config></config>").getBytes(StandardCharsets.UTF_8));
            }
            System.setProperty("fingerprint.system.root", root.getPath());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Puts the resource package (its package.xml, then file names and contents) in /system/res. */
    public static void resourcePackage(String xml, Object... files) {
        File res = new File(System.getProperty("fingerprint.system.root"), "system/res");
        res.mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(res, "package.zip")))) {
            zip.putNextEntry(new ZipEntry("package.xml"));
            zip.write(xml.getBytes(StandardCharsets.UTF_8));
            for (int i = 0; i < files.length; i += 2) {
                zip.putNextEntry(new ZipEntry((String) files[i]));
                zip.write((byte[]) files[i + 1]);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** PIN 1234 as the screen lock; returns the handle the credential screen hands out for it. */
    public static long pin() {
        LockscreenCredential pin = LockscreenCredential.createPin("1234");
        ShadowLockSettings.setCredential(pin, USER);
        return new LockPatternUtils(RuntimeEnvironment.getApplication()).verifyCredential(pin, USER,
                LockPatternUtils.VERIFY_FLAG_REQUEST_GK_PW_HANDLE).getGatekeeperPasswordHandle();
    }

    /** Starts the screen as its entry does. */
    public static <T extends Activity> T open(Class<T> type) {
        T activity = Robolectric.buildActivity(type).setup().get();
        idle();
        return activity;
    }

    /** The names of the fingerprints the sensor holds for the user. */
    public static List<String> enrolledNames() {
        List<String> names = new ArrayList<>();
        for (Fingerprint fp : RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class)
                .getEnrolledFingerprints(USER)) {
            names.add(String.valueOf(fp.getName()));
        }
        return names;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The texts that the shown views under view show, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                out.add(((TextView) view).getText().toString());
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** The texts on the screen, laid out tall enough to show every row of its lists. */
    public static List<String> shown(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 2400);
        return texts(decor);
    }

    /** The shown view under view with this text, or null. */
    public static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Clicks the shown view with this text, as a finger would. */
    public static void click(View root, String text) {
        View view = find(root, text);
        assertNotNull("no \"" + text + "\" in " + texts(root), view);
        view.performClick();
        idle();
    }

    /** Taps the list row that shows this text. */
    public static void tap(Activity activity, String text) {
        List<String> shown = shown(activity);
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull("no \"" + text + "\" in " + shown, view);
        while (!(view.getParent() instanceof AbsListView)) {
            view = (View) view.getParent();
        }
        AbsListView list = (AbsListView) view.getParent();
        int position = list.getPositionForView(view);
        list.performItemClick(view, position, list.getItemIdAtPosition(position));
        idle();
    }

    /**
     * Enrolls a finger on the back sensor through the enroll screen that caller started for a
     * result, leaves it by the button with this text and hands its result back to caller.
     */
    public static void enrollFrom(Activity caller, Intent enroll, String leave) {
        ShadowFingerprintSensor.setEnrollSteps(2);
        Activity enrolling = Robolectric.buildActivity(FingerprintEnrollActivity.class,
                new Intent(enroll).setClass(caller, FingerprintEnrollActivity.class)).setup().get();
        idleFor(1);
        // the finger down starts the enrolling page
        ShadowFingerprintSensor.enrollHelp(1001, "finger down");
        idleFor(1);
        ShadowFingerprintSensor.enrollTouch();
        ShadowFingerprintSensor.enrollTouch();
        idle();
        click(enrolling.getWindow().getDecorView(), leave);
        shadowOf(caller).receiveResult(enroll, shadowOf(enrolling).getResultCode(), shadowOf(enrolling).getResultIntent());
        idle();
    }

    /** Tile n of the pager's grids, four a page, after paging to it as a user does. */
    public static View tile(Activity activity, int pager, int n) {
        ViewPager pages = activity.findViewById(pager);
        pages.setCurrentItem(n / 4, false);
        idle();
        for (int i = 0; i < pages.getChildCount(); i++) {
            View page = pages.getChildAt(i);
            if ((int) ReflectionHelpers.getField(page.getLayoutParams(), "position") == n / 4) {
                return ((GridView) page.findViewById(R.id.grid_view)).getChildAt(n % 4);
            }
        }
        throw new AssertionError("no page " + n / 4);
    }

    /** The preference with this key on the screen's preference page. */
    public static Preference pref(Activity activity, String key) {
        return ((PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content))
                .findPreference(key);
    }

    /** Opens home as the launcher does and taps the entry with this title; returns what it starts. */
    public static Intent fromHome(String title) {
        HomeActivity home = open(HomeActivity.class);
        tap(home, title);
        return shadowOf(home).getNextStartedActivity();
    }
}
