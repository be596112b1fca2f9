package com.pellaro.movillist.valladolid.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.pellaro.movillist.valladolid.R;

import java.util.Locale;

/**
 * Small helpers shared by the screens.
 */
public class Utils {

    /**
     * Whether the active network is connected.
     */
    public static boolean isNetworkReachable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * The lower-case ISO code of the network's country, e.g. "es"; without one, that of the
     * default locale. It ends the commerce URLs.
     */
    public static String getCountryCode(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String iso = tm.getNetworkCountryIso();
        if (iso != null && !iso.isEmpty()) {
            return iso.toLowerCase(Locale.ROOT);
        }
        return Locale.getDefault().getCountry().toLowerCase(Locale.ROOT);
    }

    /**
     * Makes the toolbar the support action bar, with that background colour and title and the
     * home button shown.
     */
    public static void setUpToolBar(AppCompatActivity activity, Toolbar toolbar, int colour, String title) {
        activity.setSupportActionBar(toolbar);
        toolbar.setBackgroundColor(ContextCompat.getColor(activity, colour));
        activity.getSupportActionBar().setTitle(title);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Tells that location is off; the positive button opens the system location settings.
     * cancelable says whether back or a touch outside may dismiss the alert.
     */
    public static void showGPSDisabledAlertToUser(final Activity activity, boolean cancelable) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.gps_disabled)
                .setCancelable(cancelable)
                .setPositiveButton(R.string.gps_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();
    }

    /**
     * Hides the soft keyboard from the view that has the focus.
     */
    public static void hide_keyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
