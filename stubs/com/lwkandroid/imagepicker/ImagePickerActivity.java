// Stands in for the LWK ImagePicker library's picker screens (com.lwkandroid.imagepicker, not served): a screen
// without a view that asks the system gallery (ACTION_GET_CONTENT) or camera (ACTION_IMAGE_CAPTURE into a
// MediaStore entry it deletes afterwards) for one image, crops it as asked into the cache folder and finishes.
package com.lwkandroid.imagepicker;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import com.lwkandroid.imagepicker.data.ImageBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class ImagePickerActivity extends Activity {
    static final String EXTRA_CAMERA = "camera", EXTRA_CACHE_PATH = "cachePath", EXTRA_CROP = "crop";
    private Uri cameraUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            cameraUri = savedInstanceState.getParcelable("cameraUri");
            return;
        }
        try {
            if (getIntent().getBooleanExtra(EXTRA_CAMERA, false)) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                        .putExtra(MediaStore.EXTRA_OUTPUT, cameraUri), 2);
            } else {
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 1);
            }
        } catch (Exception e) {
            Log.e("ImagePicker", "cannot open the picker", e);
            onActivityResult(0, RESULT_CANCELED, null);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("cameraUri", cameraUri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri uri = requestCode == 2 ? cameraUri : data != null ? data.getData() : null;
        ArrayList<ImageBean> beans = new ArrayList<>();
        if (resultCode == RESULT_OK && uri != null) {
            try {
                beans.add(new ImageBean(crop(uri)));
            } catch (Exception e) {
                Log.e("ImagePicker", "cannot read " + uri, e);
            }
        }
        if (cameraUri != null) {
            getContentResolver().delete(cameraUri, null, null);
        }
        if (beans.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(ImagePicker.INTENT_RESULT_DATA, beans));
        }
        finish();
    }

    /** Centre crop to the asked aspect, scaled to the asked size (either left as is when not asked). */
    private String crop(Uri uri) throws IOException {
        int[] c = getIntent().getIntArrayExtra(EXTRA_CROP);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(uri, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("Not an image");
        }
        // The crop frame is always centred and chosen without the user, unlike the library, whose
        // crop screen lets the user move the frame.
        Rect area = area(options.outWidth, options.outHeight, c);
        int outW = c[2] > 0 ? c[2] : area.width(), outH = c[3] > 0 ? c[3] : area.height();
        options.inSampleSize = 1;
        while (area.width() / (options.inSampleSize * 2) >= outW && area.height() / (options.inSampleSize * 2) >= outH) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap source = decode(uri, options);
        if (source == null) {
            throw new IOException("Cannot decode");
        }
        area = area(source.getWidth(), source.getHeight(), c);
        if (c[2] <= 0 || c[3] <= 0) {
            outW = area.width();
            outH = area.height();
        }
        Bitmap out = Bitmap.createBitmap(outW, outH, Bitmap.Config.ARGB_8888);
        new Canvas(out).drawBitmap(source, area, new Rect(0, 0, outW, outH), new Paint(Paint.FILTER_BITMAP_FLAG));
        source.recycle();
        String path = getIntent().getStringExtra(EXTRA_CACHE_PATH);
        File dir = path != null ? new File(path) : getCacheDir();
        dir.mkdirs();
        File file = new File(dir, "crop_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream fos = new FileOutputStream(file);
        try {
            out.compress(Bitmap.CompressFormat.JPEG, 90, fos);
        } finally {
            fos.close();
            out.recycle();
        }
        return file.getAbsolutePath();
    }

    private static Rect area(int w, int h, int[] c) {
        int cw = w, ch = h;
        if (c[0] > 0 && c[1] > 0) {
            if ((long) w * c[1] > (long) h * c[0]) {
                cw = (int) ((long) h * c[0] / c[1]);
            } else {
                ch = (int) ((long) w * c[1] / c[0]);
            }
        }
        return new Rect((w - cw) / 2, (h - ch) / 2, (w - cw) / 2 + cw, (h - ch) / 2 + ch);
    }

    private Bitmap decode(Uri uri, BitmapFactory.Options options) throws IOException {
        InputStream in = getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }
}
