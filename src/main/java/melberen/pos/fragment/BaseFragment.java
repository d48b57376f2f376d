/*
 * Supplies the common lifecycle for the app's fragments. onCreate stores the host activity as
 * mContext and its MyApplication. onCreateView inflates the subclass layout only once and calls
 * initView. onActivityCreated then runs initData and setListener, so both can rely on views found
 * in initView. The root view is kept across view re-creation and detached from its parent in
 * onDestroyView, and toasts are posted through a WeakHandler.
 */
package melberen.pos.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.apkfuns.logutils.LogUtils;

import melberen.pos.app.MyApplication;
import melberen.pos.tools.WeakHandler;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    /**
     * Uses the runtime class name, so log lines name the concrete subclass rather than
     * BaseFragment.
     */
    public String TAG = getClass().getSimpleName();
    public MyApplication mApp;
    public View mRootView;
    protected Context mContext;
    private WeakHandler weakHandler = new WeakHandler();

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
        // Returning the cached root on later calls keeps the subclass's view fields valid and runs
        // initView once per instance; a layout id of 0 leaves mRootView null and skips initView.
        if (mRootView == null) {
            if (getContentViewId() != 0) {
                // attachToRoot is false because the fragment manager adds the returned view to the
                // container itself.
                mRootView = inflater.inflate(getContentViewId(), container, false);
                initView();
                LogUtils.i(TAG + " mRootView is null");
            }
        }
        LogUtils.i(TAG + " onCreateView");
        return mRootView;
    }

    /**
     * 初始化视图控件
     */
    protected abstract void initView();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so initView has already run; initData comes before setListener.
        initData(savedInstanceState);
        setListener();
        LogUtils.i(TAG + " onActivityCreated");
    }

    /**
     * 初始化数据
     * @param savedInstanceState
     */
    protected abstract void initData(Bundle savedInstanceState);

    /**
     * 设置事件监听
     */
    protected abstract void setListener();

    /**
     * Empty default so subclasses can call super.onClick without effect.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDestroyView() {
        LogUtils.i(TAG + " onDestroyView");
        // The cached root is reused next time, and a view that still has a parent cannot be added
        // to a new one, so it is detached here.
        if (mRootView != null) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
        super.onDestroyView();
    }


    /**
     * 获取根视图对象
     */
    public View getRootView() {
        return mRootView;
    }

    /**
     * findViewById，返回类型由调用处推断。
     */
    @SuppressWarnings("unchecked")
    protected final <E extends View> E getView(final int id) {
        try {
            return (E) mRootView.findViewById(id);
        } catch (final ClassCastException ex) {
            // Log and rethrow
            LogUtils.e(TAG, "Could not cast View to concrete class.", ex);
            throw ex;
        }
    }

    protected void toast(String str) {
        // The toast is posted through weakHandler rather than shown directly.
        weakHandler.post(() -> Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show());
    }


    protected void toast(int resId) {
        // A resId of 0 or below skips the resource lookup and shows an empty toast.
        String msg = resId > 0 ? getString(resId) : "";
        toast(msg);
    }

}
