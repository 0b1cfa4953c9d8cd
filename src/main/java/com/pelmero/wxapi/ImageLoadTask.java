package com.pelmero.wxapi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.util.LruCache;

import java.net.URL;

public class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {

    private static LruCache<String, Bitmap> cache = new LruCache<>((int) (Runtime.getRuntime().maxMemory() / 1024));

    @Override
    protected Bitmap doInBackground(String... params) {
        Bitmap ret = null;

        try {
            if (cache.get(params[0]) != null) {

                ret = cache.get(params[0]);

            } else {
                ret = BitmapFactory.decodeStream(new URL(params[0]).openStream());
                cache.put(params[0], ret);
            }
        } catch (Exception e) {
            Log.e("ImageLoader", "doInBackground: ", e);
        }

        return ret;
    }

}
