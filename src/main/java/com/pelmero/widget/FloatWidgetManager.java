/*
 * Process-wide holder that binds HTGFloatingService to a caller's ServiceConnection and remembers
 * whether it did, so repeated bind calls create at most one binding through this manager and
 * unbind only releases a binding when one is recorded. Binding happens only after setEnabled(true)
 * and while the "ask_floating" preference is on.
 */
package com.pelmero.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.pelmero.util.PrefsUtils;

/**
 * 全局浮窗管理器
 */
public class FloatWidgetManager {


    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile FloatWidgetManager instance;
    private boolean enabled = false;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Set when bindService is called and cleared by both unbind paths; it prevents a second
     * bindService.
     */
    private boolean bound = false;

    public void unbind(Context context, ServiceConnection connection) {
        if(bound) {
            context.unbindService(connection);
        }
        bound = false;
    }


    public static FloatWidgetManager getInstance() {
        if(instance == null) {
            synchronized(FloatWidgetManager.class) {
                if(instance == null) instance = new FloatWidgetManager();
            }
        }

        return instance;
    }

    public void bind(Context context, ServiceConnection connection) {

        // The "ask_floating" preference defaults to true. When it is false, a binding made here is
        // released.
        boolean floatingEnabled =  PrefsUtils.getBoolean(context, "xml_settings", "ask_floating", true);
        if(floatingEnabled) {
            if(!bound && enabled) {
                Intent intent = new Intent(context, HTGFloatingService.class);
                context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
                bound = true;
            }
        }else {
            unbind(context, connection);
        }
    }


    public void unbindFromActivity(Activity activity, ServiceConnection connection) {
        try {
            bound = false;
            activity.unbindService(connection);
        }catch(Exception e) {
            // 未绑定时忽略
        }
    }
}
