// Stand-in for Picasso's Transformation interface (the only Picasso type the app uses).
package com.squareup.picasso;

import android.graphics.Bitmap;

public interface Transformation {
    Bitmap transform(Bitmap source);

    String key();
}
