/*
 * Shows the current merchant name and a role label, and lets the user pick a store from a dialog
 * that lists the shops loaded for the stored mch_id. initData fills mShopList, and DialogStore
 * reads that field each time the dialog opens. Choosing a shop only changes the tv_store text.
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

public class PurchaseActivity extends BaseMainActivity {

    private RelativeLayout rl_back;
    private TextView tv_store;
    private TextView tv_role;
    private ArrayList<Shop> mShopList = new ArrayList<>();
    private TextView mTvcurrname;
    /**
     * Read from SharedPreferencesUtil once, when the activity object is created, so this instance
     * does not see later changes to the stored values.
     */
    private final String machid = (String) SharedPreferencesUtil.getData("mch_id", "");
    private final String user_name = (String) SharedPreferencesUtil.getData("mch_name", "");
    /**
     * Role codes compared against the stored shop_group value in findViews.
     */
    private int role_boss = 0;
    private int role_staff = 4;
    private int role_owner = 3;
    private int currentYear;
    private int currentMonth;
    private int currentDay;
    private int currentHour;
    private int currentMin;
    private int Year;
    private int Month;
    private int Day;
    private int Hour;
    private int Min;


    @Override
    protected int getContentViewId() {
        return R.layout.activity_purchase;
    }

    @Override
    protected void findViews() {
        // shop_group defaults to 2 when absent. That value matches neither role_boss (0) nor
        // role_owner (3), so it gets the last label; role_staff (4) is never compared and also
        // lands on that label.
        int role = (Integer) SharedPreferencesUtil.getData("shop_group", 2);

        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_store = (TextView) findViewById(R.id.tv_store);
        mTvcurrname=(TextView) findViewById(R.id.tv_curr_name);
        tv_role = (TextView) findViewById(R.id.tv_role);
        mTvcurrname.setText(""+user_name);

        if (role == role_boss) {
            tv_role.setText("老板");
        } else if (role == role_owner) {
            tv_role.setText("店长");
        } else {
            tv_role.setText("店员");
        }
    }

    @Override
    protected void initData() {
        // Replaces the mShopList reference with the query result for machid; DialogStore builds
        // its adapter from the field when opened, so it lists this result.
        mShopList=mApplication.Dbshopadd.ShopAddsquerySQL(machid);

    }

    @Override
    protected void setListener() {
        //返回
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //切换门店按钮
        tv_store.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogStore();
            }
        });
    }

    public void DialogStore() {
        final AlertDialog dlg = new AlertDialog.Builder(PurchaseActivity.this)
                .create();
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

        CommonAdapter<Shop> mAdapter = new CommonAdapter<Shop>(mContext, mShopList,
                R.layout.list_edit_class) {
            @Override
            public void convert(ViewHolder holder, Shop pKindsinfor) {
                holder.setText(R.id.class_name, pKindsinfor.getShopname());

            }
        };
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                // Picking a shop closes the dialog and rewrites tv_store's text; nothing is stored
                // or reloaded here.
                dlg.cancel();
                tv_store.setText(mShopList.get(position).getShopname());

            }
        });
    }

}
