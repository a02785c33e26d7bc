/*
 * Binds the post header at the top of the detail list from a HotBaseData: title, author name, post
 * time, author avatar and a follow button. The follow button's background, label and text color
 * track isHasAttention. Taps on the button or on the avatar go to the ICallBack as code 0 or 1
 * with no post data. Post type "3" marks an official post: its avatar is not cropped, the follow
 * button hides and the official badge shows. For other posts the avatar is circle-cropped, and the
 * follow button hides only when the author's uid equals the logged-in user's uid from UserManager.
 */
package com.norleno.wogame.fragment.main_community.detail.binner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zenlaria.library.inter.ICallBack;
import com.zenlaria.library.manager.UserManager;
import com.norleno.wogame.R;
import com.norleno.wogame.fragment.main_community.hot.info.HotBaseData;

import me.drakeet.multitype.ItemViewBinder;

public class HeadBinder extends ItemViewBinder<HotBaseData, HeadBinder.ViewHolder> {


    /**
     * Used for Glide requests and for looking up drawables and colors.
     */
    private Context context;
    private ICallBack callBack;

    public HeadBinder(Context context, ICallBack callBack){
        this.context=context;
        this.callBack=callBack;
    }

    @NonNull
    @Override
    protected HeadBinder.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder (inflater.inflate(R.layout.item_icondetail_head,parent,false));

    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected void onBindViewHolder(@NonNull HeadBinder.ViewHolder holder, @NonNull HotBaseData hotBaseData) {

        holder.tv_detail_title.setText(hotBaseData.getTitle());
        holder.tv_detail_name.setText(hotBaseData.getUserName());
        holder.tv_detail_time.setText(hotBaseData.getForumTime());

        // Every bind sets the background, label and color in both branches, so a recycled header
        // never mixes the followed and unfollowed styles.
        if (hotBaseData.isHasAttention()){
            holder.btn_detail_focus.setBackground(context.getResources().getDrawable(R.drawable.ic_hot_focus));
            holder.btn_detail_focus.setText("已关注");
            // The followed label uses a grey parsed from a literal at runtime, while the
            // unfollowed color comes from the resources.
            holder.btn_detail_focus.setTextColor(Color.parseColor("#999999"));

        }else {
            holder.btn_detail_focus.setBackground(context.getResources().getDrawable(R.drawable.ic_hot_unfocus));
            holder.btn_detail_focus.setText("关注");
            holder.btn_detail_focus.setTextColor(context.getResources().getColor(R.color.yello));
        }

        holder.btn_detail_focus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Code 0 is sent alone, with no post data attached.
                callBack.OnBackResult(0);
            }
        });

        holder.img_detail_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Code 1 is the avatar tap, also sent with no arguments.
                callBack.OnBackResult(1);
            }
        });

        // The branch below loads the same avatar into this view again; Glide cancels an earlier
        // request on the same target, so the branch's load decides whether the avatar ends up
        // cropped.
        Glide.with(context).load(hotBaseData.getAvatar()).circleCrop().into(holder.img_detail_head);

        // equals is called on getPostType(), so the header needs a non-null post type; "3" selects
        // the official layout.
        if (hotBaseData.getPostType().equals("3")){
            Glide.with(context).load(hotBaseData.getAvatar()).into(holder.img_detail_head);
            holder.btn_detail_focus.setVisibility(View.GONE);
            holder.tv_hot_official.setVisibility(View.VISIBLE);

        }else {
            //将图片转为圆形
            RequestOptions options = RequestOptions.circleCropTransform();
            Glide.with(context).load(hotBaseData.getAvatar()).apply(options).into(holder.img_detail_head);

            // Hides the follow button on the user's own post; getUid() is called with equals, so
            // it must not return null.
            if (hotBaseData.getUid().equals(UserManager.getInstance().getUid())){
                holder.btn_detail_focus.setVisibility(View.GONE);
            }else {
                holder.btn_detail_focus.setVisibility(View.VISIBLE);
            }

            // Set back to GONE because a recycled header may have shown the official badge.
            holder.tv_hot_official.setVisibility(View.GONE);

        }
    }

    /**
     * Keeps the header's views found once at creation, so each bind only sets their values.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        //标题
        TextView tv_detail_title;
        //用户名字
        TextView tv_detail_name;
        //发布的时间
        TextView tv_detail_time;
        //用户头像
        ImageView img_detail_head;
        //关注按钮
        Button btn_detail_focus;
        //官方标识
        TextView tv_hot_official;


        ViewHolder(@NonNull View itemView) {
            super(itemView);

            //标题
            tv_detail_title=itemView.findViewById(R.id.tv_detail_title);
            //用户名字
            tv_detail_name=itemView.findViewById(R.id.tv_detail_name);
            //发布的时间
            tv_detail_time=itemView.findViewById(R.id.tv_detail_time);
            //用户头像
            img_detail_head=itemView.findViewById(R.id.img_detail_head);
            btn_detail_focus=itemView.findViewById(R.id.btn_detail_focus);
            tv_hot_official=itemView.findViewById(R.id.tv_hot_official);
        }
    }
}
