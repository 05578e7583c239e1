package app.player.logic;

import a.b.k.l;

import app.config.StoragePaths;
import app.model.ProgramItem;
import app.task.SharedPrefs;

import java.io.File;
import java.io.FileFilter;
import java.util.List;

/**
 * Each file whose lowercase name ends with a listed extension becomes a program with one element
 * and one item, is added to collected, and is accepted. Program and element take width from
 * l.i.b() and height from l.i.a().
 */
public class MediaFileFilter implements FileFilter {
    public final PlayerLogic owner;
    public final List collected;

    @Override
    public boolean accept(File file) {
        for (int i = 0; i < StoragePaths.mediaExtensions.size(); i++) {
            if (file.getName().toLowerCase().endsWith(StoragePaths.mediaExtensions.get(i))) {
                String filePath = file.getPath();
                ProgramItem mProgramData = new ProgramItem();
                ProgramItem tableData = new ProgramItem();
                ProgramItem matData = new ProgramItem();
                tableData.width = l.i.b();
                tableData.height = l.i.a();
                // The stored long is cast to int and defaults to 5000.
                tableData.imageTime = (int) SharedPrefs.getLong2(owner.context, "setting_image_time", 5000L);
                mProgramData.width = l.i.b();
                mProgramData.height = l.i.a();
                matData.path = filePath;
                tableData.items.add(matData);
                tableData.type = owner.isImageFile(filePath) ? "image1" : "video";
                mProgramData.items.add(tableData);
                collected.add(mProgramData);
                return true;
            }
        }
        return false;
    }

    public MediaFileFilter(PlayerLogic owner, List collected) {
        this.owner = owner;
        this.collected = collected;
    }
}
