/*
 * Closes a cashier's shift. It adds up the current staff member's sales since the shift began, by
 * payment mode and by sale or return, and shows them beside the reserve cash and the short/over
 * against the counted amount. On confirm it writes the totals into the open shift record and may
 * print a handover ticket. It then posts that record, together with any earlier failed uploads, to
 * the server and restarts the app. findViews must load the shift record before initData fills the
 * instance total fields, and onClick and every print path read those same fields. The print code
 * also changes bytes in the static ESC/POS command arrays on Command, so their state carries from
 * one send to the next.
 */
package melberen.pos.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import android_serialport_api.SerialPort;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import melberen.pos.R;
import melberen.pos.Sqlite.DbChangeShift;
import melberen.pos.adapter.CommonAdapter;
import melberen.pos.adapter.TicketPayDetailAdapter;
import melberen.pos.adapter.ViewHolder;
import melberen.pos.app.MyApplication;
import melberen.pos.boolthprint.BluetoothService;
import melberen.pos.boolthprint.Command;
import melberen.pos.boolthprint.PrinterCommand;
import melberen.pos.model.ChangeShifts;
import melberen.pos.model.FoodSales;
import melberen.pos.model.Print;
import melberen.pos.model.Salesdetail;
import melberen.pos.model.TicketPayDetail;
import melberen.pos.serialport.NetPrinter;
import melberen.pos.tools.PrintHelp;
import melberen.pos.tools.TimeUtils;
import melberen.pos.utils.AppTool;
import melberen.pos.utils.KeyBoardUtil;
import melberen.pos.utils.MyPrintHelper;
import melberen.pos.utils.MyUtil;
import melberen.pos.utils.PrintUtil;
import melberen.pos.utils.SharedPreferencesUtil;
import melberen.pos.utils.ToNetUtils;
import melberen.pos.widget.CustTitle;

/**
 * Implements View.OnClickListener only for the confirm button; every other view gets its own
 * anonymous listener in setListener.
 */
public class ChangeShiftsActivity extends BaseMainActivity implements View.OnClickListener {

	private CustTitle title;
	private RelativeLayout rl_back;//返回
	private RelativeLayout rl_changeshift;//交班记录
	private TextView mTvStaff;
	private TextView mTvShiftTime;
	private TextView mTvReserve;
	private TextView mTvReserveTotal;
	private TextView tv_shortover;
	private TextView mTvTotalNum;
	private TextView mTvTotalTurnover;
	private TextView mTvTotalSalePrice;
	private TextView mTvTotalSaleNum;
	private TextView mTvTotalReturnPrice;
	private TextView mTvTotalReturnNum;
	/**
	 * Backs the income grid through mChangeShiftsAdapter, with one row per payment mode. A row is
	 * added the first time its pay mode appears in initData, so the grid order follows the order
	 * in which pay modes first occur.
	 */
	private ArrayList<Salesdetail> salesdetailsList = new ArrayList<>();
	private CommonAdapter<Salesdetail> mChangeShiftsAdapter;
	/**
	 * Separate database that keeps shift records whose upload failed. postInfoToServer resends
	 * them in every batch and deletes them after a success.
	 */
	private DbChangeShift backupDbChangeShift;
	private String mStarffID;
	private GridView mGvIncomeClass;
	/**
	 * Each flag turns true at the first sale with that pay mode or transaction type and is never
	 * reset, so its summary row keeps being refreshed for every later sale.
	 */
	boolean isCash, isWeChat, isAli, isMember, isOther, isSale, isReturn;
	/**
	 * The Num totals add up food quantities and the Price totals add up order prices. Both grow
	 * over the whole query in initData and are read again in onClick and in the print methods.
	 */
	double totalCashNum, totalWeChatNum, totalAliNum, totalMemberNum, totalOtherNum, totalSaleNum, totalReturnNum;
	double totalCashPrice, totalWeChatPrice, totalAliPrice, totalMemberPrice, totalOtherPrice, totalSalePrice, totalReturnPrice;
	double sales = 0;
	private Salesdetail mSalesCash;
	private Salesdetail mSalesWeChat;
	private Salesdetail mSalesAli;
	private Salesdetail mSalesMember;
	private Salesdetail mSalesOther;
	private Salesdetail mSalesSale;
	private Salesdetail mSalesReturn;
	/**
	 * These preference reads run once, when the activity object is built. A preference changed
	 * while this screen is open is not picked up.
	 */
	private String mUser = (String) SharedPreferencesUtil.getData("mch_name", "");
	private long mCurrentTimeMillis;
	private String mBranchid = (String) SharedPreferencesUtil.getData("mch_branchid", "");
	/**
	 * The staff member's open shift record, or null when the lookup finds none. Every later use
	 * checks for null first.
	 */
	private ChangeShifts mChangeShifts;
	private List<Print> mPrintList = new ArrayList<>();
	/**
	 * Counted amount handed in through the "cal_total" extra, 0 when the extra is absent. It is
	 * shown as received and compared with the expected cash to get short/over.
	 */
	private double calTotal = 0;
	List<ChangeShifts> mList = new ArrayList<>();
	private String machid = (String) SharedPreferencesUtil.getData("mch_id", "");


	@Override
	protected int getContentViewId() {
		return R.layout.activity_change_shifts2;
	}

