/*
 * Acts as presenter for the community screen: it loads banner data over the network, pushes it to
 * CommunityVu, refreshes the two tab fragments and opens post, search, browser, detail or login
 * screens through the root fragment. CommunityVu fills the shared fragments list with a hot tab at
 * index 0 and a focus tab at index 1, and this class reads both slots once its view is created.
 * Activity results, fragment results and EventBus refresh messages are registered in onViewCreated
 * and released in onDestroy. Editing, searching and opening the focus tab each pass a login check
 * first and open the login screen when it fails.
 */
package com.norleno.wogame.fragment.main_community;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.zenlaria.library.api.ApiBean;
import com.zenlaria.library.api.ApiManager;
import com.zenlaria.library.api.BaseHttpCallBack;
import com.zenlaria.library.base.BaseFragment;
import com.zenlaria.library.inject.VuClass;
import com.zenlaria.library.inter.ICallBack;
import com.zenlaria.library.manager.SPManager;
import com.zenlaria.library.manager.UserManager;
import com.norleno.picker.PickerActivity;
import com.norleno.picker.entity.Media;
import com.norleno.wogame.R;
import com.norleno.wogame.YFApi;
import com.norleno.wogame.activity.MainActivity;
import com.norleno.wogame.dialog.community.EditDialogFragment;
import com.norleno.wogame.fragment.browser.BrowserBaseFragment;
import com.norleno.wogame.fragment.login.LoginFragment;
import com.norleno.wogame.fragment.main_community.data.BannerData;
import com.norleno.wogame.fragment.main_community.detail.IconPostDetailFragment;
import com.norleno.wogame.fragment.main_community.focus.FocusFragment;
import com.norleno.wogame.fragment.main_community.hot.HotFragment;
import com.norleno.wogame.fragment.main_community.post.PostFragment;
import com.norleno.wogame.fragment.main_community.search.SearchFragment;
import com.norleno.wogame.fragment.main_parent.MainParentFragment;
import com.norleno.wogame.message.GlobeRefreshMessage;
import com.norleno.wogame.util.ToastUtil;
import com.norleno.wogame.video.util.PlayerUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@VuClass(CommunityVu.class)
public class CommunityFragment extends BaseFragment<CommunityContract.IView> implements CommunityContract.Presenter {
    private ArrayList<Media> temp;
    /**
     * True until the first successful banner load, which is therefore the only one that clears the
     * error layout.
     */
    private boolean flag = true;
    /**
     * Shared with CommunityVu, which adds the tab fragments; the casts here assume a HotFragment
     * at index 0 and a FocusFragment at index 1.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private FocusFragment focusFragment;
    private HotFragment hotFragment;
    ArrayList<Media> select = new ArrayList<>();
    /**
     * Registered with MainActivity because selectVideoFromLocal starts the picker from the
     * activity, so the result arrives at the activity rather than at this fragment.
     */
    private MainActivity.IActivityResult mResult = new MainActivity.IActivityResult() {
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent dataIntent) {
            Log.e("qwq", "requescode:" + requestCode + "resultcode:" + resultCode);
            // 201 is the request code selectVideoFromLocal uses; all other results are ignored
            // here.
            if (requestCode == 201 && resultCode == PickerActivity.RESULT_CODE) {
                temp = dataIntent.getParcelableArrayListExtra("select_result");
                select.clear();
                select.addAll(temp);
                Log.i("select", "" + "select.size" + select.size());
                // The post editor opens only when the first picked item has a positive size; it
                // gets that item under DATA and reports back with request code 1009, like the
                // other post paths.
                if (select != null && select.size() > 0 && select.get(0).size > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("DATA", select.get(0));
                    PostFragment fragment = new PostFragment();
                    fragment.setArguments(bundle);
                    getRootFragment().startForResult(fragment, 1009);
                }
                Log.e("qwq", "size:" + "" + select.size());
            }
        }
    };

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        // Banner swiping is off while this page is hidden and on again when it is shown.
        getVu().setScrollAble(false);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        getVu().setScrollAble(true);
    }

    /**
     * Its queue is emptied in onDestroy so no pending message reaches a destroyed fragment.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            switch (what) {
                case 256:
                    break;
                case 512:
                    Log.e("qwq", "upload fail");
                    break;
            }
        }
    };

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // After the base setup, this hooks into activity and root-fragment results, whose
        // listeners are removed again in onDestroy, and starts the first banner load.
        super.onViewCreated(view, savedInstanceState);
        ((MainActivity) getActivity()).registerIActivityResult(mResult);
        ((MainParentFragment) getRootFragment()).registerIFragmentResult(fragmentResult);
        getBannerData();
        // The guard avoids registering twice, which EventBus rejects, if the view is created again
        // while the fragment lives.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        // Relies on CommunityVu.initView having filled the list by now; with fewer than two
        // entries get throws IndexOutOfBoundsException.
        hotFragment = (HotFragment) fragments.get(0);
        focusFragment = (FocusFragment) fragments.get(1);
        // Each tab reports a focus change as a String and a Boolean, and the other tab is told the
        // same so both lists agree; the results must hold those types or the casts fail.
        hotFragment.setCallBack(new ICallBack() {
            @Override
            public void OnBackResult(Object... result) {
                Log.e("ddd", (String) result[0] + (Boolean) result[1]);
                focusFragment.onFocusChange((String) result[0], (Boolean) result[1]);
            }
        });
        focusFragment.setCallBack(new ICallBack() {
            @Override
            public void OnBackResult(Object... result) {
                hotFragment.onFocusChange((String) result[0], (Boolean) result[1]);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Everything registered in onViewCreated is released here, and both handlers are emptied
        // so no delayed message or banner step runs after destruction.
        EventBus.getDefault().unregister(this);
        ((MainActivity) getActivity()).unregisterIActivityResult(mResult);
        ((MainParentFragment) getRootFragment()).unregisterIFragmentResult(fragmentResult);
        mHandler.removeCallbacksAndMessages(null);
        getVu().stopBanner();
    }

    @Override
    public FragmentManager getsFragmentManager() {
        return getChildFragmentManager();
    }

    private void getBannerData() {
        // Requests the banner list; on success the response's data field is parsed as a JSON array
        // of BannerData and handed to the view.
        ApiManager.getCall(ApiManager.getInstance().create(YFApi.class).getBannerData(2))
                .enqueue(new BaseHttpCallBack() {
                    @Override
                    public void onSuccess(ApiBean result) {
                        if (flag) {
                            getVu().setStateError(false);
                            flag = false;
                        }
                        List<BannerData> data = JSON.parseArray(result.getData(), BannerData.class);
                        Log.e("eee", "listsize:" + data.size());
                        getVu().initBanner(data);
                        // The spinner is stopped on both success and error, so a pull-to-refresh
                        // ends either way.
                        getVu().stopRefresh();
                    }

                    @Override
                    public void onError(int code, Exception e) {
                        getVu().stopRefresh();
                        ToastUtil.showToastWithImg("网络异常", R.drawable.ic_toast_wrong);
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void editOnClick() {
        // When the login check says login is needed, the login screen opens and the dialog is not
        // shown.
        if (PlayerUtil.goToLogin()) {
            toLogin();
            return;
        }
        final EditDialogFragment fragment = new EditDialogFragment();
        fragment.show(getFragmentManager(), "dialog");
        fragment.setCallback(new ICallBack() {
            @Override
            public void OnBackResult(Object... result) {
                // The chosen row comes as the first result and is parsed from its string form, so
                // an Integer or a numeric string both work.
                int position = Integer.parseInt(String.valueOf(result[0]));
                switch (position) {
                    case 0:
                        // Row 0 opens an empty post editor.
                        getRootFragment().startForResult(new PostFragment(), 1009);
                        break;
                    case 1:
                        Bundle bundle = new Bundle();

                        // Row 1 tries a video stored under SP_BBSVD_MEDIA first; when the stored
                        // value yields no media with a path, the local video picker opens instead
                        // and its reply comes back through mResult.
                        Media media = JSON.parseObject(
                                SPManager.getInstance().getString("SP_BBSVD_MEDIA", ""), Media.class);
                        if (media != null && media.path != null) {
                            bundle.putParcelable("DATA", media);
                            PostFragment postFragment = new PostFragment();
                            postFragment.setArguments(bundle);
                            getRootFragment().startForResult(postFragment, 1009);
                        } else {
                            selectVideoFromLocal(_mActivity, 888);
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void doRefresh() {
        // Banner and hot tab reload every time; the focus tab reloads only when a non-empty login
        // token is stored.
        getBannerData();
        ((HotFragment) fragments.get(0)).doRefresh();
        if (!TextUtils.isEmpty(UserManager.getInstance().getToken())) {
            ((FocusFragment) fragments.get(1)).doRefresh();
        }
    }

    @Override
    public ArrayList<Fragment> getFragments() {
        return fragments;
    }

    @Override
    public void onBannerClick(BannerData data) {
        // URLs starting with h open in the in-app browser with request code 1003; for anything
        // else, the text after the last '=' goes to IconPostDetailFragment as DATA, e.g. "id=42"
        // splits into "id" and "42" and passes "42", while a string with no '=' is passed whole.
        if (data.getH5Url().startsWith("h")) {
            Bundle bundle = new Bundle();
            bundle.putString("BUNDLE_KEY_BROWSER_URL", data.getH5Url());
            bundle.putInt("FROM", 2);
            BrowserBaseFragment browserFragment = BrowserBaseFragment.newInstance();
            browserFragment.setArguments(bundle);
            browserFragment.setFragmentResult(2000, null);
            getRootFragment().startForResult(browserFragment, 1003);
        } else {

            String[] parts = data.getH5Url().split("=");
            Log.e("fff", parts[parts.length - 1]);
            if (parts.length > 0) {
                IconPostDetailFragment fragment1 = new IconPostDetailFragment();
                Bundle bundle1 = new Bundle();
                bundle1.putString("DATA", parts[parts.length - 1]);
                fragment1.setArguments(bundle1);
                getRootFragment().start(fragment1);
            }
        }
    }

    @Override
    public void onSearchClick() {
        if (PlayerUtil.goToLogin()) {
            toLogin();
        } else {
            getRootFragment().startForResult(new SearchFragment(), 1011);
        }
    }

    @Override
    public boolean onSelected() {
        if (PlayerUtil.goToLogin()) {
            toLogin();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Starts the picker from the hosting activity with request code 201, video mode and at most
     * one item; mResult handles the reply.
     */
    public void selectVideoFromLocal(Activity activity, int requestCode) {
        Intent intent = new Intent(_mActivity, PickerActivity.class);
        intent.putExtra("select_mode", PickerActivity.PICKER_VIDEO);          //设置形式，图片、视频、图片+视频
        intent.putExtra("max_select_size", 1073741824L);        //最大选择大小
        intent.putExtra("max_select_count", 1);  //最大选择数量
        intent.putExtra("default_list", new ArrayList<Media>()); // (Optional)默认选择数据
        intent.putExtra("TAKETYPE", 1);
        _mActivity.startActivityForResult(intent, 201);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshWeex(GlobeRefreshMessage message) {
        // Delivered on the main thread; only messages whose bundle sets PAGE_REFRESH_ALL to true
        // trigger a full refresh.
        if (message.getBundle().getBoolean("PAGE_REFRESH_ALL", false)) {
            doRefresh();
        }
    }

    /**
     * Opens login through the root fragment with LOGINFROM 2 and request code 1002; the edit,
     * search and focus-tab checks all share this path.
     */
    private void toLogin() {
        LoginFragment loginFragment = new LoginFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("LOGINFROM", 2);
        loginFragment.setArguments(bundle);
        getRootFragment().startForResult(loginFragment, 1002);
    }

    /**
     * Kept as a field so the same instance can be unregistered in onDestroy; it takes no action on
     * results.
     */
    private MainParentFragment.IFragmentResult fragmentResult = new MainParentFragment.IFragmentResult() {
        @Override
        public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        }
    };
}
