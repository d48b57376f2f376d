/*
 * Shows a merchant's member bill records (consumption, recharge, refund) for a chosen time span,
 * after syncing them with a server. onResume picks a sync path from the is_restaurant_login flag.
 * Both paths gather pending bills from a backup database, post them with the last refresh time,
 * store the returned rows minus those still pending, and then call setData. setData fills the
 * picker lists, sets today as the span and places a MemberBillDetailFragment holding the query
 * result. Each later filter change writes the span fields and labels and calls filterDatas, which
 * pushes a new list into that fragment.
 */
package melberen.pos.activity;

import android.app.AlertDialog;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import melberen.pos.R;
import melberen.pos.Sqlite.DBbillDetail;
import melberen.pos.fragment.MemberBillDetailFragment;
import melberen.pos.model.BillDetail;
import melberen.pos.model.BillDetail_Retail;
import melberen.pos.model.MemberAdBillForServer;
import melberen.pos.model.ReportChangeShift;
import melberen.pos.model.ReportStaff;
import melberen.pos.utils.AppTool;
import melberen.pos.utils.MyUtil;
import melberen.pos.utils.ScreenUtils;
import melberen.pos.utils.SharedPreferencesUtil;
import melberen.pos.utils.ToNetUtils;
import melberen.pos.utils.ToNetUtils.DataBakeListener;
import melberen.pos.widget.CustDateTime;
import melberen.pos.widget.CustDateTime.OnPositiveClickListenner;
import melberen.pos.widget.CustSelectAlerDialog;
import melberen.pos.widget.CustSelectAlerDialog.DismissListenner;
import melberen.pos.widget.CustSelectAlerDialog.OnItemClickDismissListenner;
import melberen.pos.widget.CustTitle;

/**
 * 会员消费预充值查询界面
 */
public class MemberBillDetailActivity extends BaseMainActivity implements OnClickListener {

	private CustTitle title;
	private FrameLayout memberdetail_flayout;
	/**
	 * Shared result list. setData, filterDatas and the clear action each empty and refill this
	 * same instance, and setData hands it to the fragment.
	 */
	private List<BillDetail> infoList = new ArrayList<BillDetail>();
	/**
	 * Picker state for the span, with 1-based months (January is 1). The time labels show only
	 * month, day, hour and minute, so queries take the year from startYear and endYear.
	 */
	private int startYear, startMonth, startDay, startHour, startMin, endYear, endMonth, endDay, endHour, endMin;
	/**
	 * Span bounds in epoch milliseconds, recomputed from the year fields and the label text before
	 * every query.
	 */
	private long startLongTime, endLongTime;
	private TextView start_time, end_time, type, employee;
	private FragmentTransaction mTransaction;
	private MemberBillDetailFragment memberBillDetailFragment;
	/**
	 * Clock snapshot taken in setDefaultValue. changeTime and setSubTime build their presets from
	 * it, not from the live clock.
	 */
	private int currentYear, currentMonth, currentDay, currentHour, currentMin;
	private RadioButton today, handover;
	private List<String> todaySelects = new ArrayList<String>();
	private List<String> handoverSelects = new ArrayList<String>();
	private List<String> typeSelects = new ArrayList<String>();
	private List<String> employeeSelects = new ArrayList<String>();
	private RelativeLayout clear, progress;
	/**
	 * Shift records in the same order as handoverSelects, so a position picked in the handover
	 * dialog indexes both lists.
	 */
	private List<ReportChangeShift> changeShifts = new ArrayList<ReportChangeShift>();
	private List<ReportStaff> staffList = new ArrayList<ReportStaff>();
	/**
	 * Set to true when a preset is chosen and to false when a shift is chosen.
	 */
	private boolean isToday = true;
	/**
	 * -1 means no preset or shift is chosen, and the dialogs then highlight entry 0. indexEmployee
	 * and typeIndex start at 0, the "all" entries that setSelectDatas adds first.
	 */
	private int indexToday = -1, indexHandover = -1, indexEmployee = 0, typeIndex = 0;
	/**
	 * Merchant id, read once when the activity object is built; every local query uses it as its
	 * key.
	 */
	private final String machid = (String) SharedPreferencesUtil.getData("mch_id", "");
	private LinearLayout data_parent;
	private RelativeLayout handover_rl, today_rl;

	/**
	 * True sends the sync through getMemberInfoByService_Retail; false sends it through
	 * getMemberInfoByService.
	 */
	private boolean is_restaurant_login = (boolean) SharedPreferencesUtil.getData("is_restaurant_login",
			false);
	/**
	 * Passed unchanged to every dBbillDetail query; no code shown here changes it from 0.
	 */
	private int tag = 0;
	/**
	 * Pending local bills in upload form, filled by getBillBackup. They go into the request body
	 * and are then used to drop matching order numbers from the server reply.
	 */
	private List<MemberAdBillForServer> billBackupData = new ArrayList<MemberAdBillForServer>();

