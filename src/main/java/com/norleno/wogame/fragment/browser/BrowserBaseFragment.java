/*
 * Hosts an X5 WebView page inside a fragment and bridges it to native features in both directions.
 * initBrowser, run from onViewCreated, installs a BrowserWebViewClient whose registered "web_*"
 * handlers let page script open native screens, run game downloads and installs, share, pick
 * images, log in and log out. Native code answers or pushes events back through "app_*" handlers
 * on the shared wVJBWebViewClient. Cookies built from the API headers, token and sid are written
 * for a URL before or just after it loads. A package broadcast receiver and an EventBus
 * subscription, both registered in onCreate and released in onDestroy, tie finished installs back
 * to stored download tasks and to the page.
 */
package com.norleno.wogame.fragment.browser;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lwkandroid.imagepicker.ImagePicker;
import com.lwkandroid.imagepicker.data.ImageBean;
import com.lwkandroid.imagepicker.data.ImagePickType;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadTask;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.utils.TbsLog;
import com.zenlaria.library.Global;
import com.zenlaria.library.api.ApiManager;
import com.zenlaria.library.base.BaseFragment;
import com.zenlaria.library.inject.VuClass;
import com.zenlaria.library.manager.DialogManager;
import com.zenlaria.library.manager.UserManager;
import com.zenlaria.library.util.ApkUtils;
import com.zenlaria.library.util.CustomDisplayer;
import com.zenlaria.library.util.FileUtil;
import com.zenlaria.library.util.ImageUtil;
import com.zenlaria.library.util.NetUtil;
import com.zenlaria.library.util.SIDUtil;
import com.zenlaria.library.util.SoftInputUtil;
import com.zenlaria.library.view.ptr.PtrDefaultHandler;
import com.zenlaria.library.view.ptr.PtrFrameLayout;
import com.zenlaria.library.view.ptr.PtrHandler;
import com.zenlaria.library.webview.WVJBWebViewClient;
import com.zenlaria.share.ShareModel;
import com.norleno.wogame.R;
import com.norleno.wogame.UIHelper;
import com.norleno.wogame.dialog.BottomDialog;
import com.norleno.wogame.dialog.CommonDialog;
import com.norleno.wogame.dialog.update.UpdateInfo;
import com.norleno.wogame.fragment.login.LoginFragment;
import com.norleno.wogame.fragment.main_community.detail.IconPostDetailFragment;
import com.norleno.wogame.fragment.main_community.hot.info.HotBaseData;
import com.norleno.wogame.fragment.main_parent.MainParentFragment;
import com.norleno.wogame.fragment.main_video.data.VideoInfo;
import com.norleno.wogame.fragment.videopage.Video.VideoFragment;
import com.norleno.wogame.message.GlobeRefreshMessage;
import com.norleno.wogame.message.PlayerMessage;
import com.norleno.wogame.message.ViewPagerMessage;
import com.norleno.wogame.message.WebMessage;
import com.norleno.wogame.share.ShareMenuActivity;
import com.norleno.wogame.util.FormatImageUtil;
import com.norleno.wogame.util.ToastUtil;
import com.norleno.wogame.video.util.PageInfoUtil;
import com.norleno.wogame.video.util.PlayerUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import top.zibin.luban.OnCompressListener;

/**
 * The view layer is reached through getVu(), which supplies the WebView, the pull-to-refresh frame
 * and the loading, error, title and fullscreen display that this presenter drives.
 */
