/*
 * Callback receiving the popup and its entered text on commit.
 */
package com.telvoto.baselibrary.dialog;

import com.lxj.xpopup.core.BasePopupView;

public interface OnCommitListener {
    void commit(BasePopupView popupView, String edit);
}
