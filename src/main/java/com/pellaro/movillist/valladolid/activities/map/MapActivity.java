/*
 * Shows a map in one of two modes, picked by the boolean "Map" extra. In pick mode, a long click
 * or an autocomplete place sets a single green marker and opens an action mode. Its Done item
 * returns the address text, coordinates and country code with result code 200. In browse mode, the
 * map centres on the coordinates that were passed in. Shortcut rows and typology/speciality
 * spinners, filled from the local database, start ApiCallTasksGetCommercesMap, which fetches
 * nearby commerces and draws them as markers. The fields latlng, address, sb, CODE, marker and
 * venue are shared by the listeners, the task and the action-mode callback.
 */
package com.pellaro.movillist.valladolid.activities.map;

import android.content.Intent;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.CardView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;

import com.pellaro.movillist.valladolid.R;
import com.pellaro.movillist.valladolid.activities.GlobalActivity;
import com.pellaro.movillist.valladolid.activities.MainActivity;
import com.pellaro.movillist.valladolid.adapters.main.SpecialityAdapter;
import com.pellaro.movillist.valladolid.adapters.main.TipologiesAdapter;
import com.pellaro.movillist.valladolid.api.ApiManager;
import com.pellaro.movillist.valladolid.api.models.ModelData;
import com.pellaro.movillist.valladolid.api.models.ModelSpinnerSpeciality;
import com.pellaro.movillist.valladolid.api.models.ModelSpinnerTipology;
import com.pellaro.movillist.valladolid.api.models.ModelVenues;
import com.pellaro.movillist.valladolid.helpers.dbhelper.DBHelper;
import com.pellaro.movillist.valladolid.utils.Utils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.seatgeek.placesautocomplete.DetailsCallback;
import com.seatgeek.placesautocomplete.OnPlaceSelectedListener;
import com.seatgeek.placesautocomplete.PlacesAutocompleteTextView;
import com.seatgeek.placesautocomplete.model.AddressComponent;
import com.seatgeek.placesautocomplete.model.AddressComponentType;
import com.seatgeek.placesautocomplete.model.Place;
import com.seatgeek.placesautocomplete.model.PlaceDetails;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

public class MapActivity extends GlobalActivity implements View.OnClickListener {

