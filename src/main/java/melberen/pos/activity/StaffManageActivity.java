/*
 * Manages a merchant's staff accounts. A list read from the local staff table sits beside a form
 * that adds, edits, enables or disables, assigns a store and role to, and deletes staff, with each
 * change sent to the server first. The is_restaurant_login preference picks one of two protocols:
 * form-style calls through ToNetUtils with a DataBakeListener, or JSON bodies whose outcome
 * arrives as Handler messages 100 and 101. onResume shows the progress view, downloads the list,
 * stores it in the local tables and ends in initMyData, which rebuilds the list and selects the
 * first row. Shared fields tie the steps together: type says whether the form adds or updates,
 * index marks the selected row, staff collects role, status and branch choices, and aList holds
 * permission toggles that become a cash_rules string on save.
 */
package melberen.pos.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import melberen.pos.R;
import melberen.pos.adapter.AuthorityAdapter;
import melberen.pos.adapter.CommonAdapter;
import melberen.pos.adapter.ViewHolder;
import melberen.pos.model.Authority;
import melberen.pos.model.Shop;
import melberen.pos.model.StaffInfo;
import melberen.pos.utils.AppTool;
import melberen.pos.utils.KeyBoardUtil;
import melberen.pos.utils.SharedPreferencesUtil;
import melberen.pos.utils.ToNetUtils;

/**
 * The activity is both the list and the edit form, and its fields carry the selection and form
 * state between the click handlers and the network callbacks.
 */
public class StaffManageActivity extends BaseMainActivity implements android.view.View.OnClickListener {

	/**
	 * progress and data_parent swap visibility: progress shows while a request is pending and
	 * data_parent hides, and the callbacks or initMyData reverse this.
	 */
	private RelativeLayout progress;
	private LinearLayout data_parent;
	private TextView mTvName;
	private TextView tv_role;
	private ListView mLvDetail;
	private RadioGroup mRadioGroupRole;

	private EditText mTvAccount;
	private EditText mTvPassword;
	private EditText mTvStaffName;
	private EditText mEdtStaffPhone;
	private TextView mTvStore;

	private ImageView mImageAdd;
	private ImageView mImageState;
	
	/**
	 * STATE_YES and STATE_NOR are the two staff status values. They are also stored as the tag of
	 * mImageState, and the update save reads the status back from that tag.
	 */
	private final int STATE_YES = 1;
	private final int STATE_NOR = 0;
	
	private final static int TYPE_ADD = 1; // 添加员工
	private final static int TYPE_UPDATE = 2; // 更新员工信息

	/**
	 * type decides what tv_save does. TYPE_ADD sends staff as a new record, and TYPE_UPDATE edits
	 * mStaffInfoList.get(index) in place. It changes on row click, long click, image_add and after
	 * deletes.
	 */
	private int type = TYPE_ADD;// 用于判断是添加员工的操作还是更新员工信息
	/**
	 * These preference values are read once, when the activity object is constructed, so machid
	 * keys every local query and request for this instance.
	 */
	private final String machid = (String) SharedPreferencesUtil.getData("mch_id", "");
	private final String user_name = (String) SharedPreferencesUtil.getData("mch_name", "");
	private ArrayList<StaffInfo> mStaffInfoList = new ArrayList<>();
	private CommonAdapter<StaffInfo> mStaffAdapter;
	private ArrayList<Shop> mShopList = new ArrayList<Shop>();

	/**
	 * staff is the scratch record behind the form: the radio group, the status switch and the
	 * store picker write into it, and for a new staff member it is the object sent to the server.
	 * In update mode only role, status and branch follow the selection, and the row's own
	 * StaffInfo receives the rest.
	 */
	private StaffInfo staff;
	/**
	 * index is the position of the selected row in mStaffInfoList. The authority dialog and the
	 * update save both read that element, so it must move with every selection change.
	 */
	private int index = 0; // 存放选择的员工列表下标
	private int mGroup = 4;
	/**
	 * INDEX_BRANCH is a position in mShopList. It is set by the store picker and by setIndexValue,
	 * and the update save takes the branch id from it.
	 */
	private int INDEX_BRANCH = 0;
	/**
	 * role_boss, role_owner and role_staff are compared against the stored role. Only role_boss
	 * shows the authority row, and owners and staff lose the add button.
	 */
	private int role_boss = 0;
	private int role_staff = 4;
	private int role_owner = 3;
	int role = (int) SharedPreferencesUtil.getData("shop_group", 2);
	/**
	 * aList holds one Authority per permission, with a control flag of 1 when switched on. The
	 * authority dialog edits it and the save paths turn it into a cash_rules string.
	 */
	ArrayList<Authority> aList = new ArrayList<>();
	/**
	 * isAddAuth is set when the authority dialog is confirmed in add mode, so the next add request
	 * folds aList into cash_rules. Confirming in update mode clears it.
	 */
	boolean isAddAuth = false;
	/**
	 * When true, the JSON getList/postList requests with a Handler are used for fetching, updating
	 * and deleting. When false, the form-style requests with DataBakeListener are used.
	 */
	private boolean is_restaurant_login = (boolean) SharedPreferencesUtil.getData("is_restaurant_login", false);
	private RelativeLayout rl_back;

	@Override
	protected void setListener() {

	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_staff_activity2;
	}

