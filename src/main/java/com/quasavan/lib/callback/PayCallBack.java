/*
 * Payment outcome listener; success carries a PayResult, which has no fields, else failure or
 * cancel.
 */
package com.quasavan.lib.callback;

import com.quasavan.lib.bean.PayResult;

public interface PayCallBack {
    void onSuccess(final PayResult payResult);

    void onFailed(final int code, final String msg);

    void onCancel();
}
