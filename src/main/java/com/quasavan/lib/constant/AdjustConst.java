/*
 * A key name for an app token and four type codes 0 to 3, with TYPE_CALLBACK 2 declared after
 * TYPE_PARTNER 3.
 */
package com.quasavan.lib.constant;

public class AdjustConst {

    public final static String ADJUST_APP_TOKEN = "AdjustAppToken";
    public final static int TYPE_DEFAULE = 0;
    public final static int TYPE_PAY = 1;
    public final static int TYPE_PARTNER = 3;
    public final static int TYPE_CALLBACK = 2;

}
