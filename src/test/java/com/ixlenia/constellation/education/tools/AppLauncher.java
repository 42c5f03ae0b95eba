/*
 * Starts the app from a plain main method: JUnitCore runs the nested Start class under
 * Robolectric, and its single test builds the launcher activity, follows at most one activity that
 * the splash starts, lays the window out at 1080×1920, prints the visible texts and draws the
 * screen into a PNG. Failures print their stack traces, and the process exits with 0 only when the
 * run succeeded.
 */
package com.ixlenia.constellation.education.tools;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (not a test): starts the manifest's launcher activity as a tap on the
 * icon would, lets the splash hand over, prints the showing activity with the texts on its screen
 * and saves target/screenshot.png.
 */
public class AppLauncher {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Start.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        // The exit code lets a calling script tell a failed start from a good one.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Start {
        @Test
        public void start() throws Exception {
            android.app.Application app = RuntimeEnvironment.getApplication();
            // The user allows the two permissions the splash asks for.
            shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // The launch intent carries the launcher activity's class name, so nothing here names
            // the splash class.
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity splash = Robolectric.buildActivity(
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                    .setup().get();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            // null means the splash started nothing after the looper ran, and the splash itself is
            // then the screen shown.
            Intent next = shadowOf(splash).getNextStartedActivity();
            // Only one hop is followed; an activity started by that second activity is not opened.
            Activity shown = next == null ? splash : Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
            // The looper runs again so that work posted by the new activity settles before layout.
            shadowOf(android.os.Looper.getMainLooper()).idle();

            View root = shown.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            System.out.println("Showing: " + shown.getClass().getName());
            print(root);
            Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The target folder must already exist, otherwise FileOutputStream throws and the run
            // fails.
            try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: target/screenshot.png");
        }

        private static void print(View view) {
            // A view that is not VISIBLE is skipped together with all its children.
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            // TextView covers buttons and edit texts too; an ImageView contributes only its
            // content description.
            CharSequence text = view instanceof TextView ? ((TextView) view).getText()
                    : view instanceof ImageView ? view.getContentDescription() : null;
            if (text != null && text.length() > 0) {
                // "-" marks a view without an id, since getResourceEntryName needs a real id.
                String id = view.getId() == View.NO_ID ? "-"
                        : view.getResources().getResourceEntryName(view.getId());
                System.out.println("  " + id + ": " + text);
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    print(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }
}
