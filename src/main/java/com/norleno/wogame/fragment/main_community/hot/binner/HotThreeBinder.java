/*
 * Binds a post with up to three preview images to a RecyclerView row. onCreateViewHolder inflates
 * item_community_hotthree, and onBindViewHolder loads the first three images, shows a count badge
 * when the list is longer, then fills the author, text, count and follow-button views from a
 * HotThreeInfo. Taps on the row, the follow button and the avatar are reported to the ICallBack
 * given at construction, as codes 0, 1 and 2 together with the item. The stored Context serves
 * Glide requests and resource lookups in every bind.
 */
package com.norleno.wogame.fragment.main_community.hot.binner;

import android.annotation.SuppressLint;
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
import com.norleno.wogame.fragment.main_community.hot.info.HotThreeInfo;
import com.norleno.wogame.util.MarkDownUtil;

import me.drakeet.multitype.ItemViewBinder;

public class HotThreeBinder extends ItemViewBinder<HotThreeInfo, HotThreeBinder.ViewHolder> {
    private Context context;
    private ICallBack callBack;

    public HotThreeBinder(Context context, ICallBack callBack) {
        this.context = context;
        this.callBack = callBack;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_community_hotthree, parent, false));
    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull HotThreeInfo data) {
        // The three loads share one try. With a list of two images, the first two requests start
        // and get(2) throws IndexOutOfBoundsException, so the third view gets no new load. The
        // stack trace is printed and binding carries on.
        try {

            Glide.with(context).load(data.getImageList().get(0).getUrl()).into(holder.img_hot_one);
            // Only the second image has an error drawable, which is shown if its load fails.
            Glide.with(context).load(data.getImageList().get(1).getUrl()).error(R.drawable.error).into(holder.img_hot_two);
            Glide.with(context).load(data.getImageList().get(2).getUrl()).into(holder.img_hot_three);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // This check is outside the try, so a null image list still throws here. For a list of 5
        // the badge reads "5图". With 3 or fewer images the badge is INVISIBLE, which keeps its
        // layout space rather than collapsing it.
        if (data.getImageList().size() > 3) {
            holder.btn_hot_num.setText(data.getImageList().size() + "图");
            holder.btn_hot_num.setVisibility(View.VISIBLE);
            Log.e("fff", data.getImageList().size() + "图");
        } else {
            holder.btn_hot_num.setVisibility(View.INVISIBLE);
        }

        holder.tv_hot_name.setText(data.getUserName());
        holder.tv_hot_time.setText(data.getForumTime());
        holder.tv_hot_title.setText(data.getTitle());
        holder.tv_hot_content.setText(MarkDownUtil.dealString(data.getContent()));

        // A null count or exactly "0" shows a fixed label instead of a number; any other string is
        // displayed as is.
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
        // Each branch sets all three button properties, since a recycled holder would otherwise
        // keep the previous item's follow state.
        if (data.isHasAttention()) {
            holder.btn_hot_focus.setBackground(context.getResources().getDrawable(R.drawable.ic_hot_focus));
            holder.btn_hot_focus.setText("已关注");
            holder.btn_hot_focus.setTextColor(Color.parseColor("#999999"));
        } else {
            holder.btn_hot_focus.setBackground(context.getResources().getDrawable(R.drawable.ic_hot_unfocus));
            holder.btn_hot_focus.setText("关注");
            holder.btn_hot_focus.setTextColor(context.getResources().getColor(R.color.yello));
        }
        // Replaced on every bind so the callback always receives the item now shown, not one a
        // recycled holder displayed earlier.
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

        // getPostType() must be non-null. "3" gives an uncropped avatar, no follow button and a
        // visible official label; any other value gives a circle-cropped avatar and hides that
        // label.
        if (data.getPostType().equals("3")) {
            Glide.with(context).load(data.getAvatar()).into(holder.img_hot_head);
            holder.btn_hot_focus.setVisibility(View.GONE);
            holder.tv_hot_official.setVisibility(View.VISIBLE);
        } else {
            RequestOptions options = RequestOptions.circleCropTransform();
            Glide.with(context).load(data.getAvatar()).apply(options).into(holder.img_hot_head);
            // Hides the follow button on the signed-in user's own posts, comparing the post uid
            // against UserManager's uid; the post uid must be non-null.
            if (data.getUid().equals(UserManager.getInstance().getUid())) {
                holder.btn_hot_focus.setVisibility(View.GONE);
            } else {
                holder.btn_hot_focus.setVisibility(View.VISIBLE);
            }
            holder.tv_hot_official.setVisibility(View.GONE);
        }

    }

    /**
     * Holds child views found once per inflated row, so that each bind only sets their content.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        //图片
        ImageView img_hot_one, img_hot_two, img_hot_three;
        LinearLayout ll_img_root;
        //头像
        ImageView img_hot_head;
        //文字
        TextView tv_hot_name, tv_hot_time, tv_hot_title, tv_hot_content, tv_hot_collect, tv_hot_see, tv_hot_official;
        //按钮
        Button btn_hot_num, btn_hot_focus;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            //图片
            img_hot_one = itemView.findViewById(R.id.img_hot_one);
            img_hot_two = itemView.findViewById(R.id.img_hot_two);
            img_hot_three = itemView.findViewById(R.id.img_hot_three);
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
            btn_hot_num = itemView.findViewById(R.id.btn_hot_num);
            btn_hot_focus = itemView.findViewById(R.id.btn_hot_focus);
            tv_hot_official = itemView.findViewById(R.id.tv_hot_official);
        }
    }

}
