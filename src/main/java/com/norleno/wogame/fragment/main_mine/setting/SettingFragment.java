/*
 * Acts as presenter for the settings screen: it builds the rows, handles row taps and logout, and
 * refreshes rows when their values change. onViewCreated fills the shared list with rows 0 to 3,
 * registers SettingBinder with a callback that goes to dealCallBack, and starts checkUpdate, which
 * appends the version row when the response arrives and redraws the list. dealCallBack dispatches
 * on the row's position value to open a page, the cache-clear dialog or the update dialog. The
 * update flag and updateInfo it reads are set only by checkUpdate.
 */
package com.norleno.wogame.fragment.main_mine.setting;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.zenlaria.library.api.ApiBean;
import com.zenlaria.library.api.ApiManager;
import com.zenlaria.library.api.BaseHttpCallBack;
import com.zenlaria.library.base.BaseListFragment;
import com.zenlaria.library.inject.VuClass;
import com.zenlaria.library.inter.ICallBack;
import com.zenlaria.library.manager.UserManager;
import com.zenlaria.library.util.YFUtil;
import com.norleno.wogame.R;
import com.norleno.wogame.YFApi;
import com.norleno.wogame.dialog.CommonDialog;
import com.norleno.wogame.dialog.update.UpdateInfo;
import com.norleno.wogame.dialog.update.UpgradeUtil;
import com.norleno.wogame.fragment.browser.BrowserBaseFragment;
import com.norleno.wogame.fragment.main_mine.about.AboutFragment;
import com.norleno.wogame.fragment.main_mine.setting.videosetting.VideoSettingFragment;
import com.norleno.wogame.fragment.main_parent.MainParentFragment;
import com.norleno.wogame.message.GlobeRefreshMessage;
import com.norleno.wogame.util.ToastUtil;
import com.norleno.wogame.video.util.PlayerUtil;

import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;

/**
 * 我的页---设置页面
 */
