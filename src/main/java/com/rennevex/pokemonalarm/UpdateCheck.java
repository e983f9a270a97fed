/*
 * Static switches derived from how the app was installed and from a build constant.
 */
package com.rennevex.pokemonalarm;

import android.content.Context;

/**
 * What this build and its install allow: the login screen and the pokemon icons.
 */
public class UpdateCheck {
    private static final String GOOGLE_PLAY = "com.android.vending";

    /**
     * Whether Google Play installed this app.
     */
    public static Boolean isGStore(Context context) {
        // getInstallerPackageName can return null, e.g. for a sideloaded install; calling equals
        // on the constant turns that case into false.
        return GOOGLE_PLAY.equals(context.getPackageManager().getInstallerPackageName(context.getPackageName()));
    }

    /**
     * An account must be entered before alerts only while crowd-sourced data is not forced.
     */
    public static Boolean showLogin() {
        // The result depends only on the constant, never on a context or on stored state.
        return !Constants.FORCE_CS_ONLY_DEFAULT;
    }

    /**
     * Icons are hidden in a Google Play install.
     */
    public static boolean disableImg(Context context) {
        return isGStore(context);
    }
}
