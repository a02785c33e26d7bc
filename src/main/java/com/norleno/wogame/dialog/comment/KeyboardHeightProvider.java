/*
 * Measures the soft keyboard by showing a zero-width, full-height popup over the activity content
 * that resizes with the input method. On each layout pass of the popup, the bottom of its visible
 * frame is compared with the display height. The constructor wires the layout listener, start
 * shows the popup and close drops the observer and dismisses it. Only changes are reported.
 */
package com.norleno.wogame.dialog.comment;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Watches the soft keyboard through an invisible full-height popup that resizes with it. The
 * observer gets the keyboard height, the screen orientation while the keyboard is shown and
 * Configuration.ORIENTATION_UNDEFINED (0) once it is hidden, and the change of height.
 * start() needs the activity's window to be attached (post it from onViewCreated).
 */
public class KeyboardHeightProvider extends PopupWindow {
    private final Activity activity;
    private final View popupView;
    private KeyboardHeightObserver observer;
    /**
     * Last reported height; it starts at 0, so the first non-zero height counts as a change.
     */
    private int keyboardHeight;

    public KeyboardHeightProvider(Activity activity) {
        super(activity);
        this.activity = activity;
        popupView = new View(activity);
        setContentView(popupView);
        // ADJUST_RESIZE shrinks the popup's window when the keyboard opens, and that shrinking is
        // what moves the visible frame measured below.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        // Zero width keeps the popup from covering the content, while MATCH_PARENT height lets its
        // frame span the whole screen.
        setWidth(0);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(0));
        popupView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                handleOnGlobalLayout();
            }
        });
    }

    public void start() {
        View parentView = activity.findViewById(android.R.id.content);
        // With no window token the popup cannot attach, so start does nothing until the activity
        // window exists; the isShowing check makes repeated calls no-ops.
        if (!isShowing() && parentView.getWindowToken() != null) {
            showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    public void close() {
        // The observer is cleared before dismiss, so a layout pass during teardown reports
        // nothing.
        observer = null;
        dismiss();
    }

    public void setKeyboardHeightObserver(KeyboardHeightObserver observer) {
        this.observer = observer;
    }

    private void handleOnGlobalLayout() {
        Point screenSize = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screenSize);
        Rect rect = new Rect();
        popupView.getWindowVisibleDisplayFrame(rect);
        // Example: a display 1920 px tall with a visible frame ending at 1100 gives 820; max
        // clamps to 0 when the frame reaches past the reported display size.
        int height = Math.max(0, screenSize.y - rect.bottom);
        if (height == keyboardHeight) return;
        // Example: going from 820 to 0 gives a change of -820 and the orientation value 0.
        int change = height - keyboardHeight;
        keyboardHeight = height;
        if (observer != null) {
            int orientation = height > 0 ? activity.getResources().getConfiguration().orientation
                    : Configuration.ORIENTATION_UNDEFINED;
            observer.onKeyboardHeightChanged(height, orientation, change);
        }
    }
}
