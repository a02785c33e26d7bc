/*
 * Declares one callback that receives a keyboard height, orientation and offHeight.
 */
package com.norleno.wogame.dialog.comment;

public interface KeyboardHeightObserver {

    void onKeyboardHeightChanged(int height, int orientation, int offHeight);

}
