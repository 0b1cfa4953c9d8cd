/*
 * Looks up resource ids by type and name in the calling app's own package at runtime, so callers
 * can reach resources without compiled R references. Each public getter passes its resource type
 * name to getResourceId.
 */
package com.pelmero.util;

import android.content.Context;
import android.util.Log;

public class ResourceUtils {
	
	private static final String tag = "g";

    public static int getColorId(Context context, String name) {
		return getResourceId(context, "color", name);
	}
    
    public static int getDimenId(Context context, String name) {
		return getResourceId(context, "dimen", name);
	}

	public static int getDrawableId(Context context, String name) {
		return getResourceId(context, "drawable", name);
	}

	public static int getViewId(Context context, String name) {
		return getResourceId(context, "id", name);
	}

	public static int getLayoutId(Context context, String name) {
		return getResourceId(context, "layout", name);
	}
	
	public static int getStringId(Context context, String name) {
		return getResourceId(context, "string", name);
	}
	
	public static int getStyleId(Context context, String name) {
		return getResourceId(context, "style", name);
	}

	private static int getResourceId(Context context, String res, String name) {
		String packageName = context.getPackageName();
		int identifier = context.getResources().getIdentifier(name, res, packageName);
		// getIdentifier returns 0 when no such resource exists; the miss is logged and 0 is still
		// returned, so callers must check for it.
		if (identifier == 0) {
			Log.e(tag, "findViewByName: " + res + "/" + name);
		}
		return identifier;
	}
}
