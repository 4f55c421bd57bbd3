/*
 * File helpers for testing, creating and recursively deleting paths.
 */
package com.pelbelia.common.utils;

import java.io.File;

public final class FileUtil {

    public static boolean exists(String path) {
        return new File(path).exists();
    }

    public static void mkdirs(String path) {
        new File(path).mkdirs();
    }

    /**
     * Deletes the file, or the folder with everything in it.
     */
    public static void delete(String path) {
        delete(new File(path));
    }

    private static void delete(File file) {
        // listFiles is null for a plain file or a missing path, so a file is deleted at once;
        // children go first because a folder must be empty to delete.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
