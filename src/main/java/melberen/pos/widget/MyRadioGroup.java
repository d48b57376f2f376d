/*
 * Makes RadioButtons anywhere below this layout act as one group by hooking a shared listener onto
 * each button as its subtree is added. The group keeps only the checked id: checking a button
 * unchecks the previous one through findViewById, then reports the new id to the group listener.
 */
package melberen.pos.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * A radio group whose RadioButtons may sit at any depth inside nested layouts (the framework
 * RadioGroup only handles direct children). Checking one button unchecks the others.
 */
public class MyRadioGroup extends LinearLayout {

    private int mCheckedId = View.NO_ID;
    /**
     * This flag is set while the group itself unchecks the old button, so that change is ignored
     * and does not clear mCheckedId.
     */
    private boolean mProtectFromCheckedChange = false;
    private OnCheckedChangeListener mOnCheckedChangeListener;

    private final CompoundButton.OnCheckedChangeListener mChildListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (mProtectFromCheckedChange) {
                return;
            }
            if (isChecked) {
                // Trace: button A (id 1) is checked and button B (id 2) is tapped. Unchecking A
                // calls back with (A, false) while the flag is set, so that call returns at once;
                // then mCheckedId becomes 2 and the group listener hears of the change once.
                mProtectFromCheckedChange = true;
                if (mCheckedId != View.NO_ID && mCheckedId != buttonView.getId()) {
                    View old = findViewById(mCheckedId);
                    if (old instanceof RadioButton) {
                        ((RadioButton) old).setChecked(false);
                    }
                }
                mProtectFromCheckedChange = false;
                setCheckedId(buttonView.getId());
            } else if (buttonView.getId() == mCheckedId) {
                setCheckedId(View.NO_ID);
            }
        }
    };

    public MyRadioGroup(Context context) {
        super(context);
    }

    public MyRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // ViewGroup's other addView overloads, and inflation from XML, all end in this one, so
        // every added child passes through watch.
        super.addView(child, index, params);
        watch(child);
    }

    /**
     * Hooks every RadioButton in the added subtree. A button checked in the layout becomes the
     * checked one, unchecking an earlier one.
     */
    private void watch(View view) {
        if (view instanceof RadioButton) {
            RadioButton button = (RadioButton) view;
            // Each button needs an id, because the group tracks the checked button by id and looks
            // it up by id.
            if (button.getId() == View.NO_ID) {
                button.setId(View.generateViewId());
            }
            // This replaces any listener set on the button earlier.
            button.setOnCheckedChangeListener(mChildListener);
            if (button.isChecked()) {
                mChildListener.onCheckedChanged(button, true);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                watch(group.getChildAt(i));
            }
        }
    }

    private void setCheckedId(int id) {
        mCheckedId = id;
        if (mOnCheckedChangeListener != null) {
            mOnCheckedChangeListener.onCheckedChanged(this, mCheckedId);
        }
    }

    public int getCheckedRadioButtonId() {
        return mCheckedId;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(MyRadioGroup group, int checkedId);
    }
}
