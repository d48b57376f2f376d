/*
 * Shows a centered progress dialog with a fixed title and message, which a tap outside cannot
 * close.
 */
package melberen.pos.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;

import melberen.pos.R;

public class DataLoadingDialog extends ProgressDialog {
    Context mContext;

    public DataLoadingDialog(Context context) {
        super(context);
        mContext =context;
    }

    /**
     * These settings are applied when the dialog is first created, so they take effect on its
     * first show.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        setTitle(mContext.getString(R.string.dialog_hinttitle));
        setMessage(mContext.getString(R.string.settlement_toast_message9));
        setCanceledOnTouchOutside(false);
    }
}
