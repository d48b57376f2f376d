/*
 * Shows one recorded sale in a dialog and reprints its receipt. The constructor keeps the
 * ReportOrderDetail and the transaction id; onCreate fills the screen from that detail and then
 * loads the matching InvoiceDO by the same id, so printing depends on onCreate having run. The
 * Print button closes the dialog and calls traversalPrint, which passes each printer of ticket
 * type 1 to wifiPrintLao; that method builds a layout view of the receipt and hands it to
 * MyPrintHelper.printView. printInvoiceUS builds the same receipt as padded text and command bytes
 * for network, Bluetooth, USB or serial output, editing shared command arrays as it goes.
 */
package melberen.pos.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import melberen.pos.R;
import melberen.pos.Sqlite.DBReports;
import melberen.pos.adapter.TicketCustGoodsAdapter;
import melberen.pos.adapter.TicketPayDetailAdapter;
import melberen.pos.app.MyApplication;
import melberen.pos.boolthprint.Command;
import melberen.pos.boolthprint.PrintPicture;
import melberen.pos.boolthprint.PrinterCommand;
import melberen.pos.database.InvoiceDO;
import melberen.pos.database.InvoiceDOHelp;
import melberen.pos.model.DoOrderUserBean;
import melberen.pos.model.MyMember;
import melberen.pos.model.Print;
import melberen.pos.model.ReportOrderDetail;
import melberen.pos.model.Salesdetail;
import melberen.pos.model.TicketPayDetail;
import melberen.pos.sdk.esd.VatAgent;
import melberen.pos.serialport.NetPrinter;
import melberen.pos.tools.DisplayUtil;
import melberen.pos.tools.PrintHelp;
import melberen.pos.tools.TimeUtils;
import melberen.pos.tools.ZxingUtils;
import melberen.pos.utils.AppTool;
import melberen.pos.utils.BitmapUtil;
import melberen.pos.utils.MyPrintHelper;
import melberen.pos.utils.MyUtil;
import melberen.pos.utils.PrintUtil;
import melberen.pos.utils.SharedPreferencesUtil;

/**
 * The dialog draws on three sources of receipt data: info for the screen and the item lines,
 * invoiceDO for totals and fiscal fields, and preferences read at print time for layout flags,
 * logo and tax display.
 */
public class CustReportDetailDialogV2 extends AlertDialog {
    private Context context;
    private InvoiceDO invoiceDO;

    private ReportOrderDetail info;

    private CustScrollView scroll;
    private TextView order_total;
    private TextView paytype_tv;
    private TextView pay_price;
    private TextView employee;
    private TextView order_time;
    private TextView order_id;
    private ListView order_content;
    private Button btnCancel;
    private Button btnPrint;
    private TextView round_subtol;
    private TextView title;
    /**
     * Key of the transaction: as a string it looks up the InvoiceDO, and as a number it selects
     * the other-payment rows from DBReports; it stays 0 until the constructor sets it.
     */
    private long transacTimeID = 0;

    /**
     * Output stream read only by the printType 4 branch of printInvoiceUS; while it is null that
     * branch sends nothing.
     */
    OutputStream mOutputStreamPrint;

    /**
     * Read once when the dialog object is built, from the "mch_name" preference with an empty
     * string as default, and printed after the cashier label in both receipt builders; a later
     * change to the preference is not seen by an existing dialog.
     */
    private String mUser = (String) SharedPreferencesUtil.getData("mch_name", "");

    /**
     * Keeps the caller's context for string resources and layout inflation; no view work happens
     * here because the content view is only set in onCreate.
     */
    public CustReportDetailDialogV2(Context context, ReportOrderDetail info, long transacTimeID) {
        super(context);
        this.transacTimeID = transacTimeID;
        this.context = context;
        this.info = info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // Runs after initView, so the screen is filled even when no invoice is stored; a null
        // result is caught later in traversalPrint, which then shows a toast instead of printing.
        invoiceDO = InvoiceDOHelp.getInstance().selectById(transacTimeID + "");

    }

