package com.jalveren.gamesdk.model;

/**
 * Types shared by the js bridge and the SDK adapter.
 */
public class FYSDK {

    /**
     * Receives the result of a JalverenSDK call; the bridge hands it back to js.
     */
    public static interface Callback {
        /**
         * Holds the result as built by the adapter, with code 0 for success and 1 for failure.
         */
        void onResult(ResultBase rb);
    }
}
