/*
 * Binds each DownloadTask to a list row showing title, size, icon and status-dependent progress,
 * and wires the row's clicks. Each bind stores the task's tag in the holder, and the registered
 * DownloadListener and the icon load check that tag, so a recycled row is only updated for the
 * task it currently shows. A tap on the progress area starts or pauses the task according to its
 * status, then reports code 1 through the ICallBack. The cancel area only reports code 2 with the
 * task's tag and leaves removal to the callback's owner. ViewHolder.refresh maps a Progress status
 * onto the visible controls.
 */
package com.norleno.wogame.fragment.main_mine.download;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.download.DownloadListener;
import com.lzy.okserver.download.DownloadTask;
import com.zenlaria.library.inter.ICallBack;
import com.zenlaria.library.util.ApkUtils;
import com.norleno.wogame.App;
import com.norleno.wogame.R;
import com.norleno.wogame.view.PercentProgress;

import java.io.File;

import me.drakeet.multitype.ItemViewBinder;

public class DownLoadBinder extends ItemViewBinder<DownloadTask, DownLoadBinder.ViewHolder> {


    private Context context;
    /**
     * Gets 1 after every progress-area click and (2, tag) when the cancel area is tapped.
     */
    ICallBack callBack;

    public DownLoadBinder(Context context, ICallBack callBack) {
        this.context = context;
        this.callBack = callBack;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new ViewHolder(inflater.inflate(R.layout.item_third_download, parent, false));
    }


    @SuppressLint("SetTextI18n")
    @Override
    protected void onBindViewHolder(@NonNull final ViewHolder holder, @NonNull final DownloadTask task) {
        // The listener is keyed by the task's tag, and its callbacks can arrive after the holder
        // has been rebound, so each callback that touches the row checks the holder's current tag
        // first.
        task.register(new DownloadListener(task.progress.tag) {
            @Override
            public void onStart(Progress progress) {
                Log.e("lll", "start");
            }

            @Override
            public void onProgress(Progress progress) {
                // Redraws only while the holder still carries this listener's tag; otherwise the
                // row now shows another task.
                if (tag == holder.getTag()) {
                    holder.refresh(progress, holder, context);
                }
            }

            @Override
            public void onError(Progress progress) {
                // Failures are only printed; the row keeps its last drawn state until the next
                // bind or click.
                Throwable throwable = progress.exception;
                if (throwable != null) throwable.printStackTrace();
            }

            @Override
            public void onFinish(File file, Progress progress) {
                Toast.makeText(App.getApp(), "下载完成:" + progress.filePath, Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onRemove(Progress progress) {
                // A removed task hides its row (unless the holder shows another task by now) but
                // leaves it in the adapter's list; the row shows again once it is bound to another
                // task.
                if (tag.equals(holder.getTag())) {
                    holder.itemView.setVisibility(View.GONE);
                }
            }
        });
        // Undoes a GONE that onRemove may have set while this holder showed an earlier task.
        holder.itemView.setVisibility(View.VISIBLE);

        // formatFileSize turns the byte count into readable text. A totalSize of -1 is shown from
        // extra3 with an MB suffix instead, so extra3 "35" shows "35MB".
        String size = Formatter.formatFileSize(context, task.progress.totalSize);
        Log.e("aaa", task.progress.totalSize + "size");
        if (task.progress.totalSize == -1) {
            holder.tv_download_size.setText(task.progress.extra3 + "MB");
        } else {
            holder.tv_download_size.setText(size);
        }
        // Must be set before refresh and before any listener callback compares against it.
        holder.setTag(task.progress.tag);
        holder.refresh(task.progress, holder, context);
        // Picks the action from the current status: NONE, PAUSE and ERROR start the task, LOADING
        // pauses it, and FINISH does nothing.
        holder.rl_download_progress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("bbb", "onclick");

                switch (task.progress.status) {
                    case Progress.NONE:
                        task.start();
                        Log.e("lll", "none");
                        break;
                    case Progress.WAITING:
                        Log.e("lll", "等待");
                        task.start();
                        // 无 break，继续执行下面的暂停
                    case Progress.LOADING:
                        task.pause();
                        Log.e("lll", "暂停");
                        break;
                    case Progress.PAUSE:
                        Log.e("lll", "开始");
                        task.start();
                        break;
                    case Progress.ERROR:
                        Log.e("lll", "错误");
                        task.start();
                        break;
                    case Progress.FINISH:

                        break;
                }

                // Sent after every click whatever the status; the fragment answers code 1 with
                // setRlVis(View.GONE).
                callBack.OnBackResult(1);
                // Redraws at once from the status that start or pause left, without waiting for a
                // listener callback.
                holder.refresh(task.progress, holder, context);
            }
        });

