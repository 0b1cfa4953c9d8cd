package com.jalveren.gamesdk.application;

import android.support.multidex.MultiDexApplication;

public class GlobalApp extends MultiDexApplication {

	/**
	 * Set in onCreate, so getThiz returns null for any caller that runs before the application
	 * object is created.
	 */
	private static GlobalApp thiz;
	public static GlobalApp getThiz(){
		return thiz;
	}
	@Override
	public void onCreate() {
		thiz = this;
	}
	
}
