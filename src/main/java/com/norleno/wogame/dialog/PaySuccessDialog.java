/*
 * Shows a frameless payment-success dialog whose product name and price come from the fragment
 * arguments "CDK_NAME" and "CDK_COUNT", with "元" appended to the price; its OK button dismisses
 * it.
 */
package com.norleno.wogame.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norleno.wogame.R;

/**
 * "Payment succeeded" with the product name (CDK_NAME) and the price (CDK_COUNT) of the paid order.
 */
public class PaySuccessDialog extends DialogFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run in onCreate, before the dialog is built, or the frameless style and
        // theme would not apply.
        setStyle(STYLE_NO_FRAME, R.style.Dialog_common);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with no parent ignores the root's XML layout params, so the dialog window
        // decides the size.
        View view = inflater.inflate(R.layout.dialog_pay_success, null);
        // A color of 0 is fully transparent, so only the layout's own background shows instead of
        // the default dialog frame.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        Bundle args = getArguments();
        // Without arguments both text views keep whatever text the layout gives them.
        if (args != null) {
            ((TextView) view.findViewById(R.id.tv_paysuccess_name)).setText(args.getString("CDK_NAME"));
            ((TextView) view.findViewById(R.id.tv_paysuccess_count)).setText(args.getString("CDK_COUNT") + "元");
        }
        view.findViewById(R.id.tv_paysuccess_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
