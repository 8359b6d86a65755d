/*
 * Prepares a photo or gallery image off the UI thread and reports progress to a caller-supplied
 * Handler with the WHAT_START, WHAT_DONE and WHAT_FAIL codes. deal posts the start message on the
 * calling thread and then queues process on one static single-thread executor, so jobs from every
 * instance run one at a time in submission order. process returns the source path when no
 * shrinking is needed or it cannot be done, the path of a new JPEG when it wrote a scaled copy,
 * and null only when the file is missing or its bounds cannot be decoded.
 */
package com.example.administrator.vipguser.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台处理拍照 / 相册图片，处理完通过 Handler 发回：
 * what = 1 开始处理，what = 2 处理完毕（obj 为图片路径），what = 3 处理失败。
 */
public class ImageDealTheard {

    public static final int WHAT_START = 1;
    public static final int WHAT_DONE = 2;
    public static final int WHAT_FAIL = 3;

    /** 压缩时图片长边的最大像素 */
    private static final int MAX_SIDE = 1280;

    /**
     * Static, so all instances share this one worker thread and their jobs never run in parallel.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private final Handler handler;

    private ImageDealTheard(Handler handler) {
        this.handler = handler;
    }

    /**
     * Each call makes a new instance bound to the given handler; a null handler is accepted and
     * just means no messages are sent.
     */
    public static ImageDealTheard getImageDealTheard(Handler handler) {
        return new ImageDealTheard(handler);
    }

    /**
     * 处理图片。
     *
     * @param path     原图路径
     * @param compress 长边超过 MAX_SIDE 时是否缩小后另存到 outDir
     * @param outDir   缩小后的图片存放目录
     */
    void deal(final String path, final boolean compress, final File outDir) {
        // Enqueued before the job is submitted, so the Handler sees the start message ahead of the
        // done or fail message for this job.
        send(WHAT_START, null);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String result = process(path, compress, outDir);
                if (result == null) {
                    send(WHAT_FAIL, null);
                } else {
                    send(WHAT_DONE, result);
                }
            }
        });
    }

    /**
     * obtainMessage targets this handler, so the worker-thread send is delivered on the handler's
     * own looper thread.
     */
    private void send(int what, Object obj) {
        if (handler != null) {
            Message msg = handler.obtainMessage(what, obj);
            handler.sendMessage(msg);
        }
    }

    private static String process(String path, boolean compress, File outDir) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode reads width and height without allocating pixels; a file that is
        // not a decodable image leaves them non-positive, which the next check rejects.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int longSide = Math.max(options.outWidth, options.outHeight);
        // Compression off, no output directory, or a long side of at most 1280 all return the
        // source path unchanged.
        if (!compress || longSide <= MAX_SIDE || outDir == null) {
            return path;
        }
        int sample = 1;
        // Picks the largest power-of-two sample that keeps the decoded long side at or above
        // MAX_SIDE: for a 4000-pixel side, 4000/2 = 2000 passes and 4000/4 = 1000 fails, so sample
        // is 2.
        while (longSide / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return path;
        }
        // With sample 2 a 4000x3000 image decodes to 2000x1500, scale is 0.64 and the result is
        // 1280x960; Math.max(1, …) keeps a very thin image from rounding a side to 0.
        float scale = (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (scale < 1f) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            // createScaledBitmap can return the same object; recycling only when it differs avoids
            // freeing the bitmap that is about to be written.
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        if (!outDir.exists()) {
            outDir.mkdirs();
        }
        File out = new File(outDir, "img_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(out);
            // JPEG at quality 85; an IOException while opening or flushing the file falls back to
            // the source path.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fos);
            fos.flush();
            return out.getAbsolutePath();
        } catch (IOException e) {
            return path;
        } finally {
            // The finally block frees the bitmap's pixels whether the write succeeded or failed.
            bitmap.recycle();
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
