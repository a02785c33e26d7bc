// Stands for the Fragmentation library (me.yokeyword.fragmentation), which no registry serves: a small own replacement.
package me.yokeyword.fragmentation;

import android.support.v7.app.AppCompatActivity;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

/** Host of the fragment stack: loads the root fragment and dispatches back presses to the fragments. */
public class SupportActivity extends AppCompatActivity {

    /** Adds the first fragment of the stack (back stack entry named after its class). */
    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        SupportFragment.loadRoot(getSupportFragmentManager(), containerId, toFragment);
    }

    /** Starts a fragment on top of the activity's stack. */
    public void start(ISupportFragment to) {
        SupportFragment top = SupportFragment.topOf(getSupportFragmentManager());
        if (top != null) top.start(to);
    }

    /** The deepest visible fragment is asked first, then its parents; if none consumes it, onBackPressedSupport. */
    @Override
    public void onBackPressed() {
        SupportFragment active = SupportFragment.activeOf(getSupportFragmentManager());
        if (active != null && active.dispatchBackPressed()) return;
        onBackPressedSupport();
    }

    /** Pops the stack while more than the root is on it, else finishes. */
    public void onBackPressedSupport() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    public ISupportFragment getTopFragment() {
        return SupportFragment.topOf(getSupportFragmentManager());
    }

    /** Default animations for fragments that give none: none. */
    public FragmentAnimator onCreateFragmentAnimator() {
        return new FragmentAnimator();
    }
}
