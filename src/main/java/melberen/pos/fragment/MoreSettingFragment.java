/*
 * Builds the point-of-sale settings screen. initView finds the views, fills their labels from
 * saved preferences and decides which rows show. initData sets the switches and builds the picker
 * lists, and setListener wires each switch through an authority check before its value is written
 * with SharedPreferencesUtil. Row taps go through onClick, which gates most actions on the staff
 * authority string and opens pickers or edit dialogs that save their choice at once. Table-number,
 * attribute-printing and print-size choices stay in fields until onPause stores them. The logo
 * picker returns through onActivityResult, and cache clearing runs on a Timer that reports back
 * through a handler.
 */
package melberen.pos.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import melberen.pos.R;
import melberen.pos.activity.PayModeActivity;
import melberen.pos.adapter.CommonAdapter;
import melberen.pos.adapter.ViewHolder;
import melberen.pos.app.MyApplication;
import melberen.pos.model.eventbus.EventMsgBean;
import melberen.pos.tools.DialogHelp;
import melberen.pos.tools.WeakHandler;
import melberen.pos.utils.AppTool;
import melberen.pos.utils.CacheUtil;
import melberen.pos.utils.NumberUtil;
import melberen.pos.utils.SharedPreferencesUtil;
import melberen.pos.widget.CustSelectAlerDialog;

public class MoreSettingFragment extends BaseFragment {
    private RelativeLayout rl_table, rl_attribute, rl_tax, rl_lunbotu, rl_invoice_title, rl_logo,rl_stock,rl_stockhints,rl_commditiestips;
    private RelativeLayout rl_printnum,rl_decimalpoint,rl_printsize;
    ImageView img_update;
    private TextView tv_invoice_text, tv_invoice_below, tvCashDeclarationConf;
    private Switch sw_changeshift, sw_number_print, sw_show_image, sw_display_tax, sw_accumulate,sw_stock_sale,sw_stock_hint,sw_commodities_tips;
    /**
     * Decimal-place choices "0" to "3", filled by initData; a row's list position equals the digit
     * count that gets stored.
     */
    private List<String> mData_num = new ArrayList<>();
    /**
     * Print-copy choices "1" to "3"; position 0 means one copy, which is why the click handler
     * saves position + 1.
     */
    private List<String> mPrint_num = new ArrayList<>();//打印份数
    /**
     * Banner interval choices "3" to "6"; the picker saves position + 3, so position 2 stores 5.
     */
    private List<String> mBanner = new ArrayList<>();//banner轮播图

    private TextView mTvChoice;
    private TextView mTvPrint;
    private TextView tv_lunbotu;
    private TextView mTvDecimal;
    private View accumulate_undline, tabel_undline, line_lunbotu,stock_line,stockhints_line,commditiestips_line;
    private ImageView table_num_setting, attrate_priter_setting;
    public List<String> choiceDataList = new ArrayList<>();//抹零数据
    /**
     * In-memory toggles for the table-number and attribute-price rows; taps flip them and only
     * onPause writes them to preferences.
     */
    private boolean haveSetTableNume = true, isPrintAttrate = true;
    private MyApplication mApplication;
    /**
     * 0 selects the smart label and 1 the middle label; any other stored value leaves the
     * print-size label empty.
     */
    private int printerSize = 0;
    private List<String> sizeList = new ArrayList<>();
    private String selectSizeStr = "";
    private TextView tv_printsize;
    private RelativeLayout rl_settime, rl_clean;
    private TextView tv_clean;
    private Switch switchMainPageBtn;
    /**
     * Authority string of the current staff, looked up once in initView; switch changes need it to
     * contain "50", and row actions and cache clearing need "55".
     */
    private String auth;
    /**
     * Read when the fragment object is constructed, so a stored mid that changes later is not seen
     * by this instance.
     */
    private String mMid = (String) SharedPreferencesUtil.getData("mid", "");
    /**
     * 执行定时清除任务的类;
     */
    private TimerTask timerTask;
    /**
     * 清除缓存的计时器;
     */
    private Timer timer;
    /**
     * Countdown for the cache-clear task: it starts at 1 so the first tick clears the caches and
     * every tick after that asks the handler to check the result.
     */
    private int times = 1;

