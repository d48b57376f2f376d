/*
 * Keeps the activity's content view as tall as the visible part of the window. A global layout
 * listener on the content frame's first child calls possiblyResizeChildOfContent on every layout
 * pass. That method compares the visible display frame height with the last one seen and, when it
 * has changed, sets the child's layout height and requests a new layout.
 */
package melberen.pos.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class AndroidBug5497 {
    private FrameLayout.LayoutParams frameLayoutParams;
    private int usableHeightPrevious;
    private View mChildOfContent;

    /**
     * Call after the content view is set, because the constructor reads child 0 of the content
     * frame; the registered listener keeps the new instance reachable.
     */
    public static void assistActivity (Activity activity) {
        new AndroidBug5497(activity);
    }

    private AndroidBug5497(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mChildOfContent .getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        possiblyResizeChildOfContent();
                    }
            });
        frameLayoutParams = (FrameLayout.LayoutParams)  mChildOfContent.getLayoutParams();
    }
    
    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        // usableHeightPrevious starts at 0, so the first layout pass always sets a height.
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard =  mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // Only a shrink of more than a quarter of the root height shrinks the child: root 1920
            // and visible 1000 differ by 920 > 480, giving height 1000; visible 1800 differs by
            // 120, so the height goes back to 1920.
            if (heightDifference > (usableHeightSansKeyboard/4)) {
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                frameLayoutParams.height = usableHeightSansKeyboard;
            }
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }
    
    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        return (r.bottom - r.top);
    }
}
