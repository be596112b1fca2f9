// Stand-in for the places autocomplete library's DetailsCallback (com.seatgeek.placesautocomplete),
// compiled with the app: the library is not served here.
package com.seatgeek.placesautocomplete;

import com.seatgeek.placesautocomplete.model.PlaceDetails;

public interface DetailsCallback {

    void onSuccess(PlaceDetails details);

    void onFailure(Throwable failure);
}
