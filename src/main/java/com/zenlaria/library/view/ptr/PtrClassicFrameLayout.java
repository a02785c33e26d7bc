/*
 * Adds nothing to PtrFrameLayout; its constructors pass straight through, and the two-argument one
 * is the one used when the view is inflated from layout XML.
 */
package com.zenlaria.library.view.ptr;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The PtrFrameLayout used in layouts.
 */
public class PtrClassicFrameLayout extends PtrFrameLayout {

    public PtrClassicFrameLayout(Context context) {
        super(context);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
