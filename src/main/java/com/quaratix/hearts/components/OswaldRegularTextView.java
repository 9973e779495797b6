/*
 * Text view that switches itself to the Oswald Regular font asset when constructed. It keeps a
 * bold or italic style already set from XML attributes, and otherwise uses normal style. The
 * nested cache loads each asset path once and returns the same Typeface on later calls, so every
 * instance shares one loaded font.
 */
package com.quaratix.hearts.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Hashtable;

public class OswaldRegularTextView extends AppCompatTextView {

    public OswaldRegularTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public OswaldRegularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OswaldRegularTextView(Context context) {
        super(context);
        init();
    }

    public void init() {
        Typeface tf = Typefaces.get(getContext(), "fonts/Oswald-Regular.ttf");
        // A null result means the asset could not be loaded, and the view then keeps whatever
        // typeface it already had.
        if (tf == null)
            return;
        Typeface currentTf = getTypeface();
        // Only a pure BOLD or a pure ITALIC style carries over. BOLD_ITALIC (style 3) equals
        // neither, so it falls through to NORMAL.
        if (currentTf != null && currentTf.getStyle() == Typeface.BOLD) {
            setTypeface(tf, Typeface.BOLD);
        } else if (currentTf != null && currentTf.getStyle() == Typeface.ITALIC) {
            setTypeface(tf, Typeface.ITALIC);
        } else {
            setTypeface(tf, Typeface.NORMAL);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }


    public static class Typefaces {
        /**
         * Keyed by asset path. get synchronizes on this table, so the containsKey check and the
         * put run as one step across threads.
         */
        private static final Hashtable<String, Typeface> cache = new Hashtable<String, Typeface>();

        public static Typeface get(Context c, String assetPath) {
            synchronized (cache) {
                if (!cache.containsKey(assetPath)) {
                    try {
                        Typeface t = Typeface.createFromAsset(c.getAssets(),
                                assetPath);
                        cache.put(assetPath, t);
                    } catch (Exception e) {
                        return null;
                    }
                }
                return cache.get(assetPath);
            }
        }
    }
}