	/**
	 * Binds the views and routes every click to onClick. It also creates the empty staff scratch
	 * object, so the radio listener can write into it from the first change.
	 */
	@Override
	protected void findViews() {
		progress = (RelativeLayout) findViewById(R.id.progress);
		data_parent = (LinearLayout) findViewById(R.id.data_parent);
		mTvName = (TextView) findViewById(R.id.tv_name);
		tv_role = (TextView) findViewById(R.id.tv_role);
		staff = new StaffInfo();
		mLvDetail = (ListView) findViewById(R.id.lv_detail);
		mImageAdd = (ImageView) findViewById(R.id.image_add);
		mImageAdd.setOnClickListener(this);

		mTvAccount = (EditText) findViewById(R.id.edt_account);
		mTvPassword = (EditText) findViewById(R.id.edt_password);
		mTvStaffName = (EditText) findViewById(R.id.edt_staff_name);
		mEdtStaffPhone = (EditText) findViewById(R.id.edt_staff_phone);
		mTvStore = (TextView) findViewById(R.id.tv_staff_store);

		mRadioGroupRole = (RadioGroup) findViewById(R.id.radio_group_role);
		// Any role change, including check() calls from setDefaultValue, writes group 3 into staff
		// for shop owner and 4 for anything else.
		mRadioGroupRole.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (group.getCheckedRadioButtonId() == R.id.radio_shopowner) {
					staff.setShop_group(3);
				} else {
					staff.setShop_group(4);
				}
			}
		});

		mImageState = (ImageView) findViewById(R.id.image_state);
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_back.setOnClickListener(this);
		mImageState.setOnClickListener(this);
		mTvStore.setOnClickListener(this);
		findViewById(R.id.tv_save).setOnClickListener(this);

		mTvName.setText("" + user_name);
		RelativeLayout rl_authority = (RelativeLayout) findViewById(R.id.rl_authority);
		// The header shows the logged-in role. For example, a stored shop_group of 3 shows the
		// owner label and hides image_add, so only a boss can start adding staff or open
		// permissions.
		if (role == role_boss) {
			tv_role.setText(mContext.getString(R.string.shop_role_boss));
			rl_authority.setVisibility(View.VISIBLE);
			rl_authority.setOnClickListener(this);
		} else if (role == role_owner) {
			tv_role.setText(mContext.getString(R.string.shop_role_owner));
			mImageAdd.setVisibility(View.GONE);
		} else {
			tv_role.setText(mContext.getString(R.string.staff_staff));
			mImageAdd.setVisibility(View.GONE);
		}

	}

	/**
	 * Loads the shops for this merchant from the local database and builds the fixed permission
	 * list. The ids are later matched as text against the cash_rules string stored for each staff
	 * member.
	 */
	@Override
	protected void initData() {
		mShopList = mApplication.Dbshopadd.ShopAddsquerySQL(machid);
		// mGroup reads the same preference key as role, but with a different default.
		mGroup = (int) SharedPreferencesUtil.getData("shop_group", 4);
		Log.d("huang", "" + mShopList.size());
		aList.add(new Authority("34", getString(R.string.change_price)));

		aList.add(new Authority("41", getString(R.string.function_menu)));
		aList.add(new Authority("43", getString(R.string.open_cash_drawer)));
		aList.add(new Authority("44", getString(R.string.purchase_sale_stock)));
		aList.add(new Authority("45", getString(R.string.view_report)));
		aList.add(new Authority("46", getString(R.string.commodity_management)));
		aList.add(new Authority("47", getString(R.string.modify_discounts)));
		aList.add(new Authority("50", getString(R.string.setting_moresetting)));
		aList.add(new Authority("51", getString(R.string.printer_management)));
		aList.add(new Authority("52", getString(R.string.main_commontools_storemanagement)));
		aList.add(new Authority("54", getString(R.string.commodity_category_management)));
		aList.add(new Authority("55", getString(R.string.clearing_cache)));
		aList.add(new Authority("56", getString(R.string.change_password)));
	}

	/**
	 * Rebuilds the list from the local staff table, not from the server. The server fetches write
	 * into that table first and then call this method, which also recreates the adapter and the
	 * listeners each time.
	 */
	private void initMyData() {
		data_parent.setVisibility(View.VISIBLE);
		mStaffInfoList.clear();
		mStaffInfoList.addAll(mApplication.dBstaff.staffquerySQL(machid));
		// With at least one row, the first entry is highlighted and loaded into the form in update
		// mode. With none, the form keeps its fields and only the store label, role and status
		// switch are reset for a new entry.
		if (mStaffInfoList.size() > 0) {

			mStaffInfoList.get(0).setClick(true);
			type = TYPE_UPDATE;
			setDefaultValue(mStaffInfoList.get(0), 0);
			index = 0;
		} else {
			mTvStore.setText(mContext.getString(R.string.main_editfoodclasstitle));
			staff.setShop_group(4);
			staff.setStatus(STATE_YES);
			mImageState.setImageResource(R.drawable.switch_yes);
		}

		mStaffAdapter = new CommonAdapter<StaffInfo>(mContext, mStaffInfoList, R.layout.list_item_staff2) {

			@Override
			public void convert(ViewHolder holder, StaffInfo info) {
				RelativeLayout rl_staff = holder.getView(R.id.rl_staff);
				TextView tv_role = holder.getView(R.id.tv_role);
				TextView tv_name = holder.getView(R.id.tv_name);
				holder.setText(R.id.tv_name, info.getEmpno());
				// The highlight is drawn from the isClick flag on each StaffInfo, so
				// setClickStatus must flip the flags and notify the adapter for the highlight to
				// move.
				if (info.isClick()) {
					rl_staff.setBackgroundColor(getResources().getColor(R.color.list_sel));
					rl_staff.getBackground().setAlpha(50);
				} else {
					rl_staff.setBackgroundColor(getResources().getColor(R.color.transparent));
				}
				switch (info.getShop_group()) {
				case 4:
					holder.setText(R.id.tv_role, mContext.getString(R.string.staff_staff));
					break;
				case 3:
					holder.setText(R.id.tv_role, mContext.getString(R.string.shop_role_owner));
					break;
				}
			}
		};

		mLvDetail.setAdapter(mStaffAdapter);
		// A tap selects the row and loads it into the form. setDefaultValue does not read index,
		// so setting index afterwards is enough.
		mLvDetail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				setClickStatus(position);
				type = TYPE_UPDATE;
				setDefaultValue(mStaffInfoList.get(position), position);
				index = position;
			}
		});

		// A long press selects the row the same way, then asks before deleting it. The delete call
		// follows the login mode: the retail call gets the whole record, the other only its mid.
		mLvDetail.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				index = position;
				type = TYPE_UPDATE;
				setClickStatus(position);
				setDefaultValue(mStaffInfoList.get(position), position);
				AlertDialog.Builder alb = new AlertDialog.Builder(StaffManageActivity.this);
				alb.setTitle(mContext.getString(R.string.dialog_hinttitle));
				alb.setMessage(mContext.getString(R.string.staff_content1));
				alb.setCancelable(false);
				alb.setPositiveButton(mContext.getString(R.string.yes), new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							if (is_restaurant_login) {
								try {
									deleteStaff_Retail(mStaffInfoList.get(position), position);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								deleteStaff(mStaffInfoList.get(position).getMid(), position);
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
				});
				// Declining keeps the long-pressed row highlighted.
				alb.setNegativeButton(mContext.getString(R.string.no), new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						setClickStatus(position);
					}
				});
				AlertDialog alert = alb.create();
				alert.show();
				return false;
			}
		});
	}

	// 设置默认值
	private void setDefaultValue(StaffInfo staffInfo, int position) {
		if (type == TYPE_ADD) {
			mRadioGroupRole.check(R.id.radio_clerk);
			staff.setShop_group(4);
			staff.setStatus(STATE_YES);
			mImageState.setImageResource(R.drawable.switch_yes);
			mTvAccount.setText("");
			mTvPassword.setText("");
			mTvStaffName.setText("");
			mEdtStaffPhone.setText("");
			mTvStore.setText(mContext.getString(R.string.main_editfoodclasstitle));
			mTvAccount.setEnabled(true);
			mTvAccount.setTextColor(getResources().getColor(R.color.mainTheme));
		} else {
			// The status image and its tag are set together. A status other than 0 or 1 leaves
			// both as they were for the previous row.
			switch (staffInfo.getStatus()) {
			case STATE_NOR:
				mImageState.setImageResource(R.drawable.switch_guan);
				mImageState.setTag(STATE_NOR);
				break;
			case STATE_YES:
				mImageState.setImageResource(R.drawable.switch_yes);
				mImageState.setTag(STATE_YES);
				break;
			}
			
			// The store label shows the name of the shop whose branch id matches. Without a match,
			// the label keeps its previous text.
			for (int i = 0; i < mShopList.size(); i++) {
				Shop shop = mShopList.get(i);
				if (shop.getBranchid().equals(staffInfo.getBranchid())) {
					if (shop != null) {
						mTvStore.setText(shop.getShopname());
					}
				}
			}
			staff.setBranchid(staffInfo.getBranchid());
			
			// Checking a radio button also fires the change listener, which writes the same group
			// into staff.
			if (staffInfo.getShop_group() == 3) {
				mRadioGroupRole.check(R.id.radio_shopowner);
				staff.setShop_group(3);
			}
			if (staffInfo.getShop_group() == 4) {
				mRadioGroupRole.check(R.id.radio_clerk);
				staff.setShop_group(4);
			}

			mTvAccount.setText(staffInfo.getEmpno());
			mTvAccount.setTextColor(getResources().getColor(R.color.text_gray));
			mTvAccount.setEnabled(false);
			mTvPassword.setText("");
			mTvStaffName.setText(staffInfo.getName());
			mEdtStaffPhone.setText(staffInfo.getPhone());
		}

	}

	/**
	 * Shows a custom confirm dialog, and on rl_del deletes the row at position through the
	 * form-style request.
	 */
	public void DialEmployeeDel(final int position) {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.setCanceledOnTouchOutside(true);
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.dia_shop_del);
		window.findViewById(R.id.rl_del).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					dlg.cancel();
					deleteStaff(mStaffInfoList.get(position).getMid(), position);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		});
		window.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dlg.cancel();
			}
		});
	}

	// 设置条目点击状态
	private void setClickStatus(int pos) {
		// A pos of 0 or more makes that row the only highlighted one. A negative pos, such as -1
		// from image_add, clears every highlight. The adapter is notified only once initMyData has
		// created it.
		if (pos >= 0) {
			for (int i = 0; i < mStaffInfoList.size(); i++) {
				if (i != pos) {
					if (mStaffInfoList.get(i).isClick()) {
						mStaffInfoList.get(i).setClick(false);
					}
				}
			}
			mStaffInfoList.get(pos).setClick(true);
		} else {
			for (int i = 0; i < mStaffInfoList.size(); i++) {
				mStaffInfoList.get(i).setClick(false);
			}
		}
		if (mStaffAdapter != null) {
			mStaffAdapter.notifyDataSetChanged();
		}
	}

	// 增加员工信息时验证 所添加员工信息
	private boolean resureValue() {
		// The checks run in order, and the first failing one shows its message and returns false.
		// After trimming, the account must be 4 to 6 characters and the password 6 to 8; for
		// example, "ab12" passes while "abc" fails. The empty tests use the raw text, so a field
		// of spaces passes them but then fails the length check with length 0.
		String loginName = mTvAccount.getText().toString().trim();
		String loginPwd = mTvPassword.getText().toString().trim();
		if (TextUtils.isEmpty(mTvAccount.getText())) {
			AppTool.showDialogAdDisimis(this, mContext.getString(R.string.staff_content2));
		} else if (loginName.length() < 4 || loginName.length() > 6) {
			AppTool.showDialogAdDisimis(this, mContext.getString(R.string.staff_content3));
		} else if (TextUtils.isEmpty(mTvPassword.getText())) {
			AppTool.showDialogAdDisimis(this, mContext.getString(R.string.staff_content4));
		} else if (loginPwd.length() < 6 || loginPwd.length() > 8) {
			AppTool.showDialogAdDisimis(this, mContext.getString(R.string.staff_content5));
		} else if (TextUtils.isEmpty(mTvStaffName.getText())) {
			AppTool.showDialogAdDisimis(this, mContext.getString(R.string.staff_content6));
		} else if (TextUtils.isEmpty(mEdtStaffPhone.getText())) {
			AppTool.showDialogAdDisimis(this, mContext.getString(R.string.dialog_login_hint22));
		} else if (staff != null && TextUtils.isEmpty(staff.getBranchid())) {
			AppTool.showDialogAdDisimis(this, mContext.getString(R.string.staff_content8));
		} else {
			return true;
		}
		return false;
	}

	// 删除员工
	private void deleteStaff(final String mid, final int location) throws UnsupportedEncodingException {
		// Deletes on the server by mid, then removes the local permission rows and the staff row.
		// On a local success, the row at location is removed and the first remaining row is
		// selected, or the form switches to add mode. initMyData runs afterwards on either branch
		// and reloads from the database.
		progress.setVisibility(View.VISIBLE);
		data_parent.setVisibility(View.GONE);
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("mid", mid);
		ToNetUtils.toPostNet(StaffManageActivity.this, maps, "http://pos.example/api.php/QuickUser/delStaff", new ToNetUtils.DataBakeListener() {
			@Override
			public void success(JSONObject result) {
				mApplication.dBstaff.AuthorityDelete(mid);
				if (mApplication.dBstaff.staffDelete(mid)) {
					mStaffInfoList.remove(location);
					mStaffAdapter.notifyDataSetChanged();
					if (mStaffInfoList.size() > 0) {
						type = TYPE_UPDATE;
						index = 0;
						setDefaultValue(mStaffInfoList.get(0), 0);
						setClickStatus(0);
					} else {
						type = TYPE_ADD;
						setDefaultValue(null, 0);
					}
					AlertDialog.Builder alb = new AlertDialog.Builder(StaffManageActivity.this);
					alb.setTitle(mContext.getString(R.string.dialog_hinttitle));
					alb.setMessage(mContext.getString(R.string.shop_dialog_message4));
					alb.setCancelable(false);
					alb.setPositiveButton(mContext.getString(R.string.dialog_sure), new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// progress stays visible until this confirmation is dismissed.
							progress.setVisibility(View.GONE);
							data_parent.setVisibility(View.VISIBLE);
						}
					});
					AlertDialog alert = alb.create();
					alert.show();
				} else {
					AppTool.showDialogAdDisimis(StaffManageActivity.this, mContext.getString(R.string.staff_content9));
				}
				initMyData();
			}

			@Override
			public void error(int result) {
				progress.setVisibility(View.GONE);
				AppTool.showDialogAdDisimis(StaffManageActivity.this, mContext.getString(R.string.shop_dialog_message15) + "");
				initMyData();
			}
		});
	}

	/** 新增员工添加某一条数据 */
	private void addInfo(final StaffInfo mStaff) throws UnsupportedEncodingException, JSONException {
		// When permissions were picked in add mode, cash_rules starts as "4," and gets each
		// enabled auth id plus a comma. For example, with "34" and "45" enabled it becomes
		// "4,34,45," and the trailing comma is cut to give "4,34,45". With nothing enabled it
		// stays "4," (length 2), and cash_rules is left unset.
		if (isAddAuth) {
			String cash_rules = "4,";
			for (Authority a : aList) {
				if (a.getControl() == 1) {
					cash_rules = cash_rules + a.getAuth_id() + ",";
				}
			}
			if (cash_rules.length() > 2) {
				cash_rules = cash_rules.substring(0, cash_rules.length() - 1);
				mStaff.setCash_rules(cash_rules);
			}

		}

		List<StaffInfo> toUpStaffs = new ArrayList<StaffInfo>();
		toUpStaffs.clear();
		toUpStaffs.add(mStaff);
		Map<String, String> maps = new HashMap<String, String>();
		// The record is sent as a one-element JSON array under the item key.
		maps.put("item", new Gson().toJson(toUpStaffs));
		ToNetUtils.toPostNet(StaffManageActivity.this, maps, "http://pos.example/api.php/QuickUser/multiUpStaff", new ToNetUtils.DataBakeListener() {
			@Override
			public void success(JSONObject result) {
				AlertDialog.Builder alb = new AlertDialog.Builder(StaffManageActivity.this);
				alb.setTitle(mContext.getString(R.string.dialog_hinttitle));
				alb.setMessage(mContext.getString(R.string.staff_content11));
				alb.setCancelable(false);
				// Confirming reloads the list from the server. Cancelling only rebuilds it from
				// the local table.
				alb.setPositiveButton(mContext.getString(R.string.dialog_sure), new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						getStaffListByServer();
					}
				});
				alb.setNegativeButton(mContext.getString(R.string.dialog_cancel), new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						progress.setVisibility(View.GONE);
						data_parent.setVisibility(View.VISIBLE);
						dialog.dismiss();
						initMyData();
					}
				});
				AlertDialog alert = alb.create();
				alert.show();
			}

			@Override
			public void error(int result) {
				// Code 95004 shows its own message and skips initMyData, so the form keeps what
				// was typed. Any other code reloads the list, which overwrites the form with the
				// first row when one exists.
				if (95004 == result) {
					Log.d("huang", "code====" + result);
					progress.setVisibility(View.GONE);
					data_parent.setVisibility(View.VISIBLE);
					AppTool.showDialogAdDisimis(StaffManageActivity.this, mContext.getString(R.string.staff_content12));
				} else {
					progress.setVisibility(View.GONE);
					data_parent.setVisibility(View.VISIBLE);
					AppTool.showDialogAdDisimis(StaffManageActivity.this, mContext.getString(R.string.shop_dialog_message8) + "");
					initMyData();
				}
			}
		});
	}

	/** 从服务器获取员工信息列表 */
	private void getStaffListByServer() {
		// Sends the stored refresh time for the staff table along with the merchant id. The
		// data_id values from res_temp and the returned res_time go to staffInsertData together
		// with the parsed rows.
		final String actiontime = mApplication.dbRefreshtime.getRefreshTime(machid, "staff");
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("machid", machid);
		maps.put("actiontime", actiontime);
		ToNetUtils.toGetNet(StaffManageActivity.this, maps, "http://pos.example/api.php/QuickUser/multiDLStaff", new ToNetUtils.DataBakeListener() {
			@Override
			public void success(JSONObject result) {
				try {
					JSONArray res_data = result.optJSONArray("res_data");
					JSONArray res_temp = result.optJSONArray("res_temp");
					List<String> temp_id = new ArrayList<String>();
					temp_id.clear();
					if (null != res_temp) {
						for (int i = 0; i < res_temp.length(); i++) {
							JSONObject res_temp_json = res_temp.getJSONObject(i);
							temp_id.add(res_temp_json.optString("data_id"));
						}
					}

					List<StaffInfo> staffInfo = new ArrayList<>();
					staffInfo.clear();
					// This local aList shadows the permission field. It only carries each staff
					// member's whole cash_rules string, keyed by mid, into AuthorityInOrUp.
					ArrayList<Authority> aList = new ArrayList<>();
					if (null != res_data) {
						for (int i = 0; i < res_data.length(); i++) {
							JSONObject res_data_json = res_data.getJSONObject(i);
							staffInfo.add(new StaffInfo(res_data_json));
							// 添加权限
							String cash_rules = res_data_json.getString("cash_rules");
							String staff_id = res_data_json.optString("mid");
							Authority a = new Authority();
							a.setAuth_id(cash_rules);
							a.setStaff_id(staff_id);
							aList.add(a);
						}
						mApplication.dBstaff.AuthorityInOrUp(aList);
					}
					if (mApplication.dBstaff.staffInsertData(machid, actiontime, result.optString("res_time"), staffInfo, temp_id)) {
						progress.setVisibility(View.GONE);
					} else {
						progress.setVisibility(View.GONE);
						AppTool.showDialogAdDisimis(StaffManageActivity.this, mContext.getString(R.string.staff_content13));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					initMyData();
				}

			}

			@Override
			public void error(int result) {
				progress.setVisibility(View.GONE);
				AppTool.showDialogAdDisimis(StaffManageActivity.this, mContext.getString(R.string.staff_content14));
				initMyData();
			}
		});
	}

	/** 选择店铺ID */
	public void DialogStore() {
		// Lists mShopList in a dialog. Picking a shop stores its branch id in staff, shows its
		// name and records its position in INDEX_BRANCH.
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.setCanceledOnTouchOutside(true);
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.dia_edit_foodclass);
		ListView mListView = (ListView) window.findViewById(R.id.mListView);
		Button btn_cancel = (Button) window.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dlg.cancel();
			}

		});
		CommonAdapter<Shop> mAdapter = new CommonAdapter<Shop>(mContext, mShopList, R.layout.list_edit_class) {

			@Override
			public void convert(ViewHolder holder, Shop shop) {
				holder.setText(R.id.class_name, shop.getShopname());
			}
		};
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dlg.cancel();
				staff.setBranchid(mShopList.get(position).getBranchid());
				mTvStore.setText(mShopList.get(position).getShopname());
				INDEX_BRANCH = position;
			}
		});
	}

	/** 更新一条员工信息，也可直接修改所需字段的值进行更新，只需彩传入不为空的字段 */
	private void updateInfo(final StaffInfo mStaff) throws UnsupportedEncodingException, JSONException {
		// Sends the record as a one-element JSON array under the update key, to the same endpoint
		// addInfo uses. On success the user chooses between a server reload and a local one.
		List<StaffInfo> toUpStaffs = new ArrayList<StaffInfo>();
		toUpStaffs.clear();
		toUpStaffs.add(mStaff);
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("update", new Gson().toJson(toUpStaffs));
		ToNetUtils.toPostNet(StaffManageActivity.this, maps, "http://pos.example/api.php/QuickUser/multiUpStaff", new ToNetUtils.DataBakeListener() {
			@Override
			public void success(JSONObject result) {
				AlertDialog.Builder alb = new AlertDialog.Builder(StaffManageActivity.this);
				alb.setTitle(mContext.getString(R.string.dialog_hinttitle));
				alb.setMessage(mContext.getString(R.string.staff_content15));
				alb.setCancelable(false);
				alb.setPositiveButton(mContext.getString(R.string.dialog_sure), new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						getStaffListByServer();
					}
				});
				alb.setNegativeButton(mContext.getString(R.string.dialog_cancel), new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						progress.setVisibility(View.GONE);
						data_parent.setVisibility(View.VISIBLE);
						dialog.dismiss();
						initMyData();
					}
				});
				AlertDialog alert = alb.create();
				alert.show();
			}

			@Override
			public void error(int result) {
				// data_parent is made visible again by initMyData here, not by this callback.
				progress.setVisibility(View.GONE);
				AppTool.showDialogAdDisimis(StaffManageActivity.this, mContext.getString(R.string.staff_content10));
				initMyData();
			}
		});
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.rl_authority:
			// Every permission is switched off first, so in add mode the dialog opens blank. In
			// update mode a permission is switched on when its id occurs as text in the selected
			// staff member's stored cash_rules; for example, "4,34,45" turns on 34 and 45.
			for (Authority authority : aList) {
				authority.setControl(0);
			}
			if (type == TYPE_UPDATE) {
				StaffInfo staffInfo = mStaffInfoList.get(index);
				String cash_rules = mApplication.dBstaff.queryAuthority(staffInfo.getMid());
				for (Authority authority : aList) {
					if (cash_rules.contains(authority.getAuth_id())) {
						authority.setControl(1);
					} else {
						authority.setControl(0);
					}
				}
			}
			final AlertDialog dlg = new AlertDialog.Builder(mContext).create();
			dlg.setCanceledOnTouchOutside(false);
			dlg.show();
			Window window = dlg.getWindow();
			window.setContentView(R.layout.dia_authority);
			ListView mListView = (ListView) window.findViewById(R.id.lv_kprint);
			Button btn_sure = (Button) window.findViewById(R.id.btn_sure);
			Button btn_cancel = (Button) window.findViewById(R.id.btn_cancel);
			AuthorityAdapter mAuthorityAdapter = new AuthorityAdapter(mContext, aList);
			mListView.setAdapter(mAuthorityAdapter);
			mAuthorityAdapter.setListenner(new AuthorityAdapter.OnItemRadioButtonClickListenner() {
				@Override
				public void onItemRadioButtonClick(View v, int position) {
					RadioButton rb = (RadioButton) v;
					if (rb.isChecked()) {
						aList.get(position).setCheck(true);
						aList.get(position).setControl(1);
					} else {
						aList.get(position).setCheck(false);
						aList.get(position).setControl(0);
					}
				}
			});
			btn_sure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// In add mode, confirming only sets isAddAuth, and the choices go out with the
					// next save. In update mode, the selected row's password is set to null and
					// the record is sent at once.
					if (type == TYPE_ADD) {
						isAddAuth = true;
					}
					if (type == TYPE_UPDATE) {
						isAddAuth = false;
						StaffInfo staff = mStaffInfoList.get(index);
						staff.setPassword(null);
						String cash_rules = "4,";
						for (Authority a : aList) {
							if (a.getControl() == 1) {
								cash_rules = cash_rules + a.getAuth_id() + ",";
							}
						}
						// With nothing enabled the string is "4,", and "0" is sent instead.
						// Otherwise the trailing comma is cut, as in addInfo.
						if (cash_rules.length() > 2) {
							cash_rules = cash_rules.substring(0, cash_rules.length() - 1);
							staff.setCash_rules(cash_rules);
						} else {
							staff.setCash_rules("0");
						}
						try {
							if (is_restaurant_login) {
								updateInfo_retail(staff);
							} else {
								updateInfo(staff);
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					dlg.cancel();
				}
			});
			btn_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Cancelling switches every permission off in aList. If isAddAuth is still set
					// from an earlier confirm, the next add request then leaves cash_rules unset.
					for (Authority authority : aList) {
						authority.setControl(0);
					}
					dlg.cancel();
				}
			});
			break;
		// 添加员工
		case R.id.image_add:
			// Starts a new entry by clearing the form and all highlights. index keeps pointing at
			// the old row.
			type = TYPE_ADD;
			setDefaultValue(null, 0);
			setClickStatus(-1);
			break;
		// 设置员工状态
		case R.id.image_state:
			// The switch flips the status in staff and the image tag together. The update save
			// reads the tag, not staff.
			if (staff != null) {
				switch (staff.getStatus()) {
				case STATE_NOR:
					staff.setStatus(STATE_YES);
					mImageState.setImageResource(R.drawable.switch_yes);
					mImageState.setTag(STATE_YES);
					Log.d("huang", "switch_yes=" + mImageState.getTag());
					break;
				case STATE_YES:
					staff.setStatus(STATE_NOR);
					mImageState.setImageResource(R.drawable.switch_guan);
					mImageState.setTag(STATE_NOR);
					Log.d("huang", "STATE_NOR=" + mImageState.getTag());
					break;
				}
			}
			break;
		// 点击员工所属商店
		case R.id.tv_staff_store:
			DialogStore();
			break;
		// 保存员工信息
		case R.id.tv_save:
			// In add mode, a valid form copies the text fields into staff, which already holds
			// role, status and branch. It is then sent through the JSON insert, whatever the login
			// mode.
			if (type == TYPE_ADD) {
				if (resureValue()) {
					progress.setVisibility(View.VISIBLE);
					data_parent.setVisibility(View.GONE);
					staff.setMachid(machid);
					staff.setEmpno(mTvAccount.getText().toString()); // 登录账号
					staff.setPassword(mTvPassword.getText().toString()); // 登录密码
					staff.setName(mTvStaffName.getText().toString()); // 登录名称
					staff.setPhone(mEdtStaffPhone.getText().toString());// 手机号
					try {
						addInfo_retail(staff);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// The keyboard is hidden whether or not validation passed.
				KeyBoardUtil.HideKeyboard(v);
			} else {
				if (resureValue()) {
					StaffInfo staffInfo = mStaffInfoList.get(index);
					// For an update, the typed password after AppTool.encodePassword must equal
					// the stored password of the selected staff member. Otherwise the message is
					// shown and nothing is sent.
					if (!staffInfo.getPassword().equals(AppTool.encodePassword(mTvPassword.getText().toString()))) {
						AppTool.showDialogAdDisimis(this, mContext.getString(R.string.staff_content16));
					} else {
						progress.setVisibility(View.VISIBLE);
						data_parent.setVisibility(View.GONE);
						Log.d("huang", "before tag=" + mImageState.getTag() + "==" + staffInfo.getStatus());
						// setIndexValue moves INDEX_BRANCH to the shop whose name is on the store
						// label, and the branch id is then taken from that shop. The edits go into
						// the list element itself before the request is made.
						setIndexValue(mTvStore.getText().toString(), staffInfo.getStatus());
						staffInfo.setBranchid(mShopList.get(INDEX_BRANCH).getBranchid());
						staffInfo.setShop_group(((RadioButton)findViewById(R.id.radio_clerk)).isChecked()? 4 : 3);
						Log.d("huang", "mImageState.getTag()====" + mImageState.getTag());
						// The status comes from the image tag, which was set when the row was
						// loaded or the switch was tapped.
						staffInfo.setStatus((int) mImageState.getTag());
						staffInfo.setMachid(machid);
						staffInfo.setEmpno(mTvAccount.getText().toString()); // 登录账号
						staffInfo.setPassword(mTvPassword.getText().toString()); // 登录密码
						staffInfo.setName(mTvStaffName.getText().toString()); // 登录名称
						staffInfo.setPhone(mEdtStaffPhone.getText().toString());// 手机号
						try {
							if (is_restaurant_login) {
								updateInfo_retail(staffInfo);
							} else {
								updateInfo(staffInfo);
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				KeyBoardUtil.HideKeyboard(v);
			}
			break;
		case R.id.rl_back:
			KeyBoardUtil.HideKeyboard(v);
			finish();
			break;
		}
	}

	/**
	 * Takes the first shop whose name is equal to name. With no match, INDEX_BRANCH keeps its
	 * earlier value, for example one set by DialogStore.
	 */
	private void setIndexValue(String name, int status) {
		for (int i = 0; i < mShopList.size(); i++) {
			if (mShopList.get(i).getShopname().equals(name)) {
				INDEX_BRANCH = i;
				break;
			}
		}

	}

	@Override
	public void onResume() {
		super.onResume();

		if (progress != null) {
			progress.setVisibility(View.VISIBLE);
		}

		if (data_parent != null) {
			data_parent.setVisibility(View.GONE);
		}
		try {
			Log.d("huang", "is_restaurant_login==" + is_restaurant_login);
			if (is_restaurant_login) {
				getStaffListByServer_retail();
			} else {
				getStaffListByServer();
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Follows the same flow as getStaffListByServer, but sends only the merchant id. Each staff id
	 * is taken from uid and copied into mid, so the local rows and later deletes use it. The
	 * refresh time read here is only passed on to staffInsertData.
	 */
	private void getStaffListByServer_retail() throws UnsupportedEncodingException, JSONException {
		List<StaffInfo> staffInfo = new ArrayList<>();
		final String actiontime = mApplication.dbRefreshtime.getRefreshTime(machid, "staff");
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("machid", machid);
		ToNetUtils.toGetNet(StaffManageActivity.this, maps, "http://pos.example/api.php/QuickUser/getList?", new ToNetUtils.DataBakeListener() {
			@Override
			public void success(JSONObject result) {
				try {
					JSONArray res_data = result.optJSONArray("res_data");
					JSONArray res_temp = result.optJSONArray("res_temp");
					List<String> temp_id = new ArrayList<String>();
					temp_id.clear();
					if (null != res_temp) {
						for (int i = 0; i < res_temp.length(); i++) {
							JSONObject res_temp_json = res_temp.getJSONObject(i);
							temp_id.add(res_temp_json.optString("data_id"));
						}
					}

					List<StaffInfo> staffInfo = new ArrayList<>();
					staffInfo.clear();
					ArrayList<Authority> aList = new ArrayList<>();
					if (null != res_data) {
						for (int i = 0; i < res_data.length(); i++) {
							JSONObject res_data_json = res_data.getJSONObject(i);
							StaffInfo info = new StaffInfo(res_data_json);
							info.setMid(res_data_json.optString("uid"));
							staffInfo.add(info);
							// 添加权限
							String cash_rules = res_data_json.getString("cash_rules");
							String staff_id = res_data_json.optString("uid");
							Authority a = new Authority();
							a.setAuth_id(cash_rules);
							a.setStaff_id(staff_id);
							aList.add(a);
						}
						mApplication.dBstaff.AuthorityInOrUp(aList);
					}
					if (mApplication.dBstaff.staffInsertData(machid, actiontime, result.optString("res_time"), staffInfo, temp_id)) {
						progress.setVisibility(View.GONE);
					} else {
						progress.setVisibility(View.GONE);
						AppTool.showDialogAdDisimis(StaffManageActivity.this, mContext.getString(R.string.staff_content13));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					initMyData();
				}
			}

			@Override
			public void error(int result) {
				progress.setVisibility(View.GONE);
				AppTool.showDialogAdDisimis(StaffManageActivity.this, getString(R.string.staff_content10));
				initMyData();
			}
		});
	}

	/**
	 * Builds cash_rules the same way addInfo does, copies mid into uid, and posts
	 * {"insert":[record]} as JSON.
	 */
	private void addInfo_retail(final StaffInfo mStaff) throws UnsupportedEncodingException, JSONException {
		if (isAddAuth) {
			String cash_rules = "4,";
			for (Authority a : aList) {
				if (a.getControl() == 1) {
					cash_rules = cash_rules + a.getAuth_id() + ",";
				}
			}
			if (cash_rules.length() > 2) {
				cash_rules = cash_rules.substring(0, cash_rules.length() - 1);
				mStaff.setCash_rules(cash_rules);
			}

		}

		List<StaffInfo> toUpStaffs = new ArrayList<StaffInfo>();
		toUpStaffs.clear();
		mStaff.setUid(mStaff.getMid());
		toUpStaffs.add(mStaff);
		Map<String, List<StaffInfo>> maps = new HashMap<String, List<StaffInfo>>();
		maps.put("insert", toUpStaffs);
		// The Handler is created on the calling thread's looper, and the reply is routed back to
		// it. what 100 shows the success choice, and what 101 carries an int code in obj.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 100:
					AlertDialog.Builder alb = new AlertDialog.Builder(StaffManageActivity.this);
					alb.setTitle(mContext.getString(R.string.dialog_hinttitle));
					alb.setMessage(mContext.getString(R.string.staff_content11));
					alb.setCancelable(false);
					alb.setPositiveButton(mContext.getString(R.string.dialog_sure), new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							try {
								getStaffListByServer_retail();
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
					alb.setNegativeButton(mContext.getString(R.string.dialog_cancel), new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							progress.setVisibility(View.GONE);
							data_parent.setVisibility(View.VISIBLE);
							dialog.dismiss();
							initMyData();
						}
					});
					AlertDialog alert = alb.create();
					alert.show();
					break;

				case 101:
					// obj is unboxed to int, so a 101 message must carry an Integer.
					int code = (int) msg.obj;
					// The split matches addInfo: code 95004 keeps the form, and other codes reload
					// the list.
					if (95004 == code) {
						Log.d("huang", "code====" + code);
						progress.setVisibility(View.GONE);
						data_parent.setVisibility(View.VISIBLE);
						AppTool.showDialogAdDisimis(StaffManageActivity.this, mContext.getString(R.string.staff_content12));
					} else {
						progress.setVisibility(View.GONE);
						data_parent.setVisibility(View.VISIBLE);
						AppTool.showDialogAdDisimis(StaffManageActivity.this, mContext.getString(R.string.shop_dialog_message8) + "");
						initMyData();
					}
					break;

				default:
					break;
				}

			}
		};
		ToNetUtils.toPostJsonNet(StaffManageActivity.this, new Gson().toJson(maps), "http://pos.example/api.php/QuickUser/postList?", handler);

	}

	/**
	 * Posts {"update":[record]} with uid copied from mid. On success the user picks either a
	 * server reload through getStaffListByServer_retail or a local rebuild.
	 */
	private void updateInfo_retail(final StaffInfo mStaff) throws UnsupportedEncodingException, JSONException {
		List<StaffInfo> toUpStaffs = new ArrayList<StaffInfo>();
		toUpStaffs.clear();
		mStaff.setUid(mStaff.getMid());
		toUpStaffs.add(mStaff);
		Map<String, List<StaffInfo>> maps = new HashMap<String, List<StaffInfo>>();
		maps.put("update", toUpStaffs);
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 100:
					AlertDialog.Builder alb = new AlertDialog.Builder(StaffManageActivity.this);
					alb.setTitle(mContext.getString(R.string.dialog_hinttitle));
					alb.setMessage(mContext.getString(R.string.staff_content15));
					alb.setCancelable(false);
					alb.setPositiveButton(mContext.getString(R.string.dialog_sure), new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							try {
								getStaffListByServer_retail();
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
					alb.setNegativeButton(mContext.getString(R.string.dialog_cancel), new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							progress.setVisibility(View.GONE);
							data_parent.setVisibility(View.VISIBLE);
							dialog.dismiss();
							initMyData();
						}
					});
					AlertDialog alert = alb.create();
					alert.show();
					break;

				// A failure rebuilds the list from the local table, which replaces the list
				// element whose fields were already edited before the request.
				case 101:
					progress.setVisibility(View.GONE);
					AppTool.showDialogAdDisimis(StaffManageActivity.this, mContext.getString(R.string.shop_dialog_message15) + "");
					initMyData();
					break;

				default:
					break;
				}

			}
		};
		ToNetUtils.toPostJsonNet(StaffManageActivity.this, new Gson().toJson(maps), "http://pos.example/api.php/QuickUser/postList?", handler);
	}

	/**
	 * Posts {"delete":[record]} with uid copied from mid. On what 100 it removes the local
	 * permission and staff rows, and if the staff row went, drops the list entry and selects the
	 * first remaining row or switches to add mode.
	 */
	private void deleteStaff_Retail(final StaffInfo staffInfo, final int location) throws UnsupportedEncodingException, JSONException {
		progress.setVisibility(View.VISIBLE);
		data_parent.setVisibility(View.GONE);
		List<StaffInfo> delStaffs = new ArrayList<>();
		delStaffs.clear();
		staffInfo.setUid(staffInfo.getMid());
		delStaffs.add(staffInfo);
		
		Map<String, List<StaffInfo>> maps = new HashMap<>();
		maps.put("delete", delStaffs);
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 100:
					mApplication.dBstaff.AuthorityDelete(staffInfo.getMid());
					if (mApplication.dBstaff.staffDelete(staffInfo.getMid())) {
						// location must still point at the deleted row in mStaffInfoList when the
						// reply arrives. Unlike deleteStaff, no initMyData follows a success here.
						mStaffInfoList.remove(location);
						mStaffAdapter.notifyDataSetChanged();
						if (mStaffInfoList.size() > 0) {
							type = TYPE_UPDATE;
							setDefaultValue(mStaffInfoList.get(0), 0);
							setClickStatus(0);
							index = 0;
						} else {
							type = TYPE_ADD;
							setDefaultValue(null, 0);
						}
						AlertDialog.Builder alb = new AlertDialog.Builder(StaffManageActivity.this);
						alb.setTitle(mContext.getString(R.string.dialog_hinttitle));
						alb.setMessage(mContext.getString(R.string.shop_dialog_message4));
						alb.setCancelable(false);
						alb.setPositiveButton(mContext.getString(R.string.dialog_sure), new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								progress.setVisibility(View.GONE);
								data_parent.setVisibility(View.VISIBLE);
							}
						});
						AlertDialog alert = alb.create();
						alert.show();
					} else {
						AppTool.showDialogAdDisimis(StaffManageActivity.this, mContext.getString(R.string.staff_content9));
					}
					break;

				case 101:
					progress.setVisibility(View.GONE);
					AppTool.showDialogAdDisimis(StaffManageActivity.this, mContext.getString(R.string.shop_dialog_message15) + "");
					initMyData();
					break;

				default:
					break;
				}

			}
		};
		ToNetUtils.toPostJsonNet(StaffManageActivity.this, new Gson().toJson(maps), "http://pos.example/api.php/QuickUser/postList?", handler);
	}

	private void toDoStaff(String url, int code) {

	}
}
