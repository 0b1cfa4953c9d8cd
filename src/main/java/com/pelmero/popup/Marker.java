package com.pelmero.popup;

public abstract interface Marker {

}
