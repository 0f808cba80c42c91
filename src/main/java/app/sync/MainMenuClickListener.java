/*
 * Handles clicks on MainActivity's controls, with the action picked by the type fixed at
 * construction. Types 0 and 1 open SettingsActivity and InfoActivity. Types 2 and 3 show a
 * confirmation dialog whose positive button hands the same type to StatsResetListener and whose
 * negative button does nothing. Any other type opens the system's battery-optimisation settings
 * list.
 */
package app.sync;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import systems.zendarex.easysms.InfoActivity;
import systems.zendarex.easysms.MainActivity;
import systems.zendarex.easysms.R;
import systems.zendarex.easysms.SettingsActivity;

public final class MainMenuClickListener implements View.OnClickListener {
    public final int type;
    public final MainActivity activity;

    public MainMenuClickListener(MainActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (type) {
            case 0:
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.startActivity(new Intent(activity, SettingsActivity.class));
                break;
            case 1:
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.startActivity(new Intent(activity, InfoActivity.class));
                break;
            // The dialog for type 2 pairs with StatsResetListener type 0, which clears the
            // delivered counters and dates.
            case 2:
                Intrinsics.checkNotNullParameter(activity, "this$0");
                AlertDialog.Builder b = new AlertDialog.Builder(activity);
                // Each dialog text is read through the application context and turned into a plain
                // String.
                b.setTitle(activity.getApplicationContext().getText(R.string.dialog_delete_title).toString());
                b.setMessage(activity.getApplicationContext().getText(R.string.dialog_delete_success).toString());
                b.setPositiveButton(activity.getApplicationContext().getText(R.string.dialog_delete_yes).toString(), new StatsResetListener(activity, 0));
                b.setNegativeButton(activity.getApplicationContext().getText(R.string.dialog_delete_no).toString(), new DismissListener(0));
                Dialog dialog = b.create();
                Intrinsics.checkNotNullExpressionValue(dialog, "create(...)");
                dialog.show();
                break;
            // The dialog for type 3 pairs with StatsResetListener type 1, which clears the failure
            // date and message.
            case 3:
                Intrinsics.checkNotNullParameter(activity, "this$0");
                AlertDialog.Builder b2 = new AlertDialog.Builder(activity);
                b2.setTitle(activity.getApplicationContext().getText(R.string.dialog_delete_title).toString());
                b2.setMessage(activity.getApplicationContext().getText(R.string.dialog_delete_failed).toString());
                b2.setPositiveButton(activity.getApplicationContext().getText(R.string.dialog_delete_yes).toString(), new StatsResetListener(activity, 1));
                // DismissListener ignores the click, so choosing no leaves the preferences
                // untouched.
                b2.setNegativeButton(activity.getApplicationContext().getText(R.string.dialog_delete_no).toString(), new DismissListener(1));
                Dialog dialog2 = b2.create();
                Intrinsics.checkNotNullExpressionValue(dialog2, "create(...)");
                dialog2.show();
                break;
            default:
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // This action carries no package data, so the system shows the general list of
                // apps rather than a request for this app alone.
                activity.startActivity(new Intent("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS"));
                break;
        }
    }
}
