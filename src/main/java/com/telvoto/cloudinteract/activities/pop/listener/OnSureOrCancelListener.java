/*
 * Receives the user's choice from a confirm dialog after it closes.
 */
package com.telvoto.cloudinteract.activities.pop.listener;

public interface OnSureOrCancelListener {
    void sure();

    void cancel();
}
