package com.jalveren.gamesdk.util;

import android.content.Context;
import android.os.Vibrator;

/**
 * Tips to the player that are not shown on screen.
 */
public class TipUtil {

    /**
     * Vibrates the device for the given milliseconds.
     */
    public static void Vibrate(Context context, long milliseconds) {
        Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vib != null) {
            // Without the VIBRATE permission this call throws SecurityException.
            vib.vibrate(milliseconds);
        }
    }
}
