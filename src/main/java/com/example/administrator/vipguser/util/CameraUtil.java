/*
 * Starts photo capture or image picking and hands the resulting local file path to an
 * ImageDealTheard. openCamera creates a timestamped output file and keeps it in cameraFile, and
 * openAlbum starts a pick intent. The activity must pass its onActivityResult arguments to
 * getImgPath, which checks the request code, resolves the path and calls deal(path, cut flag,
 * cache dir). Album results are resolved from a file URI, from the MediaStore DATA column, or by
 * copying the stream into the cache dir. Each openCamera call replaces cameraFile, so only the
 * latest capture can be handled.
 */
package com.example.administrator.vipguser.util;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 拍照 / 相册选图：openCamera、openAlbum 以 startActivityForResult 打开系统界面，
 * 页面在 onActivityResult 中把结果交给 getImgPath，图片路径经 ImageDealTheard 以 what = 2 发回。
 * 裁剪由各页面自己用 CropImageActivity（请求码 99）完成，这里不处理 99 等其他请求码。
 */
public class CameraUtil {

    /**
     * getImgPath checks only these two codes, so other requests on the same activity must use
     * different ones.
     */
    public static final int REQUEST_CODE_CAMERA = 1001;
    public static final int REQUEST_CODE_ALBUM = 1002;

    /**
     * Used to start intents and to reach the content resolver and app directories.
     */
    private final Activity activity;
    /** 拍照得到的图片是否缩小处理 */
    private boolean cutCamera = true;
    /** 相册选的图片是否缩小处理 */
    private boolean cutAlbum = true;
    /** 本次拍照的输出文件 */
    private File cameraFile;

    public CameraUtil(Activity activity) {
        this.activity = activity;
    }

    /**
     * @param cutCamera 拍照的图片是否缩小处理
     * @param cutAlbum  相册的图片是否缩小处理
     */
    public void setCut(boolean cutCamera, boolean cutAlbum) {
        this.cutCamera = cutCamera;
        this.cutAlbum = cutAlbum;
    }

    /** 打开相机拍照，照片存到 app 的图片目录 */
    public void openCamera() {
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir returns null when external storage is not available, and the
        // internal files dir is used instead.
        if (dir == null) {
            dir = new File(activity.getFilesDir(), "pictures");
        }
        if (!dir.exists()) {
            // Created before the camera app is asked to write into it.
            dir.mkdirs();
        }
        // Millisecond timestamps give each capture its own file name.
        cameraFile = new File(dir, "camera_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        try {
            activity.startActivityForResult(intent, REQUEST_CODE_CAMERA);
        } catch (android.content.ActivityNotFoundException e) {
            // When no app can take the photo, only a toast is shown; cameraFile stays set but no
            // result follows.
            Toast.makeText(activity, "没有可用的相机", Toast.LENGTH_SHORT).show();
        }
    }

    /** 打开相册选一张图片 */
    public void openAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        try {
            activity.startActivityForResult(intent, REQUEST_CODE_ALBUM);
        } catch (android.content.ActivityNotFoundException e) {
            Toast.makeText(activity, "没有可用的相册", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 处理相机 / 相册的返回。其他请求码或未成功的结果忽略。
     */
    public void getImgPath(int requestCode, int resultCode, Intent data, ImageDealTheard imageDealTheard) {
        // Cancelled or failed results never call deal.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        String path;
        boolean cut;
        if (requestCode == REQUEST_CODE_CAMERA) {
            // Path is null if openCamera was never called on this instance; deal receives that
            // null.
            path = cameraFile == null ? null : cameraFile.getAbsolutePath();
            cut = cutCamera;
        } else if (requestCode == REQUEST_CODE_ALBUM) {
            // A result with no intent or no URI also passes null to deal.
            path = data == null ? null : getPathFromUri(data.getData());
            cut = cutAlbum;
        } else {
            return;
        }
        // The cache dir is passed so deal has a place for its output.
        imageDealTheard.deal(path, cut, activity.getCacheDir());
    }

    /** content:// 或 file:// 地址 -> 本地文件路径；读不到路径时把内容复制到缓存目录 */
    private String getPathFromUri(Uri uri) {
        if (uri == null) {
            return null;
        }
        // File URIs give their path directly, without checking that the file exists.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            // Only the DATA column is requested.
            cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA},
                    null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (index >= 0) {
                    String path = cursor.getString(index);
                    // A DATA value is used only if it names an existing regular file; otherwise
                    // the content is copied.
                    if (path != null && new File(path).isFile()) {
                        return path;
                    }
                }
            }
        } catch (Exception ignored) {
            // 没有 _data 列时改为复制内容
        } finally {
            // The cursor is closed on every path, including after the early return.
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reached whenever no usable path came from the query.
        return copyToCache(uri);
    }

    /**
     * Copies the stream in 8 KB chunks into a new timestamped cache file and returns its path, or
     * null when the stream cannot be opened or an IOException occurs.
     */
    private String copyToCache(Uri uri) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = activity.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            File file = new File(activity.getCacheDir(), "album_" + System.currentTimeMillis() + ".jpg");
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            // Read or write failures give null, the same as a URI that could not be opened.
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ignored) {
            }
        }
    }
}
