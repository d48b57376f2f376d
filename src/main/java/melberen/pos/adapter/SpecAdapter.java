/*
 * Drives an editable list of Spec rows, each with a radio button, a name field and a price field.
 * Typed text is buffered per position in nameList and priceList by TextWatchers, and it is handed
 * to the OnEditListenner (type 1 for a name, 2 for a price) only when the field loses focus and
 * its buffer is not empty. Radio taps toggle the Spec's check flag and then notify the
 * OnItemRadioButtonClickListenner. On rebind, the old watchers come off before the fields are
 * refilled, so the refill does not write into any buffer.
 */
package melberen.pos.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RadioButton;

import java.util.ArrayList;

import melberen.pos.R;
import melberen.pos.model.Spec;

public class SpecAdapter extends BaseAdapter{

	private Context context;
	private LayoutInflater mInflater;
	private ArrayList<Spec> listFoods = new ArrayList<Spec>();
	/**
	 * Receives radio taps after the tapped Spec's check flag has been flipped.
	 */
	OnItemRadioButtonClickListenner listenner;
	/**
	 * Receives buffered edits on focus loss, with the row position and a type code.
	 */
	OnEditListenner etListenner;
	/**
	 * Holds the position most recently bound by getView; the focus listeners only go on when it is
	 * not -1.
	 */
	public int pos;
	/**
	 * Per-row buffers of the last accepted price and name text, indexed by list position and grown
	 * in getView to match the list.
	 */
	ArrayList<String> priceList = new ArrayList<>();
	ArrayList<String> nameList = new ArrayList<>();
	
	public SpecAdapter(Context context, ArrayList<Spec> listFoods) {
		this.listFoods.clear();
		this.listFoods = listFoods;
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}
	
	
	@Override
	public int getCount() {
		return listFoods.size();
	}

	@Override
	public Object getItem(int position) {
		return listFoods.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_spec, null);
			holder = new ViewHolder();
			holder.radio = (RadioButton) convertView.findViewById(R.id.radio);
			holder.spec_name = (EditText) convertView.findViewById(R.id.spec_name);
			holder.spec_price = (EditText) convertView.findViewById(R.id.spec_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// The watchers still refer to the row this view showed before, so they must come off
			// before the setText calls below; otherwise refilling the fields would overwrite that
			// old row's buffer.
			holder.spec_name.removeTextChangedListener(holder.nameWatcher);
			holder.spec_price.removeTextChangedListener(holder.priceWatcher);
		}
		// Both buffers hold one string per spec, so get(position) in the focus listeners stays in
		// range. They are reset only when the list has shrunk; otherwise buffered text is kept.
		if (priceList.size() > listFoods.size()) {
			priceList.clear();
			nameList.clear();
		}
		for (int i = priceList.size();i<listFoods.size();i++){
			priceList.add("");
			nameList.add("");
		}
		pos = position;
		final Spec spec = listFoods.get(position);
		// A null name gives an empty field; otherwise the cursor is placed after the last
		// character.
		if(spec.getName() != null){
			holder.spec_name.setText(spec.getName());
			holder.spec_name.setSelection(spec.getName().length());
		}else{
			holder.spec_name.setText("");
		}
		// A price of zero or below shows an empty field instead of the number.
		if(spec.getPrice() > 0){
			String price= spec.getPrice()+"";
			holder.spec_price.setText(price);
			holder.spec_price.setSelection(price.length());
		}else{
			holder.spec_price.setText("");
		}

		// getSelect decides the state on every bind: both the radio and the Spec's check flag are
		// reset from it, whatever a tap set earlier.
		if(spec.getSelect() == 1){
			holder.radio.setChecked(true);
			listFoods.get(position).setCheck(true);
		}else{
			holder.radio.setChecked(false);
			listFoods.get(position).setCheck(false);
		}
		
		
		holder.radio.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The model flag is toggled and then pushed to the button, so a tap on a checked
				// radio can clear it.
				listFoods.get(position).setCheck(!listFoods.get(position).getCheck());
				((RadioButton)v).setChecked(listFoods.get(position).getCheck());
				if(listenner!=null){
					listenner.onItemRadioButtonClick(v, position);
				}
			}
		});
		
		holder.spec_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Edits are reported only when focus leaves the field and the row's buffer is not
				// empty; type 1 marks the name.
				if (!hasFocus){
					if(pos != -1 && !TextUtils.isEmpty(nameList.get(position))
							&& listFoods.size() > 0 && position < listFoods.size()){
						if(etListenner != null){
							etListenner.onEdit(nameList.get(position),position,1);
						}
					}
				}
			}
		});
		// The watcher is kept in the holder so the next bind of this view can remove it.
		holder.spec_name.addTextChangedListener(holder.nameWatcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
			@Override
			public void afterTextChanged(Editable s) {
				// Empty text is not stored, so clearing the field keeps the previous buffered
				// name.
				if (!TextUtils.isEmpty(s.toString()) && position < listFoods.size()) {
					String text = s.toString().trim();
					// set replaces this row's entry, so get(position) returns this row's latest text.
					nameList.set(position,text);
				}
			}
		});

		holder.spec_price.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The same focus-loss rule as the name field, with type 2 marking the price.
				if (!hasFocus){
					if(pos != -1 && !TextUtils.isEmpty(priceList.get(position))
							&& listFoods.size() > 0 && position < listFoods.size()){
						if(etListenner != null){
							etListenner.onEdit(priceList.get(position),position,2);
						}
					}
				}
			}
		});
		// Kept in the holder for the same removal on rebind as the name watcher.
		holder.spec_price.addTextChangedListener(holder.priceWatcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String trim = s.toString().trim();
				if (TextUtils.isEmpty(trim)) {
					return;
				}
				// ignore input with more than two decimal places
				int pot = trim.indexOf(".");
				// The decimals are counted after the dot: "12.345" has the dot at 2, so 6 - 2 - 1
				// = 3 and the text is dropped, while "12.34" gives 2 and is stored.
				if (!trim.contains(".")) {
				} else {
					int i = trim.length() - pot - 1;
					if (i > 2) {
						return;
					}
				}
				// This replaces the entry at position like the name buffer, so get(position)
				// returns the latest accepted price.
				priceList.set(position,trim);
			}
		});
		return convertView;
	}
	
	public OnItemRadioButtonClickListenner getListenner() {
		return listenner;
	}

	public void setListenner(OnItemRadioButtonClickListenner listenner) {
		this.listenner = listenner;
	}

	public OnEditListenner getEditListenner() {
		return etListenner;
	}

	public void setEditListenner(OnEditListenner listenner) {
		this.etListenner = listenner;
	}

	public interface OnItemRadioButtonClickListenner{
		void onItemRadioButtonClick(View v,int position);
	}
	/**
	 * type tells which field changed: 1 is the name and 2 is the price, as passed by the focus
	 * listeners.
	 */
	public interface OnEditListenner{
		void onEdit(String text,int position,int type);
	}

	/**
	 * Besides the views, it holds the watchers attached to them, so a recycled row can detach them
	 * first.
	 */
	class ViewHolder {
		RadioButton radio;
		EditText spec_name;
		EditText spec_price;
		TextWatcher nameWatcher;
		TextWatcher priceWatcher;
		
	}

}
