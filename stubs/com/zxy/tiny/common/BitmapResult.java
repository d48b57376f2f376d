// Stand-in for Tiny image compression (not served): only the members this app calls.
package com.zxy.tiny.common;

import android.graphics.Bitmap;

public class BitmapResult {
    public boolean success;
    public Bitmap bitmap;
    public Throwable throwable;
}
