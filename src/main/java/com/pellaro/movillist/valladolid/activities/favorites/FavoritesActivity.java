/*
 * Shows the venues and towns the user has saved as favorites, loaded from the Table_Favorites
 * database table into a list, and lets the user open or delete one. A tap sends the entry's fields
 * as extras to TownsActivity or ListDetailsActivity with request code 500. A long press stores the
 * position in INDEX and opens a contextual action bar whose done action deletes that entry from
 * the database, the saved-town preferences and the list. The detail screen answers through
 * onActivityResult: RESULT_OK carries the position to drop locally, while 404 makes the whole list
 * reload from the database. items, the adapter and the empty placeholder must stay in step, so
 * each change refreshes the adapter and rechecks whether the list is empty.
 */
package com.pellaro.movillist.valladolid.activities.favorites;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.pellaro.movillist.valladolid.R;
import com.pellaro.movillist.valladolid.activities.GlobalActivity;
import com.pellaro.movillist.valladolid.activities.search.ListDetailsActivity;
import com.pellaro.movillist.valladolid.activities.towns.TownsActivity;
import com.pellaro.movillist.valladolid.adapters.favorites.FavoritesAdapter;
import com.pellaro.movillist.valladolid.api.models.ModelFavorites;
import com.pellaro.movillist.valladolid.helpers.dbhelper.DBHelper;
import com.pellaro.movillist.valladolid.utils.Utils;

import java.util.ArrayList;

