package com.dataeye.tracking.sdk.internal.util;

import android.content.Context;

import com.pelmero.walle.WalleChannelReader;

public class CampaignUtil {
    /**
     * The campaign is the channel written into the installed APK; null when it has none.
     */
    public static String getCampaignId(Context context) {
        // The null argument is what comes back when no channel is written.
        return WalleChannelReader.getChannel(context, null);
    }
}
