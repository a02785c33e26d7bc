// Stands in for the LWK ImagePicker library's IImagePickerDisplayer (com.lwkandroid.imagepicker, not served).
package com.lwkandroid.imagepicker.utils;

import android.content.Context;
import android.widget.ImageView;

public interface IImagePickerDisplayer {
    void display(Context context, String url, ImageView imageView, int maxWidth, int maxHeight);

    void display(Context context, String url, ImageView imageView, int placeHolder, int errorHolder,
                 int maxWidth, int maxHeight);
}
