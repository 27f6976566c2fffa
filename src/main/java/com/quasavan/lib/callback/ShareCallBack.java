/*
 * Share outcome listener; success yields an id string, otherwise failure or cancel.
 */
package com.quasavan.lib.callback;

public interface ShareCallBack {
    void onSuccess(String id);

    void onFailed(int code, String msg);

    void onCancel();
}
