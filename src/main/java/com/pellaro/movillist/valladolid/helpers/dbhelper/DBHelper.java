package com.pellaro.movillist.valladolid.helpers.dbhelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.location.Location;

import com.pellaro.movillist.valladolid.api.models.ModelSpinnerSpeciality;
import com.pellaro.movillist.valladolid.api.models.ModelSpinnerTipology;

import java.util.ArrayList;

/**
 * Local database: the taxonomy (typologies and their specialities) downloaded at first start, and
 * the saved favourites. Callers close the helper after each use; the next read opens it again.
 * Table names come from the callers' constants; every value goes in as an SQL parameter.
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "movillist.db";
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_TIPOLOGIES = "Table_Tipologies";
    private static final String TABLE_SPECIALITIES = "Table_Specialities";
    private static final String TABLE_FAVORITES = "Table_Favorites";

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_TIPOLOGIES + " (id INTEGER PRIMARY KEY, name TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_SPECIALITIES + " (id INTEGER, id_typology INTEGER, name TEXT)");
        // "desctacado" is spelled as FavoritesActivity reads it.
        db.execSQL("CREATE TABLE " + TABLE_FAVORITES + " (id INTEGER PRIMARY KEY, name TEXT, city TEXT, "
                + "country TEXT, phone TEXT, town INTEGER, latitude REAL, longitude REAL, image TEXT, "
                + "description TEXT, email TEXT, facebook TEXT, twitter TEXT, web TEXT, desctacado INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_TIPOLOGIES);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SPECIALITIES);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVORITES);
        onCreate(db);
    }

    /**
     * Whether a table of that name exists.
     */
    public boolean checkTable(String table) {
        Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{table});
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    /**
     * Every row of the table. The caller closes the cursor and the helper.
     */
    public Cursor readBBDD(String table) {
        return getReadableDatabase().rawQuery("SELECT * FROM " + table, null);
    }

    /**
     * The specialities of one typology (columns id, id_typology, name).
     */
    public Cursor readTableSpecialities(int idTypology) {
        return getReadableDatabase().rawQuery("SELECT * FROM " + TABLE_SPECIALITIES + " WHERE id_typology = ?",
                new String[]{String.valueOf(idTypology)});
    }

    /**
     * The specialities whose name starts with text, ignoring case, e.g. "gas" finds "Gasolina".
     * The typed % and _ are matched as themselves, not as wildcards.
     */
    public Cursor readKeySpecialities(String text) {
        String prefix = text.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "%";
        return getReadableDatabase().rawQuery("SELECT id_typology, id, name FROM " + TABLE_SPECIALITIES
                + " WHERE name LIKE ? ESCAPE '\\' ORDER BY name", new String[]{prefix});
    }

    public void deleteRow(String table, int id) {
        getWritableDatabase().delete(table, "id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Saves a favourite under the commerce id; saving the same id again replaces the row.
     */
    public void insertFavorites(int id, String name, String city, String country, String phone, Location location,
                                String image, String description, String email, String facebook, String twitter,
                                String web, int destacado, int town) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("name", name);
        values.put("city", city);
        values.put("country", country);
        values.put("phone", phone);
        values.put("town", town);
        values.put("latitude", location.getLatitude());
        values.put("longitude", location.getLongitude());
        values.put("image", image);
        values.put("description", description);
        values.put("email", email);
        values.put("facebook", facebook);
        values.put("twitter", twitter);
        values.put("web", web);
        values.put("desctacado", destacado);
        getWritableDatabase().insertWithOnConflict(TABLE_FAVORITES, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Replaces the stored taxonomy with the downloaded one in one transaction, so a failure keeps
     * the old rows.
     */
    public void replaceTaxonomy(ArrayList<ModelSpinnerTipology> typologies,
                                ArrayList<ModelSpinnerSpeciality> specialities) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete(TABLE_TIPOLOGIES, null, null);
            db.delete(TABLE_SPECIALITIES, null, null);
            for (ModelSpinnerTipology typology : typologies) {
                ContentValues values = new ContentValues();
                values.put("id", typology.getID());
                values.put("name", typology.getNAME());
                db.insertOrThrow(TABLE_TIPOLOGIES, null, values);
            }
            for (ModelSpinnerSpeciality speciality : specialities) {
                ContentValues values = new ContentValues();
                values.put("id", speciality.getId());
                values.put("id_typology", speciality.getIdTypo());
                values.put("name", speciality.getName());
                db.insertOrThrow(TABLE_SPECIALITIES, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
