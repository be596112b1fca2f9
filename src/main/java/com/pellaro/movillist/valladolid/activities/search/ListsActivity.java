/*
 * Shows a paged list of commerces near a location passed in through the intent extras, fetched
 * from a commerces endpoint built from the locale string and a country code. onCreate requests the
 * first page of LIMIT rows at offset 0, and a scroll listener requests each later page once the
 * user nears the end of the list. Each ApiCallTasksGetCommerces parses the response into the
 * shared venue field off the UI thread, then calls initLists, which installs the adapter for the
 * first result or appends venue to venueCopy for later pages. The firstTime, requestedFromLoadMore
 * and offset fields order that sequence, and tapping a row passes the chosen commerce's fields to
 * ListDetailsActivity.
 */
package com.pellaro.movillist.valladolid.activities.search;

import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pellaro.movillist.valladolid.R;
import com.pellaro.movillist.valladolid.activities.GlobalActivity;
import com.pellaro.movillist.valladolid.adapters.main.ListsAdapter;
import com.pellaro.movillist.valladolid.api.ApiManager;
import com.pellaro.movillist.valladolid.api.models.ModelData;
import com.pellaro.movillist.valladolid.api.models.ModelPictures;
import com.pellaro.movillist.valladolid.api.models.ModelVenues;
import com.pellaro.movillist.valladolid.utils.Utils;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListsActivity extends GlobalActivity implements AdapterView.OnItemClickListener {

    /**
     * Page size, sent to the API as the limit and added to offset for each later page.
     */
    private int LIMIT = 10;
    /**
     * How many rows before the end of the list a scroll starts the next page request.
     */
    private static final int LOAD_MORE_BEFORE_END = 3;
    /**
     * Holds only the page parsed by the latest task; doInBackground replaces it with a new list on
     * each call.
     */
    private ArrayList<ModelVenues> venue;
    /**
     * The list the adapter displays and onItemClick indexes; every page after the first is
     * appended to it.
     */
    private ArrayList<ModelVenues> venueCopy;
    private ListsAdapter adapter;
    private Location location;
    private ListView listView;
    private RelativeLayout rlNoData;
    private TextView txtAddress;
    private ProgressBar pb;
    private int TP_ID, SP_ID;
    private boolean near;
    /**
     * Set when a page request starts from scrolling and cleared by initLists, so onScroll starts
     * at most one request at a time.
     */
    private boolean requestedFromLoadMore = false;
    /**
     * True until initLists receives the first non-empty page.
     */
    private boolean firstTime = true;
    private boolean moreResults = true;
    /**
     * Start index of the page most recently requested from scrolling.
     */
    private AtomicInteger offset = new AtomicInteger(0);

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lists_activity);

        String title = getIntent().getExtras().getString("Title");
        TP_ID = getIntent().getExtras().getInt("tipologyId");
        SP_ID = getIntent().getExtras().getInt("specialityId");
        near = getIntent().getExtras().getBoolean("Near");

        Utils.setUpToolBar(this, toolBar, R.color.colorPrimary_semitransparent, title);

        pb = (ProgressBar) findViewById(R.id.progressBar);
        rlNoData = (RelativeLayout) findViewById(R.id.relativeLayoutNoDataListsActivity);
        listView = (ListView) findViewById(R.id.list);
        txtAddress = (TextView) findViewById(R.id.textViewAddress);

        listView.setOnItemClickListener(this);

        // Built from the Latitude and Longitude extras and passed to every request as the search
        // centre.
        location = new Location("Venue");
        location.setLatitude(getIntent().getExtras().getDouble("Latitude"));
        location.setLongitude(getIntent().getExtras().getDouble("Longitude"));

        txtAddress.setTextColor(Color.BLACK);
        txtAddress.setText(getIntent().getExtras().getString("Address"));

        String lang = getResources().getString(R.string.locale);
        String code = getIntent().getExtras().getString("CountryCode");
        String endPoint = "https://ws.example/" + lang + "/api/movillistapp/commerces/" + code;

        if (Utils.isNetworkReachable(this)) {
            // First page: offset 0, radius from the saved distance preference.
            new ApiCallTasksGetCommerces(this, endPoint, TP_ID, SP_ID, location, prefs.getSavedDistance(),
                    LIMIT, 0).execute();
        } else {
            // Without a network only a toast is shown, so the list stays empty and no request is
            // ever made.
            Utils.showToast(this, getResources().getString(R.string.no_internet));
        }

        //sets up the method for implement the pagination of the list of commerces
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Written on each scroll but not read by the shown code.
            private int lastposition;
            private int offsetScroll;

            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // getChildAt(0) is null while the list has no visible rows.
                if (listView.getChildAt(0) != null) {
                    lastposition = firstVisibleItem;
                    offsetScroll = listView.getChildAt(0).getTop();
                }
                int lastInScreen = firstVisibleItem + visibleItemCount;

                // check if we need to load more data
                if (totalItemCount >= LIMIT && (lastInScreen >= totalItemCount - LOAD_MORE_BEFORE_END) && moreResults && !requestedFromLoadMore) {
                    requestedFromLoadMore = true;
                    // After the first page offset moves by LIMIT per request: 0, then 10, 20 and
                    // so on.
                    if (!firstTime) {
                        offset.addAndGet(LIMIT);
                    }
                    pb.setVisibility(View.VISIBLE);
                    String lang = getResources().getString(R.string.locale);
                    String code = getIntent().getExtras().getString("CountryCode");
                    String endPoint = "https://ws.example/" + lang + "/api/movillistapp/commerces/" + code;
                    new ApiCallTasksGetCommerces(ListsActivity.this, endPoint, TP_ID, SP_ID, location, prefs.getSavedDistance(),
                            LIMIT, offset.intValue()).execute();
                }
            }
        });
    }

    /**
     * Sets the {@link ListsAdapter}, sets the objects to it, and sets him to the {@link ListView}.
     */
    public void initLists() {
        try {
            // The progress bar is hidden even when the task failed and venue is empty.
            pb.setVisibility(View.GONE);
            if (venue != null && venue.size() > 0) {
                if (firstTime) {
                    // venueCopy and venue point to the same list here; this is safe because the
                    // next task gives venue a new list before filling it, so the adapter's list is
                    // never cleared.
                    venueCopy = venue;
                    adapter = new ListsAdapter(this, venueCopy);
                    listView.setAdapter(adapter);
                    listView.setVisibility(View.VISIBLE);
                    rlNoData.setVisibility(View.GONE);
                    firstTime = false;
                } else {
                    if (requestedFromLoadMore) {
                        requestedFromLoadMore = false;
                        // Appends the new page to the adapter's list. An empty later page skips
                        // this branch and leaves requestedFromLoadMore set, so scrolling requests
                        // no further pages.
                        venueCopy.addAll(venue);
                        adapter.notifyDataSetChanged();
                    }
                }
            } else {
                // An empty first page shows the no-data layout; an empty later page changes
                // nothing on screen.
                if (firstTime) {
                    listView.setVisibility(View.GONE);
                    rlNoData.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
                break;

            default:
                break;
        }
        // The home case still falls through to the superclass after finishing.
        return super.onOptionsItemSelected(item);
    }

    /**
     * This is the method for call {@link ListDetailsActivity} with the selected list of commerces with extras(and others)
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //starts ListDetailsActivity
        Intent i = new Intent(this, ListDetailsActivity.class);

        //sending latitude and longitude to ListDetailsActivity
        i.putExtra("Latitude", venueCopy.get(position).getLatitude());
        // position indexes venueCopy, the same list the adapter shows, so the row and the data
        // always match.
        i.putExtra("Longitude", venueCopy.get(position).getLongitude());

        //sending the other properties of the commerce
        i.putExtra("Id", venueCopy.get(position).getId());
        i.putExtra("Name", venueCopy.get(position).getName());
        i.putExtra("City", venueCopy.get(position).getCity());
        i.putExtra("CountryName", venueCopy.get(position).getCountryName());
        i.putExtra("Phone", venueCopy.get(position).getPhone());

        if (venueCopy.get(position).getMovillist_data() != null) {
            // Commerces with movillist data get flag 1 and their extra fields; the others get 0
            // and none of them.
            i.putExtra("Desctacado", 1);
            // get the images of a business
            if (venueCopy.get(position).getMovillist_data().get(0).getPictures() != null
                    && venueCopy.get(position).getMovillist_data().get(0).getPictures().size() > 0) {
                // get(0) is safe here because parsing always stores exactly one ModelData in this
                // list.
                i.putExtra("Image", venueCopy.get(position).getMovillist_data().get(0).getPictures().get(0).getImage());
            } else {
                // An empty string is sent when the commerce has no pictures or the pictures list
                // is empty.
                i.putExtra("Image", "");
            }
            i.putExtra("Description", venueCopy.get(position).getMovillist_data().get(0).getDescription());
            i.putExtra("Email", venueCopy.get(position).getMovillist_data().get(0).getEmail());
            i.putExtra("Facebook", venueCopy.get(position).getMovillist_data().get(0).getFacebook());
            i.putExtra("Teitter", venueCopy.get(position).getMovillist_data().get(0).getTwitter());
            i.putExtra("Web", venueCopy.get(position).getMovillist_data().get(0).getWeb());
        } else {
            i.putExtra("Desctacado", 0);
        }

        //calls ListDetailsActivity
        startActivity(i);
        // Same fade transition as when leaving the screen by back or home.
        overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
    }

    public void onBackPressed() {
        // Finishes directly so the fade transition is applied on exit.
        finish();
        overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
    }

    /**
     * This is the API call for get the list of commerces of the API, save it and sets it to {@link venue} array.
     */
    public class ApiCallTasksGetCommerces extends AsyncTask<String, Void, Void> {

        /**
         * Non-static inner class, so the task writes the activity's venue field and calls its
         * initLists.
         */
        private String url;
        private Location location;
        /**
         * This offset is the page start for this request only and shadows the activity's
         * AtomicInteger offset.
         */
        private int tpId, spId, radius, limit, offset;
        private JSONArray json;
        private AppCompatActivity context;

        public ApiCallTasksGetCommerces(AppCompatActivity activity, String URL, int tpId, int spId, Location location,
                                        int radius, int limit, int offset) {
            this.context = activity;
            this.url = URL;
            this.location = location;
            this.tpId = tpId;
            this.spId = spId;
            this.radius = radius;
            this.limit = limit;
            this.offset = offset;
        }

        protected void onPreExecute() {

        }

        protected Void doInBackground(final String... args) {
            try {
                // venue is replaced before the API call, so a failed call leaves it empty and no
                // page is shown twice. A record that fails to parse ends the loop, and the records
                // parsed before it stay in venue.
                venue = new ArrayList<>();

                // The request is made on the background thread that runs doInBackground.
                ApiManager api = new ApiManager();
                //sets json and calls getJSONfromURL from apiManager
                this.json = api.getJSONfromURL(this.url, tpId, spId, location, radius, limit, offset, true);

                ArrayList<ModelPictures> pictures;

                for (int k = 0; k < json.length(); k++) {
                    ModelVenues v = new ModelVenues();
                    v.setId(json.getJSONObject(k).getInt("id"));
                    v.setName(json.getJSONObject(k).getString("name"));
                    v.setStreet(json.getJSONObject(k).getString("address"));
                    v.setCity(json.getJSONObject(k).getString("city"));
                    v.setCountryName(json.getJSONObject(k).getString("country"));
                    v.setPhone(json.getJSONObject(k).getString("phone"));
                    v.setDistance(json.getJSONObject(k).getInt("distance"));
                    v.setLatitude(json.getJSONObject(k).getDouble("lat"));
                    v.setLongitude(json.getJSONObject(k).getDouble("lng"));
                    // movillist-data is optional; without it getMovillist_data stays unset and
                    // onItemClick sends flag 0.
                    if (json.getJSONObject(k).has("movillist-data")) {
                        JSONObject obj = json.getJSONObject(k).getJSONObject("movillist-data");
                        ArrayList<ModelData> itemData = new ArrayList<>();
                        ModelData data = new ModelData();
                        data.setIdLicense(obj.getInt("idLicense"));
                        data.setIdProductType(obj.getInt("idProductType"));
                        data.setIdValidUntil(obj.getString("validUntil"));
                        data.setDescription(obj.getString("description"));
                        data.setEmail(obj.getString("email"));
                        data.setFacebook(obj.getString("facebook"));
                        data.setTwitter(obj.getString("twitter"));
                        data.setWeb(obj.getString("web"));
                        // Without a pictures array the ModelData keeps no picture list, which
                        // onItemClick checks before reading an image.
                        if (obj.has("pictures")) {
                            JSONArray objPic = obj.getJSONArray("pictures");
                            pictures = new ArrayList<>();
                            for (int i = 0; i < objPic.length(); i++) {
                                ModelPictures pic = new ModelPictures();
                                // The picture's id is taken from its idType field.
                                pic.setId(objPic.getJSONObject(i).getInt("idType"));
                                pic.setImage(objPic.getJSONObject(i).getString("path"));
                                pictures.add(pic);
                            }
                            data.setPictures(pictures);
                        }
                        itemData.add(data);
                        v.setMovillist_data(itemData);
                    }
                    // Added only after every required field was read, so a record missing a field
                    // is never half stored.
                    venue.add(v);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(final Void v) {
            // Runs on the UI thread after doInBackground, so initLists can change views.
            initLists();
        }
    }
}
