/*
 * Holds process-wide state as mutable static fields, along with constant key names for storing
 * that state. Nothing here is synchronized or persisted, so the values last only as long as the
 * process and must be assigned by other code before use.
 */
package com.rendadex.standardcollection.util;

import android.os.Environment;

import java.io.File;

public class AppSession {
    public static boolean isFirstTime = true;
    public static boolean hasType = false;
    public static boolean hasAnim = false;
    //新闻类型
    public static String newsType = "";
    public static final String STR_FAVORI_ACT = "FAVORI_ACT";
    public static final String STR_FAVORI_NEWS = "FAVORI_NEWS";
    public static final String STR_NEWS_TYPE = "NEWS_TYPE";
    //屏幕窗口高和宽
    public static int WIDTH = 0;
    public static int HEIGHT = 0;
    public static final String STR_WIDTH = "WIDTH";
    public static final String STR_HEIGHT = "HEIGHT";
    public static float DENSITY = 0.0F;
    public static float SCA_DEN = 0.0F;
    public static float RATE = 0.0F;
    public static final String STR_DENSITY = "DENSITY";
    public static final String STR_SCA_DEN = "SCALE_DENSITY";
    public static final String STR_RATE = "RATE";

    /**
     * The path is built once, when the class loads, from the external storage root and ends with a
     * slash, so file names can be appended directly.
     */
    public static final String fileDirPath = Environment
            .getExternalStorageDirectory() + File.separator + "Showbook/";

    // 当前第几页
    public static int currPage = -1;
    public static final String STR_LOADING_URL = "LOADING_URL";

}
