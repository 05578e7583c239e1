/*
 * Drives the home screen for a PlaybackControl target. requestPermissions and a content step each
 * report to onStepDone, which pauses the target once both flags are set. loadBackground sets the
 * background layout from an image stored in the app files directory, trying jpg before png, or
 * from a bundled mipmap. It then gates on the device model. loadBackground uses target and
 * background without null checks, so both, along with activity, must be assigned before it runs.
 */
package app.player.logic;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.compat.DisplayHelper;
import app.core.EventDispatcher;
import app.permission.PermissionRequester;
import app.permission.PermissionTransformer;
import app.presenter.PresenterBase;
import app.rx.EventStream;
import app.rx.ItemConsumer;
import app.util.FileUtils;
import app.util.MessageUtil;
import app.view.PlaybackControl;

import com.android.pumpkinplayer.R;
import com.android.yijie.view.customview.CountDownView;

import java.io.File;

/**
 * Tracks the preparation steps (permissions and content); once both are done
 * the target is paused.
 */
public class HomePresenter extends PresenterBase<PlaybackControl> implements CountDownView.OnCountDownFinishListener {

    /**
     * Set when onStepDone(false) reports; nothing in this class clears it.
     */
    public boolean contentReady;
    /**
     * Set only when the permission subscriber receives true; a refusal leaves it false, so the
     * pause in onStepDone never happens.
     */
    public boolean permissionGranted;
    public ConstraintLayout background;
    /**
     * Supplies the permission requester, toasts and string resources.
     */
    public Activity activity;

    public HomePresenter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Registers this presenter as the finish listener first, then starts the countdown; returns
     * this so calls can be chained.
     */
    public HomePresenter bindCountDown(CountDownView view) {
        view.setOnCountDownFinishListener(this);
        view.startCountDown();
        return this;
    }

    /** Called by each preparation step when it completes. */
    public synchronized void onStepDone(boolean isPermission) {
        // Flags only ever go to true, so a repeated call for the same step changes nothing, but
        // every call made after both are true pauses the target again. Synchronized so that
        // setting a flag and checking both flags happen as one step between concurrent callers.
        if (isPermission) {
            permissionGranted = true;
        } else {
            contentReady = true;
        }
        // Without a target the pause is skipped and only happens if a later call finds one.
        if (hasTarget() && permissionGranted && contentReady) {
            target.pause();
        }
    }

    /** Requests storage access. */
    public void requestPermissions() {
        final PermissionRequester rxPermissions = new PermissionRequester(activity);
        PermissionTransformer step = new PermissionTransformer(
                rxPermissions,
                new String[]{ Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE });
        // Emits the trigger through the permission step; the subscriber casts the item to Boolean
        // directly, so a non-Boolean item would throw ClassCastException.
        EventStream.of(PermissionRequester.TRIGGER)
            .through(step)
            .subscribe(new ItemConsumer() {
                /**
                 * Receives whether the permissions were granted.
                 */
                @Override
                public void accept(Object o) {
                    // On refusal only a message is shown; nothing here retries the request.
                    if ((Boolean)o) {
                        onStepDone(true);
                    }else {
                        MessageUtil.show(activity.getResources().getString(R.string.str_grant_failed));
                    }
                }
            });
    }


