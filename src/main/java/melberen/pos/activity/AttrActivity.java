/*
 * Drives the attribute screen. Attributes from the local table fill a grid that ends in a blank
 * tile for adding one, a popup adds an attribute to one or more classes or changes its price and
 * classes, and a long press deletes it. Pending offline operations are loaded from the backup
 * database into three lists by action type, and every request sends all three lists with the
 * machine id and the last refresh time. After a successful request the backup queue is cleared and
 * the grid is reloaded from the server. On some failures the change is kept both locally and in
 * the backup queue.
 */
package melberen.pos.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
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
import melberen.pos.Sqlite.DBAttrate;
import melberen.pos.adapter.AttrateListAdapter2;
import melberen.pos.model.GoodsAttrate;
import melberen.pos.model.GoodsClass;
import melberen.pos.utils.AppTool;
import melberen.pos.utils.MyUtil;
import melberen.pos.utils.ScreenUtils;
import melberen.pos.utils.SharedPreferencesUtil;
import melberen.pos.utils.ToNetUtils;
import melberen.pos.widget.CustClassSelectDialog;
import melberen.pos.widget.CustTitle;

/**
 * Screen for listing, adding, editing and deleting attributes. Every change is posted with the
 * full queue of pending offline operations held in the backup database "melberen_food_backup.db". The
 * local tables are updated only after the server accepts the change, or after the change is saved
 * to the backup queue.
 */
public class AttrActivity extends BaseMainActivity {
	private GridView attrate_gv;
	private CustTitle title;
	private AttrateListAdapter2 mAdapter;
	private List<GoodsAttrate> mList = new ArrayList<GoodsAttrate>();
	private EditText et_search;
	/**
	 * Read once from shared preferences when the activity is constructed, with an empty-string
	 * default, and sent as the "machid" field of every request.
	 */
	private String machid = (String)SharedPreferencesUtil.getData("mch_id", "");
	
	/**
	 * Action type codes stored on backup rows. getBackupData splits the queue by these values, and
	 * the popup's save path stamps them on the rows it builds.
	 */
	private static final int TYPE_ADD = 1;
	private static final int TYPE_UPDATE = 2;
	private static final int TYPE_DELETE = 3;
	private final int STATUS_YES = 1;
	private RelativeLayout progress;
	
	/**
	 * classList holds every class for the popup. selectList holds the classes picked while adding,
	 * and getAllClassName and the add path read it.
	 */
	private List<GoodsClass> classList = new ArrayList<GoodsClass>();
	private List<GoodsClass> selectList = new ArrayList<GoodsClass>();
	/**
	 * These three lists mirror the backup queue by action type. getBackupData reloads them, and
	 * each request serializes them as "item", "update" and "delete".
	 */
	private List<GoodsAttrate> listAdd = new ArrayList<GoodsAttrate>();
	private List<GoodsAttrate> listUpdate = new ArrayList<GoodsAttrate>();
	private List<GoodsAttrate> listDele = new ArrayList<GoodsAttrate>();
	
	/**
	 * In update mode this holds the rows that share the edited name, one per class. After each
	 * class selection it is replaced with the new selection.
	 */
	private List<GoodsAttrate> updateSelect = new ArrayList<GoodsAttrate>();//点击修改时选中
	
	/**
	 * Filled by the class-selection diff in showPop and then by updateBackupData.
	 * updateInfoToServer appends them to the queue lists and reuses them in its callbacks.
	 */
	private List<GoodsAttrate> updateDele = new ArrayList<GoodsAttrate>();//修改后被删除的属性
	private List<GoodsAttrate> updateAdd = new ArrayList<GoodsAttrate>();//修改后被添加的属性
	private List<GoodsAttrate> updateUpdate = new ArrayList<GoodsAttrate>();//修改后没有删除没有添加的属性
	
	private View top;
	/**
	 * Popup modes held in ACTION. The field is static, so every instance of this activity shares
	 * it.
	 */
	private static final int UPDATE = 1;
	private static final int ADD = 2;
	private static int ACTION = ADD;
	
