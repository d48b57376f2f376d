/*
 * Abstract base for plain activities that records screen measurements when created: it keeps the
 * application object, reads the default display's metrics, and fills pixel width and height,
 * density, and the same sizes in dp for subclasses to read. On SDK 13 and above the height from
 * the metrics is replaced by one read through a reflected display method. Subclasses must call
 * super.onCreate before reading these fields.
 */
package melberen.pos.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;

import melberen.pos.app.MyApplication;

/**
 * Activity的基类
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {

    protected int mScreenWidth;
    protected int mScreenHeight;

    protected int mScreenWidthDP;
    protected int mScreenHeightDP;

    protected float mDensity;

    protected MyApplication mApplication;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast succeeds only when the manifest's application class is MyApplication; otherwise
        // it throws ClassCastException here.
        mApplication = (MyApplication) getApplication();
        getDisplayScreenR();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 获取屏幕分辨率
     */
    public void getDisplayScreenR() {

        int version = Build.VERSION.SDK_INT;

        DisplayMetrics dm = new DisplayMetrics();
        Display mDisplay = getWindowManager().getDefaultDisplay();// 获取屏幕

        mDisplay.getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;

        if (version < 13) {
            mScreenHeight = dm.heightPixels; //虚拟键的情况下--为所有可用的页面高度
        } else if (version == 13) {
            try {
                // If the reflective call throws, the exception is printed and mScreenHeight keeps
                // the metrics height set just above.
                mScreenHeight = (Integer) mDisplay.getClass().getMethod("getRealHeight").invoke(mDisplay);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (version > 13) {
            try {
                mScreenHeight = (Integer) mDisplay.getClass().getMethod("getRawHeight").invoke(mDisplay);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        float density = dm.density;
        mDensity = density;
        // Adding 0.5 before truncating rounds to the nearest dp, e.g. 1366 px at density 1.5 gives
        // 910.67 + 0.5, truncated to 911.
        mScreenWidthDP = (int) (mScreenWidth / density + 0.5f);
        mScreenHeightDP = (int) (mScreenHeight / density + 0.5f);

    }

}
