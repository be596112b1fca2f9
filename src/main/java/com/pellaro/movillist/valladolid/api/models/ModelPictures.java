package com.pellaro.movillist.valladolid.api.models;

/**
 * One picture of a featured commerce: its type id and its URL.
 */
public class ModelPictures {
    private int id;
    private String image;

    public void setId(int id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
