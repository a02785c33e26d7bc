package com.zenlaria.library.base;

import android.app.Activity;

/**
 * Presenter side of a Vu; implemented by the fragments through their contracts.
 */
public interface Pr {
    Activity getActivity();

    void onBackPressed();
}
