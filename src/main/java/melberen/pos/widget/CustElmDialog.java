/*
 * Shows the report_elm layout in a dialog opened as soon as it is constructed; its only wired
 * control is the cancel button, which dismisses the dialog. The context passed in must be an
 * Activity, because initView casts it to get the MyApplication instance.
 */
package melberen.pos.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import melberen.pos.R;
import melberen.pos.app.MyApplication;
import melberen.pos.model.ElmSales;
import melberen.pos.utils.SharedPreferencesUtil;

public class CustElmDialog {

    private Context context;
    private ElmSales csData;
    /**
     * Read from shared preferences once, when the dialog object is created.
     */
    private String mUser = (String) SharedPreferencesUtil.getData("mch_name","");
    private ElmSales info;
    private Button cancel;
    private  AlertDialog ad;


    public CustElmDialog(Context context,ElmSales csData){

        this.context = context;
        this.csData = csData;
        ad = new AlertDialog.Builder(context).create();
        ad.show();
        initView();
    }

    private void initView(){
        MyApplication mApp = (MyApplication) ((Activity) context).getApplication();
        Window window = ad.getWindow();
        window.setContentView(R.layout.report_elm);
        cancel = window.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ad.dismiss();
                ad = null;
            }
        });

    }
}
