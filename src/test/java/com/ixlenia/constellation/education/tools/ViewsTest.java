/*
 * Checks the app's custom views, its shortcut provider and the image-warp classes by building each
 * one directly, laying it out at a fixed size and drawing it into a bitmap so pixels can be
 * compared. Shared helpers make an empty activity as context, idle the main looper, force exact
 * measure and layout, render a view and build single or two-finger touch events. A reflective
 * helper reads private fields such as the warp mesh points and the undo stack. Tests that compare
 * drawn pixels run in Robolectric's native graphics mode so drawing really rasterizes, and the
 * warp tests share a pattern bitmap in which neighbouring pixels always differ, so a moved pixel
 * changes a comparison.
 */
package com.ixlenia.constellation.education.tools;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.ImageViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.core.prefs.SharedPrefs;
import com.ixlenia.constellation.education.tools.activity.MainActivity;
import com.ixlenia.constellation.education.tools.ad.GiftAdsView;
import com.ixlenia.constellation.education.tools.baseviewgroup.CatchableFrameLayout;
import com.ixlenia.constellation.education.tools.launch.ShortcutProvider;
import com.ixlenia.constellation.education.tools.view.CenteredImageSpan;
import com.ixlenia.constellation.education.tools.view.DisplayEditText;
import com.ixlenia.constellation.education.tools.view.RoundCornerView;
import com.ixlenia.constellation.education.tools.view.RoundRectCornerImageView;
import com.ixlenia.constellation.education.tools.view.SkinCompatCalendarSelectView;
import com.ixlenia.constellation.education.tools.view.SkinCompatTintableImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import vip.frendy.edit.warp2.BulgeWarp;
import vip.frendy.edit.warp2.CanvasView;
import vip.frendy.edit.warp2.PointerOverlay;
import vip.frendy.edit.warp2.ThinFaceView;
import weightloss.constellation.education.tools.R;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's own custom views, the shortcut config and the image-warp parts, each created as a
 * layout or caller would create it.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

    /**
     * A plain, fully set up activity used as a context and as a window to attach views to.
     */
    private static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Exact measure specs force the given size whatever the view's layout params ask for; layout
     * then places it at the origin.
     */
    private static void layout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    /**
     * The bitmap takes the view's laid-out size, so the view must be laid out first: createBitmap
     * throws on a zero width or height.
     */
    private static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** A bitmap whose every pixel is a different colour, so moved pixels show. */
    private static Bitmap pattern(int size) {
        // Red grows with x, green with y and blue alternates per pixel, so neighbours always
        // differ.
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // E.g. with size 100, pixel (50, 20) is rgb(127, 51, 0): 50 * 255 / 100 truncates
                // to 127, 20 * 255 / 100 is 51, and 70 is even.
                bitmap.setPixel(x, y, Color.rgb(x * 255 / size, y * 255 / size, (x + y) % 2 * 255));
            }
        }
        return bitmap;
    }

    private static MotionEvent touch(int action, float x, float y) {
        // A one-pointer event at (x, y) in view coordinates, timed now, with down time 0 and no
        // meta state.
        return MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself, so a field declared in a
        // superclass throws NoSuchFieldException.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        // Unchecked cast: a wrong T fails only where the caller uses the value.
        return (T) field.get(owner);
    }

    @Test
    public void giftAdsViewSpinsWhileAttachedAndTapHidesRedPoint() {
        Activity activity = activity();
        GiftAdsView gift = new GiftAdsView(activity);
        View windmill = gift.findViewById(R.id.app_wall_windmill);
        // Not yet attached, so no animation is set on the windmill.
        assertNull(windmill.getAnimation());

        // Attaching to a window starts the windmill animation and detaching clears it again.
        activity.setContentView(gift);
        assertNotNull(windmill.getAnimation());
        ((ViewGroup) gift.getParent()).removeView(gift);
        assertNull(windmill.getAnimation());

        ShadowLog.clear();
        // The click is handled, hides the red point and logs showLuckWind under the bbase tag.
        assertTrue(gift.performClick());
        assertEquals(View.GONE, gift.findViewById(R.id.red_point).getVisibility());
        assertTrue(ShadowLog.getLogsForTag("bbase").stream().anyMatch(l -> l.msg.equals("showLuckWind")));
    }

    @Test
    public void catchableFrameLayoutReportsADrawingCrashOnceAndFinishes() {
        // catchTag is the prefix of the stored key and catchFinishActivity makes the layout finish
        // its activity after catching a crash.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.catchTag, "home")
                .addAttribute(R.attr.catchFinishActivity, "true")
                .build();
        ShadowLog.clear();
        Activity first = activity();
        // The child throws from onDraw and the layout catches it, so drawing completes instead of
        // failing the test.
        drawCrashingChild(new CatchableFrameLayout(first, attrs));
        // The key is the tag plus each Bitmap@ in the trace; it is stored as seen.
        assertFalse(SharedPrefs.getInstance().getBoolean("homeBitmap@1a2b", true));
        // The first crash finishes its activity because catchFinishActivity is true.
        assertTrue(first.isFinishing());

        // The same message again: its key is already stored as seen, so the second activity stays
        // open and only one report is logged in all.
        Activity second = activity();
        drawCrashingChild(new CatchableFrameLayout(second, attrs));
        assertFalse(second.isFinishing());
        assertEquals(1, ShadowLog.getLogsForTag("Crashlytics").size());
    }

    private static void drawCrashingChild(CatchableFrameLayout layout) {
        layout.addView(new View(layout.getContext()) {
            @Override
            protected void onDraw(Canvas canvas) {
                // The message carries a Bitmap@ token, which becomes part of the stored key.
                throw new IllegalStateException("Canvas: trying to use a recycled bitmap android.graphics.Bitmap@1a2b");
            }
        });
        // Sized before drawing because draw needs a non-zero width and height.
        layout(layout, 50, 50);
        draw(layout);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void roundCornerViewsClipTheirCorners() {
        Activity activity = activity();
        // The red child fills the frame, so any transparent pixel comes from the frame's clipping.
        RoundCornerView frame = new RoundCornerView(activity);
        View child = new View(activity);
        child.setBackgroundColor(Color.RED);
        frame.addView(child);
        layout(frame, 60, 40);
        Bitmap framePixels = draw(frame);

        RoundRectCornerImageView image = new RoundRectCornerImageView(activity);
        // FIT_XY stretches the colour drawable over the whole view, so only clipping can leave
        // pixels uncovered.
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        image.setImageDrawable(new ColorDrawable(Color.BLUE));
        layout(image, 60, 40);
        Bitmap imagePixels = draw(image);

        // The outermost pixel of each corner of a 60 by 40 view; alpha 0 there shows the rounding
        // clipped them.
        int[][] corners = {{0, 0}, {59, 0}, {0, 39}, {59, 39}};
        for (int[] corner : corners) {
            assertEquals(0, Color.alpha(framePixels.getPixel(corner[0], corner[1])));
            assertEquals(0, Color.alpha(imagePixels.getPixel(corner[0], corner[1])));
        }
        // Edge midpoints and the centre stay fully covered, so the clipping touched only the
        // corners.
        assertEquals(Color.RED, framePixels.getPixel(30, 0));
        assertEquals(Color.RED, framePixels.getPixel(30, 20));
        assertEquals(Color.BLUE, imagePixels.getPixel(0, 20));
        assertEquals(Color.BLUE, imagePixels.getPixel(30, 20));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void centeredImageSpanCentresTheImageOnTheTextMidline() {
        Activity activity = activity();
        // Bounds set to the intrinsic size, which getSize must then report as the span's width.
        Drawable drawable = ContextCompat.getDrawable(activity, R.mipmap.guide_equal);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        int imageHeight = drawable.getIntrinsicHeight();
        CenteredImageSpan span = new CenteredImageSpan(drawable);
        Paint paint = new Paint();
        paint.setTextSize(20);
        Paint.FontMetricsInt text = paint.getFontMetricsInt();
        // The text's vertical centre measured from the baseline; ascent is negative, so the
        // midline lies above the baseline.
        int midline = text.ascent + (text.descent - text.ascent) / 2;

        Paint.FontMetricsInt fm = new Paint.FontMetricsInt();
        // getSize also rewrites fm so the line box spans the image centred on that midline: ascent
        // and top at midline minus half the height, descent and bottom at midline plus half.
        assertEquals(drawable.getIntrinsicWidth(), span.getSize(paint, "=", 0, 1, fm));
        assertEquals(midline - imageHeight / 2, fm.ascent);
        assertEquals(midline + imageHeight / 2, fm.bottom);
        assertEquals(fm.ascent, fm.top);
        assertEquals(fm.bottom, fm.descent);

        // Drawn at baseline 100, the image's rows sit around the midline.
        drawable = new ColorDrawable(Color.GREEN);
        // A flat green image of the same height and 10 px wide, so its drawn rows can be found by
        // colour.
        drawable.setBounds(0, 0, 10, imageHeight);
        Bitmap bitmap = Bitmap.createBitmap(20, 200, Bitmap.Config.ARGB_8888);
        // Drawn at x 5, top 0, baseline 100 and bottom 200, so the image covers columns 5 to 14.
        new CenteredImageSpan(drawable).draw(new Canvas(bitmap), "=", 0, 1, 5, 0, 100, 200, paint);
        // The first green row: baseline plus the midline offset minus half the image height.
        int top = 100 + midline - imageHeight / 2;
        // The rows just above and below the image stay empty, and column 4 lies left of x 5.
        assertEquals(0, bitmap.getPixel(8, top - 1));
        assertEquals(Color.GREEN, bitmap.getPixel(8, top));
        assertEquals(Color.GREEN, bitmap.getPixel(8, top + imageHeight - 1));
        assertEquals(0, bitmap.getPixel(8, top + imageHeight));
        assertEquals(0, bitmap.getPixel(4, top));
    }

    @Test
    public void calendarSelectViewShowsAndReturnsThePickedDay() {
        Activity activity = activity();
        // Colours and backgrounds are given as resource references that the view resolves itself.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.calendarTitle, "Birthday")
                .addAttribute(R.attr.defaultDateText, "Pick a day")
                .addAttribute(R.attr.selectedTint, "@color/theme_primary")
                .addAttribute(R.attr.unselectedTint, "@color/calendar_not_highlighted")
                .addAttribute(R.attr.selectedBackground, "@drawable/rectangle_corner_r4")
                .addAttribute(R.attr.unselectedBackground, "@drawable/rectangle_corner_gray_r4")
                .build();
        // without the attributes the title stays empty
        assertEquals("", ((TextView) new SkinCompatCalendarSelectView(activity)
                .findViewById(R.id.title)).getText().toString());
        SkinCompatCalendarSelectView view = new SkinCompatCalendarSelectView(activity, attrs);
        List<Calendar> picked = new ArrayList<>();
        // Collects each date the view reports, to check it fires once per pick and not on cancel.
        view.setOnDateChangeListener((v, calendar) -> picked.add(calendar));
        TextView date = view.findViewById(R.id.calendar_date);
        ImageView icon = view.findViewById(R.id.calendar_icon);
        int selected = ContextCompat.getColor(activity, R.color.theme_primary);
        int unselected = ContextCompat.getColor(activity, R.color.calendar_not_highlighted);
        assertEquals("Birthday", ((TextView) view.findViewById(R.id.title)).getText().toString());
        assertEquals("Pick a day", date.getText().toString());
        // With no date chosen the text and icon take the selected tint; picking a date switches
        // both to the unselected one.
        assertEquals(selected, date.getCurrentTextColor());
        assertEquals(selected, ImageViewCompat.getImageTintList(icon).getDefaultColor());

        // Opening and cancelling the picker selects nothing.
        date.performClick();
        // The click shows a date picker, fetched as the latest dialog.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.cancel();
        idle();
        assertNull(view.getDate());
        assertTrue(picked.isEmpty());

        date.performClick();
        dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Sets the date and invokes the positive button directly, which is how the picker reports
        // a choice.
        dialog.updateDate(2020, Calendar.MARCH, 5);
        dialog.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        idle();
        // Shown as day/month/year with two-digit day and month, e.g. 5 March 2020 as 05/03/2020.
        assertEquals("05/03/2020", date.getText().toString());
        assertEquals(unselected, date.getCurrentTextColor());
        assertEquals(unselected, ImageViewCompat.getImageTintList(icon).getDefaultColor());
        assertEquals(1, picked.size());
        Calendar day = picked.get(0);
        // The listener receives the same Calendar instance that getDate returns.
        assertSame(day, view.getDate());
        assertEquals(2020, day.get(Calendar.YEAR));
        assertEquals(Calendar.MARCH, day.get(Calendar.MONTH));
        assertEquals(5, day.get(Calendar.DAY_OF_MONTH));
        // The time fields sum to zero, so the picked day is set at midnight.
        assertEquals(0, day.get(Calendar.HOUR_OF_DAY) + day.get(Calendar.MINUTE)
                + day.get(Calendar.SECOND) + day.get(Calendar.MILLISECOND));
    }

    @Test
    public void tintableImageViewTakesItsTintAttribute() {
        Activity activity = activity();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.imageTint, "@color/warning")
                .build();
        // The imageTint attribute becomes the view's image tint list, whose default colour is the
        // resolved warning colour.
        SkinCompatTintableImageView view = new SkinCompatTintableImageView(activity, attrs);
        assertEquals(ContextCompat.getColor(activity, R.color.warning),
                ImageViewCompat.getImageTintList(view).getDefaultColor());
    }

    @Test
    public void displayEditTextShowsResultAndEditingInTheirOwnColours() {
        Activity activity = activity();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.resultTextColor, "@color/theme_primary")
                .addAttribute(R.attr.normalTextColor, "@color/warning")
                .addAttribute(R.attr.operatorTextColor, "@color/display_operator")
                .build();
        DisplayEditText view = new DisplayEditText(activity, attrs);
        // Before a result the normal colour applies; setAsResult switches to the result colour,
        // while the operator colour goes unchecked here.
        assertEquals(ContextCompat.getColor(activity, R.color.warning), view.getCurrentTextColor());
        view.setAsResult();
        assertEquals(ContextCompat.getColor(activity, R.color.theme_primary), view.getCurrentTextColor());
    }

    @Test
    public void shortcutProviderPointsAtTheAppAndStaysDisabled() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Taken from the application, so this is the same provider instance the app itself uses.
        ShortcutProvider provider = (ShortcutProvider) ((CApplication) app).getIconAssist();
        ComponentName alias = provider.getAliasComponent(app);
        assertEquals(app.getPackageName(), alias.getPackageName());
        assertEquals(new ComponentName(app, MainActivity.class), provider.getMainComponent(app));
        // A fixed prefix followed by the package name.
        assertEquals("shortcut_weightloss.constellation.education.tools", provider.getShortcutId());
        assertEquals(app.getString(R.string.app_name), provider.getLabel(app));
        assertNotNull(ContextCompat.getDrawable(app, provider.getIconRes()));

        // A shortcut starts the app from outside any task, so FLAG_ACTIVITY_NEW_TASK is set.
        Intent launch = provider.getLaunchIntent(app);
        assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The intent must resolve to the alias activity named in the manifest, not straight to the
        // main screen.
        ResolveInfo resolved = app.getPackageManager().resolveActivity(launch, 0);
        assertNotNull(resolved);
        assertEquals(alias.getClassName(), resolved.activityInfo.name);

        // Reported disabled, and nothing is pinned with the shortcut manager.
        assertFalse(provider.isEnabled(app));
        assertTrue(app.getSystemService(ShortcutManager.class).getPinnedShortcuts().isEmpty());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void bulgeWarpMagnifiesInsideTheCircleOnly() {
        Bitmap in = pattern(100);
        // A copy to prove warp leaves its input untouched and returns a new bitmap.
        Bitmap before = in.copy(Bitmap.Config.ARGB_8888, false);
        // Centre (50, 50), radius 20 and strength 50, which the trace below uses as 0.5.
        Bitmap out = BulgeWarp.warp(in, 50, 50, 20, 50);
        assertNotSame(in, out);
        assertTrue(in.sameAs(before));
        // 10px right of the centre: factor 1 - (1 - 100/400) * 0.5 = 0.625, so it shows x 56.
        assertEquals(in.getPixel(56, 50), out.getPixel(60, 50));
        // At the centre the distance is 0, so the point stays put; at the rim, 20 px out, the
        // factor is 1 - (1 - 400/400) * 0.5 = 1, so x 70 is unchanged too.
        assertEquals(in.getPixel(50, 50), out.getPixel(50, 50));
        assertEquals(in.getPixel(70, 50), out.getPixel(70, 50));
        // Points beyond the radius, such as (71, 50) just past the rim or (50, 29) 21 px above,
        // keep their pixels.
        for (int[] p : new int[][]{{10, 10}, {71, 50}, {50, 29}, {99, 99}}) {
            assertEquals(in.getPixel(p[0], p[1]), out.getPixel(p[0], p[1]));
        }
    }

    @Test
    public void canvasViewHandsDrawAndTouchToItsListener() {
        Activity activity = activity();
        CanvasView view = new CanvasView(activity);
        List<Object> seen = new ArrayList<>();
        // The listener receives the canvas on each draw and every touch; returning true makes
        // dispatchTouchEvent report the touch handled.
        view.setOnCanvasChangeListener(new CanvasView.CanvasChangeListener() {
            @Override
            public void onDrawCanvas(Canvas canvas) {
                seen.add(canvas);
            }

            @Override
            public boolean onCanvasTouch(MotionEvent event) {
                seen.add(event.getAction());
                return true;
            }
        });
        // Drawn through a parent so the listener runs inside ordinary view drawing, once for one
        // draw.
        FrameLayout root = new FrameLayout(activity);
        root.addView(view);
        layout(root, 50, 50);
        draw(root);
        assertEquals(1, seen.size());
        assertTrue(seen.get(0) instanceof Canvas);
        assertTrue(view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10)));
        assertEquals(MotionEvent.ACTION_DOWN, seen.get(1));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pointerOverlayDrawsWhileEnabledDuringATouch() {
        PointerOverlay overlay = new PointerOverlay();
        Bitmap blank = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        // A null view is passed, as the overlay uses only the events; down and move record the
        // grab point (20, 20) and the drop point (80, 80).
        overlay.onTouch(null, touch(MotionEvent.ACTION_DOWN, 20, 20));
        overlay.onTouch(null, touch(MotionEvent.ACTION_MOVE, 80, 80));
        // Disabled, so nothing is drawn despite the touch in progress.
        overlay.draw(new Canvas(bitmap));
        assertTrue(bitmap.sameAs(blank));

        // Enabled, it draws the line between the points, a crosshair at each and a circle around
        // each.
        overlay.setEnabled(true);
        overlay.draw(new Canvas(bitmap));
        assertNotEquals(0, bitmap.getPixel(50, 50));   // line
        assertNotEquals(0, bitmap.getPixel(20, 20));   // grab crosshair
        assertNotEquals(0, bitmap.getPixel(50, 20));   // grab circle
        assertNotEquals(0, bitmap.getPixel(80, 80));   // drop crosshair
        // The samples sit 30 px from each point, so both circles have radius 30 and differ in
        // colour.
        assertNotEquals(bitmap.getPixel(50, 20), bitmap.getPixel(80, 50)); // drop circle differs

        bitmap.eraseColor(0);
        // ACTION_UP ends the touch, so nothing is drawn even while enabled.
        overlay.onTouch(null, touch(MotionEvent.ACTION_UP, 80, 80));
        overlay.draw(new Canvas(bitmap));
        assertTrue(bitmap.sameAs(blank));
    }

    /**
     * Sets the bitmap before layout, so the view takes the image's size and its mesh covers the
     * image.
     */
    private static ThinFaceView thinFaceView(Bitmap image) {
        ThinFaceView view = new ThinFaceView(activity());
        view.setBitmap(image);
        layout(view, image.getWidth(), image.getHeight());
        return view;
    }

    /** Two fingers on a horizontal line, centred at cx, span apart. */
    private static MotionEvent pinch(int action, float cx, float span) {
        // Pointer 0 at cx - span/2 and pointer 1 at cx + span/2, both at y 150; e.g. cx 150 and
        // span 300 put them at 0 and 300.
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = cx + (i == 0 ? -span / 2 : span / 2);
            coords[i].y = 150;
        }
        // Two pointers, no button or meta state, x and y precision 1, no edge flags or source.
        return MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 2, props, coords,
                0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void thinFaceViewZoomsBetweenOneAndTwoTimesAndPans() throws Exception {
        ThinFaceView view = thinFaceView(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888));
        Rect displayRect = field(view, "displayRect");
        // The first finger goes down at (0, 150); the pointer-down at index 1 then starts the
        // pinch at span 300.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, 150));
        view.dispatchTouchEvent(pinch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 150, 300));
        // Spans of 400 and then 1200 ask for 4 times the size, but the scale stops at 2.
        view.dispatchTouchEvent(pinch(MotionEvent.ACTION_MOVE, 150, 400));
        view.dispatchTouchEvent(pinch(MotionEvent.ACTION_MOVE, 150, 1200));
        assertEquals(2f, (float) field(view, "scale"), 0);
        assertEquals(600, displayRect.width());
        // At scale 2 the 600 px image stays centred on the 300 px view: (300 - 600) / 2 = -150 on
        // each axis.
        assertEquals(new Rect(-150, -150, 450, 450), displayRect);

        // Both fingers move 40px right: the zoomed image follows, as far as its left edge allows.
        view.dispatchTouchEvent(pinch(MotionEvent.ACTION_MOVE, 190, 1200));
        // 40 px moves left from -150 to -110; the next 200 px would reach +90, so left is clamped
        // to 0 and no gap opens at the left edge.
        assertEquals(new Rect(-110, -150, 490, 450), displayRect);
        view.dispatchTouchEvent(pinch(MotionEvent.ACTION_MOVE, 390, 1200));
        assertEquals(new Rect(0, -150, 600, 450), displayRect);

        // Span 240 against the starting 300 asks for 0.8 times, clamped up to 1, where the image
        // fills the view again.
        view.dispatchTouchEvent(pinch(MotionEvent.ACTION_MOVE, 390, 240));
        assertEquals(1f, (float) field(view, "scale"), 0);
        assertEquals(new Rect(0, 0, 300, 300), displayRect);

        // lifting the fingers ends the zoom without warping the mesh
        float[] points = field(field(view, "mesh"), "points");
        // A copy of the grid before lifting; points is the live array the view updates.
        float[] grid = points.clone();
        view.dispatchTouchEvent(pinch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 390, 240));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 270, 150));
        // The single-finger up after a pinch is not a stroke: the mesh is unchanged and undo stays
        // empty.
        assertArrayEquals(grid, points, 0);
        assertTrue(((List<?>) field(view, "undoStack")).isEmpty());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void thinFaceViewStrokeWarpsTheMeshNearThePressWithUndoAndShowsOriginal() throws Exception {
        Bitmap image = pattern(300);
        ThinFaceView view = thinFaceView(image);
        view.setOverlay(new PointerOverlay());
        float[] points = field(field(view, "mesh"), "points");
        float[] grid = points.clone();
        // The mesh is a 10 by 10 grid of x, y pairs, nodes 300 / 9 px apart; node (3, 3) sits at
        // index (3 * 10 + 3) * 2 with x 100, and node (9, 9) has y 300.
        assertEquals(100f, grid[(3 * 10 + 3) * 2], 0.001f);
        assertEquals(300f, grid[(9 * 10 + 9) * 2 + 1], 0.001f);
        // With an unwarped mesh the drawing matches the source pixel for pixel.
        assertTrue(draw(view).sameAs(image));

        // A stroke from (100, 100) to (130, 100) drags nearby nodes right by up to 30 px.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 130, 100));
        List<?> undo = field(view, "undoStack");
        assertEquals(1, undo.size());
        // The undo entry holds the grid as it stood before the stroke.
        assertArrayEquals(grid, field(undo.get(0), "points"), 0);

        // All 100 nodes are checked: none moves vertically, those within 150 px of the press move
        // right by between 0 and 30 px, and the rest stay put.
        for (int i = 0; i < 200; i += 2) {
            double d = Math.hypot(grid[i] - 100, grid[i + 1] - 100);
            float moved = points[i] - grid[i];
            assertEquals(grid[i + 1], points[i + 1], 0.001f);
            if (d < 150) {
                assertTrue(moved > 0 && moved < 30);
            } else {
                assertEquals(0, moved, 0);
            }
        }
        // The press point moves by 30 * (150² / (150² + 30²))².
        assertEquals(127.74f, points[(3 * 10 + 3) * 2], 0.01f);

        // After the warp the drawing differs from the source; setOriginal(true) makes the view
        // draw the source image again.
        assertFalse(draw(view).sameAs(image));
        view.setOriginal(true);
        assertTrue(draw(view).sameAs(image));
    }
}
