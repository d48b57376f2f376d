/*
 * Runs the retail checkout screen and holds the cart as a list of BeaCommodity lines that the cart
 * ListView, the customer display and settlement all read. Goods taps come in through
 * goodsClickBeaFood, keypad edits through editLine, and every change ends in refreshCart, which
 * recomputes the count and total and pushes them to the views and the display. Return mode flips
 * the sign of quantities and always clears the cart when toggled. Checkout starts
 * SettlementActivity, and its result, member lookup and the overlay permission all come back
 * through onActivityResult. EventBus messages reinitialise the printer, reload goods or switch the
 * customer display between its cart and settlement views.
 */
package melberen.pos.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import melberen.pos.R;
import melberen.pos.activity.settle.SettlementActivity;
import melberen.pos.adapter.CommonAdapter;
import melberen.pos.adapter.GoodNotEnoughAdapter;
import melberen.pos.adapter.ViewHolder;
import melberen.pos.constant.ActivityCode;
import melberen.pos.fragment.GoodsComFragment;
import melberen.pos.fragment.SearchFragment;
import melberen.pos.model.BeaCommodity;
import melberen.pos.model.ChangeShifts;
import melberen.pos.model.MemberInfo;
import melberen.pos.model.SettleInfo;
import melberen.pos.model.eventbus.EventMsgBean;
import melberen.pos.service.GoodsDataIntentService;
import melberen.pos.tools.WindowPermissionCheck;
import melberen.pos.tools.coindialog.CoinAmountUtil;
import melberen.pos.utils.MyPrintHelper;
import melberen.pos.utils.MyUtil;
import melberen.pos.utils.SharedPreferencesUtil;
import melberen.pos.widget.CustKeyboardShopDetailDilog;

/**
 * The selling screen: the goods panel and the search results on the right, the cart on the left,
 * checkout, member lookup, return mode, the shift's cash float and handover, and the customer
 * display.
 */
public class RetailActivity extends BaseMainActivity implements View.OnClickListener {

    /**
     * The cart itself. The same list object backs mCartAdapter and is handed to the customer
     * display and to settlement, so it is changed in place and refreshCart must follow each
     * change.
     */
    public ArrayList<BeaCommodity> mShopCarGoodsList = new ArrayList<>();
    /**
     * In return mode new and edited quantities are stored negative, which makes the subtotals,
     * count and cart total negative as well.
     */
    public boolean isReturn;
    public EditText et_search;

