// Stand-in for the ShanYan one-key login SDK's OpenLoginAuthListener: told a status code and its JSON result.
package com.chuanglan.shanyan_sdk.listener;

public interface OpenLoginAuthListener {
    void getOpenLoginAuthStatus(int code, String result);
}
