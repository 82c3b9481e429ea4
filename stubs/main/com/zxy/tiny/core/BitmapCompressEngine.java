// Stand-in for the Tiny library's com.zxy.tiny.core.BitmapCompressEngine: compresses a bitmap to a
// smaller bitmap (scaled, then JPEG-encoded at quality 76 and decoded again).
package com.zxy.tiny.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zxy.tiny.Tiny;
import com.zxy.tiny.common.BitmapResult;

import java.io.ByteArrayOutputStream;

public class BitmapCompressEngine {
    private static final int MAX_SIDE = 1280;
    private final Bitmap source;
    private Tiny.BitmapCompressOptions options = new Tiny.BitmapCompressOptions();

    BitmapCompressEngine(Bitmap source) {
        this.source = source;
    }

    public BitmapCompressEngine withOptions(Tiny.BitmapCompressOptions options) {
        if (options != null) {
            this.options = options;
        }
        return this;
    }

    public BitmapResult compressSync() {
        BitmapResult result = new BitmapResult();
        try {
            int w = source.getWidth();
            int h = source.getHeight();
            float scale = options.width > 0 && options.height > 0
                    ? Math.min(1f, Math.min(options.width / (float) w, options.height / (float) h))
                    : Math.min(1f, MAX_SIDE / (float) Math.max(w, h));
            Bitmap scaled = scale < 1f
                    ? Bitmap.createScaledBitmap(source, Math.max(1, Math.round(w * scale)), Math.max(1, Math.round(h * scale)), true)
                    : source;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            scaled.compress(Bitmap.CompressFormat.JPEG, 76, out);
            byte[] jpeg = out.toByteArray();
            BitmapFactory.Options decode = new BitmapFactory.Options();
            decode.inPreferredConfig = options.config;
            Bitmap compressed = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, decode);
            result.bitmap = compressed != null ? compressed : scaled;
            result.success = true;
        } catch (RuntimeException e) {
            result.throwable = e;
        }
        return result;
    }
}