public class FavoritesActivity extends GlobalActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * Backing list for the adapter; positions here match ListView positions, which is what INDEX
     * and the Index extra rely on.
     */
    private ArrayList<ModelFavorites> items;
    private FavoritesAdapter adapter;

    /**
     * Kept open for the activity's life so the contextual delete can use it; initListFavorites
     * opens and closes its own separate helper.
     */
    private DBHelper dbh;

    private RelativeLayout rlEmpty;
    private ListView listView;

    /**
     * Position of the long-pressed row; set before the action mode starts because the callback
     * reads it for the title and for the delete.
     */
    private int INDEX;
    /**
     * Handle returned by startSupportActionMode, set back to null when the mode is destroyed.
     */
    private ActionMode actionMode;

    /**
     * Creation hides the toolbar and inflates the favorites menu, and destruction shows it again,
     * so the toolbar comes back whether the user deletes or cancels.
     */
    private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {

        // Called when the action mode is created; startActionMode() was called
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Inflate a menu resource providing context menu items
            getSupportActionBar().hide();
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.action_menu_favorites, menu);
            return true;
        }

        // Called each time the action mode is shown. Always called after
        // onCreateActionMode, but may be called multiple times if the mode
        // is invalidated.
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Titles the bar with the selected entry's name; returning false tells the framework
            // the menu itself was not changed.
            mode.setTitle(items.get(INDEX).getName());
            mode.setSubtitle("Selected");
            return false; // Return false if nothing is done
        }

        // Called when the user selects a contextual menu item
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

            switch (item.getItemId()) {

                // Done deletes the entry from three places: the database row by id, the preference
                // keyed by id plus the name lowercased with spaces turned into underscores ("Plaza
                // Mayor" becomes "plaza_mayor"), and the list. The name for the toast is read
                // before items.remove(INDEX), because after removal INDEX points at the next entry
                // or past the end.
                case R.id.action_done:

                    // SE BORRA LA ENTRADA SELECCIONADA EN BBDD
                    dbh.deleteRow("Table_Favorites", items.get(INDEX).getId());

                    // BORRAR DATOS DE FAVORITES PREFS
                    prefs.deleteTown(items.get(INDEX).getId(), items.get(INDEX).getName().toLowerCase().replace(" ", "_"));

                    // MOSTRAR TOAST DE ELEMENTO BORRADO DE LISTA
                    Utils.showToast(FavoritesActivity.this, items.get(INDEX).getName() + " " + getResources().getString(R.string.favorites_removed));

                    // BORRAR ELEMENTO DEL LISTVIEW
                    items.remove(INDEX);

                    // REFRESCAR LISTVIEW
                    adapter.notifyDataSetChanged();

                    // Shown here as well as in onDestroyActionMode, which mode.finish() triggers
                    // next.
                    getSupportActionBar().show();

                    mode.finish(); // Action picked, so close the CAB

                    // MOSTRAR VISTA VACIA SI NO QUEDAN FAVORITOS
                    if (items.isEmpty()) {
                        // Swaps to the empty placeholder once the last favorite has been deleted.
                        rlEmpty.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }

                    return true;

                // Other menu ids are not handled here; returning false leaves the mode open.
                default:

                    return false;
            }

        }

        // Called when the user exits the action mode
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            getSupportActionBar().show();
            // Dropping the handle marks that no contextual bar is active.
            actionMode = null;

        }
    };


    /**
     * The layout must be set before the views are looked up, and the list views must be found
     * before initListFavorites fills them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.favorites_activity);

        // This helper stays open for deletes made from the contextual bar.
        dbh = new DBHelper(this);

        // CONFIGURACION DE ToolBar
        Utils.setUpToolBar(this, toolBar, R.color.colorPrimary_semitransparent, getResources().getString(R.string.favorites));

        rlEmpty = (RelativeLayout) findViewById(R.id.relativeLayoutFavoritesEmpty);
        listView = (ListView) findViewById(R.id.listViewFavorites);
        initListFavorites();

        // ADD LISTENERS
        listView.setOnItemClickListener(FavoritesActivity.this);
        listView.setOnItemLongClickListener(FavoritesActivity.this);
    }

    /**
     * Rebuilds items from every row of Table_Favorites, installs a new adapter and chooses between
     * the list and the empty view. It runs at startup and again when a detail screen returns
     * result 404. If reading throws, the exception is printed, items keeps its previous value
     * (null on the first call) and no new adapter is set.
     */
    private void initListFavorites() {

        // INICIALIZAMOS LAS TABLAS DE LA BBDD
        DBHelper dbh = new DBHelper(this);
        // Declared outside the try so the finally block can close it.
        Cursor cursor = null;

        try {
            // SE LEEN LOS FAVORITOS GUARDADOS EN BBDD
            cursor = dbh.readBBDD("Table_Favorites");

            // INICIALIZAMOS EL ARRAY DE DATOS
            items = new ArrayList<>();

            // SE VAN POSICIONANDO LOS CAMPO EN LA ESTRUCTURA DE DATOS PREVIAMENTE DEFINIDA
            if (cursor.moveToFirst()) {
                // Each column is looked up by name, so these names, including "town" and
                // "desctacado", must match the table's columns exactly.
                do {
                    ModelFavorites fav = new ModelFavorites();
                    fav.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    fav.setName(cursor.getString(cursor.getColumnIndex("name")));
                    fav.setCity(cursor.getString(cursor.getColumnIndex("city")));
                    fav.setCountry(cursor.getString(cursor.getColumnIndex("country")));
                    fav.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
                    // The town flag later decides which screen a tap opens; the value 1 opens
                    // TownsActivity.
                    fav.setTownVenue(cursor.getInt(cursor.getColumnIndex("town")));
                    fav.setLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
                    fav.setLongitude(cursor.getDouble(cursor.getColumnIndex("longitude")));

                    // DATOS EXTRA DE LOS VENUES DESTACADOS
                    fav.setImage(cursor.getString(cursor.getColumnIndex("image")));
                    fav.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                    fav.setEmail(cursor.getString(cursor.getColumnIndex("email")));
                    fav.setFacebook(cursor.getString(cursor.getColumnIndex("facebook")));
                    fav.setTwitter(cursor.getString(cursor.getColumnIndex("twitter")));
                    fav.setWeb(cursor.getString(cursor.getColumnIndex("web")));
                    fav.setDestacado(cursor.getInt(cursor.getColumnIndex("desctacado")));

                    items.add(fav);

                } while (cursor.moveToNext());
            }

            // A new adapter wraps the new list on each call, so a reload replaces the old list
            // object instead of changing it.
            adapter = new FavoritesAdapter(this, items);
            listView.setAdapter(adapter);

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            // SE CIERRA LA BBDD (CLOSE)
            if (dbh != null) {
                // The cursor is closed only if it was obtained; the helper is closed either way.
                if (cursor != null)
                    cursor.close();
                dbh.close();
            }
        }

        // Shows the list only when at least one favorite was read; zero rows, or a failed first
        // read that leaves items null, shows the empty layout.
        if (items != null && items.size() > 0) {
            rlEmpty.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);

        } else {
            rlEmpty.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // The toolbar up arrow closes the screen with the same fade used on back press; the
            // event still goes on to the superclass.
            case android.R.id.home:
                finish();

                // TRANSICIÓN ENTRE ACTIVITY
                overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Intent i;
        // Entries whose town value is 1 open TownsActivity; any other value opens
        // ListDetailsActivity, and both receive the same extras.
        if (items.get(position).getTownVenue() == 1)
            i = new Intent(this, TownsActivity.class);
        else
            i = new Intent(this, ListDetailsActivity.class);

        // Index is the list position, sent back on removal so this screen can drop the matching
        // row without reloading.
        i.putExtra("Index", position);
        i.putExtra("Id", items.get(position).getId());
        i.putExtra("Name", items.get(position).getName());
        i.putExtra("City", items.get(position).getCity());
        i.putExtra("CountryName", items.get(position).getCountry());
        i.putExtra("Phone", items.get(position).getPhone());
        i.putExtra("Latitude", items.get(position).getLatitude());
        i.putExtra("Longitude", items.get(position).getLongitude());
        // Keys such as "Desctacado" and "Teitter" are spelled exactly as ListDetailsActivity reads
        // them, so changing one side alone loses the value.
        i.putExtra("Desctacado", items.get(position).getDestacado());
        i.putExtra("Image", items.get(position).getImage());
        i.putExtra("Description", items.get(position).getDescription());
        i.putExtra("Email", items.get(position).getEmail());
        i.putExtra("Facebook", items.get(position).getFacebook());
        i.putExtra("Teitter", items.get(position).getTwitter());
        i.putExtra("Web", items.get(position).getWeb());

        // Request code 500 is what onActivityResult checks for both kinds of result.
        startActivityForResult(i, 500);

        // TRANSICIÓN ENTRE ACTIVITY
        overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

        // Stored first because onPrepareActionMode reads INDEX as soon as the mode starts.
        INDEX = position;

        // Start the CAB using the ActionMode.Callback defined above
        actionMode = startSupportActionMode(mActionModeCallback);

        // set item as selected to persist highlight
        parent.setSelected(true);

        // Start the CAB using the ActionMode.Callback defined above
        startSupportActionMode(mActionModeCallback);

        // Returning true consumes the long press, so it is not also delivered as an ordinary
        // click.
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // RESULT_OK means the detail screen removed the favorite. The Index extra is an int, so
        // remove(int) drops by position; for example, Index 2 removes the third row.
        if (requestCode == 500 && resultCode == RESULT_OK) {
            items.remove(data.getExtras().getInt("Index"));
            adapter.notifyDataSetChanged();

            if (items.isEmpty()) {
                rlEmpty.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        }

        // 404 means the detail screen added a favorite, so the list is rebuilt from the database
        // to include it.
        if (requestCode == 500 && resultCode == 404) {
            initListFavorites();
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes directly and applies the fade right after, the same as the toolbar up action.
        finish();

        // TRANSICIÓN ENTRE ACTIVITY
        overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
    }
}
