package com.pellaro.movillist.valladolid.api.models;

/**
 * One typology of the taxonomy. Sorted by name for the spinners.
 */
public class ModelSpinnerTipology implements Comparable<ModelSpinnerTipology> {
    private int ID;
    private String NAME;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getNAME() {
        return NAME;
    }

    public void setNAME(String NAME) {
        this.NAME = NAME;
    }

    @Override
    public int compareTo(ModelSpinnerTipology other) {
        return NAME.compareToIgnoreCase(other.NAME);
    }
}
