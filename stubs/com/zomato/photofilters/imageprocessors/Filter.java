package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * Stand-in for the photo filter pack's Filter (com.zomato photofilters), which the registry does
 * not serve: a colour matrix over every pixel. A Filter made with no matrix changes nothing.
 */
public class Filter {

    private final ColorMatrix matrix;

    public Filter() {
        this(null);
    }

    public Filter(ColorMatrix matrix) {
        this.matrix = matrix;
    }

    /** Returns the picture through this filter. */
    public Bitmap processFilter(Bitmap inputImage) {
        if (matrix == null) {
            return inputImage;
        }
        Bitmap output = Bitmap.createBitmap(inputImage.getWidth(), inputImage.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(output).drawBitmap(inputImage, 0, 0, paint);
        return output;
    }
}
