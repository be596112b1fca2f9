// Stand-in for the places autocomplete library's OnPlaceSelectedListener
// (com.seatgeek.placesautocomplete), compiled with the app: the library is not served here.
package com.seatgeek.placesautocomplete;

import com.seatgeek.placesautocomplete.model.Place;

public interface OnPlaceSelectedListener {

    void onPlaceSelected(Place place);
}
