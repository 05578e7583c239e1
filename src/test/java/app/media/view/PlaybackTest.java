/*
 * Robolectric tests of the player screen. start builds PlayActivity and must run first, because it
 * sets activity, logic and layout. Tests put pages straight into PlayerLogic.programList, hand
 * views their surfaces and then advance the paused main looper. They check page bounds, text
 * styling, the order of videos across the two video views, picture repair from program_bac and the
 * handling of a stick being mounted and unmounted. waitFor is used where work runs on pool threads
 * outside the main looper.
 */
package app.media.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.widget.RelativeLayout;

import app.model.ProgramItem;
import app.player.logic.PlayerLogic;
import app.task.SharedPrefs;

import com.android.pumpkinplayer.R;
import com.android.yijie.view.HomeActivity;
import com.android.yijie.view.activity.PlayActivity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import testing.Storage;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private PlayActivity activity;
    private PlayerLogic logic;
    private PlayerLayout layout;

    @Test
    public void pageWithPictureTextAndScrollIsBuiltOnceThePictureIsDecoded() throws Exception {
        // At hdpi a 20 sp size would read as 30 px, so the 20 checked below shows that text sizes
        // are applied in pixels.
        RuntimeEnvironment.setQualifiers("hdpi");
        // A value of 1 here makes the clock visible, as asserted right after start.
        SharedPrefs.putInt(app, "setting_show_time", 1);
        File root = Storage.external();
        // A real 40 x 30 green PNG; the page is not built until it decodes.
        File picture = Storage.picture(new File(root, "program/pro_1/p.png"), 40, 30, 0xFF00FF00);
        ProgramItem image = element("image1", 300, 200, 0, 0, picture.getPath());
        // The slideshow interval checked below is still 3000 ms despite this 1000.
        image.imageTime = 1000;
        ProgramItem text = element("text", 300, 100, 0, 200);
        text.content = "Hello";
        text.textColor = "#FF0000";
        text.background = "#00FF00";
        text.textSize = 20;
        text.gravity = "center";
        text.font = "黑体";
        ProgramItem scroll = element("scroll", 250, 80, 10, 310);
        scroll.content = "News";
        scroll.textColor = "#0000FF";
        scroll.background = "#FFFF00";
        scroll.textSize = 16;
        scroll.italic = true;
        scroll.underline = true;
        scroll.speed = 2;
        scroll.direction = 1;
        scroll.font = "宋体";
        start();
        assertEquals(View.VISIBLE, activity.playClock.getVisibility());

        // The page is 400 high, which holds the scroll's bottom edge at 310 + 80 = 390.
        logic.programList.add(page(300, 400, image, text, scroll));
        logic.playNext();
        // A condition that never holds runs all ten rounds, about 500 ms, to show that nothing is
        // built before the picture view has a surface.
        waitFor(() -> false, 10);
        assertEquals(0, count(StyledTextView.class) + count(MarqueeTextView.class));

        // Only after imageOne gets its surface can the picture decode and the text views be added.
        surface(layout.imageOne);
        // Polls up to 200 rounds, about 10 s, until a MarqueeTextView is a child of the layout.
        waitFor(() -> count(MarqueeTextView.class) > 0, 200);
        assertBounds(layout, 300, 400, 0, 0);
        assertBounds(layout.imageOne, 300, 200, 0, 0);
        assertEquals(3000, layout.imageOne.intervalMs);
        StyledTextView textView = (StyledTextView) find(StyledTextView.class);
        assertEquals("Hello", textView.getText().toString());
        // A six-digit colour parses as opaque, so #FF0000 reads back as 0xFFFF0000.
        assertEquals(0xFFFF0000, textView.getCurrentTextColor());
        assertEquals(0xFF00FF00, ((ColorDrawable) textView.getBackground()).getColor());
        assertEquals(20f, textView.getTextSize(), 0.01f);
        assertEquals(Gravity.CENTER, textView.getGravity());
        assertBounds(textView, 300, 100, 0, 200);
        MarqueeTextView scrollView = (MarqueeTextView) find(MarqueeTextView.class);
        assertEquals("News", scrollView.text);
        assertEquals(0xFF0000FF, scrollView.getCurrentTextColor());
        assertEquals(0xFFFFFF00, ((ColorDrawable) scrollView.getBackground()).getColor());
        assertEquals(16f, scrollView.getTextSize(), 0.01f);
        // italic is expected as a paint skew of -0.5, and underline as the paint's underline flag.
        assertEquals(-0.5f, scrollView.getPaint().getTextSkewX(), 0.001f);
        assertTrue((scrollView.getPaint().getFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);
        // speed 2 arrives unchanged as scrollDelay, and direction 1 as direction.
        assertEquals(2, scrollView.scrollDelay);
        assertEquals(1, scrollView.direction);
        assertBounds(scrollView, 250, 80, 10, 310);
    }

    @Test
    public void scrollTextSetBeforeItIsAttachedMovesOneStepAtATime() {
        // Checks that text set before the view is attached still scrolls at a steady rate and does
        // not pile up steps.
        start();
        MarqueeTextView view = new MarqueeTextView(activity);
        view.setText("News");
        layout.addView(view, new RelativeLayout.LayoutParams(250, 80));
        // 2100 ms are run first, so the offset is sampled while the view is already scrolling.
        idle(2100);
        float offset = view.offsetX;
        idle(100);
        // Another 100 ms moves offsetX exactly 10 px left, one step rather than several queued
        // ones.
        assertEquals(offset - 10, view.offsetX, 0.01f);
    }

    @Test
    public void slideshowWithNoPicturesLoadsNothing() {
        // A view with no image paths; calling runLoad directly must leave currentBitmap null
        // instead of failing.
        SlideshowView view = new SlideshowView(app).setSize(300, 200);
        SlideshowView.runLoad(view);
        assertEquals(null, view.currentBitmap);
    }

    @Test
    public void videoListPlaysInOrderThenTheNextPageInTheOtherView() throws Exception {
        // Each clip lasts 1 s. playVideos stops 500 ms in, on 1.mp4. At 1200 ms the same view has
        // moved to 2.mp4. At 2700 ms page two's 3.mp4 plays in another view and the first is
        // parked at 1 x 1. At 3800 ms page one is back in the first view.
        VideoTextureView first = playVideos(
                page(300, 200, element("video", 300, 200, 0, 0, video("/v/1.mp4"), video("/v/2.mp4"))),
                page(200, 100, element("video", 200, 100, 5, 6, video("/v/3.mp4"))));
        assertPlaying(first, "/v/1.mp4");
        assertBounds(first, 300, 200, 0, 0);

        idle(700);
        assertSame(first, layout.activeVideo);
        assertPlaying(first, "/v/2.mp4");

        idle(1500);
        VideoTextureView second = layout.activeVideo;
        assertNotSame(first, second);
        // Either video view may take the next page; the test only requires that it differs from
        // the one just used.
        assertTrue(second == layout.primaryVideo || second == layout.secondaryVideo);
        assertPlaying(second, "/v/3.mp4");
        assertBounds(second, 200, 100, 5, 6);
        // The idle view is shrunk to 1 x 1 at 0,0 rather than removed.
        assertBounds(first, 1, 1, 0, 0);

        idle(1100);
        assertSame(first, layout.activeVideo);
        assertPlaying(first, "/v/1.mp4");
    }

    @Test
    public void singlePageLoopsItsVideoInTheSameView() throws Exception {
        // With one page, the ended clip restarts in the same view instead of switching views.
        VideoTextureView view = playVideos(page(300, 200, element("video", 300, 200, 0, 0, video("/v/only.mp4"))));
        assertPlaying(view, "/v/only.mp4");

        // 1100 ms passes the 1 s clip end, after which the player is in STARTED state again.
        idle(1100);
        assertSame(view, layout.activeVideo);
        assertPlaying(view, "/v/only.mp4");
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(view.player).getState());
    }

    @Test
    public void unreadablePictureIsRestoredFromProgramBacAndPlaybackLeavesForHome() throws Exception {
        // Robolectric is told to reject bytes that are not an image, so the text-filled a.png
        // fails to decode.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        File root = Storage.external();
        File broken = new File(root, "program/pro_1/a.png");
        broken.getParentFile().mkdirs();
        Files.write(broken.toPath(), "not a picture".getBytes());
        // The backup copy under program_bac has the same relative path as the broken file.
        File backup = Storage.picture(new File(root, "program_bac/pro_1/a.png"), 20, 20, 0xFFFF0000);
        start();
        logic.programList.add(page(300, 200, element("image1", 300, 200, 0, 0, broken.getPath())));
        logic.playNext();
        surface(layout.imageOne);
        byte[] restored = Files.readAllBytes(backup.toPath());
        // Both conditions are polled because the repair runs off the main thread. read gives null
        // until the file is readable, which fails the comparison.
        waitFor(() -> activity.isFinishing() && Arrays.equals(restored, read(broken)), 200);

        assertArrayEquals(Files.readAllBytes(backup.toPath()), Files.readAllBytes(broken.toPath()));
        assertEquals(HomeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void stickMountReplacesHomepageAndRestartsFromItAndUnmountInMode3ClearsThePlayer() throws Exception {
        // The test name ties unmount clearing the player to this stored mode 3.
        SharedPrefs.putInt(app, "program_mode", 3);
        start();
        File stick = Storage.stick(new File(app.getCacheDir(), "usb"));
        File homepage = Storage.picture(new File(stick, "program/rt_homepage.png"), 10, 10, 0xFF0000FF);
        File full = Storage.picture(new File(stick, "program/fullPro/b.png"), 10, 10, 0xFF00FF00);
        // AsyncTasks run inline on the posting thread, so the work started by the broadcast
        // finishes within idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(stick)));
        // After 1900 ms the homepage picture is already in filesDir, the replace toast has shown
        // and the list is still empty.
        idle(1900);
        assertArrayEquals(Files.readAllBytes(homepage.toPath()),
                Files.readAllBytes(new File(app.getFilesDir(), "rt_homepage.png").toPath()));
        assertEquals(app.getString(R.string.str_replace_homepage), ShadowToast.getTextOfLatestToast());
        assertEquals(0, logic.programList.size());

        // 200 ms later the stick's fullPro picture has become the one program on screen.
        idle(200);
        assertEquals(1, logic.programList.size());
        assertSame(logic.programList.get(0), layout.programItem);
        assertEquals(full.getPath(), layout.imageOne.imagePaths.get(0));

        // idle(0) runs only what is already due. The unmount clears the list and the image paths
        // and shows the play-error toast.
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_UNMOUNTED, Uri.fromFile(stick)));
        idle(0);
        assertEquals(0, logic.programList.size());
        assertTrue(layout.imageOne.imagePaths.isEmpty());
        assertEquals(app.getString(R.string.str_play_error1), ShadowToast.getTextOfLatestToast());
    }

    /** Starts the player screen and lets its start-up countdown (3 s) run, with no program to find yet. */
    private void start() {
        activity = Robolectric.buildActivity(PlayActivity.class).setup().get();
        logic = activity.presenter;
        layout = logic.playerView;
        // 3500 ms passes the 3 s countdown with 500 ms to spare.
        idle(3500);
    }

    /** Plays the pages on the player screen, both video views with a surface, and gives the active view. */
    private VideoTextureView playVideos(ProgramItem... pages) {
        start();
        for (ProgramItem page : pages) {
            logic.programList.add(page);
        }
        // Both video views get surfaces before playNext, so whichever view takes a page can start
        // at once.
        surface(layout.primaryVideo);
        surface(layout.secondaryVideo);
        logic.playNext();
        // 500 ms covers the 50 ms prepare and the first-frame event at 200 ms.
        idle(500);
        return layout.activeVideo;
    }

    private static ProgramItem page(int width, int height, ProgramItem... elements) {
        // A page is an element of type page at 0,0 whose children are the given elements.
        ProgramItem page = element("page", width, height, 0, 0);
        for (ProgramItem e : elements) {
            page.items.add(e);
        }
        return page;
    }

    private static ProgramItem element(String type, int width, int height, int x, int y, String... files) {
        ProgramItem item = new ProgramItem();
        item.type = type;
        item.width = width;
        item.height = height;
        item.leftMargin = x;
        item.topMargin = y;
        for (String path : files) {
            // Each file path becomes a child item with only path set, matching the shape the tests
            // expect from the loader.
            ProgramItem file = new ProgramItem();
            file.path = path;
            item.items.add(file);
        }
        return item;
    }

    /** Registers a 1 s video that is prepared after 50 ms and renders its first frame at 200 ms. */
    private static String video(String path) {
        // MediaInfo(1000, 50) gives a duration of 1000 ms and a preparation delay of 50 ms.
        MediaInfo info = new MediaInfo(1000, 50);
        info.scheduleInfoAtOffset(200, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), info);
        return path;
    }

    /** Hands the view a surface, as the display does. */
    private static void surface(TextureView view) {
        // The view's own listener is called directly with a new SurfaceTexture and a 300 x 200
        // size, because Robolectric does not bring surfaces up itself.
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 300, 200);
    }

    private static void idle(long ms) {
        // Moves the paused main looper's clock forward by ms and runs every task due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper while the app's pool threads decode or repair, until done holds. */
    private static void waitFor(BooleanSupplier done, int rounds) throws InterruptedException {
        // Each round runs the due main-looper tasks, then sleeps 50 ms of real time for pool
        // threads. The wait is therefore bounded by rounds × 50 ms, for example 200 rounds is
        // about 10 s, and it ends early once done holds.
        for (int round = 0; round < rounds && !done.getAsBoolean(); round++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // One last idle delivers any result posted during the final sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static byte[] read(File file) {
        try {
            // A read error gives null, so a missing or half-written file simply fails
            // Arrays.equals.
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            return null;
        }
    }

    private int count(Class<? extends View> type) {
        int n = 0;
        // Counts only direct children of the layout, not nested views.
        for (int i = 0; i < layout.getChildCount(); i++) {
            n += type.isInstance(layout.getChildAt(i)) ? 1 : 0;
        }
        return n;
    }

    private View find(Class<? extends View> type) {
        // Exactly one match is asserted first, so the open-ended loop below always returns.
        assertEquals(1, count(type));
        for (int i = 0; ; i++) {
            if (type.isInstance(layout.getChildAt(i))) {
                return layout.getChildAt(i);
            }
        }
    }

    private static void assertPlaying(VideoTextureView view, String path) {
        assertEquals(DataSource.toDataSource(path), shadowOf(view.player).getDataSource());
    }

    private static void assertBounds(View view, int width, int height, int x, int y) {
        // Bounds are read from the RelativeLayout params the views were given; params of another
        // type fail the cast.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
        assertEquals(width, lp.width);
        assertEquals(height, lp.height);
        assertEquals(x, lp.leftMargin);
        assertEquals(y, lp.topMargin);
    }
}