@VuClass(SettingVu.class)
public class SettingFragment extends BaseListFragment<SettingContract.IView> implements SettingContract.Presenter  {
    /**
     * Indexed by the stored play type, 0 to 2; read both when the rows are built and when the
     * video settings page returns.
     */
    private String[] arrs = new String[]{"仅在Wifi下自动播放","在任何网络下都自动播放","关闭视频自动播放"};
    /**
     * Becomes true only when the server reports that an update is needed; position 4 taps do
     * nothing while it is false.
     */
    private boolean update = false;
    private MultiTypeAdapter adapter;
    private UpdateInfo updateInfo;
    /**
     * One bundle is reused across taps on the account row, so case 0 clears it before filling it.
     */
    private Bundle bundle =new Bundle();
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new MultiTypeAdapter();
        adapter.register(SetData.class,new SettingBinder(getContext(), new ICallBack() {
            @Override
            public void OnBackResult(Object... objects) {
                dealCallBack((Integer) objects[0]);
            }
        }));
        // The third argument is the position value the binder and dealCallBack switch on; for
        // these rows it also equals the row's index in list, which notifyItemChanged(position) and
        // list.get(1) rely on.
        list.add(new SetData("账号和安全","",0));
        // Any play type other than 1 or 2 shows the first label; for example a stored 5 shows
        // arrs[0].
        switch (UserManager.getInstance().getPlayType()){
            case 0:
                list.add(new SetData("视频播放设置",arrs[0],1));
                break;
            case 1:
                list.add(new SetData("视频播放设置",arrs[1],1));
                break;
            case 2:
                list.add(new SetData("视频播放设置",arrs[2],1));
                break;
                default:
                    list.add(new SetData("视频播放设置",arrs[0],1));
        }
        list.add(new SetData("关于wogame","",2));
        // The cache size is computed on the calling thread each time the view is created.
        list.add(new SetData("清除缓存", PlayerUtil.calculateCacheSize(_mActivity),3));
        //当前版本
        checkUpdate();
        adapter.setItems(list);
        getVu().getRecyclerView().setLayoutManager(new LinearLayoutManager(getContext()));
        getVu().getRecyclerView().setAdapter(adapter);
    }

    /**
     * 检查更新 (最新版本)
     */

    private void checkUpdate() {
        // useCache(false) makes every visit ask the server instead of reusing a cached reply.
        ApiManager.getCall(ApiManager.getInstance().create(YFApi.class).checkAppUpdate()).useCache(false).enqueue(new BaseHttpCallBack() {
            @Override
            public void onSuccess(ApiBean result) {
                // With empty data no version row is added at all, though onFinish still redraws
                // the list.
                if(!TextUtils.isEmpty(result.getData())){
                    updateInfo = JSON.parseObject(result.getData(),UpdateInfo.class);
                    if(updateInfo.isNeedUpdate()){
                        update = true;
                        list.add(new SetData("当前版本",YFUtil.getVersionName()+"(更新)",4));
                    }else{
                        list.add(new SetData("当前版本",YFUtil.getVersionName(),4));
                    }
                }
            }

            @Override
            public void onError(int errorCode, Exception e) {
                // On error the plain version is shown and update stays false, so tapping this row
                // does nothing.
                list.add(new SetData("当前版本",YFUtil.getVersionName(),4));
            }

            @Override
            public void onFinish() {
                getVu().getRecyclerView().getAdapter().notifyDataSetChanged();
            }
        });
    }


    /**
     * 判断哪里被点击
     * @param position
     */
    private void dealCallBack(int position) {
        switch (position){
            //账号安全
            case 0:
                // Clearing drops keys left from an earlier tap, since the bundle is a field.
                bundle.clear();
                bundle.putString("BUNDLE_KEY_BROWSER_URL",ApiManager.getInstance().getApiConfig().accountSafe(false));
                bundle.putInt("FROM",2);
                 BrowserBaseFragment browserBaseFragment = BrowserBaseFragment.newInstance();
                browserBaseFragment.setArguments(bundle);
                browserBaseFragment.setFragmentResult(2000,null);
                getRootFragment().start(browserBaseFragment);
                break;
            //视频播放设置
            case 1:
                // Request code 1012; when that page returns, onFragmentResult rewrites row 1's
                // description.
                getRootFragment().startForResult(new VideoSettingFragment(),1012);
                break;
            //关于wogame
            case 2:
                getRootFragment().start(new AboutFragment());
                break;
            //清除缓存
            case 3:
                showClearDialog(position);
                break;
            case 4:
                // Both checks are needed: update can only be true after updateInfo was parsed, and
                // the dialog needs that object.
                if(update){
                    if(updateInfo!=null) {
                        UpgradeUtil.showUpdateDialog(updateInfo,_mActivity, getFragmentManager());
                    }
                }
                break;
        }
    }
    /**
     * Called only with position 3, the cache row.
     */
    private void showClearDialog(final int position) {
        new CommonDialog(_mActivity)
                .setTitle("是否清空缓存？")
                .setPositiveName("确定").setNegativeName("取消").setCommonClickListener(new CommonDialog.CommonDialogClick() {
            @SuppressLint("StaticFieldLeak")
            @Override
            public void onClick(CommonDialog dialog, int which) {
                if (which == 1) {
                    //确定清理
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... params) {
                            PlayerUtil.clearAppCache(getActivity());
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void aVoid) {
                            super.onPostExecute(aVoid);
                            // Only the row whose index equals position is changed; for position 3,
                            // row 3 reads "0KB" without measuring the cache again.
                            for (int i = 0; i < list.size(); i++) {
                                if (i == position) {
                                    ((SetData) list.get(i)).setDesc("0KB");
                                }
                            }
                            // Uses the position value as the adapter index, which holds because
                            // the cache row is the fourth item added.
                            getVu().getRecyclerView().getAdapter().notifyItemChanged(position);
                        }
                    }.execute();

                }
                dialog.dismiss();
            }
        }).show();

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore(int page) {

    }

    /**
     * 退出登录
     */
    @Override
    public void logout() {
        // Steps run in this order: a toast, the token is cleared, result 2000 is set for the
        // caller, a global refresh with PAGE_REFRESH_ALL is posted, and then the stack is popped
        // back to MainParentFragment.
        ToastUtil.showToastWithImg("操作成功", R.drawable.ic_toast_blue);
        UserManager.getInstance().setToken("");
        setFragmentResult(2000, null);
        Bundle bundle = new Bundle();
        bundle.putBoolean("PAGE_REFRESH_ALL", true);
        EventBus.getDefault().post(new GlobeRefreshMessage(bundle));
        popTo(MainParentFragment.class, false);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        // Runs for any request code, not only 1012: row 1's description is rewritten from the
        // stored play type, so a play type of 2 shows arrs[2].
        super.onFragmentResult(requestCode, resultCode, data);
        ((SetData) list.get(1)).setDesc(arrs[UserManager.getInstance().getPlayType()]);
        getVu().getRecyclerView().getAdapter().notifyDataSetChanged();
    }
}
