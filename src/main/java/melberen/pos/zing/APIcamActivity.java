/*
 * Collects a code in an edit field and returns it to the calling activity. Done on the soft
 * keyboard, Enter from a key source or the OK button all end in returnCode, while Cancel returns
 * RESULT_CANCELED.
 */
package melberen.pos.zing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import melberen.pos.R;

/**
 * Stand-in for the camera scanner screen (no camera here): the payment code is typed in, or sent
 * by a keyboard-wedge scanner, and returned as RESULT_OK with extra "result".
 */
public class APIcamActivity extends Activity {

    private EditText mEdtCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widgets_scan_input);
        mEdtCode = (EditText) findViewById(R.id.widgets_scan_code);
        mEdtCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the key-up of Enter counts, so one press gives one result; event is null
                // when the action comes from the soft keyboard.
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_UP)) {
                    returnCode();
                    // Returning true consumes the action, so the field does not also handle it.
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.widgets_scan_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnCode();
            }
        });
        findViewById(R.id.widgets_scan_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    private void returnCode() {
        String code = mEdtCode.getText().toString().trim();
        // An empty or all-whitespace entry is ignored, and the screen stays open.
        if (code.length() == 0) {
            return;
        }
        Intent data = new Intent();
        // The caller reads the code back under the extra key "result" in onActivityResult.
        data.putExtra("result", code);
        setResult(RESULT_OK, data);
        finish();
    }
}