	@Override
	protected void findViews() {
		calTotal = getIntent().getDoubleExtra("cal_total", 0);
		mService = mApplication.getBluetoothService();
		// A second DbChangeShift over its own file. It is kept apart from
		// mApplication.dbChangeShift and holds only the records that are waiting to be uploaded.
		backupDbChangeShift = new DbChangeShift(this, "melberen_commodity_backup.db");
		// Must run before initData because it sets mStarffID, which the sales query uses, and
		// mCurrentTimeMillis, which is shown as the shift time.
		initChangeTime();
		title = (CustTitle) findViewById(R.id.title);
		mTvTotalNum = (TextView) findViewById(R.id.tv_total_num);
		mTvTotalTurnover = (TextView) findViewById(R.id.tv_total_turnover);
		mTvStaff = (TextView) findViewById(R.id.tv_staff);
		mTvShiftTime = (TextView) findViewById(R.id.tv_shift_time);
		mTvReserve = (TextView) findViewById(R.id.tv_reserve);
		mTvReserveTotal = (TextView) findViewById(R.id.tv_reserve_total);
		tv_shortover = (TextView) findViewById(R.id.tv_shortover);
		mTvTotalSalePrice = (TextView) findViewById(R.id.tv_totalSalePrice);
		mTvTotalSaleNum = (TextView) findViewById(R.id.tv_totalSaleNum);
		mTvTotalReturnPrice = (TextView) findViewById(R.id.tv_totalReturnPrice);
		mTvTotalReturnNum = (TextView) findViewById(R.id.tv_totalReturnNum);
		Button btnSure = (Button) findViewById(R.id.btn_sure);
		btnSure.setOnClickListener(this);
		mGvIncomeClass = (GridView) findViewById(R.id.gv_income_class);
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_changeshift = (RelativeLayout) findViewById(R.id.rl_ChangeShift);
		// Each grid cell shows an icon for pay modes 0 to 4, the summed price with the currency
		// symbol, and in tv_class_price the summed quantity formatted to three decimals.
		mChangeShiftsAdapter = new CommonAdapter<Salesdetail>(mContext, salesdetailsList, R.layout.list_item_change_shifts) {
			@Override
			public void convert(ViewHolder holder, Salesdetail item) {

				// 0 cash, 1 WeChat, 2 Alipay, 3 member, 4 other
				switch (item.getPayMode()) {
					case 0:
						holder.setImageResource(R.id.imag_pay_mode, R.drawable.icon_cash);
						break;
					case 1:
						holder.setImageResource(R.id.imag_pay_mode, R.drawable.date_weixin);
						break;
					case 2:
						holder.setImageResource(R.id.imag_pay_mode, R.drawable.icon_zhifubao);

						break;
					case 3:
						holder.setImageResource(R.id.imag_pay_mode, R.drawable.data_vip);
						break;
					case 4:
						holder.setImageResource(R.id.imag_pay_mode, R.drawable.other);
						break;
				}

				holder.setText(R.id.tv_pay_mode, String.format("%s%s", getString(R.string.coin),
								MyUtil.priceFormat(item.getOrderPrice())));
				holder.setText(R.id.tv_class_price, MyUtil.doubleFormatTo3(item.getTotalNum()));

			}
		};
	}

	private long initChangeTime() {
		// A single timestamp serves as the shift end both in the record and on screen, so the
		// printed end time and the displayed time agree.
		mCurrentTimeMillis = System.currentTimeMillis();
		mStarffID = (String) SharedPreferencesUtil.getData("mid", "");
		mChangeShifts = mApplication.dbChangeShift.queryChangeShiftByStaff(mStarffID);
		if (mChangeShifts != null) {
			// Changes only the record in memory. It reaches storage later, through the update
			// calls in the postInfoToServer handler.
			mChangeShifts.setWorkOutTime(mCurrentTimeMillis);
			mChangeShifts.setWorkOutTimeStr(TimeUtils.getData(TimeUtils.mDateFormat_yMd_Hms, mChangeShifts.getWorkOutTime()));
		}
		return mCurrentTimeMillis;
	}

