/*
 * Shows a popup built from the goods-editing layout for a BeaCommodity. During setup it looks up
 * the form's views, makes the ll_sea section visible, clears the tax label's tag and disables the
 * stock field, so stock cannot be typed. Its click handling wires only the cancel button, which
 * closes the popup. A SelectDataBackListener can be registered through setDataBackListener.
 */
package melberen.pos.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import melberen.pos.R;
import melberen.pos.model.BeaCommodity;

public class EditOrAddGoodsWindow extends CommonPopupWindow implements View.OnClickListener {
    private EditText et_user_name, et_user_phone, et_user_address;
    private TextView tv_send_time;
    private BeaCommodity goods;


    /**
     * The layout is inflated by the superclass call, so controller.mPopupView is ready when
     * initView runs right after. The goods object is stored before initView runs.
     */
    public EditOrAddGoodsWindow(Context context, BeaCommodity mgoods) {
        super(context, R.layout.popup_add_beacom_us, 0);
        this.goods = mgoods;
        initView();
    }

    public SelectDataBackListener selectDataBackListener;

    /**
     * Every view found here is a local variable, so only code inside this method can reach it.
     * Onclick cannot read these views.
     */
    private void initView() {
        TextView title = (TextView) controller.mPopupView.findViewById(R.id.title);
        Button cancel  =(Button)controller.mPopupView.findViewById(R.id.btn_cancel);
        Button save =   (Button)controller.mPopupView.findViewById(R.id.btn_save);
        // cancel is the only view given this class as its click listener.
        cancel.setOnClickListener(this);
        EditText edt_specifications =   (EditText)controller.mPopupView.findViewById(R.id.edt_specifications);
        EditText edt_food_name =   (EditText)controller.mPopupView.findViewById(R.id.edt_food_name);
        EditText edt_price =   (EditText)controller.mPopupView.findViewById(R.id.edt_price);
        TextView tv_class =   (TextView) controller.mPopupView.findViewById(R.id.tv_class);
        TextView tv_good_supplier  =(TextView) controller.mPopupView.findViewById(R.id.tv_good_supplier);
        EditText edt_barcode =   (EditText)controller.mPopupView.findViewById(R.id.edt_barcode);
        EditText edt_code  =(EditText)controller.mPopupView.findViewById(R.id.edt_code);
        EditText edt_qgp  =(EditText)controller.mPopupView.findViewById(R.id.edt_qgp);
        EditText edt_cust_price   =(EditText)controller.mPopupView.findViewById(R.id.edt_cust_price);
        EditText edt_qty_min   =(EditText)controller.mPopupView.findViewById(R.id.edt_qty_min);
        EditText edt_Reminderdays   =(EditText)controller.mPopupView.findViewById(R.id.edt_Reminderdays);
        LinearLayout ll_sea=(LinearLayout) controller.mPopupView.findViewById(R.id.ll_sea);
        // The ll_sea section is made visible on every open.
        ll_sea.setVisibility(View.VISIBLE);
        RadioGroup rg_sea=(RadioGroup) controller.mPopupView.findViewById(R.id.rg_sea);
        RadioButton radio_sea1=(RadioButton) controller.mPopupView.findViewById(R.id.radio_sea1);
        RadioButton radio_sea2=(RadioButton) controller.mPopupView.findViewById(R.id.radio_sea2);
        RadioGroup rgTaxInclusive=(RadioGroup) controller.mPopupView.findViewById(R.id.rgTaxInclusive);
        RadioButton radioTaxInclusiveYes=(RadioButton) controller.mPopupView.findViewById(R.id.radioTaxInclusiveYes);
        RadioButton radioTaxInclusiveNo=(RadioButton) controller.mPopupView.findViewById(R.id.radioTaxInclusiveNo);
        LinearLayout ll_tax_label=(LinearLayout) controller.mPopupView.findViewById(R.id.ll_tax_label);
        TextView tv_tax_label=(TextView)controller.mPopupView.findViewById(R.id.tv_tax_label);
        // The tax label starts with a null tag each time the popup is built.
        tv_tax_label.setTag(null);
        EditText edt_discount_rate=(EditText)controller.mPopupView.findViewById(R.id.edt_discount_rate);
        // rgTaxInclusive is used inside the anonymous listener, so it must stay effectively final.
        // Assigning it again in this method would not compile.
        rgTaxInclusive.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                rgTaxInclusive.getCheckedRadioButtonId();
            }
        });
        EditText edt_stock   =(EditText)controller.mPopupView.findViewById(R.id.edt_stock);
        // The stock field is shown but cannot be edited in this popup.
        edt_stock.setEnabled(false);

    }

    @Override
    public void onClick(View v) {
        // tv_cancle and btn_cancel share one branch that dismisses. A click from any other view ID
        // matches no case and does nothing.
        switch (v.getId()) {
            case R.id.tv_cancle:
            case R.id.btn_cancel:
                dismiss();
                break;

        }
    }


    private void todo() {


    }


    public interface SelectDataBackListener {
        void bacKData();
    }

    /**
     * Replaces any earlier listener, so only the last one set is kept.
     */
    public void setDataBackListener(SelectDataBackListener selectDataBackListener) {
        this.selectDataBackListener = selectDataBackListener;
    }
}
