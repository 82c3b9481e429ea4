// Stand-in for the Tiny image compression library's com.zxy.tiny.Tiny: source(bitmap).asBitmap()
// .withOptions(options).compressSync() scales the bitmap down to the options' size (or to at most 1280
// pixels on its longer side) and compresses it for real as JPEG.
package com.zxy.tiny;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import com.zxy.tiny.core.CompressEngine;

public final class Tiny {
    private static final Tiny INSTANCE = new Tiny();
    private Context context;

    private Tiny() {
    }

    public static Tiny getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.context = application;
    }

    public CompressEngine source(Bitmap bitmap) {
        return new CompressEngine(bitmap);
    }

    public static class BitmapCompressOptions {
        public Bitmap.Config config = Bitmap.Config.ARGB_8888;
        public int width;
        public int height;
    }
}
