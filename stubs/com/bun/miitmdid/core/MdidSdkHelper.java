// Stand-in for the MSA device-identifier SDK's MdidSdkHelper. This device has no OAID provider:
// InitSdk returns 1008612 (unsupported device) and never calls the listener.
package com.bun.miitmdid.core;

import android.content.Context;
import android.util.Log;

import com.bun.supplier.IIdentifierListener;

public class MdidSdkHelper {

    public static int InitSdk(Context context, boolean logging, IIdentifierListener listener) {
        Log.i("MdidSdkHelper", "InitSdk: no OAID on this device");
        return 1008612;
    }
}
