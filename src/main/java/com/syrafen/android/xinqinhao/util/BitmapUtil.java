/*
 * Loads pictures from a file path or a content Uri in two decode passes. The first reads only the
 * bounds to pick a power-of-two sample size; the second does the real decode, which is then scaled
 * so the longer side is at most maxSize. Results can be rotated and written to a folder on
 * external storage. getBitmap and writeBimapToFile log read and write failures through
 * ExceptionUtil and return null instead of throwing.
 */
package com.syrafen.android.xinqinhao.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片工具类
 */
public class BitmapUtil {

    /**
     * 读取图片文件并缩小到最长边不超过maxSize
     *
     * @return 无法解码时为null
     */
    public static Bitmap resizeImage(String path, int maxSize) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only pass: no pixels are allocated, only outWidth and outHeight are filled. If
        // the file cannot be read they are negative, the sample size stays 1, and the real decode
        // returns null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = getSampleSize(options, maxSize);
        options.inJustDecodeBounds = false;
        return scaleToMaxSize(BitmapFactory.decodeFile(path, options), maxSize);
    }

    /**
     * 从Uri（如相册）读取图片并缩小到最长边不超过maxSize
     *
     * @return 无法读取时为null
     */
    public static Bitmap getBitmap(Context context, Uri uri, int maxSize) {
        InputStream in = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            options.inSampleSize = getSampleSize(options, maxSize);
            options.inJustDecodeBounds = false;
            in = context.getContentResolver().openInputStream(uri);
            return scaleToMaxSize(BitmapFactory.decodeStream(in, null, options), maxSize);
        } catch (Exception e) {
            ExceptionUtil.handlerException(e);
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * 把图片写入缓存文件夹（.png为PNG，否则JPEG）
     *
     * @return 文件绝对路径；图片为空、没有存储或写入失败时为null
     */
    public static String writeBimapToFile(Bitmap bmp, String fileName, String cacheDirName, int quality) {
        // The folder is resolved before the null check, so it may be created even when bmp is
        // null.
        File dir = getCacheDirFile(cacheDirName);
        if (bmp == null || dir == null) {
            return null;
        }
        File file = new File(dir, fileName);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Only a name ending in .png, in any letter case, selects PNG; any other name, such as
            // photo.jpg or photo, gives JPEG. quality has no effect on PNG.
            Bitmap.CompressFormat format = fileName.toLowerCase().endsWith(".png")
                    ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
            bmp.compress(format, quality, out);
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            ExceptionUtil.handlerException(e);
            return null;
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * 获取外部存储中的缓存文件夹（不存在时创建）
     *
     * @return 没有外部存储时为null
     */
    public static File getCacheDirFile(String cacheDirName) {
        // Needs writable external storage; an unmounted or read-only state returns null.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        File dir = new File(Environment.getExternalStorageDirectory(), cacheDirName);
        // An existing folder is reused. mkdirs also creates missing parent folders. A plain file
        // with that name makes both checks fail and returns null.
        return (dir.isDirectory() || dir.mkdirs()) ? dir : null;
    }

    /**
     * 旋转图片
     */
    public static Bitmap rotateBitmapAngle(Bitmap bmp, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Filtering smooths the rotated pixels. A rotation that is not a multiple of 90 degrees
        // yields a larger bitmap so the turned corners fit.
        return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
    }

    private static int getSampleSize(BitmapFactory.Options options, int maxSize) {
        int longSide = Math.max(options.outWidth, options.outHeight);
        int sampleSize = 1;
        // Keeps doubling while the next halving still reaches maxSize, so the decoded long side
        // stays at or above maxSize. Example: a 4000px long side with maxSize 1000: 4000/2=2000
        // and 4000/4=1000 pass, 4000/8=500 fails, so the sample size is 4.
        while (longSide / (sampleSize * 2) >= maxSize) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    private static Bitmap scaleToMaxSize(Bitmap bmp, int maxSize) {
        if (bmp == null) {
            return null;
        }
        int longSide = Math.max(bmp.getWidth(), bmp.getHeight());
        // Already small enough: the same bitmap is returned, not a copy.
        if (longSide <= maxSize) {
            return bmp;
        }
        // Keeps the aspect ratio. Example: 3000x2000 with maxSize 1000 gives scale 1/3 and a
        // 1000x667 result. Math.max keeps a very thin side at 1px, because createScaledBitmap
        // rejects a size of 0.
        float scale = (float) maxSize / longSide;
        return Bitmap.createScaledBitmap(bmp, Math.max(1, Math.round(bmp.getWidth() * scale)),
                Math.max(1, Math.round(bmp.getHeight() * scale)), true);
    }

    /**
     * Close errors are dropped so they cannot replace the return value or an exception already
     * being thrown.
     */
    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
