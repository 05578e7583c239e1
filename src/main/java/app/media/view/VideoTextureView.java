/*
 * Plays a list of file paths in order on a TextureView with one MediaPlayer, and reports progress
 * as integer states to a PlayerLayout. Playback begins only after two separate signals have
 * reached prepare: the surface becoming available and an explicit play request. When a clip
 * completes, the next path starts, or after the last one without looping, state 5 is sent. The
 * first rendered frame after a reset schedules state 4 through a weakly held Handler 200 ms later,
 * and errors report state 1.
 */
package app.media.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class VideoTextureView extends TextureView implements TextureView.SurfaceTextureListener {

    public List<String> paths;
    public MediaPlayer player;
    public boolean looping = false;
    /**
     * Starts at -1 so the first playNext moves to index 0.
     */
    public int currentIndex = -1;
    public WeakHandler handler;
    /**
     * Cleared at the first rendering-start event, so only one delayed state 4 is sent until reset
     * or clearState.
     */
    public boolean firstFrame = true;
    public StateListener stateListener;
    public boolean surfaceReady;
    public boolean playRequested;

    public VideoTextureView(Context context) {
        super(context);
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setLooping(false);

        paths = new ArrayList<>();
        handler = new WeakHandler(this);

        this.setSurfaceTextureListener(this);
    }

    /**
     * Behaves like notifyState; the anonymous MediaPlayer listeners and the Handler use this
     * static form. Any listener must be a PlayerLayout, or the cast throws.
     */
    public static void dispatchState(VideoTextureView instance, int state) {
        if (instance.stateListener != null) {
            ((PlayerLayout) instance.stateListener).onStateChanged(state);
        }
    }

    public void reset() {
        if (this.player != null)
            this.player.reset();
        if (this.handler != null)
            this.handler.removeMessages(0);
        playRequested = false;
        currentIndex = -1;
        firstFrame = true;
    }

    /**
     * Does the same flag reset as reset, but leaves the MediaPlayer and pending messages
     * untouched.
     */
    public VideoTextureView clearState() {
        playRequested = false;
        currentIndex = -1;
        firstFrame = true;
        return this;
    }

    public VideoTextureView withBounds(int width, int height, int x, int y) {

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.getLayoutParams();
        params.width = width;
        params.height = height;
        params.leftMargin = x;
        params.topMargin = y;
        this.setLayoutParams(params);
        return this;
    }

    public final void notifyState(int state) {
        if (this.stateListener != null) {
            ((PlayerLayout) this.stateListener).onStateChanged(state);
        }
    }

    // playback starts only once both the surface and the play request are there
    public final synchronized void prepare(boolean requestedByActivity) {
        Log.d("zzz", "VideoPlayer prepare" + requestedByActivity);
        // true comes from PlayerLayout and false from the surface callback. Neither flag is
        // cleared here, and reset keeps surfaceReady, so a later prepare(true) starts playback at
        // once.
        if (requestedByActivity) {
            playRequested = true;
        } else {
            surfaceReady = true;
        }
        if (surfaceReady && playRequested) {
            playNext();
        }
    }

    public final void playNext() {
        // State 2 is sent before each clip; PlayerLayout ignores it.
        notifyState(2);

        // Wraps past the end: with three paths, the index runs 0, 1, 2, 0. paths must be
        // non-empty, or get throws.
        currentIndex++;
        if (currentIndex >= paths.size() || currentIndex < 0) {
            currentIndex = 0;
        }

        String path = paths.get(currentIndex);
        try {
            player.reset();
            Log.d("zzz", "path:" + path);
            player.setDataSource(path);
            player.prepareAsync();
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    dispatchState(VideoTextureView.this, 3);
                    mediaPlayer.start();
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // Continues while looping or while not at the last index; with looping, the
                    // wrap in playNext restarts the list from index 0.
                    if (looping || currentIndex != paths.size() - 1) {
                        playNext();
                    } else {
                        dispatchState(VideoTextureView.this, 5);
                    }

                }
            });
            player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                    // Only the first rendering start after a reset counts; the delayed message
                    // becomes state 4.
                    if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && firstFrame) {
                        firstFrame = false;
                        handler.sendEmptyMessageDelayed(0, 200);
                        return true;
                    }
                    return false;
                }
            });

            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                    dispatchState(VideoTextureView.this, 1);
                    return false;
                }
            });

        } catch (IOException e) {
            e.printStackTrace();
            // A failing setDataSource reports error state 1 instead of preparing.
            notifyState(1);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (player != null) {
            // After release the field is set to null, which is why reset checks the player for
            // null.
            player.reset();
            player.release();
            player = null;
            Log.d("zzz", "video onDetachedFromWindow");
        }
        this.paths.clear();
    }

    //到这里已经确认surface可用，进行下步操作了
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (surface != null) {
            // The surface is attached before prepare(false), so a play request that is already
            // pending starts on it.
            player.setSurface(new Surface(surface));
            prepare(false);
            Log.d("zzz", "onSurfaceTextureAvailable");
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    /**
     * Holds the view weakly so a delayed message does not keep a detached view alive. If the
     * reference has been cleared, the message is dropped.
     */
    public static class WeakHandler extends Handler {

        public WeakReference<VideoTextureView> target;

        public WeakHandler(VideoTextureView instance) {
            target = new WeakReference<>(instance);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            VideoTextureView view = target.get();
            if (view != null) {
                dispatchState(view, 4);//延迟发送一个render
            }
        }
    }

    /**
     * Marker only; dispatching casts the listener to PlayerLayout.
     */
    public interface StateListener {
    }

}
