/*
 * Shows a text-edit dialog bound to one key of SharedPreferencesUtil. It preloads the saved text,
 * checks the trimmed input with an optional callback, then saves the input and mirrors it in a
 * TextView. The confirm button's listener is installed on the shown dialog, and that listener
 * alone decides when the dialog is dismissed.
 */
package melberen.pos.tools;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import melberen.pos.R;
import melberen.pos.utils.SharedPreferencesUtil;

public class DialogHelp {

    /**
     * Decides whether the typed text may be saved.
     */
    public interface BeforeSaveCheckCallback {
        /**
         * Receives the trimmed text; returning false keeps the dialog open and saves nothing.
         */
        boolean checkInput(String input);
    }

    public static void diaEditText(Context context, int titleRes, String defValue, String spKey, TextView textView) {
        // Without a callback every input, even an empty one, is saved.
        diaEditText(context, titleRes, defValue, spKey, textView, null);
    }

    /**
     * An edit box holding the text saved under spKey (defValue when none is saved). Confirming
     * saves the trimmed text under spKey and shows it in textView. With a callback, text it
     * refuses is not saved: a toast says so and the dialog stays open.
     */
    public static void diaEditText(final Context context, int titleRes, String defValue, final String spKey,
                                   final TextView textView, final BeforeSaveCheckCallback callback) {
        final EditText editText = new EditText(context);
        // The value read is cast to String, so a non-string value saved under spKey throws here.
        String current = (String) SharedPreferencesUtil.getData(spKey, defValue);
        editText.setText(current);
        // Puts the cursor after the preloaded text.
        editText.setSelection(editText.getText().length());

        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(titleRes)
                .setView(editText)
                .setPositiveButton(R.string.dialog_sure, null)
                .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.show();
        // Set after show so a refused input does not close the dialog.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String input = editText.getText().toString().trim();
                if (callback != null && !callback.checkInput(input)) {
                    // The toast always shows the error_numbers text, whatever the callback
                    // checked.
                    Toast.makeText(context, R.string.error_numbers, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Saved before textView changes, so the view only ever shows what was stored.
                SharedPreferencesUtil.saveData(spKey, input);
                textView.setText(input);
                dialog.dismiss();
            }
        });
    }
}
