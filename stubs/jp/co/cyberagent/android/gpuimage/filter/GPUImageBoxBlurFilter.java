package jp.co.cyberagent.android.gpuimage.filter;

/** Stand-in (see GPUImage in stubs): one box blur whose radius is the given size. */
public class GPUImageBoxBlurFilter extends GPUImageFilter {

    private float blurSize;

    public void setBlurSize(float blurSize) {
        this.blurSize = blurSize;
    }

    @Override
    public void apply(int[] pixels, int w, int h) {
        boxBlur(pixels, w, h, Math.round(blurSize));
    }
}
