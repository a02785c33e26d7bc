package android.support.v4.app;

import android.app.Dialog;
import android.content.DialogInterface;

/**
 * Base of the app's dialogs. In the support package so that show() can commit allowing state loss (it sets
 * DialogFragment's package-private flags). A shown dialog is tracked by DialogFragmentManager until dismissed;
 * hideFromUser hides its window without dismissing it.
 */
public class BaseDialogFragment extends DialogFragment {
    boolean mHiddenFromUser;

    @Override
    public void show(FragmentManager manager, String tag) {
        mDismissed = false;
        mShownByMe = true;
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
        mHiddenFromUser = false;
        DialogFragmentManager.getInstance().addDialogFragment(this);
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        mHiddenFromUser = false;
        DialogFragmentManager.getInstance().addDialogFragment(this);
        return super.show(transaction, tag);
    }

    /** true hides the dialog's window (the dialog stays alive), false shows it again. */
    public void hideFromUser(boolean hide) {
        mHiddenFromUser = hide;
        Dialog dialog = getDialog();
        if (dialog != null) {
            if (hide) {
                dialog.hide();
            } else {
                dialog.show();
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        DialogFragmentManager.getInstance().removeDialogFragment(this);
    }
}
