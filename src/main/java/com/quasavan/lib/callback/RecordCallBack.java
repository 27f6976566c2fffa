/*
 * Success hands back a uuid string; failure gives a code and message; there is no cancel.
 */
package com.quasavan.lib.callback;

public interface RecordCallBack {
    void onSuccess(final String uuid);

    void onFailed(final int code, final String msg);

}
