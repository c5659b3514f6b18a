/*
 * Each entry names one changed module, unit or topic by its ids and its name.
 */
package com.prisarex.can.kagthab.models;

import java.util.List;

/**
 * What changed in the content after a given date.
 */
public class NotificationResponseModel {

    private List<Subunitdatum> data;

    public List<Subunitdatum> getData() {
        return data;
    }
}
