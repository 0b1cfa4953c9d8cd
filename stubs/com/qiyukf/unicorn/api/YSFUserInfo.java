// Stand-in for the Qiyu customer-service SDK's YSFUserInfo: the user shown to the service staff.
package com.qiyukf.unicorn.api;

public class YSFUserInfo {

    public String userId;
    public String authToken;
    /** The user's details as a JSON array of items. */
    public String data;
}
