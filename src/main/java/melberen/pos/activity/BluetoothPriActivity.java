/*
 * Edits one Bluetooth printer record for one of three ticket types, where type 3 uses label sizes
 * and a separate label test print. It connects to the printer, test-prints, and saves or deletes
 * the record in the application's print database. initData picks add or edit mode from the is_add
 * extra, and in edit mode it fills the form from the Print passed as print_update. The dialogs and
 * click handlers then change that one Print object, and a save writes it out. One BluetoothService
 * is shared: it is taken from the application when that service already reports state 3, otherwise
 * it is created here with mHandler, which turns its messages into the status text. A saved new
 * printer hands its service to the application, so onDestroy leaves that connection open.
 */
package melberen.pos.activity;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import melberen.pos.R;
import melberen.pos.adapter.CommonAdapter;
import melberen.pos.adapter.ViewHolder;
import melberen.pos.app.MyApplication;
import melberen.pos.boolthprint.BluetoothService;
import melberen.pos.boolthprint.Command;
import melberen.pos.model.Print;
import melberen.pos.model.eventbus.EventMsgBean;
import melberen.pos.tscprint.TSCPrinterUtils;
import melberen.pos.utils.MyPrintHelper;
import melberen.pos.utils.PrintUtil;
import melberen.pos.utils.SharedPreferencesUtil;

/**
 * Implements BlueConnectListen so the application can push connection changes into tv_status; the
 * listener is registered at the end of initData.
 */
public class BluetoothPriActivity extends BaseMainActivity implements View.OnClickListener, MyApplication.BlueConnectListen {
	private RelativeLayout mRlPrintTest;
	/**
	 * True when adding a new record, which is also the default when the is_add extra is missing;
	 * false when editing the Print passed in as print_update.
	 */
	boolean isAdd;
	/**
	 * The launch intent, reused as the result intent: add_print or update_print is put on it
	 * before the activity finishes.
	 */
	Intent mIntent;

	private EditText mEdPrintName;
	private Button mBtnBlueth;
	/**
	 * The record being worked on. The dialogs, the save paths and isSaveNoConnect all read and
	 * write ticket type, width, header and label fields on this one object until it is inserted or
	 * updated.
	 */
	private Print mPrintUpdate;
	private RelativeLayout ll_save_print;
	private LinearLayout mLlDelete;
	private RelativeLayout mRlBlueSerch;
	private String del_id;
	private LinearLayout ll_del_print;
	private TextView tv_choice, tv_type;
	private TextView tv_status, tv_title, tv_ticket_modle;
	private TextView mTvPaperWidth;
	private LinearLayout ll_choice;
	/**
	 * Touch coordinates from the last down and move events; dispatchTouchEvent compares them on up
	 * to tell the drag direction.
	 */
	private float mPosX;
	private float mCurPosX;
	private float mCurPosY;
	/**
	 * Ticket type copied from the edited record; isSaveNoConnect writes it back into mPrintUpdate
	 * before storing.
	 */
	private int type = 0;
	boolean is_restaurant;
	private int modle = 0;
	private float mPosY;
	private EditText shop_name_edit;
	private LinearLayout shop_name_ly;
	private LinearLayout shop_foot_ly;
	private EditText shop_foot_edit;
	private LinearLayout main;
	private BluetoothAdapter mBluetoothAdapter = null;
	/**
	 * Read once when the activity object is built, empty when unset; it becomes the first part of
	 * every generated print id.
	 */
	private String mMachid = (String) SharedPreferencesUtil.getData("mch_id", "");
	/**
	 * Addresses already sent to connect in this screen. onActivityResult skips a device whose
	 * address is listed here, so picking the same device twice does not reconnect.
	 */
	ArrayList<String> bluethList = new ArrayList<String>();
	/**
	 * Address returned by the device list. It is copied into the record on save only when
	 * non-empty, so an edit without a new pick keeps the stored address.
	 */
	private String mAddress;
	private String mAddresName;
	/**
	 * Label size in millimetres, 40 by 30 by default. The width dialog changes it and edit mode
	 * loads it for type 3; on save it caps the label title length at 6 characters for width 40 and
	 * 9 for width 56.
	 */
	private double lableWidth = 40, lableHeight = 30;
	/**
	 * Codes the service sends to mHandler; only state change, connection lost and unable to
	 * connect change the screen, and the other codes are ignored.
	 */
	public static final int MESSAGE_STATE_CHANGE = 1;
	public static final int MESSAGE_READ = 2;
	public static final int MESSAGE_WRITE = 3;
	public static final int MESSAGE_DEVICE_NAME = 4;
	public static final int MESSAGE_TOAST = 5;
	public static final int MESSAGE_CONNECTION_LOST = 6;
	public static final int MESSAGE_UNABLE_CONNECT = 7;

