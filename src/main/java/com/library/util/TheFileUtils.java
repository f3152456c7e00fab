package com.library.util;

import java.io.File;

public class TheFileUtils {

    /**
     * Deletes the file at the path; true when it is gone.
     */
    public static boolean delete(String path) {
        if (StringUtil.isBlank(path)) {
            return false;
        }
        File file = new File(path);
        return file.delete() || !file.exists();
    }
}
