/*
 * Binds a list of CoinInfo rows to list items through CommonAdapter, where each item has a count
 * field and a result label. One TextWatcher is shared by every row's count field. A positive typed
 * count triggers a full refresh. convert then reads each field's text back into its CoinInfo and
 * stores unit times count as the result.
 */
package melberen.pos.tools.coindialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

import melberen.pos.R;
import melberen.pos.utils.MyUtil;

/**
 * Desc: 投币
 */

public class CoinAdapter extends CommonAdapter<CoinInfo> {


    /**
     * Shared by all rows, so it cannot tell which row changed. It rebinds the whole list, and each
     * row rereads its own field in convert.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                // An empty or non-numeric text makes Integer.valueOf throw, which is caught below.
                // Zero also skips the refresh, so clearing a field or typing 0 leaves the stored
                // number and result as they were.
                if (Integer.valueOf(s.toString()) > 0) {
                    notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    public CoinAdapter(Context context, int layoutId, List<CoinInfo> datas) {
        super(context, layoutId, datas);
    }

    /**
     * Recomputes the row from the typed count, e.g. unit "0.50" and 3 coins give 1.5. An empty
     * field leaves number and result unchanged. A field recycled from another row first shows
     * this coin's own count.
     */
    @Override
    protected void convert(ViewHolder holder, CoinInfo coinInfo, int position) {
        EditText edtNum = holder.getView(R.id.edt_num);
        // Detached before any setText so the bind's own text change cannot call
        // notifyDataSetChanged again while binding.
        edtNum.removeTextChangedListener(textWatcher);
        TextView tvResult = holder.getView(R.id.tv_result);
        // The tag holds the position this field last showed. A mismatch means the view came from
        // another row and must be reset before its text is read below.
        if (!Integer.valueOf(position).equals(edtNum.getTag())) {
            edtNum.setTag(position);
            edtNum.setText(coinInfo.getNumber() > 0 ? "" + coinInfo.getNumber() : "");
            tvResult.setText("" + coinInfo.getResult());
        }
        // Reattached only after the reset, so only later typing refreshes the list.
        edtNum.addTextChangedListener(textWatcher);
        String text = edtNum.getText().toString();
        if (!TextUtils.isEmpty(text)) {
            int num;
            num = Integer.valueOf(text);
            double unit = Double.valueOf(coinInfo.getUnit());
            // The product goes through priceFormat and back to double, so the stored result
            // carries the rounding of that format.
            double result = MyUtil.stringToDouble(MyUtil.priceFormat(unit * num));
            coinInfo.setNumber(num);
            coinInfo.setResult(result);
            tvResult.setText("" + coinInfo.getResult());
        }


    }


}//end CoinAdapter
