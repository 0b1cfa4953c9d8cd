/*
 * Adds service, an uppercase MD5 sign and signType to the caller's map, then returns that same
 * mutated map. service is inserted before sorting, so it is signed; sign and signType are added
 * afterward, so they are not. For example, {a=x, service=login} hashes "xlogin" plus secretKey.
 */
package com.jalveren.gamesdk.util;

import java.util.Arrays;
import java.util.Map;

/**
 * 相关参数产生
 *
 */
public class ParamUtil {

    /**
     * 生成带签名的请求参数
     * @param service
     * @return
     */
    public static Map<String, String> getServiceParams(String service, Map<String, String> params,String secretKey) {
        String timestamp = System.currentTimeMillis() + "";
        params.put("service", service);

        //按key排序后拼接参数值
        Object[] keys = params.keySet().toArray();
        Arrays.sort(keys);
        StringBuilder stringBuilder = new StringBuilder();
        for (Object key : keys) {
            stringBuilder.append(params.get(key));
        }
        stringBuilder.append(secretKey);//密钥
        String sign = MD5Util.MD5(stringBuilder.toString()).toUpperCase();

        params.put("sign", sign);

        params.put("signType", "md5");

        return params;
    }
}
