/*
 * Shows a shift-handover summary from one ReportCSData record in an AlertDialog and prints it as a
 * ticket. The constructor shows the dialog and fills its views. The cancel button closes it and
 * posts an event. The delete button closes it and runs initPrint1, which checks the stored
 * printers and renders a ticket view for each one through MyPrintHelper. A second path,
 * wifiPrintUS1, builds the same figures as text lines and hands them to print1, which sends
 * command bytes from Command and PrinterCommand over network, Bluetooth, USB or serial. The static
 * arrays in Command are shared state that these print paths rewrite before each send.
 */
package melberen.pos.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import de.greenrobot.event.EventBus;

import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import melberen.pos.R;
import melberen.pos.Sqlite.DbPrint;
import melberen.pos.adapter.TicketPayDetailAdapter;
import melberen.pos.app.MyApplication;
import melberen.pos.boolthprint.Command;
import melberen.pos.boolthprint.PrinterCommand;
import melberen.pos.model.Print;
import melberen.pos.model.ReportCSData;
import melberen.pos.model.ReportOrderDetail;
import melberen.pos.model.TicketPayDetail;
import melberen.pos.serialport.NetPrinter;
import melberen.pos.tools.PrintHelp;
import melberen.pos.utils.AppTool;
import melberen.pos.utils.MyPrintHelper;
import melberen.pos.utils.MyUtil;
import melberen.pos.utils.PrintUtil;
import melberen.pos.utils.SharedPreferencesUtil;

public class CustReportDetailDialog {
    private Context context;
    private AlertDialog ad;
    private TextView order_total, employee, order_time, order_id;
    private ListView order_content;
    private Button cancel, delete;
    private ReportOrderDetail info;
    private LinearLayout ly;
    private TextView title, pay_price, paytype_tv, round_subtol, rate_subtol, service_subtol;
    private CustScrollView scroll;
    private long transacTimeID = 0;

    /**
     * Shift record behind every shown and printed value. It is set once by the constructor and
     * only read afterwards.
     */
    private ReportCSData csData;


    /**
     * Calls show() before initCSdataView so that the window whose content view is replaced there
     * already belongs to a shown dialog. Context must be an Activity, because both initCSdataView
     * and wifiPrintLao cast it.
     */
    public CustReportDetailDialog(Context context, ReportCSData data) {
        this.context = context;
        this.csData = data;
        ad = new AlertDialog.Builder(context).create();
        ad.show();
        initCSdataView();
    }


