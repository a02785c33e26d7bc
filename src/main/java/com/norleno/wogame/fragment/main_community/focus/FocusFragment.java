/*
 * Drives a paged list of posts from followed users, backed by the inherited list that the
 * MultiTypeAdapter reads. getFocusData fetches a page, turns each HotBaseData into one of five
 * Info subclasses by video presence and image count, and appends or replaces the items. Clicks
 * from the binders go through dealWithCallback, which opens the post detail, toggles a follow
 * through onFocus, or opens the author's page in a browser fragment. FreshMessage events from
 * EventBus, plus doRefresh and onFocusChange, let other screens reload the list or patch items in
 * place. Every change mutates the list and then calls notifyDataSetChanged.
 */
package com.norleno.wogame.fragment.main_community.focus;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.zenlaria.library.api.ApiBean;
import com.zenlaria.library.api.ApiManager;
import com.zenlaria.library.api.BaseHttpCallBack;
import com.zenlaria.library.api.YFListHttpCallBack;
import com.zenlaria.library.base.BaseListFragment;
import com.zenlaria.library.inject.VuClass;
import com.zenlaria.library.inter.ICallBack;
import com.zenlaria.library.manager.UserManager;
import com.norleno.wogame.YFApi;
import com.norleno.wogame.fragment.browser.BrowserBaseFragment;
import com.norleno.wogame.fragment.main_community.data.FreshMessage;
import com.norleno.wogame.fragment.main_community.detail.IconPostDetailFragment;
import com.norleno.wogame.fragment.main_community.hot.binner.HotOneBinder;
import com.norleno.wogame.fragment.main_community.hot.binner.HotThreeBinder;
import com.norleno.wogame.fragment.main_community.hot.binner.HotTwoBinder;
import com.norleno.wogame.fragment.main_community.hot.binner.HotVideoBinder;
import com.norleno.wogame.fragment.main_community.hot.binner.HotZeroBinder;
import com.norleno.wogame.fragment.main_community.hot.info.HotBaseData;
import com.norleno.wogame.fragment.main_community.hot.info.HotDataList;
import com.norleno.wogame.fragment.main_community.hot.info.HotOneInfo;
import com.norleno.wogame.fragment.main_community.hot.info.HotThreeInfo;
import com.norleno.wogame.fragment.main_community.hot.info.HotTwoInfo;
import com.norleno.wogame.fragment.main_community.hot.info.HotVideoInfo;
import com.norleno.wogame.fragment.main_community.hot.info.HotZeroInfo;
import com.norleno.wogame.R;
import com.norleno.wogame.util.ToastUtil;

import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@VuClass(FocusVu.class)
public class FocusFragment extends BaseListFragment<FocusContract.IView> implements FocusContract.Presenter {

    /**
     * Built in onViewCreated; later code reaches it through getRecyclerView().getAdapter(), which
     * returns this same instance.
     */
    private MultiTypeAdapter adapter;
    /**
     * Supplied by the owner; onFocus calls it with (userId, hasAttention) without a null check, so
     * it must be set before any follow click succeeds.
     */
    private ICallBack callBack;

