/*
 * Checks whether other packages are installed or launchable and starts their launcher activity.
 * canLaunchPackage and launchApp both go through getLaunchIntent, which asks the PackageManager
 * for the package's launch intent and adds the new-task flag only when asked.
 */
package com.pelmero.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class AppUtils {
    public static boolean isPackageInstalled(Context context, String pkg) {
        PackageManager pm = context.getPackageManager();
        try {
            // Any failure, including an unknown package, is reported as not installed.
            pm.getPackageInfo(pkg, PackageManager.GET_CONFIGURATIONS);
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

    public static boolean canLaunchPackage(Context context, String packageName) {
        // Blank names are rejected before the PackageManager is queried.
        return !isBlank(packageName) && getLaunchIntent(context, packageName, false) != null;
    }

    public static void launchApp(Context context, String packageName) {
        if (!isBlank(packageName)) {
            // Asks for the new-task flag so the start also works from a context that is not an
            // activity.
            context.startActivity(getLaunchIntent(context, packageName, true));
        }
    }

    public static Intent getLaunchIntent(Context context, String packageName, boolean newTask) {
        PackageManager pm = context.getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(packageName);
        return intent == null ? null : withNewTaskFlag(intent, newTask);
    }

    private static Intent withNewTaskFlag(Intent intent, boolean newTask) {
        return newTask ? intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) : intent;
    }

    /**
     * Null, empty and whitespace-only strings count as blank; for example "  " is blank and " a"
     * is not.
     */
    private static boolean isBlank(String str) {
        int length;
        if (str != null && (length = str.length()) != 0) {
            for (int i = 0; i < length; i++) {
                if (!Character.isWhitespace(str.charAt(i))) {
                    return false;
                }
            }
        }
        return true;
    }

}
