/*
 * Stacks a header bar above the content and a footer bar below it, and slides all three together
 * by one offset. onInterceptTouchEvent takes a vertical drag only when the content cannot scroll
 * further that way, and onTouchEvent turns the drag into the offset. A release past one bar height
 * moves to refreshing or loading and calls the listener. refreshFinish or loadmoreFinish then
 * shows a result, waits and slides back, after which a new pull can start; until then touches pass
 * this layout by.
 */
package melberen.pos.pulltorefresh;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import melberen.pos.R;

/**
 * Wraps one scrollable view (declared as its only child in XML). Pulling the content down past its
 * top shows a header and, once released far enough, calls onRefresh; pulling up past its bottom
 * shows a footer and calls onLoadMore. The listener reports the end with refreshFinish or
 * loadmoreFinish, passing SUCCEED or NO_MORE.
 */
public class PullToRefreshLayout extends ViewGroup {

    /**
     * Only these two results are named; any other value counts as failure in both finish methods.
     */
    public static final int SUCCEED = 0;
    public static final int NO_MORE = 2;

    /**
     * The state goes from IDLE to REFRESHING or LOADING on release, to DONE at a finish call, and
     * back to IDLE once the bar has slid away.
     */
    private static final int IDLE = 0;
    private static final int REFRESHING = 1;
    private static final int LOADING = 2;
    private static final int DONE = 3;

    /** How long the result text stays before the header or footer slides away. */
    private static final long RESULT_SHOW_MS = 800;

