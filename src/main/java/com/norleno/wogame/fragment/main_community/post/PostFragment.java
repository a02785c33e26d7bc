/*
 * Drives the screen for writing a community post, either text with inline images or a video post,
 * as the presenter for PostVu through PostContract. Picked images enter the shared select list
 * through a MainActivity result listener, and the text marks each one with a ☆/path☆ marker.
 * Pushing reorders select by those markers and uploads each image to OSS, compressing it first
 * when it is large. Every result comes back as a message to mHandler, which counts them; once all
 * have reported, it swaps the markers for [img] tags and calls sendData or sendVideoData. A video
 * post also needs the video upload to have set the flag in bundledata, and drafts are kept in
 * SPManager under SP_BBS_ keys for image posts and SP_BBSVD_ keys for video posts.
 */
package com.norleno.wogame.fragment.main_community.post;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zenlaria.library.Global;
import com.zenlaria.library.api.ApiBean;
import com.zenlaria.library.api.ApiManager;
import com.zenlaria.library.api.BaseHttpCallBack;
import com.zenlaria.library.base.BaseFragment;
import com.zenlaria.library.inject.VuClass;
import com.zenlaria.library.inter.ICallBack;
import com.zenlaria.library.manager.DialogManager;
import com.zenlaria.library.manager.SPManager;
import com.zenlaria.library.manager.UserManager;
import com.zenlaria.library.util.FileUtil;
import com.zenlaria.library.util.ImageUtil;
import com.norleno.picker.PickerActivity;
import com.norleno.picker.entity.Media;
import com.norleno.wogame.R;
import com.norleno.wogame.YFApi;
import com.norleno.wogame.activity.MainActivity;
import com.norleno.wogame.dialog.CommonDialog;
import com.norleno.wogame.dialog.community.TopicData;
import com.norleno.wogame.dialog.community.TopicDialogFragment;
import com.norleno.wogame.fragment.main_community.hot.info.HotBaseData;
import com.norleno.wogame.fragment.main_community.hot.info.ImageInfo;
import com.norleno.wogame.fragment.main_community.hot.info.VideoInfo;
import com.norleno.wogame.util.OSSClientUtil;
import com.norleno.wogame.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import top.zibin.luban.OnCompressListener;

/**
 * The VuClass annotation names PostVu as the view that getVu() returns; the fragment keeps the
 * post state and implements the PostContract.Presenter methods overridden below.
 */
@VuClass(PostVu.class)
public class PostFragment extends BaseFragment<PostContract.IView> implements PostContract.Presenter {

    /**
     * These three count the image results of the current push by outcome: upload success,
     * compression failure and upload failure. Their sum reaching select.size() is what ends a
     * push, so showFailDialog and the send callbacks reset all three to zero together after each
     * attempt.
     */
    private int successSize;
    private int zipFailSize;
    private int failSize;
    /**
     * Images of the post. After a push starts, index i in this list is the POSTID that upload
     * results carry back, so the order must not change while uploads run.
     */
    private List<Media> select = new ArrayList<>();
    /**
     * Non-null only when the page was opened with a DATA argument. That makes it a video post and
     * picks the SP_BBSVD_ draft keys everywhere.
     */
    private Media videoMedia;
    /**
     * URL of the uploaded video cover, set by message 1024 and sent as coverImg.
     */
    private String videoPicUrl;
    /**
     * Only its "flag" boolean is read. It becomes true once the video has a remote url, and
     * sending a video post waits on it.
     */
    private Bundle bundledata = new Bundle();
    /**
     * ImageInfo list built from select when all uploads succeed and passed as the post's image
     * list. It is cleared after each attempt so that a retry does not append a second copy.
     */
    private ArrayList<ImageInfo> urllist = new ArrayList<>();
    /**
     * Topic for the post. It starts as an empty TopicData and is replaced from the topic dialog or
     * through setTopicData.
     */
    private TopicData topicData = new TopicData();
    /**
     * Last list returned by the picker.
     */
    private ArrayList<Media> selectResult;

