/*
 * Hides the soft keyboard through the system InputMethodManager.
 */
package melberen.pos.tools;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyBoardTools {

    /**
     * Looked up once per instance and reused by every hide call.
     */
    private final InputMethodManager imm;

    private KeyBoardTools(Context context) {
        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Returns a new instance on each call, bound to the given context's input method service.
     */
    public static KeyBoardTools getInstance(Context context) {
        return new KeyBoardTools(context);
    }

    /**
     * Hides the soft keyboard of the window holding view; a null view (nothing focused) does
     * nothing.
     */
    public void hide(View view) {
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
