/*
 * Watches connectivity broadcasts and posts an EventBus message of type 102 whenever a check finds
 * no network connection. Checks run through a WeakHandler, after 500 ms and immediately in turn.
 */
package melberen.pos.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import de.greenrobot.event.EventBus;

import melberen.pos.model.eventbus.EventMsgBean;
import melberen.pos.tools.NetTools;
import melberen.pos.tools.WeakHandler;

/**
 * 监听网络变化得broadcast
 */

public class NetworkChangeReceiver extends BroadcastReceiver {

    private WeakHandler weakHandler = new WeakHandler();

    /**
     * This flag flips on every broadcast. With two broadcasts in a row, the first is checked after
     * 500 ms and the second at once.
     */
    private boolean isDelay = true;

    @Override
    public void onReceive(final Context context, Intent intent) {

        //广播交替处理：一次延时500毫秒后判断，下一次立即判断
        final long delayTime;
        if (isDelay) {
            delayTime = 500;
            isDelay = false;
        } else {
            delayTime = 0;
            isDelay = true;
        }

        weakHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // When the network is up, nothing is posted.
                if (!NetTools.checkNetConnect(context)) {
                    // 102: 网络断开事件
                    EventMsgBean eventMsgBean = new EventMsgBean();
                    eventMsgBean.setType(102);
                    EventBus.getDefault().post(eventMsgBean);
                }
            }
        }, delayTime);
    }

}
