/*
 * Helpers shared by the Robolectric tests. startServer launches StandInServer with the seed file
 * and points the app at it through the "toocle.server" system property. It also resets every
 * MyApplication static the tests read, so each test starts logged out with empty caches. ask talks
 * to the server directly as the logged-in account. answering replaces the server with one that
 * sends a fixed reply. waitFor polls a condition while idling the main looper. login drives
 * LoginActivity until the start-up data has loaded. ask and login read server and the property, so
 * startServer must run first.
 */
package com.beldalia.sun.toocle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.beldalia.sun.toocle.activity.LoginActivity;
import com.beldalia.sun.toocle.activity.MainActivity;

import org.robolectric.Robolectric;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import toocle.server.StandInServer;

/** Starts the stand-in server with the tests' seed, waits for answers and logs in through the login screen. */
public final class TestSupport {
    /**
     * Set by startServer. Calling ask before that dereferences null.
     */
    public static StandInServer server;

    public static void startServer() throws IOException {
        // The seed file fixes the accounts and routes the tests expect, and the address the server
        // actually listens on comes back through url().
        server = StandInServer.start(0, "src/test/resources/seed.json");
        System.setProperty("toocle.server", server.url());
        // Clears the last test's login and caches. Because the route flag goes back to false, a
        // wait on isRouteFinish passes only after this test's own load.
        MyApplication.setAccount(null);
        MyApplication.setToken(null);
        MyApplication.setCookies(null);
        MyApplication.setRouteFinish(false);
        MyApplication.setRouteList(new ArrayList<>());
        MyApplication.setAllList(new ArrayList<>());
        MyApplication.setInformationsList(new ArrayList<>());
        MyApplication.setPoster(null);
        MyApplication.setFromList(null);
        MyApplication.setToList(null);
        MyApplication.setGoodsList(null);
        MyApplication.setCompanyList(null);
        MyApplication.setdList(new ArrayList<>());
        MyApplication.setLogisticList(new ArrayList<>());
    }

    public static void stopServer() {
        server.stop();
        System.clearProperty("toocle.server");
    }

    /** Asks the stand-in, as the logged-in account, for a freight_info action; more is added to the query. */
    public static String ask(String action, String more) throws IOException {
        // The action and credentials are concatenated without encoding. Before any login, the
        // account and token appear as the text "null".
        URL url = new URL(server.url() + "/?_a=freight_info&f=" + action + "&login=" + MyApplication.getAccount()
                + "&token=" + MyApplication.getToken() + more);
        try (InputStream in = url.openStream()) {
            // Reads the whole reply as UTF-8. The stream is closed even if reading fails.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Puts in the stand-in's place a server that answers every request, after a pause, with this body. */
    public static HttpServer answering(String body, long pauseMillis) throws IOException {
        // Port 0 lets the system choose a free port, which is read back below to build the
        // address.
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.createContext("/", ex -> {
            try {
                // The pause runs on the handler thread of each request. An interrupt becomes an
                // IOException for the server to handle.
                Thread.sleep(pauseMillis);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            byte[] b = body.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        // A cached pool gives each request its own thread, so a slow reply does not hold up the
        // requests behind it.
        s.setExecutor(Executors.newCachedThreadPool());
        s.start();
        // Overwrites the address startServer set. stopServer later clears the property, but the
        // returned server keeps running until its caller stops it.
        System.setProperty("toocle.server", "http://127.0.0.1:" + s.getAddress().getPort());
        return s;
    }

    /** Idles the main looper until the condition holds; answers arrive on other threads. */
    public static void waitFor(BooleanSupplier condition) {
        // Allows 10 s before failing the test.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling first runs the callbacks that background threads have posted, so the
            // condition sees their effects.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The deadline is checked after the condition, so a condition that becomes true just
            // at the deadline still passes.
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                // A 10 ms sleep between polls leaves time for network threads to make progress.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Types the account on the login screen and waits until the start-up data is in. */
    public static LoginActivity login(String account, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_account)).setText(account);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        // Login counts as done only once the login screen is finishing, the routes are in and all
        // five cached start-up items are non-null.
        waitFor(() -> login.isFinishing() && MyApplication.isRouteFinish() && MyApplication.getPoster() != null
                && MyApplication.getFromList() != null && MyApplication.getToList() != null
                && MyApplication.getGoodsList() != null && MyApplication.getCompanyList() != null);
        // Also takes the MainActivity intent off the queue, so a later next() call sees only what
        // the test itself starts.
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        return login;
    }

    public static Intent next(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    public static void click(View root, int id) {
        root.findViewById(id).performClick();
    }

    /**
     * Works with any view that has text. A missing id or a non-TextView fails here with a
     * NullPointerException or a ClassCastException.
     */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(android.app.Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }
}
