/*
 * Drives the favourites screen opened from drawer item 1 of MainActivity. Venues are starred
 * through the details helper of ListDetailsActivityTest. The tests then read rows straight from
 * the list adapter and delete one through the contextual done action. They also check that results
 * sent back from a details screen opened for result either drop a row or bring it back.
 */
package com.pellaro.movillist.valladolid.activities.favorites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pellaro.movillist.valladolid.Host;
import com.pellaro.movillist.valladolid.R;
import com.pellaro.movillist.valladolid.activities.MainActivity;
import com.pellaro.movillist.valladolid.activities.search.ListDetailsActivity;
import com.pellaro.movillist.valladolid.activities.search.ListDetailsActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class FavoritesActivityTest {

    @Before
    public void setUp() {
        Host.install();
    }

    /** Drawer item 1 of the main screen. */
    private static FavoritesActivity favorites() {
        // A new MainActivity on each call, so the favourites screen it opens is created after
        // every favourite saved earlier in the test.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ListView) main.findViewById(R.id.listViewDrawer)).performItemClick(null, 1, 1);
        return Host.next(main);
    }

    private static String row(FavoritesActivity fav, int position, int id) {
        ListView list = fav.findViewById(R.id.listViewFavorites);
        // Builds the row view from the adapter with no recycled view, so its text can be read
        // without laying out the list.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    private static int count(FavoritesActivity fav) {
        return ((ListView) fav.findViewById(R.id.listViewFavorites)).getAdapter().getCount();
    }

    @Test
    public void savedVenueShowsAndTheContextualDoneDeletesIt() {
        // With nothing saved yet, the empty-state layout shows.
        assertEquals(View.VISIBLE, favorites().findViewById(R.id.relativeLayoutFavoritesEmpty).getVisibility());

        // details(0) is the featured Gasolinera Paseo de Zorrilla, and the star click saves it as
        // a favourite.
        ListDetailsActivityTest.details(0).findViewById(R.id.fabLike).performClick();
        FavoritesActivity fav = favorites();
        ListView list = fav.findViewById(R.id.listViewFavorites);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("Gasolinera Paseo de Zorrilla", row(fav, 0, R.id.textViewItemsFavoritesName));
        assertEquals("Valladolid (España)", row(fav, 0, R.id.textViewItemsFavoritesCity));

        // Long-pressing row 0 starts the contextual mode. Its done item sits outside the content
        // view, so it is looked up from the decor view.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        fav.getWindow().getDecorView().findViewById(R.id.action_done).performClick();
        assertEquals(0, count(fav));
        // The delete reaches the adapter, the Table_Favorites table and the preferences, where no
        // key containing town_ may remain.
        assertEquals(0, Host.rows("Table_Favorites"));
        assertEquals(View.VISIBLE, fav.findViewById(R.id.relativeLayoutFavoritesEmpty).getVisibility());
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("MovilListPreferences", 0)
                .getAll().toString().contains("town_"));
    }

    @Test
    public void tapOpensDetailsForResultAndItsResultsRemoveOrReloadTheRow() {
        // Two favourites, expected as row 0 Paseo de Zorrilla and row 1 Ronda Este.
        ListDetailsActivityTest.details(0).findViewById(R.id.fabLike).performClick();
        ListDetailsActivityTest.details(1).findViewById(R.id.fabLike).performClick();
        FavoritesActivity fav = favorites();
        assertEquals(2, count(fav));
        ((ListView) fav.findViewById(R.id.listViewFavorites)).performItemClick(null, 1, 1);
        // Tapping row 1 starts ListDetailsActivity for result with request code 500. The same
        // intent is used below to build the details screen and to hand its results back.
        IntentForResult open = shadowOf(fav).getNextStartedActivityForResult();
        assertEquals(500, open.requestCode);
        assertEquals(ListDetailsActivity.class.getName(), open.intent.getComponent().getClassName());

        ListDetailsActivity d = Robolectric.buildActivity(ListDetailsActivity.class, open.intent).setup().get();
        assertEquals("Gasolinera Ronda Este", Host.text(d, R.id.textViewVenueName));
        // Ronda Este is already starred, so this click unstars it. Passing the result back removes
        // the row and leaves Zorrilla alone.
        d.findViewById(R.id.fabLike).performClick();
        shadowOf(fav).receiveResult(open.intent, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
        assertEquals(1, count(fav));
        assertEquals("Gasolinera Paseo de Zorrilla", row(fav, 0, R.id.textViewItemsFavoritesName));

        // Starring again sets result code 404. Passing that back makes the list hold both rows
        // again, with Ronda Este second.
        d.findViewById(R.id.fabLike).performClick();
        assertEquals(404, shadowOf(d).getResultCode());
        shadowOf(fav).receiveResult(open.intent, 404, shadowOf(d).getResultIntent());
        assertEquals(2, count(fav));
        assertEquals("Gasolinera Ronda Este", row(fav, 1, R.id.textViewItemsFavoritesName));
        assertEquals("Valladolid (España)", row(fav, 1, R.id.textViewItemsFavoritesCity));
    }
}
