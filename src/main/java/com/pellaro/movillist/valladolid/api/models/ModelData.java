package com.pellaro.movillist.valladolid.api.models;

import java.util.ArrayList;

/**
 * The extra data of a featured commerce ("movillist-data" in the API answer).
 */
public class ModelData {
    private int idLicense;
    private int idProductType;
    private String idValidUntil;
    private String description;
    private String email;
    private String facebook;
    private String twitter;
    private String web;
    private ArrayList<ModelPictures> pictures;

    public void setIdLicense(int idLicense) {
        this.idLicense = idLicense;
    }

    public void setIdProductType(int idProductType) {
        this.idProductType = idProductType;
    }

    public void setIdValidUntil(String idValidUntil) {
        this.idValidUntil = idValidUntil;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFacebook() {
        return facebook;
    }

    public void setFacebook(String facebook) {
        this.facebook = facebook;
    }

    public String getTwitter() {
        return twitter;
    }

    public void setTwitter(String twitter) {
        this.twitter = twitter;
    }

    public String getWeb() {
        return web;
    }

    public void setWeb(String web) {
        this.web = web;
    }

    public ArrayList<ModelPictures> getPictures() {
        return pictures;
    }

    public void setPictures(ArrayList<ModelPictures> pictures) {
        this.pictures = pictures;
    }
}
