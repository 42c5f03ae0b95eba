/*
 * Drives the app under Robolectric from launch to exit, checking each step as its activities hand
 * over to one another. Most tests begin with startApp, which grants permissions, builds the splash
 * from the launcher intent, idles the main looper so posted work runs, then builds the main screen
 * from the intent the splash recorded. Tests then act on the main screen's views, notification
 * intents or back key. They read the result through small helpers: the fragment in the content
 * container, the menu icon's resource and the status-bar flag. Robolectric records activity starts
 * instead of performing them, so each test builds the next activity itself from the recorded
 * intent and idles before asserting.
 */
package com.ixlenia.constellation.education.tools;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.core.prefs.SharedPrefs;
import com.cootek.business.base.BBaseMainBaseActivity;
import com.cootek.business.bbase;
import com.cootek.business.func.material.exit.ExitMaterial;
import com.gz.gb.gbpermisson.GBPermission;
import com.ixlenia.constellation.education.tools.activity.MainActivity;
import com.ixlenia.constellation.education.tools.activity.SplashActivity;
import com.ixlenia.constellation.education.tools.fragment.AlbumFragment;
import com.ixlenia.constellation.education.tools.fragment.ExitProgressFragment;
import com.ixlenia.constellation.education.tools.fragment.GeneralCalculatorFragment;
import com.ixlenia.constellation.education.tools.fragment.HealthCalculatorFragment;
import com.ixlenia.constellation.education.tools.fragment.LoveCalculatorFragment;
import com.ixlenia.constellation.education.tools.fragment.UnitConvertFragment;
import com.ixlenia.constellation.education.tools.notification.NotificationReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import weightloss.constellation.education.tools.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * App start, splash gates, main screen and drawer, notification routing, foreground and exit
 * (issue 7), run as the app joins them: the launcher intent starts the splash, which hands over.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Prefix of the notification action strings, e.g. PKG + ".action_unit"; it is the R package,
     * not this class's package, so actions are built from it.
     */
    private static final String PKG = "weightloss.constellation.education.tools";

    /**
     * The application Robolectric created, cast to CApplication so its own getters can be read;
     * the cast throws if the manifest names another application class.
     */
    private final CApplication app = (CApplication) RuntimeEnvironment.getApplication();

    /**
     * Runs every task queued on the main looper; work the app posts takes effect only once this is
     * called, so tests call it after each action whose effect is posted.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The intent a launcher icon tap would send, resolved from the manifest;
     * getLaunchIntentForPackage returns null if no launcher activity is declared.
     */
    private Intent launcherIntent() {
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /**
     * Taps the icon with the permissions allowed, lets the splash hand over as the system would
     * (pause, start the main screen, stop and destroy the splash) and returns the main screen.
     */
    private ActivityController<MainActivity> startApp() {
        // Granted before the splash is built, so its permission gate passes without showing the
        // request fragment that splashOpensMainOnlyWhenAllGatesOpenInAnyOrder exercises.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // setup runs create, start, post-create, resume and visible, as a real launch would.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launcherIntent()).setup();
        // The hand-over to the main screen is posted, so the recorded start only exists after
        // idling.
        idle();
        // Pops the recorded start; next would be null here if the splash had not handed over, and
        // the getComponent call below would throw.
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
        // Mirrors the system's order: the outgoing splash pauses before the main screen is
        // created, and is stopped and destroyed only after the new screen is up.
        splash.pause();
        // Built from the splash's own intent so anything it carried reaches the main screen.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        splash.stop().destroy();
        // Lets work posted during the main screen's start finish before the caller asserts on it.
        idle();
        return main;
    }

    /**
     * Whether the activity has started the main screen since the last call; other starts (the
     * system's permission dialog) are passed over.
     */
    private static boolean openedMain(android.app.Activity activity) {
        // Drains every recorded start, not just the first, so a later call sees only starts made
        // after this one; e.g. a permission dialog start followed by the main start still yields
        // true.
        boolean opened = false;
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            // Starts with no component, such as implicit intents, are skipped instead of throwing
            // on getClassName.
            opened |= i.getComponent() != null && MainActivity.class.getName().equals(i.getComponent().getClassName());
        }
        return opened;
    }

    /**
     * Runs the drawer's slide to its end, frame by frame, as drawing would.
     */
    private static void settle(DrawerLayout drawer) {
        // 60 frames of 16 ms advance the clock by 960 ms; computeScroll steps the drawer's
        // scroller each frame because no real drawing pass does it here.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    /**
     * Null when no fragment is attached to the content container yet.
     */
    private static Fragment screen(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    /**
     * Compares resource ids, not pixels, since Robolectric records which resource a drawable was
     * created from.
     */
    private static int menuIconRes(MainActivity main) {
        return shadowOf(((ImageView) main.findViewById(R.id.nav_menu)).getDrawable()).getCreatedFromResId();
    }

    /**
     * True when the light-status-bar flag is set, which asks for dark status-bar icons.
     */
    private static boolean lightStatusBar(MainActivity main) {
        return (main.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0;
    }

    @Test
    public void launcherStartSetsUpAppAndShowsGeneralCalculator() {
        // Application setup must have run before any activity: the skin manager holds this very
        // application instance and the library pieces are configured.
        assertSame(app, skin.support.SkinCompatManager.getInstance().getApplication());
        assertTrue(bbase.material().resume().isEnable());
        assertTrue(bbase.hades().getYwLauncher() instanceof SplashYwLauncher);
        assertNotNull(app.getLifecycleCallbacks());
        // Two calls are compared below: the provider builds a new ExitProgressFragment each time
        // rather than reusing one.
        ExitMaterial.ExitFragmentProvider exit = bbase.material().exit().getExitFragmentProvider();
        Fragment first = exit.getExitFragment();
        assertTrue(first instanceof ExitProgressFragment);
        assertNotSame(first, exit.getExitFragment());

        // After a fresh start the first screen is the general calculator.
        MainActivity main = startApp().get();
        assertTrue(screen(main) instanceof GeneralCalculatorFragment);
    }

    @Test
    public void splashOpensMainOnlyWhenAllGatesOpenInAnyOrder() {
        // Permission not held: consent, then the enter material, then the user's denial.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcherIntent()).setup().get();
        // Without the permission held, idling opens consent and the enter material but leaves the
        // permission request fragment waiting, so the main screen is still withheld.
        idle();
        assertFalse(openedMain(splash));
        // Found by the library's tag; its result callback is invoked directly because no system
        // dialog runs in the test.
        GBPermission.RequestFragment ask = (GBPermission.RequestFragment)
                splash.getSupportFragmentManager().findFragmentByTag(GBPermission.FRAGMENT_TAG);
        // Both permissions denied still resolves the last gate: a denial opens the main screen
        // just as a grant would, and the splash finishes.
        ask.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(openedMain(splash));
        assertTrue(splash.isFinishing());

        // Permission held: consent and the grant at once, the enter material last.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Only created, so no posted work has run: consent and the grant are settled, but the
        // enter material gate is still closed and the main screen must not open yet.
        splash = Robolectric.buildActivity(SplashActivity.class, launcherIntent()).create().get();
        assertFalse(openedMain(splash));
        idle();
        // Idling opens the remaining gate, so order of gates does not matter.
        assertTrue(openedMain(splash));
    }

    @Test
    public void firstLaunchClearsFlagSoLaterLaunchesEnableEnterMaterial() {
        // Built but not set up; on the very first launch nothing is stored yet, so the enter
        // material is off.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launcherIntent());
        assertFalse(splash.get().isEnterMaterialMaterialEnable());
        splash.setup();
        // setup stores first_launch as false; the default true passed here would come back if
        // nothing had been stored.
        assertFalse(SharedPrefs.getInstance().getBoolean("first_launch", true));
        // A second splash, never set up, already sees the cleared flag and enables the enter
        // material.
        assertTrue(Robolectric.buildActivity(SplashActivity.class, launcherIntent()).get().isEnterMaterialMaterialEnable());
    }

    @Test
    public void sdkLauncherIntentShowsBlackSplashAndStays() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The launcher object the application installed starts the splash; whatever sets its
        // intent apart from the icon's makes the splash stay instead of handing over.
        bbase.hades().getYwLauncher().launch(app);
        Intent marked = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), marked.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, marked).setup().get();
        idle();
        // No hand-over: nothing is started and the splash stays open.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
        ViewGroup content = splash.findViewById(android.R.id.content);
        // The content's first child has an opaque black ColorDrawable background.
        assertEquals(0xFF000000, ((android.graphics.drawable.ColorDrawable) content.getChildAt(0).getBackground()).getColor());
        // The first-launch flag is left for the real start.
        assertTrue(SharedPrefs.getInstance().getBoolean("first_launch", true));
    }

    @Test
    public void launcherStartOfRunningTaskFinishesAtOnce() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, launcherIntent());
        // Marked as not the task root, as when the icon is tapped while the app's task already
        // runs; set before setup so the splash sees it during its whole start.
        shadowOf(controller.get()).setIsTaskRoot(false);
        SplashActivity splash = controller.setup().get();
        idle();
        // It finishes at once without starting the main screen, leaving the running task's screen
        // in front.
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void drawerOpensByItselfOnFirstLaunchOnlyAndFromMenuButton() {
        MainActivity main = startApp().get();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // On the first start the drawer opens by itself after startApp's idle.
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        // Built without the splash; the first launch is already recorded, so its drawer stays
        // closed until the menu button is tapped.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        drawer = again.findViewById(R.id.drawer_layout);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        again.findViewById(R.id.nav_menu).performClick();
        // Opening is animated, so the frames must be stepped before isDrawerOpen reports true.
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void drawerItemsSwapScreenAndCloseDrawer() {
        MainActivity main = startApp().get();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Parallel arrays: clicking items[i] must show screens[i]; the calculator comes last so
        // the loop ends on the first screen again.
        int[] items = {R.id.health_calculator, R.id.love_calculator, R.id.item_album, R.id.item_calculator};
        Class<?>[] screens = {HealthCalculatorFragment.class, LoveCalculatorFragment.class,
                AlbumFragment.class, GeneralCalculatorFragment.class};
        for (int i = 0; i < items.length; i++) {
            // Reopened each round because each item click closes the drawer.
            drawer.openDrawer(GravityCompat.START);
            settle(drawer);
            assertEquals(View.VISIBLE, main.findViewById(items[i]).getVisibility());
            main.findViewById(items[i]).performClick();
            settle(drawer);
            assertTrue(screens[i].isInstance(screen(main)));
            assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        }

        // With an album code set, the album item is hidden.
        SharedPrefs.getInstance().putString("sp_album_code", "1234");
        // A new screen is built after storing the code, and only its album item is checked.
        MainActivity locked = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, locked.findViewById(R.id.item_album).getVisibility());
    }

    @Test
    public void menuAndStatusBarIconsFollowScreenLuminance() {
        MainActivity main = startApp().get();
        // The calculator's colour is dark: light icons.
        assertEquals(R.drawable.ic_menu_white_24dp, menuIconRes(main));
        assertFalse(lightStatusBar(main));
        main.findViewById(R.id.health_calculator).performClick();
        // The icon change follows the fragment swap, which runs only once the looper is idled.
        idle();
        // The health screen's colour is light, so dark menu and status-bar icons follow; the love
        // screen turns them light again.
        assertEquals(R.drawable.ic_menu_black_24dp, menuIconRes(main));
        assertTrue(lightStatusBar(main));
        main.findViewById(R.id.love_calculator).performClick();
        idle();
        assertEquals(R.drawable.ic_menu_white_24dp, menuIconRes(main));
        assertFalse(lightStatusBar(main));
    }

    @Test
    public void bannerAppearsWithMaterialAndCloseHidesIt() {
        MainActivity main = startApp().get();
        View banner = main.findViewById(R.id.ad_container);
        // After start the banner container is visible and the ad view holds at least one child.
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(((ViewGroup) main.findViewById(R.id.bbase_view)).getChildCount() > 0);
        // Close hides the banner with INVISIBLE rather than GONE, so its space in the layout is
        // kept.
        main.findViewById(R.id.close).performClick();
        assertEquals(View.INVISIBLE, banner.getVisibility());
    }

    @Test
    public void postedNotificationActionsOpenTheirScreen() throws Exception {
        startApp();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // 1000 is the id the notification is posted under; it is not ongoing, so it can be swiped
        // away, which the delete intent handles below.
        Notification posted = shadowOf(manager).getNotification(1000);
        assertEquals(0, posted.flags & Notification.FLAG_ONGOING_EVENT);
        // Clears starts made during startApp so each getNextStartedActivity below is the one the
        // action caused.
        shadowOf(app).clearNextStartedActivities();
        Class<?>[] screens = {GeneralCalculatorFragment.class, HealthCalculatorFragment.class, UnitConvertFragment.class};
        // Walks the actions from last to first; action i must open screens[i], and the
        // notification is gone after each send.
        for (int i = screens.length - 1; i >= 0; i--) {
            posted.actions[i].actionIntent.send();
            idle();
            assertNull(shadowOf(manager).getNotification(1000));
            Intent open = shadowOf(app).getNextStartedActivity();
            // The start comes from a receiver with no activity context, which Android requires
            // FLAG_ACTIVITY_NEW_TASK for.
            assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
            // Each action builds a fresh main screen from the intent, as a cold start from the
            // notification would.
            MainActivity main = Robolectric.buildActivity(MainActivity.class, open).setup().get();
            idle();
            assertTrue(screens[i].isInstance(screen(main)));
        }

        // Dismissal only records; unknown, empty and missing actions do nothing.
        ShadowLog.clear();
        // The delete intent only logs the disappear event and starts nothing.
        posted.deleteIntent.send();
        idle();
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("notification_bar_disappear")));
        // The null intent shows the receiver checks the intent itself before reading any action.
        new NotificationReceiver().onReceive(app, new Intent(PKG + ".action_other"));
        new NotificationReceiver().onReceive(app, new Intent(""));
        new NotificationReceiver().onReceive(app, new Intent());
        new NotificationReceiver().onReceive(app, null);
        // None of the four calls recorded a start.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void notificationOnRunningMainSwapsOnlyAnotherScreenType() {
        ActivityController<MainActivity> controller = startApp();
        MainActivity main = controller.get();
        // Held for identity: an intent for the screen type already shown must keep this very
        // fragment rather than replace it.
        Fragment calculator = screen(main);
        new NotificationReceiver().onReceive(app, new Intent(PKG + ".action_general"));
        // newIntent hands the receiver's start to the running screen instead of building another
        // one.
        controller.newIntent(shadowOf(app).getNextStartedActivity());
        idle();
        assertSame(calculator, screen(main));

        // A different type does replace the screen; the same holds from unit converter to health.
        new NotificationReceiver().onReceive(app, new Intent(PKG + ".action_unit"));
        controller.newIntent(shadowOf(app).getNextStartedActivity());
        idle();
        assertTrue(screen(main) instanceof UnitConvertFragment);
        new NotificationReceiver().onReceive(app, new Intent(PKG + ".action_bmi"));
        controller.newIntent(shadowOf(app).getNextStartedActivity());
        idle();
        assertTrue(screen(main) instanceof HealthCalculatorFragment);
    }

    @Test
    public void backgroundOnAlbumReturnsToCalculatorUnlessTrackerSwitchedOff() {
        ActivityController<MainActivity> controller = startApp();
        MainActivity main = controller.get();
        main.findViewById(R.id.item_album).performClick();
        idle();
        assertTrue(screen(main) instanceof AlbumFragment);

        // Gallery pick: the album switches the tracker off before leaving.
        main.findViewById(R.id.import_icon).performClick();
        // The album switches its tracker off as the gallery picker opens, so coming back keeps the
        // album.
        idle();
        // Pause, save state and stop in system order, as when another app comes to the front;
        // restart and resume bring the screen back.
        controller.pause().saveInstanceState(new Bundle()).stop();
        controller.restart().resume();
        idle();
        assertTrue(screen(main) instanceof AlbumFragment);

        // Home and back: the calculator shows, though the state was saved.
        controller.pause().saveInstanceState(new Bundle()).stop();
        controller.restart().resume();
        idle();
        // The tracker was switched off only for the gallery trip, so this ordinary trip returns to
        // the calculator even with saved state present.
        assertTrue(screen(main) instanceof GeneralCalculatorFragment);
    }

    @Test
    public void backShowsExitFragmentThenFinishes() {
        MainActivity main = startApp().get();
        // The first back press does not finish; it shows the exit fragment under the base
        // activity's tag.
        main.onBackPressed();
        idle();
        Fragment exit = main.getSupportFragmentManager().findFragmentByTag(BBaseMainBaseActivity.EXIT_FRAGMENT_TAG);
        assertTrue(exit instanceof ExitProgressFragment);
        // The exit fragment's second child is its label, which reads the exiting string.
        assertEquals(app.getString(R.string.exiting),
                ((TextView) ((ViewGroup) exit.getView()).getChildAt(1)).getText().toString());
        assertFalse(main.isFinishing());
        // 3000 ms of clock time later the exit fragment's delayed finish has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertTrue(main.isFinishing());
    }

    @Test
    public void backClosesFullPictureThenPopsSingleBackStackEntry() {
        MainActivity main = startApp().get();
        main.findViewById(R.id.item_album).performClick();
        idle();
        View picture = main.findViewById(R.id.pic_bg);
        // Forced visible to stand for an opened full picture; back must hide it and stop there,
        // without the exit fragment.
        picture.setVisibility(View.VISIBLE);
        main.onBackPressed();
        idle();
        assertEquals(View.GONE, picture.getVisibility());
        assertNull(main.getSupportFragmentManager().findFragmentByTag(BBaseMainBaseActivity.EXIT_FRAGMENT_TAG));

        // Under the light skin the lock switch's password screen on the back stack takes dark
        // icons; back pops it and the album's own colour gives light icons again.
        skin.support.SkinCompatManager.getInstance().loadSkin("light", 0);
        // The lock switch pushes a password screen, one back stack entry, which picks dark menu
        // icons under the light skin loaded above.
        main.findViewById(R.id.switch1).performClick();
        idle();
        assertEquals(1, main.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(R.drawable.ic_menu_black_24dp, menuIconRes(main));
        // Back pops that single entry instead of starting the exit flow, so the album shows again
        // and the activity keeps running.
        main.onBackPressed();
        idle();
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
        assertTrue(screen(main) instanceof AlbumFragment);
        assertEquals(R.drawable.ic_menu_white_24dp, menuIconRes(main));
        assertNull(main.getSupportFragmentManager().findFragmentByTag(BBaseMainBaseActivity.EXIT_FRAGMENT_TAG));
        assertFalse(main.isFinishing());
    }
}
