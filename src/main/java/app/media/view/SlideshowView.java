/*
 * Shows a list of image files one at a time on a TextureView, changing image after intervalMs.
 * Loading starts only once both markResourceReady and surface availability have been reported.
 * loadTask then runs getBmp on a shared pool, which decodes the current image at viewWidth by
 * viewHeight and posts message 101. tryDraw draws only while prepared, surfaceChanged and
 * drawPending are all set. drawFrame paints the bitmap, advances index, queues message 100 after
 * the interval and starts decoding the next image. Message 100 sets prepared, which lets the
 * waiting bitmap be drawn or the end be reported. A decode failure calls repairFile and posts
 * message 102.
 */
package app.media.view;

import a.b.k.l;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.Utils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.task.SharedPrefs;
import app.task.ThreadPools;
import app.text.StringUtils;
import app.util.FileUtils;

public class SlideshowView extends TextureView implements TextureView.SurfaceTextureListener {
    public Bitmap currentBitmap;
    public Context context;
    /**
     * Position in imagePaths of the next image to decode; drawFrame increments it and getBmp wraps
     * it to 0.
     */
    public int index = 0;
    /**
     * Delay between a drawn frame and message 100; reset rereads it from preferences.
     */
    public long intervalMs = 5000;
    public List<String> imagePaths;
    public SlideshowListener listener;
    /**
     * volatile because getBmp sets it on a pool thread while reset clears it on the caller's
     * thread; getBmp posts message 101 only while it is still true.
     */
    public volatile boolean loading = false;
    /**
     * A single instance, so reset and onDetachedFromWindow can pass the same object to the pool's
     * remove.
     */
    public Runnable loadTask = new Runnable() {
        public void run() {
            SlideshowView.runLoad(SlideshowView.this);
        }
    };
    public boolean loop;
    public Paint paint;
    /**
     * markReady starts loading only when this flag and resourceReady are both true.
     */
    public boolean surfaceReady = false;
    public boolean resourceReady = false;
    /**
     * Set by notifyReady(true) on message 100 and cleared after each draw, so at most one image is
     * drawn per interval.
     */
    public boolean prepared;
    /**
     * Set when a decoded bitmap arrives with message 101 and cleared when that bitmap is drawn.
     */
    public boolean drawPending;
    /**
     * setBounds sets this false when the size really changes; drawing then waits until
     * onSurfaceTextureSizeChanged sets it true again.
     */
    public boolean surfaceChanged = true;
    public SlideshowHandler handler;
    public Rect dstRect;
    public Rect srcRect;
    public int viewHeight;
    /**
     * Decode and draw size from setSize; getBmp decodes nothing while either value is 0, and reset
     * zeroes both.
     */
    public int viewWidth;
    /**
     * Lets message 101 build the layout page only for the first decoded image after construction
     * or reset.
     */
    public boolean firstPrepare = true;

    public static class SlideshowHandler extends Handler {
        public WeakReference<SlideshowView> viewRef;

