/*
 * Sets a frameless style at creation. Once the dialog window exists in onStart, it pins the window
 * to the bottom edge at full width and content height over a fully transparent background.
 */
package com.norleno.wogame.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.norleno.wogame.R;

/**
 * A frameless dialog that sits at the bottom of the screen at full width.
 */
public class BottomSheetFragment extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before the dialog is built, so it sits in onCreate rather than onStart.
        setStyle(STYLE_NO_FRAME, R.style.Dialog_common);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        // Clearing the decor padding lets MATCH_PARENT reach both screen edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setAttributes(lp);
    }
}
