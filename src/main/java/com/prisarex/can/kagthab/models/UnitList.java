/*
 * Holds one unit with its module id; together with the unit's own id, this finds the unit's
 * topics. The three-argument constructor, which the database reads use, leaves subUnitList null,
 * and no method here sets it.
 */
package com.prisarex.can.kagthab.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A unit (chapter) of a module.
 */
public class UnitList implements Serializable {

    public String moduleId;
    private String id;
    private String name;
    private ArrayList<SubUnitList> subUnitList;

    public UnitList() {
    }

    public UnitList(String moduleId, String id, String name) {
        this.moduleId = moduleId;
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ArrayList<SubUnitList> getSubUnitList() {
        return subUnitList;
    }
}
