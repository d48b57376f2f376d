/*
 * A numeric keypad for entering an amount, inflated from cust_keyboard as a 5-column grid of 20
 * keys: digits, C, a decimal point, delete and seven fixed quick amounts. Each tap edits the entry
 * string strClick, parses it into calculaEd and reports both, with the key index, to the listener.
 * A quick-amount key replaces the entry, and the next ordinary key starts fresh. When
 * SettlementActivity.mIsReturn is set, the reported string gets a leading minus, which is stripped
 * again at the start of the next tap.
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
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import melberen.pos.R;
import melberen.pos.activity.settle.SettlementActivity;
import melberen.pos.adapter.ExtrasKeyboardAdapter;
import melberen.pos.utils.MyUtil;

public class CustCalculationBoard extends FrameLayout {

    /**
     * Key labels in grid order; the click handler recognises the quick-amount keys by index, so
     * reordering this list must be matched there.
     */
    private List<String> mKeyList = new ArrayList<>();

    private int numColumns = 5;

    private ExtrasKeyboardAdapter mAdapter;

    public CustGridView mKeyboard;

    public Button mKeyboardButton;

    private OnKeyboardClickListenner mListenner;

    /**
     * The entry text built up across taps; calculaEd holds its parsed value, and clearAll resets
     * both.
     */
    private String strClick = "";
    private double calculaEd;
    private Context context;

    //点击了快捷金额键
    private boolean clickBigNumber = false;

    public CustCalculationBoard(Context context) {
        super(context);
        initView(context);
    }

    public CustCalculationBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CustCalculationBoard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context,attrs,defStyleAttr);
        initView(context);
    }
    private void initView(Context context){
        this.context = context;
        setDefaultData();
        View view = LayoutInflater.from(context).inflate(R.layout.cust_keyboard,this);
        // In a layout preview the grid is not wired up, so the fields set below stay null there.
        if(!isInEditMode()){
            mKeyboardButton = view.findViewById(R.id.keyboard_button);
            mKeyboard = view.findViewById(R.id.keyboard_gv);
            mKeyboard.setNumColumns(numColumns);
            // With 20 keys and 5 columns this gives 4 rows.
            mKeyboard.setRows(mKeyList.size()/numColumns);
            mAdapter = new ExtrasKeyboardAdapter(context,numColumns,mKeyList);
            mKeyboard.setAdapter(mAdapter);
            mKeyboard.setOnItemClickListener(onItemClickListener);
        }
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            String key = mKeyList.get(i);

            try {
                // These indices hold the labels "100,000" through "350,000"; the label, comma
                // included, becomes the whole entry and is later parsed by MyUtil.stringToDouble.
                if (i == 3 || i == 4 || i == 8 || i == 9 || i == 13 || i == 14 || i == 18) {

                    clickBigNumber = true;
                    strClick = "";
                    calculaEd = 0.0;
                    strClick = key;
                } else {
                    // The first ordinary key after a quick amount drops it: "100,000" then "5"
                    // gives "5".
                    if (clickBigNumber) {
                        strClick = "";
                        calculaEd = 0.0;
                        clickBigNumber = false;
                    }
                    // Removes the minus added for returns on the previous tap; substring(1) relies
                    // on the minus being the first character.
                    if (strClick.contains("-")) {

                        strClick = strClick.substring(1);
                    }
                    if (key.equals(context.getString(R.string.main_textview_delete))) {
                        // Delete on an empty entry returns without notifying the listener.
                        if (strClick.length() <= 0) {
                            return;
                        }

                        strClick = strClick.substring(0, strClick.length() - 1);

                    } else {

                        if (key.equals("C")) {

                            strClick = "";
                        } else {

                            // A point is refused on an empty entry or when one is already present;
                            // "12" becomes "12.".
                            if (key.equals(".")) {
                                if (strClick.equals("")) {
                                    return;
                                }

                                if (strClick.contains(".")) {
                                    return;
                                }

                                strClick += ".";
                            } else {
                                // A lone zero is replaced rather than extended, so "0" then "7"
                                // gives "7", while "0" then "." still gives "0.".
                                if (strClick.equals("0")) {

                                    strClick = key;
                                } else {
                                    if (strClick.contains(".")) {

                                        int num = strClick.indexOf(".");

                                        // Allows at most two decimals: for "3.5" the point index 1
                                        // is greater than 3-3=0, so "3.55" follows; for "3.55", 1
                                        // is not greater than 4-3=1, so the digit is ignored.
                                        if (num > strClick.length() - 3) {

                                            strClick += key;
                                        } else {
                                            return;
                                        }
                                    } else {

                                        strClick += key;
                                    }
                                }
                            }
                        }
                    }
                }
                calculaEd = 0.0;
                try {
                    if (TextUtils.isEmpty(strClick)) {
                        calculaEd = 0.0;
                    } else {

                        calculaEd = MyUtil.stringToDouble(strClick);
                    }
                    // Only the string gets the minus; calculaEd stays positive for returns.
                    if (SettlementActivity.mIsReturn) {

                        strClick = "-" + strClick;
                    }
                } catch (Exception e) {
                    // On a parse failure the user sees a message and the entry is reset, and the
                    // listener then receives an empty string and 0.
                    Toast.makeText(context, R.string.enter_c_c_p, Toast.LENGTH_SHORT).show();
                    strClick = "";
                    calculaEd = 0.0;
                }

                // The listener is called after every accepted key, including C and delete, so it
                // can mirror the current entry.
                if (mListenner != null)
                    mListenner.onKeyboardClick(strClick, i, calculaEd);
            } catch (Exception e) {
                Log.d("zhu", "=e.getMessage()=" + e.getMessage());
            }
        }
    };

    private void setDefaultData(){

        // Runs once per instance; this.context must already be set because the delete label comes
        // from a string resource.
        if(mKeyList.size() == 0){
            mKeyList.clear();
            mKeyList.add(0,"7");
            mKeyList.add(1,"8");
            mKeyList.add(2,"9");
            mKeyList.add(3,"100,000");
            mKeyList.add(4,"120,000");
            mKeyList.add(5,"4");
            mKeyList.add(6,"5");
            mKeyList.add(7,"6");
            mKeyList.add(8,"150,000");
            mKeyList.add(9,"200,000");
            mKeyList.add(10,"1");
            mKeyList.add(11,"2");
            mKeyList.add(12,"3");
            mKeyList.add(13,"250,000");
            mKeyList.add(14,"300,000");
            mKeyList.add(15,"C");
            mKeyList.add(16,"0");
            mKeyList.add(17,".");
            mKeyList.add(18,"350,000");
            mKeyList.add(19,context.getString(R.string.main_textview_delete));
        }
    }


    public void setOnKeyboardClickListenner(OnKeyboardClickListenner listenner){
         this.mListenner = listenner;
    }


    public void setKeyboardButtonText(String buttonText){

        mKeyboardButton.setText(buttonText);
    }

    /**
     * Resets the entry state only; it neither notifies the listener nor redraws anything.
     */
    public void clearAll() {
        strClick = "";
        calculaEd = 0.0;
    }

    public interface OnKeyboardClickListenner{
        void onKeyboardClick(String strCalc, int i, double value);
    }

}
