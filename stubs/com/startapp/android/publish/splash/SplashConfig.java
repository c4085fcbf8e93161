package com.startapp.android.publish.splash;

/**
 * Stand-in for the StartApp ad SDK's splash settings: it shows no splash, so it keeps nothing.
 */
public class SplashConfig {

    public enum Theme { DEEP_BLUE, USER_DEFINED }

    public enum Orientation { PORTRAIT }


    public SplashConfig setTheme(Theme theme) {
        return this;
    }

    public SplashConfig setAppName(String appName) {
        return this;
    }

    public SplashConfig setLogo(int logo) {
        return this;
    }

    public SplashConfig setCustomScreen(int customScreen) {
        return this;
    }

    public SplashConfig setOrientation(Orientation orientation) {
        return this;
    }
}
