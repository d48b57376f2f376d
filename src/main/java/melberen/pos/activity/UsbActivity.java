/*
 * Lets the user add or edit a stored USB printer entry: it finds an attached USB device whose
 * first interface has class 7, gets permission for it, opens it, and keeps a bulk OUT endpoint for
 * sending bytes. Connection state (mDevice, mInterface, mDeviceConnection, epOut) is written only
 * by setAdbInterface2 and read by the save and test-print paths. When permission is missing, the
 * grant comes back through UsbReceiver, which gets this activity's handler, so the connection is
 * then opened on the main thread. The user picks a ticket purpose, a paper or label size and
 * header, footer or label title text. Save checks these and writes a Print through
 * mApplication.dbPrint before finishing. A touch and layout listener also scrolls the form so the
 * text fields stay above the soft keyboard.
 */
package melberen.pos.activity;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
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

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import melberen.pos.R;
import melberen.pos.adapter.CommonAdapter;
import melberen.pos.adapter.ViewHolder;
import melberen.pos.model.Print;
import melberen.pos.receiver.UsbReceiver;
import melberen.pos.tscprint.TSCPrinterUtils;
import melberen.pos.utils.MyPrintHelper;
import melberen.pos.utils.SharedPreferencesUtil;

/**
 * Flow runs findViews, then initData and setListener (as the activity's base class calls them),
 * then user clicks in onClick. The is_add intent extra picks add mode or edit mode.
 */
public class UsbActivity extends BaseMainActivity implements View.OnClickListener {
    private TextView tv_choice, tv_ticket_modle;
    private RelativeLayout mRlPrintTest, ll_save_print;
    private TextView tv_type, tv_status, tv_title;
    private UsbDeviceConnection mDeviceConnection;
    private Button mBtnBlueth;
    private Intent mIntent;
    private LinearLayout mLlDelete, ll_del_print;
    private String mAddresName, mAddress;
    private EditText mEdPrintName, shop_name_edit, shop_foot_edit;
    private Print mPrintUpdate;
    /**
     * The same action string is used for the permission PendingIntent and for the receiver's
     * IntentFilter, so the permission reply reaches mUsbreceiver.
     */
    private static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";

