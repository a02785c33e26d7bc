/*
 * Holds one MediaPlayer at a time, together with the Surface and view it draws on, and passes the
 * player's callbacks on to the current VideoListener. The prepared flag gates every call that
 * needs a prepared player, so start, pause, seekTo and the getters do nothing harmful before
 * onPrepared. Once prepared, progressTask reports the position every 500 ms on the main thread
 * until reset removes it. reset tears things down in order: progress task, player, view hookup,
 * surface and listener.
 */
package com.norleno.wogame.video.util;

import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import com.norleno.wogame.video.view.PlayTextureView;

import java.io.IOException;

/**
 * The one player of the video detail and single-video pages, over android.media.MediaPlayer. Use:
 * reset, initMediaPlayer, setPlayTextureView, setSurfaceTexture, setDataSource, prepare, then
 * setVideoListener. Playback starts by itself once prepared (onPrepare). A surface that is not
 * ready yet is picked up from the view when it becomes available. reset releases the player and
 * tells the old listener onStop.
 */
public class MediaCommonTool implements TextureView.SurfaceTextureListener {
    /**
     * MediaPlayerTool declares its own static instance, so the two getInstance methods never
     * return the same object.
     */
    private static MediaCommonTool instance;

    /**
     * Null before initMediaPlayer and after reset; setDataSource and prepare expect
     * initMediaPlayer to have run.
     */
    private MediaPlayer mediaPlayer;
    /**
     * True from onPrepared until reset; it gates the MediaPlayer calls that are only allowed once
     * preparation is done.
     */
    private boolean prepared;
    /**
     * Owned here: released when it is replaced, when the view's texture is destroyed, and on
     * reset.
     */
    private Surface surface;
    private PlayTextureView textureView;
    private VideoListener videoListener;
    /**
     * Bound to the main looper, so progressTask runs on the UI thread whatever thread posted it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            // Percent of the duration, e.g. 15,000 ms of 60,000 ms reports 25; the long multiply
            // keeps position × 100 from overflowing int on videos past about six hours.
            if (videoListener != null && isPlaying() && mediaPlayer.getDuration() > 0) {
                videoListener.onPlayProgress((int) (mediaPlayer.getCurrentPosition() * 100L / mediaPlayer.getDuration()));
            }
            // Reschedules itself even while paused, so it keeps ticking every 500 ms until reset
            // removes it; a paused player just skips the report.
            handler.postDelayed(this, 500);
        }
    };

    /**
     * Protected so that MediaPlayerTool can subclass it with its own instance.
     */
    protected MediaCommonTool() {
    }

    public static MediaCommonTool getInstance() {
        if (instance == null) {
            instance = new MediaCommonTool();
        }
        return instance;
    }

