/*
 * Shows a centered, untitled dialog with a date picker and a 24-hour time picker, and reports the
 * chosen moment as a "yyyy-MM-dd HH:mm:00" string. onCreate sets up the window and then calls
 * initView. initView keeps references to both pickers and sends both buttons to onClick. Cancel
 * only dismisses the dialog. Confirm goes through toSure, which dismisses, reads the pickers,
 * formats the result and passes it to the listener if one is set.
 */
package melberen.pos.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.TimePicker;

import melberen.pos.R;

public class SelectDateAndTimeDialog extends Dialog implements View.OnClickListener{
		
	private final Context context;
	
	private DatePicker datepick;
	
	private TimePicker timepick;
	
	public SelectDateAndTimeDialog(Context context) {
		super(context);
		this.context = context;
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
		setContentView(R.layout.cust_datetime);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// The width is a fixed 800 pixels and is not scaled by screen density.
		params.width = 800;
		getWindow().setAttributes(params);
		setCanceledOnTouchOutside(false);
		initView();
	}
	
	private void initView(){
		datepick = (DatePicker) findViewById(R.id.datepick);
		timepick = (TimePicker) findViewById(R.id.timepick);
		findViewById(R.id.cancel).setOnClickListener(this);
		findViewById(R.id.sure).setOnClickListener(this);
		
		// In 24-hour mode getCurrentHour returns 0–23, which matches the HH field of the output.
		timepick.setIs24HourView(true);
		

	}
		
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			dismiss();
			break; 
		case R.id.sure:
			toSure();
			break;
		}
	}
	
	private void toSure(){
		// The pickers are read after dismiss(); this works because the fields still hold the view
		// instances.
		dismiss();
		int year = datepick.getYear();
		// DatePicker months are zero-based, so adding 1 gives 1–12.
		int month = datepick.getMonth()+1;
		int day = datepick.getDayOfMonth();
		int hour = timepick.getCurrentHour();
		int min = timepick.getCurrentMinute();
		
		String year_s = String.valueOf(year);
		// Single digits are padded: month 3 becomes "03". The year is not padded.
		String mouth_s = month < 10 ? "0" + month: month + "";
		String day_s = day < 10 ? "0" + day: day + "";
		String hour_s = hour < 10 ? "0" + hour: hour + "";
		String min_s = min < 10 ? "0" + min: min + "";
		// For example, day 5, month index 2, hour 9 and minute 7 give "<year>-03-05 09:07:00".
		// Seconds are always "00".
		String timestr = String.format("%s-%s-%s %s:%s:00", year_s,mouth_s, day_s,hour_s,min_s);
		if (selectDataBackListener!=null) {
			selectDataBackListener.bacKData(timestr);
		}
	}
	
	public interface SelectDataBackListener{
		void bacKData(String data);
	}
	
	public SelectDataBackListener selectDataBackListener;// 选择结果回调

	public void setDataBackListener(SelectDataBackListener selectDataBackListener) {
		this.selectDataBackListener = selectDataBackListener;
	}
}
