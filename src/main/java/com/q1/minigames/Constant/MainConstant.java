/*
 * Shared constants: activity request and result codes, a cap of six selectable pictures, and
 * Intent extra keys for an image list, a position and a picture path.
 */
package com.q1.minigames.Constant;

public class MainConstant {

    public final static int REQUEST_CODE_MAIN=10;
    public final static int RESULT_CODE_VIEW_IMG=11;

    public static final int MAX_SELECT_PIC_NUM = 6;

    /**
     *选择的图片路径
     */
    public static final String IMG_LIST = "img_list";
    public static final String POSITION = "position";
    public static final String PIC_PATH="pic_path";
}
