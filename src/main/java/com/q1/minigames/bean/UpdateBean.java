package com.q1.minigames.bean;

/**
 * Describe：版本更新信息
 */

public class UpdateBean {
    /**
     * 远程apk地址
     */
    public String apkUrl ="";
    /**
     * apk文件大小
     */
    public String fileSize ="";

    /**
     * 是否为强制更新
     */
    public int forceUpdate = 0;
    /**
     * apk名称
     */
    public String name ="";

    /**
     * apk版本号
     */
    public String verison ="";

    /**
     * apk版本描述
     */
    public String versionDescribe ="";
}
