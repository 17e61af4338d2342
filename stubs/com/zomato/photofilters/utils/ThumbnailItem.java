package com.zomato.photofilters.utils;

import android.graphics.Bitmap;

import com.zomato.photofilters.imageprocessors.Filter;

/** Stand-in for the photo filter pack's thumbnail (see Filter in stubs): a picture and its filter. */
public class ThumbnailItem {
    public Bitmap image;
    public Filter filter = new Filter();
}
