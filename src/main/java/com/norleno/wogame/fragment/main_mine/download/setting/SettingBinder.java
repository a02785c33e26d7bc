/*
 * Shows the download settings list: each row gets its title and content, and a row with a switch
 * gets a listener that saves the toggled value in UserManager, as the row's id selects. Binding
 * order matters: the id-2 path text is set last, and the switch listener is replaced on each bind
 * so it always refers to the row now shown.
 */
package com.norleno.wogame.fragment.main_mine.download.setting;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.zenlaria.library.Global;
import com.zenlaria.library.inter.ICallBack;
import com.zenlaria.library.manager.UserManager;
import com.norleno.wogame.R;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Binds a SettingData row. Switch changes are written straight to UserManager, and the row's id
 * decides which setting changes.
 */
public class SettingBinder extends ItemViewBinder<SettingData, SettingBinder.ViewHolder> {

    private Context context;
    /**
     * Receives one Boolean, the new lock state, whenever the id-1 row's switch is toggled; it is
     * called without a null check, so it must be set whenever such a row exists.
     */
    private ICallBack callBack;

    public SettingBinder(Context context, ICallBack callBack) {
        this.context = context;
        this.callBack = callBack;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Passing false for attachToRoot lets the RecyclerView attach the row itself, while the
        // parent still supplies its layout params.
        return new ViewHolder(inflater.inflate(R.layout.item_download_setting, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull final SettingData data) {
        holder.tv_downloadsetting_title.setText(data.getTitle());
        holder.tv_downloadsetting_content.setText(data.getContent());
        // a flag of -1 marks an item without a switch
        if (data.getFlag() != -1) {
            holder.sw_downloadsetting_sw.setVisibility(View.VISIBLE);
            // Only flag 1 turns the switch on; 0, or any other value besides -1 such as 2, leaves
            // it off.
            if (data.getFlag() == 1) {
                holder.sw_downloadsetting_sw.setChecked(true);

            } else {
                holder.sw_downloadsetting_sw.setChecked(false);
            }
            // A new listener is set on every bind because holders are recycled; it captures this
            // row's data, so a toggle acts on the current id and not on an earlier row's.
            holder.sw_downloadsetting_sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Id 1 stores the download lock and reports the new state through the
                    // callback. Id 3 only stores the delete-after-install choice. Other ids have
                    // no effect.
                    switch (data.getId()) {
                        case 1:
                            if (b) {
                                UserManager.getInstance().setDownloadLock(true);
                                callBack.OnBackResult(true);
                            } else {
                                UserManager.getInstance().setDownloadLock(false);
                                callBack.OnBackResult(false);
                            }
                            break;
                        case 3:
                            if (b) {
                                UserManager.getInstance().setDownloaddelete(true);
                            } else {
                                UserManager.getInstance().setDownloaddelete(false);

                            }
                            break;
                    }
                }
            });

        } else {
            // GONE, unlike INVISIBLE, removes the switch from the layout, so the row takes no
            // space for it.
            holder.sw_downloadsetting_sw.setVisibility(View.GONE);
        }
        // Id 2 always shows the download path in place of its content text. This is applied after
        // the line above, so it wins.
        if (data.getId() == 2) {
            holder.tv_downloadsetting_content.setText(Global.DEFAULT_SAVE_DOWNLOAD_PATH);
        }
    }


    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_downloadsetting_title;
        TextView tv_downloadsetting_content;
        Switch sw_downloadsetting_sw;

        /**
         * Looks up the three views once per inflated row, so later binds reuse them without
         * searching again.
         */
        ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_downloadsetting_title = itemView.findViewById(R.id.tv_downloadsetting_title);
            tv_downloadsetting_content = itemView.findViewById(R.id.tv_downloadsetting_content);
            sw_downloadsetting_sw = itemView.findViewById(R.id.sw_download_sw);

        }
    }

}
