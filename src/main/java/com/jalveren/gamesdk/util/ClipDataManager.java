/*
 * Copies text to and reads text from the system clipboard for the JavaScript side. Both methods
 * post their work to the UI thread of the activity returned by FYActivity.getAppActivity(). Each
 * reports its outcome back through FYJavaJsBridge.callJs as a ResultBase: code 0 on success, or
 * code 1 with the exception text on any failure.
 */
package com.jalveren.gamesdk.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalveren.gamesdk.AppManager;
import com.jalveren.gamesdk.activity.FYActivity;
import com.jalveren.gamesdk.bridge.FYJavaJsBridge;
import com.jalveren.gamesdk.constants.ParamKey;
import com.jalveren.gamesdk.model.ResultBase;

public class ClipDataManager {
    private static String TAG = AppManager.class.getSimpleName();

    /**
     * 复制文本到粘贴板
     * @param context
     * @param param
     */
    public static void doCopy(final Context context, final String param) {

        FYActivity.getAppActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The param must be a JSON object with a content field. A null or malformed
                    // string throws here and is reported as code 1. On success the whole parsed
                    // object is echoed back to the caller.
                    JSONObject obj = JSON.parseObject(param);
                    String content = obj.getString("content");
                    ClipboardManager clm =
                            (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    clm.setPrimaryClip(ClipData.newPlainText(null, content));
                    FYJavaJsBridge.callJs(ParamKey.KEY_COPY, FYJavaJsBridge.buildResult(new ResultBase(0, obj)));
                } catch (Exception e) {
                    FYJavaJsBridge.callJs(ParamKey.KEY_COPY, FYJavaJsBridge.buildResult(new ResultBase(1, e.toString())));
                }

            }
        });
    }

    /**
     * 获取粘贴板内容
     */
    public static void doPaste(final Context context) {

        FYActivity.getAppActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject object = new JSONObject();
                    ClipboardManager clm =
                            (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    // A null primary clip or a first item with no text makes this chain throw. The
                    // caller then receives code 1 under the paste key instead of an empty string.
                    String content = clm.getPrimaryClip().getItemAt(0).getText().toString();
                    object.put("content", content);
                    FYJavaJsBridge.callJs("paste", FYJavaJsBridge.buildResult(new ResultBase(0, object)));
                } catch (Exception e) {
                    FYJavaJsBridge.callJs("paste", FYJavaJsBridge.buildResult(new ResultBase(1, e.toString())));
                }

            }
        });




    }

}
