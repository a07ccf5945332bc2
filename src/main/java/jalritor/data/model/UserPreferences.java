/*
 * Holds one preference, whether to check for a new version automatically, which defaults to false;
 * toString prints it as name = value.
 */
package jalritor.data.model;

public class UserPreferences {

    private boolean autoCheckForNewVersion;

    public void setAutoCheckForNewVersion(boolean z) {
        autoCheckForNewVersion = z;
    }

    public boolean getAutoCheckForNewVersion() {
        return autoCheckForNewVersion;
    }

    @Override
    public String toString() {
        return "autoCheckForNewVersion = " + autoCheckForNewVersion;
    }

}
