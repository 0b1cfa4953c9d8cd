/*
 * Adds no methods, so implementing it means implementing only BaseView.
 */
package com.pelmero.view;

public interface CommonView extends BaseView {
}
