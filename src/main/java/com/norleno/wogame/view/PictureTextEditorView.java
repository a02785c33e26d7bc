package com.norleno.wogame.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;

/**
 * Text with pictures in it. A picture is kept in the text as the marker "☆" + path + "☆" (the path
 * starts with "/") and shown over it as an ImageSpan as wide as the view. insertBitmap(path) puts
 * the picture on a line of its own (the separator is the new-line tag); insertBitmap(path, "")
 * adds exactly the marker. A deletion that cuts into a marker removes the whole picture.
 */
public class PictureTextEditorView extends AppCompatEditText {

    private String mNewLineTag = "\n";

    public PictureTextEditorView(Context context) {
        super(context);
        init();
    }

    public PictureTextEditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PictureTextEditorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            private boolean deleting;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                deleting = count > after;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!deleting) {
                    return;
                }
                deleting = false;
                for (ImageSpan span : s.getSpans(0, s.length(), ImageSpan.class)) {
                    int start = s.getSpanStart(span);
                    int end = s.getSpanEnd(span);
                    if (!s.subSequence(start, end).toString().equals("☆" + span.getSource() + "☆")) {
                        s.removeSpan(span);
                        s.delete(start, end);
                    }
                }
            }
        });
    }

    public void setNewLineTag(String newLineTag) {
        mNewLineTag = newLineTag;
    }

    public void insertBitmap(String path) {
        insertBitmap(path, mNewLineTag);
    }

    /**
     * Inserts the picture at the cursor, with sep before it (unless a line starts there) and after it.
     */
    public void insertBitmap(String path, String sep) {
        Editable text = getEditableText();
        int index = getSelectionStart();
        if (index < 0 || index > text.length()) {
            index = text.length();
        }
        String before = index > 0 && text.charAt(index - 1) != '\n' ? sep : "";
        String marker = "☆" + path + "☆";
        SpannableString insert = new SpannableString(before + marker + sep);
        insert.setSpan(new ImageSpan(picture(path), path), before.length(), before.length() + marker.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.insert(index, insert);
        setSelection(Math.min(index + insert.length(), getText().length()));
    }

    /**
     * The picture scaled to the text width; a grey block when the file can't be read.
     */
    private Drawable picture(String path) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (width <= 0) {
            width = getResources().getDisplayMetrics().widthPixels - getPaddingLeft() - getPaddingRight();
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= width) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        Drawable drawable;
        int height;
        if (bitmap != null && bitmap.getWidth() > 0) {
            drawable = new BitmapDrawable(getResources(), bitmap);
            height = width * bitmap.getHeight() / bitmap.getWidth();
        } else {
            drawable = new ColorDrawable(0xFF616161);
            height = width / 2;
        }
        drawable.setBounds(0, 0, width, Math.max(1, height));
        return drawable;
    }
}
