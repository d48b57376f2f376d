/*
 * Numeric keypad backed by KeyboardAdapter. Every key except the last appends its text from the
 * adapter's mData to mStringValue, and the last key deletes one character. After each tap the text
 * is parsed into mDoubleValue with MyUtil.stringToDouble, and both values go to the listener; if
 * parsing throws, an error toast is shown and the entry is cleared. setmStringValue and
 * setClearInput change the same pair directly without notifying the listener.
 */
package melberen.pos.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.Toast;

import melberen.pos.R;
import melberen.pos.adapter.KeyboardAdapter;
import melberen.pos.utils.MyUtil;

public class CustKeyboard extends FrameLayout {
    private OnKeyboardClickListenner mListenner;

    private int index = 0;
    private int pointSum = 0;
    private KeyboardAdapter mAdapter;
    public GridView mKeyboard;
    public Button mKeyboardButton;
    /**
     * Text typed so far. It is public, so writing it directly skips the parse that keeps
     * mDoubleValue in step.
     */
    public String mStringValue = "";
    /**
     * Numeric value of mStringValue, or 0 when the text is empty.
     */
    public double mDoubleValue;
    private boolean pointEnable = true;

    public CustKeyboard(Context context) {
        super(context);
        initView(context);
    }

    public CustKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CustKeyboard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(final Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.cust_keyboard, this);
        // Views are wired only outside the layout editor; in edit mode the grid and button fields
        // stay null.
        if (!this.isInEditMode()) {
            this.mKeyboardButton = (Button) view.findViewById(R.id.keyboard_button);
            this.mKeyboard = (GridView) view.findViewById(R.id.keyboard_gv);
            mAdapter = new KeyboardAdapter(context);
            this.mKeyboard.setAdapter(mAdapter);
            this.mKeyboard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The adapter's last cell acts as backspace, found through getCount(), so the
                    // adapter must place that key last.
                    if (position != (mAdapter.getCount() - 1)) {
                        mStringValue += mAdapter.mData[position];
                    } else {
                        int stringLength = mStringValue.length();
                        // Backspace on an empty entry leaves it empty rather than calling
                        // substring with -1.
                        mStringValue = mStringValue.length() == 0 ? "" : mStringValue.substring(0,
                                stringLength - 1);
                    }
                    try {
                        // If parsing fails, the entry is cleared and mDoubleValue is reset to 0
                        // before the listener gets that pair.
                        mDoubleValue = TextUtils.isEmpty(mStringValue) ? 0 : MyUtil.stringToDouble(mStringValue);
                    } catch (Exception e) {
                        Toast.makeText(context, context.getString(R.string.error_numbers), Toast.LENGTH_SHORT).show();
                        mStringValue = "";
                        mDoubleValue = 0;
                    }
                    // The listener is called after every tap, including one whose entry was just
                    // cleared by a failed parse.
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

    public interface OnKeyboardClickListenner {
        public void onKeyboardClick(String str, double douValue);
    }

    public void setKeyboardButtonText(String text) {
        // mKeyboardButton is only assigned outside edit mode.
        this.mKeyboardButton.setText(text);
    }

    //清空数值
    public void setClearInput() {
        // Resets the text and the value together; the listener is not called.
        this.mStringValue = "";
        this.mDoubleValue = 0;
    }

    public String getmStringValue() {
        return mStringValue;
    }

    public void setmStringValue(String mStringValue) {
        this.mStringValue = mStringValue;
        // Whitespace-only text maps to 0. Any exception from stringToDouble is not caught here and
        // reaches the caller, with the new text already stored.
        mDoubleValue = mStringValue.trim().length() == 0 ? 0 : MyUtil.stringToDouble(mStringValue);
    }
    public void setPointEnable(boolean pointEnable) {
        this.pointEnable = pointEnable;
    }
}
