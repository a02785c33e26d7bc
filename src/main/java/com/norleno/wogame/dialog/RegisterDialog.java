/*
 * Shows a frameless dialog that back and outside touches cannot close, so its OK button is the
 * only way out. That button dismisses the dialog and then calls the Btnclicklistener passed to
 * setBtnclicklistener, if one was set.
 */
package com.norleno.wogame.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norleno.wogame.R;

/**
 * Shown after a successful registration. Its button is the way back: it dismisses the dialog and
 * tells the register screen, which then returns to where login was asked for.
 */
public class RegisterDialog extends DialogFragment {
    /**
     * Null until setBtnclicklistener is called; a tap with no listener only dismisses.
     */
    private Btnclicklistener btnclicklistener;

    public void setBtnclicklistener(Btnclicklistener btnclicklistener) {
        this.btnclicklistener = btnclicklistener;
    }

    public interface Btnclicklistener {
        void clickListener();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.Dialog_common);
        // Back and outside touches do nothing, so every exit goes through the OK handler below and
        // reaches the listener.
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_register_layout, null);
        Dialog dialog = getDialog();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        view.findViewById(R.id.tv_register_dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so the listener can move on to
                // another screen without this dialog still in front.
                dismiss();
                if (btnclicklistener != null) {
                    btnclicklistener.clickListener();
                }
            }
        });
        return view;
    }
}
