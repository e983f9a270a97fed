/*
 * Loads the localized pokedex names from resources once and shares that single list across the
 * process through a lazily built singleton.
 */
package com.rennevex.pokemonalarm;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

/**
 * The pokedex names in the device's language, from the pokemon_names string-array. The id of a name
 * is its index plus one.
 */
public class PokeDexMultiLang {
    private static PokeDexMultiLang instance = null;
    private final List<String> mPokemonNames;

    private PokeDexMultiLang(Context context) {
        // Arrays.asList gives a fixed-size list backed by the array, so callers can't add or
        // remove names.
        mPokemonNames = Arrays.asList(context.getResources().getStringArray(R.array.pokemon_names));
    }

    public static synchronized PokeDexMultiLang getInstance(Context context) {
        // The first caller's context decides the resources, and later contexts are ignored, so the
        // names stay those read on first use.
        if (instance == null) {
            instance = new PokeDexMultiLang(context);
        }
        return instance;
    }

    public List<String> getPokemonNames() {
        return mPokemonNames;
    }
}
