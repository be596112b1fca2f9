package com.pellaro.movillist.valladolid.api.models;

import java.util.ArrayList;

/**
 * One commerce of the API answer. movillist_data is set only for featured commerces (a one-element
 * list). The API gives no postal code, so getPostalCode stays null.
 */
public class ModelVenues {
    private int id;
    private String name;
    private String street;
    private String city;
    private String postalCode;
    private String countryName;
    private String phone;
    private int distance;
    private double latitude;
    private double longitude;
    private ArrayList<ModelData> movillist_data;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public ArrayList<ModelData> getMovillist_data() {
        return movillist_data;
    }

    public void setMovillist_data(ArrayList<ModelData> movillist_data) {
        this.movillist_data = movillist_data;
    }
}
