/*
 * Grid used by the keypads. It stretches every row to an equal share of its own height and
 * swallows drag gestures so the keys cannot scroll.
 */
package melberen.pos.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

public class CustGridView extends GridView {
    /**
     * Number of rows the height is split into; it must be non-zero for the division in
     * dispatchDraw.
     */
    private int rows = 4;

    public void setRows(int rows) {
        this.rows = rows;
    }

    public CustGridView(Context context) {
        super(context);
    }

    public CustGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Before each draw, every child's height is set to getHeight() / rows using integer division;
     * for example, 400 px over 4 rows gives 100 px each.
     */
    protected void dispatchDraw(Canvas canvas) {
        int chindCount = getChildCount();
        for (int i = 0; i < chindCount; i++) {
            View view = getChildAt(i);
            ViewGroup.LayoutParams localObject = view.getLayoutParams();
            localObject.height = (getHeight() / rows);
            view.setLayoutParams(localObject);
        }
        super.dispatchDraw(canvas);
    }

    // 处理事件带滑动的冲突
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Action 2 is MotionEvent.ACTION_MOVE. Consuming it keeps moves from reaching the grid,
        // while down and up events still pass, so taps still select keys.
        if (ev.getAction() == 2) return true;
        return super.dispatchTouchEvent(ev);
    }
}
