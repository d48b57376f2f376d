/*
 * Caches the views of one inflated list-item layout for getView-style adapters, so each child that
 * is found costs one findViewById. get either inflates a new row and tags it with a fresh holder,
 * or takes the holder back from a reused convertView's tag. The setter methods look up a child
 * through getView and return this, so calls can be chained.
 */
package melberen.pos.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * ViewHolder
 */

public class ViewHolder {

    /**
     * Maps a view id to the child found in mConvertView; it is filled lazily by getView.
     */
    private final SparseArray<View> mViews;
    private int mPosition;
    private View mConvertView;

    private ViewHolder(Context context, ViewGroup parent, int layoutId,
                       int position) {
        this.mPosition = position;

        this.mViews = new SparseArray<View>();


        // Inflating with the parent but with attachToRoot false gives the row the parent's layout
        // params without adding it to the parent.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent,
                false);

        // The tag is how get finds this holder again when the row view is handed back for reuse.
        mConvertView.setTag(this);

    }


    /**
     * A non-null convertView must have been created by this class, since its tag is cast to
     * ViewHolder. Only the position is updated, so the reused row is assumed to use the same
     * layoutId.
     */
    public static ViewHolder get(Context context, View convertView,
                                 ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId, position);
        } else {

            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.mPosition = position;
            return holder;
        }
    }

    public View getConvertView() {
        return mConvertView;
    }

    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        // A cached null counts as a miss, so an id absent from the layout is searched for again on
        // each call.
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // Unchecked cast: the caller's assignment fixes the type, so asking for the wrong widget
        // type fails with ClassCastException at the call site.
        return (T) view;
    }


    public ViewHolder setText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }


    public ViewHolder setText(int viewId, String text, int color) {
        TextView view = getView(viewId);
        view.setText(text);
        view.setTextColor(color);
        return this;
    }


    public ViewHolder setTextForButton(int viewId, String text) {
        Button view = getView(viewId);
        view.setText(text);
        return this;
    }

    public ViewHolder setVisibility(int viewId, boolean visible) {
        View view = getView(viewId);
        if (visible) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * Unlike setVisibility, hiding here uses INVISIBLE, so the view keeps its space in the layout.
     */
    public ViewHolder setVisibilityNo(int viewId, boolean visible) {
        View view = getView(viewId);
        if (visible) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.INVISIBLE);
        }
        return this;
    }


    public ViewHolder setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }


    public ViewHolder setImageBitmap(int viewId, Bitmap bm) {
        ImageView view = getView(viewId);
        view.setImageBitmap(bm);
        return this;
    }


    public ViewHolder setImageDrawable(int viewId, Drawable dwb) {
        ImageView view = getView(viewId);
        view.setImageDrawable(dwb);
        return this;
    }


    public ViewHolder setImageByUrl(int viewId, String url) {
        ImageLoader.getInstance().displayImage(url,
                (ImageView) getView(viewId));
        return this;
    }


    /**
     * The view with this id must be a LinearLayout for the cast to succeed.
     */
    public ViewHolder setBackColor(int viewId, int color) {
        LinearLayout view = getView(viewId);
        view.setBackgroundColor(color);
        return this;
    }


    public ViewHolder setRadioChecked(int viewId, boolean isCK) {
        RadioButton rb = getView(viewId);
        rb.setChecked(isCK);
        return this;

    }


    public ViewHolder setCheckBox(int viewId, boolean isCK) {
        CheckBox rb = getView(viewId);
        rb.setChecked(isCK);
        return this;

    }

    public int getPosition() {
        return mPosition;
    }
}
