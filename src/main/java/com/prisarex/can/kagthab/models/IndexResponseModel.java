/*
 * The root object that Gson fills from the index answer; insertIndex walks its data list.
 */
package com.prisarex.can.kagthab.models;

import java.util.ArrayList;

/**
 * The content's index: its modules, each with its units and their topics.
 */
public class IndexResponseModel {

    private ArrayList<Datum> data;

    public ArrayList<Datum> getData() {
        return data;
    }
}
