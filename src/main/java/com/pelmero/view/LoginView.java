/*
 * LoginPresenter implements it, and it adds no methods to CheckCodeView.
 */
package com.pelmero.view;

public interface LoginView extends CheckCodeView {
}
