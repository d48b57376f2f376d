/*
 * Lets the user turn payment modes on or off and add new ones. findViews loads the modes from
 * DbPayMode into the static paylist and binds them to the static adapter. Radio toggles change
 * only the in-memory list, and Save writes the whole list back before closing. Back closes without
 * saving toggles. New modes from the dialog are inserted into the database at once and appended to
 * paylist.
 */
package melberen.pos.activity;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import melberen.pos.R;
import melberen.pos.Sqlite.DbPayMode;
import melberen.pos.adapter.PayModeAdapter;
import melberen.pos.model.PayMode;
import melberen.pos.utils.KeyBoardUtil;

public class PayModeActivity extends BaseMainActivity {
    /**
     * Static, so other classes can read it; it is replaced each time findViews runs.
     */
    public static ArrayList<PayMode> paylist = new ArrayList<>();
    DbPayMode payMode;
    public static PayModeAdapter mAdapter;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_paymode;
    }

    @Override
    protected void findViews() {
        payMode = new DbPayMode(mContext);
        RelativeLayout rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        TextView tv_save = (TextView) findViewById(R.id.tv_save);
        tv_save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggles are held only in paylist until this call, so closing by back discards
                // them.
                payMode.updatePayMode(paylist);
                finish();

            }
        });
        ListView lv_pay = (ListView) findViewById(R.id.lv_pay);
        // The stored integer check value is mirrored into the boolean the adapter shows: 1 means
        // checked, anything else means unchecked.
        paylist = payMode.queryPayMode();
        for (int i = 0; i < paylist.size(); i++) {
            if (paylist.get(i).getCheck() == 1) {
                paylist.get(i).setIschecked(true);
            } else {
                paylist.get(i).setIschecked(false);
            }

        }
        mAdapter = new PayModeAdapter(mContext, paylist);
        lv_pay.setAdapter(mAdapter);
        mAdapter.setListenner(new PayModeAdapter.OnItemRadioButtonClickListenner() {
            @Override
            public void onItemRadioButtonClick(View view, int id) {
                // id is the row position in paylist. Both the boolean and the stored 1/0 flag are
                // kept in step so that Save persists the choice.
                if (((RadioButton) view).isChecked()) {
                    paylist.get(id).setIschecked(true);
                    paylist.get(id).setCheck(1);
                } else {
                    paylist.get(id).setIschecked(false);
                    paylist.get(id).setCheck(0);
                }
            }
        });
        LinearLayout ll_new = (LinearLayout) findViewById(R.id.ll_new);
        ll_new.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Dial();
            }
        });

    }

    /**
     * 添加新的支付方式
     */
    private void Dial() {
        // Shows a dialog for the name of a new payment mode and checks it before adding it.
        final Dialog dlg = new Dialog(this, R.style.CustomDialogStyle);
        dlg.setCanceledOnTouchOutside(true);
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.dia_new_paymode);
        final EditText et_name = (EditText) window.findViewById(R.id.et_name);
        Button btn_cancel = (Button) window.findViewById(R.id.btn_cancel);
        Button btn_sure = (Button) window.findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String name = et_name.getText().toString().trim();
                // Trimmed, so a name of only spaces counts as empty.
                if (name.isEmpty()) {
                    Toast.makeText(
                            mContext,
                            mContext.getString(R.string.main_goodsfragment_toast_message2),
                            Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // Compares against the database rows, not paylist, with exact case-sensitive
                    // equals. The first match stops the add.
                    for (int i = 0; i < payMode.queryPayMode().size(); i++) {
                        if (payMode.queryPayMode().get(i).getName()
                                .equals(name)) {
                            Toast.makeText(
                                    mContext,
                                    mContext.getString(R.string.paymode_toast_message),
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }
                PayMode pay = new PayMode();
                pay.setName(name);
                // The current millisecond time is used as the new mode's number, and the mode
                // starts enabled.
                pay.setPayno("" + System.currentTimeMillis());
                pay.setCheck(1);
                pay.setIschecked(true);
                // Inserted into the database right away without needing Save, then appended and
                // shown through the shared adapter.
                payMode.insertPayMode(pay);
                paylist.add(pay);
                mAdapter.notifyDataSetChanged();
                // The keyboard is hidden using the dialog's focused view before the dialog is
                // cancelled.
                KeyBoardUtil.HideKeyboard(dlg.getCurrentFocus());
                dlg.cancel();

            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                KeyBoardUtil.HideKeyboard(dlg.getCurrentFocus());
                dlg.cancel();
            }
        });

    }

    /**
     * Empty, because findViews sets every listener.
     */
    @Override
    protected void setListener() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
