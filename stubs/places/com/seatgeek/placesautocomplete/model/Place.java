// Stand-in for the places autocomplete library's Place (com.seatgeek.placesautocomplete.model),
// compiled with the app: the library is not served here.
package com.seatgeek.placesautocomplete.model;

public final class Place {

    public final String description;

    public Place(String description) {
        this.description = description;
    }
}
