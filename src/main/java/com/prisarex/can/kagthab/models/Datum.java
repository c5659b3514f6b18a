/*
 * Holds one module's id and name. Its unit list is filled only by parsing, so modules built from
 * database rows by the two-argument constructor carry none. It is Serializable so it can go in
 * fragment arguments.
 */
package com.prisarex.can.kagthab.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A module of the content.
 */
public class Datum implements Serializable {

    private String id;
    private String name;
    private ArrayList<UnitList> unitList;

    public Datum() {
    }

    public Datum(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ArrayList<UnitList> getUnitList() {
        return unitList;
    }
}
