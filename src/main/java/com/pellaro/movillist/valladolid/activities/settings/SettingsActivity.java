package com.pellaro.movillist.valladolid.activities.settings;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.pellaro.movillist.valladolid.R;
import com.pellaro.movillist.valladolid.activities.GlobalActivity;
import com.pellaro.movillist.valladolid.utils.Utils;

/**
 * Settings: distance unit, map type, search radius and map result limit. Each choice is saved in
 * the preferences as soon as it is picked, and the saved values are selected when the screen
 * opens.
 */
public class SettingsActivity extends GlobalActivity implements AdapterView.OnItemSelectedListener {

    private int[] distances;
    private int[] limits;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);

        Utils.setUpToolBar(this, toolBar, R.color.colorPrimary_semitransparent, getResources().getString(R.string.settings));

        // Radius in metres and result limit, in the order of their labels.
        distances = getResources().getIntArray(R.array.settings_distance_values);
        limits = getResources().getIntArray(R.array.settings_limit_values);

        // Unit and map type are stored as spinner positions.
        setUpSpinner(R.id.spinnerSettingsUnit, R.array.settings_units, prefs.getSavedSpinner());
        setUpSpinner(R.id.spinnerSettingsMap, R.array.settings_map_types, prefs.getSavedSpinnerMap());
        setUpSpinner(R.id.spinnerSettingsDistance, R.array.settings_distances, indexOf(distances, prefs.getSavedDistance()));
        setUpSpinner(R.id.spinnerSettingsLimit, R.array.settings_limits, indexOf(limits, prefs.getSavedLimitMapSearch()));
    }

    private void setUpSpinner(int id, int entries, int selection) {
        Spinner spinner = (Spinner) findViewById(id);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, entries, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setSelection(selection);
        spinner.setOnItemSelectedListener(this);
    }

    /**
     * Position of a saved value among the choices; the first choice when it is not one of them.
     */
    private int indexOf(int[] values, int value) {
        for (int i = 0; i < values.length; i++) {
            if (values[i] == value) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.spinnerSettingsUnit:
                prefs.setSavedSpinner(position);
                break;
            case R.id.spinnerSettingsMap:
                prefs.setSavedSpinnerMap(position);
                break;
            case R.id.spinnerSettingsDistance:
                prefs.setSavedDistance(distances[position]);
                break;
            case R.id.spinnerSettingsLimit:
                prefs.setSavedLimitMapSearch(limits[position]);
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
    }
}
