/*
 * status is a boxed Boolean, so it is null when the answer leaves it out, and unboxing it then
 * throws.
 */
package com.prisarex.can.kagthab.models;

/**
 * The server's answer to verifyOTP.
 */
public class RegistrationResponseModel {

    private Boolean status;
    private String message;

    public Boolean getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
