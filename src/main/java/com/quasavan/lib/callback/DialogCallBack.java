/*
 * Two-way choice listener that receives either onOk or onCancel.
 */
package com.quasavan.lib.callback;

public interface DialogCallBack {
    void onOk();
    void onCancel();
}
