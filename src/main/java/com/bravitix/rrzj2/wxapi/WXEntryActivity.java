/*
 * Empty subclass that exposes HTWXEntryActivity under this package; all behaviour comes from that
 * base class.
 */
package com.bravitix.rrzj2.wxapi;

import com.pelmero.wxapi.HTWXEntryActivity;

public class WXEntryActivity extends HTWXEntryActivity {

}
