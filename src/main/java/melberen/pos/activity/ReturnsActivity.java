/*
 * Shows the logged-in user's name and a role label taken from the "shop_group" preference, and
 * lets the user pick a store from a dialog. initData loads the shops for the stored machine id
 * from the local database. Tapping the store field opens a dialog that lists those shops by name.
 * Choosing one closes the dialog and writes that shop's name into the store field.
 */
package melberen.pos.activity;

import android.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import melberen.pos.R;
import melberen.pos.adapter.CommonAdapter;
import melberen.pos.adapter.ViewHolder;
import melberen.pos.model.Shop;
import melberen.pos.utils.SharedPreferencesUtil;

public class ReturnsActivity extends BaseMainActivity {
    private int Year, Month, Day, Hour, Min;
    private int currentYear, currentMonth, currentDay, currentHour, currentMin;
    private RelativeLayout rl_back;
    private TextView tv_store, tv_role, mTvcurrname;
    private ArrayList<Shop> mShopList = new ArrayList<>();
    private final String machid = (String) SharedPreferencesUtil.getData("mch_id", "");
    private final String user_name = (String) SharedPreferencesUtil.getData("mch_name", "");
    /**
     * Compared against shop_group: 0 shows the boss label and 3 the shop manager label, and any
     * other value, 4 included, falls through to the staff label.
     */
    private int role_boss = 0;//老板
    private int role_staff = 4;//员工
    private int role_owner = 3;//店长

    @Override
    protected void findViews() {
        // If nothing is stored this defaults to 2, which matches neither 0 nor 3, so the label
        // shows staff.
        int shop_group = (int) SharedPreferencesUtil.getData("shop_group", 2);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_store = (TextView) findViewById(R.id.tv_store);
        mTvcurrname = (TextView) findViewById(R.id.tv_curr_name);
        tv_role = (TextView) findViewById(R.id.tv_role);
        mTvcurrname.setText(user_name + "");
        if (shop_group == role_boss) {
            tv_role.setText("老板");
        } else if (shop_group == role_owner) {
            tv_role.setText("店长");
        } else {
            tv_role.setText("店员");
        }

    }

    @Override
    protected void initData() {
        // This replaces the initially empty list, and DialogStore reads mShopList, so the dialog
        // lists whatever this query returned.
        mShopList = mApplication.Dbshopadd.ShopAddsquerySQL(machid);
    }

    @Override
    protected void setListener() {
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_store.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogStore();
            }
        });
    }

    public void DialogStore() {
        // show() runs before the window content is set, so the dialog's window already exists when
        // its layout is replaced with the custom one below.
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.setCanceledOnTouchOutside(true);
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.dia_edit_foodclass);
        ListView mListView = (ListView) window.findViewById(R.id.mListView);
        Button btn_cancel = (Button) window.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
            }
        });
        // Each row shows only the shop name.
        mListView.setAdapter(new CommonAdapter<Shop>(mContext, mShopList, R.layout.list_edit_class) {
            @Override
            public void convert(ViewHolder helper, Shop item) {
                helper.setText(R.id.class_name, item.getShopname());
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mShopList directly because the adapter was built over that same
                // list in the same order.
                dlg.cancel();
                // Only the displayed text changes; no field keeps the chosen shop.
                tv_store.setText(mShopList.get(position).getShopname());
            }
        });
    }

    @Override
    protected int getContentViewId() {
        // The layout must provide rl_back, tv_store, tv_curr_name and tv_role.
        return R.layout.activity_returns;
    }

}
