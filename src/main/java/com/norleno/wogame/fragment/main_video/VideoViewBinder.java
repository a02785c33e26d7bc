/*
 * Binds each VideoInfo item of a multitype RecyclerView list to a full-screen page. The page holds
 * a video view, a cover image, a title, an intro, counters for collections, comments and shares,
 * and a buy row. onCreateViewHolder inflates the page. onBindViewHolder fills it from the item,
 * hands the video view to the callback, and calls setVideoSize to size the container and load the
 * cover. The buy row's visibility is decided in several steps in a fixed order. Its state, the
 * collected state and the action are also stored as view tags.
 */
package com.norleno.wogame.fragment.main_video;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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
import com.norleno.wogame.video.util.PageInfoUtil;
import com.norleno.wogame.video.view.PlayTextureView;

import me.drakeet.multitype.ItemViewBinder;

public class VideoViewBinder extends ItemViewBinder<VideoInfo, VideoViewBinder.ViewHolder> {

    private RecyclerView recyclerView;
    /**
     * Receives the holder's video view on every bind.
     */
    private ICallBack callBack;
    /**
     * Used by setVideoSize both for the status bar height and as the Glide request context.
     */
    private Context context;

    public VideoViewBinder(Context context, ICallBack callBack,
                           RecyclerView recyclerView) {
        this.context = context;
        this.callBack = callBack;
        this.recyclerView = recyclerView;
    }

