/*
 * Shows a centered, untitled dialog that is two thirds of the screen wide and uses the supplier
 * layout. The constructor stores a class ID, a name and a list of stock records. initView looks up
 * the list view in that layout. A listener that receives a list of commodities can be registered
 * through setDataBackListener.
 */
package melberen.pos.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import java.util.List;

import melberen.pos.R;
import melberen.pos.model.BeaCommodity;
import melberen.pos.model.StockIO;

/**
 *  供货商
 */
public class SupplierSelectDialog extends Dialog {
		
	private final Context context;
	private final String foodClassID;
	private final String foodName;
	/**
	 * The list is stored as passed in, not copied, so later changes made by the caller are visible
	 * here.
	 */
	private final List<StockIO> mStockIOList;
	
	public SupplierSelectDialog(Context context,String foodClassID,String foodName,List<StockIO> mStockIOList) {
		super(context);
		this.context = context;
		this.foodClassID = foodClassID;
		this.foodName = foodName;
		this.mStockIOList = mStockIOList;
	} 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		if(window == null){
			return;
		}
		window.setGravity(Gravity.CENTER);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.dia_edit_foodsupplier);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// The integer division runs first: a width of 1280 gives 1280/3 = 426, times 2 = 852,
		// slightly less than an exact two thirds.
		params.width = context.getResources().getDisplayMetrics().widthPixels/3*2;
		getWindow().setAttributes(params);
		setCanceledOnTouchOutside(false);
		initView();
	}
	
	private void initView(){
		ListView mListView = (ListView) findViewById(R.id.mListView);
	}
	
	
	public interface SelectDataBackListener{
		void bacKData(List<BeaCommodity> mList);
	}
	
	public SelectDataBackListener selectDataBackListener;// 选择结果回调

	public void setDataBackListener(SelectDataBackListener selectDataBackListener) {
		this.selectDataBackListener = selectDataBackListener;
	}
}
