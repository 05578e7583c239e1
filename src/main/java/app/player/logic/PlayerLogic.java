/*
 * Gathers programs from a storage path into programList and shows them one at a time in the
 * PlayerLayout. Files under program/fullPro become single-element programs through MediaFileFilter
 * and are queued first. Each pro_ folder holding program.xml is handed to an ItemLoader, and
 * addProgram collects the parsed programs until the batch count is reached, then starts playback.
 * playNext cycles through programList with program_index and alternates between two video views.
 * PlayerHandler turns copy messages (100–102) and the delayed mount message (103) into UI updates,
 * reloads or startPlayback.
 */
package app.player.logic;

import a.b.k.l;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextClock;
import android.widget.Toast;

import app.core.EventDispatcher;
import app.presenter.PresenterBase;
import app.config.StoragePaths;
import app.contract.ElementTag;
import app.contract.ItemTag;
import app.contract.ModeTag;
import app.model.ConfigNode;
import app.model.ProgramItem;
import app.task.CallbackTask;
import app.task.ConfigLoader;
import app.task.ItemLoader;
import app.task.SharedPrefs;
import app.view.PlayerHost;
import app.ui.dialog.RotatingLoadingDialog;
import app.media.view.PlayerLayout;
import app.media.view.SlideshowView;
import app.media.view.VideoTextureView;

import app.common.debug.log.Logger;
import app.util.FileUtils;
import app.util.MessageUtil;

import com.android.pumpkinplayer.R;
import com.android.yijie.view.customview.DownloadView;
import com.android.yijie.view.customview.MenuSetting;
import com.android.yijie.view.dialog.ExitDialog;

