package com.norleno.wogame.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.norleno.wogame.video.util.PlayerUtil;

/**
 * Surface of a video player. It keeps the video's aspect ratio inside its bounds and goes full
 * screen by letting its parent container fill the page. While full screen the tag holds the mode
 * (0 portrait in place, 1 landscape, -1 pseudo-landscape); leaving puts the earlier tag back.
 */
public class PlayTextureView extends TextureView {
    private int videoWidth, videoHeight;
    private onOrgClickListener orgClickListener;
    private boolean fullScreen;
    private Object orgTag;
    private int orgWidth, orgHeight;

    public PlayTextureView(Context context) {
        super(context);
    }

    public PlayTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        requestLayout();
    }

    /**
     * Clears what a previous video left on the view before another player attaches.
     */
    public void resetTextureView() {
        setRotation(0);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (videoWidth <= 0 || videoHeight <= 0) return;
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if ((long) width * videoHeight > (long) height * videoWidth) {
            width = height * videoWidth / videoHeight;
        } else {
            height = width * videoHeight / videoWidth;
        }
        setMeasuredDimension(width, height);
    }

    public void enterFullScreen(int mode) {
        if (!fullScreen) {
            fullScreen = true;
            orgTag = getTag();
            View parent = (View) getParent();
            ViewGroup.LayoutParams params = parent.getLayoutParams();
            orgWidth = params.width;
            orgHeight = params.height;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            parent.setLayoutParams(params);
            PlayerUtil.hideToolbar(getContext());
        }
        setTag(mode);
        if (orgClickListener != null) orgClickListener.enterOnListener();
    }

    /**
     * rotated is true when the device turned back to portrait, false when leaving mode 0; both
     * restore the same layout.
     */
    public void exitFullScreen(boolean rotated) {
        if (!fullScreen) return;
        fullScreen = false;
        setTag(orgTag);
        View parent = (View) getParent();
        ViewGroup.LayoutParams params = parent.getLayoutParams();
        params.width = orgWidth;
        params.height = orgHeight;
        parent.setLayoutParams(params);
        PlayerUtil.showToolbar(getContext());
        if (orgClickListener != null) orgClickListener.exitOnListener();
    }

    /**
     * Also makes the view take taps, which then go to onOrgClickListener.
     */
    public void setOrgClickListener(onOrgClickListener listener) {
        this.orgClickListener = listener;
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orgClickListener != null) orgClickListener.onOrgClickListener();
            }
        });
    }

    public interface onOrgClickListener {
        void exitOnListener();

        void enterOnListener();

        void onOrgClickListener();
    }
}
