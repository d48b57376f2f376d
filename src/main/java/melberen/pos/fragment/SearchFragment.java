/*
 * Shows the branch's commodities in a grid and, when one is tapped, passes it to the retail
 * activity's cart, subject to stock rules. initView binds the hosting RetailActivity and the grid.
 * initData loads the list with ComquerySQLid("0", branchid) and wraps it in an adapter that draws
 * either a picture or a short name per cell. The list beacom is shared by the adapter and the
 * click handler, so updateCom and refreshCom change its contents in place and notify the adapter
 * rather than replacing the reference.
 */
package melberen.pos.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import melberen.pos.R;
import melberen.pos.activity.RetailActivity;
import melberen.pos.adapter.CommonAdapter;
import melberen.pos.adapter.ViewHolder;
import melberen.pos.app.MyApplication;
import melberen.pos.model.BeaCommodity;
import melberen.pos.utils.ImageUtils;
import melberen.pos.utils.MyUtil;
import melberen.pos.utils.SharedPreferencesUtil;

/**
 * Description: 按钮搜索菜品界面
 */
public class SearchFragment extends BaseFragment {
    private GridView mgd_food;// 菜品列表
    private CommonAdapter<BeaCommodity> mComAdapter;
    private ArrayList<BeaCommodity> beacom;
    private RetailActivity mReactivity;
    private MyApplication mApplication;

    /**
     * Remaining stock of the last tapped item: its stock minus the quantity already in the cart,
     * written by the click handler.
     */
    double stocknum;
    /**
     * Field initializers run when the fragment object is built, so branchid stays fixed for this
     * instance; decimalNum is read again in refreshCom.
     */
    int decimalNum = (int) SharedPreferencesUtil.getData("decimalpoint_num", 2);
    private String branchid = (String) SharedPreferencesUtil.getData("mch_branchid", "");

    @Override
    protected void initView() {
        mReactivity = (RetailActivity) getActivity();
        mgd_food = (GridView) mRootView.findViewById(R.id.gd_food);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mApplication = (MyApplication) getActivity().getApplication();// application全局变量
        // Initial load; refreshCom repeats the same query to restore the full list after a search.
        beacom = mApplication.Dbfood.ComquerySQLid("0", branchid);
        mComAdapter = new CommonAdapter<BeaCommodity>(mContext, beacom, R.layout.grid_fruit) {

            @Override
            public void convert(ViewHolder holder, BeaCommodity _item) {
                // Read for every cell, so changing the setting takes effect on the next redraw
                // without rebuilding the adapter.
                boolean isShow_img = (boolean) SharedPreferencesUtil.getData("show_image", false);//是否显示图片

                // Reset to the default picture first because holder views are reused; otherwise a
                // recycled cell could keep the previous item's image when this item has none.
                holder.setImageResource(R.id.img_fruit, R.drawable.fooddefaultimage);
                ImageView img_fruit = (ImageView) holder.getView(R.id.img_fruit);
                TextView tv_show_name = (TextView) holder.getView(R.id.tv_show_name);
                String url = _item.getImg();
                if (isShow_img) {
                    img_fruit.setVisibility(View.VISIBLE);
                    tv_show_name.setVisibility(View.INVISIBLE);
                    // A remote image path takes priority; the local file is used only when the
                    // remote path is empty and the file exists.
                    if (!TextUtils.isEmpty(url)) {
                        holder.setImageByUrl(R.id.img_fruit, "http://pos-images.example/" + _item.getImg());
                    } else if (!TextUtils.isEmpty(_item.getImgLocal()) && new File(_item.getImgLocal()).exists()) {
                        Bitmap bm = ImageUtils.getDefaultImageUtils().getBitmapFromFile(_item.getImgLocal(), 300, 300);
                        // The tag records which file this view is meant to show; the decoded
                        // bitmap, bounded to 300x300, is applied only if decoding succeeded and
                        // the tag still matches.
                        img_fruit.setTag(_item.getImgLocal());
                        if (bm != null && img_fruit.getTag() != null && img_fruit.getTag().equals(_item.getImgLocal())) {
                            holder.setImageBitmap(R.id.img_fruit, bm);
                        }
                    }

                } else {
                    img_fruit.setVisibility(View.INVISIBLE);
                    tv_show_name.setVisibility(View.VISIBLE);
                    String name = _item.getComname();
                    // In text mode only the first four characters fit, e.g. a six-character name
                    // shows its first four.
                    if (name.length() > 4) {
                        name = name.substring(0, 4);
                    }
                    tv_show_name.setText(name);
                }

                // The full name and formatted price are set in both modes.
                holder.setText(R.id.tv_kind, _item.getComname());
                holder.setText(R.id.tv_price, MyUtil.priceFormat(_item.getPrice()));
            }
        };
        mgd_food.setAdapter(mComAdapter);
    }


    @Override
    protected void setListener() {
        // 商品
        mgd_food.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // position indexes beacom, the same list the adapter shows, which is why that list
                // is only ever changed in place.
                BeaCommodity mcom = beacom.get(position);
                GoodsComFragment.isSinleAddFood = true;
                mReactivity.et_search.setText("");
                double numSelected = 0;
                if (mReactivity.mShopCarGoodsList.size() > 0) {
                    // 在购物车中查找该商品
                    for (int i = 0; i < mReactivity.mShopCarGoodsList.size(); i++) {
                        BeaCommodity bea = mReactivity.mShopCarGoodsList.get(i);
                        if (bea.getComid().equals(mcom.getComid())) {
                            // 购物车里面的菜单
                            numSelected = bea.num;
                            stocknum = mcom.getStock() - numSelected;
                            break;
                        } else {
                            stocknum = mcom.getStock();
                        }
                    }
                } else {
                    stocknum = mcom.getStock();
                }

                // Stock limiting is on when the setting has never been stored.
                boolean isFoodStockNumLimit = (boolean) SharedPreferencesUtil.getData("is_stocklimit", true); //获取是否限制商品库存数量
                if (!isFoodStockNumLimit) {
                    mReactivity.goodsClickBeaFood(mcom);
                } else {//限制菜品库存数量
                    // Tracked items are added only while stock remains; stock 5 with 5 in the cart
                    // gives 0 and falls through to the next checks.
                    if (mcom.getIsHaveStock() == 1 && stocknum > 0) {
                        // 重新计算剩余库存
                        stocknum = mcom.getStock() - numSelected;
                        mReactivity.goodsClickBeaFood(mcom);

                    } else if (mcom.getIsHaveStock() == 0 || mReactivity.isReturn) {
                        mReactivity.goodsClickBeaFood(mcom);

                    } else {
                        Toast.makeText(mContext,
                                getString(R.string.stock_lack), Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            }
        });
    }

    /**
     * Replaces the grid's contents with search results; the argument must be non-null, and an
     * empty list empties the grid.
     */
    public void updateCom(ArrayList<BeaCommodity> searchResultCom) {
        if (searchResultCom.size() >= 0) {
            beacom.clear();
            beacom.addAll(searchResultCom);
        }
        mComAdapter.notifyDataSetChanged();
    }

    /**
     * Restores the full commodity list from the database and re-reads the decimal-point setting.
     */
    public void refreshCom() {
        decimalNum = (int) SharedPreferencesUtil.getData("decimalpoint_num", 2);
        beacom.clear();
        ArrayList<BeaCommodity> beacomlist = mApplication.Dbfood.ComquerySQLid("0", branchid);
        beacom.addAll(beacomlist);
        mComAdapter.notifyDataSetChanged();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_search;
    }
}
