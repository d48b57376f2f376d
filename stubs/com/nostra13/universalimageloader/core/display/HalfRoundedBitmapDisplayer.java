// Stand-in for a HalfRoundedBitmapDisplayer add-on to Universal Image Loader (not served): only the members this app calls.
package com.nostra13.universalimageloader.core.display;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Shows the bitmap with its two top corners rounded by the given radius (in bitmap pixels); the
 * bottom corners stay square.
 */
public class HalfRoundedBitmapDisplayer implements BitmapDisplayer {
    private final int cornerRadius;

    public HalfRoundedBitmapDisplayer(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float r = cornerRadius;
        Path path = new Path();
        path.addRoundRect(new RectF(0, 0, width, height), new float[]{r, r, r, r, 0, 0, 0, 0}, Path.Direction.CW);
        new Canvas(output).drawPath(path, paint);
        imageAware.setImageBitmap(output);
    }
}
