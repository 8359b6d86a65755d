// Stand-in for Andbase's AbFileUtil (com.ab.util): SD-card check, the app's download directory and cache file names
// (the MD5 of the URL, so AbMd5.MD5(url) finds the same file).
package com.ab.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class AbFileUtil {

    private static final String DOWNLOAD_FILE_DIR = "download" + File.separator + "file";

    public static boolean isCanUseSD() {
        try {
            return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        } catch (Exception e) {
            return false;
        }
    }

    /** Cache file name for a URL: AbMd5.MD5(url), no suffix; null for an empty URL. */
    public static String getCacheFileNameFromUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return AbMd5.MD5(url);
    }

    /**
     * Path (no trailing separator) of the download/file directory, created when missing: under the app's external
     * files directory when external storage is mounted, else under its internal cache directory.
     */
    public static String getFileDownloadDir(Context context) {
        File root = null;
        if (isCanUseSD()) {
            root = context.getExternalFilesDir(null);
        }
        if (root == null) {
            root = context.getCacheDir();
        }
        File dir = new File(root, DOWNLOAD_FILE_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
