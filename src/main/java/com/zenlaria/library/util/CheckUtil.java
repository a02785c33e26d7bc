package com.zenlaria.library.util;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Checks of the phone / password / code fields of the account pages. A null field is not checked;
 * length rules are the callers' own.
 */
public class CheckUtil {

    /**
     * Check before submitting: every given field is filled; with showTip the first empty one is
     * named in a toast.
     */
    public static boolean checkInputState(EditText phone, EditText pwd, EditText code, boolean showTip) {
        return filled(phone, "请输入手机号", showTip) && filled(pwd, "请输入密码", showTip)
                && filled(code, "请输入验证码", showTip);
    }

    /**
     * Check while typing: every given field is filled.
     */
    public static boolean checkInputEmpty(EditText phone, EditText pwd, EditText code, boolean showTip) {
        return checkInputState(phone, pwd, code, showTip);
    }

    private static boolean filled(EditText et, String tip, boolean showTip) {
        if (et == null || !TextUtils.isEmpty(et.getText())) {
            return true;
        }
        if (showTip) {
            Toast.makeText(et.getContext(), tip, Toast.LENGTH_SHORT).show();
        }
        return false;
    }
}
