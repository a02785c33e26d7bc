package com.norleno.wogame.fragment.browser;

/**
 * Nav-bar items a web page sets through BrowserContract.setNaviBar. No member is read yet.
 */
public class NaviBarInfoList {
}
