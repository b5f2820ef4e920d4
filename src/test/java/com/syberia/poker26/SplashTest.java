package com.syberia.poker26;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import com.syberia.poker26.server.ServerPoker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Before
    public void server() {
        Aiuto.avviaServer();
    }

    @After
    public void nessunBlocco() {
        ServerPoker.versioneBloccata = 0;
    }

    @Test
    public void primaInstallazione_privacyAccettata_prosegueAlMenu() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Intent privacy = shadowOf(splash).getNextStartedActivity();
        assertEquals(Privacy.class.getName(), privacy.getComponent().getClassName());

        ActivityController<Privacy> pc = Robolectric.buildActivity(Privacy.class, privacy).setup();
        Privacy p = pc.get();
        p.findViewById(R.id.buttonChiudi).performClick();
        assertEquals(p.getString(R.string.DeviCeccare), ShadowToast.getTextOfLatestToast());
        assertFalse(p.isFinishing());

        ((CheckBox) p.findViewById(R.id.checkBoxAccetta)).setChecked(true);
        p.findViewById(R.id.buttonChiudi).performClick();
        assertTrue(p.isFinishing());

        splash.findViewById(R.id.button14).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // The menu marks the first run done: a returning user skips Prosegui
        Robolectric.buildActivity(MainActivity.class, main).setup();
        Splash ancora = Robolectric.buildActivity(Splash.class).setup().get();
        assertEquals(View.INVISIBLE, ancora.findViewById(R.id.button14).getVisibility());
        assertEquals(MainActivity.class.getName(), menuDopoLAttesa(ancora).getComponent().getClassName());
    }

    /** A returning user's splash opens the menu by itself once the server's reply is in (the permission request is passed over). */
    private static Intent menuDopoLAttesa(Splash splash) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Aiuto.aspetta(() -> {
            Intent i = shadowOf(splash).peekNextStartedActivity();
            if (i != null && i.getComponent() == null) shadowOf(splash).getNextStartedActivity();
            return i != null && i.getComponent() != null;
        });
        return shadowOf(splash).getNextStartedActivity();
    }

    /**
     * Splash asks the server for the blocked version: below the app's versionCode it goes on, at it it blocks,
     * also for a returning user whose ad ends before the reply.
     */
    @Test
    public void versioneBloccata_soloAggiornamento() {
        Aiuto.setPref("Privacy01", "S");
        Splash libera = Robolectric.buildActivity(Splash.class).setup().get();
        Aiuto.aspetta(() -> libera.Url != null);
        assertNotEquals("BLOCCATA", libera.FlagBloccata);

        ServerPoker.versioneBloccata = 1;   // the manifest's versionCode
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Aiuto.aspetta(() -> "BLOCCATA".equals(splash.FlagBloccata));
        splash.findViewById(R.id.button14).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals("BLOCCATA", main.getStringExtra("FlagBloccata"));
        assertEquals(splash.Url, main.getStringExtra("Url"));

        MainActivity menu = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertEquals(View.GONE, menu.findViewById(R.id.layoutMenu).getVisibility());
        menu.findViewById(R.id.buttonAggiorna).performClick();
        Intent aggiorna = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, aggiorna.getAction());
        assertEquals(splash.Url, aggiorna.getDataString());

        Aiuto.setPref("PrimaVolta", "N");
        CountDownLatch lenta = new CountDownLatch(1);      // a slow network: the reply waits behind this task
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... nulla) {
                try {
                    lenta.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return null;
            }
        }.execute();
        Splash ritorno = Robolectric.buildActivity(Splash.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));   // the ad ends first
        lenta.countDown();
        assertEquals("BLOCCATA", menuDopoLAttesa(ritorno).getStringExtra("FlagBloccata"));
    }
}
