/*
 * Full-screen dialog fragment that shows a rank image picked by the RANK argument, with a cancel
 * image that dismisses it. onCreate applies the frameless style. onCreateView inflates the layout,
 * sizes the window and then binds the views. Sizing also recolours the host activity's status and
 * navigation bars. The colours depend on which page index PageInfoUtil reports as current and on
 * the Android version.
 */
package com.norleno.wogame.dialog.xgupgrade;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.BaseDialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.githang.statusbar.StatusBarCompat;
import com.norleno.wogame.R;
import com.norleno.wogame.video.util.PageInfoUtil;
import com.norleno.wogame.video.util.PlayerUtil;

/**
 * 等级说明菜单
 */

public class UpgradeDialog extends BaseDialogFragment {

    private ImageView img_upgrade_rank;
    private ImageView img_upgrade_cancle;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set in onCreate, before the dialog is built, for the frameless Dialog_common
        // style to take effect.
        setStyle(BaseDialogFragment.STYLE_NO_FRAME,R.style.Dialog_common);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_upgrade_layout,null);
        init();
        initview(view);
        return view;
    }

    private void initview(View view){

        img_upgrade_cancle = view.findViewById(R.id.img_upgrade_cancle);
        img_upgrade_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDialog().dismiss();
            }
        });
        img_upgrade_rank = view.findViewById(R.id.img_upgrade_rank);
        // Without arguments the rank image keeps whatever the layout defines.
        if (getArguments() != null){
            // RANK 1 to 5 selects ic_rank_01 to ic_rank_05; for example, RANK 3 shows ic_rank_03.
            // A missing RANK reads as 0 and, like any value outside 1 to 5, leaves the image
            // unchanged.
            switch (getArguments().getInt("RANK",0)){
                case 1:
                    img_upgrade_rank.setImageResource(R.drawable.ic_rank_01);
                    break;
                case 2:
                    img_upgrade_rank.setImageResource(R.drawable.ic_rank_02);
                    break;
                case 3:
                    img_upgrade_rank.setImageResource(R.drawable.ic_rank_03);
                    break;
                case 4:
                    img_upgrade_rank.setImageResource(R.drawable.ic_rank_04);
                    break;
                case 5:
                    img_upgrade_rank.setImageResource(R.drawable.ic_rank_05);
                    break;
                    default:
                        break;
            }
        }


    }

    private void init() {
        Dialog dialog = getDialog();
        // Closable both by a touch outside and by the back key.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        // A transparent window background lets the full-screen layout draw its own backdrop.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        window.setAttributes(params);

        // These colours go to the host activity's bars, not the dialog. Page index 0 gets black
        // bars, and every other page gets light ones.
        if (PageInfoUtil.getInstance().getCurrentIndex() == 0) {
            StatusBarCompat.setStatusBarColor(getActivity(), getResources().getColor(R.color.black));
            PlayerUtil.setNavigationBarColor(getActivity(), getResources().getColor(R.color.black));
        } else {
            // Below API 23 the status bar is set to gray instead of white. Dark status-bar icons
            // only exist from API 23, so white light-coloured icons on a white bar would not show.
            if (Build.VERSION.SDK_INT < 23) {
                StatusBarCompat.setStatusBarColor(getActivity(), Color.GRAY);
                PlayerUtil.setNavigationBarColor(getActivity(), Color.WHITE);
            } else {
                StatusBarCompat.setStatusBarColor(getActivity(), Color.WHITE);
                PlayerUtil.setNavigationBarColor(getActivity(), Color.WHITE);
            }
        }
    }
}
