/*
 * Robolectric tests of LocationTracker's delivery rules. A sensed fix reaches the registered
 * callbacks and PokemonHelper.sLastLoc, and a manual location overrides it until removed. A
 * callback may unregister itself during delivery, and short update intervals are raised to a
 * minimum. Deliveries are checked through a blocking queue because they may arrive on another
 * thread.
 */
package com.rennevex.pokemonalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.location.Location;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LocationTrackerTest {
    private LocationTracker mTracker;
    /**
     * The queue is filled by callbacks that may run off the test thread; poll with a timeout waits
     * up to five seconds for each delivery.
     */
    private final BlockingQueue<Location> mReceived = new LinkedBlockingQueue<>();

    @Before
    public void setUp() throws Exception {
        Singletons.reset();
        mTracker = LocationTracker.getInstance(RuntimeEnvironment.getApplication());
        // A method reference to add is the callback, so every delivered location is queued.
        mTracker.registerCallBack(mReceived::add);
    }

    @Test
    public void fixReachesCallbacksUnlessManualLocationOverrides() throws Exception {
        Location sensed = new Location("fused");
        mTracker.onLocationChanged(sensed);
        // The tracker's last location is checked straight away, without waiting, while the
        // callback delivery is awaited below.
        assertSame(sensed, mTracker.getLastLocation());
        assertSame(sensed, mReceived.poll(5, TimeUnit.SECONDS));
        assertSame(sensed, PokemonHelper.sLastLoc);

        Location manual = new Location("manual");
        mTracker.setManualLocation(manual);
        // sendLastLocation delivers the current last location again, and that is now the manual
        // one.
        mTracker.sendLastLocation();
        assertSame(manual, mReceived.poll(5, TimeUnit.SECONDS));
        assertSame(manual, mTracker.getLastLocation());

        mTracker.removeManualLocation();
        // Removing the manual location falls back to the sensed fix, which was kept all along.
        assertSame(sensed, mTracker.getLastLocation());
    }

    @Test
    public void callbackUnregisteringItselfDoesNotStopTheOthers() throws Exception {
        // Resets again to drop the queue callback registered in setUp, so that the
        // self-unregistering callback is registered before the queue one.
        Singletons.reset();
        mTracker = LocationTracker.getInstance(RuntimeEnvironment.getApplication());
        mTracker.registerCallBack(new LocationCallback() {
            @Override
            public void onNewLocation(Location location) {
                mTracker.unregisterCallBack(this);
            }
        });
        mTracker.registerCallBack(mReceived::add);
        mTracker.onLocationChanged(new Location("fused"));
        // If unregistering during delivery stopped the loop over the callbacks, the queue callback
        // would never get the fix and this poll would time out.
        assertNotNull(mReceived.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void shortIntervalsAreRaisedToTheMinimum() {
        mTracker.startSensing(5000);
        // 5000 ms is below the minimum, so the request's interval becomes MIN_UPDATE_INTERVAL;
        // 60000 is kept and also becomes the fastest interval.
        assertEquals(Constants.MIN_UPDATE_INTERVAL, mTracker.createLocationRequest().getInterval());
        mTracker.startSensing(60000);
        assertEquals(60000, mTracker.createLocationRequest().getFastestInterval());
        mTracker.stopSensing();
    }
}
