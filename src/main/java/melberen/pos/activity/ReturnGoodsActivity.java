/*
 * Records a goods return against an earlier sale and prints a return ticket. Intent extras supply
 * the goods, totals and original invoice; initData shows them and puts the return's negative tax
 * and discount into invoiceDO. Confirming with a non-empty reason runs commentPay, which writes
 * negative sales rows, a Salesdetail linked to the original order and OrderDetail rows, then
 * traversalPrint, which completes and stores invoiceDO and starts one thread per ticket copy.
 * commentPay negates quantities on the shared goods beans, so every later reader of returnGoods
 * sees negative nums. printInvoiceUS and SmallTicketPrint build the same ticket as raw commands
 * and text for the three printer transports chosen by print type.
 */
package melberen.pos.activity;

import am.util.printer.PrinterWriter;
import am.util.printer.PrinterWriter58mm;
import am.util.printer.PrinterWriter80mm;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.xuhao.didi.socket.client.sdk.client.ConnectionInfo;
import com.xuhao.didi.socket.client.sdk.client.connection.IConnectionManager;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import melberen.pos.R;
import melberen.pos.adapter.ReturnDetailGoodsAdapter;
import melberen.pos.adapter.TicketPayDetailAdapter;
import melberen.pos.adapter.TicketReturnGoodsAdapter;
import melberen.pos.app.MyApplication;
import melberen.pos.boolthprint.Command;
import melberen.pos.boolthprint.PrintPicture;
import melberen.pos.boolthprint.PrinterCommand;
import melberen.pos.database.InvoiceDO;
import melberen.pos.database.InvoiceDOHelp;
import melberen.pos.model.AttraSales;
import melberen.pos.model.BeaCommodity;
import melberen.pos.model.BuyerBean;
import melberen.pos.model.FoodSales;
import melberen.pos.model.OrderDetail;
import melberen.pos.model.Print;
import melberen.pos.model.ReportOrderDetail;
import melberen.pos.model.Salesdetail;
import melberen.pos.model.TicketPayDetail;
import melberen.pos.sdk.esd.VatAgent;
import melberen.pos.sdk.esd.vo.RespEsdInvoiceVO;
import melberen.pos.sdk.esd.vo.RespTaxItem;
import melberen.pos.serialport.NetPrinter;
import melberen.pos.tools.DisplayUtil;
import melberen.pos.tools.PrintHelp;
import melberen.pos.tools.TimeUtils;
import melberen.pos.tools.ZxingUtils;
import melberen.pos.utils.BitmapUtil;
import melberen.pos.utils.MyPrintHelper;
import melberen.pos.utils.MyUtil;
import melberen.pos.utils.PhoneUtils;
import melberen.pos.utils.SharedPreferencesUtil;
import melberen.pos.utils.ToastUtil;
import melberen.pos.widget.CustTitle;

/**
 * The screen needs the returnGoods and returnOrderInvoice extras: initData dereferences both
 * without a null check.
 */
public class ReturnGoodsActivity extends BaseMainActivity {

