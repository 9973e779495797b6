package com.quaratix.hearts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.quaratix.hearts.utils.RoundedTransform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The circle crop. Robolectric's native graphics (which would draw the circle's pixels) exist for x86_64
 * Linux and macOS only, so this checks what the legacy graphics keep: the square crop of the
 * shorter side, the config, and the input handed back recycled as Picasso expects.
 */
@RunWith(RobolectricTestRunner.class)
public class RoundedTransformTest {

    @Test
    public void cropsToASquareOfTheShorterSideAndRecyclesTheInput() {
        Bitmap tall = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        Bitmap round = new RoundedTransform().transform(tall);
        assertEquals(40, round.getWidth());
        assertEquals(40, round.getHeight());
        assertEquals(Bitmap.Config.ARGB_8888, round.getConfig());
        assertTrue(tall.isRecycled());
        assertFalse(round.isRecycled());
        assertEquals(30, new RoundedTransform().transform(Bitmap.createBitmap(70, 30, Bitmap.Config.ARGB_8888)).getWidth());
    }
}