    /**
     * linearSearch is the autocomplete bar, shown only in pick mode. l1 to l9 are the shortcut
     * rows whose taps onClick dispatches by view id.
     */
    private LinearLayout linearSearch, l1, l2, l3, l4, l5, l6, l7, l8, l9;
    private Intent intent;
    private DBHelper dbHelper;
    private Cursor cursor;
    private PlacesAutocompleteTextView editPlacesMap;
    private ProgressBar pb;
    /**
     * Text that Done sends as the "Address" extra. It is built by a long click (geocoded lines
     * plus the country) or by a place selection (the formatted address).
     */
    private StringBuilder sb;
    private GoogleMap map;
    private Geocoder geocoder;
    /**
     * When non-null, Done takes its coordinates from this geocoded address rather than from
     * latlng. A place selection sets it back to null.
     */
    private Address address;
    private Marker marker;
    /**
     * Centre for camera moves. onPostExecute also puts the plain marker here after each fetch.
     */
    private LatLng latlng;
    /**
     * Built from the Latitude/Longitude extras in both modes. It is the search origin passed to
     * every commerce request.
     */
    private Location location;
    private ActionMode mActionMode;
    private ArrayList<ModelVenues> venue;
    private ArrayList<ModelSpinnerTipology> arrayTypologies;
    private ArrayList<ModelSpinnerSpeciality> arraySpecialities;
    /**
     * Typology and speciality ids sent with the commerce request. Id 0 belongs to the spinner
     * placeholders.
     */
    private int idSpec = 0, idTypo = 0;
    private CardView cardSpecialities;
    private Spinner spinnerTipologies, spinnerSpecialities;
    private HorizontalScrollView scroll;
    /**
     * Lowercase country code appended to the commerce URL and returned by Done. Browse mode fills
     * it from Utils.getCountryCode. Pick mode sets it only after a long click or a place selection
     * whose details include a country.
     */
    private String CODE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.map_activity);

        dbHelper = new DBHelper(MapActivity.this);

        intent = getIntent();

        // getExtras() is dereferenced here, so the caller must always pass extras. "Map" true
        // means pick mode with the near title; false means browse mode.
        if (intent.getExtras().getBoolean("Map")) {
            Utils.setUpToolBar(this, toolBar, R.color.colorPrimary_semitransparent, getResources().getString(R.string.near));
        } else {
            Utils.setUpToolBar(this, toolBar, R.color.colorPrimary_semitransparent, getResources().getString(R.string.near_me));
            CODE = Utils.getCountryCode(this);
        }

        // With no network the screen still loads. Geocoding, place search and commerce requests
        // will then fail through their own error paths.
        if (!Utils.isNetworkReachable(this)) {
            Utils.showToast(this, getResources().getString(R.string.no_internet));
        }

        linearSearch = (LinearLayout) findViewById(R.id.linearSearch);
        editPlacesMap = (PlacesAutocompleteTextView) findViewById(R.id.places_autocomplete_map);
        pb = (ProgressBar) findViewById(R.id.progressBarMap);

        cardSpecialities = (CardView) findViewById(R.id.cardViewSpecialities);
        spinnerTipologies = (Spinner) findViewById(R.id.spinnerTipology);
        spinnerSpecialities = (Spinner) findViewById(R.id.spinnerSpeciality);

        l1 = (LinearLayout) findViewById(R.id.linear1);
        l2 = (LinearLayout) findViewById(R.id.linear2);
        l3 = (LinearLayout) findViewById(R.id.linear3);
        l4 = (LinearLayout) findViewById(R.id.linear4);
        l5 = (LinearLayout) findViewById(R.id.linear5);
        l6 = (LinearLayout) findViewById(R.id.linear6);
        l7 = (LinearLayout) findViewById(R.id.linear7);
        l8 = (LinearLayout) findViewById(R.id.linear8);
        l9 = (LinearLayout) findViewById(R.id.linear9);

        l1.setOnClickListener(this);
        l2.setOnClickListener(this);
        l3.setOnClickListener(this);
        l4.setOnClickListener(this);
        l5.setOnClickListener(this);
        l6.setOnClickListener(this);
        l7.setOnClickListener(this);
        l8.setOnClickListener(this);
        l9.setOnClickListener(this);

        // Choosing a real typology loads its specialities into the second spinner and shows it.
        // The placeholder at position 0 hides that spinner again.
        spinnerTipologies.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position > 0) {
                    // Spinner position maps straight into arrayTypologies because the adapter was
                    // built from this same list, with the placeholder at index 0.
                    idTypo = arrayTypologies.get(position).getID();
                    getTipologiesAndSpecialities(idTypo, true);
                    spinnerSpecialities.setVisibility(View.VISIBLE);
                } else {
                    spinnerSpecialities.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Choosing a real speciality starts a fetch with the current idTypo, the chosen idSpec,
        // the saved distance and limit, and offset 0.
        spinnerSpecialities.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position > 0) {
                    idSpec = arraySpecialities.get(position).getId();
                    String language = getResources().getString(R.string.locale);
                    // Same URL form as in onClick: the locale string resource, then the path, then
                    // CODE.
                    String URL = "https://api.example/" + language + "/api/movillistapp/commerces/" + CODE;
                    new ApiCallTasksGetCommercesMap(MapActivity.this, URL, idTypo, idSpec, location, prefs.getSavedDistance(), prefs.getSavedLimitMapSearch(), 0).execute();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The default locale decides the language of the address lines and country names in the
        // toasts and in the Done result.
        geocoder = new Geocoder(this, Locale.getDefault());

        map = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
        // The starting map type comes from the saved preference via getMapType. Later changes from
        // the options menu are not saved.
        map.setMapType(getMapType());

        scroll = (HorizontalScrollView) findViewById(R.id.horizontalScrollViewMap);

        if (intent != null) {

            if (intent.getExtras().getBoolean("Map")) {

                // Pick mode hides the shortcut strip and shows the place search bar instead.
                scroll.setVisibility(View.GONE);
                linearSearch.setVisibility(View.VISIBLE);

                location = new Location("Venue");
                location.setLatitude(intent.getExtras().getDouble("Latitude"));
                location.setLongitude(intent.getExtras().getDouble("Longitude"));

                latlng = new LatLng(location.getLatitude(), location.getLongitude());
                // Zoom 5 gives a wide view around the passed coordinates, so the user can pan and
                // long-click a point.
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, 5));

                // Long click is the committing gesture. It stores address, sb and CODE, moves the
                // single pick marker and opens the Done action mode.
                map.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
                    @Override
                    public void onMapLongClick(LatLng latLng) {
                        try {
                            // Reverse geocoding asks for at most one result and runs on the UI
                            // thread. An IOException, such as the service being unavailable, or no
                            // result at all ends in the error toast.
                            List<Address> addresses = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
                            address = addresses.get(0);
                            sb = new StringBuilder();

                            if (address != null) {
                                // Lines run from 0 to getMaxAddressLineIndex inclusive, each
                                // followed by ", ". For lines "A" and "B" in country "Spain", sb
                                // becomes "A, B, \n(Spain)". A max index of -1 adds no lines,
                                // leaving only the country part.
                                for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                                    sb.append(address.getAddressLine(i) + ", ");
                                }
                                sb.append("\n(" + address.getCountryName() + ")");
                                // The code is lowercased so it matches the form used in the
                                // commerce URL and the browse-mode value.
                                CODE = address.getCountryCode().toLowerCase();
                                Utils.showToast(MapActivity.this, sb.toString());
                            }

                            // Only one pick marker exists at a time; the previous one is removed
                            // before the new one is added.
                            if (marker != null) marker.remove();

                            marker = map.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)));

                            // The action mode is opened only after sb, address and CODE are set,
                            // because Done reads all three.
                            startSupportActionMode(mActionModeCallback);

                        } catch (IOException | IndexOutOfBoundsException e) {
                            e.printStackTrace();
                            Utils.showToast(MapActivity.this, getResources().getString(R.string.error_address2));
                        }
                    }
                });

                map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                    @Override
                    public void onMapClick(LatLng latLng) {
                        try {
                            List<Address> addresses = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
                            Address address = addresses.get(0);
                            // These locals shadow the fields and CODE is not touched, so a plain
                            // tap only shows a toast and never changes what Done returns.
                            StringBuilder sb = new StringBuilder();
                            if (address != null) {
                                for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                                    sb.append(address.getAddressLine(i) + ", ");
                                }
                                // Unlike the long-click text, the country here follows on the same
                                // line, with no line break.
                                sb.append("(" + address.getCountryName() + ")");
                                Utils.showToast(MapActivity.this, sb.toString());
                            }
                        } catch (IOException | IndexOutOfBoundsException e) {
                            e.printStackTrace();
                            Utils.showToast(MapActivity.this, getResources().getString(R.string.error_address2));
                        }
                    }
                });

                // Selecting an autocomplete suggestion fetches its details asynchronously. Every
                // field update happens in onSuccess, not in this listener.
                editPlacesMap.setOnPlaceSelectedListener(new OnPlaceSelectedListener() {

                    @Override
                    public void onPlaceSelected(Place place) {

                        editPlacesMap.getDetailsFor(place, new DetailsCallback() {
                            @Override
                            public void onSuccess(PlaceDetails details) {
                                // A place selection clears address so that Done sends latlng,
                                // sets latlng and sb, moves the camera to zoom 14 and opens the
                                // same action mode as a long click.
                                address = null;
                                latlng = new LatLng(details.geometry.location.lat, details.geometry.location.lng);
                                sb = new StringBuilder();
                                sb.append(details.formatted_address);
                                map.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, 14));

                                if (marker != null) marker.remove();

                                marker = map.addMarker(new MarkerOptions().position(latlng).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)));
                                startSupportActionMode(mActionModeCallback);

                                    // Scans every address component. A COUNTRY type sets CODE to
                                    // its lowercased short name. If no component has that type,
                                    // CODE keeps its earlier value.
                                    for (AddressComponent ac : details.address_components)
                                    {
                                        for (AddressComponentType type : ac.types) {
                                            switch(type)
                                            {
                                                case COUNTRY:
                                                    CODE = ac.short_name.toLowerCase();
                                                    break;
                                            }
                                        }
                                    }
                            }

                            @Override
                            public void onFailure(Throwable failure) {
                                // A failed details lookup only shows the error message. The
                                // marker, latlng, sb and CODE keep their previous values.
                                Utils.showToast(MapActivity.this, failure.getMessage());
                            }
                        });

                        // The keyboard is hidden right after the details request is made, before
                        // its callback runs.
                        Utils.hide_keyboard(MapActivity.this);
                    }
                });
            } else {
                // Browse mode fills the typology spinner once here. It then centres on a plain
                // marker at the passed coordinates at zoom 14, the same zoom used after each
                // fetch.
                linearSearch.setVisibility(View.GONE);
                getTipologiesAndSpecialities(0, false);
                location = new Location("Venue");
                location.setLatitude(intent.getExtras().getDouble("Latitude"));
                location.setLongitude(intent.getExtras().getDouble("Longitude"));
                latlng = new LatLng(location.getLatitude(), location.getLongitude());
                marker = map.addMarker(new MarkerOptions().position(latlng));
                marker.showInfoWindow();
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, 14));
            }
        }

        // The my-location layer is turned on in both modes, after the mode-specific setup.
        map.setMyLocationEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the map-type items handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.map_activity_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up navigation finishes with the fade transition and sets no result, the same as the
            // back button.
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
                break;

            // The map-type items change the type for this screen only. The preference read by
            // getMapType is not updated.
            case R.id.normal_map:
                map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                break;

            case R.id.satellite_map:
                map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                break;

            case R.id.hybrid_map:
                map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                break;

            case R.id.terrain_map:
                map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                break;

            case R.id.none_map:
                map.setMapType(GoogleMap.MAP_TYPE_NONE);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Maps the saved spinner index to a map type: 0 normal, 1 satellite, 2 hybrid, 3 terrain. Any
     * other value keeps the initial MAP_TYPE_NONE, so a saved 4 shows no base map.
     */
    private int getMapType() {
        int mapType = GoogleMap.MAP_TYPE_NONE;

        switch (prefs.getSavedSpinnerMap()) {
            case 0:
                mapType = GoogleMap.MAP_TYPE_NORMAL; // For normal view of map
                break;
            case 1:
                mapType = GoogleMap.MAP_TYPE_SATELLITE; // For satellite view of map
                break;
            case 2:
                mapType = GoogleMap.MAP_TYPE_HYBRID; // For hybrid view of map
                break;
            case 3:
                mapType = GoogleMap.MAP_TYPE_TERRAIN; // For topographic view of map
                break;
        }
        return mapType;
    }

    /**
     * speciality true loads the specialities of idTypology into the speciality spinner. False loads all
     * typologies into the typology spinner. Both lists get a placeholder with id 0 at index 0,
     * which the spinner listeners skip with position > 0. Exceptions are only printed, so a partly
     * read list is still shown. If the table is missing, the list keeps its previous contents, or
     * stays null and no adapter is set.
     */
    private void getTipologiesAndSpecialities(int idTypology, boolean speciality) {

        if (speciality) {
            try {
                // checkTable guards the read. If it is false, the try block leaves
                // arraySpecialities as it was.
                if (dbHelper.checkTable("Table_Specialities")) {
                    cursor = dbHelper.readTableSpecialities(idTypology);
                    // Each call replaces the list, so the specialities of a previously chosen
                    // typology never mix in.
                    arraySpecialities = new ArrayList<>();

                    if (cursor.moveToFirst()) {
                        do {
                            ModelSpinnerSpeciality model = new ModelSpinnerSpeciality();
                            model.setId(cursor.getInt(cursor.getColumnIndex("id")));
                            model.setName(cursor.getString(cursor.getColumnIndex("name")));
                            arraySpecialities.add(model);
                        } while (cursor.moveToNext());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The helper is closed after every read. The shared cursor field is closed here
                // whichever branch opened it.
                if (dbHelper != null) {
                    if (cursor != null) cursor.close();
                    dbHelper.close();
                }
            }

            if (arraySpecialities != null) {

                // Sorting comes before the placeholder is inserted, so the placeholder always
                // stays at index 0 whatever the model ordering puts first.
                Collections.sort(arraySpecialities);

                ModelSpinnerSpeciality model = new ModelSpinnerSpeciality();
                model.setId(0);
                model.setName(getResources().getString(R.string.select_speciality));
                arraySpecialities.add(0, model);

                SpecialityAdapter adapter = new SpecialityAdapter(MapActivity.this, arraySpecialities);
                spinnerSpecialities.setAdapter(adapter);
            }

        } else {
            try {
                // Same flow as the speciality branch, but it reads the whole typology table with
                // no filter.
                if (dbHelper.checkTable("Table_Tipologies")) {
                    cursor = dbHelper.readBBDD("Table_Tipologies");
                    arrayTypologies = new ArrayList<>();

                    if (cursor.moveToFirst()) {
                        do {
                            ModelSpinnerTipology model = new ModelSpinnerTipology();
                            model.setID(cursor.getInt(cursor.getColumnIndex("id")));
                            model.setNAME(cursor.getString(cursor.getColumnIndex("name")));
                            arrayTypologies.add(model);
                        } while (cursor.moveToNext());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (dbHelper != null) {
                    if (cursor != null) cursor.close();
                    dbHelper.close();
                }
            }

            if (arrayTypologies != null) {
                // Sorted before the placeholder goes in, for the same reason as the specialities
                // list.
                Collections.sort(arrayTypologies);

                ModelSpinnerTipology model = new ModelSpinnerTipology();
                model.setID(0);
                model.setNAME(getResources().getString(R.string.select_typology));
                arrayTypologies.add(0, model);

                TipologiesAdapter adapter = new TipologiesAdapter(MapActivity.this, arrayTypologies);
                spinnerTipologies.setAdapter(adapter);
            }
        }
    }

    /**
     * Finishes without calling setResult, so the caller gets the default cancelled result instead
     * of 200.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
    }

    /**
     * Each fixed row except linear5 and linear9 hides the spinner card, sets a preset typology and
     * speciality pair, and fetches at once. linear5 loads the specialities of one typology and
     * lets the user pick. linear9 toggles the spinner card.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear1:
                cardSpecialities.setVisibility(View.GONE);
                idTypo = 174;
                idSpec = 541;
                // language and URL are declared in this first case and reused by the later cases,
                // since the switch shares one scope.
                String language = getResources().getString(R.string.locale);
                String URL = "https://api.example/" + language + "/api/movillistapp/commerces/" + CODE;
                new ApiCallTasksGetCommercesMap(MapActivity.this, URL, idTypo, idSpec, location, prefs.getSavedDistance(), prefs.getSavedLimitMapSearch(), 0).execute();
                break;
            case R.id.linear2:
                cardSpecialities.setVisibility(View.GONE);
                idTypo = 169;
                idSpec = 689;
                language = getResources().getString(R.string.locale);
                URL = "https://api.example/" + language + "/api/movillistapp/commerces/" + CODE;
                new ApiCallTasksGetCommercesMap(MapActivity.this, URL, idTypo, idSpec, location, prefs.getSavedDistance(), prefs.getSavedLimitMapSearch(), 0).execute();
                break;
            case R.id.linear3:
                cardSpecialities.setVisibility(View.GONE);
                idTypo = 169;
                idSpec = 486;
                language = getResources().getString(R.string.locale);
                URL = "https://api.example/" + language + "/api/movillistapp/commerces/" + CODE;
                new ApiCallTasksGetCommercesMap(MapActivity.this, URL, idTypo, idSpec, location, prefs.getSavedDistance(), prefs.getSavedLimitMapSearch(), 0).execute();
                break;
            case R.id.linear4:
                cardSpecialities.setVisibility(View.GONE);
                idTypo = 166;
                idSpec = 456;
                language = getResources().getString(R.string.locale);
                URL = "https://api.example/" + language + "/api/movillistapp/commerces/" + CODE;
                new ApiCallTasksGetCommercesMap(MapActivity.this, URL, idTypo, idSpec, location, prefs.getSavedDistance(), prefs.getSavedLimitMapSearch(), 0).execute();
                break;
            case R.id.linear5:
                idTypo = 158;
                // Loading comes before opening, so the spinner shows this typology's specialities.
                // The speciality listener then fetches with idTypo still 158.
                getTipologiesAndSpecialities(idTypo, true);
                openSpinnerSpecialities();
                break;
            case R.id.linear6:
                cardSpecialities.setVisibility(View.GONE);
                idTypo = 164;
                idSpec = 446;
                language = getResources().getString(R.string.locale);
                URL = "https://api.example/" + language + "/api/movillistapp/commerces/" + CODE;
                new ApiCallTasksGetCommercesMap(MapActivity.this, URL, idTypo, idSpec, location, prefs.getSavedDistance(), prefs.getSavedLimitMapSearch(), 0).execute();
                break;
            case R.id.linear7:
                cardSpecialities.setVisibility(View.GONE);
                idTypo = 178;
                idSpec = 631;
                language = getResources().getString(R.string.locale);
                URL = "https://api.example/" + language + "/api/movillistapp/commerces/" + CODE;
                new ApiCallTasksGetCommercesMap(MapActivity.this, URL, idTypo, idSpec, location, prefs.getSavedDistance(), prefs.getSavedLimitMapSearch(), 0).execute();
                break;
            case R.id.linear8:
                cardSpecialities.setVisibility(View.GONE);
                idTypo = 170;
                idSpec = 491;
                language = getResources().getString(R.string.locale);
                URL = "https://api.example/" + language + "/api/movillistapp/commerces/" + CODE;
                new ApiCallTasksGetCommercesMap(MapActivity.this, URL, idTypo, idSpec, location, prefs.getSavedDistance(), prefs.getSavedLimitMapSearch(), 0).execute();
                break;
            case R.id.linear9:
                // When the card is already visible, this switches it back to the typology spinner
                // rather than hiding it. Otherwise the card opens at the typology step.
                if (cardSpecialities.getVisibility() == View.VISIBLE) {
                    closeSpinnerSpecialities();
                } else {
                    cardSpecialities.setVisibility(View.VISIBLE);
                    spinnerTipologies.setVisibility(View.VISIBLE);
                    spinnerSpecialities.setVisibility(View.GONE);
                    spinnerSpecialities.setSelection(0);
                    spinnerTipologies.setSelection(0);
                }
                break;
        }
    }

    /**
     * Shows the card with only the speciality spinner, for a typology chosen by a shortcut. Both
     * spinners are reset to their placeholders.
     */
    private void openSpinnerSpecialities() {
        cardSpecialities.setVisibility(View.VISIBLE);
        spinnerSpecialities.setVisibility(View.VISIBLE);
        spinnerTipologies.setVisibility(View.GONE);
        spinnerSpecialities.setSelection(0);
        spinnerTipologies.setSelection(0);
    }

    /**
     * Returns the card to the typology step. Both selections are reset to the placeholders; the
     * card's own visibility is left unchanged.
     */
    private void closeSpinnerSpecialities() {
        spinnerSpecialities.setVisibility(View.GONE);
        spinnerTipologies.setVisibility(View.VISIBLE);
        spinnerSpecialities.setSelection(0);
        spinnerTipologies.setSelection(0);
    }

    /**
     * Runs one commerce request off the UI thread and redraws the map with the results.
     * doInBackground fills the activity's venue field. onPostExecute reads it on the UI thread,
     * and AsyncTask runs it only after doInBackground returns.
     */
    public class ApiCallTasksGetCommercesMap extends AsyncTask<String, Void, Void> {
        private AppCompatActivity context;
        private JSONArray json;
        private String url;
        private Location location;
        /**
         * Request parameters: typology and speciality ids, search radius, result limit and paging
         * offset. Every call in this activity passes offset 0.
         */
        private int tpId, spId, radius, limit, offset;

        public ApiCallTasksGetCommercesMap(AppCompatActivity context, String url, int tpId, int spId, Location location, int radius, int limit, int offset) {
            this.context = context;
            this.url = url;
            this.location = location;
            this.tpId = tpId;
            this.spId = spId;
            this.radius = radius;
            this.limit = limit;
            this.offset = offset;
        }

        @Override
        protected void onPreExecute() {
            // Shown before the request and hidden again in onPostExecute, whether or not the
            // request succeeded.
            pb.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(String... params) {

            try {
                // venue is reassigned before the request. If getJSONfromURL throws, no earlier
                // results are drawn and the no-data toast shows. If parsing fails partway, the rows
                // parsed so far are kept.
                venue = new ArrayList<>();

                ApiManager apiManager = new ApiManager();
                json = apiManager.getJSONfromURL(url, tpId, spId, location, radius, limit, offset, true);

                // One empty list is created per request and shared by every parsed venue.
                ArrayList<ModelData> itemData = new ArrayList<>();

                for (int i = 0; i < json.length(); i++) {

                    ModelVenues model = new ModelVenues();
                    // Each row needs id, name, phone, distance, lat and lng. A missing key throws,
                    // which ends the loop and keeps only the rows before it.
                    model.setId(json.getJSONObject(i).getInt("id"));
                    model.setName(json.getJSONObject(i).getString("name"));
                    model.setPhone(json.getJSONObject(i).getString("phone"));
                    model.setDistance(json.getJSONObject(i).getInt("distance"));
                    model.setLatitude(json.getJSONObject(i).getDouble("lat"));
                    model.setLongitude(json.getJSONObject(i).getDouble("lng"));
                    model.setMovillist_data(itemData);
                    venue.add(model);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            pb.setVisibility(View.INVISIBLE);
            // clear removes every marker, including any pick marker. The plain centre marker is
            // then re-added at latlng.
            map.clear();
            marker = map.addMarker(new MarkerOptions().position(latlng));
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, 14));

            if (venue != null && venue.size() > 0) {

                for (int i = 0; i < venue.size(); i++) {
                    double km;
                    double miles;
                    String distance;

                    // Saved spinner 0 means metric. Distances above 1000 m become km with two
                    // decimals, so 1500 gives "1.50km", while exactly 1000 stays "1000m".
                    // String.format uses the default locale, so the decimal separator can be a
                    // comma.
                    if (prefs.getSavedSpinner() == 0) {
                        if (venue.get(i).getDistance() > 1000) {
                            km = (double) venue.get(i).getDistance() / 1000;
                            distance = String.format("%.2f", km) + "km";
                        } else {
                            distance = venue.get(i).getDistance() + "m";
                        }
                    } else {
                        // Any other setting converts metres to miles. For example, 1609 ×
                        // 0.00062137 ≈ 0.9998, shown as "1.00mi".
                        miles = venue.get(i).getDistance() * 0.00062137;
                        distance = String.format("%.2f", miles) + "mi";
                    }

                    // Each venue gets a green marker titled with its name and with the distance
                    // text as snippet. The marker field ends on the last venue added.
                    marker = map.addMarker(new MarkerOptions().position(new LatLng(venue.get(i).getLatitude(), venue.get(i).getLongitude())).title(venue.get(i).getName()).snippet(distance).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)));
                    // The map shows one info window at a time, so after the loop only the last
                    // venue's window stays open.
                    marker.showInfoWindow();
                }

            } else {
                // The same toast covers an empty result, a failed request, and a first row that
                // failed to parse.
                Utils.showToast(MapActivity.this, getResources().getString(R.string.no_data_speciality));
            }

        }
    }

    /**
     * Action mode opened after a pick. The action bar is hidden while it is active, and Done turns
     * the pick into the activity result.
     */
    private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {

        @Override
        public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {

            getSupportActionBar().hide();

            // Inflate a menu resource providing context menu items
            MenuInflater inflater = actionMode.getMenuInflater();
            inflater.inflate(R.menu.action_menu, menu);

            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
            // Returning false means the menu is inflated once in onCreateActionMode and never
            // refreshed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode actionMode, MenuItem item) {
            switch (item.getItemId()) {
                // Done shows the bar again and ends the action mode, then builds the result
                // intent.
                case R.id.action_done:
                    getSupportActionBar().show();
                    actionMode.finish();

                    Intent intent = new Intent(MapActivity.this, MainActivity.class);
                    intent.putExtra("Address", sb.toString());
                    // After a long click, the coordinates are the geocoded address's own, which
                    // can differ from the point tapped. After a place selection, address is null
                    // and latlng from the place details is used.
                    if (address == null) {
                        intent.putExtra("Latitude", latlng.latitude);
                        intent.putExtra("Longitude", latlng.longitude);
                    } else {
                        intent.putExtra("Latitude", address.getLatitude());
                        intent.putExtra("Longitude", address.getLongitude());
                    }
                    intent.putExtra("CountryCode", CODE);
                    // The result uses code 200 and carries the extras Address, Latitude, Longitude
                    // and CountryCode. The activity then finishes with the fade transition.
                    setResult(200, intent);
                    finish();
                    overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
                    return true;
                default:
                    return false;
            }
        }

        @Override
        public void onDestroyActionMode(ActionMode actionMode) {
            getSupportActionBar().show();
            mActionMode = null;
        }
    };
}
