/*
 * Launcher activity that starts PokeAlarmService each time it is created and offers one action-bar
 * item that leads to FilterActivity.
 */
package com.rennevex.pokemonalarm;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

/**
 * The launcher: starts the background service; its action-bar menu opens the filter screen.
 */
public class PokeMap extends AppCompatActivity {
    static final int MENU_FILTER = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs on every creation, rotations included; startService on a service that is
        // already running only delivers another start command, not a second instance.
        startService(new Intent(this, PokeAlarmService.class));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // MENU_FILTER is the id that onOptionsItemSelected matches and that the tests click;
        // returning true makes the menu show.
        menu.add(Menu.NONE, MENU_FILTER, Menu.NONE, R.string.filter).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_FILTER) {
            startActivity(new Intent(this, FilterActivity.class));
            return true;
        }
        // Any other item gets the default handling.
        return super.onOptionsItemSelected(item);
    }
}
