/*
 * Copies one source directory to both a destination and a backup directory, then reports the
 * outcome through the owner's handler. It sends message 102 before copying, then 100 when both
 * copies return true or 101 otherwise. PlayerHandler turns these messages into dialog and
 * download-view updates.
 */
package app.player.logic;

import android.util.Log;

import app.util.FileUtils;

import com.blankj.utilcode.util.ShellUtils;

public class CopyTask implements Runnable {

    public final String backupPath;
    public final String sourcePath;
    public final String destPath;
    public final PlayerLogic owner;

    @Override
    public void run() {
        owner.handler.sendEmptyMessage(102);
        // Both copies run in sequence whatever the first result is. The two booleans are only
        // combined at the end.
        boolean copySuccess = FileUtils.copyDir(FileUtils.getFile(sourcePath), FileUtils.getFile(destPath));

        boolean backupResult = FileUtils.copyDir(FileUtils.getFile(sourcePath), FileUtils.getFile(backupPath));

        // Runs the shell `sync` command so copied data is flushed to storage before success is
        // reported. Its output is only logged, and its result does not affect which message is
        // sent.
        ShellUtils.CommandResult ret = ShellUtils.execCmd("sync", false);
        Log.d("zzz", "ret:" + ret.result);

        if (copySuccess && backupResult) {
            owner.handler.sendEmptyMessage(100);
        } else {
            owner.handler.sendEmptyMessage(101);
        }
    }

    public CopyTask(PlayerLogic owner, String sourcePath, String destPath, String backupPath) {
        this.owner = owner;
        this.sourcePath = sourcePath;
        this.destPath = destPath;
        this.backupPath = backupPath;
    }
}
