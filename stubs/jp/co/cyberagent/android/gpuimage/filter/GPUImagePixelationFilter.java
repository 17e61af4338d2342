/*
 * Fills each square block with the average colour of its pixels on the CPU, unlike GPUImage, whose
 * shader gives each block one sampled pixel's colour.
 */
package jp.co.cyberagent.android.gpuimage.filter;

/** Stand-in (see GPUImage in stubs): square blocks of the given size, each its average colour. */
public class GPUImagePixelationFilter extends GPUImageFilter {

    private float pixel;

    public void setPixel(float pixel) {
        this.pixel = pixel;
    }

    @Override
    public void apply(int[] pixels, int w, int h) {
        int size = Math.round(pixel);
        if (size < 2) {
            return;
        }
        for (int top = 0; top < h; top += size) {
            for (int left = 0; left < w; left += size) {
                int bottom = Math.min(h, top + size), right = Math.min(w, left + size);
                long[] sums = new long[4];
                for (int y = top; y < bottom; y++) {
                    for (int x = left; x < right; x++) {
                        add(sums, pixels[y * w + x], 1);
                    }
                }
                long n = (long) (bottom - top) * (right - left);
                int average = (int) (sums[0] / n) << 24 | (int) (sums[1] / n) << 16 | (int) (sums[2] / n) << 8 | (int) (sums[3] / n);
                for (int y = top; y < bottom; y++) {
                    java.util.Arrays.fill(pixels, y * w + left, y * w + right, average);
                }
            }
        }
    }
}
