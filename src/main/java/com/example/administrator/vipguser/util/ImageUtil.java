/*
 * Builds Universal Image Loader display options and writes bitmaps to JPEG files on storage. Every
 * options factory shares the same placeholder, caching, EXIF, subsampling and RGB_565 settings,
 * differing only in placeholder drawable and corner radius. The three save methods compress at
 * quality 80, return the new File or null, and report exceptions to Umeng analytics. Only the
 * random-named save then passes its file to sendBroadCaseRemountSDcard so the media scanner
 * indexes it.
 */
package com.example.administrator.vipguser.util;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.ab.util.AbLogUtil;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.app.AppConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

public class ImageUtil {


    /**
     * Square-cornered default shows the loading-head drawable while loading, for empty URIs and on
     * failure. RGB_565 stores 2 bytes per pixel instead of 4. Resetting the view keeps a reused
     * view's old image from showing during the load.
     */
    public static DisplayImageOptions OptionsNormal() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_loading_head) // resource or drawable
                .showImageForEmptyUri(R.drawable.ic_loading_head).showImageOnFail(R.drawable.ic_loading_head) // resource or drawable
                .cacheInMemory(true).cacheOnDisc(true).cacheOnDisk(true).considerExifParams(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Config.RGB_565).resetViewBeforeLoading(true).build();
    }

    /**
     * Same as OptionsNormal, but corners are rounded at a fixed 20 px radius.
     */
    public static DisplayImageOptions  OptionsNormalRadius(){
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_loading_head) // resource or drawable
                .showImageForEmptyUri(R.drawable.ic_loading_head).showImageOnFail(R.drawable.ic_loading_head) // resource or drawable
                .cacheInMemory(true).cacheOnDisc(true).cacheOnDisk(true).considerExifParams(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Config.RGB_565).resetViewBeforeLoading(true).displayer(new RoundedBitmapDisplayer(20))//是否设置为圆角，弧度为多少
                .build();
    }
    /**
     * 弧度自己传
     */
    public static DisplayImageOptions  OptionsNormalRadiusNum(int radius){
        // The caller picks the corner radius in pixels; passing 20 matches OptionsNormalRadius.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_loading_head) // resource or drawable
                .showImageForEmptyUri(R.drawable.ic_loading_head).showImageOnFail(R.drawable.ic_loading_head) // resource or drawable
                .cacheInMemory(true).cacheOnDisc(true).cacheOnDisk(true).considerExifParams(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Config.RGB_565).resetViewBeforeLoading(true).displayer(new RoundedBitmapDisplayer(radius))//是否设置为圆角，弧度为多少
                .build();
    }

    // 保存图片到本地
    public static File BitmapToFile(Bitmap mBitmap) {
        // Stays null when the bitmap is null or writing fails, so callers must check the result.
        File file=null;
        if (mBitmap != null) {
            Random rand = new Random();
            FileOutputStream fos = null;
            // Target folder is DCIM/ScreenImages under the external storage root, which requires
            // write access to that storage.
            final String SavePath = Environment.getExternalStorageDirectory().toString() + "/DCIM/ScreenImages/";
            try {
                File path = new File(SavePath);
                // Joins a random 0–9999 with the current millis; for example, 42 and 123456 give
                // Bitmap42123456.png, making same-millisecond names less likely to clash.
                String filename = SavePath + "Bitmap" + rand.nextInt(10000) + System.currentTimeMillis() + ".png";
                // The mkdirs result is ignored; if the folder still cannot be made, the stream
                // constructor throws and the catch leaves file null.
                if (!path.exists()) {
                    path.mkdirs();
                }
                fos = new FileOutputStream(filename);
                // Encodes as JPEG at quality 80 on the 0–100 scale.
                mBitmap.compress(CompressFormat.JPEG, 80, fos);
                 // Assigned only after the stream opened and compress ran, so an exception earlier
                 // leaves file null.
                 file  = new File(filename);
                // Hands the new image to the media scanner so gallery apps can list it.
                sendBroadCaseRemountSDcard(file);
            } catch (IOException e) {
                // getCause may be null, in which case the report text ends in "null".
                MobclickAgent.reportError(AppConfig.getInstance(),"BitmapToFile catch"+e.getCause());
                e.printStackTrace();
            } finally {
                // Closed in finally so the stream is released on every path; a failing close is
                // swallowed and the file is still returned.
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        return file;
    }

    // 保存图片到本地自定义文件夹
    public static File BitmapToFile(Bitmap mBitmap,String floderPath) {
        // Same as the one-argument save but into a caller-given folder, with no random part and no
        // media-scan broadcast.
        File file=null;
        if (mBitmap != null) {
            FileOutputStream fos = null;
            final String SavePath = floderPath;
            try {
                File path = new File(SavePath);
                // The name uses only millis; for example, folder /a at 123456 gives
                // /a/Bitmap123456.png, so two saves in one millisecond target the same file.
                String filename = SavePath + File.separator + "Bitmap"  + System.currentTimeMillis() + ".png";
                if (!path.exists()) {
                    // Creates the whole folder chain when it is missing.
                    path.mkdirs();
                }
                fos = new FileOutputStream(filename);
                mBitmap.compress(CompressFormat.JPEG, 80, fos);
                file  = new File(filename);
            } catch (IOException e) {
                MobclickAgent.reportError(AppConfig.getInstance(),"BitmapToFile catch"+e.getCause());
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        return file;
    }

    public static File BitmapToFileNoSave(Bitmap mBitmap) {
        // Writes a .jpg into DCIM/ScreenImages but, unlike BitmapToFile, sends no media-scan
        // broadcast, so the file is not pushed to gallery indexing.
        File file=null;
        if (mBitmap != null) {
            FileOutputStream fos = null;
            final String SavePath = Environment.getExternalStorageDirectory().toString() + "/DCIM/ScreenImages/";
            try {
                File path = new File(SavePath);
                String filename = SavePath + "Bitmap"  + System.currentTimeMillis() + ".jpg";
                if (!path.exists()) {
                    path.mkdirs();
                }
                fos = new FileOutputStream(filename);
                mBitmap.compress(CompressFormat.JPEG, 80, fos);
                file  = new File(filename);
            } catch (IOException e) {
                MobclickAgent.reportError(AppConfig.getInstance(),"BitmapToFileNoSave catch"+e.getCause());
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        }else{
            // Only this save reports a null bitmap to analytics; it still returns null.
            MobclickAgent.reportError(AppConfig.getInstance(),"BitmapToFileNoSave Bitmap NUll");
        }
        return file;
    }

    /**
     * 圆角
     */
    public static DisplayImageOptions  OptionsNormalRadius18dp(){
        // Corners are rounded with a 30 px radius.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_loading_head) // resource or drawable
                .showImageForEmptyUri(R.drawable.ic_loading_head).showImageOnFail(R.drawable.ic_loading_head) // resource or drawable
                .cacheInMemory(true).cacheOnDisc(true).cacheOnDisk(true).considerExifParams(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Config.RGB_565).resetViewBeforeLoading(true).displayer(new RoundedBitmapDisplayer(30))//是否设置为圆角，弧度为多少
                .build();
    }
    /**
     * Uses head_defalt as the placeholder. A radius of 360 exceeds half the side of any square
     * bitmap up to 720 px, so the rounding is clamped and such an image draws as a circle.
     */
    public static DisplayImageOptions  OptionsNormalRadius360_Head(){
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.head_defalt) // resource or drawable
                .showImageForEmptyUri(R.drawable.head_defalt).showImageOnFail(R.drawable.head_defalt) // resource or drawable
                .cacheInMemory(true).cacheOnDisc(true).cacheOnDisk(true).considerExifParams(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Config.RGB_565).resetViewBeforeLoading(true).displayer(new RoundedBitmapDisplayer(360))//是否设置为圆角，弧度为多少
                .build();
    }
    /**
     * Settings are identical to OptionsNormalRadius360_Head.
     */
    public static DisplayImageOptions  OptionsNormalRadius360_Gunion(){
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.head_defalt) // resource or drawable
                .showImageForEmptyUri(R.drawable.head_defalt).showImageOnFail(R.drawable.head_defalt) // resource or drawable
                .cacheInMemory(true).cacheOnDisc(true).cacheOnDisk(true).considerExifParams(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Config.RGB_565).resetViewBeforeLoading(true).displayer(new RoundedBitmapDisplayer(360))//是否设置为圆角，弧度为多少
                .build();
    }


    /**
     *  发送消息更新一下sd卡，不然找不到文件路径
     */
    public static void sendBroadCaseRemountSDcard(File mPhotoFile) {
        try {
            // From API 19 only the system may send ACTION_MEDIA_MOUNTED, so newer versions scan
            // just this one file.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(mPhotoFile);
                mediaScanIntent.setData(contentUri);
                // The AppConfig instance serves as the Context that sends the broadcast.
                AppConfig.getInstance().sendBroadcast(mediaScanIntent);
            } else {
                // Before KitKat, this signals a storage remount so the whole external root is
                // rescanned.
                AppConfig.getInstance().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            }
        } catch (Exception e) {
            // Any failure, such as a null file or a rejected broadcast, is logged and not
            // rethrown.
            AbLogUtil.e("ImageUtil", "File not found: " + e.getMessage());
        }
    }




}
