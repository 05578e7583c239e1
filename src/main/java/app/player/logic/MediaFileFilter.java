/*
 * Accepts files whose lowercase name ends with any extension in StoragePaths.mediaExtensions. As a
 * side effect, it wraps each accepted file in a three-level ProgramItem (program, one element, one
 * item holding the path) and appends it to the caller's list. loadPrograms uses it to build one
 * full-screen program per media file in program/fullPro.
 */
package app.player.logic;

import a.b.k.l;

import app.config.StoragePaths;
import app.model.ProgramItem;
import app.task.SharedPrefs;

import java.io.File;
import java.io.FileFilter;
import java.util.List;

public class MediaFileFilter implements FileFilter {
    public final PlayerLogic owner;
    public final List collected;

    @Override
    public boolean accept(File file) {
        // Returns on the first matching extension, so a file is collected at most once even if
        // several extensions match its name.
        for (int i = 0; i < StoragePaths.mediaExtensions.size(); i++) {
            if (file.getName().toLowerCase().endsWith(StoragePaths.mediaExtensions.get(i))) {
                String filePath = file.getPath();
                ProgramItem program = new ProgramItem();
                ProgramItem element = new ProgramItem();
                ProgramItem item = new ProgramItem();
                element.width = l.i.b();
                element.height = l.i.a();
                // The element's image interval comes from the setting_image_time preference, with
                // 5000 when unset. It is narrowed to int.
                element.imageTime = (int) SharedPrefs.getLong(owner.context, "setting_image_time", 5000L);
                program.width = l.i.b();
                program.height = l.i.a();
                item.path = filePath;
                element.items.add(item);
                // Files ending in .jpg, .png or .jpeg become "image1" elements. Any other accepted
                // extension is played as "video".
                element.type = owner.isImageFile(filePath) ? "image1" : "video";
                program.items.add(element);
                collected.add(program);
                return true;
            }
        }
        // A rejected file adds nothing to the collected list.
        return false;
    }

    public MediaFileFilter(PlayerLogic owner, List collected) {
        this.owner = owner;
        this.collected = collected;
    }
}
