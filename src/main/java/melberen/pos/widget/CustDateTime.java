/*
 * A date and time picker dialog that is shown as soon as it is constructed, preset to the given
 * values with a 1-based month. The pickers write every change back into the fields, and the OK
 * button passes the current values and the dialog itself to the listener. The OK button does not
 * close the dialog, so the listener decides when to dismiss it; cancel just dismisses it.
 */
package melberen.pos.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import melberen.pos.R;

public class CustDateTime {

    private Context mContext;
    private AlertDialog ad;
    private DatePicker datepick;
    private TimePicker timepick;
    private Button sure,cancel;
    /**
     * month is kept 1-based here, while DatePicker works 0-based.
     */
    private int year,month,day,hour,minute;

    private OnPositiveClickListenner positiveClickListenner;

    public interface OnPositiveClickListenner{

        void PositiveClick(AlertDialog ad,int year,int month,int day,int hour,int min);
    }

    public CustDateTime(Context context,int year,int month,int day,int hour,int minute){

        this.mContext = context;
        ad = new AlertDialog.Builder(context).create();
        ad.show();
        ad.setCanceledOnTouchOutside(false);
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
        initView();

    }

    private void initView(){
        Window window = ad.getWindow();
        window.setContentView(R.layout.cust_datetime);
        datepick = window.findViewById(R.id.datepick);
        timepick = window.findViewById(R.id.timepick);
        sure = window.findViewById(R.id.sure);
        cancel = window.findViewById(R.id.cancel);
        // Hours are handled as 0 to 23, matching what the listener receives.
        timepick.setIs24HourView(true);

        // Converts to the picker's 0-based month: March passed as 3 is set as 2.
        datepick.init(year, month-1, day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker datePicker, int i, int i1, int i2) {

                year = i;
                // Converts back to 1-based before storing, so the listener gets 3 for March.
                month = i1+1;
                day = i2;
            }
        });
        timepick.setCurrentHour(hour);
        timepick.setCurrentMinute(minute);
        timepick.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker timePicker, int i, int i1) {

                hour = i;
                minute = i1;
            }
        });

        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The dialog is passed along so the listener can dismiss it once the values are
                // accepted.
                if(positiveClickListenner != null){
                    positiveClickListenner.PositiveClick(ad,year,month,day,hour,minute);
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ad.dismiss();
            }
        });

    }

    public void setOnPositiveClickListenner(OnPositiveClickListenner listenner){
        this.positiveClickListenner = listenner;
    }

    public void setTimeMaxDate(long maxDate){

        // DatePicker takes maxDate in milliseconds since the epoch.
        datepick.setMaxDate(maxDate);
    }
}
