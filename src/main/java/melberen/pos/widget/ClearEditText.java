/*
 * An EditText that shows a clear icon in its right compound-drawable slot only while it has focus
 * and holds text; tapping that icon empties the field and tells an optional listener. init picks
 * the icon, hides it, and hooks a focus listener and this class as its own TextWatcher. Focus
 * changes and text changes both decide visibility through setClearIconVisible, while onTouchEvent
 * hit-tests the right drawable. The hasFoucs flag, written only by the focus listener, gates the
 * text-change updates.
 */
package melberen.pos.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import melberen.pos.R;

/**
 * 带清除功能 EditText
 * 同时获取焦点并且有数据的时候 会显示清除按钮
 */
public class ClearEditText extends AppCompatEditText implements TextWatcher {

    //清除按样式
    private Drawable mClearDrawable;

    //是否获得焦点判断
    private boolean hasFoucs;


    private onEditClearListenner clearListenner;


    public interface onEditClearListenner{
        public void editIsClear(boolean isClear);
    }

    public ClearEditText(Context context) {
        this(context,null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 初始化设置
     */
    private void init() {

        // Index 2 of getCompoundDrawables is the right drawable, so a drawableRight set in XML is
        // reused; otherwise the member_close resource is used.
        mClearDrawable = getCompoundDrawables()[2];
        if(mClearDrawable == null){
            mClearDrawable = getResources().getDrawable(R.drawable.member_close);
        }
        // setCompoundDrawables draws with the drawable's current bounds, so without this the icon
        // would have zero size.
        mClearDrawable.setBounds(0,0,mClearDrawable.getIntrinsicWidth(),mClearDrawable.getIntrinsicHeight());
        setClearIconVisible(false);
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                hasFoucs = b;
                if(hasFoucs){
                    setClearIconVisible(getText().length() > 0);
                }else{
                    setClearIconVisible(false);
                }
            }
        });
        addTextChangedListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_UP){
            // While the icon is hidden the right slot is null, so touches there do nothing
            // special.
            if(getCompoundDrawables()[2] != null){
                int x = (int)event.getX();
                int y = (int)event.getY();
                int bHeight = getCompoundDrawables()[2].getBounds().height();
                // The icon is taken as vertically centred: view height 100 and icon height 40 give
                // bTop 30, so y must fall in (30, 70).
                int bTop = (getHeight() - bHeight)/2;
                // The tap must land in the strip between the right padding that includes the
                // drawable and the plain padding; width 400, total right padding 60 and right
                // padding 10 give x in (340, 390).
                boolean isInnerWidth = (x > (getWidth() - getTotalPaddingRight())) && (x < (getWidth() - getPaddingRight()));
                boolean isInnerHeight = (y > bTop) && (y < (bTop +bHeight));
                if(isInnerWidth && isInnerHeight){
                    // Emptying the text runs onTextChanged, which hides the icon while focused.
                    setText("");
                    if (clearListenner != null){
                        clearListenner.editIsClear(true);
                    }
                }
            }
        }

        // The event still reaches super so cursor placement and focus keep working after a clear.
        return super.onTouchEvent(event);
    }

    public void setClearIconVisible(boolean b) {

        Drawable clearDrawble = b ? mClearDrawable : null;
        // Left, top and bottom drawables are kept; only the right slot is swapped.
        setCompoundDrawables(getCompoundDrawables()[0],getCompoundDrawables()[1],clearDrawble,getCompoundDrawables()[3]);

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        // An unfocused field never shows the icon, even when its text is set from code.
        if(hasFoucs){
            setClearIconVisible(charSequence.length() > 0);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    public onEditClearListenner getClearListenner() {
        return clearListenner;
    }

    public void setClearListenner(onEditClearListenner clearListenner) {
        this.clearListenner = clearListenner;
    }
}
