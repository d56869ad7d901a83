package com.fenvatia.game;

import java.io.File;

/**
 * Clears cache folders.
 */
public class DataCleanManager {

    /** Deletes everything below the folder, keeping the folder itself. */
    public static void cleanCustomCache(String filePath) {
        File[] children = new File(filePath).listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                cleanCustomCache(child.getPath());
            }
            child.delete();
        }
    }
}
