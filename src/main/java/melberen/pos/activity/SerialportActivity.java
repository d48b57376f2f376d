/*
 * Runs the screen for adding or editing a serial-port printer record, with all choices held in one
 * Print object, mPrintUpdate. initData picks add or edit mode from the "is_add" extra and fills
 * the views, after findViews has bound them. The type dialog (DialChoice) and the paper dialog
 * (DialPaperWidth) write into mPrintUpdate, and the click dispatcher onClick reads it back to
 * save. The check button opens the port's output stream through getSerial, and a new printer can
 * only be inserted into mApplication.dbPrint once that stream exists. Edits are updated by their
 * stored print id, and onDestroy asks the application to close the serial port.
 */
package melberen.pos.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidParameterException;
import java.util.ArrayList;

import melberen.pos.R;
import melberen.pos.adapter.CommonAdapter;
import melberen.pos.adapter.ViewHolder;
import melberen.pos.app.MyApplication;
import melberen.pos.model.Print;
import melberen.pos.utils.SharedPreferencesUtil;

/**
 * 串口打印机
 */
public class SerialportActivity extends BaseMainActivity implements View.OnClickListener {

    private LinearLayout ll_choice, mLlDelete;
    private RelativeLayout mRlPrintTest;
    private TextView tv_choice, tv_type, tv_status, tv_title, tv_ticket_modle;
    /**
     * Despite its name this holds the rl_save_print view, which onClick handles as delete;
     * mLlDelete is the view with the id ll_save_print.
     */
    private RelativeLayout ll_save_print;
    private EditText shop_name_edit, shop_foot_edit, mEdPrintName;
    /**
     * type is assigned only from a saved print in edit mode, where 1 is general, 2 is kitchen and
     * 3 is label.
     */
    private int type = 0, modle = 0;//type 打印类型 ，modle 小票模板
    /**
     * Label size in millimetres, set only by DialPaperWidth and never copied into mPrintUpdate;
     * the dismiss listener prints these doubles directly, so the default shows as "40.0mmX30.0mm".
     */
    private double lableWidth = 40.0, lableHeight = 30.0;


    
    
    private String del_id;//删除的id
    private LinearLayout shop_name_ly, shop_foot_ly, ll_del_print;
    /**
     * Read once, when the activity object is built, from the "mch_id" preference with "" as
     * default; genNonceStr uses it as the first part of a new print id.
     */
    private String mMachid = (String) SharedPreferencesUtil.getData("mch_id", "");
    private TextView mTvPaperWidth;
    /**
     * Refreshed from the name field at the start of every onClick, so each save branch sees the
     * text as typed at that moment.
     */
    private String mAddresName;
    private String mAddress;
    private Button mBtnBlueth;
    /**
     * The record being built or edited. Both dialogs and both save paths change it, and it is
     * handed back in the "add_print" or "update_print" extra.
     */
    private Print mPrintUpdate;
    /**
     * isAdd is true when the caller passes no "is_add" extra, so a bare launch opens in add mode.
     */
    boolean isAdd, is_restaurant;
    Intent mIntent;

    @Override
    protected int getContentViewId() {
        // The layout ids are named for a bluetooth printer; findViews replaces the button and type
        // texts with serial-port strings.
        return R.layout.activity_bluetooth_pri;
    }

    @Override
    protected void findViews() {
        // initData reads and changes these views, so the binding here must be done before it runs.
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.rl_save).setOnClickListener(this);
        ll_choice = (LinearLayout) findViewById(R.id.ll_choice);
        ll_choice.setOnClickListener(this);
        findViewById(R.id.rl_modle).setOnClickListener(this);   // 小票模板
        findViewById(R.id.ll_save_print).setOnClickListener(this);//删除打印机
        // In add mode initData hides this view.
        mLlDelete = (LinearLayout) findViewById(R.id.ll_save_print);
        mLlDelete.setOnClickListener(this);
        tv_choice = (TextView) findViewById(R.id.tv_choice);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_ticket_modle = (TextView) findViewById(R.id.tv_ticket_modle);
        ll_del_print = (LinearLayout) findViewById(R.id.ll_del_print);

        ll_save_print = (RelativeLayout) findViewById(R.id.rl_save_print);
        ll_save_print.setOnClickListener(this);