    /**
     * Binds the views of report_detail_alert, fills them from info, wires both buttons and
     * installs the goods list; it must run after super.onCreate so findViewById finds the inflated
     * views.
     */
    private void initView() {
        setContentView(R.layout.report_detail_alert);
        order_total = (TextView) findViewById(R.id.order_total);
        //支付方式
        paytype_tv=(TextView)findViewById(R.id.paytype_tv);
        order_content = (ListView) findViewById(R.id.order_content);
        pay_price = (TextView) findViewById(R.id.pay_price);
        employee = (TextView) findViewById(R.id.employee);
        order_time = (TextView) findViewById(R.id.order_time);
        order_id = (TextView) findViewById(R.id.order_id);
        btnCancel = (Button) findViewById(R.id.cancel);
        btnPrint = (Button) findViewById(R.id.btn_print);
        scroll = (CustScrollView) findViewById(R.id.scroll);
        round_subtol = (TextView) findViewById(R.id.round_subtol);
        //让标题获取焦点
        title = (TextView) findViewById(R.id.title);
        // Gives focus to the title so the dialog opens on it rather than on a focusable child
        // further down, such as the list.
        title.setFocusable(true);
        title.setFocusableInTouchMode(true);
        title.requestFocus();
        // Keeping the ListView unfocusable stops it from taking focus and scrolling the outer view
        // down to itself.
        order_content.setFocusable(false);
        scroll.smoothScrollTo(0, 20);
        // Hands the list to the custom scroll view so the two can coordinate scrolling; the touch
        // listener set at the end of initView completes this by claiming move events for the list.
        scroll.setListView(order_content);

        // Appends the raw double from getOrderPrice to the currency string without priceFormat, so
        // the total shows in the double's default string form.
        order_total.setText(context.getString(R.string.coin) + info.getOrderPrice());

        //反显支付方式
        String payStr="";
        // Pay mode codes 0 to 4 each pick one payment label resource; any other code leaves payStr
        // empty, so the label shows nothing.
        switch (info.getPayMode()){
            case 0:
                payStr=context.getString(R.string.billdetail_dialog_carsh);
                break;
            case 1:
                payStr=context.getString(R.string.paymode_wechat);
                break;
            case 2:
                payStr=context.getString(R.string.paymode_alipay);
                break;
            case 3:
                payStr=context.getString(R.string.member_pay);
                break;
            case 4:
                payStr=context.getString(R.string.paymode_other);
                break;
        }
        paytype_tv.setText(payStr);

        //金额 = 大合计 + 手续费 + 附加费+ round
        double orderPrice = info.getOrderPrice();
        // The amount shown is order price plus rate charge, service charge and rounding, e.g. 100
        // + 2 + 5 + (-0.05) = 106.95 before priceFormat.
        double rateCharge = info.getRateCharge();
        double serviceCharge = info.getServiceCharge();
        double round = info.getRound();
        // For pay mode 4 the amount comes from the other-payment rows stored for this transaction
        // instead of from the order price.
        if (info.getPayMode() == 4){
            DBReports dbReports= new DBReports(context);
            List<Salesdetail> salesdetailList =  dbReports.getDataByOtherPay(transacTimeID);
            if (salesdetailList.size() > 0){
                String otherStr = "";
                for (Salesdetail sales : salesdetailList){
                    // Each row's own amount gets the full rate charge, service charge and rounding
                    // added, so two rows of 60 and 40 with charges 2, 5 and 0 produce lines of 67
                    // and 47 before formatting.
                    double otherPrice = sales.getOtherPrice() + rateCharge + serviceCharge + round ;
                    String otherPayStr = sales.getOtherName() + " : " + MyUtil.priceFormat(otherPrice);
                    otherStr = otherStr + otherPayStr + "\n";
                }
                // Every row is followed by a newline, so the substring removes only the last one;
                // the branch runs only when at least one row exists, so otherStr always ends with
                // that newline.
                pay_price.setText(otherStr.substring(0, otherStr.length() - 1));
            }else {
                // With no other-payment rows the amount falls back to the same sum used for the
                // other pay modes.
                pay_price.setText(MyUtil.priceFormat(orderPrice + rateCharge + serviceCharge + round));
            }
        }else {
            pay_price.setText(MyUtil.priceFormat(orderPrice + rateCharge + serviceCharge + round));
        }
        employee.setText(info.getUser());
        // The same transaction id from info is given to AppTool.longTime2String as the time value
        // and is also shown as the order number on the next line.
        order_time.setText(AppTool.longTime2String(info.getTransacTimeID(), "yyyy-MM-dd HH:mm:ss"));
        order_id.setText(info.getTransacTimeID() + "");
        round_subtol.setText(MyUtil.priceFormat(info.getRound()));

        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CustReportDetailDialogV2.this.dismiss();
            }
        });
        btnPrint.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismisses before printing; the print path still reads this dialog's invoiceDO,
                // its context and its layout inflater after the dismiss.
                CustReportDetailDialogV2.this.dismiss();
                traversalPrint();
            }
        });

        // MyAdapter keeps a reference to info's goods list rather than a copy, and that list must
        // not be null because getCount calls size on it.
        MyAdapter adapter = new MyAdapter(context, info.getGoods());
        order_content.setAdapter(adapter);
        order_content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // While the finger moves inside the list, the parent scroll view is told not to
                // intercept, so the list scrolls its own rows; returning false leaves the
                // ListView's normal touch handling in place.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    scroll.requestDisallowInterceptTouchEvent(true);// 通知ScrollView不要拦截触摸事件
                }
                return false;
            }
        });
    }

    /**
     * 遍历 打印机 列表 ，找到它的参数 传递过去 ，打印
     */
    public void traversalPrint() {
        // invoiceDO is null when no stored invoice matches transacTimeID or before onCreate has
        // run; in that case only the not_p_o_d toast is shown.
        if (invoiceDO == null) {
            Toast.makeText(context, R.string.not_p_o_d, Toast.LENGTH_SHORT).show();
            return;
        }
        // Reads every saved printer from the application's printer table; with an empty list
        // nothing is printed and no message appears.
        List<Print> list = MyApplication.getApplication().dbPrint.queryPrintAll();// 从数据库里面把打印机列表 获取

        if (list.size() > 0) {
            for (int j = 0; j < list.size(); j++) {
                Print mprint = list.get(j);

                // Only printers with ticket type 1 receive this receipt, and each matching printer
                // gets its own full render and print call, so two such printers cause two separate
                // view builds.
                if (mprint.getTicket_type() == 1) {
                    wifiPrintLao(mprint,
                            mprint.getIs58mm(),
                            mprint.getPrint_type(),
                            mprint.getTicket_type(),
                            mprint.getHeader(),
                            mprint.getFooter());
                }

            }
        }
    }

    /**
     * Builds the receipt as padded text plus printer command bytes and sends it by printType: 1
     * over the network on a worker thread, 2 by Bluetooth, 3 by USB, 4 to mOutputStreamPrint;
     * other values send nothing. It returns before sending anything unless the is_restaurant_login
     * preference is true and info has goods, and it reads invoiceDO without a null check, so
     * onCreate must have found an invoice. Only ticket type 1 gets the header, invoice text,
     * totals and footer text.
     */
    public void printInvoiceUS(String Netadress,
                               int Is58mm,
                               int printType,
                               int ticketType,
                               String header,
                               String footer) {

        // When display_tax is true each item line gains a tax column and the totals gain discount
        // and tax lines.
        boolean mprint_taxFlag = (Boolean) SharedPreferencesUtil.getData("display_tax", false);
        // Number of blank lines fed after the footer, stored as a string and later parsed with
        // Integer.parseInt, so a non-numeric value throws NumberFormatException; the default is 4.
        String front_blank_string = (String) SharedPreferencesUtil.getData("front_blank", "4");
        boolean isLogo = (boolean) SharedPreferencesUtil.getData("print_logo", false);
        String logopath = "";
        if (isLogo) {
            logopath = (String) SharedPreferencesUtil.getData("picture_path", "");
        }
        //文本排版
        int maxrept;
        int hasspacing;
        int c;
        boolean narrow;
        // Column widths for the two paper sizes: Is58mm == 1 picks the narrow set with a
        // 6-character quantity and discount width, an 8-character price and tax width and layout
        // code c = 0; any other value picks 9, 11 and c = 1. The value c is passed to every
        // PrintHelp layout call.
        if (Is58mm == 1) {
            maxrept = 6;
            hasspacing = 8;
            c = 0;
            narrow = true;
        } else {
            maxrept = 9;
            hasspacing = 11;
            c = 1;
            narrow = false;
        }
        String fooddata = "";
        boolean mIs_restaurant_login = (boolean) SharedPreferencesUtil.getData("is_restaurant_login", false);

        // Only restaurant mode builds item lines; outside it, and when info has no goods list, the
        // method returns before anything is sent.
        if (mIs_restaurant_login) {
            //餐饮
            if (info.getGoods() == null) {
                return;
            }
            for (int i = 0; i < info.getGoods().size(); i++) {

                ReportOrderDetail.Goods goods = info.getGoods().get(i);

                String name = goods.getGood_name();

                String unitnumS = MyUtil.doubleFormatTo3(goods.getFoodnum());

                String unitpricet = MyUtil.priceFormat(goods.getUnitPrice());

                // The line total is unit price times quantity, e.g. 2.50 × 3 = 7.50 before
                // priceFormat.
                String unitpriceS = MyUtil.priceFormat(goods.getUnitPrice() * goods.getFoodnum());

                String discount = goods.getDiscountRate();

                String discountPrice = goods.getDiscountPrice();

                String tax = goods.getTaxPrice() +"("+ goods.getTaxLabel()+")";
                // Left-pads with spaces until the field reaches the column width; the counter caps
                // the loop at 18 spaces, and a value already at or over the width is left
                // unchanged. For example a string "2.5" with the narrow width 6 becomes "   2.5".
                for (int j = 0; j < 18 && unitnumS.length() < maxrept; j++) {
                    unitnumS = " " + unitnumS;
                }
                for (int j = 0; j < 18 && discountPrice.length() < maxrept; j++) {
                    discountPrice = " " + discountPrice;
                }

                //打印折扣（原价及折扣）
                String t = "[DISCOUNT:" + discount +  discountPrice + "]";

                // The tax text is the tax amount followed by the tax label in parentheses, padded
                // to the price-column width like the prices.
                for (int j = 0; j < 18 && tax.length() < hasspacing; j++) {
                    tax = " " + tax;
                }

                String qtt;
                // Indents the padded quantity by 3 spaces on narrow paper and 5 on wide paper.
                if (narrow) {
                    qtt = PrintHelp.genSpaceStr(3).toString() + unitnumS;
                } else {
                    qtt = PrintHelp.genSpaceStr(5).toString() + unitnumS;
                }

                for (int j = 0; j < 18 && unitpricet.length() < hasspacing; j++) {
                    unitpricet = " " + unitpricet;
                }
                for (int j = 0; j < 18 && unitpriceS.length() < hasspacing; j++) {
                    unitpriceS = " " + unitpriceS;
                }

                // Each item takes three lines: the name, then quantity and unit price (plus tax
                // when display_tax is on), then the discount text with the line total placed on
                // the same line by printInOneLine.
                String sa = name + "\n";

                String ticket_data;
                // Each block begins with the current bytes of the shared GS_ExclamationMark array
                // turned into a string, so whatever size parameter that array holds at build time
                // is embedded in the item text.
                if (mprint_taxFlag) {
                    ticket_data = fooddata + new String(Command.GS_ExclamationMark) + sa + qtt + unitpricet + tax + "\n";
                } else {
                    ticket_data = fooddata + new String(Command.GS_ExclamationMark) + sa + qtt + unitpricet + "\n";
                }
                // fooddata accumulates with earlier items first, so items print in the order of
                // the goods list.
                fooddata = ticket_data + PrintHelp.printInOneLine(t, unitpriceS, c);

            }

        } else {
            return;
        }
        // Nothing is printed when the goods list is empty, because fooddata then holds no text.
        if (fooddata.trim().isEmpty()) {
            return;
        }
        //尾部空行
        int blankLines = Integer.parseInt(front_blank_string);
        // Collects blankLines newline characters; with the default "4" the footer is followed by
        // four empty lines.
        StringBuffer sbBlank = new StringBuffer();
        for (int i = 0; i < blankLines; i++) {
            sbBlank.append("\n");
        }
        //分隔符
        String sSeparator = PrintHelp.getDivider(c);

        // Column heading line; the spacing between the labels differs for narrow and wide paper
        // and for whether the tax column is present.
        String title;
        if (mprint_taxFlag) {
            if (narrow) {
                title = String.format("%s  %s   %s   %s   %s\n", context.getString(R.string.print_name),
                        context.getString(R.string.print_qty),
                        context.getString(R.string.print_price),
                        context.getString(R.string.tax),
                        context.getString(R.string.main_textview_prices));
            } else {
                title = String.format("%s      %s      %s       %s       %s\n", context.getString(R.string.print_name),
                        context.getString(R.string.print_qty),
                        context.getString(R.string.print_price),
                        context.getString(R.string.tax),
                        context.getString(R.string.main_textview_prices));
            }
        } else {
            if (narrow) {
                title = String.format("%s  %s   %s        %s\n", context.getString(R.string.print_name),
                        context.getString(R.string.print_qty),
                        context.getString(R.string.print_price),
                        context.getString(R.string.main_textview_prices));
            } else {
                title = String.format("%s      %s      %s                %s\n", context.getString(R.string.print_name),
                        context.getString(R.string.print_qty),
                        context.getString(R.string.print_price),
                        context.getString(R.string.main_textview_prices));
            }
        }

        //找零金额
        String fPayInMoneySpaceing_sub_total = PrintHelp.printInOneLine(context.getString(R.string.change_money)
                , invoiceDO.getChange()
                , c);
        // Each totals line puts a label on the left and an invoice value on the right through
        // printInOneLine for the current width code.
        String fPayInMoneySpaceing_zhongjia = PrintHelp.printInOneLine(context.getString(R.string.print_net_total)
                , invoiceDO.getNetTotal()
                , c);

        // The rate of tax item "A" is shown as a percentage after the tax label, e.g. a rate of
        // 0.16 becomes "@" + priceFormat(16.0) + "%"; if getTaxItemByCode returned null this line
        // would throw NullPointerException.
        String str_VAT_A = "@" + MyUtil.priceFormat(VatAgent.getTaxItemByCode("A").getTaxRate() * 100) + "%";
        String str_total_discount = PrintHelp.printInOneLine(context.getString(R.string.total_discount)
                , invoiceDO.getTotalDiscount()
                , c);
        String str_total_tax = PrintHelp.printInOneLine(context.getString(R.string.total_tax) + str_VAT_A
                , invoiceDO.getTotalTax()
                , c);

        String str_paymentspacing = PrintHelp.printInOneLine(context.getString(R.string.print_tag_pay)
                , invoiceDO.getPay()
                , c);

        String fPayInMoneySpaceing = PrintHelp.printInOneLine(context.getString(R.string.print_tag_payment)
                , invoiceDO.getPayment()
                , c);
        // Totals block: net total, then with display_tax the discount and tax lines and a divider,
        // then pay and payment; the change line is added only for pay mode 0.
        String strTotal;

        if (mprint_taxFlag) {
            if (invoiceDO.getPayMode() == 0) {
                //金额总计下显示找零
                strTotal = fPayInMoneySpaceing_zhongjia
                        + str_total_discount
                        + str_total_tax
                        + sSeparator
                        + str_paymentspacing
                        + fPayInMoneySpaceing
                        + fPayInMoneySpaceing_sub_total;

            } else {
                strTotal = fPayInMoneySpaceing_zhongjia
                        + str_total_discount
                        + str_total_tax
                        + sSeparator
                        + str_paymentspacing
                        + fPayInMoneySpaceing;
            }
        } else {
            // Without the tax flag the discount line, the tax line and the divider are left out of
            // the totals.
            if (invoiceDO.getPayMode() == 0) {
                //找零
                strTotal = fPayInMoneySpaceing_zhongjia
                        + str_paymentspacing
                        + fPayInMoneySpaceing
                        + fPayInMoneySpaceing_sub_total;
            } else {
                strTotal = fPayInMoneySpaceing_zhongjia
                        + str_paymentspacing
                        + fPayInMoneySpaceing;
            }
        }

        //日期
        String date = TimeUtils.getData(TimeUtils.mDateFormat_yMd_Hms, invoiceDO.getDate().getTime());
        //订单号、日期和收银员
        String tScanOfOrderInfo = context.getString(R.string.print_tag_orderid) + invoiceDO.getOrderID() + "\n"
                + context.getString(R.string.print_tag_date) + date + "\n"
                + context.getString(R.string.print_tag_cashier) + mUser + "\n";

        // cashierStr holds the marks value after the number label plus the date and is printed
        // near the top of every ticket type, while tScanOfOrderInfo with order id, date and user
        // is printed only on ticket type 1.
        String cashierStr = context.getString(R.string.print_tag_number) + invoiceDO.getMarks() + "\n"
                + context.getString(R.string.print_tag_date) + date;

        // Stays null unless the invoice uses ESD and a QR bitmap could be built; each print branch
        // checks it before sending.
        byte[] mTaxByte = null;
        if (invoiceDO.getUseEsd()) {
            String strCompanyOfOrderInfo = PrintHelp.printInOneLine(context.getString(R.string.tpin), invoiceDO.getTpin(), c)
                    + PrintHelp.printInOneLine(context.getString(R.string.invoice_code), invoiceDO.getInvoiceCode(), c)
                    + PrintHelp.printInOneLine(context.getString(R.string.invoice_num), invoiceDO.getInvoiceNumber(), c)
                    + PrintHelp.printInOneLine(context.getString(R.string.terminal_id), invoiceDO.getTerminalId(), c)
                    + PrintHelp.printInOneLine(context.getString(R.string.fiscal_code), invoiceDO.getFiscalCode(), c)
                    + PrintHelp.printInOneLine(context.getString(R.string.total_amount), invoiceDO.getTotalAmount() + "", c)
                    + sSeparator;
            // The tax-category block is chosen by paper width, the 58 string for c = 0 and the 80
            // string otherwise; the whole ESD block is appended to the totals, so it prints only
            // where the totals do.
            if (c == 0) {
                strTotal = strTotal + sSeparator + strCompanyOfOrderInfo + invoiceDO.getTaxCatagory58Str();
            } else {
                strTotal = strTotal + sSeparator + strCompanyOfOrderInfo + invoiceDO.getTaxCatagory80Str();
            }

            //打印二维码
            int size = (int) DisplayUtil.px2dip(context, 400);

            // The same size value is used for the QR bitmap and as the width passed to
            // POS_PrintBMP when the bitmap is turned into print bytes.
            String verificationUrl = invoiceDO.getVerificationUrl();

            //根据屏幕大小。生成一个稍稍大一点的位图
            Bitmap bitmap = ZxingUtils.createQRImage(verificationUrl, size, size);
            // When createQRImage returns null, mTaxByte stays null and no QR code is printed.
            if (bitmap != null) {
                //把位图 进行二值处理

                mTaxByte = PrintPicture.POS_PrintBMP(bitmap, size, 0);
            }
        }
        //处理logo
        int logoSize = narrow ? 192 : 288;
        Bitmap bMap = null;
        if (!TextUtils.isEmpty(logopath)) {
            //根据文件的路径。把位图从文件中读取出来
            bMap = BitmapUtil.getSmallBitmap(logopath, logoSize, logoSize);
        }
        // The logo is requested at 192 on narrow paper and 288 on wide, and that size is also the
        // width handed to POS_PrintBMP; an empty path or a failed load leaves mPicByte null so no
        // logo bytes are sent.
        byte[] mPicByte = null;
        if (bMap != null) {
            mPicByte = PrintPicture.POS_PrintBMP(bMap, logoSize, 0);
        }
        // Invoice text printed under the title, laid out for the width code; only ticket type 1
        // prints it.
        String scanOfinvoiceText = PrintHelp.getPrintStrBuild(invoiceDO.getInvoiceBelowText(), c);

        switch (printType) {
            case 1:
                //网络打印
                if (!TextUtils.isEmpty(Netadress)) {
                    // Hands all built parts to a Runnable that opens the network printer and
                    // writes them in order; nothing is sent when Netadress is empty.
                    SmallTicketPrint2 smallTicketPrint = new SmallTicketPrint2(mPicByte,
                            header,
                            cashierStr,
                            Netadress,
                            ticketType,
                            sSeparator,
                            tScanOfOrderInfo,
                            title,
                            fooddata,
                            strTotal,
                            footer,
                            sbBlank,
                            scanOfinvoiceText,
                            mTaxByte);
                    // The worker also reads invoiceDO and context from this dialog while it runs;
                    // after starting it the calling thread sleeps 200 ms, and an interrupt during
                    // that pause is only logged.
                    new Thread(smallTicketPrint).start();
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Bluetooth branch: the order of command and text writes is the printed layout, so
            // moving a write moves that part on paper.
            case 2:
                //蓝牙打印
                MyPrintHelper.init().bluePrintByte(Command.ESC_Init);
                // ESC_Align and GS_ExclamationMark are shared static arrays whose index 2 is the
                // parameter byte, written just before each send; per the file's comments 1 in
                // ESC_Align centers, and 0 is written before the left-hand body lines.
                Command.ESC_Align[2] = 1;
                MyPrintHelper.init().bluePrintByte(Command.FS_and);
                MyPrintHelper.init().bluePrintByte(Command.ESC_Align);

                // Bluetooth prints the logo only on ticket type 1, while the USB and serial
                // branches print it for any ticket type.
                if (ticketType == 1 && mPicByte != null && mPicByte.length > 0) {
                    MyPrintHelper.init().bluePrintByte(mPicByte);
                }
                // The title lines are sent with size parameter 1; it is set back to 0 once the
                // title and copy lines are written.
                Command.GS_ExclamationMark[2] = 1;
                MyPrintHelper.init().bluePrintByte(Command.GS_ExclamationMark);
                MyPrintHelper.init().bluePrintByte(Command.ESC_G);
                // The kitchen title here needs ticket type 2 exactly, so other non-1 types get no
                // title line, whereas USB and serial use the kitchen title for every non-1 type.
                if (ticketType == 1) {
                    MyPrintHelper.init().bluePrintString(header + "\n\n");
                    if (invoiceDO.isReturnFlag()) {
                        MyPrintHelper.init().bluePrintString(context.getString(R.string.print_Returnbill));
                    } else {
                        MyPrintHelper.init().bluePrintString(invoiceDO.getInvoiceText());
                    }
                } else if (ticketType == 2) {
                    MyPrintHelper.init().bluePrintString(context.getString(R.string.print_Kitchenbill));
                }
                MyPrintHelper.init().bluePrintString(context.getString(R.string.print_copy) + "\n");
                Command.GS_ExclamationMark[2] = 0;
                MyPrintHelper.init().bluePrintByte(Command.GS_ExclamationMark);
                MyPrintHelper.init().bluePrintByte(Command.ESC_G);
                //订单的附属信息(三行内容)
                if (!TextUtils.isEmpty(scanOfinvoiceText) && ticketType == 1) {
                    MyPrintHelper.init().bluePrintString(scanOfinvoiceText);
                }
                Command.ESC_Align[2] = 0;
                MyPrintHelper.init().bluePrintByte(Command.ESC_Align);
                //订单号和日期
                MyPrintHelper.init().bluePrintString(new String(Command.GS_ExclamationMark) + cashierStr + "\n");
                //分隔线
                MyPrintHelper.init().bluePrintString(sSeparator);
                // Order id, date and user lines and their divider appear only on ticket type 1.
                if (ticketType == 1) {
                    MyPrintHelper.init().bluePrintString(tScanOfOrderInfo);
                    MyPrintHelper.init().bluePrintString(sSeparator);
                }
                MyPrintHelper.init().bluePrintString(title);
                MyPrintHelper.init().bluePrintString(sSeparator);
                MyPrintHelper.init().bluePrintString(fooddata);
                MyPrintHelper.init().bluePrintString(sSeparator);
                if (ticketType == 1) {
                    MyPrintHelper.init().bluePrintString(strTotal);
                    MyPrintHelper.init().bluePrintString(sSeparator);
                }
                //ESD 打印二维码 等等, 设置居中
                if (ticketType == 1 && mTaxByte != null && mTaxByte.length > 0) {
                    // The QR bytes are sent centered after the totals, and here only for ticket
                    // type 1.
                    Command.ESC_Align[2] = 1;
                    MyPrintHelper.init().bluePrintByte(Command.ESC_Align);
                    MyPrintHelper.init().bluePrintByte(mTaxByte);
                }
                Command.ESC_Align[2] = 1;
                MyPrintHelper.init().bluePrintByte(Command.ESC_Align);
                // The footer and the blank lines go through Command.getGbk to become bytes,
                // kitchen tickets get only the blank lines, and the cut command with value 10
                // follows.
                if (ticketType == 1) {
                    //打印 尾部
                    MyPrintHelper.init().bluePrintByte(Command.getGbk("\n" + footer + sbBlank.toString()));
                } else {
                    MyPrintHelper.init().bluePrintByte(Command.getGbk("\n" + sbBlank.toString()));
                }
                //发送切刀指令
                MyPrintHelper.init().bluePrintByte(PrinterCommand.POS_Set_Cut(10));
                break;
            // USB branch: same order as Bluetooth except that the logo and QR print for any ticket
            // type, the size command and ESC_G are sent again after cashierStr, and ESC_E is sent
            // before the divider under the items.
            case 3:
                //USB打印
                MyPrintHelper.init().usbPrintByte(Command.ESC_Init);
                Command.ESC_Align[2] = 1;
                MyPrintHelper.init().usbPrintByte(Command.ESC_Align);
                MyPrintHelper.init().usbPrintByte(Command.FS_and);

                if (mPicByte != null && mPicByte.length > 0) {
                    MyPrintHelper.init().usbPrintByte(mPicByte);
                }
                Command.GS_ExclamationMark[2] = 1;
                MyPrintHelper.init().usbPrintByte(Command.GS_ExclamationMark);
                MyPrintHelper.init().usbPrintByte(Command.ESC_G);
                if (ticketType == 1) {
                    MyPrintHelper.init().usbPrintString(header + "\n\n");
                    if (invoiceDO.isReturnFlag()) {
                        MyPrintHelper.init().usbPrintString(context.getString(R.string.print_Returnbill));
                    } else {
                        MyPrintHelper.init().usbPrintString(invoiceDO.getInvoiceText());
                    }
                } else {
                    MyPrintHelper.init().usbPrintString(context.getString(R.string.print_Kitchenbill));
                }
                MyPrintHelper.init().usbPrintString(context.getString(R.string.print_copy) + "\n");
                //标题使用正常字体
                Command.GS_ExclamationMark[2] = 0;
                MyPrintHelper.init().usbPrintByte(Command.GS_ExclamationMark);
                MyPrintHelper.init().usbPrintByte(Command.ESC_G);
                //订单的附属信息(三行内容)
                if (!TextUtils.isEmpty(scanOfinvoiceText) && ticketType == 1) {
                    MyPrintHelper.init().usbPrintString(scanOfinvoiceText);
                }
                Command.ESC_Align[2] = 0;
                MyPrintHelper.init().usbPrintByte(Command.ESC_Align);
                //订单号和日期
                MyPrintHelper.init().usbPrintString(cashierStr + "\n");
                // Re-sends GS_ExclamationMark, still holding the 0 parameter set above, and ESC_G
                // after the cashier line.
                MyPrintHelper.init().usbPrintByte(Command.GS_ExclamationMark);
                MyPrintHelper.init().usbPrintByte(Command.ESC_G);
                //分隔线
                MyPrintHelper.init().usbPrintString(sSeparator);
                if (ticketType == 1) {
                    //订单信息(大小)
                    MyPrintHelper.init().usbPrintString(tScanOfOrderInfo);
                    //分隔线
                    MyPrintHelper.init().usbPrintString(sSeparator);
                }

                MyPrintHelper.init().usbPrintString(title);
                //分隔线
                MyPrintHelper.init().usbPrintString(sSeparator);
                //交易的商品
                MyPrintHelper.init().usbPrintString(fooddata);
                //添加加粗模式
                MyPrintHelper.init().usbPrintByte(Command.ESC_E);
                //分隔线
                MyPrintHelper.init().usbPrintString(sSeparator);
                if (ticketType == 1) {
                    //交易汇总
                    MyPrintHelper.init().usbPrintString(strTotal);
                    //分隔线
                    MyPrintHelper.init().usbPrintString(sSeparator);
                }
                //ESD 打印二维码 等等, 设置居中
                if (mTaxByte != null && mTaxByte.length > 0) {
                    Command.ESC_Align[2] = 1;
                    MyPrintHelper.init().usbPrintByte(Command.ESC_Align);
                    MyPrintHelper.init().usbPrintByte(mTaxByte);
                }
                Command.ESC_Align[2] = 1;
                MyPrintHelper.init().usbPrintByte(Command.ESC_Align);
                if (ticketType == 1) {
                    //打印 尾部
                    MyPrintHelper.init().usbPrintByte(Command.getGbk("\n" + footer + sbBlank.toString()));
                } else {
                    MyPrintHelper.init().usbPrintByte(Command.getGbk("\n" + sbBlank.toString()));
                }
                //发送切刀指令
                MyPrintHelper.init().usbPrintByte(PrinterCommand.POS_Set_Cut(10));
                break;
            // Serial branch writes straight to mOutputStreamPrint and skips everything when it is
            // null; unlike the other branches it sends a one-pixel image first and ends with two
            // newlines instead of a cut command.
            case 4:
                //串口打印
                if (mOutputStreamPrint != null) {
                    //发送初始化
                    PrintUtil.serialPrintByte(Command.ESC_Init, mOutputStreamPrint);
                    //准备居中
                    Command.ESC_Align[2] = 1;
                    PrintUtil.serialPrintByte(Command.ESC_Align, mOutputStreamPrint);

                    PrintUtil.serialPrintByte(Command.FS_and, mOutputStreamPrint);
                    // Decodes the onepx drawable and sends it as a 1-pixel-wide image before the
                    // logo.
                    Bitmap onepx = BitmapFactory.decodeResource(context.getResources(), R.drawable.onepx);
                    byte[] printByte = PrintPicture.POS_PrintBMP(onepx, 1, 0);
                    PrintUtil.serialPrintByte(printByte, mOutputStreamPrint);
                    //如果需要的话，使用LOGO进行打印
                    if (mPicByte != null && mPicByte.length > 0) {
                        PrintUtil.serialPrintByte(mPicByte, mOutputStreamPrint);
                    }

                    Command.GS_ExclamationMark[2] = 1;
                    PrintUtil.serialPrintByte(Command.GS_ExclamationMark, mOutputStreamPrint);
                    PrintUtil.serialPrintByte(Command.ESC_G, mOutputStreamPrint);

                    //判断是客户单还是厨房单
                    if (ticketType == 1) {
                        //标题
                        PrintUtil.serialPrintString("\n" + header + "\n\n", mOutputStreamPrint);
                        // Returned invoices get the return-bill text instead of the invoice text;
                        // every branch and wifiPrintLao make the same choice.
                        if (invoiceDO.isReturnFlag()) {//根据订单的类型来
                            PrintUtil.serialPrintString(context.getString(R.string.print_Returnbill), mOutputStreamPrint);
                        } else {
                            PrintUtil.serialPrintString(invoiceDO.getInvoiceText(), mOutputStreamPrint);
                        }
                    } else {
                        PrintUtil.serialPrintString(context.getString(R.string.print_Kitchenbill), mOutputStreamPrint);
                    }
                    //打印copy
                    PrintUtil.serialPrintString(context.getString(R.string.print_copy) + "\n", mOutputStreamPrint);

                    //标题使用正常字体
                    Command.GS_ExclamationMark[2] = 0;
                    PrintUtil.serialPrintByte(Command.GS_ExclamationMark, mOutputStreamPrint);
                    PrintUtil.serialPrintByte(Command.ESC_G, mOutputStreamPrint);
                    //发票说明(三行内容)
                    if (!TextUtils.isEmpty(scanOfinvoiceText) && ticketType == 1) {
                        PrintUtil.serialPrintString(scanOfinvoiceText, mOutputStreamPrint);
                    }

                    Command.ESC_Align[2] = 0;
                    PrintUtil.serialPrintByte(Command.ESC_Align, mOutputStreamPrint);
                    //发票号和日期
                    PrintUtil.serialPrintString(cashierStr + "\n", mOutputStreamPrint);

                    //分隔线
                    PrintUtil.serialPrintString(sSeparator, mOutputStreamPrint);
                    if (ticketType == 1) {
                        //订单信息(大小)
                        PrintUtil.serialPrintString(tScanOfOrderInfo, mOutputStreamPrint);
                        //分隔线
                        PrintUtil.serialPrintString(sSeparator, mOutputStreamPrint);
                    }

                    PrintUtil.serialPrintString(title, mOutputStreamPrint);
                    //分隔线
                    PrintUtil.serialPrintString(sSeparator, mOutputStreamPrint);
                    //交易的商品
                    PrintUtil.serialPrintString(fooddata, mOutputStreamPrint);
                    //分隔线
                    PrintUtil.serialPrintString(sSeparator, mOutputStreamPrint);
                    if (ticketType == 1) {
                        //交易汇总
                        PrintUtil.serialPrintString(strTotal, mOutputStreamPrint);
                        //分隔线
                        PrintUtil.serialPrintString(sSeparator, mOutputStreamPrint);
                    }

                    //ESD 打印二维码 等等, 设置居中
                    if (mTaxByte != null && mTaxByte.length > 0) {
                        Command.ESC_Align[2] = 1;
                        PrintUtil.serialPrintByte(Command.ESC_Align, mOutputStreamPrint);
                        PrintUtil.serialPrintByte(mTaxByte, mOutputStreamPrint);
                    }
                    Command.ESC_Align[2] = 1;
                    PrintUtil.serialPrintByte(Command.ESC_Align, mOutputStreamPrint);
                    if (ticketType == 1) {
                        //打印 尾部
                        PrintUtil.serialPrintString("\n" + footer + sbBlank.toString(), mOutputStreamPrint);
                    } else {
                        PrintUtil.serialPrintString("\n" + sbBlank.toString(), mOutputStreamPrint);
                    }
                    // Two extra newlines end the serial output; this branch sends no cut command.
                    PrintUtil.serialPrintString("\n\n", mOutputStreamPrint);
                }
                break;
        }
    }

    /**
     * Runnable for printType 1: every receipt part arrives already built, so only the printer I/O
     * runs on the worker thread, though invoiceDO and context are still read from the enclosing
     * dialog.
     */
    class SmallTicketPrint2 implements Runnable {
        private byte[] mPicByte;
        private String mShopname;
        private String mStrGrade2;
        private String mAdress;
        private int mTicketType;
        private String mSeparator;
        private String mTicketPrefix;
        private String mOrderHeader;
        private String mFooddatas;
        private String mPayDetail;
        private String mStrFooter;
        private StringBuffer mSbBlank;
        private String mRetInvoiceBelowText;
        private byte[] mTaxByte;

        /**
         * Arguments arrive in the order header, cashierStr, address, ticket type, divider, order
         * info, column title, items, totals, footer, blank lines, invoice text and QR bytes,
         * matching the call in printInvoiceUS; swapping two of them there would print those parts
         * in each other's place.
         */
        public SmallTicketPrint2(byte[] picByte, String shopname, String strGrade2, String adress, int ticketType, String separator, String ticketPrefix, String orderHeader, String fooddatas, String payDetail, String strFooter, StringBuffer sbBlank2, String retInvoiceBelowText, byte[] taxByte) {
            mPicByte = picByte;
            mShopname = shopname;
            mStrGrade2 = strGrade2;
            mAdress = adress;
            mTicketType = ticketType;
            mSeparator = separator;
            mTicketPrefix = ticketPrefix;
            mOrderHeader = orderHeader;
            mFooddatas = fooddatas;
            mPayDetail = payDetail;
            mStrFooter = strFooter;
            mSbBlank = sbBlank2;
            mRetInvoiceBelowText = retInvoiceBelowText;
            mTaxByte = taxByte;
        }

        @Override
        public void run() {
            NetPrinter mNetPrinter = new NetPrinter();
            // Connects to mAdress on port 9100; if Open returns false the run ends without sending
            // anything.
            if (mNetPrinter.Open(mAdress, 9100)) {
                //发送初始化
                mNetPrinter.printByte(Command.ESC_Init);
                mNetPrinter.printByte(Command.ESC_G);

                mNetPrinter.printByte(Command.FS_and);
                //准备居中
                Command.ESC_Align[2] = 1;
                mNetPrinter.printByte(Command.ESC_Align);

                //打印TicketType = 1时有LOGO
                if (mTicketType == 1) {
                    //如果需要的话，使用LOGO进行打印
                    if (mPicByte != null && mPicByte.length > 0) {
                        mNetPrinter.printByte(mPicByte);
                    }
                }
                Command.GS_ExclamationMark[2] = 1;
                mNetPrinter.printByte(Command.GS_ExclamationMark);
                mNetPrinter.printByte(Command.ESC_G);

                //判断是客户单还是厨房单
                if (mTicketType == 1) {
                    //商户名称
                    mNetPrinter.PrintText(mShopname + "\n \n", 1, 1, 0);
                    if (invoiceDO.isReturnFlag()) {
                        mNetPrinter.PrintText(context.getString(R.string.print_Returnbill), 1, 1, 0);
                    } else {
                        mNetPrinter.PrintText(invoiceDO.getInvoiceText(), 1, 1, 0);
                    }
                } else {
                    mNetPrinter.PrintText(context.getString(R.string.print_Kitchenbill), 1, 1, 0);
                }
                //打印copy
                mNetPrinter.PrintText(context.getString(R.string.print_copy) + "\n", 1, 1, 0);


                //标题使用正常字体
                Command.GS_ExclamationMark[2] = 0;
                mNetPrinter.printByte(Command.GS_ExclamationMark);
                mNetPrinter.printByte(Command.ESC_E);
                //发票说明(三行内容)
                if (!TextUtils.isEmpty(mRetInvoiceBelowText) && mTicketType == 1) {
                    mNetPrinter.PrintText(mRetInvoiceBelowText, 1, 0, 0);
                }
                // Alignment parameter 0 and size parameter 0 are written before the cashier line,
                // so the rest of the body is sent with those settings.
                Command.ESC_Align[2] = 0;
                mNetPrinter.printByte(Command.ESC_Align);
                Command.GS_ExclamationMark[2] = 0;
                mNetPrinter.printByte(Command.GS_ExclamationMark);
                mNetPrinter.printByte(Command.ESC_G);
                mNetPrinter.PrintText(mStrGrade2 + "\n", 0, 0, 0);
                mNetPrinter.PrintText(mSeparator, 0, 0, 0);

                if (mTicketType == 1) {
                    //订单号和日期
                    mNetPrinter.PrintText(mTicketPrefix, 0, 0, 0);
                    mNetPrinter.PrintText(mSeparator, 0, 0, 0);
                }

                //订单列表title
                mNetPrinter.PrintText(mOrderHeader, 0, 0, 0);

                //分隔符
                mNetPrinter.printByte(Command.getGbk(mSeparator));
                //商品列表
                if (mTicketType == 1) {
                    // Customer tickets print the items with the same arguments as the other body
                    // lines; kitchen tickets first set line spacing 5 and pass 2 as the third
                    // argument, which the code's own comment marks as large text.
                    mNetPrinter.PrintText(mFooddatas, 0, 0, 0);
                } else {
                    //厨房单使用大字
                    mNetPrinter.printByte(PrinterCommand.POS_Set_LineSpace(5));
                    mNetPrinter.PrintText(mFooddatas, 0, 2, 0);

                }
                //分隔符
                mNetPrinter.PrintText(mSeparator, 0, 0, 0);
                if (mTicketType == 1) {
                    //金额总计
                    mNetPrinter.PrintText(mPayDetail, 0, 0, 0);
                    //分隔符
                    mNetPrinter.PrintText(mSeparator, 0, 0, 0);
                }
                //ESD 打印二维码 等等, 设置居中
                if (mTicketType == 1) {
                    if (mTaxByte != null && mTaxByte.length > 0) {
                        //准备居中
                        Command.ESC_Align[2] = 1;
                        mNetPrinter.printByte(Command.ESC_Align);
                        mNetPrinter.printByte(mTaxByte);
                    }
                }
                // Centering is set again before the footer, so the footer and blank lines are sent
                // centered, followed by the cut command with value 10.
                Command.ESC_Align[2] = 1;
                mNetPrinter.printByte(Command.ESC_Align);
                if (mTicketType == 1) {
                    //打印 尾部
                    mNetPrinter.printByte(Command.getGbk("\n" + mStrFooter + mSbBlank.toString()));
                } else {
                    mNetPrinter.printByte(Command.getGbk("\n" + mSbBlank.toString()));
                }
                //发送切刀指令
                mNetPrinter.printByte(PrinterCommand.POS_Set_Cut(10));
            }

        }
    }


    /**
     * ListView adapter for the on-screen goods, one row per goods entry showing name, line total
     * and quantity.
     */
    class MyAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        private List<ReportOrderDetail.Goods> selectResults = new ArrayList<>();
        private Context context;

        /**
         * selectResults starts as an empty list, is cleared and then replaced by the caller's
         * list, so the adapter reads that list itself rather than a copy.
         */
        public MyAdapter(Context context, List<ReportOrderDetail.Goods> results) {
            this.context = context;
            selectResults.clear();
            selectResults = results;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return selectResults.size();
        }

        @Override
        public Object getItem(int position) {
            return selectResults.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ReportOrderDetail.Goods response = selectResults.get(position);
            ViewHolder holder;
            // Reuses a recycled row and its ViewHolder when one is given, so findViewById runs
            // only when a row is first inflated; rows are inflated without a parent view.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.report_detail_item3, null);
                holder = new ViewHolder();

                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.price = (TextView) convertView.findViewById(R.id.price);
                holder.num = (TextView) convertView.findViewById(R.id.num);
                convertView.setTag(holder);
            } else {

                holder = (ViewHolder) convertView.getTag();
            }
            holder.name.setText(response.getGood_name() + "");
            // Line total is unit price times quantity, e.g. 4.00 × 2 = 8.00 before priceFormat.
            holder.price.setText(MyUtil.priceFormat((response.getUnitPrice() * response.getFoodnum())));
            // The quantity is appended as is after an X, without priceFormat.
            holder.num.setText("X" + response.getFoodnum());

            return convertView;
        }

        class ViewHolder {

            TextView name;
            TextView price;
            TextView num;
        }
    }

    /**
     * Renders the receipt as a view: inflates ticket_order_pay_detail, fills logo, title, invoice
     * text, order info, a goods list, a pay-detail list and the ESD QR image, then passes the view
     * and the printer record to MyPrintHelper.printView. invoiceDO must be non-null, which
     * traversalPrint checks, and info's goods list must be non-null because it is copied into a
     * new list.
     */
    public void wifiPrintLao(Print print,
                             int Is58mm,
                             int printType,
                             int ticketType,
                             String header,
                             String footer) {
        //查询打印LOGO标志
        boolean isLogo = (boolean) SharedPreferencesUtil.getData("print_logo", false);
        //查询打印LOGO的地址
        String logopath = "";
        if (isLogo) {
            logopath = (String) SharedPreferencesUtil.getData("picture_path", "");
        }
        //打印机宽度
        int c = Is58mm == 1 ? 0 : 1;
        //显示view
        View v = getLayoutInflater().inflate(R.layout.ticket_order_pay_detail, null);

        //是否显示LOGO
        ImageView iv_logo = (ImageView) v.findViewById(R.id.iv_logo);
        // The logo comes from the picture_path preference and is shown only when print_logo is set
        // and the file loads, requested at up to 400 by 400; otherwise the ImageView keeps the
        // visibility set in the layout.
        String fPictureUri = (String) SharedPreferencesUtil.getData("picture_path", "");
        boolean shopLogoChecked = (Boolean) SharedPreferencesUtil.getData("print_logo", false);
        Bitmap bMap = null;
        if (!TextUtils.isEmpty(fPictureUri) && shopLogoChecked) {
            //根据文件的路径。把位图从文件中读取出来
            int fPictureDefaultSizeWidth = 400;
            int fPictureDefaultSizeHeight = 400;
            bMap = BitmapUtil.getSmallBitmap(fPictureUri, fPictureDefaultSizeWidth, fPictureDefaultSizeHeight);
            if (bMap != null) {
                //进行图片显示
                iv_logo.setVisibility(View.VISIBLE);
                iv_logo.setImageBitmap(bMap);
            }
        }

        //标题
        TextView tvTitle = (TextView) v.findViewById(R.id.tv_title);
        String titleStr = "";

        // Customer tickets title with the header, then the return-bill or invoice text; any other
        // ticket type gets the kitchen title.
        if (ticketType == 1) {
            //商户名称
            titleStr = header + "\n";
            if (invoiceDO.isReturnFlag()) {
                titleStr = titleStr + context.getString(R.string.print_Returnbill);
            } else {
                titleStr = titleStr + invoiceDO.getInvoiceText();
            }
        } else {
           titleStr = context.getString(R.string.print_Kitchenbill);
        }
        // Every title ends with the billdetail_dialog_title and print_copy lines under the
        // ticket-type text.
        String copy = context.getString(R.string.billdetail_dialog_title)+"\n"+ context.getString(R.string.print_copy);
        tvTitle.setText(String.format("%s\n" + "%s",titleStr,copy));

        //发票说明
        TextView tvOrderNumber = (TextView) v.findViewById(R.id.tv_order_number);
        // The invoice text is set only for ticket type 1 and when it is non-empty; otherwise the
        // TextView keeps its layout text.
        if (!TextUtils.isEmpty(invoiceDO.getInvoiceBelowText()) && ticketType == 1){
            String invoiceBelowText = invoiceDO.getInvoiceBelowText();
            tvOrderNumber.setText(String.format("%s",invoiceBelowText));
        }


        //单子详情
        String date = TimeUtils.getData(TimeUtils.mDateFormat_yMd_Hms, invoiceDO.getDate().getTime());
        // Same order id, date and user lines as tScanOfOrderInfo in printInvoiceUS, without the
        // final newline.
        String orderInfo = context.getString(R.string.print_tag_orderid) + invoiceDO.getOrderID() + "\n"
                + context.getString(R.string.print_tag_date) + date + "\n"
                + context.getString(R.string.print_tag_cashier) + mUser;
        TextView tvOrderDetail = (TextView) v.findViewById(R.id.tv_order_detail);
        tvOrderDetail.setText(orderInfo);

        //goods
        RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.rv_ticket_goods);
        recyclerView.setLayoutManager(new LinearLayoutManager((context)));
        // Copies info's goods so that inserting the blank entry leaves the dialog's own list
        // unchanged; the empty Goods at index 0 fills the first row of the goods list.
        List<ReportOrderDetail.Goods> goods = new ArrayList<>(info.getGoods());
        //在列表开头插入一个空商品
        goods.add(0,new ReportOrderDetail.Goods());
        TicketCustGoodsAdapter ticketGoodsAdapter = new TicketCustGoodsAdapter(R.layout.tiket_goods_item,goods);
        recyclerView.setAdapter(ticketGoodsAdapter);
        // Pay-detail rows are label and value pairs shown in insertion order by
        // TicketPayDetailAdapter; rows with two empty strings add blank rows between groups.
        List<TicketPayDetail> ticketPayDetailList = new ArrayList<>();

        //pay detail
        ticketPayDetailList.add(new TicketPayDetail(context.getString(R.string.print_net_total),invoiceDO.getNetTotal()));

        // Here the rate is cast to int, which truncates toward zero, e.g. a rate of 0.16 gives
        // "@16%", whereas printInvoiceUS formats the same value with priceFormat.
        String str_VAT_A = "@" + (int) (VatAgent.getTaxItemByCode("A").getTaxRate() * 100) + "%";

        // Same display_tax flag as printInvoiceUS: discount and tax rows are added only when it is
        // true.
        boolean mprint_taxFlag = (Boolean) SharedPreferencesUtil.getData("display_tax", false);
        if (mprint_taxFlag){
            ticketPayDetailList.add(new TicketPayDetail(context.getString(R.string.total_discount),invoiceDO.getTotalDiscount()));
            ticketPayDetailList.add(new TicketPayDetail(context.getString(R.string.total_tax) + str_VAT_A,invoiceDO.getTotalTax()));
        }

        ticketPayDetailList.add(new TicketPayDetail(context.getString(R.string.print_tag_pay),invoiceDO.getPay()));
        ticketPayDetailList.add(new TicketPayDetail(context.getString(R.string.print_tag_payment),invoiceDO.getPayment()));
        // The change row appears only for pay mode 0, as in printInvoiceUS.
        if (invoiceDO.getPayMode() == 0 ){
            ticketPayDetailList.add(new TicketPayDetail(context.getString(R.string.change_money),invoiceDO.getChange()));
        }
        ticketPayDetailList.add(new TicketPayDetail("",""));

        //会员信息
        if (invoiceDO.getPayMode() == 3 && !TextUtils.isEmpty(invoiceDO.getMemberDetail())){
            // Member rows appear only for pay mode 3 with a stored member JSON string, which Gson
            // parses into MyMember before six rows and a blank row are added.
            String memberDetail = invoiceDO.getMemberDetail();
            Gson gson = new Gson();
            MyMember myMember = gson.fromJson(memberDetail, MyMember.class);
            ticketPayDetailList.add(new TicketPayDetail(context.getString(R.string.member_name),myMember.getMemberName()));
            ticketPayDetailList.add(new TicketPayDetail(context.getString(R.string.member_cardnumber),myMember.getCardNumber()));
            ticketPayDetailList.add(new TicketPayDetail(context.getString(R.string.original_points),myMember.getOriginalPoints()));
            ticketPayDetailList.add(new TicketPayDetail(context.getString(R.string.points_for_this_order),myMember.getOrderPoints()));
            ticketPayDetailList.add(new TicketPayDetail(context.getString(R.string.latest_points),myMember.getLatestPoints()));
            ticketPayDetailList.add(new TicketPayDetail(context.getString(R.string.fund_balance),myMember.getFundBalance()));
            ticketPayDetailList.add(new TicketPayDetail("",""));
        }

        //配送信息
        if (!TextUtils.isEmpty(invoiceDO.getShippingInformation())){
            // Shipping rows appear whenever the invoice has shipping JSON, parsed into
            // DoOrderUserBean, with a blank row before and after the block and a heading row whose
            // value is empty.
            Gson gson = new Gson();
            DoOrderUserBean doOrderUserBean = gson.fromJson(invoiceDO.getShippingInformation(), DoOrderUserBean.class);
            ticketPayDetailList.add(new TicketPayDetail("",""));
            ticketPayDetailList.add(new TicketPayDetail(context.getString(R.string.shipping_information),""));
            ticketPayDetailList.add(new TicketPayDetail(context.getString(R.string.username),doOrderUserBean.getBuyerName()));
            ticketPayDetailList.add(new TicketPayDetail(context.getString(R.string.userphone),doOrderUserBean.getBuyerPhone()));
            ticketPayDetailList.add(new TicketPayDetail(context.getString(R.string.sendtime),doOrderUserBean.getShippingTime()));
            ticketPayDetailList.add(new TicketPayDetail(context.getString(R.string.useraddress),doOrderUserBean.getShippingAddress()));
            ticketPayDetailList.add(new TicketPayDetail("",""));
        }

        //ESD
        ImageView iv_esd = (ImageView) v.findViewById(R.id.iv_esd);
        // With ESD the fiscal fields and the total amount are added as rows and the QR image of
        // the verification URL is shown in iv_esd; without ESD that image is hidden.
        if (invoiceDO.getUseEsd()) {
            ticketPayDetailList.add(new TicketPayDetail(context.getString(R.string.tpin),invoiceDO.getTpin()));
            ticketPayDetailList.add(new TicketPayDetail(context.getString(R.string.invoice_code),invoiceDO.getInvoiceCode()));
            ticketPayDetailList.add(new TicketPayDetail(context.getString(R.string.invoice_num),invoiceDO.getInvoiceNumber()));
            ticketPayDetailList.add(new TicketPayDetail(context.getString(R.string.terminal_id),invoiceDO.getTerminalId()));
            ticketPayDetailList.add(new TicketPayDetail(context.getString(R.string.fiscal_code),invoiceDO.getFiscalCode()));
            ticketPayDetailList.add(new TicketPayDetail(context.getString(R.string.total_amount),invoiceDO.getTotalAmount() + ""));
            ticketPayDetailList.add(new TicketPayDetail("",""));

            String taxCatagoryStr = "";
            if (c == 0) {
                taxCatagoryStr = taxCatagoryStr + invoiceDO.getTaxCatagory58Str();
            } else {
                taxCatagoryStr = taxCatagoryStr + invoiceDO.getTaxCatagory80Str();
            }

            ticketPayDetailList.add(new TicketPayDetail("",""));
            //打印二维码
            int size = (int) DisplayUtil.px2dip(context, 400);

            // This QR encodes the verification URL.
            Bitmap bitmap = ZxingUtils.createQRImage(invoiceDO.getVerificationUrl(), size, size);
            iv_esd.setVisibility(View.VISIBLE);
            iv_esd.setImageBitmap(bitmap);
        }else {
            iv_esd.setVisibility(View.GONE);
        }

        // Set after every row has been added, so the adapter starts with the complete pay-detail
        // list.
        RecyclerView rv_ticket_pay_detail = (RecyclerView) v.findViewById(R.id.rv_ticket_pay_detail);
        rv_ticket_pay_detail.setLayoutManager(new LinearLayoutManager((context)));
        TicketPayDetailAdapter payDetailAdapter = new TicketPayDetailAdapter(R.layout.tiket_pay_item, ticketPayDetailList);
        rv_ticket_pay_detail.setAdapter(payDetailAdapter);


        //member footer
        TextView tvMemberFooter = (TextView) v.findViewById(R.id.tv_member_footer);
        // The footer text goes into the member footer view for every ticket type.
        tvMemberFooter.setText(footer);

        // The view is never attached to the dialog; it is handed with the printer record to
        // MyPrintHelper.printView.
        MyPrintHelper.init().printView(v,print);

    }


    /**
     * Maps a length from 0 to 15 to a width: with hasspacing true the result is 12 − leng for 0 to
     * 9 and 5 for 10 to 15; with false it is 20 − leng for 0 to 9, then 9, 9, 8, 7, 6, 6 for 10 to
     * 15. Any other leng returns mlen unchanged.
     */
    public int len(boolean hasspacing, int mlen, int leng) {
        // Worked cases: len(true, 0, 4) returns 8, len(false, 0, 4) returns 16, and len(true, 7,
        // 20) returns the passed 7 because 20 has no case.
        if (hasspacing) {
            switch (leng) {
                case 0:
                    mlen = 12;
                    break;
                case 1:
                    mlen = 11;
                    break;
                case 2:
                    mlen = 10;
                    break;
                case 3:
                    mlen = 9;
                    break;
                case 4:
                    mlen = 8;
                    break;
                case 5:
                    mlen = 7;
                    break;
                case 6:
                    mlen = 6;
                    break;
                case 7:
                    mlen = 5;
                    break;
                case 8:
                    mlen = 4;
                    break;
                case 9:
                    mlen = 3;
                    break;
                case 10:
                    mlen = 5;
                    break;
                case 11:
                    mlen = 5;
                    break;
                case 12:
                    mlen = 5;
                    break;
                case 13:
                    mlen = 5;
                    break;
                case 14:
                    mlen = 5;
                    break;
                case 15:
                    mlen = 5;
                    break;
            }
        } else {
            switch (leng) {
                case 0:
                    mlen = 20;
                    break;
                case 1:
                    mlen = 19;
                    break;
                case 2:
                    mlen = 18;
                    break;
                case 3:
                    mlen = 17;
                    break;
                case 4:
                    mlen = 16;
                    break;
                case 5:
                    mlen = 15;
                    break;
                case 6:
                    mlen = 14;
                    break;
                case 7:
                    mlen = 13;
                    break;
                case 8:
                    mlen = 12;
                    break;
                case 9:
                    mlen = 11;
                    break;
                case 10:
                    mlen = 9;
                    break;
                case 11:
                    mlen = 9;
                    break;
                case 12:
                    mlen = 8;
                    break;
                case 13:
                    mlen = 7;
                    break;
                case 14:
                    mlen = 6;
                    break;
                case 15:
                    mlen = 6;
                    break;
            }
        }

        return mlen;
    }
}
