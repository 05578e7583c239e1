/*
 * Path and File helpers built on java.io and java.nio. Each string overload turns the path into a
 * File, keeping null as null, and calls the File overload. Deletion recurses depth first. Copying
 * either copies one file with replacement or walks a folder tree file by file. Failures show as a
 * false result rather than an exception; copy also prints the IOException.
 */
package app.util;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {

    public static File getFile(String path) {
        return path == null ? null : new File(path);
    }

    /**
     * Gives false for a null path.
     */
    public static boolean exists(String path) {
        File file = getFile(path);
        return file != null && file.exists();
    }

    /** Whether a file of that path or name is there. */
    public static boolean containsFile(String path) {
        return exists(path);
    }

    /** Deletes a file, or a folder with all it holds. */
    public static boolean delete(String path) {
        return delete(getFile(path));
    }

    public static boolean delete(File file) {
        // A null or missing file counts as already deleted and gives true.
        if (file == null || !file.exists()) {
            return true;
        }
        // listFiles is null for a plain file, so only folders recurse. Children go first because a
        // folder must be empty before it can be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // The children's results are ignored. The final delete decides the result, and it
                // fails if any child remained.
                delete(child);
            }
        }
        return file.delete();
    }

    /** Copies a file, overwriting, and makes the parent folders of the copy. */
    public static boolean copy(String from, String to) {
        return copy(getFile(from), getFile(to));
    }

    public static boolean copy(File from, File to) {
        try {
            // Parent folders are made first because Files.copy does not create them. The absolute
            // form gives a parent even for a bare relative name.
            to.getAbsoluteFile().getParentFile().mkdirs();
            Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Copies a folder tree into dest, overwriting files that are there. */
    public static boolean copyDir(File src, File dest) {
        File[] children = src.listFiles();
        // Fails when src lists nothing readable as a folder, or when dest is neither a folder nor
        // creatable.
        if (children == null || !(dest.isDirectory() || dest.mkdirs())) {
            return false;
        }
        boolean ok = true;
        for (File child : children) {
            File target = new File(dest, child.getName());
            // &= keeps going after a failure so every child is still tried, but any failure makes
            // the result false. For example, ok, fail, ok gives false.
            ok &= child.isDirectory() ? copyDir(child, target) : copy(child, target);
        }
        return ok;
    }

    /** The folder's files that the filter accepts, or null when the folder is missing. */
    public static List<File> listFiles(File dir, FileFilter filter) {
        // The filter runs inside listFiles. A null dir and an unlistable folder both give null,
        // not an empty list.
        File[] files = dir == null ? null : dir.listFiles(filter);
        if (files == null) {
            return null;
        }
        List<File> list = new ArrayList<>();
        for (File file : files) {
            list.add(file);
        }
        return list;
    }
}
