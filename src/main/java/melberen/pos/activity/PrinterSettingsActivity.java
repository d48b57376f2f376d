/*
 * Shows the printers stored in the application's print database as a grid and sends the user to a
 * per-type add or edit screen (WIFI, Bluetooth, USB, serial port). initData loads the rows into
 * mPrintList, which is the list the grid adapter was given, so each later change edits that list
 * in place and then refreshes the grid with setAdapter or notifyDataSetChanged. A grid tap records
 * the tapped index in mPonsion before the edit screen starts. onActivityResult uses that index to
 * replace or remove the entry when the screen returns, and it posts an EventMsgBean(1) on the
 * default EventBus for each result that carries data. The back key and the back icon close the
 * screen, returning result code 0 when it was opened with the "temporary" extra.
 */
package melberen.pos.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import melberen.pos.R;
import melberen.pos.adapter.CommonAdapter;
import melberen.pos.adapter.ViewHolder;
import melberen.pos.app.MyApplication;
import melberen.pos.constant.ActivityCode;
import melberen.pos.model.Print;
import melberen.pos.model.eventbus.EventMsgBean;

/**
 * Lists the stored printers in a grid and opens the add or edit screen for each connection type.
 * Request codes (ActivityCode.REQUEST_PRINTSETING_*) pair up as add/edit: WIFI, Bluetooth, USB,
 * serial port.
 */
public class PrinterSettingsActivity extends BaseMainActivity implements View.OnClickListener {

    private GridView grid_printer;

