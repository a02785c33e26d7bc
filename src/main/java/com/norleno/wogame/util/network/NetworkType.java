/*
 * The connection kinds NetStateChangeReceiver reports; NETWORK_OTHER covers every type that is
 * neither wifi nor mobile.
 */
package com.norleno.wogame.util.network;

public enum NetworkType {
    NETWORK_WIFI,
    NETWORK_MOBILE,
    NETWORK_OTHER
}
