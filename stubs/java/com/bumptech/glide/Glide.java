// Stand-in for Glide (not available as a jar): loads a resource id at once, or an image URL off the
// main thread, into an ImageView, circle-cropped with the app's RoundedTransform. A failed load
// leaves the view as it was; a newer request for the view wins over an older URL still loading.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import com.quaratix.hearts.utils.RoundedTransform;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

public class Glide {
    private static final Map<ImageView, Glide> latest = new WeakHashMap<>();
    private final Context context;
    private Object model;
    private boolean circle;

    private Glide(Context context) {
        this.context = context;
    }

    public static Glide with(Context context) {
        return new Glide(context);
    }

    public Glide load(Object model) {
        this.model = model;
        return this;
    }

    public Glide circleCrop() {
        circle = true;
        return this;
    }

    public void into(ImageView view) {
        latest.put(view, this);
        // Only resource ids and URL strings load here; Glide also accepts a Uri or File.
        if (model instanceof Integer) {
            try {
                Drawable d = context.getDrawable((Integer) model);
                // Drawn at intrinsic size on the calling thread; Glide decodes in the background.
                Bitmap b = Bitmap.createBitmap(Math.max(1, d.getIntrinsicWidth()), Math.max(1, d.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
                d.setBounds(0, 0, b.getWidth(), b.getHeight());
                d.draw(new Canvas(b));
                set(view, b);
            } catch (Exception e) {
                Log.w("Glide", "cannot load " + model, e);
            }
        } else if (model instanceof String) {
            Handler main = new Handler(Looper.getMainLooper());
            new Thread(() -> {
                try {
                    HttpURLConnection c = (HttpURLConnection) new URL((String) model).openConnection();
                    c.setConnectTimeout(10000);
                    c.setReadTimeout(10000);
                    try (InputStream in = c.getInputStream()) {
                        // Full-size decode with no cache; Glide downsamples to the view and
                        // caches.
                        Bitmap b = BitmapFactory.decodeStream(in);
                        if (b != null) main.post(() -> {
                            if (latest.get(view) == this) set(view, b);
                        });
                    } finally {
                        c.disconnect();
                    }
                } catch (Exception e) {
                    Log.w("Glide", "cannot load " + model, e);
                }
            }).start();
        }
    }

    private void set(ImageView view, Bitmap b) {
        try {
            view.setImageBitmap(circle ? new RoundedTransform().transform(b) : b);
        } catch (RuntimeException e) {
            Log.w("Glide", "cannot show " + model, e);
        }
    }
}
