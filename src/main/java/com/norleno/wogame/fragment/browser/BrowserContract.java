/*
 * Pairs a browser screen's view and presenter. The View side receives the X5 WebView's
 * page-finished, title, progress, error and full-screen video events. It also exposes the WebView
 * and the pull-to-refresh layout. The Presenter handles back presses and page opening, and decides
 * whether pull-to-refresh is allowed.
 */
package com.norleno.wogame.fragment.browser;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.zenlaria.library.base.Pr;
import com.zenlaria.library.base.Vu;
import com.zenlaria.library.view.ptr.PtrClassicFrameLayout;

public interface BrowserContract {

    interface View extends Vu {

        void setOnTouchListeren(boolean onTouchListeren);

        void onPageFinished(WebView view, String url);

        void onReceivedTitle(WebView view, String title);

        PtrClassicFrameLayout getPtr();

        void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

        void setNaviBar(NaviBarInfoList infoList);

        void onProgressChanged(WebView view, int newProgress);

        WebView getWebView();

        void onShowCustomView(android.view.View view, IX5WebChromeClient.CustomViewCallback customViewCallback);

        void onHideCustomView();

    }


    interface Presenter extends Pr {

        @Override
        void onBackPressed();

        boolean isPtrEnable();

        void openPage(String url);

    }
}
