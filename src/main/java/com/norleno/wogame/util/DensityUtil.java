/*
 * Converts dp to pixels by screen density, rounding to the nearest pixel: 15dp at density 1.5
 * gives 23.
 */
package com.norleno.wogame.util;

import android.content.Context;

public class DensityUtil {

    public static int dip2px(float dpValue, Context context) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
