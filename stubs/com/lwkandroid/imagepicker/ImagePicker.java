// Stands in for the LWK ImagePicker library's ImagePicker (com.lwkandroid.imagepicker, not served): opens
// ImagePickerActivity, which takes one image from the system gallery or camera, crops it and answers with a list of
// ImageBean under INTENT_RESULT_DATA. The system screens show their own previews, so maxNum, needCamera and the
// displayer are taken but not used.
package com.lwkandroid.imagepicker;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.lwkandroid.imagepicker.data.ImagePickType;
import com.lwkandroid.imagepicker.utils.IImagePickerDisplayer;

public class ImagePicker {
    public static final String INTENT_RESULT_DATA = "ImageBeans";
    private ImagePickType pickType = ImagePickType.SINGLE;
    private String cachePath;
    private int[] crop = new int[4];

    public ImagePicker pickType(ImagePickType pickType) {
        this.pickType = pickType;
        return this;
    }

    public ImagePicker maxNum(int maxNum) {
        return this;
    }

    public ImagePicker needCamera(boolean needCamera) {
        return this;
    }

    public ImagePicker cachePath(String cachePath) {
        this.cachePath = cachePath;
        return this;
    }

    /** Centre crop to aspectX:aspectY, then scale to outputX x outputY pixels. */
    public ImagePicker doCrop(int aspectX, int aspectY, int outputX, int outputY) {
        crop = new int[]{aspectX, aspectY, outputX, outputY};
        return this;
    }

    public ImagePicker displayer(IImagePickerDisplayer displayer) {
        return this;
    }

    public void start(Fragment fragment, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), ImagePickerActivity.class)
                .putExtra(ImagePickerActivity.EXTRA_CAMERA, pickType == ImagePickType.ONLY_CAMERA)
                .putExtra(ImagePickerActivity.EXTRA_CACHE_PATH, cachePath)
                .putExtra(ImagePickerActivity.EXTRA_CROP, crop);
        fragment.startActivityForResult(intent, requestCode);
    }
}
