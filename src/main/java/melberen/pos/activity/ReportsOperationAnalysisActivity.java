/*
 * Builds an operation-analysis report for a point-of-sale screen: it queries orders inside a
 * chosen time window, groups them by calendar day with per-day sales and item totals, shows the
 * groups in a list and can export them as spreadsheet rows by email. The window comes from one of
 * three sources: a quick-range menu (today, yesterday, week, month), a past shift picked from the
 * shift records, or free start and end pickers. An optional staff filter is applied on top. Every
 * source updates the integer date fields and the two time labels, then calls setData, which
 * rebuilds startLongTime, endLongTime and pList from the labels, so those labels and fields must
 * be kept in step.
 */
package melberen.pos.activity;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import melberen.pos.R;
import melberen.pos.adapter.ReportOpAdapter;
import melberen.pos.model.ExcelModel;
import melberen.pos.model.ReportChangeShift;
import melberen.pos.model.ReportDateOrder;
import melberen.pos.model.ReportOrder;
import melberen.pos.model.ReportStaff;
import melberen.pos.model.TableModel;
import melberen.pos.utils.AppTool;
import melberen.pos.utils.MyUtil;
import melberen.pos.utils.ScreenUtils;
import melberen.pos.widget.CustDateTime;
import melberen.pos.widget.CustSelectAlerDialog;
import melberen.pos.widget.CustTitle;

public class ReportsOperationAnalysisActivity extends BaseMainActivity implements View.OnClickListener {

    private CustTitle title;
    private RadioGroup date;
    private RadioButton today;
    private RadioButton handover;
    private RelativeLayout today_rl,handover_rl;
    private TextView start_time;
    private TextView end_time;
    private TextView employee;
    /**
     * Start and end fields hold the picker state and supply the year for the window, since the
     * labels show only month to minute; the current fields are a snapshot taken in setDefaultValue
     * and are the base for every quick range.
     */
    private int startYear, startMonth, startDay, startHour, startMin, endYear, endMonth, endDay, endHour, endMin, currentYear, currentMonth, currentDay, currentHour, currentMin;
    private List<String> todaySelects = new ArrayList<>();
    private List<String> handoverSelects = new ArrayList<>();
    private List<String> employeeSelects = new ArrayList<>();
    private List<ReportStaff> staffList = new ArrayList<>();
    private List<ReportChangeShift> changeShifts = new ArrayList<>();
    private boolean isToday = true; //当前是否当前时间。
    /**
     * An index of -1 means no option from that menu is active; indexEmployee 0 is the all-staff
     * entry, and values from 1 point one past the matching staffList entry.
     */
    private int indexToday = -1, indexHandover = -1, indexEmployee = 0;
    private ListView content;
    /**
     * One group per calendar day, cleared and refilled in place by setData and shown by the list
     * adapter.
     */
    List<ReportDateOrder> pList = new ArrayList<>();
    /**
     * Window bounds in epoch milliseconds, last computed by setData or the start picker, and
     * reused by the export for its header and file names.
     */
    private long startLongTime, endLongTime;
    private ReportOpAdapter mAdapter; //适配器
    List<ExcelModel> rowList = new ArrayList<>(); //Excel数据


    @Override
    protected int getContentViewId() {
        return R.layout.activity_reports_opanalysis;
    }

    @Override
    protected void findViews() {
        title = (CustTitle) findViewById(R.id.title);
        date = (RadioGroup) findViewById(R.id.date);
        today = (RadioButton) findViewById(R.id.today);
        handover = (RadioButton) findViewById(R.id.handover);
        today_rl = (RelativeLayout) findViewById(R.id.today_rl);
        handover_rl = (RelativeLayout) findViewById(R.id.handover_rl);
        start_time = (TextView) findViewById(R.id.start_time);
        end_time = (TextView) findViewById(R.id.end_time);
        employee = (TextView) findViewById(R.id.employee);
        content = (ListView) findViewById(R.id.content);
    }

