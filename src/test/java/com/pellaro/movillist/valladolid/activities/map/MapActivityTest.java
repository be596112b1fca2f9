/*
 * Exercises MapActivity in two roles, with the Host.Geo shadow installed and the device fixed
 * before MainActivity is built. Opened from drawer item 0 it is a near-me map, read as text lines
 * through R.id.map: map type, camera, the device marker, then one marker per commerce. Opened from
 * the map button on page 1 of MainActivity it is a place picker. There a long press or a pick from
 * the places box chooses an address, and the done action finishes with result 200 and the Address,
 * Latitude, Longitude and CountryCode extras, which MainActivity then shows.
 */
package com.pellaro.movillist.valladolid.activities.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.Spinner;

import com.pellaro.movillist.valladolid.Host;
import com.pellaro.movillist.valladolid.R;
import com.pellaro.movillist.valladolid.activities.MainActivity;
import com.pellaro.movillist.valladolid.activities.settings.SettingsActivity;
import com.seatgeek.placesautocomplete.PlacesAutocompleteTextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.Geo.class)
public class MapActivityTest {

    /**
     * Built fresh in setUp for each test; drawer() and picker() start their screens from it.
     */
    private MainActivity main;
    /**
     * The intent that opened the picker, kept by picker() so a test can hand the picker's result
     * back to main.
     */
    private Intent started;

