/*
 * Adapts a list of GoodsClass entries into rows that each hold one RadioButton showing the class
 * name, and uses the button as an on/off toggle rather than as part of a single-choice group. The
 * caller's list is kept by reference, so a toggle writes the new selection straight into that
 * GoodsClass. After each toggle, the listener registered through setListenner, if any, receives
 * the view and position. Rows are recycled through a ViewHolder stored in the view tag.
 */
package melberen.pos.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

import melberen.pos.R;
import melberen.pos.model.GoodsClass;

public class RTOrderAdapter extends BaseAdapter {

    private LayoutInflater     mInflater;
    private List<GoodsClass> listFoods = new ArrayList<GoodsClass>();
    /**
     * Item按钮点击监听接口
     */
    private OnItemRadioButtonClickListenner listenner;


    public RTOrderAdapter(Context context, List<GoodsClass> listFoods){
        // The clear runs on the adapter's own empty initial list before it is replaced, so the
        // caller's list is left intact and is shared from then on.
        this.listFoods.clear();
        this.listFoods = listFoods;
        this.mInflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return listFoods.size();
    }

    public Object getItem(int position) {
        return listFoods.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position, so ids are not stable across data changes.
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final GoodsClass gc = listFoods.get(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.goods_kprint_item, null);
            holder = new ViewHolder();
            holder.name = (RadioButton) convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // The checked state is reapplied from the model on every bind, because a recycled view
        // still shows the previous row's state.
        holder.name.setChecked(gc.isSelect());
        holder.name.setText(gc.getClassname());
        // A new listener replaces the recycled view's old one on each bind, so a click always acts
        // on this row's position.
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped in the model and the button is then set to match it, so a
                // second click unchecks the button.
                listFoods.get(position).setSelect(!listFoods.get(position).isSelect());
                ((RadioButton) v).setChecked(listFoods.get(position).isSelect());
                if (listenner != null) {
                    listenner.onItemRadioButtonClick(v, position);
                }
            }
        });

        return convertView;
    }


    public interface OnItemRadioButtonClickListenner {

        void onItemRadioButtonClick(View v, int position);
    }

    public OnItemRadioButtonClickListenner getListenner() {
        return listenner;
    }


    public void setListenner(OnItemRadioButtonClickListenner listenner) {
        this.listenner = listenner;
    }

    class ViewHolder {
        RadioButton name;
    }

}
