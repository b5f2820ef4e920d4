/*
 * Plays the Poker activity against the bank under Robolectric. Each test opens it through the menu
 * button, as a user would, and then checks the screen, the shared "Poker" preferences and the deck
 * after each click, touch or wait. apriPoker seeds the coin balance before the menu is built.
 * attendi advances the paused main looper so that the bank's delayed steps run. After the change
 * phase, several tests overwrite ManoG, ManoB and PuntoB so that the showdown has a fixed outcome
 * rather than a random one.
 */
package com.syberia.poker26;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Poker contro il banco, aperto dal menu come farebbe l'utente. */
@RunWith(RobolectricTestRunner.class)
public class PokerTest {

    /**
     * Opens the same preferences file the app reads, in private mode 0, so that tests can seed
     * "Monete" and later read back "Monete" and "MoneteVinte".
     */
    private SharedPreferences pref() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Poker", 0);
    }

    /**
     * Seeds the balance, clicks the menu's Poker button, checks that the started intent targets
     * Poker, and builds Poker from that very intent.
     */
    private Poker apriPoker(String monete) {
        // commit() writes synchronously, so the MainActivity and Poker created next already see
        // the seeded balance.
        pref().edit().putString("Monete", monete).commit();
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        menu.findViewById(R.id.buttonPoker).performClick();
        Intent i = shadowOf(menu).getNextStartedActivity();
        assertEquals(Poker.class.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(Poker.class, i).setup().get();
    }

    /**
     * Moves the main looper's clock forward by ms and runs every task that falls due in that span.
     * The tests wait 2000 ms for the bank's moves and 200 ms after a touch.
     */
    private static void attendi(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    // Tocco vero (giù e su): il click arriva mentre la carta è ancora premuta, come sul telefono
    private static void tocca(View v) {
        // Both events share one timestamp and the point (5,5) inside the view, so the view
        // receives them as a single short tap.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
        // Android posts a view's click from ACTION_UP. Without this idle, the click would not run
        // before the next touch or assertion.
        attendi(200);                                    // click, poi la carta si rilascia
    }

    private static void clic(Poker p, int id) {
        p.findViewById(id).performClick();
    }

    private static String testo(Poker p, int id) {
        return ((TextView) p.findViewById(id)).getText().toString();
    }

    private static int vis(Poker p, int id) {
        return p.findViewById(id).getVisibility();
    }

    /**
     * Robolectric's shadow records the resource id each drawable was created from, so card images
     * can be compared as drawable ids.
     */
    private static int disegno(ImageView v) {
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    /**
     * Builds the expected drawable name from "card_" and the card's getDes() text in lower case.
     * getIdentifier returns 0 when no drawable has that name.
     */
    private static int carta(Poker p, Poker.Hand m, int i) {
        return p.getResources().getIdentifier("card_" + m.getCard(i).getDes().toLowerCase(), "drawable", p.getPackageName());
    }

    /**
     * Parses a hand such as "9P 9F 9Q KP KF": the last character of each token is the suit and the
     * rest is the value, so "10P" gives "10" and "P". Exactly five tokens are read, and fewer
     * throw ArrayIndexOutOfBoundsException. The method only overwrites positions 0 to 4 through
     * settaCarta and never adds cards.
     */
    private static void mano(Poker.Hand m, String carte) {
        String[] c = carte.split(" ");
        for (int i = 0; i < 5; i++)
            m.settaCarta(i, c[i].substring(0, c[i].length() - 1), c[i].substring(c[i].length() - 1));
    }

    /**
     * Follows one whole hand. After 2 s Invito costs 10 (500 to 490, pot 10 to 20). One card is
     * changed and a bet of 20 is seen by the bank (pot 60). The full house wins 470 + 60 = 530,
     * and MoneteVinte is 60 minus the 10 + 20 the player put in, which is 30.
     */
    @Test
    public void partita_invitoCambioPuntataScopri_vinceIlGiocatore() {
        Poker p = apriPoker("500");
        // Before the delayed bank step runs, the Invito button is still hidden.
        assertEquals(View.INVISIBLE, vis(p, R.id.button2));
        attendi(2000);                                   // il banco versa l'invito
        assertEquals("Invito (+10)", testo(p, R.id.button2));
        assertEquals("10", testo(p, R.id.textView3));

        clic(p, R.id.button2);                           // Invito
        assertEquals("490", testo(p, R.id.textView2));
        assertEquals("490", pref().getString("Monete", ""));
        assertEquals("20", testo(p, R.id.textView3));
        // The player's score label must equal Punteggio indexed by Punto(9), where 9 is the deck's
        // lowest value.
        assertEquals(p.Punteggio[p.ManoG.Punto(9)], testo(p, R.id.textView52));
        for (int i = 0; i < 5; i++) {
            assertEquals(carta(p, p.ManoG, i), disegno(p.IMG_ManoG[i]));
            assertEquals(R.drawable.card_coperta, disegno(p.IMG_ManoB[i]));
        }
        assertEquals(View.VISIBLE, vis(p, R.id.button1));
        assertEquals("Servito", testo(p, R.id.button1));

        // Stores the resting Y position so that the selected card's lift can be checked as exactly
        // 40 pixels.
        float y = p.IMG_ManoG[0].getY();
        tocca(p.IMG_ManoG[0]);
        tocca(p.IMG_ManoG[1]);
        // A second touch on the same card toggles it back. Only card 0 stays marked in Cambio, and
        // the label changes from Servito to Cambia.
        tocca(p.IMG_ManoG[1]);                           // ripensamento: la seconda torna giù
        assertTrue(p.Cambio[0]);
        assertFalse(p.Cambio[1]);
        assertEquals(y - 40, p.IMG_ManoG[0].getY(), 0.01);
        assertEquals("Cambia", testo(p, R.id.button1));

        // No card in the hand may be the old card 0 object, which proves the discarded card left
        // the hand rather than moving within it.
        Poker.Card vecchia = p.ManoG.getCard(0);
        clic(p, R.id.button1);                           // Cambia
        // After dealing, 14 cards remain (see the refused-change test); drawing one replacement
        // leaves 13.
        assertEquals(13, p.Mazzo.getDeckSize());
        for (int i = 0; i < 5; i++) assertNotSame(vecchia, p.ManoG.getCard(i));
        assertEquals(View.INVISIBLE, vis(p, R.id.button1));   // un solo cambio per mano
        attendi(2000);                                   // il banco cambia le sue
        assertEquals(View.VISIBLE, vis(p, R.id.button2));
        assertEquals(View.VISIBLE, vis(p, R.id.button6));

        // Both hands are forced after the changes so the showdown is fixed: three 9s and two Kings
        // against a pair of 10s.
        mano(p.ManoG, "9P 9F 9Q KP KF");                 // full contro coppia
        mano(p.ManoB, "10P 10F JQ QC AP");
        // mano() changes only the cards, so the bank's cached score PuntoB is set again from the
        // new hand.
        p.PuntoB = p.ManoB.Punto(9);
        // At 500 coins each step adds 10, so two clicks show "Punta + 20".
        clic(p, R.id.button6);
        clic(p, R.id.button6);
        assertEquals("Punta + 20", testo(p, R.id.button2));
        clic(p, R.id.button2);                           // il banco vede (coppia, piatto piccolo)
        assertEquals("470", testo(p, R.id.textView2));
        assertEquals("60", testo(p, R.id.textView3));
        assertEquals(View.VISIBLE, vis(p, R.id.button4));

        // Scopri pays the 60 pot to the player, shows the win image and the bank's score, and
        // turns the bank's cards face up.
        clic(p, R.id.button4);                           // Scopri
        assertEquals("530", testo(p, R.id.textView2));
        assertEquals("530", pref().getString("Monete", ""));
        assertEquals("30", pref().getString("MoneteVinte", ""));
        assertEquals(View.VISIBLE, vis(p, R.id.imageViewVG));
        assertEquals("Coppia", testo(p, R.id.textView53));
        assertEquals(carta(p, p.ManoB, 0), disegno(p.IMG_ManoB[0]));

        // Once the hand is over, button2 finishes this activity and starts a fresh Poker.
        clic(p, R.id.button2);                           // Nuova partita
        assertTrue(p.isFinishing());
        assertEquals(Poker.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Marking all five cards is refused with the TroppiCambi toast and nothing is drawn, so the
     * deck stays at 14 and Cambia stays visible. Unmarking one card allows four changes (14 to
     * 10). After 2 s the bank keeps its pair of 9s and changes three cards (10 to 7).
     */
    @Test
    public void cinqueCarteRifiutate_poiCambio_eIlBancoCambiaLeSue() {
        Poker p = apriPoker("500");
        attendi(2000);
        clic(p, R.id.button2);
        for (int i = 0; i < 5; i++) tocca(p.IMG_ManoG[i]);
        clic(p, R.id.button1);
        assertEquals(p.getString(R.string.TroppiCambi), ShadowToast.getTextOfLatestToast());
        assertEquals(14, p.Mazzo.getDeckSize());
        assertEquals(View.VISIBLE, vis(p, R.id.button1));

        tocca(p.IMG_ManoG[4]);                           // ne tiene una: quattro cambi
        mano(p.ManoB, "9P 9F 10Q JC KP");                // il banco ha coppia di 9
        p.PuntoB = p.ManoB.Punto(9);
        // Keeps the object references of both 9s so that the later count of 2 proves they stayed
        // in the hand, whatever their positions.
        Poker.Card nove1 = p.ManoB.getCard(0), nove2 = p.ManoB.getCard(1);
        clic(p, R.id.button1);
        assertEquals(10, p.Mazzo.getDeckSize());
        // Until the bank's delayed change has run, button2 stays hidden.
        assertEquals(View.INVISIBLE, vis(p, R.id.button2));
        attendi(2000);
        assertEquals(7, p.Mazzo.getDeckSize());          // tiene la coppia, cambia le altre tre
        int tenute = 0;
        for (int i = 0; i < 5; i++)
            if (p.ManoB.getCard(i) == nove1 || p.ManoB.getCard(i) == nove2) tenute++;
        assertEquals(2, tenute);
        // The bank's cards stay face down after its change.
        assertEquals(R.drawable.card_coperta, disegno(p.IMG_ManoB[0]));
        assertEquals(View.VISIBLE, vis(p, R.id.button2));
    }

    /**
     * The bank holds a straight and raises by the pot. Invito leaves a pot of 20 and the player
     * bets 10 (30). The bank calls 10 and raises 30 (70). The player adds 30 (100, coins 490 − 10
     * − 30 = 450), and the full house collects 100 for 550.
     */
    @Test
    public void bancoRilancia_ilGiocatoreAdegua_eVince() {
        Poker p = apriPoker("500");
        attendi(2000);
        clic(p, R.id.button2);
        clic(p, R.id.button1);                           // Servito
        attendi(2000);
        mano(p.ManoG, "9P 9F 9C AP AF");
        mano(p.ManoB, "9Q 10F JC QP KQ");                // scala: il banco rilancia il piatto
        p.PuntoB = p.ManoB.Punto(9);
        clic(p, R.id.button6);
        clic(p, R.id.button2);
        assertEquals(p.getString(R.string.BancoRilancia) + " 30", ShadowToast.getTextOfLatestToast());
        assertEquals("70", testo(p, R.id.textView3));
        assertEquals("Punta + 30", testo(p, R.id.button2));
        // While a bank raise is unanswered, Scopri stays hidden. It appears only once the player
        // has matched the raise.
        assertEquals(View.INVISIBLE, vis(p, R.id.button4));

        clic(p, R.id.button2);                           // adegua il rilancio
        assertEquals("450", pref().getString("Monete", ""));
        assertEquals("100", testo(p, R.id.textView3));
        assertEquals(View.VISIBLE, vis(p, R.id.button4));
        clic(p, R.id.button4);
        assertEquals("550", pref().getString("Monete", ""));
        assertEquals("50", pref().getString("MoneteVinte", ""));   // 100 di piatto meno 10+10+30 giocate
    }

    @Test
    public void incrementiDellaPuntata_eBancoCheAbbandona() {
        // With 3000 coins, the test expects Invito 100 and bet steps that start at 50.
        Poker p = apriPoker("3000");                     // oltre 2000 monete: invito 100, passo 50
        attendi(2000);
        assertEquals("Invito (+100)", testo(p, R.id.button2));
        clic(p, R.id.button2);
        clic(p, R.id.button1);
        attendi(2000);
        mano(p.ManoB, "9P 10F JQ KC AP");                // carta alta
        p.PuntoB = p.ManoB.Punto(9);
        // The expected labels grow by 50 up to 200, then by 250 up to 950, then by 500. The last
        // label is capped at 2900, the coins left after the Invito.
        String[] attese = {"50", "100", "150", "200", "450", "700", "950", "1450", "1950", "2450", "2900"};
        for (String a : attese) {
            clic(p, R.id.button6);
            assertEquals("Punta + " + a, testo(p, R.id.button2));   // l'ultimo è limitato alle monete
        }
        clic(p, R.id.button2);
        // Against a 2900 bet the bank, holding only a high card, folds. The fold shows as a toast
        // starting with BancoAbbandona and a "Ritira il piatto" button.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(p.getString(R.string.BancoAbbandona)));
        assertEquals("Ritira il piatto", testo(p, R.id.button4));
        assertEquals(View.VISIBLE, vis(p, R.id.imageViewVG));
        clic(p, R.id.button4);
        // Collecting gives 0 coins left plus the 100 + 100 + 2900 pot, which is 3100.
        assertEquals("3100", pref().getString("Monete", ""));
        assertEquals("Nuova partita", testo(p, R.id.button2));
    }

    @Test
    public void moneteSottoLInvito_invitoRifiutato_eAcquistaMoneteReintegra() {
        // Invito of 10 with 5 coins, and then with 0 coins, is refused by toast and the stored
        // balance does not move. At 0 coins the player's cards stay hidden.
        Poker p = apriPoker("5");                        // invito 10
        attendi(2000);
        clic(p, R.id.button2);
        assertEquals(p.getString(R.string.MoneteNonSuff), ShadowToast.getTextOfLatestToast());
        assertEquals("5", pref().getString("Monete", ""));

        p = apriPoker("0");
        attendi(2000);
        clic(p, R.id.button2);
        assertEquals(p.getString(R.string.MoneteNonSuff), ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, p.IMG_ManoG[0].getVisibility());

        // The purchase screen is built from the intent Poker started. Its reintegro must change
        // both the stored coins and the label of the Poker that is still running.
        clic(p, R.id.button33);
        Intent i = shadowOf(p).getNextStartedActivity();
        AcquistaMonete a = Robolectric.buildActivity(AcquistaMonete.class, i).setup().get();
        Button reintegra = a.findViewById(R.id.button14);
        assertEquals(View.VISIBLE, reintegra.getVisibility());
        reintegra.performClick();
        assertEquals("20", pref().getString("Monete", ""));
        assertEquals("20", testo(p, R.id.textView2));
        assertTrue(a.isFinishing());

        // The same intent is reused after the balance is set to 100. At that balance reintegro is
        // hidden and button5 just closes the screen.
        pref().edit().putString("Monete", "100").commit();
        a = Robolectric.buildActivity(AcquistaMonete.class, i).setup().get();
        assertEquals(View.INVISIBLE, a.findViewById(R.id.button14).getVisibility());
        a.findViewById(R.id.button5).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void reintegroDuranteLaMano_restaDopoLaVittoria() {
        // 80 − 10 Invito − 20 bet leaves 50, with a pot of 60. The reintegro raises the label to
        // 70, and winning the 60 pot gives 130, which is added on top of the reintegro rather than
        // on the 50 stored before it.
        Poker p = apriPoker("80");
        attendi(2000);
        clic(p, R.id.button2);                           // Invito: 70
        clic(p, R.id.button1);
        attendi(2000);
        mano(p.ManoG, "9P 9F 9Q KP KF");
        mano(p.ManoB, "10P 10F JQ QC AP");
        p.PuntoB = p.ManoB.Punto(9);
        clic(p, R.id.button6);
        clic(p, R.id.button6);
        clic(p, R.id.button2);                           // punta 20, il banco vede: 50, piatto 60
        assertEquals("50", pref().getString("Monete", ""));

        clic(p, R.id.button33);
        Robolectric.buildActivity(AcquistaMonete.class, shadowOf(p).getNextStartedActivity()).setup().get()
                .findViewById(R.id.button14).performClick();
        assertEquals("70", testo(p, R.id.textView2));

        clic(p, R.id.button4);                           // Scopri: il reintegro resta
        assertEquals("130", pref().getString("Monete", ""));
        assertEquals("130", testo(p, R.id.textView2));
    }

    @Test
    public void abbandona_chiedePrimaConferma() {
        // Leaving asks for confirmation. The negative button closes the dialog and keeps the
        // activity; the positive button finishes it and starts a new Poker. idle() runs the queued
        // dialog work before each check.
        Poker p = apriPoker("500");
        attendi(2000);
        clic(p, R.id.buttonAbbandona);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(d.isShowing());
        assertFalse(p.isFinishing());

        clic(p, R.id.buttonAbbandona);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(p.isFinishing());
        assertEquals(Poker.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void treTocchiSulMazzo_demo_carteDelBancoScoperte_moneteFerme() {
        // Three clicks on imageView6 before the hand begins switch to a mode where the bank's
        // cards are shown face up with their score and no coins move.
        Poker p = apriPoker("500");
        for (int k = 0; k < 3; k++) clic(p, R.id.imageView6);
        attendi(2000);
        clic(p, R.id.button2);
        assertEquals("500", testo(p, R.id.textView2));
        for (int i = 0; i < 5; i++) assertEquals(carta(p, p.ManoB, i), disegno(p.IMG_ManoB[i]));
        assertEquals(View.VISIBLE, vis(p, R.id.textView53));
        assertEquals(p.Punteggio[p.PuntoB], testo(p, R.id.textView53));

        clic(p, R.id.button1);
        attendi(2000);
        mano(p.ManoG, "9P 9F JQ QC AP");
        // Three 10s beat a pair of 9s, so the bank sees the bet and wins, yet the stored balance
        // stays at 500.
        mano(p.ManoB, "10P 10F 10Q JC KP");              // tris: il banco vede e vince
        p.PuntoB = p.ManoB.Punto(9);
        clic(p, R.id.button6);
        clic(p, R.id.button2);
        clic(p, R.id.button4);
        assertEquals(View.VISIBLE, vis(p, R.id.imageViewVB));
        assertEquals(View.INVISIBLE, vis(p, R.id.imageViewVG));
        assertEquals("500", testo(p, R.id.textView2));
        assertEquals("500", pref().getString("Monete", ""));
    }
}
