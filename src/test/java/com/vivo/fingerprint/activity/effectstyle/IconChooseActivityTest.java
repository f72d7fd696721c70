package com.vivo.fingerprint.activity.effectstyle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.android.internal.widget.LockPatternUtils;
import com.android.internal.widget.LockscreenCredential;
import com.vivo.fingerprint.Dependency;
import com.vivo.fingerprint.R;
import com.vivo.fingerprint.TestFingerprintApplication;
import com.vivo.fingerprint.activity.home.HomeActivity;
import com.vivo.fingerprint.data.FingerprintInfo;
import com.vivo.fingerprint.shadows.ShadowFingerprintSensor;
import com.vivo.fingerprint.util.EventBusData;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Job 12: the in-screen fingerprint icon, chosen among the icon styles of the /system animation
 * config (5, 1, 7, 9, 3: two pages), saved to udfp_fingerprint_icon_style.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = IconChooseActivityTest.App.class, qualifiers = "w360dp-h1600dp")
public class IconChooseActivityTest {
    static File sRoot;

    /** An under-display device with one fingerprint and a /system holding the animation config. */
    public static class App extends TestFingerprintApplication {
        @Override
        public void onCreate() {
            shadowOf(getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
            ShadowFingerprintSensor.setSensor(sensor(), 540, 2000, 100);
            if (enrolled()) {
                new LockPatternUtils(this).setLockCredential(LockscreenCredential.createPin("1234"),
                        LockscreenCredential.createNone(), 0);
                ShadowFingerprintSensor.addFingerprint(0, "Finger 1");
                Settings.System.putInt(getContentResolver(), "finger_unlock_open", 1);
            }
            ReflectionHelpers.setStaticField(Dependency.class, "sInstance", null);
            EventBus.getDefault().removeAllStickyEvents();
            try {
                sRoot = Files.createTempDirectory("system-root").toFile();
                File etc = new File(sRoot, "system/etc");
                etc.mkdirs();
                Files.write(new File(etc, "fp_settings_animation_configV2_0.xml").toPath(), ("<config>"
                        + "<project-config><item projects=\"default\" animation-list=\"0\" icon-list=\"5,1,7,9,3\"/>"
                        + "</project-config></config>").getBytes(StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("fingerprint.system.root", sRoot.getPath());
            super.onCreate();
        }

        protected boolean enrolled() {
            return true;
        }

        protected int sensor() {
            return FingerprintInfo.TYPE_UDFPS_OPTICAL;
        }
    }

    /** The same device before any fingerprint is enrolled. */
    public static class NewApp extends App {
        @Override
        protected boolean enrolled() {
            return false;
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ContentResolver resolver() {
        return RuntimeEnvironment.getApplication().getContentResolver();
    }

    private static int savedStyle() {
        return Settings.System.getInt(resolver(), "udfp_fingerprint_icon_style", -1);
    }

    private static IconChooseActivity open() {
        IconChooseActivity activity = Robolectric.buildActivity(IconChooseActivity.class).setup().get();
        idle();
        return activity;
    }

    /** The tile at position n over all pages, after paging to it as a user does. */
    private static View tile(IconChooseActivity activity, int n) {
        ViewPager pager = activity.findViewById(R.id.view_pager);
        pager.setCurrentItem(n / 4, false);
        idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX()) {
                return ((GridView) page.findViewById(R.id.grid_view)).getChildAt(n % 4);
            }
        }
        throw new AssertionError("no tile " + n);
    }

    private static void apply(Activity activity) {
        activity.findViewById(R.id.next_button).performClick();
        idle();
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the home screen's entry with this title; returns the Activity it starts. */
    public static Intent fromHome(String title) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        View row = findText(home.getWindow().getDecorView(), title);
        assertNotNull("home shows " + title, row);
        while (!(row.getParent() instanceof AbsListView)) {
            row = (View) row.getParent();
        }
        AbsListView list = (AbsListView) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        idle();
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void choosingAnIconFromHomeSavesItsStyle() {
        Intent intent = fromHome("Fingerprint icon style");
        assertEquals(IconChooseActivity.class.getName(), intent.getComponent().getClassName());
        IconChooseActivity activity = Robolectric.buildActivity(IconChooseActivity.class, intent).setup().get();
        idle();
        assertEquals("the first configured style is set on the first visit", 5, savedStyle());
        LinearLayout dots = activity.findViewById(R.id.dot_indicator);
        assertEquals(2, dots.getChildCount());
        View applyButton = activity.findViewById(R.id.next_button);
        assertFalse("nothing to apply yet", applyButton.isEnabled());

        tile(activity, 4).performClick();
        idle();
        assertTrue(applyButton.isEnabled());
        apply(activity);
        assertEquals(3, savedStyle());
        assertFalse(applyButton.isEnabled());
    }

    @Test
    public void aResourcePackageLoadedLaterFillsTheThumbnails() throws Exception {
        IconChooseActivity activity = open();
        ImageView thumbnail = tile(activity, 1).findViewById(R.id.thumbnail_view);
        assertNull(thumbnail.getDrawable());

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        File res = new File(sRoot, "system/res");
        res.mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(res, "package.zip")))) {
            // style 1 plays animation 500
            put(zip, "package.xml", ("<package><animation type=\"500\" name=\"one\" thumbnail=\"t.png\""
                    + " texture=\"f_{n1}.png\"/></package>").getBytes(StandardCharsets.UTF_8));
            put(zip, "t.png", png.toByteArray());
            put(zip, "f_1.png", png.toByteArray());
        }
        Dependency.getInstance().init(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 500 && thumbnail.getDrawable() == null; i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals("package_loaded",
                EventBus.getDefault().getStickyEvent(EventBusData.MessageEvent.class).getMessage());
        assertNotNull(thumbnail.getDrawable());
    }

    private static void put(ZipOutputStream zip, String name, byte[] data) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(data);
        zip.closeEntry();
    }

    @Test
    @Config(application = NewApp.class)
    public void withoutAFingerprintApplySavesAndGoesToEnrollThroughTheCredential() {
        Application app = RuntimeEnvironment.getApplication();
        IconChooseActivity activity = open();
        tile(activity, 2).performClick();
        apply(activity);
        assertEquals(7, savedStyle());
        Intent next = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(4, next.getIntExtra("source_app", -1));

        new LockPatternUtils(app).setLockCredential(LockscreenCredential.createPin("1234"),
                LockscreenCredential.createNone(), 0);
        apply(activity);
        Intent credential = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("android.intent.vivo.VivoTempSecurity", credential.getAction());
        shadowOf(activity).receiveResult(credential, Activity.RESULT_OK, null);
        assertFalse("still nothing enrolled: the screen stays", activity.isFinishing());
        ShadowFingerprintSensor.addFingerprint(0, "Finger 1");
        shadowOf(activity).receiveResult(credential, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theCustomisableLockScreenThemeOpensTheLockScreenIconScreen() {
        Settings.System.putInt(resolver(), "lock_screen_theme_id", 21);
        ShadowSystemProperties.override("ro.vivo.rom.version", "rom_13.0");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IconChooseActivity.class)
                .putExtra("from_where", "settings");
        Activity activity = Robolectric.buildActivity(IconChooseActivity.class, intent).create().get();
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LockScreenIconChooseActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("settings", next.getStringExtra("from_where"));

        ShadowSystemProperties.override("ro.vivo.rom.version", "rom_12.0");
        assertFalse(Robolectric.buildActivity(IconChooseActivity.class, intent).setup().get().isFinishing());
    }
}
