/*
 * Tests ActivityRegistration's form checks and how it handles the server's answer. setUp points
 * the app at the shared stub server, gives each test a fresh random device id and builds the
 * screen. fill sets all four inputs and toastAfterConfirm clicks and reads the latest toast at
 * once, which works only for checks that fail before any network call. The other tests cover a
 * good form, a refusal carrying the server's message, and an error status.
 */
package com.prisarex.can.kagthab.activities;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;

import com.prisarex.can.kagthab.R;
import com.prisarex.can.kagthab.StandInServer;
import com.prisarex.can.kagthab.network.APIUtils;
import com.prisarex.can.kagthab.preferences.PreferenceHelper;
import com.prisarex.can.kagthab.sidemenu.SidemenuActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityRegistrationTest {

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        APIUtils.BASE_URL = StandInServer.shared().baseUrl;
        // A random id per test keeps a registration left on the shared server by another test from
        // changing the outcome.
        StandInServer.setDeviceId(UUID.randomUUID().toString());
        activity = Robolectric.buildActivity(ActivityRegistration.class).setup().get();
    }

    /**
     * Every field is set on each call, so values from an earlier step never carry over.
     */
    private void fill(String name, String mobile, String email, boolean agreed) {
        ((EditText) activity.findViewById(R.id.edtName)).setText(name);
        ((EditText) activity.findViewById(R.id.edtMobileNo)).setText(mobile);
        ((EditText) activity.findViewById(R.id.edtEmailId)).setText(email);
        ((CheckBox) activity.findViewById(R.id.checkbox)).setChecked(agreed);
    }

    private String toastAfterConfirm() {
        activity.findViewById(R.id.btnConfirm).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void eachBadFieldGetsItsOwnToastInOrder() {
        fill(" ", "", "", false);
        assertEquals(activity.getString(R.string.enter_name_msg), toastAfterConfirm());
        fill("Asha", " ", "", false);
        assertEquals(activity.getString(R.string.enter_mobileno_msg), toastAfterConfirm());
        fill("Asha", "1234567", "", false);
        assertEquals(activity.getString(R.string.enter_valid_mobileno_msg), toastAfterConfirm());
        fill("Asha", "12345678", "", false);
        assertEquals(activity.getString(R.string.enter_email_msg), toastAfterConfirm());
        fill("Asha", "12345678", "asha@", false);
        assertEquals(activity.getString(R.string.enter_valid_email_msg), toastAfterConfirm());
        fill("Asha", "12345678", "asha@example.org", false);
        assertEquals(activity.getString(R.string.please_agree_tc), toastAfterConfirm());
        // None of the invalid forms may start a screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void goodFormRegistersAndOpensSideMenu() throws Exception {
        fill("Asha", "98765432", "asha@example.org", true);
        activity.findViewById(R.id.btnConfirm).performClick();
        StandInServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(SidemenuActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertTrue(PreferenceHelper.getBooleanPreferenceValue(activity, "IS_LOGIN"));
        assertTrue(PreferenceHelper.getBooleanPreferenceValue(activity, "IS_REGISTERED"));
        // END_DATE comes from the server's reply, so an empty value would mean the reply was not
        // stored.
        assertFalse(PreferenceHelper.getStringPreferenceValue(activity, "END_DATE").isEmpty());
    }

    @Test
    public void refusalShowsServersMessage() throws Exception {
        // An empty device id makes the server refuse, and the app shows the server's own message
        // as the toast.
        StandInServer.setDeviceId("");
        fill("Asha", "98765432", "asha@example.org", true);
        activity.findViewById(R.id.btnConfirm).performClick();
        StandInServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("device_id is required", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(PreferenceHelper.getBooleanPreferenceValue(activity, "IS_LOGIN"));
    }

    @Test
    public void errorStatusShowsToast() throws Exception {
        // A path prefix the server does not serve gives an error status, for which the app shows
        // its generic toast.
        APIUtils.BASE_URL = StandInServer.shared().baseUrl + "missing/";
        fill("Asha", "98765432", "asha@example.org", true);
        activity.findViewById(R.id.btnConfirm).performClick();
        StandInServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.somthing_worng), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
