/*
 * Runs the community post search: the view's query goes to getHotinfo, each returned post is
 * turned into a display class by its video and image count, and all of them go into the shared
 * list behind one MultiTypeAdapter. A search starts from the view's search button or an Enter
 * press, always at page 1 with update set, while onLoadMore appends later pages with the same
 * query. Item taps come back through dealWithCallback, which opens a post detail, follows the
 * author or opens the author's page. Follow changes and edits returned from the detail page are
 * written into list, and result 2000 is passed to whatever started this fragment.
 */
package com.norleno.wogame.fragment.main_community.search;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.alibaba.fastjson.JSON;
import com.zenlaria.library.api.ApiBean;
import com.zenlaria.library.api.ApiManager;
import com.zenlaria.library.api.BaseHttpCallBack;
import com.zenlaria.library.api.YFListHttpCallBack;
import com.zenlaria.library.base.BaseListFragment;
import com.zenlaria.library.inject.VuClass;
import com.zenlaria.library.inter.ICallBack;
import com.norleno.wogame.R;
import com.norleno.wogame.YFApi;
import com.norleno.wogame.fragment.browser.BrowserBaseFragment;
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
import com.norleno.wogame.util.ToastUtil;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * Presenter for the search screen, with SearchVu as its view. Results from getHotinfo are shown by
 * one binder per item class.
 */
@VuClass(SearchVu.class)
public class SearchFragment extends BaseListFragment<SearchContract.IView> implements SearchContract.Presenter {

    /**
     * Created in onViewCreated; the other methods reach the adapter through the recycler view, not
     * through this field.
     */
    private MultiTypeAdapter adapter;

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        // Closes the keyboard whenever this screen stops being visible.
        hideSoftInput();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Keeps the window from resizing or panning when the keyboard opens; onFragmentResult sets
        // the same mode again after the detail page returns.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        adapter=new MultiTypeAdapter();

        // All binders share one callback. Items are dispatched by class, so every class put into
        // list must be registered here or the adapter cannot bind it.
        adapter.register(HotZeroInfo.class, new HotZeroBinder(getContext(), new ICallBack() {
            @Override
            public void OnBackResult(Object... obj) {
                dealWithCallback(obj);
            }
        }));
        adapter.register(HotOneInfo.class, new HotOneBinder(getContext(), new ICallBack() {
            @Override
            public void OnBackResult(Object... obj) {
                dealWithCallback(obj);
            }
        }));
        adapter.register(HotTwoInfo.class, new HotTwoBinder(getContext(), new ICallBack() {
            @Override
            public void OnBackResult(Object... obj) {
                dealWithCallback(obj);
            }
        }));
        adapter.register(HotThreeInfo.class, new HotThreeBinder(getContext(), new ICallBack() {
            @Override
            public void OnBackResult(Object... obj) {
                dealWithCallback(obj);
            }
        }));
        adapter.register(HotVideoInfo.class, new HotVideoBinder(getContext(), new ICallBack() {
            @Override
            public void OnBackResult(Object... obj) {
                dealWithCallback(obj);
            }
        }));

        // The adapter is given list itself, which getSearchData, onFocus and backRefresh change
        // before calling notifyDataSetChanged.
        adapter.setItems(list);
        getVu().getRecyclerView().setLayoutManager(new LinearLayoutManager(getContext()));
        getVu().getRecyclerView().setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore(int page) {
        // update is false, so the pager is not reset and results are appended; the query is read
        // from the box again, so text edited since the last search becomes the query for later
        // pages.
        getSearchData(getVu().getEditText(),page,false);
    }

