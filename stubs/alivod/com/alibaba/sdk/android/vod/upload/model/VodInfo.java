// Stand-in for Aliyun VOD upload's VodInfo: the video's title, description and category.
package com.alibaba.sdk.android.vod.upload.model;

public class VodInfo {
    private String title, desc;
    private Integer cateId;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDesc() { return desc; }
    public void setDesc(String desc) { this.desc = desc; }
    public Integer getCateId() { return cateId; }
    public void setCateId(Integer cateId) { this.cateId = cateId; }
}
