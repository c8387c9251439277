/*
 * Measures and empties the app's internal cache folder, and its external cache folder when
 * external storage is mounted, walking both trees recursively. The size is summed in bytes and
 * shown in megabytes with one decimal place.
 */
package com.syrafen.android.xinqinhao.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 缓存清理工具类（应用内部缓存与外部缓存目录）
 */
public class DataCleanManager {

    /**
     * 获取缓存大小，如"1.2MB"（为空时"0MB"）
     */
    public static String getCacheFileSize(Context context) {
        long size = getFolderSize(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        // Example: 1,310,720 bytes is 1.25 MB, rounded half up to 1.3MB. Exactly 2 MB gives 2.0,
        // which stripTrailingZeros shortens to 2MB.
        return new BigDecimal(size / 1024.0 / 1024.0).setScale(1, RoundingMode.HALF_UP)
                .stripTrailingZeros().toPlainString() + "MB";
    }

    /**
     * 清除缓存
     */
    public static void cleanCache(Context context) {
        deleteFolderContent(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteFolderContent(context.getExternalCacheDir());
        }
    }

    private static long getFolderSize(File file) {
        long size = 0;
        // A null folder, a plain file or an unreadable folder lists as null and counts as 0 bytes.
        File[] files = file == null ? null : file.listFiles();
        if (files != null) {
            for (File child : files) {
                size += child.isDirectory() ? getFolderSize(child) : child.length();
            }
        }
        return size;
    }

    private static void deleteFolderContent(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File child : files) {
                // The children are emptied first because File.delete only removes empty folders.
                // The cache folders themselves are kept.
                if (child.isDirectory()) {
                    deleteFolderContent(child);
                }
                // Delete failures are ignored, so files that cannot be removed stay and are still
                // counted in the size.
                child.delete();
            }
        }
    }
}
