package com.dataeye.tracking.sdk.persist;

import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.protocol.HttpContext;

import java.io.IOException;

/**
 * Sends a request once more when the server dropped the connection without an answer.
 */
class UploadRetryHandler implements HttpRequestRetryHandler {
    @Override
    public boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
        // executionCount is 1 after the first try, so this allows one retry: two attempts in all.
        return executionCount < 2 && exception instanceof NoHttpResponseException;
    }
}
