/*
 * Binds StockIO lines into editable rows showing code, food name, production date, price and
 * quantity. The price and quantity fields write edits back into the bound StockIO through
 * TextWatchers, and each change recomputes amount as price × quantity. A watcher is attached when
 * its field gains focus and removed when focus leaves. Taps on item_reduce and item_productDate
 * are passed to the adapter's child click listener for the owning screen to handle.
 */
package melberen.pos.adapter;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import melberen.pos.R;
import melberen.pos.model.StockIO;
import melberen.pos.utils.MyUtil;

public class StockIOAdapter extends BaseQuickAdapter<StockIO, BaseViewHolder> {

    public StockIOAdapter(int layoutResId, List<StockIO> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final StockIO item) {
        helper.setText(R.id.item_code,item.getCommid());
        helper.setText(R.id.item_foodname,item.getFoodname());
        helper.setText(R.id.item_productDate,item.getProductdate());
        // These setText calls run before this bind's focus listeners are installed, so filling the
        // fields does not trigger the new watchers.
        helper.setText(R.id.item_price,MyUtil.priceFormat(item.getPrice()));
        helper.setText(R.id.item_qty,MyUtil.priceFormat(item.getQty()));
        final EditText etQty = helper.getView(R.id.item_qty);
        // Empty input sets both quantity and amount to zero; otherwise amount is price × quantity,
        // e.g. price 2.5 and a typed 4 give amount 10.0.
        final TextWatcher qtyWacher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString().trim();
                if (TextUtils.isEmpty(text)){
                    item.setQty(0.00);
                    item.setAmount(0.00);
                }else {
                    double qty = MyUtil.stringToDouble(text);
                    item.setQty(qty);
                    item.setAmount(item.getPrice()*qty);
                }

            }
        };
        // only watch the field while it has focus, so recycled views don't write into other items
        etQty.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    etQty.addTextChangedListener(qtyWacher);
                }else{
                    etQty.removeTextChangedListener(qtyWacher);
                }
            }
        });
        final EditText etPrice = helper.getView(R.id.item_price);
        // Mirrors the quantity watcher: an empty price zeroes price and amount, and otherwise
        // amount is quantity × price, e.g. quantity 4 and a typed 2.5 give 10.0.
        final TextWatcher pricWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString().trim();
                if (TextUtils.isEmpty(text)){
                    item.setPrice(0.00);
                    item.setAmount(0.00);
                }else {
                    double price = MyUtil.stringToDouble(text);
                    item.setPrice(price);
                    item.setAmount(item.getQty()*price);
                }
            }
        };
        etPrice.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    etPrice.addTextChangedListener(pricWatcher);
                }else{
                    etPrice.removeTextChangedListener(pricWatcher);
                }
            }
        });
        // addOnClickListener registers these child views with BaseQuickAdapter, so taps on them
        // reach the adapter's item child click listener instead of being handled here.
        helper.addOnClickListener(R.id.item_reduce);
        helper.addOnClickListener(R.id.item_productDate);
    }
}
