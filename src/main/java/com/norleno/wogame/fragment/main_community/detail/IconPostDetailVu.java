/*
 * Builds a post detail screen from several parts: a comment list, a bottom bar for likes,
 * collects, shares and a comment box, a video area with seek bar, voice and fullscreen controls,
 * and a full-screen image pager. Clicks, seek-bar releases and keyboard changes are passed to the
 * presenter. The presenter calls back into the setters here to update the counters, the time label
 * and the progress. Shared state lives in view tags: the voice image holds a Boolean for its
 * toggle, and the player holds an Integer mode that videoCanBack reads. Counters live only as
 * label text and are changed by parsing the shown number.
 */
package com.norleno.wogame.fragment.main_community.detail;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zenlaria.library.base.BaseListVu;
import com.zenlaria.library.inject.FindLayout;
import com.zenlaria.library.inject.FindView;
import com.zenlaria.library.inject.Title;
import com.zenlaria.library.view.ResizeLayout;
import com.zenlaria.library.view.recycler.YFRecyclerView;
import com.zenlaria.library.widget.AppToolbar;
import com.zenlaria.library.widget.StateLayout;
import com.norleno.wogame.R;
import com.norleno.wogame.fragment.main_community.hot.info.ImageInfo;
import com.norleno.wogame.util.FormatImageUtil;
import com.norleno.wogame.util.ToastUtil;
import com.norleno.wogame.video.util.PlayerUtil;
import com.norleno.wogame.video.view.PlayTextureView;

import java.util.List;

/**
 * Clicks from views registered with setOnClickListener(this) arrive in onClick, which runs the
 * base handler first and then dispatches by id.
 */
@FindLayout(layout = R.layout.fragment_layout_iconpostdetail)
@Title("标题")
public class IconPostDetailVu extends BaseListVu<IconPostDetailContract.Presenter> implements IconPostDetailContract.IView {

    @FindView(R.id.recyclerview)
    private YFRecyclerView mYFRecyclerView;
    @FindView(R.id.img_detail_back)
    ImageView img_detail_back;
    @FindView(R.id.rl_detail_video)
    RelativeLayout rl_detail_video;
    /**
     * Overlay with the video controls; its VISIBLE or INVISIBLE state decides what a tap on the
     * video area does.
     */
    @FindView(R.id.rl_detail_contrall)
    RelativeLayout rl_detail_control;
    @FindView(R.id.tv_detail_like)
    TextView tv_detail_like;
    @FindView(R.id.tv_detail_collect)
    TextView tv_detail_collect;
    @FindView(R.id.tv_detail_share)
    TextView tv_detail_share;
    @FindView(R.id.tv_detail_comment)
    TextView tv_detail_comment;
    @FindView(R.id.rl_detail_like)
    RelativeLayout rl_detail_like;
    @FindView(R.id.rl_detail_collect)
    RelativeLayout rl_detail_collect;
    @FindView(R.id.rl_detail_share)
    RelativeLayout rl_detail_share;
    @FindView(R.id.rl_detail_bottom)
    RelativeLayout rl_detail_bottom;
    @FindView(R.id.rl_detail_send)
    RelativeLayout rl_detail_send;
    /**
     * Floating comment box, made opaque or transparent through alpha by the keyboard callbacks
     * rather than shown or hidden.
     */
    @FindView(R.id.rl_comment_et)
    RelativeLayout rl_comment_et;
    @FindView(R.id.et_detail_comment)
    EditText et_detail_comment;
    @FindView(R.id.img_detail_fullscreen)
    ImageView img_detail_fullscreen;
    @FindView(R.id.img_detail_voice)
    ImageView img_detail_voice;
    @FindView(R.id.sb_detail_seekbar)
    SeekBar sb_detail_seekbar;
    @FindView(R.id.tv_detail_time)
    TextView tv_detail_time;
    @FindView(R.id.tv_empty)
    TextView tv_empty;
    /**
     * Player view whose Integer tag marks its fullscreen mode for videoCanBack.
     */
    @FindView(R.id.first_video_view)
    PlayTextureView videoview;
    @FindView(R.id.img_detail_bg)
    ImageView img_detail_bg;
    /**
     * Root layout that reports soft-keyboard show and hide, which swaps the comment box and the
     * bottom bar.
     */
    @FindView(R.id.rz_root)
    ResizeLayout rz_root;
    /**
     * Overlay holding the image pager; the pager's back button hides it, and getVpRoot hands it
     * out.
     */
    @FindView(R.id.rl_detail_vproot)
    RelativeLayout rl_detail_vproot;
    @FindView(R.id.tv_detail_vpcurrent)
    TextView tv_detail_vpcurrent;
    @FindView(R.id.vp_detail_preview)
    ViewPager vp_detail_preview;
    @FindView(R.id.img_detail_vpdownload)
    ImageView img_detail_vpdownload;
    @FindView(R.id.img_detail_vpback)
    ImageView img_detail_vpback;
    @FindView(R.id.img_detail_more)
    ImageView img_detail_more;

