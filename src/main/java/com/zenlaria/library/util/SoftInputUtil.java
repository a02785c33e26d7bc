/*
 * Hides the soft keyboard through InputMethodManager, using the window token of a view.
 */
package com.zenlaria.library.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class SoftInputUtil {

    public static void closeKeyboardForActivity(Activity activity) {
        if (activity != null) {
            // getCurrentFocus is null when nothing has focus, and hideSoftInput then does nothing.
            hideSoftInput(activity, activity.getCurrentFocus());
        }
    }

    public static void hideSoftInput(Activity activity, View view) {
        if (activity == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
