/*
 * Drives MainActivity under Robolectric on a 360×800 dp screen to check the love calculator, its
 * compatibility web page, the unit converter reached from the notification, and the rules behind
 * them: sign date ranges and number formatting. The helpers read rows out of RecyclerViews by
 * scrolling to them and idling the main looper first, so every assertion sees laid-out views. tap
 * sends real touch events wherever focus has to move. Each UI test runs its steps in order on one
 * activity, so later checks depend on the state earlier clicks left behind, such as the filled
 * inputs or the 2 km entry.
 */
package com.ixlenia.constellation.education.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixlenia.constellation.education.tools.activity.CompatibilityWebAct;
import com.ixlenia.constellation.education.tools.activity.MainActivity;
import com.ixlenia.constellation.education.tools.fragment.LoveCalculatorFragment;
import com.ixlenia.constellation.education.tools.fragment.UnitContentFragment;
import com.ixlenia.constellation.education.tools.fragment.UnitConvertFragment;
import com.ixlenia.constellation.education.tools.horoscope.HoroscopeBean;
import com.ixlenia.constellation.education.tools.horoscope.MonthDay;
import com.ixlenia.constellation.education.tools.horoscope.WebAct;
import com.ixlenia.constellation.education.tools.notification.NotificationReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

import weightloss.constellation.education.tools.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 9: the love calculator and its web page, and the unit converter, as MainActivity shows
 * them, with the rules they rest on. A phone-sized screen leaves room for the lists beside the keypad.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class LoveUnitTest {

    /**
     * Runs the main looper's queued work for 100 ms of fake time. The helpers call it after every
     * scroll or click so that posted layouts and focus changes have run before anything is read.
     */
    private static void idle() {
        // A few frames pass, so lists lay out their rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Returns the fragment now placed in the main content container, which tells which screen a
     * click or an intent opened.
     */
    private static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    /**
     * Casts to TextView, so the id must name a TextView or a subclass inside root, or this throws.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Reads back the resource id the ImageView's drawable was created from, through Robolectric's
     * drawable shadow, so images are compared by resource and not by pixels.
     */
    private static int drawableRes(View root, int id) {
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The row at the position, scrolled into view as a user would. */
    private static View row(RecyclerView list, int position) {
        // Scrolling first matters: findViewHolderForAdapterPosition returns null for a row that
        // was never laid out, and the .itemView that follows would then throw.
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void loveCalculatorOpensTheCompatibilityPage() {
        // setup() carries the activity through create, start and resume, so its views exist and
        // the menu item can be clicked.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        activity.findViewById(R.id.love_calculator).performClick();
        idle();
        Fragment fragment = shown(activity);
        assertTrue(fragment instanceof LoveCalculatorFragment);
        View root = fragment.getView();
        View input1 = root.findViewById(R.id.layout_input_comp1);
        View input2 = root.findViewById(R.id.layout_input_comp2);
        RecyclerView grid = root.findViewById(R.id.rv_comp);
        // There are twelve signs; the later clicks show that position 0 is Aries, 4 is Leo and 11
        // is Pisces.
        assertEquals(12, grid.getAdapter().getItemCount());
        assertEquals("Aries", text(row(grid, 0), R.id.tv_name_item_comp));
        assertEquals("3.21-4.19", text(row(grid, 0), R.id.tv_date_item_comp));
        assertEquals(R.mipmap.ic_horoscope_aries_1, drawableRes(row(grid, 0), R.id.iv_item_comp));
        // Focus starts on the first input's ball, and it decides which input the next tapped sign
        // fills.
        assertTrue(input1.findViewById(R.id.iv_ball_comp_input).isFocused());

        // Pressed with an input empty, the button only tells so.
        root.findViewById(R.id.btn_comp).performClick();
        assertEquals(activity.getString(R.string.toast_select_compatibility), ShadowToast.getTextOfLatestToast());
        // getNextStartedActivity consumes what it returns, so null here proves the click launched
        // nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The sex icons start man and girl and toggle on a tap.
        assertEquals(R.mipmap.icon_man, drawableRes(input1, R.id.iv_comp_input_sex));
        assertEquals(R.mipmap.icon_girl, drawableRes(input2, R.id.iv_comp_input_sex));
        input1.findViewById(R.id.iv_comp_input_sex).performClick();
        assertEquals(R.mipmap.icon_girl, drawableRes(input1, R.id.iv_comp_input_sex));

        // Aries fills the first input and moves focus on; the button waits for the second.
        row(grid, 0).performClick();
        assertEquals("Aries", text(input1, R.id.tv_comp_name));
        assertEquals(R.mipmap.ic_horoscope_aries_1, drawableRes(input1, R.id.iv_comp_input_icon));
        // Choosing the first sign moved the focus, so the next grid tap fills the second input.
        assertTrue(input2.findViewById(R.id.iv_ball_comp_input).isFocused());
        assertFalse(root.findViewById(R.id.btn_comp).isEnabled());
        row(grid, 4).performClick();
        assertEquals("Leo", text(input2, R.id.tv_comp_name));
        // The button is enabled only once both inputs hold a sign.
        assertTrue(root.findViewById(R.id.btn_comp).isEnabled());

        root.findViewById(R.id.btn_comp).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(CompatibilityWebAct.class.getName(), page.getComponent().getClassName());
        // The address is built from both sign names in lower case, first input then second: Aries
        // and Leo give aries-leo.html.
        assertEquals("https://www.astrology.com/love/compatibility/aries-leo.html", page.getStringExtra("url_web"));
        assertEquals(activity.getString(R.string.compatibility), page.getStringExtra("title"));

        // The page loads the URL with the loading icon turning until it finishes.
        Activity web = Robolectric.buildActivity(CompatibilityWebAct.class, page).setup().get();
        WebView webView = web.findViewById(R.id.webview);
        ShadowWebView shadowWeb = shadowOf(webView);
        // Robolectric's WebView only records URLs and never fetches them, so the page finish is
        // called by hand below to end the loading state.
        assertEquals(page.getStringExtra("url_web"), shadowWeb.getLastLoadedUrl());
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(View.GONE, web.findViewById(R.id.layout_no_network).getVisibility());
        View loading = web.findViewById(R.id.loading_group);
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertTrue(web.findViewById(R.id.iv_loading).getAnimation() != null);
        shadowWeb.getWebViewClient().onPageFinished(webView, shadowWeb.getLastLoadedUrl());
        idle();
        assertEquals(View.GONE, loading.getVisibility());
        // Links stay inside.
        assertTrue(shadowWeb.getWebViewClient().shouldOverrideUrlLoading(webView, "https://www.astrology.com/x.html"));
        // Returning true while the link becomes the last loaded URL means the client loads it into
        // the same WebView itself instead of handing it on.
        assertEquals("https://www.astrology.com/x.html", shadowWeb.getLastLoadedUrl());
        // The toolbar shows the title, and its back button goes back.
        TextView title = web.findViewById(R.id.tv_widget_title);
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals("Compatibility", title.getText().toString());
        Toolbar toolbar = web.findViewById(R.id.toolbar_tittle_act);
        // Walks the toolbar's own children. Any TextView other than the custom title must have a
        // fully transparent text colour, and the ImageButton, which is the navigation button, is
        // clicked to finish the page.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof TextView && child != title) {
                // the bar's own title draws nothing
                assertEquals(0, Color.alpha(((TextView) child).getCurrentTextColor()));
            }
            if (child instanceof ImageButton) {
                child.performClick();
            }
        }
        assertTrue(web.isFinishing());

        // Back on the love screen both inputs are filled and the first has the focus, in its own
        // colour; a tap on the second's ball moves the focus there, so the next sign replaces Leo.
        controller.pause().resume();
        idle();
        View ball1 = input1.findViewById(R.id.iv_ball_comp_input);
        View ball2 = input2.findViewById(R.id.iv_ball_comp_input);
        assertTrue(ball1.isFocused());
        // The two balls' current background colours differ, and that difference marks which one is
        // focused.
        assertNotEquals(((GradientDrawable) ball1.getBackground().getCurrent()).getColor().getDefaultColor(),
                ((GradientDrawable) ball2.getBackground().getCurrent()).getColor().getDefaultColor());
        // A touch sequence is sent instead of performClick, because a view focusable in touch mode
        // takes focus from the touch itself.
        tap(ball2);
        assertTrue(ball2.isFocused());
        // Position 11 replaces Leo in the second input while Aries stays, so the address becomes
        // aries-pisces.
        row(grid, 11).performClick();
        root.findViewById(R.id.btn_comp).performClick();
        assertEquals("https://www.astrology.com/love/compatibility/aries-pisces.html",
                shadowOf(activity).getNextStartedActivity().getStringExtra("url_web"));
    }

    @Test
    public void webPageWithoutUrlOrNetwork() {
        // An intent without a url_web extra makes the page finish at once and show the error
        // toast.
        Activity noUrl = Robolectric.buildActivity(WebAct.class, new Intent()).setup().get();
        assertTrue(noUrl.isFinishing());
        assertEquals(noUrl.getString(R.string.error), ShadowToast.getTextOfLatestToast());

        Context app = RuntimeEnvironment.getApplication();
        // With no active network, the page must show the no-network layout and hide the WebView
        // instead of loading.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Intent intent = new Intent(app, CompatibilityWebAct.class)
                .putExtra("url_web", "https://www.astrology.com/love/compatibility/leo-aries.html");
        Activity offline = Robolectric.buildActivity(CompatibilityWebAct.class, intent).setup().get();
        assertEquals(View.VISIBLE, offline.findViewById(R.id.layout_no_network).getVisibility());
        assertEquals(View.GONE, offline.findViewById(R.id.webview).getVisibility());
    }

    @Test
    public void isMatchDateCoversItsRangeAndTheYearEnd() {
        HoroscopeBean aries = new HoroscopeBean(0, "Aries", MonthDay.of(3, 21), MonthDay.of(4, 19), null);
        // Both ends of the range are inclusive: 3.21 and 4.19 match, and the days just outside
        // them do not.
        assertTrue(aries.isMatchDate(3, 21));
        assertTrue(aries.isMatchDate(4, 19));
        assertFalse(aries.isMatchDate(3, 20));
        assertFalse(aries.isMatchDate(4, 20));
        assertFalse(aries.isMatchDate(5, 1));
        // Capricorn's start, 12.22, is later in the year than its end, 1.19, so the range must
        // wrap: 12.31 and 1.1 match, while 12.21 and 1.20 fall outside.
        HoroscopeBean capricorn = new HoroscopeBean(9, "Capricorn", MonthDay.of(12, 22), MonthDay.of(1, 19), null);
        assertTrue(capricorn.isMatchDate(12, 31));
        assertTrue(capricorn.isMatchDate(1, 1));
        assertFalse(capricorn.isMatchDate(12, 21));
        assertFalse(capricorn.isMatchDate(1, 20));
    }

    private static String result(RecyclerView units, int position) {
        // Reads the converted value shown in a unit row, scrolling the row into view first through
        // row.
        return text(row(units, position), R.id.unit_result);
    }

    /** A single tap at the view's corner. */
    private static void tap(View view) {
        // Both events share one down time, and the up comes 50 ms later at the same (1, 1) point
        // inside the view, so they count as one short tap. The idle afterwards lets the posted
        // click and focus work run.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    @Test
    public void unitConverterFromTheNotification() {
        Context app = RuntimeEnvironment.getApplication();
        // Follows the notification's launch path with the unit extra. The started intent is taken
        // from the application and replayed into a new MainActivity, which must open the converter
        // directly.
        NotificationReceiver.startMainActivity(app, "extra_unit");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        Fragment converter = shown(activity);
        assertTrue(converter instanceof UnitConvertFragment);
        View root = converter.getView();

        // Nine tabs in UnitConvertType order, the first selected.
        RecyclerView tabs = root.findViewById(R.id.recyclerView);
        assertEquals(9, tabs.getAdapter().getItemCount());
        String[] names = {"Length", "Weight", "Volume", "Time", "Currency", "Temperature", "Area",
                "Pressure", "Clothing"};
        for (int i = 0; i < 9; i++) {
            assertEquals(names[i], text(row(tabs, i), R.id.unit_text));
            // Only the first tab is selected at the start.
            assertEquals(i == 0, row(tabs, i).findViewById(R.id.unit_tab_content).isSelected());
        }

        // The tab content is a child fragment in unit_content. This instance is kept to check
        // later that returning to tab 0 reuses it.
        UnitContentFragment length = (UnitContentFragment) converter.getChildFragmentManager()
                .findFragmentById(R.id.unit_content);
        View content = length.getView();
        RecyclerView units = content.findViewById(R.id.recyclerView);
        assertEquals(9, units.getAdapter().getItemCount());
        // An empty field converts 1 metre.
        assertEquals("Metre", text(row(units, 0), R.id.unit_long));
        // With the field empty the value is 1 of the spinner's unit, metre at first. So the metre
        // row shows 1 and row 1, the kilometre, shows 0.001.
        assertEquals("1", result(units, 0));
        assertEquals("0.001", result(units, 1));

        // 2 km in metres, miles and feet.
        Spinner spinner = content.findViewById(R.id.spinner);
        // Spinner item 1 is the kilometre, as the result of 2 giving 2000 metres shows below.
        spinner.setSelection(1);
        idle();
        EditText field = content.findViewById(R.id.edittext);
        View keypad = root.findViewById(R.id.input_keyboard);
        // Focusing the field brings up the app's own keypad, whose keys then type into the focused
        // field.
        assertTrue(field.requestFocus());
        idle();
        assertEquals(View.VISIBLE, keypad.getVisibility());
        keypad.findViewById(R.id.button_2).performClick();
        idle();
        assertEquals("2", field.getText().toString());
        assertEquals("2000", result(units, 0));
        assertEquals("2", result(units, 1));
        // 2 km is 1.24274238447… miles, which has more than ten decimals, so the long form rounds
        // it to 1.2427423845E0. In feet, 2000 / 0.3048 is 6561.67979002…, which shows as
        // 6.56167979E3 once trailing zeros are dropped.
        assertEquals("1.2427423845E0", result(units, 4));
        assertEquals("6.56167979E3", result(units, 6));

        // A tap outside hides the keypad.
        tap(root);
        assertEquals(View.GONE, keypad.getVisibility());

        // Tapping a tab selects it alone and shows its content; the five last ones are empty.
        row(tabs, 4).findViewById(R.id.unit_tab_content).performClick();
        idle();
        assertTrue(row(tabs, 4).findViewById(R.id.unit_tab_content).isSelected());
        assertFalse(row(tabs, 0).findViewById(R.id.unit_tab_content).isSelected());
        // The content fragment is looked up again after each tab change, because the container now
        // holds a different one.
        View currency = converter.getChildFragmentManager().findFragmentById(R.id.unit_content).getView();
        // Currency is one of the five empty kinds: its empty text shows and the unit group is
        // gone.
        assertEquals(View.VISIBLE, currency.findViewById(R.id.empty_tv).getVisibility());
        assertEquals(View.GONE, currency.findViewById(R.id.group).getVisibility());
        row(tabs, 1).findViewById(R.id.unit_tab_content).performClick();
        idle();
        View weight = converter.getChildFragmentManager().findFragmentById(R.id.unit_content).getView();
        assertEquals("Kilogram", text(row((RecyclerView) weight.findViewById(R.id.recyclerView), 0), R.id.unit_long));
        // Selection is exclusive, so choosing Weight clears Currency.
        assertFalse(row(tabs, 4).findViewById(R.id.unit_tab_content).isSelected());

        // Back on the first tab, its content is kept: 2 km.
        row(tabs, 0).findViewById(R.id.unit_tab_content).performClick();
        idle();
        assertTrue(row(tabs, 0).findViewById(R.id.unit_tab_content).isSelected());
        // The very same fragment is back, which is why the field still reads 2.
        assertSame(length, converter.getChildFragmentManager().findFragmentById(R.id.unit_content));
        content = length.getView();
        field = content.findViewById(R.id.edittext);
        units = content.findViewById(R.id.recyclerView);
        assertEquals("2", field.getText().toString());
        assertEquals("2000", result(units, 0));

        // The keypad's clear key empties the field, which converts 1 km again.
        assertTrue(field.requestFocus());
        idle();
        keypad.findViewById(R.id.button_clear).performClick();
        idle();
        // Clearing leaves the field empty, so the default of 1 km applies again and the metre row
        // reads 1000.
        assertEquals("", field.getText().toString());
        assertEquals("1000", result(units, 0));
    }

    @Test
    public void formatValueRules() {
        // The fragment is created without being attached; formatValue needs no view or context
        // here.
        UnitContentFragment f = new UnitContentFragment();
        assertEquals("2000", f.formatValue(2000.0));
        assertEquals("1.5", f.formatValue(1.5));
        assertEquals("0.001", f.formatValue(0.001));
        // Exactly 1,000,000,000 stays in the plain form, so the limit is strictly above it.
        assertEquals("1000000000", f.formatValue(1_000_000_000.0));
        // Above 1,000,000,000, or with 10 or more decimals, the long form "#.##########E0".
        assertEquals("1E10", f.formatValue(1e10));
        // 1,000,000,000.1 is above the limit and keeps its tenth decimal in the long form.
        assertEquals("1.0000000001E9", f.formatValue(1_000_000_000.1));
        assertEquals("1.2427423845E0", f.formatValue(1.2427423844746678));
        // Small values also take the long form: 0.000621371… has more than ten decimals and
        // becomes 6.2137119224E-4.
        assertEquals("6.2137119224E-4", f.formatValue(0.0006213711922373339));
        // Eight decimals stay under the limit and print as they are.
        assertEquals("1.23456789", f.formatValue(1.23456789));
    }
}