    @Override
    public void getSearchData(String search,int page,boolean update) {
        hideSoftInput();

        // A new search resets the pager so that later onLoadMore calls count again from the first
        // page.
        if(update){
            getVu().getRecyclerView().getPageManager().resetIndex();
        }
        YFApi yfApi = ApiManager.getInstance().create(YFApi.class);
        // The base list callback is built with the view, and its onSuccess runs before this code
        // touches the list.
        ApiManager.getCall(yfApi.getHotinfo(search,page)).enqueue(new YFListHttpCallBack(getVu()){
            @Override
            public void onSuccess(ApiBean data) {
                super.onSuccess(data);
                HotDataList hotDataList=JSON.parseObject(data.getData(),HotDataList.class);

                if(hotDataList!=null && hotDataList.getList().size()>0){
                    // Old results are cleared only after a reply arrives, so a request that fails
                    // never reaches this code and leaves the previous list on screen.
                    if(update){
                        list.clear();
                    }
                    for (HotBaseData hotBaseData : hotDataList.getList()) {
                        // A post counts as video only when both the video object and its URL are
                        // present; otherwise the image count picks the class, e.g. 0 images gives
                        // HotZeroInfo, 2 gives HotTwoInfo and 5 falls to default as HotThreeInfo.
                        if(hotBaseData.getVideo()!=null && hotBaseData.getVideo().getAliVideoUrl()!=null){
                            // Serializing to JSON and parsing back copies the fields into the
                            // subclass that has a binder registered in onViewCreated.
                            HotVideoInfo hotVideoInfo= JSON.parseObject(JSON.toJSONString(hotBaseData),HotVideoInfo.class);
                            list.add(hotVideoInfo);
                        }else{
                            switch (hotBaseData.getImageList().size()){
                                case 0:
                                    HotZeroInfo hotZeroInfo= JSON.parseObject(JSON.toJSONString(hotBaseData),HotZeroInfo.class);
                                    list.add(hotZeroInfo);
                                    break;
                                case 1:
                                    HotOneInfo hotOneInfo= JSON.parseObject(JSON.toJSONString(hotBaseData),HotOneInfo.class);
                                    list.add(hotOneInfo);
                                    break;
                                case 2:
                                    HotTwoInfo hotTwoInfo= JSON.parseObject(JSON.toJSONString(hotBaseData),HotTwoInfo.class);
                                    list.add(hotTwoInfo);
                                    break;
                                default:
                                    HotThreeInfo hotThreeInfo= JSON.parseObject(JSON.toJSONString(hotBaseData),HotThreeInfo.class);
                                    list.add(hotThreeInfo);
                                    break;
                            }
                        }
                    }
                    // Hides any empty state an earlier search left on screen.
                    getVu().setStateGone();
                    vu.getRecyclerView().getAdapter().notifyDataSetChanged();
                    Log.e("http",""+list.size());
                }else{
                    // With update, an empty reply clears the old results; on a later page the
                    // loaded items stay. In both cases the pager is set to state 2 and the empty
                    // state is shown.
                    if(update){
                        list.clear();
                    }
                    getVu().getRecyclerView().getAdapter().notifyDataSetChanged();
                    vu.getRecyclerView().getPageManager().setPageState(2);
                    getVu().setStateEmpty(R.drawable.ic_search_empty,"没有您搜索的结果，换个关键词试试~");

                }
            }
        });

    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        // Acts once per press, on key release; returning false leaves the event to the EditText as
        // well.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP){
            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            // Same as the search button: page 1 with update, so the reply replaces the old
            // results.
            getSearchData(getVu().getEditText(),1,true);
        }
        return false;
    }


    /**
     * Sends a follow request for uid and stores the boolean in the reply as the new follow state.
     */
    private void onFocus(String uid) {
        YFApi yfApi = ApiManager.getInstance().create(YFApi.class);
        ApiManager.getCall(yfApi.focusUser(uid)).enqueue(new BaseHttpCallBack() {
            @Override
            public void onSuccess(ApiBean data) {

                boolean hasAttention= (boolean) JSON.parse(data.getData());
                // Every item by that author is updated, since one user can appear several times in
                // the results.
                for (int i = 0; i < list.size(); i++) {
                    HotBaseData hotBaseData= (HotBaseData) list.get(i);
                    if(hotBaseData.getUid().equals(uid)){
                        hotBaseData.setHasAttention(hasAttention);
                    }
                }
                vu.getRecyclerView().getAdapter().notifyDataSetChanged();
                // Reports 2000 to the fragment that started this one, the same code passed on
                // after a detail edit.
                setFragmentResult(2000,null);

            }

            @Override
            public void onError(int code, Exception ex) {
                // On failure the list is left unchanged and only a toast is shown.
                ToastUtil.showToastWithImg("关注失败", R.drawable.ic_toast_wrong);
            }

            @Override
            public void onFinish() {
            }
        });

    }


    // obj[0]: 0 opens the post detail, 1 follows the author, 2 opens the author's page
    private void dealWithCallback(Object... obj){
        Bundle bundle=new Bundle();
        // String.valueOf followed by parseInt accepts the code whether the binder passes an
        // Integer or a String; in all three cases obj[1] must be the tapped HotBaseData.
        switch (Integer.parseInt(String.valueOf(obj[0]))){
            case 0:
                bundle.clear();
                HotBaseData hotBaseData= (HotBaseData) obj[1];
                IconPostDetailFragment iconPostDetailFragment=new IconPostDetailFragment();
                bundle.putString("DATA",hotBaseData.getPostId());
                iconPostDetailFragment.setArguments(bundle);
                // 1010 is the only request code onFragmentResult acts on, so changes made on the
                // detail page come back through backRefresh.
                getRootFragment().startForResult(iconPostDetailFragment,1010);
                break;
            case 1:
                bundle.clear();
                HotBaseData hotBaseData1= (HotBaseData) obj[1];
                onFocus(hotBaseData1.getUid());
                break;
            case 2:
                bundle.clear();
                HotBaseData hotBaseData2= (HotBaseData) obj[1];
                // The author page is a web page whose URL the API config builds from the uid.
                bundle.putString("BUNDLE_KEY_BROWSER_URL",ApiManager.getInstance().getApiConfig().goMinePage(hotBaseData2.getUid(),false));
                bundle.putInt("FROM", 2);
                BrowserBaseFragment browserBaseFragment=BrowserBaseFragment.newInstance();
                browserBaseFragment.setArguments(bundle);
                // Sets the browser fragment's own result to 2000 before it starts;
                // onFragmentResult does nothing for request 1003.
                browserBaseFragment.setFragmentResult(2000,null);
                getRootFragment().startForResult(browserBaseFragment,1003);
                break;
            default:
                break;
        }
    }

    /**
     * Applies the post returned by the detail page under "DATA": the item with the same post id is
     * replaced by a new display object chosen by image count, and every item by the same author
     * takes the returned follow state.
     */
    private void backRefresh(Bundle bundle){
        HotBaseData hotBaseData= (HotBaseData) bundle.getSerializable("DATA");
        for (int i = 0; i < list.size(); i++) {
            HotBaseData hotBaseData1= (HotBaseData) list.get(i);
            if(hotBaseData1.getPostId().equals(hotBaseData.getPostId())){
                // E.g. a post that now has 1 image becomes a HotOneInfo, even if it was shown as a
                // HotZeroInfo before.
                switch (hotBaseData.getImageList().size()){
                    case 0:
                        HotZeroInfo hotZeroInfo=JSON.parseObject(JSON.toJSONString(hotBaseData),HotZeroInfo.class);
                        list.set(i,hotZeroInfo);
                        break;
                    case 1:
                        HotOneInfo hotOneInfo=JSON.parseObject(JSON.toJSONString(hotBaseData),HotOneInfo.class);
                        list.set(i,hotOneInfo);
                        break;
                    case 2:
                        HotTwoInfo hotTwoInfo=JSON.parseObject(JSON.toJSONString(hotBaseData),HotTwoInfo.class);
                        list.set(i,hotTwoInfo);
                        break;
                    default:
                        HotThreeInfo hotThreeInfo=JSON.parseObject(JSON.toJSONString(hotBaseData),HotThreeInfo.class);
                        list.set(i,hotThreeInfo);
                        break;
                }
            }
            if(hotBaseData1.getUid().equals(hotBaseData.getUid())){
                if(hotBaseData1.isHasAttention()!=hotBaseData.isHasAttention()){
                    hotBaseData1.setHasAttention(hotBaseData.isHasAttention());
                }
            }
        }
        vu.getRecyclerView().getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Only detail-page results are handled; 2000 means the post or follow state changed there,
        // and it is passed on so the fragment that started this one can refresh too.
        if(requestCode==1010){
            if(resultCode==2000){
                backRefresh(data);
                setFragmentResult(2000,null);
            }

            // The input mode is restored whatever the result code; any failure, such as no
            // attached activity, only prints a stack trace.
            try {
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
