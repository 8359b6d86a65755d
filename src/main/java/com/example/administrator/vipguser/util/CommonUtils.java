/*
 * Reports whether primary external storage is currently mounted with read and write access.
 */
package com.example.administrator.vipguser.util;

import android.os.Environment;

/**
 * 通用工具。
 */
public class CommonUtils {

    /** SD 卡（外部存储）是否已挂载 */
    public static boolean isExitsSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
