// Stand-in for GalleryFinal's FunctionConfig. The single picker picks one existing picture, so the
// preselection, the multi-select size and the camera entry are accepted and not used.
package cn.finalteam.galleryfinal;

import java.util.ArrayList;

import cn.finalteam.galleryfinal.model.PhotoInfo;

public class FunctionConfig {
    public static class Builder {
        public Builder setSelected(ArrayList<PhotoInfo> selected) { return this; }
        public Builder setMutiSelectMaxSize(int max) { return this; }
        public Builder setEnableCamera(boolean enable) { return this; }
        public FunctionConfig build() { return new FunctionConfig(); }
    }
}
