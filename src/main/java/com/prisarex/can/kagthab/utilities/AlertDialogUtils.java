/*
 * Shows a titled message with a single OK button; the null listener means OK only closes the
 * dialog.
 */
package com.prisarex.can.kagthab.utilities;

import android.app.AlertDialog;
import android.content.Context;

public class AlertDialogUtils {

    public static void showOKDialog(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
