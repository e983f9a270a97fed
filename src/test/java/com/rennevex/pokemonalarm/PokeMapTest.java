/*
 * Checks PokeMap's two effects under Robolectric: creating it asks for PokeAlarmService, and
 * clicking MENU_FILTER starts FilterActivity.
 */
package com.rennevex.pokemonalarm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PokeMapTest {
    @Test
    public void startsServiceAndMenuOpensFilterScreen() {
        PokeMap map = Robolectric.buildActivity(PokeMap.class).setup().get();
        ShadowActivity shadow = shadowOf(map);
        // getNextStartedService reports the intent the activity passed to startService; the
        // service itself is not created here.
        assertEquals(PokeAlarmService.class.getName(), shadow.getNextStartedService().getComponent().getClassName());

        // clickMenuItem goes through onOptionsItemSelected with the same id the menu was built
        // with.
        shadow.clickMenuItem(PokeMap.MENU_FILTER);
        Intent opened = shadow.getNextStartedActivity();
        assertEquals(FilterActivity.class.getName(), opened.getComponent().getClassName());
    }
}
