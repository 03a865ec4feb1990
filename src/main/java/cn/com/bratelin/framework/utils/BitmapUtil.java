/*
 * Decodes, downsamples, stamps text onto and saves images. Each save goes through writeBitmap, so
 * files are always written as JPEG whatever their name.
 */
package cn.com.bratelin.framework.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {

    public static Bitmap decodeSampledBitmap(String path, int inSampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The decoder keeps one pixel in every inSampleSize per side, so 4 gives a quarter of the
        // width and a quarter of the height.
        options.inSampleSize = inSampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 以quality压缩后，按reqWidth、reqHeight缩小取样
     */
    public static Bitmap decodeSampledBitmap(Bitmap bitmap, int quality, int reqWidth, int reqHeight) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        byte[] data = out.toByteArray();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Doubles the sample size while both halved dimensions still reach the request. For
        // 4000x3000 with 800x600 it goes 1, 2, 4 and stops before 8, since 500 < 800, so it
        // decodes 1000x750.
        while (bitmap.getWidth() / (options.inSampleSize * 2) >= reqWidth
                && bitmap.getHeight() / (options.inSampleSize * 2) >= reqHeight) {
            options.inSampleSize *= 2;
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    public static void saveBitmapFile(Bitmap bitmap, String dir, String fileName) {
        // The directory has to exist before writeBitmap can open the file for writing.
        FileUtil.makeDirs(dir);
        writeBitmap(bitmap, new File(dir, fileName).getPath(), 100);
    }

    /**
     * 在照片左下角写上文字（时间、位置）
     */
    public static void drawTextToBitmap(Context context, String path, String text) {
        Bitmap source = BitmapFactory.decodeFile(path);
        if (source == null) {
            return;
        }
        // Decoded bitmaps are immutable, so the Canvas draws on a mutable ARGB_8888 copy.
        Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.YELLOW);
        paint.setTextSize(DensityUtil.dip2px(context, 14));
        // The y value is the text baseline, 10px above the bottom edge. The stamped image then
        // overwrites the source file.
        new Canvas(bitmap).drawText(text, 10, bitmap.getHeight() - 10, paint);
        writeBitmap(bitmap, path, 100);
    }

    public static boolean writeCompressImage2File(String in, String out, int quality) {
        Bitmap bitmap = BitmapFactory.decodeFile(in);
        return bitmap != null && writeBitmap(bitmap, out, quality);
    }

    private static boolean writeBitmap(Bitmap bitmap, String path, int quality) {
        // try-with-resources closes the stream on every path. An IOException, such as a missing
        // directory, yields false.
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
