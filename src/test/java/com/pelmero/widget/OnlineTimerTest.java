package com.pelmero.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.pelmero.bean.model.ResultOnline;
import com.pelmero.login.AccountPagesBase;
import com.pelmero.popup.ActivityPopup;
import com.pelmero.sdk.HTGameSDK;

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

    private void play(Duration d) {
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }

    private String lastTime() {
        return server.lastRequest("htg_onlinetime").getString("time");
    }

    @Test
    public void minorIsReportedOnBeatAndResumeUntilOffline() throws Exception {
        List<ResultOnline> told = new ArrayList<>();
        HTGameSDK.antiAddiction(told::add);
        server.minorMinutes = 10;
        loggedIn("13800138000");
        // A player born in 2015 verifies their name.
        ActivityPopup realName = window("protocolHelper");
        realName.showAtCenter();
        idle();
        type(realName, "et_username", "张三");
        type(realName, "et_idcard", "110105201501010017");
        click(realName, "btn_submit");

        // The game's screen, whose lifecycle the timer follows.
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        play(Duration.ofMinutes(5));
        assertEquals("5", lastTime());
        assertTrue(told.isEmpty());

        // Three minutes later the game goes to the background and comes back.
        play(Duration.ofMinutes(3));
        game.pause().stop();
        game.start().resume();
        idle();
        assertEquals("3", lastTime());
        assertEquals(2, count("htg_onlinetime"));
        assertTrue(told.isEmpty());

        play(Duration.ofMinutes(2));
        assertEquals(3, count("htg_onlinetime"));
        assertEquals(1, told.size());
        assertTrue(told.get(0).isOffline());
        assertEquals(13, told.get(0).getOnlinetime());
    }
}
