/*
 * Handles the positive button of the statistics-reset dialogs shown by MainMenuClickListener. Type
 * 0 writes "0" to both delivered counters and empties the delivered and update dates. Any other
 * type empties the failure date and message. Both branches read MainActivity.sharedPrefs and write
 * through one editor with apply(), so the values in a branch are saved together in the background.
 */
package app.sync;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import kotlin.jvm.internal.Intrinsics;

import systems.zendarex.easysms.MainActivity;

public final class StatsResetListener implements DialogInterface.OnClickListener {
    public final int type;
    public final MainActivity activity;

    public StatsResetListener(MainActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        switch (type) {
            case 0:
                Intrinsics.checkNotNullParameter(activity, "this$0");
                SharedPreferences sharedPreferences = activity.sharedPrefs;
                // If sharedPrefs was never assigned, the throw leaves onClick at this point, and
                // the null assignment below it does not run.
                if (sharedPreferences == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("sharedPrefs");
                    sharedPreferences = null;
                }
                SharedPreferences.Editor edit = sharedPreferences.edit();
                // The counters are stored as strings, so a reset writes the string "0" rather than
                // removing the key.
                edit.putString("stats_delivered_all", "0");
                edit.putString("stats_delivered_last", "0");
                edit.putString("stats_delivered_date", "");
                edit.putString("stats_update_date", "");
                edit.apply();
                break;
            // Every type other than 0 clears only the failure fields.
            default:
                Intrinsics.checkNotNullParameter(activity, "this$0");
                SharedPreferences sharedPreferences2 = activity.sharedPrefs;
                if (sharedPreferences2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("sharedPrefs");
                    sharedPreferences2 = null;
                }
                SharedPreferences.Editor edit2 = sharedPreferences2.edit();
                edit2.putString("stats_fail_date", "");
                edit2.putString("stats_fail_message", "");
                edit2.apply();
                break;
        }
    }
}
