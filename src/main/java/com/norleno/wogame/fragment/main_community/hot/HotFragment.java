/*
 * Loads hot community posts page by page from the server, turns each into one of five row classes
 * by whether it has a playable video and how many images it has, and shows them in a multi-type
 * RecyclerView. Row clicks come back through dealWithCallback, which opens a post's detail,
 * follows its author or opens the author's page in a browser fragment. Changes made on other
 * screens arrive as EventBus FreshMessages and as results forwarded by the root
 * MainParentFragment. These insert, replace or update rows in the inherited list. Each path that
 * changes the list then calls notifyDataSetChanged.
 */
package com.norleno.wogame.fragment.main_community.hot;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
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
import com.norleno.wogame.YFApi;
import com.norleno.wogame.fragment.browser.BrowserBaseFragment;
import com.norleno.wogame.fragment.login.LoginFragment;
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
import com.norleno.wogame.fragment.main_community.hot.info.ImageInfo;
import com.norleno.wogame.fragment.main_parent.MainParentFragment;
import com.norleno.wogame.video.util.PlayerUtil;

import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@VuClass(HotVu.class)
public class HotFragment extends BaseListFragment<HotContract.IView> implements HotContract.Presenter {

    /**
     * Multi-type adapter that picks a binder by the runtime class of each row in list.
     */
    private MultiTypeAdapter adapter;

    /**
     * Receives (uid, followed) after a follow request succeeds. onFocus calls it directly, so
     * setCallBack must be called before any follow click.
     */
    private ICallBack callBack;

    public void setCallBack(ICallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new MultiTypeAdapter();
        // One binder per row class; all of them send their clicks to dealWithCallback.
        adapter.register(HotZeroInfo.class, new HotZeroBinder(getContext(), new ICallBack() {
            @Override
            public void OnBackResult(Object... s) {
                dealWithCallback(s);
            }
        }));
        adapter.register(HotOneInfo.class, new HotOneBinder(getContext(), new ICallBack() {
            @Override
            public void OnBackResult(Object... s) {
                dealWithCallback(s);
            }
        }));

        adapter.register(HotTwoInfo.class, new HotTwoBinder(getContext(), new ICallBack() {
            @Override
            public void OnBackResult(Object... s) {
                dealWithCallback(s);
            }
        }));

        adapter.register(HotThreeInfo.class, new HotThreeBinder(getContext(), new ICallBack() {
            @Override
            public void OnBackResult(Object... s) {
                dealWithCallback(s);
            }
        }));

        adapter.register(HotVideoInfo.class, new HotVideoBinder(getContext(), new ICallBack() {
            @Override
            public void OnBackResult(Object... s) {
                dealWithCallback(s);
            }
        }));

        // The adapter is given the inherited list. Later changes edit that list and call
        // notifyDataSetChanged instead of calling setItems again.
        adapter.setItems(list);
        getVu().getRecyclerView().setLayoutManager(new LinearLayoutManager(getContext()));
        getVu().getRecyclerView().setAdapter(adapter);
        // First load: page 1 as a refresh, which resets the page index before the request.
        getHotData("", 1, true);
        // The isRegistered check keeps a recreated view from registering twice, which EventBus
        // rejects.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        ((MainParentFragment) getRootFragment()).registerIFragmentResult(fragmentResult);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onViewCreated. The same fragmentResult instance must be
        // passed so the root can find and remove it.
        EventBus.getDefault().unregister(this);
        ((MainParentFragment) getRootFragment()).unregisterIFragmentResult(fragmentResult);
    }

