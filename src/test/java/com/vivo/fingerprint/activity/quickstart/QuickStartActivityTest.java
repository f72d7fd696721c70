/*
 * Robolectric tests drive the quick start screen through its real views and check the result both
 * on screen and in the content provider. setUp must run first: it selects the ultrasonic-area
 * sensor and makes background tasks run inline, so the screen's loading finishes within the idle()
 * call in open(). Each test opens the activity with open(), which first tears down any earlier
 * instance so a reopen reloads what was saved. It then turns quick start on with switchOn, taps
 * grid items by their titles and presses the apply button. It reads selections back through
 * picked(), which checks the mark drawable, and through saved() and savedColumn(), which query the
 * provider.
 */
package com.vivo.fingerprint.activity.quickstart;

import static com.vivo.fingerprint.TestDevice.idle;
import static com.vivo.fingerprint.TestDevice.idleFor;
import static com.vivo.fingerprint.TestDevice.sensor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.fingerprint.R;
import com.vivo.fingerprint.data.DataManager;
import com.vivo.fingerprint.data.FingerprintInfo;
import com.vivo.fingerprint.data.contentresolver.ResolverHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The quick start screen of an ultrasonic-area device. The user turns quick start on,
 * picks at most two of the offered functions in the paged grid, orders them by drag and applies;
 * the choice is kept by the fingerprint UI's provider and shown again on the next open.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickStartActivityTest {
    /**
     * Package name that is installed and later deleted through the shadow package manager, which
     * makes the health code function appear and then disappear.
     */
    private static final String HEALTH_CODE = "com.vivo.healthcode";
    private Context mContext;
    /**
     * Controller of the activity that is open now, kept so open() can run it through its leaving
     * steps before it builds the next one.
     */
    private ActivityController<QuickStartActivity> mOpen;

    @Before
    public void setUp() {
        // sensor() both selects the sensor type and returns the context that every provider and
        // DataManager check below uses.
        mContext = sensor(FingerprintInfo.TYPE_UDFPS_ULTRASONIC_AREA);
        // the screen loads off the main thread; here it loads at once, before the main looper runs
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void picksTwoFunctionsAppliesAndSeesThemOnReopen() {
        QuickStartActivity activity = open();
        // nothing saved yet: the first open saves and shows the default pair
        assertEquals(Arrays.asList("wx_scan", "wx_pay"), saved());
        assertEquals(titles(R.string.finger_quick_start_wechat_scan, R.string.finger_quick_start_wechat_payment_code),
                picked(activity));
        // The editor stays invisible until the switch is on (see the next test), so the switch is
        // turned on before any tap.
        switchOn(activity);

        // Tapping a picked item removes it and tapping an unpicked one adds it: wx_scan goes,
        // alipay_pay comes. The saved order is then the remaining pick first and the new one after
        // it.
        tap(activity, R.string.finger_quick_start_wechat_scan);
        tap(activity, R.string.finger_quick_start_alipay_payment_code);
        assertTrue(apply(activity).isEnabled());
        apply(activity).performClick();

        assertEquals(Arrays.asList("wx_pay", "alipay_pay"), saved());
        QuickStartActivity reopened = open();
        assertEquals(titles(R.string.finger_quick_start_wechat_payment_code, R.string.finger_quick_start_alipay_payment_code),
                picked(reopened));
        // The reopened screen shows exactly what was saved, so there is no change to apply and the
        // button is disabled.
        assertFalse(apply(reopened).isEnabled());
    }

    @Test
    public void switchOnAsksOnceAndCancelLeavesItOff() {
        QuickStartActivity activity = open();
        View editor = activity.findViewById(R.id.rl_drag);
        assertEquals(View.INVISIBLE, editor.getVisibility());

        switchButton(activity).performClick();
        // Cancelling the confirmation must undo the switch itself and must not store the switch as
        // on.
        dialogButton(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(((android.widget.Checkable) switchButton(activity)).isChecked());
        assertFalse(DataManager.getInstance(mContext).getQuickStartSwitch(mContext));

        switchOn(activity);
        assertEquals(View.VISIBLE, editor.getVisibility());
        // Confirming the question also sets the unlock area to 20, the whole area.
        assertEquals(20, DataManager.getInstance(mContext).getFpUnlockArea(mContext, 0));

        switchButton(activity).performClick();
        assertEquals(View.INVISIBLE, editor.getVisibility());
        assertFalse(DataManager.getInstance(mContext).getQuickStartSwitch(mContext));
        // the unlock area is already 20: no second question
        AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
        switchButton(activity).performClick();
        assertEquals(asked, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(DataManager.getInstance(mContext).getQuickStartSwitch(mContext));
    }

    @Test
    public void dragReorderIsWhatGetsSaved() {
        QuickStartActivity activity = open();
        switchOn(activity);
        // the receive list's ItemTouchHelper: the first item dragged onto the second and dropped
        RecyclerView list = activity.findViewById(R.id.receive_drag_list);
        // ItemTouchHelper is added to the list as an item decoration, assumed here to be the first
        // one. Its callback sits in the private field mCallback and can only be reached by
        // reflection.
        ItemTouchHelper.Callback drag = ReflectionHelpers.getField(list.getItemDecorationAt(0), "mCallback");
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        // onMove swaps adapter positions 0 and 1, and clearView ends the drag as a drop would. The
        // default pair wx_scan, wx_pay therefore becomes wx_pay, wx_scan.
        drag.onMove(list, first, list.findViewHolderForAdapterPosition(1));
        drag.clearView(list, first);
        idle();
        assertTrue(apply(activity).isEnabled());

        apply(activity).performClick();
        assertEquals(Arrays.asList("wx_pay", "wx_scan"), saved());
        // Every row of a two-function choice carries the same layout_name; a single function gets
        // layout_left_one instead (see oneFunctionIsSavedWithAOneItemLayout).
        assertEquals(Arrays.asList("layout_left_two", "layout_left_two"), savedColumn("layout_name"));
    }

    @Test
    public void atMostTwoAndAtLeastOne() {
        QuickStartActivity activity = open();
        switchOn(activity);
        // The two defaults are already picked, so a third tap is refused with the "most" toast and
        // the picks stay as they were.
        tap(activity, R.string.finger_quick_start_alipay_scan);
        assertEquals(mContext.getString(R.string.finger_quick_start_function_most), ShadowToast.getTextOfLatestToast());
        assertEquals(titles(R.string.finger_quick_start_wechat_scan, R.string.finger_quick_start_wechat_payment_code),
                picked(activity));

        // Removing both defaults leaves no pick on screen and raises the "at least" toast.
        tap(activity, R.string.finger_quick_start_wechat_scan);
        tap(activity, R.string.finger_quick_start_wechat_payment_code);
        assertEquals(new ArrayList<String>(), picked(activity));
        assertEquals(mContext.getString(R.string.finger_quick_start_function_at_least), ShadowToast.getTextOfLatestToast());
        // The toast is cleared so the next assertion proves that apply raises the toast itself.
        // The saved list still holds the default pair because nothing was written.
        ShadowToast.reset();
        apply(activity).performClick();
        assertEquals(mContext.getString(R.string.finger_quick_start_function_at_least), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("wx_scan", "wx_pay"), saved());
    }

    @Test
    public void oneFunctionIsSavedWithAOneItemLayout() {
        QuickStartActivity activity = open();
        switchOn(activity);
        // Tapping wx_scan removes it, which leaves wx_pay as the only pick.
        tap(activity, R.string.finger_quick_start_wechat_scan);
        RecyclerView styles = activity.findViewById(R.id.send_drag_style_list);
        // With one pick, the style list offers two layouts.
        assertEquals(2, styles.getAdapter().getItemCount());

        apply(activity).performClick();
        assertEquals(Arrays.asList("wx_pay"), saved());
        assertEquals(Arrays.asList("layout_left_one"), savedColumn("layout_name"));
        // The style read back after applying one function is 2.
        assertEquals(2, DataManager.getInstance(mContext).getQuickStartStyle(mContext));
    }

    @Test
    public void healthCodeIsOfferedOnlyWhileItsAppIsInstalled() {
        PackageInfo health = new PackageInfo();
        health.packageName = HEALTH_CODE;
        shadowOf(mContext.getPackageManager()).installPackage(health);
        QuickStartActivity activity = open();
        switchOn(activity);
        // seven functions: a second page of the grid, with a dot per page
        ViewGroup dots = activity.findViewById(R.id.dot_indicator);
        assertEquals(View.VISIBLE, dots.getVisibility());
        // One dot per grid page: two dots, because seven functions do not fit on one page.
        assertEquals(2, dots.getChildCount());

        tap(activity, R.string.finger_quick_start_wechat_scan);
        tap(activity, R.string.finger_quick_start_wechat_payment_code);
        // Both defaults are removed before health code is picked, so health_code is the only saved
        // function.
        tap(activity, R.string.finger_quick_start_health_code);
        apply(activity).performClick();
        assertEquals(Arrays.asList("health_code"), saved());

        shadowOf(mContext.getPackageManager()).deletePackage(HEALTH_CODE);
        QuickStartActivity reopened = open();
        // After the app is removed, the saved health code is neither shown as picked nor offered
        // as a title in the grid.
        assertEquals(new ArrayList<String>(), picked(reopened));
        assertFalse(all(reopened, R.id.tv_send_tag_title).stream().anyMatch(
                v -> ((TextView) v).getText().toString().equals(mContext.getString(R.string.finger_quick_start_health_code))));
        // nothing left to open while quick start is on: leaving asks first
        assertTrue(apply(reopened).isEnabled());
        // The back key is sent straight to onKeyDown. The activity must stay unfinished and show
        // its question dialog.
        reopened.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(reopened.isFinishing());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    /** Opens the screen; the one open before is left first (leaving ends it). */
    private QuickStartActivity open() {
        // The earlier instance goes through pause, stop and destroy in order, so whatever it does
        // on leaving is done before the next instance reads the provider.
        if (mOpen != null) {
            mOpen.pause().stop().destroy();
        }
        // setup() runs create, start, resume and visible. idle() then drains work posted to the
        // main looper, including results from the inline loading.
        mOpen = Robolectric.buildActivity(QuickStartActivity.class).setup();
        idle();
        return mOpen.get();
    }

    private static View switchButton(QuickStartActivity activity) {
        return activity.findViewById(R.id.quick_start_switch_button);
    }

    private static View apply(QuickStartActivity activity) {
        return activity.findViewById(R.id.next_button);
    }

    private static void dialogButton(int which) {
        // Clicks a button of the most recent dialog, then lets the posted work run; this fails
        // with an exception if no dialog was ever shown.
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        idle();
    }

    /** Turns quick start on and confirms the question when there is one. */
    private void switchOn(QuickStartActivity activity) {
        // Dialogs are compared by reference: a new latest dialog means the switch asked its
        // question. When the unlock area is already 20, no dialog appears and there is nothing to
        // confirm.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        switchButton(activity).performClick();
        idle();
        if (ShadowAlertDialog.getLatestAlertDialog() != before) {
            dialogButton(AlertDialog.BUTTON_POSITIVE);
        }
    }

    /** Taps the grid item with this title and lets its animation run out. */
    private void tap(QuickStartActivity activity, int title) {
        String text = mContext.getString(title);
        for (View view : all(activity, R.id.tv_send_tag_title)) {
            if (text.contentEquals(((TextView) view).getText())) {
                // The walk climbs from the title TextView to the view whose parent is a
                // RecyclerView, which is the item root that receives the click.
                while (!(view.getParent() instanceof RecyclerView)) {
                    view = (View) view.getParent();
                }
                view.performClick();
                idleFor(1);
                return;
            }
        }
        // An unknown title fails the test instead of doing nothing.
        throw new AssertionError("no item " + text);
    }

    /** The titles of the grid items that show the selected mark, in grid order. */
    private static List<String> picked(QuickStartActivity activity) {
        List<String> titles = new ArrayList<>();
        for (View item : all(activity, R.id.rl_item_send_tag)) {
            ImageView mark = item.findViewById(R.id.ch_select_checkbox);
            // The selection state is read from the drawable resource the mark was created from.
            // Any other drawable counts as not selected.
            if (shadowOf(mark.getDrawable()).getCreatedFromResId() == R.drawable.ic_quick_start_check_button_selected) {
                // The title is a sibling of rl_item_send_tag under the same parent, not a child of
                // it.
                TextView title = ((View) item.getParent()).findViewById(R.id.tv_send_tag_title);
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    private List<String> titles(int... ids) {
        List<String> titles = new ArrayList<>();
        for (int id : ids) {
            titles.add(mContext.getString(id));
        }
        return titles;
    }

    private static List<View> all(QuickStartActivity activity, int id) {
        List<View> found = new ArrayList<>();
        // The search starts at send_drag_list, so views with the same id in other lists are never
        // found.
        collect(activity.findViewById(R.id.send_drag_list), id, found);
        return found;
    }

    private static void collect(View view, int id, List<View> found) {
        // The view itself is checked before its children, so the results come in depth-first tree
        // order, which is the on-screen order of the grid.
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    /** The function names the provider holds, in their saved order. */
    private List<String> saved() {
        List<String> names = new ArrayList<>();
        // Provider rows come back in saved order, and only each bean's sendName is kept.
        for (ReceiveNameBean bean : ResolverHelper.getInstance(mContext).queryAllReceiveGridList()) {
            names.add(bean.sendName);
        }
        return names;
    }

    private List<String> savedColumn(String column) {
        List<String> values = new ArrayList<>();
        // The query asks for every row and column, and try-with-resources closes the cursor.
        // getColumnIndexOrThrow fails the test if the column is missing.
        try (Cursor cursor = mContext.getContentResolver().query(
                Uri.parse("content://fingerprintui.fpprovider/quick_start_apps"), null, null, null, null)) {
            while (cursor.moveToNext()) {
                values.add(cursor.getString(cursor.getColumnIndexOrThrow(column)));
            }
        }
        return values;
    }
}
