/*
 * Adapter base whose getItem always returns null and getItemId always 0.
 */
package melberen.pos.adapter;

import android.widget.BaseAdapter;

public abstract class AbaseAdapter extends BaseAdapter {
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }
}
