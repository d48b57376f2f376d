/*
 * Binds a list of CoinInfo rows to RecyclerView items that hold a unit label, a count field and a
 * result label. Each holder gets one TextWatcher when it is created. The watcher reads the row
 * position from the field's tag, stores a changed count in the shared list and asks for a payload
 * rebind. That payload bind only recomputes and shows the result, leaving the field's text and
 * cursor alone, while a full bind also rewrites the field. Every bind ends in showResult, which
 * calls the listener so the caller can rebuild its total.
 */
package melberen.pos.tools.coindialog;

import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import melberen.pos.R;
import melberen.pos.utils.MyUtil;

/**
 * 投币的Adapter
 */

public class CoinAmountAdapter extends RecyclerView.Adapter<CoinAmountAdapter.ViewHolder> {

    /**
     * Kept by reference, not copied. Counts and results written here are what the caller sums in
     * its listener.
     */
    private List<CoinInfo> coinInfoList;
    //记录正在编辑的item在list中的position
    private int editingPosition = -1;
    /**
     * Called at the end of every bind, full or payload.
     */
    private OnItemChangeListener onItemChangeListener;

    public CoinAmountAdapter(List<CoinInfo> coinInfoList, OnItemChangeListener onItemChangeListener) {
        this.coinInfoList = coinInfoList;
        this.onItemChangeListener = onItemChangeListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_coin_amount, parent, false);
        final ViewHolder viewHolder = new ViewHolder(view);

        // Added once per holder rather than per bind, so a recycled holder never carries more than
        // this one watcher.
        viewHolder.edtNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // The tag is set in onBindViewHolder before the field's text, so the watcher
                    // fired by that setText already sees the right row.
                    editingPosition = (Integer) viewHolder.edtNum.getTag();
                    int number = 0;
                    try {
                        number = Integer.valueOf(s.toString());
                    } catch (Exception e) {
                        //有可能空字符串，不转型
                    }
                    // Only a typed change rebinds the row: the bind's own setText leaves it alone.
                    if (coinInfoList.get(editingPosition).getNumber() != number) {
                        coinInfoList.get(editingPosition).setNumber(number);
                        // The Boolean.TRUE payload sends the rebind to the payloads overload,
                        // which skips setText. Rewriting the field while the user types would
                        // reset the cursor.
                        notifyItemChanged(editingPosition, Boolean.TRUE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final CoinInfo coinInfo = coinInfoList.get(position);

        holder.tvUnit.setText(coinInfo.getUnit());
        // Set before setText because setText fires the watcher, which reads this tag to find the
        // row. It then sees the same number and does no rebind.
        holder.edtNum.setTag(position);
        int number = coinInfo.getNumber();
        if (number > 0) {
            holder.edtNum.setText("" + number);
            // Puts the cursor after the last digit. For example, number 16 places it at index 2.
            holder.edtNum.setSelection(("" + number).length());
        } else {
            holder.edtNum.setText("");
        }

        showResult(holder, coinInfo);

    }

    /**
     * The result is unit times number, e.g. "20.00" times 3 gives 60.0. A zero count gives 0.
     * This runs after every bind so the dialog total is recomputed. editingPosition stays -1
     * until the first edit.
     */
    private void showResult(ViewHolder holder, CoinInfo coinInfo) {
        double unit = MyUtil.stringToDouble(coinInfo.getUnit());
        double result = MyUtil.stringToDouble(MyUtil.priceFormat(unit * coinInfo.getNumber()));
        coinInfo.setResult(result);
        holder.tvResult.setText(MyUtil.priceFormat(coinInfo.getResult()));
        onItemChangeListener.itemChange(editingPosition);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        // An empty payload list means an ordinary bind, such as the first layout or a recycled
        // view. A non-empty one comes from the watcher's notifyItemChanged.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
            return;
        }
        showResult(holder, coinInfoList.get(position));
    }

    @Override
    public int getItemCount() {
        return coinInfoList.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        final TextView tvUnit;

        final EditText edtNum;

        final TextView tvResult;

        ViewHolder(View view) {
            super(view);
            tvUnit = (TextView) view.findViewById(R.id.tv_coin_unit);
            edtNum = (EditText) view.findViewById(R.id.edt_num);
            tvResult = (TextView) view.findViewById(R.id.tv_result);

        }
    }


    /**
     * Receives editingPosition. That is -1 before any edit, and afterwards the last edited row,
     * not necessarily the row just bound.
     */
    public interface OnItemChangeListener {
        void itemChange(int position);
    }
}//end CoinAmountAdapter
