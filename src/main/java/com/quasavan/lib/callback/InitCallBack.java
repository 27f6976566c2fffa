/*
 * Initialisation outcome: success, or onfailed with an integer code and message.
 */
package com.quasavan.lib.callback;

public interface InitCallBack {
    void onSuccess();

    void onfailed(final int code, final String msg);
}
