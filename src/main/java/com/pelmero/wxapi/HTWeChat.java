/*
 * Wraps the WeChat open SDK for login and sharing behind one process-wide instance. get() creates
 * it once, keeps the first context, and creates a single shared IWXAPI from the PELMERO_WXAPPID
 * meta-data; without that value nothing is sent. login() and share() return request builders that
 * send through that API. Results come back as an ACTION_WX_RESPONSE broadcast, which register()
 * starts listening for and ResponseReceiver turns into OnResponseListener calls. Shares that carry
 * a picture are sent only once ImageLoadTask finishes, so a Build may send later than the moment
 * build() is called.
 */
package com.pelmero.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.pelmero.util.JsonParser;
import com.pelmero.util.ValidationUtils;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;

public class HTWeChat {
    public static final String TAG = "HTWeChat";

    /**
     * These names are package-private so other classes in this package can use the same extra keys
     * and action for the broadcast this class listens for.
     */
    static final String EXTRA_RESULT = "result";
    static final String WX_TYPE = "resp_type";
    static final String ACTION_WX_RESPONSE = "action_wx_response";

    /**
     * Static and created only while null, so every HTWeChat shares one API object, and it stays
     * null if the app id is missing.
     */
    private static IWXAPI mWxApi;

    /**
     * Read when a broadcast arrives and when a share picture fails. While it is unset, results are
     * ignored.
     */
    private OnResponseListener mListener;

    private static HTWeChat mHtWeChat;

    /**
     * Static, so register() installs at most one receiver per process.
     */
    private static ResponseReceiver mResponseReceiver;

    /**
     * The context given to the first get() call. It registers the receiver and shows toasts.
     */
    private Context mContext;

    public class Login {

        Login() {
        }

        /**
         * Sends the authorization request only when the API exists. The answer arrives later
         * through the broadcast that ResponseReceiver handles.
         */
        public void start() {
            if (mWxApi != null) {
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "diandi_wx_login";
                mWxApi.sendReq(req);
            }
        }

    }

    public class Share {

        /**
         * Stays null until the content is ready. text() sets it at once; the other builders set it
         * in the image loader's callback.
         */
        private WXMediaMessage mediaMessage;
        /**
         * Records a build() call that came before the message was ready, so the loader callback
         * can send it. It is never cleared.
         */
        private boolean buildRequested;
        private int scene = SendMessageToWX.Req.WXSceneSession;
        /**
         * Used by buildTransaction as the transaction id prefix.
         */
        private String mediaType;

        Share(int scene) {
            this.scene = scene;
        }

        /**
         * build sends the message once its picture has loaded; until then it only asks for that.
         */
        public class Build {
            /**
             * Sends only when both the API and the message exist; otherwise it sets buildRequested
             * so the load callback sends later. Every Build reads its Share's shared fields, so
             * any Build from the same Share sends the same message.
             */
            public void build() {
                if (mWxApi != null && mediaMessage != null) {
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = buildTransaction(mediaType);
                    req.message = mediaMessage;
                    req.scene = scene;
                    mWxApi.sendReq(req);
                } else {
                    buildRequested = true;
                }
            }
        }

        /**
         * Starts loading the picture and returns at once. The message exists only after the load
         * succeeds, so an early build() is deferred until then.
         */
        public Build image(final String url) {


            new ImageLoadTask() {
                @Override
                protected void onPostExecute(Bitmap bitmap) {
                    try {
                        // A failed load is routed to the catch, which reports onFail(4404). No
                        // message is built, so a deferred build never sends.
                        if (bitmap == null) throw new IOException("image not loaded: " + url);
                        WXImageObject imageObject = new WXImageObject(bitmap);
                        mediaMessage = new WXMediaMessage();
                        mediaMessage.mediaObject = imageObject;
                        mediaType = "img";
                        if (bitmap != null) {
                            // The full bitmap becomes the shared image, and a scaled-down copy
                            // becomes its thumbnail.
                            mediaMessage.setThumbImage(thumb(bitmap));
                        }
                        if (buildRequested) new Build().build();
                    } catch (Exception e) {
                        if (mListener != null) {
                            mListener.onFail(4404);
                        }
                        Log.e(TAG, "image: ", e);
                    }
                }
            }.execute(url);

            return new Build();
        }

        public Build music(String title, String desc, String musicUrl, String thumbUrl) {
            WXMusicObject musicObject = new WXMusicObject();
            musicObject.musicUrl = musicUrl;
            mediaType = "music";
            // The fields set here are only type data; the message itself is created after the
            // thumbnail load finishes.
            return buildMediaMessage(musicObject, title, desc, thumbUrl);
        }

        /**
         * Text needs no picture, so build() on the returned Build sends immediately if the API
         * exists.
         */
        public Build text(String text) {
            WXTextObject textObject = new WXTextObject();
            textObject.text = text;
            mediaMessage = new WXMediaMessage();
            mediaMessage.mediaObject = textObject;
            mediaMessage.description = text;
            mediaType = "text";
            return new Build();
        }

        public Build video(String title, String desc, String videoUrl, String thumbUrl) {
            WXVideoObject videoObject = new WXVideoObject();
            videoObject.videoUrl = videoUrl;
            mediaType = "video";
            return buildMediaMessage(videoObject, title, desc, thumbUrl);
        }

