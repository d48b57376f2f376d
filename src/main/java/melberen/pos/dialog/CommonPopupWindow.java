/*
 * Gives each form popup one PopupWindow around a layout inflated at construction. Callers show it
 * with showAtLocation and close it with dismiss, while subclasses fill in fields through
 * controller.mPopupView.
 */
package melberen.pos.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Base of the app's form popups: inflates the given layout as the popup's content (reachable by
 * subclasses through controller.mPopupView), sized to its content, focusable so its text fields
 * take input, and closed by a touch outside. It wraps a PopupWindow instead of extending it:
 * against android-all, PopupWindow also has a hidden showAtLocation(IBinder, ...) that makes
 * callers' showAtLocation(findViewById(..), ...) ambiguous.
 */
public class CommonPopupWindow {

    protected Context mContext;
    protected PopupController controller;

    /**
     * @param animationStyle window animation style resource; 0 means no animation
     */
    public CommonPopupWindow(Context context, int layoutId, int animationStyle) {
        this.mContext = context;
        // Inflated with no parent, so the root's layout_ attributes in the XML are dropped and the
        // window's own WRAP_CONTENT size applies.
        this.controller = new PopupController(LayoutInflater.from(context).inflate(layoutId, null));
        controller.mPopupWindow.setAnimationStyle(animationStyle);
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        // parent only supplies the window to attach to; gravity together with x and y places the
        // popup on it.
        controller.mPopupWindow.showAtLocation(parent, gravity, x, y);
    }

    public void dismiss() {
        controller.mPopupWindow.dismiss();
    }

    /**
     * Holds the popup window and its inflated content view.
     */
    public static class PopupController {
        public View mPopupView;
        private final PopupWindow mPopupWindow;

        PopupController(View popupView) {
            this.mPopupView = popupView;
            // The final true makes the window focusable, so it takes key input for the form's
            // fields.
            mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mPopupWindow.setOutsideTouchable(true);
            // A fully transparent background, so only the inflated layout shows.
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        }
    }
}
