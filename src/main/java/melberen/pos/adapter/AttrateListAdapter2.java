/*
 * Binds goods attributes into attrate_item2 rows. An entry whose seasoning is null shows only a
 * plus icon; others show the seasoning name and, in parentheses, the coin string followed by the
 * price. Selected entries get the shap_box2 frame and unselected ones the border drawable. Rows
 * are inflated once and their children kept in a tagged ViewHolder for reuse.
 */
package melberen.pos.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import melberen.pos.R;
import melberen.pos.model.GoodsAttrate;
import melberen.pos.utils.MyUtil;

public class AttrateListAdapter2 extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<GoodsAttrate> mList = new ArrayList<>();
    private Context context;

    /**
     * Keeps a reference to the caller's list rather than a copy. The preceding clear only empties
     * the field's initial empty list.
     */
    public AttrateListAdapter2(Context context, List<GoodsAttrate> mList) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.mList.clear();
        this.mList = mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        GoodsAttrate ga = mList.get(i);
        ViewHolder viewHolder;
        // Only a newly inflated row runs findViewById; recycled rows take their holder from the
        // tag.
        if (view == null) {
            view = mInflater.inflate(R.layout.attrate_item2, null);
            viewHolder = new ViewHolder();
            viewHolder.name = (TextView) view.findViewById(R.id.name);
            viewHolder.price = (TextView) view.findViewById(R.id.price);
            viewHolder.plus = (ImageView) view.findViewById(R.id.plus);
            viewHolder.content = (RelativeLayout) view.findViewById(R.id.content);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        if (ga.getSeasoning() == null) {
            viewHolder.plus.setVisibility(View.VISIBLE);
            viewHolder.name.setVisibility(View.GONE);
            viewHolder.price.setVisibility(View.GONE);
        } else {
            viewHolder.plus.setVisibility(View.GONE);
            viewHolder.name.setVisibility(View.VISIBLE);
            viewHolder.price.setVisibility(View.VISIBLE);
            viewHolder.name.setText(ga.getSeasoning());
            // For a sale value of 12.5 the text is an opening parenthesis, the coin string,
            // whatever MyUtil.priceFormat returns for 12.5, and a closing parenthesis.
            viewHolder.price.setText("(" + context.getString(R.string.coin) + MyUtil.priceFormat(ga.getSale()) + ")");
        }

        if (ga.isSelect()) {//选中
            viewHolder.content.setBackgroundResource(R.drawable.shap_box2);
        } else {//未选中
            viewHolder.content.setBackgroundResource(R.drawable.border);
        }
        return view;
    }

    class ViewHolder {
        TextView name, price;
        ImageView plus;
        RelativeLayout content;
    }
}
