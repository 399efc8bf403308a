package com.ixverel.appnew.common.alivideo.constants;

/**
 * The source the course player plays next: "vidsts" (a VOD id with STS credentials, as the course
 * token gives) or "localSource" (PLAY_PARAM_URL).
 */
public class PlayParameter {
    public static String PLAY_PARAM_TYPE = "vidsts";
    public static String PLAY_PARAM_URL = "";
    public static String PLAY_PARAM_VID = "";
    public static String PLAY_PARAM_REGION = "cn-shanghai";
    public static String PLAY_PARAM_AK_ID = "";
    public static String PLAY_PARAM_AK_SECRE = "";
    public static String PLAY_PARAM_SCU_TOKEN = "";
}
