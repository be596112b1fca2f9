/*
 * Checks the splash screen. On a first start with a network it fills the taxonomy tables and waits
 * for the enter button, which opens MainActivity. After that, a new splash finishes at once and
 * forwards to MainActivity. When offline it shows the no-internet toast, still lets the user
 * enter, and is not skipped on the next start.
 */
package com.pellaro.movillist.valladolid.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.pellaro.movillist.valladolid.Host;
import com.pellaro.movillist.valladolid.R;
import com.pellaro.movillist.valladolid.activities.splash.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() {
        // Runs before each test. Both tests depend on the second splash seeing what the first
        // splash left behind within the same test.
        Host.install();
    }

    @Test
    public void firstStartDownloadsTaxonomyThenEnterOpensMainAndLaterStartsSkipTheSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The download does not finish within setup, so the test waits on a condition (rows in
        // Table_Specialities) before it checks the 7 typology rows.
        Host.await(() -> Host.rows("Table_Specialities") > 0);
        assertEquals(7, Host.rows("Table_Tipologies"));
        assertFalse(splash.isFinishing());

        splash.findViewById(R.id.buttonEnter).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // Built after the enter click, so this instance counts the first start as done: it
        // finishes itself and starts MainActivity.
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(again.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineStartShowsTheToastStaysAndIsNotSkippedNextTime() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the splash takes the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(splash.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        assertFalse(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());

        splash.findViewById(R.id.buttonEnter).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // Even after the enter click, an offline first start leaves the next splash showing,
        // unlike the online case in the test above.
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertFalse(again.isFinishing());
    }
}
