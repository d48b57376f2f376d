// Stand-in for com.yan PullRefreshLayout (not served): only the members this app calls.
package com.yan.pullrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Hosts one scrolling child (the first child in the layout). Pulling down past 64dp while the child
 * is at its top starts a refresh; pulling up at its bottom, or (with auto loading) scrolling to its
 * bottom, starts loading more. The header or footer view shows until refreshComplete() or
 * loadMoreComplete().
 */
public class PullRefreshLayout extends FrameLayout {

    private View mTarget;
    private View mHeaderView;
    private View mFooterView;
    private boolean loadMoreEnable;
    private boolean autoLoadingEnable;
    private boolean refreshing;
    private boolean loading;
    private OnRefreshListener onRefreshListener;

    private final int touchSlop;
    private final int triggerDistance;
    private float downY;
    /** 1 while pulling down to refresh, -1 while pulling up to load, else 0. */
    private int dragDirection;

    private final ViewTreeObserver.OnScrollChangedListener scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            if (autoLoadingEnable && loadMoreEnable && mTarget != null
                    && mTarget.canScrollVertically(-1) && !mTarget.canScrollVertically(1)) {
                startLoading();
            }
        }
    };

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = (int) (64 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            mTarget = getChildAt(0);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(scrollListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        super.onDetachedFromWindow();
    }

    public void setLoadMoreEnable(boolean enable) {
        loadMoreEnable = enable;
    }

    public void setAutoLoadingEnable(boolean enable) {
        autoLoadingEnable = enable;
    }

    public void setHeaderView(View header) {
        mHeaderView = replaceView(mHeaderView, header, Gravity.TOP);
    }

    public void setFooterView(View footer) {
        mFooterView = replaceView(mFooterView, footer, Gravity.BOTTOM);
    }

    private View replaceView(View old, View view, int gravity) {
        if (old != null) {
            removeView(old);
        }
        view.setVisibility(GONE);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, gravity));
        return view;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void refreshComplete() {
        refreshing = false;
        if (mHeaderView != null) {
            // Hidden at once in this stub, where the library animates the header away.
            mHeaderView.setVisibility(GONE);
        }
    }

    public void loadMoreComplete() {
        loading = false;
        if (mFooterView != null) {
            mFooterView.setVisibility(GONE);
        }
    }

    private void startRefresh() {
        if (refreshing || loading) {
            return;
        }
        refreshing = true;
        if (mHeaderView != null) {
            mHeaderView.setVisibility(VISIBLE);
        }
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh();
        }
    }

    private void startLoading() {
        if (refreshing || loading) {
            return;
        }
        loading = true;
        if (mFooterView != null) {
            mFooterView.setVisibility(VISIBLE);
        }
        if (onRefreshListener != null) {
            onRefreshListener.onLoading();
        }
    }

    /** Decides from the distance moved since ACTION_DOWN whether a pull has started. */
    private void updateDirection(MotionEvent ev) {
        float dy = ev.getY() - downY;
        if (dragDirection != 0 || mTarget == null || refreshing || loading) {
            return;
        }
        if (dy > touchSlop && !mTarget.canScrollVertically(-1)) {
            dragDirection = 1;
        } else if (dy < -touchSlop && loadMoreEnable && !mTarget.canScrollVertically(1)) {
            dragDirection = -1;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                updateDirection(ev);
                break;
        }
        return dragDirection != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                updateDirection(ev);
                break;
            // The library moves the content and header with the finger during the pull and
            // animates them back; this stub leaves the content still and shows the header only
            // once the release starts a refresh.
            case MotionEvent.ACTION_UP:
                float dy = ev.getY() - downY;
                if (dragDirection == 1 && dy > triggerDistance) {
                    startRefresh();
                } else if (dragDirection == -1 && -dy > triggerDistance) {
                    startLoading();
                }
                dragDirection = 0;
                break;
            case MotionEvent.ACTION_CANCEL:
                dragDirection = 0;
                break;
        }
        return true;
    }

    /** Callers override the methods they need and call super first. */
    public static class OnRefreshListener {
        public void onRefresh() {
        }

        public void onLoading() {
        }
    }
}
