/*
 * Wraps XXPermissions so that a caller passes one listener that runs only when every requested
 * permission is granted; the Fragment overload hands the request to its host activity.
 */
package com.evvalio.pifu.god.util;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.List;

public class MyPermissionsUtils {

    public interface HavePermissionListener {
        void havePermission();
    }

    /** Asks for the permissions; the listener runs once all of them are granted. */
    public static void requestPermissionsTurn(Activity activity, HavePermissionListener listener, String... permissions) {
        XXPermissions.with(activity).permission(permissions).request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> granted, boolean all) {
                // A partial grant reaches onGranted with all false, and the listener then does not
                // run.
                if (all) {
                    listener.havePermission();
                }
            }
        });
    }

    public static void requestPermissionsTurn(Fragment fragment, HavePermissionListener listener, String... permissions) {
        // requireActivity throws IllegalStateException when the fragment has no host, so call this
        // only while it is attached.
        requestPermissionsTurn(fragment.requireActivity(), listener, permissions);
    }
}
