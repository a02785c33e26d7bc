/*
 * Shows the comment total of a post as one row of the detail list. onCreateViewHolder inflates
 * item_icondetail_total, the ViewHolder caches its TextView, and onBindViewHolder writes the
 * TotalData count into it on each bind. Like the other detail binders, it is built from a Context
 * and an ICallBack.
 */
package com.norleno.wogame.fragment.main_community.detail.binner;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlaria.library.inter.ICallBack;
import com.norleno.wogame.R;
import com.norleno.wogame.fragment.main_community.detail.data.TotalData;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 评论总数的Binder
 */
public class TotalBinder extends ItemViewBinder<TotalData, TotalBinder.ViewHolder> {


    private Context context;
    private ICallBack callBack;

    public TotalBinder(Context context, ICallBack callBack){
        this.context=context;
        this.callBack=callBack;
    }

    @NonNull
    @Override
    protected TotalBinder.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The inflated view is not attached to parent, because RecyclerView adds it when the row
        // is laid out.
        return new ViewHolder(inflater.inflate(R.layout.item_icondetail_total,parent,false));

    }

    @Override
    protected void onBindViewHolder(@NonNull TotalBinder.ViewHolder holder, @NonNull TotalData totalData) {

        // Shows the comment total in brackets. A total of 25 reads 评论(25). The text is rebuilt on
        // every bind, so a reused holder shows the current count.
        holder.tv_detail_total.setText("评论("+totalData.getTotal()+")");

    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        //总评论数
        TextView tv_detail_total;


        ViewHolder(@NonNull View itemView) {
            super(itemView);

            // Found once when the holder is built, and binds only change its text.
            tv_detail_total=itemView.findViewById(R.id.tv_detail_total);


        }
    }
}
