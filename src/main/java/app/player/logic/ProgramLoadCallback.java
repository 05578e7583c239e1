/*
 * Handles a finished config load. It stores the config on the PlayerLogic, then reads program_mode
 * from shared preferences. The mode decides whether to copy a program folder from the source path,
 * load programs from that path directly, or stop.
 */
package app.player.logic;

import app.config.StoragePaths;
import app.model.ConfigNode;
import app.task.ConfigLoader;
import app.task.SharedPrefs;
import app.task.ThreadPools;
import app.text.StringUtils;
import app.util.FileUtils;
import app.util.MessageUtil;

import com.android.pumpkinplayer.R;

/** Stores a loaded config and loads the programs according to the configured program mode. */
public class ProgramLoadCallback implements ConfigLoader.ConfigLoadListener {

    public final PlayerLogic presenter;
    public final String path;

    public ProgramLoadCallback(PlayerLogic presenter, String path) {
        this.presenter = presenter;
        this.path = path;
    }

    public void onConfigLoaded(ConfigNode config) {
        // A null config does nothing at all, not even startByMode.
        if (config != null)  {
            presenter.addConfig(config);
            PlayerLogic owner = presenter;
            String sourcePath = path;
            int mode = SharedPrefs.getInt(owner.context, "program_mode", 0);
            // Mode mapping: 0 and 2 fall through to the copy below, 3 loads programs from the
            // source path, and 1 or any other value stops here.
            if (mode != 0) {
                if (mode == 1) {
                    return;
                }
                if (mode != 2) {
                    if (mode != 3) {
                        return;
                    }
                    owner.loadPrograms(sourcePath);
                    return;
                }
            }
            // modes 0 and 2: copy the program folder from the source path
            String programPath = StringUtils.concat2(sourcePath, "/program");
            // The player view is reset and the old program and backup folders are deleted before
            // CopyTask runs on the shared pool; without a program folder, the player starts by its
            // mode instead.
            if (FileUtils.exists(programPath)) {
                MessageUtil.show(owner.context.getString(R.string.str_found_pro_file));
                String targetPath = StringUtils.appendTo(new StringBuilder(), StoragePaths.storageRoot, "/program");
                String backupPath = StringUtils.appendTo(new StringBuilder(), StoragePaths.storageRoot, "/program_bac");
                owner.playerView.resetAll();
                FileUtils.delete(targetPath);
                FileUtils.delete(backupPath);
                CopyTask task = new CopyTask(owner, programPath, targetPath, backupPath);
                ThreadPools.SingletonHolder.INSTANCE.getPool().execute(task);
            } else {
                MessageUtil.show(owner.context.getResources().getString(R.string.str_pro_not_found));
                owner.startByMode();
            }
        }
    }
}