import java.io.File;
import java.io.FileFilter;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PlayerLogic extends PresenterBase<PlayerHost>
        implements ItemTag, MenuSetting.OnMenuListener, ElementTag, ModeTag {

    /**
     * Play queue. loadPrograms clears it and adds fullPro programs; addProgram appends the child
     * items of each parsed program.
     */
    public List<ProgramItem> programList;
    public Context context;
    public PlayerLayout playerView;
    public RotatingLoadingDialog loadingDialog;
    public RotatingLoadingDialog copyDialog;
    /**
     * Index of the next program to show. playNext wraps it to 0 once it passes the end of the
     * list.
     */
    public int program_index = 0;
    /**
     * Number of non-null programs received in the current loader batch. Reset by loadPrograms and
     * whenever a batch completes.
     */
    public int loaded_number = 0;
    public MediaReceiver receiver;
    public ExitDialog exitDialog;
    public DownloadView downloadView;
    public RelativeLayout mContent;
    public MenuSetting menuControl;
    public TextClock textClock;
    public PlayerHandler handler;

    /**
     * Detaches the view and unregisters the media receiver, but only when a receiver was set.
     */
    public void release() {
        target = null;
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }


    public PlayerLogic(Context context) {
        this.context = context;
    }


    /**
     * A playback error skips straight to the next program in the queue.
     */
    @Override
    public void onError(View view) {
        Log.d("zzz", "----------onError-------------");
        playNext();
    }

    public void setClockVisible(boolean isVisible) {
        if (textClock != null) {
            textClock.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onPageBuilt(View v) {

    }


    public final void loadPrograms(String path) {
        // Clearing first makes each load replace the queue rather than add to it.
        programList.clear();
        List<ProgramItem> fullPrograms = new ArrayList<>();
        // For example, path "/mnt/usb" gives "/mnt/usb/program/fullPro/".
        String fullProPath = path + "/program" + "/fullPro/";
        MediaFileFilter mediaFilter = new MediaFileFilter(this, fullPrograms);
        // The returned list is not used. The filter fills fullPrograms as it accepts files.
        FileUtils.listFiles(FileUtils.getFile(fullProPath), mediaFilter);
        if (fullPrograms.size() > 0) {
            // Sorting by path puts full-screen files in name order, e.g. ".../a.mp4" before
            // ".../b.jpg".
            Collections.sort(fullPrograms, new PathComparator(this));
        }
        for (int i = 0; i < fullPrograms.size(); i++) {
            Log.d("PlayerLogic", "=====>" + fullPrograms.get(i).items.get(0).items.get(0).path);
        }
        // Full-screen media sit at the head of the queue. Programs from pro_ folders are appended
        // later by addProgram.
        programList.addAll(fullPrograms);
        pendingPrograms.clear();
        String proPath = path + "/program";
        FileFilter programFilter = new FileFilter() {
            @Override
            public boolean accept(File file) {
                String programXmlPath = file.getPath() + "/program.xml";
                // A folder qualifies only if it holds program.xml and its name starts with "pro_".
                // For example, "pro_01" with program.xml is accepted, while "show_01" is rejected.
                if (!FileUtils.exists(programXmlPath)) return false;
                return file.getName().startsWith("pro_");
            }
        };
        List<File> programFile = FileUtils.listFiles(FileUtils.getFile(proPath), programFilter);
        loaded_number = 0;
        // When listing returns null, only a notice is shown and playNext is not called from here.
        if (programFile == null) {
            MessageUtil.show(context.getString(R.string.str_not_pro_file_notic));
        } else {
            // The batch size is kept in a one-element array that is handed to every ItemCallback.
            final int[] proLen = {programFile.size()};
            for (int i = 0; i < programFile.size(); i++) {
                String programPath = programFile.get(i).getPath();
                ItemLoader.ItemLoadListener listener = new ItemCallback(this, proLen);
                ItemLoader itemLoader = new ItemLoader(programPath, "program.xml");
                itemLoader.listener = listener;
                itemLoader.execute();
            }
            // With no pro_ folders, playback starts at once with any fullPro programs. playNext
            // shows a not-found notice if the queue is empty.
            if (programFile.size() == 0) playNext();
        }
    }

    /**
     * Case-insensitive suffix test: "/x/Photo.JPG" is true, and "/x/a.gif" is false.
     */
    public final boolean isImageFile(String path) {
        String endName = path.toLowerCase();
        return endName.endsWith(".jpg") || endName.endsWith(".png") || endName.endsWith(".jpeg");
    }


    /**
     * True when l.i.c(context) returns a non-empty string. startPlayback and mode 3 of startByMode
     * use the same value as the program root.
     */
    public final boolean hasProgramFile() {
        return !TextUtils.isEmpty(l.i.c(context));
    }

    /**
     * program_mode defaults to 0. Modes 0 and 2 load from StoragePaths.storageRoot, mode 3 loads
     * from l.i.c(context), and mode 1 or any other value loads nothing.
     */
    public final void startByMode() {
        String programPath;
        int mode = SharedPrefs.getInt(context, "program_mode", 0);
        switch (mode) {
            case 0:
                programPath = StoragePaths.storageRoot;
                break;
            case 1:
                return;
            case 2:
                programPath = StoragePaths.storageRoot;
                break;
            case 3:
                if (TextUtils.isEmpty(l.i.c(context))) {
                    MessageUtil.show(context.getString(R.string.str_not_pro_file_notic));
                    return;
                }
                programPath = l.i.c(context);
                break;
            default:
                return;
        }
        loadPrograms(programPath);
    }

    /**
     * A null config changes nothing. Otherwise the first child of each "playmode" node sets
     * program_mode, so the last such node wins. Both repeat preferences are then set to 1, and
     * event 1007 is dispatched.
     */
    public final void addConfig(ConfigNode config) {
        Log.d("PlayerLogic", "addConfig:" + (config != null));
        if (config != null) {
            for (ConfigNode node : config.children) {
                if (TextUtils.equals(node.name, "playmode") && node.children.size() > 0) {
                    int mode = node.children.get(0).mode;
                    //保存模式
                    SharedPrefs.putInt(context, "program_mode", mode);
                }
            }
            SharedPrefs.putInt(context, "time_on_repeat", 1);
            SharedPrefs.putInt(context, "time_off_repeat", 1);
            EventDispatcher.SingletonHolder.instance.dispatch(1007);
        }
    }

    /**
     * Programs parsed from pro_ folders in the current batch. They are held here until the batch
     * is complete so they can be sorted before being queued.
     */
    public List<ProgramItem> pendingPrograms = new ArrayList<>();

    /**
     * Synchronized so that concurrent arrivals update loaded_number and pendingPrograms together.
     */
    public final synchronized void addProgram(ProgramItem program, int totalCount) {
        Log.d("PlayerLogic", "addPro");
        // A failed load passes null: it adds nothing, but may be the result that ends the batch.
        if (program != null) {
            loaded_number = loaded_number + 1;
            pendingPrograms.add(program);
        }
        // With totalCount 3, the third non-null program triggers the flush. A later null arrival
        // also rechecks the count.
        if (loaded_number >= totalCount) {
            Collections.sort(pendingPrograms, new Comparator<ProgramItem>() {
                @Override
                public int compare(ProgramItem o1, ProgramItem o2) {
                    // Parsed programs are queued in sortKey order, not in the order their loads
                    // finished.
                    return o1.sortKey().compareTo(o2.sortKey());
                }
            });

            for (int i = 0; i < pendingPrograms.size(); i++) {
                // Each parsed program's child items, not the program itself, become separate queue
                // entries.
                programList.addAll(pendingPrograms.get(i).items);
            }
            // Only the counter is reset here. pendingPrograms is emptied by the next loadPrograms.
            loaded_number = 0;
            playNext();
        }
    }

    public final void playNext() {
        boolean looping = true;
        if (programList.size() > 0) {
            // For example, with 3 programs and program_index 3, playback wraps back to index 0.
            if (program_index >= programList.size()) {
                program_index = 0;
            }
            // Views loop only when the queue holds exactly one program, so a lone program repeats.
            if (programList.size() == 1) {
                looping = true;
            } else {
                looping = false;
            }
            ProgramItem current = programList.get(program_index);

            //每次切换节目的时候重置所有view
            program_index++;

            playerView.hideAll();
            playerView.resetAll();
            playerView.looping = looping;
            // The player layout takes each program's own width and height.
            ViewGroup.LayoutParams layoutParams = playerView.getLayoutParams();
            layoutParams.width = current.width;
            layoutParams.height = current.height;
            playerView.setLayoutParams(layoutParams);

            Log.d("AcmeMedia", "addPro:" + true);
            playerView.programItem = current;
            List<ProgramItem> elements = playerView.programItem.items;
            for (int i = 0; i < elements.size(); i++) {
                ProgramItem element = elements.get(i);
                // "image1" and "image2" fill imageOne and imageTwo respectively, and "video" fills
                // an alternating video view. Any other type is ignored.
                switch (element.type) {
                    case "image1":
                    case "image2": {
                        SlideshowView imageView;
                        if (element.type.equals("image1")) {
                            imageView = playerView.imageOne;
                        } else {
                            imageView = playerView.imageTwo;
                        }
                        List<String> images = new ArrayList<>();
                        for (int k = 0; k < element.items.size(); k++) {
                            images.add(element.items.get(k).path);
                            Log.d("AcmeMedia", "Pic Path:" + element.items.get(k).path);
                        }
                        imageView.setTag(true);
                        // For fullPro images, imageTime is the setting_image_time preference set
                        // by MediaFileFilter.
                        imageView.setImages(images).setInterval(element.imageTime)
                                .setSize(element.width, element.height).markResourceReady();
                        break;
                    }
                    case "video": {
                        List<String> videos = new ArrayList<>();
                        for (int k = 0; k < element.items.size(); k++) {
                            videos.add(element.items.get(k).path);
                        }
                        // alternate between the two video views for consecutive programs
                        if (playerView.videoSwitch) {
                            // The flag flips on every video element. With videoSwitch true,
                            // primaryVideo plays and the flag becomes false, so the next video
                            // element uses secondaryVideo.
                            playerView.activeVideo = playerView.primaryVideo;
                            playerView.standbyVideo = playerView.secondaryVideo;
                            playerView.videoSwitch = false;
                        } else {
                            playerView.activeVideo = playerView.secondaryVideo;
                            playerView.standbyVideo = playerView.primaryVideo;
                            playerView.videoSwitch = true;
                        }
                        playerView.activeVideo.setTag(true);
                        VideoTextureView videoView = playerView.activeVideo;
                        videoView.reset();
                        // With no video paths, the view gets notifyState(0) instead of a playlist.
                        // Otherwise its old paths are replaced.
                        if (videos.size() == 0) {
                            videoView.notifyState(0);
                        } else {
                            videoView.paths.clear();
                            videoView.paths.addAll(videos);
                            Log.d("zzz", "addVideos");
                        }
                        videoView.looping = playerView.looping;
                        break;
                    }
                    default:
                        break;
                }
            }
            // Views are built only after every element has been assigned.
            playerView.buildPage(3);
        } else {
            MessageUtil.show(context.getResources().getString(R.string.str_pro_not_found));
        }

    }

    /**
     * Looks for rt_homepage.jpg, then rt_homepage.png, under mountPath/program. The .jpg file
     * wins when both exist.
     */
    public void replaceHomepage(final String mountPath) {
        final String filePath1 = mountPath + "/program/rt_homepage.jpg";
        final String filePath2 = mountPath + "/program/rt_homepage.png";
        Log.d("zzz","filePath1:"+filePath1);
        Log.d("zzz","filePath2:"+filePath2);
        File file = null;
        if (FileUtils.exists(filePath1)) file = new File(filePath1);
        else if (FileUtils.exists(filePath2)) file = new File(filePath2);
        // The file is cached in the app's private files directory under a fixed name.
        if (file != null && file.exists()) {
            CallbackTask<Object, Boolean> task = new CallbackTask<>(new CallbackTask.Callback<Object, Boolean>() {
                @Override
                public void onStart() {

                }

                @Override
                public Boolean work(Object[] params) {
                    String usbPath = ((String[]) params)[0];
                    String cachePath = context.getFilesDir().getPath();
                    // Both cached names are deleted first, so a new .png homepage does not leave
                    // an older .jpg alongside it.
                    FileUtils.delete(cachePath + "/rt_homepage.jpg");
                    FileUtils.delete(cachePath + "/rt_homepage.png");
                    String targetFile;
                    // The extension of the source path decides which cached name it is copied to.
                    if (usbPath.toLowerCase().endsWith(".jpg")) {
                        targetFile = cachePath + "/rt_homepage.jpg";
                    } else {
                        targetFile = cachePath + "/rt_homepage.png";
                    }
                    return FileUtils.copy(usbPath, targetFile);
                }

                @Override
                public void onResult(Boolean aBoolean) {
                    // A failed copy ends silently, with no toast.
                    if (!aBoolean) {
                        return;
                    }
                    Toast.makeText(context,
                            context.getString(R.string.str_replace_homepage),
                            Toast.LENGTH_SHORT).show();
                    Logger.log(new Object[]{"HomePage Replace Successfully"});
                }
            });
            task.execute(new String[]{file.getPath()});
        }
    }

    public void exitApp() {
        // Ends the process immediately, with no further lifecycle callbacks.
        System.exit(0);
    }

    /**
     * On mount, copies the volume's homepage image and posts message 103 with the mount path after
     * 2000 ms. The handler for 103 does not read msg.obj; startPlayback takes its root from l.i.c.
     */
    public class MediaReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.log(new Object[]{"onReceive:" + intent.getAction()});
            if (TextUtils.equals(Intent.ACTION_MEDIA_MOUNTED, intent.getAction())) {
                replaceHomepage(intent.getData().getPath());
                final String path = intent.getData().getPath();
                Log.d("zzz", "usb path:" + path);
                Message msg = Message.obtain();
                msg.what = 103;
                msg.obj = path;
                handler.sendMessageDelayed(msg, 2000);

            } else if (TextUtils.equals(Intent.ACTION_MEDIA_UNMOUNTED, intent.getAction())) {
                // Unmount only clears playback in mode 3, the mode that plays from l.i.c. Errors
                // during the reset are printed, and the notice is shown regardless.
                int mode = SharedPrefs.getInt(PlayerLogic.this.context, "program_mode", 0);
                if (mode == 3) {
                    try {
                        playerView.resetAll();
                        playerView.initViews();
                        programList.clear();
                        pendingPrograms.clear();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    MessageUtil.show(PlayerLogic.this.context.getString(R.string.str_play_error1));
                }
            }
        }
    }


    /**
     * Holds the presenter weakly, so queued messages do not keep it alive. A message that arrives
     * after the presenter is collected is dropped.
     */
    public static class PlayerHandler extends Handler {

        public WeakReference<PlayerLogic> presenterRef;

        public PlayerHandler(PlayerLogic presenter) {
            presenterRef = new WeakReference<PlayerLogic>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PlayerLogic presenter = presenterRef.get();
            if (presenter == null) {
                return;
            }
            switch (msg.what) {
                // Messages 100 and 101 differ only in the toast. Both close the copy dialog, hide
                // the download view and reload programs from storageRoot.
                case 100:
                    Log.d("PlayerLogic", "MSG_COPY_SUCCESS");
                    presenter.copyDialog.dismiss();
                    presenter.downloadView.setVisibility(View.GONE);
                    MessageUtil.show(presenter.context.getResources().getString(R.string.str_copy_success));
                    presenter.loadPrograms(StoragePaths.storageRoot);
                    break;
                case 101:
                    presenter.copyDialog.dismiss();
                    Log.d("PlayerLogic", "MSG_COPY_FAILED");
                    presenter.downloadView.setVisibility(View.GONE);
                    MessageUtil.show(presenter.context.getResources().getString(R.string.str_copy_failed));
                    presenter.loadPrograms(StoragePaths.storageRoot);
                    break;
                // Sent by CopyTask before copying starts. It shows the copy dialog and the
                // download view in type 1.
                case 102:
                    presenter.copyDialog.showMessage(presenter.context.getString(R.string.str_dialog_coping));
                    Log.d("PlayerLogic", "mContent removeAllViews");

                    presenter.downloadView.setType(1);
                    presenter.downloadView.setVisibility(View.VISIBLE);
                    MessageUtil.show(presenter.context.getResources().getString(R.string.str_copying));
                    break;
                case 103:
                    startPlayback(presenter);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Views are initialised first. When l.i.c gives a root such as "/mnt/usb" and
     * "/mnt/usb/program/config.xml" exists, the config is loaded with ConfigLoader and a
     * ProgramLoadCallback. Otherwise startByMode chooses the source.
     */
    public static void startPlayback(PlayerLogic presenter) {
        presenter.playerView.initViews();

        if (presenter.hasProgramFile()) {
            final String rootPath = l.i.c(presenter.context);
            String configPathDir = rootPath + "/program";
            String configFile = configPathDir + "/config.xml";
            if (FileUtils.exists(configFile)) {
                ProgramLoadCallback callback = new ProgramLoadCallback(presenter, rootPath);
                ConfigLoader configLoader = new ConfigLoader(configPathDir, "config.xml");
                configLoader.listener = callback;
                configLoader.execute();
            } else {
                presenter.startByMode();
            }
        } else {
            presenter.startByMode();
        }
    }

}
