/*
 * Dialog button listener that asks the system for one runtime permission on MainActivity's behalf.
 * The result reaches the activity's permission-result callback with the stored requestCode, which
 * tells this request apart from others.
 */
package app.sync;

import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

import kotlin.jvm.internal.Intrinsics;

import systems.zendarex.easysms.MainActivity;

public final class PermissionRequestListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final String permission;
    public final int requestCode;

    public PermissionRequestListener(MainActivity activity, String permission, int requestCode) {
        this.activity = activity;
        this.permission = permission;
        this.requestCode = requestCode;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullParameter(permission, "$permission");
        // The which argument is ignored, so any button wired to this listener starts the same
        // request.
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }
}
