/*
 * Binds each VideoSettingData row to a title and a check icon, and passes taps to the callback
 * given at construction. On a tap it hands over the row's position, its current flag and an empty
 * callback, and the receiver decides what changes. The icon comes from the flag on each bind, so
 * after the list is refreshed whichever row is flagged shows the yellow check.
 */
package com.norleno.wogame.fragment.main_mine.setting.videosetting;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlaria.library.inter.ICallBack;
import com.norleno.wogame.R;

import me.drakeet.multitype.ItemViewBinder;

public class VideoSettingBinder extends ItemViewBinder<VideoSettingData, VideoSettingBinder.ViewHolder> {
    private Context context;
    private ICallBack callBack;

    public VideoSettingBinder(Context context, ICallBack callBack) {
        this.context = context;
        this.callBack = callBack;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup viewGroup) {
        return new ViewHolder(
                inflater.inflate(R.layout.fragment_settingvideo_item, viewGroup, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull final VideoSettingData data) {
        holder.tv_setting_title.setText(data.getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // VideoSettingFragment casts these arguments by index, so the order must stay int
                // position, boolean flag, then ICallBack.
                callBack.OnBackResult(data.getPosition(), data.isFlag(), new ICallBack() {
                    @Override
                    public void OnBackResult(Object... object) {

                    }
                });
            }
        });
        // Both branches set an image because a recycled holder can still show the previous row's
        // icon.
        if (data.isFlag()) {
            holder.imageView.setImageResource(R.drawable.ic_pay_checkyello);
        } else {
            holder.imageView.setImageResource(R.drawable.ic_pay_checkwhite);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_setting_title;
        ImageView imageView;

        /**
         * The title and check views are looked up once per inflated row and reused on every later
         * bind.
         */
        ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.tv_setting_title = itemView.findViewById(R.id.tv_setting_title);
            this.imageView = itemView.findViewById(R.id.img_settinng_check);

        }
    }
}