    /**
     * Handles results forwarded by the root fragment. Only request 1009 with result 2000 is used;
     * it carries a post in DATA, which is inserted at the top of the list.
     */
    private MainParentFragment.IFragmentResult fragmentResult = new MainParentFragment.IFragmentResult() {
        @Override
        public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
            if (requestCode == 1009 && resultCode == 2000) {
                HotBaseData baseData = (HotBaseData) data.getSerializable("DATA");
                // On this path the image list is rebuilt from remark, a JSON array of ImageInfo,
                // so the image count used below comes from remark.
                baseData.setImageList(JSON.parseArray(baseData.getRemark(), ImageInfo.class));
                if (baseData.getVideo() != null && baseData.getVideo().getAliVideoUrl() != null) {
                    // The JSON round trip turns the base data into the exact class registered with
                    // the adapter, which picks a binder by class.
                    HotVideoInfo videoInfo = JSON.parseObject(JSON.toJSONString(baseData), HotVideoInfo.class);
                    Log.e("eee", "back dur:" + videoInfo.getVideo().getDuration() + "height:" + videoInfo.getVideo().getHeight() + "width:" + videoInfo.getVideo().getWidth());
                    list.add(0, videoInfo);
                } else {
                    // Without a video the class follows the image count: 0 gives HotZeroInfo, 2
                    // gives HotTwoInfo, and 3 or more (say 5) gives HotThreeInfo. The same rule is
                    // used in onSuccess and refreshMessage.
                    switch (baseData.getImageList().size()) {
                        case 0:
                            HotZeroInfo zeroInfo = JSON.parseObject(JSON.toJSONString(baseData), HotZeroInfo.class);
                            list.add(0, zeroInfo);
                            break;
                        case 1:
                            HotOneInfo oneInfo = JSON.parseObject(JSON.toJSONString(baseData), HotOneInfo.class);
                            list.add(0, oneInfo);
                            break;
                        case 2:
                            HotTwoInfo twoInfo = JSON.parseObject(JSON.toJSONString(baseData), HotTwoInfo.class);
                            list.add(0, twoInfo);
                            break;
                        default:
                            HotThreeInfo threeInfo = JSON.parseObject(JSON.toJSONString(baseData), HotThreeInfo.class);
                            list.add(0, threeInfo);
                            break;
                    }
                }
                getVu().getRecyclerView().getAdapter().notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore(int page) {
        // isRefresh is false, so the page is appended to the list.
        getHotData("", page, false);
        Log.e("http", "getmore!!!!" + page);
    }

    /**
     * Requests one page of hot posts. search is passed to the API unchanged, and every caller here
     * sends an empty string. With isRefresh the page index is reset first and the list is
     * replaced; otherwise rows are appended.
     */
    void getHotData(String search, int page, boolean isRefresh) {
        if (isRefresh) {
            getVu().getRecyclerView().getPageManager().resetIndex();
        }
        ApiManager.getCall(ApiManager.getInstance().create(YFApi.class).getHotinfo(search, page))
                .enqueue(new YFListHttpCallBack(getVu()) {

                    @Override
                    public void onSuccess(ApiBean bean) {
                        super.onSuccess(bean);
                        HotDataList dataList = JSON.parseObject(bean.getData(), HotDataList.class);
                        // Old rows are cleared only when the response has rows, so a refresh that
                        // returns nothing leaves the current list on screen.
                        if (dataList != null && dataList.getList().size() > 0) {
                            if (isRefresh) {
                                list.clear();
                            }
                            // Each post is classified as in onFragmentResult, but here the image
                            // list sent by the server is used as it is.
                            for (HotBaseData baseData : dataList.getList()) {
                                if (baseData.getVideo() != null && baseData.getVideo().getAliVideoUrl() != null) {
                                    HotVideoInfo videoInfo = JSON.parseObject(JSON.toJSONString(baseData), HotVideoInfo.class);
                                    list.add(videoInfo);
                                } else {
                                    switch (baseData.getImageList().size()) {
                                        case 0:
                                            HotZeroInfo zeroInfo = JSON.parseObject(JSON.toJSONString(baseData), HotZeroInfo.class);
                                            list.add(zeroInfo);
                                            break;
                                        case 1:
                                            HotOneInfo oneInfo = JSON.parseObject(JSON.toJSONString(baseData), HotOneInfo.class);
                                            list.add(oneInfo);
                                            break;
                                        case 2:
                                            HotTwoInfo twoInfo = JSON.parseObject(JSON.toJSONString(baseData), HotTwoInfo.class);
                                            list.add(twoInfo);
                                            break;

                                        default:
                                            HotThreeInfo threeInfo = JSON.parseObject(JSON.toJSONString(baseData), HotThreeInfo.class);
                                            list.add(threeInfo);
                                            break;
                                    }
                                }
                            }
                            vu.getRecyclerView().getAdapter().notifyDataSetChanged();
                            Log.e("http", "" + list.size());
                        } else {
                            // no more pages
                            vu.getRecyclerView().getPageManager().setPageState(2);
                        }
                    }
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (list.size() != 0) {
                            getVu().setEmptyGone();
                        }
                    }


                });
    }

    /**
     * Sends a follow request for uid, and the server returns the new follow state as a boolean in
     * data. Every row by that user is updated, since one user can own several posts, and then
     * callBack and the adapter are told.
     */
    private void onFocus(String uid) {
        ApiManager.getCall(ApiManager.getInstance().create(YFApi.class).focusUser(uid))
                .enqueue(new BaseHttpCallBack() {
                    @Override
                    public void onSuccess(ApiBean bean) {
                        boolean isFocus = (boolean) JSON.parse(bean.getData());
                        for (int i = 0; i < list.size(); i++) {
                            HotBaseData baseData = (HotBaseData) list.get(i);
                            if (baseData.getUid().equals(uid)) {
                                baseData.setHasAttention(isFocus);
                            }
                        }
                        callBack.OnBackResult(uid, isFocus);
                        getVu().getRecyclerView().getAdapter().notifyDataSetChanged();
                    }

                    // Failures are ignored, so rows keep their previous follow state.
                    @Override
                    public void onError(int code, Exception e) {

                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    /**
     * s[0] is the action code, read through String.valueOf so that an Integer or a String both
     * parse, and s[1] is the row's HotBaseData. Code 0 opens the post detail with its postId under
     * request 1010, 1 follows the author and 2 opens the author's page in a browser fragment. Any
     * other code does nothing.
     */
    private void dealWithCallback(Object... s) {
        Bundle bundle = new Bundle();
        switch (Integer.parseInt(String.valueOf(s[0]))) {
            case 0:
                bundle.clear();
                HotBaseData data0 = (HotBaseData) s[1];
                IconPostDetailFragment iconPostDetailFragment0 = new IconPostDetailFragment();
                bundle.putString("DATA", data0.getPostId());
                iconPostDetailFragment0.setArguments(bundle);
                getRootFragment().startForResult(iconPostDetailFragment0, 1010);
                break;
            case 1:
                // Following needs a signed-in user. When goToLogin reports true, the login page
                // opens instead and no follow request is sent.
                if (PlayerUtil.goToLogin()) {
                    toLogin();
                    return;
                }
                bundle.clear();
                onFocus(((HotBaseData) s[1]).getUid());
                break;
            case 2:
                bundle.clear();
                HotBaseData data1 = (HotBaseData) s[1];
                // The API config builds the page URL from the author's uid. The browser fragment
                // gets FROM 4 and result code 2000.
                bundle.putString("BUNDLE_KEY_BROWSER_URL", ApiManager.getInstance().getApiConfig().goMinePage(data1.getUid(), false));
                bundle.putInt("FROM", 4);
                BrowserBaseFragment browserBaseFragment = BrowserBaseFragment.newInstance();
                browserBaseFragment.setArguments(bundle);
                browserBaseFragment.setFragmentResult(2000, null);
                getRootFragment().start(browserBaseFragment);

                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshMessage(FreshMessage message) {
        switch (message.getBundle().getInt("TYPE", -1)) {
            case 0:
                getHotData("", 1, true);
                break;
            case 1:
                HotBaseData baseData1 = (HotBaseData) message.getBundle().getSerializable("DATA");
                // Each row with the same postId is replaced by a newly classified copy of the
                // incoming data. Each row by the same author takes the incoming follow state.
                for (int i = 0; i < list.size(); i++) {
                    HotBaseData bd = (HotBaseData) list.get(i);
                    if (bd.getPostId().equals(baseData1.getPostId())) {
                        // The video check reads the row already in the list, while the replacement
                        // is built from the incoming data and its image count.
                        if (bd.getVideo() != null && bd.getVideo().getAliVideoUrl() != null) {
                            HotVideoInfo videoInfo = JSON.parseObject(JSON.toJSONString(baseData1), HotVideoInfo.class);
                            list.set(i, videoInfo);
                        }
                        else {
                            switch (baseData1.getImageList().size()) {
                                case 0:
                                    HotZeroInfo zeroInfo = JSON.parseObject(JSON.toJSONString(baseData1), HotZeroInfo.class);
                                    list.set(i, zeroInfo);
                                    break;
                                case 1:
                                    HotOneInfo oneInfo = JSON.parseObject(JSON.toJSONString(baseData1), HotOneInfo.class);
                                    list.set(i, oneInfo);
                                    break;
                                case 2:
                                    HotTwoInfo twoInfo = JSON.parseObject(JSON.toJSONString(baseData1), HotTwoInfo.class);
                                    list.set(i, twoInfo);
                                    break;

                                default:
                                    HotThreeInfo threeInfo = JSON.parseObject(JSON.toJSONString(baseData1), HotThreeInfo.class);
                                    list.set(i, threeInfo);
                                    break;
                            }
                        }
                    }
                    if (bd.getUid().equals(baseData1.getUid()) && bd.isHasAttention() != baseData1.isHasAttention()) {
                        bd.setHasAttention(baseData1.isHasAttention());
                    }
                }
                getVu().getRecyclerView().getAdapter().notifyDataSetChanged();
                break;
        }
    }


    /**
     * Opens login with LOGINFROM 5 under request 1002. The follow that led here is not retried by
     * this class.
     */
    private void toLogin() {
        LoginFragment loginFragment = new LoginFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("LOGINFROM", 5);
        loginFragment.setArguments(bundle);
        getRootFragment().startForResult(loginFragment, 1002);
    }

    /**
     * Public reload for outside callers, the same as the first load: page 1 with the list
     * replaced.
     */
    public void doRefresh(){
        getHotData("", 1, true);
    }

    /**
     * Applies a follow change made elsewhere to every row by uid, with no server request. uid must
     * not be null, since equals is called on it.
     */
    public void onFocusChange(String uid, boolean isFocus){
        for (int i = 0; i < list.size(); i++) {
            HotBaseData baseData = (HotBaseData) list.get(i);
            if (uid.equals(baseData.getUid())) {
                baseData.setHasAttention(isFocus);
            }
        }
        getVu().getRecyclerView().getAdapter().notifyDataSetChanged();
    }
}
