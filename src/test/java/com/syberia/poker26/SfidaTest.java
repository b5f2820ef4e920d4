package com.syberia.poker26;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The two-player challenge through the screens. Both players share this device: before a player acts,
 * come() puts its Login and its coins in the preferences, and Sfida's 4-second re-read loads them.
 */
@RunWith(RobolectricTestRunner.class)
public class SfidaTest {
    /**
     * Each player's coins as the test tracks them, because the shared preferences hold only one
     * player's coins at a time.
     */
    private final Map<String, Integer> monete = new HashMap<>();
    /**
     * Every Sfida the test opened. After each test, Stop ends their re-read loop.
     */
    private final List<Sfida> sfide = new ArrayList<>();

    @Before
    public void server() {
        Aiuto.avviaServer();
    }

    @After
    public void fermaRiletture() {
        for (Sfida s : sfide) s.Stop = true;
    }

    /** A player the server knows (its device sent its token), with its coins. */
    private void giocatore(String utente, int suoi) {
        Aiuto.postaOra("poker_token_update.php", "username", utente, "token", "tok-" + utente);
        monete.put(utente, suoi);
    }

    /** The device passes to utente. */
    private void come(String utente) {
        // The login goes first, then that player's own coins.
        Aiuto.login(utente);
        Aiuto.setPref("Monete", Integer.toString(monete.get(utente)));
    }

