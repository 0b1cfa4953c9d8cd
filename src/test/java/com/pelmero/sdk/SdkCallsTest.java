/*
 * Covers the SDK's public calls beyond login, and the routing each login window runs after the
 * server accepts a login. Tests start the SDK through LoginFlowBase, sign in by SMS, call
 * HTGameSDK, and read what the local server logged. Role info and event reports are sent without
 * being awaited, so the first test polls for both. Other tests show a login completing while
 * statistics are unreachable, trackers being turned on only by manifest keys, and the real-name
 * check being opened or skipped according to GAccount's flags.
 */
package com.pelmero.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.pelmero.bean.model.GAccount;
import com.pelmero.bean.model.RoleParams;
import com.pelmero.device.Constants;
import com.pelmero.store.InitConfig2;
import com.pelmero.view.LoginCallback;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** The SDK's other public calls, and the branches every login window takes after a login. */
public class SdkCallsTest extends LoginFlowBase {

    @Test
    public void roleReportCarriesSessionAndEventCarriesItsMap() throws Exception {
        startSdk();
        login();
        smsLogin("13800138005");
        RoleParams role = new RoleParams();
        role.setRoleId("r-7");
        role.setRoleName("hero");
        HTGameSDK.submitRoleInfoWithServerid(role);
        Map<String, Object> extras = new HashMap<>();
        extras.put("level", 5);
        HTGameSDK.submitEvent("level_up", extras);

        JSONObject sent = null;
        String event = null;
        // Polls up to 100 times at 50 ms until both the roleinfo request and the level_up stats
        // query have been seen; the query is URL-decoded before its remark is matched.
        for (int i = 0; i < 100 && (sent == null || event == null); i++) {
            Thread.sleep(50);
            sent = server.lastRequest("htg_roleinfo");
            for (String q : server.statsQueries) {
                if (q.contains("eventType=level_up")) event = URLDecoder.decode(q, StandardCharsets.UTF_8);
            }
        }
        assertNotNull(sent);
        assertEquals(GAccount.get().getSessionid(), sent.getString("sessionid"));
        assertEquals("r-7", sent.getString("roleid"));
        assertNotNull(event);
        assertTrue(event.contains("remark={\"level\":5}"));
        assertTrue(event.contains("uid=" + GAccount.get().getUid()));
    }

    @Test
    public void loginAcceptedByTheServerCompletesWhenStatisticsAreDown() throws Exception {
        startSdk();
        login();
        // Nothing is expected to listen on port 1, so stats reports fail while the login server
        // keeps answering.
        Constants.statsUrl = "http://127.0.0.1:1/api/report_v2.php";
        smsLogin("13800138006");
        assertEquals("[ok:" + GAccount.get().getUid() + "]", results.toString());
        assertFalse(window("msgLoginWindow").isPopupShowing());
    }

    @Test
    public void applicationStartsOnlyTheTrackersWhoseKeysArePresent() throws Exception {
        // The manifest names every key, so the application's own start turned every tracker on.
        assertTrue(Constants.isTalkingDataCpaOn && Constants.isTalkingDataGaOn && Constants.isDataEyeOn);
        assertTrue(Constants.isUmengOn && HTGameSDK.isOpenTouTiao);

        // Edits the package's meta-data bundle in place. Removing two keys and resetting every
        // flag shows that applicationOnCreate turns on only the trackers whose keys remain; the GA
        // flag comes back on because its key stays.
        Application app = RuntimeEnvironment.getApplication();
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        meta.remove("PELMERO_ADKEY");
        meta.remove("PELMERO_DEKEY");
        Constants.isTalkingDataCpaOn = false;
        Constants.isDataEyeOn = false;
        Constants.isTalkingDataGaOn = false;
        HTGameSDK.applicationOnCreate(app);
        assertFalse(Constants.isTalkingDataCpaOn);
        assertFalse(Constants.isDataEyeOn);
        assertTrue(Constants.isTalkingDataGaOn);
        assertEquals("", HTGameSDK.getOAID());
    }

    @Test
    public void routeAfterLoginAsksForRealNameOnlyWhenItIsDue() throws Exception {
        startSdk();
        login();
        // The window is used as its LoginCallback so the post-login routing can be called
        // directly, without a server round trip.
        LoginCallback msg = window("msgLoginWindow");
        GAccount account = GAccount.get();
        account.setUid("42");
        // Strict real name, not yet verified: the check opens and the game waits.
        account.setIsSrn("1");
        account.setIsshiming("0");
        // With isSrn 1 and isshiming 0, the real-name window opens and nothing reaches the
        // listener.
        msg.onLoginReported();
        idle();
        assertTrue(window("realNamePresenter").isPopupShowing());
        assertTrue(results.isEmpty());
        // Verified (or not required by the settings): the login is reported at once.
        account.setIsshiming("1");
        // Once the account is verified, onLoginReportFailed also completes the login; then, with
        // isSrn 0 and htsmrz 1, onLoginReported reports at once, giving two ok entries.
        msg.onLoginReportFailed();
        account.setIsSrn("0");
        account.setIsshiming("0");
        assertEquals("1", InitConfig2.getInstance().getHtsmrz());
        msg.onLoginReported();
        assertEquals("[ok:42, ok:42]", results.toString());
    }
}
