/*
 * Picks foods for a report filter, keeping a selection that persists while the user switches food
 * classes. The left list shows classes with a synthetic all-foods entry at index 0, and the right
 * list shows that class's foods from mApplication.DbReports. selectFoodList holds the chosen foods
 * across classes, matched by food name: saveCheckData writes the visible checks into it before
 * listFoods is replaced, and setCheckData marks the new rows from it. Confirming saves once more
 * and returns the list under gds with result code 1<<14 (16384).
 */
package melberen.pos.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

import melberen.pos.R;
import melberen.pos.adapter.ReportClassIdAdapter;
import melberen.pos.adapter.ReportGoodsAdapter;
import melberen.pos.model.ReportFood;
import melberen.pos.model.ReportFoodClass;
import melberen.pos.widget.CustTitle;

public class ReportSelectGoods extends BaseMainActivity {

	private CustTitle title;
	private ListView goods, goods_class;
	/**
	 * Class id used for the synthetic first entry; passing it to getAllFoodsByClassId loads foods
	 * of every class.
	 */
	private static final String ALLFOOD = "-1";
	private List<ReportFood> listFoods = new ArrayList<>();
	private List<ReportFoodClass> classDatas = new ArrayList<>();
	private ReportClassIdAdapter classIdAdapter;
	private ReportGoodsAdapter goodsAdapter;
	private View selectView;
	public int posi;
	@Override
	protected int getContentViewId() {
		return R.layout.activity_report_selectgoods;
	}

	/**
	 * Selection across all classes, replaced in initData by the list passed in under gds.
	 */
	private ArrayList<ReportFood> selectFoodList = new ArrayList<>();

	@Override
	protected void findViews() {
		title = (CustTitle) findViewById(R.id.title);
		goods = (ListView) findViewById(R.id.goods);
		goods_class = (ListView) findViewById(R.id.goods_class);
	}

