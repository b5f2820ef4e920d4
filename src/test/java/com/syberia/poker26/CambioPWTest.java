/*
 * Robolectric tests of LI_CambioPW against the local server. The first changes a password and then
 * retries with the old one. The second covers the screen's local checks, a reply that is not JSON
 * and an unreachable server. schermata signs the user in through the preferences before building
 * the screen. scrivi fills the three fields, clears recorded toasts and presses the button, so
 * each assertion sees only toasts from that press.
 */
package com.syberia.poker26;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CambioPWTest {

    @Before
    public void server() {
        Aiuto.avviaServer();
    }

    private static LI_CambioPW schermata(String utente) {
        Aiuto.login(utente);
        return Robolectric.buildActivity(LI_CambioPW.class).setup().get();
    }

    private static void scrivi(LI_CambioPW s, String vecchia, String nuova, String conferma) {
        ((EditText) s.findViewById(R.id.vecchiapw_field)).setText(vecchia);
        ((EditText) s.findViewById(R.id.password_field)).setText(nuova);
        ((EditText) s.findViewById(R.id.password_field_Conf)).setText(conferma);
        ShadowToast.reset();
        s.findViewById(R.id.cambiopw).performClick();
    }

    private static String toastAtteso() {
        Aiuto.aspetta(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void passwordCambiata_poiVecchiaErrata() throws Exception {
        // Puts "teo" with password segreta1 on the server through the login script before any
        // screen opens.
        Aiuto.posta("poker_user_login.php", "username", "teo", "password", "segreta1");
        LI_CambioPW s = schermata("teo");
        scrivi(s, "SEGRETA1", "nuovissima", "nuovissima");
        assertEquals(s.getString(R.string.passwordcambiata), toastAtteso());
        // Finishing is the screen's success signal; the refusal case below checks that the screen
        // stays open.
        assertTrue(s.isFinishing());

        // A fresh screen for the same user: segreta1 is no longer the current password, so the
        // change is refused.
        LI_CambioPW ancora = schermata("teo");
        scrivi(ancora, "segreta1", "altraaltra", "altraaltra");
        assertEquals(ancora.getString(R.string.vecchiapasswordnoncorrisp), toastAtteso());
        assertFalse(ancora.isFinishing());
    }

    /** The local checks refuse at once and send nothing; a reply that is not JSON changes nothing; an unreachable server is said so. */
    @Test
    public void controlliLocali_rispostaNonJson_eServerIrraggiungibile() {
        LI_CambioPW s = schermata("teo");
        // Nothing listens on port 1 of localhost; the first three cases must be refused locally
        // before this address is ever contacted.
        s.serverUrl = "http://127.0.0.1:1/poker_user_pw_modif.php";
        scrivi(s, "", "nuovissima", "nuovissima");
        assertEquals("Username or password or email must be filled", ShadowToast.getTextOfLatestToast());
        scrivi(s, "vecchia", "abcde", "abcde");
        assertEquals(s.getString(R.string.ErrLungPw), ShadowToast.getTextOfLatestToast());
        scrivi(s, "vecchia", "abcdef", "abcdeg");
        // startsWith because this toast carries extra text after the resource string.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(s.getString(R.string.ConfermaPasswordErrata)));

        s.serverUrl = s.getString(R.string.SitoWeb) + "/poker_nessuno.php";   // replies "not found"
        scrivi(s, "vecchia", "abcdef", "abcdef");
        s.serverUrl = "http://127.0.0.1:1/poker_user_pw_modif.php";
        s.findViewById(R.id.cambiopw).performClick();                       // its reply comes after the first one
        // The first toast waited for is the connection failure from the second press. The
        // assertion therefore holds only if the not-found reply from the first press shows no
        // toast.
        assertEquals("Server connection failed", toastAtteso());
        assertFalse(s.isFinishing());
    }
}
