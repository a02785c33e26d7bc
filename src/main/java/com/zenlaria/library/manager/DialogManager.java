/*
 * Keeps at most one ProgressDialog, shown on the activity last created or resumed.
 * showLoadingDialog first dismisses any earlier dialog. It builds a new one only when an activity
 * is tracked and not finishing. Toasts use the application context, so they need no activity.
 */
package com.zenlaria.library.manager;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.Toast;

import com.zenlaria.library.base.BaseApplication;

/**
 * The app-wide loading dialog and toasts. The dialog needs the Activity on screen, which this
 * class tracks as an ActivityLifecycleCallbacks: BaseApplication registers it in onCreate with
 * registerActivityLifecycleCallbacks(DialogManager.getInstance()).
 */
public class DialogManager implements Application.ActivityLifecycleCallbacks {
    private static final DialogManager instance = new DialogManager();

    /**
     * Cleared on destroy so a finished activity is neither kept alive nor used for a dialog.
     */
    private Activity current;
    private ProgressDialog dialog;

    private DialogManager() {
    }

    public static DialogManager getInstance() {
        return instance;
    }

    public void showLoadingDialog() {
        dismiss();
        if (current == null || current.isFinishing()) {
            return;
        }
        dialog = new ProgressDialog(current);
        // Outside taps do not close it; the back key still can, since only touch-outside
        // cancelling is turned off.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public void showDialog() {
        showLoadingDialog();
    }

    /**
     * Safe to call when nothing is shown.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Reset even when the dialog was not showing, so the next show always starts from a fresh
        // dialog.
        dialog = null;
    }

    public void toast(String msg) {
        Toast.makeText(BaseApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        current = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        current = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // A dialog must not outlive its window.
        if (dialog != null && dialog.getOwnerActivity() == activity) {
            dismiss();
        }
        // Another activity's destroy leaves current alone, so the activity resumed in front stays
        // tracked.
        if (current == activity) {
            current = null;
        }
    }
}
