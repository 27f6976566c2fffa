/*
 * Integer codes for messages exchanged through the transfer service's Messenger: input-event kinds
 * 1 to 6, ad load, show and callback, destroy and hide commands, registration, and the IDs that
 * name each messenger.
 */
package com.q1.minigames.Constant;

/**
 * As AdsActivity sends them, message kinds travel in Message.arg1 and messenger IDs in arg2; a
 * SaveMessager message pairs the sender's own ID in arg2 with its replyTo messenger.
 */
public class MessageID {
    /* 输入消息 start **/
    // 触摸
    public static final int Input_Touch         = 1;
    // 按键
    public static final int Input_Key           = 2;
    // 快捷键
    public static final int Input_KeyShortcut   = 3;
    // 无障碍辅助
    public static final int Input_PopulateAccessibility   = 4;
    // 手势事件
    public static final int Input_GenericMotion = 5;
    // 轨迹事件
    public static final int Input_TrackballEvent= 6;
    /** 输入消息 end **/

    //保存信使及与之关联的ServerID
    public static final int SaveMessager        = 10001;
    //加载广告
    public static final int Ad_Load             = 7;
    //展示加载的广告
    public static final int Ad_Show             = 8;
    //广告回调信息
    public static final int Ad_CallBack         = 9;
    //页面销毁
    public static final int onDestroy           = 10;
    //页面隐藏
    public static final int Hide                = 11;
    //ID 广告页信使ID
    public static final int AdsActivityID       = 100001;
    //ID 游戏页信使ID
    public static final int H5ActivityID        = 100002;
    //中转服务平台分配的信使ID
    public static final int TransationServerID  = 100002;
}
