/*
 * Test screen that connects to the tax device through a plain TcpClient and reports each outcome
 * in a dialog. Turning the switch on reads the address fields, starts a TcpClient and attaches
 * tcpSocketListener. Once connected, the listener sends a status request framed as hex. A reply
 * whose CRC passes stores the address, marks the device open and shows the description parsed from
 * its JSON body. A failed CRC shows an error dialog and unchecks the switch, and every exception
 * callback reports its message in a dialog.
 */
package melberen.pos.activity.esd;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.apkfuns.logutils.LogUtils;
import com.crccalc.HexUtil;
import com.lpoint.tcpsocketlib.TcpClient;
import com.lpoint.tcpsocketlib.TcpSocketListener;

import melberen.pos.R;
import melberen.pos.activity.BaseMainActivity;
import melberen.pos.sdk.esd.EsdHelp;
import melberen.pos.sdk.esd.VatAgent;
import melberen.pos.sdk.esd.vo.EsdErrorBean;
import melberen.pos.sdk.esd.vo.ReqStatusVO;

public class EsdTestActivity extends BaseMainActivity {

    private EditText etIp;
    private EditText etPort;

    private Switch sw_esd;
    private TextView tv_done;

    private TcpClient tcpClient = null;

    private String serverIp;
    private int serverPort;

    @Override
    protected void findViews() {
        etIp = (EditText) findViewById(R.id.et_ip);
        etPort = (EditText) findViewById(R.id.et_port);
        sw_esd = (Switch) findViewById(R.id.sw_esd);
        tv_done = (TextView) findViewById(R.id.tv_done);
    }

    @Override
    protected void initData() {
        // Only the switch state is restored from VatAgent; the address fields are not filled here.
        sw_esd.setChecked(VatAgent.getEsdIsOpen());
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_esd_test;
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
                if (isChecked) {
                    serverIp = etIp.getText().toString().trim();
                    // An empty or non-numeric port is reported in a dialog and the switch turned
                    // back off.
                    try {
                        serverPort = Integer.parseInt(etPort.getText().toString().trim());
                    } catch (NumberFormatException e) {
                        dialogMsgOk(e.getMessage());
                        // Unchecking fires this listener again with false, which marks the device
                        // closed in VatAgent.
                        buttonView.setChecked(false);
                        return;
                    }

                    // tcpClient is replaced on each switch-on, and onDestroy closes only the
                    // latest one.
                    tcpClient = new TcpClient(serverIp, serverPort);
                    tcpClient.startConn();

                    //set listener
                    tcpClient.setTcpSocketListener(tcpSocketListener);

                } else {
                    VatAgent.setEsdIsOpen(false);
                }
            }
        });

        tv_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    private TcpSocketListener tcpSocketListener = new TcpSocketListener() {
        @Override
        public void onMessage(String msg) {
            LogUtils.i(TAG, "onMessage::" + msg);
        }

        @Override
        public void onConnected() {
            LogUtils.i("onConnected::success");

            ReqStatusVO reqStatusVO = new ReqStatusVO();
            reqStatusVO.setPosSerialNumber("12345678");
            reqStatusVO.setPosVendor("Inspur");
            reqStatusVO.setPosModel("1.0");
            reqStatusVO.setPosSoftVersion("IS-100");

            //get esd status information
            String s = EsdHelp.contentToHexStr(JSON.toJSONString(reqStatusVO), 3);

            //send message to esd
            tcpClient.sendHexMsg(s);
        }

        @Override
        public void onSendMsgSuccess(String msg) {

        }

        @Override
        public void onSendMsgException(Exception e) {
            LogUtils.i(TAG, "onSendMsgException::" + e.getMessage());
            dialogMsgOk(e.getMessage());
        }

        @Override
        public void onConnException(Exception e) {

            LogUtils.i("onConnException::" + e.getMessage());

            dialogMsgOk(e.getMessage());
        }

        @Override
        public void onListenerException(Exception e) {

            LogUtils.i("onListenerException::" + e.getMessage());

            dialogMsgOk(e.getMessage());
        }

        @Override
        public void onCloseException(Exception e) {
            LogUtils.i(TAG, "onCloseException::" + e.getMessage());

            dialogMsgOk(e.getMessage());
        }

        @Override
        public void onMessageHex(String msgHexStr) {
            LogUtils.i("receive msgHexStr::" + msgHexStr);

            // The CRC result alone decides success: a passing reply stores the address and marks
            // the device open whatever its body says.
            boolean crcCheck = EsdHelp.checkCrc(msgHexStr);

            LogUtils.i("receive crcCheck::" + crcCheck);

            if (crcCheck) {
                VatAgent.setEsdIsOpen(true);
                VatAgent.setEsdIp(serverIp);
                VatAgent.setEsdPort(serverPort);


                // start marks the last four hex chars. For a 30-char reply the body is chars 14 to
                // 25, which is 12 hex chars or 6 bytes of JSON; a reply of 14 chars or fewer
                // stores the settings but shows no dialog.
                int start = msgHexStr.length() - 4;
                if (msgHexStr.length() > 14) {

                    // skip the 14-char header and the last 4 chars to get the Json body
                    int preLen = 10 + 4;
                    msgHexStr = msgHexStr.substring(preLen, start);
                    String jsonStr = new String(HexUtil.toBytes(msgHexStr));
                    LogUtils.i("receive json::" + jsonStr);
                    // The body is read as EsdErrorBean, and only its description reaches the user.
                    EsdErrorBean esdStatusBean = JSON.parseObject(jsonStr, EsdErrorBean.class);

                    if (esdStatusBean != null) {
                        dialogMsgOk(esdStatusBean.getDescription());
                    }
                }
            } else {
                // The switch is unchecked as well, which fires the switch listener with false and
                // clears the stored open flag.
                dialogMsgOk("设备没有正确返回");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sw_esd.setChecked(false);
                    }
                });
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (tcpClient != null) {
            tcpClient.closeTcpSocket();
        }
    }

    /**
     * Each call builds a new dialog, so several errors in a row show up as separate stacked
     * dialogs.
     */
    private void dialogMsgOk(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new MaterialDialog.Builder(mContext)
                        .content(msg)
                        .positiveText(R.string.dialog_sure)
                        .show();
            }
        });
    }

}
