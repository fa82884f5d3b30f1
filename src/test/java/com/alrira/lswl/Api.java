/*
 * Runs the local Python API server from stubs/ for the Robolectric tests and drives the app
 * against it. Every other helper calls base() first. base() starts the server once and records its
 * URL in the lswl.api system property so later calls reuse it. It also seeds the settings file the
 * server reads. call() posts setup data straight to the server, while launch() and login() step
 * through real activities and use waitFor() to pump the main looper until their network callbacks
 * finish. stop() kills the process so tests can reach failure paths, and the next base() brings it
 * back.
 */
package com.alrira.lswl;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alrira.lswl.activity.LoginActivity;
import com.alrira.lswl.activity.MainActivity;
import com.alrira.lswl.activity.StartActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

/**
 * Test helper: the API stand-in from stubs/ on a free loopback port (lswl.api points the app at
 * it), its settings file, and waiting for the app's network callbacks.
 */
public class Api {
    /**
     * Passed to the server with --settings and overwritten by settings(); it is copied from
     * stubs/settings.json only when absent, so an existing file is reused across restarts.
     */
    public static final File SETTINGS = new File("target/test-settings.json");
    /**
     * The process started by this JVM, or null when lswl.api already named a server started
     * elsewhere.
     */
    private static Process server;

    /** Starts the stand-in once per test run, unless lswl.api already names a running one. */
    public static synchronized String base() throws Exception {
        String api = System.getProperty("lswl.api", "");
        // The recorded URL is reused when no process was started here or ours is still alive;
        // after stop() the dead process forces a restart.
        if (api.startsWith("http") && (server == null || server.isAlive())) {
            return api;
        }
        if (!SETTINGS.exists()) {
            settings(new String(Files.readAllBytes(Paths.get("stubs/settings.json")), StandardCharsets.UTF_8));
        }
        String port = api.isEmpty() || !api.startsWith("http") ? "0" : new URL(api).getPort() + "";
        server = new ProcessBuilder("python3", "stubs/api_server.py", "--port", port, "--settings", SETTINGS.getPath())
                .redirectErrorStream(true).start();
        // Blocks until the server prints its first line, which may come from either stream because
        // stderr is merged; the URL is cut from the first "http" onward.
        String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        api = line.substring(line.indexOf("http"));
        System.setProperty("lswl.api", api);
        // A fixed copy for the shutdown hook, because server is reassigned on each restart; every
        // started process gets its own hook.
        Process started = server;
        Runtime.getRuntime().addShutdownHook(new Thread(started::destroy));
        return api;
    }

    /** Stops the stand-in, so that the app's requests fail; base() starts it again on the same port. */
    public static void stop() throws Exception {
        // Calls base() first so there is always a process to kill; waitFor() returns only once it
        // has exited.
        base();
        server.destroy();
        server.waitFor();
    }

    public static void settings(String json) throws Exception {
        Files.write(SETTINGS.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /** A request made directly to the stand-in (for setting up data), answering its reply. */
    public static String call(String endpoint, String token, String... params) throws Exception {
        StringBuilder body = new StringBuilder();
        // params are name/value pairs, so ("a", "x y", "b", "1") becomes a=x+y&b=1 with only the
        // values URL-encoded; an odd count throws on params[i + 1].
        for (int i = 0; i < params.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        // The token travels in the query string, and setDoOutput makes the request a POST carrying
        // the form body.
        HttpURLConnection connection = (HttpURLConnection) new URL(base() + endpoint + "?userToken=" + token).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // For an HTTP error status, getInputStream throws, so a failed setup call fails the test.
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Runs the main looper, delayed tasks included, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Ten-second budget: each pass runs all queued and delayed UI tasks, then sleeps 10 ms so
        // background network threads can post their results.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
            Thread.sleep(10);
        }
    }

    /** Opens the app from its launcher activity, answering the MainActivity it goes on to. */
    public static MainActivity launch() throws Exception {
        base();
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The launcher finishes itself once its start request completes. Robolectric does not
        // start the next activity, so the intent it recorded is replayed into a new MainActivity.
        waitFor(start::isFinishing);
        Intent next = shadowOf(start).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /** Logs in through LoginActivity with the QQ profile uid, as a user would. */
    public static void login(String uid, String name) throws Exception {
        base();
        // Set before the login click; callers pass a fresh uid each time so every test gets its
        // own account.
        System.setProperty("signin.uid", uid);
        System.setProperty("signin.name", name);
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_qq).performClick();
        // Login is complete when the activity finishes, after which callers read the userToken it
        // stored in shared preferences.
        waitFor(login::isFinishing);
    }
}