    public void setCallBack(ICallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // The adapter picks a binder by the item's concrete class, so every list entry must be one
        // of the five registered Info types. All binders send clicks to dealWithCallback.
        adapter = new MultiTypeAdapter();
        adapter.register(HotZeroInfo.class, new HotZeroBinder(getContext(), new ICallBack() {
            @Override
            public void OnBackResult(Object... result) {

                dealWithCallback(result);
            }
        }));
        adapter.register(HotOneInfo.class, new HotOneBinder(getContext(), new ICallBack() {
            @Override
            public void OnBackResult(Object... result) {
                dealWithCallback(result);
            }
        }));
        adapter.register(HotTwoInfo.class, new HotTwoBinder(getContext(), new ICallBack() {
            @Override
            public void OnBackResult(Object... result) {
                dealWithCallback(result);
            }

        }));
        adapter.register(HotThreeInfo.class, new HotThreeBinder(getContext(), new ICallBack() {
            @Override
            public void OnBackResult(Object... result) {
                dealWithCallback(result);
            }
        }));

        adapter.register(HotVideoInfo.class, new HotVideoBinder(getContext(), new ICallBack() {
            @Override
            public void OnBackResult(Object... result) {
                dealWithCallback(result);
            }

        }));
        // The adapter is given the inherited list, and the code relies on it reading that same
        // object, since getFocusData and the event handlers mutate it and only then notify.
        adapter.setItems(list);
        getVu().getRecyclerView().setLayoutManager(new LinearLayoutManager(getContext()));
        getVu().getRecyclerView().setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // A request goes out only when a token exists, so a logged-out user gets no request and
        // the list stays empty.
        if (!TextUtils.isEmpty(UserManager.getInstance().getToken()))
            getFocusData("", 1, true);

        // The guard matters because onViewCreated can run again for the same instance, and
        // EventBus throws if a subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onViewCreated, so no FreshMessage reaches this instance
        // after it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onLoadMore(int pageIndex) {
        // Appends the next page. isRefresh is false, so existing items are kept.
        getFocusData("", pageIndex, false);
        Log.e("eee", "getmore!!!!");

    }

    /**
     * Left empty; reloads come from doRefresh or from a TYPE 0 event.
     */
    @Override
    public void onRefresh() {


    }

    /**
     * When isRefresh is true, the page index is reset at once, but the list is cleared only when
     * the response arrives. The old items stay visible while the request runs.
     */
    void getFocusData(String search, int index, boolean isRefresh) {
        if (isRefresh) {
            getVu().getRecyclerView().getPageManager().resetIndex();
        }
        YFApi api = ApiManager.getInstance().create(YFApi.class);
        // The view is handed to the list callback, and each override calls super first so the base
        // handling runs before the list is touched.
        ApiManager.getCall(api.getFocusInfo(index)).enqueue(new YFListHttpCallBack(getVu()) {
            @Override
            public void onSuccess(ApiBean apiData) {
                super.onSuccess(apiData);
                // The payload is a JSON string, and getList() is then read as if it were never
                // null whenever the parsed object is non-null.
                HotDataList hotDataList = JSON.parseObject(apiData.getData(), HotDataList.class);

                if (hotDataList != null && hotDataList.getList().size() > 0) {
                    // Clearing happens only here, once a non-empty page has arrived, so a refresh
                    // that fails leaves the old items in place.
                    if (isRefresh)
                        list.clear();
                    for (HotBaseData data : hotDataList.getList()) {

                        // A playable video outranks images, so a post with a video URL and three
                        // images still becomes a HotVideoInfo.
                        if (data.getVideo() != null && data.getVideo().getAliVideoUrl() != null) {
                            // The JSON round trip copies the serialized fields into the concrete
                            // subclass, because the adapter picks a binder by class and a plain
                            // HotBaseData would match none.
                            HotVideoInfo hotVideoInfo = JSON.parseObject(JSON.toJSONString(data), HotVideoInfo.class);
                            FocusFragment.this.list.add(hotVideoInfo);
                        } else {
                            // Image count picks the layout, for example 0 gives HotZeroInfo, 2
                            // gives HotTwoInfo, and 3 or more all fall to HotThreeInfo;
                            // getImageList() must not be null here.
                            switch (data.getImageList().size()) {
                                case 0:
                                    HotZeroInfo hotZeroInfo = JSON.parseObject(JSON.toJSONString(data), HotZeroInfo.class);
                                    FocusFragment.this.list.add(hotZeroInfo);
                                    break;
                                case 1:
                                    HotOneInfo hotOneInfo = JSON.parseObject(JSON.toJSONString(data), HotOneInfo.class);
                                    FocusFragment.this.list.add(hotOneInfo);
                                    break;
                                case 2:
                                    HotTwoInfo hotTwoInfo = JSON.parseObject(JSON.toJSONString(data), HotTwoInfo.class);
                                    FocusFragment.this.list.add(hotTwoInfo);
                                    break;
                                default:
                                    HotThreeInfo hotThreeInfo = JSON.parseObject(JSON.toJSONString(data), HotThreeInfo.class);
                                    FocusFragment.this.list.add(hotThreeInfo);
                                    break;
                            }

                        }
                    }

                    getVu().getRecyclerView().getAdapter().notifyDataSetChanged();
                    Log.e("http", FocusFragment.this.list.size() + "");

                } else {
                    // An empty page clears stale items only on a refresh, while an empty load-more
                    // keeps everything already shown.
                    if (isRefresh) {
                        list.clear();
                        getVu().getRecyclerView().getAdapter().notifyDataSetChanged();
                    }
                    getVu().getRecyclerView().getPageManager().setPageState(2);
                }
            }

            // Label visibility follows only the list size when the request ends, so loaded items
            // always hide the label and an empty list shows it.
            @Override
            public void onFinish() {
                super.onFinish();
                if (list.size() != 0)
                    getVu().setEmptyGone(true);
                else
                    getVu().setEmptyGone(false);
            }


        });
    }

