package com.zenromex.arbaeen.Views;

import android.content.Context;
import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation for the paused cover: the bitmap is scaled down to an eighth and box
 * blurred in plain Java, and the view scales the small result back up. The source is recycled.
 * The context is taken for the callers' sake; the blur itself needs none.
 */
public class BlurTransformation implements Transformation {

    private static final int SCALE = 8;
    private static final int RADIUS = 4;

    public BlurTransformation(Context context) {
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int w = Math.max(1, source.getWidth() / SCALE);
        int h = Math.max(1, source.getHeight() / SCALE);
        Bitmap scaled = Bitmap.createScaledBitmap(source, w, h, true);
        int[] pixels = new int[w * h];
        int[] temp = new int[w * h];
        scaled.getPixels(pixels, 0, w, 0, 0, w, h);
        // Each pass blurs the rows and writes them transposed, so two passes cover both directions.
        boxBlur(pixels, temp, w, h);
        boxBlur(temp, pixels, h, w);
        Bitmap blurred = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        if (scaled != source)
            scaled.recycle();
        source.recycle();
        return blurred;
    }

    private static void boxBlur(int[] in, int[] out, int w, int h) {
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int i = Math.max(0, x - RADIUS); i <= Math.min(w - 1, x + RADIUS); i++, n++) {
                    int c = in[y * w + i];
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                }
                out[x * h + y] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | b / n;
            }
        }
    }

    @Override
    public String key() {
        return "blur(" + SCALE + "," + RADIUS + ")";
    }
}
