/*
 * Starts the stub server under stubs/ as a Python child process on a port that was free a moment
 * before, copies its combined output into a list from a background thread, and lets tests call it
 * over HTTP as any other client would. shared() builds one such server per JVM and stops it from a
 * shutdown hook; tests that need another term build their own and must call stop themselves.
 * sendOtp reads the code from the server's printed output, not from any reply, so it depends on
 * that pump thread. waitFor drives the Robolectric main looper while polling, so the app's
 * main-thread callbacks get delivered.
 */
package com.prisarex.can.kagthab;

import android.os.Looper;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the stand-in server of stubs/ on a free port of this machine for the tests, and the
 * main looper of a test until what the user would see is there.
 */
public class StandInServer {

    /**
     * Built lazily by shared() under the class lock, then reused by every test class in the JVM.
     */
    private static StandInServer shared;
    public final String baseUrl;
    private final Process process;
    /**
     * The pump thread appends and the test thread reads by index at the same time, which is why
     * this is a copy-on-write list.
     */
    private final List<String> output = new CopyOnWriteArrayList<String>();

    /** One server for the tests of this JVM, stopped when the JVM ends. */
    public static synchronized StandInServer shared() throws Exception {
        if (shared == null) {
            // The shared server gets a term of 365 days; a negative term gives an app that has
            // already ended, as the splash tests use.
            shared = new StandInServer(365);
            Runtime.getRuntime().addShutdownHook(new Thread(shared::stop));
        }
        return shared;
    }

    public StandInServer(int termDays) throws Exception {
        int port;
        // Binding port 0 lets the system pick a free port; the socket is closed again so the
        // Python server can bind that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        baseUrl = "http://127.0.0.1:" + port + "/";
        // Standard error is merged into standard output so one reader thread sees every line,
        // including the printed one-time codes.
        process = new ProcessBuilder("python3", "stubs/server.py", "--port", "" + port, "--term-days", "" + termDays)
                .redirectErrorStream(true).start();
        final BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        // Reads lines until the child's stream ends; any read error just ends the loop.
        Thread pump = new Thread(() -> {
            try {
                for (String line; (line = reader.readLine()) != null; ) {
                    output.add(line);
                }
            } catch (Exception ignored) {
            }
        });
        // A daemon thread, so a reader still blocked on the stream does not keep the JVM alive.
        pump.setDaemon(true);
        pump.start();
        // The first output line is taken as the sign that the server is up; after ten seconds
        // without one the constructor returns anyway, without an error.
        long end = System.currentTimeMillis() + 10000;
        while (output.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
    }

    public void stop() {
        process.destroy();
    }

    /** Calls the server as another client would, to set a device's state up. */
    public String post(String call, String form) throws Exception {
        // Setting doOutput makes HttpURLConnection send a POST with the form as its body; an error
        // status makes getInputStream throw, and only the first line of the reply is returned.
        HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + call).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
            return in.readLine();
        }
    }

    public void register(String deviceId, String mobile) throws Exception {
        // The mobile and device id go into the form as they are, without URL encoding.
        post("getUserData", "name=Asha&email=asha%40example.org&mobile=" + mobile + "&device_id=" + deviceId);
    }

    /** The one-time code that the server printed, standing in for the text message. */
    public String sendOtp(String mobile) throws Exception {
        post("sendOTP", "mobile=" + mobile);
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Scans from the newest line backwards, so after repeated sends for one mobile the
            // latest code wins; the code is the last four characters, so a line ending in 4821
            // gives 4821.
            for (int i = output.size() - 1; i >= 0; i--) {
                String line = output.get(i);
                if (line.startsWith("OTP for " + mobile + ": ")) {
                    return line.substring(line.length() - 4);
                }
            }
            Thread.sleep(20);
        }
        // Reached only when ten seconds pass with no matching line.
        throw new AssertionError("no code printed for " + mobile);
    }

    public static void setDeviceId(String deviceId) {
        // Writes ANDROID_ID in Robolectric's settings, which the app then sends to the server as
        // its device id.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, deviceId);
    }

    /** Runs the main looper, its clock going on, until the condition holds or ten seconds pass. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // Each round sleeps 20 ms of real time so the app's network threads can progress, then
        // advances the main looper clock by 100 ms so posted and delayed work runs; the condition
        // is checked once more by the final assert.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
