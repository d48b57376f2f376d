/*
 * A title bar view that inflates cust_title with four slots: left, center, right and a second
 * right slot. Each slot is a RelativeLayout holding an image and a text. Each setter shows its
 * view if it was GONE and then sets the image or text. The click setters attach listeners to the
 * slot containers. The views are only looked up outside edit mode, so in a layout preview every
 * field is null.
 */
package melberen.pos.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import melberen.pos.R;

/**
 * 1.标题都为可变的
 */
public class CustTitle extends FrameLayout {

    /**
     * The first three slots are public, so callers can reach their views directly as well as
     * through the setters.
     */
    public RelativeLayout mLeft;
    public ImageView mLeftImageView;
    public TextView mLeftTextView;

    public RelativeLayout mCenter;
    public ImageView mCenterImageView;
    public TextView mCenterTextView;

    public RelativeLayout mRight;
    public ImageView mRightImageView;
    public TextView mRightTextView;

    /**
     * The second right slot is private and is reached only through its setters and click listener
     * method.
     */
    private RelativeLayout mRightSecond;
    private ImageView mRightImageViewSecond;
    private TextView mRightTextViewSecond;

    public CustTitle(Context context) {
        super(context);
        initView(context);
    }

    public CustTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CustTitle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Field lookups are skipped in edit mode, so any setter called there would hit a null field.
     */
    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.cust_title, this);
        if (!isInEditMode()) {
            mLeft = (RelativeLayout) view.findViewById(R.id.title_left);
            mLeftImageView = (ImageView) view.findViewById(R.id.title_left_image);
            mLeftTextView = (TextView) view.findViewById(R.id.title_left_text);

            mCenter = (RelativeLayout) view.findViewById(R.id.title_center);
            mCenterImageView = (ImageView) view.findViewById(R.id.title_center_image);
            mCenterTextView = (TextView) view.findViewById(R.id.title_center_text);

            mRight = (RelativeLayout) view.findViewById(R.id.title_right);
            mRightImageView = (ImageView) view.findViewById(R.id.title_right_image);
            mRightTextView = (TextView) view.findViewById(R.id.title_right_text);

            mRightSecond = (RelativeLayout) view.findViewById(R.id.title_right_second);
            mRightImageViewSecond = (ImageView) view.findViewById(R.id.title_right_image_second);
            mRightTextViewSecond = (TextView) view.findViewById(R.id.title_right_text_second);
        }
    }

    public void setLeftImage(int resID) {
        // Only GONE is switched to VISIBLE; an INVISIBLE image stays hidden while still receiving
        // the new resource.
        if (mLeftImageView.getVisibility() == GONE)
            mLeftImageView.setVisibility(VISIBLE);

        mLeftImageView.setImageResource(resID);
    }

    public void setLeftText(String text) {
        if (mLeftTextView.getVisibility() == GONE)
            mLeftTextView.setVisibility(VISIBLE);

        // Same rule as the image: a GONE text is shown first, and an INVISIBLE one stays hidden.
        mLeftTextView.setText(text);
    }

    public void setCenterImage(int resID) {
        if (mCenterImageView.getVisibility() == GONE)
            mCenterImageView.setVisibility(VISIBLE);

        // The center image follows the same visibility rule before its resource is set.
        mCenterImageView.setImageResource(resID);
    }

    public void setCenterText(String text) {
        if (mCenterTextView.getVisibility() == GONE)
            mCenterTextView.setVisibility(VISIBLE);

        // Shows the center text only if it was GONE, then replaces its text.
        mCenterTextView.setText(text);
    }

    public void setRightImage(int resID) {
        if (mRightImageView.getVisibility() == GONE)
            mRightImageView.setVisibility(VISIBLE);

        // The right image is made visible only from GONE, then gets the resource.
        mRightImageView.setImageResource(resID);
    }

    public void setRightText(String text) {
        if (mRightTextView.getVisibility() == GONE)
            mRightTextView.setVisibility(VISIBLE);

        // The right text follows the same GONE-to-VISIBLE rule.
        mRightTextView.setText(text);
    }

    public void setRightImageSecond(int resID) {
        if (mRightImageViewSecond.getVisibility() == GONE)
            mRightImageViewSecond.setVisibility(VISIBLE);

        // Applies the image to the second right slot, which callers cannot reach directly.
        mRightImageViewSecond.setImageResource(resID);
    }

    public void setRightTextSecond(String text) {
        if (mRightTextViewSecond.getVisibility() == GONE)
            mRightTextViewSecond.setVisibility(VISIBLE);

        // Sets the second right text after showing it if it was GONE.
        mRightTextViewSecond.setText(text);
    }

    public void setOnclickRightSecondListenner(OnClickListener listenner) {
        // The listener goes on the whole second right container, not on its image or text.
        mRightSecond.setOnClickListener(listenner);
    }

    public void setOnclickLeftListenner(OnClickListener listenner) {
        // The click target is the left container, covering its image and text together.
        mLeft.setOnClickListener(listenner);
    }

    public void setOnclickRightListenner(OnClickListener listenner) {
        // Attaches to the right container.
        mRight.setOnClickListener(listenner);
    }

}