    private View mContent;
    private TextView mHeader;
    private TextView mFooter;
    /**
     * 60 dp in pixels, e.g. 120 px at density 2: the pull needed to trigger, the bars' height, and
     * the offset held while working.
     */
    private final int mBarHeight;
    private final int mTouchSlop;
    /** Positive while the header shows, negative while the footer shows. */
    private float mOffset;
    /**
     * Where the gesture started; the intercept test measures from here.
     */
    private float mDownY;
    /**
     * Last finger position, so each move adds only the distance since the one before.
     */
    private float mLastY;
    private int mState = IDLE;
    private ValueAnimator mAnimator;
    private OnRefreshListener mListener;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBarHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeader = makeBar(context);
        mFooter = makeBar(context);
    }

    private TextView makeBar(Context context) {
        TextView bar = new TextView(context);
        bar.setGravity(Gravity.CENTER);
        bar.setTextColor(0xFF999999);
        bar.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        return bar;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The single XML child must be taken before the bars are added, while it is still at index
        // 0.
        mContent = getChildAt(0);
        addView(mHeader);
        addView(mFooter);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measured first with the parent's spec to learn its wanted size, then again at exactly
        // the resolved size so it fills the layout.
        mContent.measure(widthMeasureSpec, heightMeasureSpec);
        int width = resolveSize(mContent.getMeasuredWidth(), widthMeasureSpec);
        int height = resolveSize(mContent.getMeasuredHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        int exactWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        mContent.measure(exactWidth, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        int barHeight = MeasureSpec.makeMeasureSpec(mBarHeight, MeasureSpec.EXACTLY);
        mHeader.measure(exactWidth, barHeight);
        mFooter.measure(exactWidth, barHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        // The header sits just above the top edge and the footer just below the bottom, outside
        // the view, until the offset moves them in.
        mHeader.layout(0, -mBarHeight, width, 0);
        mContent.layout(0, 0, width, height);
        mFooter.layout(0, height, width, height + mBarHeight);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While a refresh, load or result is showing, gestures go to the content.
        if (mState != IDLE) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mLastY = mDownY;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                // Taken only at the content's edge: with a slop of 16, a 20 px drag down
                // intercepts only if the content cannot scroll up any further.
                if ((dy > mTouchSlop && !mContent.canScrollVertically(-1))
                        || (dy < -mTouchSlop && !mContent.canScrollVertically(1))) {
                    // Restarting from here keeps the first move in onTouchEvent from jumping by
                    // the slop.
                    mLastY = ev.getY();
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mState != IDLE) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when no child took the down; returning true keeps the rest of the
                // gesture coming here.
                mLastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Half the finger distance, so the pull feels resisted.
                float offset = mOffset + (ev.getY() - mLastY) / 2;
                // Worked: with mOffset at 40, a 30 px move down gives 40 + 15 = 55.
                mLastY = ev.getY();
                // A drag back past zero stops at zero instead of showing the other bar, and from
                // rest no bar opens toward a side the content can still scroll.
                if ((mOffset > 0 && offset < 0) || (mOffset < 0 && offset > 0)
                        || (mOffset == 0 && offset > 0 && mContent.canScrollVertically(-1))
                        || (mOffset == 0 && offset < 0 && mContent.canScrollVertically(1))) {
                    offset = 0;
                }
                setOffset(offset);
                if (offset > 0) {
                    mHeader.setText(offset >= mBarHeight ? R.string.widgets_release_to_refresh : R.string.widgets_pull_to_refresh);
                } else if (offset < 0) {
                    mFooter.setText(-offset >= mBarHeight ? R.string.widgets_release_to_load : R.string.widgets_pull_to_load);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cancel is handled like a release, so an interrupted pull still settles.
                if (mOffset >= mBarHeight) {
                    mState = REFRESHING;
                    mHeader.setText(R.string.widgets_refreshing);
                    // Settles at exactly one bar height, so the header stays fully shown while the
                    // listener works.
                    animateTo(mBarHeight, null);
                    if (mListener != null) {
                        mListener.onRefresh(this);
                    }
                } else if (-mOffset >= mBarHeight) {
                    mState = LOADING;
                    mFooter.setText(R.string.warning_loading);
                    animateTo(-mBarHeight, null);
                    if (mListener != null) {
                        mListener.onLoadMore(this);
                    }
                } else {
                    // A short pull springs back and the state stays IDLE.
                    animateTo(0, null);
                }
                return true;
        }
        return true;
    }

    /**
     * Ends a refresh: shows the result briefly, then hides the header.
     */
    public void refreshFinish(int refreshResult) {
        // Any result other than SUCCEED shows the failed text.
        mHeader.setText(refreshResult == SUCCEED ? R.string.widgets_refresh_succeed : R.string.widgets_refresh_fail);
        finish();
    }

    /**
     * Ends a load: shows the result (loaded, no more data, or failed) briefly, then hides the
     * footer.
     */
    public void loadmoreFinish(int loadResult) {
        if (loadResult == SUCCEED) {
            mFooter.setText(R.string.widgets_load_succeed);
        } else if (loadResult == NO_MORE) {
            mFooter.setText(R.string.widgets_load_no_more);
        } else {
            mFooter.setText(R.string.widgets_load_fail);
        }
        finish();
    }

    private void finish() {
        // DONE keeps touches ignored through the pause and the slide back; IDLE returns only in
        // the end listener.
        mState = DONE;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                animateTo(0, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mState = IDLE;
                    }
                });
            }
        }, RESULT_SHOW_MS);
    }

    private void animateTo(float target, Animator.AnimatorListener endListener) {
        // Any running animation is stopped first, and the new one starts from the current offset,
        // so the bars do not jump.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(mOffset, target);
        mAnimator.setDuration(200);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
            }
        });
        if (endListener != null) {
            mAnimator.addListener(endListener);
        }
        mAnimator.start();
    }

    private void setOffset(float offset) {
        // Moves the views by translation only, with no new layout per frame; mOffset is what the
        // touch code reads back.
        mOffset = offset;
        mHeader.setTranslationY(offset);
        mContent.setTranslationY(offset);
        mFooter.setTranslationY(offset);
    }

    /**
     * Each callback must end with the matching finish call; otherwise the state never leaves
     * REFRESHING or LOADING and pulls stay ignored.
     */
    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }
}
