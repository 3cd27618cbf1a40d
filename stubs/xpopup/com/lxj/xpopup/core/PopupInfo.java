// Stand-in for XPopup's popup options, filled by XPopup.Builder. Status/navigation bar look, view mode
// and border radius are kept but not drawn.
package com.lxj.xpopup.core;

public class PopupInfo {
    public boolean dismissOnBackPressed = true, dismissOnTouchOutside = true, hasShadowBg = true;
    public boolean isLightStatusBar, hasNavigationBar, isViewMode, autoFocusEditText, autoOpenSoftInput;
    public int navigationBarColor, maxWidth, maxHeight;
    public float borderRadius;
}
