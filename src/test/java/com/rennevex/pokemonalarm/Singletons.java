/*
 * Sets each listed class's private static instance field to null by reflection, so that the next
 * getInstance builds a new one.
 */
package com.rennevex.pokemonalarm;

import java.lang.reflect.Field;

/**
 * Robolectric keeps static fields from one test to the next, but gives each test a new application:
 * the app's singletons are dropped so that each test builds them on its own context.
 */
class Singletons {
    static void reset() throws Exception {
        for (Class<?> type : new Class<?>[] {LocationTracker.class, PokemonAlert.class, PokemonLocator.class, PokemonFilter.class}) {
            // Each listed class must keep a static field named exactly instance, or setup fails
            // with NoSuchFieldException.
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            // A null receiver is how a static field is set through reflection.
            instance.set(null, null);
        }
    }
}
