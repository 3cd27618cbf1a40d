/*
 * Asks for storage permission before the album is opened. Confirming closes the dialog and opens
 * the album on the given scan screen. Cancelling does nothing.
 */
package com.telvoto.cloudinteract.activities.scan

import android.content.Context

import com.telvoto.baselibrary.dialog.PermissionDialog

class AlbumPermissionDialog(private val scanActivity: ScanActivity, context: Context?) :
        PermissionDialog(context, "存储权限", "打开相册") {
    override fun onCancelClick() {}

    override fun onViewClick() {
        dismiss()
        scanActivity.openAlbum()
    }
}
