// Stand-in for the Tiny library's com.zxy.tiny.common.BitmapResult.
package com.zxy.tiny.common;

import android.graphics.Bitmap;

public class BitmapResult {
    public boolean success;
    public Bitmap bitmap;
    public Throwable throwable;
}
