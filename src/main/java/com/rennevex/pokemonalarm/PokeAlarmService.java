/*
 * On each start command, decides from preferences and UpdateCheck whether alerts should run; if so
 * it enables PokemonAlert and goes foreground with a minimum-priority notification that opens
 * PokeMap, otherwise it leaves the foreground state. onCreate fetches the alert, locator and
 * tracker singletons into static fields before any start command is handled.
 */
package com.rennevex.pokemonalarm;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

// Sticky foreground service that keeps pokemon alerts running while notifications are enabled.
public class PokeAlarmService extends Service {
    private static final int ONGOING_NOTIFICATION_ID = 9999;
    private static PokemonAlert mPokemonAlert;
    private static PokemonLocator mPokemonLocator;
    private static LocationTracker mLocationTracker;


    @Override
    public IBinder onBind(Intent intent) {
        // Binding throws, so callers have to start the service rather than bind to it.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        mPokemonAlert = PokemonAlert.getInstance(this);
        mPokemonLocator = PokemonLocator.getInstance(this);
        mLocationTracker = LocationTracker.getInstance(this);
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SharedPreferences sharedPrefs = PokemonHelper.getSharedPreferences(this);
        int nrAccount = sharedPrefs.getInt(Constants.PREF_NR_ACCOUNTS, 0);
        // Runs alerts when notifications are enabled (default true) and either at least one
        // account is stored or both UpdateCheck.showLogin and UpdateCheck.isGStore return a
        // non-null false.
        if (sharedPrefs.getBoolean(Constants.PREF_NOTIFICATION_ENABLED, true) &&
                (nrAccount>0 || UpdateCheck.showLogin()!=null && !UpdateCheck.showLogin() && UpdateCheck.isGStore(this)!=null && !UpdateCheck.isGStore(this))) {
            mPokemonAlert.enableAlert();

            Intent notificationIntent = new Intent(this, PokeMap.class);
            // CLEAR_TOP with SINGLE_TOP brings back an existing PokeMap instead of stacking a new
            // one.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

            Notification notification = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.icon)
                    .setLargeIcon(PokemonHelper.getLargeIcon(this))
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(getString(R.string.app_name) + " is running in the background")
                    .setContentIntent(pendingIntent)
                    .setPriority(Notification.PRIORITY_MIN)
                    .build();

            // The fixed id 9999 makes repeated starts replace the same notification.
            startForeground(ONGOING_NOTIFICATION_ID, notification);
        } else {
            // Removes the notification; the service keeps running.
            stopForeground(true);
        }
        // Sticky, so the system recreates the service after killing it and calls onStartCommand
        // again, possibly with a null intent, which this method never reads.
        return START_STICKY;

    }
}
