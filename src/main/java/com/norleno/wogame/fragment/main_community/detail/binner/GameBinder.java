/*
 * Binds a game row in the post detail list from a GameData: the game's icon, circle-cropped by
 * Glide, and its name. The views are looked up once in ViewHolder and refreshed from the data on
 * every bind, and this binder registers no click listeners.
 */
package com.norleno.wogame.fragment.main_community.detail.binner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zenlaria.library.inter.ICallBack;
import com.norleno.wogame.R;
import com.norleno.wogame.fragment.main_community.detail.data.GameData;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 游戏部分的Binder
 */
public class GameBinder extends ItemViewBinder<GameData, GameBinder.ViewHolder> {


    /**
     * Glide requests for the icon are started with this context.
     */
    private Context context;
    private ICallBack callBack;

    public GameBinder(Context context, ICallBack callBack){
        this.context=context;
        this.callBack=callBack;
    }

    @NonNull
    @Override
    protected GameBinder.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Inflated without attaching; RecyclerView adds the row to the list itself.
        return new ViewHolder(inflater.inflate(R.layout.item_icondetail_game,parent,false));

    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected void onBindViewHolder(@NonNull GameBinder.ViewHolder holder, @NonNull GameData gameData) {


        //将图片转为圆形
        RequestOptions options = RequestOptions.circleCropTransform();
        // circleCropTransform crops to a circle whatever shape the icon has, the same way the
        // comment avatars are cropped.
        Glide.with(context).load(gameData.getGameIcon()).apply(options).into(holder.img_detail_game);
        holder.tv_detail_gamename.setText(gameData.getGameName());

    }

    /**
     * Keeps the name and icon views found once at creation, so each bind only sets their values.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        //游戏名称
        TextView tv_detail_gamename;
        //游戏图片
        ImageView img_detail_game;


        ViewHolder(@NonNull View itemView) {
            super(itemView);

            tv_detail_gamename=itemView.findViewById(R.id.tv_detail_gamename);
            img_detail_game=itemView.findViewById(R.id.img_detail_game);


        }
    }
}
