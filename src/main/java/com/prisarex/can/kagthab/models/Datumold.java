/*
 * A mutable id and name pair that the list adapters display; the id is a display label such as
 * "3.2", not a key.
 */
package com.prisarex.can.kagthab.models;

/**
 * A row of a list: its number and its name.
 */
public class Datumold {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
