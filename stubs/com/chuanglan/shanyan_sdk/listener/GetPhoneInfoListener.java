// Stand-in for the ShanYan one-key login SDK's GetPhoneInfoListener: told a status code and its JSON result.
package com.chuanglan.shanyan_sdk.listener;

public interface GetPhoneInfoListener {
    void getPhoneInfoStatus(int code, String result);
}
