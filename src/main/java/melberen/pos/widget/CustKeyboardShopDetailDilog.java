/*
 * A custom view that turns taps on a grid of keys into typed text and its numeric value. Each tap
 * on a cell other than the last appends that cell's entry from the adapter's data. A tap on the
 * last cell removes the final character. The text is then parsed into mDoubleValue, and both
 * values go to the registered listener. The two public fields hold the state between taps;
 * setClearInput resets them without calling the listener.
 */
package melberen.pos.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.Toast;

import melberen.pos.R;
import melberen.pos.adapter.KeyboardAdapter;
import melberen.pos.utils.MyUtil;

public class CustKeyboardShopDetailDilog extends FrameLayout {

    public GridView mKeyboard;

    /**
     * Text built up by the taps so far; it starts empty and callers may read it directly.
     */
    public String mStringValue = "";
    /**
     * Parsed value of mStringValue; it is 0 whenever the text is empty or fails to parse.
     */
    public double mDoubleValue;

    private OnKeyboardClickListenner mListenner;
    private KeyboardAdapter mAdapter;
    private int index = 0;
    private int pointSum = 0;

    /**
     * Called after every tap, including deleting from empty text and taps that failed to parse.
     */
    public interface OnKeyboardClickListenner {
        void onKeyboardClick(String string, double value);
    }

    public CustKeyboardShopDetailDilog(Context context) {
        super(context);
        initView(context);
    }

    public CustKeyboardShopDetailDilog(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CustKeyboardShopDetailDilog(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * In edit mode only the layout is inflated, so mKeyboard and mAdapter stay null there.
     */
    private void initView(final Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.cust_keyboard_shop_detail_dilog, this);
        if (!isInEditMode()) {
            mKeyboard = (GridView) view.findViewById(R.id.keyboard_gv);
            mAdapter = new KeyboardAdapter(context);
            mKeyboard.setAdapter(mAdapter);
            mKeyboard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Example: with text "1", tapping a cell whose data entry is "2" gives "12".
                    // Tapping the last cell then gives "1" again.
                    if (position != (mAdapter.getCount() - 1)) {
                        mStringValue += mAdapter.mData[position];
                    } else {
                        int length = mStringValue.length();
                        // The length check keeps substring(0, -1) from being called on empty text;
                        // deleting from empty leaves it empty.
                        mStringValue = mStringValue.length() == 0 ? "" : mStringValue.substring(0, length - 1);
                    }

                    try {
                        // Empty text counts as 0. If parsing throws, a toast is shown and the text
                        // is cleared and mDoubleValue is reset to 0.
                        mDoubleValue = TextUtils.isEmpty(mStringValue) ? 0 : MyUtil.stringToDouble(mStringValue);
                    } catch (Exception e) {
                        Toast.makeText(context, context.getString(R.string.error_numbers), Toast.LENGTH_SHORT).show();
                        mStringValue = "";
                        mDoubleValue = 0;
                    }

                    // The listener is optional, and it also receives the cleared values after a
                    // parse error.
                    if (mListenner != null) {
                        mListenner.onKeyboardClick(mStringValue, mDoubleValue);
                    }
                }
            });
        }
    }

    public void setOnKeyboardClickListenner(OnKeyboardClickListenner listenner) {
        mListenner = listenner;
    }

    /**
     * Resets both fields directly; no view changes here and the listener is not told.
     */
    public void setClearInput() {
        mStringValue = "";
        mDoubleValue = 0.0;
    }
}
