/*
 * Calculator-style amount keypad. A fixed list of 24 keys (digits, preset amounts, "+", "-", ".",
 * "C", "=" and the "删除" backspace key) is shown in a six-column CustGridView. Each tap edits the
 * text entry mStringValue and a running total value1. Operators fold the current entry into value1
 * and then start a new entry that holds the operator, so the sign travels with the next number.
 * After every handled tap the listener receives the entry text, the tapped position and value1.
 */
package melberen.pos.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import melberen.pos.R;
import melberen.pos.adapter.ExtrasKeyboardAdapter;
import melberen.pos.utils.MyUtil;

public class CustExtrasKeyBoard extends FrameLayout {
    private OnKeyboardClickListenner mListenner;

    private int index = 0;
    private int pointSum = 0;
    private List<String> mList = new ArrayList<>();
    private int numColumns = 6;
    private ExtrasKeyboardAdapter mAdapter;
    public CustGridView mKeyboard;
    public Button mKeyboardButton;
    private String value2Str;
    public String mStringValue = "";
    /**
     * Running total of the entries folded in so far. It stays 0 until the first operator or "="
     * folds an entry in.
     */
    private double value1 = 0.0;
    private double value2 = 0.0;
    /**
     * True while the current entry already has a decimal point, so a second "." is ignored.
     */
    private boolean isPoint = false;
    /**
     * Set by "=" so that the next digit typed into an empty entry starts a fresh calculation
     * instead of adding to the result.
     */
    private boolean isStop = false;

    public CustExtrasKeyBoard(Context context) {
        super(context);
        initView(context);
    }

