package com.zenlaria.library.view.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Hosts one content view. A downward drag longer than the refresh distance, on content the
 * handler allows to be pulled, starts a refresh when released. It has no header view.
 */
public class PtrFrameLayout extends FrameLayout {

    private PtrHandler ptrHandler;
    private float downY;
    private final int refreshDistance;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshDistance = ViewConfiguration.get(context).getScaledTouchSlop() * 8;
    }

    public void setPtrHandler(PtrHandler ptrHandler) {
        this.ptrHandler = ptrHandler;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (ptrHandler != null && getChildCount() > 0
                        && ev.getY() - downY > refreshDistance
                        && ptrHandler.checkCanDoRefresh(this, getChildAt(0), null)) {
                    ptrHandler.onRefreshBegin(this);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
