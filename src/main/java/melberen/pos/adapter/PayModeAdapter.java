/*
 * Lists payment modes as radio buttons and lets each one be renamed or deleted in a dialog.
 * getView binds a PayMode per row, setting the button checked when getCheck() is 1; tapping the
 * button flips the mode's ischecked flag and then tells the optional
 * OnItemRadioButtonClickListenner. Tapping the edit area opens a dialog whose confirm button
 * checks the new name, writes it through DbPayMode and updates PayModeActivity's static paylist
 * and adapter, and whose delete button removes the mode from the database and that list. The
 * activity's static list and adapter must be set before a dialog is used.
 */
package melberen.pos.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import java.util.ArrayList;

import melberen.pos.R;
import melberen.pos.Sqlite.DbPayMode;
import melberen.pos.activity.PayModeActivity;
import melberen.pos.model.PayMode;
import melberen.pos.utils.KeyBoardUtil;

public class PayModeAdapter extends BaseAdapter {
    private ArrayList<PayMode> listFoods = new ArrayList<PayMode>();
    private Context context;
    private LayoutInflater mInflater;
    /**
     * Database helper created from the adapter's context and used by the dialogs for lookups,
     * updates and deletes.
     */
    DbPayMode payMode;

    public PayModeAdapter(Context context, ArrayList<PayMode> mlistFoods) {
        this.listFoods.clear();
        // The caller's list is kept by reference, not copied, so changes the caller makes show up
        // here after notifyDataSetChanged.
        this.listFoods = mlistFoods;
        this.context = context;
        mInflater = LayoutInflater.from(context);
        payMode = new DbPayMode(context);
    }

    @Override
    public int getCount() {
        return listFoods.size();
    }

    @Override
    public Object getItem(int position) {
        return listFoods.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.paymode_item,
                    null);
            holder = new ViewHolder();
            holder.name = (RadioButton) convertView
                    .findViewById(R.id.name);
            holder.iv = (LinearLayout) convertView.findViewById(R.id.iv_edit);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Captured as final so the click listeners created below act on this row's mode and
        // position.
        final PayMode food = listFoods.get(position);
        holder.name.setText(food.getName());


        holder.name.setChecked(false);
        if (food.getCheck() == 1) {
            holder.name.setChecked(true);
        } else {
            holder.name.setChecked(false);
        }


        // The new checked state is read back from the mode after toggling, so the button mirrors
        // the stored flag, and only then is the outside listener told.
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 用户手动点击的时候，对全局选择进行更新
                listFoods.get(position).setIschecked(!listFoods.get(position).isIschecked());
                ((RadioButton) v).setChecked(listFoods.get(position).isIschecked());
                if (listenner != null) {
                    listenner.onItemRadioButtonClick(v, position);
                }
            }
        });



        holder.iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final Dialog dlg = new Dialog(context,
                        R.style.CustomDialogStyle);
                dlg.setCanceledOnTouchOutside(true);// 设置点击Dialog外部任意区域关闭Dialog
                dlg.show();
                Window window = dlg.getWindow();
                window.setContentView(R.layout.dia_edit_paymode);
                final EditText et_name = (EditText) window
                        .findViewById(R.id.et_name);
                et_name.setText(food.getName());
                // Puts the cursor after the last character of the current name.
                et_name.setSelection(food.getName().length());
                final Button cancelButton = (Button) window
                        .findViewById(R.id.btn_cancel);
                final Button sureButton = (Button) window
                        .findViewById(R.id.btn_sure);
                Button delButton = (Button) window.findViewById(R.id.btn_del);

                sureButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String name = et_name.getText().toString().trim();
                        // Names are trimmed first, so input made only of spaces counts as empty
                        // and is refused with a toast.
                        if (name.isEmpty()) {
                            Toast.makeText(
                                    context,
                                    context.getString(R.string.main_goodsfragment_toast_message2),
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // The duplicate scan runs only when the name changed, so saving an
                        // unchanged name does not match the mode against its own database record;
                        // the match is exact and case-sensitive.
                        if (!name.equals(food.getName())) {
                            ArrayList<PayMode> infos = payMode.queryPayMode();

                            for (int i = 0; i < infos.size(); i++) {
                                if (infos.get(i).getName().equals(name)) {
                                    Toast.makeText(
                                            context,
                                            context.getString(R.string.paymode_toast_message),
                                            Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                        }
                        food.setName(name);

                        payMode.updateOne(food);
                        // The activity's list entry at the position this row was bound with is
                        // renamed too, and its adapter is told to redraw.
                        PayModeActivity.paylist.get(position).setName(name);
                        PayModeActivity.mAdapter.notifyDataSetChanged();
                        // The keyboard is hidden through the dialog's focused view before the
                        // dialog is cancelled.
                        KeyBoardUtil.HideKeyboard(dlg.getCurrentFocus());
                        dlg.cancel();

                    }
                });

                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        KeyBoardUtil.HideKeyboard(dlg.getCurrentFocus());
                        dlg.cancel();
                    }
                });

                // 删除
                delButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        payMode.deleteOne(food);
                        // Removes by the position captured at bind time, after the database row is
                        // deleted.
                        PayModeActivity.paylist.remove(position);
                        PayModeActivity.mAdapter.notifyDataSetChanged();
                        KeyBoardUtil.HideKeyboard(dlg.getCurrentFocus());
                        dlg.cancel();
                    }
                });

            }
        });
        return convertView;
    }

    class ViewHolder {
        RadioButton name;
        LinearLayout iv;
    }

    // 单选按钮点击事件
    public interface OnItemRadioButtonClickListenner {
        void onItemRadioButtonClick(View v, int position);
    }

    /**
     * Optional receiver for radio button taps; it is checked for null before each call.
     */
    OnItemRadioButtonClickListenner listenner;

    public OnItemRadioButtonClickListenner getListenner() {
        return listenner;
    }

    public void setListenner(OnItemRadioButtonClickListenner listenner) {
        this.listenner = listenner;
    }

}
