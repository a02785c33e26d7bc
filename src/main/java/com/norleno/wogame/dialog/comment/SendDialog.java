/*
 * Shows a full-width comment input dialog pinned to the bottom of the screen, with the keyboard
 * forced open. onCreateDialog returns a Dialog whose cancel only hides the window, so the fragment
 * and its typed text survive, and the draft goes to CallBack. onCreateView restores the draft and
 * hint from the arguments, onViewCreated places the window, and the send button goes through
 * onClick to onSendClick.
 */
package com.norleno.wogame.dialog.comment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.norleno.wogame.R;

/**
 * Comment input above the keyboard. Arguments: "callback" (the draft) and "hint". Send hands a
 * non-empty text to onSendClick. Back or a touch outside only hides the sheet (it can be shown
 * again with getDialog().show()) and hands the draft to CallBack.
 */
public class SendDialog extends DialogFragment implements View.OnClickListener {
    private EditText et_send_content;
    /**
     * One callback receives both the draft on cancel and the text on send; it has to be set before
     * the dialog is shown.
     */
    private TextCallBack callback;

    public void setCallback(TextCallBack callback) {
        this.callback = callback;
    }

    public void setHint(String hint) {
        // Before onCreateView has created the field this does nothing, which is why the first hint
        // travels in the arguments.
        if (et_send_content != null) et_send_content.setHint(hint);
    }

    public void clearText() {
        if (et_send_content != null) et_send_content.setText("");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Dialog_FullScreen);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Dialog routes back presses and outside touches through cancel, so this override turns
        // both into a hide that keeps the window and its text.
        return new Dialog(getActivity(), getTheme()) {
            @Override
            public void cancel() {
                hide();
                // Example: the user types "hi" and taps outside, so the window hides and
                // CallBack("hi") runs.
                if (callback != null) callback.CallBack(et_send_content.getText().toString());
            }
        };
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_send_layout, container, false);
        et_send_content = view.findViewById(R.id.et_send_content);
        view.findViewById(R.id.tv_send_send).setOnClickListener(this);
        if (getArguments() != null) {
            et_send_content.setText(getArguments().getString("callback"));
            // Puts the cursor after the restored draft so typing continues it.
            et_send_content.setSelection(et_send_content.getText().length());
            et_send_content.setHint(getArguments().getString("hint"));
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The dialog exists by now, so its window can be set to full width at the bottom, and
        // ADJUST_RESIZE lifts it above the keyboard.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Outside touches now cancel, which the overridden cancel turns into a hide plus CallBack.
        getDialog().setCanceledOnTouchOutside(true);
        et_send_content.requestFocus();
    }

    @Override
    public void onClick(View view) {
        String text = et_send_content.getText().toString();
        // Only zero-length text is skipped; whitespace such as " " still reaches onSendClick.
        if (TextUtils.isEmpty(text)) return;
        // The field keeps its text after sending; clearText empties it.
        callback.onSendClick(text);
    }

    public interface TextCallBack {
        void CallBack(String mess);

        void onSendClick(String message);
    }
}
