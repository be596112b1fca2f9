package com.pellaro.movillist.valladolid.activities;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.pellaro.movillist.valladolid.R;
import com.pellaro.movillist.valladolid.utils.imageloader.ImageLoader;
import com.pellaro.movillist.valladolid.utils.preferences.MovilListPreferences;

/**
 * Base class of the app's screens. It holds the toolbar found in the screen's layout, the
 * preferences, the image loader and the device location: the last known fix when the screen
 * starts, then every update while the screen is shown.
 */
public class GlobalActivity extends AppCompatActivity implements LocationListener {

    private static final long MIN_TIME = 5000;
    private static final float MIN_DISTANCE = 10;

    protected Toolbar toolBar;
    protected MovilListPreferences prefs;
    protected ImageLoader loader;
    protected Location mCurrentLocation;

    private LocationManager locationManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prefs = new MovilListPreferences(this);
        loader = new ImageLoader(this);

        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        try {
            mCurrentLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (mCurrentLocation == null) {
                mCurrentLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (SecurityException e) {
            // No location permission: the screen starts without a fix.
            e.printStackTrace();
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Subclasses call Utils.setUpToolBar right after setContentView.
        toolBar = (Toolbar) findViewById(R.id.toolbar);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME, MIN_DISTANCE, this);
        } catch (SecurityException | IllegalArgumentException e) {
            // No permission or no such provider on this device.
            e.printStackTrace();
        }
        try {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME, MIN_DISTANCE, this);
        } catch (SecurityException | IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        locationManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        mCurrentLocation = location;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
