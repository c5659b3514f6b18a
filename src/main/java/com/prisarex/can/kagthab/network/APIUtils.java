/*
 * Builds a new Retrofit client from BASE_URL on every call, so a change to it applies to later
 * calls. Retrofit rejects a base URL that does not end in a slash.
 */
package com.prisarex.can.kagthab.network;

import retrofit2.Retrofit;

public class APIUtils {

    /**
     * Where the server is. The default is the stand-in server of stubs/ on this machine; tests
     * point it at a server of their own.
     */
    public static String BASE_URL = "http://127.0.0.1:8080/";

    public static APIInterface getAPIInterface() {
        return new Retrofit.Builder().baseUrl(BASE_URL).build().create(APIInterface.class);
    }
}
