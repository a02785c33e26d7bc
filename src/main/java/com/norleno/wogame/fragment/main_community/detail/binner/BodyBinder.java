/*
 * Binds one comment row of the detail list: the commenter's circular avatar, name, text, like
 * count, time and like icon, plus an optional quoted comment. Every bind sets each of these views
 * from the BodyData, so a recycled ViewHolder keeps nothing from its previous item. Clicks go back
 * to the host through the ICallBack given at construction, as a leading int code followed by the
 * data: 0 for the row, 1 for the avatar and 2 for the like area. For code 2 the host also receives
 * a second ICallBack, and calling it updates the like icon and count in place.
 */
package com.norleno.wogame.fragment.main_community.detail.binner;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zenlaria.library.inter.ICallBack;
import com.norleno.wogame.R;
import com.norleno.wogame.fragment.main_community.detail.data.BodyData;

import me.drakeet.multitype.ItemViewBinder;

/*
评论部分的Binder
 */
public class BodyBinder extends ItemViewBinder<BodyData, BodyBinder.ViewHolder> {

    /**
     * Glide requests for the avatar are started with this context.
     */
    private Context context;
    /**
     * Receives every click from the row; the first argument tells which action it was.
     */
    private ICallBack callBack;


    public BodyBinder(Context context, ICallBack callBack){
        this.context=context;
        this.callBack=callBack;
    }


    @NonNull
    @Override
    protected BodyBinder.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the layout's root params are resolved.
        return new ViewHolder (inflater.inflate(R.layout.item_icondetail_body,parent,false));

    }

    @Override
    protected void onBindViewHolder(@NonNull BodyBinder.ViewHolder viewHolder, @NonNull BodyData data) {

        //将图片转为圆形
        RequestOptions options = RequestOptions.circleCropTransform();
        Glide.with(context).load(data.getUserAvatar()).apply(options).into(viewHolder.img_comment_head);
        viewHolder.tv_comment_name.setText(data.getUserName());
        viewHolder.tv_comment_content.setText(data.getCommentContent());
        viewHolder.tv_comment_number.setText(data.getSupportNum());
        viewHolder.tv_comment_time.setText(data.getCommentTime());

        // The like icon follows isSupport on every bind, so a recycled row never keeps the
        // previous item's liked state.
        if (data.isSupport()){
            viewHolder.img_comment_collect.setImageResource(R.drawable.ic_comment_yellow);
        }else {
            viewHolder.img_comment_collect.setImageResource(R.drawable.ic_comment_white);
        }

        //判断是否有引证内容
        if (data.getReferContent()!=null&&data.getReferUserName()!=null){
            // The quoted block shows only when both the quoted text and the quoted author are
            // non-null; either one alone hides it.
            viewHolder.rl_comment_more.setVisibility(View.VISIBLE);

            //判断竖线的高度适应
            viewHolder.rl_comment_height.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The height of rl_comment_height is known only after layout, so the line is
                    // sized in a global layout callback. Layout params take pixels: a 200 px block
                    // gives a 186 px line.
                    ViewGroup.LayoutParams params = viewHolder.img_comment_line.getLayoutParams();
                    params.height = viewHolder.rl_comment_height.getHeight()-14;
                    viewHolder.img_comment_line.setLayoutParams(params);
                    // Removed after its first call, so the line is sized once per bind rather than
                    // on every later layout pass.
                    viewHolder.rl_comment_height.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });

            viewHolder.tv_comment_refername.setText(data.getReferUserName());
            viewHolder.tv_comment_refercontent.setText(data.getReferContent());

        }else{
            // Hidden explicitly so that a recycled row which showed a quote does not keep showing
            // it.
            viewHolder.rl_comment_more.setVisibility(View.GONE);
        }



        //回复评论
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Code 0 hands the whole comment back for a tap anywhere on the row outside the
                // avatar and like area.
                callBack.OnBackResult(0,data);
                Log.e("ddd","body:"+ data.getCommentContent() );
            }
        });

        //查看用户的信息
        viewHolder.img_comment_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Code 1; the avatar consumes its own click, so this tap does not also send code
                // 0.
                callBack.OnBackResult(1,data);
            }
        });

        //评论点赞
        viewHolder.ll_comment_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Code 2 passes a second callback; whatever the host passes first when calling it
                // is read as the new like state.
                callBack.OnBackResult(2, data, new ICallBack() {
                    @Override
                    public void OnBackResult(Object... str) {
                        //前端进行处理
                        if (Boolean.parseBoolean(str[0].toString())){
                            viewHolder.img_comment_collect.setImageResource(R.drawable.ic_comment_yellow);
                            // The count is read back from the TextView rather than from the data,
                            // so it must hold a plain integer: "5" becomes "6" when the result's
                            // string form is "true" in any case, and "4" for any other value.
                            int num= Integer.parseInt(viewHolder.tv_comment_number.getText().toString())+1;
                            viewHolder.tv_comment_number.setText(""+num);
                        }else {
                            viewHolder.img_comment_collect.setImageResource(R.drawable.ic_comment_white);
                            int num= Integer.parseInt(viewHolder.tv_comment_number.getText().toString())-1;
                            viewHolder.tv_comment_number.setText(""+num);
                        }
                    }
                });
            }
        });

    }


    /**
     * Looks up the row's views once when it is created, so each bind only sets values.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        //被评论人整条评论
        ImageView img_comment_head;//被评论人头像
        ImageView img_comment_collect;//赞好
        TextView tv_comment_name;//被评论人名字
        TextView tv_comment_content;//被评论人内容
        TextView tv_comment_number;//被评论的数量
        //被引用评论内容
        TextView tv_comment_refername;//被引用人的名字
        TextView tv_comment_refercontent;//被引用的内容
        //被评论的时间
        TextView tv_comment_time;
        //竖线图片
        ImageButton img_comment_line;
        //被评论人整条内容布局
        RelativeLayout rl_comment_more;
        //竖线布局
        RelativeLayout rl_comment_height;

        LinearLayout ll_comment_like;

        /**
         * The quoted author and text views use the layout ids tv_comment_secendname and
         * tv_comment_secendcontent, and the line's container uses rl_comment_hight.
         */
        ViewHolder(@NonNull View itemView) {
            super(itemView);

            //正常评论的部分
            img_comment_head=itemView.findViewById(R.id.img_comment_head);
            img_comment_collect=itemView.findViewById(R.id.img_comment_collection);
            tv_comment_name=itemView.findViewById(R.id.tv_comment_name);
            tv_comment_content=itemView.findViewById(R.id.tv_comment_content);
            tv_comment_number=itemView.findViewById(R.id.tv_comment_number);
            //被引用内容的部分
            tv_comment_refername=itemView.findViewById(R.id.tv_comment_secendname);
            tv_comment_refercontent=itemView.findViewById(R.id.tv_comment_secendcontent);
            //评论的时间
            tv_comment_time=itemView.findViewById(R.id.tv_comment_time);
            //竖线
            img_comment_line=itemView.findViewById(R.id.img_comment_line);
            //最外层布局
            rl_comment_more=itemView.findViewById(R.id.rl_comment_more);
            //竖线的布局
            rl_comment_height=itemView.findViewById(R.id.rl_comment_hight);
            // 点赞按钮
            ll_comment_like=itemView.findViewById(R.id.ll_comment_like);
        }
    }
}
