/*
 * Base for the app's fragment activities that fixes the setup order and common services. onCreate
 * registers the activity with AppManager, EventBus and a connectivity receiver, sets fullscreen,
 * inflates the layout, then calls findViews, initData and setListener, and finally sends a
 * heartbeat request; onDestroy undoes these registrations and closes any second-screen
 * presentation. A static home-key receiver is registered on each resume and unregistered on each
 * pause. It also offers toasts, dialogs, a reusable loading dialog, a customer-facing presentation
 * on a second display, and an order upload that merges stored orders with new ones and keeps
 * draining the store in batches.
 */
package melberen.pos.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.hardware.display.DisplayManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.HttpCycleContext;

import com.alibaba.fastjson.JSON;
import com.apkfuns.logutils.LogUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import me.jessyan.autosize.internal.CustomAdapt;

import org.json.JSONObject;

import melberen.pos.R;
import melberen.pos.activity.settle.SettlementActivity;
import melberen.pos.app.MyApplication;
import melberen.pos.dialog.DataLoadingDialog;
import melberen.pos.model.OrderDetail;
import melberen.pos.model.eventbus.EventMsgBean;
import melberen.pos.receiver.HomeWatcherReceiver;
import melberen.pos.receiver.NetworkChangeReceiver;
import melberen.pos.tools.ActivityUtils;
import melberen.pos.tools.KeyBoardTools;
import melberen.pos.tools.WeakHandler;
import melberen.pos.utils.AppManager;
import melberen.pos.utils.SharedPreferencesUtil;
import melberen.pos.utils.ToNetUtils;
import melberen.pos.vo.PostOrderVO;

public abstract class BaseMainActivity extends FragmentActivity implements CustomAdapt, HttpCycleContext {
    public Context mContext;
    protected Display[] displays;
    public DifferentDislay mPresentation;
    public MyApplication mApplication;
    protected String TAG = this.getClass().getSimpleName();
    protected WeakHandler weakHandler = new WeakHandler();
    /**
     * Static, so it is shared by every activity of this type; each onResume replaces it with a new
     * receiver registered on the resuming activity.
     */
    public static HomeWatcherReceiver mHomeKeyReceiver = null;
    private NetworkChangeReceiver netReceiver = new NetworkChangeReceiver();
    private AlertDialog netDialog;
    /**
     * Set to true in onCreate and false in onPause.
     */
    protected boolean isActShow = false;//页面显示时为true

    protected abstract void initData();

    protected abstract int getContentViewId();//设置资源视图

    protected abstract void findViews();//查找视图

    protected abstract void setListener();//设置监听器

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        isActShow = true;
        mApplication = (MyApplication) this.getApplication();
        AppManager.getAppManager().addActivity(this);
        EventBus.getDefault().register(this);
        registerReceiver(netReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        beforeSetContentView();
        // A value of 0 skips inflation; the method is called twice here, so it must return the
        // same id each time.
        if (getContentViewId() != 0) {
            setContentView(getContentViewId());
        }

        findViews();
        initData();
        setListener();
        checkToken();
    }

