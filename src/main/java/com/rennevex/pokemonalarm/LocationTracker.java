/*
 * Keeps one process-wide tracker that wraps a GoogleApiClient for fused location updates and fans
 * each fix out to registered LocationCallback listeners. startSensing sets the interval, marks the
 * tracker active and connects; onConnected requests updates only while still active, and
 * stopSensing removes them, disconnects and clears active. Each fix is cached in mLastLocation and
 * PokemonHelper.sLastLoc and delivered on a new thread, and a manual location, when set, replaces
 * the sensed one both for callbacks and for getLastLocation.
 */
package com.rennevex.pokemonalarm;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationTracker implements LocationListener,GoogleApiClient.ConnectionCallbacks,GoogleApiClient.OnConnectionFailedListener {

    /**
     * Default interval of 30 000 ms, used both as the regular and the fastest update interval.
     */
    private static final long BALANCED_INTERVAL_MILISECONDS = 30*1000;
    private static final long BALANCED_FASTEST_INTERVAL_MILISECONDS = 30*1000;
    private static LocationTracker instance = null;
    private static final String TAG = "LocationTracker";
    private long mInterval = BALANCED_INTERVAL_MILISECONDS;
    private Location mLastLocation;
    /**
     * Read by onConnected, so a connection that completes after stopSensing does not start
     * updates.
     */
    private boolean active;
    /**
     * Copy-on-write so the delivery thread can iterate while listeners are added or removed on
     * other threads without a ConcurrentModificationException.
     */
    private List<LocationCallback> locationCallbackList;
    private Context context;
    private GoogleApiClient googleApiClient;
    private Location mManualLocation;

    protected LocationTracker(Context context) {
        this.context = context;
        locationCallbackList = new CopyOnWriteArrayList<LocationCallback>();

        // Only builds the client; connecting is left to startSensing.
        initGoogleApiClient();
    }

    /**
     * The contains check keeps a listener from being registered twice and getting each fix twice.
     */
    public void registerCallBack(LocationCallback locationCallback) {
        if (!locationCallbackList.contains(locationCallback)) {
            locationCallbackList.add(locationCallback);
        }
    }

    public void unregisterCallBack(LocationCallback locationCallback) {
        if (locationCallbackList.contains(locationCallback)) {
            locationCallbackList.remove(locationCallback);
        }
    }

    /**
     * Replays the cached fix through onLocationChanged, so it also goes out on a new thread with
     * any manual override applied; nothing happens before the first fix.
     */
    public void sendLastLocation() {
        if (mLastLocation != null) {
            onLocationChanged(mLastLocation);
        }
    }

    private void initGoogleApiClient() {
        googleApiClient = new GoogleApiClient.Builder(context)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Log.e(TAG, "Failed to connect to Google Api" + result.toString());
    }

    @Override
    public void onConnected(Bundle connectedHint) {
        if (active) {
            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, createLocationRequest(), this);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.e(TAG, "Connection to Google Api is suspended");
    }

    /**
     * Creates the instance lazily; the context of the first caller is the one kept.
     */
    public static LocationTracker getInstance(Context context) {
        if (instance == null) {
            instance = new LocationTracker(context);
        }
        return instance;
    }


    /**
     * Regular and fastest interval are both mInterval, so updates are requested at exactly that
     * spacing.
     */
    protected LocationRequest createLocationRequest() {
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        locationRequest.setFastestInterval(mInterval);
        locationRequest.setInterval(mInterval);
        return locationRequest;
    }

    @Override
    public void onLocationChanged(final Location loc) {
        mLastLocation = loc;
        PokemonHelper.sLastLoc = loc;
        // A new thread per fix keeps listener work off the thread that delivered the location.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A manual location overrides the sensed one for all callbacks
                for (LocationCallback callback : locationCallbackList) {
                    if (mManualLocation!=null) {
                        callback.onNewLocation(mManualLocation);
                    } else {
                        callback.onNewLocation(loc);
                    }
                }
            }
        }).start();
    }

    public void startSensing() {
        startSensing(BALANCED_INTERVAL_MILISECONDS);
    }

    /**
     * A changed interval first drops the old request; the reconnect then re-requests through
     * onConnected. E.g. startSensing(5000) from 30 000: it stops, stores 5000, then raises it to
     * 10 000. If the interval is unchanged and the client is connected, the existing request
     * simply continues.
     */
    public void startSensing(long interval) {
        if (mInterval != interval) {
            mInterval = interval;
            stopSensing();
        }
        mInterval = mInterval < Constants.MIN_UPDATE_INTERVAL ? Constants.MIN_UPDATE_INTERVAL : mInterval;
        active = true;
        // Updates are requested in onConnected, so connect is only started when neither connected
        // nor connecting.
        if (!(googleApiClient.isConnected() || googleApiClient.isConnecting())) {
            googleApiClient.connect();
        }
    }

    public Location getLastLocation() {
        return hasManualLocation() ? mManualLocation : mLastLocation;
    }

    public void stopSensing() {
        // Updates can only be removed while connected; active is cleared regardless so a pending
        // connection will not request them.
        if(googleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
            googleApiClient.disconnect();
        }
        active = false;
    }

    public void setManualLocation(Location loc) {
        mManualLocation = loc;
    }

    public void removeManualLocation() {
        mManualLocation = null;
    }

    public boolean hasManualLocation() {
        return mManualLocation!=null;
    }
}
