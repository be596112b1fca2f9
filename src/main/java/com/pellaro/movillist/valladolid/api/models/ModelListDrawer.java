package com.pellaro.movillist.valladolid.api.models;

/**
 * One drawer row: its text and its icon resource.
 */
public class ModelListDrawer {
    private String text;
    private int icon;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }
}