    /**
     * 初始化对话框布局
     */
    private void initCSdataView() {
        // Throws ClassCastException if context is not an Activity or if its application is not a
        // MyApplication.
        MyApplication application = (MyApplication) ((Activity) context).getApplication();
    	Window window = ad.getWindow();
    	// Replaces the default AlertDialog content with the shift layout, so every view below is
    	// looked up on the window.
    	window.setContentView(R.layout.report_cs_detail_alert);
        order_total = (TextView) window.findViewById(R.id.order_total);
        employee = (TextView) window.findViewById(R.id.employee);
        order_time = (TextView) window.findViewById(R.id.order_time);
        order_id = (TextView) window.findViewById(R.id.order_id);
        cancel = (Button) window.findViewById(R.id.cancel);
        delete = (Button) window.findViewById(R.id.delete);
        ly = (LinearLayout) window.findViewById(R.id.ly);
        title = (TextView) window.findViewById(R.id.title);
        title.setFocusable(true);
        title.setFocusableInTouchMode(true);
        title.requestFocus();

        // Each amount is the currency string resource followed by MyUtil.priceFormat of one csData
        // figure. order_total gets reserve gold in and order_total2 gets reserve gold out, then
        // one view follows for each payment kind.
        order_total.setText(context.getString(R.string.coin) + MyUtil.priceFormat(csData.getReserveGolding()));
        TextView reserveGoldout = window.findViewById(R.id.order_total2);
        reserveGoldout.setText(context.getString(R.string.coin) + MyUtil.priceFormat(csData.getReserveGoldout()));
        TextView cash = window.findViewById(R.id.cash);
        cash.setText(context.getString(R.string.coin) + MyUtil.priceFormat(csData.getCashPrice()));
        TextView wx = window.findViewById(R.id.wx);
        wx.setText(context.getString(R.string.coin) + MyUtil.priceFormat(csData.getWechatPrice()));
        TextView zfb = window.findViewById(R.id.zfb);
        zfb.setText(context.getString(R.string.coin) + MyUtil.priceFormat(csData.getAliPrice()));
        TextView member = window.findViewById(R.id.member);
        member.setText(context.getString(R.string.coin) + MyUtil.priceFormat(csData.getMemberPrice()));
        TextView other = window.findViewById(R.id.other);
        other.setText(context.getString(R.string.coin) + MyUtil.priceFormat(csData.getOtherPrice()));

        employee.setText(csData.getUser());
        // Going by the code, order_time shows when work started and order_id shows when it ended,
        // both formatted by AppTool as yyyy-MM-dd HH:mm:ss.
        order_time.setText(AppTool.longTime2String(csData.getWorkTime(), "yyyy-MM-dd HH:mm:ss"));
        order_id.setText(AppTool.longTime2String(csData.getWorkOutTime(), "yyyy-MM-dd HH:mm:ss"));

        //cancel
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses the dialog, then posts the boxed integer 99 on the default EventBus so
                // subscribers to Integer events learn that it closed. ad is set to null
                // afterwards.
                ad.dismiss();
                EventBus.getDefault().post(99);
                ad = null;
            }
        });
        //delete
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button removes nothing here: it dismisses the dialog and prints the shift
                // ticket through initPrint1.
                ad.dismiss();
                initPrint1();
            }
        });

    }


    /**
     * Stream used by print1's serial branch, which skips all output while the stream is null.
     */
    OutputStream mOutputStreamPrint;
    //打印交班单
    private void initPrint1() {
        // Becomes 1 when any stored printer has ticket_type 1. Without one, the user is sent to
        // add a printer, warned by a toast, and nothing prints.
        int narrowTickets = 0;
        mPrintList1 = new DbPrint(context).queryPrintAll();
        for (int q = 0; q < mPrintList1.size(); q++) {
            if (1 == (mPrintList1.get(q).getTicket_type())) {
                narrowTickets = 1;
            }
        }
        if (narrowTickets == 0) {
            AppTool.isAddPrint(context);
            Toast.makeText(context, context.getString(R.string.main_toast_message22), Toast.LENGTH_LONG).show();
            return;
        }
        // Every stored printer gets the ticket, including those whose ticket_type is not 1,
        // because the check above only decides whether printing starts. Example: printers with
        // ticket types 1 and 2 both receive one.
        for (int i = 0; i < mPrintList1.size(); i++) {
            Print print = mPrintList1.get(i);
            Log.d("huang", "打印机类型：" + mPrintList1.get(i).getPrint_type());
            Log.d("huang", "打印机用途：" + mPrintList1.get(i).getTicket_type());
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Passes the printer record with its width flag, connection type and ticket type, plus
            // a fixed title, an id text, the current time and fixed layout numbers.
            wifiPrintLao(print, print.getIs58mm(), print.getPrint_type(), print.getTicket_type(), "商品销售排行", "订单id号", sdf.format(new Date()), 9, 90, 90, 0, 1, 9);
        }
    }

    /**
     * Refilled from DbPrint each time initPrint1 runs, and null until then.
     */
    private ArrayList<Print> mPrintList1;

    /**
     * @param address      网口打印机的ip
     * @param is58mm       1为58mm打印机
     * @param printffs     打印机连接方式(1网口,2蓝牙,3USB,4串口)
     * @param ticket_type  为1时打印完整内容
     * @param order_status 没用到
     * @param order_num_id 没用到
     * @param time         没用到
     * @param fontSize     没用到
     * @param marginTop    没用到
     * @param marginLeft   没用到
     * @param marginBottom 没用到
     * @param Duplicate    传给print1的is58mm
     * @param copies       没用到
     */
    public void wifiPrintUS1(final String address, final int is58mm, final int printffs, final int ticket_type, final String order_status, final String order_num_id, final String time,
                             int fontSize, double marginTop, double marginLeft, double marginBottom, int Duplicate, int copies) {

        // Footer text and the blank-line count come from shared preferences, each with a default
        // when unset.
        String headers = (String) SharedPreferencesUtil.getData("front_header", "商户公司名称");
        String footers = (String) SharedPreferencesUtil.getData("front_footer", "Thank You");
        String blank_number = (String) SharedPreferencesUtil.getData("front_blank", "2");
        String picture = (String) SharedPreferencesUtil.getData("picture_path", "");

        String strFooter = footers;//尾部
        StringBuffer sbBlank = new StringBuffer();//打印纸尾部留白的换行用的
        String strAddress = address;//打印机地址
        // Integer.parseInt throws NumberFormatException if the stored blank count is not a whole
        // number. A value of 0 or less adds no trailing newlines.
        int number = Integer.parseInt(blank_number);//尾部留白行数
        int printff = printffs;
        int ticket_types = ticket_type;
        int is58mms = is58mm;
        String picturek = picture;

        //58mm纸为0，其它为1
        int paperType = 1;
        // paperType 0 is passed to PrintHelp for 58 mm paper and 1 for all other widths, so the
        // divider and the two-column lines match the paper. Example: is58mm 1 gives 0, while
        // is58mm 0 or 2 gives 1.
        if (is58mms == 1) {
            paperType = 0;
        }
        //分割线
        String divider = PrintHelp.getDivider(paperType);

        //尾部留白
        for (int i = 0; i < number; i++) {
            // Builds the tail margin as one newline per configured line. The default "2" yields
            // two newlines.
            sbBlank.append("\n");
        }

        double coin1=csData.getReserveGolding();
        double cash1=csData.getCashPrice();
        double coin2=csData.getReserveGoldout();
        //表头
        String strHead =PrintHelp.printInOneLine(this.context.getString(R.string.report_changeshift_dialog_gold),MyUtil.priceFormat(csData.getReserveGolding()),paperType)+
                PrintHelp.printInOneLine(this.context.getString(R.string.changeshift_receivable),  MyUtil.priceFormat(coin2),paperType);
        //主体部分
        double cashprice =  coin1+cash1;
        // Short-or-over is reserve gold out minus the sum of reserve gold in and cash. Example:
        // gold in 100, cash 250 and gold out 400 give 400 - 350 = 50.
        double dev = coin2 - cashprice;
        // The short-or-over line comes first, then one two-column line per payment kind. Amounts
        // use the same priceFormat as the dialog.
        String strContent =
            PrintHelp.printInOneLine(this.context.getString(R.string.report_changeshift_shortover),MyUtil.priceFormat(dev),paperType)+
            PrintHelp.printInOneLine(this.context.getString(R.string.report_changeshift_cash), MyUtil.priceFormat(csData.getCashPrice()),paperType)+
            PrintHelp.printInOneLine(this.context.getString(R.string.report_changeshift_member), MyUtil.priceFormat(csData.getMemberPrice()),paperType)+
            PrintHelp.printInOneLine(this.context.getString(R.string.report_changeshift_wechat), MyUtil.priceFormat(csData.getWechatPrice()),paperType)+
            PrintHelp.printInOneLine(this.context.getString(R.string.report_changeshift_alipay), MyUtil.priceFormat(csData.getAliPrice()),paperType)+
            PrintHelp.printInOneLine(this.context.getString(R.string.report_changeshift_other), MyUtil.priceFormat(csData.getOtherPrice()),paperType);
        String strInfo =PrintHelp.printInOneLine(this.context.getString(R.string.changeshift_operator),csData.getUser(),paperType);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        //操作人员信息
        String strOther = strInfo +
            PrintHelp.printInOneLine(this.context.getString(R.string.print_starttime), sdf.format(csData.getWorkTime()),paperType)+
            PrintHelp.printInOneLine(this.context.getString(R.string.print_endtime),  sdf.format(csData.getWorkOutTime()),paperType);

        TextUtils.isEmpty(picturek);
        // print1 takes header before head. The empty string fills header, strHead fills head,
        // strOther goes in as info, and the null image skips the picture step. Duplicate is passed
        // through as print1's is58mm.
        print1(strAddress, printff, ticket_types, Duplicate, strFooter, "",
                sbBlank, strContent, divider, strOther,
                strHead, null);

    }


    /**
     * Writes one shift ticket to the printer chosen by type: 1 network, 2 Bluetooth, 3 USB, 4
     * serial. Any other type prints nothing. The layout runs: separator, head when ticketType is
     * 1, content, header, info when ticketType is 1, then the footer only for ticketType 1,
     * followed by the blank-line margin.
     */
    public void print1(String address, int type, int ticketType, int is58mm,
                       String footer, String header, StringBuffer blank, String content, String separator,
                       String info, String head, final byte[] printerImage) {
        switch (type) {
            // An empty address skips network printing silently. Otherwise the job runs on its own
            // thread.
            case 1: {
                if (!TextUtils.isEmpty(address)) {
                    Thread thread =
                            new Thread(new SmallTicketPrint1(address, ticketType, separator, head,
                                    content, header, info, footer, blank));
                    thread.start();
                    try {
                        // Blocks the calling thread for 200 ms after starting the job. The job may
                        // still be running when this returns.
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            case 2: {
                MyPrintHelper.init().bluePrintByte(Command.ESC_Init);
                // Command's arrays are static and shared, so the value written to byte 2 here
                // stays set for every later user. Each branch writes it again before every send
                // that depends on it.
                Command.ESC_Align[2] = 0x01;
                MyPrintHelper.init().bluePrintByte(Command.ESC_Align);
                MyPrintHelper.init().bluePrintByte(Command.FS_and);
                // Title block: init, alignment, FS_and, the size from POS_Set_FontSize(1, 1), then
                // GS_ExclamationMark and ESC_G before the localized title string.
                MyPrintHelper.init().bluePrintByte(PrinterCommand.POS_Set_FontSize(1, 1));
                MyPrintHelper.init().bluePrintByte(Command.GS_ExclamationMark);
                MyPrintHelper.init().bluePrintByte(Command.ESC_G);
                MyPrintHelper.init().bluePrintString(context.getString(R.string.print_changeshift)+"\n");

                //头部
                Command.ESC_Align[2] = 0x00;
                MyPrintHelper.init().bluePrintByte(Command.ESC_Align);
                // Zeroes byte 2 before the body is sent. The title block above sends this array as
                // it stands, which after any earlier ticket is also 0.
                Command.GS_ExclamationMark[2] = 0x00;
                MyPrintHelper.init().bluePrintByte(Command.GS_ExclamationMark);
                MyPrintHelper.init().bluePrintByte(Command.ESC_G);
                MyPrintHelper.init().bluePrintString(separator);
                if (ticketType == 1) {
                    MyPrintHelper.init().bluePrintString(head);
                    MyPrintHelper.init().bluePrintString(separator);
                }
                //内容部分
                MyPrintHelper.init().bluePrintString(content);
                MyPrintHelper.init().bluePrintString(separator);
                // header is empty when the call comes from wifiPrintUS1, so this line adds nothing
                // on that path.
                MyPrintHelper.init().bluePrintString(header);
                if (ticketType == 1) {
                    MyPrintHelper.init().bluePrintString(info);
                    MyPrintHelper.init().bluePrintString(separator);
                }
                //pic
                if (printerImage != null && printerImage.length > 0) {
                    Command.ESC_Align[2] = 0x01;
                    MyPrintHelper.init().bluePrintByte(Command.ESC_Align);
                    MyPrintHelper.init().bluePrintByte(printerImage);
                }
                //底部
                Command.ESC_Align[2] = 0x01;
                MyPrintHelper.init().bluePrintByte(Command.ESC_Align);

                // Footer text appears only for ticketType 1. Both cases end with the blank-line
                // margin, encoded through Command.getGbk.
                if (ticketType == 1) {
                    MyPrintHelper.init().bluePrintByte(
                            Command.getGbk("\n" + footer + blank.toString() + "\n"));
                } else {
                    MyPrintHelper.init().bluePrintByte(
                            Command.getGbk("\n" + blank.toString() + "\n"));
                }

                // POS_Set_Cut(10) is the last command sent to this printer for the ticket.
                MyPrintHelper.init().bluePrintByte(PrinterCommand.POS_Set_Cut(10));
                break;
            }
            // Same sequence as the Bluetooth branch through the USB writer, except that a ticket
            // whose type is not 1 ends without the extra trailing newline.
            case 3: {
                MyPrintHelper.init().usbPrintByte(Command.ESC_Init);
                Command.ESC_Align[2] = 0x01;
                MyPrintHelper.init().usbPrintByte(Command.ESC_Align);
                MyPrintHelper.init().usbPrintByte(Command.FS_and);
                MyPrintHelper.init().usbPrintByte(PrinterCommand.POS_Set_FontSize(1, 1));
                MyPrintHelper.init().usbPrintByte(Command.GS_ExclamationMark);
                MyPrintHelper.init().usbPrintByte(Command.ESC_G);
                MyPrintHelper.init().usbPrintString(context.getString(R.string.print_changeshift)+"\n");
                Command.ESC_Align[2] = 0x00;
                MyPrintHelper.init().usbPrintByte(Command.ESC_Align);
                Command.GS_ExclamationMark[2] = 0x00;
                MyPrintHelper.init().usbPrintByte(Command.GS_ExclamationMark);
                MyPrintHelper.init().usbPrintByte(Command.ESC_G);
                MyPrintHelper.init().usbPrintString(separator);
                if (ticketType == 1) {
                    MyPrintHelper.init().usbPrintString(head);
                    MyPrintHelper.init().usbPrintString(separator);
                }
                //内容部分
                MyPrintHelper.init().usbPrintString(content);
                MyPrintHelper.init().usbPrintString(separator);
                MyPrintHelper.init().usbPrintString(header);
                if (ticketType == 1) {
                    MyPrintHelper.init().usbPrintString(info);
                    MyPrintHelper.init().usbPrintString(separator);
                }
                if (printerImage != null && printerImage.length > 0) {
                    Command.ESC_Align[2] = 0x01;
                    MyPrintHelper.init().usbPrintByte(Command.ESC_Align);
                    MyPrintHelper.init().usbPrintByte(printerImage);
                }
                //底部
                Command.ESC_Align[2] = 0x01;
                MyPrintHelper.init().usbPrintByte(Command.ESC_Align);
                if (ticketType == 1) {
                    MyPrintHelper.init().usbPrintByte(
                            Command.getGbk("\n" + footer + blank.toString() + "\n"));
                } else {
                    MyPrintHelper.init().usbPrintByte(Command.getGbk("\n" + blank.toString()));
                }
                MyPrintHelper.init().usbPrintByte(PrinterCommand.POS_Set_Cut(10));
                break;
            }
            case 4: {
                // Serial output needs mOutputStreamPrint. When it is null, the whole branch is
                // skipped. This branch sends no cut command.
                if (mOutputStreamPrint != null) {
                    PrintUtil.serialPrintByte(Command.ESC_Init, mOutputStreamPrint);
                    Command.ESC_Align[2] = 0x01;
                    PrintUtil.serialPrintByte(Command.ESC_Align, mOutputStreamPrint);
                    PrintUtil.serialPrintByte(Command.FS_and, mOutputStreamPrint);
                    PrintUtil.serialPrintByte(
                            PrinterCommand.POS_Set_FontSize(1, 1), mOutputStreamPrint);
                    PrintUtil.serialPrintByte(Command.GS_ExclamationMark, mOutputStreamPrint);
                    PrintUtil.serialPrintByte(Command.ESC_G, mOutputStreamPrint);
                    PrintUtil.serialPrintString(context.getString(R.string.print_changeshift)+"\n", mOutputStreamPrint);
                    Command.ESC_Align[2] = 0x00;
                    PrintUtil.serialPrintByte(Command.ESC_Align, mOutputStreamPrint);
                    Command.GS_ExclamationMark[2] = 0x00;
                    PrintUtil.serialPrintByte(Command.GS_ExclamationMark, mOutputStreamPrint);
                    PrintUtil.serialPrintByte(Command.ESC_G, mOutputStreamPrint);
                    PrintUtil.serialPrintString(separator, mOutputStreamPrint);
                    if (ticketType == 1) {
                        PrintUtil.serialPrintString(head, mOutputStreamPrint);
                        PrintUtil.serialPrintString(separator, mOutputStreamPrint);
                    }
                    //内容部分
                    PrintUtil.serialPrintString(content, mOutputStreamPrint);
                    PrintUtil.serialPrintString(separator, mOutputStreamPrint);
                    PrintUtil.serialPrintString(header, mOutputStreamPrint);
                    if (ticketType == 1) {
                        PrintUtil.serialPrintString(info, mOutputStreamPrint);
                        PrintUtil.serialPrintString(separator, mOutputStreamPrint);
                    }

                    if (printerImage != null && printerImage.length > 0) {
                        Command.ESC_Align[2] = 0x01;
                        PrintUtil.serialPrintByte(Command.ESC_Align, mOutputStreamPrint);
                        PrintUtil.serialPrintByte(printerImage, mOutputStreamPrint);
                    }
                    //底部
                    Command.ESC_Align[2] = 0x01;
                    PrintUtil.serialPrintByte(Command.ESC_Align, mOutputStreamPrint);
                    if (ticketType == 1) {
                        PrintUtil.serialPrintByte(Command.getGbk("\n" + footer + blank.toString() + "\n"), mOutputStreamPrint);
                    } else {
                        PrintUtil.serialPrintByte(Command.getGbk("\n" + blank.toString()), mOutputStreamPrint);
                    }
                }
                break;
            }
        }
    }


    /**
     * 通过网口打印机(端口9100)打印交班单
     */
    class SmallTicketPrint1 implements Runnable {
        private int mTicketType1;
        private String mAdress1, mFooddatas1, mTicketPrefix1, mOrderHeader1, mPayDetail1,
                mSeparator1, mStrFooter1;
        private StringBuffer mSbBlank1;

        /**
         * The parameter names do not match what print1 passes. print1 passes head as ticketprefix,
         * content as order_header, header as footdatas and info as pay_detail, and run prints them
         * in that order.
         */
        public SmallTicketPrint1(String adress, int ticketType, String separator,
                                 String ticketprefix, String order_header, String footdatas,
                                 String pay_detail, String footer, StringBuffer blank) {
            this.mAdress1 = adress;
            this.mTicketType1 = ticketType;
            this.mSeparator1 = separator;
            this.mFooddatas1 = footdatas;
            this.mTicketPrefix1 = ticketprefix;
            this.mOrderHeader1 = order_header;
            this.mPayDetail1 = pay_detail;
            this.mStrFooter1 = footer;
            this.mSbBlank1 = blank;
        }

        @Override
        public void run() {

            NetPrinter np = new NetPrinter();
            // Connects to TCP port 9100 at the stored address. If Open fails, run returns without
            // printing or reporting anything.
            if (np.Open(mAdress1, 9100)) {

                np.printByte(Command.ESC_Init);

                np.printByte(Command.ESC_G);

                np.printByte(Command.FS_and);
                // Only a full ticket (type 1) gets the title line. The title is printed with
                // PrintText arguments 1, 1, 0, while the body text uses 0, 0, 0.
                if (mTicketType1 == 1) {
                    np.PrintText(context.getString(R.string.print_changeshift)+"\n", 1, 1, 0);
                }
                Command.ESC_Align[2] = 0x00;
                np.printByte(Command.ESC_Align);
                Command.GS_ExclamationMark[2] = 0x00;
                np.printByte(Command.GS_ExclamationMark);
                np.printByte(Command.ESC_G);
                np.PrintText(mSeparator1, 0, 0, 0);
                if (mTicketType1 == 1) {
                    np.PrintText(mTicketPrefix1, 0, 0, 0);
                    np.PrintText(mSeparator1, 0, 0, 0);
                }
                // mOrderHeader1 holds print1's content and mFooddatas1 holds its header. So the
                // amounts come first, then the empty header, then the operator block for type 1.
                np.PrintText(mOrderHeader1, 0, 0, 0);
                np.PrintText(mSeparator1, 0, 0, 0);
                np.PrintText(mFooddatas1, 0, 0, 0);
                if (mTicketType1 == 1) {
                    np.PrintText(mPayDetail1, 0, 0, 0);
                    np.PrintText(mSeparator1, 0, 0, 0);
                }
                Command.ESC_Align[2] = 0x01;
                np.printByte(Command.ESC_Align);
                // Footer text is printed only for type 1. No trailing newline follows the blank
                // margin in either case.
                if (mTicketType1 == 1) {
                    np.printByte(Command.getGbk("\n" + mStrFooter1 + mSbBlank1.toString()));
                } else {
                    np.printByte(Command.getGbk("\n" + mSbBlank1.toString()));
                }
                np.printByte(PrinterCommand.POS_Set_Cut(10));
            }
        }
    }


    /**
     * Renders the shift ticket as an Android view instead of command text. It inflates
     * ticket_cust_report, fills a RecyclerView with label/value rows from csData, sets the footer,
     * and has MyPrintHelper print the view on the given printer.
     */
    public void wifiPrintLao(Print print, int is58mm, int printType, int ticketType, String title, String orderId, String subtitle,
                             int blankLines, double marginTop, double marginLeft, double marginBottom, int copies, int extra) {
        String header = (String) SharedPreferencesUtil.getData("front_header", "商户公司名称");
        String footer = (String) SharedPreferencesUtil.getData("front_footer", "Thank You");
        String blank = (String) SharedPreferencesUtil.getData("front_blank", "2");
        String picture = (String) SharedPreferencesUtil.getData("picture_path", "");

        double coin1=csData.getReserveGolding();
        double cash1=csData.getCashPrice();
        double coin2=csData.getReserveGoldout();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Inflated with a null root, so the view is not attached to any window. The cast requires
        // context to be an Activity.
        View inflate = ((Activity) context).getLayoutInflater().inflate(R.layout.ticket_cust_report, null);
        ((TextView)inflate.findViewById(R.id.tv_title)).setText(context.getString(R.string.print_changeshift));
        // Row order matches the text ticket. The two empty TicketPayDetail entries give blank rows
        // that separate the opening figures, the payments and the operator details.
        List<TicketPayDetail> data = new ArrayList<>();
        data.add(new TicketPayDetail(context.getString(R.string.report_changeshift_dialog_gold), MyUtil.priceFormat(csData.getReserveGolding())));
        data.add(new TicketPayDetail(context.getString(R.string.changeshift_receivable), MyUtil.priceFormat(csData.getReserveGoldout())));
        data.add(new TicketPayDetail("","" ));
        data.add(new TicketPayDetail(context.getString(R.string.report_changeshift_cash),MyUtil.priceFormat(csData.getCashPrice()) ));
        data.add(new TicketPayDetail(context.getString(R.string.report_changeshift_member),MyUtil.priceFormat(csData.getMemberPrice()) ));
        data.add(new TicketPayDetail(context.getString(R.string.report_changeshift_wechat),MyUtil.priceFormat(csData.getWechatPrice()) ));
        data.add(new TicketPayDetail(context.getString(R.string.report_changeshift_alipay),MyUtil.priceFormat(csData.getAliPrice()) ));
        data.add(new TicketPayDetail(context.getString(R.string.report_changeshift_other),MyUtil.priceFormat(csData.getOtherPrice()) ));
        data.add(new TicketPayDetail("","" ));
        data.add(new TicketPayDetail(context.getString(R.string.changeshift_operator),csData.getUser() ));
        data.add(new TicketPayDetail(context.getString(R.string.print_starttime), sdf.format(csData.getWorkTime())));
        data.add(new TicketPayDetail(context.getString(R.string.print_endtime),  sdf.format(csData.getWorkOutTime())));

        RecyclerView view = inflate.findViewById(R.id.rv_ticket_pay_detail);
        view.setLayoutManager(new LinearLayoutManager(context));
        TicketPayDetailAdapter adapter = new TicketPayDetailAdapter(R.layout.tiket_pay_item, data);
        view.setAdapter(adapter);
        ((TextView)inflate.findViewById(R.id.tv_member_footer)).setText(footer);

        // MyPrintHelper decides how the view reaches the printer described by print. This method
        // returns once that call does.
        MyPrintHelper.init().printView(inflate, print);

    }

    /**
     * Returns a column width from printtype and from whether in is set. For 0 to 9, the width is
     * 12 minus printtype when in is set and 20 minus printtype otherwise. Example: printtype 3
     * gives 9 or 17.
     */
    public int len(boolean in, int size, int printtype) {
        switch (printtype) {
            case 0:
                if (in) return 12;
                else return 20;
            case 1:
                if (in) return 11;
                else return 19;
            case 2:
                if (in) return 10;
                else return 18;
            case 3:
                if (in) return 9;
                else return 17;
            case 4:
                if (in) return 8;
                else return 16;
            case 5:
                if (in) return 7;
                else return 15;
            case 6:
                if (in) return 6;
                else return 14;
            case 7:
                if (in) return 5;
                else return 13;
            case 8:
                if (in) return 4;
                else return 12;
            case 9:
                if (in) return 3;
                else return 11;
            // From 10 upward, the width for in stays 5 while the other width shrinks: 10 and 11
            // give 9, 12 gives 8, 13 gives 7, and 14 and 15 give 6.
            case 10:
            case 11:
                if (in) return 5;
                else return 9;
            case 12:
                if (in) return 5;
                else return 8;
            case 13:
                if (in) return 5;
                else return 7;
            case 14:
                if (in) return 5;
                else return 6;
            case 15:
                if (in) return 5;
                else return 6;
            // Any printtype outside 0 to 15, negatives included, returns the size argument
            // unchanged.
            default:
                return size;
        }
    }
}
