/*
 * Manual test screen for a TCP connection through the shared TcpClientConnector instance. The user
 * enters a host and port to connect, types commands to send, and sees the replies appended to a
 * text view. The receive listener is registered in setListener, before the buttons get their
 * handlers.
 */
package melberen.pos.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.IOException;

import melberen.pos.R;
import melberen.pos.z_test.TcpClientConnector;

public class VatTestActivity extends BaseMainActivity {

    private EditText etIp, etPort, etCom;
    private Button btnConnect, btnSend;
    private TextView tvResp;

    /**
     * Stays null until setListener fetches the shared instance from getInstance.
     */
    TcpClientConnector connector = null;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_vat_test;
    }

    @Override
    protected void findViews() {
        etIp = (EditText) findViewById(R.id.et_ip);
        etPort = (EditText) findViewById(R.id.et_port);
        btnConnect = (Button) findViewById(R.id.btn_connect);
        btnSend = (Button) findViewById(R.id.btn_send);
        etCom = (EditText) findViewById(R.id.et_com);
        tvResp = (TextView) findViewById(R.id.tv_resp);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setListener() {

        connector = TcpClientConnector.getInstance();
        connector.setOnConnectLinstener(new TcpClientConnector.ConnectLinstener() {
            @Override
            public void onReceiveData(String resp) {
                System.out.println("resp ===> " + resp);
                // Replies are appended rather than replacing the text, so the view keeps every
                // reply received so far.
                tvResp.setText(tvResp.getText() + resp);
            }
        });

        /**
         * 连接服务器
         */
        btnConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String ip = etIp.getText().toString().trim();
                // The port must be a decimal integer; empty or non-numeric input is ignored and
                // no connection is made.
                int port;
                try {
                    port = Integer.parseInt(etPort.getText().toString().trim());
                } catch (NumberFormatException e) {
                    System.out.println("exception1 ===> " + e.getMessage());
                    return;
                }
                connector.creatConnect(ip, port);
            }
        });

        /**
         * 发送指令给服务器
         */
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The command is sent untrimmed. A send failure is only logged, and the screen
                    // stays usable.
                    connector.send(etCom.getText().toString());
                } catch (IOException e) {
                    e.printStackTrace();
                    System.out.println("exception2 ===> " + e.getMessage());
                }
            }
        });

    }
}
