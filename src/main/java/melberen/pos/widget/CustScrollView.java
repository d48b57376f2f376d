/*
 * A ScrollView subclass that stores a ListView reference for callers, with a getter and setter. It
 * also has a helper that tests whether a touch point lies within a given view's bounds. Touch
 * interception is left to the ScrollView behavior unchanged.
 */
package melberen.pos.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

public class CustScrollView extends ScrollView {

    /**
     * Held only for getListView; nothing here reads it otherwise.
     */
    private ListView listView;

    public CustScrollView(Context context) {
        super(context);
    }

    public CustScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Passes the event straight to ScrollView, so interception is exactly the base class behavior.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * 判断坐标是否在当前View里面
     *
     * @param view 要判断的View
     * @param ev   判断的点
     * @return 在当前View里面返回true 不在返回false
     */
    private boolean checkArea(View view, MotionEvent ev) {

        // Raw coordinates of the touch are compared against the view's position from
        // getLocationInWindow plus its width and height.
        float curX = ev.getRawX();
        float curY = ev.getRawY();
        int[] xy = new int[2];
        view.getLocationInWindow(xy);
        int leftX = xy[0];
        int rightX = xy[0] + view.getWidth();
        int upY = xy[1];
        int downY = xy[1] + view.getHeight();

        // The comparisons are strict, so the edges count as outside. For a view at x=100 with
        // width 50, x values 101 to 149 pass, while 100 and 150 do not.
        return leftX < curX && curX < rightX && upY < curY && curY < downY;
    }

    public ListView getListView() {
        return listView;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }
}
