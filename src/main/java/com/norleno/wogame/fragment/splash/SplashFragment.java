/*
 * Runs the launch screen. It turns playback off, reads any ad cached on an earlier launch, queues
 * an app-init request and an ad request, then after a delay removes itself and opens the guide,
 * the ad page or the main page. The adInfo field links the cache read to the delayed jump, and the
 * "SP_AD_KEY" preference links an ad downloaded now to the cache lookup on a later launch. An ad
 * fetched during this launch is cached but never assigned to adInfo, so it first shows on the
 * following launch.
 */
package com.norleno.wogame.fragment.splash;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zenlaria.library.api.ApiBean;
import com.zenlaria.library.api.ApiManager;
import com.zenlaria.library.api.BaseHttpCallBack;
import com.zenlaria.library.base.BaseApplication;
import com.zenlaria.library.base.BaseFragment;
import com.zenlaria.library.cache.CacheManager;
import com.zenlaria.library.inject.VuClass;
import com.zenlaria.library.manager.SPManager;
import com.zenlaria.library.manager.UserManager;
import com.zenlaria.library.util.SIDUtil;
import com.zenlaria.library.util.YFUtil;
import com.norleno.wogame.R;
import com.norleno.wogame.UIHelper;
import com.norleno.wogame.YFApi;
import com.norleno.wogame.fragment.splash.advert.AdFragment;
import com.norleno.wogame.fragment.splash.advert.AdInfo;
import com.norleno.wogame.fragment.splash.guide.GuideFragment;
import com.norleno.wogame.message.PlayerMessage;
import com.norleno.wogame.video.util.PageInfoUtil;
import com.norleno.wogame.video.util.PlayerUtil;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;

import org.greenrobot.eventbus.EventBus;

@VuClass(SplashVu.class)
public class SplashFragment extends BaseFragment<SplashContract.IView> implements SplashContract.Presenter{

