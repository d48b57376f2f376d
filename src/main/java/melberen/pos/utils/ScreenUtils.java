/*
 * Converts pixel sizes to dp and measures views without constraints to learn their natural size.
 */
package melberen.pos.utils;

import android.content.Context;
import android.view.View;

/**
 * Screen size helpers for dialogs and list headers.
 */
public class ScreenUtils {

    /**
     * Pixels to density-independent pixels, rounded to the nearest whole value.
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to nearest for positive values: 46 px at density 1.5
        // is 30.67, plus 0.5 is 31.17, which gives 31.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Width the view wants with no limits; it also leaves the view measured.
     */
    public static int measureWidth(View view) {
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // This measure replaces the view's earlier measured size until its parent measures it
        // again.
        view.measure(spec, spec);
        return view.getMeasuredWidth();
    }

    /**
     * Height the view wants with no limits; it also leaves the view measured.
     */
    public static int measureHeight(View view) {
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        return view.getMeasuredHeight();
    }
}
