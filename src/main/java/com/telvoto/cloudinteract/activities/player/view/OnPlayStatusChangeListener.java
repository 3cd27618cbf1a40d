/*
 * Receives the bar's stored play-state code when its status icon is tapped.
 */
package com.telvoto.cloudinteract.activities.player.view;

public interface OnPlayStatusChangeListener {
    void onChange(int status);
}
