package com.gun0912.tedpermission;

import android.content.Context;

import com.gun0912.tedpermission.provider.TedPermissionProvider;

/**
 * Stand-in for TedPermission's entry class {@code com.gun0912.tedpermission.TedPermission} of the
 * "normal" module, which Maven Central does not serve. The served base module
 * (io.github.ParkSangGwon:tedpermission:3.3.0) does the work: PermissionBuilder checks the
 * permissions through TedPermissionActivity. Only the members the app calls are here.
 */
public class TedPermission {

    public static Builder with(Context context) {
        // PermissionBuilder's no-argument constructor takes the context from TedPermissionProvider,
        // which holds the application context. The caller's application context, the same one, is
        // put there first, for hosts that start no manifest providers (Robolectric).
        TedPermissionProvider.context = context.getApplicationContext();
        return new Builder();
    }

    public static class Builder extends PermissionBuilder<Builder> {

        public void check() {
            checkPermissions();
        }
    }
}
