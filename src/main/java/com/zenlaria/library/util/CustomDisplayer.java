/*
 * Adapts the image picker's display calls to Glide: each call loads the url into the ImageView,
 * resized by override to maxWidth by maxHeight, and the second call also sets placeholder and
 * error drawables.
 */
package com.zenlaria.library.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lwkandroid.imagepicker.utils.IImagePickerDisplayer;

/**
 * Loads the image picker's pictures with Glide, no larger than the asked size.
 */
public class CustomDisplayer implements IImagePickerDisplayer {

    @Override
    public void display(Context context, String url, ImageView imageView, int maxWidth, int maxHeight) {
        Glide.with(context).load(url).apply(new RequestOptions().override(maxWidth, maxHeight)).into(imageView);
    }

    @Override
    public void display(Context context, String url, ImageView imageView, int placeHolder, int errorHolder,
                        int maxWidth, int maxHeight) {
        // placeHolder shows while loading and errorHolder when the load fails; both are drawable
        // resource ids.
        Glide.with(context).load(url)
                .apply(new RequestOptions().placeholder(placeHolder).error(errorHolder).override(maxWidth, maxHeight))
                .into(imageView);
    }
}
