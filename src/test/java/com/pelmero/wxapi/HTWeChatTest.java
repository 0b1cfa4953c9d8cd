/*
 * Exercises the WeChat share and registration paths of `HTWeChat` inside a Robolectric
 * application. Each test first nulls `HTWeChat`'s static fields and installs WeChat. Shares are
 * built through `get(app).setListener(...).share(scene)`, and what reached WeChat is read back
 * from started activities aimed at its package. Media shares load their picture in the background,
 * so nothing is sent until `AppStart.settle()` runs. Load failures arrive as `onFail` codes
 * collected in `failures`.
 */
package com.pelmero.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.jalveren.gamesdk.AppStart;
import com.pelmero.sdk.LoginFlowBase;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class HTWeChatTest {
    private Application app;
    /**
     * Types passed to `onFail`, in arrival order; success and cancel are not recorded.
     */
    private final List<Integer> failures = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // A new test is a new process: HTWeChat's statics unset.
        for (String name : new String[]{"mWxApi", "mHtWeChat", "mResponseReceiver"}) {
            Field f = HTWeChat.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
        LoginFlowBase.installWeChat();
        app = RuntimeEnvironment.getApplication();
    }

    /** The message the app last handed to WeChat, or null. */
    private SendMessageToWX.Req sentToWeChat() {
        Intent intent;
        // Drains started activities and discards any not aimed at WeChat; later calls only see
        // activities started after this one returns.
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if ("com.tencent.mm".equals(intent.getComponent().getPackageName())) {
                // Rebuilds the share request from the intent's extras, as WeChat would read it.
                return new SendMessageToWX.Req(intent.getExtras());
            }
        }
        return null;
    }

    /** A photo-sized picture of noise, which compresses badly, as a file URL. */
    private static String picture(int size) throws Exception {
        int[] pixels = new int[size * size];
        // A fixed seed gives the same noise picture on every run.
        Random random = new Random(7);
        // The alpha bits are forced to 0xff so every pixel is opaque, and the remaining 24 bits
        // are random colour.
        for (int i = 0; i < pixels.length; i++) pixels[i] = 0xff000000 | random.nextInt(0xffffff);
        File file = File.createTempFile("share", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Returned as a file: URI so the share code loads it like any picture URL.
        return file.toURI().toString();
    }

    private HTWeChat.Share share(int scene) {
        return HTWeChat.get(app).setListener(new OnResponseListener() {
            @Override
            public void onFail(int type) {
                failures.add(type);
            }

            @Override
            public void onSuccess(int type, Response response) {
            }

            @Override
            public void onCancel(int type) {
            }
        }).share(scene);
    }

    @Test
    public void sharesReachWeChatWithTheirMediaAndScene() throws Exception {
        share(SendMessageToWX.Req.WXSceneTimeline).text("来玩").build();
        SendMessageToWX.Req text = sentToWeChat();
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, text.scene);
        assertEquals("来玩", ((WXTextObject) text.message.mediaObject).text);
        // A text share also copies its text into the message description.
        assertEquals("来玩", text.message.description);

        String picture = picture(600);
        share(SendMessageToWX.Req.WXSceneSession).webpage("标题", "说明", "http://game.example/s", picture).build();
        // the picture loads in the background; the message goes once it is there
        assertNull(sentToWeChat());
        AppStart.settle();
        SendMessageToWX.Req page = sentToWeChat();
        assertEquals(SendMessageToWX.Req.WXSceneSession, page.scene);
        assertEquals("http://game.example/s", ((WXWebpageObject) page.message.mediaObject).webpageUrl);
        assertEquals("标题", page.message.title);
        assertEquals("说明", page.message.description);
        // The loaded picture becomes the message thumbnail.
        assertNotNull(page.message.thumbData);

        share(SendMessageToWX.Req.WXSceneFavorite).image(picture).build();
        AppStart.settle();
        SendMessageToWX.Req image = sentToWeChat();
        assertEquals(SendMessageToWX.Req.WXSceneFavorite, image.scene);
        assertTrue(((WXImageObject) image.message.mediaObject).imageData.length > 0);
        assertTrue(failures.isEmpty());
    }

    @Test
    public void anImageThatCannotBeLoadedReportsOnFail() throws Exception {
        share(SendMessageToWX.Req.WXSceneSession).image("file:///no/such/picture.png").build();
        AppStart.settle();
        // One failure, with type 4404, for the missing file.
        assertEquals("[4404]", failures.toString());
        // A failed load sends nothing to WeChat.
        assertNull(sentToWeChat());
    }

    @Test
    public void weChatsRefreshBroadcastRegistersTheAppId() {
        // WeChat's refresh broadcast must answer with exactly one register broadcast whose content
        // carries the configured app ID.
        app.sendBroadcast(new Intent(ConstantsAPI.ACTION_REFRESH_WXAPP));
        shadowOf(Looper.getMainLooper()).idle();
        int registrations = 0;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (ConstantsAPI.ACTION_HANDLE_APP_REGISTER.equals(intent.getAction())) {
                registrations++;
                assertTrue(intent.getStringExtra("_mmessage_content").contains("wx0000000000000000"));
            }
        }
        assertEquals(1, registrations);
    }
}
