/*
 * Runs one two-player, turn-based five-card draw poker match on Android, keeping the shared game
 * state in two server rows, one per player. A background thread triggers LeggeDB_Partita every
 * four seconds. The read task fills the two-element arrays indexed by player number, then calls
 * CaricaCarte to rebuild both hands and GestionePartita to work out the current phase (FaseGioco)
 * and show the matching buttons. A tap on Esegui performs the action for that phase, updates the
 * local coin balance in SharedPreferences, writes only this player's row through ScriveRecord and
 * usually notifies the opponent with Push.Invio. The inner Card, Hand and Deck classes store each
 * card as the index face*4+suit, carry cards between devices as strings of two-digit indexes, and
 * rank hands for ChiHaVinto.
 */
package com.syberia.poker26;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields below are read and written on the main thread: listeners, runnables posted by the polling
 * thread and AsyncTask onPostExecute callbacks. The one exception is Stop, which the polling
 * thread itself reads on each loop.
 */
public class Sfida extends AppCompatActivity {
    static boolean SfidaAttiva = true;
    private AdView mAdView;
    /**
     * Base server address, loaded from a string resource in onCreate. Every read and write
     * endpoint, and every Push.Invio and AccessiDB call, is built from it.
     */
    String SitoWeb = "";
    ImageView IMG_Mazzo, IMG_CartaCoperta, IMG_VintoG, IMG_VintoB;
    ImageView IMG_Fiches;

    String[] Suits = {
            "P",
            "F",
            "Q",
            "C"
    };       //P=Picche F=Fiori  Q=Quadri  C=Cuori
    String[] Faces = {
            "2",
            "3",
            "4",
            "5",
            "6",
            "7",
            "8",
            "9",
            "10",
            "J",
            "Q",
            "K",
            "A"
    };      //2,3,4,5,6,7,8,9,10,J,Q,K,A
    /**
     * Five image slots for the opponent's hand. They show the card back unless Scoperte is true.
     * Slot i matches position i of ManoB after sorting.
     */
    ImageView[] IMG_ManoB;
    /**
     * Five image slots for this player's hand, matching ManoG positions. The same views take the
     * card taps used to pick cards for exchange.
     */
    ImageView[] IMG_ManoG;
    TextView LAB_PuntoG, LAB_PuntoB, LAB_Note, LAB_PunteggioCoppiaIO, LAB_PunteggioCoppiaAVV;
    TextView LAB_MoneteGiocatore, LAB_MonetePiatto;
    Button BUT_Esegui, BUT_Abbandona, BUT_Aggiorna, BUT_Incrementa, BUT_Acquista;
    SharedPreferences SP;
    /**
     * Read by the polling thread before each sleep. It is set to true on exit, abandon, back and
     * destroy, and the Aggiorna button flips it. The loop ends as soon as it sees true, so setting
     * it back to false afterwards does not restart polling.
     */
    volatile boolean Stop = false;
    /**
     * This device's Firebase instance token. It is written into every row so the opponent can send
     * it push messages, and it can be null if no token exists yet.
     */
    String MyToken;
    Integer NumeroGiocatori = 2;
    String Giocatore1 = "";
    String CodicePartita = "";
    String Giocatore2 = "";
    String UserName = "";
    String Avversario = "";
    String PunteggioCoppiaIO = "";
    String PunteggioCoppiaAVV = "";
    /**
     * Index of this player in every two-element array: 0 when the login matches GIOCATORE1, 1 when
     * it matches GIOCATORE2. It stays -1 if the login matches neither. IoNonSono is always the
     * other index.
     */
    Integer IoSono = -1;
    Integer IoNonSono = -1;
    /**
     * Deck and initial-hand strings read from the two server rows. Both players draw from Maz[0],
     * so everyone takes the same cards from the same positions.
     */
    String[] Maz = new String[NumeroGiocatori];
    String[] Man = new String[NumeroGiocatori];
    /**
     * Each two-element array below mirrors one column of the two server rows: index 0 for
     * Giocatore1's row, index 1 for Giocatore2's. Every poll overwrites them, and ScriveRecord
     * sends back only the IoSono element. Flags use "S"/"N" for yes/no; Vint uses "V" for won, "P"
     * for lost and "N" for undecided.
     */
    String[] Apert = {
            "S",
            "S"
    };
    String[] ManoCambiat = {
            "",
            ""
    };
    Integer[] Invit = {
            0,
            0
    };
    String[] Camb = {
            "N",
            "N"
    };
    Integer[] NumCamb = {
            0,
            0
    };
    Integer[] Puntat = {
            0,
            0
    };
    Integer[] Rilanc = {
            0,
            0
    };
    String[] Ved = {
            "",
            ""
    };
    String[] Abbandon = {
            "N",
            "N"
    };
    String[] Vint = {
            "N",
            "N"
    };
    Integer[] MoneteVint = {
            0,
            0
    };
    String[] Tok = {
            "N",
            "N"
    };
    String[] NomeGioc = {
            "",
            ""
    };
    boolean VerificaBD = false;
    boolean Vinto = false;
    boolean Scoperte = false;
    boolean Demo = false;
    /**
     * Phase code chosen by GestionePartita (-1, 0 to 15, or 99). The Esegui listener branches on
     * it to decide what a tap does.
     */
    Integer FaseGioco = 0;
    Integer PuntoG = 0;
    Integer PuntoB = 0;
    Integer TotCarteCambiate = 0;
    /**
     * Counts taps on Incrementa. Nothing in this activity resets it, so the step size keeps
     * growing for the rest of the match.
     */
    Integer ClickSuPunta = 0;
    Integer Puntata = 0;
    Integer MoneteRilancioBanco = 0;
    Integer Incremento = 10;
    Integer MoneteGiocatore = 0;
    Integer MoneteVinteGiocatore = 0;
    Integer MoneteGiocate = 0;
    Integer MonetePiatto = 0;
    /**
     * Fixed ante each player pays in phases 0 and 1. It is also the minimum balance needed to act
     * in those phases.
     */
    Integer Invito = 10;
    /**
     * One flag per own card slot, true while that card is lifted for exchange. Card taps toggle
     * it, and each flag is cleared as its card is replaced.
     */
    boolean[] Cambio = {
            false,
            false,
            false,
            false,
            false
    };
    Float[] PosMazzo = new Float[2];
    Float[][] PosG = new Float[5][2];
    Float[][] PosB = new Float[5][2];
    /**
     * Groups thousands, so 12345 is shown as "12,345" in the default locale. formatter1 gives the
     * same output for the pair scores.
     */
    DecimalFormat formatter = new DecimalFormat("###,##0");
    DecimalFormat formatter1 = new DecimalFormat("###,###,##0");
    /**
     * With 2 players CartaMinima is 11-2 = 9, so the constructor builds faces 7 to 12 ("9" to "A")
     * in four suits: 24 cards. CaricaCarte later replaces this content with the deck string read
     * from the server.
     */
    Deck Mazzo = new Deck(2);                 // Creates a deck with the individual cards
    Hand ManoG = new Hand();                  // Creates hands for the players
    Hand ManoB = new Hand();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Preferences file "Poker" stores login, coin balance, won coins and pair scores as
        // strings. Integer.parseInt throws NumberFormatException if a stored value is not an
        // integer.
        super.onCreate(savedInstanceState);

        getSupportActionBar().hide();      // NASCONDE LA TITLE BAR
        SP = getSharedPreferences("Poker", MODE_PRIVATE);
        final SharedPreferences.Editor edit = SP.edit();
        UserName = (SP.getString("Login", ""));     // RIPESCA GIOCATORE CORRENTE
        PunteggioCoppiaIO = (SP.getString("PunteggioCoppiaIO", "0"));
        PunteggioCoppiaAVV = (SP.getString("PunteggioCoppiaAVV", "0"));
        // Names of both players and the match code come from the starting Intent. A missing extra
        // is null, so neither equals() test below matches and IoSono stays -1.
        Intent callerIntent = getIntent();                       //Ricevo il nome giocatore
        Giocatore1 = callerIntent.getStringExtra("GIOCATORE1");     //Ricevo nome Leader della partita
        CodicePartita = callerIntent.getStringExtra("CODICEPARTITA");   //Ricevo Codice partita
        Giocatore2 = callerIntent.getStringExtra("GIOCATORE2");     //Ricevo nome del secondo giocatore

