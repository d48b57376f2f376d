/*
 * Binds the goods of a report order detail through BaseQuickAdapter. Each row shows the name, a
 * line price, an editable quantity and a selection checkbox. Quantity edits write straight into
 * item.getGoodsBean().setNum and are capped by item.getFoodnum(). The TextWatcher is stored in the
 * EditText tag and attached only while the field has focus. This keeps rebinding and the
 * programmatic setText from writing a value into the wrong item.
 */
package melberen.pos.adapter;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import melberen.pos.R;
import melberen.pos.model.ReportOrderDetail;
import melberen.pos.utils.MyUtil;
import melberen.pos.utils.ToastUtil;

public class ReportDetailGoodsAdapter
        extends BaseQuickAdapter<ReportOrderDetail.Goods, BaseViewHolder> {

    private boolean canEdit;


    public ReportDetailGoodsAdapter(List<ReportOrderDetail.Goods> data, boolean canEdit) {
        super(R.layout.report_detail_item3, data);
        this.canEdit = canEdit;

    }

    @Override
    protected void convert(BaseViewHolder helper, final ReportOrderDetail.Goods item) {
        helper.setText(R.id.name, item.getGood_name());
        // The price is scaled to the chosen quantity as payPrice × num / foodnum. For example,
        // payPrice "30" with num 2 and foodnum 3 gives 20, which then goes through priceFormat and
        // laoFormat.
        helper.setText(R.id.price, MyUtil.laoFormat(MyUtil.priceFormat(
                MyUtil.stringToDouble(item.getPayPrice()) * item.getGoodsBean().getNum() / item.getFoodnum())));
        EditText numView = helper.getView(R.id.num);
        // The watcher left by the previous bind is removed before setText. Otherwise the new value
        // would be written into the previously bound item.
        if (numView.getTag() instanceof TextWatcher) {
            numView.removeTextChangedListener((TextWatcher) numView.getTag());
        }
        helper.setText(R.id.num, "" + item.getGoodsBean().getNum());

        CheckBox checkBox = helper.getView(R.id.cb_goods);
        checkBox.setChecked(item.isSelect());
        final EditText editText = helper.getView(R.id.num);

        //不能点单要将checkbox和edittext设为不可用
        if (!canEdit) {
            checkBox.setVisibility(View.INVISIBLE);
            editText.setFocusable(false);
        }

        final TextWatcher qtyWacher = new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString().trim();
                // Clearing the field sets the quantity to 0.
                if (TextUtils.isEmpty(str)) {
                    item.getGoodsBean().setNum(0.0);

                } else {
                    double tempNum = MyUtil.stringToDouble(str);
                    // A value above foodnum shows a toast and leaves the stored quantity
                    // unchanged. For example, with foodnum 3, typing 5 keeps the previous number
                    // even though the field shows 5.
                    if (tempNum > item.getFoodnum()) {
                        ToastUtil.toastShort(mContext
                                .getString(R.string.not_bigger_before));
                        return;
                    } else {
                        item.getGoodsBean().setNum(tempNum);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }
        };

        // The watcher is kept in the tag so that the next bind of this view can remove it.
        editText.setTag(qtyWacher);
        // A recycled view that already has focus gets the watcher now, because its focus listener
        // will not fire again.
        if (editText.hasFocus()) {
            editText.addTextChangedListener(qtyWacher);
        }

        // The focus listener is replaced on every bind. It attaches the watcher on gaining focus
        // and detaches it on losing focus.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    editText.addTextChangedListener(qtyWacher);
                } else {
                    editText.removeTextChangedListener(qtyWacher);
                }
            }
        });


    }

}