    private Intent mIntent;
    /**
     * Read from the launching intent's "temporary" extra, false when absent; when true, leaving
     * through the back key or the back icon sets result code 0 with the launching intent before
     * finishing.
     */
    private boolean mTemporary;
    /**
     * Backing list for mPrintAdapter, which was given this instance; the code only mutates it in
     * place (clear, addAll, add, set, remove) and never reassigns it, then refreshes the adapter.
     */
    private ArrayList<Print> mPrintList = new ArrayList<>();
    private CommonAdapter<Print> mPrintAdapter;
    private MyApplication mApplication;
    /**
     * Index of the last tapped grid item, set before an edit screen starts; the UPDATE branches of
     * onActivityResult replace or remove the mPrintList entry at this index, so the list must keep
     * its order while an edit screen is open.
     */
    private int mPonsion;
    /**
     * Set only when a Bluetooth edit screen returns a deletion: true when any remaining printer
     * has print type 2. It keeps its previous value when the deletion leaves the list empty.
     */
    boolean isHaveBlueth;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_printer_settings;
    }

    @Override
    protected void beforeSetContentView() {
        super.beforeSetContentView();
    }

    @Override
    protected void findViews() {
        mApplication = (MyApplication) getApplication();

        grid_printer=(GridView) findViewById(R.id.grid_printer);
        // Built once here, but attached to the grid only in initData when the database has rows,
        // or later when an add screen returns.
        mPrintAdapter=new CommonAdapter<Print>(mContext,mPrintList,R.layout.grid_printer){
            // Fills one cell. Name and address are written first; for ticket types 1, 2 and 3 the
            // name is written again with a localized prefix, so any other ticket type shows the
            // bare name. Print types 1 to 4 set the type label, and the status text follows
            // isConnect().
            @Override
            public void convert(ViewHolder holder, Print print) {
                holder.setText(R.id.tv_name, print.getName());
                holder.setText(R.id.tv_ip, print.getAdress());
                holder.getPosition();
                switch (print.getTicket_type()) {
                    case 1:
                        holder.setText(R.id.tv_name, mContext.getString(R.string.print_font) + print.getName());
                        break;
                    case 2:
                        holder.setText(R.id.tv_name, mContext.getString(R.string.print_kich) + print.getName());
                        break;
                    case 3:
                        holder.setText(R.id.tv_name, mContext.getString(R.string.print_label) + print.getName());
                        break;
                }
                switch (print.getPrint_type()) {
                    case 1:
                        holder.setText(R.id.tv_type, "WIFI");
                        print.isConnect();
                        break;
                    case 2:

                        holder.setText(R.id.tv_type, mContext.getString(R.string.print_bluetooth));

                        break;
                    case 3:

                        holder.setText(R.id.tv_type, mContext.getString(R.string.print_usb));

                        break;
                    case 4:
                        holder.setText(R.id.tv_type, mContext.getString(R.string.print_serialport));
                        break;
                    default:
                        break;
                }
                if (print.isConnect()) {
                    holder.setText(R.id.tv_status, mContext.getString(R.string.print_connect));
                } else {
                    holder.setText(R.id.tv_status, mContext.getString(R.string.print_disconnected));
                }
            }
        };
        // Opens the edit screen that matches the tapped printer's type, with is_add false and the
        // printer passed as "print_update". Types other than 1 to 4 open nothing.
        grid_printer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stored before the edit screen starts so that onActivityResult knows which list
                // entry the returned result refers to.
                mPonsion = position;
                Print mPrint=mPrintList.get(position);
                switch (mPrint.getPrint_type()){
                    case 1:
                        Intent intent = new Intent(PrinterSettingsActivity.this, WifiPrinterActivity.class);
                        intent.putExtra("print_update",mPrint);
                        intent.putExtra("is_add",false);
                        startActivityForResult(intent,ActivityCode.REQUEST_PRINTSETING_WIFI_UPDATE);
                        break;
                    case 2:
                        Intent intent2 = new Intent(PrinterSettingsActivity.this, BluetoothPriActivity.class);
                        intent2.putExtra("print_update",mPrint);
                        intent2.putExtra("is_add",false);
                        startActivityForResult(intent2,ActivityCode.REQUEST_PRINTSETING_BOOLETH_UPDATE);

                        break;
                    case 3:
                        Intent intent3 = new Intent(PrinterSettingsActivity.this, UsbActivity.class);
                        intent3.putExtra("print_update",mPrint);
                        intent3.putExtra("is_add",false);
                        startActivityForResult(intent3,ActivityCode.REQUEST_PRINTSETING_USB_UPDATE);

                        break;
                    case 4:
                        Intent intent4 = new Intent(PrinterSettingsActivity.this, SerialportActivity.class);
                        intent4.putExtra("print_update",mPrint);
                        intent4.putExtra("is_add",false);
                        startActivityForResult(intent4,ActivityCode.REQUEST_PRINTSETING_SERIAL_UPDATE);
                        break;
                }

            }
        });
    }

    @Override
    public synchronized void onResume() {
        super.onResume();
    }

    @Override
    protected void initData() {
        // Uses mApplication, which findViews assigns, so findViews must have run before this.
        mIntent = getIntent();
        mTemporary = mIntent.getBooleanExtra("temporary", false);
        // With rows, the list is refilled and the adapter attached. With no rows, the grid stays
        // without an adapter until the first add result calls setAdapter.
        ArrayList<Print> list =mApplication.dbPrint.queryPrintAll();
        if(list.size()>0){
            mPrintList.clear();
            mPrintList.addAll(list);
            grid_printer.setAdapter(mPrintAdapter);

        }else {
            mPrintList.clear();
        }

    }

    @Override
    protected void setListener() {
        findViewById(R.id.rl_add).setOnClickListener(this);
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.ll_printer_add).setOnClickListener(this);

    }
    /**
     * Two-choice add dialog (WIFI or Bluetooth) that closes on an outside touch, a tap on rl_lay
     * or cancel. Each choice cancels the dialog first, then opens the matching add screen with
     * is_add true.
     */
    public void DialAddType() {
        final AlertDialog dlg = new AlertDialog.Builder(PrinterSettingsActivity.this)
                .create();
        dlg.setCanceledOnTouchOutside(true);
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.dia_font_size);

        RelativeLayout rl_lay = (RelativeLayout) window
                .findViewById(R.id.rl_lay);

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
        Button btn_cancel = (Button) window.findViewById(R.id.btn_cancel);
        tv_title.setText(mContext.getString(R.string.print_addprinttype));

        tv_one.setText(mContext.getString(R.string.print_wifi));
        tv_two.setText(mContext.getString(R.string.print_bluetooth));
        btn_cancel.setText(mContext.getString(R.string.dialog_cancel));
        // 点击wifi连接
        ll_one.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.cancel();
                Intent intent = new Intent(PrinterSettingsActivity.this, WifiPrinterActivity.class);
                intent.putExtra("is_add", true);
                startActivityForResult(intent, ActivityCode.REQUEST_PRINTSETING_WIFI_ADD);

            }
        });
        // 点击蓝牙连接
        ll_two.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.cancel();
                // A Bluetooth add is refused with a toast when the application's Bluetooth service
                // exists and its getState() returns 3. When the service is null, or reports any
                // other state, the add screen opens.
                if (mApplication.getBluetoothService() != null
                        && mApplication.getBluetoothService().getState() == 3) {
                    Toast.makeText(PrinterSettingsActivity.this,
                            mContext.getString(R.string.print_toast_message), Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(PrinterSettingsActivity.this, BluetoothPriActivity.class);
                    intent.putExtra("is_add", true);
                    startActivityForResult(intent, ActivityCode.REQUEST_PRINTSETING_BOOLETH_ADD);

                }
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.cancel();
            }
        });
    }

    /**
     * Add-printer menu listing WIFI, Bluetooth, USB and serial port. A touch outside does not close
     * it, only cancel or a choice does.
     */
    public void DialogAlertEditClass() {
        final AlertDialog dlg = new AlertDialog.Builder(PrinterSettingsActivity.this)
                .create();
        dlg.setCanceledOnTouchOutside(false);
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.dia_edit);
        ListView mListView = (ListView) window.findViewById(R.id.mListView);

        Button btn_cancel = (Button) window.findViewById(R.id.btn_cancel);
        RelativeLayout rl_lay = (RelativeLayout) window
                .findViewById(R.id.rl_lay);

        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.cancel();
            }
        });
        // The order here must match the position switch below: 0 is WIFI (8), 1 is Bluetooth (10),
        // 2 is USB (12), 3 is serial port (14).
        final ArrayList<String> mlist = new ArrayList<String>();
        mlist.clear();
        mlist.add(mContext.getString(R.string.print_wifi));
        mlist.add(mContext.getString(R.string.print_bluetooth));
        mlist.add(mContext.getString(R.string.print_usb));
        mlist.add(mContext.getString(R.string.print_serialport));

        // Each row shows only its label string from mlist.
        CommonAdapter<String> mAdapter = new CommonAdapter<String>(mContext, mlist, R.layout.list_classes) {
            @Override
            public void convert(ViewHolder holder, String pKindsinfor) {
                holder.setText(R.id.class_name, pKindsinfor);

            }
        };
        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long id) {
                switch (position) {
                    case 0:
                        Intent intent = new Intent(PrinterSettingsActivity.this, WifiPrinterActivity.class);
                        intent.putExtra("is_add", true);
                        startActivityForResult(intent, ActivityCode.REQUEST_PRINTSETING_WIFI_ADD);

                        break;
                    case 1:
                        // Same Bluetooth-service guard as in DialAddType: state 3 shows the toast
                        // instead of opening the add screen.
                        if (mApplication.getBluetoothService() != null
                                && mApplication.getBluetoothService().getState() == 3) {
                            Toast.makeText(PrinterSettingsActivity.this,
                                    mContext.getString(R.string.print_toast_message), Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent2 = new Intent(PrinterSettingsActivity.this, BluetoothPriActivity.class);
                            intent2.putExtra("is_add", true);
                            startActivityForResult(intent2, ActivityCode.REQUEST_PRINTSETING_BOOLETH_ADD);

                        }
                        break;
                    case 2:
                        Intent intent3 = new Intent(PrinterSettingsActivity.this, UsbActivity.class);
                        intent3.putExtra("is_add", true);
                        startActivityForResult(intent3, ActivityCode.REQUEST_PRINTSETING_USB_ADD);

                        break;
                    case 3:
                        Intent intent4 = new Intent(PrinterSettingsActivity.this, SerialportActivity.class);
                        intent4.putExtra("is_add", true);
                        startActivityForResult(intent4, ActivityCode.REQUEST_PRINTSETING_SERIAL_ADD);
                        break;
                }
                // Runs after every branch, so the menu also closes when the Bluetooth guard only
                // shows a toast.
                dlg.cancel();

            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the back key is acted on, and the method returns false for every key, including
        // back after finish().
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!mTemporary) {
                finish();
            } else {
                // Result code 0 is Activity.RESULT_CANCELED; the launching intent itself is handed
                // back as the result data.
                setResult(0, mIntent);
                finish();
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Acts only on img_back and ll_printer_add; any other view using this listener falls
        // through the switch without action.
        switch (v.getId()) {
            case R.id.img_back:
                if (!mTemporary) {
                    finish();
                } else {
                    setResult(0, mIntent);
                    finish();
                }
                break;
            case R.id.ll_printer_add:
                DialogAlertEditClass();
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data intent skips everything here, including the EventBus post and any list
        // change.
        if (data != null) {
            // Posted once per result with data, before the request code is checked, so it also
            // fires for request codes that the switch does not handle.
            EventBus.getDefault().post(new EventMsgBean(1));
            switch (requestCode) {
                case ActivityCode.REQUEST_PRINTSETING_WIFI_ADD:// 从WIFI添加完打印机返回

                    // Add screens return the new printer under "add_print". It is appended, and
                    // setAdapter is called again because the grid has no adapter yet when initData
                    // found no rows.
                    Print mPrint = (Print) data
                            .getSerializableExtra("add_print");

                    mPrintList.add(mPrint);
                    grid_printer.setAdapter(mPrintAdapter);



                    break;
                case ActivityCode.REQUEST_PRINTSETING_WIFI_UPDATE:// 从WIFI打印机编辑返回
                    // Edit screens return the edited printer under "update_print". When that extra
                    // is missing, the entry at mPonsion is removed instead of replaced.
                    Print update_print = (Print) data
                            .getSerializableExtra("update_print");
                    if (update_print != null) {
                        // 编辑完打印机返回
                        mPrintList.set(mPonsion, update_print);

                    } else {
                        // 删除打印机返回
                        mPrintList.remove(mPonsion);

                    }

                    // notifyDataSetChanged is enough here: an edit result can only follow a grid
                    // tap, and a tap needs the adapter to be attached already.
                    mPrintAdapter.notifyDataSetChanged();
                    break;
                case ActivityCode.REQUEST_PRINTSETING_BOOLETH_ADD:// 从蓝牙打印添加完打印机返回
                    Print mPrint2 = (Print) data
                            .getSerializableExtra("add_print");


                    mPrintList.add(mPrint2);
                    grid_printer.setAdapter(mPrintAdapter);


                    break;
                case ActivityCode.REQUEST_PRINTSETING_BOOLETH_UPDATE:// 从蓝牙打印编辑完返回
                    Print update_print2 = (Print) data
                            .getSerializableExtra("update_print");
                    if (update_print2 != null) {
                        // 编辑完打印机返回
                        mPrintList.set(mPonsion, update_print2);

                    } else {
                        // 删除打印机返回
                        if (mPrintList.size() > 0) {
                            // Only the Bluetooth deletion path checks that the list is non-empty
                            // before removing at mPonsion.
                            mPrintList.remove(mPonsion);
                            // Rescans the remaining printers for print type 2. For example, [WIFI,
                            // Bluetooth, Bluetooth] with mPonsion 1 leaves [WIFI, Bluetooth], so
                            // isHaveBlueth becomes true; [WIFI, Bluetooth] with mPonsion 1 leaves
                            // [WIFI], so it becomes false.
                            if (mPrintList.size() > 0) {
                                isHaveBlueth = false;
                                for (int i = 0; i < mPrintList.size(); i++) {
                                    if (mPrintList.get(i).getPrint_type() == 2) {
                                        isHaveBlueth = true;
                                    }
                                }
                            }

                        }

                    }
                    mPrintAdapter.notifyDataSetChanged();
                    break;
                // The USB and serial port results below follow the same add and update rules as
                // WIFI, under their own request codes and the same "add_print" and "update_print"
                // extras.
                case ActivityCode.REQUEST_PRINTSETING_USB_ADD:// 从USB新添加完打印返回
                    Print mPrint3 = (Print) data
                            .getSerializableExtra("add_print");

                    mPrintList.add(mPrint3);
                    grid_printer.setAdapter(mPrintAdapter);

                    break;
                case ActivityCode.REQUEST_PRINTSETING_USB_UPDATE:// 从USB打印编辑完返回
                    Print update_print3 = (Print) data
                            .getSerializableExtra("update_print");
                    if (update_print3 != null) {
                        // 编辑完打印机返回
                        mPrintList.set(mPonsion, update_print3);

                    } else {
                        // 删除打印机返回
                        mPrintList.remove(mPonsion);

                    }

                    mPrintAdapter.notifyDataSetChanged();
                    break;
                case ActivityCode.REQUEST_PRINTSETING_SERIAL_ADD:// 从串口新添加完打印机返回
                    Print mPrint4 = (Print) data
                            .getSerializableExtra("add_print");

                    mPrintList.add(mPrint4);

                    grid_printer.setAdapter(mPrintAdapter);

                    break;
                case ActivityCode.REQUEST_PRINTSETING_SERIAL_UPDATE:// 从串口打印编辑完返回
                    Print update_print4 = (Print) data
                            .getSerializableExtra("update_print");
                    if (update_print4 != null) {
                        // 编辑完打印机返回
                        mPrintList.set(mPonsion, update_print4);

                    } else {
                        // 删除打印机返回
                        mPrintList.remove(mPonsion);

                    }

                    mPrintAdapter.notifyDataSetChanged();
                    break;

            }
        }
    }

    /**
     * Marks every print type 2 (Bluetooth) entry as connected, so its cell shows print_connect
     * after the refresh; entries of other types keep their current state.
     */
    public void Blueconnect() {
        for (int i = 0; i < mPrintList.size(); i++) {
            Print temp = mPrintList.get(i);
            if (temp.getPrint_type() == 2) {
                temp.setConnect(true);
            }
        }
        mPrintAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

    }
}