	/**
	 * True once the user has changed classes in update mode. If it stays false, save treats every
	 * existing class row as a plain update.
	 */
	private boolean isClick = false;
	/**
	 * The rows built for the current add, one per selected class. addInfoToServer's callbacks read
	 * them after the request returns.
	 */
	private List<GoodsAttrate> addList = new ArrayList<GoodsAttrate>();
	@Override
	protected void findViews() {
		progress = (RelativeLayout)findViewById(R.id.progress);
		title = (CustTitle) findViewById(R.id.title);
		attrate_gv = (GridView)findViewById(R.id.attrate_gv);
		top = findViewById(R.id.top);
		et_search = (EditText)findViewById(R.id.et_search);
		et_search.addTextChangedListener(new TextWatcher(){

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
				
			}

			// Filters on every keystroke. Trimmed empty text reloads all attributes, and anything
			// else loads name matches. A blank GoodsAttrate is always appended because the click
			// handlers treat the last position as the add tile.
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String tempName = s == null?"":s.toString().trim();
				if(tempName.isEmpty()){
					mList.clear();
					mList.addAll(mApplication.Dbattr.getAllAttrate());
					mList.add(new GoodsAttrate());
					mAdapter.notifyDataSetChanged();
				}else{
					mList.clear();
					mList.addAll(mApplication.Dbattr.getAllAttrateByname(tempName));
					mList.add(new GoodsAttrate());
					mAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
			
		});
	}
	
