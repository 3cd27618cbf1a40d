/*
 * Callbacks that carry seek-bar positions during a user's drag on the progress bar.
 */
package com.telvoto.cloudinteract.activities.player.view;

public interface OnSeekListener {
    void onSeekStart(int position);

    void onProgressChanged(int position);

    void onSeekEnd(int position);
}
