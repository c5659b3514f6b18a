/*
 * Collects small static helpers that the screens share: toasts, hiding the keyboard, the device
 * id, e-mail checks, dates in one fixed form, and moving to the side menu. Dates are formatted and
 * parsed with Locale.US, so digits and separators stay the same on every device locale. Stored and
 * compared dates can therefore always read each other.
 */
package com.prisarex.can.kagthab.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.prisarex.can.kagthab.sidemenu.SidemenuActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utilities {

    /**
     * The form of every date the app stores or sends.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With no focused view there is no window token to hide the keyboard against, so nothing
        // happens.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * This device's id, as the system gives it.
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static boolean validateEmail(String email) {
        // A null email throws, because the matcher needs text; an empty one simply fails.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static String getCurrentDate() {
        // A new formatter is made on each call because SimpleDateFormat keeps state and is not
        // thread-safe.
        return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(new Date());
    }

    /**
     * True when date a is after date b. An empty or unreadable date is no date, so nothing is
     * after it.
     */
    public static boolean isDateAfter(String a, String b) {
        if (TextUtils.isEmpty(a) || TextUtils.isEmpty(b)) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.US);
        try {
            // after is strict, so two equal times give false.
            return format.parse(a).after(format.parse(b));
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * Opens the side menu and finishes the calling screen.
     */
    public static void launchDashboard(Activity activity) {
        activity.startActivity(new Intent(activity, SidemenuActivity.class));
        // Finishing the caller means Back from the side menu does not return to it.
        activity.finish();
    }
}