    /**
     * Hides the soft keyboard whenever the fragment stops being visible.
     */
    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        hideSoftInput();
    }

    /**
     * Sets up one of two modes from the DATA argument. It also registers mResult with the host,
     * which must be a MainActivity, so that picker results started from the activity reach this
     * fragment; onDestroy removes the listener again. Without DATA the page is an image post that
     * reopens the saved image list. With DATA it is a video post whose upload starts at once.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // ADJUST_RESIZE shrinks the window for the soft keyboard instead of letting the keyboard
        // cover the editor.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        ((MainActivity) getActivity()).registerIActivityResult(mResult);
        // Either a missing bundle or a bundle without DATA means an image post.
        if (getArguments() == null || getArguments().getParcelable("DATA") == null) {
            // The draft keys hold an empty string after a send or a discard, so only a non-empty
            // value is parsed back into select.
            if (!TextUtils.isEmpty(SPManager.getInstance().getString("SP_BBS_SELCTLIST", ""))) {
                select = JSON.parseArray(SPManager.getInstance().getString("SP_BBS_SELCTLIST", ""), Media.class);
            }
            //默认显示草稿箱
            getVu().setVideoView(false, null);
            getVu().setDraft(true);
        } else {
            // The video Media arrives as a Parcelable argument. Its path feeds the upload, the
            // cover and the view, and its name becomes the upload name.
            videoMedia = getArguments().getParcelable("DATA");
            Log.e("hhh", "post:height:" + videoMedia.height + "width:" + videoMedia.width);

            // The upload starts before the cover is made. Both run while the user types, and the
            // push later checks whether the video has finished.
            uploadVideo(videoMedia.name, videoMedia.path);
            //视频缩略图
            getVu().setRoundImage(videoMedia.path, videoMedia.name);
            // Glide decodes the video path into a Bitmap, which is saved under the video's file
            // name without extension and uploaded as the cover. That upload ends in message 1024.
            Glide.with(getContext())
                    .asBitmap()
                    .load(videoMedia.path)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            String targetPath = FileUtil.saveBitmap(resource, FileUtil.getFileNameNoFormat(videoMedia.path));
                            upLoadVideoImage(targetPath, resource.getWidth(), resource.getHeight());
                        }
                    });
            // The video draft's image list is restored from its own key, separate from the
            // image-post draft.
            if (!TextUtils.isEmpty(SPManager.getInstance().getString("SP_BBSVD_SELCTLIST", ""))) {
                select = JSON.parseArray(SPManager.getInstance().getString("SP_BBSVD_SELCTLIST", ""), Media.class);
            }
            getVu().setVideoView(true, videoMedia);
            getVu().setDraft(false);
            getVu().setContentHint("请输入帖子内容");
        }

    }
    /**
     * Receives the activity results that MainActivity forwards. Only request 200 with the picker's
     * RESULT_CODE is handled, and 200 is the code selectPicFromLocal uses.
     */
    private MainActivity.IActivityResult mResult = new MainActivity.IActivityResult() {
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            Log.e("qwq", "requescode:" + requestCode + "resultcode:" + resultCode);
            if (requestCode == 200 && resultCode == PickerActivity.RESULT_CODE) {
                selectResult = data.getParcelableArrayListExtra("select_result");
                // A result without the select_result extra leaves select as it was.
                if (selectResult == null) {
                    return;
                }
                List<String> filepaths = new ArrayList<>();
                if (selectResult != null && selectResult.size() > 0) {
                    // The batch is taken only when its first item reports a size above zero. Every
                    // item is then appended to select, but the "take" entry and null paths are
                    // kept out of the paths handed to the view.
                    if (selectResult.get(0).size > 0) {
                        Log.e("aaa", "size:" + selectResult.size());
                        for (Media media : selectResult) {
                            select.add(media);
                            Log.e("eee", "width:" + media.width + "height:" + media.height);
                            if (media.path != null && !media.path.equals("take")) {
                                filepaths.add(media.path);
                            }
                        }
                        // Hands the new file paths to the view to place in the editor.
                        getVu().insertBitmap(filepaths);
                    }
                }
                Log.e("qwq", "size:" + select.size());
            }
        }
    };

    /**
     * Unregisters mResult from MainActivity, cancels OSS work and drops the messages still queued
     * for mHandler, so none of them runs against a finished page.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ((MainActivity) getActivity()).unregisterIActivityResult(mResult);
        // All OSS transfers are cancelled when the page goes. They keep running while it is only
        // hidden, e.g. by the picker or a brief leave of the app, since nothing would restart them.
        OSSClientUtil.getInstance().cancelAllTask();
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Moves all upload results onto the thread that created the fragment, so select, urllist and
     * the counters change only there. Message 256 carries an image URL, with width in arg1, height
     * in arg2 and the select index under POSTID. Message 512 is an upload failure, 768 is a
     * compression failure, and 1024 carries the cover URL.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Results that come after the page has gone (uploads cancelled in onDestroy report a
            // failure) are dropped as the queued ones are.
            if (!isAdded()) {
                return;
            }
            switch (msg.what) {
                case 256:
                    // The reported size and URL are stored back on the select entry, so a later
                    // retry finds getUrl() non-null and skips that image. Example: POSTID 2 with
                    // arg1 720 and arg2 1280 sets select entry 2 to 720 by 1280.
                    select.get(msg.getData().getInt("POSTID")).setWidth(msg.arg1);
                    select.get(msg.getData().getInt("POSTID")).setHeight(msg.arg2);
                    select.get(msg.getData().getInt("POSTID")).setUrl(String.valueOf(msg.obj));
                    Log.e("eee", "width:" + select.get(msg.getData().getInt("POSTID")).getWidth() +
                            "height:" + select.get(msg.getData().getInt("POSTID")).getHeight() +
                            "url:" + select.get(msg.getData().getInt("POSTID")).getUrl() +
                            "\n" + msg.getData().getInt("POSTID"));
                    // Only the result that makes the three counters add up to select.size() goes
                    // on; earlier ones just count. With three images, the third report of any kind
                    // is the one that decides.
                    successSize++;
                    if (successSize + failSize + zipFailSize == select.size()) {
                        if (failSize == 0 && zipFailSize == 0) {
                            Log.e("eee", "size=size");
                            DialogManager.getInstance().dismiss();
                            //替换☆/XX☆为图片的url
                            String content = getVu().getEditContent();
                            char[] charsArray = content.toCharArray();
                            StringBuilder builder = new StringBuilder(content);
                            int key = 10001;
                            // Counts the replaced markers. It follows select order because
                            // pushOnClick rebuilt select in marker order.
                            int selectIndex = 0;
                            for (int i = 0; i < charsArray.length; i++) {
                                if (i - 1 >= 0 && charsArray[i] == '/' && charsArray[i - 1] == '☆') {
                                    key = i - 1;
                                }
                                if (charsArray[i] == '☆' && i > key) {
                                    Log.e("eee", "select:" + select.size() + "\tindex:" + selectIndex);
                                    // A marker with no entry in select is dropped from the text.
                                    String netUrl = "";
                                    try {
                                        netUrl = "[img]" + select.get(selectIndex).getUrl() + "[/img]";
                                    } catch (Exception e) {
                                        ToastUtil.showShort(e.getMessage());
                                    }
                                    // Replaces from the opening ☆ through the closing ☆ inclusive,
                                    // hence the end index i + 1.
                                    builder.replace(key, i + 1, netUrl);
                                    // The builder's length changes after each replacement, so the
                                    // char array is rebuilt from it, the scan goes on right after
                                    // the tag just inserted and key is reset for the next marker.
                                    charsArray = builder.toString().toCharArray();
                                    i = key + netUrl.length() - 1;
                                    key = 10001;
                                    selectIndex++;
                                }

                            }
                            Log.e("eee", "content:" + builder);
                            // urllist gets one ImageInfo per select entry, in the same order as
                            // the [img] tags.
                            for (Media media : select) {
                                ImageInfo imageInfo = new ImageInfo();
                                imageInfo.setUrl(media.url);
                                imageInfo.setHeight(media.height);
                                imageInfo.setWidth(media.width);
                                urllist.add(imageInfo);
                            }
                            // An image post is sent now. A video post is sent only when the
                            // video's flag is set; otherwise nothing goes out.
                            if (videoMedia == null) {
                                sendData(getVu().getEditTitle(), builder.toString(), topicData.getTopicId(), urllist);
                            } else if (bundledata.getBoolean("flag", false)) {
                                sendVideoData(getVu().getEditTitle(), builder.toString(), topicData.getTopicId(), urllist);
                            } else {
                                ToastUtil.showToastWithImg("视频未完成上传", R.drawable.ic_toast_wrong);
                                // Nothing is sent, so the next push starts from zero as well.
                                urllist.clear();
                                successSize = 0;
                            }
                        } else {
                            // Some image failed to upload or to compress. The loading dialog
                            // closes, and showFailDialog resets the counters before it offers a
                            // retry.
                            DialogManager.getInstance().dismiss();
                            showFailDialog();//有失败的
                        }
                    } else {
                        Log.e("imagepost", "upload:" + failSize + "zipfail::" + zipFailSize + "allsize:" + successSize + "selectsize:" + select.size());
                    }

                    break;

                case 512:
                    Log.e("qwq", "upload fail");
                    failSize++;
                    // Once every image has reported, the push has failed: the dialog closes and the
                    // fail dialog offers a retry.
                    if (successSize + failSize + zipFailSize == select.size()) {
                        DialogManager.getInstance().dismiss();
                        showFailDialog();
                    }
                    break;
                case 768:
                    ToastUtil.showShort("压缩失败");
                    // As with a failed upload, the last result closes the dialog and offers a retry.
                    zipFailSize++;
                    if (successSize + failSize + zipFailSize == select.size()) {
                        DialogManager.getInstance().dismiss();
                        showFailDialog();
                    }
                    break;
                // The cover result does not count toward the push; it only records the URL for
                // sendVideoData.
                case 1024:
                    videoPicUrl = (String) msg.obj;
                    Log.e("eee", "videoPicUrl:" + videoPicUrl);
                    break;

            }
        }
    };

    /**
     * Sends a video post. The video's url, duration, size, dimensions and cover go into an
     * org.json object, and the image list goes in as a JSON string remark. On success the video
     * draft keys are emptied, a HotBaseData is returned to the caller and the page closes.
     */
    void sendVideoData(String title, String content, String topicId, List<ImageInfo> urllist) {
            //发送视频贴子
            Map<String, Object> videoinfo = new HashMap<>();
            videoinfo.put("aliVideoUrl", videoMedia.url);
            Log.e("eee","" + videoMedia.duration);
            // duration must parse as a long. Integer division by 1000 then turns, for example,
            // "15300" into "15".
            videoinfo.put("duration", String.valueOf((int) (Long.parseLong(videoMedia.duration) / 1000)));
            videoinfo.put("size", "" + videoMedia.size);
            videoinfo.put("height", String.valueOf(videoMedia.height));
            videoinfo.put("width", String.valueOf(videoMedia.width));
            videoinfo.put("coverImg", videoPicUrl);
            videoinfo.put("remark", "");
            Log.e("eee", JSON.toJSONString(videoinfo));
            String remark = JSON.toJSONString(urllist);
            JSONObject videoJson = new JSONObject(videoinfo);
        ApiManager.getCall(ApiManager.getInstance().create(YFApi.class).sendVideoPost(title, content, topicId, remark, videoJson))
                .enqueue(new BaseHttpCallBack() {
                    @Override
                    public void onSuccess(ApiBean result) {
                        SPManager.getInstance().saveValue("SP_BBSVD_TITLE", "");
                        SPManager.getInstance().saveValue("SP_BBSVD_CONTENT", "");
                        SPManager.getInstance().saveValue("SP_BBSVD_TOPICID", "");
                        SPManager.getInstance().saveValue("SP_BBSVD_TOPICNAME", "");
                        SPManager.getInstance().saveValue("SP_BBSVD_SELCTLIST", "");
                        SPManager.getInstance().saveValue("SP_BBSVD_MEDIA", "");
                        // The feed entry is built locally from the values that were sent. The post
                        // id is the only value taken from the server reply, and every count starts
                        // at zero.
                        HotBaseData baseData = new HotBaseData();
                        baseData.setAvatar(UserManager.getInstance().getAvatar());
                        baseData.setCollectionNum("0");
                        baseData.setContent(content);
                        baseData.setCtime("0");
                        baseData.setDeleted("false");
                        baseData.setHasAttention(false);
                        baseData.setHasSupport(false);
                        baseData.setHasCollection(false);
                        baseData.setPostId(result.getData());
                        baseData.setPostType("1");
                        baseData.setSupportNums("0");
                        baseData.setTitle(title);
                        baseData.setUid(UserManager.getInstance().getUid());
                        baseData.setTopicId(topicId);
                        baseData.setTopicName("");
                        baseData.setUserName(UserManager.getInstance().getUserName());
                        baseData.setViewNums("0");
                        baseData.setShareNum("0");
                        baseData.setUtime("");
                        baseData.setGameId("");
                        baseData.setGameName("");
                        baseData.setForumTime("刚刚");
                        baseData.setImageList(urllist);
                        baseData.setRemark(JSON.toJSONString(urllist));

                        VideoInfo videoInfo = new VideoInfo();
                        videoInfo.setAliVideoUrl(videoMedia.url);
                        videoInfo.setDuration(Long.parseLong(videoMedia.duration)/1000);
                        videoInfo.setSize(videoMedia.size);
                        videoInfo.setHeight(videoMedia.height);
                        videoInfo.setWidth(videoMedia.width);
                        videoInfo.setCoverImg(videoPicUrl);
                        baseData.setVideo(videoInfo);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("DATA", baseData);
                        // Hands the entry back under DATA with request code 2000 before the page
                        // leaves.
                        setFragmentResult(2000, bundle);
                        select.clear();
                        ToastUtil.showToastWithImg("帖子发布成功", R.drawable.ic_toast_blue);
                        onBackPressed();
                    }

                    @Override
                    public void onError(int code, Exception e) {
                        // A send error shows the fail dialog, whose retry runs the whole push
                        // again.
                        showFailDialog();
                    }

                    @Override
                    public void onFinish() {
                        // Closes the loading dialog, empties urllist and zeroes the counters, so a
                        // later push starts from nothing.
                        DialogManager.getInstance().dismiss();
                        PostFragment.this.urllist.clear();
                        zipFailSize = 0;
                        failSize = 0;
                        successSize = 0;
                    }
                });
    }

    /**
     * Sends an image post with the image list as one JSON string. On success it empties the image
     * draft keys, returns a locally built HotBaseData with no video and closes the page, in the
     * same way as sendVideoData.
     */
    void sendData(String title, String content, String topicId, List<ImageInfo> urllist) {
        String imagelist = JSON.toJSONString(urllist);
        ApiManager.getCall(ApiManager.getInstance().create(YFApi.class).sendIconPost(title, content, topicId, imagelist))
                .enqueue(new BaseHttpCallBack() {
                    @Override
                    public void onSuccess(ApiBean result) {
                        SPManager.getInstance().saveValue("SP_BBS_TITLE", "");
                        SPManager.getInstance().saveValue("SP_BBS_CONTENT", "");
                        SPManager.getInstance().saveValue("SP_BBS_TOPICID", "");
                        SPManager.getInstance().saveValue("SP_BBS_TOPICNAME", "");
                        SPManager.getInstance().saveValue("SP_BBS_SELCTLIST", "");
                        HotBaseData baseData = new HotBaseData();
                        baseData.setAvatar(UserManager.getInstance().getAvatar());
                        baseData.setCollectionNum("0");
                        baseData.setContent(content);
                        baseData.setCtime("0");
                        baseData.setDeleted("false");
                        baseData.setHasAttention(false);
                        baseData.setHasSupport(false);
                        baseData.setHasCollection(false);
                        baseData.setPostId(result.getData());
                        baseData.setPostType("1");
                        baseData.setSupportNums("0");
                        baseData.setTitle(title);
                        baseData.setUid(UserManager.getInstance().getUid());
                        baseData.setTopicId(topicId);
                        baseData.setTopicName("");
                        baseData.setUserName(UserManager.getInstance().getUserName());
                        baseData.setViewNums("0");
                        baseData.setShareNum("0");
                        baseData.setUtime("");
                        baseData.setGameId("");
                        baseData.setGameName("");
                        baseData.setForumTime("刚刚");
                        baseData.setVideo(null);
                        baseData.setImageList(urllist);
                        baseData.setRemark(JSON.toJSONString(urllist));
                        Log.e("eee", "listsize:" + urllist.size());
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("DATA", baseData);
                        setFragmentResult(2000, bundle);
                        DialogManager.getInstance().dismiss();
                        ToastUtil.showToastWithImg("帖子发布成功", R.drawable.ic_toast_blue);
                        select.clear();
                        onBackPressed();
                    }

                    @Override
                    public void onError(int code, Exception e) {
                        showFailDialog();
                    }

                    @Override
                    public void onFinish() {
                        DialogManager.getInstance().dismiss();
                        PostFragment.this.urllist.clear();
                        zipFailSize = 0;
                        failSize = 0;
                        successSize = 0;
                    }
                });
    }

    /**
     * Opens the image picker over the hosting activity with request code 200, which mResult
     * checks. The picker gets selectCount as its count limit and an empty default list, so it
     * starts with nothing preselected. The size limit works out to 180 * (2 << 19) = 180 * 1048576
     * = 188743680.
     */
    public void selectPicFromLocal(Activity activity, int requestCode, int selectCount) {
        Intent intent = new Intent(_mActivity, PickerActivity.class);
        intent.putExtra("select_mode", PickerActivity.PICKER_IMAGE);
        long maxSize = 180 * (2 << 19);
        intent.putExtra("max_select_size", maxSize);
        intent.putExtra("max_select_count", selectCount);
        intent.putExtra("default_list", new ArrayList<>());
        intent.putExtra("TAKETYPE", 0);
        _mActivity.startActivityForResult(intent, 200);
    }


    /**
     * Captures the text between ☆/ and the next ☆ without the markers themselves; the lazy .*?
     * stops at the first closing ☆. For "☆/sdcard/a.jpg☆" the group is "sdcard/a.jpg", and "/" is
     * put back in front to rebuild the path.
     */
    String reg = "(?<=☆/).*?(?=☆)";
    Pattern pattern = Pattern.compile(reg);

    /**
     * Trims select to the images still marked in the text, in text order. It then opens the picker
     * for as many images as keep the total within 20, and never more than 5 when size does not
     * fit. Examples: with 10 kept and size 9 it asks for 9, with 12 kept it asks for 5, with 17
     * kept it asks for 3, and with 20 or more it shows the limit toast.
     */
    @Override
    public void iconOnClick(int size) {
        Matcher matcher = pattern.matcher(getVu().getEditContent());
        List<String> list = new ArrayList<>();
        List<Media> newselect = new ArrayList<>();
        Log.e("fff", getVu().getEditContent());
        while (matcher.find()) {
            Log.e("fff", matcher.group());
            list.add("/" + matcher.group());
        }
        // Each marker takes the first select entry with the same path. A path marked twice adds
        // the same entry twice, and entries with no marker are dropped.
        for (String str : list) {
            for (Media media : select) {
                if (media.path.equals(str)) {
                    newselect.add(media);
                    break;
                }
            }
        }
        // select is replaced in place, so from here on its index order is the marker order.
        select.clear();
        select.addAll(newselect);
        Log.e("imagepost", "selectsize:" + select.size());
        if (select.size() >= 20) {
            ToastUtil.showToastWithImg("添加图片已达上限", R.drawable.ic_toast_wrong);
        } else if (20 - select.size() > size) {
            selectPicFromLocal(_mActivity, 888, size);
        } else {
            if (20 - select.size() >= 5) {
                selectPicFromLocal(_mActivity, 888, 5);
            } else {
                selectPicFromLocal(_mActivity, 888, 20 - select.size());
            }
        }
    }

    /**
     * Opens the topic dialog. Its callback gives a code in args[0]: 0 hands control back to the
     * view's dealIconClick, and 1 brings the chosen TopicData in args[1], which is kept and shown.
     */
    @Override
    public void topicOnClick() {
        getVu().logHelp();
        TopicDialogFragment fragment = new TopicDialogFragment();//调出话题dialog
        fragment.show(getFragmentManager(), "topic");
        fragment.setCallback(new ICallBack() {//选择话题回调
            @Override
            public void OnBackResult(Object... args) {
                switch (Integer.parseInt(String.valueOf(args[0]))) {
                    case 0:
                        getVu().dealIconClick();
                        break;
                    case 1:
                        TopicData data = (TopicData) args[1];
                        topicData = data;
                        getVu().setTopic(data);
                        break;
                }
            }
        });
    }

    /**
     * Starts a post. It reorders select by the markers in the same way as iconOnClick, then either
     * sends at once when no image is marked or feeds every image result into mHandler.
     */
    @Override
    public void pushOnClick() {
        DialogManager.getInstance().showLoadingDialog();
        Matcher matcher = pattern.matcher(getVu().getEditContent());
        List<String> list = new ArrayList<>();
        List<Media> newselect = new ArrayList<>();
        Log.e("fff", getVu().getEditContent());
        while (matcher.find()) {
            Log.e("fff", matcher.group());
            list.add("/" + matcher.group());
        }
        for (String str : list) {
            for (Media media : select) {
                if (media.path.equals(str)) {
                    newselect.add(media);
                    break;
                }
            }
        }
        select.clear();
        select.addAll(newselect);
        // With no images the post goes out straight away and the loading dialog is closed here. A
        // video post still needs the flag; without it only the toast shows.
        if (select.size() == 0) {
            if (videoMedia == null) {
                sendData(getVu().getEditTitle(), getVu().getEditContent(), topicData.getTopicId(), new ArrayList<>());
            } else if (bundledata.getBoolean("flag", false)) {
                sendVideoData(getVu().getEditTitle(), getVu().getEditContent(), topicData.getTopicId(), new ArrayList<>());
            } else {
                ToastUtil.showToastWithImg("视频未完成上传", R.drawable.ic_toast_wrong);
            }
            DialogManager.getInstance().dismiss();
            return;
        }
        // Each image reports back through a message. An entry that already has a URL, from an
        // earlier attempt or a draft, is reported as a 256 at once without uploading. The rest are
        // uploaded, compressed first when FileUtil.getFileSize reports more than 300.
        for (int i = 0; i < select.size(); i++) {
            if (select.get(i).getUrl() != null) {
                Message message = mHandler.obtainMessage();
                message.obj = select.get(i).url;
                message.what = 256;
                message.arg1 = select.get(i).width;
                message.arg2 = select.get(i).height;
                Bundle data = new Bundle();
                data.putInt("POSTID", i);
                message.setData(data);
                mHandler.sendMessage(message);
            } else {
                String sourcepath = select.get(i).path;
                if (FileUtil.getFileSize(sourcepath) > 300) {
                    // The index i is passed as the compression id and comes back in onSuccess.
                    // That way the upload keeps the right POSTID even when compressions finish out
                    // of order.
                    ImageUtil.compressionImage(_mActivity, new File(sourcepath), Global.SAVE_COMPRESSION_IMAGE_PATH, i, new ImageUtil.CompressCallback() {
                        @Override
                        public void onStart() {
                            Log.e("imagepost", "onstart");
                        }

                        @Override
                        public void onSuccess(File file, int id) {
                            Log.e("imagepost", "onsuccess");
                            String filename = file.getAbsolutePath();
                            String targetPath = ImageUtil.getPicNameFromPath(filename);
                            // inJustDecodeBounds reads only the image header, which gives the
                            // compressed image's width and height without loading its pixels.
                            BitmapFactory.Options options = new BitmapFactory.Options(); //获取压缩后的图片宽高
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(filename, options);
                            int width = options.outWidth;
                            int height = options.outHeight;
                            uploadImage(targetPath, filename, id, width, height, false);
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e("imagepost", "oerror");
                            // A compression failure carries no index; it only counts toward the
                            // total.
                            Message message = mHandler.obtainMessage();
                            message.obj = null;
                            message.what = 768;
                            mHandler.sendMessage(message);
                        }
                    });
                } else {
                    // Small files are uploaded as they are, with the size recorded when they were
                    // picked.
                    String targetPath = ImageUtil.getPicNameFromPath(sourcepath);
                    uploadImage(targetPath, sourcepath, i, select.get(i).getWidth(), select.get(i).getHeight(), false);
                }
            }

        }


    }

    /**
     * Back is taken over while there is content, a title or a video, so the user decides whether
     * to keep a draft. Returning true stops the default back handling.
     */
    @Override
    public boolean onBackPressedSupport() {
        if (!TextUtils.isEmpty(getVu().getEditContent()) || !TextUtils.isEmpty(getVu().getEditTitle()) || videoMedia != null) {
            showSaveDialog();
            return true;
        }
        return super.onBackPressedSupport();
    }

    /**
     * Button 1 writes the title, content, topic and image list, plus the video Media for a video
     * post, to the current mode's draft keys and then leaves. Button 2 empties those keys and
     * leaves. Any other value does nothing.
     */
    @Override
    public void showSaveDialog() {
        CommonDialog dialog = new CommonDialog(getContext());
        dialog.show();
        dialog.setTitle("是否保存草稿");
        dialog.setNegativeName("不保留");
        dialog.setPositiveName("保留");
        dialog.setCommonClickListener(new CommonDialog.CommonDialogClick() {
            @Override
            public void onClick(CommonDialog commonDialog, int which) {
                switch (which) {
                    case 1:
                        // videoMedia decides which key set is used, and these match the keys
                        // onViewCreated reads for each mode.
                        if (videoMedia != null) {
                            SPManager.getInstance().saveValue("SP_BBSVD_TITLE", getVu().getEditTitle());
                            SPManager.getInstance().saveValue("SP_BBSVD_CONTENT", getVu().getEditContent());
                            SPManager.getInstance().saveValue("SP_BBSVD_TOPICID", topicData.getTopicId());
                            SPManager.getInstance().saveValue("SP_BBSVD_TOPICNAME", topicData.getTopicName());
                            // The images are stored as JSON, which onViewCreated reads back with
                            // JSON.parseArray.
                            SPManager.getInstance().saveValue("SP_BBSVD_SELCTLIST", JSON.toJSONString(select));
                            SPManager.getInstance().saveValue("SP_BBSVD_MEDIA", JSON.toJSONString(videoMedia));
                        } else {
                            SPManager.getInstance().saveValue("SP_BBS_TITLE", getVu().getEditTitle());
                            SPManager.getInstance().saveValue("SP_BBS_CONTENT", getVu().getEditContent());
                            SPManager.getInstance().saveValue("SP_BBS_TOPICID", topicData.getTopicId());
                            SPManager.getInstance().saveValue("SP_BBS_TOPICNAME", topicData.getTopicName());
                            SPManager.getInstance().saveValue("SP_BBS_SELCTLIST", JSON.toJSONString(select));
                        }
                        ToastUtil.showToastWithImg("保存成功", R.drawable.ic_toast_blue);
                        commonDialog.dismiss();
                        onBackPressed();
                        break;
                    case 2:
                        if (videoMedia != null) {
                            SPManager.getInstance().saveValue("SP_BBSVD_TITLE", "");
                            SPManager.getInstance().saveValue("SP_BBSVD_CONTENT", "");
                            SPManager.getInstance().saveValue("SP_BBSVD_TOPICID", "");
                            SPManager.getInstance().saveValue("SP_BBSVD_TOPICNAME", "");
                            SPManager.getInstance().saveValue("SP_BBSVD_SELCTLIST", "");
                            SPManager.getInstance().saveValue("SP_BBSVD_MEDIA", "");
                        } else {
                            SPManager.getInstance().saveValue("SP_BBS_TITLE", "");
                            SPManager.getInstance().saveValue("SP_BBS_CONTENT", "");
                            SPManager.getInstance().saveValue("SP_BBS_TOPICID", "");
                            SPManager.getInstance().saveValue("SP_BBS_TOPICNAME", "");
                            SPManager.getInstance().saveValue("SP_BBS_SELCTLIST", "");
                        }
                        commonDialog.dismiss();
                        onBackPressed();
                        break;
                    default:
                }
            }
        });
    }

    @Override
    public void onRefresh() {
    }

    /**
     * Counters and urllist are reset before the dialog shows, so a retry through pushOnClick
     * counts from zero. In this dialog button 1 retries, and button 2 saves the draft as
     * showSaveDialog does and then leaves.
     */
    private void showFailDialog() {
        urllist.clear();
        zipFailSize = 0;
        failSize = 0;
        successSize = 0;
        CommonDialog dialog = new CommonDialog(getContext());
        dialog.show();
        dialog.setTitle("帖子发送失败");
        dialog.setNegativeName("取消");
        dialog.setPositiveName("重试");
        dialog.setCommonClickListener(new CommonDialog.CommonDialogClick() {
            @Override
            public void onClick(CommonDialog commonDialog, int which) {
                switch (which) {
                    case 2:
                        if (videoMedia != null) {
                            SPManager.getInstance().saveValue("SP_BBSVD_TITLE", getVu().getEditTitle());
                            SPManager.getInstance().saveValue("SP_BBSVD_CONTENT", getVu().getEditContent());
                            SPManager.getInstance().saveValue("SP_BBSVD_TOPICID", topicData.getTopicId());
                            SPManager.getInstance().saveValue("SP_BBSVD_TOPICNAME", topicData.getTopicName());
                            SPManager.getInstance().saveValue("SP_BBSVD_SELCTLIST", JSON.toJSONString(select));
                            SPManager.getInstance().saveValue("SP_BBSVD_MEDIA", JSON.toJSONString(videoMedia));
                        } else {
                            SPManager.getInstance().saveValue("SP_BBS_TITLE", getVu().getEditTitle());
                            SPManager.getInstance().saveValue("SP_BBS_CONTENT", getVu().getEditContent());
                            SPManager.getInstance().saveValue("SP_BBS_TOPICID", topicData.getTopicId());
                            SPManager.getInstance().saveValue("SP_BBS_TOPICNAME", topicData.getTopicName());
                            SPManager.getInstance().saveValue("SP_BBS_SELCTLIST", JSON.toJSONString(select));
                        }
                        ToastUtil.showToastWithImg("保存成功", R.drawable.ic_toast_blue);
                        commonDialog.dismiss();
                        onBackPressed();
                        break;
                    case 1:
                        // Retry repeats the whole push. Images that got a URL last time are
                        // reported again without being uploaded.
                        pushOnClick();
                        commonDialog.dismiss();
                        break;
                }
            }
        });
    }

    @Override
    public void setTopicData(TopicData topicData) {
        this.topicData = topicData;
    }

    @Override
    public Media getVideoMedia() {
        return videoMedia;
    }

    /**
     * Tells the view whether the video upload has finished, using the same flag that sending
     * checks.
     */
    @Override
    public boolean uploadVideoSuccess() {
        return bundledata.getBoolean("flag", false);
    }

    /**
     * 视频上传
     */
    private void uploadVideo(String name, String path) {
        // A Media that already carries a url is not uploaded again, and the flag is set at once.
        if (videoMedia.url != null && !TextUtils.isEmpty(videoMedia.url)) {
            bundledata.putBoolean("flag", true);
            return;
        }
        // The OSS callbacks switch to the UI thread with runOnUiThread before they touch the view.
        OSSClientUtil.getInstance().uploadFileToOss(_mActivity, name, path, new OSSClientUtil.UploadInterf() {
            @Override
            public void onSuccess(String url, int width, int height, int postId) {
                Log.e("eee", "onSuccess:" + url);
                // The flag and the url stored on videoMedia are what sendVideoData and pushOnClick
                // rely on.
                bundledata.putBoolean("flag", true);
                bundledata.putString("url", url);
                videoMedia.setUrl(url);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getContext(), "视频上传成功", Toast.LENGTH_SHORT).show();
                        getVu().changePushState();
                        getVu().setProgress(100);
                    }
                });

            }

            @Override
            public void onFail() {
                Log.e("eee", "onFail");
                // A failure that comes after a success is ignored, so it cannot undo a finished
                // upload. Otherwise the flag stays false and a toast shows.
                if (bundledata.getBoolean("flag", false)) {
                    return;
                }
                bundledata.putBoolean("flag", false);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showShort("视频上传失败");
                    }
                });
            }

            @Override
            public void onProcess(long currentSize, long totalSize) {
                //进度条
                double fProgress = (currentSize * 100f / totalSize);
                final int progress = (int) fProgress;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getVu().setProgress(progress);
                    }
                });
                Log.e("progress", "" + progress);
            }
        });
    }

    /**
     * Uploads the video cover saved from the Glide bitmap; files above the size check are first
     * compressed through the OnCompressListener form of compressionImage. Both branches call
     * uploadImage with isvideo true, so the result becomes message 1024 and not a post image.
     */
    public void upLoadVideoImage(String sourcepath, int width, int height) {
        if (FileUtil.getFileSize(sourcepath) > 300) {
            ImageUtil.compressionImage(_mActivity, new File(sourcepath), Global.SAVE_COMPRESSION_IMAGE_PATH, new OnCompressListener() {
                @Override
                public void onStart() {
                    Log.e("qwq", "onstart");
                }

                @Override
                public void onSuccess(File file) {
                    Log.e("qwq", "onsuccess");
                    String filename = file.getAbsolutePath();
                    String targetPath = ImageUtil.getPicNameFromPath(filename);
                    BitmapFactory.Options options = new BitmapFactory.Options(); //获取压缩后的图片宽高
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(filename, options);
                    int width = options.outWidth;
                    int height = options.outHeight;
                    uploadImage(targetPath, filename, 0, width, height, true);
                }

                // A compression failure here is only logged. No message is sent, and videoPicUrl
                // keeps its earlier value.
                @Override
                public void onError(Throwable e) {
                    Log.e("qwq", "oerror");
                }
            });
        } else {
            String targetPath = ImageUtil.getPicNameFromPath(sourcepath);
            uploadImage(targetPath, sourcepath, 0, 0, 0, true);
        }
    }

    /**
     * Uploads one file to OSS under targetPath and turns the callback into a handler message. A
     * post image reports 256 with its index i as postId, or 512 on failure. The cover reports 1024
     * on success and nothing on failure.
     */
    private void uploadImage(String targetPath, String sourcepath, int i, int width, int height, boolean isvideo) {

        OSSClientUtil.getInstance().uploadImgToOss(_mActivity, targetPath, sourcepath, width, height, i, new OSSClientUtil.UploadInterf() {
            @Override
            public void onSuccess(String url, int width, int height, int postId) {
                if (!isvideo) {
                    Message message = mHandler.obtainMessage();
                    message.obj = url;
                    message.what = 256;
                    message.arg1 = width;
                    message.arg2 = height;
                    Bundle data = new Bundle();
                    data.putInt("POSTID", postId);
                    message.setData(data);
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage();
                    message.what = 1024;
                    message.obj = url;
                    mHandler.sendMessage(message);
                }

            }

            @Override
            public void onFail() {
                if (!isvideo) {
                    Message message = mHandler.obtainMessage();
                    message.obj = null;
                    message.what = 512;
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onProcess(long currentSize, long totalSize) {

            }
        });
    }

}
