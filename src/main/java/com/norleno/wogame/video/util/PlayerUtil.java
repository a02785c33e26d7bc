/*
 * Static helpers for a video player screen: time formatting, finding the activity behind a
 * context, switching status, action and navigation bars between fullscreen and normal states,
 * summing and clearing cache directories, checking the network type, saving a share bitmap to the
 * gallery, a small string hash and a login check. The window helpers first resolve the Activity
 * from the context they get through the two context-walking methods, then change window flags and
 * the decor view's system UI visibility. No state is kept between calls; each method works only on
 * its arguments, the Global paths and the UserManager instance.
 */
package com.norleno.wogame.video.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ContextThemeWrapper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zenlaria.library.Global;
import com.zenlaria.library.cache.DataCleanManager;
import com.zenlaria.library.manager.UserManager;
import com.zenlaria.library.util.FileUtil;
import com.zenlaria.library.util.MethodsCompat;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class PlayerUtil {
    //毫秒转换成（00:00:00）格式的时间
    public static String formatTime(long millis) {
        // Each unit is taken from what is left after the larger ones, e.g. 3,725,000 ms gives hour
        // 1, minute 125,000/60,000 = 2, second 5,000/1,000 = 5, so "01:02:05"; leftover
        // milliseconds are dropped.
        long hour = millis / 3600000;
        long minute = (millis - hour * 3600000) / 60000;
        long second = (millis - hour * 3600000 - minute * 60000) / 1000;
        String sHour;
        if (hour < 10) {
            sHour = "0" + hour;
        } else {
            sHour = hour + "";
        }
        String sMinute;
        if (minute < 10) {
            sMinute = "0" + minute;
        } else {
            sMinute = minute + "";
        }
        String sSecond;
        if (second < 10) {
            sSecond = "0" + second;
        } else {
            sSecond = second + "";
        }
        // The hour part is left out under one hour, so 65,000 ms gives "01:05"; hours of 100 or
        // more print all their digits.
        if (hour > 0) {
            return sHour + ":" + sMinute + ":" + sSecond;
        } else {
            return sMinute + ":" + sSecond;
        }
    }

    /**
     * Unwraps only support-library ContextThemeWrapper layers, recursing into the base context
     * until an AppCompatActivity is found; any other context type, including other wrappers,
     * yields null.
     */
    public static AppCompatActivity getActivityFromContext(Context mContext) {
        if (mContext == null) {
            return null;
        } else if (mContext instanceof AppCompatActivity) {
            return (AppCompatActivity) mContext;
        } else if (mContext instanceof ContextThemeWrapper) {
            return getActivityFromContext(((ContextThemeWrapper) mContext).getBaseContext());
        }
        return null;
    }
    /**
     * @param context 上下文
     * @return 上下文所属的Activity，找不到时为null
     */
    public static Activity scanForActivity(Context context) {
        // Unlike getActivityFromContext, this recurses through any ContextWrapper and accepts any
        // Activity, so it reaches activities behind more kinds of wrapper.
        if (context == null)
            return null;
        if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            return scanForActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }
    /** 动态显示状态栏 */
    public static void showToolbar(Context mContext) {
        Log.e("eee", "show");
        // The context must resolve to an AppCompatActivity here, because the result is used
        // without a null check; the window calls below likewise need scanForActivity to find an
        // Activity.
        ActionBar actionBar = getActivityFromContext(mContext).getSupportActionBar();
        if (actionBar != null) {
            actionBar.show();
        }
        // Visibility 0 clears every system UI flag set by hideToolbar or hideState, and clearing
        // FLAG_FULLSCREEN undoes the window flag they set.
        scanForActivity(mContext).getWindow().getDecorView().setSystemUiVisibility(0);
        scanForActivity(mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // SYSTEM_UI_FLAG_VISIBLE is 0, so on API 28 and later, and on older devices reporting that
        // screen feature, this repeats the reset above.
        if (Build.VERSION.SDK_INT >= 28) {
            scanForActivity(mContext).getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_VISIBLE
            );
        } else if (mContext.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism")) {
            // 欧珀刘海屏手机 恢复显示
            scanForActivity(mContext).getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_VISIBLE
            );
        }
    }
    /** 动态隐藏状态栏 */
    public static void hideToolbar(Context mContext) {
        Log.e("eee", "hide");
        // As in showToolbar, the context must resolve to an AppCompatActivity.
        ActionBar actionBar = getActivityFromContext(mContext).getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        // API 12 to 18 get the View.GONE value passed as visibility flags; API 19 and later get
        // sticky immersive mode, hiding status and navigation bars while a swipe shows them
        // briefly without leaving the mode.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {//API 11
            scanForActivity(mContext).getWindow().getDecorView().setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//API 19
            scanForActivity(mContext).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        scanForActivity(mContext).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // setSystemUiVisibility replaces the whole flag set, so on pre-28 devices reporting that
        // screen feature this overrides the call above, adding LAYOUT_FULLSCREEN so content is
        // laid out under the status bar area.
        if (Build.VERSION.SDK_INT < 28
                && mContext.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism")) {
            // 欧珀刘海屏手机横屏也不用刘海了 隐藏
            scanForActivity(mContext).getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            );
        }
    }
    //=============统一状态栏颜色风格===============
    /** 状态栏颜色,all in one */
    public static void setWindowStatusBarColor(Activity activity, int colorResId) {
        // The whole body runs inside a catch-all, so a bad resource id or a window failure is only
        // printed and the status bar stays as it was.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // colorResId is a resource id resolved through the activity's resources, not a
                // color value.
                window.setStatusBarColor(activity.getResources().getColor(colorResId));
                View decorView = window.getDecorView();
                // Only the LIGHT_STATUS_BAR bit is cleared and other flags are kept, so status bar
                // icons are drawn light over the chosen color.
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 底部返回键、主页键等导航条的颜色 */
    public static void setNavigationBarColor(Activity activity, int color){
            // Unlike the status bar methods, color here is an already resolved color value; below
            // API 21 nothing changes.
            Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setNavigationBarColor(color);
        }
    }

    /**设置状态栏透明*/
    public static void setTranslucentStatusBar(Activity activity) {
        // From API 21 the layout extends under a transparent status bar;
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for setStatusBarColor to take effect, and
        // the translucent flags are cleared first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = activity.getWindow().getDecorView();
            // 在Activity的onCreate()方法中执行
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS|WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_LAYOUT_STABLE);//我是需要全屏的所以用这个，不需要时就不用这个
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On API 19 and 20 the translucent status flag is ORed into the flags of the
            // attributes object returned by getAttributes.
            WindowManager.LayoutParams localLayoutParams = activity.getWindow().getAttributes();
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |  localLayoutParams.flags);
        }
        // From API 23 this replaces the visibility set in the API 21 branch, keeping
        // LAYOUT_FULLSCREEN but swapping LAYOUT_STABLE for LIGHT_STATUS_BAR.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);//改字体为黑色
        }
    }

    /**
     * 只针对dialog 不用绑定Activity
     */
    public static void setWindowStatusBarColor(Dialog dialog, int colorResId) {
        // Same as the Activity overload but resolves colorResId through the dialog's context and
        // leaves the light status bar flag untouched; failures are printed and swallowed.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = dialog.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(dialog.getContext().getResources().getColor(colorResId));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**隐藏状态栏上的时间*/
    public static void hideState(Context mContext){
        // Unlike hideToolbar, this sets only the fullscreen window flag and leaves the action bar,
        // and except on the older feature devices below the system UI flags, as they are.
        scanForActivity(mContext).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT < 28
                && mContext.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism")) {
            // 欧珀刘海屏手机横屏也不用刘海了 隐藏
            scanForActivity(mContext).getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            );
        }
    }


    public static String calculateCacheSize(Activity activity) {
        long fileSize = 0;
        // Stays "0KB" when the total is 0, so formatFileSize is called only for a positive sum.
        String cacheSize = "0KB";
        File filesDir = activity.getFilesDir();
        File cacheDir = activity.getCacheDir();
        File SAVE_REAL_PATH_FILE = new File(Global.DEFAULT_SAVE_IMAGE_PATH);
        File SAVE_VIDEO_PATH_FILE = new File(Global.DEFAULT_SAVE_VIDEO_PATH);
        File SAVE_FILE_PATH_FILE = new File(Global.DEFAULT_SAVE_DOWNLOAD_PATH);
        // The total is the sum of FileUtil.getDirSize over the internal files and cache dirs, the
        // three Global save paths and, from API 8, the external cache dir.
        fileSize += FileUtil.getDirSize(filesDir);
        fileSize += FileUtil.getDirSize(cacheDir);
        fileSize += (FileUtil.getDirSize(SAVE_REAL_PATH_FILE) + FileUtil.getDirSize(SAVE_VIDEO_PATH_FILE) + FileUtil
                .getDirSize(SAVE_FILE_PATH_FILE));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            fileSize += FileUtil.getDirSize(MethodsCompat.getExternalCacheDir(activity));
        }
        if (fileSize > 0) {
            cacheSize = FileUtil.formatFileSize(fileSize);
        }
        return cacheSize;
    }


    /**
     * 清除app缓存
     */
    public static void clearAppCache(Activity activity) {
        // 清除数据缓存
        DataCleanManager.cleanInternalCache(activity);
        // API 8 is FROYO, the same bound calculateCacheSize uses; the external cache dir and the
        // three Global save paths are cleaned only from that level.
        if (Build.VERSION.SDK_INT >= 8) {
            DataCleanManager.cleanCustomCache(MethodsCompat.getExternalCacheDir(activity));
            DataCleanManager.cleanCustomCache(Global.DEFAULT_SAVE_IMAGE_PATH);
            DataCleanManager.cleanCustomCache(Global.DEFAULT_SAVE_DOWNLOAD_PATH);
            DataCleanManager.cleanCustomCache(Global.DEFAULT_SAVE_VIDEO_PATH);
        }
    }

    /**
     * 检测当前是否连接WiFi
     */
    public static boolean isWifiAvailable(Activity activity) {
        // Returns true only when there is an active network, it is connected and its type is WiFi;
        // no active network gives false.
        ConnectivityManager connectivityManager = (ConnectivityManager) activity
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return true;
            }
        }
        return false;
    }

    /**
     * 检测当前是否为4G(LTE)移动网络
     */
    public static boolean is4GAvailable(Activity activity) {
        ConnectivityManager connectivityManager = (ConnectivityManager) activity
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Unlike isWifiAvailable this does not check isConnected: an active network of mobile type
        // whose telephony network type is LTE is enough.
        if (networkInfo != null) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {// 如果是4g需要判断
                TelephonyManager telephonyMgr = (TelephonyManager) activity
                        .getSystemService(Activity.TELEPHONY_SERVICE);
                if (telephonyMgr.getNetworkType() == TelephonyManager.NETWORK_TYPE_LTE) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean saveBitmap(Bitmap bitmap, Context context) {
        if (bitmap == null) {
            return false;
        }

        // 首先保存图片
        File appDir = new File(Global.SAVE_SHARE_IMAGE_PATH);
        // mkdir creates only the last directory level, so the parent of the share path must
        // already exist or the write below fails and false is returned.
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // The name depends only on the user id, so each save for the same user overwrites the
        // previous share image.
        String fileName = UserManager.getInstance().getUid() + "_share.png";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        try {
            // insertImage adds a copy of the saved file to the media store images; a
            // FileNotFoundException returns false while the file on disk stays.
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }

        // 最后通知图库更新
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);

        // true means the file was written, inserted into the media store and a media scan was
        // requested.
        return true;
    }

    /**
     * Each character adds its code minus 96 (so 'a' is 1) to the hash shifted left by 5 bits,
     * reduced modulo 11113; e.g. "ab" gives 1, then 32 + 2 = 34, so "34". An empty key gives "0",
     * and characters below 96 can make the result negative, since Java's % keeps the sign.
     */
    public static String toHash(String key) {
        int hash = 0;
        for (int i = 0; i < key.length(); i++) {
            hash = ((hash << 5) + (key.charAt(i)-96)) % 11113;
        }
        return hash + "";
    }


    /**
     * true when the stored token is null or empty, meaning the caller should send the user to log
     * in.
     */
    public static boolean goToLogin() {
        if (TextUtils.isEmpty(UserManager.getInstance().getToken())) {
            return true;
        }
        return false;
    }

}
