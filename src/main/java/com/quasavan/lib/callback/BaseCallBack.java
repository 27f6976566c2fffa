/*
 * Generic outcome listener: success, failure with an integer code and message, or cancel.
 */
package com.quasavan.lib.callback;

public interface BaseCallBack {

    void onSuccess();

    void onFailed(final int code, final String msg);

    void onCancel();
}
