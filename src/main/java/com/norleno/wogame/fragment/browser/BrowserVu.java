/*
 * Drives a browser screen's widgets from page and touch events. initTitle builds the toolbar and
 * the title view that onReceivedTitle later writes, so it must run before titles arrive. The
 * progress bar follows load progress and is hidden on finish or error. The onTouchListeren flag,
 * switched through setOnTouchListeren, decides whether the web view's touches pass through
 * untouched. Full-screen views are attached to the window's decor view and detached again in
 * onHideCustomView.
 */
package com.norleno.wogame.fragment.browser;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.zenlaria.library.base.BaseVu;
import com.zenlaria.library.inject.FindLayout;
import com.zenlaria.library.inject.FindView;
import com.zenlaria.library.view.ptr.PtrClassicFrameLayout;
import com.zenlaria.library.widget.AppToolbar;
import com.norleno.wogame.R;

/**
 * The browser page: a title bar with back and the page title, the web view inside the
 * pull-to-refresh frame and a thin load progress bar. The presenter's web clients feed it.
 */
@FindLayout(layout = R.layout.fragment_layout_browser)
public class BrowserVu extends BaseVu<BrowserContract.Presenter> implements BrowserContract.View {

    @FindView(R.id.ptr_browser)
    PtrClassicFrameLayout ptr_browser;
    /**
     * getWebView returns this field as a WebView, so SWebview must extend that WebView class.
     */
    @FindView(R.id.web_browser)
    SWebview web_browser;
    @FindView(R.id.pb_browser)
    ProgressBar pb_browser;

    private TextView tv_browser_title;
    private View customView;
    // false after the page gave up the gesture (web_scroll): the outer pager may then take it.
    private boolean onTouchListeren = true;

    @Override
    public boolean initTitle(AppToolbar toolbar) {
        ImageView back = toolbar.createLeftView(ImageView.class);
        back.setImageResource(R.drawable.ic_comon_blackback);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow only forwards to the presenter; nothing is closed here.
                mPresenter.onBackPressed();
            }
        });
        // The title view exists only after this call, so onReceivedTitle before initTitle would
        // fail on a null view.
        tv_browser_title = toolbar.createCenterView(TextView.class);
        tv_browser_title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tv_browser_title.setTextColor(getContext().getResources().getColor(R.color.title));
        tv_browser_title.setSingleLine(true);
        toolbar.build();
        return true;
    }

    @Override
    public void initView(View rootView) {
        web_browser.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (onTouchListeren) {
                    // While the flag is true the listener stays out of the way and the web view
                    // handles the event as usual.
                    return false;
                }
                // Otherwise the view handles the event itself and then clears the
                // disallow-intercept request up the parent chain. Parents may then take over later
                // events of the same gesture.
                boolean handled = v.onTouchEvent(event);
                v.getParent().requestDisallowInterceptTouchEvent(false);
                return handled;
            }
        });
    }

    @Override
    public void setOnTouchListeren(boolean onTouchListeren) {
        this.onTouchListeren = onTouchListeren;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Hidden here as well as in onProgressChanged, so the bar goes away even if progress never
        // reported 100.
        pb_browser.setVisibility(View.GONE);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        tv_browser_title.setText(title);
    }

    @Override
    public PtrClassicFrameLayout getPtr() {
        return ptr_browser;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // A failed load also hides the bar, so it does not stay stuck part way.
        pb_browser.setVisibility(View.GONE);
    }

    /**
     * No page sends nav-bar items; the title bar shows the page title only.
     */
    @Override
    public void setNaviBar(NaviBarInfoList infoList) {
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        pb_browser.setProgress(newProgress);
        // Example: 45 shows the bar at 45; 100 hides it. A later load reporting under 100 shows it
        // again.
        pb_browser.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
    }

    @Override
    public WebView getWebView() {
        return web_browser;
    }

    /**
     * A page video in full screen covers the whole window until the page ends it.
     */
    @Override
    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
        // Removing any earlier custom view first keeps at most one attached to the window.
        onHideCustomView();
        customView = view;
        // The black background fills whatever part of the full-window area the video does not
        // cover.
        customView.setBackgroundColor(Color.BLACK);
        ((ViewGroup) mPresenter.getActivity().getWindow().getDecorView()).addView(customView,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onHideCustomView() {
        if (customView != null) {
            ((ViewGroup) customView.getParent()).removeView(customView);
            // Clearing the field makes a second onHideCustomView call do nothing.
            customView = null;
        }
    }
}