	/**
	 * Hides the grid behind the progress view until getInfoByService reports back, since both its
	 * callbacks end in showData, which shows the grid again.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if(progress != null){
			progress.setVisibility(View.VISIBLE);
		}
		if(attrate_gv != null){
			attrate_gv.setVisibility(View.GONE);
		}
		// This must run before the request because getInfoByService serializes the pending lists
		// that this call fills.
		getBackupData();
		try {
			getInfoByService();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds the list from the local table plus the trailing blank add tile, then creates a new
	 * adapter and new listeners each time.
	 */
	private void showData() {
		attrate_gv.setVisibility(View.VISIBLE);
		mList.clear();
		mList.addAll(mApplication.Dbattr.getAllAttrate());
		View view = LayoutInflater.from(AttrActivity.this).inflate(R.layout.attrate_item2, null);
		ScreenUtils.measureWidth(view);
		mList.add(new GoodsAttrate());
		mAdapter = new AttrateListAdapter2(this,mList);
		attrate_gv.setAdapter(mAdapter);
		attrate_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The last position is the blank tile, so it opens the popup in add mode. Any
				// other tile is highlighted and opened in update mode.
				if(mList.size() <= 0 || position == mList.size() - 1){
					ACTION = ADD;
					showPop(position);
				}else{
					ACTION = UPDATE;
					setClickStatus(position);
					showPop(position);
				}
			}
		});
		attrate_gv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					final int position, long arg3) {
				
				// The add tile has no delete menu. Returning true for every long press keeps the
				// plain click from firing too.
				if(mList.size() <= 0 || position == mList.size() - 1){
					//新增属性不弹出长按菜单
				}else{
					setClickStatus(position);
					// Refreshes the pending lists so that deleteBackupData and deleteInfoToServer
					// work from the current queue.
					getBackupData();
					//弹出删除提示
					new AlertDialog.Builder(AttrActivity.this)
					.setTitle(getString(R.string.dialog_hinttitle))
					.setMessage(getString(R.string.delete_attribute_or_not))
					.setCancelable(false)
					.setPositiveButton(getString(R.string.dialog_sure), new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								deleteBackupData(mList.get(position));
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Clearing the search text makes the watcher reload the full list.
							et_search.setText("");
						}
					}).setNegativeButton(getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// setClickStatus toggles, so calling it again here removes the
							// highlight set before the dialog opened.
							setClickStatus(position);
						}
					}).create().show();
				}
				return true;
			}
		});
		
	}

	@Override
	protected void initData() {
		title.setCenterText(getString(R.string.attributes));
		title.setLeftImage(R.drawable.btn_selector_back);
	}

	
	
	/**
	 * Builds and shows the edit popup for either mode. The popup cannot open without classes,
	 * because every attribute row belongs to one.
	 */
	private void showPop(final int position) {
		classList.clear();
		classList.addAll(mApplication.Dbattr.getAllClass());
		if(classList.size() > 0){
			// In add mode the first class starts out both flagged and in selectList, so a save
			// without opening the class picker still has one class.
			if(ACTION == ADD){
				classList.get(0).setSelect(true);
			}
		}else{
			AppTool.showDialogAdDisimis(AttrActivity.this,getString(R.string.fail_to_add_attribute));
			return;
		}
		
		setWindowAlpha(0.5f);
		View view = LayoutInflater.from(AttrActivity.this).inflate(R.layout.attrate_edit, null);
		final EditText name = (EditText)view.findViewById(R.id.name);
		final EditText price = (EditText)view.findViewById(R.id.price);
		TextView cancel = (TextView)view.findViewById(R.id.cancel);
		TextView save = (TextView)view.findViewById(R.id.save);
		TextView titleView = (TextView)view.findViewById(R.id.tv_title);
		final TextView class_name = (TextView)view.findViewById(R.id.class_name);
		if(ACTION == ADD){
			titleView.setText(getString(R.string.new_attribute));
			name.setEnabled(true);
			name.setTextColor(getResources().getColor(R.color.text_black1));
			
			
			class_name.setText(classList.get(0).getClassname());
			selectList.clear();
			selectList.add(classList.get(0));
		}else{
			titleView.setText(getString(R.string.modify_attribute));
			// The name is locked in update mode because the rows to change are found by this name
			// through queryListByName.
			name.setEnabled(false);
			name.setTextColor(getResources().getColor(R.color.text_gray));
			updateSelect.clear();
			isClick = false;
			updateSelect.addAll(mApplication.Dbattr.queryListByName(mList.get(position).getSeasoning()));
			// With no rows for the name, the fields stay empty and updateSelect stays empty, so
			// the diff and the save have nothing to compare.
			if(updateSelect.size() > 0){
				class_name.setText(updateSelect.get(0).getAllNname());
				name.setText(mList.get(position).getSeasoning());
				price.setText(MyUtil.priceFormat(mList.get(position).getSale()));
			}
		}
		
		final PopupWindow popu = new PopupWindow(AttrActivity.this);
		popu.setContentView(view);
		popu.setFocusable(true);
		popu.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		popu.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		popu.setBackgroundDrawable(new BitmapDrawable());
		popu.showAsDropDown(top, 0, 0);
		popu.setAnimationStyle(R.style.popupAnimation);
		// On dismiss the window is brought back to full alpha and every tile highlight is cleared,
		// whether the popup closed by cancel, save or an outside touch.
		popu.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				setWindowAlpha(1f);
				setClickDefault();
			}
			
		});
		
		cancel.setOnClickListener(new android.view.View.OnClickListener(){

			@Override
			public void onClick(View v) {
				popu.dismiss();
			}
		});
		save.setOnClickListener(new android.view.View.OnClickListener(){

			
			@Override
			public void onClick(View v) {
				// Only emptiness is checked here. The price text is converted by
				// MyUtil.stringToDouble when it is used.
				if(name.getText().length() == 0){
					AppTool.showDialogAdDisimis(AttrActivity.this, getString(R.string.enter_attribute_name));
					return;
				}
				if(price.getText().length() == 0){
					AppTool.showDialogAdDisimis(AttrActivity.this, getString(R.string.enter_attribute_price));
					return;
				}
				if(ACTION == ADD){
					// haveData checks by name only, so an existing name is refused even if the
					// chosen classes differ.
					boolean isHad = mApplication.Dbattr.haveData(name.getText().toString());
					if(isHad){
						AppTool.showDialogAdDisimis(AttrActivity.this, getString(R.string.attribute_has_existed));
					}else{
						// Reloads the queue first because addInfoToServer appends addList to
						// listAdd and sends the whole queue.
						getBackupData();
						addList.clear();
						// One row is built per selected class. For example, name "Spicy" with
						// classes Noodles and Rice gives two rows that share the name and price
						// but differ in classname and class id.
						for(int i=0;i<selectList.size();i++){
							GoodsAttrate temp = new GoodsAttrate();
							temp.setSeasoning(name.getText().toString());
							temp.setSale(MyUtil.stringToDouble(price.getText().toString()));
							temp.setActiontype(TYPE_ADD);
							temp.setMachid(machid);
							temp.setStatus(STATUS_YES);
							temp.setClassname(selectList.get(i).getClassname());
							temp.setClass_android(selectList.get(i).getClassid());
							addList.add(temp);
						}
						Log.d("AttrActivity", "size1===="+addList.size());
						progress.setVisibility(View.VISIBLE);
						try {
							popu.dismiss();
							addInfoToServer(name.getText().toString(),MyUtil.stringToDouble(price.getText().toString()));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}else{
					// With no class change, updateUpdate takes every existing row and nothing is
					// added or deleted, so only the price changes.
					if(!isClick){
						updateAdd.clear();
						updateDele.clear();
						updateUpdate.clear();
						updateUpdate.addAll(updateSelect);
					}
					popu.dismiss();
					progress.setVisibility(View.VISIBLE);
					attrate_gv.setVisibility(View.GONE);
					updateBackupData(MyUtil.stringToDouble(price.getText().toString()));
				}
				et_search.setText("");
			}
		});
		
		class_name.setOnClickListener(new android.view.View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Log.d("AttrActivity", "onClick="+getAllClassName());
				if(classList.size() > 0){
					if(ACTION == ADD){
						new CustClassSelectDialog(AttrActivity.this, classList,null).setmListenner(new CustClassSelectDialog.OnItemSelectListenner() {
							
							@Override
							public void itemSelect(List<GoodsClass> list) {
								if(list != null){
									selectList.clear();
									selectList.addAll(list);
									class_name.setText(getAllClassName().toString());
								}
							}
						});
					}else{
						new CustClassSelectDialog(AttrActivity.this, classList,updateSelect).setUpdateListenner(new CustClassSelectDialog.OnItemUpdateListenner(){

							@Override
							public void itemSelect(List<GoodsClass> list,
									List<GoodsAttrate> attlList) {
								if(attlList != null){
									isClick = true;
									if(attlList.size() > 0 ){
										class_name.setText(attlList.get(0).getAllNname());
									}
									List<GoodsAttrate> tempList2 = new ArrayList<GoodsAttrate>();//暂存点击的属性
									tempList2.clear();
									tempList2.addAll(attlList);
									List<GoodsAttrate> tempList = new ArrayList<GoodsAttrate>();//暂存原始属性
									tempList.clear();
									tempList.addAll(updateSelect);
									int len = attlList.size();
									//与原先选择中的联合循环选择现在选择中删除与原先的重复的属性得到添加属性 
									for(int i=0;i<updateSelect.size();i++){
										for(int j=0;j<len;j++){
											if(updateSelect.get(i).getClassname().equals(attlList.get(j).getClassname())){
												attlList.remove(j);
												len--;
												j--;
											}
										}
									}
									updateAdd.clear();
									updateAdd.addAll(attlList);
									
									Log.d("AttrActivity", "beforeGL=="+tempList2.size());
									
									// Removes from the original selection every class still
									// chosen, leaving the deleted classes. With {A,B} and {B,C}
									// this removes B and leaves {A}. updateSelect is changed in
									// place here and restored from tempList2 at the end.
									int lenA = updateSelect.size();
									//与现在选择中的联合循环选择原先选择中删除与现在的重复的属性得到删除属性 
									for(int j=0;j<tempList2.size();j++){
										for(int i=0;i<lenA;i++){
											if(updateSelect.get(i).getClassname().equals(tempList2.get(j).getClassname())){
												updateSelect.remove(i);
												lenA--;
												i--;
											}
										}
									}
									updateDele.clear();
									updateDele.addAll(updateSelect);
									
									// Takes the deleted classes away from a copy of the original,
									// leaving the classes kept. With {A,B} minus {A}, updateUpdate
									// becomes {B}.
									int lenC = tempList.size();
									//删除原先选择与删除的及添加的属性后剩下不变的
									for(int i=0;i<updateDele.size();i++){
										for(int j=0;j<lenC;j++){
											if(tempList.get(j).getClassname().equals(updateDele.get(i).getClassname())){
												tempList.remove(j);
												lenC--;
												j--;
											}
										}
									}
									updateUpdate.clear();
									updateUpdate.addAll(tempList);
									Log.d("AttrActivity", "updateUpdate 2="+updateUpdate.size());
									updateSelect.clear();
									updateSelect.addAll(tempList2);//更新为当前选择状态
								}
							}
							
						});
					}
					
				}
			}
		});
		
	}

	
	/**
	 * Dims the activity window while the popup is open. Passing 1f restores it.
	 */
	private void setWindowAlpha(float f) {
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.alpha = f;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setAttributes(params);
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_attrate;
	}

	@Override
	protected void setListener() {
		title.setOnclickLeftListenner(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				finish();
			}
			
		});
	}
	
	/**
	 * Flips the select flag of only the tile at position. Calling it twice for the same position
	 * brings the tile back to unselected.
	 */
	private void setClickStatus(int position) {
		for(int i=0;i<mList.size();i++){
			if(mList.get(i).isSelect() && i == position){
				mList.get(i).setSelect(false);
			}else if(!mList.get(i).isSelect() && i == position){
				mList.get(i).setSelect(true);
			}
		}
		mAdapter.notifyDataSetChanged();
	}
	
	private void setClickDefault() {
		for(int i=0;i<mList.size();i++){
			mList.get(i).setSelect(false);
		}
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Joins the selected class names with commas and drops the trailing comma. {Hot, Cold} gives
	 * "Hot,Cold", and an empty selection gives "".
	 */
	private String getAllClassName(){
		String name = "";
		for(int i=0;i<selectList.size();i++){
			name += selectList.get(i).getClassname()+",";
		}
		if(name.lastIndexOf(",") != -1){
			name = name.substring(0, name.length()-1);
		}
		return name;
	}
	
	/**
	 * Sends the pending queue with the last refresh time, and the reply supplies the attribute
	 * rows to store locally.
	 */
	private void getInfoByService() throws UnsupportedEncodingException,
			JSONException {
		String actiontime = mApplication.dbRefreshtime.getRefreshTime(machid, "foodattrate");
		Log.d("AttrActivity", "time=="+actiontime);
		Gson gson = new Gson();
		String item = gson.toJson(listAdd);
		String update = gson.toJson(listUpdate);
		String delete = gson.toJson(listDele);
		Map<String,String> map = new HashMap<String, String>();
		map.put("item", item);
		map.put("update", update);
		map.put("delete", delete);
		map.put("machid", machid);
		map.put("actiontime", actiontime);
		JSONObject object = new JSONObject(gson.toJson(map).toString());
		Log.d("AttrActivity", "data="+object.toString());
		ToNetUtils.toPostNet(AttrActivity.this,map, "https://shop.example/api.php/Seasoning/getList?", new ToNetUtils.DataBakeListener() {
			
			@Override
			public void success(JSONObject result) {
				try {
					List<GoodsAttrate> list = new ArrayList<GoodsAttrate>();
					JSONArray res_data = result.optJSONArray("res_data");
					JSONArray res_temp = result.optJSONArray("res_temp");
					// res_data rows are parsed by the GoodsAttrate JSON constructor. res_temp rows
					// are mapped by hand, with data_id as the name, remark as the class name, and
					// addtime.
					if(res_data != null){
						for(int i=0;i<res_data.length();i++){
							GoodsAttrate cred = new GoodsAttrate(res_data.getJSONObject(i));
							list.add(cred);
						}
					}
					List<GoodsAttrate> tempList = new ArrayList<GoodsAttrate>();
					tempList.clear();
					if(res_temp != null){
						for(int i=0;i<res_temp.length();i++){
							GoodsAttrate temp = new GoodsAttrate();
							temp.setSeasoning(res_temp.getJSONObject(i).optString("data_id"));
							temp.setClassname(res_temp.getJSONObject(i).optString("remark"));
							temp.setAddtime(res_temp.getJSONObject(i).optString("addtime"));
							tempList.add(temp);
						}
					}
					
					JSONObject responseObject = result.optJSONObject("res_response");
					if(responseObject != null){
						// A non-zero code means the server rejected the posted queue, so the
						// backup stays for the next attempt.
						if(responseObject.optInt("code") != 0){//POST数据返回错误
							AppTool.showDialogAdDisimis(AttrActivity.this,
									getString(R.string.dialog_login_hint16)
											+ ","
											+ responseObject.optString("message"));
						}else{//数据返回正确
							// On code 0 the queue has been accepted and is cleared. Returned rows
							// that match a pending add by both name and class name are dropped
							// from the list before it is stored, so they are not inserted a second
							// time. The same j-- and listLen-- pattern keeps the index right after
							// each removal.
							deleBackupData();
							int listLen = list.size();
							//添加的数据去掉后再保存到数据库
							for(int i=0;i<listAdd.size();i++){
								for(int j=0;j<listLen;j++){
									if(list.get(j).getSeasoning().equals(listAdd.get(i).getSeasoning())
											&& list.get(j).getClassname().equals(listAdd.get(i).getClassname())){
										list.remove(j);
										listLen--;
										j--;
									}
								}
							}
						}	
					}
					// This runs whatever the response code is, and it also runs when res_response
					// is missing. The previous and new refresh times are passed together with both
					// parsed lists.
					boolean isSuccess = mApplication.Dbattr.insertAttrate(machid,list,actiontime,result.optString("res_time"),tempList);
					progress.setVisibility(View.GONE);
					showData();
					if(!isSuccess){
						AppTool.showDialogAdDisimis(AttrActivity.this,getString(R.string.local_data_update_error));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			// Network failure leaves the queue untouched and shows the local data.
			@Override
			public void error(int code) {
				if(!AttrActivity.this.isFinishing()){
					toast(getString(R.string.network_error_data_not_syn));
				}
				progress.setVisibility(View.GONE);
				showData();
			}
		});
	}
	
	/**
	 * Appends the new rows to the pending add list and posts the whole queue. The name and price
	 * arguments are not read.
	 */
	private void addInfoToServer(String name, double price) throws UnsupportedEncodingException, JSONException {
		String actiontime = mApplication.dbRefreshtime.getRefreshTime(machid, "foodattrate");
		listAdd.addAll(addList);
		Gson gson = new Gson();
		String item = gson.toJson(listAdd);
		String update = gson.toJson(listUpdate);
		String delete = gson.toJson(listDele);
		Map<String,String> map = new HashMap<String, String>();
		map.put("item", item);
		map.put("update", update);
		map.put("delete", delete);
		map.put("machid", machid);
		map.put("actiontime", actiontime);
		JSONObject object = new JSONObject(gson.toJson(map).toString());
		Log.d("AttrActivity", "saveInfoToServer data="+object.toString());
		ToNetUtils.toPostNet(AttrActivity.this,map, "https://shop.example/api.php/Seasoning/seasoningData?",
				new ToNetUtils.DataBakeListener() {

					@Override
					public void success(JSONObject result) {
						
						// Clears the queue and then writes addList to the local table. The reload
						// from the server starts only after the user confirms the dialog.
						deleBackupData();//添加成功后删除上传数据列表
						mApplication.Dbattr.insertAttrate(addList);
						Dialog dialog = new AlertDialog.Builder(AttrActivity.this)
							.setTitle(getString(R.string.dialog_hinttitle))
							.setMessage(getString(R.string.attribute_add_success))
							.setCancelable(false)
							.setPositiveButton(getString(R.string.dialog_sure), new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									try {
										getInfoByService();
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}).create();
						// The dialog is shown only while the activity is still alive.
						if(!AttrActivity.this.isFinishing()){
							dialog.show();
						}
					}
					
					@Override
					public void error(int code) {
						progress.setVisibility(View.GONE);
						AppTool.showDialogAdDisimis(AttrActivity.this,getString(R.string.request_error)+ ","
								+ getString(R.string.and_try_later));
						showData();
						//保存到本地数据及上传数据列表
						boolean isLocalSuccess = mApplication.Dbattr.insertAttrate(addList);
						DBAttrate Dbattr = new DBAttrate(AttrActivity.this, "melberen_food_backup.db");
						if (isLocalSuccess) {
							if (Dbattr.insertAttrateInbackup(addList)) {
								progress.setVisibility(View.GONE);
								AppTool.showDialogAdDisimis(
										AttrActivity.this,
										getString(R.string.attribute_upload_error_save_local));
							} else {
								mApplication.Dbattr.deleteByNameAdClass(addList);
								progress.setVisibility(View.GONE);
								AppTool.showDialogAdDisimis(AttrActivity.this,
										getString(R.string.attribute_create_error));
							}
						}else{
							progress.setVisibility(View.GONE);
							AppTool.showDialogAdDisimis(AttrActivity.this,
									getString(R.string.attribute_create_error));
						}
					}
		});
	}
	
	/**
	 * By the time this is called, the queue lists already hold the TYPE_DELETE row, because
	 * deleteBackupData inserts it and reloads them first. isLocalSuccess only picks the message
	 * shown on failure.
	 */
	private void deleteInfoToServer(final boolean isLocalSuccess) throws UnsupportedEncodingException, JSONException {
		String actiontime = mApplication.dbRefreshtime.getRefreshTime(machid, "foodattrate");
		Gson gson = new Gson();
		String item = gson.toJson(listAdd);
		String update = gson.toJson(listUpdate);
		String delete = gson.toJson(listDele);
		Map<String,String> map = new HashMap<String, String>();
		map.put("item", item);
		map.put("update", update);
		map.put("delete", delete);
		map.put("machid", machid);
		map.put("actiontime", actiontime);
		ToNetUtils.toPostNet(AttrActivity.this,map, "https://shop.example/api.php/Seasoning/seasoningData?",
				new ToNetUtils.DataBakeListener() {

					@Override
					public void success(JSONObject result) {
						deleBackupData();
						new AlertDialog.Builder(AttrActivity.this).setTitle(getString(R.string.dialog_hinttitle))
							.setMessage(getString(R.string.shop_dialog_message4))
							.setCancelable(false)
							.setPositiveButton(getString(R.string.dialog_sure), new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									try {
										getInfoByService();
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}).create().show();
					
					}
					
					@Override
					public void error(int code) {
						progress.setVisibility(View.GONE);
						AppTool.showDialogAdDisimis(AttrActivity.this,getString(R.string.request_error)+ ","
								+ getString(R.string.try_later_please));
						showData();
						//保存到本地数据及上传数据列表
						if (isLocalSuccess) {
							progress.setVisibility(View.GONE);
							AppTool.showDialogAdDisimis(
									AttrActivity.this,
									getString(R.string.operate_success_network_error));
						}else{
							progress.setVisibility(View.GONE);
							AppTool.showDialogAdDisimis(AttrActivity.this,
									getString(R.string.attribute_create_error));
						}
					}
				});
	}
	
	/**
	 * Appends the diff lists built in showPop and updateBackupData to the queue lists and posts
	 * them together.
	 */
	private void updateInfoToServer() {
		String actiontime = mApplication.dbRefreshtime.getRefreshTime(machid, "foodattrate");
		listAdd.addAll(updateAdd);
		listDele.addAll(updateDele);
		listUpdate.addAll(updateUpdate);
		Gson gson = new Gson();
		String item = gson.toJson(listAdd);
		String update = gson.toJson(listUpdate);
		String delete = gson.toJson(listDele);
		Map<String,String> map = new HashMap<String, String>();
		map.put("item", item);
		map.put("update", update);
		map.put("delete", delete);
		map.put("machid", machid);
		map.put("actiontime", actiontime);
		ToNetUtils.toPostNet(AttrActivity.this,map, "https://shop.example/api.php/Seasoning/seasoningData?",
				new ToNetUtils.DataBakeListener() {

					@Override
					public void success(JSONObject result) {
						deleBackupData();
						// Only after the server accepts are the add, delete and update rows
						// applied to the local table.
						mApplication.Dbattr.insertAdDeleteAttrate2DB(updateAdd,updateDele,updateUpdate);
						new AlertDialog.Builder(AttrActivity.this).setTitle(getString(R.string.dialog_hinttitle))
							.setMessage(R.string.shop_dialog_message4)
							.setCancelable(false)
							.setPositiveButton(getString(R.string.dialog_sure), new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									try {
										getInfoByService();
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}).create().show();
					
					}
					
					@Override
					public void error(int code) {
						// Any code other than -1 only reports an error, so nothing is saved
						// locally or queued. Code -1 queues the three diff lists in the backup
						// database and applies them locally, and if the local write fails those
						// rows are removed from the backup again.
						if(code != -1){
							progress.setVisibility(View.GONE);
							AppTool.showDialogAdDisimis(AttrActivity.this,getString(R.string.request_error)+ ","
									+ getString(R.string.try_later_please));
							showData();
						}else{
							DBAttrate Dbattr = new DBAttrate(AttrActivity.this, "melberen_food_backup.db");
							Dbattr.insertAttrate2DB(updateAdd);
							Dbattr.insertAttrate2DB(updateDele);
							Dbattr.insertAttrate2DB(updateUpdate);
							//保存到本地数据及上传数据列表
							boolean isOk = mApplication.Dbattr.insertAdDeleteAttrate2DB(updateAdd,updateDele,updateUpdate);
							if (isOk) {
								AppTool.showDialogAdDisimis(AttrActivity.this,getString(R.string.operate_success_network_error));
							} else {
								Dbattr.deleteByNameAdClass(updateAdd);
								Dbattr.deleteByNameAdClass(updateDele);
								Dbattr.deleteByNameAdClass(updateUpdate);
								AppTool.showDialogAdDisimis(AttrActivity.this,getString(R.string.operate_error));
							}
							progress.setVisibility(View.GONE);
							showData();
						}
						
					}
				});
	}
	
	/**
	 * Replaces the three pending lists with the current contents of the backup database, split by
	 * action type. A new DBAttrate is opened on the backup file for each call.
	 */
	private void getBackupData(){
		listAdd.clear();
		listUpdate.clear();
		listDele.clear();
		DBAttrate Dbattr = new DBAttrate(getApplication(), "melberen_food_backup.db");
		listAdd.addAll(Dbattr.getAllAttrateByType(TYPE_ADD));
		listUpdate.addAll(Dbattr.getAllAttrateByType(TYPE_UPDATE));
		listDele.addAll(Dbattr.getAllAttrateByType(TYPE_DELETE));
	}
	
	/**
	 * Deletes every row of the backup queue once the server has accepted it.
	 */
	private void deleBackupData(){
		DBAttrate Dbattr = new DBAttrate(AttrActivity.this, "melberen_food_backup.db");
		Dbattr.deleteAllData();
	}
	
	/**
	 * Matches by name only across all classes. A null name never matches.
	 */
	private boolean hasBackupByType(DBAttrate db, String name, int type){
		List<GoodsAttrate> rows = db.getAllAttrateByType(type);
		for(int i=0;i<rows.size();i++){
			if(name != null && name.equals(rows.get(i).getSeasoning())){
				return true;
			}
		}
		return false;
	}
	
	private boolean saveBackupData(String name,double price){
		boolean isSuccess = false;
		if(ACTION == ADD){
			List<GoodsAttrate> tempList = new ArrayList<GoodsAttrate>();
			tempList.clear();
			for(int i=0;i<selectList.size();i++){
				GoodsAttrate temp = new GoodsAttrate();
				temp.setSeasoning(name);
				temp.setSale(price);
				temp.setActiontype(TYPE_ADD);
				temp.setMachid(machid);
				temp.setStatus(STATUS_YES);
				temp.setClassname(selectList.get(i).getClassname());
				temp.setClass_android(selectList.get(i).getClassid());
				tempList.add(temp);
			}
			DBAttrate dbAttrate = new DBAttrate(AttrActivity.this, "melberen_food_backup.db");
			isSuccess = dbAttrate.insertAttrate(tempList);
			if(isSuccess){
				isSuccess = mApplication.Dbattr.insertAttrate(tempList);
			}
			if(!isSuccess){
				dbAttrate.deleteAllData(tempList);
			}
		}
		return isSuccess;
	}
	
	/**
	 * Removes every row for the name from the backup and then from the local table. The local
	 * delete is tried only if the backup delete succeeded. The result is false if either delete
	 * fails or the queued delete row cannot be written.
	 */
	private boolean deleteBackupData(GoodsAttrate attrate) throws UnsupportedEncodingException, JSONException{
		progress.setVisibility(View.VISIBLE);
		attrate_gv.setVisibility(View.GONE);
		DBAttrate dbAttrate = new DBAttrate(AttrActivity.this, "melberen_food_backup.db");
		// True only when the name is pending as an add and has no queued update or delete, which
		// means the server has never seen it.
		boolean queryIsSuccess = hasBackupByType(dbAttrate, attrate.getSeasoning(), TYPE_ADD)
				&& !hasBackupByType(dbAttrate, attrate.getSeasoning(), TYPE_UPDATE)
				&& !hasBackupByType(dbAttrate, attrate.getSeasoning(), TYPE_DELETE);
		boolean localIsSuccess = dbAttrate.deleteByName(attrate.getSeasoning());
		if(localIsSuccess){
			localIsSuccess = mApplication.Dbattr.deleteByName(attrate.getSeasoning());
		}
		// If the name is pending only as an offline add, removing its rows locally is enough and
		// no request is made. Otherwise a TYPE_DELETE row is queued and sent.
		if(!queryIsSuccess){//如果备份数据不存在该数据就添加到备份数据中
			attrate.setActiontype(TYPE_DELETE);
			localIsSuccess = dbAttrate.insertAttrate2DB(attrate);
			getBackupData();
			deleteInfoToServer(localIsSuccess);
		}else{//点击删除的数据刚好是除添加以外的操作所以备份还可以继续执行
			if(localIsSuccess){
				AppTool.showDialogAdDisimis(AttrActivity.this, getString(R.string.supplier_content15));
				progress.setVisibility(View.GONE);
				attrate_gv.setVisibility(View.VISIBLE);
				showData();
			}
		}
		return localIsSuccess;
	}
	
	/**
	 * Stamps each diff row with its action type and the new price. The rows are then merged into
	 * the queue, and the result is written to both databases before the request.
	 */
	private void updateBackupData(double price){
		DBAttrate Dbattr = new DBAttrate(AttrActivity.this, "melberen_food_backup.db");
		for(int i=0;i<updateAdd.size();i++){
			updateAdd.get(i).setActiontype(TYPE_ADD);
			updateAdd.get(i).setSale(price);
		}
		for(int i=0;i<updateDele.size();i++){
			updateDele.get(i).setActiontype(TYPE_DELETE);
			updateDele.get(i).setSale(price);
		}
		for(int i=0;i<updateUpdate.size();i++){
			updateUpdate.get(i).setActiontype(TYPE_UPDATE);
			updateUpdate.get(i).setSale(price);
		}
		// The TYPE_DELETE rows in the backup for these added rows go to deleteBy2NameAdType. The
		// rows of the deleted classes are cleared from the backup by name and class.
		if(updateAdd.size() > 0){
			Dbattr.deleteBy2NameAdType(updateAdd,TYPE_DELETE);
		}
		if(updateDele.size() > 0){
			Dbattr.deleteByNameAdClass(updateDele);
		}
		getBackupData();
		// If a kept class is still a pending add, that add takes the new price and the row leaves
		// updateUpdate, so it is sent as an add rather than an update. For example, a pending add
		// (Spicy, Rice) with a kept (Spicy, Rice) at price 3.5 makes the add carry 3.5.
		int listLen = updateUpdate.size();
		for(int i=0;i<listAdd.size();i++){
			for(int j=0;j<listLen;j++){
				if(listAdd.get(i).getSeasoning().equals(updateUpdate.get(j).getSeasoning())
						&& listAdd.get(i).getClassname().equals(updateUpdate.get(j).getClassname())){
					listAdd.get(i).setSale(updateUpdate.get(j).getSale());
					updateUpdate.remove(j);
					listLen--;
					j--;
				}
			}
		}
		Dbattr.updateList(listAdd);
		// The same merge is applied to pending updates, so a queued update for a kept class takes
		// the new price instead of a second update row being added.
		listLen = updateUpdate.size();
		for(int i=0;i<listUpdate.size();i++){
			for(int j=0;j<listLen;j++){
				if(listUpdate.get(i).getSeasoning().equals(updateUpdate.get(j).getSeasoning())
						&& listUpdate.get(i).getClassname().equals(updateUpdate.get(j).getClassname())){
					listUpdate.get(i).setSale(updateUpdate.get(j).getSale());
					updateUpdate.remove(j);
					listLen--;
					j--;
				}
			}
		}
		Dbattr.updateList(listUpdate);
		mApplication.Dbattr.updateList(listAdd);
		mApplication.Dbattr.updateList(listUpdate);
		// Reloads the queue after the writes above, because updateInfoToServer appends the diff
		// lists to these lists and sends them.
		getBackupData();
		updateInfoToServer();
	}
}
