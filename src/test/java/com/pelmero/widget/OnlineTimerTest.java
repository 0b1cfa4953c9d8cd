package com.pelmero.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.jalveren.gamesdk.model.ResultBase;
import com.pelmero.bean.model.GAccount;
import com.pelmero.login.AccountPagesBase;
import com.pelmero.popup.ActivityPopup;
import com.selletia.sdk.impl.JalverenSDKImpl;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

// Instrumented so that the timer's System.currentTimeMillis follows the looper's clock.
@Config(instrumentedPackages = "com.pelmero.widget")
public class OnlineTimerTest extends AccountPagesBase {

    /**
     * Advancing the main looper's clock runs every timer that falls due.
     */
    private void play(Duration d) {
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }

    /**
     * This is the reported minutes of the latest htg_onlinetime request, as a string.
     */
    private String lastTime() {
        return server.lastRequest("htg_onlinetime").getString("time");
    }

    @Test
    public void minorIsReportedOnBeatAndResumeUntilLoggedOut() throws Exception {
        server.minorMinutes = 10;
        // The game logs in through the adapter, which registers the SDK's listeners.
        startSdk();
        List<ResultBase> game = new ArrayList<>();
        // game collects every result the SDK delivers to the game.
        new JalverenSDKImpl().gameLogin(activity, "", game::add);
        idle();
        smsLogin("13800138000");
        // A player born in 2015 verifies their name.
        ActivityPopup realName = window("realNamePage");
        realName.showAtCenter();
        idle();
        type(realName, "et_username", "张三");
        // The birth date 20150101 in this ID makes the player a minor.
        type(realName, "et_idcard", "110105201501010017");
        click(realName, "btn_submit");

        // The game's screen, whose lifecycle the timer follows.
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        play(Duration.ofMinutes(5));
        // The first beat reports the five minutes played.
        assertEquals("5", lastTime());

        // Three minutes later the game goes to the background and comes back.
        play(Duration.ofMinutes(3));
        screen.pause().stop();
        screen.start().resume();
        idle();
        // Resuming reports the three minutes since the last report, not the eight minutes in
        // total.
        assertEquals("3", lastTime());
        assertEquals(2, count("htg_onlinetime"));
        // So far the game has received only its login result.
        assertEquals(1, game.size());

        // At 13 minutes the server sends the minor offline: the player is logged out.
        play(Duration.ofMinutes(2));
        // The third report is answered by logging out, which sends htg_logout once and gives the
        // game a success result with code 0.
        assertEquals(3, count("htg_onlinetime"));
        assertEquals(1, count("htg_logout"));
        assertNull(GAccount.get().getUid());
        assertEquals("logout success", game.get(game.size() - 1).getMsg());
        assertEquals(0, game.get(game.size() - 1).getCode());
        // After logout the fast login window is shown again.
        assertTrue(window("fastLoginPresenter").isPopupShowing());
    }
}
