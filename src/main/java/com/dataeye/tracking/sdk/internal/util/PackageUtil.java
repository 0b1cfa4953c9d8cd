/*
 * Reports the app's package name and an MD5 fingerprint of its first signing certificate.
 */
package com.dataeye.tracking.sdk.internal.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.dataeye.tracking.codec.HexUtil;

import java.security.MessageDigest;

public class PackageUtil {
    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * MD5 (hex) of the app's first signing certificate, or null.
     */
    public static String getSignature(Context context) {
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            if (signatures == null || signatures.length == 0) {
                return null;
            }
            // The 16-byte MD5 digest becomes 32 lower-case hex characters through HexUtil.
            return HexUtil.toHexString(MessageDigest.getInstance("MD5").digest(signatures[0].toByteArray()));
        } catch (Exception e) {
            return null;
        }
    }
}
