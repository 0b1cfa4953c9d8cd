/*
 * Declares no methods and only extends Marker.
 */
package com.pelmero.view;

import com.pelmero.popup.Marker;

public interface RegisterView extends Marker {
}