    /**
     * Sends the follow request for userId and applies the returned state to every listed post by
     * that user, since one author can appear several times.
     */
    void onFocus(final String userId) {
        YFApi api = ApiManager.getInstance().create(YFApi.class);
        ApiManager.getCall(api.focusUser(userId)).enqueue(new BaseHttpCallBack() {
            @Override
            public void onSuccess(ApiBean data) {
                // The response data is parsed and cast to Boolean, so it must be a JSON true or
                // false or the cast fails.
                boolean hasAttention = (Boolean) JSON.parse(data.getData());

                for (int i = 0; i < list.size(); i++) {
                    HotBaseData data1 = (HotBaseData) list.get(i);
                    if (data1.getUid().equals(userId)) {
                        data1.setHasAttention(hasAttention);
                    }
                }
                FocusFragment.this.callBack.OnBackResult(userId, hasAttention);
                // The adapter is notified after the owner's callback runs, so the owner sees the
                // new state before this list redraws.
                getVu().getRecyclerView().getAdapter().notifyDataSetChanged();


            }

            @Override
            public void onError(int type, Exception e) {
                ToastUtil.showToastWithImg("关注失败", R.drawable.ic_toast_wrong);
            }

            // Nothing to reset here because this request shows no progress state.
            @Override
            public void onFinish() {

            }
        });
    }


    /**
     * result[0] is an action code and result[1] the clicked HotBaseData; codes 0, 1 and 2 are
     * handled, and any other code does nothing.
     */
    private void dealWithCallback(Object... result) {
        Bundle bundle = new Bundle();
        // Going through String.valueOf accepts an Integer or a numeric String code; anything else
        // throws NumberFormatException.
        switch (Integer.parseInt(String.valueOf(result[0]))) {
            case 0:
                //go to post detail
                bundle.clear();
                HotBaseData data = (HotBaseData) result[1];
                IconPostDetailFragment fragment = new IconPostDetailFragment();
                // Only the post id travels to the detail screen, under the key "DATA"; the detail
                // fragment loads the rest itself.
                bundle.putString("DATA", data.getPostId());
                fragment.setArguments(bundle);
                getRootFragment().startForResult(fragment, 1010);
                break;
            // A follow tap only sends the request; the list changes when onFocus gets its
            // response.
            case 1:
                bundle.clear();
                HotBaseData hot = (HotBaseData) result[1];
                onFocus(hot.getUid());
                break;
            case 2:  //跳转到用户主页
                bundle.clear();
                HotBaseData data2 = (HotBaseData) result[1];
                // The profile URL is built from the author's uid by the shared API config and
                // handed to the browser fragment as its start URL.
                bundle.putString("BUNDLE_KEY_BROWSER_URL", ApiManager.getInstance().getApiConfig().goMinePage(data2.getUid(), false));
                bundle.putInt("FROM", 2);
                BrowserBaseFragment fragment2 = BrowserBaseFragment.newInstance();
                fragment2.setArguments(bundle);
                // A result code of 2000 is set in advance, so the browser returns it to request
                // 1003 unless it sets another.
                fragment2.setFragmentResult(2000, null);
                getRootFragment().startForResult(fragment2, 1003);
                break;
        }
    }


