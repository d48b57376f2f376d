/*
 * Screen that inflates the printer-check layout and looks up its IP text view, with no data
 * loading or listeners.
 */
package melberen.pos.activity;

import android.widget.TextView;

import melberen.pos.R;

public class CheckPrinterActivity extends BaseMainActivity {



    @Override
    protected void initData() {

    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_check_printer;
    }

    @Override
    protected void findViews() {
        TextView tv_ip = (TextView) findViewById(R.id.tv_ip);

    }

    @Override
    protected void setListener() {

    }
}
