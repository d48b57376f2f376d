/*
 * Shows a paged, date-grouped list of bills for a chosen time range and lets the user narrow it by
 * employee, bill type, pay type and goods, then export what is on screen. Every filter change
 * funnels into setOrderData2, which reads the range from the start and end labels plus the year
 * fields, counts matching rows, loads one page into dbReultList, loads all matches into billItems
 * for the totals, applies the goods filter, and rebuilds the date groups in pList. setViewNotify
 * then refreshes the adapter and the load-more footer. The time fields, the selection indexes and
 * the paging counters are shared state that the dialogs, setOrderData2 and createExcelData all
 * read and write.
 */
package melberen.pos.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import melberen.pos.R;
import melberen.pos.adapter.ReportBillDDetailParentAdapter;
import melberen.pos.model.ExcelModel;
import melberen.pos.model.ReportBillItem;
import melberen.pos.model.ReportChangeShift;
import melberen.pos.model.ReportDateOrder;
import melberen.pos.model.ReportFood;
import melberen.pos.model.ReportStaff;
import melberen.pos.model.TableModel;
import melberen.pos.utils.AppTool;
import melberen.pos.utils.MyUtil;
import melberen.pos.utils.ScreenUtils;
import melberen.pos.widget.CustDateTime;
import melberen.pos.widget.CustDateTime.OnPositiveClickListenner;
import melberen.pos.widget.CustSelectAlerDialog;
import melberen.pos.widget.CustSelectAlerDialog.DismissListenner;
import melberen.pos.widget.CustSelectAlerDialog.OnItemClickDismissListenner;
import melberen.pos.widget.CustTitle;

