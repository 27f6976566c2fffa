/*
 * Exit outcome listener with success or cancel and no failure path.
 */
package com.quasavan.lib.callback;

public interface ExitCallback {

    void onSuccess();

    void onCancel();
}
