/*
 * Edits three kitchen-print settings: blank lines at the bottom, font size, and paper size.
 * initData loads the saved values into three text views, which act as the pending state. Each row
 * opens a dialog that writes its choice into its text view. Only the save button copies the three
 * texts back to preferences, and then closes the screen. Leaving through the back button drops any
 * choice that was not saved.
 */
package melberen.pos.activity;

import android.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import melberen.pos.R;
import melberen.pos.adapter.CommonAdapter;
import melberen.pos.adapter.ViewHolder;
import melberen.pos.utils.SharedPreferencesUtil;

public class KitchenActivity extends BaseMainActivity implements View.OnClickListener{

    /**
     * These text views hold the pending choices; on save their text is written to preferences
     * unchanged.
     */
    private TextView tv_blanks;
    private TextView tv_font_sizes;
    private TextView tv_sizes;
    /**
     * Options for the blank-line dialog, filled with "1" to "20" in initData.
     */
    private List<String> mData_blank = new ArrayList<>();
    private CommonAdapter<String> mBlankAdapter;
    private ListView lv_size;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_kitchen;
    }

    @Override
    protected void findViews() {
        tv_blanks = (TextView) findViewById(R.id.tv_blanks);
        tv_font_sizes = (TextView) findViewById(R.id.tv_font_sizes);
        tv_sizes = (TextView) findViewById(R.id.tv_sizes);
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.rl_size).setOnClickListener(this);
        findViewById(R.id.rl_font_size).setOnClickListener(this);
        findViewById(R.id.rl_print).setOnClickListener(this);
        findViewById(R.id.rl_blank_line).setOnClickListener(this);
        // Every row routes to onClick, which dispatches on the view id.
        findViewById(R.id.rl_save).setOnClickListener(this);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void initData() {

        // The loop runs from 1 to 20, so the list holds twenty entries, with "1" at position 0.
        for(int i = 1;i<21;i++){
            mData_blank.add(i+"");
        }

        // Defaults are used when nothing is saved yet: 1 blank line, the small font label, and
        // 58mm paper.
        String blank = (String) SharedPreferencesUtil.getData("kitchen_blank","1");
        String fontsize = (String) SharedPreferencesUtil.getData("kitchen_font_size","小");
        String size = (String) SharedPreferencesUtil.getData("kitchen_size","58mm");

        tv_blanks.setText(blank);
        tv_font_sizes.setText(fontsize);
        tv_sizes.setText(size);
    }

    /**
     * 字体大小
     */
    public void DialFontSize() {

        // 创建AlertDialog的Build对象
        AlertDialog.Builder builder = new AlertDialog.Builder(
                KitchenActivity.this);
        // The dialog is shown first, then its window gets the custom layout, which replaces the
        // builder's default content.
        AlertDialog dlg = builder.create();
        dlg.setCanceledOnTouchOutside(true);
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.dia_font_size);

        RelativeLayout rlLay = (RelativeLayout) window.findViewById(R.id.rl_lay);
        LinearLayout llOne = (LinearLayout) window.findViewById(R.id.ll_one);
        LinearLayout llTwo = (LinearLayout) window.findViewById(R.id.ll_two);

        // A tap on the layout's root area closes the dialog, just as a tap outside it does.
        rlLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
            }
        });

        TextView titleView = (TextView) window.findViewById(R.id.tv_title);
        TextView oneView = (TextView) window.findViewById(R.id.tv_one);
        TextView twoView = (TextView) window.findViewById(R.id.tv_two);
        Button button = (Button) window.findViewById(R.id.btn_cancel);
        // The labels are set in code, so this layout can be reused by DialSize with different
        // text.
        titleView.setText("选择字体大小");
        oneView.setText("小");
        twoView.setText("大");
        button.setText(R.string.email_cancle);

        llOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
                // The choice only updates the text view; nothing is saved until the save row is
                // tapped.
                tv_font_sizes.setText("小");
            }
        });

        llTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
                tv_font_sizes.setText("大");
            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
            }
        });

    }

    /**
     * 选择尺寸
     */
    public void DialSize() {

        // 创建AlertDialog的Build对象
        AlertDialog.Builder builder = new AlertDialog.Builder(
                KitchenActivity.this);
        AlertDialog dlg = builder.create();
        dlg.setCanceledOnTouchOutside(true);
        dlg.show();
        Window window = dlg.getWindow();
        // Same two-option layout as the font dialog, relabelled below for the two paper widths.
        window.setContentView(R.layout.dia_font_size);

        RelativeLayout rlLay = (RelativeLayout) window.findViewById(R.id.rl_lay);
        rlLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
            }
        });

        TextView titleView = (TextView) window.findViewById(R.id.tv_title);
        LinearLayout llOne = (LinearLayout) window.findViewById(R.id.ll_one);
        LinearLayout llTwo = (LinearLayout) window.findViewById(R.id.ll_two);
        TextView oneView = (TextView) window.findViewById(R.id.tv_one);
        TextView twoView = (TextView) window.findViewById(R.id.tv_two);
        Button button = (Button) window.findViewById(R.id.btn_cancel);
        titleView.setText("请选择尺寸");
        oneView.setText("58mm");
        twoView.setText("80mm");
        button.setText(R.string.email_cancle);

        llOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
                // The width string is stored as shown, for example "58mm", and is written to
                // preferences unchanged on save.
                tv_sizes.setText("58mm");
            }
        });

        llTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
                tv_sizes.setText("80mm");
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
            }
        });
    }

    /**
     * 底部空行
     */
    public void DialBlankLine() {

        // 创建AlertDialog的Build对象
        AlertDialog.Builder builder = new AlertDialog.Builder(
                KitchenActivity.this);
        AlertDialog dlg = builder.create();
        dlg.setCanceledOnTouchOutside(true);
        dlg.show();
        Window window = dlg.getWindow();
        // A list layout is used here, because there are twenty options instead of two.
        window.setContentView(R.layout.dia_size);
        TextView title = (TextView) window.findViewById(R.id.tv_title);
        title.setText("底部空行");
        // The field is reassigned each time the dialog opens, so it always points at the current
        // dialog's list.
        lv_size = (ListView) window.findViewById(R.id.lv_payment_detail);
        Button button = (Button) window.findViewById(R.id.btn_sure);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
            }
        });
        RelativeLayout rlLay = (RelativeLayout) window.findViewById(R.id.rl_lay);
        rlLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
            }
        });
        // A new adapter over the shared options list is made on each open, and each row shows one
        // number.
        mBlankAdapter = new CommonAdapter<String>(mContext,mData_blank,R.layout.list_size) {
            @Override
            public void convert(ViewHolder viewHolder, String item) {
                viewHolder.setText(R.id.tv_name,item+"");
            }
        };
        lv_size.setAdapter(mBlankAdapter);
        lv_size.setOnItemClickListener(new AdapterView.OnItemClickListener() {// 子项被点击后的逻辑
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                dlg.cancel();
                // The tapped position maps straight into the options list, so position 0 gives "1"
                // and position 19 gives "20".
                String name = mData_blank.get(position);
                tv_blanks.setText(name);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_back:
                // Closing here skips the save branch, so unsaved choices are lost.
                finish();
                break;
            case R.id.rl_blank_line:
                DialBlankLine();
                break;
            case R.id.rl_font_size:
                DialFontSize();
                break;
            case R.id.rl_size:
                DialSize();
                break;
            case R.id.rl_save:
                // All three values are saved together from the text views, whether or not they
                // changed; a toast confirms it and the screen closes.
                SharedPreferencesUtil.saveData("kitchen_blank",tv_blanks.getText().toString());
                SharedPreferencesUtil.saveData("kitchen_font_size",tv_font_sizes.getText().toString());
                SharedPreferencesUtil.saveData("kitchen_size",tv_sizes.getText().toString());
                Toast.makeText(this,R.string.print_toast_message8,Toast.LENGTH_LONG).show();
                finish();
                break;
            default:
                break;
        }
    }
}
