/*
 * Shows one venue passed in through intent extras: its name, phone, a static map image of its
 * coordinates and, for featured entries, an image, a description and contact links. It also
 * toggles the venue's favorite state, writing both the Table_Favorites database row and a
 * saved-town preference keyed by id and normalized name. After a toggle it sets a result for
 * FavoritesActivity: RESULT_OK with the list Index after a removal, or code 404 after an addition,
 * and the last setResult before finishing is the one delivered. Tapping the map image starts
 * navigation to the venue's coordinates.
 */
package com.pellaro.movillist.valladolid.activities.search;

import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellaro.movillist.valladolid.R;
import com.pellaro.movillist.valladolid.activities.GlobalActivity;
import com.pellaro.movillist.valladolid.activities.favorites.FavoritesActivity;
import com.pellaro.movillist.valladolid.helpers.dbhelper.DBHelper;
import com.pellaro.movillist.valladolid.utils.Utils;

public class ListDetailsActivity extends GlobalActivity implements View.OnClickListener {

    private FloatingActionButton fab;

    private ImageView imgMap, imgDest, img;
    private TextView textName, textDescription;
    private TextView txtPhone;
    private LinearLayout lyEmail, lyFace, lyTwitt, lyWeb;
    private TextView txtEmail, txtFace, txtTwitt, txtWeb;

    /**
     * Holds the venue coordinates used for the map image, the navigation link and the database
     * insert.
     */
    private Location location;

    private String NAME;

    private String CITY, COUNTRY;

    private String PHONE;

    private String IMAGE;
    private String DESCRIPTION;
    private String EMAIL, FACEBOOK, TWITTER;
    private String WEB;
    /**
     * The value 1 marks a featured venue, which reveals the extra views and data.
     */
    private int DESTACADO;

