/*
 * Tests where the launch screen sends the user. setUp points the app at the shared stub server and
 * sets a fresh ANDROID_ID, so the server never knows the device unless a test registers it.
 * nextScreen builds the splash screen, drives the looper until it starts another screen, checks
 * that it finished and returns that intent. preference, flag and cache read and seed the app's
 * stored values. The cases cover an unknown device, a registered one, an outstanding code, an
 * ended term, cached flags with a future or a past end date, no connection and an error status.
 */
package com.prisarex.can.kagthab.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivitySplashscreenTest {

    private String deviceId;

    @Before
    public void setUp() throws Exception {
        APIUtils.BASE_URL = StandInServer.shared().baseUrl;
        deviceId = UUID.randomUUID().toString();
        StandInServer.setDeviceId(deviceId);
    }

    /** Starts the app from its launcher and returns the screen that it opens next. */
    private static Intent nextScreen() throws InterruptedException {
        final Activity splash = Robolectric.buildActivity(ActivitySplashscreen.class).setup().get();
        StandInServer.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    private static String preference(String key) {
        return PreferenceHelper.getStringPreferenceValue(RuntimeEnvironment.getApplication(), key);
    }

    private static boolean flag(String key) {
        return PreferenceHelper.getBooleanPreferenceValue(RuntimeEnvironment.getApplication(), key);
    }

    private static void cache(String endDate, String flagKey) {
        PreferenceHelper.setPreferenceValue(RuntimeEnvironment.getApplication(), "END_DATE", endDate);
        PreferenceHelper.setPreferenceValue(RuntimeEnvironment.getApplication(), flagKey, true);
    }

    @Test
    public void newDeviceOpensRegistrationAndStoresFirstLanguage() throws Exception {
        assertEquals(ActivityRegistration.class.getName(), nextScreen().getComponent().getClassName());
        // The language id is stored asynchronously after routing, so it is waited for rather than
        // read at once.
        StandInServer.waitFor(() -> "1".equals(preference("Lang_ID")));
        // An unknown device gets no end date.
        assertTrue(preference("END_DATE").isEmpty());
    }

    @Test
    public void registeredDeviceOpensSideMenu() throws Exception {
        StandInServer.shared().register(deviceId, "98765432");
        assertEquals(SidemenuActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertTrue(flag("IS_LOGIN"));
        // A registered device is logged in and gets the end date from the server's reply stored.
        assertTrue(preference("END_DATE").startsWith("20"));
    }

    @Test
    public void outstandingCodeOpensOtp() throws Exception {
        StandInServer.shared().register(deviceId, "91111111");
        // An outstanding code makes the splash screen send the user to the OTP screen and mark the
        // device as registered.
        StandInServer.shared().sendOtp("91111111");
        assertEquals(ActivityOTP.class.getName(), nextScreen().getComponent().getClassName());
        assertTrue(flag("IS_REGISTERED"));
    }

    @Test
    public void endedAppOpensNotice() throws Exception {
        // A negative term makes this registration already ended; this extra server is not covered
        // by the shutdown hook, hence the finally block.
        StandInServer ended = new StandInServer(-1);
        try {
            APIUtils.BASE_URL = ended.baseUrl;
            ended.register(deviceId, "92222222");
            Intent intent = nextScreen();
            assertEquals(NoticeActivity.class.getName(), intent.getComponent().getClassName());
            Activity notice = Robolectric.buildActivity(NoticeActivity.class, intent).setup().get();
            // The notice text is the first child of the first view inside the content frame.
            ViewGroup layout = (ViewGroup) ((ViewGroup) notice.findViewById(android.R.id.content)).getChildAt(0);
            assertEquals(notice.getString(R.string.app_ended), ((TextView) layout.getChildAt(0)).getText().toString());
            assertTrue(!flag("IS_LOGIN"));
        } finally {
            ended.stop();
        }
    }

    @Test
    public void cachedFlagsOpenTheirScreenWithoutTheServerUntilEndDate() throws Exception {
        // The same address that brings the "No Internet" dialog in noNetworkShowsDialog, so
        // routing here has to come from the cached values alone. A cached IS_REGISTERED opens the
        // OTP screen; with IS_LOGIN also set, the side menu wins.
        APIUtils.BASE_URL = "http://127.0.0.1:9/";
        cache("2999-01-01 00:00:00", "IS_REGISTERED");
        assertEquals(ActivityOTP.class.getName(), nextScreen().getComponent().getClassName());
        cache("2999-01-01 00:00:00", "IS_LOGIN");
        assertEquals(SidemenuActivity.class.getName(), nextScreen().getComponent().getClassName());
    }

    @Test
    public void passedEndDateAsksTheServerAgain() throws Exception {
        // Once the end date has passed, the cached login is ignored and the server, which does not
        // know this fresh device, sends the user to registration.
        cache("2000-01-01 00:00:00", "IS_LOGIN");
        assertEquals(ActivityRegistration.class.getName(), nextScreen().getComponent().getClassName());
    }

    @Test
    public void noNetworkShowsDialog() throws Exception {
        APIUtils.BASE_URL = "http://127.0.0.1:9/";
        Robolectric.buildActivity(ActivitySplashscreen.class).setup();
        StandInServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No Internet", shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void errorStatusShowsToastAndStays() throws Exception {
        APIUtils.BASE_URL = StandInServer.shared().baseUrl + "missing/";
        Activity splash = Robolectric.buildActivity(ActivitySplashscreen.class).setup().get();
        // The test waits for the second toast; the latest one must be the generic error, and no
        // screen may be started.
        StandInServer.waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(splash.getString(R.string.somthing_worng), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
