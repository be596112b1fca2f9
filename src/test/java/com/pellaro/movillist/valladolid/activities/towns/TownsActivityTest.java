/*
 * Tests the town screen, built straight from the extras FavoritesActivity sends for a town row
 * (Index, Id, Name). The star saves the town so that it shows as a favourites row that reopens
 * TownsActivity. Pressing it again removes the town and sets RESULT_OK with the same Index. The
 * share menu item sends plain text through a chooser.
 */
package com.pellaro.movillist.valladolid.activities.towns;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.pellaro.movillist.valladolid.Host;
import com.pellaro.movillist.valladolid.R;
import com.pellaro.movillist.valladolid.activities.favorites.FavoritesActivity;
import com.pellaro.movillist.valladolid.activities.search.ListDetailsActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TownsActivityTest {

    @Before
    public void setUp() {
        Host.install();
    }

    /** As FavoritesActivity opens a town row. */
    private static TownsActivity town() {
        // Index 2 comes back in the result intent when the town is unstarred.
        Intent i = new Intent().putExtra("Index", 2).putExtra("Id", 47).putExtra("Name", "Medina del Campo");
        return Robolectric.buildActivity(TownsActivity.class, i).setup().get();
    }

    @Test
    public void townScreenShowsItsNameAndTheStarTogglesTheSavedFlag() {
        TownsActivity t = town();
        assertEquals("Medina del Campo", Host.text(t, R.id.textViewTownName));
        assertEquals(R.drawable.ic_star_off, ListDetailsActivityTest.star(t));
        t.findViewById(R.id.fabLike).performClick();
        // Starring sets result 404, as it does for venues, and the town becomes favourites row 0.
        assertEquals(404, shadowOf(t).getResultCode());
        FavoritesActivity fav = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
        ((ListView) fav.findViewById(R.id.listViewFavorites)).performItemClick(null, 0, 0);
        Intent opened = shadowOf(fav).getNextStartedActivity();
        assertEquals(TownsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Medina del Campo", opened.getStringExtra("Name"));

        TownsActivity again = town();
        // A new screen for the same town opens starred. Unstarring removes its Table_Favorites
        // row, and a screen built later opens unstarred.
        assertEquals(R.drawable.ic_star_on, ListDetailsActivityTest.star(again));
        again.findViewById(R.id.fabLike).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
        assertEquals(2, shadowOf(again).getResultIntent().getIntExtra("Index", -1));
        assertEquals(0, Host.rows("Table_Favorites"));
        assertEquals(R.drawable.ic_star_off, ListDetailsActivityTest.star(town()));
    }

    @Test
    public void shareMenuStartsAChooserForAPlainTextSend() {
        TownsActivity t = town();
        shadowOf(t).clickMenuItem(R.id.share_town);
        Intent chooser = shadowOf(t).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The send intent itself travels inside the chooser under EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
    }
}
