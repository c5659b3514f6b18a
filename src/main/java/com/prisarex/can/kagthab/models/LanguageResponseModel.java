package com.prisarex.can.kagthab.models;

import java.util.ArrayList;

public class LanguageResponseModel {

    private ArrayList<Langum> data;

    public ArrayList<Langum> getData() {
        return data;
    }
}
