package com.pellaro.movillist.valladolid.api.models;

/**
 * One speciality of the taxonomy with the id of its typology. Sorted by name for the spinners.
 */
public class ModelSpinnerSpeciality implements Comparable<ModelSpinnerSpeciality> {
    private int id;
    private int idTypo;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIdTypo() {
        return idTypo;
    }

    public void setIdTypo(int idTypo) {
        this.idTypo = idTypo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int compareTo(ModelSpinnerSpeciality other) {
        return name.compareToIgnoreCase(other.name);
    }
}
