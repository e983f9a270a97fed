/*
 * Lists every name the multi-language pokedex returns, each row with an icon, a checkbox and a
 * sound button, and edits the shared PokemonFilter and per-id alarm tones from it. A row's id is
 * the name's position in mPokedexNames plus one; it is written into the checkbox text so click
 * handlers can parse it back at click time. Checking a box removes the id from the filter and
 * unchecking adds it, while enableAll and disableAll do this for every current row. The sound
 * button opens the system ringtone picker with the id as request code, and onActivityResult stores
 * or clears the picked URI under PREF_ALARM_SOUND plus that id.
 */
package com.rennevex.pokemonalarm;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FilterActivity extends AppCompatActivity  {
    private PokeDexMultiLang mPokedex;
    private List<String> mPokedexNames;
    private MyCustomAdapter mAdapter;
    private ListView mListView;
    private PokemonFilter mPokemonFilter;
    /**
     * Maps each row's sound button to the id it was last bound to; rebinding a recycled row
     * overwrites the entry, so a click opens the picker for the id currently shown.
     */
    private HashMap<Button, Integer> mButtonToId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mPokedex = PokeDexMultiLang.getInstance(this);
        mPokemonFilter = PokemonFilter.getInstance(this);

        mPokedexNames = mPokedex.getPokemonNames();

        // The same adapter backs both the list and the autocomplete field, so text typed there
        // narrows the items the list shows.
        mAdapter = new MyCustomAdapter(this, android.R.layout.simple_dropdown_item_1line, mPokedexNames);
        mListView = findViewById(R.id.listView);
        mListView.setAdapter(mAdapter);
        mButtonToId = new HashMap<>();

        AutoCompleteTextView textView = findViewById(R.id.autoCompleteTextView);
        textView.setAdapter(mAdapter);
    }

    /**
     * Unchecks every current row, which adds all their ids to the filter.
     */
    public void disableAll(View view) {
        setAllItemsCheckBox(false);
    }

    /**
     * Checks every current row, which removes all their ids from the filter.
     */
    public void enableAll(View view) {
        setAllItemsCheckBox(true);
    }

    /**
     * Red marks a row with a stored tone, gray one without.
     */
    public void setEnableSound(int pokemonID, Button button, boolean enable) {
        if (!enable) {
            button.setTextColor(Color.GRAY);
        } else {
            button.setTextColor(Color.RED);
        }
        button.refreshDrawableState();
    }

    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data) {
        // Cancelling the picker gives a non-OK result and leaves the stored tone unchanged;
        // requestCode is the pokemon id passed to startActivityForResult.
        if (resultCode == RESULT_OK) {
            Uri currentTone = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            String toneString = "";
            // The picker returns a null URI for its silent choice; toneString then stays empty and
            // the key is removed instead of storing an empty string, which the row binding also
            // reads as no tone.
            if (currentTone!=null) {
                toneString = currentTone.toString();
            }
            if (toneString.equals("")) {
                PokemonHelper.getSharedPreferences(this).edit().remove(Constants.PREF_ALARM_SOUND+requestCode).apply();
            } else {
                PokemonHelper.getSharedPreferences(this).edit().putString(Constants.PREF_ALARM_SOUND+requestCode, toneString).apply();
            }
            // Rebinding recolours the row that shows this id, also in an instance recreated while
            // the picker was open.
            mAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Works on the adapter's current items, so while the autocomplete narrows the list only the
     * matching names are changed.
     */
    private void setAllItemsCheckBox(boolean active) {

        List<Integer> ids = new ArrayList<>();
        for (int x = 0;x < mAdapter.getCount();x++) {
            // A null convertView makes getView inflate and bind a fresh row, so each id can be
            // read from its checkbox text whether or not that row is on screen.
            View item = mAdapter.getView(x, null, null);
            MyCustomAdapter.ViewHolder vh = (MyCustomAdapter.ViewHolder) item.getTag();
            vh.cbx.setChecked(active);
            // The checkbox text is the id, e.g. "1" for the first name in mPokedexNames.
            ids.add(Integer.parseInt(vh.cbx.getText().toString()));
        }
        mAdapter.notifyDataSetChanged();

        // A checked box means the id is shown, so enabling removes the whole id list from the
        // filter in one call and disabling adds it.
        if (active) {
           mPokemonFilter.removePokemonFilter(ids);
        } else {
            mPokemonFilter.filterPokemon(ids);
        }
    }

    /**
     * ArrayAdapter over the names that binds each row to its id, filter state, stored tone and
     * icon.
     */
    private class MyCustomAdapter extends ArrayAdapter<String>
    {private ArrayList<String> PokeItemList = new ArrayList<>();

    public MyCustomAdapter(Context context, int textViewResourceId,
                           List<String> objects)
    {
        super(context, textViewResourceId, objects);
        PokeItemList.addAll(objects);
    }

    /**
     * Caches a row's views in the row's tag so a recycled row skips the findViewById lookups.
     */
    public class ViewHolder
        {
        TextView name;
        CheckBox cbx;
        ImageView icon;
        Button button;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;

        final String pokemon = getItem(position);
        // Taken from the full name list rather than from position, so ids stay correct while the
        // autocomplete narrows the adapter; e.g. the first name gives 1, and a name listed twice
        // gets the id of its first occurrence.
        final int pokemonID = mPokedexNames.indexOf(pokemon) + 1;

        // Listeners are attached once per inflated row and look up the id at click time, because a
        // recycled row is later rebound to other ids.
        if (convertView == null)
        {
            LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.pokefilter_item, null);

            holder = new ViewHolder();
            holder.name = convertView.findViewById(R.id.pokename);
            holder.cbx = convertView.findViewById(R.id.checkBox1);
            holder.icon = convertView.findViewById(R.id.iconView);
            holder.button = convertView.findViewById(R.id.soundBtn);
            convertView.setTag(holder);
            holder.cbx.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    CheckBox cb = (CheckBox)v;
                    // The checkbox text is rewritten on every bind, so this is the id the row
                    // shows now.
                    int pokemonId = Integer.parseInt(cb.getText().toString());
                    // isChecked already reflects the state after this click.
                    if (cb.isChecked()) {
                        mPokemonFilter.removePokemonFilter(pokemonId);
                    } else {
                        mPokemonFilter.filterPokemon(pokemonId);
                    }
                    mAdapter.notifyDataSetChanged();
                }
            });

            holder.button.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    // Looked up through the map because the button may have been rebound since the
                    // listener was attached.
                    Integer pokemonID = mButtonToId.get(v);
                    Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);

                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, getString(R.string.select_alarm_title));

                    Uri uri = null;
                    // Preselects the stored tone in the picker; an empty string means none, so a
                    // null URI is passed.
                    String toneString = PokemonHelper.getSharedPreferences(FilterActivity.this).getString(Constants.PREF_ALARM_SOUND+pokemonID,"");
                    if (!toneString.equals("")) {
                        uri = Uri.parse(toneString);
                    }

                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, uri);
                    // The id doubles as request code, which onActivityResult appends to
                    // PREF_ALARM_SOUND.
                    startActivityForResult(intent, pokemonID);
                }
            });

        }
        else
            {
            holder = (ViewHolder)convertView.getTag();
        }

        holder.name.setText(pokemon);
        holder.cbx.setText(pokemonID+"");
        // Checked means the id is not filtered, i.e. it stays visible.
        holder.cbx.setChecked(!mPokemonFilter.isIDFiltered(pokemonID));
        mButtonToId.put(holder.button,pokemonID);

        boolean hasSound = !PokemonHelper.getSharedPreferences(FilterActivity.this).getString(Constants.PREF_ALARM_SOUND+pokemonID,"").equals("");
        setEnableSound(pokemonID,holder.button,hasSound);

        // Icons are set only when UpdateCheck.disableImg returns false.
        if (!UpdateCheck.disableImg(FilterActivity.this)) {
            holder.icon.setImageBitmap(PokemonHelper.getPokemonIconBitmap(getContext(), pokemonID));
        }

        return convertView;
    }
}


}
