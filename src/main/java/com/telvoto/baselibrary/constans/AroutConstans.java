/*
 * Holds route path constants in the /group/Name form, so navigation calls share one spelling for
 * each screen or provider instead of repeating literals.
 */
package com.telvoto.baselibrary.constans;

/**
 * 需要跳转的url
 */
public class AroutConstans {
    public static final String MyMeetingViewPagerActivity = "/app/MyMeetingViewPagerActivity";
    public static final String MeetingInfoActivity = "/app/MeetingInfoActivity";
    public static final String TencentWebView = "/baselib/TencentWebView";
    public static final String DataBaseProvider = "/baselib/DataBaseProvider";//数据库实例

    //首页
    public static final String SplashActivity = "/app/SplashActivity";
    public static final String NewMessageActivity = "/app/NewMessageActivity";//消息中心
}
