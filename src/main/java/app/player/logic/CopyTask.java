package app.player.logic;

import android.util.Log;

import c.b.a.a.c_2;
import c.b.a.a.g;

/**
 * Sends 102 before copying. Both copies always run, and 100 is sent only when both succeed;
 * otherwise 101 is sent.
 */
public class CopyTask implements Runnable {

    public final String backupPath;
    public final String sourcePath;
    public final String destPath;
    public final PlayerLogic owner;

    @Override
    public void run() {
        owner.handler.sendEmptyMessage(102);
        boolean copySuccess = c_2.a(c_2.b(sourcePath), c_2.b(destPath), new c_2.a_2() {
            @Override
            public boolean a() {
                return true;
            }
        }, false);

        boolean backupResult = c_2.a(c_2.b(sourcePath), c_2.b(backupPath), new c_2.a_2() {
            @Override
            public boolean a() {
                return true;
            }
        }, false);

        g.a_2 ret = g.a("sync", false);
        Log.d("zzz", "ret:" + ret.a);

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
