// Stand-in for materialprogressbar (not served): only the drawables material-dialogs creates.
package me.zhanghai.android.materialprogressbar;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/** A flat progress bar in the tint colour: the filled share follows the level (0-10000). */
abstract class BaseProgressDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final boolean indeterminate;

    BaseProgressDrawable(boolean indeterminate) {
        this.indeterminate = indeterminate;
        // A fixed colour until tinted, while the library takes its colour from the theme.
        paint.setColor(0xFF009688);
    }

    @Override
    public void setTint(int tintColor) {
        paint.setColor(tintColor);
        invalidateSelf();
    }

    @Override
    protected boolean onLevelChange(int level) {
        invalidateSelf();
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        // Indeterminate bars fill the bounds and never animate, unlike the library's animated
        // ones.
        int right = indeterminate ? b.right : b.left + (int) ((long) b.width() * getLevel() / 10000);
        canvas.drawRect(b.left, b.top, right, b.bottom, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