    /**
     * Runs on the main thread because it mutates the list and notifies the adapter; a bundle
     * without TYPE reads as -1 and is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshMessage(FreshMessage message) {
        Bundle bundle = message.getBundle();
        int type = bundle.getInt("TYPE", -1);
        switch (type) {

            case 0: {  //刷新当前页面,利用EventBus消息
                getFocusData("", 1, true);
                break;
            }
            case 1: {  //更新有变化的帖子及关注状态
                // Replaces the post with the matching postId by a freshly classified copy, since
                // an edit can change the image count; for example, data3 with two images and no
                // video puts a HotTwoInfo at index i.
                HotBaseData data3 = (HotBaseData) bundle.getSerializable("DATA");
                for (int i = 0; i < list.size(); i++) {
                    HotBaseData data = (HotBaseData) list.get(i);
                    if (data.getPostId().equals(data3.getPostId())) {
                        if (data3.getVideo() != null && data3.getVideo().getAliVideoUrl() != null) {
                            HotVideoInfo hotVideoInfo = JSON.parseObject(JSON.toJSONString(data3), HotVideoInfo.class);
                            FocusFragment.this.list.set(i, hotVideoInfo);
                        } else {
                            switch (data3.getImageList().size()) {
                                case 0:
                                    HotZeroInfo hotZeroInfo = JSON.parseObject(JSON.toJSONString(data3), HotZeroInfo.class);
                                    FocusFragment.this.list.set(i, hotZeroInfo);
                                    break;
                                case 1:
                                    HotOneInfo hotOneInfo = JSON.parseObject(JSON.toJSONString(data3), HotOneInfo.class);
                                    FocusFragment.this.list.set(i, hotOneInfo);
                                    break;
                                case 2:
                                    HotTwoInfo hotTwoInfo = JSON.parseObject(JSON.toJSONString(data3), HotTwoInfo.class);
                                    FocusFragment.this.list.set(i, hotTwoInfo);
                                    break;
                                default:
                                    HotThreeInfo hotThreeInfo = JSON.parseObject(JSON.toJSONString(data3), HotThreeInfo.class);
                                    FocusFragment.this.list.set(i, hotThreeInfo);
                                    break;
                            }
                        }
                    }

                    // This check still holds the old item; if it was just replaced, the new copy
                    // already carries data3's flag, and other posts by the same author are updated
                    // here.
                    if (data.getUid().equals(data3.getUid())) {
                        if (data.isHasAttention() != data3.isHasAttention())
                            data.setHasAttention(data3.isHasAttention());
                    }
                }

                getVu().getRecyclerView().getAdapter().notifyDataSetChanged();
                break;
            }
        }

    }

    /**
     * Public entry for outside callers to reload page one, with the same clearing rules as a TYPE
     * 0 event.
     */
    public void doRefresh() {
        getFocusData("", 1, true);
    }

    /**
     * Applies a follow state known elsewhere to every post by uid without a network call; uid must
     * not be null.
     */
    public void onFocusChange(String uid, boolean focused) {
        for (int i = 0; i < list.size(); i++) {
            HotBaseData data = (HotBaseData) list.get(i);
            if (uid.equals(data.getUid())) {
                data.setHasAttention(focused);
            }
        }
        getVu().getRecyclerView().getAdapter().notifyDataSetChanged();
    }
}
