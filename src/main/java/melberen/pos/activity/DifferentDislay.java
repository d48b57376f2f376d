/*
 * Drives a customer-facing screen on a secondary display that shows the items being bought with
 * their total, and a banner carousel that advances by itself. Other code pushes the cart through
 * adapterNotify and payment images through upDatePayImage. getBannerList fills bannerList from the
 * server or from its cached copy, then rebuilds the pager. A Timer ticks every second on its own
 * thread, counting down the shared times field and asking mMyHandler to turn the page on the UI
 * thread. Touches on the pager, seen in dispatchTouchEvent, pause that countdown through canAuto
 * and restart it when the finger lifts.
 */
package melberen.pos.activity;

import android.app.Presentation;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

import melberen.pos.R;
import melberen.pos.adapter.CommonAdapter;
import melberen.pos.adapter.ViewHolder;
import melberen.pos.model.BeaCommodity;
import melberen.pos.utils.MyUtil;
import melberen.pos.utils.SharedPreferencesUtil;
import melberen.pos.utils.ToNetUtils;

public class DifferentDislay extends Presentation {
    /**
     * 主界面控件
     */
    public LinearLayout ll_weight;
    /**
     * 多屏副屏的加载广告界面
     */
    public LinearLayout ll_display;
    public TextView tv_total, tv_discount, tv_pay;
    public ImageView img_display; // 支付类型显示的图片
    public TextView tv_weight; // 显示重量信息
    private ViewPager mViewPager;
    /**
     * 附屏上面现金支付的显示
     */
    public TextView tv_receive, tv_change;
    public LinearLayout ll_main, ll_settlement;
    private CommonAdapter<BeaCommodity> beaFoodAdapter;

    /**
     * Fallback slides shown when bannerList is empty; getRealCount then returns this array's
     * length, so realPosition always indexes inside it.
     */
    int[] res = {R.drawable.welcome_1, R.drawable.welcome_2};
    /**
     * Cleared while a finger moves over the pager so the timer skips page turns;
     * dispatchTouchEvent sets it true again on every ACTION_UP.
     */
    boolean canAuto = true;

    private Context context;
    /**
     * Relative image paths read live by the pager adapter, so its current size decides how many
     * distinct slides cycle.
     */
    private ArrayList<String> bannerList = new ArrayList<>(); //banner
    private PagerAdapter mAdapter;
    /**
     * 计时器和定时任务
     */
    private Timer timer;
    private TimerTask timerTask;

    private ArrayList<BeaCommodity> shopList = new ArrayList<>();
    /**
     * 商品购买列表
     */
    private ListView lv_shop;

    /**
     * 总价
     */
    private TextView tvTotalPrice;

    public TextView tv_bulk_subtotal, tv_bulk_subtotal_tag;
    /**
     * Seconds left before the next automatic page turn. The Timer thread decrements it, and it is
     * reset from the banner_time preference (default 5) after each turn or after a lift inside the
     * pager.
     */
    private int times = (int) SharedPreferencesUtil.getData("banner_time", 5);