    @Override
    protected void initData() {
        title.setCenterText(mContext.getString(R.string.opanalysis_title));
        title.setLeftImage(R.drawable.btn_selector_back);
        title.setRightText(mContext.getString(R.string.export));
        title.setRightImage(R.drawable.export_selector);
        title.setOnclickLeftListenner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setOnclickRightListenner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rows must be rebuilt first because the email export reads rowList and the
                // current window bounds.
                createExcelData(); //生成Excel数据
                AppTool.DiaEmail(ReportsOperationAnalysisActivity.this, rowList, AppTool.longTime2String(startLongTime, "yyyyMMddHHmm"), AppTool.longTime2String(endLongTime, "yyyyMMddHHmm"), mContext.getString(R.string.opanalysis_title)); //邮件导出
            }
        });
        setDefaultValue();
        setSelectDatas();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The query reruns on every resume, so the list reflects orders saved while the screen was
        // hidden.
        setData();
    }

    private void setData() {
        // The label reads as "MM-dd HH:mm", so prefixing the stored year and adding seconds gives
        // a full "yyyy-MM-dd HH:mm:ss" string; the start is taken at :00 and the end at :59, which
        // keeps the whole last minute inside the window.
        startLongTime = AppTool.string2LongTime("yyyy-MM-dd HH:mm:ss", startYear + "-" + (start_time.getText()) + ":00");
        endLongTime = AppTool.string2LongTime("yyyy-MM-dd HH:mm:ss", endYear + "-" + (end_time.getText()) + ":59");
        pList.clear();
        // Index 0 passes the fixed all-staff literal to the query; any other index is shifted down
        // by one because employeeSelects has the all entry prepended ahead of the staff names.
        List<ReportOrder> reportOrderByCondition2 = mApplication.DbReports.getReportOrderByCondition2(startLongTime, endLongTime, (indexEmployee == 0 ? "全部" : staffList.get(indexEmployee - 1).getMid()));
        String longTime2String = "";
        ReportDateOrder rdl = null;
        // Consecutive orders whose day key ("yyyyMMdd") matches the open group are appended to it;
        // a new key closes the open group into pList and starts another. Groups are formed from
        // runs, so two same-day orders separated by another day would land in separate groups. An
        // empty result leaves pList empty.
        for (int i = 0; i < reportOrderByCondition2.size(); i++) {
            if (TextUtils.isEmpty(longTime2String)) {
                longTime2String = AppTool.longTime2String(reportOrderByCondition2.get(i).getTransacTimeID(), "yyyyMMdd");
                rdl = new ReportDateOrder();
                rdl.setDate(longTime2String);
                rdl.setWeek(AppTool.longTime2Week(reportOrderByCondition2.get(i).getTransacTimeID()));
                rdl.getOrderList2().add(reportOrderByCondition2.get(i));
            } else {
                if (longTime2String.equals(AppTool.longTime2String(reportOrderByCondition2.get(i).getTransacTimeID(), "yyyyMMdd"))) {
                    rdl.getOrderList2().add(reportOrderByCondition2.get(i));
                } else {
                    if (!longTime2String.equals(AppTool.longTime2String(reportOrderByCondition2.get(i).getTransacTimeID(), "yyyyMMdd"))) {
                        longTime2String = AppTool.longTime2String(reportOrderByCondition2.get(i).getTransacTimeID(), "yyyyMMdd");
                        pList.add(rdl);
                        rdl = new ReportDateOrder();
                        rdl.setDate(longTime2String);
                        rdl.setWeek(AppTool.longTime2Week(reportOrderByCondition2.get(i).getTransacTimeID()));
                        rdl.getOrderList2().add(reportOrderByCondition2.get(i));
                    }
                }
            }
            // The final open group is never closed by a key change, so it is added here once the
            // last order has been placed.
            if (i == reportOrderByCondition2.size() - 1) { //最后一条数据时，添加进去。
                pList.add(rdl);
            }
        }
        // Totals are plain sums over each group, e.g. orders priced 30.0 and 45.5 with 2 and 3
        // items give 75.5 and 5.
        for (int i = 0; i < pList.size(); i++) { //循环调出总金额和总数量
            double totalPrice = 0;
            double totalGoodsNum = 0;
            for (int j = 0; j < pList.get(i).getOrderList2().size(); j++) {
                totalPrice += pList.get(i).getOrderList2().get(j).getSalesPrice();
                totalGoodsNum += pList.get(i).getOrderList2().get(j).getSalesNum();
            }
            pList.get(i).setTotalPrice(totalPrice);
            pList.get(i).setTotalGoodsNum(totalGoodsNum);
        }
        setViewNotify();
    }

    /**
     * 更新界面
     */
    private void setViewNotify() {
        // The adapter is created once over pList; later calls only signal a change, so pList must
        // keep being mutated in place rather than reassigned.
        if (mAdapter == null) {
            mAdapter = new ReportOpAdapter(this, pList);
            content.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void setListener() {
        today.setOnClickListener(this);
        handover.setOnClickListener(this);
        today_rl.setOnClickListener(this);
        handover_rl.setOnClickListener(this);
        start_time.setOnClickListener(this);
        end_time.setOnClickListener(this);
        employee.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.today:
            case R.id.today_rl:
                // A negative indexToday is clamped to 0 so the dialog opens with the first option
                // marked when no quick range is active.
                CustSelectAlerDialog d = new CustSelectAlerDialog(this, todaySelects.get(indexToday >= 0 ? indexToday : 0).toString(), todaySelects);
                d.setWindowWidth(ScreenUtils.px2dip(this, 700));
                d.setOnItemClickDismissListenner(new CustSelectAlerDialog.OnItemClickDismissListenner() {
                    @Override
                    public void setOnItemClickDismissListenner(String selectRemark, int positipon, boolean chick) {
                        // Only a change of option with the flag set acts; picking the current
                        // option again does nothing.
                        if (indexToday != positipon && chick) {
                            today.setChecked(true);
                            handover.setChecked(false);
                            AppTool.setDrawableRight(ReportsOperationAnalysisActivity.this, today, R.drawable.icon_down_small_sel);
                            handover.setTextColor(getResources().getColor(R.color.text_gray));
                            today.setTextColor(getResources().getColor(R.color.mainTheme));
                            // Clearing the shift index means a later pick of the same shift counts
                            // as a change again.
                            indexHandover = -1;
                            indexToday = positipon;
                            // changeTime must run before filterDatas because setData reads the
                            // labels that changeTime rewrites.
                            changeTime();
                            today.setText(todaySelects.get(indexToday));
                            isToday = true;
                            filterDatas();
                        }
                    }
                });
                break;
            case R.id.handover_rl:
            case R.id.handover:
                // With no shift records there is nothing to pick from, so a message dialog is
                // shown instead of the list.
                if (handoverSelects.size() > 0) {
                    CustSelectAlerDialog d1 = new CustSelectAlerDialog(this, handoverSelects.get(indexHandover >= 0 ? indexHandover : 0).toString(), handoverSelects);
                    d1.setWindowWidth(800);
                    d1.setOnItemClickDismissListenner(new CustSelectAlerDialog.OnItemClickDismissListenner() {
                        @Override
                        public void setOnItemClickDismissListenner(String selectRemark, int positipon, boolean chick) {
                            Log.d("zhu", indexHandover + "==positipon=" + positipon);
                            if (indexHandover != positipon && chick) {
                                // The today button keeps its last quick-range text but switches to
                                // the unselected arrow icon and grey color.
                                AppTool.setDrawableRight(ReportsOperationAnalysisActivity.this, today, R.drawable.icon_down_small_nor);
                                handover.setChecked(true);
                                today.setChecked(false);
                                // Clearing indexToday means a later pick of any quick range, even
                                // the one shown, counts as a change.
                                indexToday = -1;
                                today.setTextColor(getResources().getColor(R.color.text_gray));
                                handover.setTextColor(getResources().getColor(R.color.mainTheme));
                                indexHandover = positipon;
                                // changeHandOverTime sets both labels and all date fields from the
                                // chosen shift before the reload.
                                changeHandOverTime();
                                isToday = false;
                                filterDatas();
                            }
                        }
                    });
                } else {
                    AppTool.showDialogAdDisimis(this, mContext.getString(R.string.cashier_content1));
                }
                break;
            case R.id.start_time:
                CustDateTime custDateTime = new CustDateTime(mContext, startYear, startMonth, startDay, startHour, startMin);
                custDateTime.setOnPositiveClickListenner(new CustDateTime.OnPositiveClickListenner() {
                    @Override
                    public void PositiveClick(AlertDialog dialog, int years, int months, int days, int hours, int min) {
                        // Each part is zero-padded to two digits, e.g. month 3 becomes "03", so
                        // the string matches the parse pattern; the end bound is rebuilt from the
                        // current end label at :59 to compare against.
                        startLongTime = AppTool.string2LongTime("yyyy-MM-dd HH:mm:ss", years + "-" + ((months + "").length() == 1 ? "0" + months : months) + "-" + ((days + "").length() == 1 ? "0" + days : days) + " " + ((hours + "").length() == 1 ? "0" + hours : hours) + ":" + ((min + "").length() == 1 ? "0" + min : min + "") + ":00");
                        endLongTime = AppTool.string2LongTime("yyyy-MM-dd HH:mm:ss", endYear + "-" + (end_time.getText()) + ":59");
                        boolean daChick = startLongTime > endLongTime;
                        // A start later than the end is rejected with a toast, and the dialog
                        // stays open because dismiss runs only on success.
                        if (daChick) {
                            Toast.makeText(ReportsOperationAnalysisActivity.this, mContext.getString(R.string.cashier_content2), Toast.LENGTH_SHORT).show();
                        } else {
                            startYear = years;
                            startMonth = months;
                            startDay = days;
                            startHour = hours;
                            startMin = min;
                            start_time.setText((("" + startMonth).length() == 1 ? "0" + startMonth : startMonth) + "-" + (("" + startDay).length() == 1 ? "0" + startDay : startDay) + " " + (("" + startHour).length() == 1 ? "0" + startHour : startHour) + ":" + (("" + startMin).length() == 1 ? "0" + startMin : startMin)); //自行计算 或者用正则表达式替换转换格式
                            filterDatas();
                            dialog.dismiss();
                        }
                    }
                });
                break;
            case R.id.end_time:
                CustDateTime c = new CustDateTime(mContext, endYear, endMonth, endDay, endHour, endMin);
                // The picker caps the end at the present moment; the check below repeats that cap
                // on the picked value.
                c.setTimeMaxDate(System.currentTimeMillis());
                c.setOnPositiveClickListenner(new CustDateTime.OnPositiveClickListenner() {
                    @Override
                    public void PositiveClick(AlertDialog dialog, int years, int months, int days, int hours, int min) {
                        // The picked date and time are compared against the current moment.
                        Calendar picked = Calendar.getInstance();
                        // Calendar months are zero-based, so the picked month is reduced by one;
                        // seconds and milliseconds are zeroed so the check is exact to the minute.
                        picked.set(years, months - 1, days, hours, min, 0);
                        picked.set(Calendar.MILLISECOND, 0);
                        if (picked.getTimeInMillis() <= System.currentTimeMillis()) {
                            endYear = years;
                            endMonth = months;
                            endDay = days;
                            endHour = hours;
                            endMin = min;
                            end_time.setText((("" + endMonth).length() == 1 ? "0" + endMonth : endMonth) + "-" + (("" + endDay).length() == 1 ? "0" + endDay : endDay) + " " + (("" + endHour).length() == 1 ? "0" + endHour : endHour) + ":" + (("" + endMin).length() == 1 ? "0" + endMin : endMin));
                            filterDatas();
                            dialog.dismiss();
                        } else {
                            Toast.makeText(ReportsOperationAnalysisActivity.this, mContext.getString(R.string.cashier_content3), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                break;
            case R.id.employee:
                // indexEmployee starts at 0 and is only set from this dialog's positions, so it
                // always indexes employeeSelects.
                final CustSelectAlerDialog d3 = new CustSelectAlerDialog(this, employeeSelects.get(indexEmployee), employeeSelects);
                d3.setWindowWidth(ScreenUtils.px2dip(this, 700));
                d3.setDismissListenner(new CustSelectAlerDialog.DismissListenner() {
                    @Override
                    public void setDismissListenner(String dimmisReson, int positimpn) {
                        // The list reloads only when a different entry is chosen.
                        if (indexEmployee != positimpn) {
                            indexEmployee = positimpn;
                            employee.setText(employeeSelects.get(indexEmployee));
                            filterDatas();
                        }
                    }
                });
            default:
                break;
        }
    }

    private void setDefaultValue() {
        // The labels span the whole current day, from 00:00 to 23:59.
        start_time.setText(AppTool.longTime2String(System.currentTimeMillis(), "MM-dd") + " 00:00");
        end_time.setText(AppTool.longTime2String(System.currentTimeMillis(), "MM-dd") + " 23:59");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        currentYear = calendar.get(Calendar.YEAR);
        // Calendar months are zero-based, so one is added to keep the fields in 1 to 12 like the
        // picker values.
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
        // The end fields take the current hour and minute while the end label shows 23:59; setData
        // reads the label, so the query still ends at 23:59:59, and only the end picker opens at
        // the present time.
        endHour = currentHour;
        endMin = currentMin;
    }

    private void setSubTime(int iTime) {
        // Subtracting whole days from today's 23:59:59 and then adding one second lands on
        // midnight; for 7 days this gives 00:00:00 six days before today, so the window covers
        // today plus the six days before it.
        String nowTime = AppTool.longTime2String(AppTool.string2LongTime("yyyy-MM-dd HH:mm:ss", currentYear + "-" + ("" + currentMonth) + "-" + ("" + currentDay) + " 23:59:59") - iTime * 24 * 60 * 60 * 1000 + 1000, "yyyy-MM-dd HH:mm:ss");
        // For one day the extra second is dropped, leaving 23:59:59 of yesterday, so the start
        // date is yesterday.
        if (iTime == 1) {
            nowTime = AppTool.longTime2String(AppTool.string2LongTime("yyyy-MM-dd HH:mm:ss", currentYear + "-" + ("" + currentMonth) + "-" + ("" + currentDay) + " 23:59:59") - iTime * 24 * 60 * 60 * 1000, "yyyy-MM-dd HH:mm:ss");
        }
        // Fixed offsets read year, month and day out of the "yyyy-MM-dd HH:mm:ss" result; only the
        // date parts change here, and changeTime sets the start hour and minute afterwards.
        startYear = Integer.parseInt(nowTime.substring(0, 4));
        startMonth = Integer.parseInt(nowTime.substring(5, 7));
        startDay = Integer.parseInt(nowTime.substring(8, 10));
        endYear = currentYear;
        endMonth = currentMonth;
        endDay = currentDay;
        // For yesterday the end date is moved back to match the start, so the window is that one
        // day.
        if (iTime == 1) {
            endYear = startYear;
            endMonth = startMonth;
            endDay = startDay;
        }
        endHour = 23;
        endMin = 59;
    }

    private void setSelectDatas() {
        todaySelects.clear();
        // The order of these four entries fixes the indices handled by changeTime.
        todaySelects.add(0, mContext.getString(R.string.cashier_today));
        todaySelects.add(1, mContext.getString(R.string.cashier_yesterday));
        todaySelects.add(2, mContext.getString(R.string.cashier_week));
        todaySelects.add(3, mContext.getString(R.string.cashier_month));
        handoverSelects.clear();
        changeShifts.clear();
        // changeShifts and handoverSelects are filled in the same order, so a dialog position
        // indexes both lists.
        changeShifts.addAll(mApplication.DbReports.getAllChangeShift());
        for (ReportChangeShift rc : changeShifts) {
            // A work-out time of 0 marks a shift still open; its label ends with a fixed word
            // instead of a formatted time.
            handoverSelects.add(AppTool.longTime2String(rc.getWorkIngTime(), "yyyy-MM-dd HH:mm") + " - " + (rc.getWorkOutTime() == 0 ? "现在" : AppTool.longTime2String(rc.getWorkOutTime(), "yyyy-MM-dd HH:mm")));
        }
        staffList.clear();
        staffList.addAll(mApplication.DbReports.getAllUser());
        employeeSelects.clear();
        // The all entry sits at position 0, which shifts each staff name to its staffList index
        // plus one.
        employeeSelects.add(0, mContext.getString(R.string.main_textview_all));
        for (ReportStaff rs : staffList) {
            employeeSelects.add(rs.getUser());
        }
    }

    private void changeTime() {
        // Cases 0 to 3 follow the order of todaySelects; any other index leaves the dates as they
        // were and only resets the start time and labels below.
        switch (indexToday) {
            case 0: //今天
                startYear = currentYear;
                startMonth = currentMonth;
                startDay = currentDay;
                endYear = currentYear;
                endMonth = currentMonth;
                endDay = currentDay;
                endHour = 23;
                endMin = 59;
                break;
            case 1: //昨天
                setSubTime(1);
                break;
            case 2: //七天
                setSubTime(7);
                break;
            case 3: //本月
                startYear = currentYear;
                startMonth = currentMonth;
                // The month range starts on day 1 of the current month and runs to the end of
                // today.
                startDay = 1;
                endYear = currentYear;
                endMonth = currentMonth;
                endDay = currentDay;
                endHour = 23;
                endMin = 59;
                break;
        }
        // Every quick range starts at midnight, so the start label always ends in 00:00.
        startHour = 0;
        startMin = 0;
        start_time.setText((("" + startMonth).length() == 1 ? "0" + startMonth : startMonth) + "-" + (("" + startDay).length() == 1 ? "0" + startDay : startDay) + " 00:00"); //自行计算 或者用正则表达式替换转换格式
        // The end label is rebuilt from the fields so setData reads the same end that the range
        // chose.
        end_time.setText((("" + endMonth).length() == 1 ? "0" + endMonth : endMonth) + "-" + (("" + endDay).length() == 1 ? "0" + endDay : endDay) + " " + (("" + endHour).length() == 1 ? "0" + endHour : endHour) + ":" + (("" + endMin).length() == 1 ? "0" + endMin : endMin));
    }

    /**
     * Every selection change goes through here; it simply rebuilds the report from the current
     * labels and fields.
     */
    private void filterDatas() { //过滤数据
        setData();
    }

    private void changeHandOverTime() { //按所选交班记录设置起止时间
        try {
            String startDate = AppTool.longTime2String(changeShifts.get(indexHandover).getWorkIngTime(), "yyyy-MM-dd HH:mm");
            // An open shift, with a work-out time of 0, ends at the present moment.
            String endDate = AppTool.longTime2String(changeShifts.get(indexHandover).getWorkOutTime() == 0 ? System.currentTimeMillis() : changeShifts.get(indexHandover).getWorkOutTime(), "yyyy-MM-dd HH:mm");

            // The labels are written before parsing; if parsing fails, setDefaultValue below
            // overwrites them with today's range.
            start_time.setText(AppTool.longTime2String(changeShifts.get(indexHandover).getWorkIngTime(), "MM-dd HH:mm"));
            end_time.setText(AppTool.longTime2String(changeShifts.get(indexHandover).getWorkOutTime() == 0 ? System.currentTimeMillis() : changeShifts.get(indexHandover).getWorkOutTime(), "MM-dd HH:mm"));
            Log.d("zhu", startDate.split(" ")[1] + "");
            // The "yyyy-MM-dd HH:mm" string is split on "-" for year and month; the third piece,
            // "dd HH:mm", is split on the space for the day, and the part after the space is split
            // on ":" for hour and minute.
            startYear = Integer.parseInt(startDate.split("-")[0]);
            startMonth = Integer.parseInt(startDate.split("-")[1]);
            startDay = Integer.parseInt(startDate.split("-")[2].split(" ")[0]);
            startHour = Integer.parseInt(startDate.split(" ")[1].split(":")[0]);
            startMin = Integer.parseInt(startDate.split(" ")[1].split(":")[1]);
            Log.d("zhu", "startYear=" + startYear + "=startMonth=" + startMonth + "=startDay=" + startDay + "=startHour=" + startHour + "=startMin=" + startMin);
            endYear = Integer.parseInt(endDate.split("-")[0]);
            endMonth = Integer.parseInt(endDate.split("-")[1]);
            endDay = Integer.parseInt(endDate.split("-")[2].split(" ")[0]);
            endHour = Integer.parseInt(endDate.split(" ")[1].split(":")[0]);
            endMin = Integer.parseInt(endDate.split(" ")[1].split(":")[1]);
            Log.d("zhu", "endYear=" + endYear + "=endMonth=" + endMonth + "=endDay=" + endDay + "=endHour=" + endHour + "=endMin=" + endMin);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("zhu", "changeHandOverTime=" + e.getMessage());
            setDefaultValue();
        }
    }

    /**
     * Excel数据生成
     */
    private void createExcelData() {
        // Rows are rebuilt from scratch on each export: a title row, a time-window row, a staff
        // row, a seven-column header row, then one row per day group.
        rowList.clear();
        List<TableModel> columnList = new ArrayList<TableModel>();
        columnList.clear();
        columnList.add(new TableModel(7, mContext.getString(R.string.opanalysis_excle_title)));//操作分析
        rowList.add(new ExcelModel(columnList));

        columnList.clear();
        columnList.add(new TableModel(mContext.getString(R.string.billdetail_exceltime)));//销售时间
        // The window text comes from the bounds last used by setData, so it matches the data being
        // exported.
        columnList.add(new TableModel(6, AppTool.longTime2String(startLongTime, "yyyy-MM-dd HH:mm:ss") + "~" + AppTool.longTime2String(endLongTime, "yyyy-MM-dd HH:mm:ss")));
        rowList.add(new ExcelModel(columnList));

        columnList.clear();
        columnList.add(new TableModel(mContext.getString(R.string.billdetail_staff)));//职员
        // The staff cell copies the label text, which is either the all entry or the chosen staff
        // name.
        columnList.add(new TableModel(6, employee.getText()));
        rowList.add(new ExcelModel(columnList));

        columnList.clear();
        columnList.add(new TableModel(mContext.getString(R.string.cashier_date)));//日期
        columnList.add(new TableModel(mContext.getString(R.string.changeshift_sales)));
        columnList.add(new TableModel(mContext.getString(R.string.opanalysis_ordernum)));
        columnList.add(new TableModel(mContext.getString(R.string.opanalysis_price)));
        columnList.add(new TableModel(mContext.getString(R.string.opanalysis_peoplenum)));
        columnList.add(new TableModel(mContext.getString(R.string.opanalysis_averageprice)));
        columnList.add(new TableModel(mContext.getString(R.string.main_textview_foodnum)));
        rowList.add(new ExcelModel(columnList));
        Integer zero = 0;
        // Each day row carries seven cells in the same order as the header row.
        for (int i = 0; i < pList.size(); i++) {
            columnList.clear();
            ReportDateOrder r = pList.get(i);
            columnList.add(new TableModel(r.getDate())); //日期
            columnList.add(new TableModel(MyUtil.priceFormat(r.getTotalPrice()))); //销售额
            Integer orderNum = r.getOrderList2().size();
            columnList.add(new TableModel(orderNum)); //订单数
            // A group without orders writes zeros in the three average columns, which avoids
            // dividing by zero.
            if (r.getOrderList2().size() == 0) {
                columnList.add(new TableModel(zero));//人均消费
                columnList.add(new TableModel(zero));
                columnList.add(new TableModel(zero));
            } else {
                // With total 120.0 from 4 orders holding 10 items, this gives 30.0 per order, then
                // 2.5 items per order and 12.0 per item.
                columnList.add(new TableModel(MyUtil.priceFormat(r.getTotalPrice() / r.getOrderList2().size())));//人均消费
                columnList.add(new TableModel(MyUtil.priceFormat((float) r.getTotalGoodsNum() / r.getOrderList2().size())));//单比消费
                // When the item total is 0, the per-item price is written as the string "0" rather
                // than divided.
                columnList.add(new TableModel(r.getTotalGoodsNum() != 0 ? MyUtil.priceFormat(r.getTotalPrice() / r.getTotalGoodsNum()) : 0 + ""));//平均价格
            }
            Double totalGoodsNum = r.getTotalGoodsNum();
            columnList.add(new TableModel(totalGoodsNum));
            rowList.add(new ExcelModel(columnList));
        }
    }
}
