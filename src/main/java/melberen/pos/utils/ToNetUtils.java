/*
 * Sends form-encoded GET and POST requests and JSON POST requests to the backend with the stored
 * token, and routes each JSON reply by its res_code. Form requests go through okhttpfinal and end
 * in doNetSuccess, which calls a DataBakeListener. JSON posts use a plain OkHttpClient and report
 * to a Handler as NET_SUCCESS or NET_ERROR messages. A res_code of 0 is success, and 10086 opens
 * the shared LoginInOtherDialog through showLoginInOther. Other codes reach the caller as errors,
 * and -1 stands for a transport failure or a reply without an integer res_code.
 */
package melberen.pos.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import cn.finalteam.okhttpfinal.BaseHttpRequestCallback;
import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.RequestParams;

import com.apkfuns.logutils.LogUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import melberen.pos.app.MyApplication;
import melberen.pos.receiver.LoginInOtherDialog;

public class ToNetUtils {
    /**
     * The Handler message's what value when toPostJsonNet gets res_code 0; msg.obj then holds the
     * whole reply as a JSONObject.
     */
    public static final int NET_SUCCESS = 100;//网络请求成功
    /**
     * The what value for a failed JSON post; msg.obj is the server's res_code as an Integer, or -1
     * when the request failed or the reply had no integer res_code.
     */
    public static final int NET_ERROR = 101;//网络请求失败

    /**
     * Receives the outcome of toPostNet and toGetNet. success gets the parsed reply only for
     * res_code 0, and error gets any other code or -1. A reply with res_code 10086 reaches neither
     * method.
     */
    public interface DataBakeListener {
        void success(JSONObject jsonObject);

        void error(int status);
    }

    /**
     * The backend that serves the requests: when the system property pos.server is set (e.g.
     * http://127.0.0.1:8080), it replaces the scheme and host of the URL; unset, URLs stay as written.
     */
    private static String server(String url) {
        String base = System.getProperty("pos.server");
        return TextUtils.isEmpty(base) ? url : url.replaceFirst("^https?://[^/]+", base);
    }

