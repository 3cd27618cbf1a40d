/*
 * Immutable value: ShareUI shows the icon and title, then hands the whole item, type included,
 * back on click.
 */
package com.telvoto.baselibrary.dialog;

/**
 * 分享面板中的一项：图标、名称、类型（由调用方定义）
 */
public class ShareItem {

    private final int icon;
    private final String title;
    private final int type;

    public ShareItem(int icon, String title, int type) {
        this.icon = icon;
        this.title = title;
        this.type = type;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }
}
