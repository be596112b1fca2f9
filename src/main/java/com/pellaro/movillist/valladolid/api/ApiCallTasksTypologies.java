package com.pellaro.movillist.valladolid.api;

import android.os.AsyncTask;
import android.support.v7.app.AppCompatActivity;

import com.pellaro.movillist.valladolid.R;
import com.pellaro.movillist.valladolid.api.models.ModelSpinnerSpeciality;
import com.pellaro.movillist.valladolid.api.models.ModelSpinnerTipology;
import com.pellaro.movillist.valladolid.helpers.dbhelper.DBHelper;
import com.pellaro.movillist.valladolid.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URL;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

/**
 * Downloads the taxonomy (the typologies, each with its specialities) and stores it in the local
 * database in place of the old one. The answer is a JSON array:
 * [{"id":174,"name":"Gasolineras","specialities":[{"id":541,"name":"Gasolina"}, ...]}, ...].
 * When the download fails the old rows stay and a toast says so.
 */
public class ApiCallTasksTypologies extends AsyncTask<Void, Void, Boolean> {

    private static final int TIMEOUT = 15000;
    private AppCompatActivity activity;
    private String endPoint;

    public ApiCallTasksTypologies(AppCompatActivity activity, String endPoint) {
        this.activity = activity;
        this.endPoint = endPoint;
    }

    protected Boolean doInBackground(Void... params) {
        try {
            JSONArray json;
            HttpsURLConnection connection = (HttpsURLConnection) new URL(endPoint).openConnection();
            try {
                connection.setConnectTimeout(TIMEOUT);
                connection.setReadTimeout(TIMEOUT);
                json = new JSONArray(ApiManager.readAnswer(connection));
            } finally {
                connection.disconnect();
            }

            // The whole answer is parsed before the database is touched, so a broken answer
            // leaves the old rows.
            ArrayList<ModelSpinnerTipology> typologies = new ArrayList<>();
            ArrayList<ModelSpinnerSpeciality> specialities = new ArrayList<>();
            for (int i = 0; i < json.length(); i++) {
                JSONObject typology = json.getJSONObject(i);
                ModelSpinnerTipology modelTypology = new ModelSpinnerTipology();
                modelTypology.setID(typology.getInt("id"));
                modelTypology.setNAME(typology.getString("name"));
                typologies.add(modelTypology);

                JSONArray items = typology.getJSONArray("specialities");
                for (int k = 0; k < items.length(); k++) {
                    ModelSpinnerSpeciality modelSpeciality = new ModelSpinnerSpeciality();
                    modelSpeciality.setId(items.getJSONObject(k).getInt("id"));
                    modelSpeciality.setIdTypo(modelTypology.getID());
                    modelSpeciality.setName(items.getJSONObject(k).getString("name"));
                    specialities.add(modelSpeciality);
                }
            }

            DBHelper dbHelper = new DBHelper(activity);
            try {
                dbHelper.replaceTaxonomy(typologies, specialities);
            } finally {
                dbHelper.close();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    protected void onPostExecute(Boolean stored) {
        if (!stored) {
            Utils.showToast(activity, activity.getString(R.string.error_taxonomy));
        }
    }
}
