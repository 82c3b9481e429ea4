/*
 * Image helpers for picked photos: read the MediaStore orientation of a content Uri, compress with
 * the Tiny library, rotate clockwise with a Matrix, and save as a timestamped JPEG. fixOrientation
 * chains the first three steps. saveBitmapToFile compresses again before encoding and recycles the
 * bitmap it was given.
 */
package com.selvavan.global.angelaeyes.viewer.cloud.download;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;

import com.zxy.tiny.Tiny;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
  *<br> 功能简述:图片处理的工具类
  */
public class BitmapUtils {

    /**
     * Compresses first and then rotates the compressed copy. An orientation of -1 from
     * readOrientation is applied as no rotation.
     */
    public static Bitmap fixOrientation(Context context, Uri selectedImage, Bitmap bitmap) {
        int orientation = readOrientation(context, selectedImage);
        Bitmap result=compressBitmap(bitmap);
        return rotateBitmap(result, orientation == -1 ? 0 : orientation);
    }


    /**
     * Runs Tiny's synchronous bitmap compression with default options and returns the bitmap held
     * by the compression result rather than the input.
     */
    public static Bitmap compressBitmap(Bitmap bitmap){
        Tiny.BitmapCompressOptions options=new Tiny.BitmapCompressOptions();
        com.zxy.tiny.core.BitmapCompressEngine call = Tiny.getInstance().source(bitmap).asBitmap();
        call.withOptions(options);
        return call.compressSync().bitmap;

    }

    /**
     * 顺时针旋转图片
     *
     * @param bitmap bitmap 图片对象
     * @param orientation 旋转角度
     * @return bitmap 图片对象
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int orientation) {
        // An angle of 0 skips the allocation and returns the same instance; for 90 or 270 the new
        // bitmap has width and height swapped, so 400x300 becomes 300x400.
        if (orientation != 0) {
            Matrix m = new Matrix();
            m.postRotate(orientation);
            // The filter flag true smooths pixels while rotating.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        }

        return bitmap;
    }


    /**
     * Returns 0 when the resolver gives no cursor, -1 when the cursor does not hold exactly one
     * row, and otherwise the stored angle in degrees.
     */
    public static int readOrientation(Context context, Uri selectedImage) {
        int orientation = 0;

        Cursor cursor = context.getContentResolver().query(selectedImage,
                new String[] { MediaStore.Images.ImageColumns.ORIENTATION },
                null, null, null);

        if (cursor == null) {
            return orientation;
        }

        // Anything other than exactly one row yields -1, which fixOrientation applies as no
        // rotation.
        if (cursor.getCount() != 1) {
            orientation = -1;
        } else {
            cursor.moveToFirst();
            orientation = cursor.getInt(0);
        }

        cursor.close();
        return orientation;
    }



    /**
     * Encodes a compressed copy as JPEG at quality 80 into memory, then writes it to a file named
     * by the current milliseconds in filesDir; write errors are only printed and the File is
     * returned regardless, so it may not exist.
     */
    public static File saveBitmapToFile(File filesDir, Bitmap bitmap){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        compressBitmap(bitmap).compress(Bitmap.CompressFormat.JPEG, 80, baos);
        // Two calls in the same millisecond produce the same name, and the second write replaces
        // the first.
        File imageFile = new File(filesDir.getPath(), System.currentTimeMillis() + ".jpg");
        FileOutputStream fos = null;

        try {
            fos = new FileOutputStream(imageFile);
            fos.write(baos.toByteArray());
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // The caller's bitmap is recycled here, so it must not be drawn or reused after this call.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }

        return imageFile;
    }


}
