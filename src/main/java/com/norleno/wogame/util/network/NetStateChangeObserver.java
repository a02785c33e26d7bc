/*
 * Callbacks NetStateChangeReceiver sends to each registered observer when connectivity changes.
 */
package com.norleno.wogame.util.network;

public interface NetStateChangeObserver {
    void onNetDisconnected();

    void onNetConnected(NetworkType networkType);
}
