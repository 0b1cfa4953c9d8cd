/*
 * CheckCodePresenter implements it, and it declares nothing beyond BaseView.
 */
package com.pelmero.view;

public interface CheckCodeView extends BaseView {
}
