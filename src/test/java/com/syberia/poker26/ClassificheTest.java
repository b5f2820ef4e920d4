/*
 * Robolectric tests of the ranking screens against the local server. daMenu opens ClassificheMenu,
 * presses a button, checks which activity the started intent targets, and builds that activity
 * from the same intent. The first test drives Poker and AcquistaMonete so they send coin totals,
 * polls the server's ranking until each total arrives, then checks the order in
 * ClassificaGenerale. The others check the signed-out case and ClassificaPartite's list of one
 * user's pairs. Row contents are read from the adapter items as maps.
 */
package com.syberia.poker26;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ClassificheTest {

    @Before
    public void server() {
        Aiuto.avviaServer();
    }

    /** Opens the screen behind one of ClassificheMenu's buttons. */
    private static <T extends Activity> T daMenu(int bottone, Class<T> schermata) {
        ClassificheMenu menu = Robolectric.buildActivity(ClassificheMenu.class).setup().get();
        menu.findViewById(bottone).performClick();
        Intent i = shadowOf(menu).getNextStartedActivity();
        // Fails early if the button opens a different screen than expected.
        assertEquals(schermata.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(schermata, i).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> riga(ListView lv, int i) {
        // Adapter items are the row maps the screen built; the cast holds only for adapters backed
        // by maps.
        return (Map<String, String>) lv.getAdapter().getItem(i);
    }

    /** Poker, AcquistaMonete and ClassificaGenerale send the player's total; the ranking lists the totals, highest first. */
    @Test
    public void moneteAlServer_classificaGenerale() throws Exception {
        Aiuto.login("rosa");
        // A stored total of "0" gives the new Poker screen a known value to report.
        Aiuto.setPref("Monete", "0");
        Poker poker = Robolectric.buildActivity(Poker.class).setup().get();
        // Polls the server because the report travels in a background task. The substring match
        // depends on the server's exact JSON spacing and key order.
        Aiuto.aspetta(() -> classifica().contains("{\"username\":\"rosa\",\"totmonete\":0}"));

        poker.findViewById(R.id.button33).performClick();
        AcquistaMonete acquista = Robolectric.buildActivity(AcquistaMonete.class,
                shadowOf(poker).getNextStartedActivity()).setup().get();
        // The purchase that takes rosa from 0 to 20 in the ranking checked below.
        acquista.findViewById(R.id.button14).performClick();
        assertTrue(acquista.isFinishing());
        Aiuto.aspetta(() -> classifica().contains("{\"username\":\"rosa\",\"totmonete\":20}"));

        Aiuto.login("łucja");                              // a name outside Latin-1
        Aiuto.setPref("Monete", "0");
        Robolectric.buildActivity(Poker.class).setup();
        Aiuto.aspetta(() -> classifica().contains("{\"username\":\"łucja\",\"totmonete\":0}"));

        Aiuto.login("ugo");
        // 950 places ugo above rosa's 20, which the index comparison below relies on.
        Aiuto.setPref("Monete", "950");
        ClassificaGenerale cg = daMenu(R.id.button12, ClassificaGenerale.class);
        ListView lv = cg.findViewById(R.id.listView10);
        Aiuto.aspetta(() -> lv.getAdapter() != null);
        int ugo = -1, rosa = -1;
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // Names come back capitalised, hence "Ugo"; trim drops any padding the row adds.
            String nome = riga(lv, i).get("giocatore").trim();
            if (nome.equals("Ugo")) ugo = i;
            if (nome.equals("Rosa")) rosa = i;
            // Strips grouping separators and other non-digits before comparing, so each row must
            // be no larger than the one above it.
            if (i > 0) assertTrue(Integer.parseInt(riga(lv, i - 1).get("monete").replaceAll("\\D", ""))
                    >= Integer.parseInt(riga(lv, i).get("monete").replaceAll("\\D", "")));
        }
        assertTrue(ugo >= 0 && ugo < rosa);
        assertEquals("20", riga(lv, rosa).get("monete"));
        View vista = lv.getAdapter().getView(rosa, null, lv);
        // The row view must show an image in its first column.
        assertNotNull(((ImageView) vista.findViewById(R.id.imageViewCol1)).getDrawable());
    }

    private static String classifica() {
        return Aiuto.postaOra("poker_legge_classifica.php");
    }

    private static String coppie(String utente) {
        return Aiuto.postaOra("poker_legge_classifica_partite.php", "username", utente);
    }

    @Test
    public void classificaGenerale_senzaLogin_occorreLogin() {
        // An empty "Login" means signed out.
        Aiuto.login("");
        ClassificaGenerale cg = daMenu(R.id.button12, ClassificaGenerale.class);
        assertEquals(cg.getString(R.string.OccorreLogin), ShadowToast.getTextOfLatestToast());
        // No adapter means the screen loaded nothing after refusing.
        assertNull(((ListView) cg.findViewById(R.id.listView10)).getAdapter());
    }

    /** The user's pairs, the user's side on the left. */
    @Test
    public void classificaPartite_coppieDellUtente() {
        // Three pairs: nina is the first player against olga and the second against pia; the third
        // pair checks names outside Latin-1.
        AccessiDB.AggiornaMoneteSfide(Aiuto.app().getString(R.string.SitoWeb), "nina", "olga", 30, "", 0, 0);
        AccessiDB.AggiornaMoneteSfide(Aiuto.app().getString(R.string.SitoWeb), "pia", "nina", 12, "", 0, 0);
        AccessiDB.AggiornaMoneteSfide(Aiuto.app().getString(R.string.SitoWeb), "żywia", "łucja", 9, "", 0, 0);
        // Waits until all three writes are readable on the server before the screen is opened.
        Aiuto.aspetta(() -> coppie("nina").contains("pia") && coppie("nina").contains("olga")
                && coppie("żywia").contains("{\"giocatore1\":\"żywia\",\"giocatore2\":\"łucja\",\"monete1\":9"));
        Aiuto.login("nina");
        ClassificaPartite cp = daMenu(R.id.button13, ClassificaPartite.class);
        ListView lv = cp.findViewById(R.id.listView10);
        // Exactly two rows: only nina's pairs, not the third one.
        Aiuto.aspetta(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
        assertEquals("Nina vs Olga", riga(lv, 0).get("G1-2"));
        assertEquals("30", riga(lv, 0).get("P1"));
        assertEquals("0", riga(lv, 0).get("P2"));
        // Stored as pia against nina with 12, yet shown as "Nina vs Pia" with 12 in the second
        // column: the screen moves the user's side to the left together with the scores.
        assertEquals("Nina vs Pia", riga(lv, 1).get("G1-2"));
        assertEquals("0", riga(lv, 1).get("P1"));
        assertEquals("12", riga(lv, 1).get("P2"));
    }
}
