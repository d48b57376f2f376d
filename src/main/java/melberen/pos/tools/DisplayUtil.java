/*
 * Converts pixel sizes to dp using the screen density of the given context.
 */
package melberen.pos.tools;

import android.content.Context;

public class DisplayUtil {

    /**
     * Pixels to density-independent pixels (not rounded).
     */
    public static float px2dip(Context context, float pxValue) {
        // E.g. 90 px at density 1.5 gives 60.0 dp.
        return pxValue / context.getResources().getDisplayMetrics().density;
    }
}
