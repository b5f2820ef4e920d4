/*
 * Runs one round of five-card draw poker between the player and a computer bank, using a short
 * deck, and keeps the player's coin balance in shared preferences. onCreate deals both hands and
 * wires the buttons. The integer FaseGioco then decides what each tap does: ante (0), pick cards
 * to swap (1), swap while the bank swaps too (2), bet while the bank calls, raises or folds (3 to
 * 5), and show or restart (9). The inner Deck, Hand and Card classes hold the cards. Hand.Punto
 * sorts a hand, scores it 0 to 12 and stores reference values that ChiHaVinto and the bank's swap
 * logic read afterwards. Every balance change goes through AggiornaMonete, then is written back to
 * the "Monete" preference and passed to AccessiDB.AggiornaMonete.
 */
package com.syberia.poker26;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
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
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/**
 * One activity instance covers one hand: restarting, whether after a finished round or after
 * abandoning, finishes it and starts it again from its own intent, so every field below begins
 * again from its initial value.
 */
public class Poker extends AppCompatActivity {

    //-----INIZIO DICHIARAZIONE ETICHETTE DI BANCO
    TextView LAB_PuntoB,LAB_MonetePiatto;

    //-----INIZIO DICHIARAZIONE ETICHETTE GIOCATORI
    TextView  LAB_PuntoG;
    /**
     * The field is static, so it refers to the balance label of whichever instance last ran
     * onCreate.
     */
    public static TextView LAB_MoneteGiocatore;

    //-----INIZIO DICHIARAZIONE BOTTONI
    Button BUT_Acquista,BUT_Incrementa, BUT_Cambia, BUT_Scopri,BUT_Punta,BUT_Abbandona;

    //----INIZIO DICHIARAZIONE ARRAY E IMMAGINI
    ImageView[] IMG_ManoG;
    ImageView[] IMG_ManoB ;
    ImageView IMG_VintoB,IMG_VintoG;
    ImageView IMG_Fiches,IMG_Mazzo ;

    //-----INIZIO DICHIARAZIONE VARIABILI DI PROGRAMMA E DI SISTEMA
    String SitoWeb="";

    //-----INIZIO DICHIARAZIONE OGGETTI
    final Context context = this;
    private AdView mAdView;
    /**
     * With two players, CartaMinima gives 9, so the deck holds faces 7 to 12 (9 through Ace) in
     * four suits: 24 cards.
     */
    Deck Mazzo = new Deck(2);
    //-----INIZIO DICHIARAZIONE MANI
    Hand ManoG = new Hand();
    Hand ManoB = new Hand();
    Integer NumeroGiocatori=2;

    //-----INIZIO DICHIARAZIONE ARRAY CARTE
    String[] Suits = {"P", "F", "Q", "C"}; //P Picche, F Fiori, Q Quadri, C Cuori
    String[] Faces = {"2", "3", "4", "5", "6", "7", "8", "9", "10", "J", "Q", "K", "A"}; //J=11, Q=12, K=13, A=14


    String UserName="",DemoAD="S";
    /**
     * Scoperte set to true makes VisCarteBanco draw the bank's real cards instead of backs, and
     * Demo set to true makes AggiornaMonete leave the balance unchanged; the deck-tap shortcut
     * sets both.
     */
    boolean Vinto=false,Scoperte=false,Demo=false;
    /**
     * Indexed directly by the score Hand.Punto returns, which ranges from 0 to 12, so all 13 slots
     * must be filled before any score is shown.
     */
    String[]  Punteggio =new String[13];
    protected Integer PosY_IMG_ManoG=0;

    Float[] PosMazzo=new Float[2];
    Float [][] PosG=new Float[5][2];
    Float[][] PosB=new Float[5][2];

    /**
     * FaseGioco takes the values 0, 1, 2, 3, 4, 5 and 9 set by the button handlers; MaxCambi of 1
     * allows the player one swap round, and TotCambiGioc counts the cards currently marked for
     * swapping.
     */
    Integer FaseGioco=0,NumCambio=0,MaxCambi=1,ClicSuMazzo=0,PuntoG=0,PuntoB=0,TotCambiGioc=0;
    /**
     * MoneteRilancioBanco holds the bank's answer to a bet: -1 folds, 0 calls, and any positive
     * value is the raise amount; Puntata is the bet built up by the increment button.
     */
    Integer ClickSuPunta=0,Puntata=0,MoneteRilancioBanco=0,Incremento=10;
    /**
     * MonetePiatto is the pot, MoneteGiocate is the total the player has put into it this round,
     * and Invito is the ante that both sides pay.
     */
    Integer MoneteGiocatore=0,MoneteVinteGiocatore=0,MoneteGiocate=0,MonetePiatto=0,Invito=10;

    /**
     * One flag per card slot; it is true while that card is raised as selected for swapping.
     */
    boolean[] Cambio=new boolean[5] ;

    /**
     * Groups thousands, so 12345 is shown as 12,345, with the separator taken from the default
     * locale.
     */
    DecimalFormat formatter = new DecimalFormat("##,##0");
    //------------------------------------

    volatile boolean Stop=false;

    private RewardedVideoAd mAd;

    //-----INIZIO ON CREATE -----------------------------------------------------------
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both handles open the same "Poker" preference file; the editor writes the balance and
        // MemoriaDati reads it.
        SharedPreferences MemoriaOption =
                getSharedPreferences("Poker", MODE_PRIVATE);
        SharedPreferences.Editor editor = MemoriaOption.edit();

        SharedPreferences MemoriaDati = getSharedPreferences("Poker", MODE_PRIVATE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

        SitoWeb=getString(R.string.SitoWeb);
        UserName=MemoriaDati.getString("Login","");
        // The balance is stored as a string, so it is parsed here; a stored value that is not a
        // number would throw at this point.
        MoneteGiocatore=Integer.parseInt(MemoriaDati.getString("Monete","0"));

        // A zero or negative stored balance is set to 0, saved and reported, so the rest of the
        // round never starts from a negative number.
        if(MoneteGiocatore<=0)
        {
            MoneteGiocatore=0;
            editor.putString("Monete", Integer.toString(MoneteGiocatore));
            editor.apply();
            AccessiDB.AggiornaMonete(SitoWeb,UserName,MoneteGiocatore);
        }



        IMG_ManoG =new ImageView[5] ;
        IMG_ManoB =new ImageView[5] ;
        // The net total won over past rounds; it is read once here and updated only when the
        // player wins a showdown.
        MoneteVinteGiocatore=Integer.parseInt(MemoriaDati.getString("MoneteVinte","0"));
        Log.e("MARCO Poker Inizio ", "Monete gioc: " + Integer.toString(MoneteGiocatore));
        setContentView(R.layout.activity_poker);

        // Obtain the Tracker instance.
        Tracker mTracker = GoogleAnalytics.getInstance(context).newTracker("UA-000000000-0");
        // Sends a screen view and an event hit to Google Analytics each time the activity is
        // created.
        mTracker.setScreenName("Poker 26 Contro il Banco");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Action")
                .setAction("Share")
                .build());


        mAdView = (AdView) this.findViewById(R.id.adView1);
        DemoAD=MemoriaDati.getString("Demo","S");

        AdRequest adRequest = new AdRequest.Builder().build();

        // The banner ad is only requested when the stored "Demo" value is "N"; the default "S"
        // leaves it empty.
        if(DemoAD.equals("N"))
        {
            mAdView.loadAd(adRequest);
        }


        //------------------------------------

        Punteggio[0]=getString(R.string.Punteggio0);
        Punteggio[1]=getString(R.string.Punteggio1);
        Punteggio[2]=getString(R.string.Punteggio2);
        Punteggio[3]=getString(R.string.Punteggio3);
        Punteggio[4]=getString(R.string.Punteggio4);
        Punteggio[5]=getString(R.string.Punteggio5);
        Punteggio[6]=getString(R.string.Punteggio6);
        Punteggio[7]=getString(R.string.Punteggio7);
        Punteggio[8]=getString(R.string.Punteggio8);
        Punteggio[9]=getString(R.string.Punteggio9);
        Punteggio[10]=getString(R.string.Punteggio10);
        Punteggio[11]=getString(R.string.Punteggio11);
        Punteggio[12]=getString(R.string.Punteggio12);


