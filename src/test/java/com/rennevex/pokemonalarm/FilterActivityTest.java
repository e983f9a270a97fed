/*
 * Robolectric tests of FilterActivity. They check that the list has one row per pokedex entry with
 * name, icon, id checkbox and sound button, and that the checkbox is a persisted filter. They also
 * cover the two bulk buttons, the search box, and the ringtone picker round trip. Each test resets
 * the app's singletons and builds a fresh activity. Most rows are read by asking the adapter for a
 * new view; sound colours are read from the ListView's laid-out children.
 */
package com.rennevex.pokemonalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class FilterActivityTest {
    private FilterActivity mActivity;
    private ListView mList;

    @Before
    public void setUp() throws Exception {
        // This must come before open, so that the activity gets a PokemonFilter bound to this
        // test's application.
        Singletons.reset();
        open();
    }

    private void open() {
        mActivity = Robolectric.buildActivity(FilterActivity.class).setup().get();
        mList = mActivity.findViewById(R.id.listView);
    }

    private View row(int position) {
        // Builds a fresh row from the adapter rather than using a laid-out child, so positions
        // that were never laid out, such as 150, can still be inspected.
        return mList.getAdapter().getView(position, null, mList);
    }

    private int soundColour(int child) {
        // Reads the laid-out child, so the colour is what the activity last bound; child indices
        // match positions only for the rows at the top of the list.
        return ((Button) mList.getChildAt(child).findViewById(R.id.soundBtn)).getCurrentTextColor();
    }

    private CheckBox checkBox(int position) {
        return row(position).findViewById(R.id.checkBox1);
    }

    @Test
    public void listsEveryNameAndUncheckingFiltersForGood() throws Exception {
        assertEquals(Constants.MAX_POKEMON_ID, mList.getAdapter().getCount());
        // In the unfiltered list, position 24 holds id 25, because a row's position is its id
        // minus one.
        View pikachu = row(24);
        assertEquals("Pikachu", ((TextView) pikachu.findViewById(R.id.pokename)).getText().toString());
        assertNotNull(((ImageView) pikachu.findViewById(R.id.iconView)).getDrawable());
        CheckBox box = pikachu.findViewById(R.id.checkBox1);
        assertEquals("25", box.getText().toString());
        // A checked box means alerts are on, i.e. the id is not filtered.
        assertTrue(box.isChecked());

        box.performClick();
        // Resetting and reopening shows that the unchecked state comes from the stored
        // preferences, not from the old activity's views, while the neighbouring row at 23 stays
        // checked.
        Singletons.reset();
        open();
        assertFalse(checkBox(24).isChecked());
        assertTrue(checkBox(23).isChecked());

        // A second click on the same box removes the filter again.
        checkBox(24).performClick();
        assertFalse(PokemonFilter.getInstance(mActivity).isIDFiltered(25));
    }

    @Test
    public void disableAllAndEnableAllButtons() {
        // The bulk buttons are found by layout position, as the third child of the list's parent:
        // child 1 filters every id and child 0 clears every filter. Reordering the layout breaks
        // these indexes.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) mList.getParent()).getChildAt(2);
        buttons.getChildAt(1).performClick();
        for (int id = 1; id <= Constants.MAX_POKEMON_ID; id++) {
            assertTrue(PokemonFilter.getInstance(mActivity).isIDFiltered(id));
        }
        // Position 150 is id 151, which lies well below the visible rows; that is why checkBox
        // builds the row from the adapter.
        assertFalse(checkBox(150).isChecked());

        buttons.getChildAt(0).performClick();
        for (int id = 1; id <= Constants.MAX_POKEMON_ID; id++) {
            assertFalse(PokemonFilter.getInstance(mActivity).isIDFiltered(id));
        }
    }

    @Test
    public void searchNarrowsTheListAndKeepsIds() throws Exception {
        ((AutoCompleteTextView) mActivity.findViewById(R.id.autoCompleteTextView)).setText("Mew");
        // Narrowing the list is asynchronous, so this polls up to 100 times, 50 ms apart, running
        // the main looper each time, until the list holds two entries.
        for (int i = 0; i < 100 && mList.getAdapter().getCount() != 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, mList.getAdapter().getCount());
        // The narrowed rows keep their pokedex ids, 150 and 151, not their positions 1 and 2.
        assertEquals("150", checkBox(0).getText().toString());
        assertEquals("151", checkBox(1).getText().toString());
    }

    @Test
    public void soundButtonPicksAndRemovesTheAlarmSound() {
        Button button = mList.getChildAt(0).findViewById(R.id.soundBtn);
        button.performClick();
        ShadowActivity shadow = shadowOf(mActivity);
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.intent.getAction());
        // The picker is started for a result with request code 1; the case that replays the result
        // on a new instance below reuses that code.
        assertEquals(1, picker.requestCode);

        Uri tone = Uri.parse("content://media/internal/audio/media/7");
        Intent picked = new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone);
        // receiveResult feeds the result back through onActivityResult, as the system would.
        shadow.receiveResult(picker.intent, Activity.RESULT_OK, picked);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(tone.toString(), PokemonHelper.getSharedPreferences(mActivity).getString(Constants.PREF_ALARM_SOUND + 1, null));
        // A red button marks a row that has a stored sound.
        assertEquals(Color.RED, soundColour(0));

        // A result that carries no picked URI removes the stored key and turns the button grey.
        shadow.receiveResult(picker.intent, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PokemonHelper.getSharedPreferences(mActivity).contains(Constants.PREF_ALARM_SOUND + 1));
        assertEquals(Color.GRAY, soundColour(0));

        // A rotation while the picker is open delivers the result to a new instance.
        open();
        // The new instance gets only the request code and the data, with no state from the old
        // instance, and must still find the row.
        mActivity.onActivityResult(1, Activity.RESULT_OK, picked);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.RED, soundColour(0));
    }
}
