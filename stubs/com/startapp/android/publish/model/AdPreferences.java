package com.startapp.android.publish.model;

/**
 * Stand-in for the StartApp ad SDK's ad preferences: it shows no ad, so it keeps nothing.
 */
public class AdPreferences {

    public AdPreferences setLatitude(double latitude) {
        return this;
    }

    public AdPreferences setLongitude(double longitude) {
        return this;
    }
}
