/*
 * Provides a fixed set of twelve key labels for a three-column numeric keypad grid, in reading
 * order, with the delete label taken from resources. Rows are recycled and only their text is set.
 */
package melberen.pos.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import melberen.pos.R;

/**
 * Keys of the numeric keypad grid (3 columns): 1-9, ".", 0 and, last, the delete key. The keypad
 * appends mData[position] for every key but the last one.
 */
public class KeyboardAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Public so that KeyboardLockAdapter and the keypad can read labels by position.
     */
    public String[] mData;

    public KeyboardAdapter(Context context) {
        this.mContext = context;
        // Twelve labels fill a 3 × 4 grid, with "." and "0" in the bottom row beside the delete
        // key at position 11.
        this.mData = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", ".", "0",
                context.getString(R.string.main_textview_delete)};
    }

    @Override
    public int getCount() {
        return mData.length;
    }

    @Override
    public Object getItem(int position) {
        return mData[position];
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
        ((TextView) convertView.findViewById(R.id.widgets_key_text)).setText(mData[position]);
        return convertView;
    }
}
