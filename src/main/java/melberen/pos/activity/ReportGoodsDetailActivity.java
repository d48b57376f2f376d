/*
 * Shows one past sale in detail, lets staff pick goods lines for a refund behind a refund password
 * that the server checks, and reprints the receipt. initData loads the order twice: as an
 * InvoiceDO looked up by the id string, and as a ReportOrderDetail from the reports database. It
 * fills the views only when both records exist, and those two objects then serve as shared state
 * for the refund and print paths. A refund runs diaUnlockRefund, then doReqCheckManagerPwd, then
 * toReturn, which hands the selection to ReturnGoodsActivity. Printing either renders a ticket
 * layout into a view for each customer-ticket printer, or, in printInvoiceUS, builds text blocks
 * and streams them with command byte arrays over network, Bluetooth-named or USB-named channels.
 */
package melberen.pos.activity;

import am.util.printer.PrinterWriter;
import am.util.printer.PrinterWriter58mm;
import am.util.printer.PrinterWriter80mm;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import melberen.pos.R;
import melberen.pos.adapter.ReportDetailGoodsAdapter;
import melberen.pos.adapter.TicketCustGoodsAdapter;
import melberen.pos.adapter.TicketPayDetailAdapter;
import melberen.pos.app.MyApplication;
import melberen.pos.boolthprint.Command;
import melberen.pos.boolthprint.PrintPicture;
import melberen.pos.boolthprint.PrinterCommand;
import melberen.pos.database.InvoiceDO;
import melberen.pos.database.InvoiceDOHelp;
import melberen.pos.model.BeaCommodity;
import melberen.pos.model.DoOrderUserBean;
import melberen.pos.model.MyMember;
import melberen.pos.model.Print;
import melberen.pos.model.ReportOrderDetail;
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
import melberen.pos.utils.SharedPreferencesUtil;
import melberen.pos.utils.ToNetUtils;
import melberen.pos.utils.ToastUtil;
import melberen.pos.widget.CustKeyboardLock;
import melberen.pos.widget.CustTitle;

/**
 * The four overridden hooks supply the layout, bind the views, load the order and attach click
 * handlers. setListener and initData depend on the views that findViews binds.
 */
public class ReportGoodsDetailActivity extends BaseMainActivity {