        holder.rl_download_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes only the tag; the fragment looks up the task, removes it from OkDownload
                // and from both of its lists, and notifies the adapter.
                callBack.OnBackResult(2, task.progress.tag);
            }
        });

        // Two passes: the first loads extra1 as a 120×120 center-cropped bitmap, and the second
        // rounds that bitmap's corners with a radius of 22 pixels into the icon view.
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(22));
        RequestOptions options1 = RequestOptions.overrideOf(120, 120).centerCrop();
        Glide.with(context).asBitmap().load(task.progress.extra1).apply(options1).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                // A recycled holder may show another task by now; its own icon loads there.
                if (task.progress.tag.equals(holder.getTag())) {
                    Glide.with(context).load(resource).apply(options).into(holder.img_download_icon);
                }
            }
        });

        // A null fileName shows as the text "null".
        holder.tv_download_title.setText("" + task.progress.fileName);

        // The button is made visible only for FINISH in refresh; it hands the file at
        // progress.filePath to ApkUtils.install.
        holder.btn_download_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApkUtils.install(context, new File(task.progress.filePath));
            }
        });


    }


    /**
     * Holds the row's views plus the tag of the task last bound, which the listener and icon
     * callbacks compare against.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        //图标
        ImageView img_download_icon;
        //标题
        TextView tv_download_title;
        //速度、大小、进度文字
        TextView tv_download_speed, tv_download_size, tv_download_progress;
        //下载左侧布局
        RelativeLayout rl_download_left;
        //下载开始按钮
        Button btn_download_start;
        //下载右侧区域点击开始布局
        RelativeLayout rl_download_progress;
        //进度
        PercentProgress percentProgress;
        //下载取消按钮
        TextView rl_download_right;

        /**
         * Looks up each view once, so later binds reuse the references without searching the
         * layout again.
         */
        ViewHolder(@NonNull View itemView) {
            super(itemView);
            btn_download_start = itemView.findViewById(R.id.btn_download_start);
            percentProgress = itemView.findViewById(R.id.pro_download_progress);
            tv_download_progress = itemView.findViewById(R.id.tv_download_propress);
            rl_download_progress = itemView.findViewById(R.id.rl_download_progress);
            tv_download_size = itemView.findViewById(R.id.tv_download_size);
            tv_download_speed = itemView.findViewById(R.id.tv_download_speed);
            img_download_icon = itemView.findViewById(R.id.img_download_icon);
            tv_download_title = itemView.findViewById(R.id.tv_download_title);
            rl_download_left = itemView.findViewById(R.id.rl_download_left);
            rl_download_right = itemView.findViewById(R.id.rl_download_right);
            percentProgress.setTag("1");
        }

        /**
         * Tag of the task this holder last bound; null until the first bind.
         */
        private String tag;


        public void setTag(String url) {
            this.tag = url;
        }

        public String getTag() {
            return tag;
        }

        @SuppressLint("SetTextI18n")
        public void refresh(Progress progress, ViewHolder holder, Context context) {
            Log.e("lll", "refresh");
            switch (progress.status) {
                case Progress.NONE:
                    holder.btn_download_start.setVisibility(View.GONE);
                    holder.percentProgress.setVisibility(View.VISIBLE);
                    holder.tv_download_progress.setVisibility(View.VISIBLE);
                    // A NONE task that already has partial progress offers "继续" with the bar at
                    // that level; a task with no progress offers "下载" with an empty bar.
                    if (progress.fraction != 0) {
                        holder.percentProgress.setStatus(PercentProgress.Status.Pause);
                        holder.percentProgress.setProgress((int) (progress.fraction * 100));
                        holder.tv_download_progress.setText("继续");
                    } else {
                        holder.tv_download_progress.setText("下载");
                        holder.percentProgress.setStatus(PercentProgress.Status.Pause);
                        holder.percentProgress.setProgress(0);
                    }
                    break;
                case Progress.WAITING:
                    holder.btn_download_start.setVisibility(View.GONE);
                    holder.percentProgress.setVisibility(View.VISIBLE);
                    holder.tv_download_progress.setVisibility(View.VISIBLE);
                    holder.tv_download_progress.setText("等待");
                    holder.percentProgress.setStatus(PercentProgress.Status.Pause);
                    holder.percentProgress.setProgress((int) (progress.fraction * 100));
                    break;
                case Progress.ERROR:
                    holder.btn_download_start.setVisibility(View.GONE);
                    holder.percentProgress.setVisibility(View.VISIBLE);
                    holder.tv_download_progress.setVisibility(View.VISIBLE);
                    holder.tv_download_progress.setText("继续");
                    holder.percentProgress.setStatus(PercentProgress.Status.Pause);
                    holder.percentProgress.setProgress((int) (progress.fraction * 100));
                    break;
                case Progress.LOADING:
                    holder.btn_download_start.setVisibility(View.GONE);
                    holder.percentProgress.setVisibility(View.VISIBLE);
                    holder.tv_download_progress.setVisibility(View.VISIBLE);
                    holder.percentProgress.setStatus(PercentProgress.Status.Downloading);
                    // For example, fraction 0.456 becomes (int) 45.6 = 45, which shows "45%".
                    holder.tv_download_progress.setText((int) (progress.fraction * 100) + "%");
                    Log.e("lll", "" + progress.fraction * 100);
                    holder.percentProgress.setProgress((int) (progress.fraction * 100));
                    // The speed is bytes per second, formatted like the size and suffixed with
                    // "/s".
                    String speed = Formatter.formatFileSize(context, progress.speed);
                    holder.tv_download_speed.setText(String.format("%s/s", speed));
                    // The check avoids dividing by zero. Otherwise the remaining bytes divided by
                    // the speed give seconds. For example, 7,384,000 bytes left at 1000 B/s is
                    // 7384 s, which becomes 7384/3600 = 2 hours, 7384/60 % 60 = 3 minutes and 7384
                    // % 60 = 4 seconds, or "2:03:04".
                    if (progress.speed != 0) {
                        String remainingTime = String.format("%d:%02d:%02d", (progress.totalSize - progress.currentSize) / progress.speed / 3600, (progress.totalSize - progress.currentSize) / progress.speed / 60 % 60, (progress.totalSize - progress.currentSize) / progress.speed % 60);
                        holder.tv_download_speed.setText(String.format("%s/s", speed) + "  剩余时间" + remainingTime);
                    } else {
                        holder.tv_download_speed.setText(String.format("%s/s", speed) + "  剩余时间");
                    }
                    break;
                case Progress.PAUSE:
                    holder.btn_download_start.setVisibility(View.GONE);
                    holder.percentProgress.setVisibility(View.VISIBLE);
                    holder.tv_download_progress.setVisibility(View.VISIBLE);
                    holder.tv_download_progress.setText("继续");
                    holder.percentProgress.setStatus(PercentProgress.Status.Pause);
                    holder.percentProgress.setProgress((int) (progress.fraction * 100));
                    break;
                // Hides the progress bar and percentage and shows the install button; the speed
                // text keeps whatever it last showed.
                case Progress.FINISH:
                    holder.percentProgress.setVisibility(View.GONE);
                    holder.tv_download_progress.setVisibility(View.GONE);
                    holder.btn_download_start.setVisibility(View.VISIBLE);
                    break;
            }

        }
    }
}
