/*
 * Shows or hides the soft keyboard through InputMethodManager. show works from a wrapped activity,
 * while the static hide methods need only a view in the target window.
 */
package melberen.pos.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Soft keyboard show and hide.
 */
public class KeyBoardUtil {

    private final Activity activity;

    private KeyBoardUtil(Activity activity) {
        this.activity = activity;
    }

    /**
     * Each call makes a new wrapper, and nothing is cached.
     */
    public static KeyBoardUtil getInstance(Activity activity) {
        return new KeyBoardUtil(activity);
    }

    /**
     * Brings the soft keyboard up, e.g. for an edit box in a popup that just opened.
     */
    public void show() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard state, so calling this while the keyboard is already
        // up can hide it.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * Hides the keyboard of the window that holds v. A null view (nothing focused) does nothing.
     */
    public static void HideKeyboard(View v) {
        if (v == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Hides the keyboard a moment later, after the current click and any dismiss have run.
     */
    public static void TimerHideKeyboard(final View v) {
        if (v == null) {
            return;
        }
        // The 10 ms delay runs the hide on v's message queue after the events already queued, such
        // as the current click.
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                HideKeyboard(v);
            }
        }, 10);
    }
}
