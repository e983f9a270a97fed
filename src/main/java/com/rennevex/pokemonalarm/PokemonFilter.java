/*
 * Stores and queries the set of pokemon ids whose alerts are off, kept as decimal strings in one
 * string-set preference. The single-id and list forms of filter and remove all go through
 * setFiltered. setFiltered copies the stored set, edits the copy and writes it back, while
 * isIDFiltered reads straight from the preferences.
 */
package com.rennevex.pokemonalarm;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The ids whose alerts are off, kept in the shared preferences under PREF_POKEMON_FILTER.
 */
public class PokemonFilter {
    private static PokemonFilter instance = null;
    private final SharedPreferences mSharedPrefs;

    private PokemonFilter(Context context) {
        mSharedPrefs = PokemonHelper.getSharedPreferences(context);
    }

    public static synchronized PokemonFilter getInstance(Context context) {
        if (instance == null) {
            instance = new PokemonFilter(context);
        }
        return instance;
    }

    public void filterPokemon(int pokemonID) {
        filterPokemon(Collections.singletonList(pokemonID));
    }

    public void filterPokemon(List<Integer> pokemonIDs) {
        setFiltered(pokemonIDs, true);
    }

    public void removePokemonFilter(int pokemonID) {
        removePokemonFilter(Collections.singletonList(pokemonID));
    }

    public void removePokemonFilter(List<Integer> pokemonIDs) {
        setFiltered(pokemonIDs, false);
    }

    public boolean isIDFiltered(int pokemonID) {
        // Ids are compared in their String.valueOf form, so 25 matches "25"; if the preference is
        // absent, nothing counts as filtered.
        return mSharedPrefs.getStringSet(Constants.PREF_POKEMON_FILTER, Collections.<String>emptySet()).contains(String.valueOf(pokemonID));
    }

    /**
     * synchronized so that the read-modify-write of two concurrent calls on this instance can't
     * interleave, which would lose one call's change.
     */
    private synchronized void setFiltered(List<Integer> pokemonIDs, boolean filtered) {
        Set<String> filteredIDs = getFilteredIDs();
        for (int pokemonID : pokemonIDs) {
            if (filtered) {
                // Adding an id that is already present, or removing one that is absent, changes
                // nothing.
                filteredIDs.add(String.valueOf(pokemonID));
            } else {
                filteredIDs.remove(String.valueOf(pokemonID));
            }
        }
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a following isIDFiltered already sees the change.
        mSharedPrefs.edit().putStringSet(Constants.PREF_POKEMON_FILTER, filteredIDs).apply();
    }

    /**
     * A copy: the set that SharedPreferences returns must not be changed.
     */
    private Set<String> getFilteredIDs() {
        return new HashSet<>(mSharedPrefs.getStringSet(Constants.PREF_POKEMON_FILTER, Collections.<String>emptySet()));
    }
}
