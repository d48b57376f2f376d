/*
 * Lets the user add or edit one network printer record (a Print) and save it through the
 * application's dbPrint. The record holds four IP octets, a name, a ticket type (1 front ticket, 2
 * kitchen, 3 label) and a paper width or label size. initData picks add or edit mode from the
 * "is_add" extra; in edit mode it fills the form from the serialized record. Connection checks and
 * test prints run on worker threads through SmallTicketPrint, which opens the printer on port 9100
 * and reports back through wifiHandler; wifiHandler sets isConnect, which the save paths read. The
 * type and size fields, the dialogs and the save handlers all share mPrintUpdate, and the caller
 * gets it back as the "add_print" or "update_print" extra of mIntent.
 */
package melberen.pos.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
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

import java.util.ArrayList;
import java.util.List;

import melberen.pos.R;
import melberen.pos.Sqlite.DbPrint;
import melberen.pos.adapter.CommonAdapter;
import melberen.pos.adapter.ViewHolder;
import melberen.pos.model.Print;
import melberen.pos.serialport.NetPrinter;
import melberen.pos.tscprint.TSCPrinterUtils;
import melberen.pos.utils.SharedPreferencesUtil;

public class WifiPrinterActivity extends BaseMainActivity implements View.OnClickListener{

    private TextView tv_title;
    private TextView mTvPaperWidth;
    private TextView mTvCheck;

    private LinearLayout ll_choice;
    private LinearLayout ll_save_print;
    private LinearLayout ll_del_print;

    /**
     * Kept equal to mPrintUpdate's ticket type by DialChoice and initData, because every save path
     * copies it back with setTicket_type(type) after the type-specific checks.
     */
    private int type = 1;//1 普通小票 2 厨房小票 3 标签打印机
    /**
     * Label size in millimetres. It defaults to 40 x 30 and changes only through DialPaperWidth
     * for type 3 or when a label record is loaded in edit mode. The save handlers and
     * lablePrintest read it.
     */
    private double lableWidth = 40.0;
    private double lableHeight = 30.0;

    private EditText shop_name_edit;
    private LinearLayout shop_name_ly;
    private EditText shop_foot_edit;
    private LinearLayout shop_foot_ly;

    private EditText edt_ip_1;
    private EditText edt_ip_2;
    private EditText edt_ip_3;
    private EditText edt_ip_4;
    private EditText mEdPrintName;
    /**
     * Re-read and trimmed at the start of every onClick. isSaveNoConnect's dialog uses the value
     * from the click that opened it.
     */
    private String mPrintName;
    private EditText edt_port;
    private TextView tv_choice;
    private TextView tv_status;
    private TextView tv_ticket_modle;
    /**
     * Built once in findViews and shared with the worker threads started by the check and
     * test-print clicks.
     */
    private NetPrinter printer;

    /**
     * The launching intent, reused as the result intent passed to setResult.
     */
    private Intent mIntent;
    boolean isAdd ;

    /**
     * The record being edited. Add mode creates a new Print; edit mode uses the one deserialized
     * from the "print_update" extra. The dialogs write ticket type and Is58mm straight into it,
     * and the saves fill in the rest.
     */
    private Print mPrintUpdate;
    /**
     * Test text handed to SmallTicketPrint by the print-test click.
     */
    private String mMsg;

    /**
     * Read from the "mch_id" preference by the instance initializer below. genNonceStr uses it as
     * the first part of a new printer id.
     */
    private String mMachid;

    boolean is_restaurant;

    private LinearLayout main;

    /**
     * Touch positions from ACTION_DOWN and the latest ACTION_MOVE, compared on ACTION_UP in
     * dispatchTouchEvent.
     */
    private float mPosX;

    private float mPosY;

    private float mCurPosX;

    private float mCurPosY;

    {
        // Runs when the activity object is constructed, before any lifecycle callback, so the
        // stored value is read once per instance.
        mMachid = (String) SharedPreferencesUtil.getData("mch_id","");
    }

