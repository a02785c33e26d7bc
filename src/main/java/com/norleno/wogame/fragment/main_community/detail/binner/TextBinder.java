/*
 * Turns a TextData block into one row of the post detail list. onCreateViewHolder inflates
 * item_icondetail_text, and the ViewHolder finds its TextView once. Each later bind only writes
 * the trimmed text into that view, so a reused row shows the newest item.
 */
package com.norleno.wogame.fragment.main_community.detail.binner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlaria.library.inter.ICallBack;
import com.norleno.wogame.R;
import com.norleno.wogame.fragment.main_community.detail.data.TextData;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 正文文字的Binder
 */
public class TextBinder extends ItemViewBinder<TextData, TextBinder.ViewHolder> {


    private Context context;
    private ICallBack callBack;

    /**
     * Takes the same Context and ICallBack pair as TotalBinder.
     */
    public TextBinder(Context context, ICallBack callBack){
        this.context=context;
        this.callBack=callBack;
    }

    @NonNull
    @Override
    protected TextBinder.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because the RecyclerView attaches item views itself, and parent
        // only supplies the layout params.
        return new ViewHolder(inflater.inflate(R.layout.item_icondetail_text,parent,false));

    }

    /**
     * Leading and trailing whitespace, including blank lines, is trimmed before display. getText
     * must not return null.
     */
    @SuppressLint("ResourceAsColor")
    @Override
    protected void onBindViewHolder(@NonNull TextBinder.ViewHolder viewHolder, @NonNull TextData data) {

        //正文内容
        viewHolder.tv_detail_item.setText(data.getText().trim());

    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_detail_item;


        ViewHolder(@NonNull View itemView) {
            super(itemView);

            // Looked up once per holder, so binding a reused row skips the view search.
            tv_detail_item=itemView.findViewById(R.id.tv_detail_item);

        }
    }
}
