// Stand-in for the places autocomplete library's AddressComponentType
// (com.seatgeek.placesautocomplete.model), compiled with the app: the library is not served here.
// The stand-in gives only the country component.
package com.seatgeek.placesautocomplete.model;

public enum AddressComponentType {
    COUNTRY
}
