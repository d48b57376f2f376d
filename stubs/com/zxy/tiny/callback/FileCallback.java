// Stand-in for Tiny image compression (not served): only the members this app calls.
package com.zxy.tiny.callback;

public interface FileCallback {
    void callback(boolean isSuccess, String outfile, Throwable t);
}