	@Override
	protected void setListener() {
		// Both the right text view and the title's right listener save and return the same result,
		// so either tap confirms.
		title.mRightTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveCheckData();
				Intent intent = new Intent(ReportSelectGoods.this, ReportsBillDetailActivity.class);
				intent.putParcelableArrayListExtra("gds",selectFoodList);
				// 1<<14 equals 16384; the caller must check for this exact result code.
				setResult(1<<14,intent);
				finish();
			}
		});

		title.setOnclickRightListenner(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveCheckData();
				Intent intent = new Intent(ReportSelectGoods.this, ReportsBillDetailActivity.class);
				intent.putParcelableArrayListExtra("gds",selectFoodList);
				setResult(1<<14,intent);
				finish();
			}
		});

		goods_class.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Highlighting updates on every tap, while the food list reloads only when the
				// class actually changes.
				setClickStatus(position);
				// index starts at -1, so even the first tap on position 0 saves and reloads.
				if (index != position) {
					index = position;
					// Saves before listFoods is cleared, otherwise the checks made in the current
					// class would be lost.
					saveCheckData();
					if (position == 0) {//全部菜品
						index = position;
						listFoods.clear();
						// The class id of entry 0 is ALLFOOD, so this loads the same rows as the
						// synthetic all-foods id.
						List<ReportFood> foods = mApplication.DbReports.getAllFoodsByClassId(ALLFOOD);
						listFoods.addAll(foods);
					} else {
						listFoods.clear();
						List<ReportFood> foods = mApplication.DbReports.getAllFoodsByClassId(classDatas.get(position).getClass_id());
						listFoods.addAll(foods);
					}

					// Restores checks for foods chosen earlier in other classes, since freshly
					// loaded rows start unchecked.
					setCheckData();
					goodsAdapter.notifyDataSetChanged();
				}
			}
		});


		// Needs goodsAdapter to exist already; it is built in initData.
		goodsAdapter.setListenner(new ReportGoodsAdapter.OnItemRadioButtonClickListenner() {
			@Override
			public void onItemRadioButtonClick(View v, int position) {
				RadioButton btn = (RadioButton) v;
				boolean checked = btn.isChecked();
				if (checked){
					// Writes the radio state into the row object, which saveCheckData later reads
					// through isCheck.
					listFoods.get(position).setCheck(true);
				}else{
					listFoods.get(position).setCheck(false);
				}
			}
		});
	}

	/**
	 * Position of the class whose foods are shown; -1 means none has been chosen by a tap yet.
	 */
	int index = -1;

	@Override
	protected void initData() {
		title.setCenterText(mContext.getString(R.string.selectgoods_title));
		title.setLeftImage(R.drawable.icon_back);

		title.setRightText(mContext.getString(R.string.dialog_sure));
		title.mRightTextView.setTextColor(getResources().getColor(R.color.mainTheme));

		title.setOnclickLeftListenner(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		selectFoodList.clear();
		// The passed list replaces the field's own list; later saves edit this replacement.
		selectFoodList = getIntent().getParcelableArrayListExtra("gds");

		classDatas.clear();
		listFoods.clear();


		// Index 0 is always the all-foods entry, so the database classes begin at position 1.
		classDatas.add(0, new ReportFoodClass(ALLFOOD, mContext.getString(R.string.selectgoods_allfood)));
		List<ReportFoodClass> data1 = mApplication.DbReports.getAllFoodsClass();
		classDatas.addAll(data1);
		List<ReportFood> foods = mApplication.DbReports.getAllFoodsByClassId(ALLFOOD);
		// listFoods becomes the very list given to goodsAdapter below, so the later clear and
		// addAll on listFoods change what the adapter shows.
		listFoods = foods;
		setCheckData();
		classIdAdapter = new ReportClassIdAdapter(this, classDatas);
		goodsAdapter = new ReportGoodsAdapter(this, foods);
		goods_class.setAdapter(classIdAdapter);
		goods.setAdapter(goodsAdapter);

		if (classDatas.size() >= 0) {//默认选中全部菜品
			classDatas.get(0).setClick(true);
		}
	}

	/**
	 * Makes at most one class highlighted; a negative position clears every highlight.
	 */
	private void setClickStatus(int position) {
		if (position >= 0) {
			for (int i = 0; i < classDatas.size(); i++) {
				if (classDatas.get(i).isClick()) {
					classDatas.get(i).setClick(false);
				}
			}
			classDatas.get(position).setClick(true);
		} else {
			for (int i = 0; i < classDatas.size(); i++) {
				classDatas.get(i).setClick(false);
			}
		}
		if (classIdAdapter != null) {
			classIdAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * First removes every selected entry whose name matches a visible food, then re-adds the
	 * visible ones still checked, so unchecking deselects and re-saving adds no duplicate.
	 */
	private void saveCheckData(){
		for (int i = 0; i < listFoods.size(); i++) {
			// Iterates backwards so removing an entry does not skip the next one.
			for (int j = selectFoodList.size() - 1; j >= 0; j--) {
				if (selectFoodList.get(j).getFood_name().equals(listFoods.get(i).getFood_name())) {
					selectFoodList.remove(j);
				}
			}
		}
		for (int i = 0; i < listFoods.size(); i++) {
			if (listFoods.get(i).isCheck()){
				selectFoodList.add(listFoods.get(i));
			}
		}
	}
	/**
	 * Clears all visible checks first, then checks each visible food whose name appears in
	 * selectFoodList.
	 */
	private void setCheckData(){
		for (int i = 0; i < listFoods.size(); i++) {
			listFoods.get(i).setCheck(false);
		}
		for (int i = 0; i < selectFoodList.size(); i++) {
			for (int j = 0; j < listFoods.size(); j++) {
				if(selectFoodList.get(i).getFood_name().equals(listFoods.get(j).getFood_name())){
					listFoods.get(j).setCheck(true);
				}
			}
		}
	}

}
