/*
 * Declares no methods, so an implementer takes on only Marker's members.
 */
package com.pelmero.view;

import com.pelmero.popup.Marker;

public interface BaseView extends Marker {
}