    private GoodsComFragment mGoodsComFragment;
    private SearchFragment mSearchFragment;
    private CommonAdapter<BeaCommodity> mCartAdapter;
    private ListView lv_cart;
    private TextView tv_total, tv_count, tv_member;
    private Button btn_return;
    private View fl_goods, fl_search;
    private MemberInfo mMemberInfo;
    private ChangeShifts mChangeShifts;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_retail;
    }

    @Override
    protected void findViews() {
        et_search = getView(R.id.et_search);
        lv_cart = getView(R.id.lv_cart);
        tv_total = getView(R.id.tv_total);
        tv_count = getView(R.id.tv_count);
        tv_member = getView(R.id.tv_member);
        btn_return = getView(R.id.btn_return);
        fl_goods = getView(R.id.fl_goods);
        fl_search = getView(R.id.fl_search);
    }

    @Override
    protected void initData() {
        // The shift passed by the caller; when it is null, openShift does nothing.
        mChangeShifts = (ChangeShifts) getIntent().getSerializableExtra("change_shift");
        mGoodsComFragment = new GoodsComFragment();
        mSearchFragment = new SearchFragment();
        // commitNow attaches both fragments synchronously, so they exist before refreshGoods or
        // the search watcher call into them.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_goods, mGoodsComFragment)
                .add(R.id.fl_search, mSearchFragment)
                .commitNow();
        // Each row shows one cart line, and the line flagged by setSelsect is drawn selected,
        // which is the line last tapped from the goods panel.
        mCartAdapter = new CommonAdapter<BeaCommodity>(this, mShopCarGoodsList, R.layout.item_retail_cart) {
            @Override
            public void convert(ViewHolder holder, BeaCommodity item) {
                holder.setText(R.id.tv_cart_name, item.getComname());
                holder.setText(R.id.tv_cart_num, MyUtil.doubleFormatTo3(item.getNum()));
                holder.setText(R.id.tv_cart_price, MyUtil.priceFormat(item.getPrice()));
                holder.setText(R.id.tv_cart_subtotal, MyUtil.priceFormat(item.getSubtotal()));
                holder.getConvertView().setSelected(item.isSelsect());
            }
        };
        lv_cart.setAdapter(mCartAdapter);
        // The customer display is set up before openShift and stockTips show their dialogs, and
        // refreshCart at the end fills the totals and the display.
        showDisplay2();
        MyPrintHelper.init().initBluePrint();
        openShift();
        stockTips();
        findViewById(R.id.btn_handover).setVisibility(
                (boolean) SharedPreferencesUtil.getData("have_changeshift", true) ? View.VISIBLE : View.GONE);
        if (getIntent().getBooleanExtra("isfirstlogin", false)) {
            // the login fetched the first page of goods; the service fetches them all
            startService(new Intent(this, GoodsDataIntentService.class));
        }
        SharedPreferencesUtil.saveData("is_first_login", false);
        refreshCart();
    }

    @Override
    protected void setListener() {
        for (int id : new int[]{R.id.btn_checkout, R.id.btn_clear, R.id.btn_member, R.id.btn_return,
                R.id.btn_handover, R.id.btn_setting}) {
            findViewById(id).setOnClickListener(this);
        }
        lv_cart.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Cart rows and list entries share their positions, because the adapter reads
                // mShopCarGoodsList directly.
                editLine(mShopCarGoodsList.get(position));
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Non-empty text is looked up in Dbfood together with the saved mch_branchid, and
                // the results replace those in the search fragment. Empty text skips the query and
                // shows the goods panel again.
                String text = s.toString().trim();
                if (!TextUtils.isEmpty(text)) {
                    mSearchFragment.updateCom(mApplication.Dbfood.ComqueryBrcodestr(text,
                            (String) SharedPreferencesUtil.getData("mch_branchid", "")));
                }
                fl_search.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
                fl_goods.setVisibility(TextUtils.isEmpty(text) ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_checkout:
                checkout();
                break;
            case R.id.btn_clear:
                clearCart();
                break;
            case R.id.btn_member:
                startActivityForResult(new Intent(this, MemberActivity.class), ActivityCode.GET_MEMBERINFO_QUEUEST);
                break;
            case R.id.btn_return:
                // Toggling return mode clears the cart and the member in either direction, as
                // setReturn shows.
                setReturn(!isReturn);
                break;
            case R.id.btn_handover:
                // The cash is counted first, and that total goes to ChangeShiftsActivity as
                // cal_total; cancelling the count opens nothing.
                CoinAmountUtil.dialogCoinAmount(this, new CoinAmountUtil.DialogClickListener() {
                    @Override
                    public void confirm(double total) {
                        startActivity(new Intent(mContext, ChangeShiftsActivity.class).putExtra("cal_total", total));
                    }

                    @Override
                    public void cancle() {
                    }
                });
                break;
            case R.id.btn_setting:
                startActivity(new Intent(this, SettingActivity.class));
                break;
        }
    }

    /**
     * Adds one of the goods to the cart, or one more to its line; in return mode one less.
     */
    public void goodsClickBeaFood(BeaCommodity goods) {
        // Every line is deselected so that only the matched or new line ends up highlighted. When
        // several lines share the comid, the last one wins.
        BeaCommodity line = null;
        for (BeaCommodity item : mShopCarGoodsList) {
            item.setSelsect(false);
            if (TextUtils.equals(item.getComid(), goods.getComid())) {
                line = item;
            }
        }
        if (line == null) {
            // The tapped goods are copied so that later changes to num, price or discount on the
            // cart line never touch the object held by the goods panel.
            line = copyOf(goods);
            line.setNum(0);
            mShopCarGoodsList.add(line);
        }
        line.setSelsect(true);
        // A fresh line starts at 0, so in return mode its first tap gives -1 and in sale mode +1;
        // a second tap in sale mode takes 1 to 2.
        setLineNum(line, line.getNum() + (isReturn ? -1 : 1));
        refreshCart();
    }

    /** Quantity, then the subtotal after the line's discount and the tax that follows from it. */
    private void setLineNum(BeaCommodity line, double num) {
        line.setNum(num);
        // The subtotal is price × (1 − discount rate) × quantity, rounded through priceFormat and
        // parsed back. For example, price 10, rate 0.15 and quantity 3 give 25.5, and quantity −3
        // gives −25.5.
        line.setSubtotal(MyUtil.stringToDouble(MyUtil.priceFormat(line.getPrice() * (1 - line.getDiscount_rate()) * num)));
    }

    /**
     * The goods are copied by a serialization round trip, which needs BeaCommodity and its fields
     * to be Serializable; any failure is rethrown as IllegalStateException.
     */
    private BeaCommodity copyOf(BeaCommodity goods) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            new ObjectOutputStream(bytes).writeObject(goods);
            return (BeaCommodity) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private double cartTotal() {
        double total = 0;
        for (BeaCommodity item : mShopCarGoodsList) {
            total += item.getSubtotal();
        }
        // The already rounded subtotals are summed and the sum is rounded again, which removes
        // floating-point residue such as 0.1 + 0.2.
        return MyUtil.stringToDouble(MyUtil.priceFormat(total));
    }

    private void refreshCart() {
        // Quantities can be fractional, hence the double and the three-decimal format, and they
        // are negative in return mode.
        double num = 0;
        for (BeaCommodity item : mShopCarGoodsList) {
            num += item.getNum();
        }
        tv_count.setText(MyUtil.doubleFormatTo3(num));
        tv_total.setText(MyUtil.priceFormat(cartTotal()));
        tv_member.setText(mMemberInfo == null ? "" : mMemberInfo.getName() + " " + mMemberInfo.getCardnumber());
        mCartAdapter.notifyDataSetChanged();
        // The display is updated only while it is actually showing, since its views may not exist
        // yet.
        if (displayShown()) {
            mPresentation.adapterNotify(mShopCarGoodsList, cartTotal());
        }
    }

    /** The customer display is shown only once overlays are allowed; until then its views are not made. */
    private boolean displayShown() {
        return mPresentation != null && mPresentation.isShowing();
    }

    /** Goods re-read after stock or prices changed, with the add tile after them. */
    private void refreshGoods() {
        // The goods are re-read first and addFoodData is called afterwards, so the add tile comes
        // after them, as the method comment says.
        mGoodsComFragment.refreshFoodData();
        mGoodsComFragment.addFoodData();
    }

    private void clearCart() {
        mShopCarGoodsList.clear();
        // Clearing the cart also drops the attached member, so the next sale starts without one.
        mMemberInfo = null;
        refreshCart();
    }

    private void setReturn(boolean is_return) {
        isReturn = is_return;
        // The cart is cleared so that sale lines and negative return lines are never mixed in one
        // checkout.
        clearCart();
        mGoodsComFragment.setIsReturn(is_return);
        btn_return.setBackgroundColor(getResources().getColor(is_return ? R.color.main_return : R.color.mainTheme));
    }

    /** Quantity, price and discount (%) of a line on the keypad, or the line removed. */
    private void editLine(final BeaCommodity line) {
        final View view = View.inflate(this, R.layout.dialog_cart_line, null);
        final EditText etNum = (EditText) view.findViewById(R.id.et_line_num);
        final EditText etPrice = (EditText) view.findViewById(R.id.et_line_price);
        final EditText etDiscount = (EditText) view.findViewById(R.id.et_line_discount);
        final CustKeyboardShopDetailDilog keyboard = (CustKeyboardShopDetailDilog) view.findViewById(R.id.keyboard_line);
        // The quantity is shown without its sign, and the OK handler puts the sign back from
        // isReturn.
        etNum.setText(MyUtil.doubleFormatTo3(Math.abs(line.getNum())));
        etPrice.setText(MyUtil.priceFormat(line.getPrice()));
        // The rate is stored as a fraction and edited as a percent, so 0.15 shows as 15.00 and is
        // divided by 100 again on OK.
        etDiscount.setText(MyUtil.priceFormat(line.getDiscount_rate() * 100));
        // A one-element array lets the focus listeners change which field the keypad writes into,
        // because anonymous classes can only capture final variables.
        final EditText[] current = {etNum};
        for (final EditText et : new EditText[]{etNum, etPrice, etDiscount}) {
            // The system keyboard is suppressed so that input comes only from the on-screen keypad
            // below the fields.
            et.setShowSoftInputOnFocus(false);
            et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        current[0] = et;
                        keyboard.setClearInput();
                    }
                }
            });
        }
        keyboard.setOnKeyboardClickListenner(new CustKeyboardShopDetailDilog.OnKeyboardClickListenner() {
            @Override
            public void onKeyboardClick(String string, double value) {
                // The keypad hands over the whole input string, so the focused field's text is
                // replaced, not appended to.
                current[0].setText(string);
            }
        });
        final AlertDialog dialog = new AlertDialog.Builder(this).setView(view).create();
        view.findViewById(R.id.btn_line_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShopCarGoodsList.remove(line);
                refreshCart();
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.btn_line_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Since number returns −1 for empty or bad input, every such field fails the
                // checks below. The rules are quantity > 0, price ≥ 0 and discount in [0, 1), so a
                // price of 0 passes but a discount of 100% is refused.
                double num = number(etNum), price = number(etPrice), discount = number(etDiscount) / 100;
                if (num <= 0 || price < 0 || discount < 0 || discount >= 1) {
                    toast(R.string.error_numbers);
                    return;
                }
                line.setPrice(price);
                line.setDiscount_rate(discount);
                setLineNum(line, isReturn ? -num : num);
                refreshCart();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /** The number typed in a field, or -1 when it is empty or no number. */
    private static double number(EditText et) {
        try {
            return MyUtil.stringToDouble(et.getText().toString());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private void checkout() {
        if (mShopCarGoodsList.isEmpty()) {
            toast(R.string.retail_cart_empty);
            return;
        }
        double num = 0;
        for (BeaCommodity item : mShopCarGoodsList) {
            num += item.getNum();
        }
        Intent intent = new Intent(this, SettlementActivity.class);
        // The live cart list is passed along with its rounded total and summed quantity, and a
        // millisecond timestamp serves as the order id.
        intent.putExtra("shop_order", mShopCarGoodsList);
        intent.putExtra("total_price", cartTotal());
        intent.putExtra("goodNumber", num);
        intent.putExtra("order_id", String.valueOf(System.currentTimeMillis()));
        intent.putExtra("is_return", isReturn);
        // The member extras are added only when a member is attached; otherwise is_member is
        // simply absent.
        if (mMemberInfo != null) {
            intent.putExtra("is_member", true);
            intent.putExtra("info", mMemberInfo);
            intent.putExtra("memberNumber", mMemberInfo.getCardnumber());
        }
        startActivityForResult(intent, ActivityCode.REQUSET_MAIN_SETTLEMENT);
    }

    /** The low-stock reminder of the settings: goods under their minimum quantity. */
    private void stockTips() {
        // The dialog appears only when is_stocktips is true (its default) and the query found
        // goods; its button just closes it.
        ArrayList<BeaCommodity> low = mApplication.Dbfood.queryAllComNoEnough(
                (String) SharedPreferencesUtil.getData("mch_branchid", ""));
        if ((boolean) SharedPreferencesUtil.getData("is_stocktips", true) && !low.isEmpty()) {
            ListView list = new ListView(this);
            list.setAdapter(new GoodNotEnoughAdapter(this, low, R.layout.item_goods_not_enough));
            new AlertDialog.Builder(this).setTitle(R.string.retail_low_stock).setView(list)
                    .setPositiveButton(R.string.dialog_sure, null).show();
        }
    }

    /** Opens the staff's shift with the counted cash float when none is open. */
    private void openShift() {
        // The float dialog appears only when a shift came in the intent and isBeginChange returns
        // true for its user. Cancelling it inserts no shift record.
        if (mChangeShifts == null || !mApplication.dbChangeShift.isBeginChange(mChangeShifts.getUser())) {
            return;
        }
        CoinAmountUtil.dialogCoinAmount(this, new CoinAmountUtil.DialogClickListener() {
            @Override
            public void confirm(double total) {
                // The counted cash becomes the shift's reserve, and only then is the shift stored.
                mChangeShifts.setReserveGolding(total);
                mApplication.dbChangeShift.insertNewOne(mChangeShifts);
            }

            @Override
            public void cancle() {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a completed settlement the change is shown, return mode is left (which clears the
        // cart and member), and the goods are reloaded because their stock has changed.
        if (requestCode == ActivityCode.REQUSET_MAIN_SETTLEMENT && resultCode == ActivityCode.RESULT_SETTLEMENT_MAIN) {
            toast(getString(R.string.retail_change, data.getStringExtra("give_change")));
            setReturn(false);
            postOrderData(null);
            refreshGoods();
        } else if (requestCode == ActivityCode.GET_MEMBERINFO_QUEUEST && resultCode == ActivityCode.RESULT_MEMBERINFO) {
            // The member is attached to the current cart and shown by refreshCart; it stays until
            // the cart is cleared.
            mMemberInfo = (MemberInfo) data.getSerializableExtra("info");
            refreshCart();
        }
        // back from the overlay permission that showDisplay2 asked for
        WindowPermissionCheck.onActivityResult(this, requestCode, resultCode, data, new WindowPermissionCheck.OnWindowPermissionListener() {
            @Override
            public void onSuccess() {
                showDisplay2();
                refreshCart();
            }

            @Override
            public void onFailure() {
            }
        });
    }

    public void onEventMainThread(EventMsgBean msgBean) {
        // Types 1 and 3 reinitialise the Bluetooth printer, 2 reloads the goods, and 6 refreshes
        // both the cart and the goods.
        switch (msgBean.getType()) {
            case 1:
            case 3:
                MyPrintHelper.init().initBluePrint();
                break;
            case 2:
                refreshGoods();
                break;
            case 6:
                refreshCart();
                refreshGoods();
                break;
            case 103:
            case 105:
            case 106:
                // 103 checkout starts; 105 it is paid and 106 left: back to the cart
                if (displayShown()) {
                    // Type 103 swaps the display from the cart view to the settlement view, and
                    // 105 and 106 swap it back.
                    mPresentation.ll_main.setVisibility(msgBean.getType() == 103 ? View.GONE : View.VISIBLE);
                    mPresentation.ll_settlement.setVisibility(msgBean.getType() == 103 ? View.VISIBLE : View.GONE);
                }
                break;
            case 104:
                if (displayShown()) {
                    // Type 104 carries a SettleInfo object whose figures fill the settlement view;
                    // the payment image is replaced only when a pay URL is present.
                    SettleInfo info = (SettleInfo) msgBean.getObjData();
                    mPresentation.tv_total.setText(info.getTotal());
                    mPresentation.tv_discount.setText(info.getDiscount());
                    mPresentation.tv_receive.setText(info.getReceive());
                    mPresentation.tv_change.setText(info.getChange());
                    if (!TextUtils.isEmpty(info.getPayUrl())) {
                        mPresentation.upDatePayImage(info.getPayUrl());
                    }
                }
                break;
        }
    }
}
