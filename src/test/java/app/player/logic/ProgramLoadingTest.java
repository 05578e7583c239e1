/*
 * Robolectric tests of how the play screen finds and loads programs. The sources are external
 * storage and a USB stick, chosen by the stored mode or a config.xml on the stick. The tests cover
 * copying into program and program_bac, parsing with ItemLoader and ConfigLoader, and the order of
 * loaded programs. The AsyncTask executor and the static ThreadPools pool are swapped for counting
 * pools, so settle can run the main looper until no background task is left. setUp and tearDown
 * must pair up, because both swaps are static.
 */
package app.player.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import app.media.view.PlayerLayout;
import app.model.ProgramItem;
import app.task.ConfigLoader;
import app.task.ItemLoader;
import app.task.ThreadPools;

import com.android.pumpkinplayer.R;
import com.android.yijie.view.activity.PlayActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import testing.Storage;

@RunWith(RobolectricTestRunner.class)
public class ProgramLoadingTest {

    /**
     * One program with two pages. The first page holds an image1 element that lists b before a,
     * plus a styled text element with no x. The second page holds one scroll element.
     * italic="TRUE" and underline="no" test how case and non-true values of booleans are read.
     */
    static final String PROGRAM_XML = "<Item type=\"program\" width=\"1920\" height=\"1080\">"
            + " <Item type=\"page\" width=\"300\" height=\"200\">"
            + "  <Item type=\"image1\" width=\"200\" height=\"150\" x=\"10\" y=\"20\" duration=\"4000\">"
            + "   <Item type=\"file\" path=\"/b.png\"/>"
            + "   <Item type=\"file\" path=\"/a.png\"/>"
            + "  </Item>"
            + "  <Item type=\"text\" width=\"300\" height=\"40\" y=\"160\" fontSize=\"24\" bold=\"true\" italic=\"TRUE\" underline=\"no\""
            + " textContent=\"Hello\" textColor=\"#FFFFFF\" bgColor=\"#000000\" align=\"center\" fontName=\"serif\"/>"
            + " </Item>"
            + " <Item type=\"page\" width=\"320\" height=\"30\">"
            + "  <Item type=\"scroll\" width=\"320\" height=\"30\" speed=\"3\" direction=\"1\" textContent=\"News\"/>"
            + " </Item>"
            + "</Item>";

    final Application app = RuntimeEnvironment.getApplication();

    /** Tasks that the two pools below have taken and not finished. */
    static final AtomicInteger pending = new AtomicInteger();
    /**
     * A single worker thread, with excess tasks waiting in the unbounded queue.
     */
    static final Tracked ASYNC = new Tracked(1, 1, new LinkedBlockingQueue<>());
    /**
     * With no core threads and a SynchronousQueue, a new thread starts whenever none is idle, so
     * shared-pool tasks never wait. Idle threads end after 1 s.
     */
    static final Tracked SHARED = new Tracked(0, Integer.MAX_VALUE, new SynchronousQueue<>());
    ThreadPoolExecutor appPool;

    /**
     * execute counts up and afterExecute counts down, so pending covers a task from submission
     * until it ends, including while it is queued. afterExecute also runs when a task throws.
     */
    static class Tracked extends ThreadPoolExecutor {
        Tracked(int core, int max, BlockingQueue<Runnable> queue) {
            super(core, max, 1, TimeUnit.SECONDS, queue);
        }

        @Override
        public void execute(Runnable task) {
            pending.incrementAndGet();
            super.execute(task);
        }

        @Override
        protected void afterExecute(Runnable task, Throwable thrown) {
            pending.decrementAndGet();
        }
    }

    @Before
    public void setUp() {
        // Else each frame of the dialogs' endless spin moves the clock on and setup() runs the 3 s.
        ShadowChoreographer.setPaused(true);
        // The app's AsyncTasks, still one after another, and its shared pool run where they are counted.
        ShadowPausedAsyncTask.overrideExecutor(ASYNC);
        // The real pool is saved for tearDown, since ThreadPools.pool is static and outlives this
        // test.
        appPool = ThreadPools.SingletonHolder.INSTANCE.getPool();
        ThreadPools.pool = SHARED;
    }

