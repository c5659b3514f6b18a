/*
 * Wraps a platform progress dialog. show returns a dialog that spins without end and that the user
 * cannot cancel. hide dismisses it only while it is still showing, so a null or already closed
 * dialog is ignored.
 */
package com.prisarex.can.kagthab.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Shows and hides the "please wait" dialog of a screen that waits for the server.
 */
public class BusyIndicator {

    private final Context context;

    public BusyIndicator(Context context) {
        this.context = context;
    }

    public ProgressDialog show(String title, String message) {
        return ProgressDialog.show(context, title, message, true, false);
    }

    public void hide(ProgressDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