        public SlideshowHandler(SlideshowView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SlideshowView view = this.viewRef.get();
            if (view == null) {
                return;
            }
            switch (msg.what) {
                case 100:
                    // Message 100, the interval has ended. index has already been advanced, so
                    // with 3 images and no loop, index 3 after the third image reports the end.
                    if (view.loop || view.index < view.imagePaths.size()) {
                        view.notifyReady(true);
                        return;
                    } else if (view.listener != null) {
                        ((PlayerLayout) view.listener).onPicFinished(view);
                        return;
                    } else {
                        return;
                    }
                case 101:
                    // Message 101, a bitmap has been decoded and is marked pending.
                    SlideshowView.tryDrawFrame(view, true);
                    Log.d("zzz", "MSG_PREPARED:" + view.firstPrepare);
                    if (view.firstPrepare) {
                        view.firstPrepare = false;
                        PlayerLayout layout = (PlayerLayout) view.listener;
                        // Which page is built depends on which of the layout's two image views
                        // this view is.
                        if (view == layout.imageOne) {
                            layout.buildPage(1);
                        } else if (view == layout.imageTwo) {
                            layout.buildPage(2);
                        }
                    }
                    return;
                case 102:
                    // Message 102 comes from a failed decode or a restored file; reset clears
                    // queued messages and all state before the error is reported.
                    view.reset();
                    if (view.listener != null) {
                        ((PlayerLayout) view.listener).onPicFileError();
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Declares no methods; the handler casts the listener to PlayerLayout to call it.
     */
    public interface SlideshowListener {
    }

    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    public SlideshowView(Context context) {
        super(context);
        this.context = context;
        this.imagePaths = new ArrayList<>();
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        this.handler = new SlideshowHandler(this);
        this.srcRect = new Rect();
        this.dstRect = new Rect();
        // Falls back to 5000 ms when the preference is absent; the 3 s floor in setInterval does
        // not apply to this value.
        this.intervalMs = SharedPrefs.getLong(this.context, "setting_image_time", 5000);
        // Not opaque, so regions cleared to transparent in drawFrame show what lies behind the
        // view.
        setOpaque(false);
        setSurfaceTextureListener(this);
    }

    public SlideshowView setSize(int width, int height) {
        this.viewWidth = width;
        this.viewHeight = height;
        return this;
    }

    public SlideshowView setInterval(long millis) {
        // Values under 3 s are raised, e.g. 1000 becomes 3000.
        if (millis < 3000) {
            millis = 3000;
        }
        this.intervalMs = millis;
        return this;
    }

    public SlideshowView setImages(List<String> files) {
        // Copies the paths into the list this view owns, so later changes to files do not affect
        // the slideshow.
        this.imagePaths.clear();
        this.imagePaths.addAll(files);
        return this;
    }

    public SlideshowView setLoop(boolean loop) {
        this.loop = loop;
        return this;
    }

    public void setListener(SlideshowListener listener) {
        this.listener = listener;
    }

    public static void runLoad(SlideshowView view) {
        view.getBmp();
    }

    /**
     * synchronized so two runs of loadTask on the pool never decode at the same time.
     */
    private synchronized void getBmp() {
        this.loading = true;
        // Wraps past the end, e.g. 3 images with index 3 gives 0, which is how looping restarts.
        if (this.index >= this.imagePaths.size()) {
            this.index = 0;
        }
        // With no size set or no image, nothing is decoded or posted.
        if (!(this.viewWidth == 0 || this.viewHeight == 0 || this.imagePaths.isEmpty())) {
            try {
                this.currentBitmap = decodeScaled(this.imagePaths.get(this.index), this.viewWidth, this.viewHeight);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("zzz", "pic:" + this.imagePaths.get(this.index));
                repairFile(this.imagePaths.get(this.index));
                this.handler.sendEmptyMessage(102);
            }
            // reset clears loading, so a decode that finishes after reset posts nothing.
            if (isAttachedToWindow() && this.loading) {
                this.handler.sendEmptyMessage(101);
            }
        }
    }

    /**
     * Decodes in two passes: the first reads only the dimensions, and the second decodes at a
     * power-of-two sample size.
     */
    public Bitmap decodeScaled(String file, int targetWidth, int targetHeight) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file, opts);
        int height = opts.outHeight;
        int width = opts.outWidth;
        int inSampleSize = 1;
        if (height > targetHeight || width > targetWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            // Example: a 4000x3000 file with target 1000x750 gives halves 2000x1500; the sample
            // size becomes 2, then 750 > 750 fails, so 2000x1500 is decoded.
            while (halfHeight / inSampleSize > targetHeight && halfWidth / inSampleSize > targetWidth) {
                inSampleSize *= 2;
            }
        }
        opts.inSampleSize = inSampleSize;
        // RGB_565 uses 2 bytes per pixel and has no alpha channel.
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        opts.inJustDecodeBounds = false;
        Bitmap bmp = BitmapFactory.decodeFile(file, opts);
        // Stretches to exactly the target size, whatever the source aspect ratio.
        Bitmap scaled = Bitmap.createScaledBitmap(bmp, targetWidth, targetHeight, false);
        // createScaledBitmap can return the source itself when the sizes already match, so only a
        // distinct source is recycled.
        if (bmp != scaled) {
            bmp.recycle();
        }
        return scaled;
    }

    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Reports the surface half of the readiness pair.
        markReady(false);
    }

    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        // A size change re-enables drawing after setBounds has cleared surfaceChanged.
        notifyReady(false);
    }

    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    /**
     * true comes from message 100 and marks the view prepared; false comes from a surface size
     * change.
     */
    public synchronized void notifyReady(boolean prepared) {
        if (prepared) {
            this.prepared = true;
        } else {
            this.surfaceChanged = true;
        }
        Log.d("zzz", "drawBmp:" + prepared + "---> prepared:" + this.prepared + "   surChanged:" + this.surfaceChanged);
        tryDraw(false);
    }

