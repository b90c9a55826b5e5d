package com.veldenia.ccam.utils;

import java.io.File;

public class Utilities {

    /**
     * Returns whether the file at path was deleted.
     */
    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }
}
