/*
 * Builds a titleless dialog from the widgets_melberen_dialog layout and fills its title and
 * message from the strings given to the constructor.
 */
package melberen.pos.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import melberen.pos.R;

/**
 * Busy dialog shown while a request runs: a title, a spinner and a message. The caller cancels
 * it when the reply arrives; the back key also closes it.
 */
public class MelbeRenDialog extends Dialog {

    private String mTitle;
    private String mMessage;

    /**
     * The texts are only stored here; they are placed into the views in onCreate, which runs when
     * the dialog is first shown.
     */
    public MelbeRenDialog(Context context, String title, String msg) {
        super(context);
        this.mTitle = title;
        this.mMessage = msg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView; requesting one after content
        // is added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.widgets_melberen_dialog);
        ((TextView) findViewById(R.id.widgets_dialog_title)).setText(mTitle);
        ((TextView) findViewById(R.id.widgets_dialog_message)).setText(mMessage);
    }
}
