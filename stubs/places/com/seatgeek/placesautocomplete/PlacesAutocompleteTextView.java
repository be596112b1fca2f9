// Stand-in for the places autocomplete library's PlacesAutocompleteTextView
// (com.seatgeek.placesautocomplete), compiled with the app: the library is not served here, and it
// needs a places web service key. This one hands the work on to android.location.Geocoder.
package com.seatgeek.placesautocomplete;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;

import com.seatgeek.placesautocomplete.model.AddressComponent;
import com.seatgeek.placesautocomplete.model.AddressComponentType;
import com.seatgeek.placesautocomplete.model.Place;
import com.seatgeek.placesautocomplete.model.PlaceDetails;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * As the user types, suggests the first address line of each place (at most 5) the geocoder finds
 * for the text; picking one calls the OnPlaceSelectedListener with it.
 */
public class PlacesAutocompleteTextView extends AutoCompleteTextView {

    private OnPlaceSelectedListener listener;

    public PlacesAutocompleteTextView(Context context) {
        super(context);
        init();
    }

    public PlacesAutocompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setAdapter(new GeocoderAdapter(getContext()));
        setOnItemClickListener((parent, view, position, id) -> {
            if (listener != null) {
                listener.onPlaceSelected(new Place((String) parent.getItemAtPosition(position)));
            }
        });
    }

    public void setOnPlaceSelectedListener(OnPlaceSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Geocodes the place's description off the main thread and answers on the main thread: the
     * first address's line 0, coordinates and country code (as the COUNTRY component, when the
     * address has one), or onFailure when nothing is found or the geocoder fails.
     */
    public void getDetailsFor(final Place place, final DetailsCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                List<Address> found = new Geocoder(getContext()).getFromLocationName(place.description, 1);
                if (found == null || found.isEmpty()) {
                    main.post(() -> callback.onFailure(new Exception("No place found for " + place.description)));
                    return;
                }
                Address address = found.get(0);
                List<AddressComponent> components = new ArrayList<>();
                if (address.getCountryCode() != null) {
                    components.add(new AddressComponent(address.getCountryCode(),
                            Collections.singletonList(AddressComponentType.COUNTRY)));
                }
                PlaceDetails details = new PlaceDetails(address.getAddressLine(0),
                        address.getLatitude(), address.getLongitude(), components);
                main.post(() -> callback.onSuccess(details));
            } catch (IOException e) {
                main.post(() -> callback.onFailure(new Exception("Geocoder failed: " + e.getMessage(), e)));
            }
        }).start();
    }

    /** The suggestions: Filter runs performFiltering on its own worker thread. */
    private static class GeocoderAdapter extends ArrayAdapter<String> {

        private final Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence text) {
                List<String> lines = new ArrayList<>();
                try {
                    List<Address> found = new Geocoder(getContext()).getFromLocationName(text.toString(), 5);
                    if (found != null) {
                        for (Address address : found) {
                            lines.add(address.getAddressLine(0));
                        }
                    }
                } catch (IOException e) {
                    // No suggestions when the geocoder fails.
                }
                FilterResults results = new FilterResults();
                results.values = lines;
                results.count = lines.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence text, FilterResults results) {
                clear();
                addAll((List<String>) results.values);
            }
        };

        GeocoderAdapter(Context context) {
            super(context, android.R.layout.simple_dropdown_item_1line);
        }

        @Override
        public Filter getFilter() {
            return filter;
        }
    }
}
