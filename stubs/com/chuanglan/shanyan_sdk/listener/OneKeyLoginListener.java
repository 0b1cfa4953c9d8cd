// Stand-in for the ShanYan one-key login SDK's OneKeyLoginListener: told a status code and its JSON result.
package com.chuanglan.shanyan_sdk.listener;

public interface OneKeyLoginListener {
    void getOneKeyLoginStatus(int code, String result);
}
