/*
 * A view with a grid of keys that builds up a text value and its parsed number, inflating its own
 * layout. Cells other than the last append their adapter data entry, and the last cell deletes one
 * character. After each tap the text is parsed and the text and number are handed to an optional
 * listener. The two public fields keep the value across taps, and setClearInput empties them.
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

public class CustKeyboardSureCansel extends FrameLayout {

    public GridView mKeyboard;

    /**
     * The current typed text, readable from outside; empty until the first tap.
     */
    public String mStringValue = "";
    /**
     * Numeric form of mStringValue, kept at 0 for empty or unparsable text.
     */
    public double mDoubleValue;

    private OnKeyboardClickListenner mListenner;
    private KeyboardAdapter mAdapter;
    private int index = 0;
    private int pointSum = 0;

    /**
     * Receives the text and its number once per tap, after parsing or error recovery.
     */
    public interface OnKeyboardClickListenner {
        void onKeyboardClick(String string, double value);
    }

    public CustKeyboardSureCansel(Context context) {
        super(context);
        initView(context);
    }

    public CustKeyboardSureCansel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CustKeyboardSureCansel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * The grid and adapter are only set up outside edit mode; in a layout preview they remain
     * null.
     */
    private void initView(final Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.cust_keyboard_sure_cansel, this);
        if (!isInEditMode()) {
            mKeyboard = (GridView) view.findViewById(R.id.keyboard_gv);
            mAdapter = new KeyboardAdapter(context);
            mKeyboard.setAdapter(mAdapter);
            mKeyboard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // The last cell acts as delete. Example: "3.5" becomes "3." after a delete
                    // tap, and "3.57" if a cell holding "7" was tapped instead.
                    if (position != (mAdapter.getCount() - 1)) {
                        mStringValue += mAdapter.mData[position];
                    } else {
                        int length = mStringValue.length();
                        // Without the empty check, substring would get an end index of -1 and
                        // throw.
                        mStringValue = mStringValue.length() == 0 ? "" : mStringValue.substring(0, length - 1);
                    }

                    try {
                        // Empty text maps to 0. On a parse exception the text is cleared and a
                        // toast is shown, and mDoubleValue is reset to 0 to match the empty text.
                        mDoubleValue = TextUtils.isEmpty(mStringValue) ? 0 : MyUtil.stringToDouble(mStringValue);
                    } catch (Exception e) {
                        Toast.makeText(context, context.getString(R.string.error_numbers), Toast.LENGTH_SHORT).show();
                        mStringValue = "";
                        mDoubleValue = 0;
                    }

                    // Runs on every tap, so the listener sees "" and 0 after a failed parse as
                    // well.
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
     * Clears the stored value only, without notifying the listener.
     */
    public void setClearInput() {
        mStringValue = "";
        mDoubleValue = 0.0;
    }
}
