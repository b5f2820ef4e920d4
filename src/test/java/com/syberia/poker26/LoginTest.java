/*
 * Robolectric tests of LI_Login with the local server. The first goes menu, login, menu. It checks
 * that "Login" holds the lower-cased name and that resuming the menu sends the device token, read
 * back through the opponent-search script. It also checks that other screens then treat the user
 * as signed in. The second checks that a wrong password, empty fields and an unreachable server
 * each show their toast and leave the earlier "Login" unchanged.
 */
package com.syberia.poker26;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void server() {
        Aiuto.avviaServer();
    }

    private static void accedi(LI_Login l, String utente, String password) {
        ((EditText) l.findViewById(R.id.username_field)).setText(utente);
        ((EditText) l.findViewById(R.id.password_field)).setText(password);
        // Reset so that the latest toast can only come from this press.
        ShadowToast.reset();
        l.findViewById(R.id.login).performClick();
    }

    /** Signing in from the menu writes "Login"; back in the menu the stand-in gets the token and the access. */
    @Test
    public void login_dalMenu_eSchermateConUtente() throws Exception {
        Aiuto.posta("poker_user_login.php", "username", "nicolà", "password", "Altra#77");   // un altro utente
        Aiuto.login("");
        ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class).setup();
        mc.get().findViewById(R.id.buttonLogin).performClick();
        // Builds the login screen from the very intent the menu started.
        LI_Login l = Robolectric.buildActivity(LI_Login.class, shadowOf(mc.get()).getNextStartedActivity()).setup().get();
        accedi(l, "Nicolò", "Torre#42");
        // The screen finishes only when the server answers 0.
        Aiuto.aspetta(l::isFinishing);
        assertEquals("nicolò", Aiuto.pref("Login"));

        // Pausing and resuming runs onResume again, now with a stored name, which sends the token
        // and the access.
        mc.pause().resume();
        String token = FirebaseInstanceId.getInstance().getToken();
        // The exact reply includes the token just read, so it matches only after the name and the
        // token have both reached the server.
        Aiuto.aspetta(() -> Aiuto.postaOra("poker_partita_cerca_avversario.php", "username", "nicolò")
                .equals("[{\"username\":\"nicolò\",\"token\":\"" + token + "\"}]"));

        ClassificaGenerale cg = Robolectric.buildActivity(ClassificaGenerale.class).setup().get();
        assertNotEquals(cg.getString(R.string.OccorreLogin), ShadowToast.getTextOfLatestToast());
        Profilo p = Robolectric.buildActivity(Profilo.class).setup().get();
        // Profilo shows the stored name with a capital first letter.
        assertEquals("Nicolò", ((TextView) p.findViewById(R.id.textView10)).getText().toString());
    }

    /** A wrong password, empty fields and no server leave "Login" as it was. */
    @Test
    public void login_rifiutato() throws Exception {
        Aiuto.posta("poker_user_login.php", "username", "dario", "password", "giusta99");
        // A previous sign-in that every refusal below must leave in place.
        Aiuto.login("elio");
        LI_Login l = Robolectric.buildActivity(LI_Login.class).setup().get();
        accedi(l, "Dario", "sbagliata");
        Aiuto.aspetta(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(l.getString(R.string.PasswordErrata), ShadowToast.getTextOfLatestToast());

        // An empty password is refused locally, so the toast is present without waiting.
        accedi(l, "dario", "");
        assertEquals("Username or password must be filled", ShadowToast.getTextOfLatestToast());

        // Nothing listens on port 1 of localhost, so the request fails and the reply comes back
        // empty.
        l.serverUrl = "http://127.0.0.1:1/poker_user_login.php";
        accedi(l, "dario", "giusta99");
        Aiuto.aspetta(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Server connection failed", ShadowToast.getTextOfLatestToast());
        assertFalse(l.isFinishing());
        assertEquals("elio", Aiuto.pref("Login"));
    }
}
