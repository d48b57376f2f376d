/*
 * Takeout menu with two dimmed tiles; tapping either only shows a "not supported" toast, and no
 * data is loaded.
 */
package melberen.pos.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import melberen.pos.R;

/**
 * Description: 外卖界面
 */
public class TakeoutFragment extends BaseFragment {

    private RelativeLayout meituan_rl;
    private RelativeLayout rl_elm;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
        rl_elm = (RelativeLayout) mRootView.findViewById(R.id.elm_rl);
        rl_elm.getBackground().setAlpha(50);

        meituan_rl = (RelativeLayout) mRootView.findViewById(R.id.meituan_rl);
        meituan_rl.getBackground().setAlpha(50);
    }

    @Override
    protected void setListener() {

        // Each tile has its own anonymous listener, so these taps never reach the onClick override
        // below.
        rl_elm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(mContext, R.string.not_support, Toast.LENGTH_SHORT).show();
            }
        });
        meituan_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(mContext, R.string.not_support, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_takeout;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

    }
}
