/*
 * Follows the device's physical orientation through the sensor and sets the activity's requested
 * orientation, either automatically or by an explicit toggle. The main listener maps angles to one
 * of four orientations via convert2Orientation, applies a change only when auto-rotate is on and
 * the page, dialog and network state read from PageInfoUtil and DialogFragmentManager allow it,
 * then pauses itself for 1500 ms. toggleScreen flips the orientation by hand and hands sensing to
 * a second listener, which re-enables the main one once the device is turned to match. start must
 * run before toggleScreen, since the listeners are created there.
 */
package com.norleno.wogame.video.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.DialogFragmentManager;
import android.util.Log;
import android.view.OrientationEventListener;

public class ScreenOrientationUtil {
    private static volatile ScreenOrientationUtil instance;

    private Activity mActivity;
    private OrientationEventListener mOrEventListener;
    private OrientationEventListener mOrEventListener1;
    private int mOrientation;
    private int mOrientation1;
    /**
     * Handler() binds to the looper of the thread that builds this object, so it must be
     * constructed on a thread with a looper such as the main thread; the delayed restarts run
     * there.
     */
    private Handler handler = new Handler();

    public ScreenOrientationUtil(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * 开始监听
     */
    public void start(Activity mActivity) {
        // Listeners are created once, on the first start, with the activity current then as their
        // context; later calls only replace the activity their callbacks use. Only the main
        // listener is enabled here.
        this.mActivity = mActivity;
        if (mOrEventListener == null) {
            initListener();
        }
        mOrEventListener.enable();
    }

    /**
     * 停止监听
     */
    public void stop() {
        // Cancels any pending delayed restart first so it cannot re-enable listening after stop.
        handler.removeCallbacksAndMessages(null);
        if (mOrEventListener != null)
            mOrEventListener.disable();
        if (mOrEventListener1 != null)
            mOrEventListener1.disable();
    }

    private void initListener() {
        mOrEventListener = new OrientationEventListener(mActivity) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (orientation == ORIENTATION_UNKNOWN) {
                    return;
                }
                // mOrientation is passed as the fallback, so angles between the windows keep the
                // last value and are dropped by the check below.
                int newOrientation = convert2Orientation(orientation, mOrientation);
                // 如果屏幕朝向没变，就不处理
                if (newOrientation == mOrientation) {
                    return;
                }
                // Stored before the gate; when the gate rejects the change the else branch resets
                // it, but a SettingNotFoundException leaves the new value in place.
                mOrientation = newOrientation;
                Log.e("ggg", "change:" + PageInfoUtil.getInstance().isConfigurationFlag()
                        + PageInfoUtil.getInstance().isViewConfigurationFlag()
                        + DialogFragmentManager.getInstance().isHiddenAll());
                try {
                    // Applies only when system auto-rotate is on (setting value 1), both
                    // PageInfoUtil configuration flags are set, the current index is 0, all dialog
                    // fragments are hidden and the network state is 1; the stored values are
                    // ActivityInfo constants, so they go straight to setRequestedOrientation.
                    if ((Settings.System.getInt(mActivity.getContentResolver(),
                            Settings.System.ACCELEROMETER_ROTATION) == 1) && PageInfoUtil.getInstance().isConfigurationFlag() && PageInfoUtil.getInstance().isViewConfigurationFlag() &&
                            PageInfoUtil.getInstance().getCurrentIndex() == 0 && DialogFragmentManager.getInstance().isHiddenAll() &&
                            PageInfoUtil.getInstance().getNetWorkState() == 1) {
                        mActivity.setRequestedOrientation(mOrientation);
                        // Both listeners are stopped, so sensor changes during the next 1500 ms
                        // are ignored before listening resumes (unless stop or toggleScreen comes
                        // first, which cancels the restart).
                        ScreenOrientationUtil.this.stop();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ScreenOrientationUtil.this.start(mActivity);
                            }
                        }, 1500);

                    } else {
                        // Not applied: mOrientation goes back to the orientation the screen shows.
                        mOrientation = mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    }
                } catch (Settings.SettingNotFoundException e) {
                    e.printStackTrace();
                }
            }
        };
        mOrEventListener1 = new OrientationEventListener(mActivity) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (orientation == ORIENTATION_UNKNOWN) {
                    return;
                }
                // This listener keeps its own last value, so its readings do not disturb the main
                // listener's state.
                int newOrientation = convert2Orientation(orientation, mOrientation1);
                // 如果屏幕朝向没变，就不处理
                if (newOrientation == mOrientation1) {
                    return;
                }
                mOrientation1 = newOrientation;
                // 转向了mOrientation对应的方向
                if (mOrientation1 == mOrientation) {
                    mOrEventListener1.disable();
                    mOrEventListener.enable();
                }
            }
        };
    }

    public boolean isPortrait() {
        // The field starts at 0 (LANDSCAPE), so before any reading this returns false.
        return mOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || mOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
    }

    public int getOrientation() {
        return mOrientation;
    }

    /**
     * 竖屏切换成横屏，横屏切换成竖屏
     */
    public void toggleScreen() {
        // Cancelling the pending restart keeps the main listener from being re-enabled while the
        // second one waits for the device to catch up.
        handler.removeCallbacksAndMessages(null);
        mOrEventListener.disable();
        mOrEventListener1.enable();

        // Both portrait kinds go to REVERSE_LANDSCAPE and both landscapes go to PORTRAIT; any
        // other value leaves 0, which is SCREEN_ORIENTATION_LANDSCAPE.
        int newOrientation = 0;
        if (mOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            newOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        } else if (mOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || mOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
            newOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else if (mOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
            newOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        }

        mOrientation = newOrientation;
        mActivity.setRequestedOrientation(mOrientation);
    }

    /**
     * Only angles within 10 degrees of 0, 90, 180 or 270 change the result. Other angles return
     * current, the calling listener's last value, which avoids flapping between states. For
     * example, 95 gives REVERSE_LANDSCAPE, while 45 leaves the value unchanged.
     */
    private int convert2Orientation(int orientation, int current) {
        int newOrientation;
        // The portrait window is 0 to 10 and 351 to 359; the others exclude their lower bound, so
        // 80, 170 and 260 themselves fall through to current.
        if ((orientation >= 0 && orientation <= 10) || (orientation > 350)) {
            newOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else if (orientation > 80 && orientation <= 100) {// 不是90，反向处理
            newOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        } else if (orientation > 170 && orientation <= 190) {// 不是180，反向处理
            newOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
        } else if (orientation > 260 && orientation <= 280) {// 不是270，反向处理
            newOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else {
            newOrientation = current;
        }
        return newOrientation;
    }
}
