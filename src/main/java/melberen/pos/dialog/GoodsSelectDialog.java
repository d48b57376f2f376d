/*
 * Lists goods in a fixed-width dialog so the user can pick several from one supplier. When it is
 * created, it loads up to one page of goods: by name search within the stored branch when a name
 * is given, otherwise by class ID, otherwise by class "0". It then drops every item whose supplier
 * JSON does not list the given supplier ID, and pre-ticks items already in the stock list by
 * commodity ID. Tapping a row toggles its ticked flag. Confirm closes the dialog and sends the
 * ticked items to the listener.
 */
package melberen.pos.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.apkfuns.logutils.LogUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import melberen.pos.R;
import melberen.pos.adapter.DialogGoodsListAdapter;
import melberen.pos.app.MyApplication;
import melberen.pos.model.BeaCommodity;
import melberen.pos.model.StockIO;
import melberen.pos.model.commodity.SupListBean;
import melberen.pos.utils.SharedPreferencesUtil;

public class GoodsSelectDialog extends Dialog {
    private final Context context;
    private final String foodClassID;
    private final String foodName;
    private final String supplierId;
    private final List<StockIO> mStockIOList;




    /**
     * The arguments are only stored here. The database query and filtering run later, in onCreate,
     * when the dialog is first shown.
     */
    public GoodsSelectDialog(Context context, String foodClassID, String foodName, List<StockIO> mStockIOList, String supplierId) {
        super(context);
        this.context = context;
        this.foodClassID = foodClassID;
        this.foodName = foodName;
        this.mStockIOList = mStockIOList;
        this.supplierId = supplierId;




    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Without a window, onCreate returns before the content view is set or initView runs.
        if (window == null) return;
        window.setGravity(Gravity.CENTER);
        // A window feature must be requested before setContentView adds content, so this call must
        // stay ahead of the next line.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_goods_list);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Sets a fixed width of 500 pixels, whatever the screen density.
        lp.width = 500;
        getWindow().setAttributes(lp);
        setCanceledOnTouchOutside(false);
        initView();

    }

    public SelectDataBackListener selectDataBackListener;
    private void initView() {
        // The branch ID comes from shared preferences and is used only by the name search.
        String branchId= (String) SharedPreferencesUtil.getData("mch_branchid","");
        final List<BeaCommodity> goodsTypes = new ArrayList<>();
        RecyclerView recy_goods_type = (RecyclerView) findViewById(R.id.rv_goods_type);
        recy_goods_type.setLayoutManager(new LinearLayoutManager(context));
        final DialogGoodsListAdapter goodsTypeAdapter = new DialogGoodsListAdapter(R.layout.diaglog_goods_list_itme, goodsTypes);
        recy_goods_type.setAdapter(goodsTypeAdapter);

        // A name takes priority over a class ID. A class ID that is empty or the literal text
        // "null" falls back to class "0". Both class queries ask for page 1 with 50 items.
        if (!TextUtils.isEmpty(foodName)) {
            goodsTypes.addAll(MyApplication.getApplication().Dbfood.ComquerySQLstr(foodName, branchId));
        } else if (!TextUtils.isEmpty(foodClassID) && !TextUtils.equals("null", foodClassID)) {
            goodsTypes.addAll(MyApplication.getApplication().Dbfood.selectGoodsList(foodClassID, 1, 50));
        } else {
            goodsTypes.addAll(MyApplication.getApplication().Dbfood.selectGoodsList("0", 1, 50));
        }
        //只保留指定供货商的商品
        for(int i=0;i<goodsTypes.size();i++){
            BeaCommodity beaCommodity=goodsTypes.get(i);
            LogUtils.d("beaCommodity===getSupinfo==="+beaCommodity.getSupinfo());
            boolean foundSupID = false;
            List<SupListBean> supListBeans=JSON.parseArray(beaCommodity.getSupinfo(),SupListBean.class);
            for(SupListBean supListBean:supListBeans){
                // An item is kept if any entry's android value equals supplierId. TextUtils.equals
                // treats two nulls as equal.
                if(TextUtils.equals(this.supplierId,supListBean.getAndroid())){
                    foundSupID=true;
                }
            }

            if(!foundSupID){
                goodsTypes.remove(i);
                i-=1;
            }
        }
        // Items whose commid matches any stock entry start as selected, and the inner loop stops
        // at the first match. This is skipped when the stock list is null or empty.
        if(mStockIOList!=null&&mStockIOList.size()!=0){
            for(BeaCommodity beaCommodty:goodsTypes) {
                for(StockIO stockIO:mStockIOList){
                    if(TextUtils.equals(stockIO.getCommid(),beaCommodty.getCommid())){
                        beaCommodty.setSelsect(true);
                        break;
                    }
                }
            }
        }
        goodsTypeAdapter.notifyDataSetChanged();
        goodsTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // The position indexes goodsTypes directly, so the adapter must stay bound to this
                // same list, unfiltered and unsorted.
                BeaCommodity beaCommodity = goodsTypes.get(position);
                beaCommodity.setSelsect(!beaCommodity.isSelsect());

                goodsTypeAdapter.notifyItemChanged(position);


            }
        });
        findViewById(R.id.tv_confirm_select).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                // The dialog is closed first, then the list is built in display order from every
                // ticked item, including the pre-ticked ones. The list may be empty when nothing
                // is ticked.
                dismiss();
                List<BeaCommodity> backData=new ArrayList<BeaCommodity>();
                for(BeaCommodity beaCommodity:goodsTypes){
                    if(beaCommodity.isSelsect()){
                        backData.add(beaCommodity);
                    }
                }
                if(selectDataBackListener!=null)
                    selectDataBackListener.bacKData(backData);
            }
        });
    }



    public interface SelectDataBackListener {
        void bacKData(List<BeaCommodity> data);
    }

    public void setDataBackListener(SelectDataBackListener selectDataBackListener) {
        this.selectDataBackListener = selectDataBackListener;
    }
}