        BUT_Cambia =(Button) findViewById(R.id.button1);
        BUT_Scopri =(Button) findViewById(R.id.button4);
        BUT_Punta =(Button) findViewById(R.id.button2);
        BUT_Acquista =(Button) findViewById(R.id.button33);
        BUT_Incrementa =(Button) findViewById(R.id.button6);
        BUT_Abbandona = (Button) findViewById(R.id.buttonAbbandona);


        IMG_ManoG[0]=(ImageView) findViewById(R.id.Mano0);
        IMG_ManoG[1]=(ImageView) findViewById(R.id.Mano1);
        IMG_ManoG[2]=(ImageView) findViewById(R.id.Mano2);
        IMG_ManoG[3]=(ImageView) findViewById(R.id.Mano3);
        IMG_ManoG[4]=(ImageView) findViewById(R.id.Mano4);

        IMG_ManoB[0]=(ImageView) findViewById(R.id.Banco0);
        IMG_ManoB[1]=(ImageView) findViewById(R.id.Banco1);
        IMG_ManoB[2]=(ImageView) findViewById(R.id.Banco2);
        IMG_ManoB[3]=(ImageView) findViewById(R.id.Banco3);
        IMG_ManoB[4]=(ImageView) findViewById(R.id.Banco4);

        IMG_Fiches=(ImageView) findViewById(R.id.imageView2);
        IMG_Mazzo=(ImageView) findViewById(R.id.imageView6);

        PosY_IMG_ManoG=(int) IMG_ManoG[0].getX();

        LAB_PuntoB =(TextView) findViewById(R.id.textView53);
        LAB_PuntoG =(TextView) findViewById(R.id.textView52);
        LAB_MonetePiatto =(TextView) findViewById(R.id.textView3);
        LAB_MoneteGiocatore =(TextView) findViewById(R.id.textView2);
        IMG_VintoG=(ImageView) findViewById(R.id.imageViewVG);
        IMG_VintoB=(ImageView) findViewById(R.id.imageViewVB);

        IMG_VintoG.setVisibility(View.INVISIBLE);
        IMG_VintoB.setVisibility(View.INVISIBLE);

        BUT_Cambia.setText(R.string.BottoneServito);
        BUT_Punta.setText(R.string.Invito);
        BUT_Scopri.setText(R.string.ScopriCarte);
        BUT_Acquista.setText("");

        // The pot is still 0 at this point; the delayed task below sets it to the bank's ante.
        LAB_MonetePiatto.setText(Integer.toString(MonetePiatto));
        LAB_MoneteGiocatore.setText( formatter.format(MoneteGiocatore));


        int CarteGiocatori = 5;
        int i;


        //---------------------
        String[] semi = {"P", "F", "Q", "C"};//P Picche, F Fiori, Q Quadri, C Cuori
        String[] valori = {"2", "3", "4", "5", "6", "7", "8", "9", "10", "J", "Q", "K", "A"}; //J=11, Q=12, K=13, A=14


        // Card images, scores and action buttons all start hidden; the ante step and the delayed
        // task make them visible again.
        for (i = 0; i < CarteGiocatori; i++) {
            IMG_ManoB[i].setVisibility(View.INVISIBLE);
            IMG_ManoG[i].setVisibility(View.INVISIBLE);
        }

        LAB_PuntoG.setVisibility(View.INVISIBLE);
        LAB_PuntoB.setVisibility(View.INVISIBLE);
        BUT_Cambia.setVisibility(View.INVISIBLE);
        BUT_Scopri.setVisibility(View.INVISIBLE);
        BUT_Incrementa.setVisibility(View.INVISIBLE);
        LAB_MonetePiatto.setVisibility(View.INVISIBLE);
        IMG_Fiches.setVisibility(View.INVISIBLE);
        BUT_Punta.setVisibility(View.INVISIBLE);
        BUT_Abbandona.setText(R.string.Abbandona);
        BUT_Abbandona.setVisibility(View.INVISIBLE);

        Mazzo.Mescola();                 // Shuffle the deck into random order.
        // Phase 0 means the player has not yet paid the ante.
        FaseGioco=0;

        // The tiers are tested in rising order and a later match overwrites an earlier one, so a
        // balance of 15000 passes the 1000, 2000 and 10000 tests and ends with Invito 500 and
        // Incremento 100.
        if(MoneteGiocatore>1000){Invito=40;Incremento=20;}
        if(MoneteGiocatore>2000){Invito=100;Incremento=50;}
        if(MoneteGiocatore>10000){Invito=500;Incremento=100;}
        if(MoneteGiocatore>50000){Invito=1000;Incremento=500;}
        if(MoneteGiocatore>80000){Invito=2000;Incremento=1000;}


        Toast.makeText(getApplicationContext(),getString(R.string.BancoVersaInvito),Toast.LENGTH_SHORT).show();
        final Handler handler100= new Handler();
        // After two seconds the bank's ante goes into the pot and the bet and abandon buttons
        // appear, so the player cannot pay the ante before the bank has.
        handler100.postDelayed(new Runnable() {
            public void run() {
                MonetePiatto=Invito;
                LAB_MonetePiatto.setText(Integer.toString(MonetePiatto));

                // The ante button shows the amount the player must add, for example "(+40)" at
                // tier 40.
                BUT_Punta.setText(getString(R.string.Invito)+ " (+" + Integer.toString(Invito)+ ")");
                LAB_MonetePiatto.setVisibility(View.VISIBLE);
                IMG_Fiches.setVisibility(View.VISIBLE);
                BUT_Punta.setVisibility(View.VISIBLE);
                BUT_Abbandona.setVisibility(View.VISIBLE);
            }
        }, 2000);


        // Cards are dealt one at a time to each hand in turn from the top of the shuffled deck, 10
        // cards in all.
        for (i = 0; i < CarteGiocatori; i++) {
            ManoG.addCard(Mazzo.Pesca());               // Deal a card to the players hand.
            ManoB.addCard(Mazzo.Pesca());               // Deal a card to the players hand.
        }

        // Sorting by face here also fixes the left-to-right order in which the images are drawn;
        // Punto sorts again before it scores.
        ManoG.Ordina();
        ManoB.Ordina();
        // Scores are computed now but shown only after the ante; PuntoB stays hidden until the
        // bank's cards are turned face up.
        PuntoG = ManoG.Punto(Mazzo.CartaMinima());
        PuntoB = ManoB.Punto(Mazzo.CartaMinima());

        //-----------------------------------------------------------------------------------------
        // GESTIONE BOTTONI
        //-----------------------------------------------------------------------------------------

