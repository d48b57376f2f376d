/*
 * Lists goods classes in cust_select_alert_item rows showing the class name, with a marker image
 * visible only for entries whose select flag is set. Rows are inflated on first use and reused
 * through a tagged ViewHolder. The adapter keeps the caller's list itself, so selection changes
 * made to those GoodsClass objects appear once a row is rebound.
 */
package melberen.pos.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import melberen.pos.R;
import melberen.pos.model.GoodsClass;

public class ContendAdapter extends BaseAdapter {
    private Context context;
    private List<GoodsClass> alerList = new ArrayList<>();

    public ContendAdapter(Context context, List<GoodsClass> alerList) {
        this.alerList.clear();
        this.alerList = alerList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return alerList.size();
    }

    @Override
    public Object getItem(int i) {
        return alerList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        GoodsClass goods = alerList.get(i);
        if (view == null) {
            // The InflateParams suppression covers inflating with a null parent. The inflater is
            // obtained from the context for each new row.
            view = LayoutInflater.from(context).inflate(
                    R.layout.cust_select_alert_item, null);
            viewHolder = new ViewHolder();
            viewHolder.name = (TextView) view
                    .findViewById(R.id.cust_select_alert_item_title);
            viewHolder.img = (ImageView) view
                    .findViewById(R.id.cust_select_alert_item_img);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.name.setText(goods.getClassname());
        // GONE rather than INVISIBLE, so an unselected row leaves no space for the marker.
        if (goods.isSelect()) {
            viewHolder.img.setVisibility(View.VISIBLE);
        } else {
            viewHolder.img.setVisibility(View.GONE);
        }
        return view;
    }

    class ViewHolder {
        TextView name;
        ImageView img;
    }
}
