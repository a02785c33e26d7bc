/*
 * A single callback with no arguments and no result, for code that needs notifying.
 */
package com.norleno.wogame.callback;

public interface LoginCallBack {
    void onLoginCallBack();
}