        RelativeLayout rl_paper_width = (RelativeLayout) findViewById(R.id.rl_paper_width);
        mTvPaperWidth = (TextView) findViewById(R.id.tv_paper_width);
        mTvPaperWidth.setOnClickListener(this);
        rl_paper_width.setOnClickListener(this);
        mEdPrintName = (EditText) findViewById(R.id.ed_print_name);
        mRlPrintTest = (RelativeLayout) findViewById(R.id.rl_print_test);
        mBtnBlueth = (Button) findViewById(R.id.btn_blueth);
        // The check button opens the serial port in onClick, so its label is set to the serial
        // check text here.
        mBtnBlueth.setText(mContext.getString(R.string.serial_check));
        tv_type.setText(mContext.getString(R.string.serial_type));

        shop_name_edit = (EditText) findViewById(R.id.shop_name_edit);
        shop_name_ly = (LinearLayout) findViewById(R.id.shop_name_ly);
        shop_foot_edit = (EditText) findViewById(R.id.shop_foot_edit);
        shop_foot_ly = (LinearLayout) findViewById(R.id.shop_foot_ly);
    }

    @Override
    protected void initData() {
        // Kept in a field so the save and delete branches can put extras on it and return it
        // through setResult.
        mIntent = getIntent();
        isAdd = mIntent.getBooleanExtra("is_add", true);
        // The preference is stored as a Boolean; the cast depends on that stored type.
        is_restaurant = (Boolean) SharedPreferencesUtil.getData("is_restaurant_login", false);
        if (isAdd) {
            mPrintUpdate = new Print();
            tv_title.setText(mContext.getString(R.string.serial_title));
            mLlDelete.setVisibility(View.GONE);
            ll_save_print.setVisibility(View.VISIBLE);
            if (is_restaurant) {
                tv_choice.setText(mContext.getString(R.string.print_ticketfont));
                // Restaurant accounts start as ticket type 1, so the header and footer rows are
                // visible before any choice is made.
                mPrintUpdate.setTicket_type(1);
                shop_name_ly.setVisibility(View.VISIBLE);
                shop_foot_ly.setVisibility(View.VISIBLE);
            }
            if (type == 1) {
                shop_name_ly.setVisibility(View.VISIBLE);
                shop_foot_ly.setVisibility(View.VISIBLE);
                shop_name_edit.setText(mPrintUpdate.getHeader());
                shop_foot_edit.setText(mPrintUpdate.getFooter());
            }
        } else {
            // Edit mode needs the caller to pass a serialized Print as "print_update"; every line
            // below reads from it.
            mPrintUpdate = (Print) mIntent.getSerializableExtra("print_update");
            if (is_restaurant) {
                tv_choice.setText(mContext.getString(R.string.print_ticketfont));
            }
            // This overwrites the restaurant label from above for types 1 to 3; any other type
            // keeps the earlier text and no template label.
            switch (mPrintUpdate.getTicket_type()) {
                case 1:
                    tv_choice.setText(mContext.getString(R.string.print_fontprint));
                    tv_ticket_modle.setText(R.string.qt_ticket);
                    break;
                case 2:
                    tv_choice.setText(mContext.getString(R.string.print_kichprint));
                    tv_ticket_modle.setText(R.string.cf_ticket);
                    break;
                case 3:
                    tv_choice.setText(mContext.getString(R.string.print_labelprint));
                    tv_ticket_modle.setText("\u6807\u7b7e\u5c0f\u7968\u6837\u5f0f");
                    break;
            }
            tv_title.setText(mContext.getString(R.string.serial_update));
            ll_del_print.setVisibility(View.VISIBLE);
            // Shows the stored connect flag only; no port is opened here.
            if (mPrintUpdate.isConnect()) {
                tv_status.setText(mContext.getString(R.string.print_connect));
            } else {
                tv_status.setText(mContext.getString(R.string.print_disconnected));
            }
            // An empty stored address only raises a toast; saving is not blocked by it.
            if (TextUtils.isEmpty(mPrintUpdate.getAdress())) {
                Toast.makeText(mContext, mContext.getString(R.string.serial_toast_message), Toast.LENGTH_SHORT).show();
            }
            type = mPrintUpdate.getTicket_type();
            mEdPrintName.setText(mPrintUpdate.getName());
            // Only general tickets (type 1) show and prefill the header and footer rows.
            if (type == 1) {
                shop_name_ly.setVisibility(View.VISIBLE);
                shop_foot_ly.setVisibility(View.VISIBLE);
                shop_name_edit.setText(mPrintUpdate.getHeader());
                shop_foot_edit.setText(mPrintUpdate.getFooter());
            }
        }
    }

    @Override
    protected void setListener() {
        // Binds the two buttons not wired in findViews: the port check and the test print.
        mBtnBlueth.setOnClickListener(this);
        mRlPrintTest.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public synchronized void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The serial port is released through the application when the screen ends.
        MyApplication.getApplication().closeSerialPort();
    }

    //选择类型
    public void DialChoice() {
        // Shows a bottom sheet for the ticket type. The rows map out of order: ll_one is type 1,
        // ll_two is type 3 (label), ll_three is type 2 (kitchen).
        final AlertDialog dlg = new AlertDialog.Builder(SerialportActivity.this).create();
        dlg.setCanceledOnTouchOutside(true);
        // The dialog is shown before setContentView, because AlertDialog installs its own content
        // when first shown and would replace a layout set earlier.
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.dia_bottom_qr);
        RelativeLayout rl_lay = (RelativeLayout) window.findViewById(R.id.rl_lay);
        LinearLayout ll_one = (LinearLayout) window.findViewById(R.id.ll_one);
        LinearLayout ll_two = (LinearLayout) window.findViewById(R.id.ll_two);
        LinearLayout ll_three = (LinearLayout) window.findViewById(R.id.ll_three);
        //餐饮版
        if (is_restaurant) {
            // Hiding ll_three removes the kitchen choice, so restaurant accounts can only pick
            // types 1 and 3.
            ll_three.setVisibility(View.GONE);
        }
        // Tapping the sheet's background closes it like the cancel button.
        rl_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
            }
        });

        TextView tv_title = (TextView) window.findViewById(R.id.tv_title);
        TextView tv_one = (TextView) window.findViewById(R.id.tv_one);
        TextView tv_two = (TextView) window.findViewById(R.id.tv_two);
        TextView tv_three = (TextView) window.findViewById(R.id.tv_three);
        Button btn_cancel = (Button) window.findViewById(R.id.btn_cancel);


        tv_title.setText(mContext.getString(R.string.print_purpose));
        tv_one.setText(mContext.getString(R.string.print_ticketfont));
        tv_two.setText(mContext.getString(R.string.print_ticketlabel));
        tv_three.setText(mContext.getString(R.string.print_ticketkich));
        btn_cancel.setText(mContext.getString(R.string.dialog_cancel));
        ll_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
                // Each row only stores the type and updates the labels; the header, footer and
                // paper rows are refreshed in the dismiss listener.
                mPrintUpdate.setTicket_type(1);
                tv_choice.setText(mContext.getString(R.string.print_ticketfont));
                tv_ticket_modle.setText(R.string.qt_ticket);
            }
        });
        ll_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
                mPrintUpdate.setTicket_type(3);
                tv_choice.setText(mContext.getString(R.string.print_ticketlabel));
                tv_ticket_modle.setText(R.string.bq_ticket);
            }
        });
        ll_three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
                mPrintUpdate.setTicket_type(2);
                tv_choice.setText(mContext.getString(R.string.print_ticketkich));
                tv_ticket_modle.setText(R.string.cf_ticket);
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
            }
        });

        // This runs on every close, including cancel and a tap outside, so the fields always
        // follow the current ticket type. For types 1 and 2 it shows the paper width text of
        // getIs58mm; setIs58mm is changed only in DialPaperWidth.
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mPrintUpdate.getTicket_type() == 1) {//通用版
                    shop_name_ly.setVisibility(View.VISIBLE);
                    shop_foot_ly.setVisibility(View.VISIBLE);
                    shop_name_edit.setText(mPrintUpdate.getHeader());
                    shop_foot_edit.setText(mPrintUpdate.getFooter());
                    mTvPaperWidth.setText(mContext.getString(mPrintUpdate.getIs58mm() == 1 ? R.string.print_58mm : R.string.print_80mm));
                }
                if (mPrintUpdate.getTicket_type() == 2) {//后厨
                    shop_name_ly.setVisibility(View.GONE);
                    shop_foot_ly.setVisibility(View.GONE);
                    mTvPaperWidth.setText(mContext.getString(mPrintUpdate.getIs58mm() == 1 ? R.string.print_58mm : R.string.print_80mm));
                }
                // The label type shows the header row but, unlike type 1, does not fill it from
                // the record.
                if (mPrintUpdate.getTicket_type() == 3) {//标签
                    mTvPaperWidth.setText(lableWidth + "mmX" + lableHeight + "mm");
                    shop_name_ly.setVisibility(View.VISIBLE);
                    shop_foot_ly.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Builds a new print id as mch_id, "-", the "mid" preference, "-", and the current time in
     * milliseconds. For example "100", "5" and 1234 give "100-5-1234"; with both preferences empty
     * it is "--1234". Two ids made in the same millisecond with the same preferences would match.
     */
    private String genNonceStr() {
        String print_temp = (String) SharedPreferencesUtil.getData("mid", "");
        return mMachid + "-" + print_temp + "-" + System.currentTimeMillis();
    }

    @Override
    public void onClick(View view) {
        // The view id picks the action below; the name is read first for all of them.
        mAddresName = mEdPrintName.getText().toString().trim();
        switch (view.getId()) {
            case R.id.btn_blueth:
                // getSerial opens the port only while the stream is null, so later presses reuse
                // the open stream.
                getSerial();
                if (mOutputStreamPrint != null) {
                    Toast.makeText(mContext, mContext.getString(R.string.serial_toast_message2), Toast.LENGTH_SHORT).show();
                    tv_status.setText(mContext.getString(R.string.print_connect));
                    mPrintUpdate.setConnect(true);
                } else {
                    tv_status.setText(mContext.getString(R.string.print_disconnected));
                    mPrintUpdate.setConnect(true);
                }
                break;
            case R.id.img_back:
                finish();
                break;
            case R.id.ll_choice:
                DialChoice();
                break;
            case R.id.rl_modle: //小票模板
                // Opens the template screen for the current type; type 0 opens nothing.
                switch (mPrintUpdate.getTicket_type()) {
                    case 1://通用
                        startActivity(new Intent(SerialportActivity.this, FrontActivity.class));
                        break;
                    case 2://后厨
                        startActivity(new Intent(SerialportActivity.this, KitchenActivity.class));
                        break;
                    case 3://标签
                        startActivity(new Intent(SerialportActivity.this, LabelActivity.class));
                        break;
                }
                break;
            case R.id.rl_print_test:
                printTest();
                break;
            case R.id.tv_paper_width:
            case R.id.rl_paper_width:
                DialPaperWidth();
                break;
            case R.id.rl_save:
                if (isAdd) {
                    // While the choice label still shows this placeholder string, no type has been
                    // picked, so a toast is shown and the type dialog reopens instead of saving.
                    if (mContext.getString(R.string.main_editfoodclasstitle).equals(tv_choice.getText().toString())) {
                        Toast.makeText(SerialportActivity.this, mContext.getString(R.string.print_toast_message3), Toast.LENGTH_LONG).show();
                        DialChoice();
                    } else {
                        if (TextUtils.isEmpty(mAddresName)) {
                            Toast.makeText(mContext, mContext.getString(R.string.print_toast_message4), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        //如果类型是通用并且头部的输入框为空  则提示用户输入头部
                        if (mPrintUpdate.getTicket_type() == 1 && shop_name_edit.getText().toString().trim().length() == 0) {
                            if (!SerialportActivity.this.isFinishing())
                                Toast.makeText(mContext, mContext.getString(R.string.print_toast_message5), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        //小票是通用版  则设置头部和尾部
                        if (mPrintUpdate.getTicket_type() == 1) {
                            mPrintUpdate.setHeader(shop_name_edit.getText().toString().trim());
                            mPrintUpdate.setFooter(shop_foot_edit.getText().toString().trim());
                        }

                        // A new printer is inserted only after the check button has opened the
                        // port stream; otherwise only a toast is shown and the screen stays open.
                        if (mOutputStreamPrint != null) {
                            mPrintUpdate.setName(mAddresName);
                            mPrintUpdate.setConnect(true);
                            // A new id is made only when adding; the edit path updates the row
                            // that matches the id it was given.
                            mPrintUpdate.setPrint_id(genNonceStr());
                            // Both save paths write print_type 4, status 1 and connect true before
                            // storing.
                            mPrintUpdate.setPrint_type(4);
                            mPrintUpdate.setStatus(1);
                            mApplication.dbPrint.insertPrint(mPrintUpdate);
                            Toast.makeText(this, mContext.getString(R.string.print_toast_message8), Toast.LENGTH_LONG).show();
                            setResult(RESULT_CANCELED, mIntent);
                            mIntent.putExtra("add_print", mPrintUpdate);
                            finish();
                        } else
                            Toast.makeText(mContext, mContext.getString(R.string.serial_toast_message1), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (TextUtils.isEmpty(mAddresName)) {
                        Toast.makeText(mContext, mContext.getString(R.string.print_toast_message4), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    mPrintUpdate.setName(mAddresName);
                    // The stored address is changed only when mAddress holds text; otherwise it
                    // stays as loaded.
                    if (!TextUtils.isEmpty(mAddress)) {
                        mPrintUpdate.setAdress(mAddress);
                    }

                    //如果类型是通用并且头部的输入框为空  则提示用户输入头部
                    if (mPrintUpdate.getTicket_type() == 1 && shop_name_edit.getText().toString().trim().length() == 0) {
                        if (!SerialportActivity.this.isFinishing())
                            Toast.makeText(mContext, mContext.getString(R.string.print_toast_message5), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    //小票是通用版  则设置头部和尾部
                    if (mPrintUpdate.getTicket_type() == 1) {
                        mPrintUpdate.setHeader(shop_name_edit.getText().toString().trim());
                        mPrintUpdate.setFooter(shop_foot_edit.getText().toString().trim());
                    }
                    mPrintUpdate.setConnect(true);
                    mPrintUpdate.setPrint_type(4);
                    mPrintUpdate.setStatus(1);
                    mApplication.dbPrint.updatePrint(mPrintUpdate, mPrintUpdate.getPrint_id());
                    setResult(RESULT_CANCELED, mIntent);
                    mIntent.putExtra("update_print", mPrintUpdate);
                    finish();
                }
                break;
            case R.id.rl_save_print:  //删除
                // The delete returns the number of rows removed; on 0 nothing is shown and the
                // screen stays open.
                int i = mApplication.dbPrint.deletePrintByID(mPrintUpdate.getPrint_id());
                if (i > 0) {
                    Toast.makeText(this, mContext.getString(R.string.supplier_content15), Toast.LENGTH_LONG).show();
                    setResult(RESULT_CANCELED, mIntent);
                    finish();
                }
                break;
        }
    }

    /**
     * 纸张大小
     */
    public void DialPaperWidth() {
        // Lists two paper sizes: label sizes for type 3, the 58mm and 80mm strings for every other
        // type.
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
        ArrayList arrayList = new ArrayList();
        arrayList.clear();
        if (mPrintUpdate.getTicket_type() == 3) {
            arrayList.add(0, "40mmX30mm");
            arrayList.add(1, "56mmX40mm");
        } else {
            arrayList.add(mContext.getString(R.string.print_58mm));
            arrayList.add(mContext.getString(R.string.print_80mm));
        }
        // Each row shows its string in the class_name view of list_edit_class.
        CommonAdapter commonAdapter = new CommonAdapter<String>(mContext, arrayList, R.layout.list_edit_class) {
            @Override
            public void convert(ViewHolder holder, final String data) {
                holder.setText(R.id.class_name, data);
            }
        };
        mListView.setAdapter(commonAdapter);
        commonAdapter.notifyDataSetChanged();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Position picks the size. For a label, position 1 sets 56.0 by 40.0 mm; for other
                // types it sets is58mm to 0 and shows "80mm". Position 0 gives 40.0 by 30.0 mm or
                // is58mm 1 and "58mm".
                switch (position) {
                    case 0:
                        if (mPrintUpdate.getTicket_type() == 3) {
                            mTvPaperWidth.setText("40mmX30mm");
                            lableWidth = 40.0;
                            lableHeight = 30.0;
                        } else {
                            mPrintUpdate.setIs58mm(1);
                            mTvPaperWidth.setText("58mm");
                        }
                        break;
                    case 1:
                        if (mPrintUpdate.getTicket_type() == 3) {
                            mTvPaperWidth.setText("56mmX40mm");
                            lableWidth = 56.0;
                            lableHeight = 40.0;
                        } else {
                            mPrintUpdate.setIs58mm(0);
                            mTvPaperWidth.setText("80mm");
                        }
                        break;
                }
                // Closes after any pick; this dialog has no dismiss listener, so the text set
                // above is all the screen shows.
                dlg.cancel();
            }
        });
    }

    public void printTest() {
        // Does nothing while the port is not open. Otherwise it writes fixed sample text encoded
        // as GBK, ending in blank lines, and only prints a stack trace when encoding or writing
        // fails.
        if (mOutputStreamPrint != null) {
            byte[] buff = null;
            try {
                buff = "Our company is a high-tech enterprise integrating scientific research, development, production, operation and service. Mainly related to finance, commercial retail, catering, and other fields. Respect for customers, employees, scientific management, scientific and technological innovation is the company's business philosophy.\nXiamen Melberen Electronics Co., Ltd. \n\n\n\n\n".getBytes("GBK");
                mOutputStreamPrint.write(buff);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stays null until getSerial gets a stream. The status text, the test print and the add save
     * all check it for null.
     */
    OutputStream mOutputStreamPrint;

    /**
     * Opens "/dev/ttyS1" through the application once; InvalidParameterException or
     * SecurityException only prints a trace and leaves the stream null, so callers see a closed
     * port.
     */
    private void getSerial() {
        if (mOutputStreamPrint == null) {
            MyApplication application = (MyApplication) getApplication();
            try {
                mOutputStreamPrint = application.getSerialPortPrint("/dev/ttyS1").getOutputStream();
            } catch (InvalidParameterException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
    }

}