    private CustTitle title;
    private RecyclerView rv_goods_list;
    private TextView tv_order_id, tv_total, tv_user_detail;
    private EditText et_marks, et_return_reason;
    /**
     * Goods chosen for return. commentPay negates each bean's num in place, so anything that reads
     * getGoodsBean().getNum() after confirming sees negative quantities.
     */
    private ArrayList<ReportOrderDetail.Goods> returnGoods;
    /**
     * Return total as text. It is parsed with MyUtil.stringToDouble for the sales rows and shown
     * unchanged as subtotal, net total and payment on the ticket.
     */
    private String returnTotalPrice;
    /**
     * Parsed with Double.parseDouble in commentPay, so a null or non-numeric extra throws there.
     */
    private String returnTotalNum;
    /**
     * Invoice of the original sale. Its order ID is shown and parsed as a long for the Salesdetail
     * link, and its invoice code and number are copied onto the return invoice.
     */
    private InvoiceDO returnOrderInvoice;
    /**
     * When non-empty, it is stored as the staff user on every FoodSales row and on the
     * Salesdetail.
     */
    private String mMid;
    private String machid;
    private String branchid;
    private AlertDialog dialog;
    private boolean havingSocketResp = false;
    private ConnectionInfo esdConnectionInfo;
    private IConnectionManager socketManager;
    /**
     * Checked for null before every use. ESD fields, tax lines and the QR image are added only
     * when it is set and VatAgent reports the ESD open.
     */
    private RespEsdInvoiceVO respEsdInvoiceVO;
    /**
     * Made anew on each confirm attempt and used as the transaction ID of every row.
     * Long.parseLong is applied to it, so it must be a decimal number that fits in a long.
     */
    private String orderId;
    /**
     * The return's invoice. initData sets its negative tax and discount, traversalPrint fills in
     * the rest and stores it, and the ticket builders read it back.
     */
    private InvoiceDO invoiceDO = new InvoiceDO();
    /**
     * Cashier name, or the merchant name when no cashier is saved. It is written to sales rows,
     * the invoice and the tickets.
     */
    private String mUser;
    /**
     * Read once when the activity object is constructed, so later preference changes do not reach
     * this screen. The trailing newline is part of the value stored in the invoice.
     */
    private String invoiceText = (String) SharedPreferencesUtil.getData("invoice_text", MyApplication.getApplication().getString(R.string.print_text_invoice)) + "\n";
    private String invoiceBelowText = (String) SharedPreferencesUtil.getData("invoice_below_text", "");
    /**
     * Merchant name, saved as the employee number on each OrderDetail.
     */
    private String emploid = (String) SharedPreferencesUtil.getData("mch_name", "");
    private String returnReason;
    private boolean needSend;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_return_goods;
    }

    @Override
    protected void findViews() {

        title = (CustTitle) findViewById(R.id.title);
        title.setCenterText(getString(R.string.merchandise_return));
        title.setRightText(getString(R.string.confirm_return));
        title.setLeftImage(R.drawable.icon_back);
        rv_goods_list = (RecyclerView) findViewById(R.id.rv_goods_list);
        tv_order_id = (TextView) findViewById(R.id.tv_order_id);
        tv_total = (TextView) findViewById(R.id.tv_total);
        tv_user_detail = (TextView) findViewById(R.id.tv_user_detail);
        et_marks = (EditText) findViewById(R.id.et_marks);
        et_return_reason = (EditText) findViewById(R.id.et_return_reason);

        machid = (String) SharedPreferencesUtil.getData("mch_id", "");
        branchid = (String) SharedPreferencesUtil.getData("mch_branchid", "");
        mMid = (String) SharedPreferencesUtil.getData("mid", "");

        // An empty cashier preference falls back to the merchant name, so mUser is empty only when
        // both preferences are empty.
        String cashier = (String) SharedPreferencesUtil.getData("cashier", "");
        if (TextUtils.isEmpty(cashier)) {
            mUser = (String) SharedPreferencesUtil.getData("mch_name", "");
        } else {
            mUser = cashier;
        }
    }

    @Override
    protected void initData() {
        returnGoods = (ArrayList<ReportOrderDetail.Goods>) getIntent().getSerializableExtra("returnGoods");
        returnTotalPrice = getIntent().getStringExtra("returnTotalPrice");
        returnTotalNum = getIntent().getStringExtra("returnTotalNum");
        returnOrderInvoice = (InvoiceDO) getIntent().getSerializableExtra("returnOrderInvoice");
        tv_total.setText(returnTotalPrice);
        // The ID shown here is the original order's. The return gets its own ID only when the user
        // confirms.
        tv_order_id.setText(returnOrderInvoice.getOrderID());
        // Prefills the ticket sort number from TimeUtils.getGrade. The user may edit it, and
        // traversalPrint reads the edited text back as the invoice marks.
        et_marks.setText(TimeUtils.getGrade(this) + "");
        returnOrderInvoice.getBuyerDetail();
        rv_goods_list.setNestedScrollingEnabled(false);
        rv_goods_list.setLayoutManager(new LinearLayoutManager(this));
        ReturnDetailGoodsAdapter returnDetailGoodsAdapter = new ReturnDetailGoodsAdapter(R.layout.return_detail_item, returnGoods);
        rv_goods_list.setAdapter(returnDetailGoodsAdapter);

        double totalTax = 0;
        double totalDiscount = 0;

        // Each line's stored tax covers the original quantity foodnum, so it is scaled by the
        // returned share num / foodnum. Example: tax 3.00 on 6 sold with 2 returned adds 3.00 * 2
        // / 6 = 1.00. Discounts are added whole from each bean.
        for (ReportOrderDetail.Goods goodsBean : returnGoods) {
            BeaCommodity bca2 = goodsBean.getGoodsBean();
            double num = bca2.getNum();
            double foodnum = goodsBean.getFoodnum();
            totalTax += MyUtil.stringToDouble(goodsBean.getTaxPrice()) * num / foodnum;
            totalDiscount += bca2.getDiscountTotal();
        }

        // Stored as text with a leading minus so the return reads as negative. commentPay later
        // parses the discount text back into each OrderDetail.
        invoiceDO.setTotalTax("-" + MyUtil.priceFormat(totalTax));
        invoiceDO.setTotalDiscount("-" + MyUtil.priceFormat(totalDiscount));

    }

    @Override
    protected void setListener() {
        title.setOnclickLeftListenner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReturnGoodsActivity.this.finish();
            }
        });

        // Each tap reaches confirmReturn, which makes a new orderId before it validates the
        // reason.
        title.setOnclickRightListenner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmReturn();
            }
        });
    }

    private void confirmReturn() {
        // The ID is made before the reason check, so a rejected attempt still replaces orderId.
        // Nothing is written until the reason is non-empty.
        orderId = TimeUtils.genNonceStrs();
        returnReason = et_return_reason.getText().toString().trim();
        if (TextUtils.isEmpty(returnReason)) {
            toast(R.string.enter_reason);
            return;
        }
        // The dialog is dismissed in onDestroy, after traversalPrint or a print thread finishes
        // the screen.
        showLoadingDialog(ReturnGoodsActivity.this);
        // commentPay writes all records and then calls traversalPrint itself, so printing always
        // comes after the writes in this same call.
        commentPay();
    }

    private void commentPay() {
        // One timestamp shared by every OrderDetail of this return.
        String cur_date = TimeUtils.getCurDateCommStr();
        ArrayList<FoodSales> foodSaless = new ArrayList<>();
        ArrayList<AttraSales> attraSaless = new ArrayList<>();
        ArrayList<OrderDetail> orderDetails = new ArrayList<>();
        ArrayList<BeaCommodity> mComList = new ArrayList<>();
        for (int i = 0; i < returnGoods.size(); i++) {
            ReportOrderDetail.Goods goodsBean = returnGoods.get(i);
            BeaCommodity bca2 = returnGoods.get(i).getGoodsBean();
            double foodnumber = bca2.getNum();
            double foodnum = goodsBean.getFoodnum();
            // ratio is the returned share of the original line, taken before num is negated below.
            // With num 2 of foodnum 5 it is 0.4, so a pay price of 10.00 is recorded as -4.00 and
            // a tax of 1.50 as -0.60.
            double ratio = foodnumber / foodnum;
            mComList.add(bca2);
            FoodSales foodSales = new FoodSales();
            // Overwrites the bean's tax with the negative prorated tax. OrderDetail's total_tax
            // reads it back further down.
            bca2.setTaxPrice(-MyUtil.stringToDouble(goodsBean.getTaxPrice()) * ratio);
            foodSales.setBeaCom(bca2);
            // Every row of this return shares orderId as its transaction ID, and the Salesdetail
            // and the invoice use the same ID.
            foodSales.setTransacTimeID(Long.parseLong(orderId));
            foodSales.setClass_name(bca2.getClass_name());
            // Uses foodnumber, captured before the negation below, so the row gets minus the
            // returned quantity, for example -2.
            foodSales.setFoodNum(-foodnumber);
            foodSales.setUser(mUser);
            foodSales.setUnitPrice(bca2.getPrice());
            // Stored as text: a minus sign followed by the formatted prorated pay price.
            foodSales.setPayPrice("-" + MyUtil.priceFormat(MyUtil.stringToDouble(goodsBean.getPayPrice()) * ratio));
            // Every row carries the whole return total, not its own share.
            foodSales.setOrderPrice(MyUtil.stringToDouble(returnTotalPrice));
            foodSales.setRateCharge(0);
            foodSales.setRound(0);

            // Stock is only adjusted for items with stock tracking. The bean's num is negated here
            // for every item. Every later read of bca2.getNum() in this loop (qty, amount,
            // balance, cost) then sees a negative value.
            // mComList holds these same bean objects, so the Salesdetail also sees the negated
            // nums.
            if (bca2.getIsHaveStock() == 1) {
                bca2.setStock(bca2.getStock() - goodsBean.getFoodnum());
                bca2.setNum(-bca2.getNum());
                mApplication.Dbfood.updateComStock(bca2);
            } else {
                bca2.setNum(-bca2.getNum());
            }

            if (!TextUtils.isEmpty(mMid)) {
                foodSales.setStarffUser(mMid);
            }
            foodSaless.add(foodSales);

            OrderDetail orderDetail = new OrderDetail();
            orderDetail.setOrderno(orderId);
            orderDetail.setMachid(machid);
            orderDetail.setBranchid(branchid);
            orderDetail.setTotal(MyUtil.stringToDouble(MyUtil.laoFormat(returnTotalPrice)));//订单总金额2
            orderDetail.setPaytype(3);//支付类型3
            orderDetail.setEmpno(emploid);					//订单操作人工号4
            orderDetail.setEcrid(PhoneUtils.getDeviceid(mContext));			//ECR设备号5
            orderDetail.setCommid(bca2.getCommid());             	//商品编码6
            orderDetail.setCommname(bca2.getComname());     	//商品名称7
            // num is already negative here, so qty, amount, dstbalance and sumpcost all come out
            // negative. Example: price 5.00 and num -2 give an amount of -10.00.
            orderDetail.setQty(bca2.getNum());                  	//销售数量8
            orderDetail.setCunit(bca2.getGuige());             			//单位9
            orderDetail.setPsale(MyUtil.stringToDouble(MyUtil.priceFormat(bca2.getPrice())));            		//销售单价10
            orderDetail.setAmount(MyUtil.stringToDouble(MyUtil.laoFormat(MyUtil.priceFormat(bca2.getPrice() * bca2.getNum()))));      //销售金额11
            orderDetail.setPaytime(cur_date);                 	//交易时间12
            orderDetail.setDstrate(String.valueOf(bca2.getDiscount_rate()));       //折扣比例13
            orderDetail.setDstamount(bca2.getDiscountTotal());                  //折扣金额14
            orderDetail.setDstbalance(MyUtil.stringToDouble(MyUtil.laoFormat(MyUtil.priceFormat(bca2.getPrice() * bca2.getNum()))));      //折后金额15
            orderDetail.setRate_charge(0); // 服务费率
            orderDetail.setRounding(0); // 分角
            orderDetail.setTax_type(bca2.getTax_label());     // 税种标签
            // The negative prorated tax set on the bean above.
            orderDetail.setTotal_tax(bca2.getTaxPrice());  // 商品总税金
            // Computed again from the positive pay price times ratio, negated before formatting,
            // rather than reusing the FoodSales text.
            orderDetail.setAmount_after_tax(MyUtil.stringToDouble(MyUtil.laoFormat(MyUtil.priceFormat(-MyUtil.stringToDouble(goodsBean.getPayPrice()) * ratio)))); // 含税后的总价
            // Parses invoiceDO's "-x" discount text, so every row gets the negative discount of
            // the whole return, not of its own item.
            orderDetail.setTotal_discount(MyUtil.stringToDouble(invoiceDO.getTotalDiscount())); //商品总折扣
            orderDetail.setApportamount(0);//按比例折扣金额
            orderDetail.setPartamount(0);//峰谷折扣金额
            orderDetail.setMaindstrate(0); //主折扣比例
            // confirmReturn has already rejected an empty reason, so this branch runs for every
            // item and stores the reason as BuyerBean JSON.
            if (!TextUtils.isEmpty(returnReason)) {
                BuyerBean buyerBean = new BuyerBean();
                buyerBean.setBackReason(returnReason);
                orderDetail.setBuyerDetail(new Gson().toJson(buyerBean));
            }

            orderDetail.setMaindstamount(0);//主折扣金额
            // Cost is old_price times the negated num, so it is negative too.
            orderDetail.setSumpcost(MyUtil.stringToDouble(MyUtil.priceFormat(bca2.getOld_price() * bca2.getNum()))); //商品总成本
            orderDetails.add(orderDetail);

        }

        // With no returned goods this list is empty and no sales rows are inserted, but the
        // Salesdetail below is still written.
        if (foodSaless.size() > 0) {
            mApplication.dbFoodSales.insertFoodSalesList(foodSaless);
        }
        if (attraSaless.size() > 0) {
            mApplication.dbAttrSalse.insertAttrSalseList(attraSaless);
        }

        Salesdetail salesdetail = new Salesdetail();
        // Links the return to the original sale. Long.parseLong throws if the original order ID is
        // not numeric.
        salesdetail.setOriginalOrder(Long.parseLong(returnOrderInvoice.getOrderID()));
        salesdetail.setOrderPrice(MyUtil.stringToDouble(returnTotalPrice));
        salesdetail.setBranchid(branchid);
        salesdetail.setMachid(machid);
        // Pay mode 0 matches invoiceDO.setPayMode(0) and the pay_cash label set in traversalPrint.
        salesdetail.setPayMode(0);
        salesdetail.setTransacTimeID(Long.parseLong(orderId));
        // mComList holds the same beans as returnGoods, now with negated num and tax.
        if (mComList.size() > 0) {
            salesdetail.setMComList(mComList);
        }
        salesdetail.setTransacType(1);
        // Parsed strictly. A null or non-numeric returnTotalNum throws here, after the sales rows
        // above have already been written.
        salesdetail.setTotalNum(Double.parseDouble(returnTotalNum));
        // The cast expects getData to return a Long, with 0 as the default when nothing is saved.
        salesdetail.setWorkTime((long) SharedPreferencesUtil.getData("work_time", 0l));
        if (!TextUtils.isEmpty(mMid)) {
            salesdetail.setStarffUser(mMid);
        }
        salesdetail.setRateCharge(0d);
        salesdetail.setRound(0d);
        mApplication.dbSaless.inserSalesdetailOne(salesdetail);

        // postOrderData receives the rows built above. traversalPrint then stores the invoice and
        // prints, and either it or a print thread closes the screen.
        postOrderData(orderDetails);
        traversalPrint();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog shown in confirmReturn so it does not outlive the screen.
        disLoading();
    }

    private void traversalPrint() {
        // The timestamp shown on every ticket copy and parsed into the invoice date. It is final
        // so the print threads can capture it.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        final String date = formatter.format(curDate);//交易时间
        invoiceDO.setOrderID(orderId);
        // The stored invoice keeps both the new return ID and the original order ID.
        invoiceDO.setOriginalOrder(returnOrderInvoice.getOrderID());

        // The sort number as edited on screen. printInvoiceLao prints it after the number tag.
        String marks = et_marks.getText().toString().trim();
        invoiceDO.setMarks(marks + "");
        invoiceDO.setDate(TimeUtils.parseDateTime(TimeUtils.mDateFormat_yMd_Hms, date));
        invoiceDO.setCashier(mUser);
        invoiceDO.setSubTotal(returnTotalPrice);
        invoiceDO.setStdRate("0");//服务费率
        invoiceDO.setStdPrice("0");//服务费
        invoiceDO.setRoundPrice("0");//舍入调整
        invoiceDO.setNetTotal(returnTotalPrice);
        invoiceDO.setPayMode(0);
        invoiceDO.setPay(getString(R.string.pay_cash));
        // Payment equals the return total and change is 0, so the ticket lists the full return
        // total as payment with no change.
        invoiceDO.setPayment(returnTotalPrice);
        invoiceDO.setChange("0");
        invoiceDO.setDiscountRate("0");
        invoiceDO.setReturnFlag(true);
        invoiceDO.setInvoiceText(invoiceText);
        invoiceDO.setInvoiceBelowText(invoiceBelowText);
        if (!TextUtils.isEmpty(returnReason)) {
            BuyerBean buyerBean = new BuyerBean();
            buyerBean.setBackReason(returnReason);
            invoiceDO.setBuyerDetail(new Gson().toJson(buyerBean));
        }

        // ESD data is added only when VatAgent reports the ESD open and a response object exists.
        // Otherwise the invoice is stored without it.
        if (VatAgent.getEsdIsOpen() && respEsdInvoiceVO != null) {
            invoiceDO.setUseEsd(true);
            invoiceDO.setTpin(respEsdInvoiceVO.getTPIN());
            invoiceDO.setInvoiceCode(respEsdInvoiceVO.getInvoiceCode());
            invoiceDO.setInvoiceNumber(respEsdInvoiceVO.getInvoiceNumber());
            invoiceDO.setTerminalId(respEsdInvoiceVO.getTerminalID());
            invoiceDO.setFiscalCode(respEsdInvoiceVO.getFiscalCode());
            invoiceDO.setTotalAmount(respEsdInvoiceVO.getTotalAmount());
            invoiceDO.setEsdTime(respEsdInvoiceVO.getESDTime());
            invoiceDO.setVerificationUrl(respEsdInvoiceVO.getVerificationUrl());
            List<RespTaxItem> taxItems = respEsdInvoiceVO.getTaxItems();
            // Tax lines are pre-rendered for both paper widths. Mode 0 is the narrow layout and
            // mode 1 the wide one, matching typesetType in printInvoiceUS. Each line shows
            // categoryName[label-rate] on the left and the tax amount on the right.
            String taxCatagory58Str = "";
            String taxCatagory80Str = "";
            // A null tax item list leaves both strings empty.
            if (taxItems != null) {
                for (RespTaxItem taxItem : taxItems) {
                    String lftStr = taxItem.getCategoryName() + "[" + taxItem.getTaxLabel() + "-" + taxItem.getRate() + "]";
                    String rhtStr = taxItem.getTaxAmount() + "";
                    String taxCatagory58 = PrintHelp.printInOneLine(lftStr, rhtStr, 0);
                    String taxCatagory80 = PrintHelp.printInOneLine(lftStr, rhtStr, 1);
                    taxCatagory58Str += taxCatagory58;
                    taxCatagory80Str += taxCatagory80;
                }
            }
            invoiceDO.setTaxCatagory58Str(taxCatagory58Str);
            invoiceDO.setTaxCatagory80Str(taxCatagory80Str);

        }
        invoiceDO.setReturnReason(returnReason);
        // Set after the ESD block, so the stored code and number are always the original
        // invoice's, replacing any ESD values set above.
        invoiceDO.setInvoiceCode(returnOrderInvoice.getInvoiceCode());
        invoiceDO.setInvoiceNumber(returnOrderInvoice.getInvoiceNumber());
        // Stored before any printing, so the invoice exists even if no printer is configured or a
        // print fails.
        InvoiceDOHelp.getInstance().insertOrReplace(invoiceDO);

        //打印小票
        final ArrayList<Print> queryPrinters = mApplication.dbPrint.queryPrintAll();
        // Number of copies sent to each printer. The default is 1, and 0 prints nothing and the
        // screen then closes here.
        int printNum = (int) SharedPreferencesUtil.getData("print_num", 1);

        // When no copy is sent to any printer, the screen closes here. Otherwise it is closed
        // from printInvoiceLao.
        boolean printStarted = false;
        if (queryPrinters.size() > 0) {
            // Called once, before any copy is queued, and only when at least one printer is
            // configured.
            MyPrintHelper.init().traversalOpenBox();
            for (int i = 0; i < queryPrinters.size(); i++) {
                final Print print = queryPrinters.get(i);
                int ticket_type = print.getTicket_type();
                // Printers with ticket type 3 get no copy of the return ticket.
                if (ticket_type == 3) {
                    continue;
                }
                // a receipt printer (ticket type 1) gets its copies from printView
                for (int j = 0; j < (ticket_type == 1 ? Math.min(printNum, 1) : printNum); j++) {
                    // With print_num 3, a ticket type 1 printer starts one thread and a type 2
                    // printer three. With 0, none start and printStarted stays false.
                    printStarted = true;
                    // Each copy runs on its own thread. printInvoiceLao finishes the activity in
                    // its finally block, so the screen closes when any copy ends, even while other
                    // copies are still printing.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            printInvoiceLao(print, date);
                        }
                    }).start();

                }
            }
        }
        if (!printStarted) {
            ToastUtil.toastShort(getString(R.string.submitted_successfully));
            finish();
        }

    }

    /**
     * Runs on a worker thread for each copy. It inflates the pay-detail layout, fills it from
     * invoiceDO, returnGoods and the printer's header and footer, then hands the view to
     * MyPrintHelper.printView. Exceptions are only logged, and finish() runs in every case.
     */
    private void printInvoiceLao(Print print, String date) {
        try {
            List<Bitmap> list = new ArrayList<>();
            View view = getLayoutInflater().inflate(R.layout.ticket_order_pay_detail, null);
            ImageView iv_logo = (ImageView) view.findViewById(R.id.iv_logo);

            String picture_path = (String) SharedPreferencesUtil.getData("picture_path", "");
            boolean print_logo = (boolean) SharedPreferencesUtil.getData("print_logo", false);
            // The logo shows only when a path is saved, print_logo is on and the file decodes to a
            // bitmap requested at 400 by 400.
            if (!TextUtils.isEmpty(picture_path) && print_logo) {
                Bitmap bitmap = BitmapUtil.getSmallBitmap(picture_path, 400, 400);
                if (bitmap != null) {
                    iv_logo.setVisibility(View.VISIBLE);
                    iv_logo.setImageBitmap(bitmap);
                }
            }

            // Unlike the invoiceText field, this read falls back to the return bill title and adds
            // no trailing newline. The below text goes on its own line only when it is non-empty.
            String invoice_text = (String) SharedPreferencesUtil.getData("invoice_text", getString(R.string.print_Returnbill));
            String invoice_below_text = (String) SharedPreferencesUtil.getData("invoice_below_text", "");

            if (!TextUtils.isEmpty(invoice_below_text)) {
                invoice_text = invoice_text + "\n" + invoice_below_text;
            }
            ((TextView) view.findViewById(R.id.tv_title)).setText(String.format("%s\n%s", print.getHeader(), invoice_text));
            //小票上的排序号
            ((TextView) view.findViewById(R.id.tv_order_number)).setText(String.format("%s",getString(R.string.print_tag_number) + invoiceDO.getMarks()));
            TextView tv_order_detail = (TextView) view.findViewById(R.id.tv_order_detail);//订单信息
            // Shows the original order's ID, not the new return ID, along with the shared date and
            // the cashier.
            tv_order_detail.setText(String.format("%s%s\n%s%s\n%s%s", getString(R.string.print_tag_orderid), returnOrderInvoice.getOrderID(), getString(R.string.print_tag_date), date, getString(R.string.print_tag_cashier), mUser));

            RecyclerView rv_ticket_goods = (RecyclerView) view.findViewById(R.id.rv_ticket_goods);
            rv_ticket_goods.setLayoutManager(new LinearLayoutManager(this));
            // The ticket gets its own copy of returnGoods with an empty Goods (the header row) at
            // position 0; the screen's list stays as it is.
            List<ReportOrderDetail.Goods> ticketGoods = new ArrayList<>(returnGoods);
            ticketGoods.add(0, new ReportOrderDetail.Goods());
            TicketReturnGoodsAdapter ticketGoodsAdapter = new TicketReturnGoodsAdapter(R.layout.tiket_goods_item, ticketGoods);
            rv_ticket_goods.setAdapter(ticketGoodsAdapter);


            List<TicketPayDetail> payDetails = new ArrayList<>();
            payDetails.add(new TicketPayDetail(getString(R.string.print_net_total),MyUtil.laoFormat(invoiceDO.getSubTotal())));

            // The rate for tax code "A" is scaled to a percent and truncated by the int cast. A
            // rate of 0.25 gives "@25%"; 0.125 gives 12.5 and so "@12%".
            double taxRate = VatAgent.getTaxItemByCode("A").getTaxRate() * 100;
            String formatTaxRate = taxRate + "";
            String tax = (int) taxRate + "";
            formatTaxRate = "@" + tax + "%";
            // With display_tax on, total discount and total tax rows are added. The settlement
            // discount row below always repeats invoiceDO's total discount.
            boolean display_tax = (boolean) SharedPreferencesUtil.getData("display_tax", false);
            if (display_tax) {
                payDetails.add(new TicketPayDetail(getString(R.string.total_discount),invoiceDO.getTotalDiscount()));
                payDetails.add(new TicketPayDetail(getString(R.string.total_tax) + formatTaxRate, invoiceDO.getTotalTax()));
            }
            payDetails.add(new TicketPayDetail(getString(R.string.settlement_discount), invoiceDO.getTotalDiscount()));
            payDetails.add(new TicketPayDetail(getString(R.string.print_tag_pay), invoiceDO.getPay()));
            payDetails.add(new TicketPayDetail(getString(R.string.print_tag_payment), invoiceDO.getPayment()));
            payDetails.add(new TicketPayDetail(getString(R.string.change_money), invoiceDO.getChange()));
            // A row with empty label and value, placed between the totals and the return details.
            payDetails.add(new TicketPayDetail("", ""));

            if (!TextUtils.isEmpty(returnReason)) {

                // The reason section appears only for a non-empty reason, which confirmReturn
                // already requires.
                payDetails.add(new TicketPayDetail("Return Detail", ""));
                payDetails.add(new TicketPayDetail("Return Reason", returnReason));

                payDetails.add(new TicketPayDetail("", ""));

            }


            ImageView iv_esd = (ImageView) view.findViewById(R.id.iv_esd);
            // The ESD image stays hidden on this ticket even when the invoice carries ESD data.
            iv_esd.setVisibility(View.GONE);
            RecyclerView rv_ticket_pay_detail = (RecyclerView) view.findViewById(R.id.rv_ticket_pay_detail);
            rv_ticket_pay_detail.setLayoutManager(new LinearLayoutManager(this));
            TicketPayDetailAdapter ticketPayDetailAdapter = new TicketPayDetailAdapter(R.layout.tiket_pay_item, payDetails);
            rv_ticket_pay_detail.setAdapter(ticketPayDetailAdapter);


            TextView tv_member_footer = (TextView) view.findViewById(R.id.tv_member_footer);
            // The footer comes from the printer record, as the header did in the title above.
            tv_member_footer.setText(print.getFooter());


            // The inflated view is never attached to a window. printView receives it exactly as
            // built here.
            MyPrintHelper.init().printView(view, print);
        } catch (Exception e) {
            // Failures are only logged. No message is shown, and the finally block still closes
            // the screen.
            e.printStackTrace();
        } finally {
            finish();
        }
    }

    /**
     * Builds a text-and-command ticket with fixed-width columns and sends it by print type. Type 1
     * goes to a SmallTicketPrint thread; types 2 and 3 go through MyPrintHelper on the calling
     * thread. Ticket type 2 prints nothing.
     */
    private void printInvoiceUS(Print print, String date) {
        int print_type = print.getPrint_type();
        int ticket_type = print.getTicket_type();
        if (ticket_type == 2) {
            return;
        }

        String adress = print.getAdress();
        int is58mm = print.getIs58mm();
        // print_num holds the front_blank preference, text defaulting to "4". It is parsed further
        // down as the count of blank lines before the cut, so a non-numeric value throws there.
        String print_num = (String) SharedPreferencesUtil.getData("front_blank", "4");

        boolean print_logo = (boolean) SharedPreferencesUtil.getData("print_logo", false);
        String picture_path = "";
        // The logo path is read only with print_logo on. Otherwise picture_path stays empty and no
        // logo bitmap is made.
        if (print_logo) {
            picture_path = (String) SharedPreferencesUtil.getData("picture_path", "");
        }

        int itemNumLength = 0;
        int itemPriceLength = 0;
        int typesetType = 0;
        // Column widths for the padded numbers: 6 and 8 characters on 58 mm paper, 9 and 11
        // otherwise. typesetType 0 or 1 picks the matching PrintHelp layout.
        if (is58mm == 1) {
            itemNumLength = 6;
            itemPriceLength = 8;
            typesetType = 0;
        } else {
            itemNumLength = 9;
            itemPriceLength = 11;
            typesetType = 1;
        }

        String fuhao = " ";

        String orderHeader = getString(R.string.print_tag_number) + invoiceDO.getMarks() + "\n"//小票上的排序号
                + getString(R.string.print_tag_date) + date;
        // orderHeader carries the sort number and date. orderHeader2 carries the original order
        // ID, the new return ID, the date and the cashier.
        String orderHeader2 = getString(R.string.original_order2) + returnOrderInvoice.getOrderID() + "\n"//原始订单号
                + getString(R.string.print_tag_orderid) + orderId + "\n"//退货单号
                + getString(R.string.print_tag_date) + date + "\n"//交易时间
                + getString(R.string.print_tag_cashier) + mUser + "\n";//收银员;
        String divider = PrintHelp.getDivider(typesetType);//下划线

        boolean display_tax = (boolean) SharedPreferencesUtil.getData("display_tax", false);

        String foodTitle;
        // Header spacing is tuned by hand for each width and differs by whether a tax column is
        // printed.
        if (display_tax) {
            if (is58mm == 1) {
                foodTitle = String.format("%s  %s   %s   %s   %s\n", getString(R.string.print_name), getString(R.string.print_qty), getString(R.string.print_price), getString(R.string.tax), getString(R.string.main_textview_prices));
            } else {
                foodTitle = String.format("%s      %s      %s       %s       %s\n", getString(R.string.print_name), getString(R.string.print_qty), getString(R.string.print_price), getString(R.string.tax), getString(R.string.main_textview_prices));
            }
        } else {
            if (is58mm == 1) {
                foodTitle = String.format("%s  %s   %s        %s\n", getString(R.string.print_name), getString(R.string.print_qty), getString(R.string.print_price), getString(R.string.main_textview_prices));
            } else {
                foodTitle = String.format("%s      %s      %s                %s\n", getString(R.string.print_name), getString(R.string.print_qty), getString(R.string.print_price), getString(R.string.main_textview_prices));
            }
        }

        String foodItems = "";
        for (int i = 0; i < returnGoods.size(); i++) {
            ReportOrderDetail.Goods goodsBean = returnGoods.get(i);
            BeaCommodity bca2 = goodsBean.getGoodsBean();
            String good_name = goodsBean.getGood_name();
            // Quantities are formatted to three decimals and read bca2.getNum(), which is negative
            // once commentPay has run.
            String foodnum = MyUtil.doubleFormatTo3(bca2.getNum());
            String unitPrice = MyUtil.priceFormat(goodsBean.getUnitPrice());
            String discount = bca2.getDiscount_rate() * 100 + "%";
            String priceDiscount = MyUtil.priceFormat(bca2.getDiscountTotal());
            // Tax and total are prorated to the returned share, as in initData. Example: pay price
            // 12.00, num 1 and foodnum 3 give a total of 4.00.
            double taxPrice = MyUtil.stringToDouble(goodsBean.getTaxPrice()) * bca2.getNum() / goodsBean.getFoodnum();
            double payPrice = MyUtil.stringToDouble(goodsBean.getPayPrice());
            double totalPrice = payPrice * bca2.getNum() / goodsBean.getFoodnum();
            String taxPriceStr = MyUtil.priceFormat(taxPrice) + "(" + goodsBean.getTaxLabel() + ")";
            String totalPriceStr = MyUtil.priceFormat(totalPrice);

            // 左侧补空格使各列右对齐
            for (int j = 0; j < 18; j++) {
                // Each pad loop stops at the column width or after 18 spaces, and longer values
                // stay unpadded and push the later columns. Example: "1.000" with width 6 becomes
                // " 1.000".
                if (foodnum.length() < itemNumLength) {
                    foodnum = fuhao + foodnum;
                } else {
                    break;
                }
            }
            for (int j = 0; j < 18; j++) {
                // The discount amount is padded to the quantity width, not the price width.
                if (priceDiscount.length() < itemNumLength) {
                    priceDiscount = fuhao + priceDiscount;
                } else {
                    break;
                }
            }

            // discount_rate is scaled to a percent, so 0.5 shows as "50.0%", followed by the
            // padded amount.
            String discountStr = "[DISCOUNT:" + discount + priceDiscount + "]";

            for (int j = 0; j < 18; j++) {
                if (taxPriceStr.length() < itemPriceLength) {
                    taxPriceStr = fuhao + taxPriceStr;
                } else {
                    break;
                }

            }

            // Extra leading spaces shift the quantity column: five on the wide layout, three on
            // the narrow one.
            if (typesetType != 0) {
                foodnum = PrintHelp.genSpaceStr(5) + foodnum;
            } else {
                foodnum = PrintHelp.genSpaceStr(3) + foodnum;
            }
            for (int j = 0; j < 18; j++) {
                if (unitPrice.length() < itemPriceLength) {
                    unitPrice = fuhao + unitPrice;
                } else {
                    break;
                }

            }

            for (int j = 0; j < 18; j++) {
                if (totalPriceStr.length() < itemPriceLength) {
                    totalPriceStr = fuhao + totalPriceStr;


                } else {
                    break;
                }

            }

            // fontsize is the shared Command.GS_ExclamationMark array itself, not a copy, so
            // setting index 2 changes it for every later user. Each item then starts with these
            // bytes turned into a String.
            byte[] fontsize = Command.GS_ExclamationMark;
            fontsize[2] = 0;

            // Each item prints its name on one line and the quantity, unit price and optional tax
            // on the next. The discount and total follow on a third line through printInOneLine.
            String goodstr = good_name + "\n";
            if (display_tax) {
                foodItems = foodItems + new String(fontsize) + goodstr + foodnum + unitPrice + taxPriceStr + "\n" + PrintHelp.printInOneLine(discountStr, totalPriceStr, typesetType);
            } else {
                foodItems = foodItems + new String(fontsize) + goodstr + foodnum + unitPrice + "\n" + PrintHelp.printInOneLine(discountStr, totalPriceStr, typesetType);

            }

        }

        // With no returned goods, foodItems stays empty and the method returns before anything is
        // built or sent.
        if (foodItems.trim().isEmpty()) {
            return;
        }

        String change = PrintHelp.printInOneLine(getString(R.string.change_money), invoiceDO.getChange(), typesetType);
        // The net total line uses returnTotalPrice directly.
        String settlement_discount = PrintHelp.printInOneLine(getString(R.string.print_net_total), returnTotalPrice, typesetType);
        String totalDiscount = PrintHelp.printInOneLine(getString(R.string.total_discount), invoiceDO.getTotalDiscount(), typesetType);
        // Unlike the layout ticket, the percent goes through priceFormat rather than an int cast.
        double taxRate = VatAgent.getTaxItemByCode("A").getTaxRate() * 100;
        String format_tax_rate = MyUtil.priceFormat(taxRate);
        format_tax_rate = "@" + format_tax_rate + "%";
        String totalTax = PrintHelp.printInOneLine(getString(R.string.total_tax) + format_tax_rate, invoiceDO.getTotalTax(), typesetType);
        String roundPrice = PrintHelp.printInOneLine(getString(R.string.print_rounding_adj), invoiceDO.getRoundPrice(), typesetType);
        String payMode = PrintHelp.printInOneLine(getString(R.string.print_tag_pay), invoiceDO.getPay(), typesetType);
        String payment = PrintHelp.printInOneLine(getString(R.string.print_tag_payment), invoiceDO.getPayment(), typesetType);

        String endprice;
        // Discount and tax lines appear only with display_tax. Rounding, pay mode, payment and
        // change are always listed.
        if (display_tax) {
            endprice = settlement_discount + totalDiscount + totalTax + roundPrice + divider + payMode + payment + change;
        } else {
            endprice = settlement_discount + roundPrice + divider + payMode + payment + change;
        }

        List<byte[]> taxInvoicingByte = null;
        // Same ESD condition as in traversalPrint. Here the ESD lines and tax items are appended
        // below a divider and a QR image of the verification URL is prepared.
        if (VatAgent.getEsdIsOpen() && respEsdInvoiceVO != null) {
            String esdInvoiceData = PrintHelp.printInOneLine(getString(R.string.tpin), respEsdInvoiceVO.getTPIN(), typesetType);
            esdInvoiceData += PrintHelp.printInOneLine(getString(R.string.invoice_code), respEsdInvoiceVO.getInvoiceCode(), typesetType);
            esdInvoiceData += PrintHelp.printInOneLine(getString(R.string.invoice_num), respEsdInvoiceVO.getInvoiceNumber(), typesetType);
            esdInvoiceData += PrintHelp.printInOneLine(getString(R.string.terminal_id), respEsdInvoiceVO.getTerminalID(), typesetType);
            esdInvoiceData += PrintHelp.printInOneLine(getString(R.string.fiscal_code), respEsdInvoiceVO.getFiscalCode(), typesetType);
            esdInvoiceData += PrintHelp.printInOneLine(getString(R.string.total_amount), respEsdInvoiceVO.getTotalAmount() + "", typesetType);
            esdInvoiceData += divider;
            List<RespTaxItem> taxItems = respEsdInvoiceVO.getTaxItems();
            for (RespTaxItem taxItem : taxItems) {
                String lftStr = taxItem.getCategoryName() + "[" + taxItem.getTaxLabel() + "-" + taxItem.getRate() + "]";
                String rhtStr = taxItem.getTaxAmount() + "";
                String taxInvoicing = PrintHelp.printInOneLine(lftStr, rhtStr, typesetType);
                esdInvoiceData += taxInvoicing;
            }
            endprice += divider;
            endprice += esdInvoiceData;

            // The QR is square, with both sides set to 700 converted by DisplayUtil.px2dip.
            int qrWidth = (int) DisplayUtil.px2dip(mContext, 700.0F);
            Bitmap qrImage = ZxingUtils.createQRImage(respEsdInvoiceVO.getVerificationUrl(), qrWidth, qrWidth);

            PrinterWriter printerWriter;
            // The writer class follows the paper width. An IOException is only logged and leaves
            // taxInvoicingByte null, so no QR is printed.
            try {
                if (is58mm == 1) {
                    printerWriter = new PrinterWriter58mm();
                } else {
                    printerWriter = new PrinterWriter80mm();
                }
                printerWriter.setAlignCenter();
                if (qrImage != null) {
                    taxInvoicingByte = printerWriter.getImageByte(qrImage);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        // The reason block goes after any ESD data, below its own divider.
        if (!TextUtils.isEmpty(returnReason)) {
            String returnToAdmin = "Return Detail\n" + PrintHelp.printInOneLine("Return Reason", returnReason, typesetType);
            endprice += divider;
            endprice += returnToAdmin;
        }

        // Logo width for the paper size. It is used both to scale the bitmap and in POS_PrintBMP.
        int printWidth = 0;
        if (is58mm == 1) {
            printWidth = 192;
        } else {
            printWidth = 288;
        }

        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(picture_path)) {
            bitmap = BitmapUtil.getSmallBitmap(picture_path, printWidth, printWidth);
        }
        byte[] picByte = null;
        if (bitmap != null) {
            picByte = PrintPicture.POS_PrintBMP(bitmap, printWidth, 0);
        }
        String strFooter = PrintHelp.getPrintStrBuild(invoiceBelowText, typesetType);
        // One newline per count, so the default of 4 gives four line feeds after the footer.
        int blanks = Integer.parseInt(print_num);
        StringBuffer sbBlank = new StringBuffer();
        for (int i = 0; i < blanks; i++) {
            sbBlank.append("\n");
        }
        String header = print.getHeader();
        String footer = print.getFooter();

        // Any print type other than 1, 2 or 3 prints nothing.
        switch (print_type) {
            case 1:
                if (!TextUtils.isEmpty(adress)) {
                    // Arguments bind by position, so inside SmallTicketPrint mShopname is the
                    // header, mStrGrade2 is orderHeader, mTicketPrefix is orderHeader2,
                    // mOrderHeader is foodTitle, mFooddatas the items, mPayDetail endprice,
                    // mStrFooter the printer footer and mRetInvoiceBelowText strFooter. An empty
                    // address skips printing.
                    Thread thread = new Thread(new SmallTicketPrint(picByte, header, orderHeader, adress, ticket_type, divider, orderHeader2, foodTitle, foodItems, endprice, footer, sbBlank, strFooter, taxInvoicingByte));
                    thread.start();
                }
                break;
            case 2:
                // Types 2 and 3 send each command in turn on the calling thread. Command.ESC_Align
                // and GS_ExclamationMark are shared arrays, so index 2 is set right before each
                // send.
                MyPrintHelper.init().bluePrintByte(Command.ESC_Init);
                Command.ESC_Align[2] = 0x01;
                MyPrintHelper.init().bluePrintByte(Command.ESC_Align);
                MyPrintHelper.init().bluePrintByte(Command.FS_and);

                // On the bluePrint path, the logo and the below text print only for ticket type 1.
                // Every other section prints for any ticket type.
                if (ticket_type == 1) {
                    if (picByte != null && picByte.length > 0) {
                        MyPrintHelper.init().bluePrintByte(picByte);
                    }

                }
                Command.GS_ExclamationMark[2] = 1;
                MyPrintHelper.init().bluePrintByte(Command.GS_ExclamationMark);
                MyPrintHelper.init().bluePrintByte(Command.ESC_G);

                MyPrintHelper.init().bluePrintString(header + "\n");
                MyPrintHelper.init().bluePrintString(getString(R.string.print_Returnbill) + "\n");
                Command.GS_ExclamationMark[2] = 0;
                MyPrintHelper.init().bluePrintByte(Command.GS_ExclamationMark);
                MyPrintHelper.init().bluePrintByte(Command.ESC_G);
                if (!TextUtils.isEmpty(strFooter) && ticket_type == 1) {
                    MyPrintHelper.init().bluePrintString(strFooter);
                }
                Command.ESC_Align[2] = 0x00;
                MyPrintHelper.init().bluePrintByte(Command.ESC_Align);
                // The GS_ExclamationMark bytes, with index 2 left at 0 from above, are sent as
                // text ahead of the order header.
                MyPrintHelper.init().bluePrintString(new String(Command.GS_ExclamationMark) + orderHeader + "\n");
                MyPrintHelper.init().bluePrintString(divider);
                MyPrintHelper.init().bluePrintString(orderHeader2);
                MyPrintHelper.init().bluePrintString(divider);
                MyPrintHelper.init().bluePrintString(foodTitle);
                MyPrintHelper.init().bluePrintString(divider);
                MyPrintHelper.init().bluePrintString(foodItems);
                MyPrintHelper.init().bluePrintString(divider);
                MyPrintHelper.init().bluePrintString(endprice);
                MyPrintHelper.init().bluePrintString(divider);
                if (taxInvoicingByte != null) {
                    Command.ESC_Align[2] = 0x01;
                    MyPrintHelper.init().bluePrintByte(Command.ESC_Align);
                    for (byte[] sub : taxInvoicingByte) {
                        MyPrintHelper.init().bluePrintByte(sub);
                    }
                }
                Command.ESC_Align[2] = 0x01;
                MyPrintHelper.init().bluePrintByte(Command.ESC_Align);
                MyPrintHelper.init().bluePrintByte(Command.getGbk("\n" + footer + sbBlank.toString()));
                // Ends the ticket with the cut command from POS_Set_Cut(10).
                MyPrintHelper.init().bluePrintByte(PrinterCommand.POS_Set_Cut(10));
                break;
            case 3:
                MyPrintHelper.init().usbPrintByte(Command.ESC_Init);
                Command.ESC_Align[2] = 0x01;
                MyPrintHelper.init().usbPrintByte(Command.ESC_Align);//居中打印
                MyPrintHelper.init().usbPrintByte(Command.FS_and);

                // Unlike type 2, the USB path prints the logo for any ticket type. It prints
                // orderHeader2 and the totals only for ticket type 1.
                if (picByte != null && picByte.length > 0) {
                    MyPrintHelper.init().usbPrintByte(picByte);
                }
                Command.GS_ExclamationMark[2] = 1;
                MyPrintHelper.init().usbPrintByte(Command.GS_ExclamationMark);
                MyPrintHelper.init().usbPrintByte(Command.ESC_G);
                MyPrintHelper.init().usbPrintString(header + "\n\n");
                MyPrintHelper.init().usbPrintString(getString(R.string.print_Returnbill) + "\n");
                Command.GS_ExclamationMark[2] = 0;
                MyPrintHelper.init().usbPrintByte(Command.GS_ExclamationMark);
                MyPrintHelper.init().usbPrintByte(Command.ESC_G);
                if (!TextUtils.isEmpty(strFooter) && ticket_type == 1) {
                    MyPrintHelper.init().usbPrintString(strFooter);
                }
                Command.ESC_Align[2] = 0x00;
                MyPrintHelper.init().usbPrintByte(Command.ESC_Align);
                MyPrintHelper.init().usbPrintString(orderHeader + "\n");
                MyPrintHelper.init().usbPrintByte(Command.GS_ExclamationMark);
                MyPrintHelper.init().usbPrintByte(Command.ESC_G);
                MyPrintHelper.init().usbPrintString(divider);
                if (ticket_type == 1) {
                    MyPrintHelper.init().usbPrintString(orderHeader2);
                    MyPrintHelper.init().usbPrintString(divider);
                }
                MyPrintHelper.init().usbPrintString(foodTitle);
                MyPrintHelper.init().usbPrintString(divider);
                MyPrintHelper.init().usbPrintString(foodItems);
                MyPrintHelper.init().usbPrintByte(Command.ESC_E);
                MyPrintHelper.init().usbPrintString(divider);
                if (ticket_type == 1) {
                    MyPrintHelper.init().usbPrintString(endprice);
                    MyPrintHelper.init().usbPrintString(divider);
                }
                if (taxInvoicingByte != null) {
                    Command.ESC_Align[2] = 0x01;
                    MyPrintHelper.init().usbPrintByte(Command.ESC_Align);
                    for (byte[] sub : taxInvoicingByte) {
                        MyPrintHelper.init().usbPrintByte(sub);
                    }
                }
                Command.ESC_Align[2] = 0x01;
                MyPrintHelper.init().usbPrintByte(Command.ESC_Align);
                MyPrintHelper.init().usbPrintByte(Command.getGbk("\n" + footer + sbBlank.toString()));
                MyPrintHelper.init().usbPrintByte(PrinterCommand.POS_Set_Cut(10));
                break;

        }

    }


    /**
     * Opens the network printer at mAdress, port 9100, and writes the whole ticket. If Open
     * returns false, nothing is sent and nothing is reported. Ticket type 1 gets logo, title,
     * below text, return details, totals, QR and footer; other types get a kitchen title and the
     * items.
     */
    class SmallTicketPrint implements Runnable {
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

        public SmallTicketPrint(byte[] mPicByte, String shopname, String strGrade2, String adress, int ticket_type, String separator, String ticketPrefix, String orderHeader, String fooddatas, String payDetail, String strFooter, StringBuffer sbBlank, String retInvoiceBelowText, List<byte[]> taxByte) {
            this.mPicByte = mPicByte;
            this.mShopname = shopname;
            this.mStrGrade2 = strGrade2;
            this.mAdress = adress;
            this.mTicketType = ticket_type;
            this.mSeparator = separator;
            this.mTicketPrefix = ticketPrefix;
            this.mOrderHeader = orderHeader;
            this.mFooddatas = fooddatas;
            this.mPayDetail = payDetail;
            this.mStrFooter = strFooter;
            this.mSbBlank = sbBlank;
            this.mRetInvoiceBelowText = retInvoiceBelowText;
            this.mTaxByte = taxByte;
        }

        @Override
        public void run() {

            NetPrinter np = new NetPrinter();
            if (np.Open(mAdress, 9100)) {
                np.printByte(Command.ESC_Init);
                np.printByte(Command.ESC_G);
                // 设置打印格式
                np.printByte(Command.FS_and);
                Command.ESC_Align[2] = 0x01;
                np.printByte(Command.ESC_Align); // 居中打印

                if (mTicketType == 1) {
                    if (mPicByte != null && mPicByte.length > 0) {
                        np.printByte(mPicByte);
                    }

                }

                Command.GS_ExclamationMark[2] = 0x01;
                np.printByte(Command.GS_ExclamationMark);
                np.printByte(Command.ESC_G);
                if (mTicketType == 1) {

                    // The shop name is followed by a line holding one space before the return bill
                    // title.
                    np.PrintText(mShopname + "\n \n", 1, 1, 0);
                    np.PrintText(getString(R.string.print_Returnbill) + "\n", 1, 1, 0);
                } else {
                    np.PrintText(getString(R.string.print_Kitchenbill) + "\n", 1, 1, 0);
                }
                Command.GS_ExclamationMark[2] = 0x00;
                np.printByte(Command.GS_ExclamationMark);
                np.printByte(Command.ESC_E);
                if (!TextUtils.isEmpty(mRetInvoiceBelowText) && mTicketType == 1) {
                    np.PrintText(mRetInvoiceBelowText, 1, 0, 0);
                }
                Command.ESC_Align[2] = 0x00;
                np.printByte(Command.ESC_Align);
                Command.GS_ExclamationMark[2] = 0x00;
                np.printByte(Command.GS_ExclamationMark);
                np.printByte(Command.ESC_G);

                np.PrintText(mStrGrade2 + "\n", 0, 0, 0);
                np.PrintText(mSeparator, 0, 0, 0);
                if (mTicketType == 1) {
                    np.PrintText(mTicketPrefix, 0, 0, 0);
                    np.PrintText(mSeparator, 0, 0, 0);
                }
                np.PrintText(mOrderHeader, 0, 0, 0);
                // The divider after the column titles goes out as bytes through Command.getGbk,
                // not through PrintText.
                np.printByte(Command.getGbk(mSeparator));
                if (mTicketType == 1) {
                    np.PrintText(mFooddatas, 0, 0, 0);
                } else {
                    // Non-receipt tickets print the items with line spacing 5 and the second
                    // PrintText argument set to 2.
                    np.printByte(PrinterCommand.POS_Set_LineSpace(5));
                    np.PrintText(mFooddatas, 0, 2, 0);
                }
                np.PrintText(mSeparator, 0, 0, 0);
                if (mTicketType == 1) {
                    np.PrintText(mPayDetail, 0, 0, 0);//支付详情
                    np.PrintText(mSeparator, 0, 0, 0);
                }
                if (mTicketType == 1 && mTaxByte != null) {
                    Command.ESC_Align[2] = 0x01;
                    np.printByte(Command.ESC_Align);
                    for (byte[] sub : mTaxByte) {
                        np.printByte(sub);
                    }

                }
                Command.ESC_Align[2] = 0x01;
                np.printByte(Command.ESC_Align);
                if (mTicketType == 1) {
                    // Only receipts carry the printer footer. Other types get just the blank lines
                    // before the cut.
                    np.printByte(Command.getGbk("\n" + mStrFooter + mSbBlank.toString()));
                } else {
                    np.printByte(Command.getGbk("\n" + mSbBlank.toString()));
                }
                np.printByte(PrinterCommand.POS_Set_Cut(10));
            }

        }
    }

    /**
     * Shows a fixed success toast, hands the rows to postOrderData and closes the screen. Unlike
     * commentPay, it writes no local records and prints nothing.
     */
    public void orderDetailSave(ArrayList<OrderDetail> orderDetails) {
        ToastUtil.toastShort("退货成功");
        postOrderData(orderDetails);
        finish();
    }
}