        public Build webpage(String title, String desc, String webUrl, String thumbUrl) {
            WXWebpageObject webPage = new WXWebpageObject();
            webPage.webpageUrl = webUrl;
            mediaType = "webpage";
            return buildMediaMessage(webPage, title, desc, thumbUrl);
        }

        /**
         * Loads only the thumbnail. The message is created even when the bitmap is null, for
         * example when the URL is null or the download fails, and is then sent without a
         * thumbnail.
         */
        private Build buildMediaMessage(final WXMediaMessage.IMediaObject mediaObject, final String title, final String desc, String url) {
            new ImageLoadTask() {
                @Override
                protected void onPostExecute(Bitmap bitmap) {
                    try {
                        Share.this.mediaMessage = new WXMediaMessage(mediaObject);
                        mediaMessage.title = title;
                        mediaMessage.description = desc;
                        if (bitmap != null) {
                            Share.this.mediaMessage.setThumbImage(thumb(bitmap));
                        }
                        // Sends here when build() was called before this load finished.
                        if (buildRequested) new Build().build();
                    } catch (Exception e) {
                        if (mListener != null) {
                            mListener.onFail(4404);
                        }
                        Log.e(TAG, "media: " + mediaType, e);
                    }
                }
            }.execute(url);

            return new Build();
        }
    }

    private class ResponseReceiver extends BroadcastReceiver {

        private String logTag = "ResponseReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (mListener != null) {
                // type is -1 when the broadcast has no resp_type extra.
                int type = intent.getIntExtra(WX_TYPE, -1);
                String result = intent.getStringExtra(EXTRA_RESULT);
                Log.i(logTag, "onReceive: " + result);

                Response response = JsonParser.getInstance().fromJson(result, Response.class);

                int code = response.getErrCode();
                // ERR_OK (0) leads to onSuccess, the three failure codes lead to onFail, and every
                // other code, including a user cancel, leads to onCancel.
                switch (code) {
                    case BaseResp.ErrCode.ERR_SENT_FAILED:
                    case BaseResp.ErrCode.ERR_COMM:
                    case BaseResp.ErrCode.ERR_AUTH_DENIED:
                        mListener.onFail(type);
                        break;
                    case BaseResp.ErrCode.ERR_OK:
                        mListener.onSuccess(type, response);
                        break;

                    default:
                        mListener.onCancel(type);
                }
            }
        }

    }

    /*
     * WeChat refuses a thumbnail over 64 KB, so the picture is scaled down to 150 px for it.
     */
    private static Bitmap thumb(Bitmap bitmap) {
        // The longer side is brought down to 150 px and smaller pictures are not enlarged. For
        // example, 1200x800 gives a scale of 0.125 and a 150x100 thumbnail, while 100x50 keeps
        // scale 1.
        float scale = Math.min(1f, 150f / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        // Math.max(1, ...) keeps a very thin picture from scaling to a zero-pixel side, which
        // createScaledBitmap rejects.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                Math.max(1, (int) (bitmap.getHeight() * scale)), true);
    }

    private String buildTransaction(String type) {
        // Produces the type followed by the current millisecond count, such as "text" plus that
        // number; a null type yields the number alone.
        return type == null ?
                String.valueOf(System.currentTimeMillis()) :
                type + System.currentTimeMillis();
    }

    private HTWeChat() {

    }

    private HTWeChat(Context context) {
        mContext = context;
        // An empty or missing meta-data value leaves mWxApi null, which makes later login and
        // share calls send nothing.
        String appid = ValidationUtils.getMetaDataString(context, "PELMERO_WXAPPID");

        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        if (mWxApi == null && !TextUtils.isEmpty(appid)) {
            // The application context is given to the API so it does not hold on to an activity.
            mWxApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), appid);

            // 微信认证
            mWxApi.registerApp(appid);
        }
    }

    public static HTWeChat get(Context context) {
        // The context of the first call is kept; later callers get the same instance whatever
        // context they pass.
        if (mHtWeChat == null)
            mHtWeChat = new HTWeChat(context);

        return mHtWeChat;
    }

    /*
     * 解注册应用并清除登录监听
     */
    private void unregister() {
        // Exceptions from either step are ignored. If unregisterApp throws, the receiver is not
        // unregistered.
        try {
            mWxApi.unregisterApp();
            mContext.unregisterReceiver(mResponseReceiver);

        } catch (Exception e) {
        }

    }

    public IWXAPI getApi() {
        return mWxApi;
    }

    //登录授权
    public Login login() {
        return new Login();
    }

    /*
     * 分享内容至微信
     */
    public Share share(int type) {
        return new Share(type);
    }

    /*
     * 注册登录监听
     */
    public HTWeChat register() {
        // Registers only once per process. From API 33, RECEIVER_NOT_EXPORTED restricts the
        // receiver to broadcasts sent from within this app.
        if (mResponseReceiver == null) {
            mResponseReceiver = new ResponseReceiver();
            IntentFilter filter = new IntentFilter(HTWeChat.ACTION_WX_RESPONSE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                mContext.registerReceiver(mResponseReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                mContext.registerReceiver(mResponseReceiver, filter);
            }
        }
        return this;
    }

    /*
     * 登录结果监听
     */
    public HTWeChat setListener(OnResponseListener listener) {
        // Replaces any earlier listener; passing null makes broadcasts and load failures go
        // unreported.
        mListener = listener;
        return this;
    }

    public void showMsg(CharSequence msg) {
        android.widget.Toast.makeText(mContext, msg, android.widget.Toast.LENGTH_SHORT).show();
    }
}
