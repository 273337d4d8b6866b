package com.tm.almutadaber.util;

import android.content.Context;

import java.io.File;

public class FileUtils {

    /**
     * The app's cache folder, where downloaded ad images are kept.
     */
    public static File getCacheDirectory(Context context) {
        return context.getCacheDir();
    }
}
