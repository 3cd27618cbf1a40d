package com.telvoto.baselibrary.utils.aliupload

/**
 * Every field has a default, so an instance can be built before values are known.
 */
data class AliUploadInfo(
        /** 视频文件路径*/
        var filePath:String="", //文件路径
        var videoTitle:String="",//视频标题
        var videoDescribe:String="",//视频描述
        var videoid:String="",//视频id
        var cateid:Int=0);//视频分类
