/*
 * Collects the server base addresses and the action names used in requests. The bases are computed
 * once, when the interface is first initialized, from the api.base system property with built-in
 * defaults, so changing the property later has no effect. Each action name string equals its own
 * field name.
 */
package com.telvoto.baselibrary.data;

/**
 * 服务器地址及接口名称
 */
public interface Urls {

    /**
     * With api.base unset the default host is used, and a trailing slash is appended either way,
     * so a property value ending in a slash would yield a double slash.
     */
    String ccmtvUrl = System.getProperty("api.base", "https://www.app-service.example") + "/";


    /**
     * Joins directly onto ccmtvUrl and relies on its trailing slash.
     */
    String CCMTVAPPTP = ccmtvUrl + "tp/Home/AppApi/index";//app端中转服务器入口

    /**
     * 数字医疗生活平台Api入口
     */
    String meetingUrl = initMeetingUrl();

    /**
     * Private static interface methods need Java 9 or later. The path here starts with a slash, so
     * none is added to the base.
     */
    private static String initMeetingUrl() {
        return System.getProperty("api.base", "https://api.app-service.example") + "/MeetingApi/index";
    }

    /**
     * 数字医疗生活平台Api入口
     */
    String Medical_Living_Interface = initMedicalLivingInterface();

    /**
     * Builds the same string as initMeetingUrl, reading the property again on its own.
     */
    private static String initMedicalLivingInterface() {
        return System.getProperty("api.base", "https://api.app-service.example") + "/MeetingApi/index";
    }

    // 获取免费登陆验证码
    String getsms = "getsms";

    // 免费登陆验证码校验
    String codecheck = "codecheck";

    String ccmtvaccountlogout = "ccmtvaccountlogout";

    // 获取用户信息(免费登录)
    String getminedata = "getminedata";

    // 密码校验
    String passcheck = "passcheck";

    // 注册
    String uregister = "uregister";

    // 正常登录
    String ulogin = "ulogin";

    // 忘记密码
    String findPassword = "findPassword";

    // 获取注销说明
    String getlogoutinstructions = "getlogoutinstructions";

    // 用户确认注销账号
    String exitVerification = "exitVerification";

    //app发送消息
    String sendMesg = "sendMesg";

    //创建视频会议
    String saveMeeting = "saveMeeting";

    //创建视频会议
    String saveMeetingPush = "saveMeetingPush";

    //设备秘钥查询访问权限
    String getIsEquipmentNoInfo = "getIsEquipmentNoInfo";

    //设备秘钥保存/创建直播
    String saveMeetingEquipmentNo = "saveMeetingEquipmentNo";

    // 根据直播会议ids来判断会议是否存在
    String verifyMeeting = "verifyMeeting";

    // 根据输入的推流地址和账号密码查询直播id
    String getVideoInfo = "getVideoInfo";

    //设备秘钥直播多模态提交表单
    String saveMeetingForm = "saveMeetingForm";

    //设备秘钥直播
    String getCreateUploadVideo = "getCreateUploadVideo";

    //获取会议列表
    String getMeetingList = "getMeetingList";

    //获取回放会议列表
    String getMeetingReplayList = "getMeetingReplayList";

    // 删除直播会议
    String deleteMeeting = "deleteMeeting";

    // 保存会议回放信息
    String saveAPPMeetingReplay = "saveAPPMeetingReplay";

    // 获取手机推送直播列表
    String getMeetingPushList = "getMeetingPushList";

    // 获取弹窗公告列表
    String getPlatformNoticeList = "getPlatformNoticeList";

    // 弹窗公告埋点信息
    String trackAppNoticeDepth = "trackAppNoticeDepth";

    // 回放删除
    String deleteMeetingReplay = "deleteMeetingReplay";

    // App端直播上传后推流开始ID查询
    String refreshVideo = "refreshVideo";

    //发送短信
    String app_sendsms = "app_sendsms";

    //发送短信
    String app_sendsms_valid = "app_sendsms_valid";

    //业务版本号更新
    String updateUserVersion = "updateUserVersion";

}
