/*
 * Wraps a focusable full-screen PopupWindow around a view built by the caller and passes show,
 * isShowing and dismiss straight through to it.
 */
package melberen.pos.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Full-screen popup holding a form view built by the caller (the add/edit goods and goods class
 * forms). It takes focus so the form's text fields can be typed into, and dims what lies behind.
 * It wraps a PopupWindow instead of extending it: against android-all, PopupWindow also has a
 * hidden showAtLocation(IBinder, ...) that makes callers' showAtLocation(findViewById(..), ...)
 * ambiguous.
 */
public class SelectPicPopupWindow {

    private final PopupWindow mPopupWindow;

    public SelectPicPopupWindow(Activity context, View contentView) {
        // The last argument makes the popup focusable, so its edit fields get key input and the
        // back key reaches it.
        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        // 0x80000000 is black at half alpha; it fills the full-screen popup behind the form.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x80000000));
        // ADJUST_RESIZE shrinks the popup's content area when the soft keyboard opens, so fields
        // near the bottom can stay visible.
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        mPopupWindow.showAtLocation(parent, gravity, x, y);
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }
}
