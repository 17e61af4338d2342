package jp.co.cyberagent.android.gpuimage.filter;

/** Stand-in (see GPUImage in stubs): three box passes, close to a Gaussian of the given size. */
public class GPUImageGaussianBlurFilter extends GPUImageFilter {

    private float blurSize;

    public void setBlurSize(float blurSize) {
        this.blurSize = blurSize;
    }

    @Override
    public void apply(int[] pixels, int w, int h) {
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, w, h, Math.round(blurSize));
        }
    }
}
