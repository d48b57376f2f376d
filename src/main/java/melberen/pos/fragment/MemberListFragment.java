/*
 * Shows members in a grid under a header row of nine column titles, with an empty-state panel when
 * there are no members. initView looks up the views, puts arrow icons on the four sortable titles
 * and measures all nine titles so the adapter can size its columns to match. initData or
 * setListDatas then choose which panels show and attach or refresh the adapter. Clicking a
 * sortable title reloads every member from the application's member database, ordered by that
 * column and alternating ascending and descending. Clicking a grid item opens the detail screen
 * for that member.
 */
package melberen.pos.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import melberen.pos.R;
import melberen.pos.activity.MemberDetailActivity;
import melberen.pos.adapter.MemberListGvAdapter;
import melberen.pos.app.MyApplication;
import melberen.pos.model.MemberInfo;
import melberen.pos.utils.ScreenUtils;

public class MemberListFragment extends BaseFragment{
	/**
	 * Backing list shared with the adapter. It is cleared and refilled in place rather than
	 * replaced, so the adapter built over it sees the new contents after notifyDataSetChanged.
	 */
	private List<MemberInfo> mDatas = new ArrayList<MemberInfo>();

	private GridView memberlist_gv;
	private MemberListGvAdapter mAdapter;
	private RelativeLayout empty;
	private LinearLayout row_title;

	private TextView memberlist_name;
	private TextView memberlist_cardnum;
	private TextView memberlist_phone;
	private TextView memberlist_birthday;

	private TextView memberlist_lasttime;
	private TextView memberlist_times;
	private TextView memberlist_total;

	private TextView memberlist_balance;
	private TextView memberlist_point;

	/**
	 * The nine header titles in column order; position i here matches widths[i].
	 */
	private List<TextView> list = new ArrayList<TextView>();
	/**
	 * Measured header widths, one per title in list, handed to the adapter so grid cells line up
	 * with the header row.
	 */
	private int[] widths = new int[9];

	/**
	 * Copies the given members into the fragment's own list, so later changes to the caller's list
	 * are not seen here.
	 */
	public MemberListFragment(List<MemberInfo> mDatas) {
		super();
		this.mDatas.clear();
		this.mDatas.addAll(mDatas);
	}

	public MemberListFragment() {
		super();
	}

	/**
	 * The four sortable titles; their positions 0 to 3 are the index values set in onClick.
	 */
	private List<TextView> sortList = new ArrayList<TextView>();

	@Override
	protected void initView() {
		memberlist_gv = (GridView) mRootView.findViewById(R.id.memberlist_gv);
		empty = (RelativeLayout) mRootView.findViewById(R.id.empty);

		row_title = (LinearLayout) mRootView.findViewById(R.id.row_title);

		memberlist_name = (TextView) mRootView.findViewById(R.id.memberlist_name);
		memberlist_cardnum = (TextView) mRootView.findViewById(R.id.memberlist_cardnum);
		memberlist_phone = (TextView) mRootView.findViewById(R.id.memberlist_phone);
		memberlist_birthday = (TextView) mRootView.findViewById(R.id.memberlist_birthday);

		memberlist_lasttime = (TextView) mRootView.findViewById(R.id.memberlist_lasttime);
		memberlist_times = (TextView) mRootView.findViewById(R.id.memberlist_times);
		memberlist_total = (TextView) mRootView.findViewById(R.id.memberlist_total);

		memberlist_balance = (TextView) mRootView.findViewById(R.id.memberlist_balance);
		memberlist_point = (TextView) mRootView.findViewById(R.id.memberlist_point);

		// Cleared first so a repeated initView does not append the titles again and shift their
		// positions.
		sortList.clear();
		sortList.add(0, memberlist_name);
		sortList.add(1, memberlist_lasttime);
		sortList.add(2, memberlist_times);
		sortList.add(3, memberlist_total);
		/**
		 * 可排序表头的TextView右边赋值为小箭头
		 */
		for (int i = 0; i < sortList.size(); i++) {
			setDrawableRight(sortList.get(i));
		}

		list.clear();
		list.add(0, memberlist_name);
		list.add(1, memberlist_cardnum);
		list.add(2, memberlist_phone);
		list.add(3, memberlist_birthday);
		list.add(4, memberlist_lasttime);
		list.add(5, memberlist_times);
		list.add(6, memberlist_total);
		list.add(7, memberlist_balance);
		list.add(8, memberlist_point);

		// Each width is measured from the title view itself. The loop relies on list holding
		// exactly nine titles to fit the widths array.
		for (int i = 0; i < list.size(); i++) {
			widths[i] = ScreenUtils.measureWidth(list.get(i));
		}
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// With no members the grid and header are hidden and only the empty panel shows. No
		// adapter is created here, which setListDatas later handles.
		if (mDatas.size() == 0) {
			empty.setVisibility(View.VISIBLE);
			memberlist_gv.setVisibility(View.GONE);
			row_title.setVisibility(View.GONE);
		} else {
			empty.setVisibility(View.GONE);
			row_title.setVisibility(View.VISIBLE);
			memberlist_gv.setVisibility(View.VISIBLE);
			mAdapter = new MemberListGvAdapter(mContext, mDatas, widths);
			memberlist_gv.setAdapter(mAdapter);
		}
	}

