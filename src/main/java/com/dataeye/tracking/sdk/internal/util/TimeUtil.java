/*
 * Current wall-clock time in whole epoch seconds, cast to int.
 */
package com.dataeye.tracking.sdk.internal.util;

public class TimeUtil {
    public static int currentSeconds() {
        return (int) (System.currentTimeMillis() / 1000L);
    }
}
