package com.pellaro.movillist.valladolid.activities.info;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.pellaro.movillist.valladolid.BuildConfig;
import com.pellaro.movillist.valladolid.R;
import com.pellaro.movillist.valladolid.activities.GlobalActivity;
import com.pellaro.movillist.valladolid.utils.Utils;

/**
 * Info: the app's name and its version.
 */
public class InfoActivity extends GlobalActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_activity);

        Utils.setUpToolBar(this, toolBar, R.color.colorPrimary_semitransparent, getResources().getString(R.string.info));

        TextView txtVersion = (TextView) findViewById(R.id.textViewInfoVersion);
        txtVersion.setText(getResources().getString(R.string.info_version, BuildConfig.VERSION_NAME));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
    }
}
