/*
 * Binds a two-image post to a RecyclerView row. onCreateViewHolder inflates item_community_hottwo,
 * and onBindViewHolder loads two images, then fills the name, time, title, processed content,
 * counts and follow button from a HotTwoInfo. Taps on the row, the follow button and the avatar
 * call the ICallBack given in the constructor, with codes 0, 1 and 2 and the bound item. The
 * Context, also fixed at construction, is used for Glide and resources on each bind.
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
import com.norleno.wogame.fragment.main_community.hot.info.HotTwoInfo;
import com.norleno.wogame.util.MarkDownUtil;

import me.drakeet.multitype.ItemViewBinder;

public class HotTwoBinder extends ItemViewBinder<HotTwoInfo, HotTwoBinder.ViewHolder> {
    private Context context;
    private ICallBack callBack;

    public HotTwoBinder(Context context, ICallBack callBack) {
        this.context = context;
        this.callBack = callBack;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_community_hottwo, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull HotTwoInfo data) {
        // Both loads share one try. If the list holds one image, the first load starts, get(1)
        // throws, and the exception message is logged while binding continues with the text
        // fields.
        try {
            Glide.with(context).load(data.getImageList().get(0).getUrl()).into(holder.img_hot_one);
            Glide.with(context).load(data.getImageList().get(1).getUrl()).into(holder.img_hot_two);
        } catch (Exception e) {
            Log.e("eee", e.getMessage());
        }

        holder.tv_hot_name.setText(data.getUserName());
        holder.tv_hot_time.setText(data.getForumTime());
        holder.tv_hot_title.setText(data.getTitle());
        // Content passes through MarkDownUtil.dealString before display rather than being set raw.
        holder.tv_hot_content.setText(MarkDownUtil.dealString(data.getContent()));

        // Counts are strings: "8" is shown as 8, while null or exactly "0" shows a fixed label.
        if (data.getSupportNums() != null && !data.getSupportNums().equals("0")) {
            holder.tv_hot_collect.setText(data.getSupportNums());
        } else {
            holder.tv_hot_collect.setText("点赞");
        }
        if (data.getViewNums() != null && !data.getViewNums().equals("0")) {
            holder.tv_hot_see.setText(data.getViewNums());
        } else {
            holder.tv_hot_see.setText("浏览");
        }
        // Both follow states set background, text and text color, so a recycled row never keeps
        // the other state's look.
        if (data.isHasAttention()) {
            holder.btn_hot_focus.setBackground(context.getResources().getDrawable(R.drawable.ic_hot_focus));
            holder.btn_hot_focus.setText("已关注");
            holder.btn_hot_focus.setTextColor(Color.parseColor("#999999"));
        } else {
            holder.btn_hot_focus.setBackground(context.getResources().getDrawable(R.drawable.ic_hot_unfocus));
            holder.btn_hot_focus.setText("关注");
            holder.btn_hot_focus.setTextColor(context.getResources().getColor(R.color.yello));
        }
        // Listeners are rebuilt on each bind so they pass the item currently shown, not the one a
        // recycled holder bound before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callBack.OnBackResult(0, data);
            }
        });
        holder.btn_hot_focus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                callBack.OnBackResult(1, data);
            }
        });
        holder.img_hot_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callBack.OnBackResult(2, data);
            }
        });
        // Needs a non-null postType. Only "3" keeps the avatar uncropped, hides the follow button
        // and shows tv_hot_official; other types circle-crop the avatar and hide that label.
        if (data.getPostType().equals("3")){
            Glide.with(context).load(data.getAvatar()).into(holder.img_hot_head);
            holder.btn_hot_focus.setVisibility(View.GONE);
            holder.tv_hot_official.setVisibility(View.VISIBLE);
        }else{
            RequestOptions options = RequestOptions.circleCropTransform();
            Glide.with(context).load(data.getAvatar()).apply(options).into(holder.img_hot_head);
            // Hides the follow button when the post's uid matches the signed-in uid from
            // UserManager; the post uid must be non-null.
            if (data.getUid().equals(UserManager.getInstance().getUid())){
                holder.btn_hot_focus.setVisibility(View.GONE);
            }else{
                holder.btn_hot_focus.setVisibility(View.VISIBLE);
            }
            holder.tv_hot_official.setVisibility(View.GONE);
        }

    }

    /**
     * Finds every child view once at inflation, so binding only writes content into these fields.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        //图片
        ImageView img_hot_one, img_hot_two;
        LinearLayout ll_img_root;
        //头像
        ImageView img_hot_head;
        //文字
        TextView tv_hot_name, tv_hot_time, tv_hot_title, tv_hot_content, tv_hot_collect, tv_hot_see;
        //按钮
        Button btn_hot_focus;
        TextView tv_hot_official;
        ViewHolder(@NonNull View itemView) {
            super(itemView);
            //图片
            img_hot_one = itemView.findViewById(R.id.img_hot_one);
            img_hot_two = itemView.findViewById(R.id.img_hot_two);
            //头像
            ll_img_root = itemView.findViewById(R.id.ll_img_root);
            img_hot_head = itemView.findViewById(R.id.img_hot_head);
            //文字
            tv_hot_name = itemView.findViewById(R.id.tv_hot_name);
            tv_hot_time = itemView.findViewById(R.id.tv_hot_time);
            tv_hot_title = itemView.findViewById(R.id.tv_hot_title);
            tv_hot_content = itemView.findViewById(R.id.tv_hot_content);
            tv_hot_collect = itemView.findViewById(R.id.tv_hot_collect);
            tv_hot_see = itemView.findViewById(R.id.tv_hot_see);
            //按钮
            btn_hot_focus = itemView.findViewById(R.id.btn_hot_focus);
            tv_hot_official = itemView.findViewById(R.id.tv_hot_official);
        }
    }

}
