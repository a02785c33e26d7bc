/*
 * Builds the download center screen: a recycler list driven by the presenter, a toolbar with back,
 * settings and delete-all buttons, and a bar whose cancel image starts all tasks. initView sets
 * the bar's first visibility from the network type and the user's download lock. Every toolbar
 * button only forwards to the presenter or opens a confirm dialog that does. The presenter can
 * show or hide the bar later through setRlVis.
 */
package com.norleno.wogame.fragment.main_mine.download;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlaria.library.base.BaseListVu;
import com.zenlaria.library.inject.FindLayout;
import com.zenlaria.library.inject.FindView;
import com.zenlaria.library.inject.Title;
import com.zenlaria.library.manager.UserManager;
import com.zenlaria.library.util.NetUtil;
import com.zenlaria.library.view.recycler.YFRecyclerView;
import com.zenlaria.library.widget.AppToolbar;
import com.zenlaria.library.widget.StateLayout;
import com.norleno.wogame.R;
import com.norleno.wogame.dialog.CommonDialog;

@FindLayout(layout = R.layout.fragment_third_download)
@Title("下载中心")
public class DownLoadVu extends BaseListVu<DownLoadContract.Presenter> implements DownLoadContract.IView {


    /**
     * Injected from the layout by the FindView annotation and exposed through getRecyclerView.
     */
    @FindView(R.id.downrecyclerview)
    private YFRecyclerView mYFRecyclerView;

    @FindView(R.id.rl_third_cacle)
    RelativeLayout rl_third_cancel;

    @FindView(R.id.img_download_cancle)
    ImageView img_download_cancel;
    /**
     * These four toolbar views are not injected; they stay null until initTitle creates them.
     */
    ImageView img_download_back;
    TextView tv_download_center;
    ImageView img_download_setting;
    ImageView img_download_delete;

    @Override
    public void initView(View view) {
        super.initView(view);
        // Only the exact type string "WIFI" hides the bar. On any other type the bar is shown only
        // when the download lock is on; otherwise it keeps whatever visibility the layout gives
        // it.
        if (NetUtil.GetNetworkType(getContext()).equals("WIFI")) {
            rl_third_cancel.setVisibility(View.GONE);
        } else {
            if (UserManager.getInstance().isDownloadLock()) {
                rl_third_cancel.setVisibility(View.VISIBLE);
            }
        }
        img_download_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bar is hidden right after the presenter is asked to start all tasks,
                // whatever the network type.
                mPresenter.startAll();
                rl_third_cancel.setVisibility(View.GONE);
            }
        });

    }

    @Override
    public void initStatusLayout(StateLayout statelayout) {
        super.initStatusLayout(statelayout);

    }

    @Override
    public boolean initTitle(AppToolbar appToolbar) {
        // Left, center and right views are created before build is called. The delete image is
        // added straight into the right view group rather than through createRightView, so it is
        // appended after the settings image.
        img_download_back = appToolbar.createLeftView(ImageView.class);
        img_download_back.setImageResource(R.drawable.ic_comon_blackback);
        tv_download_center = appToolbar.createCenterView(TextView.class);
        tv_download_center.setText("下载中心");
        tv_download_center.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tv_download_center.setTextColor(getContext().getResources().getColor(R.color.title));

        img_download_setting = appToolbar.createRightView(ImageView.class, null, new int[]{10, 0, 0, 0});
        img_download_setting.setImageResource(R.drawable.ic_download_setting);
        img_download_delete = new ImageView(getContext());
        img_download_delete.setImageResource(R.drawable.ic_download_delete);
        appToolbar.getRightViewGroup().addView(img_download_delete);
        appToolbar.build();

        img_download_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.onBackPressed();
            }
        });

        img_download_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh dialog is built on each tap, and touching outside is set not to close
                // it.
                final CommonDialog commonDialog = new CommonDialog(getContext());
                commonDialog.setHaveNegative(true);
                commonDialog.setNegativeName("否");
                commonDialog.setPositiveName("是");
                commonDialog.setCommonDialogCanceledOnTouchOutside(false);
                commonDialog.setTitle("否清空所有下载项？");
                commonDialog.setCommonClickListener(new CommonDialog.CommonDialogClick() {
                    @Override
                    public void onClick(CommonDialog dialog, int what) {

                        // Code 1 cancels every task through the presenter and closes the dialog,
                        // and code 2 only closes it. Any other code is ignored and leaves the
                        // dialog open.
                        switch (what) {
                            case 1:
                                mPresenter.onCancelAllTask();
                                commonDialog.dismiss();

                                break;
                            case 2:
                                commonDialog.dismiss();
                                break;

                            default:
                                break;
                        }
                    }
                });
                commonDialog.show();
            }
        });
        img_download_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.onStartSetting();
            }
        });
        return true;
    }

    @Override
    public YFRecyclerView getRecyclerView() {
        return mYFRecyclerView;
    }

    /**
     * Lets the presenter change the cancel bar after initView, taking a View visibility constant
     * such as View.GONE.
     */
    @Override
    public void setRlVis(int visibility) {
        rl_third_cancel.setVisibility(visibility);
    }

    /**
     * Supplies the empty-state content as a Bundle under the keys resid, tips and color. The color
     * entry holds a color resource id, not a resolved color value.
     */
    @Override
    public Bundle getTips() {
        Bundle b = new Bundle();
        b.putInt("resid", R.drawable.ic_empty_download);
        b.putString("tips", "暂无下载任务~");
        b.putInt("color", R.color.white);
        return b;
    }
}
