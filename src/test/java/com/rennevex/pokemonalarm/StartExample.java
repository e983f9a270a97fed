/*
 * Runs the whole app flow once under Robolectric and prints what a user would see: the service's
 * ongoing notification, the alerts raised by one fix, and the first filter rows. The sightings
 * file is read relative to the working directory, so the run must start from the directory that
 * holds stubs. Each started service or activity is only recorded by Robolectric, so each step
 * builds the next component from the intent the previous one sent.
 */
package com.rennevex.pokemonalarm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.location.Location;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;

import tracker.TrackerServer;

/**
 * The README's start example, kept out of the test run by its name. Robolectric plays Android, and
 * this class the rest of the host: the stub tracker serves stubs/sightings.json on 127.0.0.1, PokeMap
 * starts from the launcher intent, the service it asked for is created, one location fix is handed
 * to LocationTracker as Google Play services would, and the filter screen opens from PokeMap's menu.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    /**
     * The position of the fix; only sightings within ALERT_RADIUS of it are served back.
     */
    private static final double LATITUDE = 52.5219;
    private static final double LONGITUDE = 13.4132;

    @Test
    public void run() throws Exception {
        HttpServer tracker = TrackerServer.start(new String(Files.readAllBytes(Paths.get("stubs/sightings.json")), "UTF-8"));
        Constants.DIST_DOWNLOAD_URL = TrackerServer.downloadUrl(tracker);
        Application app = RuntimeEnvironment.getApplication();

        // Uses the launch intent declared in the manifest, so the activity gets the same intent as
        // a real launch; with no launcher entry this would be null.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        PokeMap map = Robolectric.buildActivity(PokeMap.class, launcher).setup().get();
        Intent serviceIntent = shadowOf(map).getNextStartedService();
        // Robolectric does not run a started service by itself, so the service is built and
        // started by hand from the intent PokeMap sent.
        PokeAlarmService service = Robolectric.buildService(PokeAlarmService.class, serviceIntent).create().startCommand(0, 1).get();
        Notification ongoing = shadowOf(service).getLastForegroundNotification();
        // This is null if the service has left the foreground, e.g. on a Google Play install with
        // no account, and the line would then throw.
        System.out.println("Service notification: " + ongoing.extras.getString(Notification.EXTRA_TITLE) + ": " + ongoing.extras.getString(Notification.EXTRA_TEXT));

        Location fix = new Location("fused");
        fix.setLatitude(LATITUDE);
        fix.setLongitude(LONGITUDE);
        System.out.println("Location fix: " + LATITUDE + ", " + LONGITUDE + " (alert radius " + Constants.ALERT_RADIUS + " m)");
        LocationTracker.getInstance(app).onLocationChanged(fix);
        NotificationManager notificationManager = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        // The alerts come on LocationTracker's own thread: wait until they stop coming.
        for (int i = 0, last = -1; i < 100 && (last <= 1 || last != notificationManager.getActiveNotifications().length); i++) {
            // The loop ends once a 200 ms wait brings no new notification after more than one is
            // active, or after 100 rounds, 20 seconds. The count includes the ongoing
            // notification, so more than 1 means at least one alert has arrived.
            last = notificationManager.getActiveNotifications().length;
            Thread.sleep(200);
        }
        tracker.stop(0);
        // getAllNotifications includes the ongoing notification, and the identity check skips it.
        for (Notification alert : shadowOf(notificationManager).getAllNotifications()) {
            if (alert != ongoing) {
                System.out.println("Alert: " + alert.extras.getString(Notification.EXTRA_TITLE));
            }
        }

        shadowOf(map).clickMenuItem(PokeMap.MENU_FILTER);
        // The menu click only records the FilterActivity intent, so the activity is built from it
        // here.
        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class, shadowOf(map).getNextStartedActivity()).setup().get();
        ListView list = filter.findViewById(R.id.listView);
        System.out.println("Filter screen, first rows of " + list.getAdapter().getCount() + ":");
        // Rows come from the adapter, so they exist without layout; a checked box means the id is
        // not filtered.
        for (int position = 0; position < 5; position++) {
            View row = list.getAdapter().getView(position, null, list);
            CheckBox box = row.findViewById(R.id.checkBox1);
            System.out.println((box.isChecked() ? "  [x] " : "  [ ] ") + box.getText() + " " + ((TextView) row.findViewById(R.id.pokename)).getText());
        }
    }
}
