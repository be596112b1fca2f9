/*
 * Tests the venue details screen reached by tapping a row of the fuel list (tile linear1) of
 * MainActivity. details and star are public because the favourites and towns tests reuse them. The
 * star adds or removes a row in Table_Favorites and sets the screen's result: 404 after adding,
 * and RESULT_OK with an Index extra after removing.
 */
package com.pellaro.movillist.valladolid.activities.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.pellaro.movillist.valladolid.Host;
import com.pellaro.movillist.valladolid.R;
import com.pellaro.movillist.valladolid.activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListDetailsActivityTest {

    @Before
    public void setUp() {
        Host.install();
    }

    /** Tile 1 (fuel) around Plaza Mayor, then the details of the row at position: 0 the featured Zorrilla, 1 Ronda Este. */
    public static ListDetailsActivity details(int position) {
        // Set before MainActivity is built, so the fuel list's order, with Paseo de Zorrilla
        // first, is measured from this fix.
        Host.fix(Host.LAT, Host.LNG);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.linear1).performClick();
        ListsActivity lists = Host.next(main);
        ListView list = lists.findViewById(R.id.list);
        // The list has no adapter until its data arrives, so the tap waits for one.
        Host.await(() -> list.getAdapter() != null);
        list.performItemClick(null, position, position);
        return Host.next(lists);
    }

    public static int star(Activity a) {
        // Reads which drawable resource the star image was created from, so tests can compare it
        // with ic_star_on and ic_star_off.
        return shadowOf(((ImageView) a.findViewById(R.id.fabLike)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void featuredVenueShowsItsExtrasTheMapNavigatesAndTheStarAddsThenRemovesIt() {
        ListDetailsActivity d = details(0);
        assertEquals("Gasolinera Paseo de Zorrilla", Host.text(d, R.id.textViewVenueName));
        assertEquals("983 201 541", Host.text(d, R.id.textViewDetailsPhone));
        assertEquals("c1@correo.example https://facebook.example/c1 @comercio1 https://comercio1.example",
                Host.text(d, R.id.textViewDetailsEmail) + " " + Host.text(d, R.id.textViewDetailsFacebook) + " "
                        + Host.text(d, R.id.textViewDetailsTwitter) + " " + Host.text(d, R.id.textViewDetailsWeb));
        // A featured venue with email, Facebook, Twitter and web shows all four rows; the next
        // test checks that a plain venue hides them.
        for (int id : new int[]{R.id.linearLayoutDetailsEmail, R.id.linearLayoutDetailsFacebook,
                R.id.linearLayoutDetailsTwitter, R.id.linearLayoutDetailsWeb}) {
            assertEquals(View.VISIBLE, d.findViewById(id).getVisibility());
        }

        d.findViewById(R.id.imageViewStaticMap).performClick();
        // Tapping the static map starts navigation to the venue's coordinates.
        assertEquals("google.navigation:q=41.6329,-4.734", shadowOf(d).getNextStartedActivity().getDataString());

        d.findViewById(R.id.fabLike).performClick();
        assertEquals(1, Host.rows("Table_Favorites"));
        // Adding sets result 404. Removing then sets RESULT_OK with Index 0 and puts the star back
        // off.
        assertEquals(404, shadowOf(d).getResultCode());
        assertEquals(R.drawable.ic_star_on, star(d));
        d.findViewById(R.id.fabLike).performClick();
        assertEquals(0, Host.rows("Table_Favorites"));
        assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
        assertEquals(0, shadowOf(d).getResultIntent().getIntExtra("Index", -1));
        assertEquals(R.drawable.ic_star_off, star(d));
    }

    @Test
    public void plainVenueHidesTheExtrasAndAStarredVenueReopensStarredAndUnstars() {
        ListDetailsActivity plain = details(1);
        assertEquals("Gasolinera Ronda Este", Host.text(plain, R.id.textViewVenueName));
        assertEquals(View.GONE, plain.findViewById(R.id.linearLayoutDetailsEmail).getVisibility());

        // Starred from one details screen, the same venue opens already starred in a new screen,
        // and unstarring there empties the table.
        details(0).findViewById(R.id.fabLike).performClick();
        ListDetailsActivity again = details(0);
        assertEquals(R.drawable.ic_star_on, star(again));
        again.findViewById(R.id.fabLike).performClick();
        assertEquals(0, Host.rows("Table_Favorites"));
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
    }
}
