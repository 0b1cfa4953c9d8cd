package com.jalveren.gamesdk.application;

import android.support.multidex.MultiDexApplication;

public class GlobalApp extends MultiDexApplication {

	/**
	 * Set in onCreate, so getInstance returns null for any caller that runs before the application
	 * object is created.
	 */
	private static GlobalApp instance;
	public static GlobalApp getInstance(){
		return instance;
	}
	@Override
	public void onCreate() {
		instance = this;
	}
	
}
