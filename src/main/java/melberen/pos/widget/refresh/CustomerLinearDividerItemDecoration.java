/*
 * Reserves a strip of mDividerHeight pixels below each row through getItemOffsets and paints that
 * strip in onDraw, which runs before the rows are drawn.
 */
package melberen.pos.widget.refresh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Thin grey line under every row of a vertical RecyclerView; the height is given in dp.
 */
public class CustomerLinearDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int mDividerHeight;
    private final Paint mPaint = new Paint();

    public CustomerLinearDividerItemDecoration(Context context, float heightDp) {
        // The dp height is converted and truncated, with 1 px as the floor: 0.3 dp at density 2 is
        // 0.6 px, which truncates to 0 and is raised to 1.
        mDividerHeight = Math.max(1, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightDp,
                context.getResources().getDisplayMetrics()));
        mPaint.setColor(0xFFE0E0E0);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item gets the gap, the last one too.
        outRect.set(0, 0, 0, mDividerHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The strip starts under the child's bottom margin, where the reserved offset begins,
            // and its left and right edges follow the list's padding.
            int top = child.getBottom() + params.bottomMargin;
            c.drawRect(left, top, right, top + mDividerHeight, mPaint);
        }
    }
}