    /**
     * The no-argument Handler binds to the looper of the constructing thread, so workers post here
     * instead of touching views directly. Message 0 marks the printer disconnected and 1
     * connected, and each updates both the status label and isConnect.
     */
    Handler wifiHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    tv_status.setText(mContext.getString(R.string.print_disconnected));
                    isConnect = false;
                    break;
                case 1:
                    tv_status.setText(mContext.getString(R.string.print_connect));
                    isConnect = true;
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Starts false and is changed only by wifiHandler. In edit mode the status label shows the
     * stored flag, but this field stays false until a check reports. The ll_save_print path uses
     * it to choose between saving directly and asking first.
     */
    boolean isConnect ;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_wifi_printer;
    }

    @Override
    protected void findViews() {

        findViewById(R.id.img_back).setOnClickListener(this);
        ll_choice = (LinearLayout) findViewById(R.id.ll_choice);
        ll_choice.setOnClickListener(this);
        findViewById(R.id.rl_modle).setOnClickListener(this);
        findViewById(R.id.rl_save).setOnClickListener(this);
        findViewById(R.id.ll_save_print).setOnClickListener(this);
        findViewById(R.id.rl_del).setOnClickListener(this);
        findViewById(R.id.rl_check).setOnClickListener(this);
        tv_choice = (TextView) findViewById(R.id.tv_choice);
        tv_ticket_modle = (TextView)findViewById(R.id.tv_ticket_modle);
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_title = (TextView) findViewById(R.id.tv_title);
        edt_ip_1 = (EditText) findViewById(R.id.edt_ip_1);
        edt_ip_2 = (EditText) findViewById(R.id.edt_ip_2);
        edt_ip_3 = (EditText) findViewById(R.id.edt_ip_3);
        edt_ip_4 = (EditText) findViewById(R.id.edt_ip_4);
        mEdPrintName = (EditText) findViewById(R.id.ed_print_name);
        edt_port = (EditText)findViewById(R.id.edt_port);
        ll_save_print = (LinearLayout) findViewById(R.id.ll_save_print);
        ll_del_print = (LinearLayout) findViewById(R.id.ll_del_print);
        RelativeLayout rl_paper_width = (RelativeLayout) findViewById(R.id.rl_paper_width);
        mTvPaperWidth = (TextView) findViewById(R.id.tv_paper_width);
        mTvPaperWidth.setOnClickListener(this);
        rl_paper_width.setOnClickListener(this);
        mTvCheck = (TextView) findViewById(R.id.tv_check);
        findViewById(R.id.rl_print_test).setOnClickListener(this);
        printer = new NetPrinter();
        shop_name_edit = (EditText) findViewById(R.id.shop_name_edit);
        shop_name_ly = (LinearLayout)findViewById(R.id.shop_name_ly);
        shop_foot_edit = (EditText) findViewById(R.id.shop_foot_edit);
        shop_foot_ly = (LinearLayout)findViewById(R.id.shop_foot_ly);

        main = (LinearLayout) findViewById(R.id.LinearLayout1);

        // 监视键盘显示和隐藏
        getWindow().getDecorView().addOnLayoutChangeListener(
                new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right,
                                               int bottom, int oldLeft, int oldTop, int oldRight,
                                               int oldBottom) {
                        // Compares the decor view's bottom with the visible frame. A difference of
                        // zero or less means the keyboard no longer covers the window, so the
                        // form's scroll is reset. For example, bottom 1920 with frame bottom 1920
                        // gives 0 and resets; frame bottom 1100 gives 820 and leaves the scroll
                        // alone. The zero checks skip layout passes where a bottom is still 0.
                        Rect rect = new Rect();
                        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                        if (bottom != 0 && oldBottom != 0 && bottom - rect.bottom <= 0) {
                            main.scrollTo(0, 0);// 键盘隐藏
                        }
                    }
                });

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mPosX = ev.getX();
                mPosY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                mCurPosX = ev.getX();
                mCurPosY = ev.getY();

                break;
            case MotionEvent.ACTION_UP:
                // A downward swipe of more than 25 px, such as Y from 400 to 460, returns the form
                // to its top.
                if (mCurPosY - mPosY > 0
                        && (Math.abs(mCurPosY - mPosY) > 25)) {
                    main.scrollTo(0, 0);
                } else if (mCurPosY - mPosY < 0
                        && (Math.abs(mCurPosY - mPosY) > 25)) {
                    // An upward swipe scrolls toward the footer field if it is visible, otherwise
                    // toward the header field. Nothing moves when the header field is hidden.
                    View dd = null;
                    if (shop_name_ly.getVisibility() == View.VISIBLE){
                        dd = shop_name_ly;
                        if (shop_foot_ly.getVisibility() == View.VISIBLE){
                            dd = shop_foot_ly;
                        }
                        Rect r = new Rect();
                        //测量键盘的高度
                        main.getWindowVisibleDisplayFrame(r);
                        //计算键盘的高度
                        int screenHeight = main.getRootView().getHeight();
                        // Keyboard height is taken as root-view height minus the visible frame's
                        // bottom. It counts only when larger than a quarter of the screen, so
                        // small inset differences are ignored.
                        int heightDifference = screenHeight - r.bottom;
                        //键盘的高度是大于屏幕的1/4;
                        if (heightDifference > screenHeight / 4) {
                            int[] location = new int[2];
                            dd.getLocationInWindow(location);
                            int meLocation = location[1];
                            // Scrolls so the target's bottom edge meets the visible bottom. With a
                            // target at y 1000, height 150 and frame bottom 1100, the scroll is
                            // 1150 - 1100 = 50.
                            int y = meLocation + dd.getHeight()
                                    - r.bottom;
                            main.scrollTo(0, y);
                        } else {
                            main.scrollTo(0, 0);
                        }

                    }
                }else{
                    main.scrollTo(0, 0);
                }
                break;
            default:
                break;
        }
        // The super call runs for every event, so the swipe handling never stops child views from
        // getting their touches.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void initData() {
        mIntent = getIntent();
        // A missing extra counts as add mode.
        isAdd = mIntent.getBooleanExtra("is_add", true);
        is_restaurant = (boolean) SharedPreferencesUtil.getData("is_restaurant_login", false);

        if(isAdd){
            mPrintUpdate = new Print();
            ll_save_print.setVisibility(View.VISIBLE);
            ll_del_print.setVisibility(View.GONE);
            tv_title.setText(mContext.getString(R.string.print_addwifiprint));

                // A new record starts at the 58 mm width (Is58mm = 1) until DialPaperWidth changes
                // it.
                mPrintUpdate.setIs58mm(1);
                // A restaurant login preselects the front ticket type and shows the header and
                // footer fields. Otherwise tv_choice keeps its layout text, and the save handlers
                // treat main_editfoodclasstitle as meaning no type has been chosen yet.
                if(is_restaurant){
                    tv_choice.setText(mContext.getString(R.string.print_ticketfont));
                    mPrintUpdate.setTicket_type(1);
                    shop_name_ly.setVisibility(View.VISIBLE);
                    shop_foot_ly.setVisibility(View.VISIBLE);
                }


        }else{

            mPrintUpdate = (Print) mIntent.getSerializableExtra("print_update");
            ll_del_print.setVisibility(View.VISIBLE);
            tv_title.setText(mContext.getString(R.string.print_editwifi));

            // Sets the choice and template labels from the stored type. Any value other than 1 to
            // 3 leaves both labels unchanged.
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
                    tv_ticket_modle.setText("标签小票样式");
                    break;
            }

                if (mPrintUpdate.getIs58mm() == 1) {
                    mTvPaperWidth.setText("58mm");
                } else {
                    mTvPaperWidth.setText("80mm");
                }


            String adress = mPrintUpdate.getAdress();
            String[] split = adress.split("\\.");
            edt_ip_1.setText("");
            edt_ip_2.setText("");
            edt_ip_3.setText("");
            edt_ip_4.setText("");
            for (int i = 0; i < split.length; i++) {
                switch (i) {
                    case 0:
                        edt_ip_1.setText(split[i]);
                        break;
                    case 1:
                        edt_ip_2.setText(split[i]);
                        break;
                    case 2:
                        edt_ip_3.setText(split[i]);
                        break;
                    case 3:
                        edt_ip_4.setText(split[i]);
                        break;
                    default:
                        break;
                }
            }
            edt_port.setText(mPrintUpdate.getPort());
            mEdPrintName.setText(mPrintUpdate.getName());
            if (mPrintUpdate.isConnect()) {
                tv_status.setText(mContext.getString(R.string.print_connect));
            } else {
                tv_status.setText(mContext.getString(R.string.print_disconnected));
            }
            // Copies the stored type into the field so a save without opening DialChoice writes
            // the same type back.
            type = mPrintUpdate.getTicket_type();
            if(type == 3){
                // Label records show their stored size instead of the 58/80 mm text and load it
                // into lableWidth and lableHeight, so later saves keep that size unless the dialog
                // changes it.
                mTvPaperWidth.setText(mPrintUpdate.getLableWidth() +"mm"+ "X" + mPrintUpdate.getLableHeight() + "mm" );
                shop_name_ly.setVisibility(View.VISIBLE);
                shop_name_edit.setText(mPrintUpdate.getLableTitle());
                lableWidth = mPrintUpdate.getLableWidth();
                lableHeight = mPrintUpdate.getLableHeight();
            }
            if(type ==1){
                shop_name_ly.setVisibility(View.VISIBLE);
                shop_foot_ly.setVisibility(View.VISIBLE);
                shop_name_edit.setText(mPrintUpdate.getHeader());
                shop_foot_edit.setText(mPrintUpdate.getFooter());
            }
        }
    }

    @Override
    protected void setListener() {
        mTvCheck.setOnClickListener(this);
    }

    /**
     * Opens a two-item picker whose entries depend on the record's current type. Type 3 offers
     * 40x30 and 56x40 label sizes; every other type offers 58 mm and 80 mm.
     */
    public void DialPaperWidth() {
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.setCanceledOnTouchOutside(true);
        // 显示对话框
        dlg.show();
        Window window = dlg.getWindow();

        window.setContentView(R.layout.dia_edit_foodclass);

        ListView mListView = (ListView) window.findViewById(R.id.mListView);

        Button btn_cancel = (Button) window.findViewById(R.id.btn_cancel);

        // 为取消按钮设置点击监听
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dlg.cancel();
            }
        });
        // Position 0 and 1 in this list are the values onItemClick maps back, so the order must
        // match the switch below.
        List<String> list = new ArrayList<>();
        list.clear();
        if(mPrintUpdate.getTicket_type() == 3){
            list.add(0,"40mm"+"X"+"30mm");
            list.add(1,"56mm"+"X"+"40mm");
        }else{

            list.add(mContext.getString(R.string.print_58mm));
            list.add(mContext.getString(R.string.print_80mm));
        }

        CommonAdapter<String> commonAdapter = new CommonAdapter<String>(mContext, list, R.layout.list_edit_class) {
            @Override
            public void convert(ViewHolder holder, String item) {
                holder.setText(R.id.class_name, item);
            }
        };
        mListView.setAdapter(commonAdapter);
        commonAdapter.notifyDataSetChanged();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // For labels only lableWidth and lableHeight change here, and the record gets them
                // at save time. For other types Is58mm is written straight into the record: 1 for
                // 58 mm, 0 for 80 mm.
                switch (position) {
                    case 0:
                        if(mPrintUpdate.getTicket_type() == 3){
                            mTvPaperWidth.setText("40mm"+"X"+"30mm");
                            lableWidth = 40;
                            lableHeight = 30;
                        }else{
                            mPrintUpdate.setIs58mm(1);
                            mTvPaperWidth.setText(mContext.getString(R.string.print_58mm));
                        }


                        break;
                    case 1:
                        if(mPrintUpdate.getTicket_type() == 3){
                            mTvPaperWidth.setText("56mm"+"X"+"40mm");
                            lableWidth = 56;
                            lableHeight = 40;
                        }else{
                            mPrintUpdate.setIs58mm(0);
                            mTvPaperWidth.setText(mContext.getString(R.string.print_80mm));
                        }
                        break;
                    default:
                        break;
                }
                dlg.cancel();
            }
        });


    }

    /**
     * Opens the ticket-type picker. The first option is type 1 (front), the second type 3 (label)
     * and the third type 2 (kitchen). A restaurant login hides the third option.
     */
    public void DialChoice() {
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        // 显示对话框
        dlg.setCanceledOnTouchOutside(true);
        dlg.show();
        Window window = dlg.getWindow();

        window.setContentView(R.layout.dia_bottom_qr);

        RelativeLayout rl_lay = (RelativeLayout) window.findViewById(R.id.rl_lay);

        LinearLayout ll_one = (LinearLayout) window.findViewById(R.id.ll_one);
        LinearLayout ll_two = (LinearLayout) window.findViewById(R.id.ll_two);
        LinearLayout ll_three = (LinearLayout) window.findViewById(R.id.ll_three);

        if(is_restaurant){
            ll_three.setVisibility(View.GONE);
        }

        // Tapping the dialog's outer layout closes it like cancel, which still fires the dismiss
        // listener below.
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

        tv_title.setText(mContext.getString(R.string.print_choseuse));
        tv_one.setText(mContext.getString(R.string.print_ticketfont));
        tv_two.setText(mContext.getString(R.string.print_ticketlabel));
        tv_three.setText(mContext.getString(R.string.print_ticketkich));
        btn_cancel.setText(mContext.getString(R.string.dialog_cancel));

        ll_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
                // Each option sets both the type field and the record's ticket type, because the
                // save paths check the record and then overwrite it from type.
                type = 1;
                tv_choice.setText(mContext.getString(R.string.print_ticketfont));
                tv_ticket_modle.setText(R.string.qt_ticket);
                mPrintUpdate.setTicket_type(1);
            }
        });
        ll_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();

                    type = 3;

                tv_choice.setText(mContext.getString(R.string.print_ticketlabel));
                tv_ticket_modle.setText(R.string.bq_ticket);
                mPrintUpdate.setTicket_type(3);
            }
        });
        ll_three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();

                type = 2;

                tv_choice.setText(mContext.getString(R.string.print_ticketkich));
                tv_ticket_modle.setText(R.string.cf_ticket);
                mPrintUpdate.setTicket_type(2);

            }
        });
        // 为取消按钮设置点击监听
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dlg.cancel();
            }
        });
        // Runs after every dismissal, including cancel and outside taps, so the form is rebuilt
        // from the record's current ticket type. For types 1 and 2 it shows the width text of
        // Is58mm.
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if(mPrintUpdate.getTicket_type()==1) {

                    shop_name_ly.setVisibility(View.VISIBLE);
                    shop_foot_ly.setVisibility(View.VISIBLE);
                    shop_name_edit.setText(mPrintUpdate.getHeader());
                    shop_foot_edit.setText(mPrintUpdate.getFooter());
                    mTvPaperWidth.setText(mContext.getString(mPrintUpdate.getIs58mm() == 1 ? R.string.print_58mm : R.string.print_80mm));
                }
                if(mPrintUpdate.getTicket_type()==2){
                    shop_name_ly.setVisibility(View.GONE);
                    shop_foot_ly.setVisibility(View.GONE);
                    mTvPaperWidth.setText(mContext.getString(mPrintUpdate.getIs58mm() == 1 ? R.string.print_58mm : R.string.print_80mm));
                }
                if(mPrintUpdate.getTicket_type() == 3){
                    // Doubles print with a decimal here, so the default size shows as
                    // 40.0mmX30.0mm, while DialPaperWidth writes 40mmX30mm.
                    mTvPaperWidth.setText(lableWidth+"mm" + "X" + lableHeight+"mm");
                    shop_name_ly.setVisibility(View.VISIBLE);
                    shop_foot_ly.setVisibility(View.GONE);

                }
            }
        });


    }

    /**
     * Builds a printer id as mMachid, the stored "mid" value and the current time in milliseconds,
     * joined by dashes, e.g. "A-B-<millis>". Only add paths call it; edit paths keep the existing
     * id so updatePrint and deletePrintByID can find the row.
     */
    private String genNonceStr() {
        String mid = (String) SharedPreferencesUtil.getData("mid","");
        String nonceStr =  mMachid + "-" + mid + "-"
                + System.currentTimeMillis();
        return nonceStr;
    }
    @Override
    public void onClick(View v) {
        mPrintName = mEdPrintName.getText().toString().trim();
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.ll_choice:
                DialChoice();
                break;
            case R.id.rl_modle:
                // Opens the template screen for the record's current type. Any other type value
                // does nothing.
                switch (mPrintUpdate.getTicket_type()) {
                    case 1:
                        Intent intent = new Intent(this, FrontActivity.class);
                        startActivity(intent);

                        break;
                    case 2:

                        Intent intent1 = new Intent(this, KitchenActivity.class);
                        startActivity(intent1);

                        break;
                    case 3:

                        Intent intent2 = new Intent(this,LabelActivity.class);
                        startActivity(intent2);

                        break;
                }
                break;
            case R.id.rl_check:
            case R.id.tv_check:

                    // A SmallTicketPrint with no content only opens and closes the connection and
                    // reports the status to wifiHandler.
                    Thread thread = new Thread(new SmallTicketPrint());
                    thread.start();
                break;

             case R.id.rl_save:

            // In add mode, checks run in order: a type has been chosen, the name is not empty, a
            // label title is present and short enough, and front tickets have a header.
            if (isAdd) {

                // The picker is opened again and the switch is left without saving, so the user
                // must choose a type first.
                if (mContext.getString(R.string.main_editfoodclasstitle).equals(tv_choice.getText().toString())) {
                    Toast.makeText(this, mContext.getString(R.string.print_toast_message3), Toast.LENGTH_LONG).show();
                    DialChoice();
                    break;
                }
                if(TextUtils.isEmpty(mPrintName)){
                    Toast.makeText(mContext, mContext.getString(R.string.print_toast_message4), Toast.LENGTH_SHORT).show();
                    return;
                }
                if(mPrintUpdate.getTicket_type() == 3){
                    if(shop_name_edit.getText().toString().trim().length() ==0){
                        if (!isFinishing()) {
                            Toast.makeText(mContext, mContext.getString(R.string.print_toast_message5), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }else{
                        // Title limits depend on label width: at most 6 characters at 40 mm and at
                        // most 9 at 56 mm. Any other width has no limit. For example, "Coffee Bar"
                        // (10 characters) is rejected at both sizes.
                        if(lableWidth == 40){
                            if(shop_name_edit.getText().toString().trim().length() >6){
                                Toast.makeText(mContext, mContext.getString(R.string.print_toast_message6), Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }else if(lableWidth == 56){
                            if(shop_name_edit.getText().toString().trim().length() >9){
                                Toast.makeText(mContext, mContext.getString(R.string.print_toast_message7), Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    }
                }

                if(mPrintUpdate.getTicket_type() == 3){
                    mPrintUpdate.setLableWidth(lableWidth);
                    mPrintUpdate.setLableHeight(lableHeight);
                    mPrintUpdate.setLableTitle(shop_name_edit.getText().toString().trim());
                }
                if(mPrintUpdate.getTicket_type() == 1){
                    if(shop_name_edit.getText().toString().trim().length() ==0){
                        if (!isFinishing()) {
                            Toast.makeText(mContext, mContext.getString(R.string.print_toast_message5), Toast.LENGTH_SHORT).show();
                        }
                        return;
                    }else{
                        mPrintUpdate.setHeader(shop_name_edit.getText().toString().trim());
                        mPrintUpdate.setFooter(shop_foot_edit.getText().toString().trim());
                    }
                }
                mPrintUpdate.setName(mPrintName);
                // The port is always stored as "9100", whatever is typed in edt_port, matching the
                // port SmallTicketPrint opens.
                mPrintUpdate.setPort("9100");
                mPrintUpdate.setAdress(getIpAdress());
                mPrintUpdate.setConnect(isConnect);
                mPrintUpdate.setPrint_id(genNonceStr());
                mPrintUpdate.setPrint_type(1);
                mPrintUpdate.setStatus(1);
                // Saving here does not depend on isConnect; only ll_save_print checks the
                // connection.
                mPrintUpdate.setTicket_type(type);
                mApplication.dbPrint.insertPrint(mPrintUpdate);
                Toast.makeText(this,mContext.getString(R.string.print_toast_message8),Toast.LENGTH_LONG).show();
                setResult(0, mIntent);
                mIntent.putExtra("add_print", mPrintUpdate);
                finish();
            } else {
                //编辑打印机
                if(TextUtils.isEmpty(mPrintName)){
                    Toast.makeText(mContext, mContext.getString(R.string.print_toast_message4), Toast.LENGTH_SHORT).show();
                    return;
                }

                if(mPrintUpdate.getTicket_type() == 3){
                    mPrintUpdate.setLableWidth(lableWidth);
                    mPrintUpdate.setLableHeight(lableHeight);
                    mPrintUpdate.setLableTitle(shop_name_edit.getText().toString().trim());
                }
                mPrintUpdate.setName(mPrintName);
                mPrintUpdate.setPort("9100");
                mPrintUpdate.setAdress(getIpAdress());
                mPrintUpdate.setConnect(isConnect);
                mPrintUpdate.setPrint_type(1);
                mPrintUpdate.setStatus(1);
                mPrintUpdate.setTicket_type(type);

                if(mPrintUpdate.getTicket_type() == 3){
                    mPrintUpdate.setLableWidth(lableWidth);
                    mPrintUpdate.setLableHeight(lableHeight);
                    mPrintUpdate.setLableTitle(shop_name_edit.getText().toString().trim());
                    // The title is checked with the same limits as in add mode.
                    if(shop_name_edit.getText().toString().trim().length() ==0){
                        if (!isFinishing()) {
                            Toast.makeText(mContext, mContext.getString(R.string.print_toast_message5), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }else{
                        if(lableWidth == 40){
                            if(shop_name_edit.getText().toString().trim().length() >6){
                                Toast.makeText(mContext, mContext.getString(R.string.print_toast_message6), Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }else if(lableWidth == 56){
                            if(shop_name_edit.getText().toString().trim().length() >9){
                                Toast.makeText(mContext, mContext.getString(R.string.print_toast_message7), Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    }
                }
                if(mPrintUpdate.getTicket_type() == 1){
                    if(shop_name_edit.getText().toString().trim().length() ==0){
                        if (!isFinishing()) {
                            Toast.makeText(mContext, mContext.getString(R.string.print_toast_message5), Toast.LENGTH_SHORT).show();
                        }
                        return;
                    }else{
                        mPrintUpdate.setHeader(shop_name_edit.getText().toString().trim());
                        mPrintUpdate.setFooter(shop_foot_edit.getText().toString().trim());
                    }
                }
                mApplication.dbPrint.updatePrint(mPrintUpdate, mPrintUpdate.getPrint_id());
                setResult(0, mIntent);
                mIntent.putExtra("update_print", mPrintUpdate);
                finish();
            }
            break;
            case R.id.ll_save_print:

            // Same saving steps as rl_save, gated on the last connection check: when the printer
            // was reported connected it saves directly, otherwise isSaveNoConnect asks for
            // confirmation first. The add branch does not check the name for emptiness.
            if (isAdd) {
                if (mContext.getString(R.string.main_editfoodclasstitle).equals(tv_choice.getText().toString())) {
                    Toast.makeText(this, mContext.getString(R.string.print_choseuse), Toast.LENGTH_LONG).show();
                    DialChoice();
                    break;
                }
                if(isConnect){
                    if(mPrintUpdate.getTicket_type() == 3){
                        if(shop_name_edit.getText().toString().trim().length() ==0){
                            if (!isFinishing()) {
                                Toast.makeText(mContext, mContext.getString(R.string.print_toast_message5), Toast.LENGTH_SHORT).show();
                            }
                            return;
                        }
                    }

                    if(mPrintUpdate.getTicket_type() == 3){
                        mPrintUpdate.setLableWidth(lableWidth);
                        mPrintUpdate.setLableHeight(lableHeight);
                        mPrintUpdate.setLableTitle(shop_name_edit.getText().toString().trim());
                    }

                    if(mPrintUpdate.getTicket_type() == 1){
                        if(shop_name_edit.getText().toString().trim().length() ==0){
                            if (!isFinishing()) {
                                Toast.makeText(mContext, mContext.getString(R.string.print_toast_message5), Toast.LENGTH_SHORT).show();
                            }
                            return;
                        }else{
                            mPrintUpdate.setHeader(shop_name_edit.getText().toString().trim());
                            mPrintUpdate.setFooter(shop_foot_edit.getText().toString().trim());
                        }
                    }
                    mPrintUpdate.setName(mPrintName);
                    mPrintUpdate.setPort("9100");
                    mPrintUpdate.setAdress(getIpAdress());
                    mPrintUpdate.setConnect(isConnect);
                    mPrintUpdate.setPrint_id(genNonceStr());
                    mPrintUpdate.setPrint_type(1);
                    mPrintUpdate.setStatus(1);
                    mPrintUpdate.setTicket_type(type);
                    mApplication.dbPrint.insertPrint(mPrintUpdate);
                    Toast.makeText(this,mContext.getString(R.string.print_toast_message8),Toast.LENGTH_LONG).show();
                    setResult(0, mIntent);
                    mIntent.putExtra("add_print", mPrintUpdate);
                    finish();
                }else{
                    isSaveNoConnect();
                }
            } else {

                if(isConnect){
                    if(mPrintUpdate.getTicket_type() == 3){
                        if(shop_name_edit.getText().toString().trim().length() ==0){
                            if (!isFinishing()) {
                                Toast.makeText(mContext, mContext.getString(R.string.print_toast_message5), Toast.LENGTH_SHORT).show();
                            }
                            return;
                        }
                    }

                    if(mPrintUpdate.getTicket_type() == 3){
                        mPrintUpdate.setLableWidth(lableWidth);
                        mPrintUpdate.setLableHeight(lableHeight);
                        mPrintUpdate.setLableTitle(shop_name_edit.getText().toString().trim());
                    }

                    if(mPrintUpdate.getTicket_type() == 1){
                        if(shop_name_edit.getText().toString().trim().length() ==0){
                            if (!isFinishing()) {
                                Toast.makeText(mContext, mContext.getString(R.string.print_toast_message5), Toast.LENGTH_SHORT).show();
                            }
                            return;
                        }else{
                            mPrintUpdate.setHeader(shop_name_edit.getText().toString().trim());
                            mPrintUpdate.setFooter(shop_foot_edit.getText().toString().trim());
                        }
                    }
                    mPrintUpdate.setName(mPrintName);
                    mPrintUpdate.setPort("9100");
                    mPrintUpdate.setAdress(getIpAdress());
                    mPrintUpdate.setConnect(isConnect);
                    mPrintUpdate.setPrint_type(1);
                    mPrintUpdate.setStatus(1);
                    mPrintUpdate.setTicket_type(type);
                    mApplication.dbPrint.updatePrint(mPrintUpdate, mPrintUpdate.getPrint_id());
                    setResult(0, mIntent);
                    mIntent.putExtra("update_print", mPrintUpdate);
                    finish();
                }else{
                    isSaveNoConnect();
                }
            }
            break;
            case R.id.rl_del:

            // Removes the row by the record's print_id and returns to the caller without a result
            // extra.
            mApplication.dbPrint.deletePrintByID(mPrintUpdate.getPrint_id());
            Toast.makeText(this, mContext.getString(R.string.supplier_content15), Toast.LENGTH_LONG).show();
            setResult(0,mIntent);
            finish();
            break;
            case R.id.rl_print_test://打印测试
                // Non-label printers print this text, feed five lines and cut. For label printers
                // the text is ignored and lablePrintest sends a fixed label.
                mMsg = "Print Test\n Acme Devices Inc.\n\n\n";
                Thread thread1 = new Thread(new SmallTicketPrint(mMsg));
                thread1.start();
                break;

            case R.id.rl_paper_width:
            case R.id.tv_paper_width:

            DialPaperWidth();
            break;

        }
    }
    /**
     * Joins the four trimmed octet fields with dots without validating them, so empty fields give
     * addresses such as "192.168..". The worker thread also calls this to find where to connect.
     */
    public String getIpAdress() {

        String ip_1 = edt_ip_1.getText().toString().trim();
        String ip_2 = edt_ip_2.getText().toString().trim();
        String ip_3 = edt_ip_3.getText().toString().trim();
        String ip_4 = edt_ip_4.getText().toString().trim();

        StringBuffer buffer = new StringBuffer();
        return buffer.append(ip_1).append(".").append(ip_2).append(".")
                .append(ip_3).append(".").append(ip_4).toString();
    }

    /**
     * Asks whether to save while the printer is not connected. Confirming runs the same
     * fill-and-check steps as the save buttons, inserting in add mode and updating in edit mode.
     * The method returns true as soon as the dialog is shown, before the user answers, so the
     * return value says nothing about whether a save happened.
     */
    public boolean isSaveNoConnect() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(mContext.getString(R.string.print_toast_message9));
        builder.setPositiveButton(mContext.getString(R.string.dialog_sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (isAdd) {
                    mPrintUpdate.setName(mPrintName);
                    mPrintUpdate.setPort("9100");
                    mPrintUpdate.setAdress(getIpAdress());
                    mPrintUpdate.setConnect(isConnect);
                    mPrintUpdate.setPrint_id(genNonceStr());
                    mPrintUpdate.setPrint_type(1);
                    mPrintUpdate.setStatus(1);
                    mPrintUpdate.setTicket_type(type);
                    // The record's fields are filled before these checks, so a rejected title
                    // returns with the in-memory record already changed. The dialog has closed by
                    // then and the form stays open.
                    if(mPrintUpdate.getTicket_type() == 3){
                        if(shop_name_edit.getText().toString().trim().length() ==0){
                            if (!isFinishing()) {
                                Toast.makeText(mContext, mContext.getString(R.string.print_toast_message5), Toast.LENGTH_SHORT).show();
                            }
                            return;
                        }
                    }
                    if(mPrintUpdate.getTicket_type() == 3){
                        mPrintUpdate.setLableWidth(lableWidth);
                        mPrintUpdate.setLableHeight(lableHeight);
                        mPrintUpdate.setLableTitle(shop_name_edit.getText().toString().trim());
                    }

                    if(mPrintUpdate.getTicket_type() == 1){
                        if(shop_name_edit.getText().toString().trim().length() ==0){
                            if (!isFinishing()) {
                                Toast.makeText(mContext, mContext.getString(R.string.print_toast_message5), Toast.LENGTH_SHORT).show();
                            }
                            return;
                        }else{
                            mPrintUpdate.setHeader(shop_name_edit.getText().toString().trim());
                            mPrintUpdate.setFooter(shop_foot_edit.getText().toString().trim());
                        }
                    }
                    mApplication.dbPrint.insertPrint(mPrintUpdate);
                    Toast.makeText(WifiPrinterActivity.this,mContext.getString(R.string.print_toast_message8),Toast.LENGTH_LONG).show();
                    setResult(0, mIntent);
                    mIntent.putExtra("add_print", mPrintUpdate);
                    finish();
                } else {
                    mPrintUpdate.setName(mPrintName);
                    mPrintUpdate.setPort("9100");
                    mPrintUpdate.setAdress(getIpAdress());
                    mPrintUpdate.setConnect(isConnect);
                    mPrintUpdate.setPrint_type(1);
                    mPrintUpdate.setStatus(1);
                    mPrintUpdate.setTicket_type(type);

                    if(mPrintUpdate.getTicket_type() == 3){
                        if(shop_name_edit.getText().toString().trim().length() ==0){
                            if (!isFinishing()) {
                                Toast.makeText(mContext, mContext.getString(R.string.print_toast_message5), Toast.LENGTH_SHORT).show();
                            }
                            return;
                        }
                    }
                    if(mPrintUpdate.getTicket_type() == 3){
                        mPrintUpdate.setLableWidth(lableWidth);
                        mPrintUpdate.setLableHeight(lableHeight);
                        mPrintUpdate.setLableTitle(shop_name_edit.getText().toString().trim());
                    }

                    if(mPrintUpdate.getTicket_type() == 1){
                        if(shop_name_edit.getText().toString().trim().length() ==0){
                            if (!isFinishing()) {
                                Toast.makeText(mContext, mContext.getString(R.string.print_toast_message5), Toast.LENGTH_SHORT).show();
                            }
                            return;
                        }else{
                            mPrintUpdate.setHeader(shop_name_edit.getText().toString().trim());
                            mPrintUpdate.setFooter(shop_foot_edit.getText().toString().trim());
                        }
                    }
                    mApplication.dbPrint.updatePrint(mPrintUpdate, mPrintUpdate.getPrint_id());
                    setResult(0, mIntent);
                    mIntent.putExtra("update_print", mPrintUpdate);
                    finish();
                }
                dialog.cancel();
            }
        });
        builder.setNegativeButton(mContext.getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel only closes the dialog; the record and the form are left as they are.
                dialog.cancel();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();


        return true;

    }

    /**
     * Runs on its own thread and talks to the printer at the IP currently typed into the form.
     * Without content it is a connection check; with content it is a test print.
     */
    class SmallTicketPrint implements Runnable {

        private String mPrintContent;

        public SmallTicketPrint(String printContent) {
            mPrintContent = printContent;
        }

        public SmallTicketPrint() {
        }

        @Override
        public void run() {
            // Port 9100 is fixed to match the value the saves store.
            printer.Open(getIpAdress(), 9100);

            if(!TextUtils.isEmpty(mPrintContent)){
                // If the open fails while content is set, no message is sent, so the status label
                // and isConnect stay as they were.
                if (printer.IFOpen) {
                    if(mPrintUpdate.getTicket_type() == 3){
                        // The label branch leaves closing to lablePrintest and posts no status
                        // message.
                        lablePrintest();
                    }else{
                        printer.PrintText(mPrintContent, 0, 0, 0);
                        // Five blank lines are fed before the cut so the printed text clears the
                        // cutter.
                        printer.PrintNewLines(5);
                        printer.CutPage(0);
                        printer.Close();
                        Message message = Message.obtain();
                        message.what = 1;
                        wifiHandler.sendMessage(message);
                    }
                }
            }else{
                // Both outcomes close the printer and post 1 or 0, so this check always updates
                // isConnect and the status label.
                if (printer.IFOpen) {
                    Message msg = Message.obtain();
                    msg.what = 1;
                    printer.Close();
                    wifiHandler.sendMessage(msg);
                } else {
                    Message msg = Message.obtain();
                    msg.what = 0;
                    printer.Close();
                    wifiHandler.sendMessage(msg);
                }
            }
        }
    }
    /**
     * Sends one test label sized from lableWidth and lableHeight over the already-open printer
     * connection. It builds a clear command, the size, one text line at fixed position and font
     * arguments, and a print-one-copy command. The four byte arrays are merged in that order and
     * sent as a single write. It runs on the SmallTicketPrint thread, and any exception is printed
     * and otherwise swallowed.
     */
    private void lablePrintest(){

        try {

            byte[] size = TSCPrinterUtils.sizeBymm(lableWidth,lableHeight);
            byte[] cls = TSCPrinterUtils.cls();
            byte[] text = TSCPrinterUtils.text(12, 12, "TSS24.BF2", 0, 1, 1, "Acme Devices Inc.");
            byte[] print = TSCPrinterUtils.print(1);

            ArrayList<byte[]> list = new ArrayList<byte[]>();
            // The order added is the order sent: cls comes before size, and the print command must
            // be last so the text is in the buffer when printing starts.
            list.clear();
            list.add(cls);
            list.add(size);
            list.add(text);
            list.add(print);

            byte[] mMLabelByte = TSCPrinterUtils.byteMerger(list);

            printer.printByte(mMLabelByte);


            printer.Close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
