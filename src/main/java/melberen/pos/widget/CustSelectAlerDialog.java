/*
 * A wrapper around an AlertDialog that is shown as soon as it is constructed and then filled with
 * the cust_select_alert layout. It has two modes, one per constructor. The first is a
 * single-choice list of strings, where the entry equal to selectString carries a mark. Tapping an
 * entry moves the mark, reports the choice to both listeners and dismisses. The second is a
 * read-only list of title and price rows. In both modes the delete image is sized square to the
 * title's measured height. The setters act on the views found during setup, so they are meant for
 * use after construction.
 */
package melberen.pos.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import melberen.pos.R;
import melberen.pos.adapter.CommonAdapter;
import melberen.pos.adapter.ViewHolder;
import melberen.pos.model.Select;
import melberen.pos.utils.ScreenUtils;

public class CustSelectAlerDialog {
    private Window window;

    private TextView cust_select_alert_cancel;
    private TextView title;

    private ImageView delete;


    private ListView cust_select_alert_content;
    private ContentAdapter mAdapter;
    /**
     * Own copy of the caller's strings; the constructor clears and refills it, so later changes to
     * the caller's list do not reach it.
     */
    private List<String> mDatas = new ArrayList<>();
    /**
     * One Select per entry in mDatas, with status 1 for the marked entry and 0 for all others.
     */
    private List<Select> selectDatas = new ArrayList<>();
    private Map<String, Object> mMap = new HashMap<>();
    private Context context;
    private String selectString;
    private DismissListenner listenner;
    private List<ImageView> imgList = new ArrayList<ImageView>();
    private int resource;
    /**
     * Index in selectDatas whose mark is cleared when a different entry is tapped.
     */
    private int tag;
    private OnItemClickDismissListenner onItemClickDismissListenner;
    private AlertDialog ad;
    private RelativeLayout rl_cancel;

    private List<DetailInfo> detailInfos = new ArrayList<>();

    private ScrollView content_parent;


    /**
     * One row of the detail mode: a title text and a price text, shown as given.
     */
    public static class DetailInfo {
        private String title;
        private String prices;

        public DetailInfo() {
        }

        public DetailInfo(String title, String prices) {
            this.title = title;
            this.prices = prices;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getPrices() {
            return prices;
        }

        public void setPrices(String prices) {
            this.prices = prices;
        }
    }

    public CustSelectAlerDialog(Context context, String selectString, List<String> mDatas) {
        this.context = context;
        this.selectString = selectString;
        this.mDatas.clear();
        this.mDatas.addAll(mDatas);
        ad = new AlertDialog.Builder(context).create();
        // The dialog is shown before initView, so it has built its own content before the window
        // content is replaced with the custom layout.
        ad.show();
        initView();
    }

    public CustSelectAlerDialog(Context context, List<DetailInfo> detailInfos) {
        this.context = context;
        this.detailInfos.addAll(detailInfos);
        ad = new AlertDialog.Builder(context).create();
        ad.show();
        initView2();
    }

    private void initView() {
        window = ad.getWindow();
        window.setContentView(R.layout.cust_select_alert);
        title = (TextView) window.findViewById(R.id.title);
        cust_select_alert_cancel = (TextView) window.findViewById(R.id.cust_select_alert_cancel);
        delete = (ImageView) window.findViewById(R.id.delete);
        ad.setCanceledOnTouchOutside(false);
        rl_cancel = (RelativeLayout) window.findViewById(R.id.rl_cancel);
        //设置高度和宽度
        ViewGroup.LayoutParams lp = delete.getLayoutParams();
        // The delete image gets width and height equal to the title's measured height; for
        // example, a 48 px title gives a 48x48 image.
        int imgHeight = ScreenUtils.measureHeight(title);
        lp.width = imgHeight;
        lp.height = lp.width;
        delete.setLayoutParams(lp);

        window.findViewById(R.id.cust_select_alert_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The last entry equal to selectString wins; if none matches, pos stays 0. The
                // listener gets the unchanged selection, then the dialog closes.
                int pos = 0;
                for (int i = 0; i < mDatas.size(); i++) {
                    if (mDatas.get(i).equals(selectString)) {
                        pos = i;
                    }
                }
                if(listenner!=null){
                    listenner.setDismissListenner(selectString, pos);
                }
                ad.dismiss();
            }
        });

        cust_select_alert_content = (ListView) window.findViewById(R.id.cust_select_alert_content);

        selectDatas.clear();
        for (int i = 0; i < mDatas.size(); i++) {
            Select select = new Select(mDatas.get(i), mDatas.get(i).equals(selectString) ? 1 : 0);
            selectDatas.add(select);
            tag = selectDatas.get(i).getStatus() == 1 ? i : 0;
        }

        mAdapter = new ContentAdapter(context, selectDatas, R.layout.cust_select_alert_item, selectString);
        cust_select_alert_content.setAdapter(mAdapter);

