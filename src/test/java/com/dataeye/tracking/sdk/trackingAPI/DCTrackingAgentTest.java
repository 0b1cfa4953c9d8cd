/*
 * Robolectric tests of the tracking flow from start to end. Tracking points are first written to
 * the records table by the tracker's task thread. A pause then sends them to the local SdkServer
 * in one upload. When that upload fails, the data stays in the packets table until a later upload.
 * Each test drains the task thread before and after it runs and points the app at a freshly
 * started server. drain is public and UploaderTest uses it to sync with the same thread.
 */
package com.dataeye.tracking.sdk.trackingAPI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dataeye.tracking.model.EventRecord;
import com.dataeye.tracking.model.UploadPacket;
import com.dataeye.tracking.sdk.internal.AppInfo;
import com.dataeye.tracking.sdk.internal.TrackingConfig;
import com.dataeye.tracking.sdk.persist.EventCache;
import com.dataeye.tracking.sdk.persist.HostManager;
import com.dataeye.tracking.sdk.persist.TaskExecutor;
import com.dataeye.tracking.sdk.persist.Uploader;
import com.pelmero.device.Constants;
import com.pelmero.sdk.HTGameSDK;

import java.net.ServerSocket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class DCTrackingAgentTest {
    private SdkServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Lets work queued by the Application's startup finish before the server starts and the
        // host is reset.
        drain();
        server = SdkServer.start();
        server.pointAppAtMe();
        HostManager.reset();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        // Drains before stopping the server so that no queued upload is still running against it.
        drain();
        server.stop();
    }

    /** Waits until the tracker's task thread has run everything given to it so far. */
    public static void drain() throws InterruptedException {
        // This relies on the tasks running in the order given: the latch opens only after
        // everything queued earlier has run. The 30-second limit turns a stuck thread into a
        // failed assert instead of a hung test.
        CountDownLatch done = new CountDownLatch(1);
        TaskExecutor.execute(done::countDown);
        assertTrue(done.await(30, TimeUnit.SECONDS));
    }

    static int count(String table) {
        EventCache.DbHelper helper = EventCache.getDbHelper();
        SQLiteDatabase db = helper.openDatabase();
        // The table name is joined into the SQL, so only fixed names such as records and packets
        // are passed; the cursor is closed by try-with-resources and the database handed back in
        // finally.
        try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + table, null)) {
            // COUNT(*) always yields exactly one row, so moveToFirst needs no check.
            c.moveToFirst();
            return c.getInt(0);
        } finally {
            helper.closeDatabase(db);
        }
    }

    @Test
    public void accountEventsAreSavedThenSentOnPause() throws Exception {
        // the Application's onCreate started the tracker with the manifest's PELMERO_DEKEY
        assertTrue(Constants.isDataEyeOn);
        assertSame(app, TrackingConfig.getContext());
        // The app id here is the manifest's PELMERO_DEKEY, read while the Application started.
        assertEquals("DE000000000000000000000000000000", AppInfo.getAppId(app));

        // Each call queues a write on the task thread, so drain must run before counting; two
        // calls give two rows.
        DCTrackingPoint.createAccount("10001");
        DCTrackingPoint.login("10001");
        drain();
        assertEquals(2, count("records"));

        DCTrackingAgent.resume(app);
        HTGameSDK.onPause(app);
        drain();
        // Exactly one request: both recorded events travel together in one packet.
        assertEquals(1, server.trackingBodies.size());
        UploadPacket packet = UploadPacket.fromBytes(server.trackingBodies.get(0));
        assertEquals("DE000000000000000000000000000000", packet.appId);
        assertEquals("htdata", packet.channelId);
        assertNotNull(packet.deviceId);
        assertEquals(DCTrackingAgent.getUID(app), packet.deviceId);
        assertEquals(2, packet.events.size());
        // Events keep the order they were recorded in, so index 1 is the login that followed
        // createAccount.
        EventRecord login = packet.events.get(1);
        assertEquals("login", login.name);
        assertEquals("10001", login.params.get("accountId"));
        // After a successful send both tables are empty, so sent records are not kept as packets.
        assertEquals(0, count("records"));
        assertEquals(0, count("packets"));

        // the second init, after the permission result, changes nothing
        DCTrackingAgent.initWithAppIdAndChannelId(app, "DE000000000000000000000000000000", "htdata");
        assertEquals(packet.deviceId, DCTrackingAgent.getUID(app));
    }

    @Test
    public void aFailedUploadIsKeptAndSentLater() throws Exception {
        // A socket bound to a free port and closed at once leaves a port that refuses connections,
        // which makes the upload fail.
        try (ServerSocket closed = new ServerSocket(0)) {
            Constants.trackingHost = "127.0.0.1:" + closed.getLocalPort();
        }
        DCTrackingPoint.login("10002");
        HTGameSDK.onPause(app);
        drain();
        // The failed upload moved the record out of records into one row of packets.
        assertEquals(0, count("records"));
        assertEquals(1, count("packets"));

        server.pointAppAtMe();
        // The asserts follow with no drain, so this call sends the kept packets on the calling
        // thread.
        Uploader.uploadHistoryOnNetworkChange(app);
        assertEquals(1, server.trackingBodies.size());
        UploadPacket packet = UploadPacket.fromBytes(server.trackingBodies.get(0));
        assertEquals("10002", packet.events.get(0).params.get("accountId"));
        assertEquals(0, count("packets"));
    }
}
