// Stand-in for the places autocomplete library's AddressComponent
// (com.seatgeek.placesautocomplete.model), compiled with the app: the library is not served here.
package com.seatgeek.placesautocomplete.model;

import java.util.List;

public final class AddressComponent {

    public final String short_name;
    public final List<AddressComponentType> types;

    public AddressComponent(String short_name, List<AddressComponentType> types) {
        this.short_name = short_name;
        this.types = types;
    }
}
