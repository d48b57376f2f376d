/*
 * Shows a cashier summary of takings for a chosen time range and staff member, and can print or
 * export it. initData loads the preset, handover and staff choice lists, sets the range to today
 * and calls setViewData. setViewData queries DBReports and fills the totals, the per-channel sums
 * and the proportion bars. Each filter dialog in onClick updates the start/end fields and the
 * start_time/end_time texts, then calls filterDatas, which rebuilds the millisecond bounds from
 * those texts and runs setViewData again. createExcelData, wifiPrintLao and wifiPrintUS read the
 * shared amount fields that setViewData sets, and some detail dialogs overwrite those fields.
 */
package melberen.pos.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import melberen.pos.R;
import melberen.pos.Sqlite.DBReports;
import melberen.pos.adapter.TicketPayDetailAdapter;
import melberen.pos.boolthprint.BluetoothService;
import melberen.pos.boolthprint.Command;
import melberen.pos.boolthprint.PrinterCommand;
import melberen.pos.model.ExcelModel;
import melberen.pos.model.Print;
import melberen.pos.model.ReportChangeShift;
import melberen.pos.model.ReportStaff;
import melberen.pos.model.Salesdetail;
import melberen.pos.model.TableModel;
import melberen.pos.model.TicketPayDetail;
import melberen.pos.serialport.NetPrinter;
import melberen.pos.tools.PrintHelp;
import melberen.pos.utils.AppTool;
import melberen.pos.utils.MyPrintHelper;
import melberen.pos.utils.MyUtil;
import melberen.pos.utils.PrintUtil;
import melberen.pos.utils.ScreenUtils;
import melberen.pos.utils.SharedPreferencesUtil;
import melberen.pos.widget.CustDateTime;
import melberen.pos.widget.CustImageProgress;
import melberen.pos.widget.CustSelectAlerDialog;
import melberen.pos.widget.CustTitle;

/**
 * 收银员汇总页面
 */
public class ReportsCashierActivity extends BaseMainActivity implements View.OnClickListener{

    /**
     * Switches between turnover and sales mode. setViewData, both print methods and
     * createExcelData read type_turover.isChecked() to choose which total and which member line to
     * show.
     */
    private RadioGroup count_type;
    private TextView count_tv,count_num;
    private RadioButton today;
    private TextView end_time;
    private TextView employee;
    private TextView wx_sum,zfb_sum,cash_sum,other_sum,total;
    private CustImageProgress wx,zfb,cash,vip,other;
    private RadioGroup date;
    private RadioButton type_turover,type_sales;
    private RadioButton handover;
    private TextView wx_detail,zfb_detail,cash_detail,vip_detail,other_detail;
    private RelativeLayout progress;
    /**
     * vip_type's text is set by setViewData to either the recharge label or the member-pay label,
     * and the vip detail click reads that text back to decide which member query to run.
     */
    private TextView vip_sum,vip_type;
    private LinearLayout wx_ly,zfb_ly,vip_ly,cash_ly;
    private RelativeLayout handover_rl;
    private RelativeLayout today_rl;
    private LinearLayout data_parent;
    private TextView start_time;
    /**
     * Labels for the preset dialog. The position picked becomes indexToday, which changeTime reads
     * as 0 today, 1 previous day, 2 seven days and 3 month to date.
     */
    private List<String> todaySelects=new ArrayList<>();
    /**
     * Handover labels are built in the same order as changeShifts, so one dialog position indexes
     * both lists.
     */
    private List<String> handoverSelects=new ArrayList<>();
    /**
     * Staff labels with the "all" entry at position 0, so entry n corresponds to staffList.get(n -
     * 1).
     */
    private List<String> employeeSelects = new ArrayList<>();
    private List<ReportStaff> staffList = new ArrayList<>();
    private List<ReportChangeShift> changeShifts = new ArrayList<>();
    /**
     * Millisecond bounds passed to every report query. initData and filterDatas rebuild them from
     * startYear/endYear joined with the on-screen texts.
     */
    private long startLongTime,endLongTime;
    /**
     * Passed to every report query. It is true at start and after a preset is chosen, and false
     * after a handover is chosen. The custom start and end pickers leave it unchanged.
     */
    private boolean isToday=true;
    /**
     * A value of -1 in indexToday or indexHandover marks that mode as inactive, and choosing one
     * mode resets the other to -1. indexEmployee 0 means all staff.
     */
    private int indexToday=-1,indexHandover=-1,indexEmployee=0;
    /**
     * Results of the latest query. setViewData derives turover from the others. cashData, wxData
     * and zfbData are also overwritten when their detail dialog opens, so prints and exports use
     * whichever value was written last.
     */
    double turover=0,sales=0,memberSales=0,wxData=0,zfbData=0,cashData=0,otherData=0,salesNum=0,sum_cash=0,memberTotal=0,
            memberCash=0,memberWx=0,memberZfb=0,memberRefund=0,refundCash=0,refundWx=0,refundZfb=0,refundother=0;
    /**
     * Parts of the moment when setDefaultValue last ran. changeTime and setSubTime build the
     * preset ranges from these, so the presets are measured from that moment rather than from when
     * they are clicked.
     */
    private int currentYear;
    private int currentMonth;
    private int currentDay;
    private int currentHour;
    private int currentMin;

    /**
     * Start of the range kept as separate parts, with a 1-based month. When the range is turned
     * into milliseconds only startYear is used, joined with start_time's text; the other parts
     * seed the picker and build the text.
     */
    private int startYear;
    private int startMonth;
    private int startDay;
    private int startHour;
    private int startMin;

    /**
     * End of the range, kept the same way as the start. endYear joined with end_time's text gives
     * the query's upper bound, with the seconds fixed at 59.
     */
    private int endYear;
    private int endMonth;
    private int endDay;
    private int endHour;
    private int endMin;
    /**
     * Read from SharedPreferences once, when the activity object is constructed, and passed as the
     * first argument to each DBReports query.
     */
    private final String machid= (String) SharedPreferencesUtil.getData("mch_id","");
    private String mUser= (String) SharedPreferencesUtil.getData("mch_name","");
    private CustTitle title;
    /**
     * The codes 1 to 4 match the printType cases in wifiPrintUS: network thread, Bluetooth
     * service, USB and serial stream.
     */
    int Type_wifi=1,Type_bluetooth=2,Type_USB =3,Type_Serialport=4;
    ArrayList<Salesdetail> mSales = new ArrayList<>();
    /**
     * Per-item other-payment rows, loaded in initData from getNumberForOther. The other detail
     * dialog lists them after the total row.
     */
    List<Salesdetail>list = new ArrayList<>();
    /**
     * Sum of getOtherPrice over list, added up in initData. The other detail dialog shows it as
     * its first row.
     */
    double mtotal=0;
    /**
     * Printer records, re-read from dbPrint each time the print button is pressed.
     */
    ArrayList<Print> mPrintList=new ArrayList<>();
    /**
     * Export rows, rebuilt by createExcelData just before the export dialog opens.
     */
    List<ExcelModel> rowList = new ArrayList<>();
    /**
     * Rows for the detail dialogs. Each list is cleared and refilled every time its detail view is
     * clicked.
     */
    private List<CustSelectAlerDialog.DetailInfo> detailWx = new ArrayList<>();
    private List<CustSelectAlerDialog.DetailInfo> detailCash = new ArrayList<>();
    private List<CustSelectAlerDialog.DetailInfo> detailZfb = new ArrayList<>();
    private List<CustSelectAlerDialog.DetailInfo> detailVip = new ArrayList<>();
    private List<CustSelectAlerDialog.DetailInfo> detailother = new ArrayList<>();

    /**
     * Static, so all instances share it. findViews and onResume refresh it from the application,
     * and wifiPrintUS's Bluetooth route runs only while it is non-null.
     */
    public static BluetoothService mService;
    /**
     * Output stream for the serial route. wifiPrintUS skips serial printing while this stream is
     * null.
     */
    OutputStream mOutputStreamPrint;
    boolean  isBlueConnect;