    /**
     * Leaves the toolbar alone and returns false; back and more actions come from img_detail_back
     * and img_detail_more instead.
     */
    @Override
    public boolean initTitle(AppToolbar appToolbar) {
        return false;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void initView(View mContentView) {
        super.initView(mContentView);
        // Tag must stay an Integer because videoCanBack casts it; 2 matches none of its cases, so
        // back is not consumed there.
        videoview.setTag(2);
        // When the keyboard shows, the comment box turns opaque and takes focus, and the bottom
        // bar hides. When it hides, the reverse happens and the typed text is copied into the
        // bar's comment label.
        rz_root.setOnKeyboardShowListener(new ResizeLayout.OnKeyboardChangedListener() {
            @Override
            public void onKeyboardShow(int height) {
                rl_comment_et.setAlpha(1f);
                rl_detail_bottom.setVisibility(View.INVISIBLE);
                et_detail_comment.setCursorVisible(true);
                et_detail_comment.requestFocus();

            }

            @Override
            public void onKeyboardHide() {
                rl_comment_et.setAlpha(0f);
                et_detail_comment.setCursorVisible(false);
                rl_detail_bottom.setVisibility(View.VISIBLE);
                tv_detail_comment.setText(et_detail_comment.getText());
                et_detail_comment.clearFocus();
                // If the box is left empty, setReferData is called and the default hint goes back
                // on both the box and the label, replacing any "@nickname" hint set by
                // setEditTextHint.
                if(TextUtils.isEmpty(et_detail_comment.getText())){
                    mPresenter.setReferData();
                    et_detail_comment.setHint("请输入评论");
                    tv_detail_comment.setHint("请输入评论");
                }

            }

            @Override
            public void onKeyboardShowOver() {

            }
        });
        // While the comment box has focus, a touch on the list hides the soft keyboard and returns
        // true. The gesture then goes to the empty onTouchEvent, so the list neither scrolls nor
        // clicks.
        mYFRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

                if (et_detail_comment.hasFocus()) {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mPresenter.getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    return true;
                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
        // Only releasing the thumb seeks. Progress changes during the drag, or from setProgress,
        // never reach the presenter.
        sb_detail_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Log.e("eee", "开始拖动");
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.e("eee", "停止拖动");
                mPresenter.seekToPosition(seekBar.getProgress());
            }
        });
        // Each of these views is dispatched by id in onClick below.
        rl_detail_collect.setOnClickListener(this);
        rl_detail_share.setOnClickListener(this);
        rl_detail_send.setOnClickListener(this);
        rl_detail_like.setOnClickListener(this);
        img_detail_voice.setOnClickListener(this);
        // The voice tag must hold a Boolean before the first click, because onClick unboxes it
        // straight away.
        img_detail_voice.setTag(true);
        img_detail_fullscreen.setOnClickListener(this);
        rl_detail_video.setOnClickListener(this);
        img_detail_back.setOnClickListener(this);
        img_detail_more.setOnClickListener(this);

