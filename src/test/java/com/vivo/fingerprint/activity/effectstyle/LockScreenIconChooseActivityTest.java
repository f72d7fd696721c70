/*
 * Robolectric tests for LockScreenIconChooseActivity on the same device as IconChooseActivityTest.
 * The helpers scroll a RecyclerView to an adapter position and click a view inside that row. They
 * wait with idleFor(1) after each action so that posted work has run. Results are read from the
 * fingerprint_icon_* settings, from the customize_fingerprint_icon list and from the latest toast.
 * The style list shifts with the stored custom texts, so style positions depend on that setting.
 */
package com.vivo.fingerprint.activity.effectstyle;

import static com.vivo.fingerprint.TestDevice.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.fingerprint.R;
import com.vivo.fingerprint.TestDevice;
import com.vivo.fingerprint.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;


/**
 * The lock-screen icon (theme 21, ROM 13): style, colour and text, saved to the
 * fingerprint_icon_* settings. Styles: 0 add, then the custom texts, then circle, half circle
 * (single colour) and three double-colour styles; colours: 0 the wallpaper's, then the fixed ones.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = IconChooseActivityTest.App.class, qualifiers = "w360dp-h1600dp")
public class LockScreenIconChooseActivityTest {

    private static ContentResolver resolver() {
        return RuntimeEnvironment.getApplication().getContentResolver();
    }

    /**
     * Returns null when the key was never written.
     */
    private static String string(String key) {
        return Settings.System.getString(resolver(), key);
    }

    private static LockScreenIconChooseActivity open() {
        LockScreenIconChooseActivity activity =
                Robolectric.buildActivity(LockScreenIconChooseActivity.class).setup().get();
        // Lets work posted during setup run, so that both lists are filled before the caller
        // clicks them.
        idleFor(1);
        return activity;
    }

    private static void click(LockScreenIconChooseActivity activity, int list, int position, int item) {
        RecyclerView recycler = activity.findViewById(list);
        // Scrolling comes first because findViewHolderForAdapterPosition gives null for a row that
        // has not been laid out, and the click would then fail.
        recycler.scrollToPosition(position);
        idleFor(1);
        recycler.findViewHolderForAdapterPosition(position).itemView.findViewById(item).performClick();
        idleFor(1);
    }

    private static void style(LockScreenIconChooseActivity activity, int position) {
        click(activity, R.id.fp_style_container, position, R.id.fp_icon_style_layout);
    }

    private static void colour(LockScreenIconChooseActivity activity, int position) {
        click(activity, R.id.fp_color_container, position, R.id.fp_icon_color_layout);
    }

    private static void apply(LockScreenIconChooseActivity activity) {
        activity.findViewById(R.id.apply_button).performClick();
        idleFor(1);
    }

    @Test
    public void choosingStyleAndColourFromHomeSavesThem() {
        Settings.System.putInt(resolver(), "lock_screen_theme_id", 21);
        ShadowSystemProperties.override("ro.vivo.rom.version", "rom_13.0");
        Intent intent = TestDevice.fromHome("Lock screen fingerprint icon");
        // Home leads first to IconChooseActivity, which redirects here; the intent it starts is
        // reused so that its extras reach this screen.
        intent = shadowOf(Robolectric.buildActivity(IconChooseActivity.class, intent).create().get())
                .getNextStartedActivity();
        LockScreenIconChooseActivity activity =
                Robolectric.buildActivity(LockScreenIconChooseActivity.class, intent).setup().get();
        idleFor(1);
        View applyButton = activity.findViewById(R.id.apply_button);
        assertFalse("nothing to apply yet", applyButton.isEnabled());

        // With no custom texts stored, position 2 is the half circle, and colour position 1 is the
        // first fixed colour after the wallpaper one.
        style(activity, 2);
        colour(activity, 1);
        assertTrue(applyButton.isEnabled());
        apply(activity);
        assertEquals("ic_fingerprint_icon_half_circle", string("fingerprint_icon_style_resource"));
        // Reading with a default of 0 makes an unwritten colour fail the check.
        assertEquals(Constants.RED_E65C5C, Settings.System.getInt(resolver(), "fingerprint_icon_color", 0));
        // The single-colour half circle saves type 2.
        assertEquals(2, Settings.System.getInt(resolver(), "fingerprint_icon_style_type", 0));
        assertEquals("Applied", ShadowToast.getTextOfLatestToast());
        assertFalse(applyButton.isEnabled());

        // a double-colour style lists the colour sets instead
        style(activity, 3);
        // In the double-colour list, position 2 saves colour set 2.
        colour(activity, 2);
        apply(activity);
        assertEquals("ic_fingerprint_icon_square_diagonal", string("fingerprint_icon_style_resource"));
        assertEquals(Constants.FP_ICON_DOUBLE_COLOR_OPTIONS[2],
                Settings.System.getInt(resolver(), "fingerprint_icon_double_color", 0));
        // This double-colour style saves type 3.
        assertEquals(3, Settings.System.getInt(resolver(), "fingerprint_icon_style_type", 0));
    }

    @Test
    public void aTextIconIsOneCharacterAddedFirstAmongAtMostFive() {
        // Two stored texts put A and B between the add entry and the circle.
        Settings.System.putString(resolver(), "customize_fingerprint_icon", "A,B");
        LockScreenIconChooseActivity activity = open();
        View editor = activity.findViewById(R.id.edit_layout);
        EditText text = activity.findViewById(R.id.fp_icon_style_edit_view);
        // Position 0 is the add entry, which opens the text editor.
        style(activity, 0);
        assertEquals(View.VISIBLE, editor.getVisibility());

        text.setText("");
        text.append("C");
        // The second character is refused because only one fits, and a toast says so.
        text.append("D");
        assertEquals("C", text.getText().toString());
        assertEquals("Enter only 1 character", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.btn_edit_done).performClick();
        idleFor(1);
        // The new text goes in front of the stored ones, and each entry is followed by a comma,
        // the last one included.
        assertEquals("C,A,B,", string("customize_fingerprint_icon"));
        apply(activity);
        assertEquals("a letter saves its drawable", Constants.FP_ICON_STYLE_NUMBER_LETTER_OPTIONS.get("C"),
                string("fingerprint_icon_style_resource"));
        // Text icons save type 4, and a letter is saved as its matching drawable name.
        assertEquals(4, Settings.System.getInt(resolver(), "fingerprint_icon_style_type", 0));

        // entering a stored text again moves it to the front
        style(activity, 0);
        text.setText("B");
        activity.findViewById(R.id.btn_edit_done).performClick();
        idleFor(1);
        // B is moved to the front and not stored twice.
        assertEquals("B,C,A,", string("customize_fingerprint_icon"));

        // Five stored texts reach the limit; the screen is reopened so that the list reads the new
        // setting.
        Settings.System.putString(resolver(), "customize_fingerprint_icon", "1,2,3,4,5");
        activity = open();
        style(activity, 0);
        assertEquals("You can add up to 5 icons", ShadowToast.getTextOfLatestToast());
        // At the limit the editor stays hidden and only the toast appears.
        assertEquals(View.GONE, activity.findViewById(R.id.edit_layout).getVisibility());
    }
}