	@Override
	protected void setListener() {
		memberlist_name.setOnClickListener(this);

		memberlist_lasttime.setOnClickListener(this);
		memberlist_times.setOnClickListener(this);
		memberlist_total.setOnClickListener(this);

		// position indexes mDatas directly, which holds because the adapter is built over this
		// same list.
		memberlist_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), MemberDetailActivity.class);
				// The member goes to MemberDetailActivity as the Serializable extra named info.
				intent.putExtra("info", (Serializable) mDatas.get(position));
				startActivity(intent);
			}
		});
	}

	@Override
	protected int getContentViewId() {
		return R.layout.fragment_memberlist;
	}

	/**
	 * Replaces the shown members in place. It reads the views found in initView, so it must run
	 * after the fragment's view exists. The adapter is reused when present, otherwise it is
	 * created here for a list that started out empty.
	 */
	public void setListDatas(List<MemberInfo> mList) {
		mDatas.clear();
		mDatas.addAll(mList);
		if (mDatas.size() == 0) {
			empty.setVisibility(View.VISIBLE);
			memberlist_gv.setVisibility(View.GONE);
			row_title.setVisibility(View.GONE);
		} else {
			empty.setVisibility(View.GONE);
			memberlist_gv.setVisibility(View.VISIBLE);
			row_title.setVisibility(View.VISIBLE);

			if (null != mAdapter) {
				mAdapter.notifyDataSetChanged();
			} else {
				// 初始为空列表时还没有适配器
				mAdapter = new MemberListGvAdapter(mContext, mDatas, widths);
				memberlist_gv.setAdapter(mAdapter);
			}
		}
	}

	/**
	 * When one is false, the next click on the current title sorts ascending; it flips after each
	 * click.
	 */
	private boolean one = false; // 升序和降序的切换
	/**
	 * Set true at the start and again whenever the header changes. While it is true,
	 * setSortDrawableRight alternates on one alone.
	 */
	private boolean two = true;
	private String sortType;
	private MyApplication mApplication;
	private String orderBy;
	/**
	 * 1024 marks that no sortable title has been clicked yet; afterwards tag holds the index of
	 * the last clicked title.
	 */
	private int tag = 1024;
	private int index = 0;

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Maps the clicked title to its sortList index and to the column name passed to the member
		// query. Any other view gets index 9, which matches no sortable title.
		switch (v.getId()) {
		case R.id.memberlist_name:
			index = 0;
			orderBy = "name";
			break;
		case R.id.memberlist_lasttime:
			index = 1;
			orderBy = "lasttimes";
			break;
		case R.id.memberlist_times:
			index = 2;
			orderBy = "shoppingtimes";
			break;
		case R.id.memberlist_total:
			index = 3;
			orderBy = "totalspending";
			break;
		default:
			index = 9;
			break;
		}
		// The first click only records its title. A click on a different title resets the other
		// titles' arrows to the neutral icon and resets the toggle, so the new column starts
		// ascending. A repeat click on the same title keeps the toggle and reverses the order.
		if (1024 == tag) {
			tag = index;
		} else {
			if (tag != index) {
				tag = index;
				setOtherViewDefault(index); // 复原其他表头的箭头
				one = false;
				two = true;
			}
		}

		// Runs before the query because it sets sortType. For example, the first click on the name
		// title gives orderBy name and sortType asc, and the next click gives desc.
		setSortDrawableRight((TextView) v);

		// All members are reloaded from the database in the chosen order and copied into mDatas in
		// place, so the existing adapter only needs a refresh.
		mApplication = (MyApplication) getActivity().getApplication();
		mDatas.clear();
		mDatas.addAll(mApplication.dbMember.queryAllBySort(orderBy, sortType));

		if (null != mAdapter) {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 设置点击标题时右边动态改变
	 * 
	 * @param view
	 */
	private void setSortDrawableRight(TextView view) {
		// Alternates between ascending with the sort_2 arrow and descending with the sort_3 arrow,
		// flipping one each time.
		if (!one && two) {// 升序
			setDrawableRight(view, R.drawable.sort_2);
			one = !one;
			sortType = "asc";
		} else if (one && two) {// 降序
			setDrawableRight(view, R.drawable.sort_3);
			one = !one;
			sortType = "desc";
		}
	}

	/**
	 * 还原其他表头右边的箭头
	 * 
	 * @param index
	 */
	private void setOtherViewDefault(int index) {
		// Every sortable title except the one at index goes back to the neutral sort_1 arrow.
		for (int i = 0; i < sortList.size(); i++) {
			if (i != index) {
				setDrawableRight(sortList.get(i));
			}
		}
	}

	private void setDrawableRight(TextView textView) {
		Drawable drawable = mContext.getResources().getDrawable(R.drawable.sort_1);
		// setCompoundDrawables draws with the bounds already set on the drawable, so they are set
		// to its minimum size first; otherwise the icon would have empty bounds.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		textView.setCompoundDrawables(null, null, drawable, null);
	}

	/**
	 * Same as above but with the given drawable resource, used for the ascending and descending
	 * arrows.
	 */
	private void setDrawableRight(TextView view, int id) {
		Drawable drawable = mContext.getResources().getDrawable(id);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		view.setCompoundDrawables(null, null, drawable, null);
	}
}
