/*
 * Static helpers used across the app: the single private preferences file that every class reads,
 * per-id icon bitmaps taken from assets, and a static field holding the newest location.
 */
package com.rennevex.pokemonalarm;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;

import java.io.IOException;
import java.io.InputStream;

/**
 * The app's shared preferences, its icons, and the last sensed location.
 */
public class PokemonHelper {
    /**
     * Set by LocationTracker on every fix.
     */
    public static Location sLastLoc;

    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(Constants.SHARED_PREFERENCE_FILE, Context.MODE_PRIVATE);
    }

    /**
     * The id's icon from assets/icons, scaled to ICON_WIDTH x ICON_HEIGHT; null when there is none.
     */
    public static Bitmap getPokemonIconBitmap(Context context, int pokemonID) {
        try {
            // The asset name follows the id, e.g. id 25 opens icons/25.png; a missing file throws
            // IOException, and the method returns null.
            InputStream in = context.getAssets().open("icons/" + pokemonID + ".png");
            Bitmap icon = BitmapFactory.decodeStream(in);
            in.close();
            // Every per-id icon comes out at the same fixed size, whatever the size of the source
            // image.
            return Bitmap.createScaledBitmap(icon, Constants.ICON_WIDTH, Constants.ICON_HEIGHT, true);
        } catch (IOException e) {
            return null;
        }
    }

    public static Bitmap getLargeIcon(Context context) {
        // Decodes the app icon at its resource size, without the scaling that the per-id icons
        // get.
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);
    }
}
