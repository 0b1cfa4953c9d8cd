/*
 * Reports a password outcome as either success or error, each with a message string.
 */
package com.pelmero.view;

public interface PasswordView extends ResultCallback {

    void onPasswordSuccess(String msg);

    void onPasswordError(String msg);
}
