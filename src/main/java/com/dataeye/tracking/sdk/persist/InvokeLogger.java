package com.dataeye.tracking.sdk.persist;

/**
 * Handed in by the app (Uploader.invokeLogger) to send a log of its calls with each upload.
 */
public interface InvokeLogger {
    /**
     * Text sent with each upload, as the app supplies it.
     */
    String getLog();
}
