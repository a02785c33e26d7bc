/*
 * Runs the app update flow in three steps. checkAppUpdate requests and parses UpdateInfo, and
 * showUpdateDialog builds a title from it and shows a two-button CommonDialog. download fetches
 * the APK on a background thread and posts either the install or a failure toast back to the main
 * thread. Nothing is shown when no update is needed or the request fails.
 */
package com.norleno.wogame.dialog.update;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;

import com.alibaba.fastjson.JSON;
import com.norleno.wogame.YFApi;
import com.norleno.wogame.dialog.CommonDialog;
import com.norleno.wogame.util.ToastUtil;
import com.zenlaria.library.Global;
import com.zenlaria.library.api.ApiBean;
import com.zenlaria.library.api.ApiManager;
import com.zenlaria.library.api.BaseHttpCallBack;
import com.zenlaria.library.util.ApkUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app-update check: asks the server, offers the new version and downloads and installs it.
 */
public class UpgradeUtil {

    public static void checkAppUpdate(final Activity activity, final FragmentManager fragmentManager) {
        ApiManager.getCall(ApiManager.getInstance().create(YFApi.class).checkAppUpdate())
                .useCache(false).enqueue(new BaseHttpCallBack() {
            @Override
            public void onSuccess(ApiBean bean) {
                UpdateInfo info = JSON.parseObject(bean.getData(), UpdateInfo.class);
                // A late response that arrives while the activity is finishing shows no dialog.
                if (info != null && info.isNeedUpdate() && !activity.isFinishing()) {
                    showUpdateDialog(info, activity, fragmentManager);
                }
            }

            @Override
            public void onError(int code, Exception e) {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    public static void showUpdateDialog(final UpdateInfo info, final Activity activity, FragmentManager fragmentManager) {
        // Example: versionName "2.1" and content "fixes" give the heading, " V2.1", a line break
        // and then "fixes"; a null version leaves out the " V" part.
        String title = "发现新版本" + (info.getVersionName() == null ? "" : " V" + info.getVersionName());
        if (info.getContent() != null) {
            title += "\n" + info.getContent();
        }
        new CommonDialog(activity).setTitle(title).setPositiveName("立即更新").setNegativeName("以后再说")
                .setCommonClickListener(new CommonDialog.CommonDialogClick() {
                    @Override
                    public void onClick(CommonDialog dialog, int which) {
                        dialog.dismiss();
                        // Only which == 1 starts the download; any other button just closes the
                        // dialog.
                        if (which == 1) {
                            download(activity, info.getDownloadUrl());
                        }
                    }
                }).show();
    }

    private static void download(final Activity activity, final String url) {
        ToastUtil.showShort("正在下载新版本");
        final Handler handler = new Handler(Looper.getMainLooper());
        // The HTTP call blocks, and Android forbids network I/O on the main thread, so it runs on
        // a new thread.
        new Thread(() -> {
            // The same file name is used on each run, and FileOutputStream overwrites any earlier
            // copy.
            File apk = new File(Global.DEFAULT_SAVE_DOWNLOAD_PATH, "update.apk");
            boolean ok = false;
            // try-with-resources closes the response, and any exception from the request or the
            // copy lands in the catch with ok false.
            try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
                if (response.isSuccessful() && response.body() != null) {
                    // Creates the download folder if it is missing; the result is not checked, and
                    // a failed open throws into the catch.
                    apk.getParentFile().mkdirs();
                    try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(apk)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        // Copies in 8 KB chunks until read returns -1 at the end of the body.
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                    }
                    // ok becomes true only after both streams have closed without error, so
                    // install never sees a partly written file from this run.
                    ok = true;
                }
            } catch (Exception e) {
                ok = false;
            }
            final boolean done = ok;
            // Install and toast touch the UI, so they are posted to the main looper.
            handler.post(() -> {
                if (done) {
                    ApkUtils.install(activity, apk);
                } else {
                    ToastUtil.showShort("下载失败");
                }
            });
        }).start();
    }
}
