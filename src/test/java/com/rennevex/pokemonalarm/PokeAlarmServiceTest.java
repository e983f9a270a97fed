/*
 * Robolectric tests of PokeAlarmService. The first checks when the service stays in the foreground
 * with its ongoing notification. The second follows one location fix through PokemonLocator, a
 * local sightings server and PokemonAlert, ending in per-pokemon notifications. Each test resets
 * the singletons so they bind to its own application.
 */
package com.rennevex.pokemonalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.location.Location;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowService;

import tracker.TrackerServer;

@RunWith(RobolectricTestRunner.class)
public class PokeAlarmServiceTest {
    private Application mApp;

    @Before
    public void setUp() throws Exception {
        Singletons.reset();
        mApp = RuntimeEnvironment.getApplication();
    }

    private ShadowService start() {
        // Each call builds a new service and sends it one start command, so one call affects the
        // next only through the preferences and the installer name.
        return shadowOf(Robolectric.buildService(PokeAlarmService.class).create().startCommand(0, 1).get());
    }

    @Test
    public void runsInForegroundUnlessNotificationsOffOrGooglePlayWithoutAccount() {
        Notification ongoing = start().getLastForegroundNotification();
        assertEquals("Pokemon Alarm is running in the background", ongoing.extras.getString(Notification.EXTRA_TEXT));
        // Tapping the ongoing notification opens PokeMap.
        assertEquals(PokeMap.class.getName(), shadowOf(ongoing.contentIntent).getSavedIntent().getComponent().getClassName());

        // With Google Play as the installer and no account stored, the service leaves the
        // foreground; storing one account is enough to keep it there.
        mApp.getPackageManager().setInstallerPackageName(mApp.getPackageName(), "com.android.vending");
        assertTrue(start().isForegroundStopped());
        PokemonHelper.getSharedPreferences(mApp).edit().putInt(Constants.PREF_NR_ACCOUNTS, 1).commit();
        assertFalse(start().isForegroundStopped());

        // Turning notifications off overrides everything else, including a Google Play install
        // with an account.
        PokemonHelper.getSharedPreferences(mApp).edit().putBoolean(Constants.PREF_NOTIFICATION_ENABLED, false).commit();
        assertTrue(start().isForegroundStopped());
    }

    @Test
    public void fixRaisesAlertsForUnfilteredSightingsWithinRadius() throws Exception {
        // Sighting 16, about 630 m from the fix, is filtered; 150, about 4.2 km north, must fall
        // outside ALERT_RADIUS. Sightings 1 and 25, about 370 m and 110 m away, must fall inside
        // it.
        HttpServer tracker = TrackerServer.start("[{\"id\":16,\"lat\":52.5180,\"lon\":13.4200},"
                + "{\"id\":150,\"lat\":52.5600,\"lon\":13.4132},{\"id\":1,\"lat\":52.5250,\"lon\":13.4150},"
                + "{\"id\":25,\"lat\":52.5229,\"lon\":13.4132}]");
        // Points the app's download URL at the local server, which picks the sightings within the
        // radius.
        Constants.DIST_DOWNLOAD_URL = TrackerServer.downloadUrl(tracker);
        PokemonFilter.getInstance(mApp).filterPokemon(16);
        // A stored URI for 25 and an empty string for 1 cover both sound cases in
        // PokemonAlert.alert.
        PokemonHelper.getSharedPreferences(mApp).edit().putString(Constants.PREF_ALARM_SOUND + 25, "content://media/7")
                .putString(Constants.PREF_ALARM_SOUND + 1, "").commit();
        start();

        Location fix = new Location("fused");
        fix.setLatitude(52.5219);
        fix.setLongitude(13.4132);
        LocationTracker.getInstance(mApp).onLocationChanged(fix);
        ShadowNotificationManager notifications = shadowOf((NotificationManager) mApp.getSystemService(Application.NOTIFICATION_SERVICE));
        // Waits only for 25: the response keeps the given order and alert posts in array order, so
        // id 1 is out before 25. This polls up to 200 times, 50 ms apart, for 10 seconds in all.
        for (int i = 0; i < 200 && notifications.getNotification(25) == null; i++) {
            Thread.sleep(50);
        }
        // stop(0) shuts the server down without waiting for open exchanges.
        tracker.stop(0);

        assertEquals("Pikachu", notifications.getNotification(25).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("content://media/7", notifications.getNotification(25).sound.toString());
        assertEquals("Bulbasaur", notifications.getNotification(1).extras.getString(Notification.EXTRA_TITLE));
        // The empty stored string gives no sound.
        assertNull(notifications.getNotification(1).sound);
        // 16 is missing because it is filtered, and 150 because the server left it out.
        assertNull(notifications.getNotification(16));
        assertNull(notifications.getNotification(150));
    }
}
