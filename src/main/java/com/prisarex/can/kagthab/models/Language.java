/*
 * Holds only a language's id; Gson ignores any other fields in the answer.
 */
package com.prisarex.can.kagthab.models;

/**
 * One language of the content.
 */
public class Language {

    private String id;

    public String getId() {
        return id;
    }
}