@VuClass(BrowserVu.class)
public class BrowserBaseFragment extends BaseFragment<BrowserContract.View>
    implements BrowserContract.Presenter {

  /**
   * URL read from the "BUNDLE_KEY_BROWSER_URL" argument; when it is null, initBrowser configures
   * the WebView but loads nothing, and pages arrive later through openUrl.
   */
  private String mIntentUrl;
  private WebSettings webSetting;
  private String TAG = "BrowserActivity";

  /**
   * File-chooser callback held between openFileChooser and onActivityResult with request code 0;
   * it is nulled after each delivery so the page gets exactly one answer per chooser.
   */
  private ValueCallback<Uri> uploadFile;
  /**
   * Bridge shared by the lifecycle callbacks, onTouchMessage, uploadImage and the install receiver
   * to call "app_*" handlers in the page; it is assigned in initBrowser, so those paths assume the
   * view has already been created.
   */
  private WVJBWebViewClient wVJBWebViewClient;
  /**
   * Kept so uploadImage can close the photo/camera sheet once the chosen image has been sent to
   * the page.
   */
  private BottomDialog bottomDialog;
  private IntentFilter intentFilter;
  private AppInstallReceiver installReceiver;
  /**
   * Refilled from every stored download record on each package broadcast; entries are matched to
   * packages through progress.extra2, which web_download fills with the package name.
   */
  private List<DownloadTask> tasklist;
  /**
   * Set by the page through web_openNewPage; while true and the WebView has no history to go back
   * to, a back press is forwarded to the page as app_androidDeviceBack instead of leaving the
   * fragment.
   */
  private boolean clooseImageFlag = false;
  private UpdateInfo updateInfo;
  /**
   * Last URL passed to openUrl, used to skip reloading the same page when the caller does not ask
   * for it to be shown again.
   */
  private String lasturl = null;
  /**
   * Raised by openUrl and consumed in doUpdateVisitedHistory, so that once the new page is
   * recorded the older entries are cleared and goBack cannot return to the previous URL.
   */
  private boolean needClearHistory = false;

  public static BrowserBaseFragment newInstance() {
    return new BrowserBaseFragment();
  }

  /**
   * Handles WebMessage events on the main thread: type 0, also the default when the key is
   * missing, sets the view's touch handling from the "scroll" flag; type 1, posted by
   * AppInstallReceiver after an install, tells the page through app_gameInstall. Other types are
   * ignored.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onTouchMessage(WebMessage message) {
    switch (message.getBundle().getInt("type", 0)) {
      case 0:
        getVu().setOnTouchListeren(message.getBundle().getBoolean("scroll"));
        break;
      case 1:
        wVJBWebViewClient.callHandler("app_gameInstall");
        break;
    }
  }

  @Override
  public boolean isPtrEnable() {
    // Pull-to-refresh is off here; checkCanDoRefresh ANDs this value with the scroll check, so a
    // subclass only has to return true to enable it.
    return false;
  }

  /**
   * Tells the page to resume playback by sending {"start":true} to app_playVideo;
   * onSupportInvisible sends the same message with false, so the page's video follows the
   * fragment's visibility.
   */
  @Override public void onSupportVisible() {
    super.onSupportVisible();
    Log.e("qaq", "vis");
    Map playParam = new HashMap();
    playParam.put("start", true);
    wVJBWebViewClient.callHandler("app_playVideo",
        JSONObject.toJSON(playParam));
    Log.e("qaq", JSONObject.toJSON(playParam).toString());
    // Only fragments started with a true "tag" argument update the PageInfoUtil flag; a missing
    // bundle or key leaves it untouched.
    if(getArguments()!=null){
      if(getArguments().getBoolean("tag",false)){
        PageInfoUtil.getInstance().setWebMessage(true);
      }
    }
  }

  @Override public void onSupportInvisible() {
    super.onSupportInvisible();
    Log.e("qaq", "invis");
    Map playParam = new HashMap();
    playParam.put("start", false);
    wVJBWebViewClient.callHandler("app_playVideo",
        JSONObject.toJSON(playParam));
    Log.e("qaq", JSONObject.toJSON(playParam).toString());
    if(getArguments()!=null){
      if(getArguments().getBoolean("tag",false)){
        PageInfoUtil.getInstance().setWebMessage(false);
      }
    }
  }

  @Override public void onResume() {
    super.onResume();
    Log.e("efe","onresume");
  }

  @Override public void onLoadMore(int page) {

  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The package added, removed and replaced broadcasts carry a "package:" data URI, so the
    // filter needs the "package" data scheme or none of these actions would match.
    intentFilter = new IntentFilter();
    intentFilter.addAction("android.intent.action.PACKAGE_ADDED");
    intentFilter.addAction("android.intent.action.PACKAGE_REMOVED");
    intentFilter.addAction("android.intent.action.PACKAGE_REPLACED");
    intentFilter.addDataScheme("package");
    installReceiver = new AppInstallReceiver();
    // Registered on the host activity for the fragment's whole lifetime; onDestroy unregisters the
    // same receiver instance.
    getActivity().registerReceiver(installReceiver, intentFilter);
    // EventBus throws if the same subscriber registers twice, so the check keeps a repeated
    // onCreate from failing.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
    // Resize is the default; when arguments exist, "FROM" equal to 0 switches to ADJUST_NOTHING,
    // while any other value or a missing key (read as 1) keeps ADJUST_RESIZE.
    getActivity().getWindow().setSoftInputMode(
        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    if (getArguments() != null) {
      if(getArguments().getInt("FROM",1)!=0){
        getActivity().getWindow().setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
      }else{
        getActivity().getWindow().setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
      }
    }
  }

  /**
   * The WebView is destroyed before the superclass teardown, then the receiver and the EventBus
   * subscription registered in onCreate are released.
   */
  @Override public void onDestroy() {
    if (getVu().getWebView() != null) {
      getVu().getWebView().destroy();
    }

    super.onDestroy();
    getActivity().unregisterReceiver(installReceiver);
    EventBus.getDefault().unregister(this);
  }

  /**
   * The browser is set up here rather than in onCreate because getVu().getWebView() needs the
   * inflated view.
   */
  @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    initBrowser(getVu().getWebView());
  }

  @Override
  public void getBundleData() {
    Bundle bundle = getArguments();
    if (bundle != null) {
      mIntentUrl = bundle.getString("BUNDLE_KEY_BROWSER_URL");
    }
  }

  @Override public void openPage(String url) {
    if (!TextUtils.isEmpty(url)) {
      if (url.startsWith("rbaction")) {
        try {
          Uri uri = Uri.parse(url);
          if (TextUtils.equals(uri.getAuthority(), "doSnsShare")) {
            String title = uri.getQueryParameter("title");
            String digest = uri.getQueryParameter("digest");
            String icon = uri.getQueryParameter("icon");
            String shares = uri.getQueryParameter("shareUrl");
            openShare(title, digest, icon, shares, true);
          }
        } catch (Exception e) {
        }
      } else {
        start(UIHelper.create(BrowserBaseFragment.class)
            .put("BUNDLE_KEY_BROWSER_URL", url)
            .build());
      }
    }
  }

  /**
   * Loads a URL into the existing WebView. With lasturl "x", openUrl("x", false) returns at once,
   * while openUrl("x", true) or any other URL clears history, stops the current load and loads
   * again.
   */
  public void openUrl(String url, boolean isShowPage) {
    if (lasturl != null) {
      if (url.equals(lasturl) && !isShowPage) {
        return;
      }
    }
    needClearHistory = true;
    getVu().getWebView().clearHistory();
    lasturl = url;
    getVu().getWebView().stopLoading();
    getVu().getWebView().loadUrl(url);
    // Cookies are written for the new URL right after loadUrl is issued, using the token and sid
    // current at that moment.
    loadCookie(CookieManager.getInstance(), url);
  }

  /**
   * Factory hook used by initBrowser; a subclass can return a client with extra handlers, and each
   * call builds a new client bound to the current WebView.
   */
  protected WVJBWebViewClient getWebViewClient() {
    return new BrowserWebViewClient(getVu().getWebView());
  }

  /**
   * Wires the WebView once per view: bridge client, refresh handler, chrome client, download
   * listener and settings must all be in place before the first loadUrl at the end.
   */
  private void initBrowser(WebView webView) {

    wVJBWebViewClient = getWebViewClient();
    webView.setWebViewClient(wVJBWebViewClient);
    getVu().getPtr().setPtrHandler(new PtrHandler() {
      @Override public void onRefreshBegin(PtrFrameLayout frame) {
        // Refresh simply reloads the current page; the null check covers a pull arriving after the
        // WebView is gone.
        if (getVu().getWebView() != null) {
          getVu().getWebView().reload();
        }
      }

      @Override
      public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // A pull starts only when the web content is scrolled to its top and isPtrEnable allows
        // it.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, webView.getView(),
            header) && isPtrEnable();
      }
    });
    webView.setWebChromeClient(new WebChromeClient() {
      // Holds the X5 fullscreen callback so onHideCustomView can report the view as hidden once
      // and then drop it.
      IX5WebChromeClient.CustomViewCallback callback;

      @Override
      public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // Page-load progress is passed straight to the view, which draws the progress indicator.
        getVu().onProgressChanged(view, newProgress);
      }

      @Override
      public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return super.onJsConfirm(view, url, message, result);
      }

      @Override
      public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback1) {
        super.onShowCustomView(view, customViewCallback1);
        getVu().onShowCustomView(view, customViewCallback1);
        this.callback = customViewCallback1;
      }

      @Override
      public void onHideCustomView() {
        if (callback != null) {
          callback.onCustomViewHidden();
          callback = null;
        }
        getVu().onHideCustomView();
      }

      @Override
      public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return super.onJsAlert(null, "www.baidu.com", "aa", result);
      }

      @Override
      public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        Log.i(TAG, "webpage title is " + title);
        getVu().onReceivedTitle(view, title);
      }

      // Opens a system picker for any openable file type; request code 0 is the one
      // onActivityResult matches to deliver the chosen URI.
      private void openFileChooseProcess() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        startActivityForResult(Intent.createChooser(i, "File Browser"), 0);
      }

      @Override
      public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType,
          String capture) {
        Log.i("test", "openFileChooser 3");
        uploadFile = uploadMsg;
        openFileChooseProcess();
      }
    });

    // Hands downloads to an external app through ACTION_VIEW rather than fetching them in the
    // WebView.
    webView.setDownloadListener(new DownloadListener() {
      // 重复下载保护
      private boolean isDownloadAction;

      // The flag alternates: the first call opens the URL and sets it, the next call only clears
      // it and returns, the third opens again, so back-to-back duplicate callbacks launch one
      // viewer.
      @Override
      public void onDownloadStart(String url, String userAgent, String contentDisposition,
          String mimetype, long contentLength) {
        TbsLog.d(TAG, "url: " + url);
        if (isDownloadAction) {
          isDownloadAction = false;
          return;
        }
        isDownloadAction = true;
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
      }
    });

    webView.setVerticalScrollBarEnabled(false);
    if (webView.getX5WebViewExtension() != null) {
      webView.getX5WebViewExtension().setScrollBarFadingEnabled(false);
    }
    // Fullscreen video parameters are applied before the settings block, right after the X5
    // extension has been checked.
    disableX5FullscreenFunc();
    webSetting = webView.getSettings();
    // Lets media start without a user tap, so the page can begin playback when it receives
    // app_playVideo.
    webSetting.setMediaPlaybackRequiresUserGesture(false);
    webSetting.setAllowFileAccess(true);
    webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
    webSetting.setSupportZoom(true);
    webSetting.setBuiltInZoomControls(true);
    webSetting.setUseWideViewPort(true);
    webSetting.setSupportMultipleWindows(false);
    webSetting.setAppCacheEnabled(true);
    webSetting.setDomStorageEnabled(true);
    webSetting.setJavaScriptEnabled(true);
    webSetting.setGeolocationEnabled(false);
    // App cache size is left unbounded, and the cache, database and geolocation paths are
    // directories created by getDir in the app's private storage.
    webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
    webSetting.setAppCachePath(getContext().getDir("appcache", 0).getPath());
    webSetting.setDatabasePath(getContext().getDir("databases", 0).getPath());
    webSetting.setGeolocationDatabasePath(getContext().getDir("geolocation", 0).getPath());
    webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
    // Start time for the "time-cost" log written after the first loadUrl.
    long time = System.currentTimeMillis();
    String userAgent = webSetting.getUserAgentString();
    // Appends "/WoGameApp" only when it is not already present, so "Mozilla/5.0 …" becomes
    // "Mozilla/5.0 …/WoGameApp" once; loadCookie copies this final string into a cookie, so it
    // must be set before cookies are written.
    if (userAgent != null && userAgent.contains("WoGameApp")) {
    } else {
      webSetting.setUserAgentString(userAgent + "/" + "WoGameApp");
    }

    // Without a URL the parent views are allowed to intercept touches again and no page is loaded.
    if (mIntentUrl == null) {
      webView.requestDisallowInterceptTouchEvent(false);
      return;
    }
    // All old cookies are dropped, then the app cookies are written for the URL before loadUrl so
    // the first request already carries them.
    CookieManager.getInstance().removeAllCookie();
    loadCookie(CookieManager.getInstance(), mIntentUrl);
    webView.loadUrl(mIntentUrl);
    TbsLog.d("time-cost", "cost time: " + (System.currentTimeMillis() - time));
  }

  /**
   * Writes every API header as a "name=value" cookie for the URL, followed by User-Agent, token
   * and sid cookies, then syncs. It reads webSetting, so initBrowser must have run first.
   */
  public void loadCookie(CookieManager cookieManager, String url) {
    // createInstance has to precede CookieSyncManager.getInstance() in the sync call at the end.
    CookieSyncManager.createInstance(getActivity());
    cookieManager.setAcceptCookie(true);
    Map headerMap = ApiManager.getInstance().getApiHeader(getContext());
    Set<String> keySet = headerMap.keySet();

    for (String key : keySet) {
      // Header values are cast to String, so the map returned by getApiHeader must hold only
      // String values.
      String value = (String) headerMap.get(key);

      cookieManager.setCookie(url, key + "=" + value);
    }
    cookieManager.setCookie(url, "User-Agent=" + webSetting.getUserAgentString());
    cookieManager.setCookie(url, "token=" + UserManager.getInstance().getToken());
    Log.e("hjk", "token cookie set");
    cookieManager.setCookie(url, "sid=" + SIDUtil.getSID(getContext()));

    CookieSyncManager.getInstance().sync();
  }

  /**
   * Only runs when the X5 extension is available; the bundle is handed to X5's "setVideoParams"
   * call to set its in-page video behaviour.
   */
  private void disableX5FullscreenFunc() {
    if (getVu().getWebView().getX5WebViewExtension() != null) {
      Bundle data = new Bundle();

      data.putBoolean("standardFullScreen", true);// true表示标准全屏，false表示X5全屏；不设置默认false，

      data.putBoolean("supportLiteWnd", true);// false：关闭小窗；true：开启小窗；不设置默认true，

      data.putInt("DefaultVideoScreen", 1);// 1：以页面内开始，2：以全屏开始，不设置默认1

      data.putInt("screenMode", 102);

      getVu().getWebView().getX5WebViewExtension().invokeMiscMethod("setVideoParams", data);
    }
  }

  /**
   * Back handling order: close the keyboard, step back in web history, let the page handle it
   * while clooseImageFlag is set, post a ViewPagerMessage when a "BACK" argument is present, and
   * only then fall back to the default; every branch but the last consumes the event.
   */
  @Override public boolean onBackPressedSupport() {
    SoftInputUtil.closeKeyboardForActivity(getActivity());
    if (getVu().getWebView().canGoBack()) {
      Log.e("qsq", "cangoforword!");
      getVu().getWebView().goBack();
      return true;
    } else if (clooseImageFlag) {
      wVJBWebViewClient.callHandler("app_androidDeviceBack");
      return true;
    } else {
      if (getArguments() != null && !TextUtils.isEmpty(getArguments().getString("BACK"))){
        EventBus.getDefault().post(new ViewPagerMessage(true, true));
        return true;
      }else{
        return super.onBackPressedSupport();
      }
    }
  }

  /**
   * Same chain as onBackPressedSupport without the page-handled step; web_goBack and
   * web_selectCoupon call this version.
   */
  @Override
  public void onBackPressed() {
    SoftInputUtil.closeKeyboardForActivity(getActivity());
    if (getVu().getWebView().canGoBack()) {
      getVu().getWebView().goBack();
    } else {
      if (getArguments() != null && !TextUtils.isEmpty(getArguments().getString("BACK"))) {
        EventBus.getDefault().post(new ViewPagerMessage(true, true));
      } else {
        super.onBackPressed();
      }
    }
  }

  /**
   * Request 0 answers the file chooser with the selected URI; a cancel with any request code
   * answers a pending chooser with null so the page is not left waiting.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    TbsLog.d(TAG,
        "onActivityResult, requestCode:" + requestCode + ",resultCode:" + resultCode);

    if (resultCode == Activity.RESULT_OK) {
      if (requestCode == 0) {
        if (null != uploadFile) {
          Uri result =
              data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
          uploadFile.onReceiveValue(result);
          uploadFile = null;
        }
      }
    } else if (resultCode == Activity.RESULT_CANCELED) {
      if (null != uploadFile) {
        uploadFile.onReceiveValue(null);
        uploadFile = null;
      }
    }

    // Request 256 comes from choosePhotos or openCamera; only the first picked image is used.
    if (requestCode == 256 && resultCode == Activity.RESULT_OK
        && data != null) {
      Toast.makeText(getContext(), data.toString(), Toast.LENGTH_SHORT).show();
      ArrayList<ImageBean> imagePathList =
          data.getExtras().getParcelableArrayList("ImageBeans");
      Log.i("ImagePickerDemo", "选择的图片：" + imagePathList.toString());
      if (imagePathList != null && imagePathList.size() > 0) {
        String imagePath = imagePathList.get(0).getImagePath();
        // The loading dialog shown here is dismissed by uploadImage or by the compression error
        // callback.
        DialogManager.getInstance().showLoadingDialog();
        // Files above 300 by FileUtil.getFileSize are compressed into
        // Global.SAVE_COMPRESSION_IMAGE_PATH first and the compressed copy is uploaded; smaller
        // files are sent as picked.
        if (FileUtil.getFileSize(imagePath) > 300) {

          ImageUtil.compressionImage(_mActivity, new File(imagePath),
              Global.SAVE_COMPRESSION_IMAGE_PATH, new OnCompressListener() {
                @Override public void onStart() {

                }

                @Override public void onSuccess(File file) {
                  String compressedPath = file.getAbsolutePath();
                  String pic_name = ImageUtil.getPicNameFromPath(compressedPath);
                  uploadImage(pic_name, compressedPath);
                }

                @Override public void onError(Throwable e) {
                  DialogManager.getInstance().dismiss();
                }
              });
        } else {
          String pic_name = ImageUtil.getPicNameFromPath(imagePath);
          uploadImage(pic_name, imagePath);
        }
      }
    }
  }

  /**
   * Request 1002 is the login screen started by web_showLogin; on result code 2000 the cookies are
   * rewritten for the current URL with the new token before the reload, so the reloaded page sees
   * the new session, and every page is then told to refresh.
   */
  @Override public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    super.onFragmentResult(requestCode, resultCode, data);
    Log.e("aaa", "recive");
    if (requestCode == 1002 && resultCode == 2000) {
      loadCookie(CookieManager.getInstance(), getVu().getWebView().getUrl());
      getVu().getWebView().reload();
      PageInfoUtil.getInstance().setRefreshdata(true);
      Bundle bundle=new Bundle();
      bundle.putBoolean("PAGE_REFRESH_ALL",true);
      EventBus.getDefault().post(new GlobeRefreshMessage(bundle));
    }
  }

  @Override
  public void onRefresh() {
    if (getVu().getWebView() != null) {
      getVu().getWebView().reload();
    }
  }

  /**
   * Bridge client whose constructor registers every "web_*" handler the page may call; isError
   * records whether the current page load reported an error between onPageStarted and
   * onPageFinished.
   */
  class BrowserWebViewClient extends WVJBWebViewClient {
    private boolean isError = false;

    public BrowserWebViewClient(WebView webview) {
      // The handler given to the superclass does nothing.
      super(webview, new WVJBHandler() {
        @Override
        public void request(Object data, WVJBResponseCallback jsCallback) {

        }
      });

      // Handlers cast their payload to org.json.JSONObject, so the page must send an object; here
      // the fragment goes back only when "toRoot" is true.
      registerHandler("web_goBack", new WVJBHandler() {
        @Override
        public void request(Object data, WVJBResponseCallback jsCallback) {
          org.json.JSONObject object = (org.json.JSONObject) data;
          boolean backTo = object.optBoolean("toRoot");
          if (backTo) {
            onBackPressed();
          }
        }
      });

      // The payload is parsed with fastjson into HotBaseData and only its post id is passed on as
      // "DATA"; the detail screen is started from the root fragment so it stacks above the whole
      // main screen.
      registerHandler("web_toForumDetail", new WVJBHandler() {
        @Override
        public void request(Object data, WVJBResponseCallback jsCallback) {
          HotBaseData post = JSON.parseObject(data.toString(), HotBaseData.class);
          IconPostDetailFragment iconPostDetailFragment = new IconPostDetailFragment();
          Bundle bundle = new Bundle();
          bundle.putString("DATA",post.getPostId());
          iconPostDetailFragment.setArguments(bundle);
          getRootFragment().start(iconPostDetailFragment);
        }
      });

      registerHandler("web_switchSensitive", new WVJBHandler() {
        @Override
        public void request(Object data, WVJBResponseCallback jsCallback) {
          // Answers the page synchronously with the user's current switch value.
          jsCallback.callback(UserManager.getInstance().getSwitchSensitive());
          Log.e("fff", "callback:" + UserManager.getInstance().getSwitchSensitive());
        }
      });

      registerHandler("web_closeWindow", new WVJBHandler() {
        @Override
        public void request(Object data, WVJBResponseCallback jsCallback) {
          pop();
        }
      });


      // Loads the converted image URL through Glide as a bitmap and saves it with PlayerUtil,
      // showing a success or failure toast from the save result; no toast is shown if the image
      // itself fails to load.
      registerHandler("web_downloadImage", new WVJBHandler() {
        @Override
        public void request(Object data, WVJBResponseCallback jsCallback) {
          org.json.JSONObject object = (org.json.JSONObject) data;
          String url = object.optString("url");
          Log.e("eee", url);
          Glide.with(_mActivity)
              .asBitmap()
              .load(FormatImageUtil.convertImageUrl(url))
              .into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource,
                    @Nullable Transition<? super Bitmap> transition) {
                  if (PlayerUtil.saveBitmap(resource, getContext())) {
                    ToastUtil.showToastWithImg("下载成功", R.drawable.ic_toast_blue);
                  } else {
                    ToastUtil.showToastWithImg("下载失败", R.drawable.ic_toast_wrong);
                  }
                }
              });
        }
      });

      // "canScroll" true only logs; false gives touch handling back to the parent and switches off
      // the view's own touch handling.
      registerHandler("web_scroll", new WVJBHandler() {
        @Override
        public void request(Object data, WVJBResponseCallback jsCallback) {
          org.json.JSONObject object = (org.json.JSONObject) data;
          if (object.optBoolean("canScroll")) {
            Log.e("move", "true");
          } else {
            webView.requestDisallowInterceptTouchEvent(false);
            getVu().setOnTouchListeren(false);
            Log.e("movee", "to main");
          }
        }
      });

      // Sets clooseImageFlag from "open"; a missing key reads as false, so back presses leave the
      // page again.
      registerHandler("web_openNewPage", new WVJBHandler() {
        @Override
        public void request(Object data, WVJBResponseCallback jsCallback) {

          try {
            org.json.JSONObject object = (org.json.JSONObject) data;
            clooseImageFlag = object.optBoolean("open");
            Log.e("qaq", object.optString("open"));
          } catch (Exception ex) {
            ex.printStackTrace();
          }
        }
      });

      registerHandler("web_test", new WVJBHandler() {
        @Override
        public void request(Object data, WVJBResponseCallback jsCallback) {
          ToastUtil.showShort("test recive");
        }
      });

      // Clears the stored token and uid and shows a toast; the page must call web_showLogin
      // separately to open the login screen.
      registerHandler("web_tokenExpired", new WVJBHandler() {
        @Override public void request(Object data, WVJBResponseCallback jsCallback) {
          Log.e("jkl", "token");
          UserManager.getInstance().setToken("");
          UserManager.getInstance().setUid("");
          ToastUtil.showToastWithImg("账号异常 请重新登录", R.drawable.ic_toast_wrong);
        }
      });

      // Skips opening a second login screen when one is already on top; request code 1002 is the
      // one onFragmentResult reacts to.
      registerHandler("web_showLogin", new WVJBHandler() {
        @Override public void request(Object data, WVJBResponseCallback jsCallback) {
          Log.e("jkl", "showlogin");
          if (getTopFragment() instanceof LoginFragment) {
            Log.e("mnb", "=====");
          } else {
            LoginFragment loginFragment = new LoginFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("LOGINFROM", 4);
            loginFragment.setArguments(bundle);
            getRootFragment().
                startForResult(loginFragment,1002);
          }
        }
      });

      // Relays the page's action and gameId as a TYPE 1 PlayerMessage; a missing "action" is sent
      // as 0 and a missing "gameId" as an empty string.
      registerHandler("web_statusChange", new WVJBHandler() {
        @Override public void request(Object data, WVJBResponseCallback jsCallback) {
          org.json.JSONObject object = (org.json.JSONObject) data;
          try {
            int action = object.optInt("action");
            String gameId = object.optString("gameId");
            Log.e("actiob", action + "action");
            Log.e("actiob", gameId + "gameid");
            Bundle bundle = new Bundle();
            bundle.putInt("TYPE", 1);
            bundle.putInt("MESSAGE_CONTENT", action);
            bundle.putString("MESSAGE_GAMEID", gameId);
            EventBus.getDefault().post(new PlayerMessage(bundle));
          } catch (Exception ex) {
            Log.e("exception", ex.toString());
          }
        }
      });

      registerHandler("web_openNetworkSetting", new WVJBHandler() {
        @Override public void request(Object data, WVJBResponseCallback jsCallback) {
          getActivity().startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
        }
      });

      // Relays the gameId as a TYPE 5 PlayerMessage.
      registerHandler("web_recharge", new WVJBHandler() {
        @Override public void request(Object data, WVJBResponseCallback jsCallback) {
          org.json.JSONObject object = (org.json.JSONObject) data;
          Bundle bundle = new Bundle();
          try {
            bundle.putInt("TYPE", 5);
            bundle.putString("MESSAGE_CONTENT", object.optString("gameId"));
            EventBus.getDefault().post(new PlayerMessage(bundle));
          } catch (Exception ex) {
            ex.printStackTrace();
          }
        }
      });

      // Goes back first, then posts the chosen couponId as a TYPE 4 PlayerMessage.
      registerHandler("web_selectCoupon", new WVJBHandler() {
        @Override public void request(Object data, WVJBResponseCallback jsCallback) {
          onBackPressed();
          org.json.JSONObject object = (org.json.JSONObject) data;
          String couponId = object.optString("couponId");
          Log.e("qqq", couponId);
          Bundle bundle = new Bundle();
          bundle.putInt("TYPE", 4);
          bundle.putString("MESSAGE_CONTENT", couponId);
          EventBus.getDefault().post(new PlayerMessage(bundle));
        }
      });

      // Shows the photo/camera sheet; both choices start the picker with request 256, whose result
      // flows through onActivityResult into uploadImage.
      registerHandler("web_chooseImage", new WVJBHandler() {
        @Override public void request(Object data, WVJBResponseCallback jsCallback) {
          bottomDialog = new BottomDialog();
          bottomDialog.show(getFragmentManager(), "bottom");
          bottomDialog.setListener(new BottomDialog.BottomClickListener() {
            @Override public void onPhotoListener() {
              choosePhotos();
            }

            @Override public void onCameraListener() {
              openCamera();
            }
          });
        }
      });

      // Clears the token, sets result code 2000 for whoever started this fragment, asks every page
      // to refresh and pops back to MainParentFragment, keeping that fragment itself.
      registerHandler("web_logout", new WVJBHandler() {
        @Override public void request(Object data, WVJBResponseCallback jsCallback) {
          ToastUtil.showToastWithImg("操作成功", R.drawable.ic_toast_blue);
          UserManager.getInstance().setToken("");
          setFragmentResult(2000, null);
          Bundle bundle=new Bundle();
          bundle.putBoolean("PAGE_REFRESH_ALL",true);
          EventBus.getDefault().post(new GlobeRefreshMessage(bundle));
          popTo(MainParentFragment.class,false);
        }
      });

      registerHandler("web_cancelReserveCdk", new WVJBHandler() {
        @Override public void request(Object data, WVJBResponseCallback jsCallback) {
          Log.e("qqq","取消");
          ToastUtil.showToastWithImg("取消预约cdk",R.drawable.ic_toast_blue);
          org.json.JSONObject object = (org.json.JSONObject) data;
        }
      });

      registerHandler("web_cancelCollectGame", new WVJBHandler() {
        @Override public void request(Object data, WVJBResponseCallback jsCallback) {
          ToastUtil.showToastWithImg("取消收藏游戏",R.drawable.ic_toast_blue);
          org.json.JSONObject object = (org.json.JSONObject) data;
        }
      });

      // Relays the videoId as a TYPE 6 PlayerMessage after showing a toast.
      registerHandler("web_cancelCollectVideo", new WVJBHandler() {
        @Override public void request(Object data, WVJBResponseCallback jsCallback) {
          ToastUtil.showToastWithImg("取消收藏视频",R.drawable.ic_toast_blue);
          org.json.JSONObject object = (org.json.JSONObject) data;
          Bundle bundle=new Bundle();
          bundle.putInt("TYPE",6);
          bundle.putString("MESSAGE_CONTENT",object.optString("videoId"));
          EventBus.getDefault().post(new PlayerMessage(bundle));
        }
      });

      // Maps the page's desc, img and url fields onto openShare's digest, icon and shareUrl;
      // unlike the rbaction path this share is not counted.
      registerHandler("web_share", new WVJBHandler() {
        @Override public void request(Object data, WVJBResponseCallback jsCallback) {
          org.json.JSONObject jsonObject = (org.json.JSONObject) data;
          Log.e("qqq", data.toString());
          Log.e("qqq", jsonObject.toString());
          Log.e("qqq", "title:" + jsonObject.optString("title"));
          Log.e("qqq", "title:" + jsonObject.optString("desc"));
          Log.e("qqq", "title:" + jsonObject.optString("img"));
          Log.e("qqq", "title:" + jsonObject.optString("url"));
          openShare(jsonObject.optString("title"), jsonObject.optString("desc"),
              jsonObject.optString("img"), jsonObject.optString("url"), false);
        }
      });

      // Ignored while a VideoFragment is already on top of the root stack; otherwise the payload
      // becomes a VideoInfo and "FROM" is forwarded (default 1) so the video screen picks the same
      // keyboard mode. Parse failures are only logged.
      registerHandler("web_openVideo", new WVJBHandler() {
        @Override public void request(Object data, WVJBResponseCallback jsCallback) {
          if (getRootFragment().getTopFragment() instanceof VideoFragment) {
            return;
          } else {
            try {
              VideoInfo videoInfo = JSON.parseObject(data.toString(), VideoInfo.class);
              VideoFragment videoFragment = new VideoFragment();
              Bundle bundle = new Bundle();
              bundle.putSerializable("video", videoInfo);
              if(getArguments()!=null){
                bundle.putInt("FROM",getArguments().getInt("FROM",1));
              }
              Log.e("ggg", ((org.json.JSONObject) data).toString());
              videoFragment.setArguments(bundle);
              getRootFragment().start(videoFragment);
            } catch (Exception ex) {
              Log.e("qqq", ex.toString());
            }
          }
        }
      });

      // Reports a download's state for a URL and package: installed gives status "6", with the
      // fraction when a record exists (0.4567 gives "0.46") or "0" when not; no record and not
      // installed gives "0" and "0"; a record for an uninstalled game reports its own status
      // number.
      registerHandler("web_gameStatus", new WVJBHandler() {
        @Override public void request(Object data, WVJBResponseCallback jsCallback) {
          org.json.JSONObject object = (org.json.JSONObject) data;
          try {
            String url = object.optString("url");
            String pkgName = object.optString("pkgName");
            Progress progress = DownloadManager.getInstance().get(url);
            Map map = new HashMap();
            if (progress != null && ApkUtils.isInstalled(getContext(), pkgName)) {
              map.put("status", "6");
              map.put("progress", new DecimalFormat("0.00").format(progress.fraction));
              jsCallback.callback(JSONObject.toJSON(map));
            }

            else if (progress == null && ApkUtils.isInstalled(getContext(), pkgName)) {
              map.put("status", "6");
              map.put("progress", "0");
              jsCallback.callback(JSONObject.toJSON(map));
            }

            else if (progress == null && !ApkUtils.isInstalled(getContext(), pkgName)) {
              map.put("status", "0");
              map.put("progress", "0");
              jsCallback.callback(JSONObject.toJSON(map));
            } else {
              map.put("status", progress.status + "");
              map.put("progress", new DecimalFormat("0.00").format(progress.fraction));
              jsCallback.callback(JSONObject.toJSON(map));
            }
          } catch (Exception ex) {
            Log.e("aaa", ex.toString());
          }
        }
      });

      // Pauses the stored task for the URL and tells the page with app_gamePause; the page always
      // gets a null reply, paused or not.
      registerHandler("web_gamePause", new WVJBHandler() {
        @Override public void request(Object data, WVJBResponseCallback jsCallback) {
          org.json.JSONObject object = (org.json.JSONObject) data;
          String url = object.optString("url");
          object.optString("gameId");
          if (DownloadManager.getInstance().get(url) != null) {
            DownloadTask task = OkDownload.restore(DownloadManager.getInstance().get(url));
            task.pause();
            Log.e("aaa", "pause h5");
            callHandler("app_gamePause", null);
          }
          jsCallback.callback(null);
        }
      });

      // Installs the downloaded file when a record exists for the URL; otherwise nothing happens.
      registerHandler("web_gameInstall", new WVJBHandler() {
        @Override public void request(Object data, WVJBResponseCallback jsCallback) {
          org.json.JSONObject object = (org.json.JSONObject) data;
          String url = object.optString("url");
          Progress progress = DownloadManager.getInstance().get(url);
          if (progress != null) {
            ApkUtils.install(getContext(), new File(progress.filePath));
          }
        }
      });

      // Launches the game when its package is installed, otherwise installs its downloaded file;
      // any exception, such as when no record exists for the URL, ends in a "not found" toast.
      registerHandler("web_gameOpen", new WVJBHandler() {
        @Override public void request(Object data, WVJBResponseCallback jsCallback) {
          try {
            org.json.JSONObject object = (org.json.JSONObject) data;
            String url = object.optString("url");
            String pkgName = object.optString("pkgName");
            Progress progress = DownloadManager.getInstance().get(url);

            if (ApkUtils.isInstalled(getContext(), pkgName)) {
              ApkUtils.doStartAppWithPackageName(getContext(), pkgName);
            } else {
              ApkUtils.install(getContext(), new File(progress.filePath));
            }
          } catch (Exception ex) {
            ToastUtil.showToastWithImg("游戏不存在", R.drawable.ic_toast_wrong);
          }
        }
      });

      // Starts or resumes a game download for the page; an empty URL is ignored without a reply.
      registerHandler("web_download", new WVJBHandler() {
        @Override public void request(Object data, WVJBResponseCallback jsCallback) {
          org.json.JSONObject object = (org.json.JSONObject) data;
          String url = object.optString("url");
          String gameName = object.optString("gameName");
          String gameIcon = object.optString("gameIcon");
          String pkgName = object.optString("pkgName");
          Log.e("aaa", "pkgname:" + pkgName);
          String gameSize = object.optString("gameSize");
          Log.e("aaa", object.toString());
          if (TextUtils.isEmpty(url)) {
            return;
          }
          GetRequest<File> request = OkGo.get(url);
          DownloadTask task = null;
          // An existing record for the URL is restored so progress continues; a new task stores
          // the sanitized name, icon, package name (extra2, which AppInstallReceiver matches) and
          // size.
          if (DownloadManager.getInstance().get(url) != null) {
            task = OkDownload.restore(DownloadManager.getInstance().get(url));
          } else {
            task = OkDownload.request(url, request)
                .fileName(toDownloadFileName(gameName))
                .extra1(gameIcon)
                .extra2(pkgName)
                .extra3(gameSize)
                .save();
          }
          DownloadTask finalTask = task;
          // The listener is tagged with the URL, the same tag onFinish uses to unregister it.
          finalTask.register(new com.lzy.okserver.download.DownloadListener(url) {
            @Override
            public void onStart(Progress progress) {

            }

            @Override
            public void onProgress(Progress progress) {
              Map map = new HashMap();
              map.put("progress", new DecimalFormat("0.00").format(progress.fraction));
              // Each progress tick sends the fraction, formatted to two decimals, to
              // app_downloadProgress.
              callHandler("app_downloadProgress", JSONObject.toJSON(map));
            }

            @Override
            public void onError(Progress progress) {
              Log.e("aaa", "pause error");
              callHandler("app_gamePause", null);
            }

            @Override
            public void onFinish(File file, Progress progress) {
              finalTask.unRegister(url);
            }

            @Override
            public void onRemove(Progress progress) {

            }
          });
          // On a non-WIFI network with the download lock on, the task is paused and the user is
          // asked first; on WIFI or with the lock off it starts at once and the page is told "1".
          if (!NetUtil.GetNetworkType(getContext()).equals("WIFI") && UserManager.getInstance()
              .isDownloadLock()) {
            CommonDialog common = new CommonDialog(getContext());
            common.setHaveNegative(true);
            finalTask.pause();
            common.setNegativeName("取消");
            common.setPositiveName("继续下载");
            common.setCommonDialogCanceledOnTouchOutside(false);
            common.setTitle("当前移动网络，是否继续下载？");
            common.setCommonClickListener(new CommonDialog.CommonDialogClick() {
              @Override
              public void onClick(CommonDialog clickedDialog, int which) {
                // Choice 1 starts the task, replies "1" and turns the lock off so later mobile
                // downloads skip this prompt; choice 2 replies "0" and reports the pause with
                // app_gamePause.
                switch (which) {
                  case 1:
                    finalTask.start();
                    jsCallback.callback("1");
                    UserManager.getInstance().setDownloadLock(false);
                    common.dismiss();
                    break;
                  case 2:
                    jsCallback.callback("0");
                    callHandler("app_gamePause", null);
                    common.dismiss();
                    break;
                }
              }
            });
            common.show();
          } else {
            finalTask.start();
            jsCallback.callback("1");
          }
        }
      });
    }

    @Override public void onPageStarted(WebView view, String url, Bitmap bitmap) {
      super.onPageStarted(view, url, bitmap);
      // Each new load starts without an error, so a previous page's failure does not carry over.
      isError = false;
    }

    @Override public void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);
      // An error shows the view's error state and returns touch handling to the parent; a clean
      // load hides the state overlay.
      if (isError) {
        webView.requestDisallowInterceptTouchEvent(false);
        getVu().setStateError();
      } else {
        getVu().setStateGone();
      }
      getVu().onPageFinished(view, url);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler,
        SslError error) {
      // Every certificate error cancels the load instead of proceeding.
      handler.cancel();
    }

    @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
      // "rbaction" links never load in the WebView; they are routed to openPage as native actions.
      if (url != null && url.startsWith("rbaction")) {
        openPage(url);
        return true;
      }
      return super.shouldOverrideUrlLoading(view, url);
    }

    @Override public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
      super.onReceivedError(view, errorCode, description, failingUrl);
      isError = true;
      getVu().onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
      super.doUpdateVisitedHistory(view, url, isReload);
      // After openUrl, the first history update clears older entries, leaving the new page as the
      // only one.
      if (needClearHistory) {
        webView.clearHistory();
        needClearHistory = false;
      }
    }
  }

  private WVJBWebViewClient.WVJBResponseCallback payWVJBResponseCallback;

  /**
   * Replaces path separators so the name cannot point into another directory: "a/b\c" becomes
   * "a_b_c", and exactly "." or ".." becomes "_" or "__"; null stays null and other names are
   * returned unchanged.
   */
  private static String toDownloadFileName(String name) {
    if (name == null) {
      return null;
    }
    String fileName = name.replace('/', '_').replace('\\', '_');
    if (fileName.equals(".") || fileName.equals("..")) {
      fileName = fileName.replace('.', '_');
    }
    return fileName;
  }

  /**
   * Picks one image from the gallery, cropped square at 300 by 300, into
   * Global.SAVE_TAILORING_IMAGE_PATH; request 256 routes the result to onActivityResult.
   */
  public void choosePhotos() {
    new ImagePicker()
        .pickType(ImagePickType.SINGLE)
        .maxNum(1)
        .needCamera(true)
        .cachePath(Global.SAVE_TAILORING_IMAGE_PATH)
        .doCrop(1, 1, 300, 300)
        .displayer(new CustomDisplayer())
        .start(this, 256);
  }

  /**
   * Same crop and request code as choosePhotos, but only the camera is offered.
   */
  public void openCamera() {
    new ImagePicker()
        .pickType(ImagePickType.ONLY_CAMERA)
        .maxNum(1)
        .needCamera(true)
        .cachePath(Global.SAVE_TAILORING_IMAGE_PATH)
        .doCrop(1, 1, 300, 300)
        .displayer(new CustomDisplayer())
        .start(this, 256);
  }

  /**
   * Closes the loading dialog, then sends the image converted by ImageUtil.bitmapToString as
   * "data", together with its "name", to the page's app_base64ImageData handler and closes the
   * photo sheet; conversion errors are only printed.
   */
  private void uploadImage(String pic_name, String image_path) {
    Log.e("aaa", "success");
    DialogManager.getInstance().dismiss();
    try {
      Map map = new HashMap();
      map.put("data", ImageUtil.bitmapToString(image_path));
      map.put("name", pic_name);
      Object json = JSONObject.toJSON(map);
      Log.e("aaa", json.toString());
      wVJBWebViewClient.callHandler("app_base64ImageData",
          json);
      if (bottomDialog != null) {
        bottomDialog.dismiss();
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * All four values must be non-empty or a toast is shown; each is URL-decoded as UTF-8, so
   * "a%20b" and "a+b" both become "a b", before the share menu opens.
   */
  private void openShare(String title, String digest, String icon, String shares,
      boolean isCount) {
    if (TextUtils.isEmpty(title) || TextUtils.isEmpty(digest) || TextUtils.isEmpty(icon)
        || TextUtils.isEmpty(shares)) {
      ToastUtil.showShort("参数不能为空");
      return;
    }
    try {
      String param_title = URLDecoder.decode(title, "UTF-8");
      String param_digest = URLDecoder.decode(digest, "UTF-8");
      String param_icon = URLDecoder.decode(icon, "UTF-8");
      String param_share = URLDecoder.decode(shares, "UTF-8");
      ShareModel model = new ShareModel();
      model.setContent(param_digest);
      model.setTitle(param_title);
      model.setIcon(param_icon);
      model.setNeedCount(isCount);
      model.setTargetUrl(param_share);
      ShareMenuActivity.startShare(this, model);
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
  }

  /**
   * Matches package broadcasts to stored downloads and removes a finished game's task once it is
   * installed or replaced, deleting its file when isDownloaddelete is set.
   */
  class AppInstallReceiver extends BroadcastReceiver {

    @Override public void onReceive(Context context, Intent intent) {
      Log.e("mnb", "recive!");
      context.getPackageManager();
      tasklist = OkDownload.restore(DownloadManager.getInstance().getAll());
      if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
        // For a data URI such as "package:com.example" this yields "com.example".
        String packageName = intent.getData().getSchemeSpecificPart();
        for (int i = 0; i < tasklist.size(); i++) {
          Log.e("fff", "pkg:" + tasklist.get(i).progress.extra2 + "\n" + packageName);
          // String.valueOf turns a null extra2 into "null", so tasks without a package name are
          // compared without throwing.
          if (String.valueOf(tasklist.get(i).progress.extra2).equals(packageName)) {
            if (UserManager.getInstance().isDownloaddelete()) {
              tasklist.get(i).remove(true);
            } else {
              tasklist.get(i).remove();
            }
            // Only the first matching task is removed, and the loop stops right after it.
            tasklist.remove(i);
            Bundle bundle = new Bundle();
            bundle.putInt("type", 1);
            // The page is told through a type 1 WebMessage, which onTouchMessage turns into
            // app_gameInstall on the main thread.
            EventBus.getDefault().post(new WebMessage(bundle));
            break;
          }
        }
      }
      //接收卸载广播
      if (intent.getAction().equals("android.intent.action.PACKAGE_REMOVED")) {
        intent.getData().getSchemeSpecificPart();
      }
      //接收替换广播
      if (intent.getAction().equals("android.intent.action.PACKAGE_REPLACED")) {
        String packageName = intent.getData().getSchemeSpecificPart();
        for (int i = 0; i < tasklist.size(); i++) {
          Log.e("aaa", tasklist.get(i).progress.extra2 + "\n" + packageName);
          if (String.valueOf(tasklist.get(i).progress.extra2).equals(packageName)) {
            if (UserManager.getInstance().isDownloaddelete()) {
              tasklist.get(i).remove(true);
            } else {
              tasklist.get(i).remove();
            }
            tasklist.remove(i);
            // For a replaced package the page is called directly rather than through EventBus.
            wVJBWebViewClient.callHandler("app_gameInstall");
            return;
          }
        }
      }
    }
  }
}
