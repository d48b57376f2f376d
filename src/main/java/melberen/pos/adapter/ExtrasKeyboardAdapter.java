/*
 * Provides the keys of a calculator keypad grid from a list of labels and a column count. Rows are
 * recycled, each gets its label, and the key's column, position modulo the column count, chooses
 * its background colour.
 */
package melberen.pos.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import melberen.pos.R;

/**
 * Keys of the calculator keypads, laid out row by row on numColumns columns. The digits fill the
 * first three columns; the keys to their right (quick amounts, operators, delete) get a shaded
 * background.
 */
public class ExtrasKeyboardAdapter extends BaseAdapter {

    private Context mContext;
    private int mNumColumns;
    private List<String> mKeys;

    public ExtrasKeyboardAdapter(Context context, int numColumns, List<String> keys) {
        this.mContext = context;
        this.mNumColumns = numColumns;
        this.mKeys = keys;
    }

    @Override
    public int getCount() {
        return mKeys.size();
    }

    @Override
    public Object getItem(int position) {
        return mKeys.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.widgets_keyboard_item, parent, false);
        }
        TextView key = (TextView) convertView.findViewById(R.id.widgets_key_text);
        key.setText(mKeys.get(position));
        // Columns 0–2 hold the digits and stay white, while columns 3 and up are shaded. With 4
        // columns, for example, position 7 is column 3 and gets the shaded colour, while position
        // 8 is column 0 and stays white.
        key.setBackgroundColor(position % mNumColumns >= 3 ? 0xFFE8EEF4 : 0xFFFFFFFF);
        return convertView;
    }
}
