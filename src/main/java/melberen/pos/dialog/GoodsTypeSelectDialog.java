/*
 * Shows a centered, untitled dialog that lists goods classes read from the application database
 * and reports the tapped class to a registered listener. onCreate sets up the window and then
 * calls initView. initView attaches an adapter to an empty list, fills that list from the query
 * and then notifies the adapter. A tap dismisses the dialog first and then, only if a listener has
 * been set through setDataBackListener, passes it a "classname=android" string built from the
 * tapped entry. The listener is read at tap time, so it may be set before or after the dialog is
 * shown.
 */
package melberen.pos.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import melberen.pos.R;
import melberen.pos.adapter.DialogGoodsTypeAdapter;
import melberen.pos.app.MyApplication;
import melberen.pos.model.GoodsClass;

public class GoodsTypeSelectDialog extends Dialog {

	private final Context context;
	
	public GoodsTypeSelectDialog(Context context) {
		super(context);
		this.context = context;
	} 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		// Without a window, onCreate returns before any content is set, so initView never runs and
		// nothing is listed.
		if(window == null){
			return;
		}
		window.setGravity(Gravity.CENTER);
		// requestWindowFeature has to come before setContentView, because Android throws if a
		// feature is requested after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.dialog_goods_type);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// The width is a fixed 500 pixels and is not scaled by screen density.
		params.width = 500;
		getWindow().setAttributes(params);
		setCanceledOnTouchOutside(false);
		initView();
	}
	
	private void initView(){
		final List<GoodsClass> goodsTypes = new ArrayList<>();
		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_goods_type);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(manager);
		
		final DialogGoodsTypeAdapter adapter = new DialogGoodsTypeAdapter(R.layout.goods_type_itme,goodsTypes);
        recyclerView.setAdapter(adapter);
        // The cast requires the dialog to have been built with an Activity context; any other
        // Context throws ClassCastException here.
        ArrayList<GoodsClass> goodsClasses = MyApplication.getApplication().Dbfoodclass.queryGoodsClassList(null, null, (Activity) context);
        // A null query result leaves the list empty instead of failing.
        if(goodsClasses != null){
        	goodsTypes.addAll(goodsClasses);
        	adapter.notifyDataSetChanged();
        }
        
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				dismiss();
				if (selectDataBackListener!=null) {
					// position indexes goodsTypes, the same list the adapter displays, so it
					// matches the tapped row.
					GoodsClass gc = goodsTypes.get(position);
					// For example, a class named "Drinks" whose getAndroid() returns "3" is
					// reported as "Drinks=3".
					String typeInfo = String.format("%s=%s",gc.getClassname() ,gc.getAndroid());
					selectDataBackListener.bacKData(typeInfo);
				}
			}
		});
	}
	
	
	public interface SelectDataBackListener{
		void bacKData(String data);
	}
	
	public SelectDataBackListener selectDataBackListener;// 选择结果回调

	public void setDataBackListener(SelectDataBackListener selectDataBackListener) {
		this.selectDataBackListener = selectDataBackListener;
	}
	
	
}