    /**
     * 缓存清除完成后更新界面
     */
    private WeakHandler handler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Message 0 comes from the timer task. The cache size is read again, and only a size
            // string starting with "0" counts as done: that shows the toast, updates the label and
            // stops the timer. Until then the timer keeps ticking and this check repeats about
            // once a second.
            if (msg.what == 0) {
                try {
                    String sizeStr = CacheUtil.getTotalCacheSize(mContext);
                    String s = CacheUtil.getTotalCacheSize(mContext);
                    if (s.startsWith("0")) {
                        Toast.makeText(mContext, getString(R.string.moresetting_cleaned), Toast.LENGTH_SHORT).show();
                        tv_clean.setText(sizeStr);

                        stopTimeMeter();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Stopping on any exception keeps a failing size lookup from being retried
                    // forever by the timer.
                    stopTimeMeter();
                }
            }
            // Returning false lets the Handler's own handleMessage run too, as the
            // Handler.Callback contract defines.
            return false;
        }
    });
    @Override
    protected int getContentViewId() {
        return R.layout.fragment_moreseetting;
    }

    @Override
    protected void initView() {
        mApplication = (MyApplication) getActivity().getApplication();
        // The authority string is fetched once here, so later permission changes need a fresh view
        // to take effect.
        auth = mApplication.dBstaff.queryAuthority(mMid);
        rl_table = (RelativeLayout) mRootView.findViewById(R.id.rl_table);
        rl_table.setOnClickListener(this);
        rl_attribute = (RelativeLayout) mRootView.findViewById(R.id.rl_attribute);
        rl_attribute.setOnClickListener(this);
        accumulate_undline = mRootView.findViewById(R.id.accumulate_undline);
        tabel_undline = mRootView.findViewById(R.id.tabel_undline);
        line_lunbotu = mRootView.findViewById(R.id.line_lunbotu);
        tv_lunbotu = (TextView) mRootView.findViewById(R.id.tv_lunbotu);
        // Falls back to 5 seconds when no interval was ever saved; the picker itself offers 3 to
        // 6.
        tv_lunbotu.setText((int) SharedPreferencesUtil.getData("banner_time", 5) + "");
        rl_lunbotu = (RelativeLayout) mRootView.findViewById(R.id.rl_lunbotu);
        rl_lunbotu.setOnClickListener(this);
        rl_tax = (RelativeLayout) mRootView.findViewById(R.id.rl_tax);
        rl_tax.setOnClickListener(this);
        // An alpha of 50 out of 255 leaves the row background about one fifth opaque; the same
        // value is applied to the other rows further down.
        rl_tax.getBackground().setAlpha(50);
        rl_invoice_title = (RelativeLayout) mRootView.findViewById(R.id.rl_invoice_title);
        rl_invoice_title.setOnClickListener(this);
        tv_invoice_text = (TextView) mRootView.findViewById(R.id.tv_invoice_text);
        tv_invoice_below = (TextView) mRootView.findViewById(R.id.tv_invoice_below);
        // Footer and cash-declaration texts default to empty strings when nothing was saved yet.
        String invoiceBelowText = (String) SharedPreferencesUtil.getData("invoice_below_text", "");
        tv_invoice_below.setText(invoiceBelowText);
        mRootView.findViewById(R.id.rl_invoice_below).setOnClickListener(this);
        tvCashDeclarationConf = (TextView) mRootView.findViewById(R.id.tv_cash_declaration);
        String cashDeclarationText = (String) SharedPreferencesUtil.getData("cash_declaration_conf", "");
        tvCashDeclarationConf.setText(cashDeclarationText);
        mRootView.findViewById(R.id.rl_cash_declaration).setOnClickListener(this);
        rl_logo = (RelativeLayout) mRootView.findViewById(R.id.rl_logo);
        rl_logo.setOnClickListener(this);
        rl_logo.getBackground().setAlpha(50);
        rl_stock = (RelativeLayout) mRootView.findViewById(R.id.rl_stock);
        stock_line = mRootView.findViewById(R.id.stock_line);
        rl_stockhints = (RelativeLayout) mRootView.findViewById(R.id.rl_stockhints);
        stockhints_line = mRootView.findViewById(R.id.stockhints_line);
        rl_commditiestips = (RelativeLayout) mRootView.findViewById(R.id.rl_commditiestips);
        commditiestips_line = mRootView.findViewById(R.id.commditiestips_line);
        // In restaurant login mode the table-number and attribute rows and their divider lines are
        // hidden, attribute printing is switched off in memory, and the three stock rows are shown
        // instead.
        if ((((boolean) SharedPreferencesUtil.getData("is_restaurant_login", false)) == true)) {
            accumulate_undline.setVisibility(View.GONE);
            rl_table.setVisibility(View.GONE);
            rl_attribute.setVisibility(View.GONE);
            tabel_undline.setVisibility(View.GONE);
            isPrintAttrate = false;
            rl_stock.setVisibility(View.VISIBLE);
            stock_line.setVisibility(View.VISIBLE);
            rl_stockhints.setVisibility(View.VISIBLE);
            stockhints_line.setVisibility(View.VISIBLE);
            rl_commditiestips.setVisibility(View.VISIBLE);
            commditiestips_line.setVisibility(View.VISIBLE);
        }
        sw_changeshift = (Switch) mRootView.findViewById(R.id.sw_changeshift);
        sw_number_print = (Switch) mRootView.findViewById(R.id.sw_number_print);
        sw_show_image = (Switch) mRootView.findViewById(R.id.sw_show_image);
        sw_display_tax = (Switch) mRootView.findViewById(R.id.sw_display_tax);
        sw_accumulate = (Switch) mRootView.findViewById(R.id.sw_accumulate);
        sw_stock_sale = (Switch) mRootView.findViewById(R.id.sw_stock_sale);
        sw_stock_hint = (Switch) mRootView.findViewById(R.id.sw_stock_hint);
        sw_commodities_tips = (Switch) mRootView.findViewById(R.id.sw_commodities_tips);
        rl_decimalpoint = (RelativeLayout) mRootView.findViewById(R.id.rl_decimalpoint);
        mTvDecimal = (TextView) mRootView.findViewById(R.id.tv_decimal);
        mTvChoice = (TextView) mRootView.findViewById(R.id.tv_choice);
        mTvPrint = (TextView) mRootView.findViewById(R.id.tv_print);
        // Defaults used when nothing is stored: 2 decimal places, rounding code 100, one print
        // copy, print size 0.
        int decimal = (int) SharedPreferencesUtil.getData("decimalpoint_num", 2);
        int choiceInt = (int) SharedPreferencesUtil.getData("choice", 100);
        int print_num = (int) SharedPreferencesUtil.getData("print_num", 1);
        printerSize = (int) SharedPreferencesUtil.getData("print_size", 0);
        mTvDecimal.setText(String.valueOf(decimal));
        // The default code 100 matches no case in choiceNum, so it shows the standard rounding
        // label.
        choiceNum(choiceInt);

        mTvPrint.setText(String.valueOf(print_num));
        rl_printnum = (RelativeLayout) mRootView.findViewById(R.id.rl_printnum);

        table_num_setting = (ImageView) mRootView.findViewById(R.id.table_num_setting);
        attrate_priter_setting = (ImageView) mRootView.findViewById(R.id.attrate_priter_setting);

        rl_printsize = (RelativeLayout) mRootView.findViewById(R.id.rl_printsize);
        tv_printsize = (TextView) mRootView.findViewById(R.id.tv_printsize);
        rl_printsize.setOnClickListener(this);

        RelativeLayout rl_paymode = (RelativeLayout) mRootView.findViewById(R.id.rl_paymode);
        rl_paymode.getBackground().setAlpha(50);
        rl_paymode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PayModeActivity.class);
                startActivity(intent);
            }
        });

        rl_settime=(RelativeLayout)mRootView.findViewById(R.id.rl_settime);
        rl_settime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A marker file under external storage records that the date was already set from
                // this screen.
                String configFilePath = Environment.getExternalStorageDirectory() + "/system/tmp/local/cache/sys.txt";
                File fTime=new File(configFilePath);
                // If the marker exists the user only gets a message; the date settings screen
                // opens at most until the marker has been written.
                if(fTime.exists()){
                    Toast.makeText(mContext,R.string.time_set_only_time,Toast.LENGTH_LONG).show();
                }else {
                    /**未设置日期*/
                    Intent intent = new Intent();
                    // Opens the system date settings through their public intent action.
                    intent.setAction("android.settings.DATE_SETTINGS");
                    startActivity(intent);

                    // The directory is created before the file so createNewFile has a parent to
                    // write into; a failure there is only logged.
                    AppTool.createDir("system/tmp/local/cache");
                    //创建文件
                    try {
                        fTime.createNewFile();
                    }catch (IOException e){
                        e.printStackTrace();
                    }
                    //写入内容
                    try{
                        // FileWriter also creates the file if it is still missing; the written
                        // text is never read back, since only the file's existence is checked.
                        FileWriter fileWriter = new FileWriter(fTime);
                        BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
                        bufferedWriter.write("123");
                        bufferedWriter.close();
                    }catch (IOException e){
                        e.printStackTrace();
                    }
                }
            }
        });
        //清除缓存
        tv_clean = (TextView) mRootView.findViewById(R.id.tv_clean);
        rl_clean = (RelativeLayout) mRootView.findViewById(R.id.rl_clean);
        rl_clean.setOnClickListener(this);
        try {
            // The current cache size is shown as soon as the screen opens; if the lookup fails the
            // label keeps its layout text.
            String cache = CacheUtil.getTotalCacheSize(mContext);
            tv_clean.setText(cache);
        } catch (Exception e) {
            e.printStackTrace();
        }

        rl_table.getBackground().setAlpha(50);
        rl_attribute.getBackground().setAlpha(50);
        rl_decimalpoint.getBackground().setAlpha(50);
        rl_printnum.getBackground().setAlpha(50);
        rl_printsize.getBackground().setAlpha(50);
        rl_settime.getBackground().setAlpha(50);
        rl_clean.getBackground().setAlpha(50);

        // Index 0 is the smart size and index 1 the middle size, which lines up with printerSize
        // values 0 and 1.
        sizeList.add(0, mContext.getString(R.string.moresetting_smart));//智能
        sizeList.add(1, mContext.getString(R.string.moresetting_middle));//中
        if (printerSize == 0)
            selectSizeStr = mContext.getString(R.string.moresetting_smart);
        else if (printerSize == 1)
            selectSizeStr = mContext.getString(R.string.moresetting_middle);

        tv_printsize.setText(selectSizeStr);

        /**小票上的字*/
        String invoiceBelow = (String) SharedPreferencesUtil.getData("invoice_text", getString(R.string.default_text_invoice));
        tv_invoice_text.setText(invoiceBelow);
        /**是否显示主页主按钮*/
        switchMainPageBtn = (Switch) mRootView.findViewById(R.id.sw_show_main_page_btn);
    }

    /**抹零*/
    private void choiceNum(int chioceInt) {
        // Maps a stored rounding code to its label: 2 shows "2舍3入", 7 shows "7舍8入", and any other
        // value, including 4 and the default 100, falls through to a label from resources.
        switch (chioceInt) {
            case 2:
                mTvChoice.setText("2舍3入");
                break;
            case 3:
                mTvChoice.setText("3舍4入");
                break;
            case 4:
                mTvChoice.setText("4舍5入");
                break;
            case 5:
                mTvChoice.setText("5舍6入");
                break;
            case 6:
                mTvChoice.setText("6舍7入");
                break;
            case 7:
                mTvChoice.setText("7舍8入");
                break;
            default:
                mTvChoice.setText(mContext.getString(R.string.moresetting_rounding));//四舍五入
                break;
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        /**是否有交接班次*/
        Boolean have_changeshift = (Boolean) SharedPreferencesUtil.getData("have_changeshift", true);
        sw_changeshift.setChecked(have_changeshift);
        /**是否有顾客编号*/
        Boolean numberPrint = (Boolean) SharedPreferencesUtil.getData("have_grade", true);
        sw_number_print.setChecked(numberPrint);
        /**是否客显商品图*/
        Boolean showImage = (Boolean) SharedPreferencesUtil.getData("show_image", false);
        sw_show_image.setChecked(showImage);
        /**是否显示税*/
        Boolean displayTax = (Boolean) SharedPreferencesUtil.getData("display_tax",false);
        sw_display_tax.setChecked(displayTax);
        /**是否有桌号*/
        haveSetTableNume = (Boolean) SharedPreferencesUtil.getData("have_table_num", true);
        /**是否打印属性子金额*/
        isPrintAttrate = (Boolean) SharedPreferencesUtil.getData("is_printer_attrate", true);
        /**是否累计会员积分*/
        Boolean is_accumulate = (Boolean) SharedPreferencesUtil.getData("is_accumulate", true);
        sw_accumulate.setChecked(is_accumulate);
        /**是否库存下线*/
        Boolean is_stocklimit = (Boolean) SharedPreferencesUtil.getData("is_stocklimit",true);
        sw_stock_sale.setChecked(is_stocklimit);
        /**是否低库存提醒*/
        Boolean is_stocktips = (Boolean) SharedPreferencesUtil.getData("is_stocktips",true);
        sw_stock_hint.setChecked(is_stocktips);
        /**是否商品卖完提醒*/
        Boolean is_commditiestips = (Boolean) SharedPreferencesUtil.getData("is_commditiestips",true);
        sw_commodities_tips.setChecked(is_commditiestips);

        /**是否显示主页上的主按钮*/
        final boolean isShow = (boolean) SharedPreferencesUtil.getData("is_show_main_page_btn", true);
        switchMainPageBtn.setChecked(isShow);

        // Each run of initData appends to these lists, so they contain the expected entries only
        // when it runs once per fragment instance.
        for (int i = 0; i < 4; i++) {
            mData_num.add(i + "");
        }
        for (int i = 1; i < 4; i++) {
            mPrint_num.add(i + "");
        }
        for (int i = 3; i < 7; i++) {
            mBanner.add(i + "");
        }
        // Indexes 0 to 4 each add one label and index 5 matches no case, so the list ends up with
        // five rounding labels in the order 2, 3, standard, 5, 6.
        for (int i = 0; i < 6; i++) {
            switch (i) {
                case 0:
                    choiceDataList.add("2舍3入");
                    break;
                case 1:
                    choiceDataList.add("3舍4入");
                    break;
                case 2:
                    choiceDataList.add(mContext.getString(R.string.moresetting_rounding));//四舍五入
                    break;
                case 3:
                    choiceDataList.add("5舍6入");
                    break;
                case 4:
                    choiceDataList.add("6舍7入");
                    break;

            }
        }
        // The table and attribute rows use image icons instead of Switch widgets, so their state
        // is painted here from the loaded flags.
        switchImageSrc(table_num_setting, haveSetTableNume);
        switchImageSrc(attrate_priter_setting, isPrintAttrate);
    }




    @Override
    protected void setListener() {
        // The decimal and print-count rows are routed to this fragment's onClick, where the
        // authority check applies.
        rl_decimalpoint.setOnClickListener(this);
        rl_printnum.setOnClickListener(this);
        // Every switch forwards its own preference key to handleCheckChanged, so saving and the
        // permission check live in one place.
        sw_changeshift.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                handleCheckChanged(buttonView, "have_changeshift", isChecked);
            }
        });
        sw_number_print.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                handleCheckChanged(buttonView, "have_grade", isChecked);
            }
        });
        sw_show_image.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                handleCheckChanged(buttonView, "show_image", isChecked);
            }
        });
        sw_display_tax.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                handleCheckChanged(buttonView, "display_tax", isChecked);
            }
        });
        sw_accumulate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                handleCheckChanged(buttonView, "is_accumulate", isChecked);
            }
        });
        switchMainPageBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                handleCheckChanged(buttonView, "is_show_main_page_btn",isChecked);
            }
        });
        sw_stock_sale.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                handleCheckChanged(compoundButton, "is_stocklimit", b);
            }
        });
        sw_stock_hint.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                handleCheckChanged(compoundButton, "is_stocktips", b);
            }
        });
        sw_commodities_tips.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                handleCheckChanged(compoundButton, "is_commditiestips", b);
            }
        });
    }

    /**权限检查*/
    private void handleCheckChanged(CompoundButton compoundButton, String spConstant, boolean isChecked){
        // Without "50" in the authority string the change is undone and nothing is saved.
        // Otherwise the new state is stored under the given key immediately.
        if (!auth.contains("50")) {
            Toast.makeText(mContext,getString(R.string.no_authority),Toast.LENGTH_SHORT).show();
            // Reverting calls setChecked from inside the listener. CompoundButton does not notify
            // listeners again while it is already notifying, so this does not loop.
            compoundButton.setChecked(!isChecked);
        } else {
            SharedPreferencesUtil.saveData(spConstant,isChecked);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Without "55" every row except cache clearing is refused here. The clean row goes on to
        // dialogClean, which runs the same check and shows the same message.
        if (!auth.contains("55")) {
            if(v.getId() != R.id.rl_clean) {
                Toast.makeText(mContext, getString(R.string.no_authority), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        switch (v.getId()) {
            case R.id.rl_decimalpoint://小数点位数
                Dialnum();
                break;
            case R.id.rl_printnum://默认打印份数
                DiaPrintnum();
                break;
            case R.id.rl_logo://logo
                DiaLogo();
                break;
            case R.id.rl_tax:
                DiaTax();
                break;
            case R.id.rl_table:
                // Only the field and the icon change here; the value is stored in onPause.
                haveSetTableNume = !haveSetTableNume;
                switchImageSrc(table_num_setting, haveSetTableNume);
                break;
            case R.id.rl_lunbotu:
                DiaLunbotu();
                break;
            case R.id.rl_invoice_title:
                DialogHelp.diaEditText(mContext, R.string.edit_invoice_title_text, getString(R.string.default_text_invoice), "invoice_text", tv_invoice_text);
                break;
            case R.id.rl_cash_declaration:
                // The cash-declaration text must be a comma-separated list of numbers; the
                // callback is passed to DialogHelp to check the input before it is saved.
                DialogHelp.diaEditText(mContext, R.string.edit_cash_declaration_conf, "", "cash_declaration_conf", tvCashDeclarationConf, new DialogHelp.BeforeSaveCheckCallback() {
                    @Override
                    public boolean checkInput(String input) {
                        // String.split drops trailing empty pieces, so "10,20," is checked as "10"
                        // and "20", while "10,a" fails on "a".
                        String[] strings = input.split(",");
                        for (String string : strings) {
                            if (!NumberUtil.isNumber(string)) {
                                return false;
                            }
                        }
                        return true;
                    }
                });
                break;
            case R.id.rl_invoice_below:
                DialogHelp.diaEditText(mContext, R.string.edit_invoice_below_text, "", "invoice_below_text", tv_invoice_below);
                break;
            case R.id.rl_attribute:
                isPrintAttrate = !isPrintAttrate;
                switchImageSrc(attrate_priter_setting, isPrintAttrate);
                break;
            case R.id.rl_printsize:
                dialogPrintSize();
                break;
            case R.id.rl_clean:
                dialogClean();
                break;
        }
    }

    /**
     * 清除缓存
     **/
    private void dialogClean() {
        // Repeats the authority check because this method runs whenever the clean row is tapped,
        // even when onClick let the tap through.
        if (!auth.contains("55")) {
            Toast.makeText(mContext, getString(R.string.no_authority), Toast.LENGTH_SHORT).show();
            return;
        }
        new AlertDialog.Builder(mContext)
                .setTitle(R.string.dialog_hinttitle)
                .setMessage(getString(R.string.moresetting_clean) + "?")
                .setCancelable(false)
                .setPositiveButton(R.string.dialog_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Cache clearing starts only after the user confirms; the dialog cannot be
                        // dismissed by tapping outside it.
                        timeMeter();
                    }
                }).setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        }).create().show();
    }

    private void dialogPrintSize() {
        // The dialog gets the current label so it can mark the present choice.
        final CustSelectAlerDialog custSelectAlerDialog = new CustSelectAlerDialog(getActivity(), selectSizeStr, sizeList);
        custSelectAlerDialog.setOnItemClickDismissListenner(new CustSelectAlerDialog.OnItemClickDismissListenner() {
            @Override
            public void setOnItemClickDismissListenner(String data, int position, boolean isSave) {
                // A pick only counts when isSave is set. The choice is matched by its label text:
                // anything other than the middle label becomes size 0, and it is stored only in
                // onPause.
                if (isSave) {
                    selectSizeStr = sizeList.get(position);
                    if (selectSizeStr.equals(mContext.getString(R.string.moresetting_middle)))
                        printerSize = 1;
                    else
                        printerSize = 0;

                    tv_printsize.setText(selectSizeStr);
                }
            }
        });
    }

    public void Dialnum() {
        // The dialog is shown before setContentView is called on its window, because the custom
        // layout is set on the window of a dialog already on screen.
        final AlertDialog dlg = new AlertDialog.Builder(mContext).create();
        dlg.setCanceledOnTouchOutside(true);
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.dia_size);
        TextView tv_title = (TextView) window.findViewById(R.id.tv_title);
        tv_title.setText(mContext.getString(R.string.moresetting_digit_title));
        ListView lv_payment_detail = (ListView) window.findViewById(R.id.lv_payment_detail);
        Button btn_sure = (Button) window.findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
            }
        });
        RelativeLayout rl_lay = (RelativeLayout) window.findViewById(R.id.rl_lay);
        rl_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
            }
        });
        lv_payment_detail.setAdapter(new CommonAdapter<String>(mContext, mData_num, R.layout.list_size) {
            @Override
            public void convert(ViewHolder holder, String s) {
                holder.setText(R.id.tv_name, "" + s);
            }
        });
        lv_payment_detail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position is the digit count itself: position 3 stores 3 decimal places.
                // Posting EventMsgBean(6) on the default EventBus lets subscribers elsewhere react
                // to the new setting.
                SharedPreferencesUtil.saveData("decimalpoint_num", position);
                mTvDecimal.setText(String.valueOf(position));
                EventBus.getDefault().post(new EventMsgBean(6));
                dlg.cancel();
            }
        });
    }

    /**
     * 打印份数
     */
    public void DiaPrintnum() {
        final AlertDialog dlg = new AlertDialog.Builder(mContext).create();
        dlg.setCanceledOnTouchOutside(true);
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.dia_size);
        TextView tv_title = (TextView) window.findViewById(R.id.tv_title);
        tv_title.setText(mContext.getString(R.string.moresetting_number_title));
        ListView lv_payment_detail = (ListView) window.findViewById(R.id.lv_payment_detail);
        Button btn_sure = (Button) window.findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
            }
        });
        RelativeLayout rl_lay = (RelativeLayout) window.findViewById(R.id.rl_lay);
        rl_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
            }
        });
        lv_payment_detail.setAdapter(new CommonAdapter<String>(mContext, mPrint_num, R.layout.list_size) {
            @Override
            public void convert(ViewHolder holder, String s) {
                holder.setText(R.id.tv_name, "" + s);
            }
        });
        lv_payment_detail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the "1" entry, so one is added: tapping position 2 stores and
                // shows 3 copies.
                SharedPreferencesUtil.saveData("print_num", (position + 1));
                mTvPrint.setText(String.valueOf((position + 1)));
                dlg.cancel();
            }
        });
    }


    public void DiaLogo() {
        // The logo dialog shows the saved logo, a switch for printing it, and a tap area to pick a
        // new image.
        final Dialog dialog = new Dialog(mContext, R.style.CustomDialogStyle);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Window window_warn = dialog.getWindow();
        window_warn.setContentView(R.layout.dia_logo);
        RelativeLayout img_post = (RelativeLayout) window_warn.findViewById(R.id.img_post);
        // Kept in a field so onActivityResult can update this preview once the user returns from
        // the image picker.
        img_update = (ImageView) window_warn.findViewById(R.id.img_update);
        final ImageView img_switch = (ImageView) window_warn.findViewById(R.id.img_switch);

        String path = (String) SharedPreferencesUtil.getData("picture_path", "");
        if (!TextUtils.isEmpty(path)) {
            ImageLoader.getInstance().displayImage("file://" + path, img_update);
        }

        final Boolean print_boolean = (Boolean) SharedPreferencesUtil.getData("print_logo", false);
        if (print_boolean) {
            img_switch.setImageResource(R.drawable.switch_yes);
        } else {
            img_switch.setImageResource(R.drawable.switch_guan);
        }
        // Printing the logo can only be switched on or off once a picture path is stored;
        // otherwise the user is asked to pick an image first.
        img_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String path = (String) SharedPreferencesUtil.getData("picture_path", "");
                if (!TextUtils.isEmpty(path)) {
                    // The flag is read again on every tap rather than taken from print_boolean, so
                    // repeated taps keep alternating the stored value.
                    if ((Boolean) SharedPreferencesUtil.getData("print_logo", false)) {

                        img_switch.setImageResource(R.drawable.switch_guan);
                        SharedPreferencesUtil.saveData("print_logo", false);
                    } else {
                        img_switch.setImageResource(R.drawable.switch_yes);
                        SharedPreferencesUtil.saveData("print_logo", true);
                    }
                } else {
                    Toast.makeText(mContext, R.string.select_picture_first, Toast.LENGTH_SHORT).show();
                }
            }
        });
        img_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 0 is the code that onActivityResult checks for.
                Intent i = new Intent(Intent.ACTION_PICK);
                i.setType("image/*");
                startActivityForResult(i, 0);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the image-pick request (code 0) when it succeeded; cancelled picks and
        // other codes do nothing here.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            //检查类型是否正确
            ContentResolver resolver = mContext.getContentResolver();
            Uri originalUri = data.getData();
            String type = resolver.getType(originalUri);
            // A null MIME type becomes "" so the match below fails instead of throwing. A type
            // such as " Image/PNG " is trimmed and lowercased to "image/png".
            type = type == null ? "" : type.trim().toLowerCase();
            // Only image/jpg, image/jpeg and image/png pass, so a GIF or WebP pick is rejected
            // with a message.
            if (!type.matches("^image/(jpg|jpeg|png)$")) {
                Toast.makeText(mContext,R.string.select_image_type,Toast.LENGTH_LONG).show();
                return;
            }

            FileOutputStream fos = null;
            try {
                String[] proj = {MediaStore.Images.Media.DATA};
                // The DATA column gives the image's file path, which BitmapFactory needs; a null
                // cursor ends the method without saving.
                Cursor cursor = resolver.query(originalUri, proj, null, null, null);
                if (cursor == null)
                    return;
                cursor.moveToFirst();
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                // The preview shows the picked file even if decoding it below fails.
                if (img_update != null) {
                    ImageLoader.getInstance().displayImage("file://" + path, img_update);
                }
                cursor.close();
                // mkdir creates only this last folder, so the external storage root must already
                // exist.
                String storagedir= Environment.getExternalStorageDirectory()+"/photos";
                File dir = new File(storagedir);
                if (!dir.exists()) {
                    dir.mkdir();
                }
                // If the file cannot be decoded the method returns early, and the stored picture
                // path is left unchanged.
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                if (bitmap == null) {
                    return;
                }
                // Any previous logo is deleted first, so there is always a single logo.png that is
                // overwritten on each pick.
                File file = new File(storagedir, "logo.png");
                if (file.exists()) {
                    file.delete();
                }
                file.createNewFile();
                fos = new FileOutputStream(file);
                //圧縮，png格式不受quality影响，即使quality=0也不影响。
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);

                // The stored path points at the PNG copy, not at the original picked file, so
                // later screens read the copy.
                SharedPreferencesUtil.saveData("picture_path", file.getAbsolutePath());
                /**扫描文件加入媒体库中*/
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);//广播到媒体更新文件
                // The broadcast asks the media scanner to index the new file so gallery apps can
                // see it.
                Uri uri = Uri.fromFile(file);
                intent.setData(uri);
                getActivity().sendBroadcast(intent);
            }catch (Exception e) {
                e.printStackTrace();
            }finally {
                // The stream is closed in finally so the file handle is released whether
                // compression succeeded or an exception was thrown.
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Turns each pixel into an opaque gray using weights 0.3, 0.59 and 0.11 for red, green and
     * blue. Pure red 0xFFFF0000 gives 255 × 0.3 = 76.5, cut to 76, so the output pixel is
     * 0xFF4C4C4C.
     */
    private Bitmap convertBlackWhite(Bitmap bmp) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        int[] pixels = new int[width * height];
        bmp.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                int index = i * width + j;
                int p = pixels[index];
                int red = (p & 0x00ff0000) >> 16;
                int green = (p & 0x0000ff00) >> 8;
                int blue = (p & 0x000000ff);
                int gray = (int) (red * 0.3 + green * 0.59 + blue * 0.11);
                // The index variable is reused to hold the packed output pixel, with alpha forced
                // to 0xFF and the same gray in all three color channels.
                index = gray << 16 | 0xff000000 | gray << 8 | gray;
                pixels[i * width + j] = index;
            }
        }
        Bitmap outBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        outBmp.setPixels(pixels, 0, width, 0, 0, width, height);
        // The thumbnail is extracted at the bitmap's own width and height, so the output keeps its
        // size.
        outBmp = ThumbnailUtils.extractThumbnail(outBmp, width, height);
        return outBmp;
    }


    /**
     * Edits the standard charge, stored as an int, and the cashier text; both are saved together
     * when Save is pressed.
     */
    public void DiaTax() {
        final Dialog dlg = new Dialog(mContext, R.style.CustomDialogStyle);
        dlg.setCanceledOnTouchOutside(true);
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.dia_tax);
        final EditText et_std = (EditText) window.findViewById(R.id.et_std);
        final EditText et_cashier = (EditText) window.findViewById(R.id.et_cashier);
        Button btn_cancel = (Button) window.findViewById(R.id.btn_cancel);
        Button btn_save = (Button) window.findViewById(R.id.btn_save);

        int std = (int) SharedPreferencesUtil.getData("std_charge", 0);
        et_std.setText(std + "");

        String cashier = (String) SharedPreferencesUtil.getData("cashier", "");
        et_cashier.setText(cashier);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
            }
        });
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty charge input keeps the dialog open with a hint; otherwise the text is
                // parsed as an int and both fields are stored before the dialog closes.
                if (TextUtils.isEmpty(et_std.getText())) {
                    Toast.makeText(mContext, R.string.enter_std_charge, Toast.LENGTH_SHORT).show();
                } else {
                    SharedPreferencesUtil.saveData("std_charge", Integer.parseInt(et_std.getText().toString()));
                    SharedPreferencesUtil.saveData("cashier", et_cashier.getText().toString());
                    dlg.cancel();
                }
            }
        });
    }
    /**
     * Banner interval picker built like the other list dialogs, using the 3-to-6 list.
     */
    public void DiaLunbotu() {
        final AlertDialog dlg = new AlertDialog.Builder(mContext).create();
        dlg.setCanceledOnTouchOutside(true);
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.dia_size);
        ListView lv_payment_detail = (ListView) window.findViewById(R.id.lv_payment_detail);
        Button btn_sure = (Button) window.findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
            }
        });
        RelativeLayout rl_lay = (RelativeLayout) window.findViewById(R.id.rl_lay);
        rl_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
            }
        });
        lv_payment_detail.setAdapter(new CommonAdapter<String>(mContext, mBanner, R.layout.list_size) {
            @Override
            public void convert(ViewHolder holder, String s) {
                holder.setText(R.id.tv_name, "" + s);
            }
        });
        lv_payment_detail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the "3" entry, so 3 is added: position 1 stores and shows 4.
                SharedPreferencesUtil.saveData("banner_time", (position + 3));
                tv_lunbotu.setText(String.valueOf((position + 3)));
                dlg.cancel();
            }
        });
    }


    /**
     * 切换开关图标
     *
     * @param images     对应设置开关图标
     * @param sp_setting 开关是否打开
     */
    private void switchImageSrc(ImageView images, boolean sp_setting) {
        if (sp_setting) {
            images.setImageResource(R.drawable.switch_yes);
        } else
            images.setImageResource(R.drawable.switch_guan);
    }


    @Override
    public void onPause() {
        super.onPause();
        // The table-number, attribute-printing and print-size choices are stored only here, so
        // changes reach preferences when the fragment pauses.
        SharedPreferencesUtil.saveData("have_table_num", haveSetTableNume);
        SharedPreferencesUtil.saveData("is_printer_attrate", isPrintAttrate);
        SharedPreferencesUtil.saveData("print_size", printerSize);
    }


    /**
     * 计时
     */
    private void timeMeter() {
        // The null check means a second confirm while clearing is still running does not start
        // another timer.
        if (timer == null) {
            times = 1;
            timer = new Timer();                                // 实例化Timer类
            timerTask = new TimerTask() {
                public void run() {
                    // Only the first tick clears the image loader's memory and disk caches and the
                    // app cache. The first tick runs right away, on the timer's background thread.
                    if (times == 1) {
                        ImageLoader.getInstance().clearMemoryCache();
                        ImageLoader.getInstance().clearDiskCache();
                        CacheUtil.clearAllCache(mContext);
                    }
                    // After the first tick times is 0; from the second tick on it is below zero,
                    // so each later tick, about once a second, sends message 0 until the handler
                    // stops the timer.
                    times--;
                    if (times < 0) {
                        handler.sendEmptyMessage(0);
                    }
                }
            };
            // No delay and a 1000 ms period: clearing starts immediately and the first check comes
            // about one second later.
            timer.schedule(timerTask, 0, 1000);
        }
    }

    private void stopTimeMeter() {
        // Cancels the timer and its task and clears both fields, so timeMeter can start a new
        // round later.
        if (timer != null) {
            timer.cancel();
            timer = null;
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }
        }
    }
}
