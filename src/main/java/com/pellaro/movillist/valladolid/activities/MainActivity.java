/*
 * Drives the home screen: a side drawer of app destinations, a two-page pager, a keyword search
 * box, nine shortcut tiles and a typology/speciality spinner pair, most of which end by launching
 * ListsActivity through openListsActivity. Page 0 searches around the device's current location
 * and page 1 searches around an address picked on a map. Lookup rows come from local database
 * tables through DBHelper, which is closed again after each read. Where a search is centred
 * depends on shared state: near (set by the page), latLong and CODE (set by the map picker's
 * result), and the inherited mCurrentLocation (set in onLocationChanged, which also
 * reverse-geocodes it into the location label). initViews must run before the drawer toggle is
 * built, because it fills the drawer and list view fields the toggle and adapter use.
 */
package com.pellaro.movillist.valladolid.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.pellaro.movillist.valladolid.R;
import com.pellaro.movillist.valladolid.activities.contact.ContactActivity;
import com.pellaro.movillist.valladolid.activities.favorites.FavoritesActivity;
import com.pellaro.movillist.valladolid.activities.help.HelpActivity;
import com.pellaro.movillist.valladolid.activities.info.InfoActivity;
import com.pellaro.movillist.valladolid.activities.map.MapActivity;
import com.pellaro.movillist.valladolid.activities.search.ListsActivity;
import com.pellaro.movillist.valladolid.activities.settings.SettingsActivity;
import com.pellaro.movillist.valladolid.adapters.main.DrawerAdapter;
import com.pellaro.movillist.valladolid.adapters.main.SearchAdapter;
import com.pellaro.movillist.valladolid.adapters.main.SpecialityAdapter;
import com.pellaro.movillist.valladolid.adapters.main.TipologiesAdapter;
import com.pellaro.movillist.valladolid.adapters.main.ViewPagerMainAdapter;
import com.pellaro.movillist.valladolid.api.models.ModelAddress;
import com.pellaro.movillist.valladolid.api.models.ModelListDrawer;
import com.pellaro.movillist.valladolid.api.models.ModelSpinnerSpeciality;
import com.pellaro.movillist.valladolid.api.models.ModelSpinnerTipology;
import com.pellaro.movillist.valladolid.helpers.dbhelper.DBHelper;
import com.pellaro.movillist.valladolid.utils.Utils;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Handles taps on the shortcut tiles, the map button and the chosen-address label in onClick, and
 * taps on drawer rows in onItemClick.
 */
