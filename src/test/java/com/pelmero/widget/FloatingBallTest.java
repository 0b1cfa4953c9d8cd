/*
 * Drives the floating ball through the shared account-page fixture. It finds the ball among the
 * views added to the shadow window manager and measures its service binding by the application's
 * bound connections. Logging in shows the ball and binds once. The tests check idle half-hiding,
 * click-to-open of the user center, drag and snap versus tap, ignored clicks while a page that
 * cannot close is open, pause and resume unbinding, and a disabled ball that never appears.
 */
package com.pelmero.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.pelmero.login.AccountPagesBase;
import com.pelmero.popup.ActivityPopup;
import com.pelmero.sdk.HTGameSDK;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.time.Duration;

public class FloatingBallTest extends AccountPagesBase {

    /**
     * Returns null when no `FloatingView` has been added to the window manager.
     */
    private FloatingView ball() {
        ShadowWindowManagerImpl wm = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        for (View v : wm.getViews()) {
            if (v instanceof FloatingView) return (FloatingView) v;
        }
        return null;
    }

    /**
     * One connection while the ball is live, zero while it is hidden or unbound.
     */
    private int bound() {
        return shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size();
    }

    /** Down, move and up at these screen points. */
    private void touch(View v, float... xy) {
        // Sends down, move and up 50 ms apart, taking screen points from `xy` in pairs.
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + i * 50, actions[i], xy[2 * i], xy[2 * i + 1], 0);
            // The window moves with the finger, so the finger stays at one point of the view.
            e.offsetLocation(10 - xy[2 * i], 10 - xy[2 * i + 1]);
            v.dispatchTouchEvent(e);
        }
        // Lets main-looper work posted by the touch handling run before the assertions.
        idle();
    }

    @Test
    public void ballOpensCenterAndFollowsPauseAndResume() throws Exception {
        loggedIn("13800138000");
        FloatingView view = ball();
        assertNotNull(view);
        assertEquals(1, bound());
        // After two idle seconds the ball has scrolled half its width out of sight.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(view.width / 2, view.getScrollX());

        view.performClick();
        idle();
        ActivityPopup center = window("userCenterPage");
        assertTrue(center.isPopupShowing());
        // Showing the user center drops the binding, and dismissing it restores the binding.
        assertEquals(0, bound());
        center.dismissPopup();
        assertEquals(1, bound());

        // Pausing unbinds, and resuming binds again once the looper has idled.
        HTGameSDK.onPause(activity);
        assertEquals(0, bound());
        HTGameSDK.onResume(activity);
        idle();
        assertEquals(1, bound());
    }

    @Test
    public void dragMovesAndSnapsWithoutClickTapClicks() throws Exception {
        loggedIn("13800138000");
        FloatingView view = ball();
        ActivityPopup center = window("userCenterPage");
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        // Sideways only: the ball follows, snaps to the right edge, and the center stays shut.
        touch(view, 10, 200, 250, 200, 250, 200);
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) view.getLayoutParams();
        // Release snaps the window to the right edge: screen width minus ball width.
        assertEquals(width - view.width, lp.x);
        assertFalse(center.isPopupShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Two idle seconds later the ball is half-hidden by translation.
        assertEquals(view.width / 2f, view.getTranslationX(), 0f);
        // Upwards only.
        touch(view, 250, 200, 250, 120, 250, 120);
        assertFalse(center.isPopupShowing());
        // An 80-pixel upward drag also opens nothing, and leaves the translation reset to 0.
        assertEquals(0f, view.getTranslationX(), 0f);
        // A tap that shakes by a few pixels is a click.
        touch(view, 250, 120, 253, 122, 253, 122);
        assertTrue(center.isPopupShowing());
    }

    @Test
    public void ballIgnoresClicksWhileAPageThatCannotCloseStaysOpen() throws Exception {
        loggedIn("13800138000");
        // Opens the pay page for order "A1", passing no listener.
        HTGameSDK.pay(order("A1"), null);
        idle();
        ActivityPopup recharge = window("orderHelper");
        // Reflection reaches the page's `FloatView` so its dismissal can be asked for directly, as
        // the back key does.
        Field popupWindow = ActivityPopup.class.getDeclaredField("popupWindow");
        popupWindow.setAccessible(true);
        // the back key asks the pay page's window to close; it stays
        ((FloatView) popupWindow.get(recharge)).dismiss();
        assertTrue(recharge.isPopupShowing());
        ball().performClick();
        idle();
        // With the pay page still showing, a click on the ball leaves the user center shut.
        assertFalse(window("userCenterPage").isPopupShowing());
    }

    @Test
    public void disabledBallIsNeverBound() throws Exception {
        startSdk();
        // Disabled before login, so neither login nor resume binds or shows the ball.
        HTGameSDK.disableFloatingBall(activity, true);
        login();
        smsLogin("13800138000");
        HTGameSDK.onResume(activity);
        assertEquals(0, bound());
        assertNull(ball());
    }
}
