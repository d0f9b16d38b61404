// Stand-in for xUtils 2's BitmapUtils: display() downloads the picture off the main thread (with
// the same toocle.server redirect as HttpUtils) and sets it on the view on the main looper.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class BitmapUtils {

    public BitmapUtils(Context context) {
    }

    public void display(ImageView view, String url) {
        HttpUtils.EXECUTOR.execute(() -> {
            try (InputStream in = new URL(HttpUtils.redirect(url)).openStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap != null) {
                    HttpUtils.onMain(() -> view.setImageBitmap(bitmap));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }
}
