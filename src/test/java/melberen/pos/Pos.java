/*
 * Test helpers. loggedIn writes the preferences a login would leave, reruns the application's
 * onCreate and stores one staff authority row. waitFor pumps the Robolectric main looper until
 * background replies land, clickGuarded waits out the double-click guard, and next pulls the next
 * started screen and brings it up.
 */
package melberen.pos;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import melberen.pos.app.MyApplication;
import melberen.pos.model.Authority;
import melberen.pos.utils.SharedPreferencesUtil;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the tests share: the state a login leaves, waiting for replies, following started screens. */
public final class Pos {

    public static final String MACHID = "m1";
    public static final String BRANCHID = "b1";
    public static final String MID = "u1";
    public static final String USER = "owner@example.com";
    /** Every staff authority the code checks (44 stock ... 55 more settings). */
    public static final String ALL_AUTHORITIES = "44,45,46,47,50,51,54,55";

    private Pos() {
    }

    /**
     * The prefs an owner's login leaves (shop MACHID/BRANCHID, staff MID) and the staff's
     * authorities, with the DAOs rebuilt in restaurant mode as the start leaves them.
     */
    public static MyApplication loggedIn(String authorities) {
        // These writes come before app.onCreate() so that the rerun start sees a logged-in
        // restaurant shop.
        SharedPreferencesUtil.saveData("is_restaurant_login", true);
        SharedPreferencesUtil.saveData("mch_id", MACHID);
        SharedPreferencesUtil.saveData("mch_branchid", BRANCHID);
        SharedPreferencesUtil.saveData("mid", MID);
        SharedPreferencesUtil.saveData("mch_name", USER);
        SharedPreferencesUtil.saveData("shop_group", 0);
        SharedPreferencesUtil.saveData("token", "token1");
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        app.onCreate();
        // These are assigned after onCreate, so the ids hold whatever onCreate left in the fields.
        app.POS_MCHID = MACHID;
        app.POS_BRANCHID = BRANCHID;
        Authority authority = new Authority();
        authority.setAuth_id(authorities);
        // The staff id matches the saved "mid", which ties these authorities to the logged-in
        // staff member.
        authority.setStaff_id(MID);
        app.dBstaff.AuthorityInOrUp(new ArrayList<>(Collections.singletonList(authority)));
        return app;
    }

    /** Runs the main looper until the condition holds (replies arrive from other threads), 10 s at most. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            // This is checked each round, so a condition that never holds fails the test after
            // about 10 s of wall time.
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Runs the main-looper tasks due within the next 50 ms of looper time; the real sleep
            // after it gives background threads time to post.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Clicks a button guarded by ClicUtils.isFastDoubleClick(2500), which ignores a tap within 2.5 s
     * (wall clock) of the last guarded tap anywhere in the app, this test's or an earlier one's.
     */
    public static void clickGuarded(android.view.View button) {
        try {
            // 2600 ms clears the 2500 ms window with 100 ms to spare, at the cost of that wait on
            // every call.
            Thread.sleep(2600);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        button.performClick();
    }

    /** The screen that `from` started, created and resumed as Android would. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        // Each call consumes the next intent from the activity's started list, so two calls see
        // two different starts.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // runtime permission requests go to the system's permission screen
        while (intent != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
            intent = shadowOf(from).getNextStartedActivity();
        }
        assertTrue("no screen started", intent != null);
        assertTrue("started " + intent.getComponent(), intent.getComponent().getClassName().equals(type.getName()));
        // setup() takes the new activity through create, start, resume and visible with the given
        // intent.
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