        cust_select_alert_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Example: with tag 2 and a tap on position 4, entry 4 gets status 1, entry 2 gets
                // 0 and tag becomes 4. Then the adapter redraws the marks.
                selectString = selectDatas.get(position).getTitle();
                selectDatas.get(position).setStatus(1);
                selectDatas.get(tag).setStatus(tag == position ? 1 : 0);
                tag = position;
                mAdapter.notifyDataSetChanged();
                if (onItemClickDismissListenner != null) {
                    onItemClickDismissListenner.setOnItemClickDismissListenner(selectString, position, true);
                }
                if (listenner != null)
                    listenner.setDismissListenner(selectString, position);
                // ad is set to null after dismissing, and the check keeps a later tap from calling
                // dismiss on null.
                if (ad !=null) {
                    ad.dismiss();
                    ad = null;
                }

            }
        });

        // Closes without calling either listener, unlike the bottom cancel text.
        rl_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
                if (ad != null) {
                    ad = null;
                }
            }
        });

    }

    /**
     * Sets up the detail mode with the same layout. It attaches no item click handling, so rows
     * are display only and closing goes through rl_cancel.
     */
    private void initView2() {
        window = ad.getWindow();
        window.setContentView(R.layout.cust_select_alert);
        ad.setCanceledOnTouchOutside(false);
        title = (TextView) window.findViewById(R.id.title);
        cust_select_alert_cancel = (TextView) window.findViewById(R.id.cust_select_alert_cancel);
        delete = (ImageView) window.findViewById(R.id.delete);

        rl_cancel = (RelativeLayout) window.findViewById(R.id.rl_cancel);

        content_parent = (ScrollView) window.findViewById(R.id.content_parent);

        // INVISIBLE hides the image but keeps its space, so the title keeps its position.
        delete.setVisibility(View.INVISIBLE);

        ViewGroup.LayoutParams lp = delete.getLayoutParams();
        int imgHeight = ScreenUtils.measureHeight(title);
        lp.width = imgHeight;
        lp.height = lp.width;
        delete.setLayoutParams(lp);

        cust_select_alert_content = (ListView) window.findViewById(R.id.cust_select_alert_content);

        DetailAdapter mAdapter = new DetailAdapter(context, detailInfos, R.layout.cust_detail_alert_item);
        cust_select_alert_content.setAdapter(mAdapter);

        rl_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
                if (ad != null) {
                    ad = null;
                }
            }
        });

    }

    /**
     * Width in pixels is written to the window attributes; window is set in both setup methods, so
     * this works in either mode.
     */
    public void setWindowWidth(int width) {
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = width;
        window.setAttributes(lp);
    }

    public void setTitleText(String title) {
        this.title.setText(title);
    }

    public void setBottomTitle(String title) {
        this.cust_select_alert_cancel.setText(title);
    }

    /**
     * No click handling is attached to the delete image during setup; this setter is the only way
     * to add it.
     */
    public void setDeleteClickListenner(View.OnClickListener listener) {
        this.delete.setOnClickListener(listener);
    }

    public void setDismissListenner(DismissListenner listenner) {
        this.listenner = listenner;
    }

    public OnItemClickDismissListenner getOnItemClickDismissListenner() {
        return onItemClickDismissListenner;
    }

    public void setOnItemClickDismissListenner(OnItemClickDismissListenner onItemClickDismissListenner) {
        this.onItemClickDismissListenner = onItemClickDismissListenner;
    }

    /**
     * Dismisses and drops the dialog; ad must still be set, as after any other close it is null.
     */
    public void setDismiss() {
        ad.dismiss();
        ad = null;
    }

    public class ContentAdapter extends CommonAdapter<Select> {

        private String selectString;

        public ContentAdapter(Context context, List<Select> mDatas, int itemLayoutId, String selectString) {
            super(context, mDatas, itemLayoutId);
            this.selectString = selectString;
        }

        @Override
        public void convert(ViewHolder viewHolder, Select item) {

            viewHolder.setText(R.id.cust_select_alert_item_title, item.getTitle());

            // The mark follows each Select's status, so notifyDataSetChanged after a tap moves it
            // to the new entry.
            viewHolder.getView(R.id.cust_select_alert_item_img).setVisibility(item.getStatus() == 1 ? View.VISIBLE : View.GONE);
        }

    }

    public class DetailAdapter extends CommonAdapter<DetailInfo> {

        public DetailAdapter(Context context, List<DetailInfo> mDatas, int itemLayoutId) {
            super(context, mDatas, itemLayoutId);
        }

        @Override
        public void convert(ViewHolder viewHolder, DetailInfo item) {

            // Both texts are bound exactly as stored in the DetailInfo.
            viewHolder.setText(R.id.cust_detail_alert_title, item.getTitle());
            viewHolder.setText(R.id.cust_detail_alert_price, item.getPrices());
        }

    }

    /**
     * Receives the chosen title and its index, both from the bottom cancel text and from an item
     * tap.
     */
    public interface DismissListenner {
        void setDismissListenner(String title, int id);
    }

    /**
     * Called on an item tap with the title, position and true, before the dismiss listener.
     */
    public interface OnItemClickDismissListenner {
        void setOnItemClickDismissListenner(String title, int id, boolean dismiss);
    }

    public void setTitle(String title_s) {
        title.setText(title_s);
    }

    public void setListViewDiver(int pix) {
        // The given value is passed through ScreenUtils.px2dip, and the result is used as the
        // list's divider height.
        int height = ScreenUtils.px2dip(context, pix);
        cust_select_alert_content.setDividerHeight(height);
    }
}
