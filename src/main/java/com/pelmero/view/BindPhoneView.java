/*
 * BindPhonePresenter implements it, and it adds no methods to CheckCodeView.
 */
package com.pelmero.view;

public interface BindPhoneView extends CheckCodeView {
}
