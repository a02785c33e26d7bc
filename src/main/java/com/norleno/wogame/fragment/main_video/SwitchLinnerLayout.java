/*
 * A LinearLayout whose visibility requests are filtered by a mode taken from the user manager's
 * switch-sensitive setting. Each constructor calls init after the superclass constructor, so the
 * mode is set before any later setVisibility call.
 */
package com.norleno.wogame.fragment.main_video;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.zenlaria.library.manager.UserManager;

public class SwitchLinnerLayout extends LinearLayout {
    public SwitchLinnerLayout(Context context) {
        super(context);
        init();
    }

    public SwitchLinnerLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SwitchLinnerLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    /**
     * Only init assigns this field, so the mode read at construction stays fixed for the view's
     * lifetime.
     */
    private int switchmode;
    void init(){
        switchmode = UserManager.getInstance().getSwitchSensitive();
    }

    // Mode 0 keeps the layout hidden, mode 1 passes the requested visibility through, other modes ignore it.
    @Override
    public void setVisibility(int visibility) {
        // For example, in mode 2 a call with VISIBLE changes nothing and the layout keeps whatever
        // visibility it already had.
        switch (switchmode){
            case 0:
                // INVISIBLE rather than GONE, so the hidden layout still takes up its space in the
                // parent.
                super.setVisibility(INVISIBLE);
                break;
            case 1:
                super.setVisibility(visibility);
                break;
        }
    }
}