    private static <T extends Activity> T apri(Activity da, Class<T> schermata) {
        // Checks which screen was started before building it from the same intent, extras
        // included.
        Intent i = shadowOf(da).getNextStartedActivity();
        assertEquals(schermata.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(schermata, i).setup().get();
    }

    private static <T extends Activity> T daMenu(int bottone, Class<T> schermata) {
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        menu.findViewById(bottone).performClick();
        return apri(menu, schermata);
    }

    private static String toast() {
        // Toasts come from background replies, so this waits until one exists.
        Aiuto.aspetta(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private static void cerca(SfidaSceltaAvv s, String avversario) {
        ((EditText) s.findViewById(R.id.editText2)).setText(avversario);
        // The reset comes first so that toast() sees the reply to this search, not an earlier
        // toast.
        ShadowToast.reset();
        s.findViewById(R.id.button7).performClick();
    }

    /** Crea shown once the search found the opponent; pressed. */
    private static void creaDopoRicerca(SfidaSceltaAvv s, String avversario) {
        View crea = s.findViewById(R.id.button8);
        Aiuto.aspetta(() -> crea.getVisibility() == View.VISIBLE);
        assertEquals(avversario, ((TextView) s.findViewById(R.id.textView6)).getText().toString());
        ShadowToast.reset();
        crea.performClick();
    }

    /** g1 finds g2 and creates the match: it lands on its list of matches. */
    private SfidaElencoPartite crea(String g1, String g2) {
        come(g1);
        SfidaSceltaAvv s = daMenu(R.id.buttonNuovaSfida, SfidaSceltaAvv.class);
        cerca(s, g2);
        creaDopoRicerca(s, g2);
        // A created match finishes the search screen, stores the opponent and opens the list of
        // matches.
        assertEquals("Partita creata!", toast());
        assertTrue(s.isFinishing());
        assertEquals(g2, Aiuto.pref("UltimoAvversario"));
        return apri(s, SfidaElencoPartite.class);
    }

    private static ListView lista(SfidaElencoPartite elenco, int righe) {
        ListView lv = elenco.findViewById(R.id.listView10);
        // Waits for the server's rows. 0 rows means no match is still open.
        Aiuto.aspetta(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == righe);
        return lv;
    }

    private SfidaElencoPartite elenco(String utente) {
        come(utente);
        return daMenu(R.id.buttonElencoSfide, SfidaElencoPartite.class);
    }

    /** The player taps its one open match. */
    private Sfida entra(SfidaElencoPartite elenco) {
        // Row 0, the only row the list holds at this point.
        lista(elenco, 1).performItemClick(null, 0, 0);
        Sfida s = apri(elenco, Sfida.class);
        sfide.add(s);
        return s;
    }

    /** Waits until s, with utente's coins loaded, is at that phase with Esegui shown. */
    private void turno(String utente, Sfida s, int fase) {
        come(utente);
        // The coin check shows the re-read has loaded utente's preferences. Without it, Esegui
        // could act with the other player's coins.
        Aiuto.aspetta(() -> s.FaseGioco == fase && s.BUT_Esegui.getVisibility() == View.VISIBLE
                && s.MoneteGiocatore.equals(monete.get(utente)));
    }

    /** utente presses Esegui at that phase; its coins are what the screen saved. */
    private void esegui(String utente, Sfida s, int fase) {
        turno(utente, s, fase);
        s.BUT_Esegui.performClick();
        // Saved back so that the next come() restores them.
        monete.put(utente, Integer.parseInt(Aiuto.pref("Monete")));
    }

    /** A field of the match's row 0 or 1 as the server keeps it. */
    private static String campo(Sfida s, int rigo, String nome) {
        try {
            return new JSONArray(Aiuto.postaOra("poker_partita_legge_2righe.php", "giocatore1", s.Giocatore1,
                    "codicepartita", s.CodicePartita)).getJSONObject(rigo).getString(nome);
        } catch (Exception e) {
            // A missing row or field, or a reply that is not a JSON array, fails the test.
            throw new AssertionError(e);
        }
    }

    /** Waits until the server has those fields in that row (the screens write in the background). */
    private static void rigo(Sfida s, int rigo, String... campiValori) {
        // Takes names and values in pairs. An odd count throws on the missing value.
        for (int i = 0; i < campiValori.length; i += 2) {
            String nome = campiValori[i], valore = campiValori[i + 1];
            Aiuto.aspetta(() -> campo(s, rigo, nome).equals(valore));
        }
    }

    private static void premi(View v) {
        // The click arrives while the view is pressed, as a real touch delivers it.
        v.setPressed(true);
        v.performClick();
        v.setPressed(false);
    }

    @Test
    public void partitaCompleta_dueGiocatori_dallaRicercaAllUscita() {
        String a = "aldo", b = "bice";
        giocatore(a, 500);
        giocatore(b, 90);
        Sfida sa = entra(crea(a, b));
        // The creator is 0 and the opponent is 1, matching rows 0 and 1 on the server.
        assertEquals(0, (int) sa.IoSono);
        Sfida sb = entra(elenco(b));
        assertEquals(1, (int) sb.IoSono);

        // b is short of coins: AcquistaMonete from Sfida, with no game against the bank opened before
        Poker.LAB_MoneteGiocatore = null;
        sb.findViewById(R.id.button70).performClick();
        AcquistaMonete acquista = apri(sb, AcquistaMonete.class);
        acquista.findViewById(R.id.button14).performClick();
        assertTrue(acquista.isFinishing());
        // Reintegra: 90 + 20 = 110. The new total also reaches the server's ranking.
        assertEquals("110", Aiuto.pref("Monete"));
        monete.put(b, 110);
        Aiuto.aspetta(() -> Aiuto.postaOra("poker_legge_classifica.php").contains("{\"username\":\"bice\",\"totmonete\":110}"));
        Aiuto.aspetta(() -> sb.LAB_MoneteGiocatore.getText().toString().equals("110"));

        // Phases 0 and 1: 500 - 10 = 490 and 110 - 10 = 100.
        esegui(a, sa, 0);                                  // invito 10 each
        assertEquals(490, (int) monete.get(a));
        esegui(b, sb, 1);
        assertEquals(100, (int) monete.get(b));

        turno(b, sb, 2);                                   // b changes its first card
        premi(sb.IMG_ManoG[0]);
        assertEquals(sb.getString(R.string.Cambia), sb.BUT_Esegui.getText().toString());
        esegui(b, sb, 2);
        esegui(a, sa, 3);                                  // a stands: Servito

        turno(b, sb, 4);                                   // b bets 20
        sb.BUT_Incrementa.performClick();
        sb.BUT_Incrementa.performClick();
        esegui(b, sb, 4);
        assertEquals(80, (int) monete.get(b));
        turno(a, sa, 5);                                   // a matches and raises 20
        sa.BUT_Incrementa.performClick();
        sa.BUT_Incrementa.performClick();
        esegui(a, sa, 5);
        // 490 less the 20 to match and the 20 raised.
        assertEquals(450, (int) monete.get(a));
        esegui(b, sb, 6);                                  // b matches the raise
        // The pot is now 10 + 10 + 20 + 40 + 20 = 100.
        assertEquals(60, (int) monete.get(b));

        esegui(a, sa, 8);                                  // both show
        esegui(b, sb, 8);
        // b changed one card and a changed none. Both bet and raised 20.
        rigo(sa, 0, "numcambiate", "0", "puntata", "20", "rilancio", "20");
        rigo(sa, 1, "numcambiate", "1", "puntata", "20", "rilancio", "20");
        // vinto is N until the winner is known, then V for the winner and P for the loser.
        Aiuto.aspetta(() -> !campo(sa, 0, "vinto").equals("N") && !campo(sa, 1, "vinto").equals("N"));
        boolean vinceA = campo(sa, 0, "vinto").equals("V");
        assertEquals(vinceA ? "P" : "V", campo(sa, 1, "vinto"));
        String vincitore = vinceA ? a : b, perdente = vinceA ? b : a;
        Sfida sv = vinceA ? sa : sb, sp = vinceA ? sb : sa;

        int prima = monete.get(vincitore);
        esegui(vincitore, sv, 9);                          // the winner collects the pot of 100
        assertEquals(prima + 100, (int) monete.get(vincitore));
        // Coins only move between players: 500 + 110 at the start makes 610.
        assertEquals(610, monete.get(a) + monete.get(b));
        Aiuto.aspetta(() -> Aiuto.postaOra("poker_legge_classifica_partite.php", "username", vincitore)
                .contains("\"monete1\":100"));

        // Phase 10 is for the loser and 99 for the winner. Both rows end closed, so neither list
        // shows the match.
        esegui(perdente, sp, 10);                          // both leave
        assertTrue(sp.isFinishing());
        esegui(vincitore, sv, 99);
        assertTrue(sv.isFinishing());
        rigo(sa, vinceA ? 0 : 1, "aperta", "N", "monetevinte", "100");
        rigo(sa, vinceA ? 1 : 0, "aperta", "N", "monetevinte", "0");
        lista(elenco(a), 0);
        lista(elenco(b), 0);
    }

    /** The one who leaves gets 13 and goes; the other gets 14 and collects the pot. */
    @Test
    public void abbandono_ilRimastoRitiraIlPiatto() {
        String c = "carlo", d = "dina";
        giocatore(c, 300);
        giocatore(d, 300);
        Sfida sc = entra(crea(c, d));
        Sfida sd = entra(elenco(d));
        esegui(c, sc, 0);
        esegui(d, sd, 1);

        turno(d, sd, 2);                                   // d leaves instead of changing cards
        sd.BUT_Abbandona.performClick();
        assertEquals(13, (int) sd.FaseGioco);
        assertEquals(sd.getString(R.string.Fase13_Abbandono), sd.LAB_Note.getText().toString());
        esegui(d, sd, 13);
        assertTrue(sd.isFinishing());
        // 300 less the invito of 10. Leaving gives nothing back.
        assertEquals(290, (int) monete.get(d));

        turno(c, sc, 14);
        assertEquals(sc.getString(R.string.Fase14_AvversarioAbbandona), sc.LAB_Note.getText().toString());
        esegui(c, sc, 14);
        // 290 + the pot of 20 made by the two invitos.
        assertEquals(310, (int) monete.get(c));
        esegui(c, sc, 99);
        assertTrue(sc.isFinishing());

        rigo(sc, 0, "vinto", "V", "monetevinte", "20", "aperta", "N");
        rigo(sc, 1, "abbandono", "S", "vinto", "P", "aperta", "N");
        Aiuto.aspetta(() -> Aiuto.postaOra("poker_legge_classifica_partite.php", "username", c)
                .contains("\"monete1\":20"));
        lista(elenco(c), 0);
        lista(elenco(d), 0);
    }

    /**
     * Casuale is not active yet; an unknown opponent is said so; a second open match with the same one is refused,
     * and so is one the server fails to create; an invito with fewer coins than it is refused.
     */
    @Test
    public void rifiuti_casuale_avversarioIgnoto_partitaGiaAperta_erroreServer_moneteSottoLInvito() {
        String e = "elio", f = "fede";
        giocatore(e, 300);
        giocatore(f, 300);
        come(e);
        SfidaSceltaAvv s = daMenu(R.id.buttonNuovaSfida, SfidaSceltaAvv.class);
        ShadowToast.reset();
        // button12 is the casual search.
        s.findViewById(R.id.button12).performClick();
        assertEquals("Funzione ancora non attivata!", ShadowToast.getTextOfLatestToast());
        cerca(s, "nessuno");
        assertEquals("Avversario non trovato", toast());
        // Crea stays hidden for an unknown opponent.
        assertEquals(View.INVISIBLE, s.findViewById(R.id.button8).getVisibility());

        crea(e, f);
        SfidaSceltaAvv ancora = daMenu(R.id.buttonNuovaSfida, SfidaSceltaAvv.class);
        Button ultimo = ancora.findViewById(R.id.button13);
        // After a match has been created, this button is shown with that opponent's name.
        assertEquals(View.VISIBLE, ultimo.getVisibility());
        assertEquals(ancora.getString(R.string.UltimoAvversario) + " " + f, ultimo.getText().toString());
        ShadowToast.reset();
        ultimo.performClick();                             // search the last opponent again, then Crea
        creaDopoRicerca(ancora, f);
        assertTrue(toast().startsWith("Esiste ancora una partita aperta con questo giocatore!"));
        assertFalse(ancora.isFinishing());
        // A reply carrying only success 1 is also handled as not created, and the screen stays
        // open.
        ancora.new AsyncScriveRecord().onPostExecute("{\"success\":1}");   // another error of the server
        assertEquals("Partita non creata!", ShadowToast.getTextOfLatestToast());
        assertFalse(ancora.isFinishing());
        // Still one open match, since the refused attempts added none.
        lista(elenco(e), 1);

        // 5 coins is under the invito of 10, so Esegui is refused. The game stays at phase 0 and
        // the coins are unchanged.
        monete.put(e, 5);
        Sfida se = entra(elenco(e));
        turno(e, se, 0);
        ShadowToast.reset();
        se.BUT_Esegui.performClick();
        assertEquals(se.getString(R.string.MoneteNonSuff), ShadowToast.getTextOfLatestToast());
        assertEquals("5", Aiuto.pref("Monete"));
        assertEquals(0, (int) se.FaseGioco);
    }
}
