package com.pelmero.mvp.view;

/**
 * Marker type of the request class of the same name.
 */
public interface IResetPasswordApi {
}
