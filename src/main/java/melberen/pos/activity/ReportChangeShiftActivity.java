/*
 * Shows a shift-handover report for one merchant id and prints its totals. The user narrows the
 * time window with a preset (today, yesterday, week, month), with start and end date-time pickers,
 * or by choosing a staff member. Each change rebuilds millisecond bounds from the year fields plus
 * the "MM-dd HH:mm" text in the start and end views, and re-queries DBReports through setViewData.
 * setViewData refreshes the list, totals the rows' prices into the price field and shows the shift
 * count. The print button renders those totals as a ticket view for every configured printer, or
 * prompts to add a printer when there is none. Other routines build text tickets for network,
 * Bluetooth and USB printers by sending printer command bytes.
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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import melberen.pos.R;
import melberen.pos.Sqlite.DBReports;
import melberen.pos.adapter.ReportChangeShiftAdapter;
import melberen.pos.adapter.TicketPayDetailAdapter;
import melberen.pos.boolthprint.Command;
import melberen.pos.boolthprint.PrinterCommand;
import melberen.pos.model.Print;
import melberen.pos.model.ReportCSData;
import melberen.pos.model.ReportChangeShift;
import melberen.pos.model.ReportStaff;
import melberen.pos.model.TicketPayDetail;
import melberen.pos.serialport.NetPrinter;
import melberen.pos.tools.PrintHelp;
import melberen.pos.utils.AppTool;
import melberen.pos.utils.MyPrintHelper;
import melberen.pos.utils.MyUtil;
import melberen.pos.utils.ScreenUtils;
import melberen.pos.utils.SharedPreferencesUtil;
import melberen.pos.widget.CustDateTime;
import melberen.pos.widget.CustReportDetailDialog;
import melberen.pos.widget.CustSelectAlerDialog;
import melberen.pos.widget.CustTitle;

public class ReportChangeShiftActivity extends BaseMainActivity implements View.OnClickListener {
    private CustTitle title;
    private TextView today;
    private TextView start_time;
    private TextView end_time;
    private TextView employee;
    private ListView list_lv;
    private TextView sale, changeshift_num;
    private int currentYear;
    private int currentMonth;
    private int currentDay;
    private int currentHour;
    private int currentMin;
    private int startYear;
    private int startMonth;
    private int startDay;
    private int startHour;
    private int startMin;
    private int endYear;
    private int endMonth;
    private int endDay;
    private int endHour;
    private int endMin;
    /**
     * Preset labels whose indexes 0 to 3 (today, yesterday, week, month) are the cases changeTime
     * switches on, so the order of the adds in setSelectDatas must match it.
     */
    private List<String> todaySelects = new ArrayList<>();
    /**
     * Handover labels, one per entry of changeShifts and in the same order, so an index into this
     * list also indexes changeShifts as changeHandOverTime expects.
     */
    private List<String> handoverSelects = new ArrayList<>();
    /**
     * Index 0 is the "all" label; any index i above 0 names staffList.get(i - 1), the one-slot
     * offset that setViewData applies when it picks the user filter.
     */
    private List<String> employeeSelects = new ArrayList<>();
    private List<ReportStaff> staffList = new ArrayList<>();
    private List<ReportChangeShift> changeShifts = new ArrayList<>();
    /**
     * Query bounds in epoch milliseconds, rebuilt from startYear/endYear plus the visible "MM-dd
     * HH:mm" texts; the start gets ":00" seconds and the end ":59", so the whole end minute is
     * included.
     */
    private long startLongTime;
    private long endLongTime;
    private boolean isToday = true;
    /**
     * -1 means no preset has been picked yet, and the today dialog then preselects index 0.
     */
    private int indexToday = -1;
    private int indexHandover = -1;
    /**
     * 0 selects all staff; higher values are offset by one into staffList.
     */
    private int indexEmployee = 0;
    /**
     * Backing list handed to mAdapter; setViewData clears and refills this same instance so the
     * adapter sees the new rows.
     */
    private List<ReportCSData> mList = new ArrayList<>();
    private ReportChangeShiftAdapter mAdapter;
    /**
     * Read from the "mch_id" preference when the activity object is created, with an empty string
     * as the default, and passed to every report query.
     */
    private final String machid = (String) SharedPreferencesUtil.getData("mch_id", "");
    //总价
    double price = 0;
    /**
     * Refilled from the print database each time the print button is pressed.
     */
    private ArrayList<Print> mPrintList;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_report_changeshift;
    }

    @Override
    protected void findViews() {
        title = (CustTitle) findViewById(R.id.title);
        today = (TextView) findViewById(R.id.today);
        start_time = (TextView) findViewById(R.id.start_time);
        end_time = (TextView) findViewById(R.id.end_time);
        employee = (TextView) findViewById(R.id.employee);
        list_lv = (ListView) findViewById(R.id.list_lv);
        sale = (TextView) findViewById(R.id.sale);
        changeshift_num = (TextView) findViewById(R.id.changeshift_num);
        // The printer list is re-read on every click, so printers added in the settings screen are
        // picked up; an empty list leads to the add-printer prompt instead of printing.
        findViewById(R.id.rl_print).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPrintList = mApplication.dbPrint.queryPrintAll();
                if (mPrintList.size() != 0) {
                    toPrint();
                } else {
                    isAddPrint();
                }
            }
        });
    }

    @Override
    protected void initData() {
        title.setCenterText(getString(R.string.report_changeshift_title));
        title.setLeftImage(R.drawable.btn_selector_back);
        title.setOnclickLeftListenner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // setDefaultValue must fill the start and end texts first, because the bounds below are
        // parsed from those texts.
        setDefaultValue();
        setSelectDatas();
        // The year is put in front of the "MM-dd HH:mm" text and seconds are appended, giving the
        // "yyyy-MM-dd HH:mm:ss" shape that matches the pattern passed alongside.
        startLongTime = AppTool.string2LongTime("yyyy-MM-dd HH:mm:ss",
                startYear + "-" + start_time.getText() + ":00");
        endLongTime = AppTool.string2LongTime("yyyy-MM-dd HH:mm:ss",
                endYear + "-" + end_time.getText() + ":59");
        setViewData();
    }

    @Override
    protected void setListener() {
        today.setOnClickListener(this);
        start_time.setOnClickListener(this);
        end_time.setOnClickListener(this);
        employee.setOnClickListener(this);
    }

    /**
     * Re-queries the report rows for the current bounds and staff filter, refreshes the list, and
     * recomputes the turnover and shift-count labels.
     */
    private void setViewData() {

        List<ReportCSData> tempList;
        mList.clear();
        // tempList is the same object as mList, so adding to it fills the list the adapter already
        // holds.
        tempList = mList;

        DBReports reports = new DBReports(this);
        // The staff filter is the literal "全部" for index 0; otherwise it is the user name of
        // staffList at indexEmployee - 1, matching the one-slot offset in employeeSelects.
        tempList.addAll(reports.getCSData(machid, startLongTime,
                endLongTime, indexEmployee == 0 ? "全部" : staffList.get(indexEmployee - 1).getUser()));
        // The adapter is created on the first call and bound to mList; later calls only notify it,
        // because the list object is reused.
        if (mAdapter == null) {
            mAdapter = new ReportChangeShiftAdapter(ReportChangeShiftActivity.this,
                    mList);
            list_lv.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
        // The listener is set again on each refresh; it opens the detail dialog for the row at the
        // tapped position of mList.
        list_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                new CustReportDetailDialog(ReportChangeShiftActivity.this,
                        mList.get(position));
            }
        });
        //总收益
        price = 0;
        if (mList.size() > 0) {
            // Each row's getTotalPrice is added to price, which is reset to 0 just above so
            // repeated refreshes don't accumulate.
            for (int i = 0; i < mList.size(); i++) {
                double totalPrice = mList.get(i).getTotalPrice();
                price += totalPrice;
            }
            // The sum is formatted by MyUtil.priceFormat, and formatString then moves a
            // two-decimal result to a last digit of 0 or 5.
            String s = MyUtil.priceFormat(price);
            sale.setText(formatString(s));
            // The shift count shown comes from the first row's getNum, not from the number of
            // rows.
            changeshift_num.setText(mList.get(0).getNum() + "");

        } else {
            // With no rows, both labels fall back to zero text and price stays 0.
            sale.setText("0.00");
            changeshift_num.setText("0");
        }

    }


    /**
     * 处理小数位
     */
    public String formatString(String str) {
        // count is the number of characters after the first '.'; only a value with exactly two of
        // them is adjusted, and anything else is returned unchanged.
        int count = str.length() - str.indexOf(".") - 1;//获取小数点后的位数
        int jiaozheng;
        // The last digit maps 0 to 2 onto 0, 3 to 7 onto 5, and 8 or 9 onto a carry: "12.31"
        // becomes "12.30" and "12.34" becomes "12.35".
        if (count == 2) {
            String last = str.substring(str.length() - 1);
            int endInt = Integer.parseInt(last);
            if (endInt <= 2) {
                jiaozheng = 0;
            } else if (endInt >= 3 && endInt <= 7) {
                jiaozheng = 5;
            } else if (endInt >= 8) {
                jiaozheng = 10;
            } else {
                jiaozheng = 0;
            }
            // For a carry, the last digit is dropped and 0.1 is added exactly with BigDecimal, so
            // "12.38" becomes "12.4" and "12.98" becomes "13.0", leaving one decimal place.
            if (jiaozheng == 10) {
                BigDecimal bigDecimal = new BigDecimal(str.substring(0, str.length() - 1));
                BigDecimal top = new BigDecimal("0.1");
                bigDecimal = bigDecimal.add(top);
                str = bigDecimal.toString();
            } else {
                // Otherwise the last digit is replaced by the chosen 0 or 5, keeping two decimals.
                str = str.substring(0, str.length() - 1) + jiaozheng;
            }
            return str;
        }
        return str;
    }


    /**
     * Resets the range texts to the whole current day and takes one snapshot of the present date
     * and time into the current* fields, which changeTime and setSubTime treat as "today".
     */
    private void setDefaultValue() {
        // The texts show 00:00 to 23:59, while endHour/endMin hold the present time; the first
        // query covers the full day, but the end dialog opens at the present minute.
        start_time.setText(AppTool.longTime2String(System.currentTimeMillis(), "MM-dd")
                + " 00:00");
        end_time.setText(AppTool.longTime2String(System.currentTimeMillis(), "MM-dd")
                + " 23:59");
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        currentYear = c.get(Calendar.YEAR);
        // Calendar months are 0-based, so 1 is added to get the 1 to 12 month used in the texts
        // and dialogs.
        currentMonth = c.get(Calendar.MONTH) + 1;
        currentDay = c.get(Calendar.DAY_OF_MONTH);
        currentHour = c.get(Calendar.HOUR_OF_DAY);
        // currentHour and currentMin are captured once here and seed the end time.
        currentMin = c.get(Calendar.MINUTE);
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
     * Fills the preset, handover and staff lists; initData calls it before the first query.
     */
    private void setSelectDatas() {
        todaySelects.clear();
        todaySelects.add(0, getString(R.string.cashier_today));
        todaySelects.add(1, getString(R.string.cashier_yesterday));
        todaySelects.add(2, getString(R.string.cashier_week));
        todaySelects.add(3, getString(R.string.cashier_month));
        // handoverSelects
        handoverSelects.clear();
        List<ReportChangeShift> tempList;
        changeShifts.clear();
        tempList = changeShifts;
        // tempList aliases changeShifts, so the shifts from getAllChangeShift land in changeShifts
        // itself.
        tempList.addAll(mApplication.DbReports.getAllChangeShift());
        for (ReportChangeShift report : changeShifts) {
            // Each label reads "start - end" in "yyyy-MM-dd HH:mm"; a getWorkOutTime of 0 marks a
            // shift still open and is shown as "现在" instead of a time.
            handoverSelects
                    .add(AppTool.longTime2String(report.getWorkIngTime(),
                            "yyyy-MM-dd HH:mm")
                            + " - "
                            + (report.getWorkOutTime() == 0 ? "现在"
                            : AppTool.longTime2String(report.getWorkOutTime(),
                            "yyyy-MM-dd HH:mm")));
        }
        // employeeSelects
        staffList.clear();
        // The order of staff here fixes the index mapping that setViewData relies on.
        staffList.addAll(mApplication.DbReports.getAllUser());
        employeeSelects.clear();
        employeeSelects.add(0, getString(R.string.main_textview_all));
        for (ReportStaff staff : staffList) {
            employeeSelects.add(staff.getUser());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.today:
                // Preselects the current preset, or the first one while indexToday is still -1.
                CustSelectAlerDialog todaySelectDialog = new CustSelectAlerDialog(ReportChangeShiftActivity.this,
                        todaySelects.get(indexToday < 0 ? 0 : indexToday).toString(), todaySelects);
                todaySelectDialog.setWindowWidth(ScreenUtils.px2dip(ReportChangeShiftActivity.this, 700));
                todaySelectDialog.setOnItemClickDismissListenner(new CustSelectAlerDialog.OnItemClickDismissListenner() {
                    @Override
                    public void setOnItemClickDismissListenner(String value, int pos,
                                                               boolean isClick) {
                        // Only a real click on a different preset acts; picking the same one again
                        // does nothing.
                        if (indexToday != pos && isClick) {
                            AppTool.setDrawableRight(
                                    ReportChangeShiftActivity.this, today,
                                    R.drawable.icon_down_small_sel);
                            today.setTextColor(ReportChangeShiftActivity.this
                                    .getResources().getColor(
                                            R.color.mainTheme));
                            // indexToday must be set before changeTime, because changeTime reads
                            // it to choose the range.
                            indexHandover = -1;
                            indexToday = pos;
                            // changeTime rewrites the date fields and texts, and filterDatas then
                            // parses those texts into new bounds and re-queries.
                            changeTime();
                            today.setText(todaySelects.get(indexToday));
                            isToday = true;
                            filterDatas();
                        }
                    }
                });
                break;
            case R.id.start_time:
                // The dialog opens at the stored start fields, so it shows the current start.
                CustDateTime startTime = new CustDateTime(mContext, startYear,
                        startMonth, startDay, startHour, startMin);
                startTime.setOnPositiveClickListenner(new CustDateTime.OnPositiveClickListenner() {

                    @Override
                    public void PositiveClick(AlertDialog dialog, int year,
                                              int month, int day, int hour, int min) {
                        // Each part below 10 is zero-padded so the string matches "yyyy-MM-dd
                        // HH:mm:ss": month 3 gives "03" and min 5 gives "05".
                        startLongTime = AppTool
                                .string2LongTime(
                                        "yyyy-MM-dd HH:mm:ss",
                                        year
                                                + "-"
                                                + (("" + month).length() == 1 ? ("0" + month)
                                                : month)
                                                + "-"
                                                + (("" + day).length() == 1 ? ("0" + day)
                                                : day)
                                                + " "
                                                + (("" + hour).length() == 1 ? ("0" + hour)
                                                : hour)
                                                + ":"
                                                + (("" + min).length() == 1 ? ("0" + min)
                                                : min) + ":00");
                        // The end bound is re-parsed from the end text currently displayed, so the
                        // comparison uses what the user sees.
                        endLongTime = AppTool.string2LongTime(
                                "yyyy-MM-dd HH:mm:ss",
                                endYear + "-" + end_time.getText() + ":59");
                        // A start after the end is rejected with a toast and the dialog stays
                        // open; the start fields and text change only when the check passes.
                        if (startLongTime > endLongTime) {
                            Toast.makeText(ReportChangeShiftActivity.this,
                                    getString(R.string.cashier_content2),
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            startYear = year;
                            startMonth = month;
                            startDay = day;
                            startHour = hour;
                            startMin = min;
                            // The text is written in the same padded "MM-dd HH:mm" shape that
                            // filterDatas and the print routines prefix with the year.
                            start_time
                                    .setText((("" + startMonth).length() == 1 ? ("0" + startMonth)
                                            : startMonth)
                                            + "-"
                                            + (("" + startDay).length() == 1 ? ("0" + startDay)
                                            : startDay)
                                            + " "
                                            + (("" + startHour).length() == 1 ? ("0" + startHour)
                                            : startHour)
                                            + ":"
                                            + (("" + startMin).length() == 1 ? ("0" + startMin)
                                            : startMin));
                            // filterDatas runs after the text update because it reads that text;
                            // the dialog is dismissed afterwards.
                            filterDatas();
                            dialog.dismiss();
                        }
                    }
                });
                break;
            case R.id.end_time:
                CustDateTime endTime = new CustDateTime(mContext, endYear,
                        endMonth, endDay, endHour, endMin);
                // The picker is capped at the present moment, and the check below rejects a later
                // pick as well.
                endTime.setTimeMaxDate(System.currentTimeMillis());
                endTime.setOnPositiveClickListenner(new CustDateTime.OnPositiveClickListenner() {

                    @Override
                    public void PositiveClick(AlertDialog dialog, int year,
                                              int month, int day, int hour, int min) {
                        // The full chosen date and time is compared against the current moment.
                        Calendar chosen = Calendar.getInstance();
                        // The month is reduced by 1 because Calendar months are 0-based.
                        chosen.set(year, month - 1, day, hour, min, 0);
                        if (chosen.getTimeInMillis() > System.currentTimeMillis()) {
                            Toast.makeText(ReportChangeShiftActivity.this,
                                    getString(R.string.cashier_content3),
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            // When the check passes, the end fields and padded text are updated,
                            // then filterDatas re-queries with the new end.
                            endYear = year;
                            endMonth = month;
                            endDay = day;
                            endHour = hour;
                            endMin = min;
                            end_time
                                    .setText((("" + endMonth).length() == 1 ? ("0" + endMonth)
                                            : endMonth)
                                            + "-"
                                            + (("" + endDay).length() == 1 ? ("0" + endDay)
                                            : endDay)
                                            + " "
                                            + (("" + endHour).length() == 1 ? ("0" + endHour)
                                            : endHour)
                                            + ":"
                                            + (("" + endMin).length() == 1 ? ("0" + endMin)
                                            : endMin));
                            filterDatas();
                            dialog.dismiss();
                        }
                    }
                });
                break;
            case R.id.employee:
                // The dialog opens with the currently selected staff label.
                CustSelectAlerDialog employeeSelectDialog = new CustSelectAlerDialog(
                        ReportChangeShiftActivity.this, employeeSelects.get(indexEmployee),
                        employeeSelects);
                employeeSelectDialog.setWindowWidth(ScreenUtils.px2dip(
                        ReportChangeShiftActivity.this, 700));
                employeeSelectDialog
                        .setDismissListenner(new CustSelectAlerDialog.DismissListenner() {
                            @Override
                            public void setDismissListenner(String value, int pos) {
                                // The list is re-queried only when a different entry is chosen.
                                if (indexEmployee != pos) {
                                    indexEmployee = pos;
                                    employee.setText(employeeSelects.get(indexEmployee));
                                    filterDatas();
                                }
                            }
                        });
                break;
            default:
                break;
        }
    }

    /**
     * Sets the range to the handover at indexHandover, using the present time for a shift whose
     * getWorkOutTime is 0, and writes both the texts and the date fields.
     */
    private void changeHandOverTime() {
        try {
            // indexHandover must be a valid index into changeShifts; -1 or an index out of range
            // throws, and the catch turns that into a reset to today's defaults.
            String startTime = AppTool.longTime2String(
                    changeShifts.get(indexHandover).getWorkIngTime(),
                    "yyyy-MM-dd HH:mm");
            String endTime = AppTool
                    .longTime2String(changeShifts.get(indexHandover).getWorkOutTime() == 0 ? System
                                    .currentTimeMillis() : changeShifts.get(
                                    indexHandover).getWorkOutTime(),
                            "yyyy-MM-dd HH:mm");
            start_time.setText(AppTool.longTime2String(changeShifts.get(indexHandover)
                    .getWorkIngTime(), "MM-dd HH:mm"));
            end_time
                    .setText(AppTool
                            .longTime2String(changeShifts.get(indexHandover).getWorkOutTime() == 0 ? System
                                            .currentTimeMillis() : changeShifts.get(
                                            indexHandover).getWorkOutTime(),
                                    "MM-dd HH:mm"));

            Log.d("zhu", startTime.split(" ")[1] + "");

            // The "yyyy-MM-dd HH:mm" string is split on "-" for year and month, the third "-"
            // piece is cut at the space for the day, and the part after the space is split on ":"
            // for hour and minute.
            startYear = Integer.parseInt(startTime.split("-")[0]);
            startMonth = Integer.parseInt(startTime.split("-")[1]);
            startDay = Integer.parseInt(startTime.split("-")[2].split(" ")[0]);
            startHour = Integer.parseInt(startTime.split(" ")[1].split(":")[0]);
            startMin = Integer.parseInt(startTime.split(" ")[1].split(":")[1]);
            Log.d("zhu", "startYear=" + startYear + "=startMonth=" + startMonth + "=startDay=" + startDay + "=startHour=" + startHour + "=startMin=" + startMin);

            endYear = Integer.parseInt(endTime.split("-")[0]);
            endMonth = Integer.parseInt(endTime.split("-")[1]);
            endDay = Integer.parseInt(endTime.split("-")[2].split(" ")[0]);
            endHour = Integer.parseInt(endTime.split(" ")[1].split(":")[0]);
            endMin = Integer.parseInt(endTime.split(" ")[1].split(":")[1]);
            Log.d("zhu", "endYear=" + endYear + "=endMonth=" + endMonth + "=endDay=" + endDay + "=endHour=" + endHour + "=endMin=" + endMin);

        } catch (Exception e) {
            // Any failure, whether from indexing or from parsing, falls back to the default range
            // through setDefaultValue.
            e.printStackTrace();
            Log.d("zhu", "changeHandOverTime=" + e.getMessage());
            setDefaultValue();
        }
    }

    /**
     * Sets the date fields and texts for the preset at indexToday. 0 is today, 1 is yesterday, 2
     * is the last seven days through today and 3 is the month so far; any other value leaves the
     * dates unchanged.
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
                // The end is forced to 23:59, so the whole current day is covered.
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
                // The month preset starts on day 1 of the current month.
                startDay = 1;
                endYear = currentYear;
                endMonth = currentMonth;
                endDay = currentDay;
                endHour = 23;
                endMin = 59;
                break;
            default:
                break;
        }
        // Every preset starts at midnight, so startHour/startMin are reset after the switch.
        startHour = 0;
        startMin = 0;
        // The start text always ends in "00:00", while the end text uses the padded
        // endHour:endMin.
        start_time
                .setText((("" + startMonth).length() == 1 ? ("0" + startMonth)
                        : startMonth)
                        + "-"
                        + (("" + startDay).length() == 1 ? ("0" + startDay)
                        : startDay) + " 00:00");
        end_time.setText((("" + endMonth).length() == 1 ? ("0" + endMonth)
                : endMonth)
                + "-"
                + (("" + endDay).length() == 1 ? ("0" + endDay) : endDay)
                + " "
                + (("" + endHour).length() == 1 ? ("0" + endHour) : endHour)
                + ":"
                + (("" + endMin).length() == 1 ? ("0" + endMin) : endMin));
    }

    /**
     * Finds the start date i days back by subtracting epoch milliseconds, so the formatter handles
     * month and year boundaries.
     */
    private void setSubTime(int i) {
        // Adding one second to 23:59:59 of today gives the next midnight.
        long now = AppTool.string2LongTime("yyyy-MM-dd HH:mm:ss",
                currentYear + "-" + currentMonth + "-" + currentDay
                        + " 23:59:59") + 1000;
        // i * 24 * 60 * 60 * 1000 is evaluated in int; for i of 1 or 7 this is 86,400,000 or
        // 604,800,000, both within int range.
        long temp = i * 24 * 60 * 60 * 1000;
        // For 7, next midnight minus seven days is midnight six days ago, so day 10 yields day 4
        // to day 10, seven days in all.
        String pastStr = AppTool.longTime2String(now - temp, "yyyy-MM-dd HH:mm:ss");
        if (i == 1) {
            // For 1, next midnight minus one day is today's midnight, which would format as today;
            // one more second back gives 23:59:59 of yesterday.
            pastStr = AppTool.longTime2String(now - temp - 1000, "yyyy-MM-dd HH:mm:ss");
        }
        // The substring positions 0 to 4, 5 to 7 and 8 to 10 rely on the "yyyy-MM-dd" prefix of
        // the formatted string.
        startYear = Integer.parseInt(pastStr.substring(0, 4));
        startMonth = Integer.parseInt(pastStr.substring(5, 7));
        startDay = Integer.parseInt(pastStr.substring(8, 10));
        endYear = currentYear;
        endMonth = currentMonth;
        endDay = currentDay;
        // Yesterday ends on yesterday itself, while the week preset ends today.
        if (i == 1) {
            endYear = startYear;
            endMonth = startMonth;
            endDay = startDay;
        }
        endHour = 23;
        endMin = 59;
    }

    /**
     * Must run after the texts and startYear/endYear hold the new range, because the bounds are
     * parsed from them; ":59" on the end keeps the last minute inclusive.
     */
    private void filterDatas() {
        startLongTime = AppTool.string2LongTime("yyyy-MM-dd HH:mm:ss",
                startYear + "-" + start_time.getText() + ":00");
        endLongTime = AppTool.string2LongTime("yyyy-MM-dd HH:mm:ss",
                endYear + "-" + end_time.getText() + ":59");
        setViewData();
    }

    /**
     * Sends one ticket per configured printer, using the rows and price left by the last
     * setViewData.
     */
    private void toPrint() {

        for (int i = 0; i < mPrintList.size(); i++) {
            Print print = mPrintList.get(i);
            Log.d("huang", "打印机类型：" + mPrintList.get(i).getPrint_type());
            Log.d("huang", "打印机用途：" + mPrintList.get(i).getTicket_type());

            String data;
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // The empty check sits inside the loop, so with no rows the first pass exits and
            // nothing is printed.
            if (mList == null || mList.size() == 0) break;
            data = df.format(new Date());
            // The ticket reads only two of the totals: weixinTotal carries the first row's shift
            // count and otherTotal the turnover held in price.
            wifiPrintLao(print, print.getIs58mm(), print.getPrint_type(), print.getTicket_type(),
                    "收银汇总", "订单id号", data, mList.get(0).getNum(), price,
                    0, 0, 1, 9);
        }
    }

    /**
     * 拼装交班报表小票内容并打印
     */
    public void wifiPrintUS(String address, int paperType, int printType, int ticketType, String total,
                          String cashTotal, String alipayTotal, int weixinTotal, double otherTotal, double classifyTotal,
                          double classifyKindTotal, int strOrderType, int startTime) {
        // 获取抬头打印信息
        String strHeader = (String) SharedPreferencesUtil.getData(
                "front_header", "商户公司名称");
        // 获取页脚打印信息
        String strFooter = (String) SharedPreferencesUtil
                .getData("front_footer", "Thank You");
        // 获取空格信息
        String strBlank = (String) SharedPreferencesUtil.getData(
                "front_blank", "2");
        String path = (String) SharedPreferencesUtil.getData(
                "picture_path", "");
        // 构建打印小票数据
        int is58mm;
        int layout;
        // paperType 1 means 58 mm paper with layout 0; any other value uses layout 1, which
        // PrintHelp uses for the divider and the line width.
        if (paperType == 1) {
            is58mm = 1;
            layout = 0;
        } else {
            is58mm = 0;
            layout = 1;
        }
        // The "front_blank" preference is parsed as a count of extra blank lines, 2 by default; a
        // non-numeric value throws NumberFormatException.
        int intBlank = Integer.parseInt(strBlank);
        StringBuffer sbBlank = new StringBuffer();
        for (int i = 0; i < intBlank; i++) {
            sbBlank.append("\n");
        }
        // 生成分离线
        String strDivider = PrintHelp.getDivider(layout);
        // strCashTotal holds the shift count from weixinTotal and strAlipayTotal holds the
        // turnover from otherTotal, each as one label/value line.
        String strCashTotal = PrintHelp.printInOneLine(
                mContext.getString(R.string.report_changeshift_number), weixinTotal + "", layout);
        String strAlipayTotal = PrintHelp.printInOneLine(
                mContext.getString(R.string.cashier_turover), otherTotal + "", layout);
        // The totals block is printed only when strOrderType is above 0; otherwise an empty string
        // is passed.
        String strOtherTotal = strOrderType > 0 ? strCashTotal + strAlipayTotal : "";

        // The time block repeats the year-prefixed texts with the same ":00" and ":59" seconds as
        // the query; the wider layout puts more spaces between label and value.
        String strPayDetail = (is58mm != 0 ? (mContext
                .getString(R.string.print_starttime)
                + "  " + startYear + "-"
                + start_time.getText() + ":00" + "\n"
                + mContext.getString(R.string.print_endtime)
                + "    " + endYear + "-"
                + end_time.getText() + ":59" + "\n") : (mContext
                .getString(R.string.print_starttime)
                + "                 "
                + startYear
                + "-"
                + start_time.getText() + ":00" + "\n"
                + mContext.getString(R.string.print_endtime)
                + "                   " + endYear + "-"
                + end_time.getText() + ":59" + "\n"));
        // 打印内容
        print(address, printType, ticketType, strFooter, sbBlank,
                strDivider, strOtherTotal, strPayDetail, null);

    }

    /**
     * 打印内容
     *
     * @param address    打印机地址
     * @param printType  打印机连接类型
     * @param ticketType 打印机用途
     * @param footer     页脚
     * @param blank      空行
     * @param divider    分割线
     * @param totals     交班数和营业额
     * @param timeDetail 起止时间
     * @param icon       Logo
     */
    public void print(String address, int printType, int ticketType,
                      String footer, StringBuffer blank,
                      String divider, String totals, String timeDetail,
                      byte[] icon) {
        // Dispatches on the connection type: 1 is network, 2 is Bluetooth and 3 is USB; any other
        // value prints nothing.
        switch (printType) {
            case 1:
                // 打印机为网络打印机
                if(!TextUtils.isEmpty(address)) {
                    // The network job runs on its own thread, with timeDetail as its ticket prefix
                    // and totals as its pay detail; an empty address skips it.
                    new Thread(new SmallTicketPrint(address, ticketType,
                            divider, timeDetail, null, totals,
                            footer, blank)).start();
                    try {
                        // After the thread starts, the calling thread sleeps 200 ms.
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 2:
                // 打印机为蓝牙打印机
                MyPrintHelper.init().bluePrintByte(Command.ESC_Init);
                // Command.ESC_Align and GS_ExclamationMark are static arrays edited in place, with
                // byte 2 set to 0x01 for centred or 0x00 for left output, so each send must set
                // that byte first, and its last value carries over to the next user.
                Command.ESC_Align[2] = 0x01;
                MyPrintHelper.init().bluePrintByte(Command.ESC_Align);
                // 设置用中文打印
                MyPrintHelper.init().bluePrintByte(Command.FS_and);
                // 设置小票大小
                MyPrintHelper.init().bluePrintByte(PrinterCommand.POS_Set_FontSize(1, 1));
                MyPrintHelper.init().bluePrintByte(Command.GS_ExclamationMark);
                MyPrintHelper.init().bluePrintByte(Command.ESC_G);
                // 打印标题
                if(ticketType == 1) {
                    MyPrintHelper.init().bluePrintString(mContext.getString(R.string.print_changeshift_report) + "\n");
                }
                // 设置小票左对齐
                Command.ESC_Align[2] = 0x00;
                MyPrintHelper.init().bluePrintByte(Command.ESC_Align);
                Command.GS_ExclamationMark[2] = 0x00;
                MyPrintHelper.init().bluePrintByte(Command.GS_ExclamationMark);
                // 设置打印格式
                MyPrintHelper.init().bluePrintByte(Command.ESC_G);
                // 打印分割线
                MyPrintHelper.init().bluePrintString(divider);
                // 打印起止时间
                if(ticketType == 1) {
                    MyPrintHelper.init().bluePrintString(timeDetail);
                }
                // 打印分割线
                MyPrintHelper.init().bluePrintString(divider);
                if(ticketType == 1) {
                    // 打印交班数和营业额
                    MyPrintHelper.init().bluePrintString(totals);
                    MyPrintHelper.init().bluePrintString(divider);
                }
                // A logo is sent centred only when icon is non-null and non-empty; wifiPrintUS
                // passes null.
                if(icon != null) {
                    if (icon.length > 0) {
                        Command.ESC_Align[2] = 0x01;
                        MyPrintHelper.init().bluePrintByte(Command.ESC_Align);
                        MyPrintHelper.init().bluePrintByte(icon);
                    }
                }
                // 设置页脚居中位置
                Command.ESC_Align[2] = 0x01;
                MyPrintHelper.init().bluePrintByte(Command.ESC_Align);
                // 打印空行
                MyPrintHelper.init().bluePrintByte(
                        Command.getGbk(("\n")
                                + blank.toString() + "\n"));
                // 打印走纸
                MyPrintHelper.init().bluePrintByte(PrinterCommand.POS_Set_Cut(10));
                break;
            case 3:
                // 打印机为USB
                MyPrintHelper.init().usbPrintByte(Command.ESC_Init);
                Command.ESC_Align[2] = 0x01;
                MyPrintHelper.init().usbPrintByte(Command.ESC_Align);
                // 设置用中文打印
                MyPrintHelper.init().usbPrintByte(Command.FS_and);
                // 设置小票大小
                MyPrintHelper.init().usbPrintByte(
                        PrinterCommand.POS_Set_FontSize(1, 1));
                MyPrintHelper.init().usbPrintByte(Command.GS_ExclamationMark);
                MyPrintHelper.init().usbPrintByte(Command.ESC_G);
                // 打印标题
                MyPrintHelper.init().usbPrintString(mContext.getString(R.string.print_changeshift_report) + "\n");
                // 设置小票左对齐
                Command.ESC_Align[2] = 0x00;
                MyPrintHelper.init().usbPrintByte(Command.ESC_Align);
                Command.GS_ExclamationMark[2] = 0x00;
                MyPrintHelper.init().usbPrintByte(Command.GS_ExclamationMark);
                // 设置打印格式
                MyPrintHelper.init().usbPrintByte(Command.ESC_G);
                // 打印分割线
                MyPrintHelper.init().usbPrintString(divider);
                if(ticketType == 1) {
                    // 打印起止时间
                    MyPrintHelper.init().usbPrintString(timeDetail);
                }
                // 打印分割线
                MyPrintHelper.init().usbPrintString(divider);
                if(ticketType == 1) {
                    // 打印交班数和营业额
                    MyPrintHelper.init().usbPrintString(totals);
                    // 打印分割线
                    MyPrintHelper.init().usbPrintString(divider);
                }
                if(icon != null) {
                    if (icon.length > 0) {
                        Command.ESC_Align[2] = 0x01;
                        MyPrintHelper.init().usbPrintByte(Command.ESC_Align);
                        MyPrintHelper.init().usbPrintByte(icon);
                    }
                }
                // 设置页脚居中位置
                Command.ESC_Align[2] = 0x01;
                MyPrintHelper.init().usbPrintByte(Command.ESC_Align);
                // 打印空行
                MyPrintHelper.init().usbPrintByte(Command.getGbk(("\n")
                        + blank.toString() + "\n"));
                // 打印走纸
                MyPrintHelper.init().usbPrintByte(PrinterCommand.POS_Set_Cut(10));
                break;
            default:
                break;
        }
    }


    public void wifiPrintLao(Print print,int is58mm, int printType, int ticketType, String total,
                             String cashTotal, String alipayTotal, int weixinTotal, double otherTotal, double classifyTotal,
                             double classifyKindTotal, int strOrderType, int startTime) {
        // 获取抬头打印信息
        String strHeader = (String) SharedPreferencesUtil.getData(
                "front_header", "商户公司名称");
        // 构建打印小票数据
        List<TicketPayDetail> mTicketPays = new ArrayList<>();

        // 获取页脚打印信息
        String strFooter = (String) SharedPreferencesUtil
                .getData("front_footer", "Thank You");
        // 获取空格信息
        String strBlank = (String) SharedPreferencesUtil.getData(
                "front_blank", "2");
        String path = (String) SharedPreferencesUtil.getData(
                "picture_path", "");

        // Builds four label/value rows: start time, end time, the shift count from weixinTotal,
        // and the turnover from otherTotal rounded by priceFormat and formatString. The end row
        // ends in ":00", while the query bound uses ":59".
        mTicketPays.add(new TicketPayDetail(getString(R.string.print_starttime), startYear
                + "-" + start_time.getText() + ":00"));

        mTicketPays.add(new TicketPayDetail(getString(R.string.print_endtime), endYear
                + "-" + end_time.getText() + ":00"));

        mTicketPays.add(new TicketPayDetail(getString(R.string.report_changeshift_number), weixinTotal + ""));
        mTicketPays.add(new TicketPayDetail(getString(R.string.cashier_turover), formatString(MyUtil.priceFormat(otherTotal))));
        // The rows are bound to a RecyclerView inside the inflated ticket layout together with the
        // footer preference, and the whole view goes to MyPrintHelper.printView for the given
        // Print.
        View view = getLayoutInflater().inflate(R.layout.ticket_report_change, null);
        RecyclerView mRvTicketPayDetail = (RecyclerView) view.findViewById(R.id.rv_ticket_pay_detail);
        mRvTicketPayDetail.setLayoutManager(new LinearLayoutManager(this));
        TicketPayDetailAdapter adapter = new TicketPayDetailAdapter(R.layout.tiket_pay_item, mTicketPays);
        mRvTicketPayDetail.setAdapter(adapter);
        TextView mTvMemberFooter = (TextView) view.findViewById(R.id.tv_member_footer);
        mTvMemberFooter.setText(strFooter);
        MyPrintHelper.init().printView(view, print);

    }


    /**
     * Runnable for the network path: opens the address on port 9100 and writes nothing if the port
     * cannot be opened.
     */
    class SmallTicketPrint implements Runnable {
        private String mAdress;
        private int mTicketType;
        private String mSeparator;
        /**
         * Holds the time block passed from print as timeDetail.
         */
        private String mTicketPrefix;
        /**
         * Holds the totals block passed from print.
         */
        private String mPayDetail;
        private String mStrFooter;
        private StringBuffer mSbBlank;

        public SmallTicketPrint(String address, int ticketType,
                                String separator, String ticketPrefix, String ticketBody,
                                String payDetail, String strFooter, StringBuffer sbBlank) {
            mAdress = address;
            mTicketType = ticketType;
            mSeparator = separator;
            mTicketPrefix = ticketPrefix;
            mPayDetail = payDetail;
            mStrFooter = strFooter;
            mSbBlank = sbBlank;
        }

        @Override
        public void run() {
            // Runs off the UI thread, started by print for printType 1.
            NetPrinter np = new NetPrinter();
            //打开端口
            boolean openFlag = np.Open(mAdress, 9100);
            if (openFlag) {
                np.printByte(Command.ESC_Init);
                np.printByte(Command.ESC_G);
                np.printByte(Command.FS_and);
                // 打印标题
                if(mTicketType == 1){
                    np.PrintText(mContext.getString(R.string.print_changeshift_report) + "\n", 1, 1, 0);
                }
                // 设置小票左对齐
                Command.ESC_Align[2] = 0x00;
                np.printByte(Command.ESC_Align);
                Command.GS_ExclamationMark[2] = 0x00;
                np.printByte(Command.GS_ExclamationMark);
                // 设置打印格式
                np.printByte(Command.ESC_G);
                // 打印分割线
                np.PrintText(mSeparator, 0, 0, 0);
                if(mTicketType == 1) {
                    // 打印起止时间
                    np.PrintText(mTicketPrefix, 0, 0, 0);
                }
                // 打印分割线
                np.PrintText(mSeparator, 0, 0, 0);
                if(mTicketType == 1) {
                    // 打印交班数和营业额
                    np.PrintText(mPayDetail, 0, 0, 0);
                    // 打印分割线
                    np.PrintText(mSeparator, 0, 0, 0);
                }

                // 设置页脚居中位置
                Command.ESC_Align[2] = 0x01;
                np.printByte(Command.ESC_Align);
                // 打印空行
                np.printByte(Command.getGbk(("\n")
                        + mSbBlank.toString()));
                // 打印走纸
                np.printByte(PrinterCommand.POS_Set_Cut(10));
            }
        }
    }

    /**
     * 当没有打印机的时候，提示添加打印机弹出框(系统默认的)
     */
    public void isAddPrint() {
        // Asks the user to add a printer. Confirming opens PrinterSettingsActivity with request
        // code 20 and closes the dialog; cancelling only closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.print_hint));
        builder.setPositiveButton(getString(R.string.dialog_sure),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //进入打印机设置页面
                        Intent intent = new Intent(mContext, PrinterSettingsActivity.class);
                        startActivityForResult(intent, 20);
                        dialog.cancel();
                    }
                });
        builder.setNegativeButton(getString(R.string.dialog_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        builder.create().show();

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