public class ReportsBillDetailActivity extends BaseMainActivity implements
		OnClickListener {

	private CustTitle title;
	private RadioGroup date;
	private RadioButton today, handover;
	private RelativeLayout today_rl,handover_rl;
	private TextView start_time, end_time, employee, type_parent, type_child,
			goods;
	private ListView listview_parent;

	/**
	 * Option labels for each picker dialog. Each selection index below points into one of these
	 * lists, so a list must be filled before its index is used.
	 */
	private List<String> todaySelects = new ArrayList<String>();
	private List<String> handoverSelects = new ArrayList<String>();
	private List<String> employeeSelects = new ArrayList<String>();
	private List<ReportStaff> staffList = new ArrayList<ReportStaff>();
	private List<String> billTypeSelects = new ArrayList<String>();
	private List<String> payTypeSelects = new ArrayList<String>();
	private List<ReportChangeShift> changeShifts = new ArrayList<ReportChangeShift>();

	/**
	 * -1 means no preset range or shift has been picked. Each pick sets one of these two indexes
	 * and resets the other to -1.
	 */
	private int indexToday = -1;
	private int indexHandover = -1;
	/**
	 * Index 0 of the employee, bill type and pay type lists is the "all" entry, so 0 means no
	 * filter.
	 */
	private int indexEmployee = 0;
	private int indexBillType = 0;
	private int indexPayType = 0;

	/**
	 * Goods chosen in ReportSelectGoods. It is sent to that screen and replaced by the list that
	 * comes back.
	 */
	private ArrayList<ReportFood> selectFoodList = new ArrayList<ReportFood>();

	/**
	 * Snapshot of the moment setDefaultValue ran. The month is 1-based because Calendar.MONTH is
	 * shifted by one there. Preset ranges are computed from this snapshot, not from the clock at
	 * pick time.
	 */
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
	 * offset is the number of rows to skip in the paged query, always pageNum times (currentPage -
	 * 1) after a load-more. With pageNum 10, page 3 starts at offset 20.
	 */
	private int totalPage = 0, totalNum = 0, offset = 0, pageNum = 10,
			currentPage = 1;
	ReportBillDDetailParentAdapter adapter1;

	/**
	 * 加载更多按钮
	 */
	TextView clickTextView;
	View footView;

	/**
	 * Date groups handed to the adapter. The adapter keeps this same instance, so it is cleared
	 * and refilled, never reassigned.
	 */
	List<ReportDateOrder> pList = new ArrayList<ReportDateOrder>();

	/**
	 * Range of the last query in epoch milliseconds. The export header and the file name read
	 * these values.
	 */
	private long startLongTime;
	private long endLongTime;

	private int payType = -1;// 付款方式 0现金，1微信，2支付宝，3会员卡，4其他支付
	private int billType = -1;// 账单种类 0销售账单，1退货账单

	/**
	 * Accumulates the pages loaded so far. It is cleared only when offset is 0, so load-more
	 * appends to it.
	 */
	List<ReportBillItem> dbReultList = new ArrayList<ReportBillItem>();

	/**
	 * Every row that matches the current filters, not just one page. It feeds the static count and
	 * sum.
	 */
	List<ReportBillItem> billItems = new ArrayList<ReportBillItem>();
	/**
	 * Rows for the spreadsheet export. createExcelData rebuilds it on each export.
	 */
	private List<ExcelModel> rowList = new ArrayList<ExcelModel>();

	/**
	 * 记录全部的条数和金额
	 */
	public static double price = 0;
	public static int size = 0;

	@Override
	protected void findViews() {
		title = (CustTitle) findViewById(R.id.title);
		date = (RadioGroup) findViewById(R.id.date);
		today = (RadioButton) findViewById(R.id.today);
		handover = (RadioButton) findViewById(R.id.handover);
		today_rl=(RelativeLayout) findViewById(R.id.today_rl);
		handover_rl=(RelativeLayout) findViewById(R.id.handover_rl);
		start_time = (TextView) findViewById(R.id.start_time);
		end_time = (TextView) findViewById(R.id.end_time);
		employee = (TextView) findViewById(R.id.employee);
		type_parent = (TextView) findViewById(R.id.type_parent);
		type_child = (TextView) findViewById(R.id.type_child);

		type_parent = (TextView) findViewById(R.id.type_parent);
		type_child = (TextView) findViewById(R.id.type_child);

		goods = (TextView) findViewById(R.id.goods);
		listview_parent = (ListView) findViewById(R.id.listview_parent);
	}

	@Override
	protected void initData() {
		// setOrderData2 indexes billTypeSelects and payTypeSelects, so setSelectDatas has to run
		// before the first query.
		setDefaultValue();
		setSelectDatas();
	}

	@Override
	public void onResume() {
		super.onResume();
		title.setCenterText(mContext
				.getString(R.string.billdetail_title));
		title.setRightText(mContext.getString(R.string.export));
		title.setRightImage(R.drawable.export_selector);
		title.setLeftImage(R.drawable.btn_selector_back);

		title.setOnclickLeftListenner(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The export works on pList as it stands now, so only the pages already loaded are
		// exported. The file name gets the range as yyyyMMddHHmm.
		title.setOnclickRightListenner(new OnClickListener() {

			@Override
			public void onClick(View v) {

				createExcelData();
				AppTool.DiaEmail(
						ReportsBillDetailActivity.this,
						rowList,
						AppTool.longTime2String(startLongTime, "yyyyMMddHHmm"),
						AppTool.longTime2String(endLongTime, "yyyyMMddHHmm"),
						mContext.getString(R.string.billdetail_title));
			}
		});

		// The list is requeried from the first page every time the screen comes back to the
		// foreground.
		offset = 0;
		currentPage = 1;
		setOrderData2();
	}

	/**
	 * Runs the query for the current filters and rebuilds pList. The caller sets offset and
	 * currentPage first: offset 0 starts a fresh list, while a non-zero offset appends the next
	 * page.
	 */
	private void setOrderData2() {
		// The bill type code comes from matching the selected label's text against the resource
		// strings: sales gives 0, refund gives 1, and anything else, such as "all", gives -1.
		if (billTypeSelects.get(indexBillType).contains(
				mContext.getString(R.string.billdetail_sales))) {
			billType = 0;
		} else if (billTypeSelects.get(indexBillType).contains(
				mContext.getString(R.string.changeshift_refund))) {
			billType = 1;
		} else {
			billType = -1;
		}

		// Pay type codes follow the comment on payType. Member card is tested first. A label that
		// matches none of the strings, such as "all", leaves -1.
		if (payTypeSelects.get(indexPayType).contains(
				mContext.getString(R.string.main_textview_member))) {
			payType = 3;
		} else if (payTypeSelects.get(indexPayType).contains(
				mContext.getString(R.string.wechat))) {
			payType = 1;
		} else if (payTypeSelects.get(indexPayType).contains(
				mContext.getString(R.string.alipay))) {
			payType = 2;
		} else if (payTypeSelects.get(indexPayType).contains(
				mContext.getString(R.string.cash))) {
			payType = 0;
		} else if (payTypeSelects.get(indexPayType).contains(
				mContext.getString(R.string.billdetail_other))) {
			payType = 4;
		} else {
			payType = -1;
		}
		pList.clear();

		// The labels hold "MM-dd HH:mm" and the year is kept apart. A start label reading "MM-dd
		// 08:30" becomes "yyyy-MM-dd 08:30:00". The end gets ":59" so the whole final minute is
		// included.
		startLongTime = AppTool.string2LongTime("yyyy-MM-dd HH:mm:ss",
				startYear + "-" + start_time.getText().toString() + ":00");
		endLongTime = AppTool.string2LongTime("yyyy-MM-dd HH:mm:ss", endYear
				+ "-" + end_time.getText().toString() + ":59");
		Log.d("zhu",
				"start="
						+ AppTool.longTime2String(startLongTime,
								"yyyy-MM-dd HH:mm:ss")
						+ "=end=="
						+ AppTool.longTime2String(endLongTime,
								"yyyy-MM-dd HH:mm:ss"));
		// Employee index 0 sends the literal sentinel string instead of a member id. Otherwise the
		// index is shifted by one because employeeSelects has "all" at position 0.
		totalNum = mApplication.DbReports.getTotalPage(
				startLongTime,
				endLongTime,
				indexEmployee == 0 ? "全部" : staffList.get(indexEmployee - 1).getMid(),
				payType, billType);

		// This is ceiling division. For example, 23 rows with pageNum 10 gives k = 3 and totalPage
		// = 3, while 20 rows gives totalPage = 2.
		int k = totalNum % pageNum;
		totalPage = k == 0 ? (totalNum / pageNum) : (totalNum / pageNum + 1);
		if (totalPage > 0) {
			// A first page discards earlier pages. A load-more keeps them and appends the new
			// page.
			if (offset == 0) {
				dbReultList.clear();
			}
			dbReultList
					.addAll(mApplication.DbReports
							.getReportBillDetailByLimit(
									startLongTime,
									endLongTime,
									indexEmployee == 0 ? "全部" : staffList.get(indexEmployee - 1).getMid(),
									payType, billType, offset, pageNum));

			// This second query uses offset and limit -1, and its result is used as the full set
			// behind the totals.
			billItems.clear();
			billItems
					.addAll(mApplication.DbReports.getReportBillDetailByLimit(
							startLongTime,
							endLongTime,
							indexEmployee == 0 ? "全部" : staffList.get(indexEmployee - 1).getMid(),
							payType, billType, -1, -1));
			// The goods filter runs after both lists are loaded, so totalNum and totalPage still
			// count rows before that filter.
			filterFoodIds();

			// Groups rows by getTime() in list order. Only adjacent rows with equal values share a
			// group. For example, times A, A, B give two groups holding 2 and 1 rows.
			ReportDateOrder dateOrder = null;
			String date = "";
			for (int i = 0; i < dbReultList.size(); i++) {
				if (TextUtils.isEmpty(date)) {
					date = dbReultList.get(i).getTime();
					dateOrder = new ReportDateOrder();
					dateOrder.setDate(date);
					dateOrder.setWeek(AppTool.longTime2Week(dbReultList.get(i)
							.getTransacTimeID()));
					dateOrder.getItemList().add(dbReultList.get(i));
				} else if (date.equals(dbReultList.get(i).getTime())) {
					dateOrder.getItemList().add(dbReultList.get(i));
				} else if (!date.equals(dbReultList.get(i).getTime())) {
					date = dbReultList.get(i).getTime();
					pList.add(dateOrder);

					dateOrder = new ReportDateOrder();
					dateOrder.setDate(date);
					dateOrder.setWeek(AppTool.longTime2Week(dbReultList.get(i)
							.getTransacTimeID()));
					dateOrder.getItemList().add(dbReultList.get(i));
				}
				// The group still being built is added when the last row is reached. Without this,
				// the final date would be lost.
				if (i == (dbReultList.size() - 1)) {
					pList.add(dateOrder);
				}
			}
			// Each group's total is the sum of the order prices of the rows loaded into it.
			for (int i = 0; i < pList.size(); i++) {
				double countPrice = 0;
				for (int j = 0; j < pList.get(i).getItemList().size(); j++) {
					countPrice = countPrice
							+ pList.get(i).getItemList().get(j).getOrderPrice();
				}
				pList.get(i).setTotalPrice(countPrice);
			}
		} else {
			pList.clear();
		}
		// The public statics take the count and price sum of billItems. That covers every matching
		// row, not only the loaded pages.
		size = billItems.size();
		price = 0;
		for (int i = 0; i < billItems.size(); i++) {
			price = price + billItems.get(i).getOrderPrice();
		}
		setViewNotify();
	}

	/**
	 * 添加显示加载更多
	 */
	private void setViewNotify() {
		// The footer view is inflated once and then reused, because it is added to and removed
		// from the list as paging changes.
		if (footView == null) {
			footView = LayoutInflater.from(this).inflate(
					R.layout.refresh_foot, null);
			clickTextView = (TextView) footView.findViewById(R.id.click);

		}
		Log.d("zhu", "currentPage-=" + currentPage + "=totalPage=" + totalPage);
		// The footer is removed on the last page, and also when there is nothing to show.
		if ((currentPage == (totalPage) && listview_parent
				.getFooterViewsCount() > 0) || pList.size() == 0) {
			listview_parent.removeFooterView(footView);
		}

		// The adapter is created once over pList. Later refreshes only notify it, because pList is
		// changed in place.
		if (adapter1 == null) {
			adapter1 = new ReportBillDDetailParentAdapter(this, pList);
			listview_parent.setAdapter(adapter1);
		} else {
			adapter1.notifyDataSetChanged();
			Log.d("zhu", "adapter1.notifyDataSetChanged();");
		}
		// The footer is added only when more pages remain and it is not already attached, so it is
		// never added twice.
		if (pList.size() > 0 && currentPage < totalPage
				&& listview_parent.getFooterViewsCount() == 0) {

			listview_parent.addFooterView(footView);
			clickTextView.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		// Clicking any control other than load-more resets paging, so the next query that control
		// triggers starts again from page 1.
		if (v.getId() != R.id.click) {
			offset = 0;
			currentPage = 1;
		}
		switch (v.getId()) {

		case R.id.click:// 加载更多
			// With currentPage 1 and pageNum 10, this sets offset to 10 and moves to page 2 before
			// re-querying.
			if (currentPage < totalPage) {
				offset = pageNum * currentPage;
				currentPage++;
				filterDatas();
			}
			break;
		case R.id.today:
		case R.id.today_rl:
			// When no preset is active (-1), the dialog shows the first option as the current one.
			CustSelectAlerDialog alert = new CustSelectAlerDialog(this,
					todaySelects.get(indexToday < 0 ? 0 : indexToday)
							.toString(), todaySelects);
			alert.setWindowWidth(ScreenUtils.px2dip(this, 700));
			alert.setOnItemClickDismissListenner(new OnItemClickDismissListenner() {

				@Override
				public void setOnItemClickDismissListenner(String data,
						int indexValue, boolean checkIsChanged) {
					// 刷新图标、时间和列表数据
					if (checkIsChanged) {
						today.setChecked(true);
						handover.setChecked(false);
                        AppTool.setDrawableRight(ReportsBillDetailActivity.this,today,R.drawable.icon_down_small_sel);
						handover.setTextColor(mContext.getResources().getColor(
								R.color.text_gray));
						today.setTextColor(mContext.getResources().getColor(
								R.color.mainTheme));

						// Picking a preset clears the handover selection, then rewrites the time
						// fields and labels before the query reads them.
						indexHandover = -1;
						indexToday = indexValue;

						changeTime();
						today.setText(todaySelects.get(indexToday));
						filterDatas();

					}
				}
			});
			break;

		case R.id.handover:
		case R.id.handover_rl:
			// With no shift records there is nothing to choose, so a notice is shown instead of
			// the dialog.
			if (handoverSelects.size()>0) {
				alert = new CustSelectAlerDialog(this,
						handoverSelects.get(indexHandover < 0 ? 0 : indexHandover)
								.toString(), handoverSelects);
				alert.setWindowWidth(800);
				alert.setOnItemClickDismissListenner(new OnItemClickDismissListenner() {

					@Override
					public void setOnItemClickDismissListenner(String data,
							int indexValue, boolean checkIsChanged) {
						// 刷新图标、时间和列表数据
						if (indexHandover != indexValue && checkIsChanged == true) {
							AppTool.setDrawableRight(ReportsBillDetailActivity.this,today,R.drawable.icon_down_small_nor);
							handover.setChecked(true);
							today.setChecked(false);
							indexToday = -1;
							today.setTextColor(mContext.getResources().getColor(
									R.color.text_gray));
							handover.setTextColor(mContext.getResources().getColor(
									R.color.mainTheme));
							indexHandover = indexValue;
							changeHandOverTime();
							filterDatas();
						}
					}
				});
			} else {
				AppTool.showDialogAdDisimis(ReportsBillDetailActivity.this,
						mContext.getString(R.string.cashier_content1));
			}

			break;
		case R.id.start_time:
			// The picker starts from the current start fields. The chosen parts are zero-padded to
			// build "yyyy-MM-dd HH:mm:00", then compared with the end taken from the end label.
			CustDateTime startCustDat = new CustDateTime(mContext, startYear,
					startMonth, startDay, startHour, startMin);
			startCustDat
					.setOnPositiveClickListenner(new OnPositiveClickListenner() {

						@Override
						public void PositiveClick(AlertDialog dialog, int year,
								int month, int day, int hour, int min) {
							startLongTime = AppTool.string2LongTime(
									"yyyy-MM-dd HH:mm:ss",
									year
											+ "-"
											+ ((month + "").length() == 1 ? ("0" + month)
													: month)
											+ "-"
											+ ((day + "").length() == 1 ? ("0" + day)
													: day)
											+ " "
											+ ((hour + "").length() == 1 ? ("0" + hour)
													: hour)
											+ ":"
											+ ((min + "").length() == 1 ? ("0" + min)
													: min) + ":00");
							endLongTime = AppTool.string2LongTime(
									"yyyy-MM-dd HH:mm:ss", endYear + "-"
											+ end_time.getText().toString()
											+ ":59");
							// A start later than the end is rejected with a toast. The dialog
							// stays open because dismiss is only called on success.
							if (startLongTime > endLongTime) {
								Toast.makeText(
										ReportsBillDetailActivity.this,
										mContext.getString(R.string.cashier_content2),
										Toast.LENGTH_SHORT).show();
							} else {
								startYear = year;
								startMonth = month;
								startDay = day;
								startHour = hour;

								startMin = min;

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
								filterDatas();
								// The fields and label are updated before the query, so
								// setOrderData2 reads the new start.
								dialog.dismiss();
							}
						}
					});
			break;
		case R.id.end_time:
			CustDateTime endCustDat = new CustDateTime(mContext, endYear,
					endMonth, endDay, endHour, endMin);
			// The picker caps selection at the current time. The same check is repeated below
			// against the values returned.
			endCustDat.setTimeMaxDate(System.currentTimeMillis());
			endCustDat
					.setOnPositiveClickListenner(new OnPositiveClickListenner() {

						@Override
						public void PositiveClick(AlertDialog dialog, int year,
								int month, int day, int hour, int min) {

							// The picker's month is 1-based, as the start branch shows by
							// formatting it directly, so 1 is subtracted for Calendar. The end is
							// not compared with the start here.
							Calendar picked = Calendar.getInstance();
							picked.set(year, month - 1, day, hour, min, 0);
							picked.set(Calendar.MILLISECOND, 0);
							if (picked.getTimeInMillis() > System.currentTimeMillis()) {
								Toast.makeText(
										ReportsBillDetailActivity.this,
										mContext.getString(R.string.cashier_content3),
										Toast.LENGTH_SHORT).show();
							} else {
								endYear = year;
								endMonth = month;
								endDay = day;
								endHour = hour;

								endMin = min;

								end_time.setText((("" + endMonth).length() == 1 ? ("0" + endMonth)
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
			// The employee filter re-queries only when the index actually changes.
			alert = new CustSelectAlerDialog(this,
					employeeSelects.get(indexEmployee), employeeSelects);
			alert.setWindowWidth(ScreenUtils.px2dip(this, 700));
			alert.setDismissListenner(new DismissListenner() {

				@Override
				public void setDismissListenner(String data, int indexValue) {
					if (indexEmployee != indexValue) {
						indexEmployee = indexValue;
						employee.setText(employeeSelects.get(indexEmployee));
						filterDatas();
					}
				}
			});
			break;
		case R.id.type_parent:
			// Changing the bill type re-queries, and setOrderData2 turns the label into billType.
			alert = new CustSelectAlerDialog(this,
					billTypeSelects.get(indexBillType), billTypeSelects);
			alert.setWindowWidth(ScreenUtils.px2dip(this, 700));
			alert.setDismissListenner(new DismissListenner() {

				@Override
				public void setDismissListenner(String data, int indexValue) {
					if (indexBillType != indexValue) {
						indexBillType = indexValue;
						type_parent.setText(billTypeSelects
								.get(indexBillType));
						filterDatas();
					}
				}
			});
			break;
		case R.id.type_child:
			// Changing the pay type re-queries, and setOrderData2 turns the label into payType.
			alert = new CustSelectAlerDialog(this,
					payTypeSelects.get(indexPayType), payTypeSelects);
			alert.setWindowWidth(ScreenUtils.px2dip(this, 700));
			alert.setDismissListenner(new DismissListenner() {

				@Override
				public void setDismissListenner(String data, int indexValue) {
					if (indexPayType != indexValue) {
						indexPayType = indexValue;
						type_child.setText(payTypeSelects
								.get(indexPayType));
						filterDatas();
					}
				}
			});
			break;
		case R.id.goods:
			Log.d("zhu", "size select=="+selectFoodList.size());
			// The current selection is passed under "gds", so the goods screen can show what is
			// already chosen.
			Intent intent = new Intent(this, ReportSelectGoods.class);
			intent.putParcelableArrayListExtra("gds", selectFoodList);
			startActivityForResult(intent, 8192);
			break;
		default:
			break;
		}
	}

	@Override
	protected void setListener() {
		date.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The down arrow on the today button uses the selected variant only while today is
				// the checked button.
				Drawable drawable = getResources().getDrawable(
						R.drawable.icon_down_small_nor);
				if (group.getCheckedRadioButtonId() == R.id.today) {
					drawable = getResources().getDrawable(
							R.drawable.icon_down_small_sel);
				}
				// setCompoundDrawables draws nothing unless the drawable has bounds, so the bounds
				// are set to its own size.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				today.setCompoundDrawables(null, null, drawable, null);
			}
		});
		today.setOnClickListener(this);
		handover.setOnClickListener(this);
		today_rl.setOnClickListener(this);
		handover_rl.setOnClickListener(this);
		start_time.setOnClickListener(this);
		end_time.setOnClickListener(this);
		employee.setOnClickListener(this);
		type_child.setOnClickListener(this);
		type_parent.setOnClickListener(this);
		goods.setOnClickListener(this);
	}

	/**
	 * Fills the picker lists. The handover and employee lists come from the database, and they
	 * must stay in the same order as changeShifts and staffList, because indexes are shared
	 * between each pair.
	 */
	private void setSelectDatas() {
		todaySelects.clear();
		todaySelects.add(0, mContext.getString(R.string.cashier_today));
		todaySelects.add(1, mContext.getString(R.string.cashier_yesterday));
		todaySelects.add(2, mContext.getString(R.string.cashier_week));
		todaySelects.add(3, mContext.getString(R.string.cashier_month));
		handoverSelects.clear();
		changeShifts.clear();
		// A shift whose out time is 0 is still open, so it is labelled with the "now" string
		// instead of an end time.
		changeShifts.addAll(mApplication.DbReports.getAllChangeShift());
		for (ReportChangeShift reportChangeShift : changeShifts) {
			handoverSelects.add(AppTool.longTime2String(
					reportChangeShift.getWorkIngTime(), "yyyy-MM-dd HH:mm")
					+ " - "
					+ (reportChangeShift.getWorkOutTime() == 0 ? mContext
							.getString(R.string.billdetail_now) : AppTool
							.longTime2String(reportChangeShift.getWorkOutTime(),
									"yyyy-MM-dd HH:mm")));
		}

		staffList.clear();
		staffList.addAll(mApplication.DbReports.getAllUser());
		employeeSelects.clear();
		// "All" is placed at index 0, which is why staff are looked up with index - 1.
		employeeSelects.add(0,
				mContext.getString(R.string.main_textview_all));
		for (ReportStaff reportStaff : staffList) {
			employeeSelects.add(reportStaff.getUser());
		}

		billTypeSelects.clear();
		billTypeSelects.add(0, mContext.getString(R.string.main_textview_all));
		billTypeSelects.add(1, mContext.getString(R.string.billdetail_sales));
		billTypeSelects.add(2, mContext.getString(R.string.changeshift_refund));

		payTypeSelects.clear();
		payTypeSelects.add(0, mContext.getString(R.string.main_textview_all));
		payTypeSelects.add(1, mContext.getString(R.string.cash));
		payTypeSelects.add(2, mContext.getString(R.string.wechat));
		payTypeSelects.add(3, mContext.getString(R.string.alipay));
		payTypeSelects.add(4, mContext.getString(R.string.main_textview_member));
		payTypeSelects.add(5, mContext.getString(R.string.billdetail_other));
	}

	/**
	 * Converts indexToday into start and end fields and writes both labels. The start always
	 * becomes 00:00 of the start day.
	 */
	private void changeTime() {
		switch (indexToday) {
		case 0:
			// Case 0 (today) covers the current day from 00:00 to 23:59.
			startYear = endYear = currentYear;
			startMonth = endMonth = currentMonth;
			startDay = endDay = currentDay;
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
			// Case 3 (this month) runs from day 1 of the current month to today.
			startYear = endYear = currentYear;
			startMonth = endMonth = currentMonth;
			startDay = 1;
			endDay = currentDay;

			endHour = 23;

			endMin = 59;
			break;

		default:
			break;
		}
		// This applies to every preset: the start time is reset to 00:00 after the switch.
		startHour = 0;
		startMin = 0;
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
	 * Sets the start date a given number of days back from the end of today. The end is today, or
	 * yesterday for day == 1. Hours are fixed to 23:59 at the end.
	 */
	private void setSubTime(int day) {
		long refTime = AppTool.string2LongTime("yyyy-MM-dd HH:mm:ss",
				currentYear + "-" + currentMonth + "-" + currentDay
						+ " 23:59:59");
		// For day 7 this is 604800000 ms, which still fits in an int.
		long subTime = day * 24 * 60 * 60 * 1000;
		String start = AppTool.longTime2String(refTime + 1000 - subTime,
				"yyyy-MM-dd HH:mm:ss");
		// Taking today at 23:59:59, adding 1s and subtracting 7 days lands on 00:00 six days
		// earlier, so day 10 gives a start on day 4: seven days including today. For day 1,
		// subtracting a day from 23:59:59 lands on yesterday.
		if (day == 1) {
			start = AppTool.longTime2String(refTime - subTime,
					"yyyy-MM-dd HH:mm:ss");
		}
		// The fixed "yyyy-MM-dd" layout lets year, month and day be read by position.
		int Year = Integer.parseInt(start.substring(0, 4));
		int Month = Integer.parseInt(start.substring(5, 7));
		int Day = Integer.parseInt(start.substring(8, 10));

		startYear = Year;
		startMonth = Month;
		startDay = Day;

		endYear = currentYear;
		endMonth = currentMonth;
		endDay = currentDay;
		// For yesterday, the end is moved back to the start date, so the range is that single day.
		if (day == 1) {
			endYear = startYear;
			endMonth = startMonth;
			endDay = Day;
		}
		endHour = 23;
		endMin = 59;
	}

	/**
	 * Resets the range to today. The labels show 00:00 to 23:59, while endHour and endMin hold the
	 * current time. The query reads the labels, and the fields only seed the end picker.
	 */
	private void setDefaultValue() {
		String startTime = AppTool.longTime2String(System.currentTimeMillis(),
				"MM-dd");
		String endTime = AppTool.longTime2String(System.currentTimeMillis(),
				"MM-dd");

		// Both labels use the same current date. Only the times differ.
		start_time.setText(startTime + " 00:00");
		end_time.setText(endTime + " 23:59");

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());

		currentYear = calendar.get(Calendar.YEAR);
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
	 * 选择筛选条件后刷新统计数据
	 */
	private void filterDatas() {
		setOrderData2();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked, not the request code. A missing list resets the label
		// to "all", and the query runs in both cases.
		if (resultCode == 16384 && data != null) {
			selectFoodList.clear();
			if (data.getParcelableArrayListExtra("gds") != null) {
				// The returned list replaces the old instance outright, so later calls to goods
				// see the new list.
				selectFoodList = data.getParcelableArrayListExtra("gds");
				setGoodsText();
			} else {
				goods.setText(mContext.getString(R.string.main_textview_all));
			}
			filterDatas();
		}
	}

	/**
	 * Joins the selected food names with commas, for example "Tea,Cake". An empty selection shows
	 * "all".
	 */
	private void setGoodsText() {
		if (selectFoodList.size() == 0) {
			goods.setText(mContext.getString(R.string.main_textview_all));
		} else {
			String city = "";
			for (int i = 0; i < selectFoodList.size(); i++) {
				if (i == 0) {
					city = city + selectFoodList.get(i).getFood_name();
				} else {
					city = city + "," + selectFoodList.get(i).getFood_name();
				}
			}
			goods.setText(city);
		}
	}

	/**
	 * Keeps only the bills whose combined name contains any selected food name as a substring.
	 * This is done for both the page rows and the full rows, so the list and the totals stay in
	 * step.
	 */
	private void filterFoodIds() {
		if (selectFoodList.size() > 0) {
			List<ReportBillItem> dbReultList2 = new ArrayList<ReportBillItem>();
			dbReultList2.clear();
			for (int i = 0; i < selectFoodList.size(); i++) {
				// Results are ordered by selected food, then by bill. With Tea and Cake selected
				// and bills B1 "Tea,Cake" and B2 "Cake", the result is B1, B2. B1 is added once
				// because of the contains check.
				for (int j = 0; j < dbReultList.size(); j++) {
					if (dbReultList.get(j).getAllName()
							.indexOf(selectFoodList.get(i).getFood_name()) != -1
							&& !dbReultList2.contains(dbReultList.get(j))) {
						dbReultList2.add(dbReultList.get(j));
					}
				}
			}
			dbReultList.clear();
			dbReultList.addAll(dbReultList2);

			// The scratch list is reused for billItems only after its contents have been copied
			// into dbReultList.
			dbReultList2.clear();
			for (int i = 0; i < selectFoodList.size(); i++) {
				for (int j = 0; j < billItems.size(); j++) {
					if (billItems.get(j).getAllName()
							.indexOf(selectFoodList.get(i).getFood_name()) != -1
							&& !dbReultList2.contains(billItems.get(j))) {
						dbReultList2.add(billItems.get(j));
					}
				}
			}
			billItems.clear();
			billItems.addAll(dbReultList2);
		}
	}

	/**
	 * Copies the selected shift's start and end into the labels and the time fields. An open shift
	 * (out time 0) ends at the current time.
	 */
	private void changeHandOverTime() {
		try {
			String startTime = AppTool.longTime2String(changeShifts.get(
					indexHandover).getWorkIngTime(), "yyyy-MM-dd HH:mm");
			String endTime = AppTool.longTime2String(
					changeShifts.get(indexHandover).getWorkOutTime() == 0 ? System
							.currentTimeMillis() : changeShifts.get(
							indexHandover).getWorkOutTime(),
					"yyyy-MM-dd HH:mm");

			start_time.setText(AppTool.longTime2String(
					changeShifts.get(indexHandover).getWorkIngTime(),
					"MM-dd HH:mm"));
			end_time.setText(AppTool.longTime2String(
					changeShifts.get(indexHandover).getWorkOutTime() == 0 ? System
							.currentTimeMillis() : changeShifts.get(
							indexHandover).getWorkOutTime(), "MM-dd HH:mm"));

			Log.d("zhu", "" + startTime.split(" ")[1]);
			// For example, "yyyy-MM-dd 08:30" splits into year, month, day, hour 8 and minute 30.
			startYear = Integer.parseInt(startTime.split("-")[0]);
			startMonth = Integer.parseInt(startTime.split("-")[1]);
			startDay = Integer.parseInt(startTime.split("-")[2].split(" ")[0]);
			startHour = Integer.parseInt(startTime.split(" ")[1].split(":")[0]);
			startMin = Integer.parseInt(startTime.split(" ")[1].split(":")[1]);

			Log.d("zhu", "startYear=" + startYear + "=startMonth="
					+ startMonth + "=startDay=" + startDay + "=startHour="
					+ startHour + "=startMin=" + startMin);

			endYear = Integer.parseInt(endTime.split("-")[0]);
			endMonth = Integer.parseInt(endTime.split("-")[1]);
			endDay = Integer.parseInt(endTime.split("-")[2].split(" ")[0]);
			endHour = Integer.parseInt(endTime.split(" ")[1].split(":")[0]);
			endMin = Integer.parseInt(endTime.split(" ")[1].split(":")[1]);

			Log.d("zhu", "endYear=" + endYear + "=endMonth=" + endMonth
					+ "=endDay=" + endDay + "=endHour=" + endHour + "=endMin="
					+ endMin);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("zhu", "changeHandOverTime=" + e.getMessage());
			setDefaultValue();
		}
	}

	/**
	 * Builds the export rows: the title, then range, staff, goods and turnover rows, then a column
	 * header and one row per loaded bill. Turnover is the sum of the group totals in pList, so it
	 * covers the loaded pages only.
	 */
	private void createExcelData() {
		double totalPrice = 0;
		for (int i = 0; i < pList.size(); i++) {
			totalPrice = totalPrice + pList.get(i).getTotalPrice();
		}
		rowList.clear();
		List<TableModel> rowList2 = new ArrayList<TableModel>();
		rowList2.clear();
		// rowList2 is cleared and reused for every row, so each ExcelModel gets its rows in
		// sequence.
		rowList2.add(new TableModel(7, mContext
				.getString(R.string.billdetail_exceltitle)));
		rowList.add(new ExcelModel(rowList2));

		rowList2.clear();
		rowList2.add(new TableModel(
				mContext.getString(R.string.billdetail_exceltime)));
		rowList2.add(new TableModel(6, AppTool.longTime2String(startLongTime,
				"yyyy-MM-dd HH:mm:ss")
				+ "~"
				+ AppTool.longTime2String(endLongTime, "yyyy-MM-dd HH:mm:ss")));
		rowList.add(new ExcelModel(rowList2));

		rowList2.clear();
		rowList2.add(new TableModel(mContext
				.getString(R.string.billdetail_staff)));
		rowList2.add(new TableModel(6, employee.getText()));
		rowList.add(new ExcelModel(rowList2));

		rowList2.clear();
		rowList2.add(new TableModel(mContext
				.getString(R.string.billdetail_food)));
		rowList2.add(new TableModel(6, goods.getText()));
		rowList.add(new ExcelModel(rowList2));

		rowList2.clear();
		rowList2.add(new TableModel(mContext
				.getString(R.string.billdetail_turnover)));
		rowList2.add(new TableModel(6, MyUtil.priceFormat(totalPrice)));
		rowList.add(new ExcelModel(rowList2));

		rowList2.clear();
		rowList2.add(new TableModel(mContext
				.getString(R.string.cashier_date)));
		rowList2.add(new TableModel(mContext
				.getString(R.string.billdetail_time)));
		rowList2.add(new TableModel(mContext
				.getString(R.string.billdetail_food)));
		rowList2.add(new TableModel(mContext
				.getString(R.string.cashierprice)));
		rowList2.add(new TableModel(mContext
				.getString(R.string.billdetail_paystyle)));
		rowList2.add(new TableModel(mContext
				.getString(R.string.billdetail_payamount)));
		rowList2.add(new TableModel(mContext
				.getString(R.string.billdetail_orderno)));
		rowList.add(new ExcelModel(rowList2));

		// Rows follow the on-screen grouping. The order price fills both the price and the pay
		// amount columns.
		for (int i = 0; i < pList.size(); i++) {
			for (int j = 0; j < pList.get(i).getItemList().size(); j++) {
				ReportBillItem reportBillItem = pList.get(i).getItemList()
						.get(j);

				rowList2.clear();
				rowList2.add(new TableModel(pList.get(i).getDate()));
				rowList2.add(new TableModel(AppTool.longTime2String(
						reportBillItem.getTransacTimeID(), "HH:mm:ss")));
				rowList2.add(new TableModel(reportBillItem.getAllName()));
				rowList2.add(new TableModel(MyUtil.priceFormat(reportBillItem
						.getOrderPrice())));
				rowList2.add(new TableModel(reportBillItem.getPayModeStr()));
				rowList2.add(new TableModel(MyUtil.priceFormat(reportBillItem
						.getOrderPrice())));
				// The order number column is filled with the transaction time id.
				rowList2.add(new TableModel(Long.valueOf(reportBillItem.getTransacTimeID())));

				rowList.add(new ExcelModel(rowList2));
			}
		}
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_reports_billdetail;
	}


}
