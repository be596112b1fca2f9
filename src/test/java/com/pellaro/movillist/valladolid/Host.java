/*
 * Prepares the Robolectric environment for the app's tests and holds the steps they repeat:
 * granting location permissions, setting the network country, delivering GPS locations, running
 * the main looper, counting table rows, launching the next activity and answering geocoder
 * look-ups. install() belongs in each test's setup, before any activity is built, and the other
 * helpers act on activities built after it. Geo.answers is static and shared by every look-up
 * until install() clears it.
 */
package com.pellaro.movillist.valladolid;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.pellaro.movillist.valladolid.activities.splash.SplashActivity;
import com.pellaro.movillist.valladolid.helpers.dbhelper.DBHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import standin.ApiServer;

/**
 * The host's part in the tests: the web API stand-in, the permissions an install grants, the
 * network's country, location fixes and the device's geocoder.
 */
public final class Host {
    /** Plaza Mayor, Valladolid. */
    public static final double LAT = 41.6523, LNG = -4.7245;

    private Host() {
    }

    /**
     * Sets the network country to "es", which Utils.getCountryCode lower-cases and returns, so
     * search intents carry "es". Clearing the static Geo.answers keeps an earlier test's addresses
     * out of this one.
     */
    public static Application install() {
        ApiServer.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("es");
        Geo.answers.clear();
        return app;
    }

    /** A GPS fix, as the device reports it. */
    public static void fix(double lat, double lng) {
        // Stamped with the current wall-clock and elapsed-realtime times; the idle() at the end
        // runs what the update posted to the main thread, so callers can check its effect as soon
        // as this returns.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until done holds, while background work (AsyncTasks, loaders) runs. */
    public static void await(BooleanSupplier done) {
        // Polls every 20 ms for up to 15 seconds: the sleep lets background threads progress and
        // idle() runs what they post back. The last check repeats the condition, so one that turns
        // true at the deadline still passes.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** First start: the splash downloads the taxonomy from the API stand-in. */
    public static void downloadTaxonomy() {
        // setup() drives the splash to the resumed state; one stored speciality row ends the wait.
        Robolectric.buildActivity(SplashActivity.class).setup();
        await(() -> rows("Table_Specialities") > 0);
    }

    public static int rows(String table) {
        // try-with-resources closes the cursor before the finally block closes the helper. The
        // name goes straight into the SQL, so pass a table constant such as "Table_Specialities".
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        try (Cursor cursor = db.readBBDD(table)) {
            return cursor.getCount();
        } finally {
            db.close();
        }
    }

    /** Starts the activity that the given one started last, with its intent, as Android does. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        // The intent is consumed, so a second call does not return it; if nothing was started it
        // is null and this throws. Building with the same intent hands the new activity its
        // extras.
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return (T) Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * With line "Plaza Mayor 1", MainActivityTest expects the label "Cerca de Plaza Mayor
     * 1\nValladolid, (España)", built from the line, locality and country name.
     */
    public static Address address(String line, double lat, double lng) {
        Address address = new Address(new Locale("es", "ES"));
        address.setAddressLine(0, line);
        address.setLocality("Valladolid");
        address.setCountryCode("ES");
        address.setCountryName("España");
        address.setLatitude(lat);
        address.setLongitude(lng);
        return address;
    }

    /** The device's geocoder: answers every look-up with the addresses a test sets. */
    @Implements(Geocoder.class)
    public static class Geo {
        /**
         * Both look-ups return a copy of this list whatever the coordinates, name or maxResults,
         * and an empty list when a test adds nothing.
         */
        public static final List<Address> answers = new ArrayList<>();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return new ArrayList<>(answers);
        }

        @Implementation
        protected List<Address> getFromLocationName(String name, int maxResults) {
            return new ArrayList<>(answers);
        }
    }
}
