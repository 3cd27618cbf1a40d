// Stand-in for XPopup's entry point: the builder collects the popup options and hands them to the custom popup.
package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.PopupInfo;

public class XPopup {
    public static class Builder {
        private final PopupInfo info = new PopupInfo();

        /**
         * The context is ignored in this stub, while XPopup's own builder keeps it for the popups
         * it creates.
         */
        public Builder(Context context) {
        }

        public Builder dismissOnBackPressed(boolean b) { info.dismissOnBackPressed = b; return this; }
        public Builder dismissOnTouchOutside(boolean b) { info.dismissOnTouchOutside = b; return this; }
        public Builder hasShadowBg(boolean b) { info.hasShadowBg = b; return this; }
        public Builder isLightStatusBar(boolean b) { info.isLightStatusBar = b; return this; }
        public Builder hasNavigationBar(boolean b) { info.hasNavigationBar = b; return this; }
        /** A colour resource id or a colour int; kept as given. */
        public Builder navigationBarColor(int color) { info.navigationBarColor = color; return this; }
        public Builder isViewMode(boolean b) { info.isViewMode = b; return this; }
        public Builder maxHeight(int px) { info.maxHeight = px; return this; }
        public Builder maxWidth(int px) { info.maxWidth = px; return this; }
        public Builder autoFocusEditText(boolean b) { info.autoFocusEditText = b; return this; }
        public Builder autoOpenSoftInput(boolean b) { info.autoOpenSoftInput = b; return this; }
        public Builder borderRadius(float r) { info.borderRadius = r; return this; }

        public BasePopupView asCustom(BasePopupView popup) {
            popup.popupInfo = info;
            return popup;
        }
    }
}
