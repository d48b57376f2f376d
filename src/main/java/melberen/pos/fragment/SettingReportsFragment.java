/*
 * Reports menu whose tiles open report screens only for staff with the needed authority. initView
 * looks up the current staff member's authority string once, binds the tiles, shows the cash box
 * tile only after a restaurant login, and hides the realtime-order tile and its divider. onClick
 * checks that authority on every tap before acting. The realtime-order branch opens a dialog in
 * which goods classes are picked, and it passes their IDs on as a comma-separated list.
 */
package melberen.pos.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.ArrayList;

import melberen.pos.R;
import melberen.pos.activity.RealtimeorderActivity;
import melberen.pos.activity.ReportChangeShiftActivity;
import melberen.pos.activity.ReportsBillDetailActivity;
import melberen.pos.activity.ReportsCashboxActivity;
import melberen.pos.activity.ReportsCashierActivity;
import melberen.pos.activity.ReportsGoodSalesActivity;
import melberen.pos.activity.ReportsOperationAnalysisActivity;
import melberen.pos.adapter.RTOrderAdapter;
import melberen.pos.app.MyApplication;
import melberen.pos.model.GoodsClass;
import melberen.pos.utils.SharedPreferencesUtil;

/**
 * Description: 报表界面
 */
public class SettingReportsFragment extends BaseFragment {
    /**
     * Read when the fragment object is built; it keys the authority lookup below.
     */
    private String mMid = (String) SharedPreferencesUtil.getData("mid", "");
    private View realtime_line;
    private RelativeLayout tv1, tv2, tv3, tv4, cashbox_Record, changeshift_rl, realtimeorder_rl;

    MyApplication mApplication;
    String auth;

