/*
 * Checks the commerce list opened from the tiles of MainActivity, with the device fixed and
 * geocoding shadowed. shown() waits for the progress bar to go before rows are read from the
 * adapter. Rows come nearest first with a distance label, featured ones get the yellow primary
 * background, and a dial button shows only when a phone is known. Scrolling to the last row asks
 * for more pages until one comes back empty. Tapping a row opens ListDetailsActivity with the
 * commerce's fields as extras; the distance unit and an empty speciality are also covered.
 */
package com.pellaro.movillist.valladolid.activities.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.pellaro.movillist.valladolid.Host;
import com.pellaro.movillist.valladolid.R;
import com.pellaro.movillist.valladolid.activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.Geo.class)
public class ListsActivityTest {
    private MainActivity main;

    @Before
    public void setUp() {
        Host.install();
        Host.fix(Host.LAT, Host.LNG);
        // Built after the fix, so list distances are measured from it.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private ListsActivity open(int tile) {
        main.findViewById(tile).performClick();
        return shown();
    }

    private ListsActivity shown() {
        ListsActivity list = Host.next(main);
        // The bar is GONE once a page has been handled, which marks the rows as ready to read.
        Host.await(() -> list.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        return list;
    }

    private static View row(ListView lv, int i) {
        // Builds a row view from the adapter with no recycled view, so rows beyond the visible
        // area can be checked too.
        return lv.getAdapter().getView(i, null, lv);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int background(View row) {
        return ((ColorDrawable) row.findViewById(R.id.linearLayoutItemLists).getBackground()).getColor();
    }

    @Test
    public void restaurantsShowNearestFirstDialOpenDetailsAndPageUntilAnEmptyPage() {
        ListsActivity list = open(R.id.linear2);
        ListView lv = list.findViewById(R.id.list);
        // The first page holds 10 of the 14 restaurants in range.
        assertEquals(10, lv.getAdapter().getCount());
        // 169/689 within 5000 m of Plaza Mayor in data.json: 14, nearest 119 m, featured; 3rd has no phone
        View first = row(lv, 0);
        assertEquals("Mesón El Lechazo", text(first, R.id.textViewName));
        assertEquals("Calle Correos 5 Valladolid", text(first, R.id.textViewStreet));
        // Distances under a kilometre are whole metres, e.g. 119m and 980m on row 7; from row 8
        // they switch to km with two decimals, e.g. 1.25km.
        assertEquals("119m", text(first, R.id.textViewDistance));
        assertEquals(list.getColor(R.color.colorPrimary_yellow), background(first));
        // The dial button starts ACTION_DIAL with the phone as stored, spaces included.
        first.findViewById(R.id.imageViewItemsButtonCallVenues).performClick();
        Intent dial = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:983 102 689", dial.getDataString());

        View third = row(lv, 2);
        assertEquals("Casa Pepe", text(third, R.id.textViewName));
        assertEquals(list.getColor(R.color.white), background(third));
        // The third row has no phone, so its dial button is GONE; it is not featured, so its
        // background stays white.
        assertEquals(View.GONE, third.findViewById(R.id.imageViewItemsButtonCallVenues).getVisibility());
        assertEquals("980m", text(row(lv, 7), R.id.textViewDistance));
        assertEquals("1.25km", text(row(lv, 8), R.id.textViewDistance));

        lv.performItemClick(first, 0, 0);
        Intent details = shadowOf(list).getNextStartedActivity();
        assertEquals(ListDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("Mesón El Lechazo", details.getStringExtra("Name"));
        assertEquals("España", details.getStringExtra("CountryName"));
        // Featured is passed as int 1 under the Desctacado key, and the picture as a full image
        // URL.
        assertEquals(1, details.getIntExtra("Desctacado", 0));
        assertEquals("https://api.example/images/5.png", details.getStringExtra("Image"));

        View pb = list.findViewById(R.id.progressBar);
        // The second page adds the last 4 rows (14 in all). The third page is asked for but
        // arrives empty, so a further scroll asks for nothing and the count stays 14.
        assertTrue(scroll(lv, pb));
        assertEquals(14, lv.getAdapter().getCount());
        assertTrue(scroll(lv, pb));
        assertFalse(scroll(lv, pb));
        assertEquals(14, lv.getAdapter().getCount());
    }

    @Test
    public void featuredHotelWithNoPicturesOpensDetailsWithNoImage() {
        ListsActivity list = open(R.id.linear4);
        ListView lv = list.findViewById(R.id.list);
        // 166/456 in data.json: Hostal Centro, then the featured Hotel Mirador del Pisuerga
        lv.performItemClick(row(lv, 1), 1, 1);
        Intent details = shadowOf(list).getNextStartedActivity();
        assertEquals("Hotel Mirador del Pisuerga", details.getStringExtra("Name"));
        assertEquals(1, details.getIntExtra("Desctacado", 0));
        // A featured commerce with no pictures sends an empty Image string, not null.
        assertEquals("", details.getStringExtra("Image"));
    }

    // True when scrolling to the end asked for a page (the progress bar shows until it arrives).
    private static boolean scroll(ListView lv, View pb) {
        // After selecting the last row, measure and layout are run by hand at the list's own size,
        // so the list shows its end before the progress bar is checked.
        lv.setSelection(lv.getCount() - 1);
        lv.measure(View.MeasureSpec.makeMeasureSpec(lv.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(lv.getHeight(), View.MeasureSpec.EXACTLY));
        lv.layout(lv.getLeft(), lv.getTop(), lv.getRight(), lv.getBottom());
        // Read before waiting, since the bar is visible only while a page request is pending.
        boolean asked = pb.getVisibility() == View.VISIBLE;
        Host.await(() -> pb.getVisibility() == View.GONE);
        return asked;
    }

    @Test
    public void milesChosenInSettingsShowInTheList() {
        ListView drawer = main.findViewById(R.id.listViewDrawer);
        // Drawer item 2 opens settings. Unit position 1 switches to miles, so the 119 m row shows
        // 0.07mi (119 / 1609.344 ≈ 0.074).
        drawer.performItemClick(drawer.getAdapter().getView(2, null, drawer), 2, 2);
        Spinner unit = Host.<Activity>next(main).findViewById(R.id.spinnerSettingsUnit);
        unit.setSelection(1);
        // Lets the spinner's selection callback run before the list opens.
        Host.idle();
        ListView lv = open(R.id.linear2).findViewById(R.id.list);
        assertEquals("0.07mi", text(row(lv, 0), R.id.textViewDistance));
    }

    @Test
    public void specialityWithNothingNearShowsTheNoDataView() {
        // main is rebuilt after the download, so it is created with the taxonomy already present.
        Host.downloadTaxonomy();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.linear5).performClick();
        // 3: Ópticas (sorted last), whose one commerce is in Madrid
        ((Spinner) main.findViewById(R.id.spinnerSpeciality)).setSelection(3);
        Host.idle();
        ListsActivity list = shown();
        // With no commerce in range, the no-data layout replaces the list.
        assertEquals(View.VISIBLE, list.findViewById(R.id.relativeLayoutNoDataListsActivity).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.list).getVisibility());
    }
}