	public static final String DEVICE_NAME = "device_name";
	public static final String TOAST = "toast";

	private BluetoothService mService = null;
	/**
	 * Created with the looper of the thread that builds the activity, so its writes to tv_status
	 * run on that thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_STATE_CHANGE:
				// arg1 3 shows connected, 2 shows connecting, and 1 or 0 shows disconnected; any
				// other value leaves the text as it is.
				switch (msg.arg1) {
				case 3:
					tv_status.setText(mContext.getString(R.string.print_connect));
					break;
				case 2:
					tv_status.setText(mContext.getString(R.string.print_connecting));
					break;
				case 1:
				case 0:
					tv_status.setText(mContext.getString(R.string.print_disconnected));
					break;
				}
				break;
			case MESSAGE_DEVICE_NAME:
				break;
			case MESSAGE_TOAST:
				break;
			case MESSAGE_CONNECTION_LOST:
				tv_status.setText(mContext.getString(R.string.print_disconnected));
				break;
			case MESSAGE_UNABLE_CONNECT: // 无法连接设备
				tv_status.setText(mContext.getString(R.string.print_disconnected));
				break;
			}
		}

	};
	// 获取设备消息
	private final BroadcastReceiver mBuleReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Connects only when mDevice is set and the address of the broadcast device matches
			// it.
			if (BluetoothDevice.ACTION_FOUND.equals(action) || BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				if (mDevice != null && device.getAddress().equals(mDevice.getAddress())) {
					mService.connect(mDevice);
				}
			}
		}
	};
	private BluetoothDevice mDevice;

	@Override
	protected int getContentViewId() {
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
		// Binds the same view id that was given a listener just above; initData hides it in add
		// mode.
		mLlDelete = (LinearLayout) findViewById(R.id.ll_save_print);
		mLlDelete.setOnClickListener(this);
		tv_choice = (TextView) findViewById(R.id.tv_choice);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_status = (TextView) findViewById(R.id.tv_status);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_ticket_modle = (TextView) findViewById(R.id.tv_ticket_modle);
		ll_del_print = (LinearLayout) findViewById(R.id.ll_del_print);

		RelativeLayout rl_paper_width = (RelativeLayout) findViewById(R.id.rl_paper_width);
		mTvPaperWidth = (TextView) findViewById(R.id.tv_paper_width);
		mTvPaperWidth.setOnClickListener(this);
		rl_paper_width.setOnClickListener(this);
		ll_save_print = (RelativeLayout) findViewById(R.id.rl_save_print);
		ll_save_print.setOnClickListener(this);
		mEdPrintName = (EditText) findViewById(R.id.ed_print_name);
		mRlPrintTest = (RelativeLayout) findViewById(R.id.rl_print_test);
		mBtnBlueth = (Button) findViewById(R.id.btn_blueth);
		mRlBlueSerch = (RelativeLayout) findViewById(R.id.rl_blue_serch);
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mBluetoothAdapter == null) {
			Toast.makeText(this, mContext.getString(R.string.main_toast_message2), Toast.LENGTH_LONG).show();
			finish();
		} else if (mApplication.getBluetoothService() != null && mApplication.getBluetoothService().getState() == 3) {
			mService = mApplication.getBluetoothService();
		} else {
			mService = new BluetoothService(this, mHandler);
		}

		shop_name_edit = (EditText) findViewById(R.id.shop_name_edit);
		shop_name_ly = (LinearLayout) findViewById(R.id.shop_name_ly);
		shop_foot_edit = (EditText) findViewById(R.id.shop_foot_edit);

		shop_foot_ly = (LinearLayout) findViewById(R.id.shop_foot_ly);
		main = (LinearLayout) findViewById(R.id.LinearLayout1);
		// Runs on each layout of the window. When the visible frame reaches the layout bottom, the
		// keyboard no longer covers anything and the manual scroll on main is reset. Example:
		// bottom 1920 with a visible bottom of 1920 gives a difference of 0 and scrolls back; a
		// visible bottom of 1100 gives 820 and the scroll is kept.
		getWindow().getDecorView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				// 获取目前根视图在屏幕上显示的大小
				Rect r = new Rect();
				getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
				// Skips any layout in which the old or new bottom edge is zero.
				if (bottom == 0 || oldBottom == 0) {
					return;
				}
				int heightDifference = (bottom - r.bottom);
				if (heightDifference <= 0) {
					main.scrollTo(0, 0);
				}
			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mPosX = ev.getX();
			mPosY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			mCurPosX = ev.getX();
			mCurPosY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			// A drag of more than 25 pixels downward resets the scroll. A drag of more than 25
			// pixels upward tries to lift the input rows above the keyboard. Shorter drags and
			// taps also reset it.
			if (mCurPosY - mPosY > 0 && (Math.abs(mCurPosY - mPosY) > 25)) {
				main.scrollTo(0, 0);
			} else if (mCurPosY - mPosY < 0 && (Math.abs(mCurPosY - mPosY) > 25)) {
				if (shop_name_ly.getVisibility() == View.VISIBLE) {
					// Targets the footer row when it is shown and the header row otherwise, so the
					// lower visible row is the one brought above the keyboard.
					View v = shop_name_ly;
					if (shop_foot_ly.getVisibility() == View.VISIBLE) {
						v = shop_foot_ly;
					}
					Rect r = new Rect();
					main.getWindowVisibleDisplayFrame(r);
					// Despite the name, this is the root view height; subtracting the visible
					// bottom gives the part hidden below the visible frame.
					int statusBarH = main.getRootView().getHeight();
					// 软键盘占据超过四分之一屏幕时，滚动使输入区域可见
					if ((statusBarH - r.bottom) > statusBarH / 4) {
						int[] location = new int[2];
						v.getLocationInWindow(location);
						// Distance by which the target row's bottom lies below the visible frame.
						// Example: row top 1500, height 100 and visible bottom 1100 give 500, so
						// main scrolls up 500 pixels.
						final int i = location[1] + v.getHeight() - r.bottom;
						main.scrollTo(0, i);
					} else {
						main.scrollTo(0, 0);
					}
				}
			} else {
				main.scrollTo(0, 0);
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void initData() {
		mIntent = getIntent();
		isAdd = mIntent.getBooleanExtra("is_add", true);
		is_restaurant = (Boolean) SharedPreferencesUtil.getData("is_restaurant_login", false);
		if (isAdd) {
			mPrintUpdate = new Print();
			tv_title.setText(mContext.getString(R.string.print_addbluetoothprint));
			mLlDelete.setVisibility(View.GONE);
			ll_save_print.setVisibility(View.VISIBLE);
			// An is58mm value of 1 stands for 58 mm and any other value for 80 mm, as the edit
			// branch and both dialogs read it.
			mPrintUpdate.setIs58mm(1);
			if (is_restaurant) {
				tv_choice.setText(mContext.getString(R.string.print_ticketfont));
				mPrintUpdate.setTicket_type(1);
				shop_name_ly.setVisibility(View.VISIBLE);
				shop_foot_ly.setVisibility(View.VISIBLE);
			}
		} else {
			// Edit mode expects a Print under print_update; every later getter in this branch
			// reads from it.
			mPrintUpdate = (Print) mIntent.getSerializableExtra("print_update");
			mRlBlueSerch.setVisibility(View.GONE);
			// Ticket types other than 1, 2 and 3 leave the choice and template texts as the layout
			// set them.
			switch (mPrintUpdate.getTicket_type()) {
			case 1:
				tv_choice.setText(mContext.getString(R.string.print_fontprint));
				tv_ticket_modle.setText(R.string.qt_ticket);
				break;
			case 2:
				tv_choice.setText(mContext.getString(R.string.print_kichprint));
				tv_ticket_modle.setText(R.string.cf_ticket);
				break;
			case 3:
				tv_choice.setText(mContext.getString(R.string.print_labelprint));
				tv_ticket_modle.setText(R.string.bq_ticket);
				break;
			}
			if (mPrintUpdate.isConnect()) {
				tv_status.setText(mContext.getString(R.string.print_connect));
			} else {
				tv_status.setText(mContext.getString(R.string.print_disconnected));
			}
			tv_title.setText(mContext.getString(R.string.print_editbluetooth));
			ll_del_print.setVisibility(View.VISIBLE);

			if (mPrintUpdate.getIs58mm() == 1) {
				mTvPaperWidth.setText(mContext.getString(R.string.print_58mm));
			} else {
				mTvPaperWidth.setText(mContext.getString(R.string.print_80mm));
			}
			// An empty stored address only raises a toast; the form still loads.
			if (TextUtils.isEmpty(mPrintUpdate.getAdress())) {
				Toast.makeText(mContext, mContext.getString(R.string.print_bluetooth_toastmessage), 0).show();
			}
			// type is set only in edit mode and stays 0 when adding.
			type = mPrintUpdate.getTicket_type();
			mEdPrintName.setText(mPrintUpdate.getName());
			if (type == 3) {
				mTvPaperWidth.setText(mPrintUpdate.getLableWidth() + "mmX" + mPrintUpdate.getLableHeight() + "mm");
				shop_name_ly.setVisibility(View.VISIBLE);
				shop_name_edit.setText(mPrintUpdate.getLableTitle());
				lableWidth = mPrintUpdate.getLableWidth();
				lableHeight = mPrintUpdate.getLableHeight();
			}
			if(type==1){
				shop_name_ly.setVisibility(View.VISIBLE);
				shop_foot_ly.setVisibility(View.VISIBLE);
				shop_name_edit.setText(mPrintUpdate.getHeader());
				shop_foot_edit.setText(mPrintUpdate.getFooter());
			}
		}
		// From here on, connection changes arrive through isBlueConnect.
		mApplication.setBlueConnectListen(this);
	}

	@Override
	protected void setListener() {
		mBtnBlueth.setOnClickListener(this);
		
		mRlPrintTest.setOnClickListener(this);

	}

	// 获取附近可见蓝牙设备
	public void initBlueReceiver() {
		// Restarts discovery and registers mBuleReceiver for both found-device and
		// discovery-finished broadcasts; each call registers the receiver again.
		if (mBluetoothAdapter != null) {
			if (mBluetoothAdapter.isDiscovering()) {
				mBluetoothAdapter.cancelDiscovery();
			}
			mBluetoothAdapter.startDiscovery();
			IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
			registerReceiver(mBuleReceiver, filter);
			filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
			registerReceiver(mBuleReceiver, filter);
		}

	}

	// 蓝牙未开启时请求开启
	@Override
	protected void onStart() {
		// Runs on every start. When the adapter is off, it asks the user to enable it with request
		// code 7, which onActivityResult handles.
		super.onStart();
		if (mBluetoothAdapter != null) {
			if (!mBluetoothAdapter.isEnabled()) {
				Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableIntent, 7);
			}
		}
	}

	public void DialPaperWidth() {
		// Lists label sizes 40x30 and 56x40 for type 3, and 58 and 80 mm for other types. A label
		// choice changes only lableWidth and lableHeight, which are stored on save; a paper choice
		// sets is58mm on the record at once.
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.setCanceledOnTouchOutside(true);
		// The dialog is shown first so that its window exists; the custom layout then replaces
		// that window's content.
		dlg.show();
		final Window window = dlg.getWindow();
		window.setContentView(R.layout.dia_edit_foodclass);
		ListView mListView = (ListView) window.findViewById(R.id.mListView);
		Button btn_cancel = (Button) window.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
		ArrayList<String> mList = new ArrayList<String>();
		mList.clear();
		if (mPrintUpdate.getTicket_type() == 3) {
			mList.add(0, "40mmX30mm");
			mList.add(1, "56mmX40mm");
		} else {
			mList.add("58mm");
			mList.add("80mm");
		}
		CommonAdapter<String> mAdapter = new CommonAdapter<String>(mContext, mList, R.layout.list_edit_class) {

			@Override
			public void convert(ViewHolder helper, String item) {
				helper.setText(R.id.class_name, item);

			}
		};
		mListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions 0 and 1 follow the order in which mList was filled.
				switch (position) {
				case 0:
					if (mPrintUpdate.getTicket_type() == 3) {
						mTvPaperWidth.setText("40mmX30mm");
						lableWidth = 40;
						lableHeight = 30;
					} else {
						mPrintUpdate.setIs58mm(1);
						mTvPaperWidth.setText("58mm");
					}
					break;
				case 1:
					if (mPrintUpdate.getTicket_type() == 3) {
						mTvPaperWidth.setText("56mmX40mm");
						lableWidth = 56;
						lableHeight = 40;
					} else {
						mPrintUpdate.setIs58mm(0);
						mTvPaperWidth.setText("80mm");
					}

					break;

				default:
					break;
				}
				dlg.cancel();
			}
		});
	}

	public void DialChoice() {
		// The first row sets type 1, the second type 3 and the third type 2. The third row is
		// hidden for restaurant logins, so they can pick only 1 or 3.
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.setCanceledOnTouchOutside(true);
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.dia_bottom_qr);
		RelativeLayout rl_lay = (RelativeLayout) window.findViewById(R.id.rl_lay);
		LinearLayout ll_one = (LinearLayout) window.findViewById(R.id.ll_one);
		LinearLayout ll_two = (LinearLayout) window.findViewById(R.id.ll_two);
		LinearLayout ll_three = (LinearLayout) window.findViewById(R.id.ll_three);
		if (is_restaurant) {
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
		tv_title.setText(mContext.getString(R.string.print_choseuse));
		tv_one.setText(mContext.getString(R.string.print_ticketfont));
		tv_two.setText(mContext.getString(R.string.print_ticketlabel));
		tv_three.setText(mContext.getString(R.string.print_ticketkich));
		btn_cancel.setText(mContext.getString(R.string.dialog_cancel));
		ll_one.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The type is set right after cancel. Dialog delivers the dismiss listener through
				// a posted message, so that listener sees this new type when it lays out the form.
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
		// Runs on every dismissal, whether by an option, cancel or an outside touch, and
		// re-applies the layout for the current ticket type. Types 1 and 2 show the width text
		// of is58mm.
		dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				if (mPrintUpdate.getTicket_type() == 1) {
					shop_name_ly.setVisibility(View.VISIBLE);
					shop_foot_ly.setVisibility(View.VISIBLE);
					shop_name_edit.setText(mPrintUpdate.getHeader());
					shop_foot_edit.setText(mPrintUpdate.getFooter());
					mTvPaperWidth.setText(mPrintUpdate.getIs58mm() == 1 ? "58mm" : "80mm");
				}
				if (mPrintUpdate.getTicket_type() == 2) {
					shop_name_ly.setVisibility(View.GONE);
					shop_foot_ly.setVisibility(View.GONE);
					mTvPaperWidth.setText(mPrintUpdate.getIs58mm() == 1 ? "58mm" : "80mm");
				}
				if (mPrintUpdate.getTicket_type() == 3) {
					mTvPaperWidth.setText(lableWidth + "mmX" + lableHeight + "mm");
					shop_name_ly.setVisibility(View.VISIBLE);
					shop_foot_ly.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		mAddresName = mEdPrintName.getText().toString().trim();
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.btn_blueth:
			// Request code 6: the device list returns an address that onActivityResult connects
			// to.
			Intent serverIntent = new Intent(BluetoothPriActivity.this, DeviceListActivity.class);
			startActivityForResult(serverIntent, 6);
			break;
		case R.id.ll_choice:
			DialChoice();
			break;
		case R.id.rl_print_test:
			// Label printers get the label test; every other type gets the plain text test.
			if(mPrintUpdate.getTicket_type()==3){
				lablePrintest();
				return;
			}
			printTest();
			break;
		case R.id.ll_save_print:
		case R.id.rl_save_print:
			// Side effects happen only when at least one row was deleted. The shared service is
			// then stopped and dropped, and event 3 tells listeners the printer list changed.
			if (mApplication.dbPrint.deletePrintByID(mPrintUpdate.getPrint_id()) > 0) {
				if (mApplication.getBluetoothService() != null) {
					mApplication.getBluetoothService().stop();
				}
				mApplication.setBluetoothService(null);
				EventBus.getDefault().post(new EventMsgBean(3));
				Toast.makeText(this, mContext.getString(R.string.supplier_content15), 1).show();
				setResult(0, mIntent);
				finish();
			}
			break;

		case R.id.rl_modle:
			// Opens the template screen for the current type; any other type value does nothing.
			switch (mPrintUpdate.getTicket_type()) {
			case 1:
				Intent intent1 = new Intent(this, FrontActivity.class);
				startActivity(intent1);
				break;
			case 3:
				Intent intent2 = new Intent(this, LabelActivity.class);
				startActivity(intent2);
				break;
			case 2:
				Intent intent3 = new Intent(this, KitchenActivity.class);
				startActivity(intent3);
				break;

			}
			break;
		case R.id.rl_save:
			// Both modes save only while the service reports state 3; otherwise a toast is shown
			// and nothing is stored.
			if (isAdd) {
				// While tv_choice still shows this string, no ticket type has been picked, so the
				// type dialog opens instead of saving.
				if (mContext.getString(R.string.main_editfoodclasstitle).equals(tv_choice.getText().toString())) {
					Toast.makeText(this, mContext.getString(R.string.print_toast_message3), 1).show();
					DialChoice();
					return;
				}
				if (TextUtils.isEmpty(mAddresName)) {
					Toast.makeText(mContext, mContext.getString(R.string.print_toast_message4), 0).show();
					return;
				}
				if(mPrintUpdate.getTicket_type()==3){
					// Label title rules: it must be non-empty, at most 6 characters at width 40
					// and at most 9 at width 56. Example: a 7-character title at width 40 is
					// refused. The empty check returns only while the activity is not finishing.
					if (shop_name_edit.getText().toString().trim().length() == 0) {
						if (!isFinishing()) {
							Toast.makeText(mContext, mContext.getString(R.string.print_toast_message5), 0).show();
							return;
						}
					}else if(lableWidth==40&&shop_name_edit.getText().toString().trim().length()>6){
						Toast.makeText(mContext, mContext.getString(R.string.print_toast_message6), 0).show();
						return;
					}else if(lableWidth==56&&shop_name_edit.getText().toString().trim().length()>9){
						Toast.makeText(mContext, mContext.getString(R.string.print_toast_message7), 0).show();
						return;
					}
				}
				if (mService.getState() == 3) {

					mPrintUpdate.setName(mAddresName);
					if (!TextUtils.isEmpty(mAddress)) {
						mPrintUpdate.setAdress(mAddress);
					}
					if (mPrintUpdate.getTicket_type() == 3) {
						mPrintUpdate.setLableWidth(lableWidth);
						mPrintUpdate.setLableHeight(lableHeight);
						mPrintUpdate.setLableTitle(shop_name_edit.getText().toString().trim());
					}
					if (mPrintUpdate.getTicket_type() == 1) {
						// This check runs after the name and address were written into
						// mPrintUpdate, so a refused save leaves those edits on the object.
						if (shop_name_edit.getText().toString().trim().length() == 0) {
							if (!isFinishing()) {
								Toast.makeText(mContext, mContext.getString(R.string.print_toast_message5), 0).show();
							}
							return;
						}
					}
					if (mPrintUpdate.getTicket_type() == 1) {
						mPrintUpdate.setHeader(shop_name_edit.getText().toString().trim());
						mPrintUpdate.setFooter(shop_foot_edit.getText().toString().trim());
					}

					mPrintUpdate.setConnect(true);
					// Only added records get a new id; edits keep the existing id and update by
					// it.
					mPrintUpdate.setPrint_id(genNonceStr());
					mPrintUpdate.setPrint_type(2);
					mPrintUpdate.setStatus(1);
					mApplication.dbPrint.insertPrint(mPrintUpdate);
					Toast.makeText(this, mContext.getString(R.string.print_toast_message8), 1).show();
					setResult(0, mIntent);
					mIntent.putExtra("add_print", mPrintUpdate);
					// Handing over the service keeps the connection open after finish, because
					// onDestroy stops only a service that the application does not hold.
					mApplication.setBluetoothService(mService);
					EventBus.getDefault().post(new EventMsgBean(3));
					MyPrintHelper.init().initBluePrint();// 初始化
					finish();
				} else {
					Toast.makeText(mContext, mContext.getString(R.string.print_bluetooth_toastmessage2), 0).show();
				}

			} else {
				if (TextUtils.isEmpty(mAddresName)) {
					Toast.makeText(mContext, mContext.getString(R.string.print_toast_message4), 0).show();
					return;
				}
				if (mService.getState() == 3) {

					mPrintUpdate.setName(mAddresName);
					if (!TextUtils.isEmpty(mAddress)) {
						mPrintUpdate.setAdress(mAddress);
					}
					mPrintUpdate.setConnect(true);
					mPrintUpdate.setPrint_type(2);
					mPrintUpdate.setStatus(1);
					// Unlike add mode, the label fields are copied before the title is checked, so
					// a refused title is still left on mPrintUpdate.
					if (mPrintUpdate.getTicket_type() == 3) {
						mPrintUpdate.setLableWidth(lableWidth);
						mPrintUpdate.setLableHeight(lableHeight);
						mPrintUpdate.setLableTitle(shop_name_edit.getText().toString().trim());
						if (shop_name_edit.getText().toString().trim().length() == 0) {
							if (!isFinishing()) {
								Toast.makeText(mContext, mContext.getString(R.string.print_toast_message5), 0).show();
								return;
							}
						}else if(lableWidth==40&&shop_name_edit.getText().toString().trim().length()>6){
							Toast.makeText(mContext, mContext.getString(R.string.print_toast_message6), 0).show();
							return;
						}else if(lableWidth==56&&shop_name_edit.getText().toString().trim().length()>9){
							Toast.makeText(mContext, mContext.getString(R.string.print_toast_message7), 0).show();
							return;
						}
					}
					if (mPrintUpdate.getTicket_type() == 1) {
						if (shop_name_edit.getText().toString().trim().length() == 0) {
							if (!isFinishing()) {
								Toast.makeText(mContext, mContext.getString(R.string.print_toast_message5), 0).show();
							}
							return;
						}
					}
					if (mPrintUpdate.getTicket_type() == 1) {
						mPrintUpdate.setHeader(shop_name_edit.getText().toString().trim());
						mPrintUpdate.setFooter(shop_foot_edit.getText().toString().trim());
					}
					mApplication.dbPrint.updatePrint(mPrintUpdate, mPrintUpdate.getPrint_id());
					setResult(0, mIntent);
					mIntent.putExtra("update_print", mPrintUpdate);
					// Edit mode does not hand mService to the application, so a service created in
					// this screen is stopped by onDestroy.
					MyPrintHelper.init().initBluePrint();
					finish();
				} else {
					Toast.makeText(mContext,mContext.getString(R.string.print_bluetooth_toastmessage2), 0).show();
				}
			}

			break;
		case R.id.rl_paper_width:
		case R.id.tv_paper_width:
			DialPaperWidth();
			break;
		default:
			break;
		}
	}

	private String genNonceStr() {
		// Joins mch_id, mid and the current time in milliseconds with hyphens. Example: mch_id
		// 100, mid 7 and time 123456 give 100-7-123456.
		String mid = (String) SharedPreferencesUtil.getData("mid", "");
		return mMachid + "-" + mid + "-" + System.currentTimeMillis();
	}

	public void printTest() {
		// Sends the init command and then the test text; each call is dropped without notice
		// unless the service is in state 3.
		bluePrint(Command.ESC_Init);
		String test = "Print Test\n Sample Trading" + "\n\n\n";
		SendDataString(test);
	}

	public void SendDataString(String data) {
		// Sends nothing when there is no service, when it is not in state 3, or when the string is
		// empty.
		if (mService == null)
			return;
		if (mService.getState() != 3) {
			return;
		}
		if (data.length() > 0) {
			try {
				// Encodes the text as GBK; if that encoding is unsupported, the error is only
				// logged and nothing is sent.
				mService.write(data.getBytes("GBK"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	public void bluePrint(byte[] data) {
		if (mService == null)
			return;
		if (mService.getState() != 3) {
			return;
		}
		mService.write(data);
	}

	/**
	 * 提示当前蓝牙未连接，是否保存
	 */
	public boolean isSaveNoConnect() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("当前蓝牙未连接，是否保存");
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (isAdd) {
					if (!TextUtils.isEmpty(mAddresName)) {
						// In add mode the record is stored only when the entered name passes
						// checkBluetoothAddress; otherwise confirm just closes the dialog.
						if (BluetoothAdapter.checkBluetoothAddress(mAddresName)) {
							mPrintUpdate.setName(mAddresName);
							if (!TextUtils.isEmpty(mAddress)) {
								mPrintUpdate.setAdress(mAddress);
							}
							mPrintUpdate.setConnect(false);
							mPrintUpdate.setPrint_id(genNonceStr());
							mPrintUpdate.setPrint_type(2);
							mPrintUpdate.setStatus(1);
							mPrintUpdate.setTicket_type(type);
							if (mPrintUpdate.getTicket_type() == 1) {
								if (shop_name_edit.getText().toString().trim().length() == 0) {
									if (!isFinishing()) {
										Toast.makeText(mContext, R.string.p_enter_shop_name, 0).show();
									}
									return;
								}
							}
							if (mPrintUpdate.getTicket_type() == 1) {
								mPrintUpdate.setHeader(shop_name_edit.getText().toString().trim());
								mPrintUpdate.setFooter(shop_foot_edit.getText().toString().trim());
							}
							mApplication.dbPrint.insertPrint(mPrintUpdate);
							Toast.makeText(BluetoothPriActivity.this, R.string.print_toast_message8, Toast.LENGTH_LONG).show();
							setResult(0, mIntent);
							mIntent.putExtra("add_print", mPrintUpdate);
							finish();
						}

					}
				} else {
					mPrintUpdate.setName(mAddresName);
					if (!TextUtils.isEmpty(mAddress)) {
						mPrintUpdate.setAdress(mAddress);
					}
					mPrintUpdate.setConnect(false);
					mPrintUpdate.setPrint_type(2);
					mPrintUpdate.setStatus(1);
					mPrintUpdate.setTicket_type(type);
					if (mPrintUpdate.getTicket_type() == 1) {
						if (shop_name_edit.getText().toString().trim().length() == 0) {
							if (!isFinishing()) {
								Toast.makeText(mContext, R.string.p_enter_shop_name, 0).show();
							}
							// The early return skips dialog.cancel below and leaves the activity
							// open so the header can be filled in.
							return;
						}
					}
					if (mPrintUpdate.getTicket_type() == 1) {
						mPrintUpdate.setHeader(shop_name_edit.getText().toString().trim());
						mPrintUpdate.setFooter(shop_foot_edit.getText().toString().trim());
					}
					mApplication.dbPrint.updatePrint(mPrintUpdate, mPrintUpdate.getPrint_id());
					setResult(0, mIntent);
					mIntent.putExtra("update_print", mPrintUpdate);
					finish();
				}
				dialog.cancel();
			}
		});
		dialog.setNegativeButton(R.string.email_cancle, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		AlertDialog dialog2 = dialog.create();
		dialog2.show();
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Request code 7: if Bluetooth was enabled, the service is reused or created as in
		// findViews; if the user refused, the screen closes.
		case 7:
			if (resultCode == RESULT_OK) {
				// 蓝牙打开
				if (mApplication.getBluetoothService() != null
						&& mApplication.getBluetoothService().getState() == 3) {
					mService = mApplication.getBluetoothService();
				} else {
					mService = new BluetoothService(this, mHandler);
				}
			} else {
				Toast.makeText(this, mContext.getString(R.string.print_bluetooth_toastmessage3), 0).show();
				finish();
			}
			break;

		case 6:
			// Request code 6: connects to the chosen address unless it was already picked in this
			// screen, and saves it as bluetooth_addr. The address is marked as seen even when
			// there is no service to connect with.
			if (resultCode == RESULT_OK) {
				mAddress = data.getExtras().getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
				BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(mAddress);
				boolean ischeck = false;
				// Scans the whole list even after a match; a single match is enough to skip the
				// connection.
				for (int i = 0; i < bluethList.size(); i++) {
					if (bluethList.get(i).equals(device.getAddress())) {
						ischeck = true;
					}
				}
				if (!ischeck) {
					bluethList.add(device.getAddress());
					if (mService != null) {
						SharedPreferencesUtil.saveData("bluetooth_addr", mAddress);
						mService.connect(device);
					}
				}
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A printer connected here is let go unless its service was handed to the application.
		if (mService != null && mService != mApplication.getBluetoothService()) {
			mService.stop();
		}
	}

	@Override
	public void isBlueConnect(boolean isConnect) {
		if (isConnect) {
			tv_status.setText(mContext.getString(R.string.print_connect));
		} else {
			tv_status.setText(mContext.getString(R.string.print_disconnected));
		}
	}
    /**
     * 测试标签打印
     */
    private void lablePrintest(){
    	try {
    		// 标签纸大小
    		byte[] sizeBymm = TSCPrinterUtils.sizeBymm(lableWidth, lableHeight);
    		// 清除打印缓冲区
    		byte[] cls = TSCPrinterUtils.cls();
    		// 打印文字
    		byte[] text = TSCPrinterUtils.text(12, 12, "TSS24.BF2", 0, 1, 1, "Sample Trading");
    		// 打印机开始打印(打印数量)
    		byte[] print = TSCPrinterUtils.print(1);
    		// Merged two at a time in the order size, clear, text, print, so the printer receives
    		// the size and clear commands before the text.
    		byte[] data = TSCPrinterUtils.byteMerger(sizeBymm, cls);
    		byte[] data1 = TSCPrinterUtils.byteMerger(data, text);
    		byte[] data2 = TSCPrinterUtils.byteMerger(data1, print);
    		// The init command goes out through bluePrint, so it is dropped unless the service is
    		// in state 3; the label buffer then goes through PrintUtil.
    		bluePrint(Command.ESC_Init);
    		PrintUtil.bluePrintByte(data2, mService);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
}
