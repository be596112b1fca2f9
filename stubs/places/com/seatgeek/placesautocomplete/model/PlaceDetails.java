// Stand-in for the places autocomplete library's PlaceDetails (com.seatgeek.placesautocomplete.model),
// compiled with the app: the library is not served here.
package com.seatgeek.placesautocomplete.model;

import java.util.List;

/**
 * Holds a found place's address line, its coordinates nested under geometry.location, and its
 * address components, all fixed at construction.
 */
public final class PlaceDetails {

    public static final class Geometry {
        public final Location location;

        Geometry(Location location) {
            this.location = location;
        }
    }

    public static final class Location {
        public final double lat;
        public final double lng;

        Location(double lat, double lng) {
            this.lat = lat;
            this.lng = lng;
        }
    }

    public final Geometry geometry;
    public final String formatted_address;
    public final List<AddressComponent> address_components;

    public PlaceDetails(String formatted_address, double lat, double lng, List<AddressComponent> address_components) {
        this.geometry = new Geometry(new Location(lat, lng));
        this.formatted_address = formatted_address;
        this.address_components = address_components;
    }
}
