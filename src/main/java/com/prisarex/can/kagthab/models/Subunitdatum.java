/*
 * Describes one changed item by type and id path. For example, type "Unit" has a null subUnitID,
 * and moduleID plus unitID locate the unit.
 */
package com.prisarex.can.kagthab.models;

/**
 * One changed module, unit or topic. The ids below its level are null.
 */
public class Subunitdatum {

    /**
     * "Module", "Unit" or "Subunit".
     */
    private String type;
    private String moduleID;
    private String unitID;
    private String subUnitID;
    private String name;

    public String getType() {
        return type;
    }

    public String getModuleID() {
        return moduleID;
    }

    public String getUnitID() {
        return unitID;
    }

    public String getSubUnitID() {
        return subUnitID;
    }

    public String getName() {
        return name;
    }
}
