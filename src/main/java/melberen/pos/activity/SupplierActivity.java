/*
 * Keeps a merchant's supplier list in step with a server and with local databases. Each resume
 * fetches the suppliers changed since the stored refresh time, merges them into the local
 * database, reloads the list and fills the form from the selected row. Save and long-press delete
 * both call postData, which sends this change together with every change still pending in a backup
 * database. The response handler then writes the change to the working database and, on failure,
 * queues it in the backup. The `mode` flag picks which database pair is used, and the fields
 * `type`, `index` and `supplier` link list selection, form and save.
 */
package melberen.pos.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import melberen.pos.R;
import melberen.pos.adapter.CommonAdapter;
import melberen.pos.adapter.ViewHolder;
import melberen.pos.model.Supplier;
import melberen.pos.utils.AppTool;
import melberen.pos.utils.JsonUtil;
import melberen.pos.utils.SharedPreferencesUtil;
import melberen.pos.utils.ToNetUtils;

//供货商
public class SupplierActivity extends BaseMainActivity implements View.OnClickListener {
    /**
     * Read once when the activity is built, from the "mch_id" preference, with an empty default.
     * Every query, refresh-time key and posted record uses it.
     */
    private final String machid = (String) SharedPreferencesUtil.getData("mch_id", "");
    /**
     * Shown as the current user's name in the header.
     */
    private final String user_name = (String) SharedPreferencesUtil.getData("mch_name", "");

    /**
     * progress is shown while the server list is fetched and hidden in both outcomes of
     * getSupplierListByServer.
     */
    private RelativeLayout progress, rl_back, rl_save, rl_add;
    private EditText et_name;
    private EditText et_code;
    private EditText et_contact;
    private EditText et_tel;
    private EditText et_addr;
    private EditText et_mcreate;
    private EditText et_email;
    private TextView mTvcurrname;
    /**
     * Shows the role label chosen in findViews from the "shop_group" preference.
     */
    private TextView tv_role;
    /**
     * A required field: resureValue rejects the save while it is empty.
     */
    private EditText area;

    private ListView lv_supplier;

    private ImageView mImageState;



    /**
     * Role codes compared against "shop_group". Any value other than role_boss or role_owner gets
     * the staff label, so the default 2 shows staff.
     */
    private int role_boss = 0;
    private int role_staff = 4;
    private int role_owner = 3;//店长

    /**
     * These values match the action codes passed to postData and to the handler, where 1 is add, 2
     * is edit and 3 is delete.
     */
    private int TYPE_ADD = 1;//添加
    private int TYPE_UPDATE = 2;//修改
    /**
     * Form mode. Starting an add, or loading an empty list, sets add mode. Selecting a row, or
     * reloading a list that has rows, sets update mode. It decides what setDefaultValue shows and
     * whether save adds or edits.
     */
    private int type = TYPE_ADD;

    /**
     * Status values kept on the working supplier and mirrored by the switch image.
     */
    private int STATE_YES = 1;
    private int STATE_NOR = 0;

    /**
     * Backs the adapter and is refilled from the working database by initMyData. Each item's click
     * flag marks the highlighted row.
     */
    private ArrayList<Supplier> mSupplierList = new ArrayList<>();
    private CommonAdapter<Supplier> mSupplierAdapter;
    /**
     * Row to reselect after a reload. It becomes the list size after an add and 0 after a delete,
     * and initMyData clamps it to the last row.
     */
    private int index = 0;

    /**
     * Working object that the form edits. Save copies the form fields into it and posts it, and
     * the status switch toggles it. It is replaced only when an add starts. When a row is
     * selected, only that row's actiontype and status are copied onto it.
     */
    private Supplier supplier;
    private LinearLayout main;
    /**
     * Touch coordinates that dispatchTouchEvent records on down and on move, then compares on up.
     */
    private float mPosX;
    private float mPosY;
    private float mCurPosX;
    private float mCurPosY;
    /**
     * Field that must stay visible above the keyboard. The focus listeners set it, and the layout
     * and touch handlers read it.
     */
    private View scrolView;
    @Override
    protected int getContentViewId() {
        return R.layout.activity_supplier;
    }
    @Override
    protected void initData() {

    }