    /**
     * Shows the presentation only when more than one display exists, the current activity is not
     * SettlementActivity, and, on LoginActivity, the is_first_login flag (true when never stored)
     * is false. The presentation is built once and reused. Without overlay permission the settings
     * screen is opened and nothing is shown, so a later call is needed to show it.
     */
    public void showDisplay2() {
        if (mContext instanceof LoginActivity) {//登陆页面 && 是第一次登陆，就不要显示副屏
            Boolean isFirstLogin = (Boolean) SharedPreferencesUtil.getData("is_first_login", true);
            if (isFirstLogin) {
                return;
            }
        }
        DisplayManager mDisplayManager = (DisplayManager) mContext.getSystemService(Context.DISPLAY_SERVICE);
        displays = mDisplayManager.getDisplays();
        if (displays.length > 1) {
            if (mContext instanceof SettlementActivity) {//结算页面不显示

            } else {
                if (mPresentation == null) {
                    // The second entry from getDisplays is used as the target screen; any further
                    // displays are ignored.
                    mPresentation = new DifferentDislay(mContext, displays[1]);//设置第二屏显示的内容
                    // A system alert window type needs the overlay permission, which is checked
                    // next. From Android 11 a presentation's window must keep its own type.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                        mPresentation.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);//设置这个是前景
                    }
                }
                if (!Settings.canDrawOverlays(mContext)) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivityForResult(intent, 0);
                } else {
                    if (mPresentation != null) {
                        mPresentation.show();
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        registerHomeKeyReceiver(this);
    }

    public void onEvent(EventMsgBean msgBean) {
        if (msgBean.getType() == 102) {//无网络
            // A RetailActivity gets the dialog even when it is not in the foreground.
            if (ActivityUtils.isForeground(BaseMainActivity.this) || BaseMainActivity.this instanceof RetailActivity) {
                displayNetDialog();
            }
        }
    }

    private void displayNetDialog() {
        // Built lazily once and reused; the positive button has no listener and relies on the
        // dialog's default dismissal on button press.
        if (netDialog == null) {
            netDialog = new AlertDialog.Builder(mContext)
                    .setTitle(R.string.dialog_hinttitle)
                    .setMessage(mContext.getString(R.string.dia_msg_no_network))
                    .setCancelable(false)
                    .setPositiveButton(R.string.dialog_sure, null)
                    .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create();
        }
        if (!netDialog.isShowing()) {
            netDialog.show();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterHomeKeyReceiver(this);
        isActShow = false;
    }

    public static void registerHomeKeyReceiver(Context context) {
        mHomeKeyReceiver = new HomeWatcherReceiver();
        final IntentFilter homeFilter = new IntentFilter(
                Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.registerReceiver(mHomeKeyReceiver, homeFilter);

    }

    public static void unregisterHomeKeyReceiver(Context context) {
        if (null != mHomeKeyReceiver) {
            context.unregisterReceiver(mHomeKeyReceiver);
        }
    }

    /**
     * Runs before setContentView, so window flags set here take effect on the first layout;
     * subclasses may override it.
     */
    protected void beforeSetContentView() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @SuppressWarnings("unchecked")
    protected final <E extends View> E getView(int id) {
        try {
            return (E) findViewById(id);
        } catch (ClassCastException ex) {
            LogUtils.e(TAG, "Could not cast View to concrete class.", ex);
            throw ex;
        }
    }

    @Override
    public void finish() {
        if (mContext != null) {
            // Hides the soft keyboard for the focused view before the window goes away.
            KeyBoardTools.getInstance(mContext).hide(getWindow().getCurrentFocus());
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Pairs with the registration in onCreate; the presentation's timer is stopped before it
        // is dismissed.
        unregisterReceiver(netReceiver);
        if (mPresentation != null) {
            mPresentation.stopTimeMeter();
            mPresentation.dismiss();
        }
        AppManager.getAppManager().finishActivity(this);
    }

    protected void toast(final String content) {
        // Uses the application context so the toast does not hold this activity.
        weakHandler.post(() ->
                Toast.makeText(mContext.getApplicationContext(), content, Toast.LENGTH_SHORT).show()
        );
    }

    /**
     * With AutoSize, width-based adaptation against 1366 dp means layouts are scaled so the screen
     * width equals 1366 design units.
     */
    @Override
    public boolean isBaseOnWidth() {
        return true;
    }

    @Override
    public float getSizeInDp() {
        return 1366;//适配参考宽度
    }

    protected void toast(int contextId) {
        toast(getString(contextId));
    }

    protected void longToast(final String content) {
        // A null message becomes an empty string instead of being passed to makeText.
        weakHandler.post(() ->
                Toast.makeText(mContext, content == null ? "" : content, Toast.LENGTH_LONG).show()
        );
    }

    protected void longToast(int contextId) {
        longToast(getString(contextId));
    }

    /**
     * 提示框
     */
    protected void diaMsg(String msg) {
        new AlertDialog.Builder(mContext)
                .setMessage(msg)
                .setCancelable(true)
                .setPositiveButton(R.string.dialog_sure, (dialog, which) -> dialog.dismiss()).create().show();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);//点击后去除 FLAG_ALT_FOCUSABLE_IM，允许输入法弹出
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Counts any gap between the decor view's height and the bottom of the visible frame as the
     * keyboard being up, e.g. height 768 with visible bottom 468 returns true.
     */
    public boolean isSoftShowing() {
        //获取当前屏幕的大小
        int screenHeight = getWindow().getDecorView().getHeight();
        //获取可见区域
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        return screenHeight - rect.bottom != 0;
    }

    /**
     * Returns true only when v is an EditText and the touch lies outside its window rectangle. The
     * comparisons are strict, so a touch exactly on an edge counts as outside: with left 100 and
     * width 200, x = 300 returns true.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Sends a GET with empty parameters at the end of onCreate; both callbacks are empty, so the
     * response is not used.
     */
    public void checkToken() {
        HashMap<String, String> params = new HashMap<>();
        ToNetUtils.toGetNet(this, params, "http://pos-server.example/api/v1/heart", new ToNetUtils.DataBakeListener() {
            @Override
            public void success(JSONObject jsonObj) {
            }

            @Override
            public void error(int tipMsg) {
            }
        });
    }


    private DataLoadingDialog dataLoadingDialog;

    /**
     * The first call creates the dialog with the given context; later calls reuse it and only show
     * it if it is hidden.
     */
    public void showLoadingDialog(Context context) {
        if (dataLoadingDialog == null) {
            dataLoadingDialog = new DataLoadingDialog(context);
            dataLoadingDialog.show();
        } else {
            if (!dataLoadingDialog.isShowing()) {
                dataLoadingDialog.show();
            }
        }
    }

    public void disLoading() {
        // Clearing the field makes the next showLoadingDialog build a new dialog.
        if (dataLoadingDialog != null) {
            dataLoadingDialog.dismiss();
            dataLoadingDialog = null;
        }
    }

    /**
     * 上传订单数据
     */
    public void postOrderData(List<OrderDetail> list) {
        // Up to 20 stored orders are loaded, and any new orders are appended. Rows missing machid
        // or branchid are dropped and deleted from the store, and the rest are posted as the
        // insert list. For example, 20 stored plus 3 new with 1 invalid posts 22 orders.
        List<OrderDetail> dbOrderList = mApplication.dbOrderDetail.queryListOrderLimit(20);//查询前20条数据
        if (null != list && list.size() != 0) {
            dbOrderList.addAll(list);
        }
        if (null == dbOrderList || dbOrderList.size() == 0) {//没有以前的数据和这次的新数据
            return;
        }
        LogUtils.wtf("Upload dbOrderList size ===> " + dbOrderList.size());
        if (dbOrderList.size() > 0) {
            Iterator<OrderDetail> iterator = dbOrderList.iterator();
            List<String> invalidIdList = new ArrayList<>();
            while (iterator.hasNext()) {
                OrderDetail orderDetail = iterator.next();
                // A null or empty remark is normalized to an empty string before serialization.
                orderDetail.setRemark(TextUtils.isEmpty(orderDetail.getRemark()) ? "" : orderDetail.getRemark());
                // Rows without machid or branchid are left out of the upload and removed from the
                // local store here, so they do not keep filling the limited query.
                if (TextUtils.isEmpty(orderDetail.getMachid()) || TextUtils.isEmpty(orderDetail.getBranchid())) {
                    invalidIdList.add(orderDetail.getOrderno());
                    iterator.remove();
                }
            }
            if (invalidIdList.size() > 0) {
                mApplication.dbOrderDetail.deleteList(invalidIdList);
            }
            PostOrderVO postOrderVO = new PostOrderVO();

            postOrderVO.setInsert(dbOrderList);
            ToNetUtils.toPostJsonNet(this, JSON.toJSONString(postOrderVO), "http://pos-server.example/api.php/PosSaleList/postList", new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // Only codes 100 and 101 are handled; any other code leaves the store
                    // unchanged.
                    switch (msg.what) {
                        case 100://成功
                            List<String> orderIdList = new ArrayList<>();
                            for (OrderDetail orderDetail : dbOrderList) {
                                orderIdList.add(orderDetail.getOrderno());
                            }
                            // Deletes by order number every posted order, including the new ones
                            // that were never stored. With 22 ids the count exceeds 19, so another
                            // batch is fetched, and this repeats until a batch has fewer than 20
                            // orders.
                            mApplication.dbOrderDetail.deleteList(orderIdList);
                            if (orderIdList.size() > 19) {
                                postOrderData(null);//本地可能还有数据，继续上传
                            }
                            break;
                        case 101://失败时存在本地
                            // Only the new orders are written; the stored ones posted with them
                            // stay in the store for a later upload.
                            if (list != null && list.size() != 0) {
                                mApplication.dbOrderDetail.insertDataList(list);
                            }
                            break;

                    }
                }
            });

        }
    }
}
