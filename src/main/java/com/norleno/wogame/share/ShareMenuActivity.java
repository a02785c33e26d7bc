/*
 * The ShareModel comes back from the launching Intent, each platform button maps to a SHARE_MEDIA
 * value, and ShareUtils does the share. A successful share shows a toast and then goes through
 * sendCount. That method either reports at once or fetches page 1 of YFApi.getvideodata and closes
 * the sheet when the request ends. Any click that is not a platform button finishes the activity,
 * and onDestroy then fires onBack. So on the no-videoId path the listener always gets onSuccess
 * and then onBack.
 */
package com.norleno.wogame.share;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zenlaria.library.api.ApiBean;
import com.zenlaria.library.api.ApiManager;
import com.zenlaria.library.api.BaseHttpCallBack;
import com.zenlaria.share.IShareCallback;
import com.zenlaria.share.ShareModel;
import com.zenlaria.share.ShareUtils;
import com.norleno.wogame.R;
import com.norleno.wogame.YFApi;
import com.norleno.wogame.fragment.main_video.data.JsData;
import com.norleno.wogame.util.ToastUtil;

/**
 * Share sheet: the platforms for the ShareModel passed by startShare. After a successful share
 * the listener gets onSuccess with the video's share count as the server now has it (null when
 * the model has no videoId); it gets onBack when the sheet closes. The listener is one static
 * field, set by the caller after startShare.
 */
public class ShareMenuActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Static, so the caller can set it without a reference to the activity; nothing here clears
     * it, so a listener stays in place for later shares until replaced.
     */
    private static ShareListener listener;
    /**
     * Read in onCreate from the "model" extra; sendCount reads its videoId.
     */
    private ShareModel model;
    private ShareUtils shareUtils;

    /**
     * onCreate reads the model back with getSerializableExtra under the same "model" key.
     */
    public static void startShare(Fragment from, ShareModel model) {
        Intent intent = new Intent(from.getActivity(), ShareMenuActivity.class);
        intent.putExtra("model", model);
        from.startActivity(intent);
    }

    public static void setListener(ShareListener shareListener) {
        listener = shareListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_menu);
        model = (ShareModel) getIntent().getSerializableExtra("model");
        shareUtils = new ShareUtils(this);
        // The root view and the cancel text have no case of their own in onClick, so a tap on
        // either falls to default and closes the sheet.
        findViewById(R.id.rl_share_root).setOnClickListener(this);
        findViewById(R.id.tv_share_cancel).setOnClickListener(this);
        findViewById(R.id.tv_share_wechat).setOnClickListener(this);
        findViewById(R.id.tv_share_circle).setOnClickListener(this);
        findViewById(R.id.tv_share_qq).setOnClickListener(this);
        findViewById(R.id.tv_share_qzone).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_share_wechat:
                share(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.tv_share_circle:
                share(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.tv_share_qq:
                share(SHARE_MEDIA.QQ);
                break;
            case R.id.tv_share_qzone:
                share(SHARE_MEDIA.QZONE);
                break;
            // Reached by rl_share_root, tv_share_cancel and any other view that routes clicks
            // here.
            default:
                finish();
                break;
        }
    }

    /**
     * Only onSuccess leads on to sendCount; a failure just shows a toast and a cancel does
     * nothing, so the sheet stays open for another try.
     */
    private void share(SHARE_MEDIA platform) {
        shareUtils.share(platform, model, new IShareCallback() {
            @Override
            public void onSuccess() {
                ToastUtil.showToastWithImg("分享成功", R.drawable.ic_toast_blue);
                sendCount();
            }

            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onFailed() {
                ToastUtil.showToastWithImg("分享失败", R.drawable.ic_toast_red);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * The server counts a video's share when its share info is fetched; page 1 of the feed for
     * that videoId starts with the video and so carries the new count.
     */
    private void sendCount() {
        // With no videoId there is nothing to look up, so the listener gets null and the sheet
        // closes at once.
        if (model.getVideoId() == null) {
            if (listener != null) listener.onSuccess(null);
            finish();
            return;
        }
        ApiManager.getCall(ApiManager.getInstance().create(YFApi.class).getvideodata(1, model.getVideoId())).enqueue(new BaseHttpCallBack() {
            @Override
            public void onSuccess(ApiBean bean) {
                // bean.getData() is parsed as JsData, and the share count of item 0 of its list is
                // passed on as a String.
                JsData data = JSON.parseObject(bean.getData(), JsData.class);
                if (listener != null) listener.onSuccess(data.getList().get(0).getShareNum());
            }

            // Errors are dropped; onFinish still closes the sheet, so the listener may get onBack
            // without onSuccess.
            @Override
            public void onError(int code, Exception e) {
            }

            @Override
            public void onFinish() {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every close, including after a successful share, so callers always get onBack
        // once the activity is destroyed.
        if (listener != null) listener.onBack();
    }

    public interface ShareListener {
        /**
         * count is the share count as the server returned it, or null when the model had no
         * videoId.
         */
        void onSuccess(String count);

        void onBack();
    }
}
