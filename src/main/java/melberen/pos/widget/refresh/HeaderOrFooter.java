/*
 * Builds the loading row in code: a full-width horizontal layout 60 dp tall that centres a 24 dp
 * spinner and a grey 14 sp text.
 */
package melberen.pos.widget.refresh;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import melberen.pos.R;

/**
 * Header and footer of the pull-to-refresh list: a spinner with a "loading" text, shown while the
 * list is pulled or loading.
 */
public class HeaderOrFooter extends LinearLayout {

    public HeaderOrFooter(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Dip sizes are converted to pixels and truncated to int, so 60 dp at density 1.5 gives
        // exactly 90 px.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height));

        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        addView(new ProgressBar(context), new LayoutParams(size, size));

        TextView text = new TextView(context);
        text.setText(R.string.warning_loading);
        text.setTextColor(0xFF999999);
        // COMPLEX_UNIT_SP makes the text follow the user's font scale.
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The gap between spinner and text is half the spinner size, 12 dp.
        textParams.leftMargin = size / 2;
        addView(text, textParams);
    }
}
