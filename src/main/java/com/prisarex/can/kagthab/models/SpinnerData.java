/*
 * One spinner choice, which AdapterSpinner shows by its title alone.
 */
package com.prisarex.can.kagthab.models;

public class SpinnerData {

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
