/*
 * Shows the report layout and looks up its version and update-check labels; it loads no data and
 * sets no listeners.
 */
package melberen.pos.fragment;

import android.os.Bundle;
import android.widget.TextView;

import melberen.pos.R;

public class ReportFragment extends BaseFragment {

    private TextView tv_version;
    private TextView tv_check_update;

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_report;
    }

    @Override
    protected void initView() {
        tv_version = mRootView.findViewById(R.id.tv_version);
        tv_check_update = mRootView.findViewById(R.id.tv_check_update);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void setListener() {

    }
}
