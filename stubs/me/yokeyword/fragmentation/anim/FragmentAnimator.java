// Stands for the Fragmentation library (me.yokeyword.fragmentation), which no registry serves: a small own replacement.
package me.yokeyword.fragmentation.anim;

import android.support.annotation.AnimRes;

/** Enter/exit/pop-enter/pop-exit anim resource ids (0 = none) for a fragment's transactions. */
public class FragmentAnimator {
    @AnimRes protected int enter;
    @AnimRes protected int exit;
    @AnimRes protected int popEnter;
    @AnimRes protected int popExit;

    public FragmentAnimator() {
    }

    public FragmentAnimator(int enter, int exit, int popEnter, int popExit) {
        this.enter = enter;
        this.exit = exit;
        this.popEnter = popEnter;
        this.popExit = popExit;
    }

    public int getEnter() { return enter; }

    public int getExit() { return exit; }

    public int getPopEnter() { return popEnter; }

    public int getPopExit() { return popExit; }
}
