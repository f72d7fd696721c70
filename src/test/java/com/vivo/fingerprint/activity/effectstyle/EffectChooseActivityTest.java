package com.vivo.fingerprint.activity.effectstyle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.GridView;

import androidx.viewpager.widget.ViewPager;

import com.vivo.fingerprint.Dependency;
import com.vivo.fingerprint.R;
import com.vivo.fingerprint.TestFingerprintApplication;
import com.vivo.fingerprint.data.FingerprintInfo;
import com.vivo.fingerprint.shadows.ShadowFingerprintSensor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Job 11: the unlock effect screen. Built-in effects come from the animation config under
 * /system; online ones from the theme resource service.
 */
@RunWith(RobolectricTestRunner.class)
public class EffectChooseActivityTest {

    /** An under-display device with one enrolled fingerprint and effects 0, 2 and 5 built in. */
    public static class App extends TestFingerprintApplication {
        @Override
        public void onCreate() {
            shadowOf(getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
            ShadowFingerprintSensor.setSensor(FingerprintInfo.TYPE_UDFPS_OPTICAL, 540, 2000, 100);
            ShadowFingerprintSensor.addFingerprint(0, "Finger 1");
            ReflectionHelpers.setStaticField(Dependency.class, "sInstance", null);
            try {
                File etc = new File(Files.createTempDirectory("system-root").toFile(), "system/etc");
                etc.mkdirs();
                Files.write(new File(etc, "fp_settings_animation_configV2_0.xml").toPath(), ("<config>"
                        + "<project-config><item projects=\"default\" animation-list=\"0,2,5\" icon-list=\"1\"/>"
                        + "</project-config></config>").getBytes(StandardCharsets.UTF_8));
                System.setProperty("fingerprint.system.root", etc.getParentFile().getParent());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            super.onCreate();
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks tile n (counted over all pages) as a user does, after paging to it. */
    private static void clickTile(EffectChooseActivity activity, int n) {
        ViewPager pager = activity.findViewById(R.id.animation_view_pager);
        pager.setCurrentItem(n / 4, false);
        idle();
        View page = pager.getChildAt(0);
        GridView grid = page.findViewById(R.id.grid_view);
        grid.getChildAt(n % 4).performClick();
        idle();
    }

    @Test
    @Config(application = App.class)
    public void choosingABuiltInEffectAppliesItsSetting() {
        ActivityController<EffectChooseActivity> controller =
                Robolectric.buildActivity(EffectChooseActivity.class).setup();
        EffectChooseActivity activity = controller.get();
        clickTile(activity, 1);
        activity.findViewById(R.id.next_button).performClick();
        idle();
        assertEquals(2, Settings.System.getInt(RuntimeEnvironment.getApplication().getContentResolver(),
                "udfp_unlock_effect_style", -1));
    }
}