	@Override
	protected void initData() {
		title.setCenterText("交接班");
		title.setRightText("交班记录");
		title.setLeftImage(R.drawable.icon_back);
		// Shift start time kept in preferences. When the value is missing, 0 is passed as the
		// start of the query window.
		long work_time = (long) SharedPreferencesUtil.getData("work_time", 0L);
		List<Salesdetail> salesdetails = mApplication.dbSaless.quertbyStaffWorkTime(mStarffID, work_time);
		for (int i = 0; i < salesdetails.size(); i++) {
			Salesdetail salesdetail = salesdetails.get(i);
			Double orderPrice = salesdetail.getOrderPrice();
			int payMode = salesdetail.getPayMode();
			int transacType = salesdetail.getTransacType();
			long transacTimeID = salesdetail.getTransacTimeID();
			// A sale's quantity is the sum of getFoodNum over the food rows that share its
			// transacTimeID. A sale with no such rows adds 0 to the counts, but its price still
			// counts.
			List<FoodSales> foodSalesList = mApplication.dbFoodSales.quertByTransacTimeID(transacTimeID);
			double amount = 0;
			double pirce = 0;
			for (int j = 0; j < foodSalesList.size(); j++) {
				FoodSales foodSales = foodSalesList.get(j);
				amount += foodSales.getFoodNum();
				pirce = foodSales.getOrderPrice();

			}
			// Pay modes outside 0 to 4 match no case. Their amounts then appear in no payment
			// total and so not in the overall totals on screen, but they still count in the sale
			// and return totals below.
			switch (payMode) {
				case 0: {
					isCash = true;
					totalCashNum += amount;
					totalCashPrice += orderPrice;
				}
				break;
				case 3: {
					isMember = true;
					totalMemberNum += amount;
					totalMemberPrice += orderPrice;
				}
				break;
				case 2: {
					isAli = true;
					totalAliNum += amount;
					totalAliPrice += orderPrice;
				}
				break;
				case 1: {
					isWeChat = true;
					totalWeChatNum += amount;
					totalWeChatPrice += orderPrice;
				}
				break;
				case 4: {
					isOther = true;
					totalOtherNum += amount;
					totalOtherPrice += orderPrice;
				}
				break;
			}
			// 0 sale, 1 return
			switch (transacType) {
				case 0: {
					isSale = true;
					totalSaleNum += amount;
					totalSalePrice += orderPrice;
				}
				break;
				case 1: {
					isReturn = true;
					totalReturnNum += amount;
					totalReturnPrice += orderPrice;
				}
				break;
			}

			// The totals are cumulative and the flags stay set, so these blocks rewrite each
			// summary row with the running totals on every pass, and after the loop every row
			// holds its final figures. The return row's pay mode ends up as the pay mode of the
			// last row processed, whether that row was a return or not. mSalesSale and
			// mSalesReturn are never put into salesdetailsList, so they do not show in the grid.
			if (isReturn) {
				if (mSalesReturn != null) {
					mSalesReturn.setTransacType(1);
					mSalesReturn.setPayMode(payMode);
					mSalesReturn.setTotalNum(totalReturnNum);
					// 退货取绝对值
					mSalesReturn.setOrderPrice(Math.abs(totalReturnPrice));
				} else {
					mSalesReturn = new Salesdetail();
					mSalesReturn.setTransacType(1);
					mSalesReturn.setPayMode(payMode);
					mSalesReturn.setTotalNum(totalReturnNum);
					mSalesReturn.setOrderPrice(Math.abs(totalReturnPrice));
				}

			}
			if (isSale) {
				if (mSalesSale != null) {
					mSalesSale.setTransacType(0);
					mSalesSale.setPayMode(payMode);
					mSalesSale.setTotalNum(totalSaleNum);
					mSalesSale.setOrderPrice(totalSalePrice);
				} else {
					mSalesSale = new Salesdetail();
					mSalesSale.setTransacType(0);
					mSalesSale.setPayMode(payMode);
					mSalesSale.setTotalNum(totalSaleNum);
					mSalesSale.setOrderPrice(totalSalePrice);
				}

			}
			// Example: the rows cash 10, WeChat 5 and cash 20 give this trace. The first pass
			// creates and adds the cash row, the second adds the WeChat row, and the third only
			// updates cash to 30. The grid shows cash 30 and then WeChat 5.
			if (isCash) {
				if (mSalesCash != null) {
					mSalesCash.setTotalNum(totalCashNum);
					mSalesCash.setPayMode(0);
					mSalesCash.setOrderPrice(totalCashPrice);
				} else {
					mSalesCash = new Salesdetail();
					mSalesCash.setTotalNum(totalCashNum);
					mSalesCash.setPayMode(0);
					mSalesCash.setOrderPrice(totalCashPrice);
					salesdetailsList.add(mSalesCash);
				}

			}
			if (isWeChat) {
				if (mSalesWeChat != null) {
					mSalesWeChat.setTotalNum(totalWeChatNum);
					mSalesWeChat.setPayMode(1);
					mSalesWeChat.setOrderPrice(totalWeChatPrice);
				} else {
					mSalesWeChat = new Salesdetail();
					mSalesWeChat.setTotalNum(totalWeChatNum);
					mSalesWeChat.setPayMode(1);
					mSalesWeChat.setOrderPrice(totalWeChatPrice);
					salesdetailsList.add(mSalesWeChat);
				}

			}
			if (isAli) {
				if (mSalesAli != null) {
					mSalesAli.setTotalNum(totalAliNum);
					mSalesAli.setPayMode(2);
					mSalesAli.setOrderPrice(totalAliPrice);
				} else {
					mSalesAli = new Salesdetail();
					mSalesAli.setTotalNum(totalAliNum);
					mSalesAli.setPayMode(2);
					mSalesAli.setOrderPrice(totalAliPrice);
					salesdetailsList.add(mSalesAli);
				}

			}
			if (isMember) {
				if (mSalesMember != null) {
					mSalesMember.setTotalNum(totalMemberNum);
					mSalesMember.setPayMode(3);
					mSalesMember.setOrderPrice(totalMemberPrice);
				} else {
					mSalesMember = new Salesdetail();
					mSalesMember.setTotalNum(totalMemberNum);
					mSalesMember.setPayMode(3);
					mSalesMember.setOrderPrice(totalMemberPrice);
					salesdetailsList.add(mSalesMember);
				}

			}
			if (isOther) {
				if (mSalesOther != null) {
					mSalesOther.setTotalNum(totalOtherNum);
					mSalesOther.setPayMode(4);
					mSalesOther.setOrderPrice(totalOtherPrice);
				} else {
					mSalesOther = new Salesdetail();
					mSalesOther.setTotalNum(totalOtherNum);
					mSalesOther.setPayMode(4);
					mSalesOther.setOrderPrice(totalOtherPrice);
					salesdetailsList.add(mSalesOther);
				}

			}

		}
		// The adapter is attached after the loop, so it sees the finished list.
		mGvIncomeClass.setAdapter(mChangeShiftsAdapter);
		String user = (String) SharedPreferencesUtil.getData("mch_name", "");
		// The overall count and turnover add only the five payment totals, so they leave out sales
		// whose pay mode is outside 0 to 4.
		mTvTotalNum.setText(MyUtil.doubleFormatTo3(totalCashNum + totalWeChatNum + totalAliNum + totalMemberNum + totalOtherNum));
		String s = MyUtil.priceFormat(totalCashPrice + totalWeChatPrice + totalAliPrice + totalMemberPrice + totalOtherPrice);
		mTvTotalTurnover.setText(s);
		if (mChangeShifts != null) {
			// Expected drawer cash is the shift's opening reserve plus cash takings. Example:
			// reserve 100 and cash 250 give 350. A counted calTotal of 340 then shows short/over
			// as 340 - 350 = -10.
			double v = mChangeShifts.getReserveGolding() + totalCashPrice;

			mTvReserve.setText(MyUtil.priceFormat(v));
			mTvReserveTotal.setText(MyUtil.priceFormat(calTotal));
			// This is the only place shortOverDouble is set. Without a shift record it stays 0 and
			// prints as 0.
			shortOverDouble = calTotal - v;
			tv_shortover.setText(MyUtil.priceFormat(shortOverDouble));
		}

		mTvStaff.setText(user);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		mTvShiftTime.setText(simpleDateFormat.format(mCurrentTimeMillis));
		mTvTotalSalePrice.setText(MyUtil.priceFormat(totalSalePrice));
		mTvTotalSaleNum.setText(MyUtil.doubleFormatTo3(totalSaleNum));
		// The screen shows the signed return total, while mSalesReturn and the stored record (in
		// onClick) use its absolute value.
		mTvTotalReturnPrice.setText(MyUtil.priceFormat(totalReturnPrice));
		mTvTotalReturnNum.setText(MyUtil.doubleFormatTo3(totalReturnNum));
	}

