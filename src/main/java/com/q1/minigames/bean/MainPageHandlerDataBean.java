package com.q1.minigames.bean;

/**
 * One entry of MainPageListBean's list; no field of it is read anywhere yet.
 */
public class MainPageHandlerDataBean {
}
