/*
 * Writes a bitmap to disk as a PNG, creating any missing parent directories first and logging
 * rather than throwing when the write fails.
 */
package com.example.administrator.vipguser.effect;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片存储。
 */
public class ImageUtils {

    private static final String TAG = "ImageUtils";

    /** 把 bitmap 以 PNG（保留透明）写到 file，目录不存在时先创建 */
    public static void storeImage(Bitmap image, File file) {
        // Null input is ignored silently and no file is created.
        if (image == null || file == null) {
            return;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            // The result of mkdirs is not checked; if it fails, the FileOutputStream constructor
            // throws and the error is logged below.
            parent.mkdirs();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // PNG is lossless, so the quality argument of 100 has no effect here.
            image.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
        } catch (IOException e) {
            Log.e(TAG, "store image failed: " + file, e);
        } finally {
            // close runs in finally so the file descriptor is released even when compress or flush
            // throws.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
