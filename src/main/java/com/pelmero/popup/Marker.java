/*
 * Empty marker interface with no members; ParamsEncoder implements it.
 */
package com.pelmero.popup;

public interface Marker {

}
