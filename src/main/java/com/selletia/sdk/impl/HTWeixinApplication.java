package com.selletia.sdk.impl;

import android.app.Application;

import com.pelmero.sdk.HTGameSDK;

public class HTWeixinApplication extends Application{

    @Override
    public void onCreate() {
        super.onCreate();
        // Hands the application to the HT SDK once per process, before any activity calls into
        // JalverenSDKImpl.
        HTGameSDK.applicationOnCreate(this);
    }
}
