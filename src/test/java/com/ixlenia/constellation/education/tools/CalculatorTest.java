/*
 * Checks the calculator screens of MainActivity by tapping their keys, and checks the engine and
 * number rules below them directly. start() builds a fresh MainActivity and stores it, and shown,
 * view, text and press always read the fragment currently in main_content of that activity, so a
 * second start() switches every helper to the new screen. press asserts that each key had a click
 * listener and runs the main looper once after the last key. Settings that must outlive an
 * activity, such as the album code, the skin dot and the rate guide count, are checked by calling
 * start() again.
 */
package com.ixlenia.constellation.education.tools;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.common.core.prefs.SharedPrefs;
import com.ixlenia.constellation.education.tools.activity.MainActivity;
import com.ixlenia.constellation.education.tools.activity.SkinListActivity;
import com.ixlenia.constellation.education.tools.calculator.CalculatorEngine;
import com.ixlenia.constellation.education.tools.fragment.AlbumFragment;
import com.ixlenia.constellation.education.tools.fragment.GeneralCalculatorFragment;
import com.ixlenia.constellation.education.tools.fragment.HealthCalculatorFragment;
import com.ixlenia.constellation.education.tools.utils.NumberFormatUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import weightloss.constellation.education.tools.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 8: the general calculator and the health calculator as MainActivity shows them, and the
 * rules of CalculatorEngine and NumberFormatUtils they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class CalculatorTest {

    /**
     * Set by start() and read by every helper, so the helpers always act on the latest activity.
     */
    private MainActivity activity;

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private MainActivity start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    /** Taps the keys of the shown screen, one id after another. */
    private void press(int... ids) {
        for (int id : ids) {
            // performClick returns true only when a click listener ran, so a key without a handler
            // fails here.
            assertTrue(shown().getView().findViewById(id).performClick());
        }
        // One run of the looper after all the keys is enough, because the checks only look at the
        // final state.
        idle();
    }

    private String text(int id) {
        return ((TextView) shown().getView().findViewById(id)).getText().toString();
    }

    private View view(int id) {
        return shown().getView().findViewById(id);
    }

    @Test
    public void generalCalculatorComputesShowsErrorsAndClears() {
        start();
        assertTrue(shown() instanceof GeneralCalculatorFragment);
        // No album code yet: the album button shows.
        assertEquals(View.VISIBLE, view(R.id.private_album).getVisibility());

        press(R.id.button_1, R.id.button_2, R.id.button_plus, R.id.button_7, R.id.button_multiply,
                R.id.button_3);
        assertEquals("12+7×3", text(R.id.display));
        // The preview applies precedence: 7×3 is 21, and 12+21 gives 33.
        assertEquals("33", text(R.id.result));
        // The two operators are coloured.
        Spanned typed = ((EditText) view(R.id.display)).getText();
        ForegroundColorSpan[] spans = typed.getSpans(0, typed.length(), ForegroundColorSpan.class);
        assertEquals(2, spans.length);
        // In "12+7×3" the operators sit at 2 and 4, so the starts add up to 6 whatever order
        // getSpans returns them in.
        assertEquals(6, typed.getSpanStart(spans[0]) + typed.getSpanStart(spans[1]));
        assertEquals(activity.getResources().getColor(R.color.display_operator), spans[0].getForegroundColor());

        // = moves the result into the display and empties the preview line.
        press(R.id.button_equal);
        assertEquals("33", text(R.id.display));
        assertEquals("", text(R.id.result));
        // An operator continues the result; a digit starts over.
        press(R.id.button_minus, R.id.button_3);
        assertEquals("33-3", text(R.id.display));
        assertEquals("30", text(R.id.result));
        // After =, a digit starts a new entry, so 5 replaces 30.
        press(R.id.button_equal, R.id.button_5);
        assertEquals("5", text(R.id.display));

        // 1÷0 cannot be evaluated: the preview shows the error, and = keeps it.
        press(R.id.button_clear, R.id.button_1, R.id.button_divide, R.id.button_0, R.id.button_equal);
        assertEquals("1÷0", text(R.id.display));
        assertEquals(activity.getString(R.string.error), text(R.id.result));

        // Backspace removes one key, then on a result clears it; clear empties both fields.
        press(R.id.button_backspace);
        assertEquals("1÷", text(R.id.display));
        // 1÷4 evaluates to a result in the display, and backspace on a result clears the whole
        // display.
        press(R.id.button_4, R.id.button_equal, R.id.button_backspace);
        assertEquals("", text(R.id.display));
        press(R.id.button_9, R.id.button_plus, R.id.button_1, R.id.button_clear);
        assertEquals("", text(R.id.display));
        assertEquals("", text(R.id.result));
    }

    @Test
    public void albumCodeOnTheCalculatorOpensTheAlbum() {
        // The code is stored before start(), so the calculator is built already knowing it.
        SharedPrefs.getInstance().putString("sp_album_code", "1234");
        start();
        assertEquals(View.GONE, view(R.id.private_album).getVisibility());
        // A wrong code is only calculated.
        press(R.id.button_1, R.id.button_2, R.id.button_3, R.id.button_equal);
        assertTrue(shown() instanceof GeneralCalculatorFragment);
        // Only the exact code followed by = switches to the album.
        press(R.id.button_1, R.id.button_2, R.id.button_3, R.id.button_4, R.id.button_equal);
        assertTrue(shown() instanceof AlbumFragment);
    }

    @Test
    public void skinKeyOpensTheSkinListAndHidesTheRedPointForGood() {
        start();
        // On first start the dot marks the skin key as not yet visited.
        assertEquals(View.VISIBLE, view(R.id.red_point).getVisibility());
        press(R.id.button_skin);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SkinListActivity.class.getName(), started.intent.getComponent().getClassName());
        // The skin list is opened for a result, with request code 3.
        assertEquals(3, started.requestCode);
        assertEquals(View.GONE, view(R.id.red_point).getVisibility());
        // A new calculator screen keeps the dot hidden.
        start();
        assertEquals(View.GONE, view(R.id.red_point).getVisibility());
    }

    @Test
    public void thirdEqualEverShowsTheRateGuideOnce() {
        start();
        // 1 followed by two = presses makes two equals in total, which is not yet enough.
        press(R.id.button_1, R.id.button_equal, R.id.button_equal);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The third = ever pressed brings up the guide.
        press(R.id.button_equal);
        AlertDialog guide = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(guide);
        assertTrue(guide.isShowing());
        guide.dismiss();
        // Reset so that the check below sees only dialogs created after this point.
        ShadowAlertDialog.reset();
        // Later presses, also on a new screen, never show it again.
        start();
        // Three more = presses on a new activity bring the total to six, and the guide does not
        // come back.
        press(R.id.button_2, R.id.button_equal, R.id.button_equal, R.id.button_equal);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    private void openHealth() {
        start();
        // health_calculator is looked up on the activity, not inside the shown fragment.
        activity.findViewById(R.id.health_calculator).performClick();
        idle();
        assertTrue(shown() instanceof HealthCalculatorFragment);
    }

    /** Focuses a field as a tap does and types the keys on the app's keypad. */
    private void type(int field, int... keys) {
        // requestFocus takes the place of a tap, and the looper run lets the focus change show the
        // app's keypad.
        assertTrue(view(field).requestFocus());
        idle();
        press(keys);
    }

    @Test
    public void healthCalculatorGivesBmiAndBmr() {
        openHealth();
        View keypad = view(R.id.input_keyboard);
        // The app's keypad stays hidden until one of the fields gets focus.
        assertEquals(View.GONE, keypad.getVisibility());
        assertFalse(view(R.id.bmi_result).isEnabled());

        type(R.id.edit_text_height, R.id.button_1, R.id.button_8, R.id.button_0);
        assertEquals(View.VISIBLE, keypad.getVisibility());
        // The system keyboard is switched off for the field, so only the app's keypad types into
        // it.
        assertFalse(((EditText) view(R.id.edit_text_height)).getShowSoftInputOnFocus());
        // The cm label takes the primary colour while height has focus.
        assertEquals(activity.getResources().getColor(R.color.theme_primary),
                ((TextView) view(R.id.cm)).getCurrentTextColor());
        assertFalse(view(R.id.bmi_result).isEnabled());

        type(R.id.edit_text_weight, R.id.button_8, R.id.button_1);
        assertEquals("180", text(R.id.edit_text_height));
        // 81 / 1.8² = 25.0: heavy. Age is still empty, so BMR uses 25 years but stays disabled.
        assertEquals("25.0", text(R.id.bmi_result));
        assertEquals(activity.getString(R.string.bmi_heavy), text(R.id.bmi_description));
        assertTrue(view(R.id.bmi_result).isEnabled());
        assertFalse(view(R.id.bmr_result).isEnabled());
        // BMR for a female of age 25: 9.6×81 + 1.8×180 − 4.7×25 + 655 = 777.6 + 324 − 117.5 + 655
        // = 1639.1.
        assertEquals("1639.1", text(R.id.bmr_result));

        type(R.id.edit_text_age, R.id.button_3, R.id.button_0);
        assertTrue(view(R.id.bmr_result).isEnabled());
        // Female: 9.6×81 + 1.8×180 − 4.7×30 + 655 = 1615.6.
        assertEquals("1615.6", text(R.id.bmr_result));
        // The switch toggles to male: 13.7×81 + 5×180 − 6.8×30 + 66 = 1871.7, and back.
        press(R.id.gender_switch);
        assertEquals(View.VISIBLE, view(R.id.gender_male).getVisibility());
        assertEquals("1871.7", text(R.id.bmr_result));

        // Clear empties all three and resets to female with the defaults 165 cm, 50 kg, 25 years.
        press(R.id.button_clear);
        assertEquals("", text(R.id.edit_text_height) + text(R.id.edit_text_weight) + text(R.id.edit_text_age));
        assertEquals(View.VISIBLE, view(R.id.gender_female).getVisibility());
        assertFalse(view(R.id.bmi_result).isEnabled());
        // BMI from the defaults: 50 / 1.65² = 50 / 2.7225 ≈ 18.365, shown as 18.37, which falls in
        // the thin band.
        assertEquals("18.37", text(R.id.bmi_result));
        assertEquals(activity.getString(R.string.bmi_thin), text(R.id.bmi_description));
        // BMR from the defaults: 9.6×50 + 1.8×165 − 4.7×25 + 655 = 480 + 297 − 117.5 + 655 =
        // 1314.5.
        assertEquals("1314.5", text(R.id.bmr_result));

        // A single tap outside the fields hides the keypad.
        assertEquals(View.VISIBLE, keypad.getVisibility());
        View scroll = view(R.id.scroll_view);
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart make one single tap.
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
        assertEquals(View.GONE, keypad.getVisibility());
        assertFalse(view(R.id.edit_text_height).isFocused());

        // The bands judge the shown, rounded value: 64.8 kg gives 20.0 (normal), 64.7 kg 19.97.
        type(R.id.edit_text_height, R.id.button_1, R.id.button_8, R.id.button_0);
        type(R.id.edit_text_weight, R.id.button_6, R.id.button_4, R.id.button_point, R.id.button_8);
        assertEquals("20.0", text(R.id.bmi_result));
        assertEquals(activity.getString(R.string.bmi_normal), text(R.id.bmi_description));
        // Backspace removes the 8 to leave 64., and 7 gives 64.7: 64.7 / 3.24 ≈ 19.97, just under
        // 20.
        press(R.id.button_backspace, R.id.button_7);
        assertEquals("19.97", text(R.id.bmi_result));
        assertEquals(activity.getString(R.string.bmi_thin), text(R.id.bmi_description));
    }

    @Test
    public void healthKeypadRules() {
        openHealth();
        EditText height = (EditText) view(R.id.edit_text_height);
        // A point first gives "0.", a second point and a zero after a lone "0" are refused.
        type(R.id.edit_text_height, R.id.button_point, R.id.button_point, R.id.button_5);
        assertEquals("0.5", height.getText().toString());
        // The cursor stops at the start; backspace after "0" removes the point with it.
        press(R.id.button_previous, R.id.button_previous, R.id.button_previous, R.id.button_next,
                R.id.button_backspace);
        assertEquals("5", height.getText().toString());
        // next moves past the 5, backspace empties the field, and of the two zeros only the first
        // is taken.
        press(R.id.button_next, R.id.button_backspace, R.id.button_0, R.id.button_0);
        assertEquals("0", height.getText().toString());
        // A digit after a lone 0 takes its place instead of being appended.
        press(R.id.button_7);
        assertEquals("7", height.getText().toString());
        // Height caps at 1000 with two decimals.
        press(R.id.button_7, R.id.button_7, R.id.button_7);
        assertEquals("1000", height.getText().toString());
        press(R.id.button_clear);
        // The 5 is refused because height keeps at most two decimals.
        type(R.id.edit_text_height, R.id.button_1, R.id.button_2, R.id.button_point, R.id.button_3,
                R.id.button_4, R.id.button_5);
        assertEquals("12.34", height.getText().toString());
        // Backspace on a selection deletes just the selection.
        height.setSelection(3, 4);
        press(R.id.button_backspace);
        assertEquals("12.4", height.getText().toString());
        // Age takes whole numbers only, no leading zero, at most 200.
        EditText age = (EditText) view(R.id.edit_text_age);
        // The leading 0 and the point are refused, so 2, 5, 0 give 250, which is clamped to 200.
        type(R.id.edit_text_age, R.id.button_0, R.id.button_point, R.id.button_2, R.id.button_5,
                R.id.button_0);
        assertEquals("200", age.getText().toString());
        // Leaving a decimal field drops a trailing point.
        type(R.id.edit_text_weight, R.id.button_6, R.id.button_point);
        // Focusing height with no keys only moves focus away from weight, so the trailing point is
        // dropped.
        type(R.id.edit_text_height);
        assertEquals("6", text(R.id.edit_text_weight));
        // Focus going to a view off the keypad hides it.
        assertEquals(View.VISIBLE, view(R.id.input_keyboard).getVisibility());
        // Focus moving to the panel, which is not part of the keypad, hides the keypad.
        assertTrue(view(R.id.health_panel).requestFocus());
        assertEquals(View.GONE, view(R.id.input_keyboard).getVisibility());
    }

    private static String append(String expression, String... keys) {
        SpannableStringBuilder s = new SpannableStringBuilder(expression);
        for (String key : keys) {
            // appendInput edits the builder in place, so each key sees the text left by the key
            // before it.
            CalculatorEngine.instance.appendInput(s, key);
        }
        return s.toString();
    }

    @Test
    public void appendInputRules() {
        // Only a digit, a dot or a minus may start; a lone minus takes only a digit.
        assertEquals("", append("", "+", "×", "%"));
        assertEquals("-5", append("", "-", "+", "5"));
        assertEquals(".5", append("", ".", "+", "5"));
        // One dot per number, a dot before an operator or dot is replaced.
        assertEquals("1.5+2.", append("1", ".", "5", ".", "+", "2", ".", "."));
        assertEquals("1+", append("1.", "+"));
        // Operator replacement: "+" then "×" replaces, "×" then "-" starts a negative operand,
        // another operator replaces both, and "+-" becomes "-".
        assertEquals("1×", append("1+", "×"));
        assertEquals("1×-", append("1×", "-", "-"));
        assertEquals("1+", append("1×-", "+"));
        assertEquals("1-", append("1+", "-"));
        // "%" follows a number only, and only an operator follows it.
        assertEquals("5%+", append("5", "%", "%", "3", "+"));
        assertEquals("5+", append("5+", "%"));
        // At most 15 digits, at most 8 decimals.
        assertEquals("123456789012345", append("12345678901234", "5", "6"));
        // The eighth decimal fits; the ninth is refused.
        assertEquals("1.12345678", append("1.1234567", "8", "9"));
    }

    @Test
    public void evaluateRangeAndErrors() {
        CalculatorEngine e = CalculatorEngine.instance;
        // Empty or incomplete input gives null, not an error.
        assertNull(e.evaluate(""));
        assertNull(e.evaluate("1+"));
        assertNull(e.evaluate("1."));
        assertEquals("33", e.evaluate("12+7×3"));
        assertEquals("0.5", e.evaluate("50%"));
        // The quotient is cut to 15 significant digits.
        assertEquals("0.333333333333333", e.evaluate("1÷3"));
        // Plain notation only inside the engine's range.
        assertEquals("99999999999999", e.evaluate("99999999999999"));
        // 14 digits stay plain; 10^14 already switches to E notation.
        assertEquals("1E+14", e.evaluate("100000000000000"));
        // 9999999999999990 is past the plain range, so it is shown as 9.99999999999999E+15.
        assertEquals("9.99999999999999E+15", e.evaluate("999999999999999×10"));
        assertEquals("0.00001", e.evaluate("0.00001"));
        // 10^-7 × 10^-9 = 10^-16 is below the plain range, while 0.00001 above is still inside it.
        assertEquals("1E-16", e.evaluate("0.0000001×0.000000001"));
        assertEquals("-2", e.evaluate("1-3"));
        // The range holds for the size, whatever the sign.
        assertEquals("-10", e.evaluate("5×-2"));
        assertEquals("-1E+14", e.evaluate("-100000000000000"));
        // On division by zero the engine returns its error text itself rather than null.
        assertEquals(e.getErrorMessage(), e.evaluate("1÷0"));
        assertEquals("Error", e.getErrorMessage());
        // The preview drops trailing operators and dots first.
        assertEquals("12", e.evaluateInput("12+×"));
    }

    @Test
    public void limitEditableInputRules() {
        NumberFormatUtils n = NumberFormatUtils.instance;
        // 1000.5 is over the maximum of 1000, so it is clamped to 1000.
        assertEquals("1000", n.limitEditableInput(new SpannableStringBuilder("1000.5"), 1000, 2).toString());
        // A third decimal is cut off, not rounded: 12.349 becomes 12.34.
        assertEquals("12.34", n.limitEditableInput(new SpannableStringBuilder("12.349"), 1000, 2).toString());
        SpannableStringBuilder ok = new SpannableStringBuilder("12.3");
        // Input already within the limits comes back as the very same object.
        assertSame(ok, n.limitEditableInput(ok, 1000, 2));
        assertEquals("200", n.limitEditableInput(new SpannableStringBuilder("201"), 200, 0).toString());
        // With 0 decimals allowed, the fraction is dropped: 1.5 becomes 1.
        assertEquals("1", n.limitEditableInput(new SpannableStringBuilder("1.5"), 200, 0).toString());
    }
}
