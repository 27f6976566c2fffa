/*
 * Ad kind codes: BANNER_ADS 0, INSERT_ADS 1, VEDIO_ADS 2.
 */
package com.quasavan.lib.constant;

public class AdConst {

    public final static int BANNER_ADS = 0;
    public final static int INSERT_ADS = 1;
    public final static int VEDIO_ADS = 2;
}
