/*
 * Reads and replaces the user preferences an implementation holds.
 */
package jalritor.service;

import jalritor.data.model.UserPreferences;

public interface PreferencesService {

	public abstract void setPreferences(UserPreferences pref);

	public abstract UserPreferences getPreferences();

}
