/*
 * Texts are stored in fields and pushed to the views by updateViews, which does nothing until
 * onCreate has found the views; onCreate then applies whatever was set earlier. A button click
 * only passes 1 or 2, with the dialog itself, to the listener.
 */
package com.norleno.wogame.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norleno.wogame.R;

/**
 * A confirm dialog with a title, a positive button (1) and a negative button (2). The texts may be
 * set before or after show(). A click does not close the dialog: the listener decides.
 */
public class CommonDialog extends Dialog {
    private String title;
    private String positiveName;
    private String negativeName;
    /**
     * The negative button shows by default. false hides it with GONE, so it takes no space.
     */
    private boolean haveNegative = true;
    private CommonDialogClick commonDialogClick;
    private TextView tvTitle;
    private TextView tvPositive;
    private TextView tvNegative;

    public CommonDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common);
        tvTitle = findViewById(R.id.tv_common_title);
        tvPositive = findViewById(R.id.tv_common_positive);
        tvNegative = findViewById(R.id.tv_common_negative);
        tvPositive.setOnClickListener(v -> click(1));
        tvNegative.setOnClickListener(v -> click(2));
        updateViews();
    }

    private void click(int which) {
        // With no listener set, a click does nothing at all, not even close the dialog.
        if (commonDialogClick != null) {
            commonDialogClick.onClick(this, which);
        }
    }

    private void updateViews() {
        // Before onCreate the views are null, so setters called early only store their value.
        if (tvTitle == null) {
            return;
        }
        // A null title clears the text, while null button names keep the layout's own labels.
        tvTitle.setText(title);
        if (positiveName != null) {
            tvPositive.setText(positiveName);
        }
        if (negativeName != null) {
            tvNegative.setText(negativeName);
        }
        tvNegative.setVisibility(haveNegative ? View.VISIBLE : View.GONE);
    }

    public CommonDialog setTitle(String title) {
        this.title = title;
        updateViews();
        return this;
    }

    public CommonDialog setPositiveName(String positiveName) {
        this.positiveName = positiveName;
        updateViews();
        return this;
    }

    public CommonDialog setNegativeName(String negativeName) {
        this.negativeName = negativeName;
        updateViews();
        return this;
    }

    public CommonDialog setCommonClickListener(CommonDialogClick commonDialogClick) {
        this.commonDialogClick = commonDialogClick;
        return this;
    }

    /**
     * Unlike the other setters it returns nothing, so it ends a chain of calls.
     */
    public void setHaveNegative(boolean haveNegative) {
        this.haveNegative = haveNegative;
        updateViews();
    }

    public void setCommonDialogCanceledOnTouchOutside(boolean cancel) {
        setCanceledOnTouchOutside(cancel);
    }

    public interface CommonDialogClick {
        void onClick(CommonDialog dialog, int which);
    }
}
