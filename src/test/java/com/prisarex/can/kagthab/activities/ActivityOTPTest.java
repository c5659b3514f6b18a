/*
 * Walks the OTP screen through a blank, a wrong and the right code against the shared stub server.
 * The device is registered with a mobile and the server issues a code before ActivityOTP opens, so
 * the screen's check is made against that registration. A blank entry fails in the app with a
 * toast, a wrong code brings the server's "Invalid OTP" message and leaves IS_LOGIN unset, and the
 * right code sets IS_LOGIN, opens the side menu and finishes the screen.
 */
package com.prisarex.can.kagthab.activities;

import android.app.Activity;
import android.widget.EditText;

import com.prisarex.can.kagthab.R;
import com.prisarex.can.kagthab.StandInServer;
import com.prisarex.can.kagthab.network.APIUtils;
import com.prisarex.can.kagthab.preferences.PreferenceHelper;
import com.prisarex.can.kagthab.sidemenu.SidemenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityOTPTest {


    @Test
    public void emptyWrongAndRightCode() throws Exception {
        APIUtils.BASE_URL = StandInServer.shared().baseUrl;
        // ANDROID_ID must equal the device id registered next, or the screen would check the code
        // against another device.
        StandInServer.setDeviceId("otp-device");
        StandInServer.shared().register("otp-device", "93333333");
        String code = StandInServer.shared().sendOtp("93333333");
        final Activity activity = Robolectric.buildActivity(ActivityOTP.class).setup().get();
        EditText edtOTP = (EditText) activity.findViewById(R.id.edtOTP);

        // Whitespace only must count as empty; the toast is read at once because no network call
        // is made.
        edtOTP.setText("  ");
        activity.findViewById(R.id.btnConfirm).performClick();
        assertEquals(activity.getString(R.string.enter_otp_msg), ShadowToast.getTextOfLatestToast());

        // Picks a code that is sure to differ from the one the server issued.
        edtOTP.setText(code.equals("0000") ? "1111" : "0000");
        activity.findViewById(R.id.btnConfirm).performClick();
        StandInServer.waitFor(() -> "Invalid OTP".equals(ShadowToast.getTextOfLatestToast()));
        // getNextStartedActivity consumes the intent, so null here means the wrong code started no
        // screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(PreferenceHelper.getBooleanPreferenceValue(activity, "IS_LOGIN"));

        edtOTP.setText(code);
        activity.findViewById(R.id.btnConfirm).performClick();
        // peek leaves the intent queued, so the assert below can still take it.
        StandInServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(SidemenuActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(PreferenceHelper.getBooleanPreferenceValue(activity, "IS_LOGIN"));
        assertTrue(activity.isFinishing());
    }
}