	private double shortOverDouble;

	@Override
	protected void setListener() {
		title.setOnclickLeftListenner(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		rl_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				KeyBoardUtil.HideKeyboard(v);
				finish();
			}
		});
		rl_changeshift.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(),ReportChangeShiftActivity.class));
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The receivable amount is read back from the reserve text on screen. It is therefore the
		// value after priceFormat rounding, not the raw sum.
		String string = mTvReserve.getText().toString().trim();
		switch (v.getId()) {
			case R.id.btn_sure:
				// Copies every total into the shift record, which is still only in memory. With no
				// record this step is skipped, and only the print dialog follows.
				if (mChangeShifts!=null){
					mChangeShifts.setReserveGoldout(calTotal);
					mChangeShifts.setReceivableGold(MyUtil.stringToDouble(string));
					mChangeShifts.setTotalNum(totalCashNum + totalWeChatNum + totalAliNum + totalMemberNum + totalOtherNum);
					mChangeShifts.setTotalPrice(totalCashPrice + totalWeChatPrice + totalAliPrice + totalMemberPrice + totalOtherPrice);
					mChangeShifts.setAliPrice(totalAliPrice);
					mChangeShifts.setMemberPrice(totalMemberPrice);
					mChangeShifts.setWechatPrice(totalWeChatPrice);
					mChangeShifts.setCashPrice(totalCashPrice);
					mChangeShifts.setOtherPrice(totalOtherPrice);
					mChangeShifts.setCashNum(totalCashNum);
					mChangeShifts.setWechatNum(totalWeChatNum);
					mChangeShifts.setAliNum(totalAliNum);
					mChangeShifts.setMemberNum(totalMemberNum);
					mChangeShifts.setOtherNum(totalOtherNum);
					mChangeShifts.setSalePrice(totalSalePrice);
					mChangeShifts.setSaleNum(totalSaleNum);
					mChangeShifts.setReturnPrice(Math.abs(totalReturnPrice));
					mChangeShifts.setReturnNum(totalReturnNum);
					mChangeShifts.setUser(mUser);
					mChangeShifts.setBranchid(mBranchid);
				}
				PrintChangeShifts();
				break;
		}
	}




	/**
	 * Builds the upload batch from all backed-up records for this machine plus the current record,
	 * and lets the handler decide what to store locally from the server result.
	 */
	private void postInfoToServer() {
		mList.clear();
		// getBackInfo runs twice, once for the null test and once to fetch the rows it adds.
		if (backupDbChangeShift.getBackInfo(machid) != null) {
			mList.addAll(backupDbChangeShift.getBackInfo(machid));
		}
		// With no current record, only the backed-up records are sent.
		if (mChangeShifts != null) {
			mList.add(mChangeShifts);
		}

		Gson gson = new Gson();
		Map<String, List<ChangeShifts>> map = new HashMap<>();
		map.put("insert", mList);
		// Created on the UI thread with the default constructor, so it is bound to that thread's
		// Looper. handleMessage therefore runs there and can show toasts and dialogs. The comments
		// inside give 100 as push success and 101 as push failure.
		Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case 100:
						//推送成功，删除mChangeShifts备份表中所有的mChangeShifts
						backupDbChangeShift.deleteInfo(machid);
						if (mChangeShifts != null) {
							mApplication.dbChangeShift.updateChangeShifts(mChangeShifts);
						}
						Toast.makeText(mContext, getString(R.string.changeshift_toast_message2), Toast
										.LENGTH_LONG)
										.show();
						break;
					case 101:
						//推送失败,存入备份表中
						if (mChangeShifts != null) {
							// On failure the record has to go into the backup table before the
							// main table is updated. local is true only if both steps succeed.
							// Example: when the backup insert fails, push and local are both
							// false, the main record is deleted and an error dialog appears.
							boolean push = backupDbChangeShift.addSingleInfo(mChangeShifts);
							boolean local;
							if (push) {
								local = mApplication.dbChangeShift.updateChangeShifts(mChangeShifts);
							} else {
								local = push;
							}
							if (local) {
								//本地存储成功
								Toast.makeText(ChangeShiftsActivity.this, getString(R.string
												.changeshift_toast_message3), Toast
												.LENGTH_SHORT)
												.show();
							} else {
								mApplication.dbChangeShift.deleteChangeShifts(mChangeShifts);
								AppTool.showDialogAdDisimis(ChangeShiftsActivity.this, getString(R.string.changeshift_toast_message4));
							}
						}
						break;
				}
			}
		};
		// Sends JSON of the form {"insert":[records...]}.
		ToNetUtils.toPostJsonNet(this, gson.toJson(map), "http://pos-server.example/api.php/Handover/postList", mHandler);
	}

	/**
	 * Closes the serial port and copies the database first. An IOException from the copy is only
	 * logged, and the restart goes ahead anyway. The launch intent with NEW_TASK and CLEAR_TASK
	 * clears the whole task, this activity included, and starts the app again.
	 */
	private void restartApp() {
		closeSerialPort();
		try {
			AppTool.copyDatabase(this);
		} catch (IOException e) {
			e.printStackTrace();
		}
		Intent intent = getBaseContext().getPackageManager()
						.getLaunchIntentForPackage(getBaseContext().getPackageName());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
	}

	private void closeSerialPort() {
		MyApplication.getApplication().closeSerialPort();
	}

	/**
	 * Static, so every instance shares it. It is refreshed in findViews and in onResume, and the
	 * Bluetooth branch of print does nothing while it is null.
	 */
	public static BluetoothService mService = null;
	SerialPort mSerialPortPrint;
	OutputStream mOutputStreamPrint;

	/**
	 * Asks whether to print. Confirm goes to initPrint, which posts the record and then prints.
	 * Cancel posts and calls restartApp as soon as postInfoToServer returns, without printing.
	 */
	private void PrintChangeShifts() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.changeshift_toast_message5)).setPositiveButton(getString(R.string.dialog_sure), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				initPrint();
				dialog.cancel();
			}
		}).setNegativeButton(getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				postInfoToServer();
				restartApp();
				dialog.cancel();
			}
		});
		builder.create().show();

	}



	private void initPrint() {
		mPrintList = mApplication.dbPrint.queryPrintAll();
		boolean isPrint = false;
		// ticket type 1 is the customer bill printer
		for (int i = 0; i < mPrintList.size(); i++) {
			if (1 == mPrintList.get(i).getTicket_type()) {
				isPrint = true;
			}
		}
		// With no such printer, the prompt to add one appears and the method returns before
		// posting. The record is neither uploaded nor followed by a restart, and the user stays on
		// this screen.
		if (!isPrint) {
			isAddPrint();
			return;
		}else{
			// Posts once, before the loop, however many printers then print.
			postInfoToServer();
		}
		// Every ticket-type-1 printer goes through wifiPrintLao, whatever its print type. Each
		// call ends in restartApp, so the restart runs once per such printer.
		for (int i = 0; i < mPrintList.size(); i++) {
			Print print = mPrintList.get(i);
			int ticketType = print.getTicket_type();
			if (ticketType != 1) {
				continue;
			}
			int is58mm = print.getIs58mm();
			int printType = print.getPrint_type();
			wifiPrintLao(print,is58mm, printType, ticketType);
		}
	}

	/**
	 * Confirm opens PrinterSettingsActivity with request code 20. Cancel only closes the dialog
	 * and leaves the shift unposted.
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
		builder.create().show();
	}

	/**
	 * Builds the handover ticket as text sections (operator and times, payment lines, reserve and
	 * receivable), passes them to print for the given printType, and then restarts the app.
	 */
	public void wifiPrintUS(String adress, int is58mm, int printType, int ticketType) {

		String strFooter = (String) SharedPreferencesUtil.getData("front_footer", "Thank You");
		String strBlank = (String) SharedPreferencesUtil.getData("front_blank", "2");
		// A 58 mm printer uses line type 0 and any other width uses 1. This choice sets both the
		// divider and the two-column layout of each line.
		int lineType = is58mm == 1 ? 0 : 1;
		String mSeparator = PrintHelp.getDivider(lineType);
		String mTicketPrefix = "";


		// Integer.parseInt throws NumberFormatException if the stored value is not a number. A
		// value of n gives n newlines after the footer, and 0 or a negative value gives none.
		int mFeed = Integer.parseInt(strBlank);
		StringBuffer sbBlank = new StringBuffer();
		for (int n = 0; n < mFeed; n++) {
			sbBlank.append("\n");
		}

		// Each printInOneLine call lays out one label and its value on a single line for the
		// chosen width.
		String textGold = PrintHelp.printInOneLine(mContext.getString(R.string.report_changeshift_dialog_gold), MyUtil.priceFormat(mChangeShifts.getReserveGolding()), lineType);
		String can_get = PrintHelp.printInOneLine(mContext.getString(R.string.changeshift_receivable), MyUtil.priceFormat(calTotal), lineType);
		String cash = PrintHelp.printInOneLine(mContext.getString(R.string.report_changeshift_cash), MyUtil.priceFormat(totalCashPrice), lineType);
		String shortOver = PrintHelp.printInOneLine(mContext.getString(R.string.report_changeshift_shortover),MyUtil.priceFormat(shortOverDouble), lineType);

		String member = PrintHelp.printInOneLine(mContext.getString(R.string.report_changeshift_member), MyUtil.priceFormat(totalMemberPrice), lineType);
		String wechat = PrintHelp.printInOneLine(mContext.getString(R.string.report_changeshift_wechat), MyUtil.priceFormat(totalWeChatPrice), lineType);
		String alipay = PrintHelp.printInOneLine(mContext.getString(R.string.report_changeshift_alipay), MyUtil.priceFormat(totalAliPrice), lineType);
		String other = PrintHelp.printInOneLine(mContext.getString(R.string.report_changeshift_other), MyUtil.priceFormat(totalOtherPrice), lineType);


		String changeshift = PrintHelp.printInOneLine(mContext.getString(R.string.changeshift_operator), mChangeShifts.getUser(), lineType);


		String starttime_lihai = TimeUtils.getData(TimeUtils.mDateFormat_yMd_Hms, mChangeShifts.getWorkIngTime());
		String endtime_lihai = TimeUtils.getData(TimeUtils.mDateFormat_yMd_Hms, mChangeShifts.getWorkOutTime());

		String starttime = PrintHelp.printInOneLine(mContext.getString(R.string.print_starttime), starttime_lihai, lineType);
		String endtime = PrintHelp.printInOneLine(mContext.getString(R.string.print_endtime), endtime_lihai, lineType);

		String mFooddatas = shortOver + cash + member + wechat + alipay + other;

		String mOrderHeader = changeshift + starttime + endtime;

		String mPayDetail = textGold + can_get;
		print(adress, printType, ticketType, strFooter, mTicketPrefix, sbBlank, mFooddatas, mSeparator, mOrderHeader, mPayDetail);
		restartApp();
	}

	/**
	 * Sends one ticket to a printer of the given kind in a fixed order: reset, centred title,
	 * left-aligned normal text, separator, header, body, then a centred footer and blank lines.
	 * Ticket type 1 adds the prefix, the payment detail and the footer text. USB and Bluetooth
	 * finish with a cut command.
	 */
	public void print(String mAdress, int printType, int ticketType, String strFooter, String mFooddatas, StringBuffer sbBlank, String mOrderHeader, String mSeparator, String mPayDetail, String mTicketPrefix) {
		// 1 WIFI, 2 bluetooth, 3 USB, 4 serial port
		switch (printType) {
			case 3: {
				MyPrintHelper.init().usbPrintByte(Command.ESC_Init);
				// ESC_Align is a static array shared with other print code. Byte 2 is set to 1 for
				// centre and 0 for left before each send, and the last value written stays in
				// place for the next user.
				Command.ESC_Align[2] = 1;
				MyPrintHelper.init().usbPrintByte(Command.ESC_Align);
				MyPrintHelper.init().usbPrintByte(PrinterCommand.POS_Set_FontSize(1, 1));
				MyPrintHelper.init().usbPrintByte(Command.GS_ExclamationMark);
				MyPrintHelper.init().usbPrintByte(Command.ESC_G);
				MyPrintHelper.init().usbPrintString( mContext.getString(R.string.print_changeshift)+ "\n");
				Command.ESC_Align[2] = 0x00;
				MyPrintHelper.init().usbPrintByte(Command.ESC_Align);
				Command.GS_ExclamationMark[2] = 0x00;
				MyPrintHelper.init().usbPrintByte(Command.GS_ExclamationMark);
				MyPrintHelper.init().usbPrintByte(Command.ESC_G);
				MyPrintHelper.init().usbPrintString(mSeparator);
				if (ticketType == 1) {
					MyPrintHelper.init().usbPrintString(mTicketPrefix);
					MyPrintHelper.init().usbPrintString(mSeparator);
				}

				MyPrintHelper.init().usbPrintString(mOrderHeader);
				MyPrintHelper.init().usbPrintString(mSeparator);
				MyPrintHelper.init().usbPrintString(mFooddatas);


				if (ticketType == 1) {
					MyPrintHelper.init().usbPrintString(mPayDetail);
					MyPrintHelper.init().usbPrintString(mSeparator);
				}
				Command.ESC_Align[2] = 0x01;
				MyPrintHelper.init().usbPrintByte(Command.ESC_Align);
				if (ticketType == 1) {
					// The footer is converted with Command.getGbk before sending, so any Chinese
					// text reaches the printer in GBK.
					MyPrintHelper.init().usbPrintByte(Command.getGbk("\n" + strFooter + sbBlank.toString() + "\n"));
				} else {
					MyPrintHelper.init().usbPrintByte(Command.getGbk("\n" + sbBlank.toString()));
				}

				//裁纸
				MyPrintHelper.init().usbPrintByte(PrinterCommand.POS_Set_Cut(10));
			}
			break;

			// When mService is null this branch prints nothing and reports nothing.
			case 2: {
				//蓝牙打印机

				if (mService != null) {
					MyPrintHelper.init().bluePrintByte(Command.ESC_Init);
					Command.ESC_Align[2] = 0x01;
					MyPrintHelper.init().bluePrintByte(Command.ESC_Align);
					Command.GS_ExclamationMark[2] = 0x01;
					MyPrintHelper.init().bluePrintByte(Command.GS_ExclamationMark);
					MyPrintHelper.init().bluePrintByte(Command.ESC_G);
					MyPrintHelper.init().bluePrintString(  mContext.getString(R.string.print_changeshift)+  "\n");
					Command.ESC_Align[2] = 0x00;
					MyPrintHelper.init().bluePrintByte(Command.ESC_Align);
					Command.GS_ExclamationMark[2] = 0x00;
					MyPrintHelper.init().bluePrintByte(Command.GS_ExclamationMark);
					MyPrintHelper.init().bluePrintByte(Command.ESC_G);
					MyPrintHelper.init().bluePrintString(mSeparator);
					if (ticketType == 1) {
						MyPrintHelper.init().bluePrintString(mTicketPrefix);
						MyPrintHelper.init().bluePrintString(mSeparator);
					}
					MyPrintHelper.init().bluePrintString(mOrderHeader);
					MyPrintHelper.init().bluePrintString(mSeparator);
					MyPrintHelper.init().bluePrintString(mFooddatas);
					if (ticketType == 1) {
						MyPrintHelper.init().bluePrintString(mPayDetail);
						MyPrintHelper.init().bluePrintString(mSeparator);
					}

					Command.ESC_Align[2] = 0x01;
					MyPrintHelper.init().bluePrintByte(Command.ESC_Align);
					if (ticketType == 1) {
						MyPrintHelper.init().bluePrintByte(Command.getGbk("\n" + strFooter + sbBlank.toString() + "\n"));
					} else {
						MyPrintHelper.init().bluePrintByte(Command.getGbk("\n" + sbBlank.toString()));
					}
					//裁纸
					MyPrintHelper.init().bluePrintByte(PrinterCommand.POS_Set_Cut(10));
				}
			}
			break;

			// An empty address returns at once. Otherwise the network printing runs on a new
			// thread through SmallTicketPrint1, so the socket work stays off the calling thread.
			case 1: {

				if (TextUtils.isEmpty(mAdress))
					return;
				// WIFI打印机
				new Thread(new ChangeShiftsActivity.SmallTicketPrint1(mAdress, ticketType, mSeparator, mTicketPrefix, mOrderHeader, mFooddatas, mPayDetail, strFooter,
								sbBlank)).start();
				try {
					// Blocks the calling thread for 200 ms after the print thread starts.
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			break;

			// Returns without printing when no serial stream is open. Unlike the USB and Bluetooth
			// branches, this branch sends no cut command.
			case 4: {
				if (mOutputStreamPrint == null) {
					return;
				}
				// 串口打印机

				PrintUtil.serialPrintByte(Command.ESC_Init, mOutputStreamPrint);
				Command.ESC_Align[2] = 0x01;
				PrintUtil.serialPrintByte(Command.ESC_Align, mOutputStreamPrint);
				Command.GS_ExclamationMark[2] = 0x01;
				PrintUtil.serialPrintByte(Command.GS_ExclamationMark, mOutputStreamPrint);
				PrintUtil.serialPrintByte(Command.ESC_G, mOutputStreamPrint);
				PrintUtil.serialPrintString( mContext.getString(R.string.print_changeshift)+  "\n", mOutputStreamPrint);
				Command.ESC_Align[2] = 0x00;
				PrintUtil.serialPrintByte(Command.ESC_Align, mOutputStreamPrint);
				Command.GS_ExclamationMark[2] = 0x00;
				PrintUtil.serialPrintByte(Command.GS_ExclamationMark, mOutputStreamPrint);
				PrintUtil.serialPrintByte(Command.ESC_G, mOutputStreamPrint);
				PrintUtil.serialPrintString(mSeparator, mOutputStreamPrint);
				if (ticketType == 1) {
					PrintUtil.serialPrintString(mTicketPrefix, mOutputStreamPrint);
					PrintUtil.serialPrintString(mSeparator, mOutputStreamPrint);
				}
				PrintUtil.serialPrintString(mOrderHeader, mOutputStreamPrint);
				PrintUtil.serialPrintString(mSeparator, mOutputStreamPrint);
				PrintUtil.serialPrintString(mFooddatas, mOutputStreamPrint);
				if (ticketType == 1) {
					PrintUtil.serialPrintString(mPayDetail, mOutputStreamPrint);
					PrintUtil.serialPrintString(mSeparator, mOutputStreamPrint);
				}

				Command.ESC_Align[2] = 0x01;
				PrintUtil.serialPrintByte(Command.ESC_Align, mOutputStreamPrint);
				if (ticketType == 1) {
					PrintUtil.serialPrintString("\n" + strFooter + sbBlank.toString() + "\n", mOutputStreamPrint);
				} else {
					PrintUtil.serialPrintString("\n" + sbBlank.toString(), mOutputStreamPrint);
				}

			}
			break;
			default:
				break;
		}

	}

	/**
	 * Keeps the ticket parts it was given at construction, so the worker thread prints them
	 * without reading the activity's fields.
	 */
	class SmallTicketPrint1 implements Runnable {

		private String mSeparator1;
		private String mTicketPrefix1;
		private String mOrderHeader1;
		private String mFooddatas1;
		private String mPayDetail1;
		private String mStrFooter1;
		private StringBuffer mSbBlank1;
		private String mAdress1;
		private int mTicketType1;

		public SmallTicketPrint1(String mAdress, int mTicketType, String mSeparator, String
						mTicketPrefix, String mOrderHeader, String mFooddatas, String mPayDetail,
		                         String strFooter, StringBuffer
										sbBlanks) {
			mAdress1 = mAdress;
			mTicketType1 = mTicketType;
			mSeparator1 = mSeparator;
			mTicketPrefix1 = mTicketPrefix;
			mOrderHeader1 = mOrderHeader;
			mFooddatas1 = mFooddatas;
			mPayDetail1 = mPayDetail;
			mSbBlank1 = sbBlanks;
			mStrFooter1 = strFooter;
		}

		@Override
		public void run() {
			NetPrinter mNetPrinter = new NetPrinter();

			// Opens a raw connection on port 9100, the usual raw network printing port. If Open
			// returns false, nothing is printed and no error is reported.
			if (mNetPrinter.Open(mAdress1, 9100)) {

				mNetPrinter.printByte(Command.ESC_Init);
				mNetPrinter.printByte(Command.ESC_G);
				if (mTicketType1 == 1) {
					// On this path the title is printed only for ticket type 1, while the other
					// printer branches always print it.
					mNetPrinter.PrintText(mContext.getString(R.string.print_changeshift)+"\n", 1, 1, 0);
				}
				Command.ESC_Align[2] = 0x00;
				mNetPrinter.printByte(Command.ESC_Align);
				Command.GS_ExclamationMark[2] = 0x00;
				mNetPrinter.printByte(Command.GS_ExclamationMark);
				mNetPrinter.printByte(Command.ESC_G);
				mNetPrinter.PrintText(mSeparator1, 0, 0, 0);
				if (mTicketType1 == 1) {
					mNetPrinter.PrintText(mTicketPrefix1, 0, 0, 0);
					mNetPrinter.PrintText(mSeparator1, 0, 0, 0);
				}

				mNetPrinter.PrintText(mOrderHeader1, 0, 0, 0);
				mNetPrinter.PrintText(mSeparator1, 0, 0, 0);
				mNetPrinter.PrintText(mFooddatas1, 0, 0, 0);
				if (mTicketType1 == 1) {
					mNetPrinter.PrintText(mPayDetail1, 0, 0, 0);
					mNetPrinter.PrintText(mSeparator1, 0, 0, 0);
				}

				Command.ESC_Align[2] = 0x01;
				mNetPrinter.printByte(Command.ESC_Align);
				if (mTicketType1 == 1) {
					// Unlike the USB footer, no newline is added after the blank lines here.
					mNetPrinter.printByte(Command.getGbk("\n" + mStrFooter1 + mSbBlank1.toString()));
				} else {
					mNetPrinter.printByte(Command.getGbk("\n" + mSbBlank1.toString()));
				}
				mNetPrinter.printByte(PrinterCommand.POS_Set_Cut(10));
			}
		}
	}

	/**
	 * Builds the ticket as a view of label and value rows and hands it, with the stored printer
	 * record, to MyPrintHelper.printView. It then restarts the app.
	 */
	public void wifiPrintLao(Print print,int is58mm, int printType, int ticketType) {
		// Without a shift record there is nothing to print, and no restart happens on this path.
		if (mChangeShifts==null){
			return;
		}

		String strFooter = (String) SharedPreferencesUtil.getData("front_footer", "Thank You");
		String strBlank = (String) SharedPreferencesUtil.getData("front_blank", "2");
		String mSeparator = PrintHelp.getDivider(is58mm == 1 ? 0 : 1);


		// Same parse as in wifiPrintUS: a non-numeric front_blank value throws
		// NumberFormatException.
		int mBlank = Integer.parseInt(strBlank);
		StringBuffer sbBlanks = new StringBuffer();
		for (int n = 0; n < mBlank; n++) {
			sbBlanks.append("\n");
		}

		List<TicketPayDetail> datas = new ArrayList<>();

		datas.add(new TicketPayDetail(getString(R.string.report_changeshift_dialog_gold), MyUtil.priceFormat(mChangeShifts.getReserveGolding())));
		datas.add(new TicketPayDetail(getString(R.string.changeshift_receivable), MyUtil.priceFormat(calTotal)));

		// Empty label and value pairs leave a blank row between the groups: reserve and
		// receivable, payment amounts, and operator and times.
		datas.add(new TicketPayDetail("", ""));

		datas.add(new TicketPayDetail(getString(R.string.report_changeshift_cash), MyUtil.priceFormat(totalCashPrice)));
		datas.add(new TicketPayDetail(getString(R.string.report_changeshift_shortover), MyUtil.priceFormat(shortOverDouble)));
		datas.add(new TicketPayDetail(getString(R.string.report_changeshift_member), MyUtil.priceFormat(totalMemberPrice)));
		datas.add(new TicketPayDetail(getString(R.string.report_changeshift_wechat), MyUtil.priceFormat(totalWeChatPrice)));
		datas.add(new TicketPayDetail(getString(R.string.report_changeshift_alipay), MyUtil.priceFormat(totalAliPrice)));
		datas.add(new TicketPayDetail(getString(R.string.report_changeshift_other), MyUtil.priceFormat(totalOtherPrice)));

		datas.add(new TicketPayDetail("", ""));

		String starttime_lihai = TimeUtils.getData(TimeUtils.mDateFormat_yMd_Hms, mChangeShifts.getWorkIngTime());
		String endtime_lihai = TimeUtils.getData(TimeUtils.mDateFormat_yMd_Hms, mChangeShifts.getWorkOutTime());

		datas.add(new TicketPayDetail(getString(R.string.changeshift_operator), mChangeShifts.getUser()));
		datas.add(new TicketPayDetail(getString(R.string.print_starttime), starttime_lihai));
		datas.add(new TicketPayDetail(getString(R.string.print_endtime), endtime_lihai));
		datas.add(new TicketPayDetail("", ""));

		// Inflated with no parent and never added to the window. It exists only to be rendered by
		// printView.
		View view = getLayoutInflater().inflate(R.layout.ticket_change_shifts, null);
		RecyclerView rv = (RecyclerView) view.findViewById(R.id.rv_ticket_pay_detail);
		rv.setLayoutManager(new LinearLayoutManager(this));
		TicketPayDetailAdapter adapter = new TicketPayDetailAdapter(R.layout.tiket_pay_item, datas);
		rv.setAdapter(adapter);
		TextView tv_footer = (TextView) view.findViewById(R.id.tv_member_footer);
		tv_footer.setText(strFooter);

		MyPrintHelper.init().printView(view, print);
		restartApp();

	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the static Bluetooth service on every resume, so print uses the one the
		// application currently holds.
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

	boolean isBlueConnect;
}
