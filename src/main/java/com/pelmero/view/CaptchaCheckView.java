/*
 * Adds no methods beyond those it inherits through CheckCodeView and BaseView.
 */
package com.pelmero.view;

public interface CaptchaCheckView extends CheckCodeView {
}
