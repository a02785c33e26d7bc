/*
 * Renders each SetData row of the settings list and reports taps back to whoever created the
 * binder. onCreateViewHolder inflates the row layout, and the ViewHolder looks up its four views
 * once. onBindViewHolder sets the title and sends the row's position value, not its adapter index,
 * to the callback on click. It then picks which description view and which arrow are visible. Rows
 * with position 3 or 4 show their description in the second text view with no arrow; every other
 * row uses the first text view and shows the arrow.
 */
package com.norleno.wogame.fragment.main_mine.setting;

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

public class SettingBinder extends ItemViewBinder<SetData, SettingBinder.ViewHolder> {
    private Context context;
    /**
     * Invoked on every row click with one argument, the row's position value as an Integer; the
     * fragment casts objects[0] back to Integer.
     */
    private ICallBack callBack;
    public SettingBinder(Context context, ICallBack callBack){
        this.context = context;
        this.callBack = callBack;
    }
    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        return new ViewHolder(inflater.inflate(R.layout.fragment_setting_item, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull final SetData data) {
        holder.tv_setting_title.setText(data.getTitle());
        // A new listener is set on every bind, replacing the one from the row this recycled holder
        // showed before, so a click always reports the data currently bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callBack.OnBackResult(data.getPosition());
            }
        });

        // Every branch sets the visibility of all three views, because holders are reused: a
        // holder last bound to position 3 would otherwise keep its arrow hidden when later bound
        // to position 0.
        switch (data.getPosition()){
            //清除缓存
            case 3:
                holder.tv_setting_desc2.setText(data.getDesc());
                holder.tv_setting_desc2.setVisibility(View.VISIBLE);
                holder.tv_setting_desc1.setVisibility(View.GONE);
                holder.imageView.setVisibility(View.GONE);
                break;
                //当前版本
            case 4:
                holder.tv_setting_desc2.setText(data.getDesc());
                holder.tv_setting_desc2.setVisibility(View.VISIBLE);
                holder.tv_setting_desc1.setVisibility(View.GONE);
                holder.imageView.setVisibility(View.GONE);
                break;
            default:
                holder.tv_setting_desc1.setText(data.getDesc());
                holder.tv_setting_desc1.setVisibility(View.VISIBLE);
                holder.tv_setting_desc2.setVisibility(View.GONE);
                holder.imageView.setVisibility(View.VISIBLE);
                break;
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_setting_title;
        TextView tv_setting_desc1;
        TextView tv_setting_desc2;
        ImageView imageView;
        ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.tv_setting_title = itemView.findViewById(R.id.tv_setting_title);
            this.tv_setting_desc1 = itemView.findViewById(R.id.tv_setting_desc1);
            this.tv_setting_desc2 = itemView.findViewById(R.id.tv_setting_desc2);
            this.imageView = itemView.findViewById(R.id.img_settinng_arr);


        }
    }
}
