/*
 * Shows toasts through BaseApplication's context, so no Activity is needed. showShort uses the
 * standard toast layout, while showToastWithImg builds its own icon-and-text view in code and
 * places it at the centre of the screen.
 */
package com.norleno.wogame.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlaria.library.base.BaseApplication;

public class ToastUtil {

    public static void showShort(String msg) {
        Toast.makeText(BaseApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * A centred toast with the icon above the text.
     */
    public static void showToastWithImg(String msg, int drawableRes) {
        Context context = BaseApplication.getInstance();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // 16dp of padding on every side; half of it also separates the icon from the text.
        int pad = DensityUtil.dip2px(16, context);
        layout.setPadding(pad, pad, pad, pad);
        // ARGB black with alpha 0xCC, about 80% opaque.
        layout.setBackgroundColor(0xCC000000);
        ImageView icon = new ImageView(context);
        icon.setImageResource(drawableRes);
        layout.addView(icon);
        TextView text = new TextView(context);
        text.setText(msg);
        text.setTextColor(0xFFFFFFFF);
        text.setPadding(0, pad / 2, 0, 0);
        layout.addView(text);
        Toast toast = new Toast(context);
        toast.setView(layout);
        // Zero offsets keep it at the exact centre of the screen.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
