package com.zenlaria.library.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlaria.library.base.BaseVu;

/**
 * Overlay over a Vu's content with an empty page (image and text) and an error page (text and a
 * network settings link). It starts hidden; setStateEmpty/setStateError only pick the page, the
 * owner shows or hides the layout.
 */
public class StateLayout extends FrameLayout {

    private final LinearLayout emptyView;
    private final ImageView imgEmpty;
    private final TextView tvEmpty;
    private final LinearLayout errorView;
    private final TextView tvSetting;

    public StateLayout(BaseVu<?> vu) {
        super(vu.getContext());
        Context context = getContext();
        setVisibility(GONE);
        setBackgroundColor(Color.WHITE);
        // Takes the touches, so the content below does not react while a state page shows.
        setClickable(true);

        emptyView = column(context);
        imgEmpty = new ImageView(context);
        emptyView.addView(imgEmpty);
        tvEmpty = text(context, "暂无数据", Color.GRAY);
        emptyView.addView(tvEmpty);
        addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        errorView = column(context);
        errorView.addView(text(context, "网络异常，点击重试", Color.GRAY));
        tvSetting = text(context, "设置网络", Color.rgb(0x1E, 0x88, 0xE5));
        errorView.addView(tvSetting);
        addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        errorView.setVisibility(GONE);
    }

    private static LinearLayout column(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        return layout;
    }

    private static TextView text(Context context, String text, int color) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(color);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }

    public void setStateError() {
        emptyView.setVisibility(GONE);
        errorView.setVisibility(VISIBLE);
    }

    /**
     * resId 0 shows no image, colorRes 0 keeps the background.
     */
    public void setStateEmpty(int resId, String tips, int colorRes) {
        errorView.setVisibility(GONE);
        emptyView.setVisibility(VISIBLE);
        if (resId != 0) {
            imgEmpty.setImageResource(resId);
            imgEmpty.setVisibility(VISIBLE);
        } else {
            imgEmpty.setVisibility(GONE);
        }
        tvEmpty.setText(tips);
        if (colorRes != 0) setBackgroundColor(getResources().getColor(colorRes));
    }

    public View getErrorView() {
        return errorView;
    }

    public TextView getTvSetting() {
        return tvSetting;
    }
}
