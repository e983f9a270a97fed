/*
 * One method that PokemonLocator, among others, implements to be told about each new location.
 */
package com.rennevex.pokemonalarm;

import android.location.Location;

/**
 * Receives every location that LocationTracker forwards, the manual one when it is set.
 */
public interface LocationCallback {
    void onNewLocation(Location location);
}