    @After
    public void tearDown() {
        ThreadPools.pool = appPool;
        // reset undoes overrideExecutor.
        ShadowPausedAsyncTask.reset();
    }

    @Test
    public void playScreenLoadsFullProFilesThenProgramPagesAndShowsTheFirst() throws Exception {
        File root = Storage.external();
        File b = png(root, "program/fullPro/b.png");
        // This file holds PNG bytes under a .jpg name; it is picked up by its extension and sorts
        // before b.png.
        File a = png(root, "program/fullPro/a.jpg");
        File pro = program(new File(root, "program/pro_1"), PROGRAM_XML);

        PlayerLogic presenter = open();
        // The loading dialog shows as soon as setup returns.
        assertTrue(presenter.loadingDialog.isShowing());
        assertEquals(s(R.string.str_loading_something), presenter.loadingDialog.titleView.getText().toString());
        // At 2900 ms the list is still empty; loading starts only once the 3 s countdown has
        // passed, by 3100 ms.
        idle(2900);
        assertTrue(presenter.loadingDialog.isShowing());
        assertTrue(presenter.programList.isEmpty());
        idle(200);
        settle();

        assertFalse(presenter.loadingDialog.isShowing());
        List<ProgramItem> list = presenter.programList;
        // Four entries: the two fullPro pictures in name order, then pro_1's two pages.
        assertEquals(4, list.size());
        // pro_1's paths are joined to its folder, and b.png comes first because program.xml lists
        // it first.
        assertEquals(List.of(a.getPath(), b.getPath(), pro + "/b.png"), paths(list.subList(0, 3)));
        assertEquals(List.of("image1", "text"), types(list.get(2).items));
        assertEquals(List.of("scroll"), types(list.get(3).items));

        PlayerLayout player = presenter.playerView;
        assertSame(list.get(0), player.programItem);
        // Only imageOne carries the true tag; imageTwo is tagged false.
        assertEquals(List.of(true, false), List.of(player.imageOne.getTag(), player.imageTwo.getTag()));
        assertEquals(List.of(a.getPath()), player.imageOne.imagePaths);
        // Standing in for the display: the surface comes up, the picture decodes, the page is built.
        Point screen = new Point();
        app.getSystemService(WindowManager.class).getDefaultDisplay().getRealSize(screen);
        player.imageOne.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), screen.x, screen.y);
        settle();
        // A fullPro picture fills the whole real screen, while the unused views sit at 1 x 1 with
        // small offsets of their own.
        assertBounds(player, screen.x, screen.y, 0, 0);
        assertBounds(player.imageOne, screen.x, screen.y, 0, 0);
        assertBounds(player.imageTwo, 1, 1, 3, 3);
        assertBounds(player.primaryVideo, 1, 1, 0, 0);
        assertBounds(player.secondaryVideo, 1, 1, 1, 1);
    }

    @Test
    public void configMode2OnStickCopiesToProgramAndBackupThenPlaysTheCopy() throws Exception {
        File root = Storage.external();
        png(root, "program/fullPro/old.png");
        File usb = usb();
        // The stick's config.xml sets mode 2, which overrides the stored mode.
        config(usb, 2);
        png(usb, "program/fullPro/k.png");
        program(new File(usb, "program/pro_1"), PROGRAM_XML);

        PlayerLogic presenter = play();

        // Mode 2 is stored, and both repeat settings become 1.
        assertEquals(List.of(2, 1, 1), List.of(pref("program_mode"), pref("time_on_repeat"), pref("time_off_repeat")));
        for (String copy : new String[] {"program/", "program_bac/"}) {
            for (String file : new String[] {"config.xml", "fullPro/k.png", "pro_1/program.xml"}) {
                // Files.mismatch gives -1 for byte-identical files. The copy-plus-file label names
                // the pair that differed.
                assertEquals(copy + file, -1, Files.mismatch(new File(usb, "program/" + file).toPath(), new File(root, copy + file).toPath()));
            }
        }
        // The earlier contents of program/fullPro are replaced, not merged.
        assertFalse(new File(root, "program/fullPro/old.png").exists());
        assertEquals(s(R.string.str_dialog_coping), presenter.copyDialog.titleView.getText().toString());
        assertFalse(presenter.copyDialog.isShowing());
        // The download view keeps its import icon but is hidden once copying ends.
        assertEquals(R.mipmap.import_icon, shadowOf(presenter.downloadView.viewDownloadIv1.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, presenter.downloadView.getVisibility());
        assertTrue(ShadowToast.showedToast(s(R.string.str_copying)));
        assertEquals(s(R.string.str_copy_success), ShadowToast.getTextOfLatestToast());
        // Played paths are under root, so the copies are played, not the stick's files.
        assertEquals(List.of(root + "/program/fullPro/k.png", root + "/program/pro_1/b.png"), paths(presenter.programList.subList(0, 2)));
    }

    @Test
    public void configMode0CopyThatFailsSaysSoAndPlaysWhatWasCopied() throws Exception {
        File root = Storage.external();
        File usb = usb();
        config(usb, 0);
        png(usb, "program/fullPro/k.png");
        // A dangling symbolic link named like an mp4 cannot be read, so its copy fails.
        Files.createSymbolicLink(new File(usb, "program/fullPro/gone.mp4").toPath(), new File(usb, "nowhere").toPath());

        PlayerLogic presenter = play();

        // k.png still reaches program_bac despite the later failure.
        assertTrue(new File(root, "program_bac/fullPro/k.png").exists());
        assertEquals(s(R.string.str_copy_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(root + "/program/fullPro/k.png"), paths(presenter.programList));
    }

    @Test
    public void theStoredModeChoosesTheSourceAndAConfigOnTheStickOverridesIt() throws Exception {
        File root = Storage.external();
        // With no stick and nothing on storage, the list stays empty and the no-program toast
        // shows.
        assertTrue(play().programList.isEmpty());
        assertEquals(s(R.string.str_not_pro_file_notic), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // With a picture only on storage, stored mode 3 still plays nothing.
        png(root, "program/fullPro/s.png");
        setMode(3);
        assertTrue(play().programList.isEmpty());
        assertEquals(s(R.string.str_not_pro_file_notic), ShadowToast.getTextOfLatestToast());

        // Once the stick has a picture, mode 3 plays it from the stick. Mode 0 plays from storage,
        // and mode 1 plays nothing and never writes time_on_repeat, which stays -1.
        File usb = usb();
        png(usb, "program/fullPro/k.png");
        assertEquals(List.of(usb + "/program/fullPro/k.png"), paths(play().programList));
        setMode(0);
        assertEquals(List.of(root + "/program/fullPro/s.png"), paths(play().programList));
        setMode(1);
        assertTrue(play().programList.isEmpty());
        assertEquals(-1, pref("time_on_repeat"));

        // A stick config of 3 beats the stored 1 and is saved. A stick config of 1 then beats the
        // stored 0. No program_bac is ever made in these cases.
        config(usb, 3);
        assertEquals(List.of(usb + "/program/fullPro/k.png"), paths(play().programList));
        assertEquals(3, pref("program_mode"));
        config(usb, 1);
        setMode(0);
        assertTrue(play().programList.isEmpty());
        assertEquals(1, pref("program_mode"));
        assertFalse(new File(root, "program_bac").exists());
    }

    @Test
    public void itemLoaderReadsTheNestedItemsAndTheirAttributes() throws Exception {
        File dir = program(cache("pro_x"), PROGRAM_XML);
        // doInBackground is called on the test thread, so no executor is involved.
        ProgramItem root = new ItemLoader(dir.getPath(), "program.xml").doInBackground();

        // Only the root gets basePath, the folder it was read from.
        assertEquals(List.of("program", 1920, 1080, dir.getPath()), List.of(root.type, root.width, root.height, root.basePath));
        assertEquals(List.of("page", "page"), types(root.items));
        ProgramItem page = root.items.get(0);
        assertEquals(List.of(300, 200), List.of(page.width, page.height));
        assertNull(page.basePath);
        ProgramItem image = page.items.get(0);
        // x and y become leftMargin and topMargin, and duration becomes imageTime.
        assertEquals(List.of(200, 150, 10, 20, 4000), List.of(image.width, image.height, image.leftMargin, image.topMargin, image.imageTime));
        assertEquals(List.of(dir + "/b.png", dir + "/a.png"), List.of(image.items.get(0).path, image.items.get(1).path));
        ProgramItem text = page.items.get(1);
        // The missing x reads as 0.
        assertEquals(List.of(300, 40, 0, 160, 24), List.of(text.width, text.height, text.leftMargin, text.topMargin, text.textSize));
        // "true" and "TRUE" both give true and "no" gives false, so only a case-insensitive true
        // counts.
        assertEquals(List.of(true, true, false), List.of(text.bold, text.italic, text.underline));
        assertEquals(List.of("Hello", "#FFFFFF", "#000000", "center", "serif"),
                List.of(text.content, text.textColor, text.background, text.gravity, text.font));
        ProgramItem scroll = root.items.get(1).items.get(0);
        assertEquals(List.of(3, 1, "News"), List.of(scroll.speed, scroll.direction, scroll.content));
    }

    @Test
    public void loadersPassOverOtherElementsAndGiveNullForTextInANumber() throws Exception {
        // The note element is not an Item and is passed over, so the page's only child is the
        // text.
        ProgramItem root = new ItemLoader(program(cache("pro_y"),
                "<Item><Item><note>n</note><Item type=\"text\"/></Item></Item>").getPath(), "program.xml").doInBackground();
        assertEquals(List.of("text"), types(root.items.get(0).items));
        // A non-numeric width makes the whole load give null, not a partial tree.
        assertNull(new ItemLoader(program(cache("pro_z"), "<Item width=\"wide\"/>").getPath(), "program.xml").doInBackground());

        File dir = app.getCacheDir();
        // ConfigLoader also skips note and reads mode 3 from the nested config.
        Files.writeString(new File(dir, "config.xml").toPath(), "<config><note/><config name=\"playmode\"><config mode=\"3\"/></config></config>");
        assertEquals(3, new ConfigLoader(dir.getPath(), "config.xml").doInBackground().children.get(0).children.get(0).mode);
        Files.writeString(new File(dir, "config.xml").toPath(), "<config mode=\"three\"/>");
        // A non-numeric mode likewise gives null.
        assertNull(new ConfigLoader(dir.getPath(), "config.xml").doInBackground());
    }

    @Test
    public void loadedProgramsJoinInFolderOrderAndABrokenOneCountsDownTheBatch() throws Exception {
        Storage.external();
        PlayerLogic presenter = open();
        File late = program(cache("pro_c"), "<Item type=\"program\"><Item type=\"page\"/></Item>");
        File good = program(cache("pro_a"), PROGRAM_XML);
        // The XML breaks off, so this load fails.
        File broken = program(cache("pro_b"), "<Item type=\"program\"><Item");
        // Loaded in the order broken, late, good. broken fails and counts remaining down from 3 to
        // 2. The pages still join in folder order, pro_a's two before pro_c's one.
        int[] remaining = load(presenter, broken, late, good);

        assertEquals(2, remaining[0]);
        assertEquals(List.of("page", "page", "page"), types(presenter.programList));
        assertEquals(List.of("image1", "text"), types(presenter.programList.get(0).items));
        assertTrue(presenter.programList.get(2).items.isEmpty());
        assertSame(presenter.programList.get(0), presenter.playerView.programItem);

        // A new batch clears the list, so only late's single empty page remains, and it is shown.
        load(presenter, late, broken);
        assertEquals(List.of("page"), types(presenter.programList));
        assertSame(presenter.programList.get(0), presenter.playerView.programItem);
    }

    /** Loads the programs as one batch, as loadPrograms does, and gives the batch's count. */
    static int[] load(PlayerLogic presenter, File... dirs) throws InterruptedException {
        presenter.programList.clear();
        presenter.pendingPrograms.clear();
        // One array for the whole batch, as ItemCallback expects.
        int[] remaining = {dirs.length};
        for (File dir : dirs) {
            ItemLoader loader = new ItemLoader(dir.getPath(), "program.xml");
            loader.listener = new ItemCallback(presenter, remaining);
            // execute goes to the ASYNC pool, so settle waits for each loader and its posted
            // result.
            loader.execute();
        }
        settle();
        return remaining;
    }

    @Test
    public void mediaFileFilterTakesMp4JpgPngJpegInAnyCase() {
        List<ProgramItem> found = new ArrayList<>();
        // accept both answers and appends a program to found. Its first element is a video for
        // .mp4 and image1 for the picture types.
        MediaFileFilter filter = new MediaFileFilter(new PlayerLogic(app), found);
        String accepted = "";
        // gif, txt, a double extension ending in txt and a name with no dot are all refused.
        for (String name : new String[] {"A.MP4", "b.Jpg", "c.PNG", "d.jpeg", "e.gif", "f.txt", "g.mp4.txt", "hpng"}) {
            accepted += filter.accept(new File("/m", name)) ? name + " " + found.get(found.size() - 1).items.get(0).type + ", " : "";
        }
        assertEquals("A.MP4 video, b.Jpg image1, c.PNG image1, d.jpeg image1, ", accepted);
    }

    static PlayerLogic open() {
        // setup does not idle, so the 3 s countdown has not run yet.
        return Robolectric.buildActivity(PlayActivity.class).setup().get().presenter;
    }

    /** Starts the play screen, runs it past its 3 s countdown and waits for what that starts. */
    static PlayerLogic play() throws InterruptedException {
        PlayerLogic presenter = open();
        // 3100 ms passes the 3 s countdown.
        idle(3100);
        settle();
        return presenter;
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    File usb() {
        return Storage.stick(cache("usb"));
    }

    File cache(String name) {
        return new File(app.getCacheDir(), name);
    }

    /** Runs the main looper a frame at a time until no task of the app is left. */
    static void settle() throws InterruptedException {
        // A 10 s real-time cap ends the loop even if tasks never finish.
        long end = System.currentTimeMillis() + 10_000;
        // Ends after three quiet rounds in a row. A pending task resets the count, because a
        // finished task can post work that starts another.
        for (int quiet = 0; quiet < 3 && System.currentTimeMillis() < end; ) {
            // A frame passes, so a layout's sync barrier no longer holds back posted results.
            idle(20);
            if (pending.get() > 0) {
                quiet = 0;
                // Real-time sleep gives pool threads time to run.
                Thread.sleep(5);
            } else {
                quiet++;
            }
        }
    }

    static File program(File dir, String xml) throws Exception {
        dir.mkdirs();
        // Loaders read program.xml from the folder.
        Files.writeString(new File(dir, "program.xml").toPath(), xml);
        return dir;
    }

    /** Only the playmode element's first child may set the mode. */
    static void config(File usb, int mode) throws Exception {
        new File(usb, "program").mkdirs();
        // The decoy mode 7 in playmode and mode 9 under volume must be ignored.
        Files.writeString(new File(usb, "program/config.xml").toPath(), "<config name=\"root\">"
                + "<config name=\"playmode\"><config name=\"m\" mode=\"" + mode + "\"/><config mode=\"7\"/></config>"
                + "<config name=\"volume\"><config mode=\"9\"/></config></config>");
    }

    static File png(File dir, String path) throws Exception {
        // A 64 x 48 blue picture.
        return Storage.picture(new File(dir, path), 64, 48, 0xFF0000FF);
    }

    String s(int id) {
        return app.getString(id);
    }

    int pref(String key) {
        // -1 marks a key that was never stored.
        return app.getSharedPreferences("player_share", 0).getInt(key, -1);
    }

    void setMode(int mode) {
        // commit writes synchronously, so the next play sees the new mode.
        app.getSharedPreferences("player_share", 0).edit().putInt("program_mode", mode).commit();
    }

    /** The path of each program's first file. */
    static List<String> paths(List<ProgramItem> programs) {
        return programs.stream().map(p -> p.items.get(0).items.get(0).path).collect(Collectors.toList());
    }

    static List<String> types(List<ProgramItem> items) {
        return items.stream().map(item -> item.type).collect(Collectors.toList());
    }

    static void assertBounds(View view, int width, int height, int left, int top) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
        // Compared as one list, so a failure shows all four values at once.
        assertEquals(List.of(width, height, left, top), List.of(lp.width, lp.height, lp.leftMargin, lp.topMargin));
    }
}
