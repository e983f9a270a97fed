/*
 * Handles each new location by downloading the sightings near it over HTTP and passing them to
 * PokemonAlert. The constructor registers the instance with LocationTracker, so the first
 * getInstance call is what subscribes it. The download runs synchronously on whichever thread
 * delivers the location.
 */
package com.rennevex.pokemonalarm;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * Downloads the crowd-sourced sightings around each new location and hands them to PokemonAlert.
 */
public class PokemonLocator implements LocationCallback {
    private static final String TAG = "PokemonLocator";
    private static PokemonLocator instance = null;
    private final Context mContext;

    private PokemonLocator(Context context) {
        mContext = context;
        LocationTracker.getInstance(context).registerCallBack(this);
    }

    public static synchronized PokemonLocator getInstance(Context context) {
        if (instance == null) {
            instance = new PokemonLocator(context);
        }
        return instance;
    }

    @Override
    public void onNewLocation(Location location) {
        // Latitude, longitude and ALERT_RADIUS fill the URL format in that order; Locale.US keeps
        // a dot as the decimal mark, e.g. 52.521900 rather than 52,521900 under a German locale.
        String url = String.format(Locale.US, Constants.DIST_DOWNLOAD_URL,
                location.getLatitude(), location.getLongitude(), Constants.ALERT_RADIUS);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            StringBuilder body = new StringBuilder();
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                // readLine drops the line breaks, so the lines are joined without separators,
                // which JSON doesn't need.
                for (String line; (line = reader.readLine()) != null; ) {
                    body.append(line);
                }
                reader.close();
            } finally {
                // The finally block disconnects even when reading fails, before the exception
                // reaches the catch below.
                connection.disconnect();
            }
            // Parsing and alerting happen after the disconnect; a JSONException thrown from inside
            // alert is caught and logged the same way as a failed download.
            PokemonAlert.getInstance(mContext).alert(new JSONArray(body.toString()));
        } catch (IOException | JSONException e) {
            // A failure is only logged: this location produces no alerts, and nothing is retried
            // before the next location arrives.
            Log.e(TAG, "Failed to get the sightings from " + url, e);
        }
    }
}
