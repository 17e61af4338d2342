package jp.co.cyberagent.android.gpuimage.filter;

/**
 * Stand-in for GPUImage's base filter (see GPUImage in stubs): it leaves the picture as it was.
 * The blurs below build on its box pass.
 */
public class GPUImageFilter {

    /** Filters the w x h ARGB pixels in place. */
    public void apply(int[] pixels, int w, int h) {
    }

    /** One box blur of the given radius, along rows and then along columns; the edges repeat. */
    static void boxBlur(int[] pixels, int w, int h, int radius) {
        if (radius < 1) {
            return;
        }
        int[] line = new int[Math.max(w, h)];
        for (int y = 0; y < h; y++) {
            boxLine(pixels, y * w, 1, w, radius, line);
        }
        for (int x = 0; x < w; x++) {
            boxLine(pixels, x, w, h, radius, line);
        }
    }

    /** Running-sum average over 2 * radius + 1 pixels of one line of n pixels, step apart. */
    private static void boxLine(int[] pixels, int start, int step, int n, int radius, int[] line) {
        for (int i = 0; i < n; i++) {
            line[i] = pixels[start + i * step];
        }
        int span = 2 * radius + 1;
        long[] sums = new long[4];
        for (int k = -radius; k <= radius; k++) {
            add(sums, line[Math.max(0, Math.min(n - 1, k))], 1);
        }
        for (int i = 0; i < n; i++) {
            pixels[start + i * step] = (int) (sums[0] / span) << 24 | (int) (sums[1] / span) << 16
                    | (int) (sums[2] / span) << 8 | (int) (sums[3] / span);
            add(sums, line[Math.min(n - 1, i + radius + 1)], 1);
            add(sums, line[Math.max(0, i - radius)], -1);
        }
    }

    /** Adds (sign 1) or takes away (sign -1) colour c's four channels in sums. */
    static void add(long[] sums, int c, int sign) {
        sums[0] += sign * (c >>> 24);
        sums[1] += sign * ((c >> 16) & 0xFF);
        sums[2] += sign * ((c >> 8) & 0xFF);
        sums[3] += sign * (c & 0xFF);
    }
}
