/*
 * One shared uploader: getInstance creates it lazily, and the first upload builds the OSS client
 * and bucket from string resources, which are then reused. Both public upload methods go through
 * upload. It prefixes the object key with the current time, passes progress to onProcess and
 * reports completion with the presigned public URL. Every started task is kept in tasks so that
 * cancelAllTask can cancel them together, and only that method empties the list.
 */
package com.norleno.wogame.util;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.norleno.wogame.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Uploads post images and videos to object storage (endpoint and bucket from the oss_* settings).
 * The callbacks come on the SDK's worker threads; onSuccess gets the public URL of the object and
 * echoes the width, height and id it was given.
 */
public class OSSClientUtil {

    /**
     * Created on the first getInstance call; the method is synchronized so two threads cannot each
     * create one.
     */
    private static OSSClientUtil instance;
    /**
     * Null until the first upload; getOss fills it and bucket together.
     */
    private OSS oss;
    private String bucket;
    /**
     * Every access is synchronized on this list; tasks stay here after they finish until
     * cancelAllTask clears it.
     */
    private final List<OSSAsyncTask> tasks = new ArrayList<>();

    public interface UploadInterf {
        void onSuccess(String url, int width, int height, int postId);

        void onFail();

        void onProcess(long currentSize, long totalSize);
    }

    public static synchronized OSSClientUtil getInstance() {
        if (instance == null) {
            instance = new OSSClientUtil();
        }
        return instance;
    }

    /**
     * Built on the application context because the client is kept in the singleton beyond the
     * caller's lifetime.
     */
    private OSS getOss(Context context) {
        if (oss == null) {
            Context app = context.getApplicationContext();
            ClientConfiguration conf = new ClientConfiguration();
            // Path-style access puts the bucket name in the request path instead of the host name.
            conf.setPathStyleAccessEnable(true);
            bucket = app.getString(R.string.oss_bucket);
            oss = new OSSClient(app, app.getString(R.string.oss_endpoint), new OSSPlainTextAKSKCredentialProvider(
                    app.getString(R.string.oss_access_key_id), app.getString(R.string.oss_access_key_secret)), conf);
        }
        return oss;
    }

    /**
     * The video of a video post.
     */
    public void uploadFileToOss(Context context, String name, String path, UploadInterf callback) {
        // A video has no size or index, so width, height and postId are 0 and come back as zeros
        // in onSuccess.
        upload(context, name, path, 0, 0, 0, callback);
    }

    /**
     * A post image or a video cover; postId is the image's index, handed back with the result.
     */
    public void uploadImgToOss(Context context, String objectName, String sourcePath, int width, int height, int postId, UploadInterf callback) {
        upload(context, objectName, sourcePath, width, height, postId, callback);
    }

    private void upload(Context context, String name, String path, final int width, final int height, final int postId, final UploadInterf callback) {
        // Must run before the request is built, since on the first call it is what sets bucket.
        final OSS client = getOss(context);
        // The time keeps files of the same name apart.
        final String key = System.currentTimeMillis() + "_" + name;
        // path is a local file; the same key is later given to presignPublicObjectURL so the URL
        // names this object.
        PutObjectRequest put = new PutObjectRequest(bucket, key, path);
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                // Byte counts are passed through as the SDK reports them, and the caller works out
                // the fraction.
                callback.onProcess(currentSize, totalSize);
            }
        });
        OSSAsyncTask task = client.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // The URL is built from bucket and key rather than read from result; width, height
                // and postId are the captured arguments.
                callback.onSuccess(client.presignPublicObjectURL(bucket, key), width, height, postId);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // Client and service errors both end here, and neither exception is passed on, so
                // the caller learns only that it failed.
                callback.onFail();
            }
        });
        synchronized (tasks) {
            tasks.add(task);
        }
    }

    public void cancelAllTask() {
        synchronized (tasks) {
            for (OSSAsyncTask task : tasks) {
                // The list is cleared after the loop, so a later cancelAllTask does not cancel
                // these tasks again.
                task.cancel();
            }
            tasks.clear();
        }
    }
}
