/*
 * Draws the ImageView's picture into an offscreen layer, then stamps a subclass-made mask over it
 * with DST_IN so only the masked area shows. The mask bitmap is cached in a field, dropped on
 * every size change and rebuilt lazily on the next draw, so createMask runs with the final width
 * and height.
 */
package melberen.pos.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose picture is cut to a mask: only the pixels under the opaque part of
 * createMask() are drawn. The mask is made once per view size.
 */
public abstract class MaskedImage extends ImageView {

    private final Paint maskPaint = new Paint();
    private Bitmap mask;

    public MaskedImage(Context context) {
        super(context);
        init();
    }

    public MaskedImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MaskedImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        maskPaint.setFilterBitmap(false);
        // DST_IN keeps the already drawn image pixels, scaled by the mask's alpha, and ignores the
        // mask's colour.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    /**
     * A bitmap of the view's size; its alpha says which pixels stay.
     */
    public abstract Bitmap createMask();

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mask = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getDrawable() == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // The layer confines DST_IN to the image just drawn; without it the mask would also cut
        // away whatever lies behind the view.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.onDraw(canvas);
        if (mask == null) {
            mask = createMask();
        }
        canvas.drawBitmap(mask, 0, 0, maskPaint);
        canvas.restoreToCount(layer);
    }
}