    public CustExtrasKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CustExtrasKeyBoard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // The list is filled before inflation because the row count and the adapter below both
        // read it.
        setDefaultData();
        View view = LayoutInflater.from(context).inflate(R.layout.cust_keyboard, this);
        // In the layout editor only the layout is inflated and nothing is wired, so the public
        // view fields stay null there.
        if (!this.isInEditMode()) {
            this.mKeyboardButton = (Button) view.findViewById(R.id.keyboard_button);
            this.mKeyboard = (CustGridView) view.findViewById(R.id.keyboard_gv);
            this.mKeyboard.setNumColumns(numColumns);
            // 24 keys over 6 columns gives 4 rows, which CustGridView uses to split its height
            // evenly.
            this.mKeyboard.setRows(mList.size() / numColumns);
            mAdapter = new ExtrasKeyboardAdapter(context, numColumns, mList);
            this.mKeyboard.setAdapter(mAdapter);
            this.mKeyboard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        int stringLength = mStringValue.length();
                        if (mList.get(position).equals("删除")) {
                            // Backspace drops the last character, whether it is a digit, a point
                            // or an operator. On an empty entry it leaves the entry empty.
                            mStringValue = stringLength == 0 ? "" : mStringValue.substring(0, stringLength -
                                    1);
                            // Re-enables "." once the deleted character was the only point.
                            if (!mStringValue.contains(".")) {
                                isPoint = false;
                            }
                        } else if (mList.get(position).equals("-")) {
                            // An entry that is only an operator has no number yet, so a second
                            // operator tap is ignored.
                            if (mStringValue.endsWith("-") || mStringValue.endsWith("+")) {
                            } else {
                                // With no total yet, the entry becomes the total; otherwise it is
                                // added, with its own leading "+" or "-" giving the sign. Example:
                                // "200", "+", "50", "-" leaves value1 = 250 and the entry "-".
                                if (value1 == 0) {
                                    value1 = TextUtils.isEmpty(mStringValue) ? 0d : Double.parseDouble(mStringValue);
                                    mStringValue = mList.get(position);
                                } else {
                                    value2 = TextUtils.isEmpty(mStringValue) ? 0d : Double.parseDouble(mStringValue);
                                    value1 += value2;
                                    value2 = 0d;
                                    // The operator becomes the start of the next entry, so
                                    // Double.parseDouble later reads it as the sign; for example
                                    // "-20" parses to -20.
                                    mStringValue = mList.get(position);
                                }
                                isPoint = false;
                            }
                        } else if (mList.get(position).equals("+")) {
                            if (mStringValue.endsWith("-") || mStringValue.endsWith("+")) {
                            } else {
                                if (value1 == 0) {
                                    value1 = TextUtils.isEmpty(mStringValue) ? 0d : Double.parseDouble(mStringValue);
                                    mStringValue = mList.get(position);
                                } else {
                                    value2 = TextUtils.isEmpty(mStringValue) ? 0d : Double.parseDouble(mStringValue);
                                    value1 += value2;
                                    value2 = 0d;
                                    mStringValue = mList.get(position);
                                }
                                isPoint = false;
                            }
                        } else if (mList.get(position).equals("C")) {
                            // Clears the entry, the decimal flag and both values, so the next
                            // operator starts a new total.
                            isPoint = false;
                            mStringValue = "";
                            value1 = 0d;
                            value2 = 0d;
                        } else if (mList.get(position).equals(".")) {
                            // A point directly after an operator is refused, so an entry never
                            // starts with "+." or "-.".
                            if (isPoint || mStringValue.endsWith("-") || mStringValue.endsWith("+")) {
                            } else {
                                isPoint = true;
                                mStringValue += mList.get(position);
                            }
                        } else if (mList.get(position).equals("=")) {
                            // Folds the last entry into the total. Continuing the example, "20"
                            // then "=" adds -20 to 250, giving 230, and the entry empties.
                            value2 = TextUtils.isEmpty(mStringValue) ? 0d : MyUtil.stringToDouble(mStringValue);
                            value1 += value2;
                            value2 = 0d;
                            mStringValue = "";
                            isPoint = false;
                            isStop = true;
                        } else {
                            // A digit typed right after "=" discards the previous result. An
                            // operator typed instead keeps the result as the first operand.
                            if (isStop && TextUtils.isEmpty(mStringValue)) {
                                value1 = 0d;value2 = 0d;
                                isStop = false;
                            }
                            // Every other key, including the multi-digit presets, is appended as
                            // text, so "1" then "200" gives "1200".
                            mStringValue += mList.get(position);
                        }

                        // value1 here excludes the entry still being typed; right after "=" it is
                        // the finished result.
                        if (mListenner != null) {
                            mListenner.onKeyboardClick(mStringValue, position,value1);
                        }
                    } catch (Exception e) {
                        Log.d("zhu","=e.getMessage()="+e.getMessage());
                    }
                }
            });
        }
    }

    private void setDefaultData() {
        // Fills the keys only once, row by row with six keys per row; the last column holds
        // backspace, "+", "-" and "=".
        if (mList.size() == 0) {
            mList.clear();mList.add(0, "1");
            mList.add(1, "2");
            mList.add(2, "3");
            mList.add(3, "10");
            mList.add(4, "200");
            mList.add(5, "删除");

            mList.add(6, "4");
            mList.add(7, "5");
            mList.add(8, "6");
            mList.add(9, "20");
            mList.add(10, "500");
            mList.add(11, "+");

            mList.add(12, "7");
            mList.add(13, "8");
            mList.add(14, "9");
            mList.add(15, "50");
            mList.add(16, "1000");
            mList.add(17, "-");

            mList.add(18, "C");
            mList.add(19, "0");
            mList.add(20, ".");
            mList.add(21, "100");
            mList.add(22, "2000");
            mList.add(23, "=");
        }
    }

    public void setOnKeyboardClickListenner(OnKeyboardClickListenner listenner) {
        mListenner = listenner;
    }

    /**
     * Receives the entry text, the tapped key's list index and the running total after every tap
     * that does not throw.
     */
    public interface OnKeyboardClickListenner {
        public void onKeyboardClick(String currentString, int listPosition,double value1);
    }

    /**
     * mKeyboardButton is only assigned outside edit mode, so this needs the wired view.
     */
    public void setKeyboardButtonText(String text) {
        this.mKeyboardButton.setText(text);
    }

    //清空当前输入的值
    public void setClearInput() {
        this.mStringValue = "";
    }
}
