package com.zenlaria.library.widget.anim;

import com.norleno.wogame.R;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * Vertical slide: the started page comes up from the bottom over the one below, and goes back down when popped.
 */
public class AFVerticalAnimator extends FragmentAnimator {

    public AFVerticalAnimator() {
        super(R.anim.af_vertical_enter, R.anim.af_vertical_exit, R.anim.af_vertical_pop_enter, R.anim.af_vertical_pop_exit);
    }
}
