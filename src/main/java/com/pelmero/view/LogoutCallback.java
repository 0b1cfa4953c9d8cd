/*
 * Adds a password-reset hook to the verification-code hooks of CheckCodeCallback.
 */
package com.pelmero.view;

public interface LogoutCallback extends CheckCodeCallback {
    void onPasswordReset();
}