    @Override
    protected void initView() {
        mApplication = (MyApplication) getActivity().getApplication();// application全局变量
        // Looked up once per view creation; onClick calls auth.contains, so the query has to
        // return a non-null string, and later authority changes are not seen until the view is
        // rebuilt.
        auth = mApplication.dBstaff.queryAuthority(mMid);

        tv1 = (RelativeLayout) mRootView.findViewById(R.id.tv1);
        tv2 = (RelativeLayout) mRootView.findViewById(R.id.tv2);
        tv3 = (RelativeLayout) mRootView.findViewById(R.id.tv3);
        tv4 = (RelativeLayout) mRootView.findViewById(R.id.tv4);
        changeshift_rl = (RelativeLayout) mRootView.findViewById(R.id.changeshift_rl);
        realtimeorder_rl = (RelativeLayout) mRootView.findViewById(R.id.realtimeorder_rl);
        cashbox_Record = (RelativeLayout) mRootView.findViewById(R.id.cashbox_Record);
        // When the flag was never stored, the default false keeps the cash box tile hidden.
        if ((boolean) SharedPreferencesUtil.getData("is_restaurant_login", false)) {
            cashbox_Record.setVisibility(View.VISIBLE);
        } else {
            cashbox_Record.setVisibility(View.GONE);
        }
        realtime_line = mRootView.findViewById(R.id.realtime_line);

        //设置按钮背景透明度
        tv1.getBackground().setAlpha(50);
        tv2.getBackground().setAlpha(50);
        tv3.getBackground().setAlpha(50);
        tv4.getBackground().setAlpha(50);
        changeshift_rl.getBackground().setAlpha(50);
        realtimeorder_rl.getBackground().setAlpha(50);
        cashbox_Record.getBackground().setAlpha(50);


        // The realtime-order tile and its divider start hidden whatever the settings; the tile's
        // listener is still registered in setListener.
        realtime_line.setVisibility(View.GONE);
        realtimeorder_rl.setVisibility(View.GONE);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void setListener() {
        tv1.setOnClickListener(this);
        tv2.setOnClickListener(this);
        tv3.setOnClickListener(this);
        tv4.setOnClickListener(this);
        changeshift_rl.setOnClickListener(this);
        realtimeorder_rl.setOnClickListener(this);
        cashbox_Record.setOnClickListener(this);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_settingreports;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Every tile shares this gate: without "45" in the authority string, any tap only shows
        // the no-authority toast.
        if (auth.contains("45")) {
            switch (v.getId()) {
                case R.id.tv1:
                    startActivity(new Intent(getActivity(), ReportsCashierActivity.class));
                    break;
                case R.id.tv2:
                    startActivity(new Intent(getActivity(), ReportsBillDetailActivity.class));
                    break;
                case R.id.tv3:
                    startActivity(new Intent(getActivity(), ReportsOperationAnalysisActivity.class));
                    break;
                case R.id.tv4:
                    startActivity(new Intent(getActivity(), ReportsGoodSalesActivity.class));
                    break;
                case R.id.changeshift_rl:
                    startActivity(new Intent(getActivity(), ReportChangeShiftActivity.class));
                    break;
                case R.id.cashbox_Record:
                    startActivity(new Intent(getActivity(), ReportsCashboxActivity.class));
                    break;
                case R.id.realtimeorder_rl:
                    //实时订单：先选择商品分类
                    final ArrayList<GoodsClass> classList = mApplication.Dbfoodclass.queryGoodsClassList(null, null, getActivity());
                    final Dialog dlg = new Dialog(getActivity(), R.style.CustomDialogStyle);
                    dlg.setCanceledOnTouchOutside(true);
                    // The dialog is shown before its window content is set, and the list and
                    // buttons are then found inside that window.
                    dlg.show();
                    Window w = dlg.getWindow();
                    w.setContentView(R.layout.dia_rtorder);
                    ListView mListView = (ListView) w.findViewById(R.id.mListView);
                    Button btn_cancel = (Button) w.findViewById(R.id.btn_cancel);
                    Button btn_sure = (Button) w.findViewById(R.id.btn_sure);
                    final RTOrderAdapter adapter = new RTOrderAdapter(getActivity(), classList);
                    mListView.setAdapter(adapter);
                    adapter.setListenner(new RTOrderAdapter.OnItemRadioButtonClickListenner() {
                                @Override
                                public void onItemRadioButtonClick(View v, int position) {
                                    RadioButton radioButton = (RadioButton) v;
                                    boolean isChecked = radioButton.isChecked();
                                    // Stores the radio state on the tapped class so the confirm
                                    // button can read it later.
                                    if (isChecked) {
                                        classList.get(position).setSelect(true);
                                    } else {
                                        classList.get(position).setSelect(false);

                                    }

                                    // 第一项为全选
                                    if (position == 0) {
                                        if (radioButton.isChecked()) {
                                            for (int j = 0; j < classList.size(); j++) {
                                                classList.get(j).setSelect(true);
                                            }
                                        } else {
                                            for (int j = 0; j < classList.size(); j++) {
                                                classList.get(j).setSelect(false);
                                            }
                                        }

                                        adapter.notifyDataSetChanged();
                                    }

                                }
                            }

                    );
                    btn_cancel.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Dismisses the dialog without starting anything.
                            dlg.cancel();
                        }
                    });
                    btn_sure.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Starts at 1 to skip the select-all entry; e.g. classes with IDs A
                            // and C checked give "A,C," and the trailing comma is cut to "A,C".
                            String flags = "";
                            for (int i = 1; i < classList.size(); i++) {
                                if (classList.get(i).isSelect()) {
                                    flags = flags + classList.get(i).getClassid() + ",";
                                }
                            }
                            // With nothing selected the dialog stays open and a toast asks for at
                            // least one class.
                            if (flags.length() > 0) {
                                dlg.cancel();
                                flags = flags.substring(0, flags.length() - 1);
                                Intent in = new Intent(getActivity(), RealtimeorderActivity.class);
                                // When select-all is on, no foodclassid extra is sent at all.
                                if (!(classList.get(0).isSelect())) {
                                    in.putExtra("foodclassid", flags);
                                }
                                startActivity(in);
                            } else {
                                Toast.makeText(mContext, mContext.getString(R.string.select_one_class_please), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                    break;
            }
        } else {
            Toast.makeText(mContext, getString(R.string.no_authority), Toast.LENGTH_SHORT).show();
        }
    }

}