    /**
     * Replaces mediaPlayer without releasing an earlier one, so call reset first, as the
     * documented order does.
     */
    public void initMediaPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Set before start and before the first progress post, so isPlaying and
                // progressTask see a prepared player.
                prepared = true;
                mp.start();
                // Starts the 500 ms reports; the first one runs on the next main-loop turn.
                handler.post(progressTask);
                if (videoListener != null) videoListener.onPrepare();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (videoListener != null) videoListener.onCompletion();
            }
        });
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // Only the first rendered video frame is passed on; returning false leaves the
                // info unhandled.
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && videoListener != null) {
                    videoListener.onInfo();
                }
                return false;
            }
        });
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                // percent is the share of the stream buffered so far, from 0 to 100.
                if (videoListener != null) videoListener.onBufferProgress(percent);
            }
        });
        mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                // Zero sizes, sent when the size is not known, are skipped so the view keeps its
                // last size.
                if (textureView != null && width > 0 && height > 0) textureView.setVideoSize(width, height);
            }
        });
    }

    public void reset() {
        // Stops the progress reports before the player is released, so progressTask never reads a
        // released player.
        handler.removeCallbacks(progressTask);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
        if (textureView != null) {
            // Unhooks this object so that later texture changes on the old view no longer reach
            // the player.
            textureView.setSurfaceTextureListener(null);
            textureView = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (videoListener != null) {
            // The field is cleared before onStop runs, so an onStop that calls reset again finds
            // no listener and does not recurse.
            VideoListener old = videoListener;
            videoListener = null;
            old.onStop();
        }
    }

    public void setVolume(float volume) {
        // Applies the same level to left and right; ignored before initMediaPlayer and after
        // reset.
        if (mediaPlayer != null) mediaPlayer.setVolume(volume, volume);
    }

    /**
     * The player follows this view's surface: set now if ready, else once it becomes available.
     */
    public void setPlayTextureView(PlayTextureView view) {
        textureView = view;
        // TextureView fires onSurfaceTextureAvailable only when a texture becomes available, so a
        // texture that is already there must be passed through setSurfaceTexture.
        view.setSurfaceTextureListener(this);
    }

    public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
        // Both are needed; a null texture means the view is not ready, and
        // onSurfaceTextureAvailable supplies it later.
        if (surfaceTexture == null || mediaPlayer == null) return;
        // The old wrapper is released before a new one is made, so at most one Surface is held.
        if (surface != null) surface.release();
        surface = new Surface(surfaceTexture);
        mediaPlayer.setSurface(surface);
    }

    public void setDataSource(String url) {
        try {
            mediaPlayer.setDataSource(url);
        } catch (IOException e) {
            // A failure is only logged and is not reported to the listener.
            Log.e("MediaCommonTool", "setDataSource " + url, e);
        }
    }

    public void prepare() {
        // Returns at once; onPrepared later sets prepared and starts playback.
        mediaPlayer.prepareAsync();
    }

    public void setVideoListener(VideoListener listener) {
        // May be set after prepare, as in the documented order; a listener set after onPrepared
        // has fired will not get onPrepare.
        videoListener = listener;
    }

    public boolean isPlaying() {
        // Checks prepared first, so it returns false after reset without touching the null player.
        return prepared && mediaPlayer.isPlaying();
    }

    /**
     * Does nothing before the video is prepared; it then starts by itself.
     */
    public void start() {
        // Skips when already playing, so onRestart fires only when a paused video actually
        // resumes.
        if (!prepared || mediaPlayer.isPlaying()) return;
        mediaPlayer.start();
        if (videoListener != null) videoListener.onRestart();
    }

    public void pause() {
        if (!isPlaying()) return;
        mediaPlayer.pause();
        if (videoListener != null) videoListener.onPause();
    }

    public void seekTo(long ms) {
        // Ignored before preparation; the int cast limits a seek to about 24.8 days of
        // milliseconds.
        if (prepared) mediaPlayer.seekTo((int) ms);
    }

    public long getCurrentPosition() {
        // Returns 0 instead of asking an unprepared or released player.
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        setSurfaceTexture(surfaceTexture);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Detaches the player before releasing the surface it draws on; returning true lets
        // TextureView release the SurfaceTexture itself.
        if (mediaPlayer != null) mediaPlayer.setSurface(null);
        if (surface != null) {
            surface.release();
            surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    /**
     * Player events. MediaPlayer applies a video's rotation itself, and this player has no cover
     * image or network check of its own, so onRotationInfo, onImageClick and onShowNetDialog are
     * not fired by it.
     */
    public interface VideoListener {
        /**
         * Fired from onPrepared, after playback has already started.
         */
        void onPrepare();

        void onCompletion();

        void onPause();

        /**
         * Fired by reset, after this listener has been cleared from the tool.
         */
        void onStop();

        /**
         * The first video frame has been rendered.
         */
        void onInfo();

        void onImageClick();

        /**
         * 0 to 100, the percent of the duration, sent every 500 ms while playing.
         */
        void onPlayProgress(int progress);

        void onBufferProgress(int progress);

        /**
         * start() resumed a paused video.
         */
        void onRestart();

        void onRotationInfo(int rotation);

        void onShowNetDialog();
    }
}