    @Override
    protected long getItemId(@NonNull VideoInfo item) {
        // Items without a game id all share the fixed id 10; items with a game id fall back to
        // ItemViewBinder's own getItemId.
        if (item.getGameId() == null) {
            Log.e("eee", "return 1l");
            return 10;
        } else {
            Log.e("eee", "return -1l");
            return super.getItemId(item);
        }
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        Log.e("mmm", "onCreateViewHolder:");
        // Inflates without attaching because RecyclerView attaches the view itself; the ViewHolder
        // then makes the view fill the parent.
        return new ViewHolder(inflater.inflate(R.layout.item_view_pager, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull VideoInfo item) {
        // The buy row is first hidden, then shown only when a game id is present and the action is
        // not 5. The switch below may change this, and the PageInfoUtil flag at the end can hide
        // the row again.
        holder.ll_video_buy.setVisibility(View.INVISIBLE);
        if (item.getGameId() == null || item.getAction() == 5) {
            holder.ll_video_buy.setVisibility(View.INVISIBLE);
            holder.ll_video_buy.setTag("invis");
        } else {
            holder.ll_video_buy.setTag("vis");
            holder.ll_video_buy.setVisibility(View.VISIBLE);
        }
        // Runs on every bind, so a recycled holder hands its video view to the callback again.
        callBack.OnBackResult(holder.videoView);
        holder.tv_video_collection.setText(item.getCollectNum());
        // Tag "1" or "0" keeps the collected state on the image itself.
        if (item.isCollect()) {
            holder.img_video_collection.setImageResource(R.drawable.ic_video_deepcollect);
            holder.img_video_collection.setTag("1");
        } else {
            holder.img_video_collection.setImageResource(R.drawable.ic_video_collection);
            holder.img_video_collection.setTag("0");
        }

        // Actions 1, 2 and 3 set the label, the icon and an integer tag equal to the action, and
        // leave visibility as decided above. Action 5 hides the row. Any other value is handled
        // like 1 and shows the row even without a game id, so action 4 with a null game id shows
        // "购买".
        switch (item.getAction()) {
            case 1:
                holder.tv_video_buy.setTag(1);
                holder.img_video_buy.setImageResource(R.drawable.ic_video_buy);
                holder.tv_video_buy.setText("购买");
                break;
            case 2:
                holder.tv_video_buy.setTag(2);
                holder.img_video_buy.setImageResource(R.drawable.ic_video_free);
                holder.tv_video_buy.setText("免费");
                break;
            case 3:
                holder.tv_video_buy.setTag(3);
                holder.img_video_buy.setImageResource(R.drawable.ic_video_order);
                holder.tv_video_buy.setText("预约");
                break;
            case 5:
                holder.ll_video_buy.setVisibility(View.INVISIBLE);
                holder.ll_video_buy.setTag("invis");
                break;
            default:
                holder.tv_video_buy.setTag(1);
                holder.img_video_buy.setImageResource(R.drawable.ic_video_buy);
                holder.tv_video_buy.setText("购买");
                holder.ll_video_buy.setTag("vis");
                holder.ll_video_buy.setVisibility(View.VISIBLE);
                break;
        }

        holder.tv_video_comment.setText(item.getCommentNum());
        holder.tv_video_share.setText(item.getShareNum());
        holder.tv_video_title.setText(item.getVideoName());
        holder.tv_video_detail.setText(item.getVideoIntro());
        // The raw size goes to the video view, while setVideoSize resizes the surrounding
        // container and the cover.
        holder.videoView.setVideoSize(item.getWidth(), item.getHeight());
        setVideoSize(holder, item.getWidth(), item.getHeight(), item);

        // Checked last, so this flag overrides every earlier visibility choice.
        if (!PageInfoUtil.getInstance().isVisibility()) {
            holder.ll_video_buy.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Caches the child views of one page, so binding does not repeat findViewById.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        PlayTextureView videoView;
        RelativeLayout rl_video_root;
        TextView tv_video_collection, tv_video_comment, tv_video_share,
                tv_video_buy, tv_video_title, tv_video_detail;
        LinearLayout ll_video_collection, ll_video_comment, ll_video_share;
        SwitchLinnerLayout ll_video_buy;
        ImageView img_video_logo, img_video_collection, img_video_bg
                , img_video_comment, img_video_buy;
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
            // Replaces the inflated layout params so that each item fills the RecyclerView in both
            // directions.
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        }
    }

    /**
     * Fits rl_video_container into the window while keeping the video's aspect ratio. It then
     * loads the cover image at exactly the container's size, so the cover matches the video area.
     */
    private void setVideoSize(ViewHolder holder, int width, int height, VideoInfo item) {
        int VIDEO_HEIGHT, VIDEO_WIDTH, WINDOW_WIDTH, WINDOW_HEIGHT;
        // A width of 0 falls back to 2160x1080, a 2:1 ratio; the height is used only when the
        // width is non-zero.
        if (width == 0) {
            VIDEO_HEIGHT = 1080;
            VIDEO_WIDTH = 2160;
        } else {
            VIDEO_HEIGHT = height;
            VIDEO_WIDTH = width;
        }
        Log.e("LOGH", "width:" + VIDEO_WIDTH + "hight:" + VIDEO_HEIGHT);
        final float videoAspectRatio = VIDEO_WIDTH * 1.0f / VIDEO_HEIGHT;

        WINDOW_WIDTH = MyUtil.getWindowWidth();
        // The target height includes the status bar, but the ratio compared below uses the window
        // height alone.
        WINDOW_HEIGHT = MyUtil.getWindowHeight() + MyUtil.getStatusHeight(context);
        Log.e("wew", "windowhight:" + WINDOW_HEIGHT + "windowweight:" + WINDOW_WIDTH);
        final float surfaceViewAspectRatio = MyUtil.getWindowWidth() * 1.0f / MyUtil.getWindowHeight();
        ViewGroup.LayoutParams params = holder.rl_video_container.getLayoutParams();
        // fit the container to the window width or height, keeping the video's aspect ratio
        if (videoAspectRatio >= surfaceViewAspectRatio) {
            // Example: a 1920x1080 video (ratio about 1.78) in a 1080x1920 window (ratio 0.5625)
            // takes this branch. That gives width 1080 and height 1080 / 1.78 = 607 after
            // truncation.
            params.width = WINDOW_WIDTH;
            params.height = (int) (params.width / videoAspectRatio);
            Log.e("bbb", "width:" + WINDOW_HEIGHT);
            Log.e("bbb", "hight:" + (int) (params.width / videoAspectRatio));
        } else {
            // Narrower videos fill the height instead. For example, 540x1280 (ratio 0.421875) with
            // a 2060 px target height gives width 869.
            params.height = WINDOW_HEIGHT;
            params.width = (int) (params.height * videoAspectRatio);
            Log.e("bbb", "width:" + (int) (params.height * videoAspectRatio));
            Log.e("bbb", "hight:" + WINDOW_HEIGHT);
        }
        holder.rl_video_container.setLayoutParams(params);
        // override makes Glide load the cover at the container's computed pixel size rather than
        // at the ImageView's own size.
        RequestOptions options = new RequestOptions().override(params.width, params.height);
        Log.e("wew", "hight:" + params.height + "weight:" + params.width);
        Glide.with(context).load(item.getCoverImg()).apply(options).into(holder.img_video_bg);
    }
}
