/*
 * Declares no methods and only extends Marker.
 */
package com.pelmero.view;

import com.pelmero.popup.Marker;

public interface LogoutView extends Marker {
}
