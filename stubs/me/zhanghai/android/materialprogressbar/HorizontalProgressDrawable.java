// Stand-in for materialprogressbar (not served): only the drawables material-dialogs creates.
package me.zhanghai.android.materialprogressbar;

import android.content.Context;

public class HorizontalProgressDrawable extends BaseProgressDrawable {
    public HorizontalProgressDrawable(Context context) {
        // No track or secondary-progress layer is drawn behind the level here.
        super(false);
    }
}
