// Stand-in for the Aliyun player's info codes.
package com.aliyun.player.bean;

public enum InfoCode { CurrentPosition }