    public SlideshowView setBounds(int width, int height, int left, int top) {
        Log.d("zzz", StringUtils.newBuilder("override2:").append(getWidth()).append("  ").append(getHeight()).toString());
        int realHeight = l.i.a();
        WindowManager wm = (WindowManager) Utils.getApp().getSystemService(Context.WINDOW_SERVICE);
        int visibleHeight;
        if (wm == null) {
            visibleHeight = -1;
        } else {
            Point point = new Point();
            wm.getDefaultDisplay().getSize(point);
            visibleHeight = point.y;
        }
        // Height hidden from the usable display area, e.g. by a navigation bar
        int maybeNavHeight = realHeight - visibleHeight;
        // True when the size is unchanged, or when the height differs only by the hidden amount. A
        // real size change leaves it false, so drawing waits for onSurfaceTextureSizeChanged.
        this.surfaceChanged = (width == getWidth() && height == getHeight()) || (width == getWidth() && height == getHeight() + maybeNavHeight);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
        lp.width = width;
        lp.height = height;
        lp.leftMargin = left;
        lp.topMargin = top;
        setLayoutParams(lp);
        // A 1x1 size is treated as hiding the view.
        if (width == 1 && height == 1) {
            setVisibility(View.INVISIBLE);
        } else {
            setVisibility(View.VISIBLE);
        }
        return this;
    }

    public SlideshowView stop() {
        reset();
        return this;
    }

    /**
     * true means a decoded bitmap has arrived; false only re-checks the three flags.
     */
    public final synchronized void tryDraw(boolean bitmapReady) {
        if (bitmapReady) {
            this.drawPending = true;
        }
        if (this.prepared && this.surfaceChanged && this.drawPending) {
            Log.d("zzz", new StringBuilder().append("drawBmp:").append(this.currentBitmap != null).toString());
            // With no bitmap yet, drawPending stays set so a later call can still draw.
            if (this.currentBitmap != null) {
                this.drawPending = false;
                drawFrame();
                // Clearing prepared makes the next image wait for the next message 100.
                this.prepared = false;
            }
        }
    }

    public void reset() {
        if (this.handler != null) {
            this.handler.removeMessages(101);
            this.handler.removeMessages(102);
            this.handler.removeMessages(100);
        }
        if (this.loadTask != null) {
            // Withdraws a queued load; loading false also stops a running getBmp from posting
            // message 101.
            ThreadPools.SingletonHolder.INSTANCE.getPool().remove(this.loadTask);
            this.loading = false;
        }
        this.prepared = false;
        this.drawPending = false;
        this.surfaceChanged = true;
        this.resourceReady = false;
        // Rereading the preference discards any value given to setInterval.
        this.intervalMs = SharedPrefs.getLong(this.context, "setting_image_time", 5000);
        // With the size zeroed, getBmp decodes nothing until setSize is called again.
        this.viewHeight = 0;
        this.viewWidth = 0;
        this.index = 0;
        this.firstPrepare = true;
        this.currentBitmap = null;
    }

    public void markResourceReady() {
        markReady(true);
    }