    /**
     * Binds every view field. initData and setListener dereference these fields, so this method
     * must run before them.
     */
    @Override
    protected void findViews() {
        mService = mApplication.getBluetoothService();   //获得打印机服务
        Log.d("zhu","start="+System.currentTimeMillis());
        progress = (RelativeLayout) findViewById(R.id.progress);
        data_parent = (LinearLayout) findViewById(R.id.data_parent);
        title = (CustTitle) findViewById(R.id.title);
        count_type = (RadioGroup) findViewById(R.id.count_type);
        type_turover = (RadioButton) findViewById(R.id.type_turover);
        type_sales = (RadioButton) findViewById(R.id.type_sales);
        count_num = (TextView) findViewById(R.id.count_num);
        count_tv = (TextView) findViewById(R.id.count_tv);
        total = (TextView) findViewById(R.id.total);
        wx_ly = (LinearLayout) findViewById(R.id.wx_ly);
        wx = (CustImageProgress) findViewById(R.id.wx);
        wx_sum = (TextView) findViewById(R.id.wx_sum);
        wx_detail = (TextView) findViewById(R.id.wx_detail);
        zfb_ly= (LinearLayout) findViewById(R.id.zfb_ly);
        zfb = (CustImageProgress) findViewById(R.id.zfb);
        zfb_sum = (TextView) findViewById(R.id.zfb_sum);
        zfb_detail = (TextView) findViewById(R.id.zfb_detail);
        vip_ly= (LinearLayout) findViewById(R.id.vip_ly);
        vip = (CustImageProgress) findViewById(R.id.vip);
        vip_sum = (TextView) findViewById(R.id.vip_sum);
        vip_detail = (TextView) findViewById(R.id.vip_detail);
        vip_type = (TextView) findViewById(R.id.vip_type);
        cash_ly= (LinearLayout) findViewById(R.id.cash_ly);
        cash = (CustImageProgress) findViewById(R.id.cash);
        cash_sum = (TextView) findViewById(R.id.cash_sum);
        cash_detail = (TextView) findViewById(R.id.cash_detail);
        other = (CustImageProgress) findViewById(R.id.other);
        other_sum = (TextView) findViewById(R.id.other_sum);
        other_detail = (TextView) findViewById(R.id.other_detail);
        date = (RadioGroup) findViewById(R.id.date);
        today = (RadioButton) findViewById(R.id.today);
        handover = (RadioButton) findViewById(R.id.handover);
        today_rl= (RelativeLayout) findViewById(R.id.today_rl);
        handover_rl= (RelativeLayout) findViewById(R.id.handover_rl);
        start_time = (TextView) findViewById(R.id.start_time);
        end_time = (TextView) findViewById(R.id.end_time);
        employee = (TextView) findViewById(R.id.employee);

    }

