/*
 * Shows a modal dialog for counting cash by denomination and passes the summed amount to a
 * DialogClickListener. Denominations come from a comma-separated preference string or a built-in
 * list, and each becomes a CoinInfo row in a CoinAmountAdapter. The adapter's change callback
 * re-sums all rows into the total label. Confirm reads the total back from that label, and each
 * button calls the listener before dismissing.
 */
package melberen.pos.tools.coindialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import melberen.pos.R;
import melberen.pos.utils.MyUtil;
import melberen.pos.utils.SharedPreferencesUtil;

public class CoinAmountUtil {

    public static void dialogCoinAmount(Context context, final DialogClickListener onTotalListener) {
        final Dialog dialog = new Dialog(context, R.style.CustomDialogStyle);
        // Touching outside the dialog does not close it, so the two buttons are the intended ways
        // out.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        final Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_coin_amount);
        RecyclerView recyclerView = (RecyclerView) window.findViewById(R.id.recycleView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        final List<CoinInfo> coinInfoList = new ArrayList<>();
        String coinUnit = (String) SharedPreferencesUtil.getData("cash_declaration_conf", "");
        String[] units;
        if (!TextUtils.isEmpty(coinUnit)) {
            units = coinUnit.split(",");
        } else {
            units = new String[]{"100.00", "50.00", "20.00", "10.00", "5.00", "2.00", "1.00", "0.50", "0.20", "0.10"};
        }

        for (String unit : units) {//比如：转换成100.00
            CoinInfo coinInfo = new CoinInfo();
            coinInfo.setUnit(MyUtil.priceFormat(Double.valueOf(unit)));
            coinInfoList.add(coinInfo);
        }

        final TextView tvTotal = (TextView) window.findViewById(R.id.tvTotal);

        CoinAmountAdapter adapter = new CoinAmountAdapter(coinInfoList, new CoinAmountAdapter.OnItemChangeListener() {
            @Override
            public void itemChange(int position) {
                // The position argument is ignored. Every row's result is summed, e.g. 3 × 20.00
                // and 2 × 0.50 give 61.0, which is then shown through priceFormat.
                double total = 0.00;
                for (CoinInfo c : coinInfoList) {
                    total += c.getResult();
                }
                tvTotal.setText(MyUtil.priceFormat(total));
            }
        });

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        Button btOk = (Button) window.findViewById(R.id.btnOk);
        Button btCancle = (Button) window.findViewById(R.id.btnCancel);

        btOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmed value is the label's text parsed back, so it matches exactly what
                // the last itemChange displayed.
                String strTotal = tvTotal.getText().toString();
                double total = MyUtil.stringToDouble(strTotal);
                onTotalListener.confirm(total);
                dialog.dismiss();
            }
        });

        btCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTotalListener.cancle();
                dialog.dismiss();
            }
        });
    }


    /**
     * The caller receives confirm with the counted total or cancle from the cancel button. The
     * dialog is dismissed after either callback.
     */
    public interface DialogClickListener {
        // 定义回调方法
        void confirm(double total);

        void cancle();

    }

}//end CoinAmountUtil