        // On touch-down, if PlayerUtil.goToLogin() returns true, the touch is consumed and the
        // presenter's toLogin runs, so the box does not take focus. Otherwise the touch goes on as
        // usual.
        et_detail_comment.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()== MotionEvent.ACTION_DOWN){
                    if(PlayerUtil.goToLogin()) {
                        mPresenter.toLogin();
                        return true;
                    }
                }
                return false;
            }
        });



        // A click on the player itself only calls pauseVideo; the enter and exit callbacks do
        // nothing.
        videoview.setOrgClickListener(new PlayTextureView.onOrgClickListener() {
            @Override
            public void exitOnListener() {

            }

            @Override
            public void enterOnListener() {
            }

            @Override
            public void onOrgClickListener() {
                mPresenter.pauseVideo();
            }
        });

    }

    @Override
    public void initStatusLayout(StateLayout mStateLayout) {
        super.initStatusLayout(mStateLayout);
    }

    /**
     * Supplies the comment list to BaseListVu.
     */
    @Override
    public YFRecyclerView getRecyclerView() {
        return mYFRecyclerView;
    }

    /**
     * Hands the box to the presenter, which can read or change its text directly.
     */
    @Override
    public EditText getEditText() {
        return et_detail_comment;
    }

    @Override
    public void setEditTextHint(String nickName) {
        et_detail_comment.requestFocus();
        et_detail_comment.setHint("@" + nickName);
    }

    @Override
    public void copyFromEditText(String text) {
        // Writes the text to the system clipboard, then shows a confirmation toast.
        ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(text);
        ToastUtil.showToastWithImg("复制成功", R.drawable.ic_toast_blue);
    }

    @Override
    public void clearEditText() {
        et_detail_comment.setText("");
    }

    /**
     * Each count is capped for display, so "1200" shows as "999" while "35" shows as is. Each
     * argument must parse as an int, or parseInt throws NumberFormatException. isLike and
     * isCollect pick the filled or empty icon, drawn left of the text with 4px padding.
     */
    @Override
    public void setNum(String like, String collect, String share,boolean isLike,boolean isCollect) {
        if (Integer.parseInt(like) > 999) tv_detail_like.setText("999");
        else tv_detail_like.setText(like);
        if (Integer.parseInt(collect) > 999) tv_detail_collect.setText("999");
        else tv_detail_collect.setText(collect);
        if (Integer.parseInt(share) > 999) tv_detail_share.setText("999");
        else tv_detail_share.setText(share);
        if(isLike){
            Drawable drawable1 = getContext().getResources().getDrawable(R.drawable.ic_detail_like);
            tv_detail_like.setCompoundDrawablesWithIntrinsicBounds(drawable1, null, null, null);
            tv_detail_like.setCompoundDrawablePadding(4);
        }else{
            Drawable drawable1 = getContext().getResources().getDrawable(R.drawable.ic_detail_unlike);
            tv_detail_like.setCompoundDrawablesWithIntrinsicBounds(drawable1, null, null, null);
            tv_detail_like.setCompoundDrawablePadding(4);
        }
        if(isCollect){
            Drawable drawable2 = getContext().getResources().getDrawable(R.drawable.ic_detail_clected);
            tv_detail_collect.setCompoundDrawablesWithIntrinsicBounds(drawable2,
                    null, null, null);
            tv_detail_collect.setCompoundDrawablePadding(4);
        }else{
            Drawable drawable2 = getContext().getResources().getDrawable(R.drawable.ic_detail_unchecked);
            tv_detail_collect.setCompoundDrawablesWithIntrinsicBounds(drawable2,
                    null, null, null);
            tv_detail_collect.setCompoundDrawablePadding(4);
        }
    }

    /**
     * Works from the label text: "12" becomes "13" when isAdd is true and "11" when it is false.
     * The icon changes with it, so a capped "999" label is the base for the arithmetic.
     */
    @Override
    public void setSupportNum(boolean isAdd) {
        if(isAdd){
            int num = Integer.parseInt(tv_detail_like.getText().toString())+1;
            tv_detail_like.setText(num+"");
            Drawable drawable1 = getContext().getResources().getDrawable(R.drawable.ic_detail_like);
            tv_detail_like.setCompoundDrawablesWithIntrinsicBounds(drawable1, null, null, null);
            tv_detail_like.setCompoundDrawablePadding(4);
        }else{
            int num = Integer.parseInt(tv_detail_like.getText().toString())-1;
            tv_detail_like.setText(num+"");
            Drawable drawable1 = getContext().getResources().getDrawable(R.drawable.ic_detail_unlike);
            tv_detail_like.setCompoundDrawablesWithIntrinsicBounds(drawable1, null, null, null);
            tv_detail_like.setCompoundDrawablePadding(4);
        }
    }

    /**
     * Same parse-and-step as the like count. The first isAdd check sets the number and the second
     * picks the collected or unchecked icon.
     */
    @Override
    public void setCollectNum(boolean isAdd) {
        if(isAdd){
            int num = Integer.parseInt(tv_detail_collect.getText().toString())+1;
            tv_detail_collect.setText( num+"");
        }else{
            int num = Integer.parseInt(tv_detail_collect.getText().toString())-1;
            tv_detail_collect.setText( num+"");
        }
        if(isAdd){
            Drawable drawable2 = getContext().getResources().getDrawable(R.drawable.ic_detail_clected);
            tv_detail_collect.setCompoundDrawablesWithIntrinsicBounds(drawable2,
                    null, null, null);
            tv_detail_collect.setCompoundDrawablePadding(4);
        }else{
            Drawable drawable2 = getContext().getResources().getDrawable(R.drawable.ic_detail_unchecked);
            tv_detail_collect.setCompoundDrawablesWithIntrinsicBounds(drawable2,
                    null, null, null);
            tv_detail_collect.setCompoundDrawablePadding(4);
        }

    }

    /**
     * Only counts up; false leaves the share label as it is.
     */
    @Override
    public void setShareNum(boolean isAdd) {
        if(isAdd){
            int num = Integer.parseInt(tv_detail_share.getText().toString())+1;
            tv_detail_share.setText( num+"");
        }
    }

    /**
     * Values are the label texts as shown, so a count capped at "999" comes back as "999".
     */
    @Override
    public Bundle getText() {
        Bundle bundle = new Bundle();
        bundle.putString("s0", tv_detail_like.getText().toString());
        bundle.putString("s1", tv_detail_collect.getText().toString());
        bundle.putString("s2", tv_detail_share.getText().toString());
        return bundle;
    }

    /**
     * Video posts show the video area and switch the back and more icons to white versions. Other
     * posts hide the video area and show tv_empty in its place.
     */
    @Override
    public void setVideoView(boolean isVideo,String url) {
            if (isVideo == true) {
                rl_detail_video.setVisibility(View.VISIBLE);
                tv_empty.setVisibility(View.GONE);
                img_detail_back.setImageResource(R.drawable.ic_back_white);
                img_detail_more.setImageResource(R.drawable.ic_more_white);
            }else{
                rl_detail_video.setVisibility(View.GONE);
                tv_empty.setVisibility(View.VISIBLE);
            }
    }
    /**
     * The presenter drives playback through this player directly.
     */
    @Override
    public PlayTextureView getPlayerView() {
        return videoview;
    }

    @Override
    public void setVideoSize(int w, int h) {
        videoview.setVideoSize(w, h);
    }

    /**
     * Joins the two strings with " / ", so "1:05" and "3:20" show as "1:05 / 3:20".
     */
    @Override
    public void setVideoTime(String current, String total) {
        tv_detail_time.setText(current + " / " + total);
    }

    /**
     * Moves the bar without seeking, since seekToPosition is only called from onStopTrackingTouch.
     */
    @Override
    public void setProgress(int progress) {
        sb_detail_seekbar.setProgress(progress);
    }

    /**
     * Uses INVISIBLE rather than GONE because the video-area click handler only reacts to VISIBLE
     * and INVISIBLE.
     */
    @Override
    public void hideControl() {
        rl_detail_control.setVisibility(View.INVISIBLE);
        Log.e("hide","hidecontral");
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_detail_back:
                mPresenter.onBackPressed();
                break;
            case R.id.rl_detail_like:
                mPresenter.onLikeClick();
                break;
            case R.id.rl_detail_collect:
                mPresenter.onCollectClick();
                break;
            case R.id.rl_detail_share:
                mPresenter.onShareClick();
                break;
            case R.id.rl_detail_send:
                // An empty comment sends nothing.
                if(TextUtils.isEmpty(et_detail_comment.getText())) return;
                       mPresenter.onSendClick(et_detail_comment.getText().toString());
                break;
            case R.id.img_detail_voice:
                // A true tag calls setVoice(true) and shows the open icon, then the tag flips so
                // the next click does the opposite.
                if ((boolean) img_detail_voice.getTag()) {
                    mPresenter.setVoice(true);
                    img_detail_voice.setTag(false);
                    img_detail_voice.setImageResource(R.drawable.ic_voice_open);
                } else {
                    mPresenter.setVoice(false);
                    img_detail_voice.setTag(true);
                    img_detail_voice.setImageResource(R.drawable.ic_voice_close);
                }
                break;
            case R.id.img_detail_fullscreen:
                // A video taller than it is wide, for example 720 by 1280, enters in-view
                // fullscreen with mode 0, the value videoCanBack handles as portrait. A wider or
                // square video rotates the activity to landscape instead.
                if(mPresenter.getVideoInfo().getHeight()>mPresenter.getVideoInfo().getWidth()) {
                    videoview.enterFullScreen(0);
                }else {
                    mPresenter.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                break;
            case R.id.rl_detail_video:
                // If the controls are showing, the tap goes to pauseVideo. When it reports true,
                // sendHideMessage(false) is sent and the controls stay visible; otherwise
                // sendHideMessage(true) is sent. If the controls are hidden, the tap shows them
                // and sends sendHideMessage(true). GONE matches no case.
                switch (rl_detail_control.getVisibility()){
                    case View.VISIBLE:
                        if(mPresenter.pauseVideo()) {
                            mPresenter.sendHideMessage(false);
                            Log.e("hide","pause:::sendHideMessage(false)");
                            rl_detail_control.setVisibility(View.VISIBLE);
                        }else {
                            Log.e("hide","start::sendHideMessage(true)");
                            mPresenter.sendHideMessage(true);
                        }
                        break;
                    case View.INVISIBLE:
                        rl_detail_control.setVisibility(View.VISIBLE);
                        mPresenter.sendHideMessage(true);
                        Log.e("hide","invis:::sendHideMessage(true)");
                        break;
                }
                break;
            case R.id.img_detail_more:
                mPresenter.showMoreDialog();
                break;
        }
    }
    /**
     * Reads the player's Integer tag. 0 exits fullscreen and consumes back, and -1 puts the
     * activity back in portrait and consumes back. 1 and any other value return false, so back
     * goes on as usual.
     */
    @Override
    public boolean videoCanBack(){
        if(videoview.getTag() != null) {
            switch ((Integer) videoview.getTag()) {
                case 0://竖屏
                    videoview.exitFullScreen(false);
                    return true;
                case 1://横屏
                    return false;
                case -1://伪横屏
                    mPresenter.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    return true;
            }
        }
        return false;
    }

    /*手动切换横竖屏*/
    @Override
    public void setLandScape(boolean land) {
        // -1 is the value videoCanBack treats as pseudo-landscape.
        if (land) videoview.enterFullScreen(-1);
        else videoview.exitFullScreen(true);
    }

    /**
     * Only changes whether the bar reacts; the listener set in initView stays attached.
     */
    @Override
    public void setShareClickAble(boolean clickAble) {
        rl_detail_share.setClickable(clickAble);
    }

    /**
     * The error and empty states both hide the state layout completely, with no placeholder.
     */
    @Override
    public void setStateError() {
        mStateLayout.setVisibility(View.GONE);
    }

    @Override
    public void setStateEmpty() {
        mStateLayout.setVisibility(View.GONE);
    }

    /**
     * Each page is a new ImageView filled by Glide and added to the container, and it is removed
     * again when destroyed. The list is captured by the adapter and both listeners, so it must
     * stay the same list for the pager's lifetime.
     */
    @Override
    public void initViewPager(List<ImageInfo> list) {
        vp_detail_preview.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
                // The page view itself is the key object returned by instantiateItem, so the two
                // are compared by identity.
                return view==o;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, final int position) {
                //创建ImageView
                ImageView imageView=new ImageView(getContext());
                // Pages load the list URLs as given, while download goes through
                // FormatImageUtil.convertImageUrl.
                Glide.with(getContext()).load(list.get(position).getUrl()).into(imageView);
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                // ViewPager needs the page added to the container before instantiateItem returns
                // it.
                container.addView(imageView);
                return imageView;
            }
        });
        vp_detail_preview.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // position+1 is added up before the string join because it comes first, so index 2
                // of a five-image list shows "3/5".
                tv_detail_vpcurrent.setText(position+1+"/"+list.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        img_detail_vpback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only hides the overlay; the adapter and current page are kept.
                rl_detail_vproot.setVisibility(View.INVISIBLE);
            }
        });
        img_detail_vpdownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loads the current page's image as a Bitmap from the converted URL and hands it
                // to PlayerUtil.saveBitmap. A toast reports the result, and only onResourceReady
                // is handled.
                Glide.with(getContext()).asBitmap()
                        .load(FormatImageUtil.convertImageUrl(list.get(vp_detail_preview.getCurrentItem()).getUrl()))
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                if(PlayerUtil.saveBitmap(resource,getContext()))
                                    ToastUtil.showToastWithImg("下载成功",R.drawable.ic_toast_blue);
                                else
                                    ToastUtil.showToastWithImg("下载失败",R.drawable.ic_toast_wrong) ;
                            }
                        });
            }
        });
    }

    @Override
    public ViewPager getViewPager() {
        return vp_detail_preview;
    }

    /**
     * Returned to the presenter, which can show the pager overlay.
     */
    @Override
    public RelativeLayout getVpRoot() {
        return rl_detail_vproot;
    }
}