    private CustTitle title;
    private TextView order_total;
    private RecyclerView rv_goods_list;
    private TextView pay_price;
    private TextView employee;
    private TextView order_time;
    private TextView order_id;
    private TextView round_subtol;
    /**
     * Order detail from the reports database. Its goods list backs both the on-screen list and
     * every printed ticket. When the order is not found this stays null and the screen stays
     * unfilled.
     */
    private ReportOrderDetail info;
    /**
     * Passed to ReportDetailGoodsAdapter. initData clears it for orders that cannot be refunded,
     * before the adapter is created, so the adapter sees the final value.
     */
    private boolean canBeEdit = true;
    /**
     * Rebuilt on every refund attempt by diaUnlockRefund and sent as an extra by toReturn.
     */
    private ArrayList<ReportOrderDetail.Goods> selectGoods;
    /**
     * Sum of the prorated pay prices of the selected lines. It stays positive here and is negated
     * only as text when it is passed on.
     */
    private double returnPrice;
    /**
     * Total quantity of the selected lines, reset together with returnPrice on each attempt.
     */
    private double returnNum;
    /**
     * Invoice record for the same order id. printTicket refuses to print while it is null.
     */
    private InvoiceDO invoiceDO;
    /**
     * Holds the same Goods objects as info's list (addAll copies references), so a select flag
     * toggled here is also visible through info.
     */
    private List<ReportOrderDetail.Goods> goodsList = new ArrayList<>();
    /**
     * Read from preferences once, when the activity object is built. wifiPrintLao prints it as the
     * cashier, while printInvoiceUS prints info.getUser() instead.
     */
    private String mUser = (String) SharedPreferencesUtil.getData("mch_name", "");
    private TextView paytype_tv;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_report_goods_detail;
    }

    @Override
    protected void findViews() {
        // The title keeps an empty right text and a back icon on the left; setListener wires that
        // icon to finish.
        title = (CustTitle) findViewById(R.id.title);
        title.setCenterText(getString(R.string.billdetail_dialog_title));
        title.setRightText("");
        title.setLeftImage(R.drawable.icon_back);
        order_total = (TextView) findViewById(R.id.order_total);
        paytype_tv = (TextView) findViewById(R.id.paytype_tv);
        rv_goods_list = (RecyclerView) findViewById(R.id.rv_goods_list);
        pay_price = (TextView) findViewById(R.id.pay_price);
        employee = (TextView) findViewById(R.id.employee);
        order_time = (TextView) findViewById(R.id.order_time);
        order_id = (TextView) findViewById(R.id.order_id);
        round_subtol = (TextView) findViewById(R.id.round_subtol);
    }

    @Override
    protected void initData() {
        // A missing extra falls back to 0, which is then looked up like any other id. The invoice
        // lookup takes it as a decimal string and the report lookup as a long.
        long orderId = getIntent().getLongExtra("orderId", 0);
        invoiceDO = InvoiceDOHelp.getInstance().selectById(orderId + "");
        info = MyApplication.getApplication().DbReports.getReportOrderDetail(orderId);
        // Both records must exist. Otherwise the views stay as inflated and no goods adapter is
        // attached.
        if (invoiceDO != null && info != null) {
            order_total.setText(invoiceDO.getNetTotal());
            String paystr = "";
            // Maps pay mode codes 0 to 4 onto their label strings. Any other code leaves the pay
            // type text empty.
            switch (info.getPayMode()) {
                case 0:
                    paystr = getString(R.string.billdetail_dialog_carsh);
                    break;
                case 1:
                    paystr = getString(R.string.paymode_wechat);
                    break;
                case 2:
                    paystr = getString(R.string.paymode_alipay);
                    break;
                case 3:
                    paystr = getString(R.string.member_pay);
                    break;
                case 4:
                    paystr = getString(R.string.paymode_other);
                    break;
                default:
                    break;
            }
            paytype_tv.setText(paystr);
            info.getOrderPrice();
            info.getRateCharge();
            info.getServiceCharge();
            info.getRound();
            pay_price.setText(invoiceDO.getNetTotal());

            // The refund button is hidden when the net total parses to a negative number, or when
            // quertByOriginalOrder returns a count above zero for this id. canBeEdit is cleared in
            // the same case.
            double payprice = MyUtil.stringToDouble(invoiceDO.getNetTotal());
            int count = mApplication.dbSaless.quertByOriginalOrder(orderId);
            if (payprice < 0||count>0) {
                canBeEdit = false;
                findViewById(R.id.bt_return).setVisibility(View.GONE);
            }
            employee.setText(info.getUser());
            // The transaction time id supplies both the formatted timestamp and the order number
            // shown below it.
            order_time.setText(AppTool.longTime2String(info.getTransacTimeID(), "yyyy-MM-dd HH:mm:ss"));
            order_id.setText(info.getTransacTimeID() + "");
            // Rounding amount formatted through MyUtil.priceFormat.
            round_subtol.setText(MyUtil.priceFormat(info.getRound()));
            List<ReportOrderDetail.Goods> goods = info.getGoods();
            // A fresh list on every load, so the click listener below always indexes the list the
            // adapter was given.
            goodsList = new ArrayList<>();
            goodsList.addAll(goods);


            rv_goods_list.setNestedScrollingEnabled(false);
            rv_goods_list.setLayoutManager(new LinearLayoutManager(this));
            // Built only after canBeEdit has its final value for this order.
            final ReportDetailGoodsAdapter reportDetailGoodsAdapter = new ReportDetailGoodsAdapter(goodsList, canBeEdit);
            rv_goods_list.setAdapter(reportDetailGoodsAdapter);
            // A tap flips that row's select flag and redraws only that position. diaUnlockRefund
            // later reads these flags. The listener is attached whatever canBeEdit is.
            reportDetailGoodsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    ReportOrderDetail.Goods goods1 = goodsList.get(position);
                    goods1.setSelect(!goods1.isSelect());
                    reportDetailGoodsAdapter.notifyItemChanged(position);
                }
            });
        }


    }

    @Override
    protected void setListener() {
        title.setOnclickLeftListenner(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Print reaches printTicket, which handles a null invoice itself.
        findViewById(R.id.btn_print).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                printTicket();
            }
        });
        // Reachable only while the return button is visible, which initData decides.
        findViewById(R.id.bt_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                diaUnlockRefund();
            }
        });
    }


    /**
     * Collects the selected lines and their totals, then opens the password dialog. Worked
     * example: a line with pay price "30.00", foodnum 3 and num 2 adds 30 × 2 / 3 = 20 to
     * returnPrice (after the MyUtil format and parse round trip) and 2 to returnNum.
     */
    public void diaUnlockRefund() {
        // Reset first so that a cancelled or failed earlier attempt leaves no lines or sums
        // behind.
        selectGoods = new ArrayList<>();
        returnPrice = 0;
        returnNum = 0;
        for (ReportOrderDetail.Goods good : goodsList) {
            if (good.isSelect()) {
                selectGoods.add(good);   //获取到选择的退运商品
                returnPrice += MyUtil.stringToDouble(MyUtil.laoFormat(MyUtil.priceFormat(MyUtil.stringToDouble(good.getPayPrice()) * good.getGoodsBean().getNum() / good.getFoodnum())));
                returnNum += good.getGoodsBean().getNum();
                // The quantity check runs after the line has already been added. A zero or
                // negative quantity on any selected line therefore aborts with a toast and shows
                // no dialog. The partial sums are cleared on the next attempt.
                if (good.getGoodsBean().getNum() <= 0.0) {
                    ToastUtil.toastShort(getString(R.string.cannot_be_zero));
                    return;
                }
            }
        }
        // With nothing selected the user gets a hint and no dialog opens.
        if (selectGoods.size() == 0) {
            toast(R.string.select_return_goods);
            return;
        }
        // Neither back nor an outside touch closes the dialog. Only the cancel text or a
        // successful password check dismisses it.
        final Dialog dlg = new Dialog(this, R.style.CustomDialogStyle);
        dlg.setCanceledOnTouchOutside(false);
        dlg.setCancelable(false);
        dlg.show();
        Window window = dlg.getWindow();
        // The dialog layout is set after show(), and the views below are looked up through the
        // same window.
        window.setContentView(R.layout.dia_lock);

        TextView tv_title = (TextView) window.findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.refund_safe_code));
        final EditText edt_pwd = (EditText) window.findViewById(R.id.edt_pwd);
        TextView tv_sure = (TextView) window.findViewById(R.id.tv_sure);
        TextView tv_canse = (TextView) window.findViewById(R.id.tv_canse);
        CustKeyboardLock custkey_lock = (CustKeyboardLock) window.findViewById(R.id.custkey_lock);


        tv_canse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The password is read at tap time, so edits typed on the custom keypad are
                // included.
                String pwd = edt_pwd.getText().toString();
                doReqCheckManagerPwd(dlg, pwd);
            }
        });
        // The keypad reports the whole entered string every time, so the field is overwritten
        // rather than appended to, and the cursor is moved to the end.
        custkey_lock.setOnKeyboardClickListenner(new CustKeyboardLock.OnKeyboardClickListenner() {
            @Override
            public void onKeyboardClick(String str, double type) {
                edt_pwd.setText(str);
                edt_pwd.setSelection(str.length());
            }
        });
    }

    /**
     * Checks the refund password with the server for the stored merchant id. An empty entry is
     * rejected locally without a request, and the dialog stays open.
     */
    private void doReqCheckManagerPwd(final Dialog dialog, String pass) {
        String machid = (String) SharedPreferencesUtil.getData("mch_id", "");
        if (TextUtils.isEmpty(pass)) {
            Toast.makeText(this, getString(R.string.password_not_null), Toast.LENGTH_SHORT).show();
            return;
        }
        // Form fields sent with the POST: the merchant id and the entered password.
        HashMap<String, String> params = new HashMap<>();
        params.put("machid", machid);
        params.put("refund_passwd", pass);
        ToNetUtils.toPostNet(this, params, "http://pos-api.example/api.php/Order/refund", new ToNetUtils.DataBakeListener() {
            @Override
            public void success(JSONObject result) {
                // Closes the dialog before leaving, so that it does not outlive the activity
                // finished by toReturn.
                dialog.cancel();
                toReturn();
            }

            @Override
            public void error(int code) {
                // Every error path keeps the dialog open so the password can be retried. Codes
                // other than 105 and 106 get one generic message.
                switch (code) {
                    case 105:  //未设置退运密码
                        Toast.makeText(ReportGoodsDetailActivity.this, R.string.not_set_return_ps, Toast.LENGTH_LONG).show();
                        break;
                    case 106:  //退运密码错误
                        Toast.makeText(ReportGoodsDetailActivity.this, R.string.menberpay_pwd_fail, Toast.LENGTH_LONG).show();
                        break;
                    default:
                        Toast.makeText(ReportGoodsDetailActivity.this, R.string.dialog_login_hint7, Toast.LENGTH_LONG).show();
                        break;
                }
            }
        });
    }

    /**
     * Passes the invoice, the selected lines and the negated totals to ReturnGoodsActivity, then
     * finishes this screen. For example, returnPrice 20 and returnNum 2 are sent as "-" followed
     * by priceFormat(20) and doubleFormatTo3(2).
     */
    private void toReturn() {
        Intent intent = new Intent(this, ReturnGoodsActivity.class);
        intent.putExtra("returnOrderInvoice", invoiceDO);
        intent.putExtra("returnGoods", selectGoods);
        intent.putExtra("returnTotalPrice", "-" + MyUtil.priceFormat(returnPrice));
        intent.putExtra("returnTotalNum", "-" + MyUtil.doubleFormatTo3(returnNum));
        startActivity(intent);
        finish();
    }

    /**
     * Reprints through the view-rendering path on every configured printer whose ticket type is 1.
     * With no printers configured nothing happens and no message is shown.
     */
    private void printTicket() {
        if (invoiceDO == null) {
            Toast.makeText(this, R.string.not_p_o_d, Toast.LENGTH_SHORT).show();
            return;
        }
        List<Print> prints = MyApplication.getApplication().dbPrint.queryPrintAll();
        if (prints.size() > 0) {
            for (int j = 0; j < prints.size(); j++) {
                Print print = prints.get(j);
                if (print.getTicket_type() == 1) {   //只打印顾客小票
                    wifiPrintLao(print, print.getIs58mm(), print.getPrint_type(), print.getTicket_type(), print.getHeader(), print.getFooter());
                }
            }

        }
    }

    /**
     * Fills an inflated ticket layout and hands the whole view to MyPrintHelper.printView for the
     * given printer. w == 1 selects 58 mm handling. tType 1 gives the customer title (the header
     * plus the invoice text, or the return-bill label for return invoices); any other value gives
     * the kitchen title.
     */
    private void wifiPrintLao(Print print, int w, int type, int tType, String header, String footer) {
        Boolean isPrintLogo = (Boolean) SharedPreferencesUtil.getData("print_logo", false);
        String imgPath = isPrintLogo ? (String) SharedPreferencesUtil.getData("picture_path", "") : "";
        final boolean isW58 = (w == 1);

        // Inflated without a parent and never attached to the screen; the view exists only to be
        // printed.
        View view = getLayoutInflater().inflate(R.layout.ticket_order_pay_detail, null);
        ImageView iv_logo = (ImageView) view.findViewById(R.id.iv_logo);
        String path = (String) SharedPreferencesUtil.getData("picture_path", "");
        final boolean isPrintLogo1 = (boolean) SharedPreferencesUtil.getData("print_logo", false);
        // The logo shows only when a path is stored and logo printing is enabled. If the scaled
        // bitmap cannot be loaded, iv_logo is left unchanged.
        if (!TextUtils.isEmpty(path) && isPrintLogo1) {
            Bitmap bitmap = BitmapUtil.getSmallBitmap(path, 400, 400);
            if (bitmap != null) {
                iv_logo.setVisibility(View.VISIBLE);
                iv_logo.setImageBitmap(bitmap);
            }
        }
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        String title = "";
        if (tType == 1) {
            title = header + "\n";
            title = invoiceDO.isReturnFlag() ? title + getString(R.string.print_Returnbill) : title + invoiceDO.getInvoiceText();
        } else {
            title = getString(R.string.print_Kitchenbill);
        }
        // Three lines: the title built above, the bill-detail title, then the copy label.
        tv_title.setText(String.format("%s\n%s\n%s", title, getString(R.string.billdetail_dialog_title), getString(R.string.print_copy)));

        TextView tv_order_number = (TextView) view.findViewById(R.id.tv_order_number);
        final String strTitle = invoiceDO.getInvoiceBelowText();
        // The text below the invoice is printed only on customer tickets and only when present.
        if (!TextUtils.isEmpty(strTitle) && tType == 1) {
            tv_order_number.setText(String.format("%s", strTitle));
        }

        TextView tv_order_detail = (TextView) view.findViewById(R.id.tv_order_detail);
        // Order id, date in the yMd_Hms format, and the cashier name taken from mUser.
        tv_order_detail.setText(String.format("%s%s\n%s%s\n%s%s",
                getString(R.string.print_tag_orderid), invoiceDO.getOrderID(),
                getString(R.string.print_tag_date), TimeUtils.getData(TimeUtils.mDateFormat_yMd_Hms, invoiceDO.getDate().getTime()),
                getString(R.string.print_tag_cashier), mUser));

        RecyclerView rv_ticket_goods = (RecyclerView) view.findViewById(R.id.rv_ticket_goods);
        rv_ticket_goods.setLayoutManager(new LinearLayoutManager(this));
        // 首行为表头
        List<ReportOrderDetail.Goods> ticketGoods = new ArrayList<>(info.getGoods());
        // Works on a copy of info's goods, so the placeholder inserted at index 0 never enters
        // info's own list. TicketCustGoodsAdapter receives the placeholder as its first item.
        ticketGoods.add(0, new ReportOrderDetail.Goods());
        TicketCustGoodsAdapter custGoodsAdapterTicket = new TicketCustGoodsAdapter(R.layout.tiket_goods_item, ticketGoods);
        rv_ticket_goods.setAdapter(custGoodsAdapterTicket);

        // Label and value rows for the totals table. TicketPayDetail("", "") rows act as blank
        // spacers between groups.
        List<TicketPayDetail> list = new ArrayList<>();
        list.add(new TicketPayDetail(getString(R.string.print_net_total), invoiceDO.getNetTotal())); //净价
        // Rate of tax item "A" times 100, with the fraction dropped by the int cast. For example,
        // 0.165 gives 16 and the label "@16%".
        int taxRate = (int) (VatAgent.getTaxItemByCode("A").getTaxRate() * 100);
        String tagText = taxRate + "";
        String totalString = "@" + tagText + "%";
        Boolean display_tax = (Boolean) SharedPreferencesUtil.getData("display_tax", false);   //是否显示税率
        // Discount and tax rows appear only when tax display is enabled in preferences.
        if (display_tax) {
            list.add(new TicketPayDetail(getString(R.string.total_discount), invoiceDO.getTotalDiscount())); //总折扣
            list.add(new TicketPayDetail(getString(R.string.total_tax) + totalString, invoiceDO.getTotalTax()));//总税额
        }
        list.add(new TicketPayDetail(getString(R.string.print_tag_pay), invoiceDO.getPay())); //支付
        list.add(new TicketPayDetail(getString(R.string.print_tag_payment), invoiceDO.getPayment()));
        if (invoiceDO.getPayMode() == 0) {  //现金
            list.add(new TicketPayDetail(getString(R.string.change_money), invoiceDO.getChange())); //找零
        }
        list.add(new TicketPayDetail("", ""));

        // The member block is added only for pay mode 3 with stored member JSON, which Gson maps
        // onto MyMember.
        if (invoiceDO.getPayMode() == 3 && !TextUtils.isEmpty(invoiceDO.getMemberDetail())) {
            String memmberDetail = invoiceDO.getMemberDetail();
            Gson gson = new Gson();
            MyMember member = gson.fromJson(memmberDetail, MyMember.class);
            list.add(new TicketPayDetail(getString(R.string.member_name), member.getMemberName())); //会员姓名
            list.add(new TicketPayDetail(getString(R.string.member_cardnumber), member.getCardNumber()));  //会员卡号
            list.add(new TicketPayDetail(getString(R.string.original_points), member.getOriginalPoints()));  //原有积分
            list.add(new TicketPayDetail(getString(R.string.points_for_this_order), member.getOrderPoints()));   //此单积分
            list.add(new TicketPayDetail(getString(R.string.latest_points), member.getLatestPoints()));  //最新积分
            list.add(new TicketPayDetail(getString(R.string.fund_balance), member.getFundBalance()));    //余额
            list.add(new TicketPayDetail("", ""));
        }
        if (!TextUtils.isEmpty(invoiceDO.getShippingInformation())) {  //寄送信息
            String mUserInfo = invoiceDO.getShippingInformation();
            Gson gson = new Gson();
            // This local info shadows the field info, for this block only.
            DoOrderUserBean info = gson.fromJson(mUserInfo, DoOrderUserBean.class);
            list.add(new TicketPayDetail("", ""));
            list.add(new TicketPayDetail(getString(R.string.shipping_information), ""));
            list.add(new TicketPayDetail(getString(R.string.username), info.getBuyerName())); //寄送用户姓名
            list.add(new TicketPayDetail(getString(R.string.userphone), info.getBuyerPhone()));  //寄送用户电话
            list.add(new TicketPayDetail(getString(R.string.sendtime), info.getShippingTime()));   //预约时间
            list.add(new TicketPayDetail(getString(R.string.useraddress), info.getShippingAddress()));  //收货地址
            list.add(new TicketPayDetail("", ""));
        }

        ImageView iv_esd = (ImageView) view.findViewById(R.id.iv_esd);
        // ESD invoices add the fiscal rows and a QR code of the verification URL, sized from
        // px2dip(400). Otherwise the QR view is hidden.
        if (invoiceDO.getUseEsd()) {
            list.add(new TicketPayDetail(getString(R.string.tpin), invoiceDO.getTpin()));
            list.add(new TicketPayDetail(getString(R.string.invoice_code), invoiceDO.getInvoiceCode()));
            list.add(new TicketPayDetail(getString(R.string.invoice_num), invoiceDO.getInvoiceNumber()));
            list.add(new TicketPayDetail(getString(R.string.terminal_id), invoiceDO.getTerminalId()));
            list.add(new TicketPayDetail(getString(R.string.fiscal_code), invoiceDO.getFiscalCode()));
            list.add(new TicketPayDetail(getString(R.string.total_amount), invoiceDO.getTotalAmount() + ""));
            list.add(new TicketPayDetail("", ""));
            String verifyUrl = "";
            if (isW58) {
                verifyUrl = verifyUrl + invoiceDO.getTaxCatagory58Str();
            } else {
                verifyUrl = verifyUrl + invoiceDO.getTaxCatagory80Str();
            }
            list.add(new TicketPayDetail("", ""));

            // The same size is used for width and height, so the QR image is square.
            int size = (int) DisplayUtil.px2dip(ReportGoodsDetailActivity.this, 400);
            Bitmap bmp = ZxingUtils.createQRImage(invoiceDO.getVerificationUrl(), size, size);
            iv_esd.setVisibility(View.VISIBLE);
            iv_esd.setImageBitmap(bmp);
        } else {
            iv_esd.setVisibility(View.GONE);
        }

        RecyclerView rv_ticket_pay_detail = (RecyclerView) view.findViewById(R.id.rv_ticket_pay_detail);
        rv_ticket_pay_detail.setLayoutManager(new LinearLayoutManager(this));
        TicketPayDetailAdapter detaiAdapter = new TicketPayDetailAdapter(R.layout.tiket_pay_item, list);
        rv_ticket_pay_detail.setAdapter(detaiAdapter);
        TextView tv_member_footer = (TextView) view.findViewById(R.id.tv_member_footer);  //底部footer
        // The footer comes straight from the printer record.
        tv_member_footer.setText(footer);
        // Printing happens once, after every section of the view has been filled.
        MyPrintHelper.init().printView(view, print);

    }


    /**
     * Builds a text receipt and writes it in a fixed order to the device that PortableType
     * selects. w == 1 picks 58 mm widths. nPrintType 1 is the customer layout with header, totals
     * and footer; other values leave those parts out. Goods lines are formatted once and reused by
     * every branch.
     */
    public void printInvoiceUS(String address, int w, int PortableType, int nPrintType, String print_header, String print_footer) {
        Boolean display_tax = (Boolean) SharedPreferencesUtil.getData("display_tax", false);
        // Number of newlines appended after the footer. It is stored as text, so a non-numeric
        // value makes Integer.parseInt below throw NumberFormatException.
        String iBlankLines = (String) SharedPreferencesUtil.getData("front_blank", "4");
        String imgPath = "";
        Boolean isPrintLogo = (Boolean) SharedPreferencesUtil.getData("print_logo", false);

        if (isPrintLogo) {
            imgPath = (String) SharedPreferencesUtil.getData("picture_path", "");
        }
        String tmp = "";
        // Column widths for padding: quantity and discount pad to len, while price, total and tax
        // pad to priceLen. The 58 mm width narrows them from 9 and 11 to 6 and 8.
        int len = 9;
        int priceLen = 11;

        boolean w58 = (w == 1);
        if (w58) {
            len = 6;
            priceLen = 8;
        }
        // 58mm 纸宽为 0，80mm 为 1
        int precision = w58 ? 0 : 1;

        // Goods lines are built only when the restaurant login flag is set. Otherwise tmp stays
        // empty and the check further down returns without printing anything.
        if ((Boolean) SharedPreferencesUtil.getData("is_restaurant_login", false)) {

            // A null goods list ends the method before anything is sent.
            if (info.getGoods() == null) {
                return;
            }
            for (int i = 0; i < info.getGoods().size(); i++) {
                String nameStr = "";
                String qtyStr = "";
                String priceStr = "";
                String discountRateStr = "";
                String discountPriceStr = "";
                String totalStr = "";
                String taxStr = "";

                ReportOrderDetail.Goods temp = info.getGoods().get(i);
                BeaCommodity foodDatetemp = temp.getGoodsBean();
                nameStr = temp.getGood_name();
                qtyStr = MyUtil.doubleFormatTo3(foodDatetemp.getNum());
                priceStr = MyUtil.priceFormat(temp.getUnitPrice());
                totalStr = temp.getPayPrice();
                discountRateStr = temp.getDiscountRate();
                discountPriceStr = temp.getDiscountPrice();
                // Tax cell: the formatted tax amount followed by the tax label in parentheses.
                taxStr = MyUtil.priceFormat(MyUtil.stringToDouble(temp.getTaxPrice())) + "(" + temp.getTaxLabel() + ")";

                // Each of these loops left-pads with spaces until the column width is reached,
                // capped at 18 passes. Longer values are kept whole, not cut. On 58 mm, "2.5"
                // becomes "   2.5" (6 characters) and then gets 3 more leading spaces below.
                for (int j = 0; j < 18; j++) {
                    if (qtyStr.length() >= len) {
                        break;
                    }
                    qtyStr = " " + qtyStr;
                }
                for (int j = 0; j < 18; j++) {
                    if (discountPriceStr.length() >= len) {
                        break;
                    }
                    discountPriceStr = " " + discountPriceStr;
                }
                // Wraps the rate and the padded amount as "[DISCOUNT:" + rate + amount + "]" for
                // the left side of the total line.
                discountPriceStr = "[DISCOUNT:" + discountRateStr + discountPriceStr + "]";

                for (int j = 0; j < 18; j++) {
                    if (taxStr.length() >= priceLen) {
                        break;
                    }
                    taxStr = " " + taxStr;
                }

                // A fixed indent before the quantity column: 3 spaces on 58 mm, 5 on 80 mm.
                if (w58) {
                    qtyStr = PrintHelp.genSpaceStr(3) + qtyStr;
                } else {
                    qtyStr = PrintHelp.genSpaceStr(5) + qtyStr;
                }
                for (int j = 0; j < 18; j++) {
                    if (priceStr.length() >= priceLen) {
                        break;
                    }
                    priceStr = " " + priceStr;
                }
                for (int j = 0; j < 18; j++) {
                    if (totalStr.length() >= priceLen) {
                        break;
                    }
                    totalStr = " " + totalStr;
                }

                // Each item is the GS_ExclamationMark bytes read as text, a name line, then a
                // quantity and price line (with tax when shown). The string takes whatever that
                // shared array holds at this moment.
                if (display_tax) {
                    tmp += new String(Command.GS_ExclamationMark) + nameStr +
                            "\n" + qtyStr + priceStr + taxStr + "\n";
                } else {
                    tmp += new String(Command.GS_ExclamationMark) + nameStr +
                            "\n" + qtyStr + priceStr  + "\n";
                }
                // The discount block and the line total share one line through printInOneLine at
                // the chosen precision.
                tmp += PrintHelp.printInOneLine(discountPriceStr, totalStr, precision);
            }
        }
        // Nothing was built, so no device is touched.
        if (tmp.trim().isEmpty()) {
            return;
        }

        String foodDatas = tmp;

        int blankLine = Integer.parseInt(iBlankLines);
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < blankLine; i++) {
            sb.append("\n");
        }
        String separator = PrintHelp.getDivider(precision);
        String strtt = "";
        // Column header spacing is hand-tuned for each combination of width and tax display.
        if (display_tax) {
            if (w58) {
                strtt = String.format("%s  %s   %s   %s   %s\n", getString(R.string.print_name), getString(R.string.print_qty), getString(R.string.print_price), getString(R.string.tax), getString(R.string.main_textview_prices));
            } else {
                strtt = String.format("%s      %s      %s       %s       %s\n", getString(R.string.print_name), getString(R.string.print_qty), getString(R.string.print_price), getString(R.string.tax), getString(R.string.main_textview_prices));
            }
        } else {
            if (w58) {
                strtt = String.format("%s  %s   %s        %s\n", getString(R.string.print_name), getString(R.string.print_qty), getString(R.string.print_price), getString(R.string.main_textview_prices));
            } else {
                strtt = String.format("%s      %s      %s                %s\n", getString(R.string.print_name), getString(R.string.print_qty), getString(R.string.print_price), getString(R.string.main_textview_prices));
            }
        }
        // Every total line is built up front; the branches below pick which of them make up the
        // totals block.
        String changeLine = PrintHelp.printInOneLine(getString(R.string.change_money), invoiceDO.getChange(), precision);
        String netTotalLine = PrintHelp.printInOneLine(getString(R.string.print_net_total), invoiceDO.getNetTotal(), precision);  //净价总计
        String tagText = MyUtil.priceFormat(VatAgent.getTaxItemByCode("A").getTaxRate() * 100);
        String totalString = "@" + tagText + "%";
        String discountLine = PrintHelp.printInOneLine(getString(R.string.total_discount), invoiceDO.getTotalDiscount(), precision);  //总折扣
        String taxLine = PrintHelp.printInOneLine(getString(R.string.total_tax) + totalString, invoiceDO.getTotalTax(), precision);   //总计税金
        String roundingLine = PrintHelp.printInOneLine(getString(R.string.print_rounding_adj), invoiceDO.getRoundPrice(), precision);   //总舍入价格
        String payLine = PrintHelp.printInOneLine(getString(R.string.print_tag_pay), invoiceDO.getPay(), precision);  //用户实付现金
        String paymentLine = PrintHelp.printInOneLine(getString(R.string.print_tag_payment), invoiceDO.getPayment(), precision); //交易实付现金
        // With tax display, discount, tax and a separator come before the payment lines. The
        // change line is added only for cash mode 0.
        if (display_tax) {
            if (invoiceDO.getPayMode() == 0) {
                tmp = netTotalLine + discountLine + taxLine + roundingLine + separator + payLine + paymentLine + changeLine;
            } else {
                tmp = netTotalLine + discountLine + taxLine + roundingLine + separator + payLine + paymentLine;
            }
        } else {
            if (invoiceDO.getPayMode() == 0) {
                tmp = netTotalLine + roundingLine + payLine + paymentLine + changeLine;
            } else {
                tmp = netTotalLine + roundingLine + payLine + paymentLine;
            }
        }
        String orderTime = TimeUtils.getData(TimeUtils.mDateFormat_yMd_Hms, invoiceDO.getDate().getTime());
        String orderHeader;
        // Invoices that carry an original order number get an extra first line naming it.
        if (TextUtils.isEmpty(invoiceDO.getOriginalOrder())) {
            orderHeader = getString(R.string.print_tag_orderid) + invoiceDO.getOrderID() + "\n" + getString(R.string.print_tag_date) + orderTime + "\n" + getString(R.string.print_tag_cashier) + info.getUser() + "\n";
        } else {
            orderHeader = getString(R.string.original_order2) + invoiceDO.getOriginalOrder() + "\n" + getString(R.string.print_tag_orderid) + invoiceDO.getOrderID() + "\n" + getString(R.string.print_tag_date) + orderTime + "\n" + getString(R.string.print_tag_cashier) + info.getUser() + "\n";
        }
        // Marks number and date, printed near the top of every ticket type.
        String marksLine = getString(R.string.print_tag_number) + invoiceDO.getMarks() + "\n" + getString(R.string.print_tag_date) + orderTime;
        // Stays null unless an ESD QR image is turned into printer bytes.
        List<byte[]> bytes = null;
        // ESD invoices add the fiscal lines and the tax category text for the paper width after a
        // separator. The QR image is converted into byte chunks by the 58 mm or 80 mm
        // PrinterWriter. An IOException is printed and the QR is skipped.
        if (invoiceDO.getUseEsd()) {
            String data_tax = PrintHelp.printInOneLine(getString(R.string.tpin), invoiceDO.getTpin(), precision);
            data_tax += PrintHelp.printInOneLine(getString(R.string.invoice_code), invoiceDO.getInvoiceCode(), precision);
            data_tax += PrintHelp.printInOneLine(getString(R.string.invoice_num), invoiceDO.getInvoiceNumber(), precision);
            data_tax += PrintHelp.printInOneLine(getString(R.string.terminal_id), invoiceDO.getTerminalId(), precision);
            data_tax += PrintHelp.printInOneLine(getString(R.string.fiscal_code), invoiceDO.getFiscalCode(), precision);
            data_tax += PrintHelp.printInOneLine(getString(R.string.total_amount), invoiceDO.getTotalAmount() + "", precision);
            data_tax += separator;
            tmp += separator + (w58 ? data_tax + invoiceDO.getTaxCatagory58Str() : data_tax + invoiceDO.getTaxCatagory80Str());
            int size = (int) DisplayUtil.px2dip(this, 700);
            Bitmap bmp = ZxingUtils.createQRImage(invoiceDO.getVerificationUrl(), size, size);
            try {
                PrinterWriter printerWriter;
                if (w58) {
                    printerWriter = new PrinterWriter58mm();
                } else {
                    printerWriter = new PrinterWriter80mm();
                }
                printerWriter.setAlignCenter();

                if (bmp != null) {
                    bytes = printerWriter.getImageByte(bmp);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The return reason section is appended after the totals and any ESD block.
        if (!TextUtils.isEmpty(invoiceDO.getReturnReason())) {  //退运退款原因
            String data_tax = "Return Detail\n";
            data_tax += PrintHelp.printInOneLine("Return Reason", invoiceDO.getReturnReason() + "", precision);
            tmp += separator + data_tax;
        }
        // Logo width: 192 on 58 mm, 288 on 80 mm. It is used both to scale the bitmap and by
        // POS_PrintBMP.
        int width = 0;
        if (w58) {
            width = 192;
        } else {
            width = 288;
        }
        byte[] mPicByte = null;
        Bitmap bmp = null;
        if (!TextUtils.isEmpty(imgPath)) {
            bmp = BitmapUtil.getSmallBitmap(imgPath, width, width);
        }
        if (bmp != null) {
            mPicByte = PrintPicture.POS_PrintBMP(bmp, width, 0);
        }
        // Prepared once and printed only on customer tickets, in every branch.
        String retInvoiceBelowText = PrintHelp.getPrintStrBuild(invoiceDO.getInvoiceBelowText(), precision);

        // 1 hands the parts to SmallTicketPrint2 over NetPrinter, 2 writes through MyPrintHelper's
        // bluePrint methods and 3 through its usbPrint methods. Any other value prints nothing.
        switch (PortableType) {  //打印类型 根据打印类型选择 打印机用于输出
            case 1:

                // An empty address prints nothing. Otherwise the network write runs on a new
                // thread, and this thread then sleeps 200 ms.
                if (!TextUtils.isEmpty(address)) {
                    SmallTicketPrint2 ticketPrint2 = new SmallTicketPrint2(mPicByte, print_header, marksLine, address, nPrintType, separator, orderHeader, strtt, foodDatas, tmp, print_footer, sb, retInvoiceBelowText, bytes);
                    new Thread(ticketPrint2).start();
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
                break;
            case 2:
                // Command arrays are static and shared. Each branch rewrites byte 2 of ESC_Align
                // and GS_ExclamationMark before sending them, and the value left behind carries
                // into the next use.
                MyPrintHelper.init().bluePrintByte(Command.ESC_Init);
                Command.ESC_Align[2] = 0x01;
                MyPrintHelper.init().bluePrintByte(Command.FS_and);
                MyPrintHelper.init().bluePrintByte(Command.ESC_Align);
                // On this path the logo is sent only for customer tickets.
                if (nPrintType == 1) {
                    if (mPicByte != null && mPicByte.length > 0) {
                        MyPrintHelper.init().bluePrintByte(mPicByte);
                    }
                }
                // Byte 2 is set to 0x01 for the title lines and reset to 0x00 straight after them.
                Command.GS_ExclamationMark[2] = 0x01;
                MyPrintHelper.init().bluePrintByte(Command.GS_ExclamationMark);
                MyPrintHelper.init().bluePrintByte(Command.ESC_G);
                if (nPrintType == 1) {
                    MyPrintHelper.init().bluePrintString(print_header + "\n\n");
                    if (invoiceDO.isReturnFlag()) {
                        MyPrintHelper.init().bluePrintString(getString(R.string.print_Returnbill));
                    } else {
                        MyPrintHelper.init().bluePrintString(invoiceDO.getInvoiceText());
                    }
                } else if (nPrintType == 2) {
                    MyPrintHelper.init().bluePrintString(getString(R.string.print_Kitchenbill));
                }
                MyPrintHelper.init().bluePrintString("\n" + getString(R.string.print_copy) + "\n");
                Command.GS_ExclamationMark[2] = 0x00;
                MyPrintHelper.init().bluePrintByte(Command.GS_ExclamationMark);
                MyPrintHelper.init().bluePrintByte(Command.ESC_G);

                if (!TextUtils.isEmpty(retInvoiceBelowText) && nPrintType == 1) {
                    MyPrintHelper.init().bluePrintString(retInvoiceBelowText);
                }

                Command.ESC_Align[2] = 0x00;
                MyPrintHelper.init().bluePrintByte(Command.ESC_Align);
                // marksLine is prefixed with the current GS_ExclamationMark bytes, which were just
                // reset to 0x00.
                MyPrintHelper.init().bluePrintString(new String(Command.GS_ExclamationMark) + marksLine + "\n");
                MyPrintHelper.init().bluePrintString(separator);
                if (nPrintType == 1) {
                    MyPrintHelper.init().bluePrintString(orderHeader);
                    MyPrintHelper.init().bluePrintString(separator);
                }

                MyPrintHelper.init().bluePrintString(strtt);
                MyPrintHelper.init().bluePrintString(separator);
                MyPrintHelper.init().bluePrintString(foodDatas);
                MyPrintHelper.init().bluePrintString(separator);

                if (nPrintType == 1) {
                    MyPrintHelper.init().bluePrintString(tmp);
                    MyPrintHelper.init().bluePrintString(separator);
                }
                // QR chunks are centred and sent only for customer tickets that have them.
                if (nPrintType == 1 && bytes != null && bytes.size() > 0) {
                    Command.ESC_Align[2] = 0x01;
                    MyPrintHelper.init().bluePrintByte(Command.ESC_Align);
                    for (byte[] b : bytes) {
                        MyPrintHelper.init().bluePrintByte(b);
                    }
                }

                Command.ESC_Align[2] = 0x01;
                MyPrintHelper.init().bluePrintByte(Command.ESC_Align);
                if (nPrintType == 1) {
                    // Footer and trailing blank lines are encoded through Command.getGbk. The cut
                    // command with 10 always comes last.
                    MyPrintHelper.init().bluePrintByte(Command.getGbk("\n" + print_footer + sb.toString()));
                } else {
                    MyPrintHelper.init().bluePrintByte(Command.getGbk("\n" + sb.toString()));
                }
                MyPrintHelper.init().bluePrintByte(PrinterCommand.POS_Set_Cut(10));
                break;

            // USB follows the Bluetooth sequence with these differences: the logo is sent for
            // every ticket type, any type other than 1 gets the kitchen title, ESC_E follows the
            // goods, and the QR chunks are sent whatever nPrintType is.
            case 3:
                MyPrintHelper.init().usbPrintByte(Command.ESC_Init);
                Command.ESC_Align[2] = 0x01;
                MyPrintHelper.init().usbPrintByte(Command.ESC_Align);
                MyPrintHelper.init().usbPrintByte(Command.FS_and);
                if (mPicByte != null && mPicByte.length > 0) {
                    MyPrintHelper.init().usbPrintByte(mPicByte);
                }
                Command.GS_ExclamationMark[2] = 0x01;
                MyPrintHelper.init().usbPrintByte(Command.GS_ExclamationMark);
                MyPrintHelper.init().usbPrintByte(Command.ESC_G);
                if (nPrintType == 1) {
                    MyPrintHelper.init().usbPrintString(print_header + "\n\n");
                    if (invoiceDO.isReturnFlag()) {
                        MyPrintHelper.init().usbPrintString(getString(R.string.print_Returnbill));
                    } else {
                        MyPrintHelper.init().usbPrintString(invoiceDO.getInvoiceText());
                    }
                } else {
                    MyPrintHelper.init().usbPrintString(getString(R.string.print_Kitchenbill));
                }
                MyPrintHelper.init().usbPrintString(getString(R.string.print_copy) + "\n");
                Command.GS_ExclamationMark[2] = 0x00;
                MyPrintHelper.init().usbPrintByte(Command.GS_ExclamationMark);
                MyPrintHelper.init().usbPrintByte(Command.ESC_G);

                if (!TextUtils.isEmpty(retInvoiceBelowText) && nPrintType == 1) {
                    MyPrintHelper.init().usbPrintString(retInvoiceBelowText);
                }

                Command.ESC_Align[2] = 0x00;
                MyPrintHelper.init().usbPrintByte(Command.ESC_Align);
                MyPrintHelper.init().usbPrintString(marksLine + "\n");
                MyPrintHelper.init().usbPrintByte(Command.GS_ExclamationMark);
                MyPrintHelper.init().usbPrintByte(Command.ESC_G);
                MyPrintHelper.init().usbPrintString(separator);
                if (nPrintType == 1) {
                    MyPrintHelper.init().usbPrintString(orderHeader);
                    MyPrintHelper.init().usbPrintString(separator);
                }

                MyPrintHelper.init().usbPrintString(strtt);
                MyPrintHelper.init().usbPrintString(separator);
                MyPrintHelper.init().usbPrintString(foodDatas);
                MyPrintHelper.init().usbPrintByte(Command.ESC_E);
                MyPrintHelper.init().usbPrintString(separator);
                if (nPrintType == 1) {
                    MyPrintHelper.init().usbPrintString(tmp);
                    MyPrintHelper.init().usbPrintString(separator);
                }
                if (bytes != null && bytes.size() > 0) {
                    Command.ESC_Align[2] = 0x01;
                    MyPrintHelper.init().usbPrintByte(Command.ESC_Align);
                    for (byte[] b : bytes) {
                        MyPrintHelper.init().usbPrintByte(b);
                    }
                }


                Command.ESC_Align[2] = 0x01;
                MyPrintHelper.init().usbPrintByte(Command.ESC_Align);
                if (nPrintType == 1) {
                    MyPrintHelper.init().usbPrintByte(Command.getGbk("\n" + print_footer + sb.toString()));
                } else {
                    MyPrintHelper.init().usbPrintByte(Command.getGbk("\n" + sb.toString()));
                }
                MyPrintHelper.init().usbPrintByte(PrinterCommand.POS_Set_Cut(10));
                break;
        }
    }


    /**
     * Runnable that stores the prepared ticket parts for a network print. printInvoiceUS passes
     * print_header as mShopname, marksLine as mStrGrade2, the order header block as mTicketPrefix
     * and the column header line as mOrderHeader.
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
        private List<byte[]> mTaxByte;

        public SmallTicketPrint2(byte[] picByte, String shopname, String strGrade2, String adress, int ticketType, String separator, String ticketPrefix, String orderHeader, String fooddatas, String payDetail, String strFooter, StringBuffer sb, String retInvoiceBelowText, List<byte[]> bytes) {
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
            mSbBlank = sb;
            mRetInvoiceBelowText = retInvoiceBelowText;
            mTaxByte = bytes;
        }

        @Override
        public void run() {

            // Opens the printer at the stored address on port 9100. If Open fails, run ends
            // without any message.
            NetPrinter net = new NetPrinter();
            if (net.Open(mAdress, 9100)) { //ip地址
                net.printByte(Command.ESC_Init);
                net.printByte(Command.ESC_G);
                net.printByte(Command.FS_and);
                Command.ESC_Align[2] = 0x01;
                net.printByte(Command.ESC_Align);
                // The logo is sent only for customer tickets on this path.
                if (mTicketType == 1) {
                    if (mPicByte != null && mPicByte.length > 0) {
                        net.printByte(mPicByte);
                    }
                }

                Command.GS_ExclamationMark[2] = 0x01;
                net.printByte(Command.GS_ExclamationMark);
                net.printByte(Command.ESC_G);
                if (mTicketType == 1) {
                    net.PrintText(mShopname + "\n \n", 1, 1, 0);
                    // Reads invoiceDO and string resources of the enclosing activity from this
                    // worker thread.
                    if (invoiceDO.isReturnFlag()) {
                        net.PrintText(getString(R.string.print_Returnbill) + "\n", 1, 1, 0);
                    } else {
                        net.PrintText(invoiceDO.getInvoiceText(), 1, 1, 0);
                    }
                } else {
                    net.PrintText(getString(R.string.print_Kitchenbill) + "\n", 1, 1, 0);
                }
                net.PrintText(getString(R.string.print_copy) + "\n", 1, 1, 0);

                Command.GS_ExclamationMark[2] = 0x00;
                net.printByte(Command.GS_ExclamationMark);
                net.printByte(Command.ESC_E);

                // The text below the invoice is sent only for customer tickets, after the size
                // byte has been reset.
                if (!TextUtils.isEmpty(mRetInvoiceBelowText) && mTicketType == 1) {
                    net.PrintText(mRetInvoiceBelowText, 1, 0, 0);
                }

                Command.ESC_Align[2] = 0x00;
                net.printByte(Command.ESC_Align);
                Command.GS_ExclamationMark[2] = 0x00;
                net.printByte(Command.GS_ExclamationMark);
                net.printByte(Command.ESC_G);
                net.PrintText(mStrGrade2 + "\n", 0, 0, 0);
                net.PrintText(mSeparator, 0, 0, 0);
                // The order header block prints only on customer tickets; the column header line
                // prints for every type.
                if (mTicketType == 1) {
                    net.PrintText(mTicketPrefix, 0, 0, 0);
                    net.PrintText(mSeparator, 0, 0, 0);
                }
                net.PrintText(mOrderHeader, 0, 0, 0);
                net.printByte(Command.getGbk(mSeparator));
                // Kitchen tickets get line spacing 5 and a different PrintText argument for the
                // goods block.
                if (mTicketType == 1) {
                    net.PrintText(mFooddatas, 0, 0, 0);
                } else {
                    net.printByte(PrinterCommand.POS_Set_LineSpace(5));
                    net.PrintText(mFooddatas, 0, 2, 0);
                }
                net.PrintText(mSeparator, 0, 0, 0);
                // The totals block and its separator are printed only for customer tickets.
                if (mTicketType == 1) {
                    net.PrintText(mPayDetail, 0, 0, 0);
                    net.PrintText(mSeparator, 0, 0, 0);
                }
                // QR chunks are centred and printed only for customer tickets that have them.
                if (mTicketType == 1) {
                    if (mTaxByte != null && mTaxByte.size() > 0) {
                        Command.ESC_Align[2] = 0x01;
                        net.printByte(Command.ESC_Align);
                        for (byte[] b : mTaxByte) {
                            net.printByte(b);
                        }
                    }
                }

                // Centred footer and blank feed lines, then the cut command with 10.
                Command.ESC_Align[2] = 0x01;
                net.printByte(Command.ESC_Align);
                if (mTicketType == 1) {
                    net.printByte(Command.getGbk("\n" + mStrFooter + mSbBlank.toString()));
                } else {
                    net.printByte(Command.getGbk("\n" + mSbBlank.toString()));
                }
                net.printByte(PrinterCommand.POS_Set_Cut(10));

            }
        }
    }

}