    /** Starts loading once both the image resources and the surface are ready. */
    public final synchronized void markReady(boolean resource) {
        if (resource) {
            this.resourceReady = true;
        } else {
            this.surfaceReady = true;
        }
        Log.d("zzz", "prepare:preparedForRes:" + this.resourceReady + "---preparedForSur:" + this.surfaceReady);
        if (this.resourceReady && this.surfaceReady) {
            // Each call made while both flags are true submits another load.
            ThreadPools.SingletonHolder.INSTANCE.getPool().execute(this.loadTask);
        }
    }

    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.d("zzz", "pic onDetachedFromWindow");
        if (this.handler != null) {
            this.handler.removeMessages(101);
            this.handler.removeMessages(102);
            this.handler.removeMessages(100);
            reset();
        }
        if (this.loadTask != null) {
            ThreadPools.SingletonHolder.INSTANCE.getPool().remove(this.loadTask);
        }
        // Clearing both flags means a reattached view needs both signals again before it loads.
        this.surfaceReady = false;
        this.resourceReady = false;
    }

    /** Deletes an unreadable image and restores it from the backup directory if a copy exists there. */
    public final void repairFile(String filePath) {
        File file = new File(filePath);
        final String fileName = file.getName();
        // The backup path replaces every "/program" in the path with "/program_bac".
        final String srcPath = filePath.replace("/program", "/program_bac");
        final String tmpPath = filePath + ".tmp";
        // The file is deleted before the backup is checked, so with no backup it is simply
        // removed.
        file.delete();
        if (new File(srcPath).exists()) {
            Runnable repairTask = new Runnable() {
                public void run() {
                    // Copies the backup to name.tmp, then renames it to the original name in the
                    // same directory.
                    if (FileUtils.copy(srcPath, tmpPath)) {
                        File copied = FileUtils.getFile(tmpPath);
                        boolean fixed = false;
                        // Skips the rename when FileUtils.containsFile reports the name.
                        if (copied != null && copied.exists() && !FileUtils.containsFile(fileName)) {
                            // The copy is normally named e.g. "a.jpg.tmp", which differs from
                            // "a.jpg", so it is renamed; the rename happens only if no file with
                            // that name exists.
                            if (!fileName.equals(copied.getName())) {
                                File dest = new File(StringUtils.appendTo(new StringBuilder().append(copied.getParent()), File.separator, fileName));
                                if (!dest.exists()) {
                                    fixed = copied.renameTo(dest);
                                }
                            } else {
                                fixed = true;
                            }
                        }
                        if (fixed) {
                            // A successful restore posts message 102, which resets the view and
                            // reports onPicFileError.
                            SlideshowView.this.handler.sendEmptyMessage(102);
                        }
                    }
                }
            };

            ThreadPools.SingletonHolder.INSTANCE.getPool().execute(repairTask);
        }
    }

    public final void drawFrame() {
        if (this.currentBitmap != null) {
            try {
                // Locks only the viewWidth by viewHeight region of the surface.
                Canvas canvas = lockCanvas(new Rect(0, 0, this.viewWidth, this.viewHeight));
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                this.srcRect.set(0, 0, this.currentBitmap.getWidth(), this.currentBitmap.getHeight());
                this.dstRect.set(0, 0, this.viewWidth, this.viewHeight);
                canvas.drawBitmap(this.currentBitmap, this.srcRect, this.dstRect, this.paint);
                unlockCanvasAndPost(canvas);
                // The bitmap is recycled right after posting and is never drawn again.
                this.currentBitmap.recycle();
                this.currentBitmap = null;
                // index advances and message 100 is scheduled only after a successful post; after
                // an exception, index stays as it was.
                this.index++;
                this.handler.sendEmptyMessageDelayed(100, this.intervalMs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs even when nothing was drawn, and decodes the next image while the interval runs.
        if (this.loop || this.index < this.imagePaths.size()) {
            ThreadPools.SingletonHolder.INSTANCE.getPool().execute(this.loadTask);
        }
    }

    public static void tryDrawFrame(SlideshowView view, boolean bitmapReady) {
        view.tryDraw(bitmapReady);
    }
}
