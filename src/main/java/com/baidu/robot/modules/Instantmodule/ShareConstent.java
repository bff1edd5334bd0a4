/*
 * Holds the constants that sharing code looks up or compares against. They cover target codes,
 * share type codes and the string keys under which share fields are passed. They also cover app
 * identifiers and sign-in settings, fallback titles, texts and image addresses, result codes and
 * request codes. There is no behaviour here, so any two constants with the same value cannot be
 * told apart once stored.
 */
package com.baidu.robot.modules.Instantmodule;

public class ShareConstent {
    /**
     * The friend and circle targets use 0 and 1 on both platforms, so a target code only has
     * meaning alongside the chosen platform.
     */
    public static final int WEIXIN_FREND = 0;
    public static final int WEIXIN_FREND_CIRCLE = 1;
    public static final int QQ_FREND = 0;
    public static final int QQ_FREND_CIRCLE = 1;
    /**
     * These are the key names under which the share type and the GIF id are stored, not the values
     * themselves.
     */
    public static final String SHARE_TYPE = "type";
    public static final String SHARE_GIF_ID = "id";
    public static final int SHARE_IMAGE = 0; //纯图
    public static final int SHARE_WEB = 1; //web_music, web_link
    /**
     * This has the same value as SHARE_WEB, so a stored type of 1 matches both constants, and no
     * type code here takes the value 2.
     */
    public static final int SHARE_WEB_VIEW = 1; //web_music, web_link
    public static final int SHARE_GIF_IMAGE = 3; //gif

    public static final String APP_NAME = "度秘";
    /**
     * The strings that follow are keys naming each share field, not the field contents.
     */
    public static final String URL = "share_url";
    public static final String LISENTER = "lisenter";
    public static final String TITLE = "title";
    public static final String CONTENT = "msg";
    public static final String SUMMERY = "summery";
    public static final String IMAGE_URL = "image_url";
    public static final String LOCAL_IMAGE_URI = "local_uri";
    public static final int THUMB_SIZE = 100;

    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    public static final String WEI_XIN_APP_ID = "YOUR_WEIXIN_APP_ID";
    public static final String SINA_WEIBO_APP_ID = "YOUR_SINA_WEIBO_APP_ID";
    public static final String SINA_REDIRECT_URL = "http://redirect.example/";
    public static final String SINA_SCOPE = "email,direct_messages_read,direct_messages_write," +
            "friendships_groups_read,friendships_groups_write,statuses_to_me_read," +
            "follow_app_official_microblog,invitation_write";
    public static final String SINA_WEIBO_ID = "com.sina.weibo";
    public static final String REDIRECT_URL = "http://redirect.example/";
    public static final String SCOPE = "";


    public static final String IMAGE_DEFAULT = "http://static.example/saiya/img/music_duer_image_default.png";
    public static final String CONTETN_IMG_DEFAULT = "来自度秘图片分享";
    public static final String CONTETN_WEB_MUSIC_DEFAULT = "度秘音乐电台\n\n聆听时光里的声音";
    public static final String CONTETN_WEB_DEFAULT = "来自度秘的一条分享";
    public static final String CONTETN_GIF_DEFAULT = "来自度秘的图片分享";

    public static final String TITLE_IMAGE_GIF_DEFAULT = "图片分享";
    /**
     * The three result codes are distinct, so a caller can tell error, completion and cancellation
     * apart by value alone.
     */
    public static final int SHARE_RESULT_ERROR = 0;
    public static final int SHARE_RESULT_COMPLETE = 1;
    public static final int SHARE_RESULT_CANCEL = 2;
    public static final int SHARE_FROM_H5_RESULTCODE = 23;
    public static final String TITLE_IMAGE_DEFAULT = "度秘分享";
    public static final String TITLE_DEFAULT = "度秘分享";
    public static final String CONTETN_DEFAULT = "来自度秘的一条分享";
    public static final String SHARE_DUER_ICONURL = "http://static.example/saiya/img/duer_logo.png";
    /**
     * The two file chooser request codes differ from each other and from 23, so a returned result
     * can be routed by its request code.
     */
    public static final int FILECHOOSER_RESULTCODE = 2001;
    public static final int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 2002;
}
