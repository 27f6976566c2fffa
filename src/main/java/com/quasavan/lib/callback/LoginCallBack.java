/*
 * Login outcome listener: success carries a UserInfo; otherwise the caller gets a failure code and
 * message, or a cancel.
 */
package com.quasavan.lib.callback;

import com.quasavan.lib.bean.UserInfo;

public interface LoginCallBack {

    // 登录成功
    void onSuccess(UserInfo info);

    // 登录失败
    void onfailed(final int code, final String msg);

    // 登录取消
    void onCancel();
}
