/*
 * Screen for setting up the tax device connection and the VAT rate table. On start it fills the
 * address fields, the switch and the rate list from the values VatAgent has stored. The load
 * button fetches rates over HTTP, converts them to TaxCategoryBean and saves them. Turning the
 * switch on opens an OkSocket connection and sends a status request; the first reply stores the
 * address, marks the device open and replaces the rate list with the first tax info entry's
 * categories. Network callbacks reach the list through weakHandler or runOnUiThread, and
 * dialogMsgOk keeps at most one result dialog on screen.
 */
package melberen.pos.activity.esd;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lpoint.tcpsocketlib.TcpClient;
import com.xuhao.didi.core.iocore.interfaces.ISendable;
import com.xuhao.didi.core.pojo.OriginalData;
import com.xuhao.didi.socket.client.sdk.OkSocket;
import com.xuhao.didi.socket.client.sdk.client.ConnectionInfo;
import com.xuhao.didi.socket.client.sdk.client.action.SocketActionAdapter;
import com.xuhao.didi.socket.client.sdk.client.connection.IConnectionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import melberen.pos.R;
import melberen.pos.activity.BaseMainActivity;
import melberen.pos.adapter.VatItemAdapter;
import melberen.pos.app.MyApplication;
import melberen.pos.sdk.esd.EsdHelp;
import melberen.pos.sdk.esd.VatAgent;
import melberen.pos.sdk.esd.vo.EsdStatusBean;
import melberen.pos.sdk.esd.vo.ReqStatusVO;
import melberen.pos.sdk.esd.vo.TaxCategoryBean;
import melberen.pos.utils.MyUtil;
import melberen.pos.utils.ToNetUtils;
import melberen.pos.vo.RespVatVO;

public class EsdSettingActivity extends BaseMainActivity {

    private EditText etIp;
    private EditText etPort;

    private Switch sw_esd;
    private TextView tv_done;
    private Button btnLoadVat;
    //====recycleView
    private RecyclerView recyclerView;
    private VatItemAdapter vatItemAdapter;
    /**
     * Backing list handed to the adapter in initData; later reloads go through the adapter's
     * setNewData instead of changing this list.
     */
    private List<TaxCategoryBean> categoryBeanList = new ArrayList<>();

    private TcpClient tcpClient = null;

    /**
     * Captured when the switch is turned on, but written to VatAgent only after the device
     * replies, so a failed connection leaves the stored address unchanged.
     */
    private String serverIp;
    private int serverPort;

    @Override
    protected void findViews() {
        etIp = (EditText) findViewById(R.id.et_ip);
        etPort = (EditText) findViewById(R.id.et_port);
        sw_esd = (Switch) findViewById(R.id.sw_esd);
        tv_done = (TextView) findViewById(R.id.tv_done);
        btnLoadVat = (Button) findViewById(R.id.btnLoadVat);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
    }

    @Override
    protected void initData() {
        etIp.setText(VatAgent.getEsdIp());
        etPort.setText(String.valueOf(VatAgent.getEsdPort()));

        sw_esd.setChecked(VatAgent.getEsdIsOpen());

        // The adapter starts with whatever rate list VatAgent last stored.
        categoryBeanList.addAll(VatAgent.getStandardRate());
        vatItemAdapter = new VatItemAdapter(categoryBeanList, mContext);
        recyclerView.setAdapter(vatItemAdapter);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_esd_setting;
    }

