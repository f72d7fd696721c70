package com.vivo.fingerprint;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.os.SystemClock;
import android.os.UserHandle;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.internal.widget.LockPatternUtils;
import com.android.internal.widget.LockscreenCredential;
import com.android.internal.widget.VerifyCredentialResponse;
import com.vivo.fingerprint.shadows.ShadowFingerprintSensor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The host's part of a start: builds the Activity that an intent names in Robolectric, moves it to
 * resumed, performs the clicks it is told, follows the Activities the app starts, prints each
 * screen's texts (and a toast's) and saves it as a PNG. The app's own classes do the rest.
 *
 * <pre>
 * mvn -q test -Dtest=Launcher -Daction=android.intent.vivo.fingerprint -Dclicks="Add fingerprint"
 * </pre>
 * System properties: action (default android.intent.vivo.fingerprint) or activity (a class name),
 * extras ("source_app=0,come_from=x": digits are ints, digits and L longs), clicks (texts, ';'
 * between them; "#name" is the view with that id, for a control that shows no text; "=text" types
 * text into the screen's text field; "@enroll" is one good touch on the sensor during an
 * enrollment, "@help" a partial one, "@help=N" the sensor's message N, "@touch=N" finger N
 * touching during an authentication, "@back" the back key, "~N" drags the screen's seek bar to N), shots (folder for the PNGs, default target/screens). The stand-ins: sensor (back, ultrasonic, optical, side, front,
 * ultrasonic-area; default optical), fingers (names of the fingerprints already enrolled, ','
 * between them), pin (the lock-screen credential, default 1234; "none" for none), steps (touches
 * an enrollment takes), apps (packages installed on the device), props (the device's system properties, "ro.vivo.rom.version=13.0"). The
 * launcher plays the system's credential screens with that pin and its privacy password screen,
 * stops the app while another app's screen shows, and lets a second pass after each step. read: Settings keys to print at the end.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Launcher.Device.class, qualifiers = "w360dp-h1400dp")
public class Launcher {

    private int mShot;

    private int mToasts;

    private final Deque<Activity> mCallers = new ArrayDeque<>();

    private final Deque<Intent> mRequests = new ArrayDeque<>();

    private final Map<Activity, ActivityController<? extends Activity>> mControllers = new HashMap<>();

    private static final String VERIFY_ACTION = "android.intent.vivo.VivoTempSecurity";

    private static final String PRIVACY_PASSWORD = "com.vivo.settings.secret.ChooseSecretLockGeneric";

    private final int mUser = UserHandle.myUserId();

    /** The device as the run describes it, set up before the app's own start runs. */
    public static class Device extends TestFingerprintApplication {
        @Override
        public void onCreate() {
            shadowOf(getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
            for (String app : System.getProperty("apps", "").split(",")) {
                if (!app.isEmpty()) {
                    PackageInfo info = new PackageInfo();
                    info.packageName = app;
                    shadowOf(getPackageManager()).installPackage(info);
                    // One screen that answers what the app sends a package: the payment apps' open and link.
                    ComponentName screen = new ComponentName(app, app + ".Main");
                    shadowOf(getPackageManager()).addActivityIfNotPresent(screen);
                    IntentFilter link = new IntentFilter();
                    link.addDataScheme("alipays");
                    for (IntentFilter filter : new IntentFilter[] {new IntentFilter("com.action.fingerprint.OPEN"), link}) {
                        shadowOf(getPackageManager()).addIntentFilterForActivity(screen, filter);
                    }
                }
            }
            for (String prop : System.getProperty("props", "").split(",")) {
                String[] kv = prop.split("=", 2);
                if (kv.length == 2) {
                    ShadowSystemProperties.override(kv[0], kv[1]);
                }
            }
            int kind = Arrays.asList("?", "back", "ultrasonic", "optical", "side", "front", "ultrasonic-area")
                    .indexOf(System.getProperty("sensor", "optical"));
            ShadowFingerprintSensor.setSensor(kind, 540, kind == 4 ? 1200 : 2000, 60);
            ShadowFingerprintSensor.setEnrollSteps(Integer.parseInt(System.getProperty("steps", "12")));
            for (String finger : System.getProperty("fingers", "").split(",")) {
                if (!finger.isEmpty()) {
                    ShadowFingerprintSensor.addFingerprint(UserHandle.myUserId(), finger);
                }
            }
            String pin = System.getProperty("pin", "1234");
            if (!"none".equals(pin)) {
                new LockPatternUtils(this).setLockCredential(LockscreenCredential.createPin(pin),
                        LockscreenCredential.createNone(), UserHandle.myUserId());
            }
            if (System.getProperty("fingerprint.system.root") == null) {
                System.setProperty("fingerprint.system.root", new File("stubs").getAbsolutePath());
            }
            super.onCreate();
        }
    }

    @Test
    public void launch() throws Exception {
        // Robolectric sets its native graphics runtime up at the first decode through a file
        // descriptor; done here on the main thread, before the app's image threads race to do it.
        try (FileInputStream any = new FileInputStream("pom.xml")) {
            BitmapFactory.decodeFileDescriptor(any.getFD());
        }
        Intent intent = new Intent(System.getProperty("action", "android.intent.vivo.fingerprint"));
        String activity = System.getProperty("activity");
        if (activity != null) {
            intent.setClassName("com.vivo.fingerprint", activity.startsWith(".")
                    ? "com.vivo.fingerprint" + activity : activity);
        }
        for (String extra : System.getProperty("extras", "").split(",")) {
            String[] kv = extra.split("=", 2);
            if (kv.length == 2) {
                if (kv[1].matches("-?\\d+L")) {
                    intent.putExtra(kv[0], Long.parseLong(kv[1].substring(0, kv[1].length() - 1)));
                } else if (kv[1].matches("-?\\d+")) {
                    intent.putExtra(kv[0], Integer.parseInt(kv[1]));
                } else {
                    intent.putExtra(kv[0], kv[1]);
                }
            }
        }
        if (!"none".equals(System.getProperty("pin", "1234")) && !intent.hasExtra("gk_pw_handle")) {
            // The system settings start this app after their own credential screen, with its handle.
            intent.putExtra("gk_pw_handle", verify().getGatekeeperPasswordHandle());
        }
        Activity current = start(intent);
        for (String click : System.getProperty("clicks", "").split(";")) {
            if (click.isEmpty()) {
                continue;
            }
            System.out.println("== " + click);
            if (click.equals("@back")) {
                current.onBackPressed();
                pause();
                current = follow(current);
                continue;
            }
            if (click.startsWith("@")) {
                sensor(click);
                pause();
                current = follow(current);
                continue;
            }
            View root = root(current);
            if (click.startsWith("=")) {
                EditText field = (EditText) find(root, v -> v instanceof EditText);
                if (field != null) {
                    field.setText(click.substring(1));
                }
                pause();
                show(current);
                continue;
            }
            if (click.startsWith("~")) {
                // A drag's touches: the bar starts tracking, takes the progress from the user, stops.
                SeekBar bar = (SeekBar) find(root, v -> v instanceof SeekBar);
                float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight())
                        * (Integer.parseInt(click.substring(1)) - bar.getMin()) / (float) (bar.getMax() - bar.getMin());
                long now = SystemClock.uptimeMillis();
                for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                    bar.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, bar.getHeight() / 2f, 0));
                }
                pause();
                current = follow(current);
                continue;
            }
            View view = click.startsWith("#") ? root.findViewById(current.getResources()
                    .getIdentifier(click.substring(1), "id", current.getPackageName()))
                    : find(root, v -> v instanceof TextView && click.contentEquals(((TextView) v).getText()));
            if (view == null) {
                System.out.println("   (no view shows \"" + click + "\")");
                continue;
            }
            click(view);
            pause();
            current = follow(current);
        }
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        for (String key : System.getProperty("read", "").split(",")) {
            if (!key.isEmpty()) {
                String value = Settings.System.getString(resolver, key);
                value = value != null ? value : Settings.Secure.getString(resolver, key);
                System.out.println("== setting " + key + " = "
                        + (value != null ? value : Settings.Global.getString(resolver, key)));
            }
        }
    }

    private static void sensor(String event) {
        if (event.equals("@enroll")) {
            ShadowFingerprintSensor.enrollTouch();
        } else if (event.startsWith("@help")) {
            ShadowFingerprintSensor.enrollHelp(event.startsWith("@help=") ? Integer.parseInt(event.substring(6))
                    : FingerprintManager.FINGERPRINT_ACQUIRED_PARTIAL, "help");
        } else if (event.startsWith("@touch=")) {
            ShadowFingerprintSensor.touch(Integer.parseInt(event.substring(7)));
        }
    }

    /**
     * Starts the app's next Activity, plays another app's screen, goes back to the caller (with
     * its result) when this one finishes, or shows this one again.
     */
    private Activity follow(Activity current) throws Exception {
        ShadowActivity shadow = shadowOf(current);
        // The result as finish() left it: a pause may set another.
        int resultCode = shadow.getResultCode();
        Intent resultData = shadow.getResultIntent();
        ShadowActivity.IntentForResult forResult = shadow.getNextStartedActivityForResult();
        if (forResult != null) {
            shadow.getNextStartedActivity(); // the same start, listed twice
        }
        Intent next = forResult != null ? forResult.intent : shadow.getNextStartedActivity();
        ComponentName target = next != null ? resolve(next) : null;
        if (next != null && (target == null || !target.getPackageName().equals(current.getPackageName()))) {
            return outside(current, next, forResult != null);
        }
        if (next != null) {
            mCallers.push(current);
            mRequests.push(forResult != null ? forResult.intent : new Intent());
            mControllers.get(current).pause().stop();
            return start(next);
        }
        if (current.isFinishing() && !mCallers.isEmpty()) {
            Activity caller = mCallers.pop();
            Intent request = mRequests.pop();
            System.out.println("== back to " + caller.getClass().getName());
            mControllers.remove(current).pause().stop().destroy();
            mControllers.get(caller).restart();
            if (request.getComponent() != null || request.getAction() != null) {
                shadowOf(caller).receiveResult(request, resultCode, resultData);
            }
            mControllers.get(caller).resume();
            pause();
            return follow(caller);
        }
        show(current);
        return current;
    }

    /**
     * Another app's screen: the app is stopped while it shows and hears its answer on return. The
     * system's credential screens verify the run's PIN, the privacy password screen is set, any
     * other is left with back.
     */
    private Activity outside(Activity current, Intent asked, boolean forResult) throws Exception {
        mControllers.get(current).pause().stop();
        int code = Activity.RESULT_CANCELED;
        Intent data = null;
        if (VERIFY_ACTION.equals(asked.getAction()) || asked.getBooleanExtra("confirm_password", false)
                && DevicePolicyManager.ACTION_SET_NEW_PASSWORD.equals(asked.getAction())) {
            VerifyCredentialResponse response = verify();
            System.out.println("== credential screen: " + (response.isMatched() ? "verified" : "refused"));
            code = response.isMatched() ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
            data = new Intent().putExtra("gk_pw_handle", response.getGatekeeperPasswordHandle());
        } else if (asked.getComponent() != null && PRIVACY_PASSWORD.equals(asked.getComponent().getClassName())) {
            System.out.println("== privacy password screen: set");
            code = Activity.RESULT_OK;
        } else {
            System.out.println("== the app asks for " + asked);
        }
        mControllers.get(current).restart();
        if (forResult) {
            shadowOf(current).receiveResult(asked, code, data);
        }
        mControllers.get(current).resume();
        pause();
        return follow(current);
    }

    /** A second of the user's time: what the app posts for it, and its own threads, run. */
    private static void pause() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /** The system's credential screen: the PIN the run gave, asked for a password handle. */
    private VerifyCredentialResponse verify() {
        return new LockPatternUtils(RuntimeEnvironment.getApplication()).verifyCredential(
                LockscreenCredential.createPin(System.getProperty("pin", "1234")), mUser,
                LockPatternUtils.VERIFY_FLAG_REQUEST_GK_PW_HANDLE);
    }

    private Activity start(Intent request) throws Exception {
        Intent intent = new Intent(request).setComponent(resolve(request));
        if (intent.getComponent() == null) {
            System.out.println("== no activity answers " + request);
            return null;
        }
        System.out.println("== start " + intent.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        Activity activity = controller.get();
        mControllers.put(activity, controller);
        pause();
        return follow(activity);
    }

    /** The Activity that answers an intent on the device, or null. */
    private static ComponentName resolve(Intent intent) {
        if (intent.getComponent() != null) {
            return intent.getComponent();
        }
        List<ResolveInfo> infos = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(intent, 0);
        return infos.isEmpty() ? null : new ComponentName(infos.get(0).activityInfo.packageName,
                infos.get(0).activityInfo.name);
    }

    /** The window on top: a dialog the screen shows, or the screen itself. */
    private static View root(Activity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView()
                : activity.getWindow().getDecorView();
    }

    private void show(Activity activity) throws Exception {
        View root = root(activity);
        List<String> texts = new ArrayList<>();
        texts(root, texts);
        for (String text : texts) {
            System.out.println("   " + text);
        }
        if (ShadowToast.shownToastCount() > mToasts) {
            mToasts = ShadowToast.shownToastCount();
            Toast toast = ShadowToast.getLatestToast();
            List<String> toastTexts = new ArrayList<>();
            if (toast.getView() != null) {
                texts(toast.getView(), toastTexts);
            }
            System.out.println("   (toast) " + (toastTexts.isEmpty() ? ShadowToast.getTextOfLatestToast()
                    : String.join(" ", toastTexts)));
        }
        File dir = new File(System.getProperty("shots", "target/screens"));
        dir.mkdirs();
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        File file = new File(dir, "screen-" + (++mShot) + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   [" + file + "]");
    }

    private static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof Checkable) {
            out.add(((Checkable) view).isChecked() ? "[on]" : "[off]");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
    }

    /** The first view on the screen (none of a hidden group) that passes the test. */
    private static View find(View view, Predicate<View> test) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (test.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * A view with its own click listener is clicked, a list row through its list, any other view
     * through its nearest clickable parent.
     */
    private static void click(View view) {
        View child = view;
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.hasOnClickListeners()) {
                v.performClick();
                return;
            }
            if (v.getParent() instanceof AbsListView) {
                AbsListView list = (AbsListView) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
            if (v.isClickable()) {
                v.performClick();
                return;
            }
            child = v;
        }
        child.performClick();
    }
}
