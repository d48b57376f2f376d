// Stand-in for okhttpfinal (not served): only the members this app calls.
package cn.finalteam.okhttpfinal;

/**
 * Receives the outcome of one request on the main thread: onStart, then onSuccess with the body
 * or onFailure with the HTTP status (-1 when no reply came), then onFinish.
 */
public class BaseHttpRequestCallback<T> {

    public void onStart() {
    }

    public void onFinish() {
    }

    protected void onSuccess(T t) {
    }

    public void onFailure(int errorCode, String msg) {
    }
}
