package com.pellaro.movillist.valladolid.activities.contact;

import android.os.Bundle;
import android.view.MenuItem;

import com.pellaro.movillist.valladolid.R;
import com.pellaro.movillist.valladolid.activities.GlobalActivity;
import com.pellaro.movillist.valladolid.utils.Utils;

/**
 * Contact: the contact e-mail address, linked so that a tap opens mail (autoLink in the layout).
 */
public class ContactActivity extends GlobalActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_activity);

        Utils.setUpToolBar(this, toolBar, R.color.colorPrimary_semitransparent, getResources().getString(R.string.contact));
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
