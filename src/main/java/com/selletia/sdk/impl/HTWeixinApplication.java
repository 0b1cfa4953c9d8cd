package com.selletia.sdk.impl;

import com.jalveren.gamesdk.application.GlobalApp;

import com.pelmero.sdk.HTGameSDK;

public class HTWeixinApplication extends GlobalApp{

    @Override
    public void onCreate() {
        super.onCreate();
        // Hands the application to the HT SDK once per process, before any activity calls into
        // JalverenSDKImpl.
        HTGameSDK.applicationOnCreate(this);
    }
}
