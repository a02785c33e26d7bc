/*
 * Shows a bottom sheet with image, video and cancel buttons that share one click handler. The
 * handler closes the sheet and then picks the result by view id, reporting 0 or 1 through the
 * ICallBack given to setCallback.
 */
package com.norleno.wogame.dialog.community;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenlaria.library.inter.ICallBack;
import com.norleno.wogame.R;
import com.norleno.wogame.dialog.BottomSheetFragment;

/**
 * Bottom sheet choosing the kind of post to write: OnBackResult(0) for an image post, (1) for a
 * video post. Both choices and cancel close the sheet.
 */
public class EditDialogFragment extends BottomSheetFragment implements View.OnClickListener {

    private ICallBack callback;

    public void setCallback(ICallBack callback) {
        this.callback = callback;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_community_edit, container, false);
        view.findViewById(R.id.tv_edit_icon).setOnClickListener(this);
        view.findViewById(R.id.tv_edit_video).setOnClickListener(this);
        view.findViewById(R.id.tv_edit_cancel).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Dismissing first closes the sheet even with no callback; cancel matches no case and so
        // reports nothing.
        dismiss();
        if (callback == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_edit_icon:
                callback.OnBackResult(0);
                break;
            case R.id.tv_edit_video:
                callback.OnBackResult(1);
                break;
        }
    }
}
