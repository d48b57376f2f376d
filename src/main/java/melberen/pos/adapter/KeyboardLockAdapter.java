/*
 * Reuses the numeric keypad's rows and blanks only the text of the "." key, so the grid keeps its
 * twelve cells and positions.
 */
package melberen.pos.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import melberen.pos.R;

/**
 * Keys of the PIN keypad grid: those of the numeric keypad, but the PIN keypad ignores ".", so that
 * cell is shown empty.
 */
public class KeyboardLockAdapter extends KeyboardAdapter {

    public KeyboardLockAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // The text is cleared on every bind because the parent sets it again each time a row is
        // recycled.
        if (mData[position].equals(".")) {
            ((TextView) view.findViewById(R.id.widgets_key_text)).setText("");
        }
        return view;
    }
}
