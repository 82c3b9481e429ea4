/*
 * Robolectric tests of the gesture lock: setting it on the security page, being asked for it when
 * the app returns from the background, turning it off, and being logged out after too many wrong
 * patterns. The lock's state and pattern live in the "userGestureInfo" preferences, under keys
 * made of "gesturelockstate" or "gesturekey" followed by the account's email. draw turns cell
 * numbers into touch events on the lock view, openSecurity reaches the security page, and
 * backToFront sends the app to the background and resumes the main page.
 */
package com.selvavan.global.angelaeyes.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static com.selvavan.global.angelaeyes.viewer.AppStartTest.logIn;
import static com.selvavan.global.angelaeyes.viewer.AppStartTest.next;
import static com.selvavan.global.angelaeyes.viewer.AppStartTest.startAndLogIn;
import static com.selvavan.global.angelaeyes.viewer.AppStartTest.tab;
import static com.selvavan.global.angelaeyes.viewer.AppStartTest.toBackground;
import static com.selvavan.global.angelaeyes.viewer.Screen.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ToggleButton;

import com.selvavan.global.view.GestureLockViewGroup;
import com.taltavik.stub.FakeCloud;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The gesture lock set on the security page, asked for when the app comes back, turned off. */
@RunWith(RobolectricTestRunner.class)
public class GestureLockJobsTest {

    /**
     * Runs before every test, so each test starts from the state AppStartTest.newProcess sets up.
     */
    @Before
    public void freshProcess() {
        AppStartTest.newProcess();
    }

    /** Draws a pattern through the given cells (1..9, row by row). */
    static void draw(Activity a, int... cells) {
        GestureLockViewGroup g = a.findViewById(R.id.getstrueviewee);
        // The cell side is a third of the view's shorter side, and the grid is centred. For
        // example, in a 900x1200 view the cell is 300, and cell 6 (column 2, row 1) is touched at
        // x = 0 + 2.5 * 300 = 750 and y = 150 + 1.5 * 300 = 600.
        float cell = Math.min(g.getWidth(), g.getHeight()) / 3f, x = 0, y = 0;
        for (int i = 0; i < cells.length; i++) {
            x = (g.getWidth() - 3 * cell) / 2 + ((cells[i] - 1) % 3 + 0.5f) * cell;
            y = (g.getHeight() - 3 * cell) / 2 + ((cells[i] - 1) / 3 + 0.5f) * cell;
            // The first cell is pressed down and the rest are moved through.
            g.dispatchTouchEvent(MotionEvent.obtain(0, 0, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // Lifts at the last point to end the pattern.
        g.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    static SecuritySetActivity openSecurity(AtHomeMain main) {
        tab(main, R.id.user_layout).performClick();
        // The condition is never true, so this waits a fixed 50 ms after switching tabs.
        Screen.waitFor(() -> false, 50);
        main.findViewById(R.id.user_security_layout).performClick();
        return next(SecuritySetActivity.class).get();
    }

    /** Home key, then the main page comes back to the front. */
    static void backToFront(ActivityController<AtHomeMain> main) {
        toBackground();
        // The controller restarts and resumes the same main page that was sent to the background.
        main.restart().resume();
        Screen.waitFor(() -> false, 50);
    }

    @Test
    public void lockIsSetAskedForWhenTheAppReturnsAndTurnedOff() {
        FakeCloud.addAccount("bob@example.com", "pass1234");
        // The main page's controller is kept, so backToFront can restart it later.
        ActivityController<AtHomeMain> main = startAndLogIn("bob@example.com", "pass1234");
        SecuritySetActivity security = openSecurity(main.get());
        security.findViewById(R.id.creat_password_btn).performClick();
        ActivityController<GestureLockViewActivity> setting = next(GestureLockViewActivity.class);
        GestureLockViewActivity set = setting.get();
        // The first draw only asks for the same pattern again.
        draw(set, 1, 2, 3, 6);
        assertEquals(set.getString(R.string.set_security_prompt_again_label), text(set, R.id.gestureLock_text));
        draw(set, 1, 4, 7, 8); // not the same pattern: refused
        assertEquals(set.getString(R.string.set_security_prompt_again_error_label), text(set, R.id.gestureLock_text2));
        assertFalse(set.isFinishing());
        draw(set, 1, 2, 3, 6);
        assertTrue(set.isFinishing());
        // A matching second draw finishes the page with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());
        // The result is handed to the security page by hand, using the intent that started the
        // lock page.
        shadowOf(security).receiveResult(setting.getIntent(), Activity.RESULT_OK, null);
        assertTrue(((ToggleButton) security.findViewById(R.id.getsuretoggle)).isChecked());
        assertEquals(View.VISIBLE, security.findViewById(R.id.gesture_set_layout).getVisibility());
        security.findViewById(R.id.back_linlayout).performClick();

        backToFront(main);
        GestureLockViewActivity lock = next(GestureLockViewActivity.class).get();
        // The lock page opened when the app returns carries flag 3.
        assertEquals(3, lock.getIntent().getIntExtra("gestruesettingFlag", 0));
        draw(lock, 1, 2, 3, 6);
        assertTrue(lock.isFinishing());

        security = openSecurity(main.get());
        security.findViewById(R.id.getsuretoggle).performClick(); // turn the lock off
        // Turning the lock off stores 0. The default of -1 would show that the key is missing.
        assertEquals(0, security.getSharedPreferences("userGestureInfo", 0).getInt("gesturelockstatebob@example.com", -1));
        security.findViewById(R.id.back_linlayout).performClick();
        backToFront(main);
        // Drains every activity the app has started since, and none of them may be the lock page.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertNotEquals(GestureLockViewActivity.class.getName(), i.getComponent().getClassName());
        }
    }

    @Test
    public void fiveWrongPatternsLogOutAndTheNextLoginOffersANewPattern() {
        FakeCloud.addAccount("carl@example.com", "pass1234");
        // Stores a pattern and state 1 for carl before login, so the lock is on at the first
        // return.
        RuntimeEnvironment.getApplication().getSharedPreferences("userGestureInfo", 0).edit()
                .putString("gesturekeycarl@example.com", "1236").putInt("gesturelockstatecarl@example.com", 1).commit();
        ActivityController<AtHomeMain> main = startAndLogIn("carl@example.com", "pass1234");
        backToFront(main);
        GestureLockViewActivity lock = next(GestureLockViewActivity.class).get();
        // Each wrong draw shows how many tries are left, counting down from TRY_TIMES - 1 to 1.
        for (int left = GestureLockViewGroup.TRY_TIMES - 1; left > 0; left--) {
            draw(lock, 7, 8, 9, 6);
            assertEquals(String.format(lock.getString(R.string.error_sercurity_prompt_label), left), text(lock, R.id.gestureLock_text2));
        }
        draw(lock, 7, 8, 9, 6); // the fifth: the account is logged out and the pattern dropped
        assertTrue(lock.isFinishing() && main.get().isFinishing());
        // After the last wrong draw, the lock state becomes 2.
        assertEquals(2, lock.getSharedPreferences("userGestureInfo", 0).getInt("gesturelockstatecarl@example.com", 0));
        AtHomeMain again = logIn(next(LoginMainActivity.class).get(), "carl@example.com", "pass1234").get(); // the login screen opened again
        AlertDialog offer = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // On the next login, a dialog offers to set a new pattern. Accepting it opens the lock
        // page with flag 1.
        assertEquals(again.getString(R.string.gesture_security_clean_alert), shadowOf(offer).getMessage().toString());
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(1, next(GestureLockViewActivity.class).get().getIntent().getIntExtra("gestruesettingFlag", 0));
    }
}
