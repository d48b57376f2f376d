// Stand-in for materialprogressbar (not served): only the drawables material-dialogs creates.
package me.zhanghai.android.materialprogressbar;

import android.content.Context;

public class IndeterminateCircularProgressDrawable extends BaseProgressDrawable {
    public IndeterminateCircularProgressDrawable(Context context) {
        // Draws a still filled rectangle, not the library's spinning ring.
        super(true);
    }
}
