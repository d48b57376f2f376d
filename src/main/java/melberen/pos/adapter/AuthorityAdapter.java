/*
 * Shows a list of authorities as radio buttons, one per row, and tracks a check flag on each
 * Authority. On every bind the flag and the button are set from control, checked only when control
 * equals 1. A click flips the flag, mirrors it onto the button, then passes the view and position
 * to the registered listener.
 */
package melberen.pos.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import java.util.ArrayList;

import melberen.pos.R;
import melberen.pos.model.Authority;

public class AuthorityAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater mInflater;
    private ArrayList<Authority> listFoods = new ArrayList<>();
    OnItemRadioButtonClickListenner listenner;

    public AuthorityAdapter(Context context, ArrayList<Authority> listFoods) {
        this.listFoods.clear();
        this.listFoods = listFoods;
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return listFoods.size();
    }

    @Override
    public Object getItem(int i) {
        return listFoods.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * i is final so the click listener created below can capture this row's position.
     */
    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        Authority authority = listFoods.get(i);
        if (view == null) {
            view = mInflater.inflate(R.layout.goods_kprint_item, null);
            viewHolder = new ViewHolder();
            viewHolder.name = (RadioButton) view.findViewById(R.id.name);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.name.setText(authority.getAuth_name());
        // Check is derived from control on each bind. The clicks below change check only, not
        // control.
        if (authority.getControl() == 1) {
            viewHolder.name.setChecked(true);
            listFoods.get(i).setCheck(true);
        } else {
            viewHolder.name.setChecked(false);
            listFoods.get(i).setCheck(false);
        }
        // A new listener is set on every bind, replacing the one from the row's previous position.
        viewHolder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listFoods.get(i).setCheck(!listFoods.get(i).getCheck());
                ((RadioButton) view).setChecked(listFoods.get(i).getCheck());
                // The listener is optional; without one, a click only toggles the flag and the
                // button.
                if (listenner != null) {
                    listenner.onItemRadioButtonClick(view, i);
                }
            }
        });
        return view;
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

    /**
     * Receives the clicked RadioButton and its adapter position after its check state has been
     * toggled.
     */
    public interface OnItemRadioButtonClickListenner {
        void onItemRadioButtonClick(View view, int i);
    }
}
