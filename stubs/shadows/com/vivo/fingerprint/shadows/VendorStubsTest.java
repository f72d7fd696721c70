// Checks the vendor stand-ins in stubs/src answer from the state a run sets.
package com.vivo.fingerprint.shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.FtBuild;
import android.os.SystemProperties;
import android.util.FtFeature;
import android.widget.BbkMoveBoolButton;

import com.vivo.common.BbkTitleView;
import com.vivo.common.animation.HoldingLayout;
import com.vivo.framework.themeicon.ThemeIconManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.ArrayList;
import java.util.List;

import vivo.app.nightmode.NightModeController;

@RunWith(RobolectricTestRunner.class)
public class VendorStubsTest {
    @Test
    public void systemValuesFollowProperties() {
        ShadowSystemProperties.override("ro.vivo.rom.version", "rom_13.0");
        ShadowSystemProperties.override("persist.vivo.feature.mask", "64");
        ShadowSystemProperties.override("persist.vivo.theme.fillet", "24");
        assertEquals(13.0f, FtBuild.getRomVersion(), 0f);
        assertTrue(FtFeature.isFeatureSupport(64));
        assertFalse(FtFeature.isFeatureSupport(FtFeature.FEATURE_EAR_PHONE_MASK));
        assertEquals(24, ThemeIconManager.getInstance().getSystemFillet());
        assertEquals("1", FtFeature.getFeatureAttribute("vivo.software.fingerprint", "x", "1"));
    }

    @Test
    @Config(qualifiers = "night")
    public void nightModeFollowsConfiguration() {
        assertTrue(NightModeController.getInstance().isNightMode());
    }

    @Test
    public void viewsWork() {
        BbkMoveBoolButton button = new BbkMoveBoolButton(RuntimeEnvironment.getApplication());
        List<Boolean> seen = new ArrayList<>();
        button.setOnBBKCheckedChangeListener((v, checked) -> seen.add(checked));
        button.performClick();
        button.setChecked(true);
        button.setChecked(false);
        assertEquals(List.of(true, false), seen);
        HoldingLayout holding = new HoldingLayout(RuntimeEnvironment.getApplication());
        BbkTitleView title = (BbkTitleView) holding.getHeaderSubViews().get("BbkTitleView");
        title.setCenterText("Fingerprint");
        assertEquals("Fingerprint", title.getCenterView().getText().toString());
        assertEquals(title, holding.getChildAt(0));
    }
}
