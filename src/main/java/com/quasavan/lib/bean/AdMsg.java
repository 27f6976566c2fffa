package com.quasavan.lib.bean;

/**
 * One ad entry of the /api/ad reply: the network (AdManger's source constants) and its ids.
 */
public class AdMsg {
    private int source;
    private String app_id;
    private String ad_id;

    public int getSource() {
        return source;
    }

    public String getApp_id() {
        return app_id;
    }

    public String getAd_id() {
        return ad_id;
    }
}
