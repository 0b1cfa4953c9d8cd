/*
 * Downloads and decodes a bitmap from the URL passed to execute() on a background thread. Decoded
 * bitmaps are cached by URL in a process-wide LruCache. Any failure is logged, and onPostExecute
 * then receives null.
 */
package com.pelmero.wxapi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.util.LruCache;

import java.io.InputStream;
import java.net.URL;

public class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {

    /**
     * Capacity and entry sizes are both in KB, so the budget equals the runtime's maximum heap;
     * for example, a 256 MB maximum gives 262144 KB.
     */
    private static LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            // in KB, as the maximum size is
            return value.getByteCount() / 1024;
        }
    };

    @Override
    protected Bitmap doInBackground(String... params) {
        Bitmap ret = null;

        try {
            // Only the first parameter is used as the URL and cache key.
            if (cache.get(params[0]) != null) {

                ret = cache.get(params[0]);

            } else {
                try (InputStream in = new URL(params[0]).openStream()) {
                    ret = BitmapFactory.decodeStream(in);
                }
                // When decoding yields null, LruCache.put throws on the null value. The catch
                // below logs it, so failed loads are not cached and return null.
                cache.put(params[0], ret);
            }
        } catch (Exception e) {
            Log.e("ImageLoader", "doInBackground: ", e);
        }

        return ret;
    }

}
