/*
 * Supplies the blank row shown for EmptyData items at the bottom of the detail list. It only
 * inflates item_detail_empty, and binding changes nothing, so the row's look comes entirely from
 * that layout.
 */
package com.norleno.wogame.fragment.main_community.detail.binner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenlaria.library.inter.ICallBack;
import com.norleno.wogame.R;
import com.norleno.wogame.fragment.main_community.detail.data.EmptyData;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 底部空白的Binder
 */
public class EmptyBinder extends ItemViewBinder<EmptyData, EmptyBinder.ViewHolder> {


    private Context context;
    private ICallBack callBack;

    public EmptyBinder(Context context, ICallBack callBack){
        this.context=context;
        this.callBack=callBack;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Inflated without attaching; RecyclerView adds the view to the list itself.
        return new ViewHolder(inflater.inflate(R.layout.item_detail_empty,parent,false));

    }

    /**
     * Binds nothing, so every EmptyData item renders identically whatever it holds.
     */
    @SuppressLint("ResourceAsColor")
    @Override
    protected void onBindViewHolder(@NonNull EmptyBinder.ViewHolder holder, @NonNull EmptyData data) {

    }

    /**
     * Holds no view references because the row has nothing to update.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        ViewHolder(@NonNull View itemView) {
            super(itemView);


        }
    }
}
