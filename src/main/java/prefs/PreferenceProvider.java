/*
 * Supplies the summary text shown under a preference.
 */
package prefs;

import androidx.preference.Preference;

public interface PreferenceProvider {
    CharSequence getPreferenceSummary(Preference preference);
}
