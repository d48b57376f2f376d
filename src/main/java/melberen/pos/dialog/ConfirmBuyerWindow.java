/*
 * Shows a popup for entering a buyer's name, phone, address and delivery time, filled from a
 * DoOrderUserBean. The time comes from a SelectDateAndTimeDialog, whose result goes into the view
 * and the bean at once. Pressing confirm checks the four values, writes them into that same bean,
 * closes the popup and hands the bean to the registered listener. Cancel only closes the popup and
 * leaves the bean as it was.
 */
package melberen.pos.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import melberen.pos.R;
import melberen.pos.model.DoOrderUserBean;
import melberen.pos.utils.ToastUtil;

public class ConfirmBuyerWindow extends CommonPopupWindow implements View.OnClickListener {
    private EditText et_user_name, et_user_phone, et_user_address;
    private TextView tv_send_time;
    private DoOrderUserBean doOrderUser;


    /**
     * The given bean is kept and edited in place, so the caller's own object reflects the
     * confirmed values.
     */
    public ConfirmBuyerWindow(Context context, DoOrderUserBean doOrderUser) {
        super(context, R.layout.dialog_user_tax_detail, 0);
        this.doOrderUser = doOrderUser;
        initView();
    }

    /**
     * The listener may be set through setDataBackListener after construction, but it must be set
     * before confirm is pressed, or the result is silently dropped.
     */
    public SelectDataBackListener selectDataBackListener;

    private void initView() {
        if (doOrderUser == null)
            doOrderUser = new DoOrderUserBean();

        et_user_name = (EditText) controller.mPopupView.findViewById(R.id.et_user_name);
        et_user_phone = (EditText) controller.mPopupView.findViewById(R.id.et_user_phone);
        tv_send_time = (TextView) controller.mPopupView.findViewById(R.id.tv_send_time);
        et_user_address = (EditText) controller.mPopupView.findViewById(R.id.et_user_address);
        tv_send_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectDateAndTimeDialog dialog = new SelectDateAndTimeDialog(mContext);
                dialog.setDataBackListener(new SelectDateAndTimeDialog.SelectDataBackListener() {
                    @Override
                    public void bacKData(String backData) {
                        tv_send_time.setText(backData);
                        if (doOrderUser != null)
                            doOrderUser.setShippingTime(backData);
                    }
                });
                dialog.show();

            }
        });

        // Both buttons use this class's onClick, which tells them apart by view ID.
        controller.mPopupView.findViewById(R.id.tv_cancle).setOnClickListener(this);
        controller.mPopupView.findViewById(R.id.tv_confirm).setOnClickListener(this);

        // Prefills the fields from the bean, so reopening with a saved bean shows its earlier
        // values.
        if (doOrderUser != null) {
            et_user_name.setText(doOrderUser.getBuyerName());
            et_user_phone.setText(doOrderUser.getBuyerPhone());
            et_user_address.setText(doOrderUser.getShippingAddress());
            tv_send_time.setText(doOrderUser.getShippingTime());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancle:
                dismiss();
                break;
            case R.id.tv_confirm:
                todo();
                break;

        }
    }

    /**
     * Checks name, phone, address and shipping time in that order. The first empty one shows its
     * toast and stops, so nothing is written back or reported. For example, an empty phone stops
     * before the address or time is checked.
     */
    private void todo() {
        String username = et_user_name.getText().toString();
        String userphone = et_user_phone.getText().toString();
        String user_address = et_user_address.getText().toString();
        String send_time = tv_send_time.getText().toString();
        if (TextUtils.isEmpty(username)) {
            ToastUtil.toastShort(mContext.getString(R.string.username_empty));
            return;
        }
        if (TextUtils.isEmpty(userphone)) {
            ToastUtil.toastShort(mContext.getString(R.string.userphone_empty));
            return;
        }
        if (TextUtils.isEmpty(user_address)) {
            ToastUtil.toastShort(mContext.getString(R.string.user_address_empty));
            return;
        }
        // The time is read from the bean, so it passes only if it was prefilled or picked through
        // the date dialog.
        if (TextUtils.isEmpty(doOrderUser.getShippingTime())) {
            ToastUtil.toastShort(mContext.getString(R.string.sendtime_empty));
            return;
        }
        doOrderUser.setBuyerName(username);
        doOrderUser.setBuyerPhone(userphone);
        doOrderUser.setShippingAddress(user_address);
        doOrderUser.setShippingTime(send_time);

        // The popup is closed before the listener runs, and the listener receives the same bean
        // instance that was passed in.
        dismiss();
        if (selectDataBackListener != null)
            selectDataBackListener.bacKData(doOrderUser);
    }


    public interface SelectDataBackListener {
        void bacKData(DoOrderUserBean data);
    }

    public void setDataBackListener(SelectDataBackListener selectDataBackListener) {
        this.selectDataBackListener = selectDataBackListener;
    }
}