	@Override
	protected int getContentViewId() {
		return R.layout.activity_member_bill_detail;
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void findViews() {
		progress = (RelativeLayout) findViewById(R.id.progress);
		data_parent = (LinearLayout) findViewById(R.id.data_parent);
		title = (CustTitle) findViewById(R.id.title);
		title.setLeftImage(R.drawable.back_default);
		start_time = (TextView) findViewById(R.id.start_time);
		end_time = (TextView) findViewById(R.id.end_time);
		today = (RadioButton) findViewById(R.id.today);
		handover = (RadioButton) findViewById(R.id.handover);
		type = (TextView) findViewById(R.id.type);
		employee = (TextView) findViewById(R.id.employee);
		clear = (RelativeLayout) findViewById(R.id.clear);
		handover_rl = (RelativeLayout) findViewById(R.id.handover_rl);
		today_rl = (RelativeLayout) findViewById(R.id.today_rl);
	}

	/**
	 * Syncs on every resume, so coming back to the screen fetches and redraws the list again.
	 * Exceptions thrown while building the request are only printed, and the screen then stays
	 * without data until the next resume.
	 */
	@Override
	public void onResume() {
		super.onResume();

		try {
			Log.d("member_bill", "is_restaurant_login==" + is_restaurant_login);
			if (is_restaurant_login) {

				getMemberInfoByService_Retail();
			} else {

				getMemberInfoByService();
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the screen once a sync finishes, or once it fails while local data exists. The order
	 * matters: setDefaultValue must set the year fields and labels before the bounds are parsed,
	 * and setSelectDatas must fill employeeSelects before get(indexEmployee) reads entry 0.
	 */
	private void setData() {
		data_parent.setVisibility(View.VISIBLE);

		title.setCenterText(mContext.getString(R.string.member_bill_detail_title));
		title.setLeftImage(R.drawable.btn_selector_back);

		setDefaultValue();
		setSelectDatas();

		// 筛选开始时间
		startLongTime = AppTool.string2LongTime("yyyy-MM-dd HH:mm:ss", startYear + "-" + start_time.getText() + ":00");
		// 筛选结束时间
		endLongTime = AppTool.string2LongTime("yyyy-MM-dd HH:mm:ss", endYear + "-" + end_time.getText() + ":59");

		Log.d("member_bill", "start=" + AppTool.longTime2String(startLongTime, "yyyy-MM-dd HH:mm:ss") + "="
				+ "end=" + AppTool.longTime2String(endLongTime, "yyyy-MM-dd HH:mm:ss"));
		// Seconds are added here, so the label "MM-dd 23:59" becomes "yyyy-MM-dd 23:59:59" and the
		// end bound takes in the whole last minute. Type -1 asks for every bill type.
		infoList.clear();
		infoList.addAll(mApplication.dBbillDetail.queryAllByCondition(machid, startLongTime, endLongTime, tag,
				employeeSelects.get(indexEmployee), -1));

		Log.d("member_bill", "size==" + infoList.size());
		mTransaction = getSupportFragmentManager().beginTransaction();

		// A new fragment is made on each call, so every sync after a resume replaces the one
		// before.
		memberBillDetailFragment = new MemberBillDetailFragment(infoList);
		if (memberBillDetailFragment != null && !isFinishing()) {
			// isFinishing skips the transaction while the activity is closing.
			// commitAllowingStateLoss lets the commit go through even if the network callback
			// comes after the state was saved.
			mTransaction.replace(R.id.memberdetail_flayout, memberBillDetailFragment).commitAllowingStateLoss();
		}

	}

	/**
	 * Every control except the back arrow goes to onClick. Each radio button and the row around it
	 * share one case.
	 */
	@Override
	protected void setListener() {
		title.setOnclickLeftListenner(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		start_time.setOnClickListener(this);
		end_time.setOnClickListener(this);
		type.setOnClickListener(this);
		employee.setOnClickListener(this);
		today.setOnClickListener(this);
		handover.setOnClickListener(this);
		clear.setOnClickListener(this);
		today_rl.setOnClickListener(this);
		handover_rl.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Choosing a type or an employee shows the clear control; the clear action hides it again.
		if (v.getId() == R.id.type || v.getId() == R.id.employee) {
			clear.setVisibility(View.VISIBLE);
		}
		switch (v.getId()) {
			case R.id.today :
			case R.id.today_rl :
				// Passes the current choice as the selected label, or entry 0 when nothing is
				// chosen yet.
				CustSelectAlerDialog selectAlerDialog = new CustSelectAlerDialog(this,
						todaySelects.get(indexToday >= 0 ? indexToday : 0).toString(), todaySelects);
				selectAlerDialog.setWindowWidth(ScreenUtils.px2dip(this, 700));
				selectAlerDialog.setOnItemClickDismissListenner(new OnItemClickDismissListenner() {
					@Override
					public void setOnItemClickDismissListenner(String item, int position, boolean updata) {
						// Acts only when the dialog reports updata and a different preset is
						// picked; picking the current preset again does nothing.
						if (indexToday != position && updata) {
							today.setChecked(true);
							handover.setChecked(false);
							AppTool.setDrawableRight(MemberBillDetailActivity.this, today,
									R.drawable.icon_down_small_sel);
							handover.setTextColor(getResources().getColor(R.color.text_gray));
							today.setTextColor(getResources().getColor(R.color.mainTheme));
							indexHandover = -1;
							indexToday = position;
							// changeTime must run before filterDatas, because filterDatas parses
							// the labels that changeTime writes.
							changeTime();
							today.setText(todaySelects.get(indexToday));
							isToday = true;
							filterDatas();
						}

					}
				});
				break;
			case R.id.handover :
			case R.id.handover_rl :
				// With no shift records, no dialog opens and a message is shown instead.
				if (handoverSelects.size() > 0) {
					CustSelectAlerDialog selectAlerDialog2 = new CustSelectAlerDialog(this,
							handoverSelects.get(indexHandover >= 0 ? indexHandover : 0).toString(),
							handoverSelects);
					selectAlerDialog2.setWindowWidth(ScreenUtils.px2dip(this, 1000));
					selectAlerDialog2.setOnItemClickDismissListenner(new OnItemClickDismissListenner() {
						@Override
						public void setOnItemClickDismissListenner(String item, int position, boolean updata) {
							Log.d("member_bill", indexHandover + "==positipon=" + position);
							if (indexHandover != position && updata) {
								AppTool.setDrawableRight(MemberBillDetailActivity.this, today,
										R.drawable.icon_down_small_nor);
								handover.setChecked(true);
								today.setChecked(false);
								indexToday = -1;
								today.setTextColor(getResources().getColor(R.color.text_gray));
								handover.setTextColor(getResources().getColor(R.color.mainTheme));
								indexHandover = position;
								// changeHandOverTime writes both labels and all the span fields
								// from the chosen shift before the query runs.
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
			case R.id.start_time :
				CustDateTime dateTime = new CustDateTime(mContext, startYear, startMonth, startDay, startHour,
						startMin);
				dateTime.setOnPositiveClickListenner(new OnPositiveClickListenner() {
					@Override
					public void PositiveClick(AlertDialog dialog, int year, int month, int day, int hour,
							int minute) {
						// Builds "yyyy-MM-dd HH:mm", padding each part whose text has length 1;
						// for example, month 3 becomes "03" and minute 15 stays "15".
						startLongTime = AppTool.string2LongTime("yyyy-MM-dd HH:mm",
								year + "-" + (("" + month).length() == 1 ? "0" + month : month) + "-"
										+ (("" + day).length() == 1 ? "0" + day : day) + " "
										+ (("" + hour).length() == 1 ? "0" + hour : hour) + ":"
										+ (("" + minute).length() == 1 ? "0" + minute : minute));
						// The end bound is read from the end label. If the new start is later than
						// it, a toast is shown, no fields change and the dialog stays open.
						endLongTime = AppTool.string2LongTime("yyyy-MM-dd HH:mm",
								endYear + "-" + end_time.getText());
						if (startLongTime > endLongTime) {
							Toast.makeText(MemberBillDetailActivity.this, mContext.getString(R.string.cashier_content2), Toast.LENGTH_SHORT)
									.show();
						} else {
							startYear = year;
							startMonth = month;
							startDay = day;
							startHour = hour;
							startMin = minute;
							// The label leaves out the year; startYear keeps it for later parsing.
							start_time
									.setText((("" + startMonth).length() == 1 ? "0" + startMonth : startMonth) + "-"
											+ (("" + startDay).length() == 1 ? "0" + startDay : startDay) + " "
											+ (("" + startHour).length() == 1 ? "0" + startHour : startHour)
											+ ":" + (("" + startMin).length() == 1 ? "0" + startMin
													: startMin));
							filterDatas();
							dialog.dismiss();
						}

					}
				});
				break;
			case R.id.end_time :
				CustDateTime dateTime2 = new CustDateTime(mContext, endYear, endMonth, endDay, endHour, endMin);
				// The picked time is also checked against the clock in the listener below.
				dateTime2.setTimeMaxDate(System.currentTimeMillis());
				dateTime2.setOnPositiveClickListenner(new OnPositiveClickListenner() {
					@Override
					public void PositiveClick(AlertDialog dialog, int year, int month, int day, int hour,
							int minute) {
						Calendar picked = Calendar.getInstance();
						// Picker months are 1-based and Calendar months are 0-based, hence month -
						// 1; seconds are set to 0.
						picked.set(year, month - 1, day, hour, minute, 0);
						// An end time in the future is refused with a toast, and the dialog stays
						// open.
						if (picked.getTimeInMillis() > System.currentTimeMillis()) {
							Toast.makeText(MemberBillDetailActivity.this, mContext.getString(R.string.cashier_content3), Toast.LENGTH_SHORT)
									.show();
						}else {

						endYear = year;
						endMonth = month;
						endDay = day;
						endHour = hour;
						endMin = minute;
						end_time.setText((("" + endMonth).length() == 1 ? "0" + endMonth : endMonth) + "-"
								+ (("" + endDay).length() == 1 ? "0" + endDay : endDay) + " "
								+ (("" + endHour).length() == 1 ? "0" + endHour : endHour) + ":"
								+ (("" + endMin).length() == 1 ? "0" + endMin : endMin));
						filterDatas();
						dialog.dismiss();
						}
					}
				});
				break;
			case R.id.clear :
				// Resets type and employee to their "all" entries and both labels to today 00:00
				// through 23:59. It then queries directly with type -1 instead of calling
				// filterDatas.
				clear.setVisibility(View.GONE);
				typeIndex = 0;
				indexEmployee = 0;
				type.setText(typeSelects.get(0));
				employee.setText(employeeSelects.get(indexEmployee));
				clear.setVisibility(View.GONE);
				start_time.setText(AppTool.longTime2String(System.currentTimeMillis(), "MM-dd") + " 00:00");
				end_time.setText(AppTool.longTime2String(System.currentTimeMillis(), "MM-dd") + " 23:59");

				// 筛选开始时间
				startLongTime = AppTool.string2LongTime("yyyy-MM-dd HH:mm",
						startYear + "-" + start_time.getText());
				// 筛选结束时间
				endLongTime = AppTool.string2LongTime("yyyy-MM-dd HH:mm",
						endYear + "-" + end_time.getText());

				infoList.clear();
				infoList.addAll(mApplication.dBbillDetail.queryAllByCondition(machid, startLongTime,
						endLongTime, tag, employeeSelects.get(indexEmployee), -1));

				// memberBillDetailFragment is created by setData, so this branch relies on setData
				// having run.
				memberBillDetailFragment.setDatas(infoList);
				break;

			case R.id.type :
				CustSelectAlerDialog selectAlerDialog4 = new CustSelectAlerDialog(this,
						typeSelects.get(typeIndex), typeSelects);
				selectAlerDialog4.setWindowWidth(ScreenUtils.px2dip(this, 700));
				// The dismiss listener rewrites the label and filters again on every dismiss, even
				// when the same entry is chosen again.
				selectAlerDialog4.setDismissListenner(new DismissListenner() {
					@Override
					public void setDismissListenner(String confirmValue, int position) {
						if (typeIndex != position) {
							typeIndex = position;
						}
						type.setText(typeSelects.get(typeIndex));
						filterDatas();
					}
				});
				break;
			case R.id.employee :
				CustSelectAlerDialog selectAlerDialog3 = new CustSelectAlerDialog(this,
						employeeSelects.get(indexEmployee), employeeSelects);
				selectAlerDialog3.setWindowWidth(ScreenUtils.px2dip(this, 700));
				selectAlerDialog3.setDismissListenner(new DismissListenner() {
					@Override
					public void setDismissListenner(String confirmValue, int position) {
						if (indexEmployee != position) {
							indexEmployee = position;
						}
						employee.setText(employeeSelects.get(indexEmployee));
						filterDatas();
					}
				});
				break;
		}

	}

	/**
	 * Sets the span dates for the preset at indexToday: 0 is today, 1 is yesterday, 2 is the last
	 * seven days including today, and 3 runs from the first of this month through today. All four
	 * end at 23:59, and any index starts at 00:00.
	 */
	private void changeTime() {
		switch (indexToday) {
			case 0 :
				startYear = endYear = currentYear;
				startMonth = endMonth = currentMonth;
				startDay = endDay = currentDay;
				endHour = 23;
				endMin = 59;
				break;
			case 1 :
				setSubTime(1);
				break;
			case 2 :
				setSubTime(7);
				break;
			case 3 :
				startYear = endYear = currentYear;
				startMonth = endMonth = currentMonth;
				startDay = 1;
				endDay = currentDay;
				endHour = 23;
				endMin = 59;
				break;
		}
		startHour = 0;
		startMin = 0;
		// The labels are written here because filterDatas parses the labels, not the hour and
		// minute fields.
		start_time.setText((("" + startMonth).length() == 1 ? "0" + startMonth : startMonth) + "-"
				+ (("" + startDay).length() == 1 ? "0" + startDay : startDay) + " 00:00");
		end_time.setText((("" + endMonth).length() == 1 ? "0" + endMonth : endMonth) + "-"
				+ (("" + endDay).length() == 1 ? "0" + endDay : endDay) + " "
				+ (("" + endHour).length() == 1 ? "0" + endHour : endHour) + ":"
				+ (("" + endMin).length() == 1 ? "0" + endMin : endMin));

	}

	/**
	 * Finds the start date day days back from the snapshot date. For day 7, adding one second to
	 * today's 23:59:59 gives tomorrow 00:00:00, and going back seven days from that lands on
	 * 00:00:00 six days ago, which covers seven days through today. For day 1 the second is not
	 * added, so the result falls on yesterday, and the end date moves to yesterday as well.
	 */
	private void setSubTime(int day) {
		long longTime = AppTool.string2LongTime("yyyy-MM-dd HH:mm:ss", currentYear + "-" + currentMonth + "-"
				+ currentDay + " 23:59:59");
		// day * 3600 * 24 * 1000 is int arithmetic. It stays inside int range only while day is at
		// most 24 (24 days is 2,073,600,000 ms).
		String sub = AppTool.longTime2String((longTime + 1000) - day * 3600 * 24 * 1000, "yyyy-MM-dd HH:mm:ss");
		if (day == 1) {
			sub = AppTool.longTime2String(longTime - day * 3600 * 24 * 1000, "yyyy-MM-dd HH:mm:ss");
		}
		// Parts are cut by fixed position from "yyyy-MM-dd HH:mm:ss": characters 0-4 are the year,
		// 5-7 the month and 8-10 the day.
		startYear = Integer.parseInt(sub.substring(0, 4));
		startMonth = Integer.parseInt(sub.substring(5, 7));
		startDay = Integer.parseInt(sub.substring(8, 10));
		endYear = currentYear;
		endMonth = currentMonth;
		endDay = currentDay;
		if (day == 1) {
			endYear = startYear;
			endMonth = startMonth;
			endDay = startDay;
		}
		endHour = 23;
		endMin = 59;
	}

	/**
	 * Rebuilds all four dialog lists each time setData runs. The order of todaySelects must match
	 * changeTime cases 0-3, and the order of typeSelects must match the labels that filterDatas
	 * compares against.
	 */
	private void setSelectDatas() {
		todaySelects.clear();
		todaySelects.add(0,mContext.getString(R.string.cashier_today));
		todaySelects.add(1,mContext.getString(R.string.cashier_yesterday));
		todaySelects.add(2,mContext.getString(R.string.cashier_week));
		todaySelects.add(3,mContext.getString(R.string.cashier_month));

		handoverSelects.clear();
		changeShifts.clear();
		changeShifts.addAll(mApplication.DbReports.getAllChangeShift());
		for (ReportChangeShift reportChangeShift : changeShifts) {
			// Each shift becomes "start - end" in yyyy-MM-dd HH:mm. A work-out time of 0 marks an
			// open shift, which shows a fixed label in place of an end.
			handoverSelects.add(
					AppTool.longTime2String(
							reportChangeShift.getWorkIngTime(), "yyyy-MM-dd HH:mm")
							+ " - "
							+ (reportChangeShift.getWorkOutTime() == 0
									? "现在"
									: AppTool.longTime2String(
											reportChangeShift.getWorkOutTime(), "yyyy-MM-dd HH:mm")));
		}

		typeSelects.clear();
		typeSelects.add(0,mContext.getString(R.string.member_bill_detail_alltype));
		typeSelects.add(1,mContext.getString(R.string.member_bill_detail_consumption));
		typeSelects.add(2,mContext.getString(R.string.member_bill_detail_recharge));
		typeSelects.add(3,mContext.getString(R.string.member_bill_detail_refund));

		staffList.clear();
		staffList.addAll(mApplication.DbReports.getAllUser());
		employeeSelects.clear();
		// Entry 0 is the "all" label. Staff names follow in the order getAllUser returns them, and
		// the chosen name string itself is sent as the employee filter.
		employeeSelects.add(0,mContext.getString(R.string.main_textview_all));
		for (ReportStaff reportStaff : staffList) {
			employeeSelects.add(reportStaff.getUser());
		}
	}

	/**
	 * Queries parse the labels, so the end bound used is 23:59. endHour and endMin take the
	 * current time and only seed the end picker until a preset or shift rewrites them.
	 */
	private void setDefaultValue() {
		start_time.setText(AppTool.longTime2String(System.currentTimeMillis(), "MM-dd") + " 00:00");
		end_time.setText(AppTool.longTime2String(System.currentTimeMillis(), "MM-dd") + " 23:59");

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		currentYear = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is 0-based; adding 1 matches the 1-based picker and labels.
		currentMonth = calendar.get(Calendar.MONTH) + 1;
		currentDay = calendar.get(Calendar.DAY_OF_MONTH);
		currentHour = calendar.get(Calendar.HOUR_OF_DAY);
		currentMin = calendar.get(Calendar.MINUTE);
		startYear = endYear = currentYear;
		startMonth = endMonth = currentMonth;
		startDay = endDay = currentDay;
		startHour = 0;
		startMin = 0;
		endHour = currentHour;
		endMin = currentMin;
	}

	/**
	 * Copies the chosen shift's bounds into the labels and the span fields, ending an open shift
	 * (work-out time 0) at the current time. The fields are parsed back from "yyyy-MM-dd HH:mm":
	 * splitting on "-" gives year, month and "dd HH:mm", and splitting that on the space and ":"
	 * gives day, hour and minute.
	 */
	private void changeHandOverTime() {
		try {
			String start = AppTool.longTime2String(changeShifts.get(indexHandover).getWorkIngTime(),
					"yyyy-MM-dd HH:mm");
			String end = AppTool
					.longTime2String(
							changeShifts.get(indexHandover).getWorkOutTime() == 0
									? System.currentTimeMillis()
									: changeShifts.get(indexHandover).getWorkOutTime(),
							"yyyy-MM-dd HH:mm");
			start_time.setText(
					AppTool.longTime2String(changeShifts.get(indexHandover).getWorkIngTime(), "MM-dd HH:mm"));
			end_time.setText(
					AppTool.longTime2String(
							changeShifts.get(indexHandover).getWorkOutTime() == 0
									? System.currentTimeMillis()
									: changeShifts.get(indexHandover).getWorkOutTime(),
							"MM-dd HH:mm"));
			Log.d("member_bill", start.split(" ")[1] + "");
			startYear = Integer.parseInt(start.split("-")[0]);
			startMonth = Integer.parseInt(start.split("-")[1]);
			startDay = Integer.parseInt(start.split("-")[2].split(" ")[0]);
			startHour = Integer.parseInt(start.split(" ")[1].split(":")[0]);
			startMin = Integer.parseInt(start.split(" ")[1].split(":")[1]);
			Log.d("member_bill", "startYear=" + startYear + "=startMonth=" + startMonth + "=startDay=" + startDay
					+ "=startHour=" + startHour + "=startMin=" + startMin);

			endYear = Integer.parseInt(end.split("-")[0]);
			endMonth = Integer.parseInt(end.split("-")[1]);
			endDay = Integer.parseInt(end.split("-")[2].split(" ")[0]);
			endHour = Integer.parseInt(end.split(" ")[1].split(":")[0]);
			endMin = Integer.parseInt(end.split(" ")[1].split(":")[1]);
			Log.d("member_bill", "endYear=" + endYear + "=endMonth=" + endMonth + "=endDay=" + endDay + "=endHour="
					+ endHour + "=endMin=" + endMin);
		} catch (Exception e) {
			// On any failure the span falls back to today's range from setDefaultValue, while
			// indexHandover keeps the chosen position.
			e.printStackTrace();
			Log.d("member_bill", "changeHandOverTime=" + e.getMessage());
			setDefaultValue();
		}
	}

	/**
	 * Applies the current span, type and employee. Each bound joins a year field with a label, so
	 * a label in "MM-dd HH:mm" form becomes "yyyy-MM-dd HH:mm" with no seconds.
	 */
	private void filterDatas() {
		// 筛选开始时间
		startLongTime = AppTool.string2LongTime("yyyy-MM-dd HH:mm", startYear + "-" + start_time.getText());
		// 筛选结束时间
		endLongTime = AppTool.string2LongTime("yyyy-MM-dd HH:mm", endYear + "-" + end_time.getText());

		infoList.clear();
		// Maps the chosen label to the query's bill type: consumption is 0, recharge 1, refund 2,
		// and the "all" entry or any other label is -1.
		int type = typeSelects.get(typeIndex).equals(mContext.getString(R.string.member_bill_detail_consumption))
				? 0
				: (typeSelects.get(typeIndex).equals(mContext.getString(R.string.member_bill_detail_recharge))
						? 1
						: (typeSelects.get(typeIndex).equals(mContext.getString(R.string.member_bill_detail_refund))
								? 2
								: -1));
		infoList.addAll(mApplication.dBbillDetail.queryAllByCondition(machid, startLongTime, endLongTime,
				tag, employeeSelects.get(indexEmployee), type));
		// Before setData has run there is no fragment yet, though the list is still refilled.
		if (memberBillDetailFragment != null) {
			memberBillDetailFragment.setDatas(infoList);
		}
	}

	/**
	 * 餐饮会员信息同步
	 * 
	 * @throws UnsupportedEncodingException
	 * @throws JSONException
	 */
	private void getMemberInfoByService() throws JSONException, UnsupportedEncodingException {
		// getBillBackup runs first, so the pending bills go into the request and can later be
		// removed from the reply.
		getBillBackup();

		final String machid = (String) SharedPreferencesUtil.getData("mch_id", "");
		// The last stored refresh time for bill_detail is sent as addtime. Only one page of up to
		// 1000 rows is requested.
		final String time = mApplication.dbRefreshtime.getRefreshTime(machid, "bill_detail");
		String mch_branchid = (String) SharedPreferencesUtil.getData("mch_branchid", "");
		Log.d("member_bill", "time==" + time);
		Gson gson = new Gson();
		Map<String, String> params = new HashMap<String, String>();
		params.put("item", gson.toJson(billBackupData));
		params.put("machid", machid);
		params.put("branchid", mch_branchid);
		params.put("addtime", time);
		params.put("page", "1");
		params.put("count", "1000");
		ToNetUtils.toPostNet(this, params, "https://pos.example/api.php/Customer/getOrder?", new DataBakeListener() {

			@Override
			public void success(JSONObject jsonObject) {
				try {
					// The pending bills were sent in this request, so the backup store is emptied
					// before the reply is parsed. A missing res_data leaves the list empty.
					new DBbillDetail(MemberBillDetailActivity.this, "melberen_food_backup.db")
							.deleteAll();
					JSONArray res_data = jsonObject.optJSONArray("res_data");
					List<BillDetail> billDetails = new ArrayList<BillDetail>();
					if (res_data != null) {
						for (int i = 0; i < res_data.length(); i++) {
							JSONObject object = res_data.getJSONObject(i);
							BillDetail billDetail = new BillDetail(object);
							billDetails.add(billDetail);
						}
					}
					// drop server records that are still pending upload locally
					int sizeD = billDetails.size();
					// For each pending bill, any server row with the same order number is removed.
					// After a removal, i and sizeD both drop by one, so the row that shifted into
					// slot i is checked next. For example, with rows A, B, A and pending A: slot 0
					// is removed, leaving B, A; B is kept; then A at slot 1 is removed, leaving
					// only B.
					for (int j = 0; j < billBackupData.size(); j++) {
						for (int i = 0; i < sizeD; i++) {
							if (billDetails.get(i).getOrderno().equals(billBackupData.get(j).getOrderno())) {
								billDetails.remove(i);
								sizeD--;
								i--;
							}
						}

					}
					// Rows are saved with the previous refresh time and the server's res_time. A
					// false result shows a warning, but the screen is still built.
					boolean isSave = mApplication.dBbillDetail.billmemberInsertAll(time, billDetails, machid,
							jsonObject.optString("res_time"));
					if (isSave) {
						progress.setVisibility(View.GONE);
					} else {
						progress.setVisibility(View.GONE);
						AppTool.showDialogAdDisimis(MemberBillDetailActivity.this,
								mContext.getString(R.string.member_bill_detail_message));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					// Because this is in finally, setData runs even after a parse failure, so the
					// screen shows whatever is stored locally.
					setData();
				}
			}

			@Override
			public void error(int errorType) {
				// On a network failure, the screen is built from local rows only when the member
				// table has data for this merchant; otherwise data_parent stays hidden.
				progress.setVisibility(View.GONE);
				AppTool.showDialogAdDisimis(MemberBillDetailActivity.this,
						mContext.getString(R.string.network_error_data_not_syn));
				boolean haveData = mApplication.dbMember.memberHaveData(machid);
				if (haveData) {
					setData();
					Log.d("member_bill", "haveData=" + haveData);
				}

			}
		});
	}

	/**
	 * Reads every row from the backup database that matches the sync path, turns each into upload
	 * form and appends it to billBackupData.
	 */
	private void getBillBackup() {
		DBbillDetail dBbillDetail = null;
		// Reads the flag again instead of using is_restaurant_login. True picks the commodity
		// backup file and false picks the food one, which matches the file each success callback
		// empties.
		boolean isBusiness = (boolean) SharedPreferencesUtil.getData("is_restaurant_login", false);
		if (isBusiness) {
			dBbillDetail = new DBbillDetail(this, "melberen_commodity_backup.db");
		} else {
			dBbillDetail = new DBbillDetail(this, "melberen_food_backup.db");
		}

		List<BillDetail> infoList = new ArrayList<BillDetail>();
		infoList.clear();
		infoList.addAll(dBbillDetail.queryAll());
		for (BillDetail billDetail : infoList) {
			MemberAdBillForServer memberAdBillForServer = new MemberAdBillForServer();
			memberAdBillForServer.setMachid(billDetail.getMachid());
			memberAdBillForServer.setBranchid(billDetail.getBranchid());
			memberAdBillForServer.setOrderno(billDetail.getOrderno());
			memberAdBillForServer.setPaytype(billDetail.getPaytype());
			memberAdBillForServer.setBilltype(billDetail.getBilltype());
			memberAdBillForServer.setSale(billDetail.getSale());
			// Points are sent formatted as a price string.
			memberAdBillForServer.setAddpoints(MyUtil.priceFormat(billDetail.getAddpoints()));
			memberAdBillForServer.setWorktime(AppTool.longTime2String(billDetail.getWorkTime(), "yyyy-MM-dd HH:mm:ss"));
			// paytime comes from the order number read as epoch milliseconds, so order numbers
			// must be numeric or Long.parseLong throws.
			memberAdBillForServer
					.setPaytime(AppTool.longTime2String(Long.parseLong(billDetail.getOrderno()), "yyyy-MM-dd HH:mm:ss"));
			memberAdBillForServer.setBeforebalance(billDetail.getBeforebalance());
			memberAdBillForServer.setAfterbalance(billDetail.getAfterbalance());
			memberAdBillForServer.setRecharge(billDetail.getRecharge());
			memberAdBillForServer.setLv(billDetail.getLv());
			memberAdBillForServer.setCardnumber(billDetail.getCardnumber());
			memberAdBillForServer.setEmpno(billDetail.getEmpno());
			billBackupData.add(memberAdBillForServer);
		}
	}

	/**
	 * 零售会员信息同步
	 * 
	 * @throws UnsupportedEncodingException
	 * @throws JSONException
	 */
	private void getMemberInfoByService_Retail() throws JSONException, UnsupportedEncodingException {
		// Follows the same flow as getMemberInfoByService, except that pending bills are sent
		// under insert and rows are parsed as BillDetail_Retail and saved through
		// billmemberInsertAll_Retail.
		getBillBackup();

		final String machid = (String) SharedPreferencesUtil.getData("mch_id", "");
		final String time = mApplication.dbRefreshtime.getRefreshTime(machid, "bill_detail");
		String mch_branchid = (String) SharedPreferencesUtil.getData("mch_branchid", "");
		Log.d("member_bill", "time==" + time);
		Gson gson = new Gson();
		Map<String, String> params = new HashMap<String, String>();
		params.put("insert", gson.toJson(billBackupData));
		params.put("machid", machid);
		params.put("branchid", mch_branchid);
		params.put("addtime", time);
		params.put("page", "1");
		params.put("count", "1000");
		ToNetUtils.toPostNet(this, params, "https://pos.example/api.php/CustomerPay/getList?", new DataBakeListener() {

			@Override
			public void success(JSONObject jsonObject) {
				try {
					// Empties the commodity backup, the file that getBillBackup read because the
					// flag is true.
					new DBbillDetail(MemberBillDetailActivity.this, "melberen_commodity_backup.db").deleteAll();
					JSONArray res_data = jsonObject.optJSONArray("res_data");
					List<BillDetail_Retail> billDetails = new ArrayList<BillDetail_Retail>();
					billDetails.clear();
					if (res_data != null) {
						for (int i = 0; i < res_data.length(); i++) {
							JSONObject object = res_data.getJSONObject(i);
							BillDetail_Retail billDetail = new BillDetail_Retail(object);
							billDetails.add(billDetail);
						}
					}
					// drop server records that are still pending upload locally
					int sizeD = billDetails.size();
					// Removes duplicates by order number in the same way as the other path, with
					// the index and size both stepping back after each removal.
					for (int j = 0; j < billBackupData.size(); j++) {
						for (int i = 0; i < sizeD; i++) {
							if (billDetails.get(i).getOrderno().equals(billBackupData.get(j).getOrderno())) {
								billDetails.remove(i);
								sizeD--;
								i--;
							}
						}

					}
					boolean isSave = mApplication.dBbillDetail.billmemberInsertAll_Retail(time, billDetails,
							machid, jsonObject.optString("res_time"));
					if (isSave) {
						progress.setVisibility(View.GONE);
					} else {
						progress.setVisibility(View.GONE);
						AppTool.showDialogAdDisimis(MemberBillDetailActivity.this,
								mContext.getString(R.string.member_bill_detail_message));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					// Runs setData whether parsing succeeded or not.
					setData();
				}
			}

			@Override
			public void error(int errorType) {
				progress.setVisibility(View.GONE);
				AppTool.showDialogAdDisimis(MemberBillDetailActivity.this,
						mContext.getString(R.string.network_error_data_not_syn));
				// Uses the same fallback as the other path: local rows are shown only when member
				// data exists for this merchant.
				boolean haveData = mApplication.dbMember.memberHaveData(machid);
				if (haveData) {
					setData();
				}

			}
		});
	}
}
