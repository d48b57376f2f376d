package melberen.pos.activity;

import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import melberen.pos.R;
import melberen.pos.fragment.RechargeFragment;
import melberen.pos.model.MemberInfo;
import melberen.pos.utils.AppTool;
import melberen.pos.widget.CustTitle;

public class MemberRechargeActivity extends BaseMainActivity {
    private CustTitle title;
    private FrameLayout recharge_flayout;
    private FragmentTransaction mTransaction;
    private RechargeFragment mRechargeFragment;
    private MemberInfo mInfo;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_recharge;
    }

    @Override
    protected void findViews() {
        title = (CustTitle) findViewById(R.id.title);
    }

    @Override
    protected void initData() {
        title.setCenterText(mContext.getString(R.string.member_recharge));
        title.setLeftImage(R.drawable.btn_selector_back);
        // Requires a MemberInfo under "info". It is passed as-is to the fragment constructor.
        mInfo = (MemberInfo) getIntent().getSerializableExtra("info");
        mRechargeFragment = new RechargeFragment(mInfo);
        mTransaction = getSupportFragmentManager().beginTransaction();
        // The fragment is never added while the activity is finishing. commitAllowingStateLoss
        // lets the commit go through after state has been saved. Replacing drops the one that a
        // recreated activity restores without the member.
        if (mRechargeFragment != null && !isFinishing()) {
            mTransaction.replace(R.id.recharge_flayout, mRechargeFragment).commitAllowingStateLoss();
        }
    }

    @Override
    protected void setListener() {
        title.setOnclickLeftListenner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppTool.showDialog(MemberRechargeActivity.this);
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_HOME:
                AppTool.showDialog(MemberRechargeActivity.this);
                break;
            case KeyEvent.KEYCODE_BACK:
                AppTool.showDialog(MemberRechargeActivity.this);
                return true;
        }
        // Both keys show the dialog. Back is consumed here, while Home still goes on to the
        // superclass.
        return super.onKeyDown(keyCode, event);
    }


}
