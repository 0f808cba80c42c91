/*
 * Reacts to changes in the shared preferences that MainActivity watches. A change to time_period
 * while NotifyService.foreground is true first calls onTimePeriodChanged. Then, for every key,
 * MainActivity.updateView gets the id of the view named after the key, and the activity refreshes
 * its state and views.
 */
package app.sync;

import android.content.SharedPreferences;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import systems.zendarex.easysms.MainActivity;
import systems.zendarex.easysms.NotifyService;

public final class PreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final MainActivity activity;

    public PreferenceChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override // android.content.SharedPreferences.OnSharedPreferenceChangeListener
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        if (Intrinsics.areEqual(key, "time_period") && NotifyService.foreground) {
            activity.onTimePeriodChanged();
        }
        // getIdentifier returns 0 when no view id has the key's name, and updateView then receives
        // that 0.
        MainActivity.updateView(activity, View.VISIBLE, activity.getResources().getIdentifier(key, "id", activity.getPackageName()), View.INVISIBLE);
        activity.refreshState();
        activity.refreshViews();
    }
}
