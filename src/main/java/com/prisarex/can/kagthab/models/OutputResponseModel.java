/*
 * A read-only holder that Gson fills from the answer; there are no setters. status and message
 * report how the call went, and appStatus gives the device's state by the codes below. A missing
 * appStatus reads as 0, which means a new device.
 */
package com.prisarex.can.kagthab.models;

/**
 * The server's answer to checkUserExist and getUserData.
 */
public class OutputResponseModel {

    private boolean status;
    private String message;
    private String endDate;
    /**
     * 0: a new device, 1: registered, 2: registered with its one-time code outstanding, 3: the app
     * has ended.
     */
    private int appStatus;

    public boolean isStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getEndDate() {
        return endDate;
    }

    public int getAppStatus() {
        return appStatus;
    }
}
