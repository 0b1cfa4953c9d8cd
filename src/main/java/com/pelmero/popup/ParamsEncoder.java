/*
 * Turns a ParamsBase into a request string: JSON via JsonParser, encoded by Md5Utils.encodeXor,
 * then URL-encoded as UTF-8, logging both stages under the Convert tag.
 */
package com.pelmero.popup;

import android.util.Log;

import com.pelmero.bean.model.ParamsBase;
import com.pelmero.util.JsonParser;
import com.pelmero.util.Md5Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ParamsEncoder implements Marker {

	public static String encodeParams(ParamsBase params) {
		String json = JsonParser.getInstance().toJson(params);
		logInfo("Json: " + json);

		String encodeStr = Md5Utils.encodeXor(json);
		logInfo("Encryption: " + encodeStr);

		try {
			// UTF-8 is a required charset, so this catch does not trigger in practice; if it did,
			// the unescaped string would be returned.
			encodeStr = URLEncoder.encode(encodeStr, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return encodeStr;
	}

	public static void logInfo(String msg) {
		Log.i("Convert", msg);
	}
}
