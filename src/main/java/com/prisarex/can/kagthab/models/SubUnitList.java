/*
 * Holds one topic together with the ids of its module and unit; these three ids form the topic
 * table's key. It is Serializable so it can travel in fragment arguments. The five-argument
 * constructor is how DatabaseUtils builds it from stored rows.
 */
package com.prisarex.can.kagthab.models;

import java.io.Serializable;

/**
 * A topic of a unit, with its content.
 */
public class SubUnitList implements Serializable {

    private String id;
    private String moduleId;
    private String unitId;
    private String name;
    private String content;

    public SubUnitList() {
    }

    public SubUnitList(String moduleId, String unitId, String id, String name, String content) {
        this.moduleId = moduleId;
        this.unitId = unitId;
        this.id = id;
        this.name = name;
        this.content = content;
    }

    public String getId() {
        return id;
    }

    public String getModuleId() {
        return moduleId;
    }

    public String getUnitId() {
        return unitId;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }
}