    private UsbManager mManager;
    private UsbReceiver mUsbreceiver;
    private PendingIntent permissionIntent;
    /**
     * The device picked by the last scan; setAdbInterface2 clears it whenever it tears down a
     * connection.
     */
    private UsbDevice mDevice;
    private UsbInterface mInterface;
    /**
     * The bulk OUT endpoint that printString, printByte and lablePrintest send through; save in
     * add mode refuses to continue while this or mDeviceConnection is null.
     */
    private UsbEndpoint epOut;
    private LinearLayout ll_choice, shop_name_ly, shop_foot_ly;
    /**
     * type mirrors the ticket type of an edited Print (1, 2 or 3); in add mode it stays 0.
     */
    private int type = 0, modle = 0;
    /**
     * Read from preferences once, when the activity object is built, and later used as the first
     * part of a new printer id in genNonceStr.
     */
    private String mMachid = (String) SharedPreferencesUtil.getData("mch_id", "");
    private RelativeLayout mRlPaperWidth;
    private TextView mTvPaperWidth;
    boolean isAdd;
    boolean is_restaurant;
    /**
     * Down and latest move coordinates of the current gesture, compared on ACTION_UP to tell a
     * downward swipe from an upward one.
     */
    private float mPosX, mPosY, mCurPosX, mCurPosY;
    private LinearLayout main;
    /**
     * Message codes 3 and 5 both rerun setAdbInterface2 with the current mDevice and mInterface,
     * opening and claiming the device that the permission request was made for.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    setAdbInterface2(mDevice, mInterface);
                    break;
                case 5:
                    setAdbInterface2(mDevice, mInterface);
                    break;
            }
        }
    };

    @Override
    protected int getContentViewId() {
        // The USB screen shares its layout with the Bluetooth printer screen; the search button
        // and type label are relabelled below for USB.
        return R.layout.activity_bluetooth_pri;
    }

    @Override
    protected void findViews() {
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.rl_save).setOnClickListener(this);
        ll_choice = (LinearLayout) findViewById(R.id.ll_choice);
        ll_choice.setOnClickListener(this);
        findViewById(R.id.rl_modle).setOnClickListener(this);
        findViewById(R.id.ll_save_print).setOnClickListener(this);
        // ll_save_print is found here as mLlDelete and gets the same click listener again; add
        // mode hides it in initData.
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
        mRlPaperWidth = (RelativeLayout) findViewById(R.id.rl_paper_width);
        mTvPaperWidth = (TextView) findViewById(R.id.tv_paper_width);
        mTvPaperWidth.setOnClickListener(this);
        mRlPaperWidth.setOnClickListener(this);

        mEdPrintName = (EditText) findViewById(R.id.ed_print_name);
        mRlPrintTest = (RelativeLayout) findViewById(R.id.rl_print_test);
        mBtnBlueth = (Button) findViewById(R.id.btn_blueth);
        mBtnBlueth.setText(mContext.getString(R.string.print_usbsearch));

        tv_type.setText(mContext.getString(R.string.print_type_usb));

        // Sets up the USB manager, a receiver bound to the handler, and the broadcast
        // PendingIntent used by requestPermission; the receiver stays registered until onDestroy.
        mManager = (UsbManager) getSystemService(Context.USB_SERVICE);
        mUsbreceiver = new UsbReceiver(handler);
        permissionIntent = PendingIntent.getBroadcast(this, 0, new Intent(ACTION_USB_PERMISSION), 0);
        IntentFilter intentFilter = new IntentFilter(ACTION_USB_PERMISSION);
        registerReceiver(mUsbreceiver, intentFilter);

        shop_name_edit = (EditText) findViewById(R.id.shop_name_edit);
        shop_name_ly = (LinearLayout) findViewById(R.id.shop_name_ly);
        shop_foot_edit = (EditText) findViewById(R.id.shop_foot_edit);
        shop_foot_ly = (LinearLayout) findViewById(R.id.shop_foot_ly);

        main = (LinearLayout) findViewById(R.id.LinearLayout1);

        // Each layout pass compares the decor bottom with the visible frame to tell when the
        // keyboard has closed.
        getWindow().getDecorView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                //布局发生变化时回调，据此判断软键盘是否已收起
                Rect r = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                //当前视图最外层的高度-当前界面可见区域（不包括软键盘）的底部距离就等于软件盘的高度
                int wh = bottom - r.bottom;
                // Zero bottoms are skipped so the first layout pass does nothing; when the visible
                // frame reaches the bottom (e.g. bottom 1920, r.bottom 1920, wh 0) the keyboard is
                // taken as closed and the form is scrolled back to the top.
                if (bottom != 0 && oldBottom != 0 && wh <= 0) {
                    main.scrollTo(0, 0);
                }
            }
        });

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs before any child view sees the touch, so the form can be scrolled even when the
        // touch lands on a list or text field.
        int a = ev.getAction();
        switch (a) {
            case MotionEvent.ACTION_DOWN:
                mPosX = ev.getX();
                mPosY = ev.getY();
                //记录触摸点坐标
                break;
            case MotionEvent.ACTION_MOVE:
                //记录移动的最新的坐标
                mCurPosX = ev.getX();
                mCurPosY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                //进行判断，如果焦点发生了位置变化
                //向下滑动.
                if (mCurPosY - mPosY > 0
                        && (Math.abs(mCurPosY - mPosY) > 25)) {//软件盘如果显示，要恢复原样
                    main.scrollTo(0, 0);
                } else if (mCurPosY - mPosY < 0
                        && (Math.abs(mCurPosY - mPosY) > 25)) {//向上滑动  软件盘有可能弹上来（ListView不滚动） 有可能不弹上来（ListView滚动），所以需要处理
                    // Only the label or ticket forms with a visible header field are scrolled up;
                    // the footer layout is used as the target when it is shown too, because it
                    // sits lower.
                    if (shop_name_ly.getVisibility() == View.VISIBLE) {
                        View edLayout = shop_name_ly;
                        if (shop_foot_ly.getVisibility() == View.VISIBLE)
                            edLayout = shop_foot_ly;
                        Rect r = new Rect();
                        main.getWindowVisibleDisplayFrame(r);
                        int screenHeight = main.getRootView().getHeight(); //获取当前总高度
                        int heightDifference = screenHeight - r.bottom;  //当前总高度-可见区域底部距离，当大于总高度的四分之一当默认软件盘已显示
                        // Keyboard test with numbers: root height 1920 and visible bottom 1100
                        // give a difference of 820, above 1920/4 = 480, so the keyboard counts as
                        // shown.
                        if (heightDifference > screenHeight / 4) {
                            int location[] = new int[2];
                            edLayout.getLocationInWindow(location); //获取焦点坐标，y轴高度
                            // Scroll just far enough for the field's bottom edge to meet the
                            // visible bottom: field top 1000 and height 200 with visible bottom
                            // 1100 give y = 100.
                            int y = location[1] + edLayout.getHeight() - r.bottom;
                            main.scrollTo(0, y);
                        } else { //软件盘没有弹上来
                            main.scrollTo(0, 0);
                        }
                    }
                } else { //软件盘如果显示，要恢复原样
                    main.scrollTo(0, 0);
                }
                break;
        }
        // The event is always passed on, so this scrolling never blocks the touch from reaching
        // views.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void initData() {
        mIntent = getIntent();
        isAdd = mIntent.getBooleanExtra("is_add", true);
        is_restaurant = (boolean) SharedPreferencesUtil.getData("is_restaurant_login", false);
        if (isAdd) {
            mPrintUpdate = new Print();
            tv_title.setText(mContext.getString(R.string.print_usbtitle));
            mLlDelete.setVisibility(View.GONE);
            ll_save_print.setVisibility(View.VISIBLE);
            if (is_restaurant) {//餐饮版
                tv_choice.setText(mContext.getString(R.string.print_ticketfont));
                mPrintUpdate.setTicket_type(1);
                shop_name_ly.setVisibility(View.VISIBLE);
                shop_foot_ly.setVisibility(View.VISIBLE);
            }
            // type is still 0 here in add mode, so this block does not run on this path.
            if (type == 1) {
                shop_name_ly.setVisibility(View.VISIBLE);
                shop_foot_ly.setVisibility(View.VISIBLE);
                shop_name_edit.setText(mPrintUpdate.getHeader());
                shop_foot_edit.setText(mPrintUpdate.getFooter());
            }
        } else {
            // Edit mode expects the print_update extra to be present; every following line reads
            // mPrintUpdate without a null check.
            mPrintUpdate = (Print) mIntent.getSerializableExtra("print_update");
            if (is_restaurant) {//餐饮版
                tv_choice.setText(mContext.getString(R.string.print_ticketfont));
            }
            int ticket_type = mPrintUpdate.getTicket_type();
            // Ticket type 1, 2 and 3 set both the purpose text and the template text; any other
            // value leaves the texts from the layout or the restaurant branch above.
            switch (ticket_type) {
                case 1:
                    tv_choice.setText(mContext.getString(R.string.print_fontprint));//打印小票
                    tv_ticket_modle.setText(R.string.qt_ticket);
                    break;
                case 2:
                    tv_choice.setText(mContext.getString(R.string.print_kichprint));//后厨小票
                    tv_ticket_modle.setText(R.string.cf_ticket);
                    break;
                case 3:
                    tv_choice.setText(mContext.getString(R.string.print_labelprint));//标签小票
                    tv_ticket_modle.setText("标签小票样式");
                    break;
            }
            tv_title.setText(mContext.getString(R.string.print_editusbtitle));
            ll_del_print.setVisibility(View.VISIBLE);
            if (mPrintUpdate.isConnect()) {
                tv_status.setText(mContext.getString(R.string.print_connect));
            } else {
                tv_status.setText(mContext.getString(R.string.print_disconnected));
            }
            // A stored entry with no address only gets a toast; the screen stays usable so the
            // user can search and connect again.
            if (TextUtils.isEmpty(mPrintUpdate.getAdress())) {
                Toast.makeText(mContext, mContext.getString(R.string.print_usbtoastmessage), Toast.LENGTH_SHORT).show();
            }
            type = mPrintUpdate.getTicket_type();
            mEdPrintName.setText(mPrintUpdate.getName());
            if (type == 1) {
                shop_name_ly.setVisibility(View.VISIBLE);
                shop_foot_ly.setVisibility(View.VISIBLE);
                shop_name_edit.setText(mPrintUpdate.getHeader());
                shop_foot_edit.setText(mPrintUpdate.getFooter());
            }
            // Label entries show width x height, for example 40 and 30 become "40.0mmX30.0mm"
            // because the sizes are doubles. The sizes are copied into lableWidth and lableHeight
            // so the size dialog, save and label test start from the stored values.
            if (type == 3) {
                mTvPaperWidth.setText(mPrintUpdate.getLableWidth() + "mmX" + mPrintUpdate.getLableHeight() + "mm");
                shop_name_ly.setVisibility(View.VISIBLE);
                shop_name_edit.setText(mPrintUpdate.getLableTitle());

                lableWidth = mPrintUpdate.getLableWidth();
                lableHeight = mPrintUpdate.getLableHeight();
                Log.d("LabelPrint", "lableWidth===" + lableWidth);
                Log.d("LabelPrint", "lableHeight===" + lableHeight);
            } else {
                // Receipt paper width is stored as a flag: 1 shows 58 mm, any other value shows 80
                // mm.
                if (mPrintUpdate.getIs58mm() == 1) {
                    mTvPaperWidth.setText(mContext.getString(R.string.print_58mm));
                } else {
                    mTvPaperWidth.setText(mContext.getString(R.string.print_80mm));
                }
            }

        }
    }

    @Override
    protected void setListener() {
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
        // The receiver is unregistered before the device is released; passing nulls to
        // setAdbInterface2 only closes any open connection and claims nothing.
        unregisterReceiver(mUsbreceiver);
        setAdbInterface2(null, null);
    }

    /**
     * Shows a bottom sheet with three purposes: the first sets ticket type 1, the second type 3
     * (label), the third type 2 (kitchen). The third is hidden for restaurant logins.
     */
    public void DialChoice() {
        final android.app.AlertDialog dlg = new android.app.AlertDialog.Builder(this).create();
        dlg.setCanceledOnTouchOutside(true);
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.dia_bottom_qr);
        RelativeLayout rl_lay = (RelativeLayout) window.findViewById(R.id.rl_lay);
        LinearLayout ll_one = (LinearLayout) window.findViewById(R.id.ll_one);
        LinearLayout ll_two = (LinearLayout) window.findViewById(R.id.ll_two);
        LinearLayout ll_three = (LinearLayout) window.findViewById(R.id.ll_three);
        if (is_restaurant) {//餐饮版
            ll_three.setVisibility(View.GONE);
        }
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
        // cancel() also dismisses, so this runs after every choice, after the cancel button and
        // after a touch outside, and sets the visible fields to match whatever ticket type is now
        // stored.
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mPrintUpdate.getTicket_type() == 1) {
                    shop_name_ly.setVisibility(View.VISIBLE);
                    shop_foot_ly.setVisibility(View.VISIBLE);
                    shop_name_edit.setText(mPrintUpdate.getHeader());
                    shop_foot_edit.setText(mPrintUpdate.getFooter());
                    mTvPaperWidth.setText(mContext.getString(mPrintUpdate.getIs58mm() == 1 ? R.string.print_58mm : R.string.print_80mm));
                }
                if (mPrintUpdate.getTicket_type() == 2) {
                    shop_name_ly.setVisibility(View.GONE);
                    shop_foot_ly.setVisibility(View.GONE);
                    mTvPaperWidth.setText(mContext.getString(mPrintUpdate.getIs58mm() == 1 ? R.string.print_58mm : R.string.print_80mm));
                }
                // Label type shows only the title field and the size held in lableWidth and
                // lableHeight, not the 58/80 mm receipt width.
                if (mPrintUpdate.getTicket_type() == 3) {
                    mTvPaperWidth.setText(lableWidth + "mmX" + lableHeight + "mm");
                    shop_name_ly.setVisibility(View.VISIBLE);
                    shop_foot_ly.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Builds the new printer id as the preference values mch_id and mid plus the current
     * milliseconds, joined by hyphens; two entries made on one device in the same millisecond
     * would get the same id.
     */
    private String genNonceStr() {
        String mid1 = (String) SharedPreferencesUtil.getData("mid", "");
        String mTranId = mMachid + "-" + mid1 + "-" + System.currentTimeMillis();//加设备编号区分
        return mTranId;
    }

    @Override
    public void onClick(View view) {
        // The trimmed name is read before the switch, so every click case sees the current text.
        mAddresName = mEdPrintName.getText().toString().trim();
        Intent intent;
        switch (view.getId()) {
            case R.id.img_back://返回


                finish();
                break;
            case R.id.ll_choice:
                DialChoice();
                break;
            // Add and edit run the same text checks in a different order, and each failed check
            // shows a toast and stops. Only add mode also needs a live connection, and edit mode
            // keeps the stored address when none is open.
            case R.id.rl_save:
                if (isAdd) {
                    // The purpose text still equal to the placeholder string means no ticket type
                    // has been picked yet, so the chooser is opened again instead of saving.
                    if (mContext.getString(R.string.main_editfoodclasstitle).equals(tv_choice.getText().toString())) {
                        Toast.makeText(this, mContext.getString(R.string.print_toast_message3), Toast.LENGTH_LONG).show();
                        DialChoice();
                        break;
                    }
                    if (TextUtils.isEmpty(mAddresName)) {
                        Toast.makeText(mContext, mContext.getString(R.string.print_toast_message4), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Label titles must not be empty and must fit the label: at most 6 characters
                    // at 40 mm width and at most 9 at 56 mm; other widths have no limit.
                    if (mPrintUpdate.getTicket_type() == 3) {
                        Log.d("LabelPrint", "shopname length======" + shop_name_edit.getText().toString().trim().length());
                        if ((shop_name_edit.getText().toString().trim().length()) == 0) {
                            if (!isFinishing()) {
                                Toast.makeText(mContext, mContext.getString(R.string.print_toast_message5), Toast.LENGTH_SHORT).show();
                                return;
                            }
                        } else {
                            if (lableWidth == 40) {//40mm，最多6字，56mm，最多9字
                                if (shop_name_edit.getText().toString().trim().length() > 6) {
                                    Toast.makeText(mContext, mContext.getString(R.string.print_toast_message6), Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            } else {
                                if (lableWidth == 56) {
                                    if (shop_name_edit.getText().toString().trim().length() > 9) {
                                        Toast.makeText(mContext, mContext.getString(R.string.print_toast_message7), Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                }
                            }
                        }
                    }
                    if (mPrintUpdate.getTicket_type() == 1 && (shop_name_edit.getText().toString().trim().length()) == 0) {
                        if (!isFinishing())
                            Toast.makeText(mContext, mContext.getString(R.string.print_toast_message5), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (mPrintUpdate.getTicket_type() == 1) {
                        mPrintUpdate.setHeader(shop_name_edit.getText().toString().trim());
                        mPrintUpdate.setFooter(shop_foot_edit.getText().toString().trim());
                    }

                    // A new entry can only be saved once a device is open and a bulk OUT endpoint
                    // has been found.
                    if (mDeviceConnection == null || epOut == null) {
                        Toast.makeText(mContext, mContext.getString(R.string.print_usbtoastmessage2), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    mPrintUpdate.setName(mAddresName);
                    // The stored address is "USB" followed by the endpoint address as a decimal
                    // number, for example an endpoint address of 1 gives "USB1".
                    mPrintUpdate.setAdress("USB" + epOut.getAddress());
                    mPrintUpdate.setConnect(true);
                    mPrintUpdate.setPrint_id(genNonceStr());

                    // Print type 3 and status 1 are written the same way in both add and edit
                    // mode.
                    mPrintUpdate.setPrint_type(3);
                    mPrintUpdate.setStatus(1);
                    if (mPrintUpdate.getTicket_type() == 3) {
                        mPrintUpdate.setLableWidth(lableWidth);
                        mPrintUpdate.setLableHeight(lableHeight);
                        mPrintUpdate.setLableTitle(shop_name_edit.getText().toString().trim());
                    }
                    mApplication.dbPrint.insertPrint(mPrintUpdate);
                    Toast.makeText(this, mContext.getString(R.string.print_toast_message8), Toast.LENGTH_LONG).show();
                    setResult(0, mIntent);
                    mIntent.putExtra("add_print", mPrintUpdate);
                    // After the database write, the shared print helper is set up again for USB so
                    // later printing can use the entry just saved.
                    MyPrintHelper.init().initUsbPrint(this, null);
                    finish();
                } else {
                    if (TextUtils.isEmpty(mAddresName)) {
                        Toast.makeText(mContext, mContext.getString(R.string.print_toast_message4), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    mPrintUpdate.setName(mAddresName);
                    // The address is only replaced when a connection is open now; otherwise the
                    // stored address is kept.
                    if (mDeviceConnection != null && epOut != null) {
                        mPrintUpdate.setAdress("USB" + epOut.getAddress());
                    }
                    // The label size and title are copied into mPrintUpdate before the checks
                    // below, but nothing is written to the database unless every check passes.
                    if (mPrintUpdate.getTicket_type() == 3) {
                        mPrintUpdate.setLableWidth(lableWidth);
                        mPrintUpdate.setLableHeight(lableHeight);
                        mPrintUpdate.setLableTitle(shop_name_edit.getText().toString().trim());
                        if ((shop_name_edit.getText().toString().trim().length()) == 0) {
                            if (!isFinishing()) {
                                Toast.makeText(mContext, mContext.getString(R.string.print_toast_message5), Toast.LENGTH_SHORT).show();
                                return;
                            }
                        } else {
                            if (lableWidth == 40) {//40mm，最多6字，56mm，最多9字
                                if (shop_name_edit.getText().toString().trim().length() > 6) {
                                    Toast.makeText(mContext, mContext.getString(R.string.print_toast_message6), Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            } else {
                                if (lableWidth == 56) {
                                    if (shop_name_edit.getText().toString().trim().length() > 9) {
                                        Toast.makeText(mContext, mContext.getString(R.string.print_toast_message7), Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                }
                            }
                        }
                    }
                    if (mPrintUpdate.getTicket_type() == 1 && (shop_name_edit.getText().toString().trim().length()) == 0) {
                        if (!isFinishing())
                            Toast.makeText(mContext, mContext.getString(R.string.print_toast_message5), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (mPrintUpdate.getTicket_type() == 1) {
                        mPrintUpdate.setHeader(shop_name_edit.getText().toString().trim());
                        mPrintUpdate.setFooter(shop_foot_edit.getText().toString().trim());
                    }
                    mPrintUpdate.setConnect(true);
                    mPrintUpdate.setPrint_type(3);
                    mPrintUpdate.setStatus(1);
                    // The update is looked up by the id the entry already has; edit mode never
                    // makes a new id.
                    mApplication.dbPrint.updatePrint(mPrintUpdate, mPrintUpdate.getPrint_id());
                    setResult(0, mIntent);
                    mIntent.putExtra("update_print", mPrintUpdate);
                    MyPrintHelper.init().initUsbPrint(this, null);
                    finish();
                }
                break;
            case R.id.btn_blueth:
                // Scans for a device, then takes its first interface. With permission already
                // granted it opens the device at once; otherwise the request goes out and the
                // handler opens it after the reply.
                getUsbDeviceList();
                if (mDevice == null) {
                    Toast.makeText(mContext, mContext.getString(R.string.print_usbtoastmessage3), Toast.LENGTH_SHORT).show();
                } else {
                    mInterface = findAdbInterface(mDevice);
                    if (mManager.hasPermission(mDevice)) {
                        setAdbInterface2(mDevice, mInterface);
                    } else {
                        mManager.requestPermission(mDevice, permissionIntent);
                    }
                }
                break;
            case R.id.rl_print_test:
                // Ticket type 3 sends TSC label commands; all other types send plain GBK text.
                if (mPrintUpdate.getTicket_type() == 3) {
                    lablePrintest("123456asfdfd");
                } else {
                    printTest();
                }
                break;

            case R.id.ll_save_print://删除
            case R.id.rl_save_print:
                // The screen only closes when the delete removed at least one row; otherwise it
                // stays open with no message.
                if (mApplication.dbPrint.deletePrintByID(mPrintUpdate.getPrint_id()) > 0) {
                    Toast.makeText(this, mContext.getString(R.string.supplier_content15), Toast.LENGTH_LONG).show();
                    setResult(0, mIntent);
                    finish();
                }

                break;
            case R.id.rl_modle:

                // Opens the template editor that matches the current ticket type; any other type
                // does nothing.
                switch (mPrintUpdate.getTicket_type()) {
                    case 1:
                        intent = new Intent(this, FrontActivity.class);
                        startActivity(intent);
                        break;
                    case 2:
                        intent = new Intent(this, KitchenActivity.class);
                        startActivity(intent);
                        break;
                    case 3:
                        intent = new Intent(this, LabelActivity.class);
                        startActivity(intent);
                        break;
                }

                break;
            case R.id.rl_paper_width:
            case R.id.tv_paper_width:
                DialPaperWidth();
                break;
        }
    }

    /**
     * The list holds two sizes: label types offer 40x30 and 56x40 mm, other types offer 58 and 80
     * mm.
     */
    public void DialPaperWidth() {
        final android.app.AlertDialog dlg = new android.app.AlertDialog.Builder(this).create();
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

        final List<String> mClassList = new ArrayList<String>();
        mClassList.clear();
        if (mPrintUpdate.getTicket_type() == 3) {//标签
            mClassList.add(0, "40mmX30mm");
            mClassList.add(1, "56mmX40mm");
        } else {
            mClassList.add(mContext.getString(R.string.print_58mm));
            mClassList.add(mContext.getString(R.string.print_80mm));
        }

        CommonAdapter<String> mClassAdapter = new CommonAdapter<String>(mContext, mClassList, R.layout.list_edit_class) {
            @Override
            public void convert(ViewHolder holder, String str) {
                holder.setText(R.id.class_name, str);
            }

        };

        mListView.setAdapter(mClassAdapter);
        mClassAdapter.notifyDataSetChanged();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Positions match the list order built above. Label sizes go only into lableWidth
                // and lableHeight and are copied into the Print at save, while the receipt width
                // is written to mPrintUpdate at once as the is58mm flag.
                switch (i) {
                    case 0:
                        if (mPrintUpdate.getTicket_type() == 3) {//标签
                            mTvPaperWidth.setText("40mmX30mm");
                            lableWidth = 40;
                            lableHeight = 30;
                        } else {
                            mPrintUpdate.setIs58mm(1);
                            mTvPaperWidth.setText(mContext.getString(R.string.print_58mm));
                        }
                        break;
                    case 1:
                        if (mPrintUpdate.getTicket_type() == 3) {//标签
                            mTvPaperWidth.setText("56mmX40mm");
                            lableWidth = 56;
                            lableHeight = 40;
                        } else {
                            mPrintUpdate.setIs58mm(0);
                            mTvPaperWidth.setText(mContext.getString(R.string.print_80mm));
                        }
                        break;
                }
                dlg.cancel();
            }
        });
    }

    /**
     * Sends a fixed test text, ending in blank lines, through printString; nothing is sent unless
     * a connection is open.
     */
    public void printTest() {
        String str = "Print Test" + "\n" +//打印测试
                " Acme Devices Inc." + "\n\n\n";
        printString(str);
    }

    /**
     * Every device is checked; mDevice ends up as the last device whose first interface has class
     * 7. It is never cleared here, so a device found earlier stays selected when none matches now.
     */
    private void getUsbDeviceList() {
        HashMap<String, UsbDevice> deviceList = mManager.getDeviceList();
        Iterator<UsbDevice> iterator = deviceList.values().iterator();
        while (iterator.hasNext()) {
            UsbDevice usbDevice = iterator.next();
            Log.d("UsbPrint", "==" + usbDevice.getDeviceClass());
            // 接口数量为 0 的设备跳过
            if (0 == usbDevice.getInterfaceCount()) {
                continue;
            }
            // 获取第一个接口
            UsbInterface anInterface = usbDevice.getInterface(0);
            // 如果这个接口的设备类为 7（打印机）
            if (anInterface.getInterfaceClass() == 7) {
                this.mDevice = usbDevice;
            }
        }
    }

    /**
     * Returns interface 0, or null for a device with no interfaces.
     */
    private static UsbInterface findAdbInterface(UsbDevice device) {
        int count = device.getInterfaceCount();
        if (0 != count) {
            if (count > 0) {
                return device.getInterface(0);
            }
        }
        return null;
    }

    /**
     * First releases and closes any open connection and clears mDevice, mInterface and
     * mDeviceConnection. The parameters hold their own references, so passing mDevice and
     * mInterface still works after those fields are cleared. It then opens and claims the given
     * interface and returns true once the claim succeeds.
     */
    private boolean setAdbInterface2(UsbDevice device, UsbInterface intf) {
        if (mDeviceConnection != null) {
            if (mInterface != null) {
                mDeviceConnection.releaseInterface(mInterface);
                this.mInterface = null;
            }
            mDeviceConnection.close();

            mDevice = null;

            mDeviceConnection = null;
        }
        if (device != null) {
            if (intf != null) {
                UsbDeviceConnection connection = mManager.openDevice(device);
                if (connection != null) {
                    Log.d("UsbPrint", "open succeeded");
                    // The force flag true lets the claim take the interface even when a kernel
                    // driver holds it.
                    if (connection.claimInterface(intf, true)) {
                        Log.d("UsbPrint", "claim interface succeeded");

                        this.mDevice = device;

                        this.mDeviceConnection = connection;
                        this.mInterface = intf;
                        // 当前接口的端点数
                        for (int i = 0; i < intf.getEndpointCount(); i++) {
                            // 获取指定的端点
                            UsbEndpoint ep = intf.getEndpoint(i);
                            // 判断端点的作用（批量传输）
                            if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                                // 判断端点的方向是发送数据还是接收数据
                                if (ep.getDirection() == UsbConstants.USB_DIR_OUT) {
                                    epOut = ep;
                                }
                            }
                        }
                        // Returns true even when no bulk OUT endpoint was found; the connect
                        // status and toast only appear when one was.
                        if (epOut != null) {
                            tv_status.setText(mContext.getString(R.string.print_connect));
                            Toast.makeText(mContext, mContext.getString(R.string.print_usbtoastmessage4), Toast.LENGTH_SHORT).show();
                        }

                        return true;
                    } else {
                        Log.d("UsbPrint", "claim interface failed");
                        connection.close();
                    }
                } else {
                    Log.d("UsbPrint", "open failed");
                }
                // After a failed open or claim, the null call leaves no half-open state behind and
                // the method returns false.
                setAdbInterface2(null, null);
            }
        }
        return false;
    }

    /**
     * Sends bytes that are already encoded, unchanged, through the same endpoint and timeout that
     * printString uses.
     */
    public void printByte(byte[] data) {
        if (data.length > 0) {
            // bulkTransfer waits on the calling thread, 3 seconds at most, so a stalled printer
            // cannot freeze the screen. Empty data or a missing connection sends nothing.
            if (mDeviceConnection != null && epOut != null) {
                // 返回成功传输的字节数。
                int t = mDeviceConnection.bulkTransfer(epOut, data, data.length, 3000);
            }
        }
    }

    /**
     * Encodes the text as GBK and sends it in one bulk transfer with a 3000 ms timeout; an empty
     * string sends nothing.
     */
    public void printString(String str) {
        if (str.length() > 0) {
            try {
                byte[] dataByte = str.getBytes("GBK");
                if (mDeviceConnection != null && epOut != null) {
                    // 返回成功传输的字节数。
                    int t = mDeviceConnection.bulkTransfer(epOut, dataByte, dataByte.length, 3000);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The 40 x 30 default matches the first label option in DialPaperWidth and the 6-character
     * title limit used at save.
     */
    private double lableWidth = 40, lableHeight = 30;

    /**
     * Builds one TSC command buffer in a fixed order: label size, clear buffer, one text line,
     * then print one copy. The size has to come before the clear and the text, and the print
     * command last. Only the length of str is checked; an empty string sends nothing.
     */
    private void lablePrintest(String str) {
        if (str.length() > 0) {

            try {
                Log.d("UsbPrint", "w=" + lableWidth + "=" + lableHeight);

                byte[] endByte = TSCPrinterUtils.sizeBymm(lableWidth, lableHeight);
                byte[] clsByte = TSCPrinterUtils.cls();
                byte[] textByte = TSCPrinterUtils.text(12, 12, "TSS24.BF2", 0, 2, 2, "Acme Devices Inc.");
                byte[] printByte = TSCPrinterUtils.print(1);

                byte[] dataByte = TSCPrinterUtils.byteMerger(endByte, clsByte);
                dataByte = TSCPrinterUtils.byteMerger(dataByte, textByte);
                dataByte = TSCPrinterUtils.byteMerger(dataByte, printByte);
                if (mDeviceConnection != null && epOut != null) {
                    int t = mDeviceConnection.bulkTransfer(epOut, dataByte, dataByte.length, 3000);
                }


            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }
}
