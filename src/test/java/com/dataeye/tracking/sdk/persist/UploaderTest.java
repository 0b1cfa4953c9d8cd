/*
 * Robolectric tests of the tracker's upload side. They check which device ids and coordinates
 * Uploader.buildPayload puts into a packet's params, and that PrefsHelper keeps values per app id.
 * They also check how HostManager changes the current tracking host after failed uploads. setUp
 * first waits for the tracker thread started by the Application to empty its queue, then clears
 * HostManager's state. The host test runs a local HttpServer whose reply body can be swapped
 * between calls, so the same server can answer with success or failure.
 */
package com.dataeye.tracking.sdk.persist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.telephony.TelephonyManager;

import com.dataeye.tracking.model.ClientInfo;
import com.dataeye.tracking.model.UploadPacket;
import com.dataeye.tracking.sdk.internal.AppInfo;
import com.dataeye.tracking.sdk.trackingAPI.DCTrackingAgentTest;
import com.pelmero.device.Constants;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class UploaderTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        // the Application's onCreate has started the tracker
        DCTrackingAgentTest.drain();
        app = RuntimeEnvironment.getApplication();
        // Clears the host and failure count that an earlier test may have left.
        HostManager.reset();
    }

    /**
     * Builds a packet from the live event cache database; the connection comes from the shared
     * helper and is handed back in finally, even when buildPayload throws.
     */
    private UploadPacket payload() {
        SQLiteDatabase db = EventCache.getDbHelper().openDatabase();
        try {
            return Uploader.buildPayload(app, db);
        } finally {
            EventCache.getDbHelper().closeDatabase(db);
        }
    }

    @Test
    public void imsiEntriesAndCoordinatesFollowTheirOwnValues() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        // With only a subscriber id set, the packet carries imsi1 and leaves out imei1.
        phone.setSubscriberId("460011234567890");
        UploadPacket packet = payload();
        assertFalse(packet.params.containsKey("imei1"));
        assertEquals("460011234567890", packet.params.get("imsi1"));

        // Swapping to only an IMEI on slot 0 shows that each key follows its own value: imei1
        // appears and imsi1 is gone.
        phone.setSubscriberId(null);
        phone.setImei(0, "861234567890123");
        packet = payload();
        assertEquals("861234567890123", packet.params.get("imei1"));
        assertFalse(packet.params.containsKey("imsi1"));

        // Coordinates come from the static AppInfo.clientInfo, which is set back to null before
        // the asserts, so a failing assert does not leave it set for other tests.
        AppInfo.clientInfo = new ClientInfo();
        AppInfo.clientInfo.latitude = "31.23";
        AppInfo.clientInfo.longitude = "121.47";
        packet = payload();
        AppInfo.clientInfo = null;
        assertEquals("31.23", packet.params.get("lat"));
        assertEquals("121.47", packet.params.get("lon"));
    }

    @Test
    public void prefsAreKeptPerAppId() {
        // One key under two app ids keeps two values, and the plain getString without an app id
        // sees neither.
        PrefsHelper.putStringWithAppId(app, "appA", "k", "a");
        PrefsHelper.putStringWithAppId(app, "appB", "k", "b");
        assertEquals("a", PrefsHelper.getStringWithAppId(app, "appA", "k", null));
        assertEquals("b", PrefsHelper.getStringWithAppId(app, "appB", "k", null));
        assertNull(PrefsHelper.getString(app, "k", null));
    }

    @Test
    public void hostIsResetAfterFourFailuresOrOneOnAnotherHost() throws Exception {
        // The handler reads this reference on every request, so setting it switches between a code
        // 0 reply, treated as success, and a code 1 reply, treated as failure, without restarting
        // the server.
        AtomicReference<String> reply = new AtomicReference<>("{\"code\":0}");
        // Port 0 binds a free port, which is read back later through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/tracking/async", ex -> {
            byte[] body = reply.get().getBytes();
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        // Saved so the static configured host can be restored in finally.
        String setting = Constants.trackingHost;
        // %1$s takes the host passed to upload, so every upload goes to this path on that host.
        Uploader.uploadUrlTemplate = "http://%1$s/tracking/async";
        try {
            String host = "127.0.0.1:" + server.getAddress().getPort();
            // Port 1 is used as the configured host, so the asserts can tell it apart from the
            // server's host.
            Constants.trackingHost = "127.0.0.1:1";
            UploadPacket packet = new UploadPacket();
            // a success on another host makes it the current one
            assertTrue(Uploader.upload(app, host, packet));
            assertEquals(host, HostManager.getHost(app));

            // Two rounds of three failures, with a success between them, make six failures without
            // a switch, which shows that a success clears the count.
            for (int round = 0; round < 2; round++) {
                reply.set("{\"code\":1}");
                for (int i = 0; i < 3; i++) {
                    // Each upload goes to the current host, so each failure counts against the
                    // current host.
                    assertFalse(Uploader.upload(app, HostManager.getHost(app), packet));
                    assertEquals(host, HostManager.getHost(app));
                }
                // a success clears the count
                reply.set("{\"code\":0}");
                assertTrue(Uploader.upload(app, host, packet));
                assertEquals(host, HostManager.getHost(app));
            }
            reply.set("{\"code\":1}");
            for (int i = 0; i < 4; i++) {
                Uploader.upload(app, HostManager.getHost(app), packet);
            }
            assertEquals("127.0.0.1:1", HostManager.getHost(app));

            // one failure on a host other than the current one resets at once
            HostManager.setHost(host);
            // Nothing listens on port 1, so the upload fails, and the current host at that moment
            // is the server's.
            assertFalse(Uploader.upload(app, "127.0.0.1:1", packet));
            assertEquals("127.0.0.1:1", HostManager.getHost(app));
        } finally {
            // Restores the configured host that the tests changed.
            Constants.trackingHost = setting;
            server.stop(0);
        }
    }
}
