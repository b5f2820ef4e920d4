package com.syberia.poker26;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Le regole delle mani (mazzo da 24 carte, dal 9 all'Asso) su cui poggiano Poker e Simulatore. */
@RunWith(RobolectricTestRunner.class)
public class RegolePokerTest {

    /**
     * Built without running the lifecycle. The deck of 24 is ready all the same, and only rule
     * methods and fields are used.
     */
    private final Poker p = Robolectric.buildActivity(Poker.class).get();

    // "9P 10F JQ QC AP": valore e seme di ogni carta, messi con settaCarta
    private Poker.Hand mano(String carte) {
        // Inner classes need the instance p. Five placeholder cards are added because settaCarta
        // rewrites a position that already exists.
        Poker.Hand m = p.new Hand();
        String[] c = carte.split(" ");
        for (int i = 0; i < 5; i++) {
            m.addCard(p.new Card(0, 0));
            m.settaCarta(i, c[i].substring(0, c[i].length() - 1), c[i].substring(c[i].length() - 1));
        }
        return m;
    }

    /**
     * Returns 1 if the first hand wins and 2 if the second wins. The 9 from CartaMinima is the
     * lowest value, used for the straight A-9-10-J-Q.
     */
    private int vince(String a, String b) {
        return p.ChiHaVinto(mano(a), mano(b), p.Mazzo.CartaMinima());
    }

    @Test
    public void punto_perOgniPunteggio() {
        String[] mani = {
                "9P 10F JQ KC AP",   // 0 carta alta
                "9P JF 9Q KC AP",    // 1 coppia
                "9P 9F JQ JC AP",    // 2 doppia coppia
                "9P 9F 9Q KC AP",    // 3 tris
                "AP 10F JQ 9C QP",   // 4 scala minima: A-9-10-J-Q
                "9P 10F JQ QC KP",   // 5 scala
                "10P JF QQ KC AP",   // 6 scala massima
                "9P KF 9Q KC 9C",    // 7 full
                "9C 10C JC KC AC",   // 8 colore
                "9P 9F 9Q 9C AP",    // 9 poker
                "9C 10C JC QC AC",   // 10 scala reale minima
                "9C 10C JC QC KC",   // 11 scala reale
                "10C JC QC KC AC"};  // 12 scala reale massima
        // Six values, from 9 to Ace, in four suits make 24 cards.
        assertEquals(9, p.Mazzo.CartaMinima());
        assertEquals(24, p.Mazzo.getDeckSize());
        // Scores 0 to 12 are also the indexes of Punteggio.
        for (int s = 0; s <= 12; s++)
            assertEquals(mani[s], s, mano(mani[s]).Punto(9));

        Poker.Hand m = mano("9P KF 9Q KC 9C");
        m.Punto(9);
        assertEquals(7, m.RifVal());                     // il full vale per il tris (di 9)
        m = mano("AP 10F JQ 9C QP");
        m.Punto(9);
        assertEquals(10, m.RifVal());                    // nella scala minima la più alta è la Donna
        assertEquals(0, m.RifSeme());
    }

    @Test
    public void chiHaVinto_conPunteggiDiversi() {
        // The higher score wins, except among the three royal straights, which form a cycle: 12
        // beats 11, 11 beats 10 and 10 beats 12.
        assertEquals(2, vince("9P KF 9Q KC 9C", "9C 10C JC KC AC"));   // il colore batte il full
        assertEquals(1, vince("9P KF 9Q KC 9C", "10P JF QQ KC AP"));   // il full batte la scala massima
        assertEquals(2, vince("9P 9F 9Q 9C AP", "9C 10C JC QC AC"));   // la scala reale minima batte il poker
        assertEquals(1, vince("10C JC QC KC AC", "9Q 10Q JQ QQ KQ"));  // 12 batte 11
        assertEquals(1, vince("9Q 10Q JQ QQ KQ", "9C 10C JC QC AC"));  // 11 batte 10
        assertEquals(1, vince("9C 10C JC QC AC", "10Q JQ QQ KQ AQ"));  // e la calata: 10 batte 12
    }

    @Test
    public void chiHaVinto_spareggiDiCoppiaEDoppiaCoppia() {
        assertEquals(2, vince("9P 9F JQ KC AP", "10P 10F JC KP AF"));  // coppia più alta
        assertEquals(2, vince("9P 9F 10Q KC AP", "9Q 9C JQ KP AF"));   // stessa coppia, scarto più alto
        assertEquals(2, vince("9P 9F 10Q KC AP", "9Q 9C 10P KP AQ"));  // stessi valori: seme dello scarto più alto
        assertEquals(1, vince("JP JF 9Q 9C AP", "10P 10F 9P 9F AF"));  // prima coppia più alta
        assertEquals(2, vince("KP KF 9Q 9C AP", "KQ KC 10P 10F AF"));  // seconda coppia più alta
        assertEquals(2, vince("KP KF 9Q 9C JP", "KQ KC 9P 9F AF"));    // carta spaiata più alta
        assertEquals(1, vince("9P 9F 10P 10F KC", "9Q 9C 10Q 10C KP")); // spaiata uguale: ne decide il seme
        assertEquals(2, vince("9P 9F 10P 10F KP", "9Q 9C 10Q 10C KC"));
    }

    @Test
    public void chiHaVinto_spareggiDiColoreESeme() {
        // Equal values go to the suit of the deciding card. Cuori ranks over Quadri and Picche,
        // and Quadri over Fiori and Picche.
        assertEquals(2, vince("9C 10C JC KC AC", "9Q 10Q QQ KQ AQ"));  // colore: la prima carta diversa
        assertEquals(1, vince("9C 10C JC KC AC", "9Q 10Q JQ KQ AQ"));  // stessi valori: Cuori > Quadri
        assertEquals(2, vince("9P 10F JQ KC AP", "9F 10Q JC KP AC"));  // carta alta: seme dell'Asso
        assertEquals(1, vince("10P JF QQ KC AC", "10C JQ QF KP AF"));  // scala massima: seme dell'Asso
        assertEquals(2, vince("9P 10F JQ QP AC", "9F 10Q JC QC AP"));  // scala minima: seme della Donna
        assertEquals(1, vince("9F 10Q JC QP KQ", "9P 10C JF QQ KF"));  // scala: seme del Re, Quadri > Fiori
        assertEquals(1, vince("10C JC QC KC AC", "10P JP QP KP AP"));  // scala reale: Cuori > Picche
    }

    private int decide(int punto, int piatto) {
        // The result is cleared first. Afterwards 0 means the bank sees, -1 means it gives up, and
        // any other value is its raise.
        p.PuntoB = punto;
        p.MoneteRilancioBanco = 0;
        p.DecisioneDelBanco(piatto);
        return p.MoneteRilancioBanco;
    }

    @Test
    public void decisioneDelBanco_vedeRilanciaAbbandona() {
        // The player's coins set the raise from score 7 up (half of them), and they cap every
        // raise.
        p.MoneteGiocatore = 1000;
        // High card sees up to a pot of 500 and a pair up to 4000. Two pair and tris see at every
        // pot tested.
        assertEquals(0, decide(0, 500));                 // vede
        assertEquals(0, decide(1, 4000));
        assertEquals(0, decide(2, 9000));
        assertEquals(0, decide(3, 9000));
        assertEquals(-1, decide(0, 501));                // abbandona
        assertEquals(-1, decide(1, 4001));
        assertEquals(50, decide(4, 100));                // rilancia: metà piatto
        assertEquals(100, decide(5, 100));               // il piatto
        assertEquals(150, decide(6, 100));               // piatto e mezzo
        assertEquals(500, decide(7, 100));               // metà delle monete del giocatore
        assertEquals(500, decide(12, 100));
        // Score 6 on a pot of 800 would raise 1200, but the raise is capped at 1000.
        assertEquals(1000, decide(6, 800));              // mai oltre le monete del giocatore
    }

    // Le copie di Simulatore e Sfida differivano da Poker solo qui: il seme della carta spaiata
    // della doppia coppia (Simulatore la cerca per valore nella mano)
    @Test
    public void doppiaCoppia_semeDellaSpaiata_nelleCopieDiSimulatoreESfida() {
        // These Hand classes use SettaCarta. With the same two pairs, the spare King decides by
        // suit, KC over KP, whichever hand is passed first.
        Simulatore s = Robolectric.buildActivity(Simulatore.class).get();
        Simulatore.Hand s1 = s.new Hand(), s2 = s.new Hand();
        Sfida f = Robolectric.buildActivity(Sfida.class).get();
        Sfida.Hand f1 = f.new Hand(), f2 = f.new Hand();
        String[] a = "9P 9F 10P 10F KC".split(" "), b = "9Q 9C 10Q 10C KP".split(" ");
        for (int i = 0; i < 5; i++) {
            s1.addCard(s.new Card(0, 0));
            s2.addCard(s.new Card(0, 0));
            f1.addCard(f.new Card(0, 0));
            f2.addCard(f.new Card(0, 0));
            String va = a[i].substring(0, a[i].length() - 1), sa = a[i].substring(a[i].length() - 1);
            String vb = b[i].substring(0, b[i].length() - 1), sb = b[i].substring(b[i].length() - 1);
            s1.SettaCarta(i, va, sa);
            s2.SettaCarta(i, vb, sb);
            f1.SettaCarta(i, va, sa);
            f2.SettaCarta(i, vb, sb);
        }
        assertEquals(1, s.ChiHaVinto(s1, s2, 9));
        assertEquals(2, s.ChiHaVinto(s2, s1, 9));
        assertEquals(1, f.ChiHaVinto(f1, f2, 9));
        assertEquals(2, f.ChiHaVinto(f2, f1, 9));
    }
}
