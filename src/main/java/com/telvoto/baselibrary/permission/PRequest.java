/*
 * Runs one permission request and turns its result into AbsCallBack calls: build it through
 * PClient, optionally attach a callback, then call apply. A full grant calls onSuccess; a
 * permanent denial shows a tips dialog whose button code goes to onFailed; any other denial calls
 * onCancel.
 */
package com.telvoto.baselibrary.permission;

import android.app.Activity;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.List;

public class PRequest {
    private Activity mContext;
    private AbsCallBack mPermissionCallBack;

    private String[] permissions;
    private String[][] permissionGroups;

    public PRequest(Activity context, String[][] permissionGroups, String[] permissions) {
        mContext = context;
        this.permissionGroups = permissionGroups;
        this.permissions = permissions;
    }

    public PRequest callback(AbsCallBack callBack) {
        this.mPermissionCallBack = callBack;
        // Both finishing-behaviour callbacks need the activity to open settings or finish it, so
        // it is handed over here; other AbsCallBack types get nothing.
        if(callBack instanceof PermissionCallBack) {
            ((PermissionCallBack) callBack).setContext(mContext);
        }
        if(callBack instanceof PermissionWithOutFinishCallBack) {
            ((PermissionWithOutFinishCallBack) callBack).setContext(mContext);
        }
        return this;
    }

    public void apply() {
        XXPermissions xxPermissions = XXPermissions.with(mContext);
        // With both arrays null there is nothing to ask for, so apply throws instead of issuing an
        // empty request.
        if (permissionGroups == null && permissions == null) {
            throw new IllegalStateException("权限参数不能为空");
        }
        XXPermissions permission;
        if (permissionGroups != null) {
            permission = xxPermissions.permission(permissionGroups);
        } else {
            permission = xxPermissions.permission(permissions);
        }
        permission.request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean allGranted) {
                // When allGranted is false this method calls nothing.
                if (allGranted) {
                    if (mPermissionCallBack != null) {
                        mPermissionCallBack.onSuccess();
                    }
                }
            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {
                if (never) {
                    StringBuffer stringBuffer = new StringBuffer();
                    for (int i = 0; i < permissions.size(); i++) {
                        String permission = permissions.get(i);
                        // Labels are deduplicated by text, so the two storage permissions yield
                        // one 存储权限; a name missing from PermissionEnum maps to an empty string,
                        // which contains always matches, so it is skipped.
                        if (!stringBuffer.toString().contains(PermissionEnum.findDescByPermission(permission))) {
                            stringBuffer.append(PermissionEnum.findDescByPermission(permission)).append("、");
                        }
                    }
                    String str = "";
                    // Drops the trailing separator: CAMERA and RECORD_AUDIO build 相机权限、录音权限、 and
                    // become 相机权限、录音权限; with no known names str stays empty.
                    if (stringBuffer.toString().length() > 0) {
                        str = stringBuffer.substring(0, stringBuffer.toString().length() - 1);
                    }
                    final PermissionTipsDialog dialog = new PermissionTipsDialog
                            .Builder()
                            .init(mContext)
                            .addTitle("权限申请")
                            .addContent("在设置-应用-权限中开启" + str + "，以正常使用")
                            .addConfirm("设置")
                            .builder();
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                    // The clicked button's code is forwarded unchanged before the dialog closes,
                    // so the callback chooses between opening settings and other handling.
                    dialog.setClickListener(code -> {
                        if (mPermissionCallBack != null) {
                            mPermissionCallBack.onFailed(code);
                        }
                        dialog.dismiss();
                    });
                } else {
                    if (mPermissionCallBack != null) {
                        mPermissionCallBack.onCancel();
                    }
                }
            }
        });
    }
}