    /**
     * Every return to the foreground shows the spinner and re-fetches, so changes made on the
     * server appear each time the screen is reopened.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (progress != null) {
            progress.setVisibility(View.VISIBLE);
        }
        getSupplierListByServer();
    }


    @Override
    protected void findViews() {

        // Read as an int from "shop_group", default 2, and used only to pick the role label below.
        int role=(int)SharedPreferencesUtil.getData("shop_group",2);

        progress = (RelativeLayout) findViewById(R.id.progress);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_save = (RelativeLayout) findViewById(R.id.rl_save);
        rl_add = (RelativeLayout) findViewById(R.id.rl_add);
        rl_back.setOnClickListener(this);
        rl_save.setOnClickListener(this);
        rl_add.setOnClickListener(this);



        mTvcurrname=(TextView) findViewById(R.id.tv_curr_name);
        tv_role = (TextView) findViewById(R.id.tv_role);

        mTvcurrname.setText(""+user_name);

        if(role==role_boss) {
            tv_role.setText(mContext.getString(R.string.shop_role_boss));
        } else if (role==role_owner){
            tv_role.setText(mContext.getString(R.string.shop_role_owner));
        }else {
            tv_role.setText(mContext.getString(R.string.shop_role_staff));
        }

        //供货商名字
        et_name = (EditText) findViewById(R.id.et_name);
        //供货商代码
        et_code = (EditText) findViewById(R.id.et_code);
        //联系人
        et_contact = (EditText) findViewById(R.id.et_contact);
        //手机号
        et_tel = (EditText) findViewById(R.id.et_tel);
        //地址
        et_addr = (EditText) findViewById(R.id.et_addr);
        //交货方式
        et_mcreate = (EditText) findViewById(R.id.et_mcreate);
        //电子邮箱
        et_email = (EditText)findViewById(R.id.et_email);


        lv_supplier = (ListView) findViewById(R.id.lv_supplier);

        mImageState = (ImageView) findViewById(R.id.image_state);
        mImageState.setOnClickListener(this);

        area = (EditText) findViewById(R.id.area);

        supplier = new Supplier();

        main = (LinearLayout) findViewById(R.id.LinearLayout1);

        // Each focused field points scrolView at the field below it: area to address, address to
        // email, email to delivery method, and delivery method to itself. This keeps the next
        // field down in view as well. Only email and delivery method clear it when they lose
        // focus, so a focused area or address field keeps its target.
        area.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus){
                    scrolView = et_addr;
                }
            }
        });
        et_addr.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus){
                    scrolView = et_email;
                }
            }
        });
        et_email.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus){
                    scrolView  =et_mcreate;
                }else {
                    scrolView = null;
                }
            }
        });
        et_mcreate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus){
                    scrolView  =et_mcreate;
                }else {
                    scrolView = null;
                }
            }
        });

        // Scrolls the root layout when the window resizes, usually for the keyboard. If the
        // visible frame reaches the layout bottom, nothing is covered and the scroll resets.
        // Otherwise, only when the delivery-method field is the target, the layout scrolls so that
        // field's bottom lines up with the visible bottom.
        getWindow().getDecorView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                Rect rect = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                // Both bottoms must be non-zero, which skips passes where the old or new bottom is
                // still 0. A layout bottom at or above the visible frame bottom means the keyboard
                // covers nothing.
                if (bottom != 0 && oldBottom != 0 && (bottom - rect.bottom<=0)){
                    main.scrollTo(0,0);
                }else {
                    if (scrolView == et_mcreate){
                        int[] location = new int[2];
                        scrolView.getLocationInWindow(location);
                        // Example: the field's bottom is at y=1500 in the window and the visible
                        // frame ends at 1100, so the layout scrolls up by 400 pixels.
                        int srollheight = (location[1] + scrolView.getHeight()) - rect.bottom ;
                        main.scrollTo(0,srollheight);
                    }
                }
            }
        });
    }
    /**
     * Uses the vertical swipe distance to move the layout, and always passes the event to super so
     * normal touch handling still happens. A downward swipe of more than 25 pixels resets the
     * scroll. An upward swipe scrolls the target field into view when the keyboard seems open. Any
     * other gesture resets the scroll.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mPosX = ev.getX();
                mPosY = ev.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                mCurPosX = ev.getX();
                mCurPosY = ev.getY();
                break;

            case MotionEvent.ACTION_UP:
                if ((mCurPosY - mPosY > 0) && (Math.abs(mCurPosY - mPosY) > 25)) {
                    //向下滚动
                    main.scrollTo(0,0);
                } else if ((mCurPosY - mPosY < 0) && (Math.abs(mCurPosY - mPosY) > 25)) {

                    if (scrolView != null){
                        Rect rect = new Rect();
                        main.getWindowVisibleDisplayFrame(rect);
                        // Despite its name, this is the height below the visible frame, which is
                        // the keyboard's height. Example: a 1920-pixel root with a visible bottom
                        // at 1100 gives 820. That is above the 480 threshold, so the keyboard
                        // counts as shown.
                        int rootViewVisibleHeight = main.getRootView().getHeight() - rect.bottom;
                        //阀值为屏幕高度的1/4
                        final int visibleThreshold = main.getRootView().getHeight() / 4;

                        if (rootViewVisibleHeight > visibleThreshold ){
                            //获取scrolView在窗口中的位置
                            int[] location = new int[2];
                            scrolView.getLocationInWindow(location);
                            //计算root滚动高度，使scrolView在可见区域
                            int srollheight = (location[1] + scrolView.getHeight()) - rect.bottom;
                            main.scrollTo(0,srollheight);
                        }else {
                            //键盘隐藏
                            main.scrollTo(0,0);
                        }
                    }else {
                        main.scrollTo(0,0);
                    }

                } else {
                    //键盘隐藏
                    main.scrollTo(0,0);
                }

                break;
        }
        return super.dispatchTouchEvent(ev);
    }
    /**
     * Builds the list adapter and hooks taps for editing and long presses for deleting. Both
     * depend on mSupplierList and the shared selection fields.
     */
    @Override
    protected void setListener() {
        mSupplierAdapter = new CommonAdapter<Supplier>(mContext, mSupplierList, R.layout.list_shop_add) {
            @Override
            public void convert(ViewHolder helper, Supplier item) {
                helper.getPosition();
                helper.setText(R.id.tv_name, item.getSupername());
                RelativeLayout rl_backgr = (RelativeLayout) helper.getView(R.id.rl_backgr);
                // The highlighted row gets the selection colour at alpha 50 of 255, so it is
                // faint. Other rows get the transparent colour.
                if (item.isClick()) {
                    rl_backgr.setBackgroundColor(getResources().getColor(R.color.list_sel));
                    rl_backgr.getBackground().setAlpha(50);
                } else {
                    rl_backgr.setBackgroundColor(getResources().getColor(R.color.transparent));
                }
            }
        };
        lv_supplier.setAdapter(mSupplierAdapter);


        // A tap moves the form into update mode for that row. It also stores the position so a
        // later reload reselects the same row.
        lv_supplier.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                type = TYPE_UPDATE;
                setClickStatus(position);
                setDefaultValue(mSupplierList.get(position));
                index=position;

            }
        });
        // A long press first selects the row as a tap does, then asks for confirmation. Confirming
        // posts a delete, code 3, of the list item itself rather than the form's working object.
        // Returning false leaves the long press unconsumed.
        lv_supplier.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

                index=position;
                type = TYPE_UPDATE;
                setClickStatus(position);
                setDefaultValue(mSupplierList.get(position));
                new AlertDialog.Builder(mContext).setTitle(mContext.getString(R.string.dialog_hinttitle)).setMessage(mContext.getString(R.string.supplier_content1))
                        .setCancelable(false)
                        .setPositiveButton(mContext.getString(R.string.dialog_sure), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                postData(mSupplierList.get(position), 3);
                            }
                        }).setNegativeButton(mContext.getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Cancelling reapplies the highlight to the same row and refreshes the
                        // list.
                        setClickStatus(position);
                    }
                }).create().show();

                return false;

            }
        });
    }

    /**
     * Applies a posted change to local storage. arg1 is the action (1 add, 2 edit, 3 delete) and
     * obj is the posted Supplier. what 0 means the server accepted the change, so only the working
     * database is written. what 1 means it failed, so the change is also queued in the backup
     * database, which postData reads and sends with the next post. mode selects db2 and
     * mDBbackups2 or db and mDBbackups.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            int act = msg.arg1;
            Supplier data = (Supplier) msg.obj;
            // The incoming actiontype is read before any branch changes it. A value of 5 marks a
            // record stored only locally after a failed add, and the failure branches use it to
            // choose how to queue the change.
            int actiontype = data.getActiontype();
            if (data != null) {
                switch (msg.what) {
                    case 0://提交成功

                        switch (act) {
                            case 1://添加
                                data.setActiontype(1);
                                if(mode){
                                    mApplication.Dbshopadd.SupplierInsertOne(data, mApplication.Dbshopadd.db2);
                                }else{
                                    mApplication.Dbshopadd.SupplierInsertOne(data, mApplication.Dbshopadd.db);
                                }
                                // The old list size becomes the index. Example: with 4 rows, an
                                // add sets index 4. The reload returns 5 rows, so row 4, the last,
                                // is selected. If the count did not grow, the clamp in initMyData
                                // picks the last row.
                                index = mSupplierList.size();
                                initMyData();
                                break;
                            case 2://编辑
                                data.setActiontype(2);
                                if(mode){
                                    mApplication.Dbshopadd.SupplierUpdateOne(data, mApplication.Dbshopadd.db2);
                                }else{
                                    mApplication.Dbshopadd.SupplierUpdateOne(data, mApplication.Dbshopadd.db);
                                }
                                initMyData();
                                break;
                            case 3://删除
                                if(mode){
                                    mApplication.Dbshopadd.SupplierDelete(data, mApplication.Dbshopadd.db2);
                                }else{
                                    mApplication.Dbshopadd.SupplierDelete(data, mApplication.Dbshopadd.db);
                                }

                                // After a delete, the first remaining row is selected, or the form
                                // is cleared if none remain.
                                index = 0;
                                initMyData();
                                break;

                        }

                        break;
                    // A failed add is stored locally with actiontype 5. Only if that insert
                    // reports at least one row is a copy with actiontype 1 put in the backup, so
                    // it goes out as an add in the next batch.
                    case 1://提交失败：写入本地库并记录到备份库

                        switch (act) {
                            case 1://添加
                                data.setActiontype(5);
                                int insertNum=0;
                                if(mode){
                                    insertNum = mApplication.Dbshopadd.SupplierInsertOne(data, mApplication.Dbshopadd.db2);
                                }else{
                                    insertNum = mApplication.Dbshopadd.SupplierInsertOne(data, mApplication.Dbshopadd.db);
                                }
                                if (insertNum>0) {
                                    index = mSupplierList.size();
                                    initMyData();
                                    data.setActiontype(1);
                                    if (mode){
                                        mApplication.Dbshopadd.SupplierInsertOne(data, mApplication.Dbshopadd.mDBbackups2);
                                    }else {
                                        mApplication.Dbshopadd.SupplierInsertOne(data, mApplication.Dbshopadd.mDBbackups);
                                    }
                                }
                                break;
                            case 2://编辑
                                // A record still marked 5 stays 5 locally, and its pending backup
                                // add is updated with the new fields, so the server later receives
                                // one add. Any other record is stored as 2, and a fresh update
                                // entry is inserted into the backup.
                                if (actiontype == 5) {
                                    data.setActiontype(5);
                                }else{
                                    data.setActiontype(2);
                                }
                                int num1=0;
                                if(mode){
                                    num1=mApplication.Dbshopadd.SupplierUpdateOne(data, mApplication.Dbshopadd.db2);
                                }else{
                                    num1 = mApplication.Dbshopadd.SupplierUpdateOne(data, mApplication.Dbshopadd.db);
                                }
                                if (num1>0){
                                    initMyData();
                                    if (actiontype == 5) {
                                        data.setActiontype(1);
                                        if (mode){
                                            mApplication.Dbshopadd.SupplierUpdateOne(data, mApplication.Dbshopadd.mDBbackups2);
                                        }else {
                                            mApplication.Dbshopadd.SupplierUpdateOne(data, mApplication.Dbshopadd.mDBbackups);
                                        }
                                    } else {
                                        data.setActiontype(2);
                                        if (mode){
                                            mApplication.Dbshopadd.SupplierInsertOne(data, mApplication.Dbshopadd.mDBbackups2);
                                        }else {
                                            mApplication.Dbshopadd.SupplierInsertOne(data, mApplication.Dbshopadd.mDBbackups);
                                        }
                                    }
                                }

                                break;
                            // If the record never reached the server (5), its pending backup add
                            // is removed, so nothing about it is sent. Otherwise a delete entry
                            // with actiontype 3 is queued. Both happen only when the local delete
                            // removed a row.
                            case 3://删除
                                int deleteNum=0;
                                if (mode){
                                    deleteNum = mApplication.Dbshopadd.SupplierDelete(data, mApplication.Dbshopadd.db2);
                                }else {
                                    deleteNum = mApplication.Dbshopadd.SupplierDelete(data, mApplication.Dbshopadd.db);
                                }
                                if (deleteNum>0){
                                    index = 0;
                                    initMyData();
                                    if (actiontype == 5) {
                                        if (mode){
                                            mApplication.Dbshopadd.SupplierDelete(data, mApplication.Dbshopadd.mDBbackups2);
                                        }else {
                                            mApplication.Dbshopadd.SupplierDelete(data, mApplication.Dbshopadd.mDBbackups);
                                        }
                                    } else {
                                        data.setActiontype(3);
                                        if (mode){
                                            mApplication.Dbshopadd.SupplierInsertOne(data, mApplication.Dbshopadd.mDBbackups2);
                                        }else {
                                            mApplication.Dbshopadd.SupplierInsertOne(data, mApplication.Dbshopadd.mDBbackups);
                                        }
                                    }
                                }
                                break;
                        }
                        break;
                }

            }
        }

    };

    /**
     * Reloads the list from the working database for this merchant and then syncs the form. With
     * rows, it selects the stored index in update mode. With none, it switches to add mode and
     * clears the form. The empty branch refreshes the adapter itself because setClickStatus, which
     * normally does that, is not called there.
     */
    private void initMyData() {
        mSupplierList.clear();
        if(mode){
            mSupplierList.addAll((mApplication.Dbshopadd).SupplierquerySQL(machid,  mApplication.Dbshopadd.db2));
        }else{
            mSupplierList.addAll((mApplication.Dbshopadd).SupplierquerySQL(machid, mApplication.Dbshopadd.db));
        }

        if (mSupplierList.size() > 0) {
            type = TYPE_UPDATE;
            // Keeps index in range after rows disappear. Example: index 7 with 3 rows becomes 2.
            if (index >= mSupplierList.size()) {
                index = mSupplierList.size() - 1;
            }
            setClickStatus(index);
            setDefaultValue(mSupplierList.get(index));
        } else {
            type = TYPE_ADD;
            setDefaultValue(null);
            mSupplierAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Checks the fields in a fixed order: name, code, contact, phone, area, then email. It shows
     * the first failure's message and returns false. Text is trimmed, so whitespace alone counts
     * as empty, but area is tested untrimmed. Email is validated only when one is given.
     */
    private boolean resureValue() {
        String tel = et_tel.getText().toString().trim();
        String email = et_email.getText().toString().trim();
        if (TextUtils.isEmpty(et_name.getText().toString().trim())) {
            AppTool.showDialDisimis(this, mContext.getString(R.string.supplier_content2));
            return false;
        } else if (TextUtils.isEmpty(et_code.getText().toString().trim())) {
            AppTool.showDialDisimis(this, mContext.getString(R.string.supplier_content3));
            return false;
        } else if (TextUtils.isEmpty(et_contact.getText().toString().trim())) {
            AppTool.showDialDisimis(this, mContext.getString(R.string.supplier_content4));
            return false;
        } else if (TextUtils.isEmpty(tel)) {
            AppTool.showDialDisimis(this, mContext.getString(R.string.supplier_content5));
            return false;
        } else if (TextUtils.isEmpty(area.getText())) {
            AppTool.showDialDisimis(this, mContext.getString(R.string.supplier_content6));
            return false;
        }else if (!TextUtils.isEmpty(email) && !AppTool.isEmail(email)) {
            AppTool.showDialDisimis(this, mContext.getString(R.string.supplier_content7));
            return false;
        }

        return true;

    }

    /**
     * The parameter shadows the working field. In add mode the parameter is ignored, so null is
     * accepted there. Add mode clears every field, re-enables the code field and sets status to
     * yes. Otherwise the form is filled from the given row and the code field is locked, because
     * the code identifies the record in deletes and in the duplicate check.
     */
    private void setDefaultValue(Supplier supplier) {

        if (type == TYPE_ADD) {
            mImageState.setImageResource(R.drawable.switch_yes);
            this.supplier.setStatus(STATE_YES);
            area.setText("");
            et_name.setText("");
            et_code.setText("");
            et_contact.setText("");
            et_tel.setText("");
            et_addr.setText("");
            et_mcreate.setText("");
            et_email.setText("");
            et_code.setEnabled(true);
            et_code.setTextColor(getResources().getColor(R.color.mainTheme));


        } else {
            et_name.setText(supplier.getSupername());
            et_code.setText(supplier.getAndroid());
            et_contact.setText(supplier.getLinkman());
            et_tel.setText(supplier.getTel());
            et_addr.setText(supplier.getAddr());
            et_mcreate.setText(supplier.getMcreate());
            et_email.setText(supplier.getEmail());
            et_code.setEnabled(false);
            et_code.setTextColor(getResources().getColor(R.color.text_gray));

            // Carrying actiontype over lets an edit of a local-only record (5) be queued correctly
            // by the handler if the post fails.
            this.supplier.setActiontype(supplier.getActiontype());
            // A status other than 0 or 1 leaves both the switch image and the working status
            // unchanged.
            switch (supplier.getStatus()) {
                case 1:
                    mImageState.setImageResource(R.drawable.switch_yes);
                    this.supplier.setStatus(STATE_YES);
                    break;
                case 0:
                    mImageState.setImageResource(R.drawable.switch_guan);
                    this.supplier.setStatus(STATE_NOR);
                    break;
            }

            // Any exception while reading the area is swallowed, leaving the field's previous
            // text.
            try {
                if (TextUtils.isEmpty(supplier.getArea())) {
                    area.setText("");
                } else {
                    area.setText(supplier.getArea());
                }
            } catch (Exception e) {
            }
        }
    }


    /**
     * 设置点击状态
     *
     * @param position
     */
    private void setClickStatus(int position) {
        // A non-negative position highlights exactly that row and clears the rest, and must be
        // below the list size. A negative position clears every highlight, which is how an add
        // begins.
        if (position >= 0) {
            for (int i = 0; i < mSupplierList.size(); i++) {
                if (i != position) {
                    Supplier r = mSupplierList.get(i);
                    if (r.isClick()) {
                        mSupplierList.get(i).setClick(false);
                    }
                }
            }
            mSupplierList.get(position).setClick(true);
        } else {
            for (int i = 0; i < mSupplierList.size(); i++) {
                mSupplierList.get(i).setClick(false);
            }
        }
        // The adapter is created in setListener, so the refresh is skipped while it is still null.
        if (mSupplierAdapter != null) {
            mSupplierAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Read when the activity is built, from the "is_restaurant_login" preference. True selects
     * db2, mDBbackups2 and the "insert" key for adds. False selects db, mDBbackups and the "item"
     * key.
     */
    private boolean mode=(boolean) SharedPreferencesUtil.getData("is_restaurant_login",false);
    //获得供货商列表
    private void getSupplierListByServer() {
        // Fetches only changes since the stored "supplier" refresh time, as a single page of up to
        // 1000 rows. On success, res_data becomes Supplier objects and the data_id values of
        // res_temp become a list, and both go to InsertSupplierData. The new res_time is saved
        // only if that merge returns true; otherwise the next fetch repeats from the old time. The
        // list is reloaded either way, and the spinner is hidden in finally.
        String actime = mApplication.dbRefreshtime.getRefreshTime(machid, "supplier");
        Map<String, String> map = new HashMap<String, String>();
        map.put("machid", machid);
        map.put("actiontime", actime);
        map.put("page", "1");
        map.put("count", "1000");
        Log.e("chensj", "get‘map = " + map.toString());
        ToNetUtils.toPostNet(SupplierActivity.this, map, "http://pos-server.example/api.php/Supplier/getList", new ToNetUtils.DataBakeListener() {
            @Override
            public void success(JSONObject object) {
                try {
                    String resTime = object.optString("res_time");
                    JSONArray jsonArray = object.optJSONArray("res_data");
                    JSONArray resTemp = object.optJSONArray("res_temp");
                    List<String> serverTempList = new ArrayList<String>();
                    serverTempList.clear();
                    if (resTemp != null) {
                        for (int i = 0; i < resTemp.length(); i++) {
                            JSONObject obj = null;
                            obj = resTemp.getJSONObject(i);
                            String did = obj.optString("data_id");
                            serverTempList.add(did);
                        }
                    }

                    ArrayList<Supplier> supplierList = new ArrayList<Supplier>();
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject o = (JSONObject) jsonArray.opt(i);
                            Supplier s = new Supplier();
                            // The merchant id comes from the local preference, not from the
                            // response.
                            s.setMachid(machid);
                            s.setSupid(o.optString("supid"));
                            s.setAndroid(o.optString("android"));
                            s.setSupername(o.optString("supername"));
                            // JsonUtil.checkJOtoStr is used for the optional fields, while the
                            // others use optString.
                            s.setMcreate( JsonUtil.checkJOtoStr(o,"mcreate"));
                            s.setLinkman(o.optString("linkman"));
                            s.setTel(o.optString("tel"));
                            s.setArea( JsonUtil.checkJOtoStr(o,"area"));
                            s.setAddr(JsonUtil.checkJOtoStr(o,"address"));
                            s.setEmail(JsonUtil.checkJOtoStr(o,"email"));
                            s.setStatus(o.optInt("status"));
                            // A missing or null actiontype is stored as 0, which none of the
                            // handler's actiontype checks match.
                            s.setActiontype(o.isNull("actiontype")?0:o.optInt("actiontype"));
                            supplierList.add(s);
                        }

                    }

                    boolean flag =mApplication.Dbshopadd.InsertSupplierData(machid, supplierList, serverTempList);
                    if (flag) {
                        mApplication.dbRefreshtime.saveRefreshTime(machid, "supplier", resTime);
                    } else {
                        AppTool.showDialDisimis(SupplierActivity.this, mContext.getString(R.string.supplier_content8));
                    }
                    initMyData();
                } catch (JSONException e) {
                    e.printStackTrace();
                }finally {
                    progress.setVisibility(View.GONE);
                }
            }

            @Override
            public void error(int error) {
                progress.setVisibility(View.GONE);
                AppTool.showDialDisimis(SupplierActivity.this, mContext.getString(R.string.supplier_content9));
            }
        });
    }



    /**
     * Sends one batch holding every pending entry from the backup database plus this change. The
     * type parameter shadows the field: 1 is add, 2 is update, 3 is delete. Response 100 shows a
     * success message, empties the backup, saves res_time and sends what 0 to the handler.
     * Response 101 with a listed code only shows that code's message. Any other 101 code shows a
     * generic failure and sends what 1, so the handler queues the change locally.
     */
    private void postData(final Supplier supplier, final int type) {

        List<Supplier> mList = new ArrayList<>();

        //查询数据库添加或修改
        if(mode){
            mList = mApplication.Dbshopadd.SupplierquerySQL(machid, mApplication.Dbshopadd.mDBbackups2);
        }else{
            mList = mApplication.Dbshopadd.SupplierquerySQL(machid, mApplication.Dbshopadd.mDBbackups);
        }

        List<Supplier> addList = new ArrayList<>();
        List<Supplier> updateList = new ArrayList<>();
        List<Supplier> deleteList = new ArrayList<>();
        if (mList.size() > 0) {
            for (Supplier signList : mList) {
                switch (signList.getActiontype()) {
                    case 1:

                        // This reduces to: not adding, or codes differ. When adding, a pending add
                        // with the same code as the new supplier is left out, so that code is not
                        // sent twice in one batch.
                        if (type!=TYPE_ADD || (type == TYPE_ADD && !signList.getAndroid().equals(supplier.getAndroid())))
                        {
                            addList.add(signList);
                        }
                        break;
                    case 2:

                        updateList.add(signList);
                        break;
                    case 3:

                        deleteList.add(signList);
                        break;

                }
            }
        }
        if (supplier != null) {
            switch (type) {
                case 1:

                    addList.add(supplier);
                    break;
                case 2:

                    updateList.add(supplier);
                    break;
                case 3:

                    deleteList.add(supplier);
                    break;
            }
        }
        // The body has the add key ("insert" or "item"), "update" and "delete", and each key
        // appears only when its list has entries. Example: one pending update plus a new add
        // produces the add key and "update".
        JSONObject jsobItem = new JSONObject();
        //添加
        if (addList.size() > 0) {
            JSONArray addJsonArray = new JSONArray();
            for (int i = 0; i < addList.size(); i++) {
                Supplier signList = addList.get(i);
                JSONObject add_JSONObject = new JSONObject();
                try {
                    add_JSONObject.put("machid", signList.getMachid());
                    add_JSONObject.put("android", signList.getAndroid());
                    add_JSONObject.put("supername", signList.getSupername());
                    // shortname receives the full supplier name.
                    add_JSONObject.put("shortname", signList.getSupername());
                    add_JSONObject.put("mcreate", signList.getMcreate());
                    add_JSONObject.put("status", signList.getStatus());
                    add_JSONObject.put("linkman", signList.getLinkman());
                    add_JSONObject.put("tel", signList.getTel());
                    add_JSONObject.put("area", signList.getArea());
                    add_JSONObject.put("address", signList.getAddr());
                    add_JSONObject.put("email", signList.getEmail());
                    addJsonArray.put(add_JSONObject);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
            try {
                if(mode){
                    jsobItem.put("insert", addJsonArray);
                }else{
                    jsobItem.put("item", addJsonArray);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        //修改数据
        if (updateList.size() > 0) {
            JSONArray updateJsonArray = new JSONArray();
            for (int i = 0; i < updateList.size(); i++) {
                Supplier signList = updateList.get(i);
                JSONObject update_JSONObject = new JSONObject();
                try {
                    update_JSONObject.put("machid", signList.getMachid());
                    update_JSONObject.put("android", signList.getAndroid());
                    update_JSONObject.put("supername", signList.getSupername());
                    update_JSONObject.put("shortname", signList.getSupername());
                    update_JSONObject.put("mcreate", signList.getMcreate());
                    update_JSONObject.put("status", signList.getStatus());
                    update_JSONObject.put("linkman", signList.getLinkman());
                    update_JSONObject.put("tel", signList.getTel());
                    update_JSONObject.put("area", signList.getArea());
                    update_JSONObject.put("address", signList.getAddr());
                    update_JSONObject.put("email", signList.getEmail());
                    updateJsonArray.put(update_JSONObject);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
            try {
                jsobItem.put("update", updateJsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Deletes send only the merchant id and the code, so the code is what identifies the
        // record to remove.
        if (deleteList.size() > 0) {
            JSONArray deleteJsonArray = new JSONArray();
            for (int i = 0; i < deleteList.size(); i++) {
                Supplier signList = deleteList.get(i);
                JSONObject delete_JSONObject = new JSONObject();
                try {
                    delete_JSONObject.put("machid", signList.getMachid());
                    delete_JSONObject.put("android", signList.getAndroid());
                    deleteJsonArray.put(delete_JSONObject);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
            try {
                jsobItem.put("delete", deleteJsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Log.e("chensj", "jsobItem = " + jsobItem.toString());
        // The reply is handled by a Handler bound to the calling thread's looper. Here that is the
        // thread running the click or dialog callback.
        ToNetUtils.toPostJsonNet(this, jsobItem.toString(), "http://pos-server.example/api.php/Supplier/postList", new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 100:
                        JSONObject o = (JSONObject) msg.obj;
                        switch (type) {
                            case 1:
                                AppTool.showDialDisimis(SupplierActivity.this, mContext.getString(R.string.supplier_content13));
                                break;
                            case 2:
                                AppTool.showDialDisimis(SupplierActivity.this, mContext.getString(R.string.supplier_content14));
                                break;
                            default:
                                AppTool.showDialDisimis(SupplierActivity.this, mContext.getString(R.string.supplier_content15));
                                break;
                        }
                        // The batch carried every pending entry, so after a success the whole
                        // backup table is emptied. That includes entries sent on behalf of earlier
                        // failures.
                        if (mode){
                            mApplication.Dbshopadd.SupplierDeleteAll(mApplication.Dbshopadd.mDBbackups2);
                        }else {
                            mApplication.Dbshopadd.SupplierDeleteAll(mApplication.Dbshopadd.mDBbackups);
                        }
                        String resTime = o.optString("res_time");
                        Log.e("chensj", "resTime=" + resTime);
                        mApplication.dbRefreshtime.saveRefreshTime(machid, "supplier", resTime);
                        // The local database is updated through the shared handler as a success
                        // (what 0), with the action code and the posted object.
                        Message msgs = Message.obtain();
                        msgs.what = 0;
                        msgs.arg1 = type;
                        msgs.obj = supplier;
                        handler.sendMessage(msgs);
                        break;
                    case 101:
                        int code = (int) msg.obj;
                        // These codes each show their own message and stop there. Nothing is
                        // written to the working database and nothing is queued.
                        if (code == 95001) {
                            AppTool.showDialDisimis(SupplierActivity.this, mContext.getString(R.string.supplier_content16));
                        } else if (code == 95002) {
                            AppTool.showDialDisimis(SupplierActivity.this, mContext.getString(R.string.supplier_content17));
                        } else if (code == 95003) {
                            AppTool.showDialDisimis(SupplierActivity.this, mContext.getString(R.string.supplier_content18));
                        } else if (code == 95004) {
                            AppTool.showDialDisimis(SupplierActivity.this, mContext.getString(R.string.supplier_content19));
                        } else if (code == 95005) {
                            AppTool.showDialDisimis(SupplierActivity.this, mContext.getString(R.string.supplier_content20));
                        } else if (code == 95009) {
                            AppTool.showDialDisimis(SupplierActivity.this, mContext.getString(R.string.supplier_content21));
                        } else {
                            if (type == TYPE_ADD) {
                                AppTool.showDialDisimis(SupplierActivity.this, mContext.getString(R.string.supplier_content10));
                            }else if (type == TYPE_UPDATE){
                                AppTool.showDialDisimis(SupplierActivity.this, mContext.getString(R.string.supplier_content11));

                            }else {
                                AppTool.showDialDisimis(SupplierActivity.this, mContext.getString(R.string.supplier_content12));
                            }
                            // Reuses the variable declared in the 100 case, which is legal because
                            // the cases of a switch share one scope.
                            msgs = Message.obtain();
                            msgs.what = 1;
                            msgs.arg1 = type;
                            msgs.obj = supplier;
                            handler.sendMessage(msgs);
                        }
                        break;
                }
            }
        });
    }

    /**
     * Handles the back, save, new-supplier and status-switch controls.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_save:
                // Copies the form into the working supplier only after validation passes. Name,
                // code, contact and phone are copied untrimmed, while delivery method, address and
                // email are trimmed.
                if (resureValue()) {
                    supplier.setArea(area.getText().toString());
                    supplier.setMachid(machid);
                    supplier.setAndroid(et_code.getText().toString());
                    supplier.setSupername(et_name.getText().toString());
                    supplier.setMcreate(et_mcreate.getText().toString().trim());
                    supplier.setLinkman(et_contact.getText().toString());
                    supplier.setTel(et_tel.getText().toString());
                    supplier.setAddr(et_addr.getText().toString().trim());
                    supplier.setEmail(et_email.getText().toString().trim());
                    // Rejects a new code already in the loaded list. The comparison is exact and
                    // untrimmed, so "A1" and "a1" are treated as different codes.
                    if (type == TYPE_ADD) {
                        for(Supplier ss:mSupplierList){
                            if (ss.getAndroid().equals(et_code.getText().toString())) {
                                AppTool.showDialDisimis(SupplierActivity.this, mContext.getString(R.string.supplier_content22));
                                return;
                            }
                        }

                        supplier.setActiontype(1);
                        postData(supplier, 1);
                    } else {
                        // An edit posts the working object, whose actiontype was copied from the
                        // selected row. That value tells the handler whether a failed edit targets
                        // a local-only record.
                        postData(supplier, 2);
                    }

                }
                break;
            case R.id.rl_add:
                // Starts a fresh working object, clears all highlights and blanks the form.
                // setDefaultValue sets its status to yes because type is already add.
                type = TYPE_ADD;
                this.supplier = new Supplier();
                setClickStatus(-1);
                setDefaultValue(null);

                break;
            // Changes only the working object and the image. The new status reaches the server
            // only through the next save.
            case R.id.image_state:
                if (supplier != null) {
                    switch (supplier.getStatus()) {
                        case 1:
                            supplier.setStatus(STATE_NOR);
                            mImageState.setImageResource(R.drawable.switch_guan);
                            break;
                        case 0:
                            supplier.setStatus(STATE_YES);
                            mImageState.setImageResource(R.drawable.switch_yes);
                            break;
                    }
                }
                break;
        }
    }
}
