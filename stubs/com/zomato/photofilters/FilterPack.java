/*
 * Returns six Filters, each a single colour matrix, with the context unused; the library's pack
 * holds more filters, built from tone curves and other sub-filters.
 */
package com.zomato.photofilters;

import android.content.Context;
import android.graphics.ColorMatrix;

import com.zomato.photofilters.imageprocessors.Filter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the photo filter pack (see Filter in stubs): grey, sepia, warm, cool, brighter and
 * more contrast.
 */
public final class FilterPack {

    public static List<Filter> getFilterPack(Context context) {
        List<Filter> filters = new ArrayList<>();
        ColorMatrix grey = new ColorMatrix();
        grey.setSaturation(0);
        filters.add(new Filter(grey));
        ColorMatrix sepia = new ColorMatrix();
        sepia.setSaturation(0);
        ColorMatrix tint = new ColorMatrix();
        tint.setScale(1f, 0.85f, 0.65f, 1f);
        sepia.postConcat(tint);
        filters.add(new Filter(sepia));
        ColorMatrix warm = new ColorMatrix();
        warm.setScale(1.15f, 1f, 0.8f, 1f);
        filters.add(new Filter(warm));
        ColorMatrix cool = new ColorMatrix();
        cool.setScale(0.8f, 1f, 1.15f, 1f);
        filters.add(new Filter(cool));
        filters.add(new Filter(new ColorMatrix(new float[]{
                1, 0, 0, 0, 40,
                0, 1, 0, 0, 40,
                0, 0, 1, 0, 40,
                0, 0, 0, 1, 0})));
        filters.add(new Filter(new ColorMatrix(new float[]{
                1.5f, 0, 0, 0, -64,
                0, 1.5f, 0, 0, -64,
                0, 0, 1.5f, 0, -64,
                0, 0, 0, 1, 0})));
        return filters;
    }
}