    /**
     * 当数据存在的时候应该开始跟换图片的处理，使用handler
     */
    private Handler mMyHandler = new Handler() {


        @Override
        public void handleMessage(Message msg) {
            // Runs on the looper of the thread that built this Presentation, so the Timer thread
            // can turn pages without touching views itself. No animation is used, and the huge
            // count from getCount means the +1 never runs out of pages.
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, false);
        }
    };

    /**
     * Keeps the outer context for inflating list rows, loading strings and building banner
     * ImageViews.
     */
    public DifferentDislay(Context outerContext, Display display) {
        super(outerContext, display);
        this.context = outerContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.diff_display);

        ll_weight = (LinearLayout) findViewById(R.id.ll_weight);
        ll_display = (LinearLayout) findViewById(R.id.ll_display);
        tv_total = (TextView) findViewById(R.id.tv_total);
        tv_discount = (TextView) findViewById(R.id.tv_discount);
        tv_pay = (TextView) findViewById(R.id.tv_pay);
        img_display = (ImageView) findViewById(R.id.img_display);
        mViewPager = (ViewPager) findViewById(R.id.id_viewpager);

        tv_receive = (TextView) findViewById(R.id.tv_receive);
        tv_change = (TextView) findViewById(R.id.tv_change);

        ll_main = (LinearLayout) findViewById(R.id.ll_main);
        ll_settlement = (LinearLayout) findViewById(R.id.ll_settlement);

        tv_weight = (TextView) findViewById(R.id.tv_weight);

        tvTotalPrice = (TextView) findViewById(R.id.tv_num);

        lv_shop = (ListView) findViewById(R.id.lv_shop);

        tv_bulk_subtotal = (TextView) findViewById(R.id.tv_bulk_subtotal);
        tv_bulk_subtotal_tag = (TextView) findViewById(R.id.tv_bulk_subtotal_tag);

        // Rows are bound from shopList, the same list adapterNotify refills in place, so this
        // adapter never needs to be replaced.
        beaFoodAdapter = new CommonAdapter<BeaCommodity>(context, shopList, R.layout.list_shop_diff) {
            @Override
            public void convert(ViewHolder helper, BeaCommodity item) {
                helper.setText(R.id.tv_food, item.getComname());
                helper.setText(R.id.tv_num, MyUtil.priceFormat(item.getNum()));
                helper.setText(R.id.tv_single_prices, (MyUtil.priceFormat(item.getPrice())));
                // The subtotal goes through priceFormat first and then laoFormat, the same
                // two-step formatting used for the total line.
                helper.setText(R.id.tv_prices, MyUtil.laoFormat(MyUtil.priceFormat(item.getSubtotal())));

                TextView tv_food = (TextView) helper.getView(R.id.tv_food);
                TextView tv_num = (TextView) helper.getView(R.id.tv_num);
                TextView tv_single_prices = (TextView) helper.getView(R.id.tv_single_prices);
                TextView tv_prices = (TextView) helper.getView(R.id.tv_prices);
                int color = getResources().getColor(R.color.list_color);
                LinearLayout llayout_shop = (LinearLayout) helper.getConvertView().findViewById(R.id.llayout_shop);
                // 选中直接与副屏的背景颜色一致
                if (item.isSelsect()) {
                    // Selected rows get the list_color background with its drawable alpha set to
                    // 50 out of 255, leaving it mostly see-through; unselected rows are fully
                    // transparent. The text colour resource is also picked separately in each
                    // branch.
                    llayout_shop.setBackgroundColor(color);
                    llayout_shop.getBackground().setAlpha(50);
                    int whiteColor = getResources().getColor(R.color.White);
                    tv_food.setTextColor(whiteColor);
                    tv_num.setTextColor(whiteColor);
                    tv_single_prices.setTextColor(whiteColor);
                    tv_prices.setTextColor(whiteColor);
                } else {
                    llayout_shop.setBackgroundColor(Color.TRANSPARENT);
                    int whiteColor = getResources().getColor(R.color.white);
                    tv_food.setTextColor(whiteColor);
                    tv_num.setTextColor(whiteColor);
                    tv_single_prices.setTextColor(whiteColor);
                    tv_prices.setTextColor(whiteColor);
                }

            }
        };
        lv_shop.setAdapter(beaFoodAdapter);

        // Starts the network request. Whichever callback fires builds the pager and starts the
        // timer, so neither exists until a reply or a failure arrives.
        getBannerList();

        findViewById(R.id.ll_bulk_subtotal).setVisibility(View.GONE); // 隐藏散装的小计
    }

    /**
     * 展示商品的方法
     *
     * @param data
     */
    public void adapterNotify(ArrayList<BeaCommodity> data, double sum) {
        // Replaces the contents rather than the list reference because beaFoodAdapter holds
        // shopList itself.
        shopList.clear();
        shopList.addAll(data);
        // An empty cart hides the total line; otherwise the caller's sum is shown after the
        // total_money label.
        if (shopList.size() > 0) {
            tvTotalPrice.setVisibility(View.VISIBLE);
            tvTotalPrice.setText(context.getString(R.string.total_money) + MyUtil.laoFormat(MyUtil.priceFormat(sum)));
        } else {
            tvTotalPrice.setVisibility(View.GONE);
        }
        beaFoodAdapter.notifyDataSetChanged();
    }

    /**
     * 获取广告信息，网络获取成功时缓存图片地址
     */
    private void getBannerList() {
        // The request is keyed by the mch_id preference, which is empty when none has been saved.
        HashMap<String, String> map = new HashMap<>();
        map.put("machid", (String) SharedPreferencesUtil.getData("mch_id", ""));
        ToNetUtils.toPostNet(context, map, "http://pos.example/api.php/Banner/getList", new ToNetUtils.DataBakeListener() {
            @Override
            public void success(JSONObject jo_root) {
                // Clearing before parsing means a reply without res_data leaves the list empty, so
                // the pager falls back to the drawables in res.
                bannerList.clear();
                JSONArray ja_res = jo_root.optJSONArray("res_data");
                if (ja_res != null && ja_res.length() > 0) {
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < ja_res.length(); i++) {
                        JSONObject json = (JSONObject) ja_res.opt(i);
                        String image = json.optString("image");
                        // Entries whose image text is "null" are skipped. The rest go both into
                        // bannerList and into a comma-joined string for the cache.
                        if (!image.equals("null")) {
                            bannerList.add(image);
                            sb.append(image);
                            sb.append(",");
                        }
                    }
                    if (sb.length() > 0) {
                        // Drops the trailing comma: a.jpg and b.jpg become "a.jpg,b.jpg", stored
                        // under banner_url for use when the network fails.
                        String bannerUrls = sb.toString().substring(0, (sb.length() - 1));
                        SharedPreferencesUtil.saveData("banner_url", bannerUrls);
                    }
                }
                initViewPager();
            }

            @Override
            public void error(int error_type) {
                //网络失败时使用缓存的图片地址
                String urls = (String) SharedPreferencesUtil.getData("banner_url", "");
                // With no cached value bannerList is left as it was; on first load it is empty, so
                // the built-in slides show.
                if (!TextUtils.isEmpty(urls)) {
                    bannerList.clear();
                    String[] urlArr = urls.split(",");
                    for (int i = 0; i < urlArr.length; i++) {
                        // Skips empty pieces produced by doubled or trailing commas.
                        if (!TextUtils.isEmpty(urlArr[i])) {
                            bannerList.add(urlArr[i]);
                        }
                    }
                }
                // Both callbacks rebuild the pager and restart the timer, so a failed request
                // still yields a working carousel.
                initViewPager();
            }
        });
    }

    /**
     * 初始化viewPager中的数据
     */
    private void initViewPager() {
        //设置adapter
        setmAdapter();
        //设置定时器
        timeMeter();
    }

    private void setmAdapter() {
        // Keeps three pages alive on each side of the current one, so up to seven ImageViews exist
        // at once.
        mViewPager.setOffscreenPageLimit(3); // 如果是在内存里面加载，那么密度就是1+3+1

        mAdapter = new PagerAdapter() {

            @Override
            public int getCount() {
                // An effectively endless count lets the pager keep moving forward; getRealPosition
                // folds any position back onto the real slides.
                return Integer.MAX_VALUE;
            }

            @Override
            public boolean isViewFromObject(View view, Object arg1) {
                return view == arg1;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A new ImageView is made for every page and removed again in destroyItem; nothing
                // is reused.
                ImageView view = new ImageView(context);
                view.setScaleType(ImageView.ScaleType.FIT_XY);
                int realPosition = getRealPosition(position);

                if (bannerList.size() > 0) {
                    // Banner entries and payment images from upDatePayImage are both relative
                    // paths, joined to the same server base before loading.
                    String imgUrl = "http://pos.example/" + bannerList.get(realPosition);
                    ImageLoader.getInstance().displayImage(imgUrl, view);
                } else {
                    view.setImageResource(res[realPosition]);
                }
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public void startUpdate(ViewGroup container) {
                super.startUpdate(container);

                // Before each update, a pager sitting on either end of the huge range is moved to
                // the middle without animation so the user can swipe both ways. The start position
                // 0 on first show is caught here.
                ViewPager pager = (ViewPager) container;
                int position = pager.getCurrentItem();
                if (position == 0) {
                    position = getFirstItemPosition();
                } else if (position == getCount() - 1) {
                    position = getLastItemPosition();
                }

                pager.setCurrentItem(position, false);
            }

            private int getRealCount() {
                if (bannerList.size() > 0) {
                    return bannerList.size();
                } else {
                    return res.length;
                }
            }

            private int getRealPosition(int position) {
                return position % getRealCount();
            }

            private int getFirstItemPosition() {
                // Largest multiple of the real count at or below half of Integer.MAX_VALUE, so its
                // remainder is 0 and the first slide shows. With two slides, 2147483647 / 2 / 2 *
                // 2 gives 1073741822.
                return Integer.MAX_VALUE / getRealCount() / 2 * getRealCount();
            }

            private int getLastItemPosition() {
                // One before the first middle position, which lands on the last slide; with two
                // slides 1073741821 % 2 is 1.
                return Integer.MAX_VALUE / getRealCount() / 2 * getRealCount() - 1;
            }
        };
        mViewPager.setAdapter(mAdapter);
    }

    /**
     * 定时器的操作
     */
    private void timeMeter() {
        // Cancels any running timer first, so repeated calls from getBannerList and upDatePayImage
        // never leave two tasks counting down times.
        stopTimeMeter();
        timer = new Timer();
        timerTask = new TimerTask() {

            @Override
            public void run() {
                // Runs once a second starting immediately. times is not reset when a timer is
                // created, so a new timer continues the current countdown.
                times--;
                if (times <= 0 && canAuto) {
                    times = (int) SharedPreferencesUtil.getData("banner_time", 5);
                    mMyHandler.sendEmptyMessage(0);
                }
            }
        };
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * 用于管理timer
     */
    public void stopTimeMeter() {
        // Does nothing when no timer exists, so it can be called more than once; cancelling the
        // Timer also ends its thread.
        if (timer != null) {
            timer.cancel();
            timer = null;
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }
        }
    }

    /**
     * 拦截touch
     *
     * @param ev
     * @return
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // Raw screen coordinates are used because isTouchPointInView compares them with the
        // pager's on-screen location.
        int x = (int) ev.getRawX();
        int y = (int) ev.getRawY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                // The result is ignored; the call matters for its side effect of clearing canAuto
                // while the finger is over the pager.
                isTouchPointInView(mViewPager, x, y);
                break;
            case MotionEvent.ACTION_UP:
                // isTouchPointInView returns false for a point inside the pager, so a lift inside
                // restarts the full countdown. Either way canAuto ends up true.
                canAuto = isTouchPointInView(mViewPager, x, y);
                if (!canAuto) {
                    times = (int) SharedPreferencesUtil.getData("banner_time", 5);
                    canAuto = true;
                }
                break;
            default:
                break;
        }
        // The event always continues through normal dispatch, so the pager and the list still
        // receive it.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 判断是否点击的区域为 是内置viewPager
     * 如果是，那么我们就不进行控制自动播放
     *
     * @param view 需要判断的控件
     * @param x    点击的时间点x坐标
     * @param y    点击的时间点y坐标
     * @return
     */
    private boolean isTouchPointInView(View view, int x, int y) {
        // With no view the point counts as outside, which leaves auto play alone.
        if (view == null) {
            return true;
        }
        int[] location = new int[2];

        view.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        // Bounds use the measured size and are inclusive on all four edges. A point inside also
        // clears canAuto as a side effect and yields false.
        int right = left + view.getMeasuredWidth();
        int bottom = top + view.getMeasuredHeight();
        if (y >= top && y <= bottom && x >= left && x <= right) {
            canAuto = false;
            return false;
        }
        return true;
    }

    /**
     * 展示支付方式的照片
     */
    public void upDatePayImage(String pay) {
        // The literal "finish" restores the server banners. Any other value becomes the only
        // slide, so the pager shows just that payment image.
        if (TextUtils.equals("finish", pay)) {
            getBannerList();
        } else {
            bannerList.clear();
            bannerList.add(pay);
            //再次调用init操作
            initViewPager();
        }
    }
}
