/*
 * Exercises MainActivity under Robolectric: each test builds fresh activities after Host.install,
 * acts on their views, and checks the intents they start, the toasts and dialogs they show and the
 * text they display. main, click and drawer wrap the common steps; tests that need the stored
 * taxonomy download it first, and tests that need a location deliver a GPS reading through Host
 * before or after building the activity.
 */
package com.pellaro.movillist.valladolid.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.pellaro.movillist.valladolid.BuildConfig;
import com.pellaro.movillist.valladolid.Host;
import com.pellaro.movillist.valladolid.R;
import com.pellaro.movillist.valladolid.activities.map.MapActivity;
import com.pellaro.movillist.valladolid.activities.search.ListsActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Registering Host.Geo makes every geocoder look-up return what a test puts in Host.Geo.answers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.Geo.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        Host.install();
    }

    private static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * idle() runs what the click posted; the result is the intent it started, or null when it
     * started none, as the near-mode and no-location tests assert.
     */
    private static Intent click(MainActivity main, int id) {
        main.findViewById(id).performClick();
        Host.idle();
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Clicks the drawer row at that position, with the position as item id and no view, without
     * opening the drawer; returning the activity lets calls chain.
     */
    private static MainActivity drawer(MainActivity main, int position) {
        ((ListView) main.findViewById(R.id.listViewDrawer)).performItemClick(null, position, position);
        return main;
    }

    @Test
    public void locationLabelLoadsThenShowsTheGeocodedAddressAndGpsOffLeadsToSettings() {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // GPS is off when the first activity is built and on for the second, so they start in the
        // error and loading states respectively.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        MainActivity off = main();
        assertEquals(off.getString(R.string.error_address), Host.text(off, R.id.textViewLocalization));
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, click(off, R.id.textViewLocalization).getAction());

        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Host.Geo.answers.add(Host.address("Plaza Mayor 1", Host.LAT, Host.LNG));
        MainActivity main = main();
        assertEquals(main.getString(R.string.loading_address), Host.text(main, R.id.textViewLocalization));
        Host.fix(Host.LAT, Host.LNG);
        assertEquals("Cerca de Plaza Mayor 1\nValladolid, (España)", Host.text(main, R.id.textViewLocalization));
    }

    @Test
    public void tileOpensTheListForItsPairAroundTheDevice() {
        // The test expects this pair (typology 174, speciality 541, "Gasolina") without
        // downloading the taxonomy; the country extra is the "es" that Host.install sets.
        Host.fix(Host.LAT, Host.LNG);
        Intent list = click(main(), R.id.linear1);
        assertEquals(ListsActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(174, list.getIntExtra("tipologyId", 0));
        assertEquals(541, list.getIntExtra("specialityId", 0));
        assertEquals("Gasolina", list.getStringExtra("Title"));
        assertEquals(Host.LAT, list.getDoubleExtra("Latitude", 0), 1e-9);
        assertEquals("es", list.getStringExtra("CountryCode"));
    }

    @Test
    public void typologyThenSpecialitySpinnersOpenTheList() {
        Host.downloadTaxonomy();
        Host.fix(Host.LAT, Host.LNG);
        MainActivity main = main();
        click(main, R.id.linear9);
        assertEquals(View.VISIBLE, main.findViewById(R.id.cardViewSpecialities).getVisibility());
        Spinner typologies = (Spinner) main.findViewById(R.id.spinnerTipology);
        // Picks the typology by the text each adapter row renders; the loop does not stop at a
        // match, and with no match the selection stays and the later assertions fail.
        for (int i = 0; i < typologies.getCount(); i++) {
            if ("Restauración".equals(((TextView) typologies.getAdapter().getView(i, null, typologies)).getText().toString())) {
                typologies.setSelection(i);
            }
        }
        // idle() lets the selection listener fill and show the speciality spinner, three entries
        // for this typology; choosing position 2 starts the list with no further click.
        Host.idle();
        Spinner specialities = (Spinner) main.findViewById(R.id.spinnerSpeciality);
        assertEquals(View.VISIBLE, specialities.getVisibility());
        assertEquals(3, specialities.getCount());
        specialities.setSelection(2);
        Host.idle();
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals("Restaurantes", list.getStringExtra("Title"));
        assertEquals(169, list.getIntExtra("tipologyId", 0));
        assertEquals(689, list.getIntExtra("specialityId", 0));
    }

    @Test
    public void searchBoxSuggestsStoredSpecialitiesByPrefixAndAPickOpensTheList() {
        Host.downloadTaxonomy();
        Host.fix(Host.LAT, Host.LNG);
        MainActivity main = main();
        AutoCompleteTextView search = (AutoCompleteTextView) main.findViewById(R.id.editTextSearch);
        // Upper-case "BA" still finds "Bares": the prefix match ignores case, and exactly one
        // stored speciality starts with those letters. The listener then gets null parent and
        // view, so only position 0 identifies the pick.
        search.setText("BA");
        Host.idle();
        assertEquals(1, search.getAdapter().getCount());
        search.getOnItemClickListener().onItemClick(null, null, 0, 0);
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals("Bares", list.getStringExtra("Title"));
        assertEquals(486, list.getIntExtra("specialityId", 0));
    }

    @Test
    public void nearModeNeedsAPickedAddressThenSearchesAroundIt() {
        Host.fix(Host.LAT, Host.LNG);
        MainActivity main = main();
        ((ViewPager) main.findViewById(R.id.viewPagerMain)).setCurrentItem(1);
        Host.idle();
        assertNull(click(main, R.id.linear1));
        assertEquals(main.getString(R.string.select_address), ShadowToast.getTextOfLatestToast());

        Intent picker = click(main, R.id.buttonMapMain);
        assertEquals(MapActivity.class.getName(), picker.getComponent().getClassName());
        assertTrue(picker.getBooleanExtra("Map", false));
        // Result code 200 with these extras plays the picker's answer; its country "pt" differs
        // from the "es" network country, showing the search takes the picked address's country.
        shadowOf(main).receiveResult(picker, 200, new Intent().putExtra("Address", "Calle Santiago 21")
                .putExtra("Latitude", 41.65).putExtra("Longitude", -4.72).putExtra("CountryCode", "pt"));
        assertEquals("Calle Santiago 21", Host.text(main, R.id.textViewAddressSelected));

        Intent list = click(main, R.id.linear4);
        assertTrue(list.getBooleanExtra("Near", false));
        assertEquals(41.65, list.getDoubleExtra("Latitude", 0), 1e-9);
        assertEquals("Calle Santiago 21", list.getStringExtra("Address"));
        assertEquals("pt", list.getStringExtra("CountryCode"));
    }

    @Test
    public void withoutLocationATileShowsTheGpsAlertThatLeadsToTheSettings() {
        // No location is delivered here, so the tile starts nothing and a dialog is left showing
        // instead.
        MainActivity main = main();
        assertNull(click(main, R.id.linear2));
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void drawerRatesSharesOpensHelpInfoContactAndBackClosesItFirst() {
        MainActivity main = main();
        // Rows 4 and 5 rate and share; rows 3, 6 and 7 start help, info and contact, which
        // Host.next builds so their text can be read.
        assertEquals("market://details?id=com.pellaro.movillist.valladolid",
                shadowOf(drawer(main, 4)).getNextStartedActivity().getDataString());
        Intent share = shadowOf(drawer(main, 5)).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(main.getString(R.string.app_name)));

        assertEquals(main.getString(R.string.help_text), Host.text(Host.next(drawer(main, 3)), R.id.textViewHelp));
        assertTrue(Host.text(Host.next(drawer(main, 6)), R.id.textViewInfoVersion).contains(BuildConfig.VERSION_NAME));
        TextView contact = (TextView) Host.next(drawer(main, 7)).findViewById(R.id.textViewContact);
        URLSpan[] links = ((Spanned) contact.getText()).getSpans(0, contact.length(), URLSpan.class);
        assertEquals("mailto:contacto@example.com", links[0].getURL());

        // Opened without animation; the first back press must close the drawer rather than finish
        // the activity.
        DrawerLayout layout = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        layout.openDrawer(GravityCompat.START, false);
        main.onBackPressed();
        // Closing animates: 20 steps of 100 ms on the main looper, each followed by computeScroll
        // to advance the drawer's scroller, let about two seconds pass before the check.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            layout.computeScroll();
        }
        assertFalse(layout.isDrawerOpen(GravityCompat.START));
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
