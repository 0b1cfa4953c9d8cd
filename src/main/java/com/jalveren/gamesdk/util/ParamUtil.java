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
    public static Map<String, String> getServiceParams(String service, Map<String, String> params,String sign) {
        String timestamp = System.currentTimeMillis() + "";
        params.put("service", service);

        //按key排序后拼接参数值
        Object[] objectKey = params.keySet().toArray();
        Arrays.sort(objectKey);
        StringBuilder stringBuilder = new StringBuilder();
        for (Object key : objectKey) {
            stringBuilder.append(params.get((String) key));
        }
        stringBuilder.append(sign);//密钥
        String sign_str = MD5Util.MD5(stringBuilder.toString()).toUpperCase();

        params.put("sign", sign_str);

        params.put("signType", "md5");

        return params;
    }
}
