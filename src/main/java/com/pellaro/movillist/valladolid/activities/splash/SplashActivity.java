/*
 * Decides at launch whether to open MainActivity straight away or stay on the splash screen. It
 * reads a saved splash flag, an updated flag and a date from MovilListPreferences, and a saved
 * date still in the future forces the splash to show. When the splash shows and the network is
 * reachable, ApiCallTasksTypologies is started against the taxonomy endpoint. Pressing Enter saves
 * both flags and opens MainActivity.
 */
package com.pellaro.movillist.valladolid.activities.splash;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.pellaro.movillist.valladolid.R;
import com.pellaro.movillist.valladolid.activities.MainActivity;
import com.pellaro.movillist.valladolid.api.ApiCallTasksTypologies;
import com.pellaro.movillist.valladolid.utils.Utils;
import com.pellaro.movillist.valladolid.utils.preferences.MovilListPreferences;

import java.util.Date;

public class SplashActivity extends AppCompatActivity implements View.OnClickListener {

    private Button btnEnter;
    private MovilListPreferences prefs;
    private SharedPreferences.Editor editor;
    private boolean splash, updated;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_activity);

        btnEnter = (Button) findViewById(R.id.buttonEnter);
        btnEnter.setOnClickListener(this);

        prefs = new MovilListPreferences(this);
        splash = prefs.getSavedSplash();

        updated = prefs.getSavedUpdate();

        Date diaFinalSplash = prefs.getSavedDate();

        Date hoy = new Date();

        // Until the saved date has passed, the splash is shown on every launch, whatever flag was
        // saved.
        if (diaFinalSplash.after(hoy)) {
            splash = false;
        }

        // Skipping the splash needs both flags true.
        if (splash && updated) {
            Intent i = new Intent(this, MainActivity.class);
            startActivity(i);
            finish();
            overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
        } else {
            if (Utils.isNetworkReachable(this)) {
                //calls AsyncTask for the API call for get taxonomies
                String lang = getResources().getString(R.string.locale);
                String endPoint = "https://ws.example/" + lang + "/api/movillistapp/taxonomy";
                new ApiCallTasksTypologies(this,endPoint).execute();
            } else {
                Utils.showToast(this, getResources().getString(R.string.no_internet));
                // Only the field changes here; nothing is saved until Enter is pressed.
                splash = false;
            }
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonEnter:
                if (Utils.isNetworkReachable(this)) {
                    // Saved as true only when the network is reachable at tap time, so a tap while
                    // offline makes the next launch show the splash again.
                    splash = true;
                } else {
                    splash = false;
                }
                prefs.setSavedSplash(splash);
                // Marked as updated on every tap, whether or not the taxonomy call finished.
                prefs.setSavedUpdated(true);
                Intent i = new Intent(this, MainActivity.class);
                startActivity(i);
                // Finishing removes the splash from the back stack, so back from MainActivity does
                // not return here.
                finish();
                overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
                break;
        }
    }
}
