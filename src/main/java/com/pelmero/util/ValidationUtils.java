/*
 * Validates 18-character identity card numbers and 11-digit phone numbers, parses numbers with
 * fallback defaults, and reads string or int values from the app's own manifest meta-data. Parse
 * and meta-data failures are logged and turned into a default result.
 */
package com.pelmero.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ValidationUtils {
    public static boolean isValidIdCard(String idCard) {
        // Anything other than 17 digits followed by a digit or an uppercase X is rejected before
        // the checksum is computed.
        if (idCard == null || idCard.length() != 18 || !idCard.matches("\\d{17}[0-9X]")) {
            return false;
        }
        final int[] ID_CARD_WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
        final char[] ID_CARD_CHECK_CODE = "10X98765432".toCharArray();
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // Weighted sum of the first 17 digits; sum mod 11 indexes the check-code table, so
            // remainder 0 requires '1', 2 requires 'X' and 10 requires '2'.
            sum += Character.getNumericValue(idCard.charAt(i)) * ID_CARD_WEIGHTS[i];
        }
        return ID_CARD_CHECK_CODE[sum % 11] == idCard.charAt(17);
    }

    /**
     * 判断是不是一个合法的手机号码
     */
    public static boolean isValidPhone(String phone) {
        // The length check and the pattern both require 11 characters, a 1 followed by ten digits;
        // for example 10000000000 passes.
        if (phone.length() != 11) {
            return false;
        }
        String regex = "^1[0-9]{10}$"; // 定义正则表达式
        Pattern pattern = Pattern.compile(regex); // 创建 Pattern 对象
        Matcher matcher = pattern.matcher(phone); // 创建 matcher 对象
        return matcher.matches();
    }

    public static String getMetaDataString(Context context, String key) {
        String result = null;
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            // Non-string values such as numbers also come back as null, because Bundle.getString
            // returns null for them.
            Bundle metaData = appInfo.metaData;
            // String.valueOf turns a missing key or missing meta-data into "null", so that text is
            // treated as absent and null is returned. A literal "null" meta-data value is also
            // treated as absent.
            String value = String.valueOf(metaData != null ? metaData.getString(key) : null);
            if (!"null".equals(value)) {
                result = value;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Log.i("HTGameSDK", "checkMetaData: 获取MetaData的参数失败了，" + e.getMessage());
        }
        return result;
    }

    /**
     * 数据类型转换
     */
    public static int parseInt(String str, int def) {
        int ret = def;
        try {
            // Parses through double and truncates toward zero, so "3.9" gives 3 and "-3.9" gives
            // -3, while "1e10" clamps to 2147483647; null or unparseable input returns def.
            ret = (int) Double.parseDouble(str);
        } catch (Exception e) {
            Log.e("obj2Int", e.getMessage(), e);
        }
        return ret;
    }

    public static double parseDouble(String str, double def) {
        double ret = def;
        try {
            // Null or unparseable text is logged and def is returned.
            ret = Double.parseDouble(str);
        } catch (Exception e) {
            Log.e("obj2Int", e.getMessage(), e);
        }
        return ret;
    }

    public static int getMetaDataInt(Context context, String key) {
        int result = 0;
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            // A value stored with a non-int type, such as text, also yields 0, because
            // Bundle.getInt falls back to its default.
            Bundle metaData = appInfo.metaData;
            // A missing key or missing meta-data yields 0, the same as a lookup failure.
            result = metaData != null ? metaData.getInt(key) : 0;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Log.i("HTGameSDK", "checkMetaData: 获取MetaData的参数失败了，" + e.getMessage());
        }
        return result;
    }
}
