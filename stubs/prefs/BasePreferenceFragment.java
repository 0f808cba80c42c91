// Stand-in for androidx.preference's PreferenceFragmentCompat.
package prefs;

import androidx.preference.PreferenceFragmentCompat;

public abstract class BasePreferenceFragment extends PreferenceFragmentCompat {
}
