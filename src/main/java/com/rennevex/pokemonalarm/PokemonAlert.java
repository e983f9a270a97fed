/*
 * Turns each batch of downloaded sightings into notifications, one per pokemon id, once alerts
 * have been switched on. Each notification gets its title from PokeDexMultiLang and its sound from
 * the shared preferences, and PokemonFilter decides whether the id is skipped. It also gets an
 * icon from PokemonHelper unless UpdateCheck hides icons. enableAlert must be called first: until
 * then alert returns without posting anything.
 */
package com.rennevex.pokemonalarm;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.List;

/**
 * Once enabled, posts a notification for each sighted pokemon whose id is not filtered.
 */
public class PokemonAlert {
    private static PokemonAlert instance = null;
    private final Context mContext;
    /**
     * This is false until enableAlert, and nothing here sets it back, so once alerts are on they
     * stay on for this instance.
     */
    private boolean mEnabled;

    private PokemonAlert(Context context) {
        mContext = context;
    }

    public static synchronized PokemonAlert getInstance(Context context) {
        if (instance == null) {
            instance = new PokemonAlert(context);
        }
        return instance;
    }

    /**
     * Turns alerts on and starts sensing, so that PokemonLocator gets locations.
     */
    public void enableAlert() {
        mEnabled = true;
        LocationTracker.getInstance(mContext).startSensing();
    }

    /**
     * One notification per unfiltered id in sightings, a JSON array of objects with an "id": its
     * pokedex name, its icon and its stored alarm sound. The id is the notification id.
     */
    public void alert(JSONArray sightings) throws JSONException {
        if (!mEnabled) {
            return;
        }
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // These are looked up once per batch rather than once per sighting.
        List<String> names = PokeDexMultiLang.getInstance(mContext).getPokemonNames();
        PokemonFilter pokemonFilter = PokemonFilter.getInstance(mContext);
        SharedPreferences sharedPrefs = PokemonHelper.getSharedPreferences(mContext);
        boolean showIcons = !UpdateCheck.disableImg(mContext);
        for (int i = 0; i < sightings.length(); i++) {
            // A missing or non-integer "id" throws JSONException out of alert: notifications
            // already posted for earlier entries stay, and the rest of the batch is dropped.
            int pokemonID = sightings.getJSONObject(i).getInt("id");
            if (pokemonFilter.isIDFiltered(pokemonID)) {
                continue;
            }
            // names.get(pokemonID - 1) maps ids to list indices, e.g. id 25 to index 24; an id of
            // 0, or one above the list size, throws IndexOutOfBoundsException.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext)
                    .setSmallIcon(R.drawable.icon)
                    .setContentTitle(names.get(pokemonID - 1))
                    .setAutoCancel(true);
            if (showIcons) {
                // The helper returns null when no icon asset exists, and the notification then has
                // no large icon.
                builder.setLargeIcon(PokemonHelper.getPokemonIconBitmap(mContext, pokemonID));
            }
            String toneString = sharedPrefs.getString(Constants.PREF_ALARM_SOUND + pokemonID, "");
            // An empty stored string means the same as no entry: this builder sets no custom
            // sound.
            if (!toneString.equals("")) {
                builder.setSound(Uri.parse(toneString));
            }
            // The pokemon id is used as the notification id, so a later sighting of the same
            // pokemon replaces its earlier notification; duplicates within one batch collapse into
            // one.
            notificationManager.notify(pokemonID, builder.build());
        }
    }
}
