// Stand-in for Firebase remote config's settings.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {
    private final boolean developerModeEnabled;

    FirebaseRemoteConfigSettings(boolean developerModeEnabled) {
        this.developerModeEnabled = developerModeEnabled;
    }

    public boolean isDeveloperModeEnabled() {
        return developerModeEnabled;
    }

    public static class Builder {
        public FirebaseRemoteConfigSettings build() {
            // This Builder lacks Firebase's setDeveloperModeEnabled, so developer mode stays off.
            return new FirebaseRemoteConfigSettings(false);
        }
    }
}
