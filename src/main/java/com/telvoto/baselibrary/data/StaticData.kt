/*
 * Holds fixed base addresses for a test and a production environment, plus a filing-record page
 * and policy pages. The earlier entries are const, inlined where they are used. The last three are
 * plain vals read at runtime.
 */
package com.telvoto.baselibrary.data

object StaticData {
    //    测试环境
    const val testUrlXXT = "https://apptest.vendor.example/Api/index"
    const val testUrlCCMTV = "https://test.vendor.example/"

    //    正式环境
    const val productUrlXXT = "https://app.vendor.example/Api/index"
    const val productUrlCCMTV = "https://www.vendor.example/"


    //    ICP备案号URL
    const val icpRecordUrl = "https://beian.miit.gov.cn"

    //    SDK隐私政策
    const val privacySdkUrl = "https://www.vendor.example/tp/Loginreg/Moblogin/agreement/agid/85"

    //    隐私政策
    val privacyUrl = "https://www.vendor.example/tp/Loginreg/Moblogin/agreement/agid/83"
    //    用户协议
    val privacyUserUrl = "https://www.vendor.example/tp/Loginreg/Moblogin/agreement/agid/87"

    //    第三方隐私协议第一次请求
    val privacyFirm = 1
}