    /**
     * Current favorite state; it starts from the preferences and flips on each star tap.
     */
    private boolean favorites;
    private int ID;
    /**
     * Position of this venue in the caller's favorites list, sent back on removal.
     */
    private int INDEX;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lists_details_activity);

        // CONFIGURACION DE ToolBar
        Utils.setUpToolBar(this, toolBar, android.R.color.transparent, "");

        textName = (TextView) findViewById(R.id.textViewVenueName);
        textDescription = (TextView) findViewById(R.id.textViewDescription);
        txtPhone = (TextView) findViewById(R.id.textViewDetailsPhone);

        lyEmail = (LinearLayout) findViewById(R.id.linearLayoutDetailsEmail);
        lyFace = (LinearLayout) findViewById(R.id.linearLayoutDetailsFacebook);
        lyTwitt = (LinearLayout) findViewById(R.id.linearLayoutDetailsTwitter);
        lyWeb = (LinearLayout) findViewById(R.id.linearLayoutDetailsWeb);
        txtEmail = (TextView) findViewById(R.id.textViewDetailsEmail);
        txtFace = (TextView) findViewById(R.id.textViewDetailsFacebook);
        txtTwitt = (TextView) findViewById(R.id.textViewDetailsTwitter);
        txtWeb = (TextView) findViewById(R.id.textViewDetailsWeb);

        fab = (FloatingActionButton) findViewById(R.id.fabLike);
        imgMap = (ImageView) findViewById(R.id.imageViewStaticMap);
        img = (ImageView) findViewById(R.id.imageViewListsDetails);
        imgDest = (ImageView) findViewById(R.id.imageViewDestacados);

        // Both clickable views share onClick, which switches on the view id.
        fab.setOnClickListener(this);
        imgMap.setOnClickListener(this);

        Intent intent = getIntent();
        // The provider name is only a label; the object just carries latitude and longitude.
        location = new Location("Venue");
        if (intent != null) {

            // Extras are read with the same keys FavoritesActivity writes, including "Teitter" and
            // "Desctacado"; a missing int or double key reads as 0 and a missing string as null.
            ID = intent.getExtras().getInt("Id");
            NAME = intent.getExtras().getString("Name");
            INDEX = intent.getExtras().getInt("Index");

            // INICIALIZAMOS LOS DATOS DE MAPA
            location.setLatitude(intent.getExtras().getDouble("Latitude"));
            location.setLongitude(intent.getExtras().getDouble("Longitude"));
            CITY = intent.getExtras().getString("City");
            COUNTRY = intent.getExtras().getString("CountryName");

            PHONE = intent.getExtras().getString("Phone");

            IMAGE = intent.getExtras().getString("Image");
            DESCRIPTION = intent.getExtras().getString("Description");
            EMAIL = intent.getExtras().getString("Email");
            FACEBOOK = intent.getExtras().getString("Facebook");
            TWITTER = intent.getExtras().getString("Teitter");
            WEB = intent.getExtras().getString("Web");

            DESTACADO = intent.getExtras().getInt("Desctacado");

            // CARGAMOS UNA IMAGEN PARA MOSTRAR EL MAPA ESTATICO
            String urlMapAux = "https://maps.googleapis.com/maps/api/staticmap?center="
                    + location.getLatitude() + "," + location.getLongitude()
                    + "&zoom=17&size=640x360&scale=2&markers=size:mid&markers=color:green|"
                    + location.getLatitude() + "," + location.getLongitude()
                    + "&sensor=false";
            // The URL centres the map and places one marker on the same point. For example,
            // latitude 41.65 and longitude -4.72 give center=41.65,-4.72, and the same pair
            // follows the marker style. Zoom 17 and size 640x360 at scale 2 set the framing.
            loader.DisplayImage(urlMapAux, imgMap);

            // SE SETEAN LOS DATOS EN LOS TEXTVIEWS
            textName.setText(NAME);
            // Name and phone are shown for every venue; the fields below are filled only for
            // featured ones.
            txtPhone.setText(PHONE);

            // COMPROBAR SI EL VENUE ES DESTACADO PARA RELLENR LOS DATOS EXTRA
            if (DESTACADO == 1) {
                imgDest.setVisibility(View.VISIBLE);
                // The image loads only when the string contains "http"; otherwise the image view
                // keeps its layout default.
                if (IMAGE != null && IMAGE.contains("http"))
                    loader.DisplayImage(IMAGE, img);
                textDescription.setText(DESCRIPTION);
                lyEmail.setVisibility(View.VISIBLE);
                lyFace.setVisibility(View.VISIBLE);
                lyTwitt.setVisibility(View.VISIBLE);
                lyWeb.setVisibility(View.VISIBLE);
                txtEmail.setText(EMAIL);
                txtFace.setText(FACEBOOK);
                txtTwitt.setText(TWITTER);
                txtWeb.setText(WEB);
            }
        }
        // The preference key is the id plus the name lowercased with spaces turned into
        // underscores, so "Plaza Mayor" becomes "plaza_mayor"; an absent key reads as false. NAME
        // must be present here, because it is lowercased.
        favorites = prefs.getSavedTown(ID, NAME.toLowerCase().replace(" ", "_"), false);

        // SE COMPRUEBA SI EL VENUE ES FAVORITO
        if (favorites)
            fab.setImageResource(R.drawable.ic_star_on);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // The up arrow closes the screen with a fade and still passes the event to the
            // superclass.
            case android.R.id.home:
                finish();

                // TRANSICIÓN ENTRE ACTIVITY
                overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Finishing keeps any result set by a star tap, which the caller then receives.
        finish();

        // TRANSICIÓN ENTRE ACTIVITY
        overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.fabLike:

                // The flag and icon are flipped before the try, so the on-screen state changes
                // even if a database or preference step throws.
                if (favorites) {
                    favorites = false;
                    fab.setImageResource(R.drawable.ic_star_off);

                    try {
                        // SE BORRA LA ENTRADA SELECCIONADA EN BBDD
                        DBHelper dbh = new DBHelper(ListDetailsActivity.this);
                        // Removal clears both stores: the row by id here, and below the preference
                        // under the same key used in onCreate.
                        dbh.deleteRow("Table_Favorites", ID);

                        // CERRAR BBDD
                        dbh.close();

                        // BORRAR DATOS DE FAVORITES PREFS
                        prefs.deleteTown(ID, NAME.toLowerCase().replace(" ", "_"));

                        Utils.showToast(ListDetailsActivity.this, NAME + " " + getResources().getString(R.string.favorites_removed));

                        // The Index extra lets FavoritesActivity drop the row by position;
                        // removing and then re-adding on the same visit replaces this result with
                        // 404, which makes it reload.
                        Intent intent = new Intent(ListDetailsActivity.this, FavoritesActivity.class);
                        intent.putExtra("Index", INDEX);
                        setResult(RESULT_OK, intent);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                } else {
                    // Adding writes the full venue, including the featured fields, so
                    // FavoritesActivity can rebuild this screen's extras from the row.
                    favorites = true;
                    fab.setImageResource(R.drawable.ic_star_on);

                    // AÑADIR VENUE A FAVORITOS
                    try {
                        // SE CREA EL OBJETO PARA LA BBDD
                        DBHelper dbh = new DBHelper(ListDetailsActivity.this);

                        // SE GUARDA LA ENTRADA EN BBDD
                        dbh.insertFavorites(ID, NAME, CITY, COUNTRY, PHONE, location, IMAGE, DESCRIPTION, EMAIL, FACEBOOK,
                                TWITTER, WEB, DESTACADO, 0);

                        // CERRAR BBDD
                        dbh.close();

                        // PREFERENCIAS DE FAVORITOS
                        prefs.setSavedTown(ID, NAME.toLowerCase().replace(" ", "_"), favorites);

                        Utils.showToast(ListDetailsActivity.this, NAME + " " + getResources().getString(R.string.favorites_saved));

                        // ACTIVIDAD DE FAVORITOS
                        Intent intent = new Intent(ListDetailsActivity.this, FavoritesActivity.class);
                        // Code 404 tells FavoritesActivity to reload its list from the database
                        // instead of changing it in place.
                        setResult(404, intent);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                break;

            case R.id.imageViewStaticMap:

                // ACTION_VIEW with a google.navigation URI asks a navigation app to route to the
                // coordinates, for example q=41.65,-4.72.
                Intent intent = new Intent(
                        android.content.Intent.ACTION_VIEW,
                        Uri.parse("google.navigation:q=" + location.getLatitude() + "," + location.getLongitude()));
                // Starts the navigation screen in a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

                // TRANSICIÓN ENTRE ACTIVITY
                overridePendingTransition(R.anim.fade_out, R.anim.fade_in);

                break;
        }
    }
}
