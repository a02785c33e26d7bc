package com.zenlaria.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout that reports the soft keyboard from its own height changes (window resized by
 * the keyboard): shorter means shown, taller means hidden.
 */
public class ResizeLayout extends RelativeLayout {

    public interface OnKeyboardChangedListener {
        void onKeyboardShow(int height);

        void onKeyboardHide();

        /**
         * After the layout has settled with the keyboard shown.
         */
        void onKeyboardShowOver();
    }

    private OnKeyboardChangedListener listener;

    public ResizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnKeyboardShowListener(OnKeyboardChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (listener == null || oldh == 0 || w != oldw) return;
        if (h < oldh) {
            listener.onKeyboardShow(oldh - h);
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onKeyboardShowOver();
                }
            });
        } else if (h > oldh) {
            listener.onKeyboardHide();
        }
    }
}
