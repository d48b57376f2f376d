/*
 * A lazily created shared instance that shows a confirm/cancel dialog and holds one listener for
 * the confirm button. showDialogDouble builds a full-window translucent Dialog from dia_alert,
 * fills in the title and message, and wires both buttons. Cancel only closes; confirm calls the
 * current listener and then closes.
 */
package melberen.pos.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import melberen.pos.R;

public class DialogUtil {

    /**
     * Created on first use by getDialogUtil and reused after that.
     */
    public static DialogUtil dialogUtil;
    /**
     * Shared by every dialog; the confirm button reads this field when tapped, so a later
     * setListerner call also applies to a dialog already open.
     */
    public DialogOkClickListener dialogOkClickListener;

    public static DialogUtil getDialogUtil() {
        if (dialogUtil == null) {
            dialogUtil = new DialogUtil();
        }
        return dialogUtil;
    }

    //设置监听
    public void setListerner(DialogOkClickListener dialogOkClickListener) {
        this.dialogOkClickListener = dialogOkClickListener;
    }

    /**
     * 显示带取消和确认按钮的弹框
     */
    public void showDialogDouble(final Context mContext, String title, String content) {

        final Dialog lDialog = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
        lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window mWindow = lDialog.getWindow();

        // Translucent black backdrop in ARGB, with alpha 0xB0 out of 0xFF.
        ColorDrawable lColorDrawable = new ColorDrawable(0xB0000000);

        mWindow.setContentView(R.layout.dia_alert);
        mWindow.setBackgroundDrawable(lColorDrawable);
        ((TextView) lDialog.findViewById(R.id.dialog_title)).setText(title);
        ((TextView) lDialog.findViewById(R.id.dialog_message)).setText(content);
        ((Button) lDialog.findViewById(R.id.ok)).setText("确认");
        // Cancel just closes; no callback runs.
        lDialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lDialog.dismiss();
            }
        });
        lDialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before the dialog is dismissed, and a null listener just
                // leaves the dismiss.
                if (dialogOkClickListener != null) {
                    dialogOkClickListener.clickOkEvent();
                }
                lDialog.dismiss();
            }
        });
        lDialog.show();
    }

    public interface DialogOkClickListener {
        void clickOkEvent();
    }
}
