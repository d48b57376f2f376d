/*
 * Lets the user edit a label footer text and choose one of two label sizes, then stores both in
 * shared preferences. findViews routes the back, save and size rows to this activity's onClick,
 * and initData fills the footer field and size label from the stored values. DialSize opens a
 * picker whose choices only change the size label. Nothing is stored until the save row is
 * clicked, which writes both keys, shows a toast and closes the screen.
 */
package melberen.pos.activity;

import android.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import melberen.pos.R;
import melberen.pos.utils.SharedPreferencesUtil;

public class LabelActivity extends BaseMainActivity implements View.OnClickListener {

    private EditText edt_footer;
    private TextView tv_sizes;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_label;
    }

    @Override
    protected void findViews() {
        edt_footer = (EditText) findViewById(R.id.edt_footer);
        tv_sizes = (TextView) findViewById(R.id.tv_sizes);
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.rl_save).setOnClickListener(this);
        findViewById(R.id.rl_size).setOnClickListener(this);
        // With all text selected on focus, the first keystroke replaces the whole footer.
        edt_footer.setSelectAllOnFocus(true);
    }

    @Override
    protected void initData() {
        // Defaults apply while a key has never been saved. The keys match the ones written on
        // save, so a saved value is shown again the next time the screen opens.
        String footer = (String) SharedPreferencesUtil.getData("label_footer", "谢谢惠顾");
        String sizes = (String) SharedPreferencesUtil.getData("label_size", "40mm*30mm");
        edt_footer.setText(footer);
        tv_sizes.setText(sizes);
    }

    @Override
    protected void setListener() {

    }

    /**
     * Builds the size picker from a custom layout. The picks change only tv_sizes, so cancelling
     * or leaving without saving keeps the stored size.
     */
    public void DialSize() {
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.setCanceledOnTouchOutside(true);
        dlg.show();
        Window window = dlg.getWindow();
        // The custom content is set on the window after show(), so it replaces the dialog's
        // default content.
        window.setContentView(R.layout.dia_font_size);
        RelativeLayout rl_lay = (RelativeLayout) window.findViewById(R.id.rl_lay);
        // Clicking rl_lay closes the dialog without changing the size, the same as touching
        // outside it.
        rl_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
            }
        });

        TextView tv_title = (TextView) window.findViewById(R.id.tv_title);
        LinearLayout ll_one = (LinearLayout) window.findViewById(R.id.ll_one);
        LinearLayout ll_two = (LinearLayout) window.findViewById(R.id.ll_two);
        TextView tv_one = (TextView) window.findViewById(R.id.tv_one);
        TextView tv_two = (TextView) window.findViewById(R.id.tv_two);
        Button btn_cancel = (Button)window.findViewById(R.id.btn_cancel);

        tv_title.setText("请选择尺寸");
        tv_one.setText("40mm*30mm");
        tv_two.setText("60mm*40mm");
        btn_cancel.setText(R.string.email_cancle);

        // Each choice closes the dialog and writes its size text into tv_sizes, which is the value
        // the save row later stores.
        ll_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
                tv_sizes.setText("40mm*30mm");
            }
        });
        ll_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
                tv_sizes.setText("60mm*40mm");
            }
        });
       btn_cancel.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               dlg.cancel();
           }
       });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.rl_save:
                // Stores the texts as displayed. The size is whatever tv_sizes holds: the stored
                // value, the default, or the last pick.
                SharedPreferencesUtil.saveData("label_footer", edt_footer.getText().toString());
                SharedPreferencesUtil.saveData("label_size", tv_sizes.getText().toString());
                Toast.makeText(this, R.string.print_toast_message8, Toast.LENGTH_LONG).show();
                finish();
                break;
            case R.id.rl_size:
                DialSize();
                break;
        }
    }
}
