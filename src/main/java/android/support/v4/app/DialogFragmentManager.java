package android.support.v4.app;

import java.util.ArrayList;
import java.util.List;

/** Keeps the BaseDialogFragments that are shown (hidden or not) so they can be hidden together or asked about. */
public class DialogFragmentManager {
    private static final DialogFragmentManager INSTANCE = new DialogFragmentManager();
    private final List<BaseDialogFragment> dialogs = new ArrayList<>();

    public static DialogFragmentManager getInstance() {
        return INSTANCE;
    }

    public void addDialogFragment(BaseDialogFragment dialog) {
        if (!dialogs.contains(dialog)) {
            dialogs.add(dialog);
        }
    }

    public void removeDialogFragment(BaseDialogFragment dialog) {
        dialogs.remove(dialog);
    }

    public void hideAll() {
        for (BaseDialogFragment dialog : new ArrayList<>(dialogs)) {
            dialog.hideFromUser(true);
        }
    }

    /** true when no tracked dialog is visible to the user. */
    public boolean isHiddenAll() {
        for (BaseDialogFragment dialog : dialogs) {
            if (!dialog.mHiddenFromUser) return false;
        }
        return true;
    }

    /** true when no tracked dialog of this class is visible to the user. */
    public boolean isHidden(Class<?> dialogClass) {
        for (BaseDialogFragment dialog : dialogs) {
            if (dialogClass.isInstance(dialog) && !dialog.mHiddenFromUser) return false;
        }
        return true;
    }
}
