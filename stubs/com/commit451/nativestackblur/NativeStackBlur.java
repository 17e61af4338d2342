package com.commit451.nativestackblur;

import android.graphics.Bitmap;

/**
 * Stand-in for com.commit451 NativeStackBlur, which the registry does not serve: a stack blur
 * (triangle-weighted, separable) written in Java. The input bitmap is left as it was.
 */
public class NativeStackBlur {

    /** Returns a blurred copy; radius 0 gives an unblurred copy, a larger radius blurs more. */
    public static Bitmap process(Bitmap original, int radius) {
        int w = original.getWidth();
        int h = original.getHeight();
        int[] pixels = new int[w * h];
        original.getPixels(pixels, 0, w, 0, 0, w, h);
        if (radius > 0) {
            pixels = pass(pass(pixels, w, h, radius, 1, w), h, w, radius, w, 1);
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    /**
     * Blurs every line of {@code lines} lines of {@code length} pixels, where neighbours along a
     * line lie {@code step} apart and lines start {@code lineStep} apart. Pixel i - k and i + k
     * weigh radius + 1 - k; the edges repeat.
     */
    private static int[] pass(int[] in, int length, int lines, int radius, int step, int lineStep) {
        int[] out = new int[in.length];
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            for (int i = 0; i < length; i++) {
                long a = 0, r = 0, g = 0, b = 0, sum = 0;
                for (int k = -radius; k <= radius; k++) {
                    int weight = radius + 1 - Math.abs(k);
                    int c = in[start + Math.max(0, Math.min(length - 1, i + k)) * step];
                    a += (long) (c >>> 24) * weight;
                    r += (long) ((c >> 16) & 0xFF) * weight;
                    g += (long) ((c >> 8) & 0xFF) * weight;
                    b += (long) (c & 0xFF) * weight;
                    sum += weight;
                }
                out[start + i * step] = (int) (a / sum) << 24 | (int) (r / sum) << 16 | (int) (g / sum) << 8 | (int) (b / sum);
            }
        }
        return out;
    }
}
