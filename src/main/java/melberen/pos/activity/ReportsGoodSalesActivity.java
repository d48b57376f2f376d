/*
 * Shows sales totals over a chosen time range, either per item, per class or per attribute,
 * optionally for one staff member, and lets the user sort, export or print them. Each onResume
 * resets the range to today, reloads the shift and staff choices, reapplies any picked preset or
 * shift, and then calls setData. Pickers write the year fields and the "MM-dd HH:mm" texts, and
 * then rerun setData. setData parses those texts into epoch bounds and refills goodsList from
 * DbReports. goodsList is the one list read by the ListView adapter, both sorts, the Excel rows
 * and the printed tickets. Printing goes to every stored printer whose ticket type is 1, as a
 * rendered view; a text path formats the same rows for the network, Bluetooth and USB channels.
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
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import melberen.pos.R;
import melberen.pos.adapter.ReportGoodsSalesAdapter1;
import melberen.pos.adapter.TicketPayDetailAdapter;
import melberen.pos.adapter.TicketReportGoodsAdapter;
import melberen.pos.boolthprint.Command;
import melberen.pos.boolthprint.PrinterCommand;
import melberen.pos.model.ExcelModel;
import melberen.pos.model.Print;
import melberen.pos.model.ReportChangeShift;
import melberen.pos.model.ReportStaff;
import melberen.pos.model.ReportsGoodsSales;
import melberen.pos.model.StaffInfo;
import melberen.pos.model.TableModel;
import melberen.pos.model.TicketPayDetail;
import melberen.pos.serialport.NetPrinter;
import melberen.pos.tools.PrintHelp;
import melberen.pos.utils.AppTool;
import melberen.pos.utils.MyPrintHelper;
import melberen.pos.utils.MyUtil;
import melberen.pos.utils.ScreenUtils;
import melberen.pos.utils.SharedPreferencesUtil;
import melberen.pos.widget.CustDateTime;
import melberen.pos.widget.CustSelectAlerDialog;
import melberen.pos.widget.CustTitle;
import melberen.pos.widget.MyRadioGroup;

/**
 * 商品销售排行
 */

public class ReportsGoodSalesActivity extends BaseMainActivity implements View.OnClickListener {
    private CustTitle title;
    private RadioGroup date;
    private RadioButton today, handover;
    private RelativeLayout today_rl, handover_rl;
    /**
     * start_time and end_time show "MM-dd HH:mm" with no year. setData, the time tips and the view
     * ticket each join these texts with startYear or endYear, so the texts, not the hour and
     * minute fields, decide the range that is queried and printed.
     */
    private TextView start_time, end_time, employee;
    private MyRadioGroup type_group;
    private RadioButton radio_attribute, radio_class, radio_goods;
    private ListView content;
    private TextView title_name;

    private TextView num_percent, price_percent;
    private RelativeLayout num_percent_rl, price_percent_rl;
    /**
     * Picker fields. Months are 1-based (Calendar month plus one) and hours run 0 to 23. They set
     * where the date dialogs open and give the year that the time texts lack.
     */
    private int startYear, startMonth, startDay, startHour, startMin;
    private int endYear, endMonth, endDay, endHour, endMin;
    /**
     * Clock snapshot taken by setDefaultValue on every resume. changeTime, setSubTime and the
     * end-time check all measure from this snapshot, not from the live clock.
     */
    private int currentYear, currentMonth, currentDay, currentHour, currentMin;
    /**
     * Epoch milliseconds of the range last applied by setData; the export passes them on formatted
     * as yyyyMMddHHmm.
     */
    private long startLongTime, endLongTime;
    /**
     * Preset labels. Positions 0 to 3 are the cases changeTime handles: today, yesterday, week and
     * month.
     */
    private List<String> todaySelects = new ArrayList<>();//时间选择集合
    /**
     * Kept at the same index as changeShifts, so one picked position selects both the label and
     * the shift record.
     */
    private List<String> handoverSelects = new ArrayList<>();//交接班选择
    /**
     * Position 0 is the all-staff entry, so staff entry i sits at position i + 1, and staffList is
     * read at indexEmployee - 1.
     */
    private List<String> employeeSelects = new ArrayList<>();//员工选择
    private List<ReportStaff> staffList = new ArrayList<>();// 员工
    private List<ReportChangeShift> changeShifts = new ArrayList<>();// 交班时间区间
    private boolean isToday = true;//是否选择当日或时间段

    /**
     * -1 means no preset is picked. Each picker sets the other index back to -1, so at most one of
     * indexToday and indexHandover is 0 or more. onResume reapplies whichever one is set.
     */
    private int indexToday = -1;//记录当时点击选择
    private int indexHandover = -1;
    /**
     * Index into employeeSelects; 0 queries with the all-staff key.
     */
    private int indexEmployee = 0;
    private String mUser = (String) SharedPreferencesUtil.getData("mch_name", "");
    private ArrayList<Print> mPrintList;
    boolean isBlueConnect;
    /**
     * Printer kinds by print_type value. The switch in print has cases for 1 to 3 only.
     */
    int Type_wifi = 1;
    int Type_bluetooth = 2;
    int Type_USB = 3;
    int Type_Serial = 4;
    String kind = "商品销售排行";
    private LinearLayout ll_attr;
    /**
     * Set by setData from the checked radio button. Printed titles, column headers and row layouts
     * compare it with the three constants below.
     */
    private int sort = 1;//1:商品,2:分类,3:属性
    int sort_goods = 1;
    int sort_class = 2;
    int sort_attr = 3;
    /**
     * Filled in findViews from the logged-in staff's branch id with a trailing newline, so the
     * printers put it on its own line above the report title.
     */
    private String storeId = "";//门店Id
    /**
     * Login name read once when the activity object is built; findViews looks up the staff record
     * by it.
     */
    private String user = (String) SharedPreferencesUtil.getData("mch_name", "");

