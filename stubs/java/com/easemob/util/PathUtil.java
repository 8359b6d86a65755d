// Stand-in for the Easemob chat SDK 2.x (com.easemob.util.PathUtil): the SDK's folders for pictures, voice clips and
// videos, under <app external files dir, else files dir>/easemob once EMChat.init has run (before that, under the
// JVM temp dir). Each folder is created when asked for.
package com.easemob.util;

import android.content.Context;

import java.io.File;

public class PathUtil {

    private static final PathUtil instance = new PathUtil();

    private volatile File root;

    private PathUtil() {
    }

    public static PathUtil getInstance() {
        return instance;
    }

    /** Called by EMChat.init. */
    public void init(Context context) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        root = new File(base, "easemob");
    }

    public File getImagePath() {
        return dir("image");
    }

    public File getVoicePath() {
        return dir("voice");
    }

    public File getVideoPath() {
        return dir("video");
    }

    private File dir(String name) {
        File base = root != null ? root : new File(System.getProperty("java.io.tmpdir"), "easemob");
        File dir = new File(base, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