    @Before
    public void setUp() {
        Host.install();
        // The expected camera and device marker, 41.6523,-4.7245, come from this fix.
        Host.fix(Host.LAT, Host.LNG);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private <T extends Activity> T drawer(int item) {
        ListView list = main.findViewById(R.id.listViewDrawer);
        list.performItemClick(null, item, 0);
        return Host.next(main);
    }

    /**
     * The map view's state as newline-separated lines, which the tests compare whole or split.
     */
    private static String map(Activity a) {
        return Host.text(a, R.id.map);
    }

    @Test
    public void nearMeMapCentresOnDeviceTakesSettingsTypeMenuSwitchesItAndTileDrawsCommerces() {
        // Drawer item 2 is settings. Choosing position 1 of the map spinner makes the next near-me
        // map open as satellite.
        SettingsActivity settings = drawer(2);
        ((Spinner) settings.findViewById(R.id.spinnerSettingsMap)).setSelection(1);
        // Lets the spinner's selection callback run before the map is opened.
        Host.idle();
        MapActivity map = drawer(0);
        assertEquals("map type: satellite\ncamera: 41.6523,-4.7245 zoom 14.0\nmarker: 41.6523,-4.7245", map(map));
        shadowOf(map).clickMenuItem(R.id.hybrid_map);
        assertTrue(map(map).startsWith("map type: hybrid\n"));

        // The restaurants tile loads commerces asynchronously, so the test waits until a commerce
        // name appears among the markers.
        map.findViewById(R.id.linear2).performClick();
        Host.await(() -> map(map).contains("Lechazo"));
        String[] rows = map(map).split("\n");
        // 17 lines: type, camera, device marker, then 14 commerce markers, nearest first.
        // Distances under a kilometre show in metres and the rest in km with two decimals; the
        // 2.602 km row is formatted in the default locale, giving 2.60km or 2,60km.
        assertEquals(17, rows.length);
        assertEquals("marker: 41.6523,-4.7245", rows[2]);
        assertEquals("marker: Mesón El Lechazo, 119m", rows[3]);
        assertEquals("marker: Mesón Parquesol, " + String.format("%.2f", 2.602) + "km", rows[16]);
    }

    @Test
    public void specialityWithNothingNearShowsNoDataToast() {
        // The taxonomy is loaded first, so the speciality spinner has entries to select.
        Host.downloadTaxonomy();
        MapActivity map = drawer(0);
        // linear5 brings up the speciality spinner. Position 3 has no commerce near the device, so
        // only the no-data toast appears and the map keeps its 3 lines.
        map.findViewById(R.id.linear5).performClick();
        ((Spinner) map.findViewById(R.id.spinnerSpeciality)).setSelection(3);
        String none = map.getString(R.string.no_data_speciality);
        Host.await(() -> none.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, map(map).split("\n").length);
    }

    private MapActivity picker() {
        ((ViewPager) main.findViewById(R.id.viewPagerMain)).setCurrentItem(1);
        main.findViewById(R.id.buttonMapMain).performClick();
        // peek leaves the intent queued for the Host.next call below, while a copy is kept for
        // receiveResult.
        started = shadowOf(main).peekNextStartedActivity();
        return Host.next(main);
    }

    private Bundle done(MapActivity map) {
        // Done lives in the action bar, so it is looked up from the decor view. Pressing it must
        // finish the picker with result 200.
        map.getWindow().getDecorView().findViewById(R.id.action_done).performClick();
        assertTrue(map.isFinishing());
        assertEquals(200, shadowOf(map).getResultCode());
        return shadowOf(map).getResultIntent().getExtras();
    }

    @Test
    public void longPressThenDoneReturnsTheGeocodedAddressKeepingItsOnlyLine() {
        // Queues the geocoder's answer for the long-pressed spot; only the start of the returned
        // address line is checked.
        Host.Geo.answers.add(Host.address("Calle Santiago 21", 41.6508, -4.7252));
        MapActivity map = picker();
        map.findViewById(R.id.map).performLongClick();
        Bundle out = done(map);
        assertTrue(out.getString("Address"), out.getString("Address").startsWith("Calle Santiago 21"));
        assertEquals(41.6508, out.getDouble("Latitude"), 0);
        assertEquals(-4.7252, out.getDouble("Longitude"), 0);
        assertEquals("es", out.getString("CountryCode"));
    }

    @Test
    public void spotWithNoAddressShowsTheErrorOnLongPressAndTap() {
        // No geocoder answer is queued, so the long press finds no address. The error toast shows,
        // the done action is never added, and a later tap shows the error a second time.
        MapActivity map = picker();
        map.findViewById(R.id.map).performLongClick();
        assertEquals(map.getString(R.string.error_address2), ShadowToast.getTextOfLatestToast());
        assertNull(map.getWindow().getDecorView().findViewById(R.id.action_done));
        map.findViewById(R.id.map).performClick();
        assertEquals(2, ShadowToast.shownToastCount());
    }

    /** Types the place's line in the places box and picks the first suggestion, which the geocoder answers with it. */
    private static void pickPlace(MapActivity map, Address place) {
        // Only this place is queued, so picking the suggestion geocodes to it.
        Host.Geo.answers.clear();
        Host.Geo.answers.add(place);
        PlacesAutocompleteTextView places = map.findViewById(R.id.places_autocomplete_map);
        places.setText(place.getAddressLine(0));
        // Suggestions arrive asynchronously, and the drop-down, selection and completion each get
        // an idle pass so the popup's posted work runs before the next step.
        Host.await(() -> places.getAdapter().getCount() > 0);
        places.showDropDown();
        Host.idle();
        places.setListSelection(0);
        Host.idle();
        places.performCompletion();
        // The pick counts as done once the map shows a marker at the place's coordinates, printed
        // with Java's default double formatting.
        Host.await(() -> map(map).contains("marker: " + place.getLatitude() + "," + place.getLongitude()));
    }

    @Test
    public void placeTypedAndPickedThenDoneReturnsItAndMainShowsIt() {
        MapActivity map = picker();
        pickPlace(map, Host.address("Calle Correos 5, Valladolid", 41.6533, -4.724));
        Bundle out = done(map);
        assertEquals("Calle Correos 5, Valladolid", out.getString("Address"));
        assertEquals(41.6533, out.getDouble("Latitude"), 0);
        assertEquals("es", out.getString("CountryCode"));

        // Hands the picker's result back under the intent that started it, after which main shows
        // the chosen address.
        shadowOf(main).receiveResult(started, 200, shadowOf(map).getResultIntent());
        assertEquals("Calle Correos 5, Valladolid", Host.text(main, R.id.textViewAddressSelected));
    }

    @Test
    public void pickedPlaceWinsOverAnEarlierLongPressAndALaterTap() {
        Address place = Host.address("Campo Grande, Valladolid", 41.6468, -4.732);
        Address spot = Host.address("Calle Duque de la Victoria 10", 41.656, -4.723);
        MapActivity map = picker();
        Host.Geo.answers.add(spot);
        // The long press takes the spot answer. pickPlace then clears the queue and picks the
        // place, and the place replaces the spot.
        map.findViewById(R.id.map).performLongClick();
        pickPlace(map, place);
        Bundle out = done(map);
        assertEquals("Campo Grande, Valladolid", out.getString("Address"));
        assertEquals(41.6468, out.getDouble("Latitude"), 0);
        assertEquals(-4.732, out.getDouble("Longitude"), 0);

        map = picker();
        pickPlace(map, place);
        // The spot is now first in the queue, yet a tap after a pick keeps the picked place's
        // coordinates.
        Host.Geo.answers.set(0, spot);
        map.findViewById(R.id.map).performClick();
        out = done(map);
        assertEquals(41.6468, out.getDouble("Latitude"), 0);
        assertEquals(-4.732, out.getDouble("Longitude"), 0);
    }
}
