/*
 * Binds one hot post into a row inflated from item_community_hotzero, filling the same author,
 * time, title, content, count, follow and avatar views as HotVideoBinder, without a cover image or
 * video length. Every bind rewrites each view's state and click listeners, because RecyclerView
 * reuses holders. Taps go to the ICallBack passed in, with code 0 for the row, 1 for the follow
 * button and 2 for the avatar, along with the bound HotZeroInfo.
 */
package com.norleno.wogame.fragment.main_community.hot.binner;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zenlaria.library.inter.ICallBack;
import com.zenlaria.library.manager.UserManager;
import com.norleno.wogame.R;
import com.norleno.wogame.fragment.main_community.hot.info.HotZeroInfo;
import com.norleno.wogame.util.MarkDownUtil;

import me.drakeet.multitype.ItemViewBinder;

public class HotZeroBinder extends ItemViewBinder<HotZeroInfo, HotZeroBinder.ViewHolder> {
    private Context context;
    private ICallBack callBack;

    public HotZeroBinder(Context context, ICallBack callBack) {
        this.context = context;
        this.callBack = callBack;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false, so the RecyclerView attaches the inflated row itself.
        return new ViewHolder(inflater.inflate(R.layout.item_community_hotzero, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull HotZeroInfo data) {
        {
            holder.tv_hot_name.setText(data.getUserName());
            holder.tv_hot_time.setText(data.getForumTime());
            holder.tv_hot_title.setText(data.getTitle());
            holder.tv_hot_content.setText(MarkDownUtil.dealString(data.getContent()));
        }
        // A null or "0" count shows a fixed label in place of the number; any other string is
        // shown as given.
        if (data.getSupportNums() != null && !data.getSupportNums().equals("0")) {
            holder.tv_hot_collect.setText(data.getSupportNums());
        } else holder.tv_hot_collect.setText("点赞");

        if (data.getViewNums() != null && !data.getViewNums().equals("0")) {
            holder.tv_hot_see.setText(data.getViewNums());
        } else holder.tv_hot_see.setText("浏览");

        //设置关注状态
        Log.e("http", "data:" + data.isHasAttention());
        if (data.isHasAttention()) {
            // Each branch sets background, text and color together, so a reused holder cannot mix
            // the followed and unfollowed styles.
            holder.btn_hot_focus.setBackground(context.getResources().getDrawable(R.drawable.ic_hot_focus));
            holder.btn_hot_focus.setText("已关注");
            holder.btn_hot_focus.setTextColor(Color.parseColor("#999999"));
        } else {
            holder.btn_hot_focus.setBackground(context.getResources().getDrawable(R.drawable.ic_hot_unfocus));
            holder.btn_hot_focus.setText("关注");
            holder.btn_hot_focus.setTextColor(context.getResources().getColor(R.color.yello));
        }
        //设置点击监听
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Listeners are set again on each bind and capture the current data, so a recycled
                // row never reports an earlier item.
                callBack.OnBackResult(0, data);
            }
        });
        holder.btn_hot_focus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.OnBackResult(1, data);
            }
        });
        holder.img_hot_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.OnBackResult(2, data);
            }
        });
        // getPostType() and getUid() must be non-null, or equals throws. Type "3" loads the avatar
        // uncropped, hides the follow button and shows the official label; other types crop the
        // avatar to a circle.
        if (data.getPostType().equals("3")) {
            Glide.with(context).load(data.getAvatar()).into(holder.img_hot_head);
            holder.btn_hot_focus.setVisibility(View.GONE);
            holder.tv_hot_official.setVisibility(View.VISIBLE);
        } else {
            RequestOptions options = RequestOptions.circleCropTransform();
            Glide.with(context).load(data.getAvatar()).apply(options).into(holder.img_hot_head);
            //如果是自己，则隐藏关注按钮
            if (data.getUid().equals(UserManager.getInstance().getUid())) {
                // The follow button is hidden on the signed-in user's own posts, matched by
                // comparing the author's uid with UserManager's uid.
                holder.btn_hot_focus.setVisibility(View.GONE);
            } else holder.btn_hot_focus.setVisibility(View.VISIBLE);
            // Both branches set the follow button's and the official label's visibility, so
            // recycled rows start from a known state.
            holder.tv_hot_official.setVisibility(View.GONE);
        }
    }

    /**
     * Caches each child view by id when the row is created, so binding only updates the views.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_img_root;
        ImageView img_hot_head;
        TextView tv_hot_name;
        TextView tv_hot_time;
        TextView tv_hot_title;
        TextView tv_hot_content;
        TextView tv_hot_collect;
        TextView tv_hot_see;
        Button btn_hot_focus;
        TextView tv_hot_official;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            ll_img_root = itemView.findViewById(R.id.ll_img_root);
            img_hot_head = itemView.findViewById(R.id.img_hot_head);
            tv_hot_name = itemView.findViewById(R.id.tv_hot_name);
            tv_hot_time = itemView.findViewById(R.id.tv_hot_time);
            tv_hot_title = itemView.findViewById(R.id.tv_hot_title);
            tv_hot_content = itemView.findViewById(R.id.tv_hot_content);
            tv_hot_collect = itemView.findViewById(R.id.tv_hot_collect);
            tv_hot_see = itemView.findViewById(R.id.tv_hot_see);
            btn_hot_focus = itemView.findViewById(R.id.btn_hot_focus);
            tv_hot_official = itemView.findViewById(R.id.tv_hot_official);
        }
    }

}
