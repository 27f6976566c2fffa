/*
 * Receives HttpUtil results; codes arrive as text, and are empty on transport or parse failure.
 */
package com.quasavan.lib.callback;

public interface HttpCallBack {
    void onSuccess(String code, String msg, String data);

    void onFail(String code, String msg);
}
