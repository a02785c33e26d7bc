/*
 * Shows a full-screen, transparent dialog with a play-type switch and pause and restart actions.
 * The switch reads and writes the play type on the shared UserManager instance: a value of 1 shows
 * the yellow check and any other value shows the white one. Pause and restart each call their
 * ClickListener method and then dismiss. Every dismissal, including a cancel by the back key or an
 * outside tap, reaches onDismissListener.
 */
package com.norleno.wogame.dialog.network;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlaria.library.manager.UserManager;
import com.norleno.wogame.R;

public class NetworkDialog extends DialogFragment implements View.OnClickListener {
    private RelativeLayout rl_network_choose;
    private TextView tv_network_pause;
    private TextView tv_network_restart;
    private ImageView img_network_choose;
    /**
     * Set through setListener. onClick and onDismiss call it without a null check, so it must be
     * set before the dialog is used.
     */
    private ClickListener clickListener;

    public void setListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Needs initview to have run first, since img_network_choose is only assigned there.
     */
    public void resetState() {
        if (UserManager.getInstance().getPlayType() != 1) {
            img_network_choose.setImageResource(R.drawable.ic_pay_checkwhite);
        } else {
            img_network_choose.setImageResource(R.drawable.ic_pay_checkyello);
        }
    }

    /**
     * onDismissListener fires on every dismissal, including the ones that follow pause and
     * restart.
     */
    public interface ClickListener {
        void onPauseListener();

        void onRestartListener();

        void onDismissListener();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.Dialog_common);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_network_layout, null);
        // init reads getDialog(), so it relies on the dialog existing before onCreateView, as it
        // does when the fragment is shown with show().
        init();
        initview(view);
        return view;
    }

    void initview(View view) {
        rl_network_choose = view.findViewById(R.id.rl_network_choose);
        rl_network_choose.setOnClickListener(this);
        tv_network_pause = view.findViewById(R.id.tv_network_pause);
        tv_network_pause.setOnClickListener(this);
        tv_network_restart = view.findViewById(R.id.tv_network_restart);
        tv_network_restart.setOnClickListener(this);
        img_network_choose = view.findViewById(R.id.img_network_check);
        // The same rule as resetState: only a play type of exactly 1 shows the yellow check.
        if (UserManager.getInstance().getPlayType() != 1) {
            img_network_choose.setImageResource(R.drawable.ic_pay_checkwhite);
        } else {
            img_network_choose.setImageResource(R.drawable.ic_pay_checkyello);
        }
    }

    void init() {
        Dialog dialog = getDialog();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        // 去掉dialog的一些默认间距,这样能够真正的全屏显示
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        //背景透明
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        window.setAttributes(lp);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_network_choose:
                // Any value other than 1, such as 0 or 2, becomes 1, and 1 becomes 0. The icon and
                // the stored value change together.
                if (UserManager.getInstance().getPlayType() != 1) {
                    img_network_choose.setImageResource(R.drawable.ic_pay_checkyello);
                    UserManager.getInstance().setPlayType(1);
                } else {
                    img_network_choose.setImageResource(R.drawable.ic_pay_checkwhite);
                    UserManager.getInstance().setPlayType(0);
                }
                break;
            case R.id.tv_network_pause:
                clickListener.onPauseListener();
                // The callback runs before dismiss, so onDismissListener always comes after
                // onPauseListener or onRestartListener.
                dismiss();
                break;
            case R.id.tv_network_restart:
                clickListener.onRestartListener();
                dismiss();
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Also reached for cancels from the back key or an outside tap, which init allows.
        clickListener.onDismissListener();
    }
}
