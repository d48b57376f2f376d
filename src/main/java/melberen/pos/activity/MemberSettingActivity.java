/*
 * Lets a store maintain its member levels. Each level holds a consumption ratio, a discount, a
 * recharge amount, a gift amount and an accumulated total. On every resume the screen asks the
 * server for level changes using the store's stored refresh time, merges them into the local
 * dbMemberlv table, and rebuilds the list from that table in initMyData. The list and the six
 * input fields share a mode (type) and a selected position (index): tapping a row loads it for
 * update, the add image clears the form, and the title's right button validates and posts either
 * an insert or an update. Long-pressing a row offers deletion; every change is posted as a JSON
 * map keyed by operation, and a Handler created for that request reacts to the reply.
 */
package melberen.pos.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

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
import melberen.pos.adapter.CommonAdapter;
import melberen.pos.adapter.ViewHolder;
import melberen.pos.app.MyApplication;
import melberen.pos.model.MemberLv;
import melberen.pos.utils.AppTool;
import melberen.pos.utils.MyUtil;
import melberen.pos.utils.SharedPreferencesUtil;
import melberen.pos.utils.ToNetUtils;
import melberen.pos.widget.CustTitle;

public class MemberSettingActivity extends BaseMainActivity implements
		View.OnClickListener {
	/**
	 * The inputs pair with MemberLv fields: level with lv, proportion with rote, discount with
	 * trate, recharge with sale, giving with addsale and total with total; both saving and
	 * setDefaultValue depend on this pairing.
	 */
	private EditText edt_level, edt_proportion, edt_discount,
			edt_money_recharge, edt_money_giving, edt_money_total;
	private CustTitle title;
	private RelativeLayout progress;
	private LinearLayout data_parent;
	private ImageView image_add;
	private ListView lv_level;

	private MyApplication mApplication;
	/**
	 * The adapter holds this same list instance, so it is cleared and refilled in place rather
	 * than replaced.
	 */
	private List<MemberLv> memberLvList = new ArrayList<MemberLv>();
	private CommonAdapter<MemberLv> mLevelAdapter;
	/**
	 * Read once when the activity object is built; every query, save and local delete is scoped to
	 * this store ID.
	 */
	private final String machid = (String) SharedPreferencesUtil.getData("mch_id", ""); // 门店ID

	/**
	 * Object filled and sent on each add save; it is created once in findViews and reused, so it
	 * keeps the values from the previous add.
	 */
	private MemberLv memberLv;
	/**
	 * Position of the row being edited. It is read by the update save and by the duplicate-name
	 * check, and only means something while type is TYPE_UPDATE.
	 */
	private int index = 0;
	/**
	 * Form mode: TYPE_ADD blanks the fields and posts an insert, TYPE_UPDATE fills them from the
	 * selected row and posts an update.
	 */
	private int type = TYPE_ADD;
	private int tag = 0;
	private static final int TYPE_ADD = 1;
	private static final int TYPE_UPDATE = 2;

	private boolean is_restaurant_login = (Boolean) SharedPreferencesUtil.getData("is_restaurant_login", false);

	@Override
	protected int getContentViewId() {
		return R.layout.activity_member_setting;
	}

	@Override
	public void onResume() {
		// Shows the spinner and hides the form before each sync. The null checks skip views that
		// are not bound yet; initMyData shows the form again once the request ends, whether it
		// succeeded or failed.
		super.onResume();
		Log.d("trace", "onResume");
		if(null != progress){
			progress.setVisibility(View.VISIBLE);
		}
		if(null != data_parent){
			data_parent.setVisibility(View.GONE);
		}

		getLeveListByServer_Retail();
	}

	@Override
	protected void findViews() {
		// memberLv is created here so the add path always has an object to fill.
		mApplication = (MyApplication) getApplication();
		memberLv = new MemberLv();
		progress = (RelativeLayout) findViewById(R.id.progress);
		data_parent = (LinearLayout) findViewById(R.id.data_parent);
		image_add = (ImageView) findViewById(R.id.image_add);
		image_add.setOnClickListener(this);
		edt_level = (EditText) findViewById(R.id.edt_level);
		edt_proportion = (EditText) findViewById(R.id.edt_proportion);
		edt_discount = (EditText) findViewById(R.id.edt_discount);
		edt_money_recharge = (EditText) findViewById(R.id.edt_money_recharge);
		edt_money_giving = (EditText) findViewById(R.id.edt_money_giving);
		edt_money_total = (EditText) findViewById(R.id.edt_money_total);
		lv_level = (ListView) findViewById(R.id.lv_level);
		title = (CustTitle) findViewById(R.id.title);
		title.setLeftImage(R.drawable.back_default);
	}

	/**
	 * Rebuilds the list from the local table rather than from the server reply, so the screen
	 * shows whatever the last sync stored. With at least one level, the first row is selected and
	 * loaded for update; with none, type and the fields keep their current state. A new adapter
	 * and new listeners are attached on every call.
	 */
	private void initMyData() {
		data_parent.setVisibility(View.VISIBLE);
		memberLvList.clear();
		memberLvList.addAll(mApplication.dbMemberlv.memberlvGetAll());
		if (memberLvList.size() > 0) {
			memberLvList.get(0).setClick(true);
			type = TYPE_UPDATE;
			index = 0;
			setDefaultValue(memberLvList.get(0), 0);
		}
		mLevelAdapter = new CommonAdapter<MemberLv>(mContext, memberLvList,
				R.layout.list_shop_add) {

			@Override
			public void convert(ViewHolder holder, MemberLv t) {
				holder.getPosition();
				// Each row shows only the level name; the selected row gets the list_sel colour,
				// other rows are transparent.
				holder.setText(R.id.tv_name, t.getLv() + "");
				RelativeLayout rl_backgr = (RelativeLayout) holder
						.getView(R.id.rl_backgr);
				if (t.isClick()) {
					rl_backgr.setBackgroundColor(getResources().getColor(
							R.color.list_sel));
					// Alpha runs from 0 to 255, so 50 makes the highlight faint.
					rl_backgr.getBackground().setAlpha(50);
				} else {
					rl_backgr.setBackgroundColor(getResources().getColor(
							R.color.transparent));
				}

			}
		};
		lv_level.setAdapter(mLevelAdapter);
		lv_level.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A tap makes this the only selected row and loads its values for editing.
				setClickStatus(position);
				type = TYPE_UPDATE;
				setDefaultValue(memberLvList.get(position), position);
				index = position;
			}
		});
		lv_level.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// A long press first selects and loads the row the same way a tap does, then asks
				// for confirmation before deleting.
				index = position;
				type = TYPE_UPDATE;
				setClickStatus(position);
				setDefaultValue(memberLvList.get(position), position);
				new AlertDialog.Builder(MemberSettingActivity.this)
						.setTitle(getString(R.string.dialog_hinttitle))// 提示框标题
						.setMessage(getString(R.string.delete_mlist_or_not))
						.setCancelable(false)
						.setPositiveButton(getString(R.string.dialog_sure), // 提示框的确定按钮和事件
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										Log.d("trace", "initmydata");
										// If haveUse reports the level as in use, nothing is
										// deleted and the delete_member_first message is shown
										// instead. index was set to this same position when the
										// press began.
										if (mApplication.dbMemberlv
												.haveUse(memberLvList
														.get(index).getLv())) {
											AppTool.showDialogAdDisimis(
													MemberSettingActivity.this,
													getString(R.string.delete_member_first));
										} else {
                                            try {
                                             // The delete is only sent after the in-use check
                                             // passes; any JSON or encoding error while building
                                             // the request is printed and the screen stays as it
                                             // is.
                                             deleteLevel_Retail(
                                                     memberLvList.get(position),
                                                    position);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            } catch (UnsupportedEncodingException e) {
                                                e.printStackTrace();
                                            }

										}

									}
								})// 提示框的取消按钮和事件
						.setNegativeButton(getString(R.string.dialog_cancel),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										// Cancelling keeps the long-pressed row selected.
										setClickStatus(position);
									}
								}).create().show();

				// Returning false leaves the long press unconsumed.
				return false;
			}

		});
	}

	@Override
	protected void initData() {
		// The right text is the save action wired in setListener.
		title.setCenterText(getString(R.string.member_level_setting));
		title.setRightText(getString(R.string.textview_save));
		title.setLeftImage(R.drawable.btn_selector_back);
	}

	@Override
	protected void setListener() {
		title.setOnclickLeftListenner(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Save validates the form, hides it behind the spinner, builds a MemberLv with status 1
		// from the fields and posts it. The form stays hidden until the request's Handler restores
		// it.
		title.setOnclickRightListenner(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (type == TYPE_ADD) {
					if (resureValue()) {
						progress.setVisibility(View.VISIBLE);
						data_parent.setVisibility(View.GONE);
						memberLv.setMachid(machid);
						memberLv.setLv(edt_level.getText().toString());
						memberLv.setStatus(1);
						// Parsing happens only after resureValue has accepted the text, so empty
						// fields or a lone '.' never reach stringToDouble here.
						memberLv.setRote(MyUtil.stringToDouble(edt_proportion
								.getText().toString()));
						memberLv.setTrate(MyUtil.stringToDouble(edt_discount
								.getText().toString()));
						memberLv.setSale(MyUtil
								.stringToDouble(edt_money_recharge
										.getText().toString()));
						memberLv.setAddsale(MyUtil
								.stringToDouble(edt_money_giving.getText()
										.toString()));
						memberLv.setTotal(MyUtil.stringToDouble(edt_money_total
								.getText().toString()));
						try {
                            addInfo_retail(memberLv);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} catch (JSONException e) {
                            e.printStackTrace();
                        }
					}
				} else {
					if (resureValue()) {
						// Update mode builds a fresh MemberLv and ties it to the selected row
						// through that row's server ID, which is copied into both serverID and id.
						MemberLv level=new MemberLv();
						progress.setVisibility(View.VISIBLE);
						data_parent.setVisibility(View.GONE);
						level.setMachid(machid);
						level.setLv(edt_level.getText().toString());
						level.setStatus(1);
						level.setRote(MyUtil.stringToDouble(edt_proportion
								.getText().toString()));
						level.setTrate(MyUtil.stringToDouble(edt_discount
								.getText().toString()));
						level.setSale(MyUtil
								.stringToDouble(edt_money_recharge.getText()
										.toString()));
						level.setAddsale(MyUtil
								.stringToDouble(edt_money_giving.getText()
										.toString()));
						level.setTotal(MyUtil
								.stringToDouble(edt_money_total.getText()
										.toString()));
						level.setServerID(
								memberLvList.get(index).getServerID());
                        level.setId(
                                memberLvList.get(index).getServerID());
						try {
                            updateInfo_retail(level);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
					}
				}
			}
		});
	}

	/**
	 * 设置item的状态
	 */
	private void setClickStatus(int position) {
		// A non-negative position makes that row the only selected one; -1 clears every selection,
		// as the add button does.
		if (position >= 0) {
			for (int i = 0; i < memberLvList.size(); i++) {
				if (i != position) {
					if (memberLvList.get(i).isClick()) {
						memberLvList.get(i).setClick(false);
					}
				}
			}
			memberLvList.get(position).setClick(true);
		} else {
			for (int i = 0; i < memberLvList.size(); i++) {
				memberLvList.get(i).setClick(false);
			}
		}
		// The adapter may not exist yet, for example when the add button is used before the first
		// sync finishes, so the refresh is skipped in that case.
		if (mLevelAdapter != null) {
			mLevelAdapter.notifyDataSetChanged();
		}
	}

	private void setDefaultValue(MemberLv memberLv, int p) {

		// Add mode blanks all fields, so memberLv may be null there; update mode reads every field
		// of memberLv and shows decimals through MyUtil.priceFormat.
		if (type == TYPE_ADD) {
			edt_level.setText("");
			edt_discount.setText("");
			edt_money_giving.setText("");
			edt_money_recharge.setText("");
			edt_money_total.setText("");
			edt_proportion.setText("");
		} else {
			edt_level.setText(memberLv.getLv());
			edt_discount.setText(MyUtil.priceFormat(memberLv.getTrate()));
			edt_money_giving.setText(MyUtil.priceFormat(memberLv.getAddsale()));
			edt_money_recharge.setText(MyUtil.priceFormat(memberLv.getSale()));
			edt_money_total.setText(MyUtil.priceFormat(memberLv.getTotal()));
			edt_proportion.setText(MyUtil.priceFormat(memberLv.getRote()));

		}
	}

	/**
	 * Returns true only when every check passes; otherwise it shows one message for the first
	 * failing check and returns false. The checks run in order: a lone '.' in any numeric field,
	 * empty level, duplicate level name, then each numeric field for emptiness and range. The
	 * ranges are ratio > 0, discount 0 to 100 inclusive, recharge > 0, gift >= 0 and total > 0.
	 * For example, a discount of '120' fails the > 100 check and the discount field is cleared.
	 */
	private boolean resureValue() {
		boolean res = false;
		String rote = edt_proportion.getText().toString();
		String trate = edt_discount.getText().toString();
		String rechange = edt_money_recharge.getText().toString();
		String addsale = edt_money_giving.getText().toString();
		String total = edt_money_total.getText().toString();
		// Only text that is exactly '.' is rejected here; text such as '1.' or '.5' passes on to
		// the numeric checks.
		if ((rote.length() == 1 && rote.contains("."))
				|| (trate.length() == 1 && trate.contains("."))
				|| (rechange.length() == 1 && rechange.contains("."))
				|| (addsale.length() == 1 && addsale.contains("."))
				|| (total.length() == 1 && total.contains(".")))
			AppTool.showDialogAdDisimis(MemberSettingActivity.this,
					getString(R.string.error_numbers));
		else {
			if (TextUtils.isEmpty(edt_level.getText())) {
				AppTool.showDialogAdDisimis(MemberSettingActivity.this,
						getString(R.string.enter_member_level));
			} else if (resureLvName(edt_level.getText().toString().trim())) {
				progress.setVisibility(View.GONE);
				data_parent.setVisibility(View.VISIBLE);
				AppTool.showDialogAdDisimis(MemberSettingActivity.this,
						getString(R.string.member_level_existed));
			} else if (TextUtils.isEmpty(rote)) {
				AppTool.showDialogAdDisimis(MemberSettingActivity.this,
						getString(R.string.enter_consumption_ratio));
			} else if (MyUtil.stringToDouble(rote) <= 0) {
				AppTool.showDialogAdDisimis(MemberSettingActivity.this,
						getString(R.string.consumption_ratio_bigger_zero));
			}

			else if (TextUtils.isEmpty(trate)) {
				AppTool.showDialogAdDisimis(MemberSettingActivity.this,
						getString(R.string.enter_level_ratio));
			} else if (MyUtil.stringToDouble(trate) < 0) {
				AppTool.showDialogAdDisimis(MemberSettingActivity.this,
						getString(R.string.enter_0_1));
				// An out-of-range discount is cleared so the user types it again.
				edt_discount.setText("");
			} else if (MyUtil.stringToDouble(trate) > 100) {
				AppTool.showDialogAdDisimis(MemberSettingActivity.this,
						getString(R.string.enter_0_1));
				edt_discount.setText("");
			} else if (TextUtils.isEmpty(rechange)) {
				AppTool.showDialogAdDisimis(MemberSettingActivity.this,
						getString(R.string.enter_rechange));
			} else if (MyUtil.stringToDouble(rechange) <= 0) {
				AppTool.showDialogAdDisimis(MemberSettingActivity.this,
						getString(R.string.rechange_bigger_zero));
			}

			else if (TextUtils.isEmpty(addsale)) {
				AppTool.showDialogAdDisimis(MemberSettingActivity.this,
						getString(R.string.enter_gifts));
			} else if (MyUtil.stringToDouble(addsale) < 0) {
				AppTool.showDialogAdDisimis(MemberSettingActivity.this,
						getString(R.string.gifts_bigger_zero));
			} else if (TextUtils.isEmpty(total)) {
				AppTool.showDialogAdDisimis(MemberSettingActivity.this,
						getString(R.string.enter_accumulated_amount));
			} else if (MyUtil.stringToDouble(total) <= 0) {
				AppTool.showDialogAdDisimis(MemberSettingActivity.this,
						getString(R.string.enter_accumulated_bigger_zero));
			} else {
				res = true;
			}
		}
		return res;
	}

	@Override
	public void onClick(View v) {
		// The add image switches to add mode, blanks the form and removes the row highlight, so
		// the next save posts an insert.
		switch (v.getId()) {
		case R.id.image_add:
			type = TYPE_ADD;
			setDefaultValue(null, 0);
			setClickStatus(-1);
			break;
		}
	}

	/**
	 * 判断输入的会员等级是否存在 true:存在；false:不存在
	 * */
	private boolean resureLvName(String name) {
		// In add mode any level with an equal name counts as existing. In update mode the row at
		// index is skipped, so saving a level under its own name passes. Example: with the list
		// [A, B] and index 1, typing B returns false and typing A returns true.
		boolean res = false;
		for (int i = 0; i < memberLvList.size(); i++) {
			if (memberLvList.get(i).getLv().equals(name)) {
				if (type == TYPE_ADD || i != index) {
					res = true;
					break;
				}
			}
		}
		return res;
	}


	/**
	 * 远程查询会员规则数据
	 */
	private void getLeveListByServer_Retail() {
		// Requests changes for this store, sending the locally stored refresh time for member_lv
		// as actiontime.
		final String time = mApplication.dbRefreshtime.getRefreshTime(machid, "member_lv");
		Map<String, String> params = new HashMap<>();
		params.put("machid", machid);
		params.put("actiontime", time);

		ToNetUtils.toGetNet(MemberSettingActivity.this, params, "http://pos.example/api.php/CustomerLv/getList?", new ToNetUtils.DataBakeListener() {
			@Override
			public void success(JSONObject object) {

				JSONArray res_data_jsonArray;
				try {
					// res_data rows become MemberLv objects and res_temp entries contribute their
					// data_id values; a missing array is treated as empty.
					res_data_jsonArray = object.optJSONArray("res_data");
					JSONArray res_temp_jsonArray = object.optJSONArray("res_temp");
					List<String> templist = new ArrayList<>();
					templist.clear();
					if (null != res_temp_jsonArray) {
						for (int i = 0; i < res_temp_jsonArray.length(); i++) {
							JSONObject jsonObject = res_temp_jsonArray
									.getJSONObject(i);
							String dataId = jsonObject.optString("data_id");
							templist.add(dataId);
						}
					}
					List<MemberLv> levelList = new ArrayList<>();
					levelList.clear();
					if (null != res_data_jsonArray) {
						for (int i = 0; i < res_data_jsonArray.length(); i++) {
									JSONObject jsonObject = res_data_jsonArray.getJSONObject(i);
									levelList.add(new MemberLv(jsonObject));
								}
							}

					// levelInsertData receives the old time, the reply's res_time and both lists,
					// and reports success as a boolean; on failure only a message is shown.
					if (mApplication.dbMemberlv.levelInsertData(machid, time,
							object.optString("res_time"), levelList, templist)) {
						progress.setVisibility(View.GONE);
					} else {
						progress.setVisibility(View.GONE);
						AppTool.showDialogAdDisimis(MemberSettingActivity.this,
								getString(R.string.member_level_msg_failed));
					}
				} catch (JSONException e) {
					// A malformed element stops parsing before anything is stored; the finally
					// block still rebuilds the list from local data.
					e.printStackTrace();
				}finally{
					initMyData();
				}
			}

			@Override
			public void error(int error) {
				// On network failure the stored data is shown unchanged, with a notice that it was
				// not synced.
				progress.setVisibility(View.GONE);
				AppTool.showDialogAdDisimis(MemberSettingActivity.this,
						getString(R.string.network_error_data_not_syn));
				initMyData();
			}
		});
	}

	/**
	 * 远程添加会员规则
	 * @param memberLv
	 * @throws UnsupportedEncodingException
	 * @throws JSONException
	 */
	private void addInfo_retail(MemberLv memberLv) throws UnsupportedEncodingException,JSONException {

		// Posts {"insert":[level]} as JSON built by Gson. Nothing is written to the local table
		// here: after what 100, OK re-syncs from the server, while Cancel only redisplays the
		// local data, which then still lacks the new level.
		List<MemberLv> insert_list = new ArrayList<>();
		insert_list.clear();
		insert_list.add(memberLv);
		Map<String, List<MemberLv>> aboutMany_params = new HashMap<>();
		aboutMany_params.put("insert", insert_list);

		@SuppressLint("HandlerLeak")
		Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case 100:

						new AlertDialog.Builder(MemberSettingActivity.this)
								.setTitle(getString(R.string.dialog_hinttitle))// 提示框标题
								.setMessage(getString(R.string.member_level_created))
								.setCancelable(false)
								.setPositiveButton(getString(R.string.dialog_sure), // 提示框的确定按钮和事件
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog,
																int which) {
												dialog.dismiss();
												getLeveListByServer_Retail();
											}
										})// 提示框的取消按钮和事件
								.setNegativeButton(getString(R.string.dialog_cancel),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog,
																int which) {
												progress.setVisibility(View.GONE);
												data_parent.setVisibility(View.VISIBLE);
												dialog.dismiss();
												initMyData();
											}
										}).create().show();
						break;
					case 101:
						// For what 101, msg.obj is cast to int; the value 110 keeps the form on
						// screen with the failure message, while any other value shows a retry
						// message and reloads the local list.
						if (110 == (int) msg.obj) {
							AppTool.showDialogAdDisimis(MemberSettingActivity.this,
									getString(R.string.member_level_update_failed));
							progress.setVisibility(View.GONE);
							data_parent.setVisibility(View.VISIBLE);
						} else {
							progress.setVisibility(View.GONE);
							AppTool.showDialogAdDisimis(
									MemberSettingActivity.this,
									getString(R.string.shop_dialog_message15)
											+ ","
											+ getString(R.string.try_later_please));
							initMyData();
						}
						break;
				}
			}
		};

		Gson gson = new Gson();
		String s = gson.toJson(aboutMany_params);
		ToNetUtils.toPostJsonNet(MemberSettingActivity.this, s, "http://pos.example/api.php/CustomerLv/postList?", mHandler);
	}

	/**
	 * 远程更新会员等级
	 * @throws UnsupportedEncodingException
	 * @throws JSONException
	 */
	private void updateInfo_retail(MemberLv memberLv) throws UnsupportedEncodingException, JSONException{

		// Follows the same flow as addInfo_retail under the key update; the local table changes
		// only when OK on the reply dialog starts a re-sync.
		List<MemberLv> update_list = new ArrayList<>();
		update_list.clear();
		update_list.add(memberLv);
		Map<String, List<MemberLv>> aboutMany_params = new HashMap<>();
		aboutMany_params.put("update", update_list);

		@SuppressLint("HandlerLeak")
		Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 100:
					new AlertDialog.Builder(MemberSettingActivity.this)
							.setTitle(getString(R.string.dialog_hinttitle))// 提示框标题
							.setMessage(getString(R.string.member_level_updated))
							.setCancelable(false)
							.setPositiveButton(getString(R.string.dialog_sure), // 提示框的确定按钮和事件
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
															int which) {
											dialog.dismiss();
											getLeveListByServer_Retail();
										}
									})// 提示框的取消按钮和事件
							.setNegativeButton(getString(R.string.dialog_cancel),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
															int which) {
											progress.setVisibility(View.GONE);
											data_parent.setVisibility(View.VISIBLE);
											dialog.dismiss();
											initMyData();
										}
									}).create().show();

					break;
				case 101:
					// msg.obj is handled the same way as in the add reply: 110 keeps the edited
					// form on screen, any other value reloads the list.
					if (110 == (int) msg.obj) {
						AppTool.showDialogAdDisimis(MemberSettingActivity.this,
								getString(R.string.member_level_update_failed));
						progress.setVisibility(View.GONE);
						data_parent.setVisibility(View.VISIBLE);
					} else {
						progress.setVisibility(View.GONE);
						AppTool.showDialogAdDisimis(
								MemberSettingActivity.this,
								getString(R.string.shop_dialog_message15)
										+ ","
										+ getString(R.string.try_later_please));
						initMyData();
					}
					break;
				}
			}
		};

		Gson gson = new Gson();
		String s = gson.toJson(aboutMany_params);
		ToNetUtils.toPostJsonNet(MemberSettingActivity.this, s, "http://pos.example/api.php/CustomerLv/postList?", mHandler);
	}

	/**
	 * 远程删除会员等级
	 * @param memberlv
	 * @param position
	 * @throws UnsupportedEncodingException
     * @throws JSONException
     */
	private void deleteLevel_Retail(final MemberLv memberlv, final int position) throws UnsupportedEncodingException, JSONException {
		// Posts {"delete":[level]}. On what 100 the level is removed locally by store ID and level
		// name at once, without waiting for a re-sync.
		progress.setVisibility(View.VISIBLE);
		data_parent.setVisibility(View.GONE);
		List<MemberLv> delete_list = new ArrayList<>();
		delete_list.clear();
		delete_list.add(memberlv);
		Map<String, List<MemberLv>> aboutMany_params = new HashMap<>();
		aboutMany_params.put("delete", delete_list);

		@SuppressLint("HandlerLeak")
		Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 100:
					// If the local delete fails, only an error message is shown and the list keeps
					// the row.
					if (!mApplication.dbMemberlv.levelDelete(machid, memberlv.getLv())) {
						AppTool.showDialogAdDisimis(MemberSettingActivity.this,
								getString(R.string.member_level_deleted_data_error));
					} else {
						// position refers to the row that was long-pressed; the list has not been
						// rebuilt between the press and this reply unless another sync ran
						// meanwhile.
						memberLvList.remove(position);
						mLevelAdapter.notifyDataSetChanged();
						// After removal the first remaining row is selected for update; an empty
						// list switches the form to add mode with blank fields.
						if (memberLvList.size() > 0) {
							type = TYPE_UPDATE;
							index = 0;
							setDefaultValue(memberLvList.get(0), 0);
							setClickStatus(0);
						} else {
							type = TYPE_ADD;
							setDefaultValue(null, 0);
						}
						new AlertDialog.Builder(MemberSettingActivity.this)
								.setTitle(getString(R.string.dialog_hinttitle))// 提示框标题
								.setMessage(getString(R.string.shop_dialog_message4))
								.setCancelable(false)
								.setPositiveButton(
										getString(R.string.dialog_sure), // 提示框的确定按钮和事件
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
												// The spinner stays up until this confirmation is
												// dismissed, which puts the form back on screen.
												progress.setVisibility(View.GONE);
												data_parent.setVisibility(View.VISIBLE);
											}
										}).create().show();

					}
					break;
				case 101:
					// Failure replies are handled as in the add and update paths; only this path
					// has already shown the spinner before posting.
					if (110 == (int) msg.obj) {
						AppTool.showDialogAdDisimis(MemberSettingActivity.this,
								getString(R.string.member_level_update_failed));
						progress.setVisibility(View.GONE);
						data_parent.setVisibility(View.VISIBLE);
					} else {
						progress.setVisibility(View.GONE);
						AppTool.showDialogAdDisimis(
								MemberSettingActivity.this,
								getString(R.string.shop_dialog_message15)
										+ ","
										+ getString(R.string.try_later_please));
						initMyData();
					}
					break;
				}
			}
		};

		Gson gson = new Gson();
		String s = gson.toJson(aboutMany_params);
		ToNetUtils.toPostJsonNet(MemberSettingActivity.this, s, "http://pos.example/api.php/CustomerLv/postList?", mHandler);
	}
}
