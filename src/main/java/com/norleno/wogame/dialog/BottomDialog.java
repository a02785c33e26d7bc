package com.norleno.wogame.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norleno.wogame.R;

/**
 * Bottom sheet offering a photo from the gallery or a new one from the camera. A choice only
 * calls the listener; the caller dismisses the sheet when it is done. Cancel dismisses it.
 */
public class BottomDialog extends BottomSheetFragment implements View.OnClickListener {

    private BottomClickListener listener;

    public interface BottomClickListener {
        void onPhotoListener();

        void onCameraListener();
    }

    public void setListener(BottomClickListener listener) {
        this.listener = listener;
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_bottom_photo:
                if (listener != null) listener.onPhotoListener();
                break;
            case R.id.tv_bottom_camera:
                if (listener != null) listener.onCameraListener();
                break;
            case R.id.tv_bottom_cancel:
                dismiss();
                break;
        }
    }
}
