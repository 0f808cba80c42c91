// Stand-in for androidx.preference's default preferences file name: hands on to a PreferenceManager, which picks it.
package prefs;

import android.content.Context;

import androidx.preference.PreferenceManager;

public final class PreferenceHelper {
    private PreferenceHelper() {
    }

    public static String defaultPreferencesName(Context context) {
        return new PreferenceManager(context).getSharedPreferencesName();
    }
}
