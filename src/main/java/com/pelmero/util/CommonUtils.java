package com.pelmero.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

/**
 * Screen sizes and the display forms of phone numbers, ID numbers and input errors.
 */
public class CommonUtils {

    public static int getScreenWidth(Context context) {
        // These are the current display's pixels, so they change with rotation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Name shown for a saved account: its phone number with the middle digits hidden.
     */
    public static String toDisplayName(String phone) {
        return maskPhone(phone).toString();
    }

    /**
     * Keeps the first three and last four digits, e.g. 13812345678 gives 138****5678; a null
     * number gives "" and a shorter text is returned as it is.
     */
    public static CharSequence maskPhone(String phone) {
        // An empty number also gives "".
        if (TextUtils.isEmpty(phone)) return "";
        // 8 is the shortest length that leaves at least one '*' between the 3 kept at the head and
        // the 4 at the tail.
        if (phone.length() < 8) return phone;
        return mask(phone, 3, 4);
    }

    /**
     * Same form as maskPhone.
     */
    public static CharSequence formatPhone(String phone) {
        return maskPhone(phone);
    }

    /**
     * Keeps the first four and last four characters of an ID number.
     */
    public static CharSequence maskIdCard(String idCard) {
        if (TextUtils.isEmpty(idCard)) return "";
        // 9 leaves at least one '*' between 4 and 4 kept. For example, 18 characters show 10
        // stars.
        if (idCard.length() < 9) return idCard;
        return mask(idCard, 4, 4);
    }

    /**
     * The error hint of an input field, in the red used for warnings.
     */
    public static CharSequence errorText(String message) {
        SpannableString text = new SpannableString(message);
        // Opaque ARGB colour, spanning the whole message.
        text.setSpan(new ForegroundColorSpan(0xFFFF575A), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    /**
     * Needs s.length() >= head + tail, which the callers check. One '*' replaces each hidden
     * character, so the length is kept.
     */
    private static String mask(String s, int head, int tail) {
        StringBuilder builder = new StringBuilder(s.substring(0, head));
        for (int i = head; i < s.length() - tail; i++) {
            builder.append('*');
        }
        return builder.append(s.substring(s.length() - tail)).toString();
    }
}
