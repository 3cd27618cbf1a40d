// Stand-in for the Aliyun player's IPlayer: its listener interfaces and modes.
package com.aliyun.player;

import com.aliyun.player.bean.InfoBean;

public interface IPlayer {
    interface OnPreparedListener {
        void onPrepared();
    }

    interface OnInfoListener {
        void onInfo(InfoBean infoBean);
    }

    interface OnCompletionListener {
        void onCompletion();
    }

    enum ScaleMode { SCALE_ASPECT_FIT }

    enum SeekMode { Accurate }
}
