package com.pellaro.movillist.valladolid.utils.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

/**
 * The app's saved settings and flags, kept in one SharedPreferences file.
 */
public class MovilListPreferences {

    private static final String PREFS_NAME = "MovilListPreferences";
    private static final String KEY_SPLASH = "splash";
    private static final String KEY_UPDATED = "updated";
    private static final String KEY_DATE = "date";
    private static final String KEY_DISTANCE = "distance";
    private static final String KEY_LIMIT_MAP_SEARCH = "limit_map_search";
    private static final String KEY_SPINNER = "spinner";
    private static final String KEY_SPINNER_MAP = "spinner_map";

    private SharedPreferences prefs;

    public MovilListPreferences(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean getSavedSplash() {
        return prefs.getBoolean(KEY_SPLASH, false);
    }

    public void setSavedSplash(boolean splash) {
        prefs.edit().putBoolean(KEY_SPLASH, splash).apply();
    }

    public boolean getSavedUpdate() {
        return prefs.getBoolean(KEY_UPDATED, false);
    }

    public void setSavedUpdated(boolean updated) {
        prefs.edit().putBoolean(KEY_UPDATED, updated).apply();
    }

    /**
     * The stored time in milliseconds; nothing saves one, so it is the epoch unless set.
     */
    public Date getSavedDate() {
        return new Date(prefs.getLong(KEY_DATE, 0));
    }

    /**
     * Search radius in metres.
     */
    public int getSavedDistance() {
        return prefs.getInt(KEY_DISTANCE, 5000);
    }

    public void setSavedDistance(int distance) {
        prefs.edit().putInt(KEY_DISTANCE, distance).apply();
    }

    /**
     * How many commerces the map asks for.
     */
    public int getSavedLimitMapSearch() {
        return prefs.getInt(KEY_LIMIT_MAP_SEARCH, 20);
    }

    public void setSavedLimitMapSearch(int limit) {
        prefs.edit().putInt(KEY_LIMIT_MAP_SEARCH, limit).apply();
    }

    /**
     * Distance unit: 0 metric (m/km), 1 miles.
     */
    public int getSavedSpinner() {
        return prefs.getInt(KEY_SPINNER, 0);
    }

    public void setSavedSpinner(int unit) {
        prefs.edit().putInt(KEY_SPINNER, unit).apply();
    }

    /**
     * Map type: 0 normal, 1 satellite, 2 hybrid, 3 terrain.
     */
    public int getSavedSpinnerMap() {
        return prefs.getInt(KEY_SPINNER_MAP, 0);
    }

    public void setSavedSpinnerMap(int mapType) {
        prefs.edit().putInt(KEY_SPINNER_MAP, mapType).apply();
    }

    /**
     * The favourite flag of one venue or town, kept under its id and the name key the caller
     * builds, e.g. id 7 and "plaza_mayor" give "town_7_plaza_mayor".
     */
    public boolean getSavedTown(int id, String key, boolean defValue) {
        return prefs.getBoolean(townKey(id, key), defValue);
    }

    public void setSavedTown(int id, String key, boolean value) {
        prefs.edit().putBoolean(townKey(id, key), value).apply();
    }

    public void deleteTown(int id, String key) {
        prefs.edit().remove(townKey(id, key)).apply();
    }

    private String townKey(int id, String key) {
        return "town_" + id + "_" + key;
    }
}