    @Override
    protected void setListener() {
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        sw_esd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                handEsdSwitch(isChecked);
            }
        });

        tv_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnLoadVat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the switch on, a confirmation dialog must be accepted before the server
                // list is loaded; with it off, the list is loaded directly.
                if (sw_esd.isChecked()) {
                    new MaterialDialog.Builder(mContext)
                            .content("Local vat will be replaced, Continue?")
                            .positiveText("Yes")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    loadServerVat();
                                }
                            })
                            .show();
                } else {
                    loadServerVat();
                }
            }
        });
    }

    //load server vat data
    private void loadServerVat() {

        Map<String, String> map = new HashMap<>();
        map.put("machid", MyApplication.getApplication().POS_MCHID);

        // Sends the POS machine id as the machid parameter; the success callback receives a
        // JSONObject whose res_data field holds a JSON array of RespVatVO.
        ToNetUtils.toGetNet(this, map, "http://tax.example/api/v1/tax-list", new ToNetUtils.DataBakeListener() {

            @Override
            public void success(JSONObject s) {
                String res_data = s.optString("res_data");

                List<RespVatVO> vatVOList = new Gson().fromJson(res_data, new TypeToken<List<RespVatVO>>() {
                }.getType());

                if (vatVOList != null && vatVOList.size() != 0) {

                    // Shadows the field of the same name, and is final so the posted Runnable can
                    // capture it.
                    final List<TaxCategoryBean> categoryBeanList = new ArrayList<>();
                    for (RespVatVO vatVO : vatVOList) {
                        TaxCategoryBean bean = new TaxCategoryBean();
                        bean.setTaxLabel(vatVO.getTax_label());
                        // An empty rate or category id defaults to "0", so a row with tax_rate ""
                        // and category_id "" becomes rate 0.0 and id 0; a non-numeric category id
                        // makes Integer.valueOf throw NumberFormatException.
                        bean.setTaxRate(MyUtil.stringToDouble(TextUtils.isEmpty(vatVO.getTax_rate())
                                ? "0" : vatVO.getTax_rate()));
                        bean.setCategoryId(Integer.valueOf(TextUtils.isEmpty(vatVO.getCategory_id())
                                ? "0" : vatVO.getCategory_id()));
                        bean.setTaxName(vatVO.getTax_name());
                        categoryBeanList.add(bean);
                    }
                    // Saved before the adapter refresh, which is posted through weakHandler so the
                    // list is changed on the handler's thread and not in the network callback.
                    VatAgent.setStandardRateToLocal(categoryBeanList);

                    weakHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            vatItemAdapter.setNewData(categoryBeanList);
                        }
                    });
                } else {
                    toast("Server vat data is empty!");
                }
            }

            @Override
            public void error(int errCode) {

                // Only error code -1 produces the network error toast; other codes show nothing.
                if (errCode == -1) {
                    toast(R.string.msg_error_net);
                }
            }
        });


    }

    /**
     * Kept so dialogMsgOk can tell whether an earlier dialog is still showing.
     */
    private MaterialDialog msgDialog;

    /**
     * Turning the switch on opens an OkSocket connection to the typed address. An empty or
     * non-numeric port turns the switch back off.
     */
    public void handEsdSwitch(boolean isChecked) {

        if (isChecked) {
            // Reset on every switch-on so that the next reply from the device is handled again.
            havingSocketResp = false;

            serverIp = etIp.getText().toString().trim();
            try {
                serverPort = Integer.parseInt(etPort.getText().toString().trim());
            } catch (NumberFormatException e) {
                toast("Invalid port");
                // Unchecking calls handEsdSwitch again with false, which stores the device as
                // closed.
                sw_esd.setChecked(false);
                return;
            }

            // If the manager for this address is already connected, the request is sent at once;
            // otherwise connect() is called and the request goes out from
            // onSocketConnectionSuccess.
            ConnectionInfo info = new ConnectionInfo(serverIp, serverPort);
            IConnectionManager manager = OkSocket.open(info);
            manager.option(EsdHelp.defaultOption());
            manager.registerReceiver(new SocketActionAdapter() {
                @Override
                public void onSocketConnectionSuccess(ConnectionInfo info, String action) {
                    LogUtils.i("onConnected::success");

                    sendMsgData(info);
                }

                @Override
                public void onSocketReadResponse(ConnectionInfo info, String action, OriginalData data) {

                    // Only the first reply after a switch-on is processed; later replies are
                    // ignored until the switch is turned on again.
                    if (!havingSocketResp) {
                        havingSocketResp = true;

                        byte[] msgByte = data.getBodyBytes();
                        //discard the last two bytes to get Json
                        byte[] bytesNew = new byte[msgByte.length - 2];
                        // For a 10-byte body, bytes 0 to 7 are kept and decoded as the JSON text.
                        System.arraycopy(msgByte, 0, bytesNew, 0, (msgByte.length - 2));

                        // The address is saved and the device marked open as soon as any reply
                        // arrives, before the JSON is checked.
                        VatAgent.setEsdIsOpen(true);
                        VatAgent.setEsdIp(serverIp);
                        VatAgent.setEsdPort(serverPort);
                        //save tax to local
                        EsdStatusBean esdStatusBean = JSON.parseObject(new String(bytesNew), EsdStatusBean.class);
                        if (esdStatusBean != null && esdStatusBean.getTaxInfo() != null
                                && !esdStatusBean.getTaxInfo().isEmpty()) {

                            VatAgent.setEsdStatusInfo(esdStatusBean);

                            // Only the categories of the first tax info entry become the standard
                            // rate table.
                            final List<TaxCategoryBean> taxCategoryList = esdStatusBean.getTaxInfo().get(0).getCategory();

                            VatAgent.setStandardRate(EsdSettingActivity.this, taxCategoryList);

                            weakHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    vatItemAdapter.setNewData(taxCategoryList);
                                }
                            });
                        }

                        // Shown for every first reply, even one that carries no tax info and
                        // leaves the rate list unchanged.
                        dialogMsgOk("Configuration is successful");
                    }
                }

                @Override
                public void onSocketConnectionFailed(ConnectionInfo info, String action, Exception e) {
                    super.onSocketConnectionFailed(info, action, e);
                    // The switch is unchecked on the UI thread; that fires handEsdSwitch(false),
                    // which clears the stored open flag.
                    dialogMsgOk(getString(R.string.esd_connect_false));

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            sw_esd.setChecked(false);
                        }
                    });
                }
            });

            if (manager.isConnect()) {
                sendMsgData(info);
            } else {
                manager.connect();
            }
        } else {
            // Switching off only clears the stored open flag; the stored address and rates are
            // kept.
            VatAgent.setEsdIsOpen(false);
        }
    }

    private boolean havingSocketResp = false;

    /**
     * Gets the manager for the same address from OkSocket and sends the request through it; the
     * payload is built in parse() when the library serializes the sendable.
     */
    public void sendMsgData(ConnectionInfo info) {
        //get esd status information
        ISendable sendable = new ISendable() {
            @Override
            public byte[] parse() {
                String s = handleSendData();
                // handleSendData returns a hex string, which is turned back into the raw bytes
                // written to the socket.
                return EsdHelp.hexStringToByteArray(s);
            }
        };

        OkSocket.open(info).send(sendable);
    }

    /**
     * Builds the status request: a ReqStatusVO with fixed identification values, serialized to
     * JSON and framed by EsdHelp.contentToHexStr with 1 as its second argument.
     */
    public String handleSendData() {
        ReqStatusVO reqStatusVO = new ReqStatusVO();
        reqStatusVO.setPosSerialNumber("12345678");
        reqStatusVO.setPosVendor("Inspur");
        reqStatusVO.setPosModel("1.0");
        reqStatusVO.setPosSoftVersion("IS-100");

        return EsdHelp.contentToHexStr(JSON.toJSONString(reqStatusVO), 1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (tcpClient != null) {
            tcpClient.closeTcpSocket();
        }
    }

    private void dialogMsgOk(final String msg) {

        // While a dialog is still showing, a new message is dropped instead of stacking a second
        // dialog.
        if (msgDialog != null && msgDialog.isShowing()) {
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog is built only while isActShow is true, checked on the UI thread when
                // the Runnable runs rather than when the socket callback fired.
                if (isActShow) {
                    msgDialog = new MaterialDialog.Builder(mContext)
                            .content(msg)
                            .positiveText(R.string.dialog_sure)
                            .show();
                }
            }
        });
    }

}
