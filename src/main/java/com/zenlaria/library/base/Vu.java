package com.zenlaria.library.base;

/**
 * View side of a fragment; the state calls show or hide the Vu's state overlay.
 */
public interface Vu<P extends Pr> {
    void setStateGone();

    void setStateError();

    void setStateEmpty();

    void setStateEmpty(int resId, String tips);
}
