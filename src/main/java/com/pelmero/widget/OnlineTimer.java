/*
 * Reports the player's online time to the server for anti-addiction control. A heartbeat reports
 * "5" every 300000 ms. Each time an activity resumes, the time measured up to the last stop is
 * read back from preferences and reported in whole minutes. The lifecycle listener,
 * checkOnlineTime and reportOnline share lastActiveTime and the stored millisecond value, and
 * every report resets both. Nothing is sent while no uid is logged in, and a reply that marks the
 * user offline goes to the anti-addiction listener. stop() ends the heartbeat, and this instance
 * has no way to start it again.
 */
package com.pelmero.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.pelmero.bean.model.GAccount;
import com.pelmero.bean.model.ParamsOnline;
import com.pelmero.bean.model.ResultOnline;
import com.pelmero.device.Constants;
import com.pelmero.device.DeviceInfo;
import com.pelmero.net.HttpRequestTask;
import com.pelmero.popup.ParamsEncoder;
import com.pelmero.sdk.CallbackRegistry;
import com.pelmero.util.ActivityTracker;
import com.pelmero.util.JsonParser;
import com.pelmero.util.Md5Utils;
import com.pelmero.util.PrefsUtils;

import java.io.IOException;

/**
 * 防沉迷心跳，每5分钟上报一次在线时间
 */
public class OnlineTimer {
    private final String tag = OnlineTimer.class.getSimpleName();

    private Context context;
    /**
     * Start of the interval being measured. It is set at construction, on every resume and on
     * every report, so a stop only measures time since the latest of these.
     */
    private long lastActiveTime;                    // 最后活动时间
    private static final int timerInterval = 300000; // 300秒 = 5分钟

    /**
     * A no-argument Handler binds to the constructing thread's Looper, so heartbeatTask runs on
     * that thread and the timer must be built on a thread that has one, such as the main thread.
     */
    private Handler handler = new Handler();

    public OnlineTimer(Context context) {
        lastActiveTime = System.currentTimeMillis();
        this.context = context;
        start();
    }

    /**
     * 开启防沉迷
     */
    private void start() {
        final ActivityTracker activityTracker = ActivityTracker.getInstance(context);
        activityTracker.setListener(new ActivityTracker.ActivityLifecycleListener() {
            @Override
            public void onActivityResumed(Activity activity) {

                checkOnlineTime();
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                long currTime = System.currentTimeMillis();
                // 记录最后一次回到后台的时间差
                long onlineTime = currTime - lastActiveTime;
                // Overwrites rather than adds to the stored value. For example, a stop 7 minutes
                // after the last mark stores 420000.
                PrefsUtils.saveLong(context, Constants.xmlConstantName, Constants.onlineTimeKey, onlineTime);
            }
        });

        // The first heartbeat fires one full interval after construction, and run() schedules each
        // one after it.
        handler.postDelayed(heartbeatTask, timerInterval);
    }

    /**
     * 检查在线时间
     */
    private void checkOnlineTime() {
        // 重置心跳最后一次活动时间
        lastActiveTime = System.currentTimeMillis();

        // 计算累计在线时间（分钟）
        long savedOnlineMillis = PrefsUtils.getLong(context, Constants.xmlConstantName, Constants.onlineTimeKey, 0);
        // Integer division truncates, so 420000 ms gives 420 s and then 7 minutes, while 59000 ms
        // gives 0.
        int totalTime = (int) (savedOnlineMillis / 1000 / 60);
        // Only 1 to 14 whole minutes are reported. Under a minute (0) or 15 and more are not sent,
        // and the stored value then stays until the next stop overwrites it.
        if (totalTime > 0 && totalTime < 15) {
            reportOnline(String.valueOf(totalTime));
        }
    }

    private Runnable heartbeatTask = new Runnable() {

        @Override
        public void run() {
            // The fixed "5" equals timerInterval expressed in minutes.
            reportOnline("5");

            // stop() sets handler to null, so a run already underway does not schedule another
            // one.
            if (null != handler) {
                handler.postDelayed(heartbeatTask, timerInterval);
            }
        }
    };

    /**
     * 停止任务实例
     */
    public void stop() {
        if (null != handler) {
            // Removes any pending heartbeat before the references are cleared. Because handler is
            // then null, a second stop() does nothing.
            handler.removeCallbacks(heartbeatTask);
            handler = null;
            heartbeatTask = null;
        }
    }

    /**
     * 上报在线情况
     *
     * @param time 在线时间
     */
    private void reportOnline(String time) {
        // 重置心跳任务最后一次活动时间
        lastActiveTime = System.currentTimeMillis();
        // 重置本地在线时间
        PrefsUtils.saveLong(context, Constants.xmlConstantName, Constants.onlineTimeKey, 0);

        // 用户尚未登录时不进行上报
        if (TextUtils.isEmpty(GAccount.get().getUid())) return;

        // The counters are reset above, before the uid check, so time measured while nobody is
        // logged in is dropped rather than carried into a later report.
        ParamsOnline onlineParams = new ParamsOnline();
        onlineParams.setAppid(DeviceInfo.getInstance().getAppId());
        onlineParams.setUid(GAccount.get().getUid());
        onlineParams.setTime(time);
        sendOnlineRecord(onlineParams);
    }

    /**
     * 上传防沉迷记录
     */
    private void sendOnlineRecord(ParamsOnline onlineParams) {
        // Action name the server uses to route this request.
        onlineParams.setAc("htg_onlinetime");
        new HttpRequestTask(null) {
            @Override
            protected void onPostExecute(String result) {
                try {
                    // A null result produces no callback and no toast.
                    if (result != null) {
                        result = Md5Utils.decodeXor(result);
                        Log.i(tag, "HTG_ONLINE : " + result);
                        // An empty body or the literal text "null" is treated as no answer.
                        if (!TextUtils.isEmpty(result) && !"null".equals(result)) {
                            ResultOnline online = JsonParser.getInstance().fromJson(result, ResultOnline.class);
                            if (online != null) {
                                // Only a reply flagged offline reaches the anti-addiction
                                // listener; any other reply is only logged.
                                if (online.isOffline()) {
                                    CallbackRegistry.getInstance().getAntiAddictionListener().result(online);
                                }
                            }
                        }
                    }

                } catch (RuntimeException e) {
                    // Runtime failures, such as a malformed reply or no anti-addiction listener
                    // being set, end here along with the checked IOException from decoding or
                    // parsing, and both show the network-error toast.
                    e.printStackTrace();
                    showToast(Constants.networkErrorMessage);
                } catch (IOException e) {
                    e.printStackTrace();
                    showToast(Constants.networkErrorMessage);
                }
                // Called after the reply has been handled, on every path, including when it threw.
                super.onPostExecute(result);
            }
        }.execute(ParamsEncoder.encodeParams(onlineParams));
    }

    private void showToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

}
