/*
 * Shows one town passed in by the launching intent and lets the user toggle it as a favourite with
 * the floating star button. onCreate reads the town's id, name and list index from the extras,
 * shows the name, and sets the star from saved preferences. onClick then keeps three stores in
 * step: the favorites field, the favourites database table and the preference entry. It also sets
 * an activity result for the caller. Each read, save and delete of the preference keys the town by
 * its id and by its name with spaces turned into underscores, so all three must keep the same
 * transformation.
 */
package com.pellaro.movillist.valladolid.activities.towns;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellaro.movillist.valladolid.R;
import com.pellaro.movillist.valladolid.activities.GlobalActivity;
import com.pellaro.movillist.valladolid.activities.favorites.FavoritesActivity;
import com.pellaro.movillist.valladolid.helpers.dbhelper.DBHelper;
import com.pellaro.movillist.valladolid.utils.Utils;

public class TownsActivity extends GlobalActivity implements View.OnClickListener {
    /**
     * Town id from the "Id" extra; it is the row id passed to the favourites table and part of the
     * preference key.
     */
    private int ID;
    /**
     * Position of the town in the caller's list, handed back when the town is removed.
     */
    private int INDEX;
    private String NAME;
    /**
     * True while the town is marked as a favourite; it picks the branch the star button takes and
     * the icon it shows.
     */
    private boolean favorites;
    private FloatingActionButton fab;
    private TextView txtTownName;
    private LinearLayout lySee, lyGet, lyEvents, lyBandos, lySeeAddr, lySeeCShops, lyMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.towns_activity);

        // Get extras
        Intent intent = getIntent();
        // Without an intent the fields keep their defaults: 0 for ID and INDEX, null for NAME.
        if (intent != null) {
            ID = intent.getExtras().getInt("Id");
            NAME = intent.getExtras().getString("Name");
            INDEX = intent.getExtras().getInt("Index");
        }

        // Set up toolbar
        Utils.setUpToolBar(TownsActivity.this, toolBar, android.R.color.transparent, "");

        txtTownName = (TextView) findViewById(R.id.textViewTownName);
        txtTownName.setText(NAME);

        fab = (FloatingActionButton) findViewById(R.id.fabLike);
        lySee = (LinearLayout) findViewById(R.id.linearLayoutWhatToSee);
        lyGet = (LinearLayout) findViewById(R.id.linearLayoutWhatToGet);
        lyEvents = (LinearLayout) findViewById(R.id.linearLayoutEvents);
        lyBandos = (LinearLayout) findViewById(R.id.linearLayoutBandos);
        lySeeAddr = (LinearLayout) findViewById(R.id.linearLayoutSeeAddresses);
        lySeeCShops = (LinearLayout) findViewById(R.id.linearLayoutSeeCompaniesShops);
        lyMore = (LinearLayout) findViewById(R.id.linearLayoutMoreInfo);

        // Listeners
        fab.setOnClickListener(TownsActivity.this);
        lySee.setOnClickListener(TownsActivity.this);
        lyGet.setOnClickListener(TownsActivity.this);
        lyEvents.setOnClickListener(TownsActivity.this);
        lyBandos.setOnClickListener(TownsActivity.this);
        lySeeAddr.setOnClickListener(TownsActivity.this);
        lySeeCShops.setOnClickListener(TownsActivity.this);
        lyMore.setOnClickListener(TownsActivity.this);

        // Check if town is saved on favorites
        favorites = prefs.getSavedTown(ID, NAME.replace(" ", "_"), false);
        if (favorites)
            fab.setImageResource(R.drawable.ic_star_on);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.towns, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Share opens the system chooser for a plain-text send, and home closes the screen with
        // the same fade as back; every item still returns the superclass result.
        switch (item.getItemId()) {
            case R.id.share_town:
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, "");
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent, getResources().getText(R.string.share_to)));
                break;

            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
                break;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.fabLike:
                // Removing deletes the table row by ID, clears the preference entry and returns
                // RESULT_OK with INDEX, so the caller gets the position of the entry that changed.
                if (favorites) { // Delete favorites!
                    favorites = false;

                    fab.setImageResource(R.drawable.ic_star_off);

                    try {
                        // Delete favorites
                        DBHelper dbh = new DBHelper(TownsActivity.this);
                        dbh.deleteRow("Table_Favorites", ID);
                        dbh.close();

                        // Store in shared preferences, actually bookmark = false
                        prefs.deleteTown(ID, NAME.replace(" ", "_"));

                        // Toast
                        Utils.showToast(TownsActivity.this, NAME + " " + getResources().getString(R.string.favorites_removed));

                        // Refresh favorites list
                        Intent intent = new Intent(TownsActivity.this, FavoritesActivity.class);
                        intent.putExtra("Index", INDEX);
                        // setResult only records the result; it reaches the caller when the
                        // activity finishes through back or home.
                        setResult(RESULT_OK, intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else { // Add to favorites
                    // Adding rebuilds the whole row from the extras that started this screen, so
                    // the launcher must also supply the coordinates, contact fields and featured
                    // flag, not just id and name.
                    favorites = true;

                    fab.setImageResource(R.drawable.ic_star_on);

                    try {
                        DBHelper dbh = new DBHelper(TownsActivity.this);
                        // The town's row (town 1) is saved from what the favourites screen sent.
                        Bundle extras = getIntent().getExtras();
                        // Location only bundles the Latitude and Longitude extras; a missing key
                        // reads as 0.0.
                        Location location = new Location("Town");
                        location.setLatitude(extras.getDouble("Latitude"));
                        location.setLongitude(extras.getDouble("Longitude"));
                        dbh.insertFavorites(ID, NAME, extras.getString("City"), extras.getString("CountryName"),
                                extras.getString("Phone"), location, extras.getString("Image"), extras.getString("Description"),
                                extras.getString("Email"), extras.getString("Facebook"), extras.getString("Teitter"),
                                extras.getString("Web"), extras.getInt("Desctacado"), 1);
                        dbh.close();

                        // Store in shared preferences, actually bookmark = true
                        prefs.setSavedTown(ID, NAME.replace(" ", "_"), favorites);

                        // Toast
                        Utils.showToast(TownsActivity.this, NAME + " " + getResources().getString(R.string.favorites_saved));

                        // Refresh favorites list
                        Intent intent = new Intent(TownsActivity.this, FavoritesActivity.class);
                        // Result code 404 with no index marks an addition, as distinct from the
                        // RESULT_OK sent on removal.
                        setResult(404, intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            case R.id.linearLayoutWhatToSee:
                break;

            case R.id.linearLayoutWhatToGet:
                break;

            case R.id.linearLayoutEvents:
                break;

            case R.id.linearLayoutBandos:
                break;

            case R.id.linearLayoutSeeAddresses:
                break;

            case R.id.linearLayoutSeeCompaniesShops:
                break;

            case R.id.linearLayoutMoreInfo:
                break;

            default:
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // Calls finish directly instead of super, so back ends with the same fade transition as
        // the home item.
        finish();
        overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
    }

}