public class MainActivity extends GlobalActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * False on pager page 0 and true on page 1. When true, searches need latLong from the map
     * picker; when false, they need the inherited mCurrentLocation. It starts false, before any
     * page change.
     */
    private boolean near;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    private ArrayList<ModelListDrawer> items;
    private DrawerAdapter adapter;
    private ListView listView;
    /**
     * Country code sent with searches. It starts as the device's code from Utils.getCountryCode,
     * is replaced by the map picker's result, and is reset whenever page 0 is selected.
     */
    private String CODE;
    private CardView cardSpecialities;
    /**
     * Shared by every database read in this class and closed in each read's finally block, so it
     * is only valid inside the read that filled it.
     */
    private Cursor cursor;
    /**
     * Created once in onCreate. Each read closes it in its finally block, and the next read calls
     * the same instance again.
     */
    private DBHelper dbHelper;
    private Spinner spinnerTipologies;
    private Spinner spinnerSpecialities;
    /**
     * Rows of the typology spinner. Index 0 is the prompt row added by
     * getTipologiesAndSpecialities, so spinner positions equal indices in this list.
     */
    private ArrayList<ModelSpinnerTipology> arrayTypologies;
    /**
     * Rows of the specialities spinner for the typology loaded last, with the prompt row at index
     * 0.
     */
    private ArrayList<ModelSpinnerSpeciality> arraySpecialities;
    /**
     * Keyword suggestions, rebuilt on each text change that finds the specialities table; null
     * until the first such query.
     */
    private ArrayList<ModelSpinnerSpeciality> arraySearch;
    private AutoCompleteTextView editSearch;
    private Button btnMap;
    /**
     * Raw reverse-geocoder results; getAddresses reads only the first entry.
     */
    private List<Address> addresses;
    private TextView txtAddress;
    private LinearLayout l1, l2, l3, l4, l5, l6, l7, l8, l9;
    private TypedArray icons;
    private String[] texts;
    /**
     * Point chosen in the map picker (request 200). It stays null until a pick returns, and page-1
     * searches are refused while it is null.
     */
    private LatLng latLong;
    /**
     * Typology and speciality ids of the latest choice, written just before openListsActivity is
     * called (or, for tile 5, before its specialities are loaded).
     */
    private int idTypo, idSpec;
    private TextView txtAddressSelected;
    /**
     * Holds at most one ModelAddress, built from the first geocoder result in getAddresses.
     */
    private ArrayList<ModelAddress> address;
    private ViewPagerMainAdapter pagerAdapter;
    private FragmentManager fm;
    private ViewPager viewPager;
    private CardView cardLocation, cardMap;

    /**
     * Order matters here: the toolbar is set up before the toggle attaches to it, and initViews
     * fills mDrawerLayout and listView, which the toggle and the drawer adapter below need.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);

        dbHelper = new DBHelper(this);

        CODE = Utils.getCountryCode(this);

        // toolBar is inherited from the superclass; it gets a transparent background and an empty
        // title so the screen's own layout shows through.
        Utils.setUpToolBar(this, toolBar, android.R.color.transparent, "");

        initViews();

        // The toggle links the toolbar's navigation icon to the drawer. Each open or close calls
        // invalidateOptionsMenu so the options menu is rebuilt for the new drawer state.
        this.mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                toolBar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                invalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                invalidateOptionsMenu();
            }
        };

        this.mDrawerLayout.setDrawerListener(this.mDrawerToggle);

        // Drawer rows follow the order of R.array.texts_menu, and onItemClick relies on that order
        // when it dispatches by position.
        items = initResourcesForListDrawer();

        adapter = new DrawerAdapter(this, items);
        listView.setAdapter(adapter);
    }

    /**
     * Looks up every view, then wires listeners, loads the typology spinner, attaches the pager
     * and shows the starting location status.
     */
    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.viewPagerMain);

        editSearch = (AutoCompleteTextView) findViewById(R.id.editTextSearch);
        cardSpecialities = (CardView) findViewById(R.id.cardViewSpecialities);
        spinnerTipologies = (Spinner) findViewById(R.id.spinnerTipology);
        spinnerSpecialities = (Spinner) findViewById(R.id.spinnerSpeciality);
        cardLocation = (CardView) findViewById(R.id.cardViewLocation);
        cardMap = (CardView) findViewById(R.id.cardViewMap);
        txtAddress = (TextView) findViewById(R.id.textViewLocalization);
        txtAddressSelected = (TextView) findViewById(R.id.textViewAddressSelected);
        btnMap = (Button) findViewById(R.id.buttonMapMain);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        listView = (ListView) findViewById(R.id.listViewDrawer);

        // Each edit queries the specialities matching the typed text and replaces the dropdown's
        // adapter with the results.
        editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // If the table is missing, arraySearch keeps its previous contents (null
                    // before the first query), and the block below binds that.
                    if (dbHelper.checkTable("Table_Specialities")) {
                        cursor = dbHelper.readKeySpecialities(s.toString());
                        arraySearch = new ArrayList<>();
                        if (cursor.moveToFirst()) {
                            do {
                                ModelSpinnerSpeciality model = new ModelSpinnerSpeciality();
                                // Column indexes are looked up by name on every row. id_typology
                                // is stored so that a picked suggestion carries both ids to the
                                // search.
                                model.setIdTypo(cursor.getInt(cursor.getColumnIndex("id_typology")));
                                model.setId(cursor.getInt(cursor.getColumnIndex("id")));
                                model.setName(cursor.getString(cursor.getColumnIndex("name")));
                                arraySearch.add(model);
                            } while (cursor.moveToNext());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The cursor and helper are closed even when the query throws. An exception
                    // only prints its trace, and the code below still runs with whatever
                    // arraySearch holds.
                    if (dbHelper != null) {
                        if (cursor != null) {
                            cursor.close();
                        }
                        dbHelper.close();
                    }
                }
                if (arraySearch != null) {
                    final SearchAdapter adapter = new SearchAdapter(MainActivity.this, R.layout.items_typologies, arraySearch);
                    editSearch.setAdapter(adapter);
                    // The item listener is replaced along with the adapter, so getItem reads from
                    // the newest result list.
                    editSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Hides the soft keyboard before leaving the screen.
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(editSearch.getWindowToken(), 0);
                            String name = adapter.getItem(position).getName();
                            idTypo = adapter.getItem(position).getIdTypo();
                            idSpec = adapter.getItem(position).getId();
                            // Page 1 requires a map-picked point; page 0 requires a device fix. On
                            // page 0 both latLong and true are passed, so in openListsActivity the
                            // device values overwrite any picked point's coordinates, address and
                            // code.
                            if (near) {
                                if (latLong != null) {
                                    openListsActivity(idTypo, idSpec, name, latLong, false);
                                } else {
                                    Utils.showToast(MainActivity.this, getResources().getString(R.string.select_address));
                                }
                            } else {
                                if (mCurrentLocation != null) {
                                    openListsActivity(idTypo, idSpec, name, latLong, true);
                                } else {
                                    Utils.showGPSDisabledAlertToUser(MainActivity.this, false);
                                }
                            }
                        }
                    });
                }
            }
        });

        // The nine shortcut tiles share this activity's onClick, which dispatches on the view id.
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

        // Loads every typology into the first spinner at startup. Specialities are loaded only
        // once a typology is chosen or tile 5 is tapped.
        getTipologiesAndSpecialities(0, false);

        listView.setOnItemClickListener(this);

        btnMap.setOnClickListener(this);
        txtAddressSelected.setOnClickListener(this);

        // Switching page flips near, swaps which card is visible (device location or map picker),
        // hides the specialities card, and resets both spinners and the keyword box so no earlier
        // choice carries over.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                 switch (position) {
                     case 0:
                         // Returning to page 0 restores the device's country code, dropping any
                         // code taken from a map pick.
                         CODE = Utils.getCountryCode(MainActivity.this);
                         near = false;
                         cardLocation.setVisibility(View.VISIBLE);
                         cardMap.setVisibility(View.INVISIBLE);
                         if (cardSpecialities.getVisibility() == View.VISIBLE) {
                             cardSpecialities.setVisibility(View.INVISIBLE);
                         }
                         // Selecting position 0 picks the prompt row. The typology listener then
                         // hides the specialities spinner, and the specialities listener does
                         // nothing.
                         spinnerSpecialities.setSelection(0);
                         spinnerTipologies.setSelection(0);
                         editSearch.setText("");
                         break;
                     case 1:
                         near = true;
                         cardLocation.setVisibility(View.INVISIBLE);
                         cardMap.setVisibility(View.VISIBLE);
                         if (cardSpecialities.getVisibility() == View.VISIBLE) {
                             cardSpecialities.setVisibility(View.INVISIBLE);
                         }
                         spinnerSpecialities.setSelection(0);
                         spinnerTipologies.setSelection(0);
                         editSearch.setText("");
                         break;
                     default:
                 }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        fm = getSupportFragmentManager();

        // Pages come from ViewPagerMainAdapter through the support FragmentManager.
        pagerAdapter = new ViewPagerMainAdapter(fm);
        viewPager.setAdapter(pagerAdapter);

        // Sets the starting status of the location label. Offline shows a red error. With a known
        // fix, the address is geocoded now. With no fix, a disabled GPS provider gives a red,
        // tappable prompt, and an enabled one shows blue loading text until onLocationChanged
        // arrives.
        if (Utils.isNetworkReachable(MainActivity.this)) {
            if (mCurrentLocation != null) {
                getAddresses(mCurrentLocation);
            } else {
                LocationManager manager = (LocationManager) getSystemService
                        (Context.LOCATION_SERVICE);
                if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    txtAddress.setTextColor(Color.RED);
                    txtAddress.setText(getResources().getString(R.string.error_address));
                    txtAddress.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent callGPSSettingIntent = new Intent(
                                    android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            // Request code 300 is matched in onActivityResult, which puts the
                            // label back to loading when the user returns from settings.
                            startActivityForResult(callGPSSettingIntent, 300);
                            overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
                        }
                    });
                } else {
                    txtAddress.setTextColor(Color.BLUE);
                    txtAddress.setText(getResources().getString(R.string.loading_address));
                }
            }
        } else {
            Utils.showToast(this, getResources().getString(R.string.no_internet));
            txtAddress.setTextColor(Color.RED);
            txtAddress.setText(getResources().getString(R.string.no_internet));
        }

        // Position 0 is the prompt row and only hides the second spinner. Any other position loads
        // that typology's specialities into the second spinner and shows it.
        spinnerTipologies.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position > 0) {
                    // A spinner position is used as an arrayTypologies index because the adapter
                    // was built from this same list, with the prompt at index 0.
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

        // Picking a real speciality launches the search at once, provided the network is
        // reachable. On page 0 it is centred on the device fix, and on page 1 on the picked point;
        // position 0 does nothing.
        spinnerSpecialities.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position > 0) {
                    if (Utils.isNetworkReachable(MainActivity.this)) {
                        if (!near) {
                            if (mCurrentLocation != null) {
                                idSpec = arraySpecialities.get(position).getId();
                                // A null point with currentLocation set to true makes
                                // openListsActivity send only the device coordinates, label text
                                // and CODE.
                                openListsActivity(idTypo, idSpec, arraySpecialities.get(position).getName(),
                                        null, true);
                            } else {
                                Utils.showGPSDisabledAlertToUser(MainActivity.this, false);
                            }
                        } else {
                            if (latLong != null) {
                                idSpec = arraySpecialities.get(position).getId();
                                openListsActivity(idTypo, idSpec, arraySpecialities.get(position).getName(),
                                        latLong, false);
                            } else {
                                Utils.showGPSDisabledAlertToUser(MainActivity.this, false);
                            }
                        }
                    } else {
                        Utils.showToast(MainActivity.this, getResources().getString(R.string.no_internet));
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Request 200 is the map picker started from onClick. Only result code 200 is accepted, and it
     * must carry Address, Latitude, Longitude and CountryCode extras, which become the centre for
     * page-1 searches. Any other result leaves the previous pick in place.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200 && resultCode == 200) {
            txtAddressSelected.setText(data.getExtras().getString("Address"));
            latLong = new LatLng(data.getExtras().getDouble("Latitude"),
                    data.getExtras().getDouble("Longitude"));
            CODE = data.getExtras().getString("CountryCode");
        }
        // After location settings (request 300), whatever the result, the label is only reset to
        // loading; its address text is filled when a later update reaches onLocationChanged.
        if (requestCode == 300) {
            txtAddress.setTextColor(Color.BLUE);
            txtAddress.setText(getResources().getString(R.string.loading_address));
        }
    }

    /**
     * With speciality true, fills the specialities spinner with the rows for typology id; with
     * false, fills the typology spinner from Table_Tipologies and ignores id. Both paths sort the
     * rows first and then insert a prompt row with id 0 at index 0.
     */
    private void getTipologiesAndSpecialities(int id, boolean speciality) {
        if (speciality) {
            try {
                // An exception is only printed. The code below then binds whatever
                // arraySpecialities holds, and binds nothing while it is still null.
                if (dbHelper.checkTable("Table_Specialities")) {
                    cursor = dbHelper.readTableSpecialities(id);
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
                if (dbHelper != null) {
                    if (cursor != null) {
                        cursor.close();
                    }
                    dbHelper.close();
                }
            }
            //ADD SELECT FIELD
            if (arraySpecialities != null) {
                // Collections.sort uses the model's own natural ordering. The prompt is inserted
                // after sorting, so spinner position 0 is always the prompt and positions 1 to n
                // are the sorted specialities.
                Collections.sort(arraySpecialities);
                ModelSpinnerSpeciality models = new ModelSpinnerSpeciality();
                models.setId(0);
                models.setName(getResources().getString(R.string.select_speciality));
                arraySpecialities.add(0, models);
                SpecialityAdapter adapter = new SpecialityAdapter(this, arraySpecialities);
                spinnerSpecialities.setAdapter(adapter);
            }
        } else {
            try {
                // Typologies come from a read of the whole table, looked up by name.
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
                    if (cursor != null) {
                        cursor.close();
                    }
                    dbHelper.close();
                }
            }
            //ADD SELECT FIELD
            if (arrayTypologies != null) {
                // Same order as the speciality branch: sort first, then add the prompt, so
                // position 0 is the prompt and the typology listener can skip it by checking
                // position > 0.
                Collections.sort(arrayTypologies);
                ModelSpinnerTipology models = new ModelSpinnerTipology();
                models.setID(0);
                models.setNAME(getResources().getString(R.string.select_typology));
                arrayTypologies.add(0, models);
                TipologiesAdapter adapter = new TipologiesAdapter(this, arrayTypologies);
                spinnerTipologies.setAdapter(adapter);
            }
        }
    }

    /**
     * Refreshes the label's GPS status, then reverse-geocodes point on the calling thread. On a
     * hit, it replaces the label with the first result's street, city and country.
     */
    private void getAddresses(final Location point) {
        LocationManager manager = (LocationManager) getSystemService
                (Context.LOCATION_SERVICE);
        // The GPS check only decides the label's colour, text and tap action. The geocoding below
        // runs either way, because point is already known.
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            txtAddress.setTextColor(Color.RED);
            txtAddress.setText(getResources().getString(R.string.error_address));
            txtAddress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent callGPSSettingIntent = new Intent(
                            android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(callGPSSettingIntent, 300);
                    overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
                }
            });
        } else {
            txtAddress.setTextColor(Color.BLUE);
            txtAddress.setText(getResources().getString(R.string.loading_address));
        }

        // Recreated on each call, so address holds either nothing or the one result for this
        // point.
        address = new ArrayList<>();
        try {
            Geocoder geo = new Geocoder(this);
            // Asks for up to five matches but keeps only the first. Geocoder can throw, for
            // example with no network; the trace is then printed and the label keeps the status
            // set above.
            addresses = geo.getFromLocation(point.getLatitude(), point.getLongitude(), 5);
            if (addresses != null) {
                if (addresses.size() > 0) {
                    ModelAddress modelAddress = new ModelAddress();
                    modelAddress.setStreet(addresses.get(0).getAddressLine(0));
                    modelAddress.setCity(addresses.get(0).getLocality());
                    modelAddress.setCountryCode(addresses.get(0).getCountryCode());
                    modelAddress.setLatitude(point.getLatitude());
                    modelAddress.setLongitude(point.getLongitude());
                    modelAddress.setPostalCode(addresses.get(0).getPostalCode());
                    modelAddress.setCountryName(addresses.get(0).getCountryName());
                    address.add(modelAddress);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // For example, street S, city C and country N produce the near string, a space and S, then
        // a newline and "C, (N)", written in black.
        if (address != null && !address.isEmpty()) {
            txtAddress.setTextColor(Color.BLACK);
            txtAddress.setText(getResources().getString(R.string.near) + " " +
                    address.get(0).getStreet() + "\n"
                    + address.get(0).getCity() + ", (" + address.get(0).getCountryName() + ")");
        }
    }

    /**
     * syncState runs after the state is restored, so the drawer icon matches whether the drawer
     * was left open.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        this.mDrawerToggle.syncState();
    }

    /**
     * Forwarded so the toggle can refresh its icon for the new configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.mDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * A tap on the toolbar's drawer icon is consumed by the toggle, which opens or closes the
     * drawer; any other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);

    }

    /**
     * Builds one drawer row per string in R.array.texts_menu, paired with the icon at the same
     * index of R.array.logos_menu. getResourceId returns -1 when that index holds no resource. The
     * TypedArray is recycled once read, so icons must not be used after this returns.
     */
    private ArrayList<ModelListDrawer> initResourcesForListDrawer() {
        ArrayList<ModelListDrawer> items;
        items = new ArrayList<>();

        texts = getResources().getStringArray(R.array.texts_menu);
        icons = getResources().obtainTypedArray(R.array.logos_menu);

        for (int i = 0; i < texts.length; i++) {
            ModelListDrawer item = new ModelListDrawer();
            item.setText(texts[i]);
            item.setIcon(icons.getResourceId(i, -1));
            items.add(item);
        }
        icons.recycle();

        return items;
    }

    /**
     * Positions follow the drawer row order built in initResourcesForListDrawer. 0 is the map
     * around the device, 1 favorites, 2 settings, 3 help, 4 the store listing, 5 share, 6 info, 7
     * contact and 8 exit.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case 0:
                // The map view needs both network and a device fix. It receives the device
                // coordinates and the current CODE, with Map set to false; the picker started from
                // onClick passes true instead and expects a result.
                if (Utils.isNetworkReachable(this)) {
                    if (mCurrentLocation != null) {
                        mDrawerLayout.closeDrawers();
                        Intent intent = new Intent(MainActivity.this, MapActivity.class);
                        intent.putExtra("Map", false);
                        intent.putExtra("Latitude", mCurrentLocation.getLatitude());
                        intent.putExtra("Longitude", mCurrentLocation.getLongitude());
                        intent.putExtra("CountryCode", CODE);
                        startActivity(intent);
                        overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
                    } else {
                        Utils.showGPSDisabledAlertToUser(MainActivity.this, false);
                    }
                } else {
                    Utils.showToast(this, getResources().getString(R.string.no_internet));
                }
                break;
            case 1:
                mDrawerLayout.closeDrawers();
                Intent intent = new Intent(MainActivity.this, FavoritesActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
                break;
            case 2:
                mDrawerLayout.closeDrawers();
                Intent intent2 = new Intent(MainActivity.this, SettingsActivity.class);
                startActivity(intent2);
                overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
                break;
            case 3:
                mDrawerLayout.closeDrawers();
                Intent intent3 = new Intent(MainActivity.this, HelpActivity.class);
                startActivity(intent3);
                overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
                break;
            case 4:
                mDrawerLayout.closeDrawers();
                // Opens the app's store listing through the market URI scheme.
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=com.pellaro.movillist.valladolid")));
                overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
                break;
            case 5:
                mDrawerLayout.closeDrawers();
                // Shares the app name plus its store link as plain text through the system
                // chooser, whose title comes from R.string.share_to.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) +
                        " https://play.google.com/store/apps/details?id=com.pellaro.movillist.valladolid");
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent, getResources().getText(R.string.share_to)));
                break;
            case 6:
                mDrawerLayout.closeDrawers();
                Intent intent1 = new Intent(MainActivity.this, InfoActivity.class);
                startActivity(intent1);
                overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
                break;
            case 7:
                Intent intent5 = new Intent(MainActivity.this, ContactActivity.class);
                startActivity(intent5);
                overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
                break;
            case 8:
                // Ends the whole process, not just this activity.
                System.exit(0);
                break;
        }
    }

    /**
     * Seven tiles (1 to 4 and 6 to 8) each launch a search for one fixed typology and speciality
     * id pair, titled by a string resource. Tile 5 shows the specialities of one fixed typology,
     * and tile 9 toggles the full typology and speciality picker. The map button and the
     * chosen-address label both open the map picker for a result.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Every fixed-pair tile follows the same pattern: hide the picker card, clear the
            // keyword box and require network. Then page 0 needs a device fix and searches around
            // it, while page 1 needs a picked point and searches around that; only the id pair and
            // the title differ between tiles.
            case R.id.linear1:
                cardSpecialities.setVisibility(View.GONE);
                editSearch.setText("");
                if (Utils.isNetworkReachable(MainActivity.this)) {
                    if (!near) {
                        if (mCurrentLocation != null) {
                            // The ids are written only after the location check passes, so a
                            // refused tap leaves the previous choice in idTypo and idSpec.
                            idTypo = 174;
                            idSpec = 541;
                            openListsActivity(idTypo, idSpec,
                                    getResources().getString(R.string.gasolina), null, true);
                        } else {
                            Utils.showGPSDisabledAlertToUser(MainActivity.this, false);
                        }
                    } else {
                        if (latLong != null) {
                            idTypo = 174;
                            idSpec = 541;
                            openListsActivity(idTypo, idSpec,
                                    getResources().getString(R.string.gasolina), latLong, false);
                        } else {
                            Utils.showToast(this, getResources().getString(R.string.select_address));
                        }
                    }
                } else {
                    Utils.showToast(this, getResources().getString(R.string.no_internet));
                }
                break;
            case R.id.linear2:
                cardSpecialities.setVisibility(View.GONE);
                editSearch.setText("");
                if (Utils.isNetworkReachable(MainActivity.this)) {
                    if (!near) {
                        if (mCurrentLocation != null) {
                            idTypo = 169;
                            idSpec = 689;
                            openListsActivity(idTypo, idSpec,
                                    getResources().getString(R.string.restaurantes), null, true);
                        } else {
                            Utils.showGPSDisabledAlertToUser(MainActivity.this, false);
                        }
                    } else {
                        if (latLong != null) {
                            idTypo = 169;
                            idSpec = 689;
                            openListsActivity(idTypo, idSpec,
                                    getResources().getString(R.string.restaurantes), latLong, false);
                        } else {
                            Utils.showToast(this, getResources().getString(R.string.select_address));
                        }
                    }
                } else {
                    Utils.showToast(MainActivity.this, getResources().getString(R.string.no_internet));
                }
                break;
            case R.id.linear3:
                cardSpecialities.setVisibility(View.GONE);
                editSearch.setText("");
                if (Utils.isNetworkReachable(MainActivity.this)) {
                    if (!near) {
                        if (mCurrentLocation != null) {
                            idTypo = 169;
                            idSpec = 486;
                            openListsActivity(idTypo, idSpec,
                                    getResources().getString(R.string.bares), null, true);
                        } else {
                            Utils.showGPSDisabledAlertToUser(MainActivity.this, false);
                        }
                    } else {
                        if (latLong != null) {
                            idTypo = 169;
                            idSpec = 486;
                            openListsActivity(idTypo, idSpec,
                                    getResources().getString(R.string.bares), latLong, false);
                        } else {
                            Utils.showToast(this, getResources().getString(R.string.select_address));
                        }
                    }
                } else {
                    Utils.showToast(MainActivity.this, getResources().getString(R.string.no_internet));
                }
                break;
            case R.id.linear4:
                cardSpecialities.setVisibility(View.GONE);
                editSearch.setText("");
                if (Utils.isNetworkReachable(MainActivity.this)) {
                    if (!near) {
                        if (mCurrentLocation != null) {
                            idTypo = 166;
                            idSpec = 456;
                            openListsActivity(idTypo, idSpec,
                                    getResources().getString(R.string.hoteles), null, true);
                        } else {
                            Utils.showGPSDisabledAlertToUser(MainActivity.this, false);
                        }
                    } else {
                        if (latLong != null) {
                            idTypo = 166;
                            idSpec = 456;
                            openListsActivity(idTypo, idSpec,
                                    getResources().getString(R.string.hoteles), latLong, false);
                        } else {
                            Utils.showToast(this, getResources().getString(R.string.select_address));
                        }
                    }
                } else {
                    Utils.showToast(MainActivity.this, getResources().getString(R.string.no_internet));
                }
                break;
            // Unlike the fixed-pair tiles, this one checks neither network nor, on page 0, a
            // device fix; the specialities spinner listener does those checks when a speciality is
            // picked. Setting idTypo first lets that listener send typology 158 with the chosen
            // speciality.
            case R.id.linear5:
                editSearch.setText("");
                if (near) {
                    if (latLong != null) {
                        idTypo = 158;
                        getTipologiesAndSpecialities(158, true);
                        openSpinnerSpecialities();
                    } else {
                        Utils.showToast(this, getResources().getString(R.string.select_address));
                    }
                } else {
                    idTypo = 158;
                    getTipologiesAndSpecialities(158, true);
                    openSpinnerSpecialities();
                }
                break;
            case R.id.linear6:
                cardSpecialities.setVisibility(View.GONE);
                editSearch.setText("");
                if (Utils.isNetworkReachable(MainActivity.this)) {
                    if (!near) {
                        if (mCurrentLocation != null) {
                            idTypo = 164;
                            idSpec = 446;
                            openListsActivity(idTypo, idSpec,
                                    getResources().getString(R.string.peluquerias), null, true);
                        } else {
                            Utils.showGPSDisabledAlertToUser(MainActivity.this, false);
                        }
                    } else {
                        if (latLong != null) {
                            idTypo = 164;
                            idSpec = 446;
                            openListsActivity(idTypo, idSpec,
                                    getResources().getString(R.string.peluquerias), latLong, false);
                        } else {
                            Utils.showToast(this, getResources().getString(R.string.select_address));
                        }
                    }
                } else {
                    Utils.showToast(MainActivity.this, getResources().getString(R.string.no_internet));
                }
                break;
            case R.id.linear7:
                cardSpecialities.setVisibility(View.GONE);
                editSearch.setText("");
                if (Utils.isNetworkReachable(MainActivity.this)) {
                    if (!near) {
                        if (mCurrentLocation != null) {
                            idTypo = 178;
                            idSpec = 631;
                            openListsActivity(idTypo, idSpec,
                                    getResources().getString(R.string.abogados), null, true);
                        } else {
                            Utils.showGPSDisabledAlertToUser(MainActivity.this, false);
                        }
                    } else {
                        if (latLong != null) {
                            idTypo = 178;
                            idSpec = 631;
                            openListsActivity(idTypo, idSpec,
                                    getResources().getString(R.string.abogados), latLong, false);
                        } else {
                            Utils.showToast(this, getResources().getString(R.string.select_address));
                        }
                    }
                } else {
                    Utils.showToast(MainActivity.this, getResources().getString(R.string.no_internet));
                }
                break;
            case R.id.linear8:
                cardSpecialities.setVisibility(View.GONE);
                editSearch.setText("");
                if (Utils.isNetworkReachable(MainActivity.this)) {
                    if (!near) {
                        if (mCurrentLocation != null) {
                            idTypo = 170;
                            idSpec = 491;
                            openListsActivity(idTypo, idSpec,
                                    getResources().getString(R.string.supermarket), null, true);
                        } else {
                            Utils.showGPSDisabledAlertToUser(MainActivity.this, false);
                        }
                    } else {
                        if (latLong != null) {
                            idTypo = 170;
                            idSpec = 491;
                            openListsActivity(idTypo, idSpec,
                                    getResources().getString(R.string.supermarket), latLong, false);
                        } else {
                            Utils.showToast(this, getResources().getString(R.string.select_address));
                        }
                    }
                } else {
                    Utils.showToast(MainActivity.this, getResources().getString(R.string.no_internet));
                }
                break;
            // Toggles the picker card. If the card is already visible, closeSpinnerSpecialities
            // returns it to the typology step and leaves the card shown. Otherwise the card opens
            // at the typology step with both spinners on their prompts. Page 1 needs a picked
            // point first.
            case R.id.linear9:
                editSearch.setText("");
                if (near) {
                    if (latLong != null) {
                        if (cardSpecialities.getVisibility() == View.VISIBLE) {
                            closeSpinnerSpecialities();
                        } else {
                            cardSpecialities.setVisibility(View.VISIBLE);
                            spinnerTipologies.setVisibility(View.VISIBLE);
                            spinnerSpecialities.setVisibility(View.GONE);
                            spinnerSpecialities.setSelection(0);
                            spinnerTipologies.setSelection(0);
                        }
                    } else {
                        Utils.showToast(this, getResources().getString(R.string.select_address));
                    }
                } else {
                    if (cardSpecialities.getVisibility() == View.VISIBLE) {
                        closeSpinnerSpecialities();
                    } else {
                        cardSpecialities.setVisibility(View.VISIBLE);
                        spinnerTipologies.setVisibility(View.VISIBLE);
                        spinnerSpecialities.setVisibility(View.GONE);
                        spinnerSpecialities.setSelection(0);
                        spinnerTipologies.setSelection(0);
                    }
                }
                break;
            // Starts the map picker at the device location. Its answer returns in onActivityResult
            // under request 200; the chosen-address label below does the same.
            case R.id.buttonMapMain:
                if (mCurrentLocation != null) {
                    Intent intent = new Intent(MainActivity.this, MapActivity.class);
                    intent.putExtra("Map", true);
                    intent.putExtra("Latitude", mCurrentLocation.getLatitude());
                    intent.putExtra("Longitude", mCurrentLocation.getLongitude());
                    startActivityForResult(intent, 200);
                    overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
                } else {
                    Utils.showGPSDisabledAlertToUser(MainActivity.this, false);
                }
                break;
            case R.id.textViewAddressSelected:
                if (mCurrentLocation != null) {
                    Intent intent = new Intent(MainActivity.this, MapActivity.class);
                    intent.putExtra("Map", true);
                    intent.putExtra("Latitude", mCurrentLocation.getLatitude());
                    intent.putExtra("Longitude", mCurrentLocation.getLongitude());
                    startActivityForResult(intent, 200);
                    overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
                } else {
                    Utils.showGPSDisabledAlertToUser(MainActivity.this, false);
                }
                break;
        }
    }

    /**
     * Shows the card at the speciality step with the typology spinner hidden; used by tile 5 after
     * a fixed typology's specialities are loaded.
     */
    private void openSpinnerSpecialities() {
        cardSpecialities.setVisibility(View.VISIBLE);
        spinnerSpecialities.setVisibility(View.VISIBLE);
        spinnerTipologies.setVisibility(View.GONE);
        spinnerSpecialities.setSelection(0);
        spinnerTipologies.setSelection(0);
    }

    /**
     * Returns the card to the typology step; the card itself stays visible.
     */
    private void closeSpinnerSpecialities() {
        spinnerSpecialities.setVisibility(View.GONE);
        spinnerTipologies.setVisibility(View.VISIBLE);
        spinnerSpecialities.setSelection(0);
        spinnerTipologies.setSelection(0);
    }

    /**
     * Builds the ListsActivity intent: title and both ids always. With a point, it adds the
     * point's coordinates, the chosen-address text, CODE and near. With currentLocation, it adds
     * the device coordinates, the location label text and CODE. When both apply, the second block
     * replaces the shared keys and only Near remains from the first. Every caller that passes true
     * has already checked mCurrentLocation for null.
     */
    private void openListsActivity(int id, int idS, String key, LatLng latLong, boolean currentLocation) {
        Intent intent = new Intent(MainActivity.this, ListsActivity.class);
        intent.putExtra("Title", key);
        intent.putExtra("tipologyId", id);
        intent.putExtra("specialityId", idS);
        if (latLong != null) {
            intent.putExtra("Latitude", latLong.latitude);
            intent.putExtra("Longitude", latLong.longitude);
            intent.putExtra("Address", txtAddressSelected.getText().toString());
            intent.putExtra("CountryCode", CODE);
            intent.putExtra("Near", near);
        }
        if (currentLocation) {
            intent.putExtra("Latitude", mCurrentLocation.getLatitude());
            intent.putExtra("Longitude", mCurrentLocation.getLongitude());
            intent.putExtra("Address", txtAddress.getText().toString());
            intent.putExtra("CountryCode", CODE);
        }
        startActivity(intent);
        overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
    }

    /**
     * Each update becomes the device fix used by page-0 searches and is reverse-geocoded into the
     * location label. The label shows blue loading text until getAddresses finds a result.
     */
    @Override
    public void onLocationChanged(Location location) {
        super.onLocationChanged(location);
        txtAddress.setTextColor(Color.BLUE);
        txtAddress.setText(getResources().getString(R.string.loading_address));
        mCurrentLocation = location;
        getAddresses(location);
    }

    /**
     * Back first closes an open left drawer. Only when the drawer is already closed does it finish
     * the activity with the fade transition.
     */
    @Override
    public void onBackPressed() {
        if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            mDrawerLayout.closeDrawers();
        } else {
            finish();
            overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
        }
    }
}
