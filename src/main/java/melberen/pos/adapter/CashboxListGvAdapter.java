/*
 * Binds cash-box history records into cashboxlist_item rows of five text columns. Each column's
 * text comes from one Cashbox field, its width from the caller-supplied widths array and its
 * colour from list_color. Rows are inflated once and reused through a tagged ViewHolder. The
 * adapter holds the caller's list and widths array themselves.
 */
package melberen.pos.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import melberen.pos.R;
import melberen.pos.model.Cashbox;

/**
 * 现金管理历史数据GridView适配器
 */
public class CashboxListGvAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Holds the five column TextViews in width order; it is filled only when a row is inflated.
     */
    private List<TextView> list = new ArrayList<>();
    List<Cashbox> datas = new ArrayList<>();
    /**
     * Replaced by the constructor argument. widths[d] sizes column d, so the array needs at least
     * five entries or the width loop throws ArrayIndexOutOfBoundsException.
     */
    private int[] widths = new int[5];

    public CashboxListGvAdapter(Context mContext, List<Cashbox> datas, int[] widths) {
        this.mContext = mContext;
        this.datas = datas;
        this.mInflater = LayoutInflater.from(mContext);
        this.widths = widths;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int i) {
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if (view == null) {
            view = mInflater.inflate(R.layout.cashboxlist_item, null);
            viewHolder = new ViewHolder();
            viewHolder.ly = (LinearLayout) view.findViewById(R.id.ly);
            viewHolder.item_billno = (TextView) view.findViewById(R.id.item_billno);
            viewHolder.item_supplier = (TextView) view.findViewById(R.id.item_supplier);
            viewHolder.item_store = (TextView) view.findViewById(R.id.item_store);
            viewHolder.item_total = (TextView) view.findViewById(R.id.item_total);
            viewHolder.item_mc = (TextView) view.findViewById(R.id.item_mc);
            // Cleared before refilling so the list never grows past five entries, however many
            // rows are inflated.
            list.clear();
            list.add(0, viewHolder.item_billno);
            list.add(1, viewHolder.item_supplier);
            list.add(2, viewHolder.item_store);
            list.add(3, viewHolder.item_total);
            list.add(4, viewHolder.item_mc);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        Cashbox cashbox = datas.get(i);
        // Columns from left to right take getTime, getOrderno, getAmount, getContent and getEmpno.
        // The amount is turned into text by string concatenation.
        viewHolder.item_billno.setText(cashbox.getTime());
        viewHolder.item_supplier.setText(cashbox.getOrderno());
        viewHolder.item_store.setText(cashbox.getAmount() + "");
        viewHolder.item_total.setText(cashbox.getContent());
        viewHolder.item_mc.setText(cashbox.getEmpno());
        for (int d = 0; d < list.size(); d++) {
            setItemWidth(widths[d], list.get(d));
        }
        viewHolder.item_billno.setTextColor(mContext.getResources().getColor(R.color.list_color));
        viewHolder.item_supplier.setTextColor(mContext.getResources().getColor(R.color.list_color));
        viewHolder.item_store.setTextColor(mContext.getResources().getColor(R.color.list_color));
        viewHolder.item_total.setTextColor(mContext.getResources().getColor(R.color.list_color));
        viewHolder.item_mc.setTextColor(mContext.getResources().getColor(R.color.list_color));
        return view;
    }

    /**
     * Sets the view's layout width to length pixels. The view must already have layout params,
     * which views inside the inflated row layout get from their parent.
     */
    private void setItemWidth(int length, View view) {
        // 获取View的布局参数
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = length;
        view.setLayoutParams(layoutParams);
    }

    class ViewHolder {
        LinearLayout ly;

        TextView item_billno, item_supplier, item_store, item_total, item_mc;
    }
}
