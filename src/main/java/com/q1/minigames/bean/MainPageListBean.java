/*
 * Wraps a list of MainPageHandlerDataBean items, which starts empty rather than null.
 */
package com.q1.minigames.bean;

import java.util.ArrayList;

public class MainPageListBean {

    public ArrayList<MainPageHandlerDataBean> list = new ArrayList<>();
}
