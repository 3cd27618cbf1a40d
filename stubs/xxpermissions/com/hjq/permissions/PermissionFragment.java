// Stand-in for XXPermissions' request fragment: a headless fragment that asks for the permissions and
// splits the platform's answer into granted and denied.
package com.hjq.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionFragment extends Fragment {
    private static final String KEY = "permissions";
    private OnPermissionCallback callback;

    static void start(Activity activity, ArrayList<String> permissions, OnPermissionCallback callback) {
        PermissionFragment fragment = new PermissionFragment();
        Bundle args = new Bundle();
        args.putStringArrayList(KEY, permissions);
        fragment.setArguments(args);
        fragment.callback = callback;
        activity.getFragmentManager().beginTransaction().add(fragment, null).commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (callback == null) { // recreated after the process died: nobody waits for the answer
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            return;
        }
        List<String> all = getArguments().getStringArrayList(KEY);
        List<String> missing = new ArrayList<>();
        for (String p : all) if (!XXPermissions.granted(getActivity(), p)) missing.add(p);
        // Every missing permission goes through the runtime dialog, including special ones such as
        // overlay or all-files access. XXPermissions opens the settings page for those.
        requestPermissions(missing.toArray(new String[0]), 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Activity activity = getActivity();
        List<String> granted = new ArrayList<>(), denied = new ArrayList<>();
        List<String> asked = Arrays.asList(permissions);
        boolean never = false;
        for (String p : getArguments().getStringArrayList(KEY)) {
            int i = asked.indexOf(p);
            if (i >= 0 && i < grantResults.length ? grantResults[i] == PackageManager.PERMISSION_GRANTED
                    : XXPermissions.granted(activity, p)) {
                granted.add(p);
            } else {
                denied.add(p);
                never |= !activity.shouldShowRequestPermissionRationale(p);
            }
        }
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        if (!granted.isEmpty()) callback.onGranted(granted, denied.isEmpty());
        if (!denied.isEmpty()) callback.onDenied(denied, never);
    }
}