        //---------------------------------------------------------
        BUT_Cambia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TotCambiGioc above 4 means all five cards are marked, which is refused; at most
                // four are swapped, and together with the bank's four this keeps a round within
                // the 24-card deck (10 dealt plus 8).
                if(TotCambiGioc>4)
                {
                    Toast.makeText(getApplicationContext(),getString(R.string.TroppiCambi),Toast.LENGTH_LONG).show();
                }
                else
                {
                    // Pressing the button with no cards marked still moves the game to phase 2;
                    // this is the stand-pat choice, and its label reads Servito in that case.
                    FaseGioco=2;
                    NumCambio++;
                    for(int n=0;n<5;n++) {
                        if (Cambio[n] == true) {
                            ManoG.CambioCarta(n, Mazzo);
                            // Moves the image back down by the 40 pixels it was lifted when
                            // selected, so every slot is level again before the hand is re-sorted
                            // and redrawn.
                            IMG_ManoG[n].setY(IMG_ManoG[n].getY() + 40);
                            Cambio[n] = false;
                        }
                    }

                    // New cards arrive unsorted in the replaced slots, so the hand is sorted again
                    // before it is drawn and scored, which keeps the images ordered by face.
                    ManoG.Ordina();
                    VisCarteGioc();
                    PuntoG = ManoG.Punto(Mazzo.CartaMinima());
                    LAB_PuntoG.setText(Punteggio[PuntoG]);
                    // NumCambio reaching MaxCambi (1) ends the player's swapping, so the button is
                    // hidden after the first swap.
                    if (NumCambio == MaxCambi) {
                        BUT_Cambia.setVisibility(View.INVISIBLE);
                         Log.e("MARCO Poker Cambio ", "Fine");
                    }

                    // Both buttons are hidden during the two-second pause so the player cannot bet
                    // or show before the bank has swapped.
                    BUT_Scopri.setVisibility(View.INVISIBLE);
                    BUT_Punta.setVisibility(View.INVISIBLE);
                    final Handler handlerX= new Handler();
                    // After the pause the bank swaps its own cards, then the bet and increment
                    // buttons appear for phase 2.
                    handlerX.postDelayed(new Runnable() {
                        public void run() {
                            CambioCarteBanco();
                            BUT_Punta.setVisibility(View.VISIBLE);
                            BUT_Incrementa.setVisibility(View.VISIBLE);
                            BUT_Cambia.setVisibility(View.INVISIBLE);
                        }
                    }, 2000);
                }
            }
        });//FINE ASCOLTATORE BOTTONE CAMBIA

        //---------------------------------------------------------
        BUT_Incrementa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap reads the balance back from preferences first, so the cap below uses
                // the stored value and not a possibly stale field.
                String x = MemoriaDati.getString("Monete","0");  //Lettura di MemoriaDati
                MoneteGiocatore=Integer.parseInt(x);
                LAB_MoneteGiocatore.setText(formatter.format(MoneteGiocatore));
                ClickSuPunta++;
                Log.e("MARCO Poker Puntata= ", Integer.toString(Puntata));
                Log.e("MARCO Click su punta= ", Integer.toString(ClickSuPunta));
                Log.e("MARCO Incremento= ", Integer.toString(Incremento));
                // The step grows with the tap count: with Incremento 10, taps 1 to 4 reach 40,
                // taps 5 to 7 add 50 each for 190, and tap 8 adds 100 for 290.
                if(ClickSuPunta<=4) {Puntata=Puntata+Incremento;}
                if(ClickSuPunta>=5 && ClickSuPunta<=7) {Puntata=Puntata+(Incremento*5);}
                if(ClickSuPunta>=8) {Puntata=Puntata+(Incremento*10);}

                // The bet can never exceed the current balance.
                if(Puntata>MoneteGiocatore){Puntata=MoneteGiocatore;}

                BUT_Punta.setText(getString(R.string.Punta)  + " + " + Integer.toString(Puntata));
                Log.e("MARCO Poker Puntata= ", Integer.toString(Puntata));
            }
        });//FINE ASCOLTATORE BOTTONE INCREMENTA

        //---------------------------------------------------------
        BUT_Abbandona.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("MARCO Abbandona ", "---- ");

                // The dialog cannot be dismissed without choosing, because cancelable is off.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Attenzione");
                builder.setMessage(R.string.ConfermaAbbandono);
                builder.setIcon(R.mipmap.ic_launcher);
                builder.setCancelable(false);
                // Yes restarts the activity; coins already taken for the ante or bet were saved
                // when they were taken, so they are not returned.
                builder.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {

                        // if this button is clicked, close and restart
                        // the current activity
                        finish();
                        startActivity(getIntent());
                    }
                });
                builder.setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                // if this button is clicked, just close
                                // the dialog box and do nothing
                                dialog.cancel();
                            }
                        });

                // create alert dialog
                AlertDialog alertDialog = builder.create();

                // show it
                alertDialog.show();
            }
        });//FINE ASCOLTATORE BOTTONE ABBANDONA

        // -------------------------------------------------------------------------
        BUT_Acquista.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the coin purchase screen on top of the game; the handlers below read the
                // balance back from preferences on their next tap.
                Intent acquistaMonete = new Intent(Poker.this, AcquistaMonete.class);
                startActivity(acquistaMonete);
            }
        });//FINE ASCOLTATORE BOTTONE ACQUISTA MONETE

        //--------------------------------------------------------------------------
        BUT_Punta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reloading the stored balance before acting means every check below uses the
                // saved value.
                String x = MemoriaDati.getString("Monete","0");  //Lettura di MemoriaDati
                MoneteGiocatore=Integer.parseInt(x);
                LAB_MoneteGiocatore.setText(formatter.format(MoneteGiocatore));

                Log.e("MARCO Poker FaseGioco= ", Integer.toString(FaseGioco));
                // Phase 0 pays the player's ante; once it sets phase 1, none of the later phase
                // checks in this same tap match.
                if (FaseGioco == 0){


                    // The player needs at least the ante amount; otherwise only a toast is shown
                    // and the phase stays 0.
                    if (MoneteGiocatore < Invito) {
                        Toast.makeText(getApplicationContext(), R.string.MoneteNonSuff, Toast.LENGTH_LONG).show();
                    } else {
                        LAB_MonetePiatto.setVisibility(View.VISIBLE);
                        IMG_Fiches.setVisibility(View.VISIBLE);
                        // After this the pot holds both antes (2 × Invito) and MoneteGiocate
                        // starts counting the player's share.
                        AggiornaMonete(-Invito);
                        MonetePiatto = MonetePiatto + Invito;
                        MoneteGiocate=MoneteGiocate+Invito;

                        LAB_MonetePiatto.setText(Integer.toString(MonetePiatto));
                        // The lowered balance is saved and reported at once, so leaving the screen
                        // now does not return the ante.
                        editor.putString("Monete", Integer.toString(MoneteGiocatore));
                        editor.apply();
                        AccessiDB.AggiornaMonete(SitoWeb,UserName, MoneteGiocatore);

                        // The bank's cards are drawn face down unless the deck shortcut set
                        // Scoperte.
                        VisCarteGioc();
                        VisCarteBanco();
                        LAB_PuntoG.setVisibility(View.VISIBLE);
                        BUT_Cambia.setVisibility(View.VISIBLE);
                        BUT_Scopri.setVisibility(View.INVISIBLE);
                        BUT_Punta.setText(getString(R.string.Punta));
                        BUT_Punta.setVisibility(View.INVISIBLE);
                        // Phase 1 turns on card selection in the image click listeners.
                        FaseGioco = 1;
                        Log.e("MARCO Poker FaseGioco= ", Integer.toString(FaseGioco));
                    }
                }

                //---------------------------------------------------------------------------
                if(FaseGioco==2)
                {

                    // A zero bet does nothing; the toast appears only when the balance is also
                    // zero.
                    if(Puntata==0)
                    {
                        if (MoneteGiocatore == 0)
                        {Toast.makeText(getApplicationContext(),R.string.MoneteNonSuff,Toast.LENGTH_LONG).show();}
                    }
                    else
                    {
                        // Phase 3 marks that the player has bet; it stays 3 after a bank fold or
                        // call, and only a raise moves it on to 4.
                        FaseGioco=3;
                        LAB_MonetePiatto.setVisibility(View.VISIBLE);
                        IMG_Fiches.setVisibility(View.VISIBLE);
                        BUT_Incrementa.setVisibility(View.INVISIBLE);
                        AggiornaMonete(-Puntata);
                        editor.putString("Monete", Integer.toString(MoneteGiocatore));
                        editor.apply();
                        AccessiDB.AggiornaMonete(SitoWeb,UserName, MoneteGiocatore);
                        MonetePiatto = MonetePiatto + Puntata;
                        MoneteGiocate = MoneteGiocate + Puntata;

                        LAB_MonetePiatto.setText(Integer.toString(MonetePiatto));
                        // IL BANCO DECIDE SE CALLARE, RILANCIARE O ABBANDONARE
                        MoneteRilancioBanco=0;
                        // The bank judges the pot with the player's bet already in it;
                        // MoneteRilancioBanco is set to 0 just before, so any case
                        // DecisioneDelBanco leaves unset counts as a call.
                        DecisioneDelBanco(MonetePiatto);

                        // A bank fold makes the Scopri button collect the pot rather than reveal
                        // cards.
                        if(MoneteRilancioBanco==-1) //Il banco abbandona
                        {
                            Toast.makeText(getApplicationContext(),getString(R.string.BancoAbbandona)+" "+ Integer.toString(MoneteRilancioBanco),Toast.LENGTH_LONG).show();
                            BUT_Punta.setVisibility(View.INVISIBLE);
                            Log.e("MARCO B. abb mon.piatto", Integer.toString(MonetePiatto));
                            Log.e("MARCO B. abb puntata", Integer.toString(Puntata));
                            Log.e("MARCO B. abb mon.Gioc", Integer.toString(MoneteGiocatore));
                            IMG_VintoG.setVisibility(View.VISIBLE);
                            LAB_PuntoB.setText(R.string.BancoAbbandona);
                            BUT_Scopri.setText(R.string.RitiraPiatto);
                            BUT_Scopri.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            // On a call the pot gains the same amount as the player's bet, with no
                            // bank balance anywhere to take it from.
                            if(MoneteRilancioBanco==0) //Il banco CALLA

                            {
                                MonetePiatto = MonetePiatto + Puntata;
                                LAB_MonetePiatto.setText(Integer.toString(MonetePiatto));
                                BUT_Punta.setVisibility(View.INVISIBLE);
                                BUT_Scopri.setText(R.string.ScopriCarte);
                                BUT_Scopri.setVisibility(View.VISIBLE);
                            }
                            // On a raise the bank matches the bet and adds its raise: for a pot of
                            // 60 after a bet of 40 with a bank score of 5, the raise is 60 and the
                            // pot becomes 60 + 40 + 60 = 160.
                            if(MoneteRilancioBanco>0) //Il banco RILANCIA
                            {
                                FaseGioco=4;
                                BUT_Scopri.setVisibility(View.INVISIBLE);
                                Toast.makeText(getApplicationContext(),getString(R.string.BancoRilancia)+" "+ Integer.toString(MoneteRilancioBanco),Toast.LENGTH_LONG).show();
                                MonetePiatto = MonetePiatto + Puntata + MoneteRilancioBanco;
                                LAB_MonetePiatto.setText(Integer.toString(MonetePiatto));
                                BUT_Punta.setText(getString(R.string.Punta) + " + " + Integer.toString(MoneteRilancioBanco));
                                // Returning here keeps the phase-4 block below from running in
                                // this same tap and taking the raise from the player before they
                                // have seen it.
                                return;
                            }

                        }


                    }//FINE PUNTATA>0
                } //FINE FASE GIOCO=2
                //----------------------------------------------------------------------------------------------

                if(FaseGioco==4) //Chiamato rilancio da BANCO
                {
                    // The player can only call the raise with enough coins; otherwise a toast is
                    // shown and the phase stays 4.
                    if((MoneteGiocatore-MoneteRilancioBanco)<0 )
                    {
                        Toast.makeText(getApplicationContext(),R.string.MoneteNonSuff,Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        // Continuing the example, the player's call of 60 brings the pot to 220,
                        // and MoneteGiocate becomes 10 + 40 + 60 = 110.
                        MonetePiatto=MonetePiatto+MoneteRilancioBanco;
                        MoneteGiocate=MoneteGiocate+MoneteRilancioBanco;
                        LAB_MonetePiatto.setText(Integer.toString(MonetePiatto));
                        AggiornaMonete(-MoneteRilancioBanco);
                        editor.putString("Monete", Integer.toString(MoneteGiocatore));
                        editor.apply();
                        AccessiDB.AggiornaMonete(SitoWeb,UserName, MoneteGiocatore);
                        // Phase 5 means the raise has been called; the next step is the showdown.
                        FaseGioco=5;
                        BUT_Punta.setVisibility(View.INVISIBLE);
                        BUT_Scopri.setVisibility(View.VISIBLE);
                    }
                }


                // Phase 9 is set after a showdown or after collecting a folded pot; the next tap
                // restarts the activity with a fresh deck and hands.
                if(FaseGioco==9)
                {
                    // Ricarica la situazione iniziale
                    finish(); startActivity(getIntent());
                }

            }

        });//FINE ASCOLTATORE BOTTONE PUNTA

        //------------------------------------------------------------
        BUT_Scopri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Chi ha vinto? vediamo in base ai punteggi e ai valori delle carte

                if(MonetePiatto==0){return;}

                // Showing cards with an empty pot returns early above; otherwise the balance is
                // reloaded so the pot is added to the stored amount.
                String x = MemoriaDati.getString("Monete","0");  //Lettura di MemoriaDati
                MoneteGiocatore=Integer.parseInt(x);
                BUT_Cambia.setVisibility(View.INVISIBLE);
                BUT_Scopri.setVisibility(View.INVISIBLE);

                LAB_MonetePiatto.setVisibility(View.INVISIBLE);
                IMG_Fiches.setVisibility(View.INVISIBLE);

                LAB_MoneteGiocatore.setText(formatter.format(MoneteGiocatore));
                LAB_MonetePiatto.setText(Integer.toString(MonetePiatto));

                // After a bank fold the whole pot, including the bank's ante and any call, goes to
                // the player: an ante of 10 each plus a high-card bank facing a bet of 600 gives a
                // pot of 620, which is over 500, so the bank folds and the player gets back 620
                // after paying 610.
                if(MoneteRilancioBanco==-1) //Il banco ha abbandonato
                {
                    AggiornaMonete(MonetePiatto);
                    editor.putString("Monete", Integer.toString(MoneteGiocatore));
                    editor.apply();
                    AccessiDB.AggiornaMonete(SitoWeb,UserName, MoneteGiocatore);
                    BUT_Punta.setVisibility(View.VISIBLE);
                    BUT_Punta.setText(R.string.NuovaPartita);
                    FaseGioco=9;
                    return;
                }

                // Setting Scoperte before the redraw turns the bank's cards face up and shows its
                // score label.
                Scoperte=true;
                VisCarteBanco();
                LAB_PuntoB.setText(Punteggio[PuntoB]);

                Vinto=false;

                // ChiHaVinto returns 1 only for a player win; a bank win (2) and an undecided
                // result (-1) both go to the bank branch.
                if(ChiHaVinto(ManoG, ManoB,Mazzo.CartaMinima())==1){Vinto=true;}

                if (Vinto==true)  //Ha vinto il Giocatore
                {
                    BUT_Abbandona.setVisibility(View.INVISIBLE);

                    // The player receives the whole pot; the bank side has no balance to debit.
                    AggiornaMonete(MonetePiatto);
                    editor.putString("Monete", Integer.toString(MoneteGiocatore));
                    editor.apply();

                    AccessiDB.AggiornaMonete(SitoWeb,UserName, MoneteGiocatore);
                    IMG_VintoG.setVisibility(View.VISIBLE);

                    Toast.makeText(getApplicationContext(),"Complimenti HAI VINTO !!",Toast.LENGTH_LONG).show();

                    // Net winnings for the round are pot minus the player's stake: in the raise
                    // example 220 − 110 adds 110 to the stored total.
                    editor.putString("MoneteVinte", Integer.toString(MoneteVinteGiocatore + MonetePiatto-MoneteGiocate));
                    editor.apply();
                }
                else                //Ha vinto il Banco
                {
                    BUT_Abbandona.setVisibility(View.INVISIBLE);
                    IMG_VintoB.setVisibility(View.VISIBLE);
                    Toast.makeText(getApplicationContext(), "Purtroppo questa volta hai perso.", Toast.LENGTH_LONG).show();
                }

                // Zeroing the pot makes any further tap on Scopri return early.
                MonetePiatto = 0;
                LAB_MonetePiatto.setText(Integer.toString(MonetePiatto));
                LAB_MoneteGiocatore.setText(formatter.format(MoneteGiocatore));

                BUT_Scopri.setVisibility(View.INVISIBLE);
                BUT_Punta.setText(R.string.NuovaPartita);
                BUT_Punta.setVisibility(View.VISIBLE);
                FaseGioco = 9;

            }

        });//FINE ASCOLTATORE BOTTONE SCOPRI

        // ------------------------------------------------------------------------------

        for(i=0;i<CarteGiocatori;i++)
        {
            // The same kind of listener is attached to each of the five images; each one checks
            // every slot.
            IMG_ManoG[i].setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {

                    int n;

                    // Cards can only be marked in phase 1, between the ante and the swap.
                    if (FaseGioco == 1)
                    {
                        for (n = 0; n < CarteGiocatori; n++) {
                            // The tapped card is found by its pressed state rather than by the v
                            // argument.
                            if (IMG_ManoG[n].isPressed() ) {
                                if(Cambio[n]==false) {
                                    // Selecting lifts the card 40 pixels and sets its flag; a
                                    // second tap lowers it and clears the flag, and Cambia later
                                    // lowers any card still raised.
                                    IMG_ManoG[n].setY(IMG_ManoG[n].getY() - 40);
                                    Cambio[n] = true;
                                }
                                else {
                                    IMG_ManoG[n].setY(IMG_ManoG[n].getY() + 40);
                                    Cambio[n] = false;
                                }

                            }
                        }//Fine for


                        // The count is rebuilt from the flags after every tap, so it always
                        // matches the cards currently raised.
                        TotCambiGioc = 0;
                        for (n = 0; n < CarteGiocatori; n++) {
                            if (Cambio[n] == true) {
                                TotCambiGioc = TotCambiGioc + 1;
                            }
                        }
                        // The button label switches between swap and stand pat depending on
                        // whether any card is marked.
                        if (TotCambiGioc > 0) {
                            BUT_Cambia.setText(R.string.Cambia);
                        } else {
                            BUT_Cambia.setText(R.string.Servito);
                        }

                    }//FInE FASE GIOCO

                }
            });
        }//Fine for

        // ----------------------------------------------------------------------------

        IMG_Mazzo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Only taps made before the ante is paid count toward the shortcut.
                    if(FaseGioco==0) {
                        ClicSuMazzo++;
                        // The test is for exactly 3, so the effect happens once; later taps only
                        // raise the counter.
                        if (ClicSuMazzo == 3) {
                            Scoperte = true;
                            Demo = true;

                            // Turns on face-up bank cards and a frozen balance, nudges the deck
                            // image as a visible sign, and AggiornaMonete(0) only refreshes the
                            // label.
                            IMG_Mazzo.setX(IMG_Mazzo.getX()+20);
                            AggiornaMonete(0);
                        }
                    }
                }
            });



    }

    //-----------------------------------------------------------------------------------------
    // FINE ONCREATE ---------------------------------------------------------------------------
    //-----------------------------------------------------------------------------------------


    public void DecisioneDelBanco(int Piatto)
    {

        // The raise grows with the bank's score: with a pot of 200, a score of 4 raises 100, 5
        // raises 200 and 6 raises 300, while 7 and above raise half the player's balance.
        if(PuntoB==4){MoneteRilancioBanco=Piatto/2;} //Rilancio
        if(PuntoB==5){MoneteRilancioBanco=Piatto;} //Rilancio
        if(PuntoB==6){MoneteRilancioBanco=(Piatto/2)+Piatto;} //Rilancio
        if(PuntoB>=7){MoneteRilancioBanco=MoneteGiocatore/2;} //Rilancio

        // No raise can be larger than the player's balance, so the player can always afford to
        // call it.
        if(MoneteRilancioBanco > MoneteGiocatore){MoneteRilancioBanco=MoneteGiocatore;}

        // The fold rules run after the cap and override any raise: high card folds over a pot of
        // 500, and high card or a pair folds over 4000; other cases leave 0, a call.
        if(PuntoB==0 && Piatto>500){MoneteRilancioBanco=-1;} //Abbandono
        if(PuntoB<=1 && Piatto>4000){MoneteRilancioBanco=-1;} //Abbandono

    }

    //-----------------------------------------------------------------------------------------
    // AggiornaMonete
    //-----------------------------------------------------------------------------------------

    public void AggiornaMonete(int Numero)
    {
        // In demo mode the balance is frozen, but the label is still refreshed, so
        // AggiornaMonete(0) works as a plain redraw.
        if(!Demo){MoneteGiocatore=MoneteGiocatore+Numero;}
        LAB_MoneteGiocatore.setText(formatter.format(MoneteGiocatore));

    }


    //-----------------------------------------------------------------------------------------
    // Visualizza Carte Giocatore
    //-----------------------------------------------------------------------------------------
    void VisCarteGioc()
    {

        // Refreshing the score label here keeps it in step with the hand, since callers recompute
        // PuntoG before redrawing.
        String CartaDes;
        LAB_PuntoG.setText(Punteggio[PuntoG]);
        int CarteGiocatori=5;

        for(int i=0;i<CarteGiocatori;i++)
        {
            // A card's text, for example "P9", becomes the drawable name "card_p9".
            CartaDes= "card_"+ ManoG.getCard(i).getDes().toLowerCase();

            // Resolves the drawable by name at run time; the names built from the card texts must
            // match the image resources bundled with the app.
            int id = this.getResources().getIdentifier(CartaDes, "drawable", this.getPackageName());
            IMG_ManoG[i].setImageResource(id);
            IMG_ManoG[i].setVisibility(View.VISIBLE);


        }


    }

    //------------------------------------------------------------------
    void VisCarteBanco()
    {


        // The score text is set every time, but the loop below hides it while the cards are face
        // down.
        String CartaDes;
        LAB_PuntoB.setText(Punteggio[PuntoB]);

        int CarteGiocatori=5;

        // CartaDes will have the name of the first image and so on.
        for (int i=0;i<CarteGiocatori;i++) {

            // With Scoperte false every slot shows the shared "card_coperta" back and the bank's
            // score stays hidden.
            if(Scoperte==false){CartaDes="card_coperta";LAB_PuntoB.setVisibility(View.INVISIBLE);}else{CartaDes = "card_" + ManoB.getCard(i).getDes().toLowerCase();LAB_PuntoB.setVisibility(View.VISIBLE);}
            // This statement will return the id from drawable
            // which is named as CartaDes string.
            int id = this.getResources().getIdentifier(CartaDes, "drawable", this.getPackageName());
            IMG_ManoB[i].setImageResource(id);
            IMG_ManoB[i].setVisibility(View.VISIBLE);
        }


    }

    //--------------------------------------------------------------------
    public void CambioCarteBanco() {
        // Remembers the resting height of the first bank card; the delayed task puts all five back
        // at this height after the swapped ones are lowered.
        Float YCartaSelez=IMG_ManoB[0].getY();

        // A bank with a score of 4 or more, any straight or better, stands pat and shows
        // "(Servito)" instead of swapping.
        if(PuntoB>=4|| MaxCambi==0)
        {
            LAB_PuntoB.setVisibility(View.VISIBLE);
            LAB_PuntoB.setText("("+getString(R.string.Servito)+")");
            return;
        }//FINE BANCO SERVITO

        // With high card the hand is sorted, so slots 0 to 3 are swapped and only the highest card
        // in slot 4 is kept.
        if(PuntoB==0) //----------------ALTA
        {
            for(int n=0;n<=3;n++)
            {
                IMG_ManoB[n].setY(IMG_ManoB[n].getY()+40);
                ManoB.CambioCarta(n, Mazzo);
            }
        } //FINE ALTA

        // With a pair, RifVal holds the pair's face from the last Punto call on this hand, and
        // every card of another face (three of them) is swapped.
        if(PuntoB==1) { //----------------COPPIA
            Integer CartaLasciata=0;
            for (int n = 0; n <= 4; n++) {
                // getFace recomputes the face from the card's Index, which gives the same value as
                // Face for cards made from a face and suit.
                if (ManoB.getCard(n).getFace() != ManoB.RifVal()) {

                    CartaLasciata++;

                    if(CartaLasciata==3)
                    {
                        new Random().nextInt(7);
                    }

                    // Each swapped card is moved down 40 pixels so the player can see which ones
                    // the bank replaced.
                    IMG_ManoB[n].setY(IMG_ManoB[n].getY() + 40);
                    ManoB.CambioCarta(n, Mazzo);
                }


            }
                }//FINE COPPIA

        // With two pair, RifVal3 holds the odd card's face, so exactly one card is swapped.
        if(PuntoB==2) { //------------------DOPPIE COPPIA
            int n;
            for (n=0;n<=4;n++)
                {
                    if(ManoB.getCard(n).getFace() == ManoB.RifVal3()) //Seleziona la sola carta non appaiata
                        {
                    IMG_ManoB[n].setY(IMG_ManoB[n].getY() + 40);
                    ManoB.CambioCarta(n, Mazzo);
                        }
                }
        }//FINE DOPPIE COPPIA

        // With three of a kind, RifVal holds the trips face, and the two other cards are swapped.
        if(PuntoB==3) { //-----------------TRIS
            for(int n=0;n<=4;n++)
            {
                if(ManoB.getCard(n).getFace()!=ManoB.RifVal()) //E' il valore del tris
                {
                    IMG_ManoB[n].setY(IMG_ManoB[n].getY()+40);
                    ManoB.CambioCarta(n, Mazzo);
                }
            }
        }//FINE TRIS

        // The hand is re-sorted and re-scored so that PuntoB and the reference values match the
        // new cards before the betting and the showdown.
        ManoB.Ordina();
        PuntoB = ManoB.Punto(Mazzo.CartaMinima());

        VisCarteBanco();
        // Dopo due secondi riporta le carte del banco alla posizione iniziale
        final Handler handler1000= new Handler();
        // Two seconds later every bank card goes back to the height saved at the start, which
        // assumes all five share one resting height.
        handler1000.postDelayed(new Runnable() {
            public void run() {
                for(int n=0;n<=4;n++)
                {
                    IMG_ManoB[n].setY(YCartaSelez);
                }
            }
        }, 2000);

    }
    //------------------------------------------------------------------------
    // FINE CAMBIO CARTE BANCO

    //--------------------------------------------------------
    public int ChiHaVinto(Hand M1,Hand M2,int Minimo)
    {
        // Calling Punto again re-sorts both hands and refreshes their reference values, so the
        // values read below always belong to these two hands.
        int PuntoG=M1.Punto(Minimo);
        int ValG = M1.RifVal();
        int Val2G = M1.RifVal2();
        int Val3G = M1.RifVal3();
        int SemeG = M1.RifSeme();

        int PuntoB = M2.Punto(Minimo);
        int ValB = M2.RifVal();
        int Val2B = M2.RifVal2();
        int Val3B = M2.RifVal3();
        int SemeB = M2.RifSeme();



         // Different scores are decided by the higher score while the lower score is below 10: 12
         // against 9 returns 1. Pairs among 10, 11 and 12 fall through to the cycle rule below.
         if(PuntoG>PuntoB){if(PuntoB<10){return 1;}}       //Ha VINTO M1
         if(PuntoB>PuntoG){if(PuntoG<10){return 2;}}       //Ha VINTO M2
         // Equal scores of 10 to 12 are decided by the suit of each hand's reference card, where a
         // higher suit number wins.
         if(PuntoG==PuntoB){if(PuntoB>=10){if(SemeG>SemeB){return 1;}}}       //Ha VINTO M1 con uguale pp mano Cuori>Quadri>Fiori>Picche
         if(PuntoG==PuntoB){if(PuntoB>=10){if(SemeG<SemeB){return 2;}}}
         //PUNTO PIU ALTO
         if((PuntoG==12 && PuntoB==11) || (PuntoG==11 && PuntoB==10) || (PuntoG==10 && PuntoB==12)){return 1;}   //Ha VINTO M1 scala reale
         if((PuntoB==12 && PuntoG==11) || (PuntoB==11 && PuntoG==10) || (PuntoB==10 && PuntoG==12) ){return 2;}   //Ha VINTO M2 scala reale

         //--------------------------------------------------------
         if(PuntoG==PuntoB) //PA1
            {
            // Equal scores below 10 are split by the per-score rules below; each block returns at
            // its first difference and otherwise falls through to -1.
            if(PuntoG==0) //Carta più alta
            {
                // High card compares faces from the top of the sorted hands down.
                for(int i=0;i<5;i++)
                    {
                        if(M1.getCard(4-i).Face > M2.getCard(4-i).Face){return 1;}
                        if(M1.getCard(4-i).Face < M2.getCard(4-i).Face){return 2;}
                    }
                // If all five faces match, the suit of the highest card decides.
                if(M1.getCard(4).Suit > M2.getCard(4).Suit) {return 1;}
                if(M1.getCard(4).Suit < M2.getCard(4).Suit) {return 2;}
            }
            //FINE CARTA PIU ALTA


            if(PuntoG==1)      //1 - Coppia
            {
                // Equal pairs are first ranked by the pair's face.
                if(ValG > ValB) {return 1;}
                if(ValG < ValB) {return 2;}

                if(ValG==ValB)
                {
                    // B counts the slots where both sorted hands have the same face; 5 means the
                    // two hands have identical faces everywhere.
                    int B=0;
                    for (int i=0;i<5;i++)
                    {
                        if (M1.getCard(i).Face == M2.getCard(i).Face) {B=B+1;}


                    }
                    // With identical faces, the first non-pair slot from the top where the suits
                    // differ decides.
                    if(B==5)
                    {
                        for (int i=0;i<5;i++) {
                            // Skipping by the player's pair face also skips the bank's pair, since
                            // faces match slot by slot here.
                            if (M1.getCard(4 - i).Face != ValG) //Non considera la coppia
                            {
                                if (M1.getCard(4 - i).Suit > M2.getCard(4 - i).Suit) {
                                    return 1;
                                }
                                if (M1.getCard(4 - i).Face != ValG) {
                                    if (M2.getCard(4 - i).Suit > M1.getCard(4 - i).Suit) {
                                        return 2;
                                    }
                                }
                            }
                        }
                    }

                    // Otherwise faces are compared from the top down: 7,7,9,10,12 against
                    // 7,7,8,11,12 ties at 12, then 10 against 11 gives 2.
                    if(B<5)
                    {
                        for (int i=0;i<5;i++) {

                            if(M1.getCard(4 - i).Face > M2.getCard(4 - i).Face)
                            {
                                return 1;
                            }
                            if(M2.getCard(4 - i).Face > M1.getCard(4 - i).Face)
                             {
                                 return 2;
                              }

                        }

                    }



                } //FINE COPPIA
                } //FINE PUNTEGGIO 1
            //---------------------------------------------------------------------------------------------
            if(PuntoG==2)      //2- Doppie Coppie
            {

                // Two pair is ranked by the higher pair, then the lower pair, then the odd card's
                // face, and last by the odd card's suit.
                if(ValG > ValB) {return 1;} //L'Asso batte il Re
                else
                {
                    if(ValG < ValB) {return 2;}
                    else
                    {
                        if(ValG==ValB)
                       {
                            if(Val2G > Val2B) {return 1;}
                            else
                            {
                                if(Val2G < Val2B) {return 2;}
                                else
                                {
                                    if (Val2G == Val2B)
                                    {
                                        if(Val3G > Val3B) {return 1;}
                                        else
                                        {
                                            if(Val3G < Val3B) {return 2;}
                                            else
                                            {
                                               if(Val3G == Val3B)
                                               {
                                                   if(SemeG > SemeB) {return 1;}
                                                   else
                                                   {
                                                       if(SemeG < SemeB) {return 2;}
                                                   }
                                               }
                                            }
                                        }
                                    }
                                }
                            }
                       }
                    }
                }
            }   //FINE 2 Doppie Coppie
            //--------------------------------------------------------

            if(PuntoG==3)     //3- Tris
            {
                // Three of a kind is ranked by the trips face alone.
                if(ValG > ValB) {return 1;}
                if(ValG < ValB) {return 2;}

            } //FINE 3 Tris
            //--------------------------------------------------------

            if(PuntoG==4)   //Scala Ordinata //Batte il tris
            {
                // Score 4 compares the suit Punto took from slot 3 of the sorted hand.
                if(SemeG > SemeB) {return 1;}
                else
                {
                    if(SemeG < SemeB) {return 2;}
                }
            } //FINE SCALA ORDINATA

            //--------------------------------------------------------
            if(PuntoG==5)    // Scala
            {
                // Score 5 is ranked by the top face, then by the suit of the top card.
                if(ValG > ValB) {return 1;}
                else
                {
                    if(ValG < ValB) {return 2;}
                    else
                    {
                        if(ValG == ValB)
                        {
                            if(SemeG > SemeB) {return 1;}
                            else
                            {
                                if(SemeG < SemeB) {return 2;}
                            }
                        }
                    }
                }
            } //fINE sCALA

            if(PuntoG==6)   //Scala all'Asso
            {

                // Score 6 compares the suits of the two Aces.
                if(SemeG > SemeB) {return 1;}
                else
                {
                    if(SemeG < SemeB) {return 2;}
                }
            } //FINE Scala all'Asso

             //--------------------------------------------------------

            if(PuntoG==7) //Full
            {
                // A full house is ranked by its trips face, which Punto stores in RifVal.
                if(ValG > ValB) {return 1;}
                else
                    {
                        if(ValB > ValG) {return 2;}
                    }

            } //Fine Full
            //--------------------------------------------------------

            if(PuntoG==8) //Colore
            {
                // A flush compares faces from the top down, and if all match, the suit of the
                // lowest card, which is also the whole hand's suit.
                for (int i=0;i<5;i++)
                {
                    if(M1.getCard(4-i).Face > M2.getCard(4-i).Face) {return 1;}
                    if(M1.getCard(4-i).Face < M2.getCard(4-i).Face) {return 2;}
                }
                if(M1.getCard(0).Suit > M2.getCard(0).Suit) {return 1;}
                if(M1.getCard(0).Suit < M2.getCard(0).Suit) {return 2;}
            } //Fine Colore
            //---------------------------------------------------------------------------

            if(PuntoG==9) //Poker
            {
                // Four of a kind is ranked by the four-card face.
                if(ValG > ValB) {return 1;}
                else
                {
                    if(ValG< ValB) {return 2;}
                }

            }// Fine Poker
            //------------------------------------------------------------------------------

            } //PA1

        // -1 means no rule separated the hands; the showdown handler treats this like a bank win.
        return -1;
    } //ChiHaVinto();

    //-----------------------------------------------------------------------------------------

    @Override
    public void onBackPressed() {

        // Stop is set before the default back handling closes the activity.
        Stop=true;
        super.onBackPressed();
    }

    //-----------------------------------------------------------------------------------------
    @Override
    public void onDestroy()
    {
        Log.e("MARCO ----------= ", "onDestroy");
        super.onDestroy();
        // Asks the runtime to collect garbage once the activity has been destroyed.
        Runtime.getRuntime().gc();
    }

    //--------------------------------------------------------------------------------------

    public class Deck {

        /**
         * Index 0 is the top of the deck; Pesca removes cards from there.
         */
        private ArrayList<Card> V_deck= new ArrayList<Card>();
        private int NumGio;

        /**
         * NumGio has to be stored before the loop, because CartaMinima reads it to choose the
         * lowest face.
         */
        public Deck(int NumGioc) {
            NumGio=NumGioc;
            // Faces are stored as rank minus 2, so a lowest rank of 9 gives faces 7 to 12, each
            // with suits 0 to 3.
            for ( int face = CartaMinima() - 2; face <= 12; face++ )
                for ( int suit = 0; suit <= 3; suit++ ) {
                    Card c = new Card(face, suit);
                    V_deck.add(c);
                }
        }

        public int CartaMinima() {
            int NG=NumGio;
            // The lowest rank falls as players are added: 2 players give 9, 8 players give 3, and
            // more than 8 give 2, a full 52-card deck.
            if (NG <= 8) return 10 - NG + 1;
            else return 2;
        }

        /**
         * Shuffling happens once per round, before dealing; swaps draw from the same shuffled
         * list.
         */
        public void Mescola() {
            Collections.shuffle(V_deck);
        }

        public Card getCard(int i) {
            return V_deck.get(i);
        }

        public int getDeckSize() {
            return V_deck.size();
        }

        /**
         * Draws the top card by taking slot 0 and removing it; on an empty deck the get call
         * throws IndexOutOfBoundsException.
         */
        public Card Pesca() {
            Card  CartaPescata = new Card();
            CartaPescata=getCard(0);
            V_deck.remove(0);
            return  CartaPescata;
        }

        public void addCard(Card c) {
            V_deck.add(c);
        }

        public void Svuota() {
            for(int i=0;i<=getDeckSize();i=1) {V_deck.remove(0);}
        }

        /**
         * Writes the size of the deck and each card's face, suit and text to the error log.
         */
        public void log()
        {  Log.e("Marco Poker Log Mazzo ", "-------------Log mazzo ----------------");
            Log.e("Marco Poker Log Mazzo ", "Size:" + Integer.toString(getDeckSize()));
            for(int i=0;i<getDeckSize();i++)
            {Log.e("Marco Poker Log Mazzo ",   Integer.toString(getCard(i).Face) + " " + Integer.toString(getCard(i).Suit)+"    / " + getCard(i).getDes() );}
        }

    } // end class Deck



    /**
     * The cards are held in a list; Ordina, Punto and the slot-based callers all read exactly
     * slots 0 to 4, so a hand needs five cards before it is sorted or scored.
     */
    public class Hand{
        private ArrayList<Card> V_Hand= new ArrayList<Card>();
        /**
         * The Sub_ values are written by Punto and stay as the last call left them; the RifVal
         * methods just read them.
         */
        int Sub_Punto=-1,Sub_Seme=-1,Sub_Val=-1,Sub_Val2=-1,Sub_Val3=-1; //Valori relativi ai punti ottenuti dalla mano


        public void addCard(Card c) { V_Hand.add(c);
        }

        public Card getCard(int i) { return V_Hand.get(i); }


        /**
         * The replaced card is dropped; it is not returned to the deck.
         */
        public void CambioCarta(int Pos,Deck M) { V_Hand.set(Pos,M.Pesca()); }


        /**
         * For each slot, any later card with a lower face is swapped in, so the hand ends up in
         * ascending face order; cards of equal face keep no set suit order.
         */
        public void Ordina() {
        Card c=new  Card();
        int i,j;

            for (i= 0; i < 4; i++)
            {
                // Find position of smallest remaining item in array
                for (j = i + 1; j < 5; j++)
                    {
                    // Only the face is compared, so a 9 in any suit sorts before every 10.
                    if (V_Hand.get(j).Face < V_Hand.get(i).Face) {
                        c=V_Hand.get(j);
                        V_Hand.set(j, V_Hand.get(i));
                        V_Hand.set(i, c);
                    }
                }

            }
        }


        public void log() {
            Log.e("Marco Poker logMano.", "--------------------");
            for (int i= 0; i <=4; i++) {
                Log.e("Marco Poker logMano", V_Hand.get(i).getDes()); }
        }

        public int RifVal(){return Sub_Val;}

        public int RifSeme(){return Sub_Seme;}

        public int RifVal2(){return Sub_Val2;}

        public int RifVal3(){return Sub_Val3;}

        public void Svuota() { for(int i=0;i<4;i++){ V_Hand.remove(0); }
        }

        /**
         * Replaces slot x with a card built from text: ("a", "c") becomes face 12 and suit 3, and
         * ("10", "p") becomes face 8 and suit 0.
         */
        public void settaCarta(int x,String Faccia,String Seme)
        {
            Faccia=Faccia.toUpperCase();
            Seme=Seme.toUpperCase();

            if(Faccia.equals("J")){Faccia = "11";}
            if(Faccia.equals("Q")){Faccia = "12";}
            if(Faccia.equals("K")){Faccia = "13";}
            if(Faccia.equals("A")){Faccia = "14";}
            // Converts a rank from 2 to 14 into the face index 0 to 12 that the rest of the code
            // uses.
            int val=Integer.parseInt(Faccia)-2;
            int semeI=-1;
            // A suit letter other than P, F, Q or C leaves the suit at -1.
            if(Seme.equals("P")){semeI=0;}
            if(Seme.equals("F")){semeI=1;}
            if(Seme.equals("Q")){semeI=2;}
            if(Seme.equals("C")){semeI=3;}

             Card c = new Card(val,semeI);
            V_Hand.set(x, c);


        }

        /**
         * Returns 0 high card, 1 pair, 2 two pair, 3 three of a kind, 4, 5 and 6 the three
         * straight shapes, 7 full house, 8 flush, 9 four of a kind, and 10 to 12 straight flushes,
         * checked from the strongest pattern down.
         */
        public int Punto(int Minimo)
        {
            // Minimo is a rank, so subtracting 2 gives the face index of the lowest card: 9 gives
            // face 7.
            int Bassa=Minimo-2;
            Ordina();

            // The highest card's suit is the default tie-break suit, and it stays for every score
            // that does not set its own.
            Sub_Seme=V_Hand.get(4).Suit;

            int[][] Matrice = new int[5][2];
            int Alta=8;
            int Asso=12;

            // DOPO AVERE ORDINATO LE CARTE IN MANO RIEMPIE LA MATRICE:
            // LA COLONNA 0 CONTIENE IL VALORE DELLA CARTA,
            // LA COLONNA 1 QUANTE VOLTE QUEL VALORE COMPARE NELLA MANO

            for (int i=0;i<5;i++) {Matrice[i][0]=-1;}
            // Rows are filled in order of first appearance; unused rows keep -1 in both columns,
            // and no card face is ever -1.
            for (int i=0;i<5;i++) {Matrice[i][1]=-1;}

            //Si verifica se il punto finale è colore
            boolean Colore=false;

            // A flush needs all five suits equal.
            Colore=V_Hand.get(0).Suit==V_Hand.get(1).Suit &&
                    V_Hand.get(1).Suit==V_Hand.get(2).Suit &&
                    V_Hand.get(2).Suit==V_Hand.get(3).Suit &&
                    V_Hand.get(3).Suit==V_Hand.get(4).Suit;

            // z is the next free row in Matrice; after the loop it equals the number of distinct
            // faces.
            int z=0;
            boolean trovato=false;
            for (int i=0;i<=4;i++) {
                trovato=false;
                for (int j = 0; j <= 4; j++) {
                    if (Matrice[j][0] == V_Hand.get(i).Face) {
                        Matrice[j][1] = Matrice[j][1] + 1;
                        trovato=true;
                        break;
                    }

                }//Fine j
                // A face not yet in the table gets a new row with count 1: sorted faces
                // 8,8,10,10,12 give rows (8,2), (10,2) and (12,1).
                if(trovato==false)
                {
                    Matrice[z][0] = V_Hand.get(i).Face;
                    Matrice[z][1] = 1;
                    z = z + 1;
                }


            }//Fine i

            //-------------------------------------------------------------------------------------------------
            //CALCOLO PUNTO

            if(V_Hand.get(0).Face==Alta && V_Hand.get(1).Face==Alta+1 && V_Hand.get(2).Face==Alta+2 && V_Hand.get(3).Face==Alta+3 && V_Hand.get(4).Face==Asso)
            {
                // Ten to Ace (faces 8 to 11 plus 12) scores 12 as a flush and 6 otherwise, with
                // the Ace as reference card; it is tested first, so the run check below never sees
                // it.
                Sub_Val=V_Hand.get(4).Face; Sub_Seme=V_Hand.get(4).Suit; if (Colore==true) {return 12;}else{return 6;}
            }
            else
            {
                // The lowest four faces plus an Ace, 9 to Queen with an Ace in this deck, score 10
                // as a flush and 4 otherwise, with the Queen in slot 3 as reference card.
                if(V_Hand.get(0).Face==Bassa && V_Hand.get(1).Face==Bassa+1 && V_Hand.get(2).Face==Bassa+2 && V_Hand.get(3).Face==Bassa+3 && V_Hand.get(4).Face==Asso)
                { Sub_Val=V_Hand.get(3).Face; Sub_Seme=V_Hand.get(3).Suit; if (Colore==true) {return 10;}else{return 4;} }
            }

            // Five consecutive faces in the sorted hand score 11 as a flush and 5 otherwise, with
            // the top card as reference.
            if(V_Hand.get(0).Face==V_Hand.get(1).Face-1 && V_Hand.get(1).Face==V_Hand.get(2).Face-1 && V_Hand.get(2).Face==V_Hand.get(3).Face-1 && V_Hand.get(3).Face==V_Hand.get(4).Face-1)
            {
                Sub_Val=V_Hand.get(4).Face;  Sub_Seme=V_Hand.get(4).Suit; if(Colore==true){ return 11;}else {return 5;}
            }

            // Four of a kind is checked before the flush, so it returns 9 even though 9 ranks
            // above flush (8).
            for (int i=0;i<5;i++)
            {
                if (Matrice[i][1] == 4) { Sub_Val=Matrice[i][0]; return 9; } //RITORNA 9

            }

            // Sub_Punto is only written for a flush; the other scores are only returned.
            if (Colore==true) {Sub_Punto=8; return 8; }


            // One pass records whether a triple and a pair both exist, and keeps the triple's face
            // in Sub_Val for a full house.
            Boolean trovatoTris=false; Boolean trovatoDoppia=false;
            for (int i=0;i<5;i++)
            {
                if (Matrice[i][1] == 3 ) { trovatoTris=true; Sub_Val=Matrice[i][0];  }
                if (Matrice[i][1] == 2 ) { trovatoDoppia=true;  }
            }

            // A triple with a pair is a full house; Sub_Val already holds the triple's face from
            // the loop.
            if(trovatoTris==true && trovatoDoppia==true) {return 7; }


            // A triple without a pair scores 3.
            for (int i=0;i<5;i++) { if (Matrice[i][1] == 3) { Sub_Val=Matrice[i][0]; return 3; } }

            // k counts the faces seen twice, and ValS keeps the highest of them.
            int k=0,ValS=-1;
            for (int i=0;i<5;i++)
            {
                if (Matrice[i][1] == 2) {
                    k = k + 1; if (Matrice[i][0] > ValS) {
                        ValS = Matrice[i][0];
                    }
                }
            }
            // With two pairs, for 8,8,10,10,12 Sub_Val becomes 10, Sub_Val2 8, Sub_Val3 12, and
            // Sub_Seme the suit of the 12.
            if (k == 2) {
                Sub_Val=ValS;
                for (int i = 0; i < 5; i++) {
                    if (Matrice[i][1] == 2 && Matrice[i][0]!=ValS) { Sub_Val2 = Matrice[i][0]; }
                    if (Matrice[i][1] == 1) { Sub_Val3=Matrice[i][0]; for (int j=0;j<5;j++) { if (V_Hand.get(j).Face==Matrice[i][0]) Sub_Seme=V_Hand.get(j).getSuit(); } } //La ultima carta per fare lo spareggio
                }

                return 2; }


            // One face seen twice is a pair, recorded in Sub_Val; nothing of the above means high
            // card.
            for (int i=0;i<5;i++) {if (Matrice[i][1] == 2) { Sub_Val=Matrice[i][0]; return 1; }}//Trovata Coppia

            return 0;



        }//----------------------------------------------
    }//Fine Classe Mano
    //---------------------------------------------


    public class Card {

        private String[] Seme = {"P", "F", "Q", "C"}; //P Picche, F Fiori, Q Quadri, C Cuori
        private String[] Val= {"2","3","4","5","6","7","8","9","10","J","Q","K", "A"}; //J=11, Q=12, K=13, A=14

        /**
         * Index encodes face and suit as face × 4 + suit; getFace and getSuit rebuild the two
         * fields from it.
         */
        private int Index;
        private int Face;
        private int Suit;

        /**
         * The empty constructor leaves Index, Face and Suit all 0.
         */
        public Card() { }

        /**
         * Only Index is set here; Face and Suit stay 0 until getFace or getSuit is called, while
         * getDes and direct field reads see the fields as they are.
         */
        public Card(int i ) { Index=i ; }

        public Card(int f, int s) {
            Face = f;
            Suit = s;
            // Face 12 with suit 3 gives Index 51, and 51 / 4 = 12 and 51 % 4 = 3 give them back.
            Index = f * 4 + s;
        }


        public int getIndex() {
            return Index;
        }

        /**
         * Writes Suit again from Index before returning it, so a card built from an index gets its
         * suit set here.
         */
        public int getSuit() {
            Suit=Index % 4;
            return Suit;
        }

        /**
         * Integer division by 4 drops the suit: Index 29 gives face 7.
         */
        public int getFace() {
            Face = Index/4;
            return Face;
        }

        public String getDes()
        {
            // Builds the card text as suit letter then rank text, so face 7 with suit 0 gives
            // "P9"; VisCarteGioc and VisCarteBanco turn it into an image name.
            return Seme[Suit]+Val[Face];
        }
    } //end class Card

}
