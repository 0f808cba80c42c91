// Stand-in for androidx.preference's default preferences file name: hands on to a PreferenceManager, which picks it.
package preference;

import android.content.Context;

import androidx.preference.PreferenceManager;

public final class PreferenceHelper {
    private PreferenceHelper() {
    }

    public static String prefsName(Context context) {
        return new PreferenceManager(context).getSharedPreferencesName();
    }
}