    @Override
    protected void findViews() {
        // If no staff record matches the login name, storeId stays empty and the printed store
        // line is blank.
        StaffInfo findStaff = mApplication.dBstaff.staffQueryByUser(user);
        if (findStaff != null) {
            storeId = findStaff.getBranchid() + "\n";
        }
        title = (CustTitle) findViewById(R.id.title);
        date = (RadioGroup) findViewById(R.id.date);
        today = (RadioButton) findViewById(R.id.today);
        handover = (RadioButton) findViewById(R.id.handover);
        today_rl = (RelativeLayout) findViewById(R.id.today_rl);
        handover_rl = (RelativeLayout) findViewById(R.id.handover_rl);
        start_time = (TextView) findViewById(R.id.start_time);
        end_time = (TextView) findViewById(R.id.end_time);
        employee = (TextView) findViewById(R.id.employee);
        type_group = (MyRadioGroup) findViewById(R.id.type_group);
        radio_attribute = (RadioButton) findViewById(R.id.radio_attribute);
        // Restaurant logins hide the attribute mode. The radio button is removed from layout
        // (GONE), and ll_attr below is made INVISIBLE, which keeps its space.
        boolean is_restaurant_login= (boolean) SharedPreferencesUtil.getData("is_restaurant_login",false);
        if(is_restaurant_login) {
            radio_attribute.setVisibility(View.GONE);
        }
        radio_class = (RadioButton) findViewById(R.id.radio_class);
        radio_goods = (RadioButton) findViewById(R.id.radio_goods);
        content = (ListView) findViewById(R.id.content);
        title_name = (TextView) findViewById(R.id.title_name);
        num_percent = (TextView) findViewById(R.id.num_percent);
        price_percent = (TextView) findViewById(R.id.price_percent);
        price_percent_rl = (RelativeLayout) findViewById(R.id.price_percent_rl);
        num_percent_rl = (RelativeLayout) findViewById(R.id.num_percent_rl);
        ll_attr = (LinearLayout) findViewById(R.id.ll_attr);
        if ((boolean) SharedPreferencesUtil.getData("is_restaurant_login",false)) {
            ll_attr.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void initData() {
        title.setCenterText(getString(R.string.goodssales_title));
        title.setRightTextSecond(getString(R.string.export));
        title.setRightText(getString(R.string.print));
        title.setRightImageSecond(R.drawable.export_selector);
        title.setLeftImage(R.drawable.btn_selector_back);
        title.setRightImage(R.drawable.printer_selector);
        title.setOnclickLeftListenner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        title.setOnclickRightListenner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The printer list is reloaded from the database on every tap, so printers added
                // in settings are seen at once. An empty list leads to the add-printer prompt
                // instead of printing.
                mPrintList = mApplication.dbPrint.queryPrintAll();
                if (mPrintList.size() != 0) {
                    toPrint();
                } else {
                    isAddPrint();
                }
            }
        });
        title.setOnclickRightSecondListenner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // rowList is rebuilt from the current goodsList and the last applied range just
                // before the export dialog receives it.
                createExcelData();
                AppTool.DiaEmail(ReportsGoodSalesActivity.this, rowList, AppTool.longTime2String(startLongTime, "yyyyMMddHHmm"),
                        AppTool.longTime2String(endLongTime, "yyyyMMddHHmm"), getString(R.string.goodssales_title));
            }
        });
    }


    /**
     * Walks every stored printer and sends the view-rendered report to each one whose ticket type
     * is 1, so several such printers each get their own copy.
     */
    private void toPrint() {
        for (int i = 0; i < mPrintList.size(); i++) {
            Print print = mPrintList.get(i);
            Log.d("huang", "打印机类型：" + mPrintList.get(i).getPrint_type());
            Log.d("huang", "打印机用途：" + mPrintList.get(i).getTicket_type());

            // Only printers with ticket type 1 print. Printers of any other type are skipped.
            if (print.getTicket_type() == 1) {
                // wifiPrintLao lays out the ticket from the current range texts, the sort mode and
                // goodsList, and then hands it over with this printer record.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                wifiPrintLao(print, print.getIs58mm(), print.getPrint_type(), print.getTicket_type(), "商品销售排行", "订单id号", sdf.format(new Date()), 9, 90, 90, 0, 1, 9);
            } else {
                continue;
            }
        }
    }

    /**
     * Asks whether to set up a printer. Confirming opens PrinterSettingsActivity for a result with
     * request code 20. When this screen returns, onResume reloads the report; both buttons close
     * the dialog.
     */
    public void isAddPrint() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.print_hint));
        builder.setPositiveButton(getString(R.string.dialog_sure), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int id) {
                Intent intent = new Intent(mContext, PrinterSettingsActivity.class);
                startActivityForResult(intent, 20);
                dialog.cancel();
            }
        });
        builder.setNegativeButton(getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both sort headers get the neutral sort_1 icon on every resume, while the one toggle
        // keeps its last value.
        AppTool.setDrawableRight(this, num_percent, R.drawable.sort_1);
        AppTool.setDrawableRight(this, price_percent, R.drawable.sort_1);
        // Order matters. setDefaultValue fills the time texts that setData parses, and
        // setSelectDatas rebuilds staffList before setData indexes into it. Every resume resets
        // the range to today, then reapplies any picked span or shift, including the return
        // from the printer settings screen.
        setDefaultValue();
        setSelectDatas();
        if (indexToday >= 0) {
            changeTime();
        } else if (indexHandover >= 0) {
            changeHandOverTime();
        }
        setData();
    }

    /**
     * Turns the visible range into epoch milliseconds and queries the checked mode. The "MM-dd
     * HH:mm" text gets the year in front, plus ":00" for the start and ":59" for the end, so an
     * end shown as 23:59 covers through 23:59:59.
     */
    private void setData() {
        // Cleared here and again inside each filter method. The list object is refilled, not
        // replaced, because the adapter was built from it and later refreshes only call
        // notifyDataSetChanged.
        goodsList.clear();
        startLongTime = AppTool.string2LongTime("yyyy-MM-dd HH:mm:ss", startYear + "-" + start_time.getText() + ":00");
        endLongTime = AppTool.string2LongTime("yyyy-MM-dd HH:mm:ss", endYear + "-" + end_time.getText() + ":59");
        if (radio_attribute.isChecked()) {
            filterAttribute();
            title_name.setText(getString(R.string.goodssales_attribute));
            // sort is assigned after the query. The print methods read it later, so a ticket
            // follows the mode checked at the last setData.
            sort = sort_attr;
        } else if (radio_class.isChecked()) {
            filterClass();
            title_name.setText(getString(R.string.goodssales_foodtype));
            sort = sort_class;
        } else {
            filterGoods();
            title_name.setText(getString(R.string.main_textview_foodname));
            sort = sort_goods;
        }
    }

    @Override
    protected void setListener() {
        /**
         * 监听器
         */
        today.setOnClickListener(this);
        handover.setOnClickListener(this);
        today_rl.setOnClickListener(this);
        handover_rl.setOnClickListener(this);
        start_time.setOnClickListener(this);
        end_time.setOnClickListener(this);
        employee.setOnClickListener(this);
        // Switching mode re-queries at once with the current range and employee.
        type_group.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MyRadioGroup group, int checkedId) {
                setData();
            }
        });
        price_percent_rl.setOnClickListener(this);
        num_percent_rl.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.today_rl:
            case R.id.today:
                //当日
                int pos = indexToday < 0 ? 0 : indexToday;
                CustSelectAlerDialog customTodayDialog = new CustSelectAlerDialog(this, todaySelects.get(pos).toString(), todaySelects);
                customTodayDialog.setWindowWidth(ScreenUtils.px2dip(this, 700));
                customTodayDialog.setOnItemClickDismissListenner(new CustSelectAlerDialog.OnItemClickDismissListenner() {
                    @Override
                    public void setOnItemClickDismissListenner(String value, int positipon, boolean isOK) {
                        // Only a confirmed pick of a different preset applies. Cancelling, or
                        // picking the preset already active, leaves the range unchanged even if
                        // the pickers have moved it since.
                        if (indexToday != positipon && isOK) {
                            today.setChecked(true);
                            handover.setChecked(false);
                            AppTool.setDrawableRight(ReportsGoodSalesActivity.this, today, R.drawable.icon_down_small_sel);
                            handover.setTextColor(getResources().getColor(R.color.text_gray));
                            today.setTextColor(getResources().getColor(R.color.mainTheme));
                            // Clearing indexHandover makes the next onResume reapply this preset
                            // instead of a shift.
                            indexHandover = -1;
                            indexToday = positipon;
                            changeTime();
                            today.setText(todaySelects.get(indexToday));

                            isToday = true;
                            filterDatas();
                        }
                    }
                });
                break;
            case R.id.handover:
            case R.id.handover_rl:
                //交接班
                if (handoverSelects.size() > 0) {
                    int pos1 = indexHandover < 0 ? 0 : indexHandover;
                    CustSelectAlerDialog customDialog = new CustSelectAlerDialog(this, handoverSelects.get(pos1).toString(), handoverSelects);
                    customDialog.setWindowWidth(800);
                    customDialog.setOnItemClickDismissListenner(new CustSelectAlerDialog.OnItemClickDismissListenner() {
                        @Override
                        public void setOnItemClickDismissListenner(String value, int positipon, boolean isOK) {
                            Log.d("zhu", indexHandover + "==positipon=" + positipon);
                            // As with presets, only a confirmed pick of a different shift applies;
                            // it clears indexToday so onResume reapplies the shift.
                            if (indexHandover != positipon && isOK) {
                                AppTool.setDrawableRight(ReportsGoodSalesActivity.this, today, R.drawable.icon_down_small_nor);
                                handover.setChecked(true);
                                today.setChecked(false);
                                indexToday = -1;
                                today.setTextColor(getResources().getColor(R.color.text_gray));
                                handover.setTextColor(getResources().getColor(R.color.mainTheme));
                                indexHandover = positipon;
                                // Sets both texts and all fields from the shift's start and end; a
                                // shift still open ends at the current time.
                                changeHandOverTime();
                                isToday = false;
                                filterDatas();
                            }
                        }
                    });
                } else {
                    AppTool.showDialogAdDisimis(ReportsGoodSalesActivity.this, getString(R.string.cashier_content1));
                }
                break;
            case R.id.start_time:
                //开始时间
                CustDateTime dialogStart = new CustDateTime(mContext, startYear, startMonth, startDay, startHour, startMin);
                dialogStart.setOnPositiveClickListenner(new CustDateTime.OnPositiveClickListenner() {
                    @Override
                    public void PositiveClick(AlertDialog dialog, int year, int month, int day, int hour, int min) {
                        // The picked start is zero-padded into yyyy-MM-dd HH:mm:00 (month 3 and
                        // minute 5 become "03" and "05") and compared with the end parsed from the
                        // end_time text. If the start is later, a toast shows and the dialog stays
                        // open, because dismiss runs only on success.
                        startLongTime = AppTool.string2LongTime("yyyy-MM-dd HH:mm:ss", year + "-" + ((month + "").length() == 1 ? "0" + month : month) + "-"
                                + ((day + "").length() == 1 ? "0" + day : day) + " " + ((hour + "").length() == 1 ? "0" + hour : hour) + ":" + ((min + "").length() == 1 ? "0" + min : min) + ":00");
                        endLongTime = AppTool.string2LongTime("yyyy-MM-dd HH:mm:ss", endYear + "-" + end_time.getText() + ":59");
                        if (startLongTime > endLongTime) {
                            Toast.makeText(ReportsGoodSalesActivity.this, getString(R.string.cashier_content2), Toast.LENGTH_SHORT).show();
                        } else {
                            // Manual picks leave indexToday and indexHandover as they were, so the
                            // next onResume replaces this start with the preset, the shift or
                            // today's default.
                            startYear = year;
                            startMonth = month;
                            startDay = day;
                            startHour = hour;
                            startMin = min;
                            start_time.setText(((startMonth + "").length() == 1 ? "0" + startMonth : startMonth) + "-" + ((startDay + "").length() == 1 ? "0" + startDay : startDay) + " "
                                    + ((startHour + "").length() == 1 ? "0" + startHour : startHour) + ":" + ((startMin + "").length() == 1 ? "0" + startMin : startMin));
                            filterDatas();
                            dialog.dismiss();
                        }
                    }
                });
                break;
            case R.id.end_time:
                //结束时间
                CustDateTime dialogEnd = new CustDateTime(mContext, endYear, endMonth, endDay, endHour, endMin);
                dialogEnd.setTimeMaxDate(System.currentTimeMillis());
                dialogEnd.setOnPositiveClickListenner(new CustDateTime.OnPositiveClickListenner() {
                    @Override
                    public void PositiveClick(AlertDialog dialog, int year, int month, int day, int hour, int min) {
                        // On the day captured when the screen last resumed, the time of day is
                        // compared against the hour and minute captured then; the date itself is
                        // limited by setTimeMaxDate above.
                        if (year == currentYear && month == currentMonth && day == currentDay
                                && (hour > currentHour || (hour == currentHour && min > currentMin))) {
                            Toast.makeText(ReportsGoodSalesActivity.this, getString(R.string.cashier_content3), Toast.LENGTH_SHORT).show();
                        } else {
                            endYear = year;
                            endMonth = month;
                            endDay = day;
                            endHour = hour;
                            endMin = min;
                            // setData reads this text rather than endHour and endMin, so it is
                            // written before filterDatas runs.
                            end_time.setText(((endMonth + "").length() == 1 ? "0" + endMonth : endMonth) + "-" + ((endDay + "").length() == 1 ? "0" + endDay : endDay) + " "
                                    + ((endHour + "").length() == 1 ? "0" + endHour : endHour) + ":" + ((endMin + "").length() == 1 ? "0" + endMin : endMin));
                            filterDatas();
                            dialog.dismiss();
                        }
                    }
                });
                break;
            case R.id.employee:
                //员工选择
                CustSelectAlerDialog employeeDialog = new CustSelectAlerDialog(this, employeeSelects.get(indexEmployee), employeeSelects);
                employeeDialog.setWindowWidth(ScreenUtils.px2dip(this, 700));
                employeeDialog.setDismissListenner(new CustSelectAlerDialog.DismissListenner() {
                    @Override
                    public void setDismissListenner(String value, int positipon) {
                        // Dismissing at the same position does nothing. A new position re-queries
                        // with that staff member's id, or with the all-staff key for position 0.
                        if (indexEmployee != positipon) {
                            indexEmployee = positipon;
                            employee.setText(employeeSelects.get(indexEmployee));
                            filterDatas();
                        }
                    }
                });
                break;
            case R.id.price_percent_rl:
            case R.id.price_percent:
                //价格
                setSortDrawableRight(price_percent);
                // Records the tapped column for the check after the switch.
                clickId = R.id.price_percent_rl;
                sortByPrice();
                break;
            case R.id.num_percent_rl:
            case R.id.num_percent:
                //数量
                setSortDrawableRight(num_percent);
                clickId = R.id.num_percent_rl;
                sortByNum();
                break;
        }
        // The first tap of any kind only records clickId. Later, when the recorded column differs,
        // setOtherViewDefault is called for the other header and one goes back to false. This runs
        // after the sort, so it shapes the next tap, not this one.
        if (firstClick < 0) {
            firstClick = clickId;
        } else {
            if (firstClick != clickId) {
                firstClick = clickId;
                setOtherViewDefault();
                one = false;
                two = true;
            }
        }
    }

    /**
     * Two-state toggle keyed on one; two is true at every assignment in this class. When one is
     * false, it shows sort_2 and sets one true. When one is true, it shows sort_3 and sets one
     * false.
     */
    private void setSortDrawableRight(TextView tv) {
        if (!one && two) {
            AppTool.setDrawableRight(this, tv, R.drawable.sort_2);
            one = !one;
        } else if (one && two) {
            AppTool.setDrawableRight(this, tv, R.drawable.sort_3);
            one = !one;
        }
    }

    /**
     * Calls the two-argument AppTool.setDrawableRight on the header that was not just tapped. Any
     * other clickId, such as the initial 1, reaches both headers.
     */
    private void setOtherViewDefault() {
        switch (clickId) {
            case R.id.num_percent_rl:
                AppTool.setDrawableRight(this, price_percent);
                break;
            case R.id.price_percent_rl:
                AppTool.setDrawableRight(this, num_percent);
                break;
            default:
                AppTool.setDrawableRight(this, num_percent);
                AppTool.setDrawableRight(this, price_percent);
        }
    }

    /**
     * Resets the range to today. The end text shows 23:59, which is what setData reads, while
     * endHour and endMin take the current time and only set where the end picker opens.
     */
    private void setDefaultValue() {
        start_time.setText(AppTool.longTime2String(System.currentTimeMillis(), "MM-dd") + " 00:00");
        end_time.setText(AppTool.longTime2String(System.currentTimeMillis(), "MM-dd") + " 23:59");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        currentYear = calendar.get(Calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH) + 1;
        currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        currentMin = calendar.get(Calendar.MINUTE);

        startYear = currentYear;
        startMonth = currentMonth;
        startDay = currentDay;
        startHour = 0;
        startMin = 0;

        endYear = currentYear;
        endMonth = currentMonth;
        endDay = currentDay;
        endHour = currentHour;
        endMin = currentMin;
    }

    /**
     * Moves the start back by whole days from the clock snapshot, and sets the end to 23:59 of
     * either today or the start day.
     */
    private void setSubTime(int hours) {
        // todayLong is the last second of the snapshot day. The day span is computed in int and
        // stays in range: seven days is 604,800,000 ms.
        long todayLong = AppTool.string2LongTime("yyyy-MM-dd HH:mm:ss", currentYear + "-" + currentMonth + "-" + currentDay + " " + "23:59:59");
        long subY = 24 * 60 * 60 * 1000 * hours;
        // For hours 7, the last second minus seven days plus one second lands on 00:00:00 six days
        // back. With the snapshot on day 10, the start is day 4, which covers seven calendar days.
        // For hours 1 the second is not added, so the result is 23:59:59 of the previous day.
        String longTime2String = AppTool.longTime2String(todayLong - subY + 1000, "yyyy-MM-dd HH:mm:ss");
        if (hours == 1) {
            longTime2String = AppTool.longTime2String(todayLong - subY, "yyyy-MM-dd HH:mm:ss");
        }
        // Fixed substring offsets read yyyy, MM and dd from the formatted string. Only the date is
        // used, because changeTime then sets the start to 00:00.
        startYear = Integer.parseInt(longTime2String.substring(0, 4));
        startMonth = Integer.parseInt(longTime2String.substring(5, 7));
        startDay = Integer.parseInt(longTime2String.substring(8, 10));
        endYear = currentYear;
        endMonth = currentMonth;
        endDay = currentDay;
        // Yesterday ends on its own date, so start and end fall on the same day.
        if (hours == 1) {
            endYear = startYear;
            endMonth = startMonth;
            endDay = startDay;
        }
        endHour = 23;
        endMin = 59;
    }

    /**
     * Rebuilds the three picker lists on every resume. Labels for shifts and staff come from
     * DbReports each time, so they follow any rows added since the last visit.
     */
    private void setSelectDatas() {
        /**
         * 当日/时间段
         */
        todaySelects.clear();
        todaySelects.add(0, getString(R.string.cashier_today));
        todaySelects.add(1, getString(R.string.cashier_yesterday));
        todaySelects.add(2, getString(R.string.cashier_week));
        todaySelects.add(3, getString(R.string.cashier_month));
        /**
         * 交接班
         */
        handoverSelects.clear();
        changeShifts.clear();
        List<ReportChangeShift> allChangeShift = mApplication.DbReports.getAllChangeShift();
        changeShifts.addAll(allChangeShift);
        // A workOutTime of 0 marks a shift that has not ended. Its label ends with the fixed
        // open-shift text, and changeHandOverTime ends such a range at the current time.
        for (ReportChangeShift changeShift : changeShifts) {
            String str = AppTool.longTime2String(changeShift.getWorkIngTime(), "yyyy-MM-dd HH:mm") + " - "
                    + (changeShift.getWorkOutTime() == 0 ? "现在" : (AppTool.longTime2String(changeShift.getWorkOutTime(), "yyyy-MM-dd HH:mm")));
            handoverSelects.add(str);
        }
        /**
         * 员工
         */
        staffList.clear();
        List<ReportStaff> allUser = mApplication.DbReports.getAllUser();
        staffList.addAll(allUser);//员工集合
        employeeSelects.clear();
        employeeSelects.add(0, getString(R.string.main_textview_all));
        for (ReportStaff s : staffList) {
            employeeSelects.add(s.getUser());
        }
    }

    /**
     * Applies preset indexToday to the start and end fields and texts. Case 0 is today, 1 is
     * yesterday, 2 is seven days and 3 is the month so far, all measured from the resume-time
     * snapshot.
     */
    private void changeTime() {
        switch (indexToday) {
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
            // Month to date runs from day 1 of the snapshot month through today at 23:59.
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
        // Every preset starts at midnight, so the start text always ends in 00:00.
        startHour = 0;
        startMin = 0;
        start_time.setText(((startMonth + "").length() == 1 ? "0" + startMonth : startMonth) + "-" + ((startDay + "").length() == 1 ? "0" + startDay : startDay) + " 00:00");
        end_time.setText(((endMonth + "").length() == 1 ? "0" + endMonth : endMonth) + "-" + ((endDay + "").length() == 1 ? "0" + endDay : endDay) + " "
                + ((endHour + "").length() == 1 ? "0" + endHour : endHour) + ":" + ((endMin + "").length() == 1 ? "0" + endMin : endMin));
    }

    /**
     * The selection handlers call this to rerun setData, which rereads the texts and the checked
     * mode.
     */
    private void filterDatas() {
        setData();
    }

    /**
     * Shared by the list adapter, both sorts, the Excel rows and both print layouts. It holds the
     * rows of the last query, in the last order applied.
     */
    private List<ReportsGoodsSales> goodsList = new ArrayList<>();//全部商品
    /**
     * Rebuilt by createExcelData and passed to the export dialog.
     */
    List<ExcelModel> rowList = new ArrayList<>();

    /**
     * Item totals for the range. indexEmployee 0 sends the all-staff key; otherwise the staff id
     * comes from staffList at indexEmployee - 1, so position 2 reads staffList entry 1.
     */
    private void filterGoods() {
        goodsList.clear();
        goodsList.addAll(mApplication.DbReports.getGoodSalesInfo2(startLongTime, endLongTime, indexEmployee == 0 ? "全部" : staffList.get(indexEmployee - 1).getMid()));
        setViewNotify();
    }

    /**
     * Same range and staff rule as filterGoods, using the class query.
     */
    private void filterClass() {
        goodsList.clear();
        goodsList.addAll(mApplication.DbReports.getGoodSalesInfoByClassId2(startLongTime, endLongTime, indexEmployee == 0 ? "全部" : staffList.get(indexEmployee - 1).getMid()));
        setViewNotify();
    }

    /**
     * Same range and staff rule as filterGoods, using the attribute query.
     */
    private void filterAttribute() {
        goodsList.clear();
        goodsList.addAll(mApplication.DbReports.getGoodSalesInfoByAttribute2(startLongTime, endLongTime, indexEmployee == 0 ? "全部" : staffList.get(indexEmployee - 1).getMid()));
        setViewNotify();
    }

    private ReportGoodsSalesAdapter1 mAdapter1;

    /**
     * Builds the adapter on the first call and binds it to the ListView; later calls only notify
     * it, so every change to goodsList must be made in place.
     */
    private void setViewNotify() {
        if (mAdapter1 == null) {
            mAdapter1 = new ReportGoodsSalesAdapter1(this, goodsList);
            content.setAdapter(mAdapter1);
        } else {
            mAdapter1.notifyDataSetChanged();
        }
    }

    /**
     * one is the sort toggle shared by both columns. firstClick is -1 until the first tap, and
     * clickId holds 1 until a sort header is tapped.
     */
    private boolean one = false;
    private boolean two = true;
    private int firstClick = -1, clickId = 1;

    /**
     * Sorts goodsList in place by quantity, compared as doubles, in the direction set by one, then
     * refreshes the list. The next query in setData replaces this order with query order, and the
     * header icons stay as they were.
     */
    private void sortByNum() {
        Collections.sort(goodsList, new Comparator<ReportsGoodsSales>() {
            @Override
            public int compare(ReportsGoodsSales o1, ReportsGoodsSales o2) {
                if (!one && two) {
                    //降序
                    return Double.valueOf(o2.getNum()).compareTo(Double.valueOf(o1.getNum()));
                } else if (one && two) {
                    //升序
                    return Double.valueOf(o1.getNum()).compareTo(Double.valueOf(o2.getNum()));
                }
                return 0;
            }
        });
        setViewNotify();
    }

    /**
     * Same as sortByNum, but keyed on the row's price.
     */
    private void sortByPrice() {
        Collections.sort(goodsList, new Comparator<ReportsGoodsSales>() {
            @Override
            public int compare(ReportsGoodsSales o1, ReportsGoodsSales o2) {
                if (!one && two) {
                    return Double.valueOf(o2.getPrice()).compareTo(Double.valueOf(o1.getPrice()));
                } else if (one && two) {
                    return Double.valueOf(o1.getPrice()).compareTo(Double.valueOf(o2.getPrice()));
                }
                return 0;
            }
        });
        setViewNotify();
    }

    /**
     * Copies the picked shift into the texts and fields. The end uses the current time when
     * workOutTime is 0.
     */
    private void changeHandOverTime() {
        try {
            //开始时间
            String str1 = AppTool.longTime2String(changeShifts.get(indexHandover).getWorkIngTime(), "yyyy-MM-dd HH:mm");
            //结束时间
            String str2 = AppTool.longTime2String(changeShifts.get(indexHandover).getWorkOutTime() == 0 ? System.currentTimeMillis() : changeShifts.get(indexHandover).getWorkOutTime(), "yyyy-MM-dd HH:mm");
            start_time.setText(AppTool.longTime2String(changeShifts.get(indexHandover).getWorkIngTime(), "MM-dd HH:mm"));
            end_time.setText(AppTool.longTime2String(changeShifts.get(indexHandover).getWorkOutTime() == 0 ? System.currentTimeMillis() : changeShifts.get(indexHandover).getWorkOutTime(), "MM-dd HH:mm"));
            Log.d("zhu", "" + str1.split(" ")[1]);
            // From a string laid out yyyy-MM-dd HH:mm, splitting on "-" gives the year, the month
            // and "dd HH:mm". Splitting that last piece on a space gives the day. Splitting the
            // whole string on a space and then on ":" gives the hour and the minute.
            startYear = Integer.parseInt(str1.split("-")[0]);
            startMonth = Integer.parseInt(str1.split("-")[1]);
            startDay = Integer.parseInt(str1.split("-")[2].split(" ")[0]);
            startHour = Integer.parseInt(str1.split(" ")[1].split(":")[0]);
            startMin = Integer.parseInt(str1.split(" ")[1].split(":")[1]);
            Log.d("zhu", "startYear=" + startYear + "=startMonth=" + startMonth + "=startDay=" + startDay + "=" + "startHour=" + startHour + "=startMin=" + startMin);
            endYear = Integer.parseInt(str2.split("-")[0]);
            endMonth = Integer.parseInt(str2.split("-")[1]);
            endDay = Integer.parseInt(str2.split("-")[2].split(" ")[0]);
            endHour = Integer.parseInt(str2.split(" ")[1].split(":")[0]);
            endMin = Integer.parseInt(str2.split(" ")[1].split(":")[1]);
            Log.d("zhu", "endYear=" + endYear + "=endMonth=" + endMonth + "=endDay=" + endDay + "=" + "endHour=" + endHour + "=endMin=" + endMin);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("zhu", "changeHandOverTime=" + e.getMessage());
            setDefaultValue();
        }
    }

    /**
     * Builds the export rows: a title row, a row with the mode title, the range row, the column
     * names, and then one row per entry of goodsList.
     */
    private void createExcelData() {
        String title = getString(R.string.goodssales_ranking);
        // The title follows the checked mode; if none matches, it stays the goods ranking.
        switch (type_group.getCheckedRadioButtonId()) {
            case R.id.radio_attribute:
                title = getString(R.string.attribute_ranking);
                break;
            case R.id.radio_class:
                title = getString(R.string.classssales_ranking);
                break;
            case R.id.radio_goods:
                title = getString(R.string.goodssales_ranking);
                break;
        }
        rowList.clear();
        List<TableModel> cellList = new ArrayList<>();
        cellList.clear();
        cellList.add(new TableModel(5, getString(R.string.goodssales_excel_title)));
        rowList.add(new ExcelModel(cellList));
        cellList.clear();
        cellList.add(new TableModel(getString(R.string.goodssales_count)));
        cellList.add(new TableModel(4, title));
        rowList.add(new ExcelModel(cellList));
        cellList.clear();
        cellList.add(new TableModel(getString(R.string.billdetail_exceltime)));
        // The range row uses the epoch bounds from the last setData, not the texts.
        cellList.add(new TableModel(4, AppTool.longTime2String(startLongTime, "yyyy-MM-dd HH:mm:ss") + "~" + AppTool.longTime2String(endLongTime, "yyyy-MM-dd HH:mm:ss")));
        rowList.add(new ExcelModel(cellList));
        cellList.clear();
        cellList.add(new TableModel(getString(R.string.main_textview_foodname)));
        cellList.add(new TableModel(getString(R.string.changeshift_num)));
        cellList.add(new TableModel(getString(R.string.goodssales_excel_numproportion)));
        cellList.add(new TableModel(getString(R.string.main_textview_prices)));
        cellList.add(new TableModel(getString(R.string.goodssales_excel_priceproportion)));
        rowList.add(new ExcelModel(cellList));
        // With no sales, one zero row is added so the table still has a body, and the method
        // returns early.
        if (goodsList.size() == 0) {
            cellList.clear();
            cellList.add(new TableModel(""));
            cellList.add(new TableModel(0));
            cellList.add(new TableModel("0%"));
            cellList.add(new TableModel(0));
            cellList.add(new TableModel("0%"));
            rowList.add(new ExcelModel(cellList));
            return;
        }
        for (int i = 0; i < goodsList.size(); i++) {
            ReportsGoodsSales sales = goodsList.get(i);
            cellList.clear();
            cellList.add(new TableModel(sales.getName()));
            cellList.add(new TableModel(MyUtil.priceFormat((sales.getNum()))));
            // Quantity share is num / allNum * 100 in float, with an allNum of 0 replaced by 1.
            // For example, num 3 of allNum 12 gives 25, which is formatted and followed by "%".
            // The price share below works the same way on price and allPrice.
            cellList.add(new TableModel(MyUtil.priceFormat((float) sales.getNum() / (sales.getAllNum() == 0 ? 1 : sales.getAllNum()) * 100) + "%"));
            cellList.add(new TableModel(MyUtil.priceFormat(sales.getPrice())));
            cellList.add(new TableModel(MyUtil.priceFormat((float) (sales.getPrice() / (sales.getAllPrice() == 0 ? 1 : sales.getAllPrice())) * 100) + "%"));
            rowList.add(new ExcelModel(cellList));
        }
    }

    /**
     * Lays out the report as fixed-width text and sends it through print. Column widths follow the
     * paper size and the mode in sort, and the range comes from the year fields and the texts.
     */
    public void wifiPrintUS(final String mIPAddress, final int is58mm, int print_type, int ticket_type, final String kind,
                            final String order_id, final String print_time, final int product_num, double total, double Real_receive,
                            final double change, final int beizhu, int all_num) {
        String mStrTitle = (String) SharedPreferencesUtil.getData("front_header", "商户公司名称");
        String mStrFooter = (String) SharedPreferencesUtil.getData("front_footer", "谢谢光临");// 页脚信息
        String mStrblank_num = (String) SharedPreferencesUtil.getData("front_blank", "2");
        String foodDatasString = "";
        String Image_path = (String) SharedPreferencesUtil.getData("picture_path", "");
        int len_qua, len_price, dividerType;
        boolean isSmallPaper;
        // 58 mm paper pads quantity to 6 and prices to 8 characters and uses divider 0. Wider
        // paper pads to 9 and 11 and uses divider 1.
        if (is58mm == 1) {
            //58mm的打印机的处理
            len_qua = 6;
            len_price = 8;
            isSmallPaper = true;
            dividerType = 0;
        } else {//80mm
            len_qua = 9;
            len_price = 11;
            isSmallPaper = false;
            dividerType = 1;
        }
        for (int i = 0; i < goodsList.size(); i++) {
            ReportsGoodsSales sales = goodsList.get(i);
            String foodname = sales.getName();
            double fNum = sales.getNum();
            //取消科学运算
            String sNum = MyUtil.doubleFormatTo3(fNum);
            double priceTempValue = 0;//单价
            // Unit price is line total divided by quantity, so a price of 30 over 4 units gives
            // 7.5. A quantity of 0 gives 0 rather than dividing.
            if (fNum != 0) {
                priceTempValue = sales.getPrice() / fNum;
            }
            String sCateringGoodsPrices1 = MyUtil.priceFormat(priceTempValue);
            //总价
            String sCateringGoodsPrices2 = MyUtil.priceFormat(sales.getPrice());
            foodname = foodname + "\n";
            // 左侧补空格对齐
            for (int j = 0; j < 17; j++) {
                if (sNum.length() < len_qua) {
                    sNum = " " + sNum;
                }
            }
            // A fixed indent is then put before the quantity (10 or 16, by paper), so the number
            // starts under its header on the line below the name.
            if (isSmallPaper) {
                sNum = PrintHelp.genSpaceStr(10) + sNum;
            } else {
                sNum = PrintHelp.genSpaceStr(16) + sNum;
            }
            for (int k = 0; k < 17; k++) {
                if (sCateringGoodsPrices1.length() < len_price) {
                    sCateringGoodsPrices1 = " " + sCateringGoodsPrices1;
                }
            }
            for (int l = 0; l < 17; l++) {
                if (sCateringGoodsPrices2.length() < len_price) {
                    sCateringGoodsPrices2 = " " + sCateringGoodsPrices2;
                }
            }
            // Class mode has no unit-price column, so a fixed gap stands in its place between
            // quantity and total.
            if (sort == sort_class) {
                foodDatasString += foodname
                        + sNum + "       " + sCateringGoodsPrices2 + "\n";
            } else {
                foodDatasString += foodname
                        + sNum + sCateringGoodsPrices1
                        + sCateringGoodsPrices2 + "\n";
            }
        }

        // front_blank holds the number of blank lines fed before the cut, "2" if unset.
        // Integer.parseInt throws if the stored text is not a whole number.
        int footer_num = Integer.parseInt(mStrblank_num);
        StringBuffer sbSpace = new StringBuffer();
        for (int i = 0; i < footer_num; i++) {
            sbSpace.append("\n");
        }
        //对应的头，尾间隔
        String separation, header, timetips;
        separation = PrintHelp.getDivider(dividerType);

        // Header columns are laid out with literal spaces, chosen by paper width and by mode.
        // Class mode lists only quantity and amount.
        if (isSmallPaper) {
            if (sort == sort_goods) {
                header = String.format("%s        %s   %s  %s" + "\n", mContext.getString(R.string.print_name), mContext.getString(R.string.print_qty), mContext.getString(R.string.print_price), mContext.getString(R.string.print_amount));
            } else if (sort == sort_class) {
                header = String.format("%s   %s          %s" + "\n", mContext.getString(R.string.goodssales_class), mContext.getString(R.string.print_qty), mContext.getString(R.string.print_amount));
            } else {
                header = String.format("%s   %s   %s  %s" + "\n", mContext.getString(R.string.goodssales_attribute), mContext.getString(R.string.print_qty), mContext.getString(R.string.print_price), mContext.getString(R.string.print_amount));
            }
        } else {
            if (sort == sort_goods) {
                header = String.format("%s                %s      %s      %s" + "\n", mContext.getString(R.string.print_name), mContext.getString(R.string.print_qty), mContext.getString(R.string.print_price), mContext.getString(R.string.print_amount));
            } else if (sort == sort_class) {
                header = String.format("%s           %s             %s" + "\n", mContext.getString(R.string.goodssales_class), mContext.getString(R.string.print_qty), mContext.getString(R.string.print_amount));
            } else {
                header = String.format("%s           %s      %s      %s" + "\n", mContext.getString(R.string.goodssales_attribute), mContext.getString(R.string.print_qty), mContext.getString(R.string.print_price), mContext.getString(R.string.print_amount));
            }

        }
        // Time tips are built from the year fields and the texts, in the same way setData builds
        // the query range.
        timetips = mContext.getString(R.string.print_starttime) + "  " + startYear + "-" + start_time.getText() + ":00" + "\n" + mContext.getString(R.string.print_endtime) + "    " + endYear + "-" + end_time.getText() + ":59" + "\n";

        TextUtils.isEmpty(Image_path);
        // memberFooter is passed as null here, so the member-footer block in print is skipped.
        print(mIPAddress, print_type, ticket_type, mStrFooter, foodDatasString, sbSpace,
                header, separation, timetips, null, storeId);
    }

    /**
     * @param mIPAddress
     * @param print_type  1:wifi,2:蓝牙,3:USB
     * @param ticket_Type 为1时打印时间段和分隔符
     * @param mStrFooter  页脚信息
     * @param messages    打印内容
     * @param Space       末尾空行
     * @param store_id    门店ID
     */
    public void print(String mIPAddress, int print_type, int ticket_Type,
                      String mStrFooter, String messages, StringBuffer Space,
                      String header, String separation, String tips, byte[] memberFooter,
                      String store_id) {
        // print_type picks the channel, and the same header, tips, separator and rows go to each.
        // Values other than 1 to 3 print nothing.
        switch (print_type) {
            case 1://wifi
                // An empty address skips printing. Otherwise the network write runs on a new
                // thread, and the calling thread pauses 200 ms before returning.
                if (!TextUtils.isEmpty(mIPAddress)) {
                    // 打印订单
                    new Thread(new SmallTicketPrint(mIPAddress, ticket_Type,
                            separation, tips, header, messages, mStrFooter,
                            Space, store_id)).start();
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 2://蓝牙
                // Command.ESC_Align and GS_ExclamationMark are shared byte arrays whose byte at
                // index 2 is rewritten before each send. Their output depends on this order:
                // centred with size byte 1 for the title, then left-aligned with size byte 0 for
                // the body, then centred for the tail.
                MyPrintHelper.init().bluePrintByte(Command.ESC_Init);
                Command.ESC_Align[2] = 0x01;
                MyPrintHelper.init().bluePrintByte(Command.ESC_Align);
                // 字体大小、样式
                Command.GS_ExclamationMark[2] = 0x01;
                MyPrintHelper.init().bluePrintByte(Command.GS_ExclamationMark);
                MyPrintHelper.init().bluePrintByte(Command.ESC_G);
                // 设置汉字字体模式
                MyPrintHelper.init().bluePrintByte(Command.FS_and);
                // 打印报表标题
                if (sort == sort_goods) {
                    // On Bluetooth only the goods mode prints the store line; the USB and network
                    // paths print it in every mode.
                    MyPrintHelper.init().bluePrintString(store_id);
                    MyPrintHelper.init().bluePrintString(mContext.getString(R.string.print_goodssales_report));
                } else if (sort == sort_class) {
                    MyPrintHelper.init().bluePrintString(mContext.getString(R.string.print_class_report));
                } else {
                    MyPrintHelper.init().bluePrintString(mContext.getString(R.string.print_attribute_report));
                }
                // 左对齐
                Command.ESC_Align[2] = 0x00;
                MyPrintHelper.init().bluePrintByte(Command.ESC_Align);
                // 字体大小、样式
                Command.GS_ExclamationMark[2] = 0x00;
                MyPrintHelper.init().bluePrintByte(Command.GS_ExclamationMark);
                MyPrintHelper.init().bluePrintByte(Command.ESC_G);
                // 打印分隔符
                MyPrintHelper.init().bluePrintString(separation);
                // Ticket type 1 adds the start and end tips between separators, and a closing
                // separator after the rows.
                if (ticket_Type == 1) {
                    MyPrintHelper.init().bluePrintString(tips);
                    MyPrintHelper.init().bluePrintString(separation);
                }
                MyPrintHelper.init().bluePrintString(header);
                // 打印订单内容
                MyPrintHelper.init().bluePrintString(separation);
                MyPrintHelper.init().bluePrintString(messages);
                // 打印分隔符
                if (ticket_Type == 1) {
                    MyPrintHelper.init().bluePrintString(separation);
                }
                if (memberFooter != null && memberFooter.length > 0) {
                    // 设置居中排列
                    Command.ESC_Align[2] = 0x01;
                    MyPrintHelper.init().bluePrintByte(Command.ESC_Align);
                    MyPrintHelper.init().bluePrintByte(memberFooter);
                }
                // 打印尾信息
                // 设置居中排列
                Command.ESC_Align[2] = 0x01;
                MyPrintHelper.init().bluePrintByte(Command.ESC_Align);
                // A newline and the configured blank lines are fed before the cut command.
                MyPrintHelper.init().bluePrintByte(
                        Command.getGbk("\n" + Space.toString()));
                MyPrintHelper.init().bluePrintByte(
                        PrinterCommand.POS_Set_Cut(10));

                break;
            case 3://USB
                MyPrintHelper.init().usbPrintByte(Command.ESC_Init);
                // 设置居中排列
                Command.ESC_Align[2] = 0x01;
                MyPrintHelper.init().usbPrintByte(Command.ESC_Align);
                // 字体大小、样式
                MyPrintHelper.init().usbPrintByte(Command.GS_ExclamationMark);
                MyPrintHelper.init().usbPrintByte(Command.ESC_G);
                // 设置汉字字体模式
                MyPrintHelper.init().usbPrintByte(Command.FS_and);
                // 打印门店号
                MyPrintHelper.init().usbPrintString(store_id);
                if (sort == sort_goods) {
                    MyPrintHelper.init().usbPrintString(mContext.getString(R.string.print_goodssales_report) + "\n");
                } else if (sort == sort_class) {
                    MyPrintHelper.init().usbPrintString(mContext.getString(R.string.print_class_report) + "\n");
                } else {
                    MyPrintHelper.init().usbPrintString(mContext.getString(R.string.print_attribute_report) + "\n");
                }
                // 左对齐
                Command.ESC_Align[2] = 0x00;
                MyPrintHelper.init().usbPrintByte(Command.ESC_Align);
                // 字体大小、样式
                Command.GS_ExclamationMark[2] = 0x00;
                MyPrintHelper.init().usbPrintByte(Command.GS_ExclamationMark);
                MyPrintHelper.init().usbPrintByte(Command.ESC_G);
                // 打印分隔符
                MyPrintHelper.init().usbPrintString(separation);
                if (ticket_Type == 1) {
                    MyPrintHelper.init().usbPrintString(tips);
                    MyPrintHelper.init().usbPrintString(separation);
                }
                MyPrintHelper.init().usbPrintString(header);

                // 打印订单内容
                MyPrintHelper.init().usbPrintString(separation);
                MyPrintHelper.init().usbPrintString(messages);
                // 打印分隔符
                if (ticket_Type == 1) {
                    MyPrintHelper.init().usbPrintString(separation);
                }
                if (memberFooter != null && memberFooter.length > 0) {
                    // 设置居中排列
                    Command.ESC_Align[2] = 0x01;
                    MyPrintHelper.init().usbPrintByte(Command.ESC_Align);
                    MyPrintHelper.init().usbPrintByte(memberFooter);
                }
                // 打印尾信息
                // 设置居中排列
                Command.ESC_Align[2] = 0x01;
                MyPrintHelper.init().usbPrintByte(Command.ESC_Align);
                MyPrintHelper.init().usbPrintByte(
                        Command.getGbk("\n" + Space.toString()));
                MyPrintHelper.init().usbPrintByte(
                        PrinterCommand.POS_Set_Cut(10));
                break;
        }

    }

    /**
     * Runnable holding one ticket's strings for the network path. It reads the outer sort when it
     * runs, so the title follows the mode at that moment rather than when the ticket was built.
     */
    class SmallTicketPrint implements Runnable {
        private String mAdress, mOrderHeader, mTicketPrefix, mSeparator, mFooddatas, mStrFooter, mStoreId;
        private int mTicketType;
        private StringBuffer mSbBlank;

        /**
         * print passes the time tips as mTicketPrefix and the column header as mOrderHeader,
         * matching this parameter order.
         */
        public SmallTicketPrint(String adress, int mTicketType, String mTicketSeparator, String mTicketPrefix,
                                String mOrderHeader, String mFooddatas, String mStrFooter, StringBuffer mSbBlank, String storeId) {
            this.mAdress = adress;
            this.mTicketType = mTicketType;
            this.mSeparator = mTicketSeparator;
            this.mTicketPrefix = mTicketPrefix;
            this.mOrderHeader = mOrderHeader;
            this.mFooddatas = mFooddatas;
            this.mStrFooter = mStrFooter;
            this.mSbBlank = mSbBlank;
            mStoreId = storeId;
        }

        @Override
        public void run() {
            NetPrinter netPrinter = new NetPrinter();
            if (netPrinter.Open(mAdress, 9100)) {
                netPrinter.printByte(Command.ESC_Init);
                // 字体大小、样式
                netPrinter.printByte(Command.ESC_G);
                // 设置汉字字体模式
                netPrinter.printByte(Command.FS_and);
                // 打印门店号
                netPrinter.PrintText(mStoreId, 1, 1, 0);
                if (sort == sort_goods) {
                    netPrinter.PrintText(mContext.getString(R.string.print_goodssales_report), 1, 1, 0);
                } else if (sort == sort_class) {
                    netPrinter.PrintText(mContext.getString(R.string.print_class_report), 1, 1, 0);
                } else {
                    netPrinter.PrintText(mContext.getString(R.string.print_attribute_report), 1, 1, 0);
                }
                // 左对齐
                Command.ESC_Align[2] = 0x00;
                netPrinter.printByte(Command.ESC_Align);
                // 字体大小、样式
                Command.GS_ExclamationMark[2] = 0x00;
                netPrinter.printByte(Command.GS_ExclamationMark);
                netPrinter.printByte(Command.ESC_G);
                // 打印分隔符
                netPrinter.PrintText(mSeparator, 0, 0, 0);

                if (mTicketType == 1) {
                    netPrinter.PrintText(mTicketPrefix, 0, 0, 0);
                    netPrinter.PrintText(mSeparator, 0, 0, 0);
                }

                netPrinter.PrintText(mOrderHeader, 0, 0, 0);

                // 打印订单内容
                netPrinter.PrintText(mFooddatas, 0, 0, 0);

                // 打印分隔符
                if (mTicketType == 1) {
                    netPrinter.PrintText(mSeparator, 0, 0, 0);
                }

                // 打印尾信息
                // 页脚信息居中对齐
                Command.ESC_Align[2] = 0x01;
                netPrinter.printByte(Command.ESC_Align);

                netPrinter.printByte(Command.getGbk("\n" + mSbBlank.toString()));
                // 切纸
                netPrinter.printByte(PrinterCommand.POS_Set_Cut(10));
            }
        }
    }

    /**
     * 按纸张类型和位置返回对应的空格数
     */
    public int len(boolean len, int len1, int pareLen) {
        switch (pareLen) {
            case 0:
                len1 = (len ? 12 : 20);
                break;
            case 1:
                len1 = (len ? 11 : 19);
                break;
            case 2:
                len1 = (len ? 10 : 18);
                break;
            case 3:
                len1 = (len ? 9 : 17);
                break;
            case 4:
                len1 = (len ? 8 : 16);
                break;
            case 5:
                len1 = (len ? 7 : 15);
                break;
            case 6:
                len1 = (len ? 6 : 14);
                break;
            case 7:
                len1 = (len ? 5 : 13);
                break;
            case 8:
                len1 = (len ? 4 : 12);
                break;
            case 9:
            case 10:
            case 11:
                len1 = (len ? 5 : 9);
                break;
            case 12:
                len1 = (len ? 5 : 8);
                break;
            case 13:
                len1 = (len ? 5 : 7);
                break;
            case 14:
            case 15:
                len1 = (len ? 5 : 6);
                break;
        }
        return len1;
    }

    /**
     * 以视图方式打印报表
     *
     * @param print 打印机
     */
    public void wifiPrintLao(Print print, int is58mm, int type, int ticketType, String kind,
                             String order_num, String startTime, int remarkItems, double total,
                             double paid, double change, int attrItems, int good_num) {
        // Footer text defaults to "Thank You" when none is stored.
        String mStrFooter = (String) SharedPreferencesUtil.getData("front_footer", "Thank You");// 页脚信息
        List<TicketPayDetail> payDetails = new ArrayList<>();
        // Start and end rows are rebuilt from the year fields and texts, as in setData, followed
        // by an empty row.
        payDetails.add(new TicketPayDetail(getString(R.string.print_starttime),
                startYear + "-" + start_time.getText() + ":00"));
        payDetails.add(new TicketPayDetail(getString(R.string.print_endtime), endYear + "-" + end_time.getText() + ":59"));
        payDetails.add(new TicketPayDetail("", ""));
        // The ticket layout is inflated without a parent and is not added to this screen; only
        // MyPrintHelper.printView receives it, along with the printer record.
        View ticketView = getLayoutInflater().inflate(R.layout.ticket_report_goods, null);
        TextView tvTitle = (TextView) ticketView.findViewById(R.id.tv_title);
        // Title by mode, matching the titles used by the text print paths.
        if (sort == sort_goods) {
            tvTitle.setText(R.string.print_goodssales_report);
        } else if (sort == sort_class) {
            tvTitle.setText(R.string.print_class_report);
        } else {
            tvTitle.setText(R.string.print_attribute_report);
        }
        RecyclerView rvGoods = (RecyclerView) ticketView.findViewById(R.id.rv_ticket_goods);
        rvGoods.setLayoutManager(new LinearLayoutManager(this));
        // The total adds the line prices.
        double totalPrice = 0;
        for (ReportsGoodsSales sales : goodsList) {
            totalPrice += sales.getPrice();
        }
        // 首行为表头
        List<ReportsGoodsSales> ticketGoods = new ArrayList<>(goodsList);
        ticketGoods.add(0, new ReportsGoodsSales());
        // sort goes to the row adapter together with the rows.
        rvGoods.setAdapter(new TicketReportGoodsAdapter(R.layout.tiket_goods_item, ticketGoods, sort));
        RecyclerView rvPayDetail = (RecyclerView) ticketView.findViewById(R.id.rv_ticket_pay_detail);
        rvPayDetail.setLayoutManager(new LinearLayoutManager(this));
        rvPayDetail.setAdapter(new TicketPayDetailAdapter(R.layout.tiket_pay_item, payDetails));
        ((TextView) ticketView.findViewById(R.id.total_price)).setText(MyUtil.priceFormat(totalPrice));
        ((TextView) ticketView.findViewById(R.id.tv_member_footer)).setText(mStrFooter);
        MyPrintHelper.init().printView(ticketView, print);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_reports_goodssales;
    }
}
