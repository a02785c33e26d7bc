/*
 * Fills a RecyclerView with comment rows from a list of CommentData passed in through addData. It
 * inflates one dialog_comment_item layout per row and caches its child views in the inner
 * ViewHolder. On each bind it writes the avatar, name, text, time and support count, shows or
 * hides a quoted reply block, and paints the support icon for the row's state. Taps on the row,
 * the support button and the avatar all go to the single ItemOnClickListener given to setListener,
 * along with the row's data. addData must supply a list before the list is laid out, because the
 * list field starts unset.
 */
package com.norleno.wogame.dialog.comment;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norleno.wogame.R;

import java.util.List;

/**
 * Adapter for the comment dialog list; rows come from addData and clicks go to the listener set
 * through setListener.
 */
public class CommentAdapter extends RecyclerView.Adapter {

    /**
     * Used only to get the LayoutInflater and the Glide request manager.
     */
    private Context context;
    /**
     * Holds the caller's list itself, not a copy, so later edits to that list show up after the
     * next notify call.
     */
    private List<CommentData> list;
    private ItemOnClickListener itemOnClickListener;

    public CommentAdapter(Context context) {
        this.context = context;
    }

    public void setListener(ItemOnClickListener itemOnClickListener) {
        this.itemOnClickListener = itemOnClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row the parent's layout params and
        // leaves attaching it to RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_comment_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // position is captured at bind time, and the click handlers below report that value until
        // the row is bound again.
        final CommentData data = list.get(position);
        final ViewHolder viewHolder = (ViewHolder) holder;
        if (viewHolder != null) {
            // Clicks are forwarded to itemOnClickListener, so setListener has to be called before
            // the user can tap a row.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemOnClickListener.onItemClick(viewHolder, position, data);
                }
            });

            //设置收藏事件
            viewHolder.ll_comment_collect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemOnClickListener.onCollectClick(position, data, viewHolder.img_comment_collection
                            , viewHolder.tv_comment_collectoall);
                }
            });

            //设置头像
            RequestOptions options = RequestOptions.
                    circleCropTransform().error(R.drawable.ic_default_head);
            // Both branches crop the avatar to a circle. A null avatar loads the default head
            // drawable directly, while a URL that fails to load falls back to that drawable
            // through the error option.
            if (data.getUserAvatar() != null) {
                try {
                    Glide.with(context).load(data.getUserAvatar())
                            .apply(options).into(viewHolder.img_comment_head);
                } catch (Exception e) {
                    //忽略头像加载异常
                }
            } else {
                Glide.with(context).load(Integer.valueOf(R.drawable.ic_default_head)).
                        apply(options).into(viewHolder.img_comment_head);
            }

            // The quoted block appears only when both the quoted text and its author are non-null.
            // Otherwise it is set to GONE, which also clears a block left visible by a recycled
            // holder.
            if (data.getReferContent() != null && data.getReferUserName() != null) {
                //显示评论内容
                viewHolder.rl_comment_more.setVisibility(View.VISIBLE);
                // Stored in a field shared by all rows, so each bind overwrites it; each listener
                // still removes itself through this.
                onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        ViewGroup.LayoutParams layoutParams = viewHolder.img_comment_line.getLayoutParams();
                        // The block's height is known only after layout, which is why this runs in
                        // a global-layout callback; a block 100 px tall gives an 86 px line.
                        layoutParams.height = viewHolder.rl_comment_hight.getHeight() - 14;
                        viewHolder.img_comment_line.setLayoutParams(layoutParams);
                        // Removing the listener after the first pass stops it from resizing the
                        // line on every later layout.
                        viewHolder.rl_comment_hight.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                };
                //根据评论中的评论设置竖线的高度
                viewHolder.rl_comment_hight.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);

                viewHolder.tv_comment_secendname.setText(data.getReferUserName());
                viewHolder.tv_comment_secendcontent.setText(data.getReferContent());
            } else {
                viewHolder.rl_comment_more.setVisibility(View.GONE);
            }

            viewHolder.tv_comment_content.setText(data.getCommentContent());
            viewHolder.tv_comment_name.setText(data.getUserName());
            // supportNum is a String, so setText shows it as text rather than treating it as a
            // resource id.
            viewHolder.tv_comment_collectoall.setText(data.getSupportNum());
            viewHolder.tv_comment_time.setText(data.getCommentTime());


            //设置点赞
            if (data.isSupport) {
                viewHolder.img_comment_collection.setImageResource(R.drawable.ic_comment_yellow);
                viewHolder.tv_comment_collectoall.setTextColor(Color.parseColor("#FFF67B29"));
                viewHolder.img_comment_collection.setTag("1");
            } else {
                viewHolder.img_comment_collection.setImageResource(R.drawable.ic_comment_white);
                viewHolder.tv_comment_collectoall.setTextColor(Color.parseColor("#FF999999"));
                viewHolder.img_comment_collection.setTag("0");
            }

            viewHolder.img_comment_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemOnClickListener.onHeadClick(data);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Only the listener from the most recent onBindViewHolder call is kept here.
     */
    ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener;

    /**
     * Looks up each child view once per inflated row, so binding avoids repeated findViewById
     * calls.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageButton ll_comment_collect;
        ImageView img_comment_collection;
        TextView tv_comment_content;
        ImageView img_comment_head;
        ImageButton img_comment_line;
        TextView tv_comment_secendname;
        TextView tv_comment_secendcontent;
        RelativeLayout rl_comment_more;
        TextView tv_comment_name;
        TextView tv_comment_collectoall;
        TextView tv_comment_time;
        RelativeLayout rl_comment_hight;
        TextView tv_comment_total;

        ViewHolder(@NonNull View view) {
            super(view);
            ll_comment_collect = view.findViewById(R.id.ll_comment_collection);
            img_comment_collection = view.findViewById(R.id.img_comment_collection);
            tv_comment_content = view.findViewById(R.id.tv_comment_content);
            img_comment_head = view.findViewById(R.id.img_comment_head);
            rl_comment_hight = view.findViewById(R.id.rl_comment_hight);
            img_comment_line = view.findViewById(R.id.img_comment_line);
            tv_comment_secendname = view.findViewById(R.id.tv_comment_secendname);
            tv_comment_secendcontent = view.findViewById(R.id.tv_comment_secendcontent);
            rl_comment_more = view.findViewById(R.id.rl_comment_more);
            tv_comment_name = view.findViewById(R.id.tv_comment_name);
            tv_comment_collectoall = view.findViewById(R.id.tv_comment_collectoall);
            tv_comment_time = view.findViewById(R.id.tv_comment_time);
        }
    }

    public interface ItemOnClickListener {
        void onItemClick(ViewHolder holder, int position, CommentData data);

        /**
         * The icon and count views are passed so the listener can update the row in place without
         * rebinding it.
         */
        void onCollectClick(int position, CommentData data, ImageView img_comment_collection, TextView tv_comment_collectoall);

        void onHeadClick(CommentData data);
    }

    /**
     * Replaces the whole list and rebinds every visible row; no item-level change is reported.
     */
    public void addData(List<CommentData> list) {
        this.list = list;
        notifyDataSetChanged();
    }
}