    /** Loads the stored homepage image as background, then checks the device model. */
        public final void loadBackground() {
            // The jpg name is checked first, and the png name is used only if it is missing, so a
            // jpg shadows a png.
            String picPath = target.getContext().getFilesDir() + "/rt_homepage.jpg";
            String pngPath = target.getContext().getFilesDir() + "/rt_homepage.png";
            boolean imageFlag = FileUtils.exists(picPath);
            if (!imageFlag) {
                picPath = pngPath;
                imageFlag = FileUtils.exists(picPath);
            }
            if (imageFlag && picPath != null && FileUtils.exists(picPath)) {
                final File file = new File(picPath);
                int width = 0;
                int height = 0;
                // Width and height stay 0 when the screen size is unavailable, which skips scaling
                // and decodes at full size.
                Point p = DisplayHelper.Screen.getSize(target.getContext());
                if (p != null) {
                    width = p.x;
                }
                p = DisplayHelper.Screen.getSize(target.getContext());
                if (p != null) {
                    height = p.y;
                }
                Bitmap bitmap = null;
                if (file.exists()) {
                    // decode dimensions and scale it down, if the width and height are set
                    BitmapFactory.Options options = null;
                    // With options left null, the decode below loads the image at its original
                    // size.
                    if (width > 0 && height > 0) {
                        // decode bounds only
                        options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        // This first pass fills only outWidth and outHeight; no pixels are loaded.
                        BitmapFactory.decodeFile(file.getPath(), options);
                        // calculate scale factor
                        final int targetSize = Math.min(width, height);
                        final int targetArea = width * height;
                        final double sourceArea = (double) options.outWidth * options.outHeight;
                        int result; // result contain sample size
                        // lower bound from the area ratio
                        if(targetArea == -1) {
                            result = 1;
                        }
                        else {
                            // Area bound: a 4320x7680 image on a 1080x1920 screen gives an area
                            // ratio of 16, whose square root is 4, so result is 4.
                            result = (int) Math.ceil(Math.sqrt(sourceArea / targetArea));
                        }
                        int temp; // temporary variable
                        // upper bound from the shorter side
                        if(targetSize == -1) {
                            temp = 128;
                        }
                        else {
                            // Shorter-side bound: for the same example, min(floor(4320/1080),
                            // floor(7680/1080)) = min(4, 7) = 4.
                            temp = (int) Math.min(Math.floor(options.outWidth / (double) targetSize), Math.floor(options.outHeight / (double) targetSize));
                        }
                        // When the side bound is at least the area bound it replaces it, so the
                        // larger one wins; otherwise the area bound stays.
                        if(temp >= result) {
                            if(targetArea == -1 && targetSize == -1) {
                                result = 1;
                            }
                            else if(targetSize != -1) {
                                result = temp;
                            }
                        }
                        // round up to a power of two, or to a multiple of 8 above 8
                        if(result <= 8) {
                            temp = 1;
                            while(temp < result) {
                                temp <<= 1;
                            }
                        }else {
                            temp = ((result + 7) / 8 ) * 8;
                        }
                        options.inSampleSize = temp;
                        // Reset so that the second decode returns pixels at the chosen sample
                        // size.
                        options.inJustDecodeBounds = false;
                        options.inInputShareable = true;
                        options.inPurgeable = true;
                    }
                    // An OutOfMemoryError is printed and leaves bitmap null, which falls through
                    // to the mipmap below.
                    try {
                        /* reload the bitmap into memory */
                        bitmap = BitmapFactory.decodeFile(file.getPath(), options);
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    }
                }
                // The drawable is built even when bitmap is null, but it is applied only in the
                // non-null branch.
                BitmapDrawable drawable = new BitmapDrawable(bitmap);
                // The background must be assigned before this is called. An image that cannot be
                // decoded leaves the mipmap.
                if (bitmap != null) {
                    this.background.setBackground(drawable);
                } else {
                    this.background.setBackgroundResource(R.mipmap.background);
                }
            }else {
                // With no stored image file, the bundled background is used.
                this.background.setBackgroundResource(R.mipmap.background);
            }

            // Models whose name starts with RT dispatch event 1007 and stop the target; any other
            // model gets a toast and, if a target is set, an error message.
            if (Build.MODEL.startsWith("RT")) {
                EventDispatcher.SingletonHolder.instance.dispatch(1007);
                target.stop();
            } else {
                Toast.makeText(activity, activity.getString(R.string.str_model_check_failed), Toast.LENGTH_SHORT).show();
                if (target != null) {
                    target.showMessage("-------error-------");
                }
            }
        }

}
