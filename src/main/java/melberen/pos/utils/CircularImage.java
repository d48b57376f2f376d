/*
 * Supplies the mask for MaskedImage: createMask draws an anti-aliased black oval filling the
 * view's current bounds on a transparent ARGB bitmap, so a non-square view gets an ellipse.
 */
package melberen.pos.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * Image view masked to a circular (oval) shape.
 */
public class CircularImage extends MaskedImage{

	public CircularImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircularImage(Context context) {
		super(context);
	}

	@Override
	public Bitmap createMask() {
		// The view must already be laid out, since a zero width or height makes createBitmap throw
		// IllegalArgumentException.
		final Bitmap mask = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(mask);

		final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLACK);

		int w = getWidth();
		int h = getHeight();

		canvas.drawOval(new RectF(0, 0, w, h), paint);

		return mask;
	}
}
