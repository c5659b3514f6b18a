/*
 * Reuses AdapterModules for topics by turning each SubUnitList into a Datumold row whose id joins
 * the module, unit and topic ids with dots. One row is built per topic, in the same order, so a
 * tapped position also indexes the topic list.
 */
package com.prisarex.can.kagthab.adapters;

import android.content.Context;

import com.prisarex.can.kagthab.models.Datumold;
import com.prisarex.can.kagthab.models.SubUnitList;

import java.util.ArrayList;

/**
 * Lists a unit's topics as "module.unit.topic name".
 */
public class AdapterTopic extends AdapterModules {

    public AdapterTopic(Context context, ArrayList<SubUnitList> subUnitList) {
        super(context, toRows(subUnitList));
    }

    private static ArrayList<Datumold> toRows(ArrayList<SubUnitList> subUnitList) {
        ArrayList<Datumold> rows = new ArrayList<Datumold>();
        for (SubUnitList topic : subUnitList) {
            Datumold row = new Datumold();
            // Module "1", unit "2" and topic "4" give the id "1.2.4".
            row.setId(topic.getModuleId() + "." + topic.getUnitId() + "." + topic.getId());
            row.setName(topic.getName());
            rows.add(row);
        }
        return rows;
    }
}