        if (UserName.equals(Giocatore1)) {
            IoSono = 0;
            IoNonSono = 1;
            Avversario = Giocatore2;
        }
        // Runs after the first test, so if both names equal the login, this one wins and IoSono is
        // 1.
        if (UserName.equals(Giocatore2)) {
            IoSono = 1;
            IoNonSono = 0;
            Avversario = Giocatore1;
        }
        //Memorizza i nomi dei giocatori nell'array
        NomeGioc[0] = Giocatore1;
        NomeGioc[1] = Giocatore2;

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);   //FULL SCREEN
        Log.e("MARIO Poker Io Sono ", "nr. " + Integer.toString(IoSono));
        //RIPESCA LE MONETE SALVATE
        MoneteGiocatore = Integer.parseInt(SP.getString("Monete", "-1"));
        // May return null before Firebase has generated a token. Only whether it is present is
        // logged.
        MyToken = FirebaseInstanceId.getInstance().getToken();
        Log.e("MARIO Poker Token ", MyToken != null ? "presente" : "assente");
        if (MoneteGiocatore <= 0)
            MoneteGiocatore = 0;

        IMG_ManoG = new ImageView[5];
        IMG_ManoB = new ImageView[5];

        // The won-coins total is read and parsed here but used only in the log line further down.
        String MoneteVinte = SP.getString("MoneteVinte", "0");
        MoneteVinteGiocatore = Integer.parseInt(MoneteVinte);


        // Must come before every findViewById call, which returns views from this layout.
        setContentView(R.layout.activity_sfida);

        SitoWeb = getString(R.string.SitoWeb);
        mAdView = (AdView) findViewById(R.id.adView);

        //  INIZIO GESTIONE ADMOB
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        //// 			INITALIZE *START
        IMG_ManoB[0] = (ImageView) findViewById(R.id.ManoB100);
        IMG_ManoB[1] = (ImageView) findViewById(R.id.ManoB101);
        IMG_ManoB[2] = (ImageView) findViewById(R.id.ManoB102);
        IMG_ManoB[3] = (ImageView) findViewById(R.id.ManoB103);
        IMG_ManoB[4] = (ImageView) findViewById(R.id.ManoB104);
        IMG_ManoG[0] = (ImageView) findViewById(R.id.ManoG100);
        IMG_ManoG[1] = (ImageView) findViewById(R.id.ManoG101);
        IMG_ManoG[2] = (ImageView) findViewById(R.id.ManoG102);
        IMG_ManoG[3] = (ImageView) findViewById(R.id.ManoG103);
        IMG_ManoG[4] = (ImageView) findViewById(R.id.ManoG104);
        IMG_ManoB[0].setVisibility(View.VISIBLE);
        IMG_ManoB[1].setVisibility(View.VISIBLE);
        IMG_ManoB[2].setVisibility(View.VISIBLE);
        IMG_ManoB[3].setVisibility(View.VISIBLE);
        IMG_ManoB[4].setVisibility(View.VISIBLE);
        IMG_ManoG[0].setVisibility(View.VISIBLE);
        IMG_ManoG[1].setVisibility(View.VISIBLE);
        IMG_ManoG[2].setVisibility(View.VISIBLE);
        IMG_ManoG[3].setVisibility(View.VISIBLE);
        IMG_ManoG[4].setVisibility(View.VISIBLE);
        BUT_Esegui = (Button) findViewById(R.id.buttonEsegui);
        BUT_Aggiorna = (Button) findViewById(R.id.buttonAggiorna);
        BUT_Acquista = (Button) findViewById(R.id.button70);
        BUT_Incrementa = (Button) findViewById(R.id.buttonIncrementa);
        BUT_Abbandona = (Button) findViewById(R.id.buttonAbbandona);
        LAB_MonetePiatto = (TextView) findViewById(R.id.textViewMonetePiatto);
        LAB_MoneteGiocatore = (TextView) findViewById(R.id.textViewMoneteGioc);
        LAB_Note = (TextView) findViewById(R.id.textViewNote);
        LAB_PunteggioCoppiaIO = (TextView) findViewById(R.id.textView7);
        LAB_PunteggioCoppiaAVV = (TextView) findViewById(R.id.textView8);
        IMG_Fiches = (ImageView) findViewById(R.id.imageViewFiches);
        IMG_Mazzo = (ImageView) findViewById(R.id.imageViewMazzo);
        IMG_CartaCoperta = (ImageView) findViewById(R.id.imageViewCartaCop);
        LAB_PuntoG = (TextView) findViewById(R.id.textViewPuntoG);
        LAB_PuntoB = (TextView) findViewById(R.id.textViewPuntoB);
        IMG_VintoG = (ImageView) findViewById(R.id.imageViewVintoG);
        IMG_VintoB = (ImageView) findViewById(R.id.imageViewVintoB);
        IMG_VintoG.setVisibility(View.INVISIBLE);
        IMG_VintoB.setVisibility(View.INVISIBLE);
        IMG_CartaCoperta.setVisibility(View.INVISIBLE);
        // Every card slot, score label and action button starts hidden. GestionePartita decides
        // what to show once the first server read arrives.
        for (int r = 0; r < 5; r++) {      //Reset campi visibili !
            IMG_ManoB[r].setVisibility(View.INVISIBLE);
            IMG_ManoG[r].setVisibility(View.INVISIBLE);
        }
        LAB_PuntoG.setVisibility(View.INVISIBLE);
        LAB_PuntoB.setVisibility(View.INVISIBLE);
        BUT_Esegui.setVisibility(View.INVISIBLE);
        BUT_Aggiorna.setVisibility(View.INVISIBLE);
        BUT_Incrementa.setVisibility(View.INVISIBLE);
        BUT_Abbandona.setVisibility(View.INVISIBLE);
        LAB_MonetePiatto.setVisibility(View.INVISIBLE);
        IMG_Fiches.setVisibility(View.INVISIBLE);
        //// 			INITALIZE *END

        LAB_MoneteGiocatore.setText(formatter.format(MoneteGiocatore));
        BUT_Abbandona.setText(R.string.Abbandona);
        // Labels show each name with only its first letter capitalised, followed by the pair's
        // score from preferences. CapitalizeFirstCharacter needs a non-empty name.
        LAB_PunteggioCoppiaIO.setText(CapitalizeFirstCharacter(UserName) + ": " + formatter1.format(Integer.parseInt(PunteggioCoppiaIO)));
        LAB_PunteggioCoppiaAVV.setText(CapitalizeFirstCharacter(Avversario) + ": " + formatter1.format(Integer.parseInt(PunteggioCoppiaAVV)));
        Log.e("MARIO Poker MoneteV ", MoneteVinte);

        // Polling loop: it sleeps four seconds, then posts a refresh to the UI thread. The refresh
        // re-reads the match from the server and reloads the coin balance and both pair scores
        // from preferences. The InterruptedException handler only logs and ends the loop.
        final Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    while (!Stop) {
                        Thread.sleep(4000);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.e("MARIO THREAD = ", "Sfida #####################################");
                                LeggeDB_Partita();
                                MoneteGiocatore = Integer.parseInt(SP.getString("Monete", "0"));
                                LAB_MoneteGiocatore.setText(formatter.format(MoneteGiocatore));
                                PunteggioCoppiaIO = (SP.getString("PunteggioCoppiaIO", "0"));
                                PunteggioCoppiaAVV = (SP.getString("PunteggioCoppiaAVV", "0"));
                                LAB_PunteggioCoppiaIO.setText(CapitalizeFirstCharacter(UserName) + ": " + formatter1.format(Integer.parseInt(PunteggioCoppiaIO)));
                                LAB_PunteggioCoppiaAVV.setText(CapitalizeFirstCharacter(Avversario) + ": " + formatter1.format(Integer.parseInt(PunteggioCoppiaAVV)));
                            }
                        });
                    }
                } catch (InterruptedException e) {
                    Log.e("MARIO THREAD = ", "Sfida ###### INTERROTTO ###########");
                }
            }
        };
        t.start();
        // Immediate first read, so the table is filled without waiting for the first four-second
        // tick. The reply comes back in AsyncLeggeDueRecord.onPostExecute, which calls CaricaCarte
        // and GestionePartita.
        LeggeDB_Partita();        // Legge il DB  e  chiama funzione GestionePartita

        // INIZIO GESTIONE BOTTONE 'AGGIORNA STATO DELLA PARTITA'
        BUT_Aggiorna.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles polling. Because the thread exits once it sees true, this can stop
                // polling but cannot resume it once stopped.
                Stop = !Stop;
                Log.e("MARIO Poker Aggiorna ", Boolean.toString(Stop));
            }
        });

        // INIZIO GESTIONE BOTTONE 'ABBANDONA PARTITA'
        BUT_Abbandona.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Abandon marks this row as lost and abandoned, writes it, and re-renders. In
                // GestionePartita the abandon test comes after the loss test, so the phase becomes
                // 13 rather than 10. On the opponent's next poll, Abbandon[other] is "S", which
                // gives them phase 14 and lets them collect the pot.
                Vint[IoSono] = "P";       //Perde
                Abbandon[IoSono] = "S";   //Abbandona
                ScriveRecord();
                GestionePartita();
                Push.Invio(SitoWeb, Tok[IoNonSono], "Poker26 - Abbandono", "Ciao " + NomeGioc[IoNonSono] + ", " + NomeGioc[IoSono] + " ha abbandonato la partita!");
                Stop = true;
            }
        });

        // INIZIO GESTIONE BOTTONE 'INCREMENTA PUNTATA'
        BUT_Incrementa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Step grows with tap count: taps 1 to 4 add 10, taps 5 to 7 add 50, tap 8 and
                // later add 100, capped at the balance. Example from 0 with plenty of coins: four
                // taps give 40, three more give 190, the eighth gives 290.
                ClickSuPunta++;
                Log.e("MARIO Poker Incremen ", "Puntata= " + Integer.toString(Puntata));
                if (ClickSuPunta <= 4)
                    Puntata = Puntata + Incremento;
                if (ClickSuPunta >= 5 && ClickSuPunta <= 7)
                    Puntata = Puntata + Incremento * 5;
                if (ClickSuPunta >= 8)
                    Puntata = Puntata + Incremento * 10;
                if (Puntata > MoneteGiocatore)
                    Puntata = MoneteGiocatore;
                BUT_Esegui.setText(getText(R.string.Punta) + " " + Integer.toString(Puntata));
            }
        });

        // INIZIO GESTIONE BOTTONE 'ACQUISTA MONETE'
        BUT_Acquista.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent I = new Intent(Sfida.this, AcquistaMonete.class);
                startActivity(I);
            }
        });

        // INIZIO GESTIONE BOTTONE 'ESEGUI'
        BUT_Esegui.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Anting needs at least Invito coins. Later phases check their own amounts.
                if ((FaseGioco == 0 || FaseGioco == 1) && MoneteGiocatore < Invito) {
                    Toast.makeText(getApplicationContext(), R.string.MoneteNonSuff, Toast.LENGTH_LONG).show();
                    return;
                }
                // Invito, fase 0, IoSono GIOCATORE 0 (INIZIADOR)
                if (FaseGioco == 0 && (IoSono == 0)) {
                    AggiornaMonete(-Invito);
                    MonetePiatto = Invit[0] + Invit[1] + Invito;
                    MoneteGiocate += Invito;
                    LAB_MonetePiatto.setText(Integer.toString(MonetePiatto));
                    LAB_MoneteGiocatore.setText(formatter.format(MoneteGiocatore));
                    edit.putString("Monete", Integer.toString(MoneteGiocatore));
                    edit.apply();
                    LAB_MonetePiatto.setVisibility(View.VISIBLE);
                    IMG_Fiches.setVisibility(View.VISIBLE);

                    int k = 0;
                    // PESCA UNA MANO
                    if (IoSono == 1) k = 10;    //Parte dalla carta 5 del mazzo

                    for (int c = 0; c < 5; c++) {
                        // Each card is a two-digit index: face = index/4, suit = index%4. Example:
                        // "29" gives face 7, suit 1, which Card.getDes renders as "F9".
                        int C1 = Integer.parseInt(Maz[0].substring(k, k + 2));
                        Card d = new Card(C1 / 4, C1 % 4);
                        ManoG.addCard(d);
                        k += 2;
                    }
                    Log.e("MARIO Poker fase 1: ", "1");
                    // The hand is stored as the initial hand, with no exchanged hand and Camb "N".
                    // The ante is recorded before writing, so the opponent's next read sees
                    // Invit[0] > 0 and moves to phase 1.
                    Man[IoSono] = ManoG.StringaOut();
                    ManoCambiat[IoSono] = "";
                    Camb[IoSono] = "N";
                    Invit[IoSono] = Invito;
                    ScriveRecord();
                    Push.Invio(SitoWeb, Tok[IoNonSono], "Poker26 - Hai nuove partite da giocare", "Ciao " + NomeGioc[IoNonSono] + ", " + NomeGioc[IoSono] + " ha giocato, ora tocca a te!");
                    // Hiding Esegui until the next render stops a second ante from being paid
                    // before the write lands.
                    BUT_Esegui.setVisibility(View.INVISIBLE);
                    GestionePartita();
                    return;
                }
                // Invito, fase 1, IoSono GIOCATORE 1 (RISPONDITORE)
                if (FaseGioco == 1 && (IoSono == 1)) {
                    AggiornaMonete(-Invito);
                    MonetePiatto = Invit[0] + Invit[1] + Invito;
                    MoneteGiocate += Invito;
                    LAB_MonetePiatto.setText(Integer.toString(MonetePiatto));
                    LAB_MoneteGiocatore.setText(formatter.format(MoneteGiocatore));
                    edit.putString("Monete", Integer.toString(MoneteGiocatore));
                    edit.apply();
                    LAB_MonetePiatto.setVisibility(View.VISIBLE);
                    IMG_Fiches.setVisibility(View.VISIBLE);

                    int k = 0;
                    // PESCA UNA MANO
                    if (IoSono == 1) k = 10;    //Parte dalla carta 5 del mazzo

                    for (int c = 0; c < 5; c++) {
                        int C1 = Integer.parseInt(Maz[0].substring(k, k + 2));
                        Card d = new Card(C1 / 4, C1 % 4);
                        ManoG.addCard(d);
                        k += 2;
                    }

                    // Once both antes are recorded, GestionePartita moves to phase 2, where player
                    // 1 exchanges first.
                    Man[IoSono] = ManoG.StringaOut();
                    ManoCambiat[IoSono] = "";
                    Camb[IoSono] = "N";
                    Invit[IoSono] = Invito;
                    ScriveRecord();
                    BUT_Esegui.setVisibility(View.INVISIBLE);
                    GestionePartita();
                    return;
                }
                //Cambio carte, fase 2 e 3
                if ((FaseGioco == 2 || FaseGioco == 3)) {
                    if (TotCarteCambiate > 4) {
                        Toast.makeText(getApplicationContext(), getString(R.string.TroppiCambi), Toast.LENGTH_LONG).show();
                        return;
                    }
                    int k = 0;

                    if (IoSono == 0) k = 20;
                    if (IoSono == 1) k = 30;
                    for (int h = 0; h < 5; h++) {     //GIOCATORE sostituisce le carte
                        if (Cambio[h]) {
                            int C1 = Integer.parseInt(Maz[0].substring(k, k + 2));
                            Card d = new Card(C1 / 4, C1 % 4);
                            Card h1 = new Card(C1);
                            Log.e("MARIO Poker Cambia: ", Integer.toString(h) + " " + Integer.toString(C1) + " " + d.getDes() + " C1=" + h1.getDes());
                            ManoG.SettaCartaByCard(h, d);
                            // Lowers the slot by the same 40 pixels it was raised when selected,
                            // so the image returns to the row.
                            IMG_ManoG[h].setY(IMG_ManoG[h].getY() + 40);
                            Cambio[h] = false;
                            k += 2;
                        }
                    }
                    // The new hand is sorted and drawn before scoring. Camb "S", the number of
                    // cards changed and the exchanged hand string are recorded. Once both rows
                    // show Camb "S", GestionePartita moves to phase 4.
                    ManoG.Ordina();
                    VisCarteGioc();
                    PuntoG = ManoG.Punto(Mazzo.CartaMinima());
                    LAB_PuntoG.setText(Punteggio(PuntoG));
                    Camb[IoSono] = "S";
                    NumCamb[IoSono] = TotCarteCambiate;
                    ManoCambiat[IoSono] = ManoG.StringaOut();
                    ScriveRecord();
                    Push.Invio(SitoWeb, Tok[IoNonSono], "Poker26 - Hai nuove partite da giocare", "Ciao " + NomeGioc[IoNonSono] + ", " + NomeGioc[IoSono] + " ha giocato, ora tocca a te!");
                    GestionePartita();
                    return;
                }
                //Primo a puntare, fase 4
                if (FaseGioco == 4) {
                    if ((Puntata == 0 && MoneteGiocatore > 0))
                        return;
                    else {
                        LAB_MonetePiatto.setVisibility(View.VISIBLE);
                        IMG_Fiches.setVisibility(View.VISIBLE);
                        BUT_Incrementa.setVisibility(View.VISIBLE);
                        AggiornaMonete(-Puntata);
                        edit.putString("Monete", Integer.toString(MoneteGiocatore));
                        edit.apply();
                        // The pot shown is both antes, both bets on record and this bet. Puntat
                        // for this player is set only after the sum, so it is not counted twice.
                        MonetePiatto = Invit[0] + Invit[1] + Puntat[0] + Puntat[1] + Puntata;
                        LAB_MonetePiatto.setText(Integer.toString(MonetePiatto));
                        Puntat[IoSono] = Puntata;
                        ScriveRecord();
                        Push.Invio(SitoWeb, Tok[IoNonSono], "Poker26 - Hai nuove partite da giocare", "Ciao " + NomeGioc[IoNonSono] + ", " + NomeGioc[IoSono] + " ha giocato, ora tocca a te!");
                        BUT_Esegui.setVisibility(View.INVISIBLE);
                        GestionePartita();
                        return;
                    }
                }
                // Adegua puntata, fase 5.
                if (FaseGioco == 5) {
                    if (Puntat[1] > MoneteGiocatore) {
                        Toast.makeText(getApplicationContext(), R.string.MoneteNonSuff, Toast.LENGTH_LONG).show();
                        return;
                    }
                    Log.e("MARIO Puntat[0] ", " " + Integer.toString(Puntat[0]));
                    Log.e("MARIO Puntat[1] ", " " + Integer.toString(Puntat[1]));
                    // Must come after the Puntat[1] comparison above and before the raise is
                    // computed, since both read Puntat[1].
                    Puntat[0] = Puntat[1];      //I piatti sono in pari
                    if (Puntata - Puntat[1] > 0) {
                        Rilanc[0] = Puntata - Puntat[1];
                        FaseGioco = 6;
                    }    //Va a fase 6 (Rilancia o scopri)
                    else {
                        Rilanc[0] = 0;
                        FaseGioco = 7;
                    }
                    AggiornaMonete(-Puntata);
                    edit.putString("Monete", Integer.toString(MoneteGiocatore));
                    edit.apply();
                    ScriveRecord();
                    Push.Invio(SitoWeb, Tok[IoNonSono], "Poker26 - Hai nuove partite da giocare", "Ciao " + NomeGioc[IoNonSono] + ", " + NomeGioc[IoSono] + " ha giocato, ora tocca a te!");
                    GestionePartita();
                    return;
                }
                // Fase 6, adegua sul rilancio.
                if (FaseGioco == 6) {
                    if (Rilanc[0] > MoneteGiocatore) {
                        Toast.makeText(getApplicationContext(), R.string.MoneteNonSuff, Toast.LENGTH_LONG).show();
                        return;
                    }
                    Rilanc[1] = Rilanc[0];
                    AggiornaMonete(-Rilanc[0]);
                    edit.putString("Monete", Integer.toString(MoneteGiocatore));
                    edit.apply();
                    ScriveRecord();
                    Push.Invio(SitoWeb, Tok[IoNonSono], "Poker26 - Hai nuove partite da giocare", "Ciao " + NomeGioc[IoNonSono] + ", " + NomeGioc[IoSono] + " ha giocato, ora tocca a te!");
                    GestionePartita();
                    return;
                }
                //Scopri le carte, fase 7 e 8.
                if (FaseGioco == 7 || FaseGioco == 8) {
                    Scoperte = true;             // Scopre le carte in mano al banco
                    VisCarteBanco();
                    PuntoB = ManoB.Punto(Mazzo.CartaMinima());
                    LAB_PuntoB.setText(Punteggio(PuntoB));
                    Vinto = false;
                    if (ChiHaVinto(ManoG, ManoB, Mazzo.CartaMinima()) == 1) {
                        Vinto = true;
                    }
                    if (Vinto) {
                        Vint[IoSono] = "V";
                        Log.e("MARIO mon.piatto", Integer.toString(MonetePiatto));
                        IMG_VintoG.setVisibility(View.VISIBLE);
                    } else {
                        Vint[IoSono] = "P";
                        IMG_VintoB.setVisibility(View.VISIBLE);
                    }
                    ScriveRecord();
                    GestionePartita();
                    return;
                }
                //Prende la vincita, fase 9 e 14.
                if (FaseGioco == 9 || FaseGioco == 14) {
                    Log.e("MARIO Poker fase: ", "9 o 14");
                    if (FaseGioco == 14) {
                        Scoperte = false;
                    }
                    else Scoperte = true;
                    VisCarteBanco();
                    Apert[IoSono] = "N";
                    AggiornaMonete(MonetePiatto);
                    MoneteVint[IoSono] = MonetePiatto;
                    // The label adds the pot to the stored pair score only for display. The
                    // preference value is not changed here.
                    LAB_PunteggioCoppiaIO.setText(CapitalizeFirstCharacter(UserName) + ": " + formatter1.format(Integer.parseInt(PunteggioCoppiaIO) + MonetePiatto));
                    AccessiDB.AggiornaMoneteSfide(SitoWeb, NomeGioc[IoSono], NomeGioc[IoNonSono], MonetePiatto, "", 0, 0);
                    ScriveRecord();
                    edit.putString("Monete", Integer.toString(MoneteGiocatore));
                    edit.apply();
                    LAB_MonetePiatto.setVisibility(View.INVISIBLE);
                    IMG_Fiches.setVisibility(View.INVISIBLE);
                    BUT_Incrementa.setVisibility(View.INVISIBLE);
                    LAB_Note.setVisibility(View.INVISIBLE);
                    LAB_MoneteGiocatore.setText(formatter.format(MoneteGiocatore));
                    GestionePartita();
                    return;
                }
                //Esce dalla partita, fase 10,11,13,15
                if (FaseGioco == 10 || FaseGioco == 11 || FaseGioco == 13 || FaseGioco == 15) {
                    Apert[IoSono] = "N";
                    ScriveRecord();
                    finish();
                    Stop = true;
                    return;
                }
                if (FaseGioco == 99) {
                    Apert[IoSono] = "N";
                    ScriveRecord();
                    finish();
                    Stop = true;
                    return;
                }
            }
        });

        //######################### INIZIO GESTIONE CLICK SU CARTA ##########################################
        for (int o = 0; o < 5; o++) {
            IMG_ManoG[o].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("MARIO click su carta ", " = ");
                    // Card picking is active only for the player whose exchange turn it is: player
                    // 1 in phase 2, player 0 in phase 3.
                    if ((FaseGioco == 2 && IoSono == 1) || (FaseGioco == 3 && IoSono == 0)) {
                        //Qui decide le carte da cambiare
                        for (int s = 0; s < 5; s++) {
                            if (IMG_ManoG[s].isPressed()) {
                                if (!Cambio[s]) {
                                    IMG_ManoG[s].setY(IMG_ManoG[s].getY() - 40);
                                    Cambio[s] = true;
                                } else {
                                    IMG_ManoG[s].setY(IMG_ManoG[s].getY() + 40);
                                    Cambio[s] = false;
                                }
                            }
                        }
                        // Recounted from scratch after each tap, so the Esegui label and the
                        // more-than-four check in the exchange branch always match the current
                        // lifted cards.
                        TotCarteCambiate = 0;
                        for (int s = 0; s < 5; s++) {
                            if (Cambio[s]) {
                                TotCarteCambiate++;
                            }
                        }
                        if (TotCarteCambiate > 0)
                            BUT_Esegui.setText(R.string.Cambia);
                        else
                            BUT_Esegui.setText(R.string.BottoneServito);
                    }
                }
            });

        }
    }


    /**
     * Posts this player's row. The arguments are positional and must stay in the order
     * AsyncScriveRecord reads them: URL, then params[1] to params[18]. The match code goes in the
     * "num" field and the player number (1 or 2) in "prog". The write runs asynchronously, so
     * callers that render right after rely on their local arrays, not on the server.
     */
    private void ScriveRecord()
    {
        // Scrive nel database il rigo Partita con i dati del giocatore che gioca
        AsyncScriveRecord NewLog = new AsyncScriveRecord();
        NewLog.execute(SitoWeb + "/poker_partita_scrive_rigo.php",
                Giocatore1,                   //Giocatore 1
                CodicePartita,                //Codice
                Integer.toString(IoSono + 1), //Numero giocatore
                Giocatore2,                   //Giocatore 2
                Apert[IoSono],                //Aperta
                Maz[IoSono],                  //Mazzo
                Man[IoSono],                  //Mano iniziale, 5 carte Distribuite (senza cambiare carte).
                ManoCambiat[IoSono],          //Mano, con i cambi.
                Integer.toString(Invit[IoSono]),    //Invito
                Camb[IoSono],                       //Cambiate le carte
                Integer.toString(NumCamb[IoSono]),  //Numero delle carte cambiate
                Integer.toString(Puntat[IoSono]),   //Puntata 1
                Integer.toString(Rilanc[IoSono]),   //Puntata 2, eventuale rilancio
                Ved[IoSono],            //Vedere i rilanci
                Abbandon[IoSono],
                Vint[IoSono],
                Integer.toString(MoneteVint[IoSono]),
                MyToken);
        return;
    }

    /**
     * Chooses the phase by testing conditions in order, with each later match overriding earlier
     * ones. Example: antes 10/10, Camb "S"/"S" and bets 0/50 match phases 2 and 4 and then phase
     * 5, which stands, with a pot of 70. The closing tests (win, loss, abandon, Apert) take
     * priority over all betting phases.
     */
    private void GestionePartita() {
        //Determina la fase di gioco
        FaseGioco = -1;
        LAB_Note.setText("");
        BUT_Incrementa.setVisibility(View.INVISIBLE);
        BUT_Esegui.setVisibility(View.INVISIBLE);
        BUT_Abbandona.setVisibility(View.INVISIBLE);

        // The pot is always rebuilt from both rows' antes, bets and raises, so it follows the
        // server after each poll.
        MonetePiatto = Invit[0] + Invit[1] + Puntat[0] + Puntat[1] + Rilanc[0] + Rilanc[1];
        LAB_MonetePiatto.setText(formatter.format(MonetePiatto));
        LAB_MoneteGiocatore.setText(formatter.format(MoneteGiocatore));

        //Gioca l'iniziatore
        if (Invit[0] == 0) FaseGioco = 0;    //Fase invito. Gioca l'iniziatore

        //Gioca il risponditore
        if (Invit[0] > 0 && Invit[1] == 0) FaseGioco = 1;     //Fase risponditore

        //Cambia le carte
        if (Invit[0] > 0 && Invit[1] > 0) FaseGioco = 2;     //Cambio carte

        //Cambia le carte
        if (Camb[0].equals("N") && Camb[1].equals("S")) FaseGioco = 3;     //Cambio carte

        //Annota puntata
        if (Camb[0].equals("S") && Camb[1].equals("S")) FaseGioco = 4;     //Prima puntata

        //Adegua puntata
        if (Puntat[0] == 0 && Puntat[1] > 0) FaseGioco = 5;     //Adegua puntata

        //Scoperte le carte
        if (Puntat[0] > 0 && Puntat[1] > 0 && Rilanc[0] == 0) FaseGioco = 7;     //Nessun rilancio, si scoprono le carte

        //Risponde al rilancio
        if (Puntat[0] > 0 && Puntat[1] > 0 && Rilanc[0] > 0) FaseGioco = 6;     //Aggiunge la differenza con il rilancio

        //Scopri le carte
        if (Puntat[0] > 0 && Puntat[1] > 0 && Rilanc[0] > 0 && Rilanc[1] > 0) FaseGioco = 8;    //Scopri le carte e designa il vincitore

        //Prende vincita
        if (Vint[IoSono].equals("V") && MoneteVint[IoSono] == 0) FaseGioco = 9;   //Prende vincita

        //Perdente, esce.
        if (Vint[IoSono].equals("P")) FaseGioco = 10;   //Esce

        //Ho abbandonato
        if (Abbandon[IoSono].equals("S")) FaseGioco = 13;   //Esce.

        //Ha abbandonato l'avversario
        if ((Abbandon[0].equals("S") && IoSono == 1) || (Abbandon[1].equals("S") && IoSono == 0)) FaseGioco = 14;   //Prende Vincita.

        //Partita aperta e vinta
        if (Apert[IoSono].equals("S") && Vint[IoSono].equals("V") && MoneteVint[IoSono] == 0 && Abbandon[IoNonSono].equals("N"))
            FaseGioco = 9;   //Prende Vincita.
        if (Apert[IoSono].equals("S") && Vint[IoSono].equals("V") && MoneteVint[IoSono] > 0 && Abbandon[IoNonSono].equals("S"))
            FaseGioco = 15;  //Finita
        if (Apert[IoSono].equals("S") && Vint[IoSono].equals("V") && MoneteVint[IoSono] > 0 && Abbandon[IoNonSono].equals("N"))
            FaseGioco = 11;   //Finita
        // A closed own row overrides everything, so once a player has collected or exited, each
        // later render shows only the exit button.
        if (Apert[IoSono].equals("N")) FaseGioco = 99;   //Finita

        Log.e("MARIO Poker Gest.Part.", "Fase= " + Integer.toString(FaseGioco) + " --------------------");
        //Primo a invitare.
        if (FaseGioco == 0) {
            BUT_Esegui.setText(R.string.Invito);
            if (IoSono == 0) {
                LAB_Note.setText(R.string.Fase0_VersaInvito);
                BUT_Esegui.setVisibility(View.VISIBLE);
                BUT_Abbandona.setVisibility(View.VISIBLE);
            }
            if (IoSono == 1) {
                LAB_Note.setText(R.string.Fase0_AttesaInvito);
                BUT_Esegui.setVisibility(View.INVISIBLE);
                BUT_Abbandona.setVisibility(View.VISIBLE);
            }
        }

        //Secondo invita
        if (FaseGioco == 1) {
            BUT_Esegui.setText(R.string.Invito);
            LAB_MonetePiatto.setVisibility(View.VISIBLE);
            IMG_Fiches.setVisibility(View.VISIBLE);
            BUT_Incrementa.setVisibility(View.INVISIBLE);
            BUT_Abbandona.setVisibility(View.VISIBLE);
            if (IoSono == 0) {
                LAB_Note.setText(R.string.Fase1_AttesaInvito);
                BUT_Esegui.setVisibility(View.INVISIBLE);
            }
            if (IoSono == 1) {
                LAB_Note.setText(R.string.Fase1_VersaAncheTuInvito);
                BUT_Esegui.setVisibility(View.VISIBLE);
                BUT_Abbandona.setVisibility(View.VISIBLE);
            }
        }

        //Tocca al giocatore 1 cambiare le carte.
        if (FaseGioco == 2) {
            BUT_Esegui.setText(R.string.BottoneServito);
            if (TotCarteCambiate > 0)
                BUT_Esegui.setText(R.string.Cambia);
            PuntoG = ManoG.Punto(Mazzo.CartaMinima());
            LAB_PuntoG.setText(Punteggio(PuntoB));
            LAB_PuntoG.setVisibility(View.VISIBLE);
            VisCarteGioc();
            VisCarteBanco();
            LAB_MonetePiatto.setVisibility(View.VISIBLE);
            IMG_Fiches.setVisibility(View.VISIBLE);
            BUT_Incrementa.setVisibility(View.INVISIBLE);
            BUT_Abbandona.setVisibility(View.VISIBLE);
            Log.e("MARIO Poker IoSono ", Integer.toString(IoSono));
            if (IoSono == 0) {
                LAB_Note.setText(R.string.Fase2_AttesaCambioCarte);
                BUT_Esegui.setVisibility(View.INVISIBLE);
                VisCarteGioc();
                // Player 0 has nothing to do while player 1 exchanges, so the method returns early
                // and skips the remaining phase blocks and the final log.
                return;
            }
            if (IoSono == 1) {
                LAB_Note.setText(R.string.Fase2_CambioCarte);
                BUT_Esegui.setVisibility(View.VISIBLE);
            }
        }

        //Tocca al giocatore 0 cambiare le carte.
        if (FaseGioco == 3) {
            PuntoG = ManoG.Punto(Mazzo.CartaMinima());
            LAB_PuntoG.setText(Punteggio(PuntoB));
            LAB_PuntoG.setVisibility(View.VISIBLE);
            LAB_PuntoB.setVisibility(View.INVISIBLE);
            VisCarteGioc();
            VisCarteBanco();
            LAB_MonetePiatto.setVisibility(View.VISIBLE);
            IMG_Fiches.setVisibility(View.VISIBLE);
            BUT_Incrementa.setVisibility(View.INVISIBLE);
            if (IoSono == 0) {
                LAB_Note.setText(R.string.Fase3_CambioCarte);
                // Player 0 sees whether the opponent stood pat or how many cards they exchanged,
                // never the cards themselves.
                if (NumCamb[IoNonSono] == 0)
                    LAB_PuntoB.setText(R.string.Servito);
                else
                    LAB_PuntoB.setText(getString(R.string.CarteCambiate) + " " + Integer.toString(NumCamb[IoNonSono]));
                LAB_PuntoB.setVisibility(View.VISIBLE);
                if (TotCarteCambiate > 0)
                    BUT_Esegui.setText(R.string.Cambia);
                else
                    BUT_Esegui.setText(R.string.BottoneServito);
                BUT_Esegui.setVisibility(View.VISIBLE);
                BUT_Abbandona.setVisibility(View.VISIBLE);
            }
            if (IoSono == 1) {
                LAB_Note.setText(R.string.Fase3_AttesaCambioCarte);
                BUT_Esegui.setVisibility(View.INVISIBLE);
                BUT_Abbandona.setVisibility(View.VISIBLE);
            }
        }

        //Tocca al giocatore 1 puntare
        if (FaseGioco == 4) {
            Log.e("Mario Testo:", "___ " + Integer.toString(Puntata));
            PuntoG = ManoG.Punto(Mazzo.CartaMinima());
            LAB_PuntoG.setText(Punteggio(PuntoB));
            LAB_PuntoG.setVisibility(View.VISIBLE);
            if (Puntata == 0)
                BUT_Esegui.setText(R.string.Punta);
            else
                BUT_Esegui.setText(getText(R.string.Punta) + " " + Integer.toString(Puntata));
            VisCarteGioc();
            VisCarteBanco();
            LAB_MonetePiatto.setVisibility(View.VISIBLE);
            IMG_Fiches.setVisibility(View.VISIBLE);
            BUT_Incrementa.setVisibility(View.INVISIBLE);
            BUT_Abbandona.setVisibility(View.VISIBLE);
            if (NumCamb[IoNonSono] == 0)
                LAB_PuntoB.setText(R.string.Servito);
            else
                LAB_PuntoB.setText(getString(R.string.CarteCambiate) + " " + Integer.toString(NumCamb[IoNonSono]));
            LAB_PuntoB.setVisibility(View.VISIBLE);
            if (IoSono == 0) {
                LAB_Note.setText(R.string.Fase4_AttesaPuntata);
                BUT_Esegui.setVisibility(View.INVISIBLE);
            }
            if (IoSono == 1) {
                LAB_Note.setText(R.string.Fase4_Puntata);
                BUT_Incrementa.setVisibility(View.VISIBLE);
                BUT_Esegui.setVisibility(View.VISIBLE);
            }
        }

        // Tocca al giocatore 0 adeguare la puntata
        if (FaseGioco == 5) {
            PuntoG = ManoG.Punto(Mazzo.CartaMinima());
            LAB_PuntoG.setText(Punteggio(PuntoB));
            LAB_PuntoG.setVisibility(View.VISIBLE);
            BUT_Esegui.setText(R.string.Punta);
            VisCarteGioc();
            VisCarteBanco();
            LAB_MonetePiatto.setVisibility(View.VISIBLE);
            IMG_Fiches.setVisibility(View.VISIBLE);
            BUT_Incrementa.setVisibility(View.INVISIBLE);
            if (NumCamb[IoNonSono] == 0)
                LAB_PuntoB.setText(R.string.Servito);
            else
                LAB_PuntoB.setText(getString(R.string.CarteCambiate) + " " + Integer.toString(NumCamb[IoNonSono]));
            LAB_PuntoB.setVisibility(View.VISIBLE);
            if (IoSono == 0) {
                LAB_Note.setText(R.string.Fase5_AdeguaPiatto);
                // The call is pre-filled to at least player 1's bet, so a first tap on Esegui
                // matches it. Incrementa taps can add to it to form a raise.
                if (Puntata < Puntat[1]) Puntata = Puntat[1];
                BUT_Esegui.setText(getText(R.string.Punta) + " " + Integer.toString(Puntata));
                BUT_Incrementa.setVisibility(View.VISIBLE);
                BUT_Esegui.setVisibility(View.VISIBLE);
                BUT_Abbandona.setVisibility(View.VISIBLE);
            }
            if (IoSono == 1) {
                LAB_Note.setText(R.string.Fase5_AttesaPuntata);
                BUT_Incrementa.setVisibility(View.INVISIBLE);
                BUT_Esegui.setVisibility(View.INVISIBLE);
                BUT_Abbandona.setVisibility(View.VISIBLE);
            }
        }

        //    Il giocatore 1 adegua sul rilancio
        if (FaseGioco == 6) {
            PuntoG = ManoG.Punto(Mazzo.CartaMinima());
            LAB_PuntoG.setText(Punteggio(PuntoB));
            LAB_PuntoG.setVisibility(View.VISIBLE);
            BUT_Esegui.setText(R.string.Punta);
            VisCarteGioc();
            VisCarteBanco();
            LAB_MonetePiatto.setVisibility(View.VISIBLE);
            IMG_Fiches.setVisibility(View.VISIBLE);
            BUT_Incrementa.setVisibility(View.INVISIBLE);
            if (NumCamb[IoNonSono] == 0)
                LAB_PuntoB.setText(R.string.Servito);
            else
                LAB_PuntoB.setText(getString(R.string.CarteCambiate) + " " + Integer.toString(NumCamb[IoNonSono]));
            LAB_PuntoB.setVisibility(View.VISIBLE);
            if (IoSono == 0) {
                LAB_Note.setText(R.string.Fase6_RilanciatoAttesaDecisioneAvv);
                BUT_Incrementa.setVisibility(View.INVISIBLE);
                BUT_Esegui.setVisibility(View.INVISIBLE);
            }
            if (IoSono == 1) {
                LAB_Note.setText(R.string.Fase6_AdeguaSuRilancio);
                // Puntata is set to the raise for the label. The phase 6 branch of Esegui pays
                // Rilanc[0], not Puntata.
                Puntata = Rilanc[0];
                BUT_Esegui.setText(getText(R.string.Punta) + " " + Integer.toString(Rilanc[0]));
                BUT_Incrementa.setVisibility(View.INVISIBLE);
                BUT_Esegui.setVisibility(View.VISIBLE);
                BUT_Abbandona.setVisibility(View.VISIBLE);
            }
        }

        // 	Scopre le carte, fase 7.
        if (FaseGioco == 7) {
            PuntoG = ManoG.Punto(Mazzo.CartaMinima());
            LAB_PuntoG.setText(Punteggio(PuntoB));
            LAB_PuntoG.setVisibility(View.VISIBLE);
            BUT_Esegui.setText(R.string.ScopriCarte);
            VisCarteGioc();
            VisCarteBanco();
            LAB_MonetePiatto.setVisibility(View.VISIBLE);
            IMG_Fiches.setVisibility(View.VISIBLE);
            BUT_Incrementa.setVisibility(View.INVISIBLE);
            if (IoSono == 0) {
                LAB_Note.setText(R.string.Fase7_AdeguatoScopri);
                BUT_Incrementa.setVisibility(View.INVISIBLE);
                BUT_Esegui.setVisibility(View.VISIBLE);
            }
            if (IoSono == 1) {
                LAB_Note.setText(R.string.Fase7_AvversarioAdegua);
                BUT_Incrementa.setVisibility(View.INVISIBLE);
                BUT_Esegui.setVisibility(View.VISIBLE);
            }
        }

        // 	Scopre le carte dopo il rilancio, fase 8.
        if (FaseGioco == 8) {
            PuntoG = ManoG.Punto(Mazzo.CartaMinima());
            LAB_PuntoG.setText(Punteggio(PuntoB));
            LAB_PuntoG.setVisibility(View.VISIBLE);
            BUT_Esegui.setText(R.string.ScopriCarte);
            VisCarteGioc();
            VisCarteBanco();
            LAB_MonetePiatto.setVisibility(View.VISIBLE);
            IMG_Fiches.setVisibility(View.VISIBLE);
            BUT_Incrementa.setVisibility(View.INVISIBLE);
            if (IoSono == 0) {
                LAB_Note.setText(R.string.Fase8_AvversarioAdegua);
                BUT_Incrementa.setVisibility(View.INVISIBLE);
                BUT_Esegui.setVisibility(View.VISIBLE);
            }
            if (IoSono == 1) {
                LAB_Note.setText(R.string.Fase8_AdeguatoScopri);
                BUT_Incrementa.setVisibility(View.INVISIBLE);
                BUT_Esegui.setVisibility(View.VISIBLE);
            }
        }

        //Vinto! Prende la vincita
        if (FaseGioco == 9) {
            PuntoG = ManoG.Punto(Mazzo.CartaMinima());
            LAB_PuntoG.setText(Punteggio(PuntoB));
            LAB_PuntoG.setVisibility(View.VISIBLE);
            VisCarteGioc();
            // Scoperte must be true before VisCarteBanco so the opponent's real cards are drawn
            // instead of backs.
            Scoperte = true;
            VisCarteBanco();
            LAB_MonetePiatto.setVisibility(View.VISIBLE);
            IMG_Fiches.setVisibility(View.VISIBLE);
            BUT_Incrementa.setVisibility(View.INVISIBLE);
            PuntoB = ManoB.Punto(Mazzo.CartaMinima());
            LAB_PuntoB.setText(Punteggio(PuntoB));
            LAB_Note.setText(R.string.Fase9_Vinto);
            IMG_VintoG.setVisibility(View.VISIBLE);
            IMG_VintoB.setVisibility(View.INVISIBLE);
            BUT_Incrementa.setVisibility(View.INVISIBLE);
            BUT_Esegui.setText(R.string.RitiraPiatto);
            BUT_Esegui.setVisibility(View.VISIBLE);
        }

        //Perduto
        if (FaseGioco == 10) {
            LAB_Note.setText(R.string.Fase10_Perso);
            PuntoG = ManoG.Punto(Mazzo.CartaMinima());
            LAB_PuntoG.setText(Punteggio(PuntoB));
            LAB_PuntoG.setVisibility(View.VISIBLE);
            VisCarteGioc();
            Scoperte = true;
            VisCarteBanco();
            IMG_VintoG.setVisibility(View.INVISIBLE);
            IMG_VintoB.setVisibility(View.VISIBLE);
            LAB_MonetePiatto.setVisibility(View.VISIBLE);
            IMG_Fiches.setVisibility(View.VISIBLE);
            BUT_Incrementa.setVisibility(View.INVISIBLE);
            PuntoB = ManoB.Punto(Mazzo.CartaMinima());
            LAB_PuntoB.setText(Punteggio(PuntoB));
            BUT_Esegui.setText(R.string.Esci);
            BUT_Esegui.setVisibility(View.VISIBLE);
        }

        //Vincita ritirata, in attesa di uscire
        if (FaseGioco == 11) {
            LAB_Note.setText(R.string.Fase11_Uscire);
            PuntoG = ManoG.Punto(Mazzo.CartaMinima());
            LAB_PuntoG.setText(Punteggio(PuntoB));
            LAB_PuntoG.setVisibility(View.VISIBLE);
            VisCarteGioc();
            Scoperte = true;
            VisCarteBanco();
            IMG_VintoG.setVisibility(View.VISIBLE);
            IMG_VintoB.setVisibility(View.INVISIBLE);
            LAB_MonetePiatto.setVisibility(View.INVISIBLE);
            IMG_Fiches.setVisibility(View.INVISIBLE);
            BUT_Incrementa.setVisibility(View.INVISIBLE);
            PuntoB = ManoB.Punto(Mazzo.CartaMinima());
            LAB_PuntoB.setText(Punteggio(PuntoB));
            BUT_Esegui.setText(R.string.Esci);
            BUT_Esegui.setVisibility(View.VISIBLE);
        }

        //Ha abbandonato durante la partita.
        if (FaseGioco == 13) {
            LAB_Note.setText(R.string.Fase13_Abbandono);
            VisCarteGioc();
            VisCarteBanco();
            LAB_MonetePiatto.setVisibility(View.VISIBLE);
            IMG_Fiches.setVisibility(View.VISIBLE);
            BUT_Incrementa.setVisibility(View.INVISIBLE);
            BUT_Esegui.setText(R.string.Esci);
            BUT_Esegui.setVisibility(View.VISIBLE);
        }

        //L'avversario ha abbandonato durante la partita.
        if (FaseGioco == 14) {
            LAB_Note.setText(R.string.Fase14_AvversarioAbbandona);
            VisCarteGioc();
            Scoperte = false;
            VisCarteBanco();
            // Marks this row as won and writes it on every render in this phase, so each poll
            // rewrites the row until the pot is collected.
            Vint[IoSono] = "V";
            ScriveRecord();
            LAB_MonetePiatto.setVisibility(View.VISIBLE);
            IMG_Fiches.setVisibility(View.VISIBLE);
            BUT_Incrementa.setVisibility(View.INVISIBLE);
            BUT_Esegui.setText(R.string.RitiraPiatto);
            BUT_Esegui.setVisibility(View.VISIBLE);
        }

        //In attesa di uscire
        if (FaseGioco == 15) {
            LAB_Note.setText(R.string.Fase15_Uscire);
            VisCarteGioc();
            // After an abandon the opponent's hand is never revealed, even at the end.
            Scoperte = false;
            VisCarteBanco();
            BUT_Incrementa.setVisibility(View.INVISIBLE);
            BUT_Esegui.setText(R.string.Esci);
            BUT_Esegui.setVisibility(View.VISIBLE);
        }

        if (FaseGioco == 99) {
            LAB_Note.setText(R.string.Fase99_Uscire);
            IMG_Fiches.setVisibility(View.INVISIBLE);
            LAB_MonetePiatto.setVisibility(View.INVISIBLE);
            LAB_PuntoG.setVisibility(View.INVISIBLE);
            LAB_PuntoB.setVisibility(View.INVISIBLE);
            BUT_Incrementa.setVisibility(View.INVISIBLE);
            BUT_Esegui.setText(R.string.Esci);
            BUT_Esegui.setVisibility(View.VISIBLE);
        }

        Log.e("MARIO Poker FaseGioco ", Integer.toString(FaseGioco));
    }

    /**
     * Starts the read of both rows for this match, keyed by the leader's name and the match code.
     * All state updates happen later in AsyncLeggeDueRecord.onPostExecute.
     */
    private void LeggeDB_Partita() {
        AsyncLeggeDueRecord NewLog = new AsyncLeggeDueRecord();
        String URL = SitoWeb + "/poker_partita_legge_2righe.php";
        NewLog.execute(URL, Giocatore1, CodicePartita);
    }

    /**
     * Rebuilds cards from the freshly read strings. The deck comes from Maz[0]. Each hand uses the
     * exchanged string when that player's Camb is "S" and the initial hand otherwise. ManoG is
     * always this player's hand and ManoB the opponent's. Hand.CaricaDaStringa ignores null or
     * empty strings, so before anyone antes the hands keep their previous content.
     */
    private void CaricaCarte() {
        Mazzo.CaricaDaStringa(Maz[0]);
        if (IoSono == 0) {
            if (Camb[0].equals("N"))
                ManoG.CaricaDaStringa(Man[0]);
            if (Camb[0].equals("S"))
                ManoG.CaricaDaStringa(ManoCambiat[0]);
            if (Camb[1].equals("N")) ManoB.CaricaDaStringa(Man[1]);
            if (Camb[1].equals("S")) ManoB.CaricaDaStringa(ManoCambiat[1]);
            ManoG.Ordina();
        }
        if (IoSono == 1) {
            if (Camb[1].equals("N"))
                ManoG.CaricaDaStringa(Man[1]);
            if (Camb[1].equals("S"))
                ManoG.CaricaDaStringa(ManoCambiat[1]);
            if (Camb[0].equals("N")) ManoB.CaricaDaStringa(Man[0]);
            if (Camb[0].equals("S")) ManoB.CaricaDaStringa(ManoCambiat[0]);
        }
        ManoG.Ordina();
        ManoB.Ordina();
        return;
    }

    //-----------------------------------------------------------------------------
    //---------------------------10. FUNZIONE WEB--------------------------------
    //-----------------------------------------------------------------------------
    private int returnParsedJsonObject(String result) {
        // Reads the integer "success" field from a JSON reply. A reply that is not JSON or lacks
        // the field gives 0.
        JSONObject resultObject = null;
        int returnedResult = 0;
        try {
            resultObject = new JSONObject(result);
            returnedResult = resultObject.getInt("success");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return returnedResult;
    }


    //***************************  FINE GESTIONE WEB    *************************************************************

    public void DecisioneDelBanco(int M) {
        if (PuntoB == 4) MoneteRilancioBanco = M / 2;
        if (PuntoB == 5) MoneteRilancioBanco = M;
        if (PuntoB == 6) MoneteRilancioBanco = M / 2 + M;
        if (PuntoB >= 7) MoneteRilancioBanco = MoneteGiocatore;
        if (MoneteRilancioBanco > MoneteGiocatore)
            MoneteRilancioBanco = MoneteGiocatore;

        // Titubanza del Banco
        if (PuntoB == 0 && M > 500) MoneteRilancioBanco = -1;
        if (PuntoB <= 1 && M > 2000) MoneteRilancioBanco = -1;
        if (PuntoB <= 2 && M > 10000) MoneteRilancioBanco = -1;
    }

    /**
     * Adds m to the balance; a negative m is a stake paid. The balance is unchanged when Demo is
     * set. Callers persist the new value to preferences themselves.
     */
    public void AggiornaMonete(int m) {
        //m= quantità di monete guadagnate. Se <0 vuol dire che sono state giocate (da sottrarre)
        if (m < 0 && MoneteGiocate < m) Log.e("MARIO NO MOnete ", "x ");
        if (!Demo) MoneteGiocatore += m;
        LAB_MoneteGiocatore.setText("* " + formatter.format(MoneteGiocatore));
    }

    //*******************************************************************************************************
    void VisCarteGioc() {
        // Nothing is drawn until this player has a hand. An empty hand gives an empty string.
        if(ManoG.StringaOut().equals(""))
            return;
        LAB_PuntoG.setText(Punteggio(PuntoG));
        for (int i = 0; i < 5; i++) {
            // Resource name is "card_" plus the lower-cased suit letter and face. Example: face
            // 12, suit 3 gives "CA" and the resource "card_ca". getIdentifier returns 0 when no
            // such drawable exists.
            String drawableName1 = "card_" + ManoG.getCard(i).getDes().toLowerCase(); //Compone il nome e .toLowerCase lo mette in minuscolo
            int res1 = getResources().getIdentifier(drawableName1, "drawable", getPackageName());
            IMG_ManoG[i].setImageResource(res1);
            IMG_ManoG[i].setVisibility(View.VISIBLE);
        }
    }

    /**
     * Draws the opponent's five slots. They show the back image "card_coperta" and hide the score
     * label unless Scoperte is true. The guard tests this player's hand string, not the
     * opponent's.
     */
    void VisCarteBanco() {
        if(ManoG.StringaOut().equals(""))
            return;
        LAB_PuntoB.setText(Punteggio(PuntoB));
        for (int i = 0; i < 5; i++) {
            String drawableName1;
            if (!Scoperte) {
                drawableName1 = "card_coperta";
                LAB_PuntoB.setVisibility(View.INVISIBLE);
            } else {
                drawableName1 = "card_" + ManoB.getCard(i).getDes().toLowerCase(); //Compone il nome e .toLowerCase lo mette in minuscolo
                LAB_PuntoB.setVisibility(View.VISIBLE);
            }
            int res1 = getResources().getIdentifier(drawableName1, "drawable", getPackageName());
            IMG_ManoB[i].setImageResource(res1);
            IMG_ManoB[i].setVisibility(View.VISIBLE);
        }
    }

    //************************ VEDI IF CONFRONTO ***********************************
    public String Punteggio(int P)
    {
        // Maps hand ranks 0 to 12 from Hand.Punto to display strings. Any other value, such as -1
        // for an empty hand, gives "".
        if (P==0) return getString(R.string.Punteggio0);      //Carta alta
        if (P==1) return getString(R.string.Punteggio1);
        if (P==2) return getString(R.string.Punteggio2);
        if (P==3) return getString(R.string.Punteggio3);
        if (P==4) return getString(R.string.Punteggio4);
        if (P==5) return getString(R.string.Punteggio5);
        if (P==6) return getString(R.string.Punteggio6);
        if (P==7) return getString(R.string.Punteggio7);
        if (P==8) return getString(R.string.Punteggio8);
        if (P==9) return getString(R.string.Punteggio9);
        if (P==10) return getString(R.string.Punteggio10);
        if (P==11) return getString(R.string.Punteggio11);
        if (P==12) return getString(R.string.Punteggio12);
        return "";
    }

    /**
     * Returns 1 when M1 wins, 2 when M2 wins and -1 when no rule decides. Both hands are scored
     * with the same minimum card. Higher rank wins when at least one hand is below 10. Between
     * ranks 10 to 12 the order is cyclic: 12 beats 11, 11 beats 10 and 10 beats 12. Equal ranks
     * fall through to the tie rules for that rank.
     */
    public int ChiHaVinto(Hand M1, Hand M2, int Min)
    {
        int PuntoG=M1.Punto(Min);
        int Val1G=M1.RifVal();
        int Val2G=M1.RifVal2();
        int Val3G=M1.RifVal3();
        int SemeG=M1.RifSeme();

        int PuntoB=M2.Punto(Min);
        int Val1B=M2.RifVal();
        int Val2B=M2.RifVal2();
        int Val3B=M2.RifVal3();
        int SemeB=M2.RifSeme();

        if ( PuntoG >PuntoB && PuntoB<10 )         //VINCE G PIU PUNTO
            return 1;
        if ( PuntoB >PuntoG && PuntoG<10 )         //VINCE B PIU PUNTO
            return 2;
        // Equal ranks of 10 or more are decided by the reference suit recorded by Punto. Higher
        // suit numbers (P=0, F=1, Q=2, C=3) win.
        if ( PuntoG ==PuntoB && PuntoB>=10 && SemeG>SemeB )         //VINCE G STESSO PUNTO SEME PIU ALTO
            return 1;
        if ( PuntoG ==PuntoB && PuntoB>=10 && SemeG<SemeB )     //VINCE B STESSO PUNTO SEME PIU ALTO
            return 2;
        if ( PuntoG ==12 && PuntoB==11 ||
                PuntoG ==11 && PuntoB==10 ||
                PuntoG ==10 && PuntoB==12 )
            return 1;
        if ( PuntoB ==12 && PuntoG ==11||
                PuntoB ==11 && PuntoG ==10||
                PuntoB ==10 && PuntoG ==12)
            return 2;
        if (PuntoG ==PuntoB) {
            // High card: faces are compared from the top card down (hands are sorted ascending by
            // Punto). If all five faces are equal, the suit of the top card decides.
            if (PuntoG ==0) {       //Punto Alto
                for (int i=0; i<5; i++) {
                    if (M1.getCard(4-i).Face > M2.getCard(4 - i).Face) {
                        return 1;
                    }
                    if (M1.getCard(4-i).Face < M2.getCard(4 - i).Face) {
                        return 2;
                    }
                }
                if (M1.getCard(4).Suit>M2.getCard(4).Suit) {
                    return 1;
                }
                if (M1.getCard(4).Suit<M2.getCard(4).Suit) {
                    return 2;
                }
            }
            if (PuntoG ==1)      //Coppia
            {
                if (Val1G>Val1B) {
                    return 1;
                }
                if (Val1G<Val1B) {
                    return 2;
                }
                // Same pair: UguDi counts positions whose faces match. When all five match, suits
                // of the non-pair cards decide, from the top down. Otherwise faces decide, from
                // the top down.
                if (Val1G ==Val1B)      //Stessa coppia
                {
                    int UguDi=0;
                    for (int i=0; i<5; i++) {
                        if (M1.getCard(i).Face ==M2.getCard(i).Face) {
                            UguDi++;
                        }
                    }

                    if (UguDi ==5) {        // Stessi valori in entrambe le mani
                        for (int i=0; i<5; i++) {
                            if (M1.getCard(4-i).Face!=Val1G && M1.getCard(4-i).Suit>M2.getCard(4-i).Suit) return 1;    //High
                            if (M1.getCard(4-i).Face!=Val1G && M2.getCard(4-i).Suit>M1.getCard(4-i).Suit) return 2;    //High
                        }
                    }
                    if (UguDi <5) {
                        for (int i=0; i<5; i++) {
                            if (M1.getCard(4-i).Face>M2.getCard(4-i).Face) {return 1;}    //High
                            if (M2.getCard(4-i).Face>M1.getCard(4-i).Face) {return 2;}    //High
                        }
                    }
                }
            }
            // Two pair: Punto fills Val1 with the higher pair, Val2 with the lower pair and Val3
            // with the odd card, plus that card's suit. They are compared in that order.
            if (PuntoG ==2) {      //Doppia coppia
                if (Val1G>Val1B) {return 1;}
                if (Val1G<Val1B) {return 2;}
                if (Val1G ==Val1B) {
                    if (Val2G>Val2B) {return 1;}
                    if (Val2G<Val2B) {return 2;}
                    if (Val2G ==Val2B) {
                        if (Val3G>Val3B) {return 1;}
                        if (Val3G<Val3B) {return 2;}
                        if (Val3G ==Val3B) {
                            if (SemeG>SemeB) {return 1;}
                            if (SemeG<SemeB) {return 2;}
                            Log.e("MARIO Poker Seme = ",Integer.toString(SemeG)+" "+Integer.toString(SemeB));
                        }
                    }
                }
            }

            if (PuntoG ==3) {          //Tris
                if (Val1G>Val1B) {return 1;}
                if (Val1G<Val1B) {return 2;}
            }
            // Ranks 4 and 6 are fixed card sequences, so only the suit of the reference card
            // recorded by Punto can differ.
            if (PuntoG ==4) {          //Scala minima
                if (SemeG>SemeB) {return 1;}
                if (SemeG<SemeB) {return 2;}
            }
            // Straight: the higher top face wins; with equal top faces, the suit of the top card
            // decides.
            if (PuntoG ==5) {          //Scala
                if (Val1G>Val1B || Val1G ==Val1B && SemeG>SemeB) {return 1;}
                if (Val1G<Val1B || Val1G ==Val1B && SemeG<SemeB) {return 2;}
            }
            if (PuntoG ==6) {          //Scala all'asso
                if (SemeG>SemeB) {return 1;}
                if (SemeG<SemeB) {return 2;}
            }
            if (PuntoG ==7) {      //Full
                if (Val1G>Val1B) {return 1;}
                if (Val1B>Val1G) {return 2;}
            }
            // Flush: faces are compared from the top down, then the suit of card 0 decides. In a
            // flush all five cards share that suit.
            if (PuntoG ==8)      //Colore
            {
                for (int i=0; i<5; i++) {
                    if (M1.getCard(4-i).Face > M2.getCard(4 - i).Face) return 1;
                    if (M1.getCard(4-i).Face < M2.getCard(4 - i).Face) return 2;
                }
                if (M1.getCard(0).Suit > M2.getCard(0).Suit) return 1;
                if (M1.getCard(0).Suit < M2.getCard(0).Suit) return 2;
            }
            if (PuntoG ==9) {      //Poker
                if (Val1G>Val1B) {return 1;}
                if (Val1G<Val1B) {return 2;}
            }
        }
        return -1;    // Non è un pareggio ma non è chiaro il vincitore. Qualcosa è neuscito male.
    }


    /**
     * Lower-cases the whole string, then upper-cases the first character, so "ROSSI" becomes
     * "Rossi". Requires a non-null string of at least one character, or substring throws.
     */
    private String CapitalizeFirstCharacter(String Stringa) {
        String lowered = Stringa.toLowerCase();
        String first = lowered.substring(0, 1);
        String other = lowered.substring(1);
        return first.toUpperCase() + other;
    }

    //************************************************************
    public class Hand {
        /**
         * Holds the cards in order. Every method that scores, sorts or serialises assumes exactly
         * five cards. Sub_ fields keep tie-break data from the last Punto call and are not reset
         * between calls.
         */
        private ArrayList<Card> V_Hand = new ArrayList<Card>();      //Mano, arraylist di carte
        int Sub_Punto = -1;
        int Sub_Seme = -1;
        int Sub_Val = -1;
        int Sub_Val2 = -1;
        int Sub_Val3 = -1;

        public void addCard(Card C1) {
            V_Hand.add(C1);
            return;
        }

        public Card getCard(int i) {
            return V_Hand.get(i);
        }

        /**
         * Replaces slot i with the top card of deck, removing that card from the deck.
         */
        public void CambioCarta(int i, Deck deck) {
            V_Hand.set(i, deck.Pesca());            //Sostituisce con la carta pescata
            return;
        }

        /**
         * Swap sort by face only, fixed at five cards. Cards with equal faces are not ordered by
         * suit.
         */
        public void Ordina()     //** ORDINA LA MANO IN ORDINE CRESCENTE */
        {
            if (V_Hand.isEmpty()) return;
            Card Temp = new Card();
            for (int i = 0; i < 4; i++) {
                for (int j = i + 1; j < 5; j++) {
                    if (V_Hand.get(j).Face < V_Hand.get(i).Face) {
                        Temp = V_Hand.get(j);
                        V_Hand.set(j, V_Hand.get(i));
                        V_Hand.set(i, Temp);
                    }
                }
            }
        }

        //************************************************
        public void log() {                  // Log la mano            *
            Log.e("Mario Poker logMano.", "--------------------"); //*
            if (V_Hand.isEmpty()) return;
            for (int i = 0; i <= 4; i++) {
                Log.e("Mario Poker logMano", V_Hand.get(i).getDes());
            }
        }

        //**************************************
        public int RifVal() {
            return Sub_Val;
        }

        public int RifSeme() {
            return Sub_Seme;
        }

        public int RifVal2() {
            return Sub_Val2;
        }

        public int RifVal3() {
            return Sub_Val3;
        }

        //****************** Svuota Hand  ********************************
        public void Svuota() {
            // Removes the front card up to five times, stopping as soon as the list is empty.
            if (V_Hand.isEmpty()) return;
            for (int i = 0; i <= 4; i++) {
                V_Hand.remove(0);
                if (V_Hand.isEmpty()) return;
            }
        }

        //************************** Settaggio della carta **************************
        public void SettaCarta(int IndCarta, String Face, String Suit)  // Valore/seme  // es.  5 Q
        {
            int Ind2 = -1;

            Face = Face.toUpperCase();
            Suit = Suit.toUpperCase();
            if (Face.equals("J")) Face = "11";
            if (Face.equals("Q")) Face = "12";
            if (Face.equals("K")) Face = "13";
            if (Face.equals("A")) Face = "14";
            int I = Integer.parseInt(Face);   // CARTA FACE CONVERTITA IN NUMERO
            I = I - 2;
            if (Suit.equals("P")) Ind2 = 0;      //Seme con numero
            if (Suit.equals("F")) Ind2 = 1;
            if (Suit.equals("Q")) Ind2 = 2;
            if (Suit.equals("C")) Ind2 = 3;

            Card Elemento = new Card(I, Ind2);
            V_Hand.set(IndCarta, Elemento);
        }

        //************************** Settaggio della carta **************************
        public void SettaCartaByCard(int IndCarta, Card Carta)
        {

            V_Hand.set(IndCarta, Carta);
        }

        //------------------------------------------------------------
        public String StringaOut() {          //Manda fuori la stringa

            if (V_Hand.isEmpty()) return "";
            String C = "";
            String D = "";
            for (int i = 0; i < 5; i++) {
                int Z = getCard(i).Index;
                if (Z < 10) D = "0" + Integer.toString(getCard(i).Index);
                if (Z >= 10) D = Integer.toString(getCard(i).Index);
                C = C + D;
            }
            return C;
        }

        /**
         * Clears the hand, then reads one card from every two characters. A trailing odd character
         * is ignored because the loop stops at length-1. A non-numeric pair makes parseInt throw.
         */
        public void CaricaDaStringa(String Stringa1) {
            if(Stringa1==null)return;
            if (Stringa1.equals(null)) {
                return;
            }
            if (Stringa1.equals("")) {
                return;
            }

            Card d;
            Svuota();
            for (int i = 0; i < Stringa1.length() - 1; i += 2) {
                int Carta = Integer.parseInt(Stringa1.substring(i, i + 2));
                d = new Card(Carta / 4, Carta % 4);
                addCard(d);
            }
        }

        //*************************** /// VEDI IF CONFRONTO ******************************************
        public int Punto(int MinCard)     //Ritorna il punto. La carta 2 avrà sempre valore 0.
        {
            if (V_Hand.isEmpty()) return -1;

            // MinCard is a display value, so 2 is subtracted to get a face index. With a minimum
            // of 9 this is face 7.
            int ValoreMinimo = MinCard - 2;
            Ordina();      //****  Ordina mano  **
            Sub_Seme = V_Hand.get(4).Suit;     //Inizializza con il seme della Face più grande
            //
            int[][] Casi = new int[5][2];         // Bidimensionale
            for (int i = 0; i < 5; i++) {
                Casi[i][0] = -1;
            }
            for (int i = 0; i < 5; i++) {
                Casi[i][1] = -1;
            }
            boolean Colore = false;
            if (V_Hand.get(0).Suit == V_Hand.get(1).Suit && V_Hand.get(1).Suit == V_Hand.get(2).Suit &&
                    V_Hand.get(2).Suit == V_Hand.get(3).Suit && V_Hand.get(3).Suit == V_Hand.get(4).Suit) {
                Colore = true;       // Determina se è un colore (5 carte uguali nel seme)
            }
            //****** Casi di uguagianza
            boolean Eguale;
            // Casi collects each distinct face with its count, and c is the next free row.
            // Example: faces 7,7,9,9,12 give rows (7,2), (9,2), (12,1), and unused rows stay
            // (-1,-1).
            int c = 0;                       //Punta alla colonna senza uguaglianze
            for (int i = 0; i <= 4; i++) {     //Scansione delle 5 carte
                Eguale = false;
                for (int f = 0; f <= 4; f++) {    //Scansione degli elementi (accoppiamenti) dell'array
                    if (Casi[f][0] == V_Hand.get(i).Face) {     //Se Carta nel mazzo è stata gia trovata...
                        Casi[f][1] = Casi[f][1] + 1;  //Allora aggiunge un coppia a Casi
                        Eguale = true;              //E forza l'uscita dal 'f'
                        break;
                    }
                }
                if (!Eguale) {          //Se non ci sono carte gia uguali, allora casi diventa un nuovo accoppiamento
                    Casi[c][0] = V_Hand.get(i).Face;
                    Casi[c][1] = 1;
                    c++;
                }
            }


            // Scala dal 10 all'asso
            if (V_Hand.get(0).Face == 8 && V_Hand.get(1).Face == 9 && V_Hand.get(2).Face == 10 && V_Hand.get(3).Face == 11
                    && V_Hand.get(4).Face == 12) {
                Sub_Val = V_Hand.get(4).Face;
                Sub_Seme = V_Hand.get(4).Suit;
                if (Colore) return 12;    //Scala Colore
                return 6;                   //Scala
            }
            // Scala minima, con l'asso come carta più bassa
            if (V_Hand.get(0).Face == ValoreMinimo && V_Hand.get(1).Face == ValoreMinimo + 1 && V_Hand.get(2).Face == ValoreMinimo + 2 && V_Hand.get(3).Face == ValoreMinimo + 3 && V_Hand.get(4).Face == 12) {
                Sub_Val = V_Hand.get(3).Face;
                Sub_Seme = V_Hand.get(3).Suit;
                if (Colore) return 10;        //Scala Colore
                return 4;       //Scala minima
            }
            // Plain run of five consecutive faces, checked after the two special straights. A
            // ten-to-ace run has already returned 6, so it never reaches this test.
            if (V_Hand.get(0).Face == V_Hand.get(1).Face - 1 && V_Hand.get(1).Face == V_Hand.get(2).Face - 1 && V_Hand.get(2).Face == V_Hand.get(3).Face - 1 &&
                    V_Hand.get(3).Face == V_Hand.get(4).Face - 1) {
                Sub_Val = V_Hand.get(4).Face;
                Sub_Seme = V_Hand.get(4).Suit;
                if (Colore) return 11;    //Scala Colore
                return 5;                   //Scala
            }
            for (int i = 0; i < 5; i++) {
                if (Casi[i][1] == 4) {    //Poker semplice
                    //Poker == quattro carte uguali
                    Sub_Val = Casi[i][0];
                    return 9;
                }
            }
            // Checked after four of a kind and before full house, so a flush outranks a full house
            // here.
            if (Colore) {
                Sub_Punto = 8;
                return 8;
            }

            //Full
            boolean Trio = false;
            boolean Coppia = false;
            for (int i = 0; i < 5; i++) {
                if (Casi[i][1] == 3) {
                    Trio = true;
                    Sub_Val = Casi[i][0];
                }
                if (Casi[i][1] == 2) {
                    Coppia = true;
                }
            }
            if (Trio && Coppia) {
                return 7;
            }
            // fine del full

            //Trio
            for (int i = 0; i < 5; i++) {
                if (Casi[i][1] == 3) {
                    Sub_Val = Casi[i][0];
                    return 3;   // Trio
                }
            }
            // fine trio


            int Trovato = 0;            //  4. Determina se ci sono 1 o 2 coppie
            int Valore = -1;
            for (int i = 0; i < 5; i++) {
                if (Casi[i][1] == 2) {
                    Trovato++;
                    if (Casi[i][0] > Valore) Valore = Casi[i][0];
                }
            }
            // Two pair. Example: faces 7,7,9,9,12 give Sub_Val 9, Sub_Val2 7, Sub_Val3 12, and
            // Sub_Seme becomes the suit of the ace.
            if (Trovato == 2) {                 //
                Sub_Val = Valore;   //Carta della coppia piu alta
                for (int i = 0; i < 5; i++) {
                    if (Casi[i][1] == 2 && Casi[i][0] != Valore)
                        Sub_Val2 = Casi[i][0];   //Carta della coppia irriferente
                    if (Casi[i][1] == 1) {
                        Sub_Val3 = Casi[i][0];
                        for (int j = 0; j < 5; j++) { if (V_Hand.get(j).Face == Casi[i][0]) Sub_Seme = V_Hand.get(j).getSuit(); }
                    }       //Carta non in coppia
                }
                return 2;
            }

            //  5. Determina se ci sono coppie
            for (int i = 0; i < 5; i++) {
                if (Casi[i][1] == 2) {
                    Sub_Val = Casi[i][0];
                    return 1;
                }
            }

            // se il punto non è rilevato vuol dire che è "HIGH CARD
            return 0;
        }
    }

    //************************************************************
    public class Deck {
        private ArrayList<Card> V_deck = new ArrayList<Card>();      //Mazzo, arraylist di carte
        private int NumGio;
        /**
         * Fills the deck in face-then-suit order, from CartaMinima-2 up to the ace (face 12), four
         * suits per face.
         */
        public Deck(int NumGioc) //Instanzia il mazzo dalla carta minima all'asso
        {
            NumGio=NumGioc;
            for (int z = CartaMinima()-2; z <= 12; z++) {
                for (int c = 0; c <= 3; c++) {
                    Card c1 = new Card(z, c);
                    V_deck.add(c1);     //Riempe il mazzo
                }
            }
        }

        /**
         * Fewer players give a higher minimum card: 11 minus the player count for up to eight
         * players, otherwise 2. Example: 2 players gives 9, so 24 cards.
         */
        public int CartaMinima()
        {                       //Meno giocatori, carta minima più alta
            if (NumGio <= 8)
                return 11 - NumGio;
            return 2;
        }

        /**
         * Shuffles this deck's own list in place with Collections.shuffle.
         */
        public void Mescola() //Non gli passa l'array, ma agisce sull'array Istanziato
        {
            Collections.shuffle(V_deck);
            return;
        }

        public Card getCard(int i) {
            return V_deck.get(i);
        }

        public int getDeckSize() {
            return V_deck.size();
        }

        /**
         * Returns and removes the top card. On an empty deck get(0) throws
         * IndexOutOfBoundsException.
         */
        public Card Pesca() {       //Prende la prima carta del mazzo
            Card C1 = new Card();
            C1 = getCard(0);
            V_deck.remove(0);
            return C1;
        }

        public void addCard(Card C1) {
            V_deck.add(C1);
            return;
        }

        public void Svuota() {
            if (getDeckSize()==0)
                return;
            // n stays at 1, so the loop removes the front card while at least one remains and
            // stops when the list is empty.
            for (int n=0; n<=getDeckSize(); n=1){     //Rimuove carte finché il mazzo non è vuoto
                V_deck.remove(0);
            }
        }

        //------------------------------------------------------------
        public String StringaOut() {
            String C = "";
            String D = "";
            for (int i = 0; i < getDeckSize(); i++) {
                int Z=getCard(i).Index;
                if (Z<10) D="0"+Integer.toString(getCard(i).Index);
                if (Z>=10) D=Integer.toString(getCard(i).Index);
                C=C+D;
            }
            return C;
        }

        /**
         * Replaces the content with the cards in the string. The deck takes whatever size the
         * string implies, so a 24-card deck string gives 24 cards.
         */
        public void CaricaDaStringa(String Stringa1) {
            if (Stringa1.equals(null))
                return;
            if (Stringa1.equals(null) || Stringa1.equals(""))
                return;
            Card d;
            Svuota();
            int i = 0;
            while (i < Stringa1.length()-1)     // Carica esattamente il numero di carte tra mazzo e mano
            {
                int Carta=Integer.parseInt(Stringa1.substring(i,i+2));
                d = new Card(Carta/4,Carta%4);
                addCard(d);
                i = i + 2;
            }
        }

        public void log() {          // Log il mazzo            *
            Log.e("Mario Poker Log Mazzo ", "-------------Log mazzo ----------------"); //*
            Log.e("Mario Poker Log Mazzo ", "Size:" + Integer.toString(getDeckSize()));
            for (int i = 0; i < getDeckSize(); i++) {
                Log.e("Mario Poker Log Mazzo ", Integer.toString(getCard(i).Index) + " / " + Integer.toString(getCard(i).Face) + " " +
                        Integer.toString(getCard(i).Suit) + "    / " + getCard(i).getDes());
            }
        }
    }


    /**
     * A card whose Index is face*4+suit, with face 0 to 12 (2 to A) and suit 0 to 3 (P, F, Q, C).
     * Example: Card(5,2) has Index 22 and getDes "Q7".
     */
    public class Card {
        private String[] Seme = {
                "P",
                "F",
                "Q",
                "C"
        };       //P=Picche F=Fiori  Q=Quadri  C=Cuori
        private String[] Val = {
                "2",
                "3",
                "4",
                "5",
                "6",
                "7",
                "8",
                "9",
                "10",
                "J",
                "Q",
                "K",
                "A"
        };   //2,3,4,5,6,7,8,9,10,J,Q,K,A
        private int Indice;     //Indice
        private int Index;
        private int Face;
        private int Suit;

        public Card() {
        }

        /**
         * Sets only the index. Face and Suit stay 0 until getFace or getSuit recompute them from
         * the index.
         */
        public Card(int i)        //Carta per il deck
        {
            this.Indice = i;
            this.Index = i;
        }

        public Card(int f, int s)    //Face e Suit
        {
            this.Face = f;
            this.Suit = s;
            this.Index = f * 4 + s;
        }

        public int getIndex() {
            return this.Index;
        }

        /**
         * Recomputes the suit from Index and stores it, overwriting any value set by the
         * constructor.
         */
        public int getSuit() {
            this.Suit = this.Index % 4;
            return this.Suit;
        }

        public int getFace() {
            this.Face = this.Index / 4;
            return this.Face;
        }

        /**
         * Uses the stored Suit and Face fields directly, so both must be in range 0 to 3 and 0 to
         * 12, or the array lookup throws.
         */
        public String getDes() {
            return this.Seme[this.Suit] + this.Val[this.Face];
        }//restituisce seme e valore
    }
    //************************************************************


    public class AsyncLeggeDueRecord extends AsyncTask<String, Void, String> {
        //LEGGE DATABASE

        @Override
        protected String doInBackground(String... params) {
            // Connection and socket-read timeouts of five seconds each. A failed or timed-out
            // request returns "".
            int timeoutSocket = 5000;
            int timeoutConnection = 5000;
            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutSocket);
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutConnection);

            DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
            HttpPost httpPost = new HttpPost(params[0]);

            String jsonResult = "";
            try {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
                // Only the leader's name and the match code are posted. The server answers with a
                // JSON array of the match rows.
                nameValuePairs.add(new BasicNameValuePair("giocatore1", params[1]));
                nameValuePairs.add(new BasicNameValuePair("codicepartita", params[2]));
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
                HttpResponse response = httpClient.execute(httpPost);
                HttpEntity entity = response.getEntity();
                InputStream is = entity.getContent();
                jsonResult = inputStreamToString(is).toString();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Shuts the client down in every case, since a new client is created for each
                // request.
                httpClient.getConnectionManager().shutdown();
            }
            return jsonResult;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {     // FUNZIONE LEGGE ENTRAMBI RECORD
            super.onPostExecute(result);
            ArrayList<String> TrovaPartite = new ArrayList<String>();
            try {
                // Row i of the array is taken as player i, so the rows must arrive in player order
                // and number at most two. An empty or non-JSON reply throws JSONException, which
                // is logged, and nothing is rebuilt or rendered.
                JSONArray jsonArray = new JSONArray(result);
                for (int i = 0; i < jsonArray.length(); ++i) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    Maz[i] = jsonObject.getString("mazzo");
                    Man[i] = jsonObject.getString("mano");
                    ManoCambiat[i] = jsonObject.getString("manocambiata");
                    Apert[i] = jsonObject.getString("aperta");
                    Invit[i] = jsonObject.getInt("invito");
                    Camb[i] = jsonObject.getString("cambio");
                    NumCamb[i] = jsonObject.getInt("numcambiate");
                    Puntat[i] = jsonObject.getInt("puntata");
                    Rilanc[i] = jsonObject.getInt("rilancio");
                    Ved[i] = jsonObject.getString("vedo");
                    Abbandon[i] = jsonObject.getString("abbandono");
                    Vint[i] = jsonObject.getString("vinto");
                    MoneteVint[i] = jsonObject.getInt("monetevinte");
                    Tok[i] = jsonObject.getString("token");
                }
                // Runs only after every row has been copied, so hands and phase come from a
                // consistent snapshot of both rows.
                CaricaCarte();
                GestionePartita();
            }
            catch (JSONException e) {
                Log.e("log_tag", "Error parsing data " + e.toString());
            }
        }

        // convert inputstream to String
        private StringBuilder inputStreamToString(InputStream is) {
            // Joins the reply lines without line breaks, which is enough for a single JSON
            // document.
            String rLine = "";
            StringBuilder answer = new StringBuilder();
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));

            try {
                while ((rLine = rd.readLine()) != null) {
                    answer.append(rLine);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return answer;
        }


    }
    /* ********************************************************************************************************************* */

    /* ******************************************************************************************************************* */

    public class AsyncScriveRecord extends AsyncTask<String, Void, String> {
        /**
         * Same timeouts and client handling as the read task. The 18 fields are read by position
         * from the values ScriveRecord passes, so both lists must change together.
         */
        @Override
        protected String doInBackground(String... params) {
            int timeoutSocket = 5000;
            int timeoutConnection = 5000;
            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutSocket);
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutConnection);

            DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
            HttpPost httpPost = new HttpPost(params[0]);

            String jsonResult = "";
            try {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(19);
                nameValuePairs.add(new BasicNameValuePair("giocatore1", params[1]));
                nameValuePairs.add(new BasicNameValuePair("num", params[2]));
                nameValuePairs.add(new BasicNameValuePair("prog", params[3]));
                nameValuePairs.add(new BasicNameValuePair("giocatore2", params[4]));
                nameValuePairs.add(new BasicNameValuePair("aperta", params[5]));
                nameValuePairs.add(new BasicNameValuePair("mazzo", params[6]));
                nameValuePairs.add(new BasicNameValuePair("mano", params[7]));
                nameValuePairs.add(new BasicNameValuePair("manocambiata", params[8]));
                nameValuePairs.add(new BasicNameValuePair("invito", params[9]));
                nameValuePairs.add(new BasicNameValuePair("cambio", params[10]));
                nameValuePairs.add(new BasicNameValuePair("numcambiate", params[11]));
                nameValuePairs.add(new BasicNameValuePair("puntata", params[12]));
                nameValuePairs.add(new BasicNameValuePair("rilancio", params[13]));
                nameValuePairs.add(new BasicNameValuePair("vedo", params[14]));
                nameValuePairs.add(new BasicNameValuePair("abbandono", params[15]));
                nameValuePairs.add(new BasicNameValuePair("vinto", params[16]));
                nameValuePairs.add(new BasicNameValuePair("monetevinte", params[17]));
                nameValuePairs.add(new BasicNameValuePair("token", params[18]));
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
                HttpResponse response = httpClient.execute(httpPost);
                HttpEntity entity = response.getEntity();
                InputStream is = entity.getContent();
                jsonResult = inputStreamToString(is).toString();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                httpClient.getConnectionManager().shutdown();
            }
            return jsonResult;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // An empty reply means the request failed or timed out, and the user sees a toast. A
            // reply that did arrive is parsed for its success value, which nothing else uses.
            if (result.equals("") || result == null) {
                Toast.makeText(getApplicationContext(), "Server connection failed", Toast.LENGTH_LONG).show();
                return;
            }
            int resultint = returnParsedJsonObject(result);
            if (resultint == 0) return;
        }

        // convert inputstream to String
        private StringBuilder inputStreamToString(InputStream is) {
            String rLine = "";
            StringBuilder answer = new StringBuilder();
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));

            try {
                while ((rLine = rd.readLine()) != null) {
                    answer.append(rLine);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return answer;
        }

    }


    @Override
    protected void onDestroy() {
        // Ends the polling loop after its current sleep, so no further server reads are started
        // for this screen.
        Stop = true;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Stops polling before leaving. Unlike Esegui's exit path, this does not close this
        // player's row, so the match stays open on the server.
        Stop=true;    //Brutto ma funziona
        Log.e("MARIO ----------= ", "BACK");
        super.onBackPressed();
    }

}
