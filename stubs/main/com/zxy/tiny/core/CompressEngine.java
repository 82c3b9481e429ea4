// Stand-in for the Tiny library's com.zxy.tiny.core.CompressEngine (the source of a compression).
package com.zxy.tiny.core;

import android.graphics.Bitmap;

public class CompressEngine {
    private final Bitmap source;

    public CompressEngine(Bitmap source) {
        this.source = source;
    }

    public BitmapCompressEngine asBitmap() {
        return new BitmapCompressEngine(source);
    }
}
