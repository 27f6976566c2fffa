/*
 * Update listener: a zip path on finish, failure or cancel, an extra map, and isLast with a path.
 */
package com.quasavan.lib.callback;

import java.util.HashMap;

public interface UpdateCallBack {
    void onFinshZip(String zippath);

    void onFailed(int code, String msg);

    void onCancel();

    void onExtral(HashMap<String, Object> map);

    void isLast(String path);

}
