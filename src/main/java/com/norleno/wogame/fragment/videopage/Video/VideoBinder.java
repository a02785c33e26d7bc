/*
 * Binds one VideoInfo to a full-screen item of the video list through the multitype
 * ItemViewBinder. onCreateViewHolder inflates the item, and the ViewHolder looks up all of its
 * views once. onBindViewHolder first hands the item's PlayTextureView to the callback. It then
 * fills the collect, action, count and text views, and calls setVideoSize to size the container
 * and load the cover. No player is attached here: VideoVu later takes the bound holder and
 * connects the player to its videoView.
 */
package com.norleno.wogame.fragment.videopage.Video;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zenlaria.library.inter.ICallBack;
import com.norleno.wogame.R;
import com.norleno.wogame.fragment.main_video.data.VideoInfo;
import com.norleno.wogame.video.util.MyUtil;
import com.norleno.wogame.video.view.PlayTextureView;

import me.drakeet.multitype.ItemViewBinder;

public class VideoBinder extends ItemViewBinder<VideoInfo, VideoBinder.ViewHolder> {
    private RecyclerView recyclerView;
    /**
     * Receives each holder's video view at the start of every bind.
     */
    private ICallBack callBack;
    private Context context;

    public VideoBinder(Context context, ICallBack callBack, RecyclerView recyclerView) {
        this.context=context;
        this.callBack = callBack;
        this.recyclerView = recyclerView;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false, so the RecyclerView adds the view itself while the parent still
        // supplies the layout params used during inflation.
        return new ViewHolder(inflater.inflate(R.layout.item_view_pager,parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull VideoInfo item) {
        // The callback runs before any view is filled, with the video view as its only argument.
        // It runs on every bind, including when a recycled holder is bound again.
        callBack.OnBackResult(holder.videoView);
        holder.tv_video_collection.setText(item.getCollectNum());
        // The string tag mirrors the icon: "1" when the item is collected and "0" otherwise.
        if (item.isCollect()){
            holder.img_video_collection.setImageResource(R.drawable.ic_video_deepcollect);
            holder.img_video_collection.setTag("1");
        }else{
            holder.img_video_collection.setImageResource(R.drawable.ic_video_collection);
            holder.img_video_collection.setTag("0");
        }
        // Actions 1, 2 and 3 each store that number as an Integer tag on the buy row and pick the
        // matching icon and label. Any other value matches no case and leaves those three views as
        // they were; on a recycled holder, that means the previous item's values.
        switch (item.getAction()){
            case 1:
                holder.ll_video_buy.setTag(1);
                holder.img_video_buy.setImageResource(R.drawable.ic_video_buy);
                holder.tv_video_buy.setText("购买");
                break;
            case 2:
                holder.ll_video_buy.setTag(2);
                holder.img_video_buy.setImageResource(R.drawable.ic_video_free);
                holder.tv_video_buy.setText("免费");
                break;
            case 3:
                holder.ll_video_buy.setTag(3);
                holder.img_video_buy.setImageResource(R.drawable.ic_video_order);
                holder.tv_video_buy.setText("预约");
                break;
        }
        holder.tv_video_comment.setText(item.getCommentNum());
        holder.tv_video_share.setText(item.getShareNum());
        holder.tv_video_title.setText(item.getVideoName());
        holder.tv_video_detail.setText(item.getVideoIntro());
        // The texture view gets the raw video size, while setVideoSize below sizes the surrounding
        // container to the screen.
        holder.videoView.setVideoSize(item.getWidth(), item.getHeight());
        setVideoSize(holder,item.getWidth(),item.getHeight(),item);
        //控制控件显示或隐藏
        holder.ll_video_buy.setVisibility(View.GONE);
        holder.ll_video_collection.setVisibility(View.GONE);
        holder.ll_video_comment.setVisibility(View.GONE);
        holder.ll_video_share.setVisibility(View.GONE);
        // The logo shows the back arrow on every bind; VideoVu attaches its click handler later.
        holder.img_video_logo.setImageResource(R.drawable.left_back_white_arrows);


    }
    /**
     * Fits the container to the window while keeping the video's aspect ratio, then loads the
     * cover image at exactly that size. A zero width is treated as an unknown size and replaced by
     * 960x544.
     */
    private void setVideoSize(ViewHolder holder, int width, int height,VideoInfo item) {
        if (width == 0) {
            width = 960;
            height = 544;

        }
        float scale = width * 1.0f / height;
        int packWidth = MyUtil.getWindowWidth();
        int packHeight = MyUtil.getWindowHeight() + MyUtil.getStatusHeight(context);
        float defaultScale = MyUtil.getWindowWidth() * 1.0f / MyUtil.getWindowHeight();

        ViewGroup.LayoutParams params = holder.rl_video_container.getLayoutParams();
        // Videos wider than the window fill the width, and narrower ones fill the height. With a
        // 1080x1920 window, defaultScale is 0.5625. The 960x544 fallback gives a scale of about
        // 1.765, so the width is 1080 and the height is 1080 / 1.765 = 612. A 540x1280 video gives
        // a scale of 0.421875, so with a 72-pixel status bar the height is 1992 and the width is
        // 840.
        if (scale >= defaultScale) {
            params.width = packWidth;
            params.height = (int) (params.width / scale);
        } else {
            // packHeight adds the status bar height, so this branch can be taller than the window
            // height used for defaultScale.
            params.height = packHeight;
            params.width = (int) (params.height * scale);
        }

        holder.rl_video_container.setLayoutParams(params);
        // Glide's override requests the cover decoded at the container's pixel size.
        RequestOptions options = new RequestOptions().override(params.width, params.height);
        Glide.with(context).load(item.getCoverImg()).apply(options).into(holder.img_video_bg);

    }

    /**
     * Holds every view the binder fills and VideoVu drives. The fields are package-visible, so
     * VideoVu reads videoView, img_video_bg and img_video_logo directly.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rl_video_root;
        PlayTextureView videoView;
        TextView tv_video_collection,tv_video_comment,tv_video_share,tv_video_buy,tv_video_title,tv_video_detail;
        LinearLayout ll_video_collection,ll_video_comment,ll_video_share,ll_video_buy;
        ImageView img_video_logo,img_video_collection,img_video_bg,img_video_comment,img_video_buy;
        RelativeLayout rl_video_container;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            rl_video_root = itemView.findViewById(R.id.rl_detail_video);
            videoView = itemView.findViewById(R.id.first_video_view);
            tv_video_collection = itemView.findViewById(R.id.tv_video_collection);
            tv_video_comment = itemView.findViewById(R.id.tv_video_comment);
            tv_video_share = itemView.findViewById(R.id.tv_video_share);
            tv_video_buy = itemView.findViewById(R.id.tv_video_buy);
            tv_video_title = itemView.findViewById(R.id.tv_video_title);
            tv_video_detail = itemView.findViewById(R.id.tv_video_detail);
            ll_video_collection = itemView.findViewById(R.id.ll_video_collection);
            ll_video_comment = itemView.findViewById(R.id.ll_video_comment);
            ll_video_share = itemView.findViewById(R.id.ll_video_share);
            ll_video_buy = itemView.findViewById(R.id.ll_video_buy);
            img_video_logo = itemView.findViewById(R.id.img_video_logo);
            img_video_collection = itemView.findViewById(R.id.img_video_collection);
            img_video_bg = itemView.findViewById(R.id.img_video_bg);
            img_video_comment = itemView.findViewById(R.id.img_video_comment);
            img_video_buy = itemView.findViewById(R.id.img_video_buy);
            rl_video_container = itemView.findViewById(R.id.fm_video_root);
            // MATCH_PARENT in both directions replaces the inflated params, so each item fills the
            // RecyclerView and shows one video per screen.
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }
}
