/*
 * Gives fragments the same cached-root lifecycle as BaseFragment without the initView, initData
 * and setListener hooks or a click listener, so subclasses find and wire their views themselves.
 * It also offers short and long toasts posted through a WeakHandler.
 */
package melberen.pos.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import melberen.pos.app.MyApplication;
import melberen.pos.tools.WeakHandler;

public abstract class BaseFragment2 extends Fragment {
    public String TAG = getClass().getSimpleName();
    public MyApplication mApp;
    public View mRootView;
    protected Context mContext;
    /**
     * Protected, so subclasses can post their own work on the same handler.
     */
    protected WeakHandler weakHandler = new WeakHandler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        mApp = (MyApplication) getActivity().getApplication();
    }

    /**
     * 获取布局id
     */
    protected abstract int getContentViewId();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates once; later view creations return the same root, and a layout id of 0 returns
        // null.
        if (mRootView == null) {
            if (getContentViewId() != 0) {
                mRootView = inflater.inflate(getContentViewId(), container, false);
            }
        }
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        // Detaches the cached root so it can be attached again on the next onCreateView.
        if (mRootView != null) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
        super.onDestroyView();
    }

    protected void toast(String str) {
        // Short toasts use the application context, not the activity.
        weakHandler.post(() -> Toast.makeText(mContext.getApplicationContext(), str, Toast.LENGTH_SHORT).show());
    }


    protected void toast(int resId) {
        // There is no resId check here, so an id without a string resource makes getString throw.
        String msg = getString(resId);
        toast(msg);
    }

    protected void longToast(String str) {
        // A null message becomes an empty string before the toast is built.
        weakHandler.post(() -> Toast.makeText(mContext, str == null ? "" : str, Toast.LENGTH_LONG).show());
    }

    protected void longToast(int resId) {
        String msg = getString(resId);
        longToast(msg);
    }

}
