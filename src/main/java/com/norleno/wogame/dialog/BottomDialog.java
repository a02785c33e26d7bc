package com.norleno.wogame.dialog;

import android.app.Dialog;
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

import com.norleno.wogame.R;

/**
 * Bottom sheet offering a photo from the gallery or a new one from the camera. A choice only
 * calls the listener; the caller dismisses the sheet when it is done. Cancel dismisses it.
 */
public class BottomDialog extends DialogFragment implements View.OnClickListener {

    private BottomClickLisener listener;

    public interface BottomClickLisener {
        void onPhontoLisener();

        void onCameraLisener();
    }

    public void setListener(BottomClickLisener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.Dialog_common);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_bottom_layout, container, false);
        view.findViewById(R.id.tv_bottom_photo).setOnClickListener(this);
        view.findViewById(R.id.tv_bottom_camera).setOnClickListener(this);
        view.findViewById(R.id.tv_bottom_cancel).setOnClickListener(this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_bottom_photo:
                if (listener != null) listener.onPhontoLisener();
                break;
            case R.id.tv_bottom_camera:
                if (listener != null) listener.onCameraLisener();
                break;
            case R.id.tv_bottom_cancel:
                dismiss();
                break;
        }
    }
}
