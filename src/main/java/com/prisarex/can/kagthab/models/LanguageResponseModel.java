/*
 * Holds the parsed list of languages, found under the answer's data field.
 */
package com.prisarex.can.kagthab.models;

import java.util.ArrayList;

public class LanguageResponseModel {

    private ArrayList<Language> data;

    public ArrayList<Language> getData() {
        return data;
    }
}