    /**
     * Loads the other-payment items, wires the title bar, sets today as the range, builds the
     * choice lists and runs the first query. setDefaultValue must fill start_time and end_time
     * before the bounds are parsed from them. setSelectDatas fills employeeSelects, which the
     * staff dialog and createExcelData index into.
     */
    @Override
    protected void initData() {
        list.clear();
        list.addAll(mApplication.DbReports.getNumberForOther());   //查询其它金额支付
        for(int i=0;i<list.size();i++){
            // mtotal and list are filled once at start-up from getNumberForOther. The "other"
            // detail does not follow the time or staff filter.
            mtotal+=list.get(i).getOtherPrice();
        }
        title.setCenterText(getString(R.string.repotr_cashier));
        title.setRightText(getString(R.string.print));
        title.setRightTextSecond(getString(R.string.export));
        title.setRightImageSecond(R.drawable.icon_export);
        title.setRightImage(R.drawable.icon_prints);
        title.setLeftImage(R.drawable.icon_back);
        title.setOnclickLeftListenner(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The print button reads the printers and prints the figures currently held in the fields.
        // It runs no new query, so it prints what the last setViewData call or detail dialog left
        // behind.
        title.setOnclickRightListenner(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initPrint();
            }
        });
        title.setOnclickRightSecondListenner(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The rows are rebuilt from the current fields first. The two name parts passed to
                // AppTool.DiaEmail are startLongTime and endLongTime formatted as yyyyMMddHHmm.
                createExcelData();
                AppTool.DiaEmail(ReportsCashierActivity.this, rowList,
                        AppTool.longTime2String(startLongTime, "yyyyMMddHHmm"),
                        AppTool.longTime2String(endLongTime, "yyyyMMddHHmm"),getString(R.string.repotr_cashier));
            }
        });

        setDefaultValue();   //设置默认的时间
        setSelectDatas();    //设置选择项的内容
        // The texts hold MM-dd HH:mm, so putting the year in front and the seconds after gives a
        // full yyyy-MM-dd HH:mm:ss. At start the end text reads 23:59 while endHour and endMin
        // hold the current time, so the first query runs to the end of today.
        startLongTime=AppTool.string2LongTime("yyyy-MM-dd HH:mm:ss",startYear+"-"+start_time.getText()+":00");
        endLongTime=AppTool.string2LongTime("yyyy-MM-dd HH:mm:ss",endYear+"-"+end_time.getText()+":59");
        // setViewData runs on this thread and switches both views back itself, so the progress
        // view is visible only until that call returns.
        progress.setVisibility(View.VISIBLE);
        data_parent.setVisibility(View.GONE);
        setViewData();
    }

    /**
     * The first pass checks whether any stored printer has ticket type 1. If none does, the user
     * is asked to add a printer and nothing is printed.
     */
    private void initPrint(){   //打印机的取出
        mPrintList = mApplication.dbPrint.queryPrintAll();
        boolean isKichen = false;
        for (int i = 0; i < mPrintList.size(); i++) {
            if (1 == mPrintList.get(i).getTicket_type()) {
                isKichen = true;
            }
        }

        if (!isKichen) {
            isAddPrint();
            return;
        }

        // The second pass prints the report once on each ticket-type-1 printer through
        // wifiPrintLao. It passes salesNum as the item count and both turover and sales, so
        // wifiPrintLao can choose between them by the mode radio.
        for (int i = 0; i < mPrintList.size(); i++) {
            Print print = mPrintList.get(i);
            Log.d("huang", "打印机类型：" + mPrintList.get(i).getPrint_type());
            Log.d("huang", "打印机用途：" + mPrintList.get(i).getTicket_type());
            if (print.getTicket_type() == 1) {
                // Formats the current moment for the time argument.
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                wifiPrintLao(print,print.getIs58mm(), print.getPrint_type(), print.getTicket_type(), "收银汇总", "订单id号", df.format(new Date()), salesNum,turover,sales,0,1,9);
            } else {
                // Printers whose ticket_type is not 1 are skipped; later ticket-type-1 printers
                // still print.
                continue;
            }
        }

    }

    /**
     * Two-button prompt. Confirming opens PrinterSettingsActivity with request code 20, and both
     * buttons close the dialog.
     */
    public void isAddPrint() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.print_hint));
        builder.setPositiveButton(getString(R.string.dialog_sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(mContext, PrinterSettingsActivity.class);
                startActivityForResult(intent, 20);
                dialog.cancel();
            }
        });
        builder.setNegativeButton(getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Builds the export rows from top to bottom. The first is a title row made with the
     * two-argument TableModel. Then come label/value pairs for the range, staff, count, a header
     * pair, the mode's total, cash, zfb, wx, other, member payments and member recharge. Only the
     * total row depends on type_turover; both member rows are always written.
     */
    private void createExcelData() {   //这里是导出的内容
        rowList.clear();
        List<TableModel> list=new ArrayList<>();
        list.clear();
        list.add(new TableModel(2,getString(R.string.cashierreport)));
        rowList.add(new ExcelModel(list));
        list.clear();
        list.add(new TableModel(getString(R.string.cashiertime)));
        list.add(new TableModel(AppTool.longTime2String(startLongTime, "yyyy-MM-dd HH:mm:ss")+"~"+AppTool.longTime2String(endLongTime, "yyyy-MM-dd HH:mm:ss")));
        rowList.add(new ExcelModel(list));
        list.clear();
        list.add(new TableModel(getString(R.string.cashierstaff)));
        // When indexEmployee is 0 this writes the "all" label.
        list.add(new TableModel(employeeSelects.get(indexEmployee)));
        rowList.add(new ExcelModel(list));
        list.clear();
        list.add(new TableModel(getString(R.string.cashiernum)));
        list.add(new TableModel(MyUtil.priceFormat(salesNum)));
        rowList.add(new ExcelModel(list));
        list.clear();
        list.add(new TableModel(getString(R.string.cashiername)));
        list.add(new TableModel(getString(R.string.cashierprice)));
        rowList.add(new ExcelModel(list));
        list.clear();
        if(type_turover.isChecked())
             list.add(new TableModel(getString(R.string.cashier_turover)));
        else
             list.add(new TableModel(getString(R.string.cashier_sales)));
        list.add(new TableModel(MyUtil.priceFormat(type_turover.isChecked() ? turover : sales)));
        rowList.add(new ExcelModel(list));
        list.clear();
        list.add(new TableModel(getString(R.string.cashier_cash)));
        list.add(new TableModel(MyUtil.priceFormat(cashData)));
        rowList.add(new ExcelModel(list));
        list.clear();
        list.add(new TableModel(getString(R.string.cashieralipay)));
        list.add(new TableModel(MyUtil.priceFormat(zfbData)));
        rowList.add(new ExcelModel(list));
        list.clear();
        list.add(new TableModel(getString(R.string.cashierwechatpay)));
        list.add(new TableModel(MyUtil.priceFormat(wxData)));
        rowList.add(new ExcelModel(list));
        list.clear();
        list.add(new TableModel(getString(R.string.cashier_other)));
        list.add(new TableModel(MyUtil.priceFormat(otherData)));
        rowList.add(new ExcelModel(list));
        list.clear();
        list.add(new TableModel(getString(R.string.cashiermemberpay)));
        list.add(new TableModel(MyUtil.priceFormat(memberSales)));
        rowList.add(new ExcelModel(list));
        list.clear();
        list.add(new TableModel(getString(R.string.cashier_member)));
        list.add(new TableModel(MyUtil.priceFormat(memberTotal)));
        rowList.add(new ExcelModel(list));
    }

    /**
     * One query fills the whole summary. For all staff it passes the literal "全部"; otherwise it
     * passes the user and mid of staffList.get(indexEmployee - 1), because employeeSelects has the
     * all entry at position 0.
     */
    private void setViewData() {
        DBReports dbReports=mApplication.DbReports;
        Map<String, Object> data=dbReports.getReportSalesByCondition(machid,startLongTime,endLongTime,indexEmployee==0?"全部":staffList.get(indexEmployee-1).getUser(),
                indexEmployee==0?"全部":staffList.get(indexEmployee-1).getMid(),isToday);   //根據條件查營業額
        data_parent.setVisibility(View.VISIBLE);
        progress.setVisibility(View.GONE);
        Log.d("zhu","end="+System.currentTimeMillis());
        // Each map value is cast to double, which unboxes a Double. A missing key would throw
        // NullPointerException, and a value of another boxed type would throw ClassCastException.
        sales=(double)data.get("sales");   //销售额

        memberTotal=(double)data.get("memberRecharge");   //会员充值总额

        memberSales=(double)data.get("memberSales");   //会员消费额
        wxData=(double)data.get("wx");   //微信金额
        zfbData=(double)data.get("zfb");   //支付宝金额
        cashData=(double)data.get("cash");   //现金金额
        otherData=(double)data.get("other");   //其他金额
        // Worked example: sales 500, memberSales 120 and memberTotal 300 give turover = 500 - 120
        // + 300 = 680.
        turover=sales-memberSales+memberTotal;     //营业额的计算  //营业额与销售额需要算上会员卡储值金额
        salesNum=(double)data.get("salesNum");   //销售数量
        if(type_turover.isChecked()) {
            count_tv.setText(getString(R.string.cashier_turover));
            vip_type.setText(getString(R.string.cashier_member));
            count_num.setText(MyUtil.priceFormat(turover));
            // In turnover mode, memberTotal is then replaced by total_rc from getNumberForMmeber2,
            // which filters staff by name rather than by mid. turover above was already computed
            // from memberRecharge, while vip_sum and the vip bar use this second value.
            memberTotal=(double)mApplication.DbReports.getNumberForMmeber2(machid, startLongTime, endLongTime, indexEmployee==0?"全部":staffList.get(indexEmployee-1).getName(), isToday,1).get("total_rc");   //会员充值总额
            vip_sum.setText(MyUtil.priceFormat(memberTotal));
            // setPercent receives int-truncated totals and parts; for example, 680.9 and 99.5
            // become 680 and 99.
            wx.setPercent((int)turover, (int)wxData);   //计算各种占比
            zfb.setPercent((int)turover, (int)zfbData);   //计算各种占比
            cash.setPercent((int)turover, (int)cashData);
            vip.setPercent((int) turover, (int) memberTotal);
            other.setPercent((int)turover, (int)otherData);   //计算各种占比
            }else{
            count_tv.setText(getString(R.string.cashier_sales));
            vip_type.setText(getString(R.string.cashiermemberpay));
            count_num.setText(MyUtil.priceFormat(sales));
            vip_sum.setText(MyUtil.priceFormat(memberSales));
            wx.setPercent((int)sales, (int)wxData);   //计算各种占比
            zfb.setPercent((int)sales, (int)zfbData);   //计算各种占比
            cash.setPercent((int)sales, (int)cashData);
            vip.setPercent((int) sales, (int) memberSales);
            other.setPercent((int)sales, (int)otherData);   //计算各种占比
        }
        // The channel sums and the item count are shown the same way in both modes.
        wx_sum.setText(MyUtil.priceFormat(wxData));
        zfb_sum.setText(MyUtil.priceFormat(zfbData));
        cash_sum.setText(MyUtil.priceFormat(cashData));
        other_sum.setText(MyUtil.priceFormat(otherData));    //其它支付
        total.setText(MyUtil.priceFormat(salesNum));
        progress.setVisibility(View.GONE);
        data_parent.setVisibility(View.VISIBLE);
    }

    /**
     * Rebuilds all three choice lists. The preset positions are fixed, and changeTime's switch
     * depends on this order.
     */
    private void setSelectDatas() {   //正常统计的时间
        todaySelects.clear();
        todaySelects.add(0,getString(R.string.cashier_today));
        todaySelects.add(1,getString(R.string.cashier_yesterday));
        todaySelects.add(2,getString(R.string.cashier_week));
        todaySelects.add(3,getString(R.string.cashier_month));
        handoverSelects.clear();
        changeShifts.clear();
        changeShifts.addAll(mApplication.DbReports.getAllChangeShift());     //交接班
        for(ReportChangeShift shift:changeShifts){
            // A work-out time of zero marks a shift that is still open and is shown as "现在".
            // changeHandOverTime treats the same zero as the current time.
            handoverSelects.add(AppTool.longTime2String(shift.getWorkIngTime(),"yyyy-MM-dd HH:mm")+" - "+(shift.getWorkOutTime()==0 ? "现在" : AppTool.longTime2String(shift.getWorkOutTime(),"yyyy-MM-dd HH:mm")));
        }

        // staffList and employeeSelects are rebuilt together so that the one-position offset
        // between them holds.
        staffList.clear();
        staffList.addAll(mApplication.DbReports.getAllUser());     //员工
        employeeSelects.clear();
        employeeSelects.add(0,getString(R.string.main_textview_all));
        for(ReportStaff staff:staffList){
            employeeSelects.add(staff.getUser());
        }
    }

    /**
     * Changing the mode radio reruns the full query, not just the labels. Every other clickable
     * view is routed to onClick.
     */
    @Override
    protected void setListener() {
        count_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                setViewData();   //统计方法方式
            }
        });
        today.setOnClickListener(ReportsCashierActivity.this);
        handover.setOnClickListener(ReportsCashierActivity.this);
        today_rl.setOnClickListener(ReportsCashierActivity.this);
        handover_rl.setOnClickListener(ReportsCashierActivity.this);
        start_time.setOnClickListener(ReportsCashierActivity.this);
        end_time.setOnClickListener(ReportsCashierActivity.this);
        employee.setOnClickListener(ReportsCashierActivity.this);
        wx_detail.setOnClickListener(ReportsCashierActivity.this);
        zfb_detail.setOnClickListener(ReportsCashierActivity.this);
        cash_detail.setOnClickListener(ReportsCashierActivity.this);
        vip_detail.setOnClickListener(ReportsCashierActivity.this);
        other_detail.setOnClickListener(ReportsCashierActivity.this);
        }

    @Override
    public void onClick(View v) {
        // Only the detail cases replace this map with a query result; the filter cases never read
        // it.
        Map<String, Object> data = new HashMap<>();
        switch (v.getId()) {
            case R.id.today:
            case R.id.today_rl:
                // When no preset is active yet (indexToday is -1), the dialog preselects position
                // 0.
                CustSelectAlerDialog dialog = new CustSelectAlerDialog(ReportsCashierActivity.this, todaySelects.get(indexToday >= 0 ? indexToday : 0).toString(), todaySelects);
                dialog.setWindowWidth(ScreenUtils.px2dip(ReportsCashierActivity.this, 700));
                dialog.setOnItemClickDismissListenner(new CustSelectAlerDialog.OnItemClickDismissListenner() {
                    @Override
                    public void setOnItemClickDismissListenner(String data, int positipon, boolean issuc) {
                        // A choice is applied only if it is confirmed and differs from the current
                        // preset. After a handover choice indexToday is -1, so any preset applies,
                        // including today.
                        if (indexToday != positipon&&issuc) {
                            today.setChecked(true);
                            handover.setChecked(false);
                            AppTool.setDrawableRight(ReportsCashierActivity.this, today, R.drawable.icon_down_small_sel);   //设置编辑后的样式
                            handover.setTextColor(getResources().getColor(R.color.text_gray));
                            today.setTextColor(getResources().getColor(R.color.mainTheme));
                            indexHandover = -1;
                            indexToday = positipon;
                            // changeTime must run before filterDatas, because filterDatas parses
                            // the texts that changeTime writes.
                            changeTime();     //点击后重新设置时间
                            today.setText(todaySelects.get(indexToday));
                            isToday=true;
                            filterDatas();
                        }
                    }
                });
                break;
            case R.id.handover:
            case R.id.handover_rl:
                // If no shifts are recorded, no dialog is built and a notice is shown instead.
                if (handoverSelects.size() > 0) {
                    // When no handover is active, the dialog preselects position 0.
                    dialog = new CustSelectAlerDialog(ReportsCashierActivity.this, handoverSelects.get(indexHandover >= 0 ? indexHandover : 0).toString(), handoverSelects);
                    dialog.setWindowWidth(800);
                    dialog.setOnItemClickDismissListenner(new CustSelectAlerDialog.OnItemClickDismissListenner() {
                        @Override
                        public void setOnItemClickDismissListenner(String data, int positipon, boolean issuc) {
                            Log.d("zhu",indexHandover+"==positipon="+positipon);
                            // Same rule as the preset dialog: the choice is ignored unless it is
                            // confirmed and different. The today button's arrow is switched back
                            // to its normal drawable.
                            if (indexHandover != positipon&&issuc) {
                                AppTool.setDrawableRight(ReportsCashierActivity.this, today, R.drawable.icon_down_small_nor);
                                handover.setChecked(true);
                                today.setChecked(false);
                                indexToday = -1;
                                today.setTextColor(getResources().getColor(R.color.text_gray));
                                handover.setTextColor(getResources().getColor(R.color.mainTheme));
                                indexHandover=positipon;
                                // Sets the start/end parts and texts from the chosen shift before
                                // filterDatas parses the texts.
                                changeHandOverTime();
                                // false tells the queries that a handover range is in use rather
                                // than a preset.
                                isToday=false;
                                filterDatas();      //根据交接班筛选数据
                            }
                        }}
                    );
                }else AppTool.showDialogAdDisimis(ReportsCashierActivity.this, getString(R.string.cashier_content1));
                break;
            case R.id.start_time:
                // The picker opens at the current start parts.
                CustDateTime startTime = new CustDateTime(mContext,startYear,startMonth,startDay,startHour,startMin);
                startTime.setOnPositiveClickListenner(new CustDateTime.OnPositiveClickListenner() {
                    @Override
                    public void PositiveClick(AlertDialog dialog, int year, int month, int day, int hour, int min) {
                        // Each part is zero-padded to two digits by checking its string length;
                        // month 3 becomes 03 and 12 stays 12. This makes the string match
                        // yyyy-MM-dd HH:mm:ss.
                        startLongTime=AppTool.string2LongTime("yyyy-MM-dd HH:mm:ss",year+"-"+((""+month).length()==1 ? "0"+month : ""+month)+"-"+((""+day).length()==1 ? "0"+day : ""+day)
                                +" "+((""+hour).length()==1 ? "0"+hour : ""+hour)+":"+((""+min).length()==1 ? "0"+min : ""+min)+":00");
                        // The end bound is rebuilt from the end text on screen, so the new start
                        // is compared against the end the user sees.
                        endLongTime=AppTool.string2LongTime("yyyy-MM-dd HH:mm:ss",endYear+"-"+end_time.getText()+":59");
                        // A start later than the end is refused with a toast. The dialog stays
                        // open because dismiss is called only on success.
                        if(startLongTime>endLongTime)
                            Toast.makeText(ReportsCashierActivity.this,getString(R.string.cashier_content2),Toast.LENGTH_SHORT).show();
                        else{
                            // The parts and the text change only after the check passes;
                            // filterDatas then rebuilds both bounds from the texts.
                            startYear = year;
                            startMonth = month;
                            startDay = day;
                            startHour = hour;
                            startMin = min;
                            start_time.setText(((""+startMonth).length()==1 ? "0"+startMonth : ""+startMonth)+"-"+((""+startDay).length()==1
                                    ? "0"+startDay : ""+startDay)+" "+((""+startHour).length()==1 ? "0"+startHour : ""+startHour)+":"+((""+startMin).length()==1
                                    ? "0"+startMin : ""+startMin));
                            filterDatas();    //开始时间筛选数据
                            dialog.dismiss();
                        }
                    }
                });
                break;
            case R.id.end_time:
                CustDateTime time = new CustDateTime(mContext,endYear,endMonth,endDay,endHour,endMin);
                time.setTimeMaxDate(System.currentTimeMillis());
                time.setOnPositiveClickListenner(new CustDateTime.OnPositiveClickListenner() {
                    @Override
                    public void PositiveClick(AlertDialog dialog, int year, int month, int day, int hour, int min) {
                        // Rejects an end later than the current date and time. setTimeMaxDate
                        // separately caps the picker at now.
                        Calendar chosen = Calendar.getInstance();
                        chosen.clear();
                        // Calendar months are zero-based, so the picker's 1-based month is reduced
                        // by one. clear() zeroes the remaining fields, so the check works to the
                        // minute.
                        chosen.set(year, month - 1, day, hour, min, 0);
                        if(chosen.getTimeInMillis()>System.currentTimeMillis())
                            Toast.makeText(ReportsCashierActivity.this,getString(R.string.cashier_content3),Toast.LENGTH_SHORT).show();
                        else{
                            // The accepted parts are stored and shown zero-padded the same way as
                            // the start, then filterDatas requeries.
                            endYear = year;
                            endMonth = month;
                            endDay = day;
                            endHour = hour;
                            endMin = min;
                            end_time.setText(((""+endMonth).length()==1 ? "0"+endMonth : ""+endMonth)+"-"+((""+endDay).length()==1
                                    ? "0"+endDay : ""+endDay)+" "+((""+endHour).length()==1 ? "0"+endHour : ""+endHour)+":"+((""+endMin).length()==1
                                    ? "0"+endMin : ""+endMin));
                            filterDatas();    //结束时间筛选数据
                            dialog.dismiss();
                        }
                    }
                });
                break;
            case R.id.employee:
                // The dialog preselects the current staff label; indexEmployee is a position in
                // employeeSelects.
                dialog = new CustSelectAlerDialog(ReportsCashierActivity.this, employeeSelects.get(indexEmployee), employeeSelects);
                dialog.setWindowWidth(ScreenUtils.px2dip(ReportsCashierActivity.this, 700));
                // This listener has no confirm flag, so any dismissal that lands on a different
                // position applies the new staff filter.
                dialog.setDismissListenner(new CustSelectAlerDialog.DismissListenner() {
                    @Override
                    public void setDismissListenner(String data, int position) {
                        if (indexEmployee != position) {
                            indexEmployee=position;
                            employee.setText(employeeSelects.get(indexEmployee));
                            filterDatas();      //员工筛选数据
                        }
                    }});
                break;
            case R.id.cash_detail :    //現金嘅 詳情
                // Channel 0 is requested with the staff mid. The returned sales value overwrites
                // cashData, so later prints and exports show it until the next setViewData.
                data = mApplication.DbReports.getNumberforAll(machid, startLongTime, endLongTime,indexEmployee==0?"全部":staffList.get(indexEmployee-1).getMid(), isToday,0);   //現金詳情
                cashData = (double) data.get("sales");
                refundCash = (double) data.get("refun");
                sum_cash = (double) data.get("total_pos");
                detailCash.clear();
                detailCash.add(0, new CustSelectAlerDialog.DetailInfo(getString(R.string.cash), MyUtil.priceFormat(cashData)));           //现金金额
                // The rows are, in order, the cash sum, the total from total_pos and the refunds
                // from refun.
                detailCash.add(1, new CustSelectAlerDialog.DetailInfo(getString(R.string.consumption), MyUtil.priceFormat(sum_cash)));    //消费总额
                detailCash.add(2, new CustSelectAlerDialog.DetailInfo(getString(R.string.returnfood), MyUtil.priceFormat(refundCash)));
                CustSelectAlerDialog cashDialog = new CustSelectAlerDialog(ReportsCashierActivity.this, detailCash);
                cashDialog.setTitleText(getString(R.string.see_details));
                cashDialog.setBottomTitle(getString(R.string.dialog_sure));
                cashDialog.setWindowWidth(ScreenUtils.px2dip(ReportsCashierActivity.this, 700));
               break;
            case R.id.vip_detail :   //会员詳情
                detailVip.clear();
                String memberType = "";
                int member_type = 0;
                // The member mode is read from vip_type's text, which setViewData sets from the
                // mode radio, so this dialog follows the last refresh.
                if (vip_type.getText().equals(getString(R.string.cashier_member))) {
                    memberType = getString(R.string.cashier_member);
                    member_type = 1;
                } else {
                    memberType = getString(R.string.cashiermemberpay);
                    member_type = 0;
                }
                double shangchuang = 0;  //会员卡金额
                double memberSpend = 0;
                // Mode 1 reads the recharge total and per-channel recharges from
                // getNumberForMmeber2. Mode 0 reads spending, per-channel amounts and the
                // member-card amount from getNumberForMmeber. Both filter staff by name.
                if (member_type == 1) {
                    data = mApplication.DbReports.getNumberForMmeber2(machid, startLongTime, endLongTime, indexEmployee==0?"全部":staffList.get(indexEmployee-1).getName(), isToday, member_type);   //会员充值总额
                    memberTotal = (double) data.get("total_rc");        //会员充值总额
                    memberWx = (double) data.get("wx_rc");
                    memberCash = (double) data.get("cash_rc");
                    memberZfb = (double) data.get("zfb_rc");
                } else {
                    data = mApplication.DbReports.getNumberForMmeber(machid, startLongTime, endLongTime, indexEmployee==0?"全部":staffList.get(indexEmployee-1).getName(), isToday, member_type);  //会员消费详情
                    memberSpend = (double) data.get("sales");        //会员消费
                    memberWx = (double) data.get("wx");
                    memberCash = (double) data.get("cash");
                    memberZfb = (double) data.get("zfb");
                    shangchuang = (double) data.get("member");
                }
                // The first row shows the recharge total or the spending total, depending on
                // member_type.
                detailVip.add(0, new CustSelectAlerDialog.DetailInfo(memberType, MyUtil.priceFormat(member_type == 1 ? memberTotal : memberSpend)));
                detailVip.add(1, new CustSelectAlerDialog.DetailInfo(getString(R.string.wechat), MyUtil.priceFormat(memberWx)));
                detailVip.add(2, new CustSelectAlerDialog.DetailInfo(getString(R.string.cash), MyUtil.priceFormat(memberCash)));
                detailVip.add(3, new CustSelectAlerDialog.DetailInfo(getString(R.string.alipay), MyUtil.priceFormat(memberZfb)));
                // The card row at position 4 is added only in sales mode, which is when vip_type
                // selects mode 0 and shangchuang is filled.
                if (!type_turover.isChecked()) {
                    detailVip.add(4, new CustSelectAlerDialog.DetailInfo(getString(R.string.cashier_menmbercard), MyUtil.priceFormat(shangchuang)));
                }
                CustSelectAlerDialog memberDialog = new CustSelectAlerDialog(ReportsCashierActivity.this, detailVip);
                memberDialog.setTitleText(getString(R.string.see_details));
                memberDialog.setBottomTitle(getString(R.string.dialog_sure));
                memberDialog.setWindowWidth(ScreenUtils.px2dip(ReportsCashierActivity.this, 700));
                break;
            case R.id.wx_detail :   //微信的 詳情
                // Channel 1 is requested with the staff mid. The result replaces wxData, and the
                // first two rows both show it.
                data = mApplication.DbReports.getNumberforAll(machid, startLongTime, endLongTime,  indexEmployee==0?"全部":staffList.get(indexEmployee-1).getMid(), isToday,1);   //微信詳情
                wxData = (double) data.get("sales");
                refundWx = (double) data.get("refun");
                detailWx.clear();
                detailWx.add(0, new CustSelectAlerDialog.DetailInfo(getString(R.string.wechat), MyUtil.priceFormat(wxData)));
                detailWx.add(1, new CustSelectAlerDialog.DetailInfo(getString(R.string.consumption), MyUtil.priceFormat(wxData)));
                detailWx.add(2, new CustSelectAlerDialog.DetailInfo(getString(R.string.returnfood), MyUtil.priceFormat(refundWx)));
                CustSelectAlerDialog wechatDialog = new CustSelectAlerDialog(ReportsCashierActivity.this, detailWx);
                wechatDialog.setTitleText(getString(R.string.see_details));
                wechatDialog.setBottomTitle(getString(R.string.dialog_sure));
                wechatDialog.setWindowWidth(ScreenUtils.px2dip(ReportsCashierActivity.this, 700));
                break;
            case R.id.zfb_detail :   //支付宝的 詳情
                // Same pattern with channel 2, replacing zfbData and refundZfb.
                data = mApplication.DbReports.getNumberforAll(machid, startLongTime, endLongTime,  indexEmployee==0?"全部":staffList.get(indexEmployee-1).getMid(), isToday,2);   //支付宝詳情
                zfbData = (double) data.get("sales");
                refundZfb = (double) data.get("refun");
                detailZfb.clear();
                detailZfb.add(0, new CustSelectAlerDialog.DetailInfo(getString(R.string.alipay), MyUtil.priceFormat(zfbData)));
                detailZfb.add(1, new CustSelectAlerDialog.DetailInfo(getString(R.string.consumption), MyUtil.priceFormat(zfbData)));
                detailZfb.add(2, new CustSelectAlerDialog.DetailInfo(getString(R.string.returnfood), MyUtil.priceFormat(refundZfb)));
                CustSelectAlerDialog alipayDialog = new CustSelectAlerDialog(ReportsCashierActivity.this, detailZfb);
                alipayDialog.setTitleText(getString(R.string.see_details));
                alipayDialog.setBottomTitle(getString(R.string.dialog_sure));
                alipayDialog.setWindowWidth(ScreenUtils.px2dip(ReportsCashierActivity.this, 700));
                break;

            case R.id.other_detail :   //其它的 詳情
                detailother.clear();
                detailother.add(0, new CustSelectAlerDialog.DetailInfo(getString(R.string.othercount), MyUtil.priceFormat(mtotal)));           //其它支付总额
                // The items follow the total row from position 1 onward, in the order
                // getNumberForOther returned them. An empty list leaves only the total row.
                for(int i=0;i<list.size();i++){   //这里根据list返回值
                    detailother.add(i+1, new CustSelectAlerDialog.DetailInfo(list.get(i).getOtherName(), MyUtil.priceFormat(list.get(i).getOtherPrice())));           //各项其它支付金额
                }
            CustSelectAlerDialog otherDialog = new CustSelectAlerDialog(ReportsCashierActivity.this, detailother);
            otherDialog.setTitleText(getString(R.string.see_details));
            otherDialog.setBottomTitle(getString(R.string.dialog_sure));
            otherDialog.setWindowWidth(ScreenUtils.px2dip(ReportsCashierActivity.this, 700));
                break;
        }
    }

    /**
     * Turns indexToday into start and end parts and writes both texts. The start is always 00:00
     * and the end 23:59. Index 0 is today, indexes 1 and 2 go through setSubTime, and index 3 runs
     * from day 1 of the current month to today. Any other value keeps the previous date parts.
     */
    private void changeTime() {   //根据不同的时间类型转换开始与结束
        switch (indexToday){
            case 0:
                startYear = currentYear;
                startMonth = currentMonth;
                startDay = currentDay;
                endYear = currentYear;
                endMonth = currentMonth;
                endDay = currentDay;
                endHour = 23;
                endMin = 59;
                break;
            case 1:
                setSubTime(1);
                break;
            case 2:
                setSubTime(7);
                break;
            case 3:
                startYear = currentYear;
                startMonth = currentMonth;
                startDay = 1;
                endYear = currentYear;
                endMonth = currentMonth;
                endDay = currentDay;
                endHour = 23;
                endMin = 59;
                break;
        }
        startHour = 0;
        startMin = 0;
        // Only month, day, hour and minute go into the texts; the years stay in startYear and
        // endYear for filterDatas to prepend.
        start_time.setText(((""+startMonth).length()==1 ? "0"+startMonth : ""+startMonth)+"-"+((""+startDay).length()==1
                ? "0"+startDay : ""+startDay)+" "+"00:00");
        end_time.setText(((""+endMonth).length()==1 ? "0"+endMonth : ""+endMonth)+"-"+((""+endDay).length()==1
                ? "0"+endDay : ""+endDay)+" "+((""+endHour).length()==1 ? "0"+endHour : ""+endHour)+":"+((""+endMin).length()==1
                ? "0"+endMin : ""+endMin));
    }

    /**
     * Anchors at 23:59:59 of the current day and subtracts whole days in milliseconds, so the date
     * conversion handles month and year boundaries. For day 1 the result is the previous day, and
     * it becomes both the start and the end date.
     */
    private void setSubTime(int day) {   //從當天往前減去天數
        long nowTime = AppTool.string2LongTime("yyyy-MM-dd HH:mm:ss", currentYear+"-"+currentMonth+"-"+currentDay+" 23:59:59");
        // Computed in int. 86,400,000 ms per day times day stays within int range only up to 24
        // days; the callers here pass 1 and 7.
        long haoShiTime = 60 * 60 * 1000 * 24 * day;
        // For 7, the extra second rolls 23:59:59 seven days back into midnight six days back, so
        // the range covers seven days including today; on day 10 of a month, for example, the
        // start is day 4. For 1 no second is added, so the result stays on the previous day.
        String time = day==1 ? AppTool.longTime2String((nowTime-haoShiTime),"yyyy-MM-dd HH:mm:ss") : AppTool.longTime2String((nowTime-haoShiTime+1000),"yyyy-MM-dd HH:mm:ss");
        // Reads fixed positions of yyyy-MM-dd HH:mm:ss: the year at 0-4, the month at 5-7 and the
        // day at 8-10.
        startYear = Integer.parseInt(time.substring(0, 4));
        startMonth = Integer.parseInt(time.substring(5, 7));
        startDay = Integer.parseInt(time.substring(8, 10));
        endYear = currentYear;
        endMonth = currentMonth;
        endDay = currentDay;
        if(day==1){
            endYear = startYear;
            endMonth = startMonth;
            endDay =  startDay;
        }
        endHour = 23;
        endMin = 59;
    }

    /**
     * Writes today 00:00 to 23:59 into the texts and records the current moment in the current*
     * fields. The end parts take the current hour and minute while the text shows 23:59;
     * filterDatas uses the text, and the end picker opens at the parts.
     */
    private void setDefaultValue() {   //设置默认值
        start_time.setText(AppTool.longTime2String(System.currentTimeMillis(),"MM-dd")+" "+"00:00");
        end_time.setText(AppTool.longTime2String(System.currentTimeMillis(),"MM-dd")+" "+"23:59");
        Calendar cal=Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        currentYear=cal.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so one is added to match the 1-based months used
        // everywhere else here.
        currentMonth=cal.get(Calendar.MONTH)+1;
        currentDay=cal.get(Calendar.DATE);
        currentHour=cal.get(Calendar.HOUR_OF_DAY);
        currentMin=cal.get(Calendar.MINUTE);
        startYear=currentYear;
        startMonth=currentMonth;
        startDay=currentDay;
        startHour=0;
        startMin=0;
        endYear=currentYear;
        endMonth=currentMonth;
        endDay=currentDay;
        endHour=currentHour;
        endMin=currentMin;
    }

    /**
     * Copies the chosen shift's start and end into the texts and into the separate parts. A shift
     * with a work-out time of 0 ends at the current moment.
     */
    private void changeHandOverTime() {
        try {
            String start = AppTool.longTime2String(changeShifts.get(indexHandover).getWorkIngTime(), "yyyy-MM-dd HH:mm");
            String end = AppTool.longTime2String(changeShifts.get(indexHandover).getWorkOutTime() == 0 ? System.currentTimeMillis() : changeShifts.get(indexHandover).getWorkOutTime(), "yyyy-MM-dd HH:mm");
            start_time.setText(AppTool.longTime2String(changeShifts.get(indexHandover).getWorkIngTime(), "MM-dd HH:mm"));
            end_time.setText(AppTool.longTime2String(changeShifts.get(indexHandover).getWorkOutTime() == 0 ? System.currentTimeMillis() : changeShifts.get(indexHandover).getWorkOutTime(), "MM-dd HH:mm"));
            Log.d("zhu",""+start.split(" ")[1]);
            // Splitting the yyyy-MM-dd HH:mm string on "-" gives the year, the month and "dd
            // HH:mm". The day is the piece of the third part before the space, and the hour and
            // minute come from splitting the time on ":".
            startYear = Integer.parseInt(start.split("-")[0]);
            startMonth = Integer.parseInt(start.split("-")[1]);
            startDay = Integer.parseInt(start.split("-")[2].split(" ")[0]);
            startHour = Integer.parseInt(start.split(" ")[1].split(":")[0]);
            startMin = Integer.parseInt(start.split(" ")[1].split(":")[1]);
            Log.d("zhu","startYear="+startYear+"=startMonth="+startMonth+"=startDay="+startDay+"=startHour="+startHour+"=startMin="+startMin);
            endYear = Integer.parseInt(end.split("-")[0]);
            endMonth = Integer.parseInt(end.split("-")[1]);
            endDay = Integer.parseInt(end.split("-")[2].split(" ")[0]);
            endHour = Integer.parseInt(end.split(" ")[1].split(":")[0]);
            endMin = Integer.parseInt(end.split(" ")[1].split(":")[1]);
            Log.d("zhu","endYear="+endYear+"=endMonth="+endMonth+"=endDay="+endDay+"=endHour="+endHour+"=endMin="+endMin);
        }catch (Exception e){
            // Any exception, such as an index out of range or a failed parse, falls back to
            // today's defaults. Those defaults also reset start_time and end_time, so the
            // filterDatas that follows queries today.
            e.printStackTrace();
            Log.d("zhu","changeHandOverTime="+e.getMessage());
            setDefaultValue();
        }

    }

    /**
     * The single path from every filter dialog to a refresh. It joins the stored years with the
     * texts into full timestamps, with seconds 00 at the start and 59 at the end, and then
     * requeries. The joined string matches the pattern only while the texts stay in MM-dd HH:mm
     * form.
     */
    private void filterDatas() {     //通过时间筛选数据
        startLongTime=AppTool.string2LongTime("yyyy-MM-dd HH:mm:ss",startYear+"-"+start_time.getText()+":00");
        endLongTime=AppTool.string2LongTime("yyyy-MM-dd HH:mm:ss",endYear+"-"+end_time.getText()+":59");
        Log.d("zhu","startLongTime"+startYear+"-"+start_time.getText()+":00");
        Log.d("zhu","startLongTime"+endYear+"-"+end_time.getText()+":59");
        setViewData();    //设置数据
    }

    /**
     * Builds a text ticket from the current fields and sends it by the route that printType
     * selects. model is the network address for route 1. extra 1 selects line layout 0 and any
     * other value selects 1. The summary block is built only when showSummary > 0. Network and
     * Bluetooth print the header only for ticketType 1, while USB and serial always send it.
     */
    public void wifiPrintUS(String model,int extra, int printType, int ticketType, String keyWord,
                              String orderId, String time, double foodNum, double turnoverAmount, double salesAmount, double extraAmount,int showSummary,int is58){
        String company = (String) SharedPreferencesUtil.getData("front_header", "商户公司名称");
        String footer = (String) SharedPreferencesUtil.getData("front_footer", "谢谢光临");
        String blank = (String) SharedPreferencesUtil.getData("front_blank", "2");
        String pictureUrl = (String) SharedPreferencesUtil.getData("picture_path", "");
        int lineType = extra==1 ? 0 : 1;
        // parseInt throws NumberFormatException if the stored blank count is not a number. The
        // default "2" gives two trailing newlines.
        int blankNum = Integer.parseInt(blank);

        StringBuffer sbBlank = new StringBuffer();
        for(int i=0;i<blankNum;i++){
            sbBlank.append("\n");
        }
        String divider = PrintHelp.getDivider(lineType);
        // Each ticket line is a label and a value laid out by PrintHelp for the chosen line
        // layout.
        String number = PrintHelp.printInOneLine(mContext.getString(R.string.main_textview_foodnum), MyUtil.doubleFormatTo3(foodNum), lineType);
        String sales="";
        String memberLine="";
        if(type_turover.isChecked()) {
            sales = PrintHelp.printInOneLine(mContext.getString(R.string.cashier_turover), MyUtil.priceFormat(turnoverAmount), lineType);
            memberLine = PrintHelp.printInOneLine(mContext.getString(R.string.cashier_member), MyUtil.priceFormat(memberTotal), lineType);
        }
        else {
            sales = PrintHelp.printInOneLine(mContext.getString(R.string.changeshift_sales), MyUtil.priceFormat(salesAmount), lineType);
            memberLine = PrintHelp.printInOneLine(mContext.getString(R.string.report_changeshift_member), MyUtil.priceFormat(memberSales), lineType);
        }
        String wxPay = PrintHelp.printInOneLine(mContext.getString(R.string.cashierwechatpay), MyUtil.priceFormat(wxData), lineType);
        String zfbPay = PrintHelp.printInOneLine(mContext.getString(R.string.cashieralipay), MyUtil.priceFormat(zfbData), lineType);
        String cash = PrintHelp.printInOneLine(mContext.getString(R.string.cashier_cash), MyUtil.priceFormat(cashData), lineType);
        String otherLine = PrintHelp.printInOneLine(mContext.getString(R.string.cashier_other), MyUtil.priceFormat(otherData), lineType)+"\n";
        // Summary order is wx, zfb, member, cash, other, item count and total. otherLine ends with
        // an extra newline.
        String summary="";
        if(showSummary>0)
            summary=wxPay+zfbPay+memberLine+cash+otherLine+number+sales;
        // The period uses the same year-plus-text join as filterDatas, so it matches the bounds of
        // the last query.
        String timeQuantum = mContext.getString(R.string.print_starttime) + "  " + startYear + "-" + start_time.getText() + ":00" + "\n"
                + mContext.getString(R.string.print_endtime) + "  " + endYear + "-" + end_time.getText() + ":59" + "\n";
        TextUtils.isEmpty(pictureUrl);
        switch (printType) {
            case 1:
                if (!TextUtils.isEmpty(model)) {
                    // The network ticket is sent on a new thread. This thread then sleeps 200 ms
                    // and returns without waiting for the send to finish.
                    Thread socketThread = new Thread(new SmallTicketPrint(model,ticketType,divider,timeQuantum,null,summary,footer,sbBlank));
                    socketThread.start();
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 2:
                // The Bluetooth route is skipped entirely when mService is null; its bytes go
                // through MyPrintHelper.
                if (mService != null) {
                    MyPrintHelper.init().bluePrintByte(Command.ESC_Init);
                    // The Command arrays are shared and changed in place. Byte 2 of ESC_Align and
                    // GS_ExclamationMark is set before each send, so every step sets it explicitly
                    // instead of relying on an earlier value.
                    Command.ESC_Align[2] = 0x01;
                    MyPrintHelper.init().bluePrintByte(Command.ESC_Align);   //设置居中
                    MyPrintHelper.init().bluePrintByte(Command.FS_and);
                    Command.GS_ExclamationMark[2] = 0x01;
                    MyPrintHelper.init().bluePrintByte(Command.GS_ExclamationMark);
                    MyPrintHelper.init().bluePrintByte(Command.ESC_G);
                    if (ticketType == 1) {
                        MyPrintHelper.init().bluePrintString(mContext.getString(R.string.print_cashier));
                    }
                    Command.ESC_Align[2] = 0x00;
                    MyPrintHelper.init().bluePrintByte(Command.ESC_Align);   //设置居左
                    Command.GS_ExclamationMark[2] = 0x00;
                    MyPrintHelper.init().bluePrintByte(Command.GS_ExclamationMark);
                    MyPrintHelper.init().bluePrintByte(Command.ESC_G);
                    MyPrintHelper.init().bluePrintString(divider);
                    if (ticketType == 1) {
                        MyPrintHelper.init().bluePrintString(timeQuantum);
                    }
                    MyPrintHelper.init().bluePrintString(divider);
                    if (ticketType == 1) {
                        MyPrintHelper.init().bluePrintString(summary);
                        MyPrintHelper.init().bluePrintString(divider);
                    }
                    Command.ESC_Align[2] = 0x01;
                    MyPrintHelper.init().bluePrintByte(Command.ESC_Align);   //设置居中
                    MyPrintHelper.init().bluePrintByte(Command.getGbk("\n" + sbBlank.toString()));
                }
                break;

            // The USB route has no null check here, and it ends with a cut command with argument
            // 10.
            case 3:
                MyPrintHelper.init().usbPrintByte(Command.ESC_Init);
                Command.ESC_Align[2] = 0x01;
                MyPrintHelper.init().usbPrintByte(Command.ESC_Align);   //设置居中
                MyPrintHelper.init().usbPrintByte(Command.FS_and);
                MyPrintHelper.init().usbPrintByte(PrinterCommand.POS_Set_FontSize(1, 1));
                MyPrintHelper.init().usbPrintByte(Command.GS_ExclamationMark);
                MyPrintHelper.init().usbPrintByte(Command.ESC_G);
                MyPrintHelper.init().usbPrintString(mContext.getString(R.string.print_cashier) + "\n");
                Command.ESC_Align[2] = 0x00;
                MyPrintHelper.init().usbPrintByte(Command.ESC_Align);   //设置居左
                Command.GS_ExclamationMark[2] = 0x00;
                MyPrintHelper.init().usbPrintByte(Command.GS_ExclamationMark);
                MyPrintHelper.init().usbPrintByte(Command.ESC_G);
                MyPrintHelper.init().usbPrintString(divider);
                if (ticketType == 1) {
                    MyPrintHelper.init().usbPrintString(timeQuantum);
                }
                MyPrintHelper.init().usbPrintString(divider);
                if (ticketType == 1) {
                    MyPrintHelper.init().usbPrintString(summary);
                    MyPrintHelper.init().usbPrintString(divider);
                }
                Command.ESC_Align[2] = 0x01;
                MyPrintHelper.init().usbPrintByte(Command.ESC_Align);   //设置居中
                MyPrintHelper.init().usbPrintByte(Command.getGbk("\n" + sbBlank.toString()));
                MyPrintHelper.init().usbPrintByte(PrinterCommand.POS_Set_Cut(10));
                break;

            case 4:
                // The serial route writes through PrintUtil to mOutputStreamPrint and is skipped
                // when that stream is null.
                if (mOutputStreamPrint != null) {
                    PrintUtil.serialPrintByte(Command.ESC_Init, mOutputStreamPrint);
                    Command.ESC_Align[2] = 0x01;
                    PrintUtil.serialPrintByte(Command.ESC_Align, mOutputStreamPrint);   //设置居中

                    PrintUtil.serialPrintByte(Command.FS_and, mOutputStreamPrint);
                    Command.GS_ExclamationMark[2] = 0x01;
                    PrintUtil.serialPrintByte(Command.GS_ExclamationMark, mOutputStreamPrint);
                    PrintUtil.serialPrintByte(Command.ESC_G, mOutputStreamPrint);
                    PrintUtil.serialPrintString(mContext.getString(R.string.print_cashier), mOutputStreamPrint);
                    Command.ESC_Align[2] = 0x00;
                    PrintUtil.serialPrintByte(Command.ESC_Align, mOutputStreamPrint);   //设置居左

                    Command.GS_ExclamationMark[2] = 0x00;
                    PrintUtil.serialPrintByte(Command.GS_ExclamationMark, mOutputStreamPrint);
                    PrintUtil.serialPrintByte(Command.ESC_G, mOutputStreamPrint);
                    PrintUtil.serialPrintString(divider, mOutputStreamPrint);
                    if (ticketType == 1) {
                        PrintUtil.serialPrintString(timeQuantum, mOutputStreamPrint);
                    }
                    PrintUtil.serialPrintString(divider, mOutputStreamPrint);
                    if (ticketType == 1) {
                        PrintUtil.serialPrintString(summary, mOutputStreamPrint);
                        PrintUtil.serialPrintString(divider, mOutputStreamPrint);
                    }
                    Command.ESC_Align[2] = 0x01;
                    PrintUtil.serialPrintByte(Command.ESC_Align, mOutputStreamPrint);   //设置居中

                    PrintUtil.serialPrintByte(Command.getGbk("\n" + sbBlank.toString()), mOutputStreamPrint);
                }
                break;
        }
    }

    /**
     * Builds the report as label/value rows: the period, a blank spacer, wx, zfb, cash, other, the
     * item count, then the mode's member line and total, and a closing spacer. It inflates the
     * ticket layout, binds the rows through a RecyclerView adapter, and passes the view together
     * with the printer record to MyPrintHelper.printView.
     */
    public void wifiPrintLao(Print print,int is58mm,int printType, int ticketType, String keyWord,
                             String orderId, String time, double foodNum, double turnoverAmount, double salesAmount, double extraAmount,int showSummary,int is58){
        String title = (String) SharedPreferencesUtil.getData("front_header", "商户公司名称");
        List<TicketPayDetail> mlist = new ArrayList<>();
        String footer = (String) SharedPreferencesUtil.getData("front_footer", "Thank You");
        String picturePath = (String) SharedPreferencesUtil.getData("picture_path", "");
        mlist.add(new TicketPayDetail(getString(R.string.print_starttime), startYear + "-" + start_time.getText() + ":00"));
        mlist.add(new TicketPayDetail(getString(R.string.print_endtime), endYear + "-" + end_time.getText() + ":59"));
        mlist.add(new TicketPayDetail("", ""));
        mlist.add(new TicketPayDetail(getString(R.string.cashierwechatpay), MyUtil.priceFormat(wxData)));
        mlist.add(new TicketPayDetail(getString(R.string.cashieralipay), MyUtil.priceFormat(zfbData)));
        mlist.add(new TicketPayDetail(getString(R.string.cashier_cash), MyUtil.priceFormat(cashData)));
        mlist.add(new TicketPayDetail(getString(R.string.cashier_other),MyUtil.priceFormat(otherData)));
        mlist.add(new TicketPayDetail(getString(R.string.main_textview_foodnum),  MyUtil.doubleFormatTo3(foodNum)));
        // Turnover mode prints memberTotal and the passed turnover amount; sales mode prints
        // memberSales and the passed sales amount.
        if (type_turover.isChecked()) {
            mlist.add(new TicketPayDetail(getString(R.string.cashier_member), MyUtil.priceFormat(memberTotal)));
            mlist.add(new TicketPayDetail(getString(R.string.cashier_turover), MyUtil.priceFormat(turnoverAmount)));
        } else {
            mlist.add(new TicketPayDetail(getString(R.string.report_changeshift_member), MyUtil.priceFormat(memberSales)));
            mlist.add(new TicketPayDetail(getString(R.string.changeshift_sales), MyUtil.priceFormat(salesAmount)));
        }
        mlist.add(new TicketPayDetail("", ""));
        // Inflated without a parent. The title comes from R.string.print_cashier, and the footer
        // comes from the front_footer preference, which defaults to "Thank You".
        View view = getLayoutInflater().inflate(R.layout.ticket_report_change, null);
        TextView title_text = (TextView) view.findViewById(R.id.tv_title);
        title_text.setText(R.string.print_cashier);
        RecyclerView pay_detail_list = (RecyclerView) view.findViewById(R.id.rv_ticket_pay_detail);
        pay_detail_list.setLayoutManager(new LinearLayoutManager(this));
        TicketPayDetailAdapter adapter = new TicketPayDetailAdapter(R.layout.tiket_pay_item, mlist);
        pay_detail_list.setAdapter(adapter);
        TextView footer_text = (TextView) view.findViewById(R.id.tv_member_footer);
        footer_text.setText(footer);
        MyPrintHelper.init().printView(view, print);
    }

    /**
     * Re-reads the Bluetooth service each time the screen returns to the foreground, so
     * wifiPrintUS's null check sees the application's current instance.
     */
    @Override
    public void onResume() {
        super.onResume();
        mService = mApplication.getBluetoothService();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_reportscashier;  //布局
    }



    //wifi打印的内容
    class SmallTicketPrint implements Runnable {
        /**
         * Address passed to NetPrinter.Open together with port 9100.
         */
        private String mAdress;
        private int mTicketType;
        private String mSeparator, mTicketPrefix, mPayDetail, mStrFooter;
        private StringBuffer mSbBlank;
        public SmallTicketPrint(String address, int ticketType, String sts,
                                String ticketPrefix, String payTotal, String payDetail, String strFooter, StringBuffer sbBlank) {
            mAdress = address;
            mTicketType = ticketType;
            mSeparator = sts;
            mTicketPrefix = ticketPrefix;
            mPayDetail = payDetail;
            mStrFooter = strFooter;
            mSbBlank = sbBlank;
        }

        /**
         * Opens the printer at mAdress on port 9100. If Open returns false, nothing is sent and no
         * error reaches the caller. Otherwise it sends init, then the header when the ticket type
         * is 1, then the divider, period and summary blocks, the blank lines and a cut command
         * with argument 10.
         */
        @Override
        public void run() {
            NetPrinter printer = new NetPrinter();
            boolean mbool = printer.Open(mAdress, 9100);
            if (mbool) {
                printer.printByte(Command.ESC_Init);
                printer.printByte(Command.ESC_G);
                if (mTicketType == 1)
                    printer.PrintText(mContext.getString(R.string.print_cashier), 1, 1, 0);
                // As in wifiPrintUS, byte 2 of the shared command arrays is set just before each
                // send.
                Command.ESC_Align[2] = 0x00;
                printer.printByte(Command.ESC_Align);   //设置居左
                Command.GS_ExclamationMark[2] = 0x00;
                printer.printByte(Command.GS_ExclamationMark);
                printer.printByte(Command.ESC_G);
                printer.PrintText(mSeparator, 0, 0, 0);
                if (mTicketType == 1)
                    printer.PrintText(mTicketPrefix, 0, 0, 0);
                printer.PrintText(mSeparator, 0, 0, 0);
                if (mTicketType == 1) {
                    printer.PrintText(mPayDetail, 0, 0, 0);
                    printer.PrintText(mSeparator, 0, 0, 0);
                }
                Command.ESC_Align[2] = 0x01;
                printer.printByte(Command.ESC_Align);
                printer.printByte(Command.getGbk("\n" + mSbBlank.toString()));
                printer.printByte(PrinterCommand.POS_Set_Cut(10));
            }
        }
    }
}
