package com.rennevex.pokemonalarm;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.pokedev.poketrack";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "poketrackcs";
  public static final int VERSION_CODE = 1475344135;
  public static final String VERSION_NAME = "4.6.6";
  public static final boolean PRO_VERSION = false;
  public static final boolean NO_FORCE_CS = false;
}