    /**
     * Holds the delayed jump, so that onDestroy can cancel it through this same handler.
     */
    private Handler handler = new Handler();
    /**
     * Set only from the cache read in getAdInfo. It stays null when nothing is cached, and then
     * the jump skips the ad page.
     */
    private AdInfo adInfo;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Playback stays off while the splash is shown, and only the main-page branch of the jump
        // turns it back on.
        PageInfoUtil.getInstance().setCanPlay(false);
        //初始化app
        getAdInfo();
        init();
        jumpToMain();
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The jump below must not run once the splash has gone.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Errors and empty results are ignored here, so the splash still moves on when the timer fires
     * even if this request fails.
     */
    private void init() {
        ApiManager.getCall(ApiManager.getInstance().create(YFApi.class)
                .initApp()).enqueue(new BaseHttpCallBack() {
            @Override
            public void onSuccess(ApiBean apiBean) {
                SplashData splashData = JSON.parseObject(apiBean.getData(), SplashData.class);
                // Stops a response whose data parses to nothing from overwriting the stored sid
                // and switch.
                if (splashData != null) {
                    SIDUtil.setSID(getContext(),splashData.getSid());
                    UserManager.getInstance().setSwitchSensitive(splashData.getSwitchSensitive());
                }
                Log.e("fff", "data:" + apiBean.getData());
            }

            @Override
            public void onError(int code, Exception e) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * 获取广告信息，如果有广告就下载广告的图片
     */
    private void getAdInfo() {
        // The stored key is the hash of the cached ad's image url, and an empty key means that no
        // ad is cached.
        String key = SPManager.getInstance().getString("SP_AD_KEY", "");
        if (!TextUtils.isEmpty(key) && CacheManager.isExistDataCache(_mActivity, key)) {
            Serializable serializable = CacheManager.readObject(_mActivity, key);
            // Only an AdInfo object is accepted. Anything else stored under the key leaves adInfo
            // null.
            if (serializable != null && serializable instanceof AdInfo) {
                adInfo = (AdInfo) serializable;
            }
        }
        ApiManager.getCall(ApiManager.getInstance().create(YFApi.class)
                .getAdInfo()).enqueue(new BaseHttpCallBack() {
            @Override
            public void onSuccess(ApiBean apiBean) {
                Log.e("jkl", "data" + apiBean.getData());
                // Empty data means the server has no ad, and the else branch then removes the one
                // cached earlier.
                if (!TextUtils.isEmpty(apiBean.getData())) {
                    final AdInfo info = JSON.parseObject(apiBean.getData(), AdInfo.class);
                    if (info != null) {
                        Log.e("jkl","!-null");
                        // Exceptions from hashing the url or starting the load are logged and
                        // swallowed, so the splash goes on.
                        try {
                            // The image is downloaded only when no cache entry exists under its
                            // url hash, so a given ad is fetched once across launches.
                            if (!CacheManager.isExistDataCache(_mActivity, PlayerUtil.toHash(info.getImgUrl()))) {
                                Glide.with(_mActivity).asBitmap().load(info.getImgUrl()).into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                        // Compressed to JPEG at quality 80 and kept as bytes
                                        // inside the AdInfo, so the image is saved together with
                                        // the ad object.
                                        resource.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                                        info.setBitmap(baos.toByteArray());
                                        CacheManager.saveObject(_mActivity, info, PlayerUtil.toHash(info.getImgUrl()));
                                        // The key is written after the object is saved, which is
                                        // the order a later launch's lookup depends on.
                                        SPManager.getInstance().saveValue("SP_AD_KEY",PlayerUtil.toHash(info.getImgUrl()));
                                        Log.e("jkl","sp:" + SPManager.getInstance().getString("SP_AD_KEY",""));
                                    }

                                    @Override
                                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                        super.onLoadFailed(errorDrawable);
                                        Log.e("jkl","failed");
                                    }
                                });
                                Log.e("jkl","info:" + info.getImgUrl());
                            }
                        }catch (Exception e){
                            Log.e("lkj",e.toString());
                        }
                    }
                }else{
                    Log.e("jkl","clear");
                    // If no ad was read from the cache at startup, there is no key to delete.
                    if(adInfo == null || adInfo.getImgUrl() == null){
                        return;
                    }
                    // the cached ad is stored under the hash of its image url
                    CacheManager.deleteCacheData(_mActivity,PlayerUtil.toHash(adInfo.getImgUrl()));
                    // An empty key makes the next launch skip the cache lookup entirely.
                    SPManager.getInstance().saveValue("SP_AD_KEY","");
                }
            }

            @Override
            public void onError(int code, Exception e) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    private void jumpToMain() {
        // Fires after a fixed 1000 ms whether or not the requests have returned, unless the
        // splash is destroyed first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getVu().hideImageView();
                // commitAllowingStateLoss lets the removal go through even after the activity has
                // saved its state, where commit would throw.
                getActivity().getSupportFragmentManager().beginTransaction().remove(SplashFragment.this).commitAllowingStateLoss();
                // The guide flag is keyed by version name, so each version shows the guide once.
                // For example, version "2.1" checks and then sets "SP_GUIDE_KEY2.1".
                if(!SPManager.getInstance().getBoolean("SP_GUIDE_KEY"+YFUtil.getVersionName(),false)){ //引导页
                    Log.e("aaa","go guide");
                    UIHelper.openFragment(_mActivity, UIHelper.create(GuideFragment.class).build(),false);
                    SPManager.getInstance().saveValue("SP_GUIDE_KEY"+YFUtil.getVersionName(),true);
                }else{
                    if(adInfo != null){ //广告页
                        Log.e("aaa","go ad");
                        // Passes the ad's cache key, the url hash, rather than the ad object
                        // itself.
                        UIHelper.openFragment(_mActivity, UIHelper.create(AdFragment.class).put("BUNDLE_AD_KEY",PlayerUtil.toHash(adInfo.getImgUrl())).build(),false);
                    }else{   //首页
                        Log.e("aaa","go main");
                        // Window changes are skipped when the activity is gone or finishing, but
                        // the event and the broadcast below still run.
                        if (_mActivity != null && !_mActivity.isFinishing()) {
                            WindowManager.LayoutParams params = _mActivity.getWindow()
                                    .getAttributes();
                            // Clears only the fullscreen bit and leaves the other window flags as
                            // they are.
                            params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                            _mActivity.getWindow().setAttributes(params);
                            _mActivity.getWindow().setBackgroundDrawableResource(R.color.white);
                        }
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("MESSAGE_CONTENT",true);
                        bundle.putInt("TYPE",0);
                        SPManager.getInstance().saveValue("INSTALL",false);
                        // Playback is turned back on only in this branch; after the guide or ad
                        // page it stays off here.
                        PageInfoUtil.getInstance().setCanPlay(true);
                        EventBus.getDefault().post(new PlayerMessage(bundle));
                        //判断游戏是否更新
                        Intent intent = new Intent();
                        intent.setAction("BROADCAST_ACTION_UPGRADE");
                        // Sent through LocalBroadcastManager, so only receivers registered inside
                        // this app get it.
                        LocalBroadcastManager.getInstance(BaseApplication.getInstance()).sendBroadcast(intent);
                    }
                }

            }
        },1000);
    }

}
