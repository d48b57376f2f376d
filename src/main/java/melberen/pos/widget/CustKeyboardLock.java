/*
 * Short numeric code pad on KeyboardLockAdapter. The "." key is ignored, every other key except
 * the last appends its text up to six characters, and the last key deletes one character. Each
 * accepted tap re-parses the text into mDoubleValue and passes the text and the value to the
 * listener.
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
import melberen.pos.adapter.KeyboardLockAdapter;
import melberen.pos.utils.MyUtil;

public class CustKeyboardLock extends FrameLayout {
    private OnKeyboardClickListenner mListenner;

    private int index = 0;
    private int pointSum = 0;
    private KeyboardLockAdapter mAdapter;
    public GridView mKeyboard;
    /**
     * Typed code, at most six characters when entered through the keys.
     */
    public String mStringValue = "";
    public double mDoubleValue;

    public CustKeyboardLock(Context context) {
        super(context);
        initView(context);
    }

    public CustKeyboardLock(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CustKeyboardLock(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(final Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.cust_keyboard_sure_cansel, this);
        if (!this.isInEditMode()) {
            this.mKeyboard = (GridView) view.findViewById(R.id.keyboard_gv);
            mAdapter = new KeyboardLockAdapter(context);
            this.mKeyboard.setAdapter(mAdapter);
            this.mKeyboard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The point key returns before the listener is called, so entries stay
                    // digits-only and the listener sees no tap at all.
                    if (mAdapter.mData[position].equals(".")) {
                        return;
                    }
                    if (position != (mAdapter.getCount() - 1)) {
                        // Six-character cap: further keys are dropped without calling the
                        // listener, while backspace still works.
                        if (mStringValue.length() >= 6) {
                            return;
                        }
                        mStringValue += mAdapter.mData[position];
                    } else {
                        int stringLength = mStringValue.length();
                        // Backspace on an empty entry leaves it empty.
                        mStringValue = mStringValue.length() == 0 ? "" : mStringValue.substring(0, stringLength - 1);
                    }
                    try {
                        // If parsing throws, the text is cleared but mDoubleValue keeps the value
                        // from the last successful parse, so the listener can receive "" with a
                        // non-zero value.
                        mDoubleValue = TextUtils.isEmpty(mStringValue) ? 0 : MyUtil.stringToDouble(mStringValue);
                    } catch (Exception e) {
                        Toast.makeText(context, context.getString(R.string.error_numbers), Toast.LENGTH_SHORT)
                                .show();
                        mStringValue = "";
                    }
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

    //清空数值
    public void setClearInput() {
        // Resets the text and the value together without calling the listener.
        this.mStringValue = "";
        this.mDoubleValue = 0;
    }
}
