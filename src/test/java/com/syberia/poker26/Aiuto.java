/*
 * Helpers shared by the Robolectric tests. They start the local ServerPoker on the port given in
 * R.string.SitoWeb and pump the main looper until a condition holds. They also read and write the
 * "Poker" preferences the screens use, and post forms straight to the server to prepare or check
 * its data. aspetta is what lets the screens' onPostExecute callbacks run while a test waits.
 */
package com.syberia.poker26;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import com.syberia.poker26.server.ServerPoker;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** Helpers of the tests: the server stand-in at the app's address, waits for the AsyncTasks. */
final class Aiuto {
    /**
     * Only static helpers; never instantiated.
     */
    private Aiuto() {
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the stand-in on the port of R.string.SitoWeb (once per JVM). */
    static void avviaServer() {
        // Uri.getPort() returns -1 when SitoWeb carries no explicit port.
        ServerPoker.avvia(Uri.parse(app().getString(R.string.SitoWeb)).getPort());
    }

    /** Runs the main looper until the condition holds (the AsyncTasks' replies land there). */
    static void aspetta(BooleanSupplier condizione) {
        // Polls every 10 ms for at most 10 seconds; once the deadline passes, the assertion fails
        // the test.
        long fine = System.currentTimeMillis() + 10000;
        while (!condizione.getAsBoolean()) {
            assertTrue("timeout", System.currentTimeMillis() < fine);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // Idling the main looper runs any posted onPostExecute, so the condition can change
            // between checks.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static void login(String utente) {
        // commit() writes synchronously, so the value is in place before the test builds the next
        // screen.
        app().getSharedPreferences("Poker", Context.MODE_PRIVATE).edit().putString("Login", utente).commit();
    }

    static String pref(String chiave) {
        // Returns null, not "", when the key is absent, so a test can tell an unset key from an
        // empty one.
        return app().getSharedPreferences("Poker", Context.MODE_PRIVATE).getString(chiave, null);
    }

    static void setPref(String chiave, String valore) {
        app().getSharedPreferences("Poker", Context.MODE_PRIVATE).edit().putString(chiave, valore).commit();
    }

    static String postaOra(String script, String... campi) {
        // Wraps checked exceptions in AssertionError so the call can be used inside the lambdas
        // passed to aspetta.
        try {
            return posta(script, campi);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A form POST to the stand-in, for what a test must set up or read back outside the screens. */
    static String posta(String script, String... campi) throws Exception {
        StringBuilder corpo = new StringBuilder();
        // campi alternates name and value; only values are URL-encoded, as UTF-8, so non-Latin
        // names arrive intact. An odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < campi.length; i += 2) {
            if (i > 0) corpo.append('&');
            corpo.append(campi[i]).append('=').append(URLEncoder.encode(campi[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(app().getString(R.string.SitoWeb) + "/" + script).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(corpo.toString().getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws an IOException on an error status, and posta passes it on to the
        // caller.
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            in.transferTo(b);
            return b.toString("UTF-8");
        }
    }
}