    public static void toPostNet(final Context context, Map<String, String> map, final String url, final DataBakeListener dataBakeListener) {
        // The token is written into the caller's own map, so map must be non-null, and mutable
        // whenever a token is stored; the caller's map still holds the token afterwards.
        String token = (String) SharedPreferencesUtil.getData("token", "");
        if (!TextUtils.isEmpty(token)) {
            map.put("token", token);
        }
        // 日志中不输出token
        Map<String, String> logMap = new HashMap<>(map);
        logMap.remove("token");
        LogUtils.e("请求数据===" + url + "==" + logMap.toString());
        RequestParams mRequestParams = new RequestParams(MyApplication.getApplication());
        Set<String> sets = map.keySet();
        for (String key : sets) {
            mRequestParams.addFormDataPart(key, map.get(key));
        }
        HttpRequest.post(server(url), mRequestParams, 20000L, new BaseHttpRequestCallback<String>() {
            @Override
            public void onStart() {
                super.onStart();

            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            protected void onSuccess(String s) {
                super.onSuccess(s);
                LogUtils.e("返回数据=====" + url + "==" + s);
                doNetSuccess(context, s, dataBakeListener);
            }

            @Override
            public void onFailure(int e, String s) {
                super.onFailure(e, s);
                LogUtils.e("返回错误=====" + e + "====" + s);
                // A transport failure is reported as -1, the same code doNetSuccess uses for an
                // unparsable reply, so -1 covers both cases.
                if (dataBakeListener != null) {
                    dataBakeListener.error(-1);
                }
            }
        });

    }

    public static void toPostJsonNet(final Context context, final String jsonStr, final String url, final Handler handler) {
        // The Thread only builds and enqueues the call. The callbacks run on OkHttp's thread, and
        // handler delivers their messages on its own Looper.
        new Thread() {
            @Override
            public void run() {
                String realUrl = url;
                String token = (String) SharedPreferencesUtil.getData("token", "");
                if (!TextUtils.isEmpty(token)) {
                    realUrl = String.format("%s?token=%s", url, token);
                }
                LogUtils.e("请求数据===" + url + "==" + jsonStr);

                MediaType JSON = MediaType.parse("application/json; charset=utf-8");
                // A new client is built for each call, so JSON posts share no connection pool or
                // settings.
                OkHttpClient client = new OkHttpClient();
                RequestBody body = RequestBody.create(JSON, jsonStr);
                Request request = new Request.Builder()
                        .url(server(realUrl))
                        .post(body)
                        .build();
                Call call = client.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Message msg = new Message();
                        msg.obj = -1;
                        msg.what = NET_ERROR;
                        if (handler != null) {
                            handler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String string = response.body().string();
                        LogUtils.e("返回数据===" + url + "==========" + string + "==");
                        Message msg = new Message();
                        try {
                            JSONObject jsonObject = new JSONObject(string);
                            // getInt throws JSONException when res_code is missing or not
                            // convertible to int, and the catch turns that into -1.
                            int res_code = jsonObject.getInt("res_code");
                            if (res_code == 0) {
                                msg.obj = jsonObject;
                                msg.what = NET_SUCCESS;
                            } else if (res_code == 10086) {
                                // This callback runs on OkHttp's thread; a dialog is built and
                                // shown on the main thread only.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showLoginInOther(context);
                                    }
                                });
                            } else {
                                // Here obj is an Integer, while on success it is a JSONObject, so
                                // the handler has to check what before casting obj.
                                msg.obj = res_code;
                                msg.what = NET_ERROR;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            msg.obj = -1;
                            msg.what = NET_ERROR;
                        } finally {
                            // The finally sends a message for every reply that was read. For 10086
                            // it goes out with what 0 and obj null, since neither field was set.
                            if (handler != null) {
                                handler.sendMessage(msg);
                            }
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * One dialog is shared by the requests of a screen, so repeated 10086 replies re-show it
     * instead of stacking new ones. A reply to another screen builds it anew on that screen.
     */
    private static LoginInOtherDialog loginInOtherDialog;

    /**
     * Shows the 10086 dialog on the screen that made the request; on the main thread only. Other
     * contexts, and a screen already destroyed, show nothing.
     */
    private static void showLoginInOther(Context context) {
        if (context instanceof Activity) {
            if (!((Activity) context).isDestroyed()) {
                // A dialog owned by another Activity is replaced rather than reused; this field
                // then drops it without dismissing it.
                if (loginInOtherDialog == null || loginInOtherDialog.getOwnerActivity() != context) {
                    loginInOtherDialog = new LoginInOtherDialog(context);
                    loginInOtherDialog.setOwnerActivity((Activity) context);
                    loginInOtherDialog.show();
                } else if (!loginInOtherDialog.isShowing()) {
                    loginInOtherDialog.show();
                }
            }
        }
    }

    /**
     * 访问网络数据成功时候处理数据
     */
    private static void doNetSuccess(Context context, String s, DataBakeListener dataBakeListener) {
        // Example: {"res_code":0} with a listener goes to success, {"res_code":3} goes to
        // error(3), and text that is not JSON goes to error(-1).
        try {
            JSONObject jsonObject = new JSONObject(s);
            int res_code = jsonObject.getInt("res_code");
            // With a null listener, a res_code of 0 fails this test and falls to the last branch,
            // which also skips the null listener, so the reply is dropped.
            if (dataBakeListener != null && res_code == 0) {
                dataBakeListener.success(jsonObject);
            } else if (res_code == 10086) {
                showLoginInOther(context);
            } else {
                if (dataBakeListener != null) {
                    dataBakeListener.error(res_code);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (dataBakeListener != null) {
                dataBakeListener.error(-1);
            }
        }
    }

    /**
     * get访问网络数据
     */
    public static void toGetNet(final Context context, Map<String, String> map, final String url, final DataBakeListener dataBakeListener) {
        // Requests to the login endpoint named here carry no token, while every other URL gets the
        // stored one. The comparison uses the URL before server() rewrites it.
        if (!TextUtils.equals("http://api.example/api.php/QuickUser/login", url)) {
            String token = (String) SharedPreferencesUtil.getData("token", "");
            if (!TextUtils.isEmpty(token)) {
                map.put("token", token);
            }
        }
        // 日志中不输出token
        Map<String, String> logMap = new HashMap<>(map);
        logMap.remove("token");
        LogUtils.e("请求数据===" + url + "==" + logMap.toString());
        RequestParams mRequestParams = new RequestParams(MyApplication.getApplication());
        Set<String> sets = map.keySet();
        for (String key : sets) {
            mRequestParams.addFormDataPart(key, map.get(key));
        }
        HttpRequest.get(server(url), mRequestParams, 20000L, new BaseHttpRequestCallback<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            protected void onSuccess(String s) {
                super.onSuccess(s);
                LogUtils.e("返回数据=====" + url + "==" + s);
                doNetSuccess(context, s, dataBakeListener);
            }

            @Override
            public void onFailure(int e, String s) {
                super.onFailure(e, s);
                LogUtils.e("返回错误=====" + e + "====" + s);
                if (dataBakeListener != null) {
                    dataBakeListener.error(-1);
                }
            }
        });
    }
}
