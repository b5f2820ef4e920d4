/*
 * Runs a screen where the user drags cards from a grid of 24 onto two five-slot hands, called B
 * and G in the code, then ranks and compares the two hands. A touch listener on each grid image
 * stores its index in ImgSpostata and starts a drag. The layout's drag listener reads that index
 * and places Carta[ImgSpostata] into the first hand slot near the drop point, counting cards per
 * hand in TotCarteB and TotCarteG. When a hand holds five cards, Hand.Punto ranks it and Punteggio
 * shows the rank text; once both hands are full, ChiVinto asks ChiHaVinto for the winner and Reset
 * restores slots, counters and grid. The nested Card, Deck and Hand classes encode each card as
 * Index = face * 4 + suit, with faces 0 to 12 and suits 0 to 3.
 */
package com.syberia.poker26;

import android.content.ClipData;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

public class Simulatore extends AppCompatActivity {

    /**
     * Receives every drag event, so the drop coordinates the slot test compares against are the
     * ones reported for this layout.
     */
    ConstraintLayout LAY_Arrivo;
    /**
     * Slot i shows the card placed at position i of ManoB. When the hand is ranked, Punto sorts
     * the list, but these images keep the order in which cards were placed.
     */
    ImageView[] IMG_ManoBs;
    ImageView[] IMG_ManoGs;
    /**
     * IMG_Mazzo[k] always displays Carta[k], and the touch listener on image k writes k into
     * ImgSpostata, so one index addresses both arrays.
     */
    ImageView[] IMG_Mazzo;

    TextView LAB_PuntoB, LAB_PuntoG;
    /**
     * ImgSpostata indexes IMG_Mazzo and Carta for the card being dragged; it stays -1 until the
     * first touch and the drag listener indexes with it directly, so a touch must come before any
     * drag event. TotCarteB and TotCarteG count placed cards per hand from 0 to 5, and PuntoB and
     * PuntoG hold the last rank code computed for each hand.
     */
    Integer n = 0, ImgSpostata = -1, PuntoB = -1, PuntoG = -1, TotCarteB = 0, TotCarteG = 0;
    /**
     * Cleared when a drag starts and set only when a drop places the card; ACTION_DRAG_ENDED reads
     * it to choose whether the grid image stays hidden or reappears.
     */
    Boolean FlagPiazzata = false;
    ImageView IMG_VintoB, IMG_VintoG;
    Button BUT_Reset;

    /**
     * Filled in onCreate so that entry k has face 7 + k % 6 and suit k / 6; for example Carta[13]
     * has face 8 and suit 2.
     */
    Card[] Carta = new Card[24];
    /**
     * Each hand always keeps exactly five list positions, and a position whose card has Face below
     * 7 counts as an empty slot.
     */
    Hand ManoG = new Hand(), ManoB = new Hand();
    /**
     * Face 0 card that Reset writes into every slot; placed cards all have faces 7 to 12, so face
     * 0 passes the drop test's empty-slot check.
     */
    Card Due_Picche = new Card(0, 0);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().hide();

        setContentView(R.layout.activity_simulatore);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Settaggio Framework per la visualizzazione full screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // ---------------------------------------------
        // Inizializza le mani
        // ---------------------------------------------
        Card C = new Card(0, 0);

        // The five additions create the list positions that SettaCartaByCard later overwrites,
        // because ArrayList.set only replaces positions that already exist. All five positions
        // share the one Card C, and later code replaces them through set rather than changing that
        // object.
        for (int i = 0; i <= 4; i++) {
            ManoB.addCard(C);
            ManoG.addCard(C);
        }

        // ---------------------------------------------
        // Definisce le immagini delle carte delle due mani e del mazzo
        // ---------------------------------------------
        IMG_ManoGs = new ImageView[5];
        IMG_ManoBs = new ImageView[5];
        IMG_Mazzo = new ImageView[24];

        // These lookups have to run before Reset, which writes images and visibility into all of
        // these views.
        LAY_Arrivo = findViewById(R.id.Layout1);
        IMG_ManoBs[0] = findViewById(R.id.ManoB100s);
        IMG_ManoBs[1] = findViewById(R.id.ManoB101s);
        IMG_ManoBs[2] = findViewById(R.id.ManoB102s);
        IMG_ManoBs[3] = findViewById(R.id.ManoB103s);
        IMG_ManoBs[4] = findViewById(R.id.ManoB104s);

        IMG_ManoGs[0] = findViewById(R.id.ManoG100s);
        IMG_ManoGs[1] = findViewById(R.id.ManoG101s);
        IMG_ManoGs[2] = findViewById(R.id.ManoG102s);
        IMG_ManoGs[3] = findViewById(R.id.ManoG103s);
        IMG_ManoGs[4] = findViewById(R.id.ManoG104s);

        IMG_Mazzo[0] = findViewById(R.id.imageMazzo00);
        IMG_Mazzo[1] = findViewById(R.id.imageMazzo01);
        IMG_Mazzo[2] = findViewById(R.id.imageMazzo02);
        IMG_Mazzo[3] = findViewById(R.id.imageMazzo03);
        IMG_Mazzo[4] = findViewById(R.id.imageMazzo04);
        IMG_Mazzo[5] = findViewById(R.id.imageMazzo05);
        IMG_Mazzo[6] = findViewById(R.id.imageMazzo10);
        IMG_Mazzo[7] = findViewById(R.id.imageMazzo11);
        IMG_Mazzo[8] = findViewById(R.id.imageMazzo12);
        IMG_Mazzo[9] = findViewById(R.id.imageMazzo13);
        IMG_Mazzo[10] = findViewById(R.id.imageMazzo14);
        IMG_Mazzo[11] = findViewById(R.id.imageMazzo15);
        IMG_Mazzo[12] = findViewById(R.id.imageMazzo20);
        IMG_Mazzo[13] = findViewById(R.id.imageMazzo21);
        IMG_Mazzo[14] = findViewById(R.id.imageMazzo22);
        IMG_Mazzo[15] = findViewById(R.id.imageMazzo23);
        IMG_Mazzo[16] = findViewById(R.id.imageMazzo24);
        IMG_Mazzo[17] = findViewById(R.id.imageMazzo25);
        IMG_Mazzo[18] = findViewById(R.id.imageMazzo30);
        IMG_Mazzo[19] = findViewById(R.id.imageMazzo31);
        IMG_Mazzo[20] = findViewById(R.id.imageMazzo32);
        IMG_Mazzo[21] = findViewById(R.id.imageMazzo33);
        IMG_Mazzo[22] = findViewById(R.id.imageMazzo34);
        IMG_Mazzo[23] = findViewById(R.id.imageMazzo35);

        LAB_PuntoB = findViewById(R.id.textViewPuntoBs);
        LAB_PuntoG = findViewById(R.id.textViewPuntoGs);
        IMG_VintoG = findViewById(R.id.imageViewVintoGs);
        IMG_VintoB = findViewById(R.id.imageViewVintoBs);

        // Both winner markers stay hidden until ChiVinto picks one after both hands are full.
        IMG_VintoB.setVisibility(View.INVISIBLE);
        IMG_VintoG.setVisibility(View.INVISIBLE);

        // Imposta il bottone reset
        BUT_Reset = findViewById(R.id.button15);

        // ---------------------------------------------
        // Definisce l'array delle carte raggruppando tutte le classi carta
        // ---------------------------------------------
        int indice;

        Log.e("ALDO carica ", "carte");
        // Builds four runs of six faces, 7 to 12, one run per suit 0 to 3. Carta[0] is face 7,
        // suit 0, so its getDes combines Seme[0] with Val[7], and Reset turns that into a drawable
        // name.
        for (int i = 0; i <= 5; i++) {
            indice = 7 + i;
            Carta[i] = new Card(indice, 0);
            Carta[i + 6] = new Card(indice, 1);
            Carta[i + 12] = new Card(indice, 2);
            Carta[i + 18] = new Card(indice, 3);
        }

        // Called after Carta is filled, since Reset builds each grid image name from
        // Carta[k].getDes(); earlier, the Carta entries would still be null.
        Reset();

        BUT_Reset.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Reset();
            }
        });

        // ---------------------------------------------
        // Gestisce il trascinamento delle carte del mazzo
        // e il rilascio su uno dei posti delle due mani
        // ---------------------------------------------
        LAY_Arrivo.setOnDragListener(new View.OnDragListener() {
            // Returns true for every action so the layout keeps receiving the rest of the drag,
            // including the drop and the end event.
            public boolean onDrag(View view, DragEvent event) {
                switch (event.getAction()) {
                    case DragEvent.ACTION_DRAG_STARTED:
                        // The grid image is hidden as soon as the drag begins, leaving only the
                        // drag shadow visible; the flag is cleared so a placement from an earlier
                        // drag is not counted again.
                        IMG_Mazzo[ImgSpostata].setVisibility(View.INVISIBLE);
                        FlagPiazzata = false;
                        break;
                    case DragEvent.ACTION_DRAG_ENTERED:
                        break;
                    case DragEvent.ACTION_DRAG_EXITED:
                        break;
                    case DragEvent.ACTION_DROP:
                        // Scans slots 0 to 4 and, for each index, tests hand B before hand G; a
                        // slot matches when the drop point lies within 200 px of the slot's
                        // getX/getY on both axes. Example: a B slot at (100, 900) and a drop at
                        // (250, 1000) give differences of 150 and 100, so that slot matches. The
                        // first match ends the scan, even if that slot is already occupied.
                        for (int i = 0; i <= 4; i++) {
                            Float XPostoB = IMG_ManoBs[i].getX();
                            Float YPostoB = IMG_ManoBs[i].getY();
                            Float XPostoG = IMG_ManoGs[i].getX();
                            Float YPostoG = IMG_ManoGs[i].getY();
                            Float XPosizioneCarta = event.getX();
                            Float YPosizioneCarta = event.getY();
                            Float differenza_XB = Math.abs(XPostoB - XPosizioneCarta);
                            Float differenza_YB = Math.abs(YPostoB - YPosizioneCarta);
                            Float differenza_XG = Math.abs(XPostoG - XPosizioneCarta);
                            Float differenza_YG = Math.abs(YPostoG - YPosizioneCarta);
                            if (differenza_XB < 200 && differenza_YB < 200) {
                                // Cambia la carta della mano B
                                if (ManoB.getCard(i).Face < 7) {
                                    // Same name pattern Reset uses for the grid: "card_" plus the
                                    // lowercased getDes text. Resources.getIdentifier returns 0
                                    // when no drawable has that name.
                                    String NomeCarta = "card_" + Carta[ImgSpostata].getDes().toLowerCase();
                                    int imageResource1 = getResources().getIdentifier(NomeCarta, "drawable", getPackageName());
                                    IMG_ManoBs[i].setImageResource(imageResource1);
                                    // Stores the Carta object itself in the hand. Because the grid
                                    // image stays hidden after a placement, that card cannot be
                                    // dragged again until Reset shows it.
                                    ManoB.SettaCartaByCard(i, Carta[ImgSpostata]);

                                    TotCarteB++;
                                    FlagPiazzata = true;
                                    // On the fifth card, rank the hand with minimum 9, which Punto
                                    // turns into face 7, the lowest face in this deck. ChiVinto
                                    // then checks whether the other hand is also complete.
                                    if (TotCarteB == 5) {
                                        PuntoB = ManoB.Punto(9);
                                        LAB_PuntoB.setText(Punteggio(PuntoB));
                                        LAB_PuntoB.setVisibility(View.VISIBLE);

                                        ChiVinto();
                                    }
                                }
                                // Leaves the slot loop whether or not the card was placed; when
                                // the slot was occupied, FlagPiazzata stays false and the card
                                // returns to the grid at ACTION_DRAG_ENDED.
                                break;
                            } else {
                                if (differenza_XG < 200 && differenza_YG < 200) {
                                    // Cambia la carta della mano G
                                    if (ManoG.getCard(i).Face < 7) {

                                        String NomeCarta = "card_" + Carta[ImgSpostata].getDes().toLowerCase();
                                        int imageResource2 = getResources().getIdentifier(NomeCarta, "drawable", getPackageName());
                                        IMG_ManoGs[i].setImageResource(imageResource2);
                                        ManoG.SettaCartaByCard(i, Carta[ImgSpostata]);

                                        // The G branch hides the grid image here as well;
                                        // ACTION_DRAG_ENDED hides it again because FlagPiazzata is
                                        // now true.
                                        IMG_Mazzo[ImgSpostata].setVisibility(View.INVISIBLE);

                                        TotCarteG++;
                                        FlagPiazzata = true;
                                        if (TotCarteG == 5) {
                                            PuntoG = ManoG.Punto(9);
                                            LAB_PuntoG.setText(Punteggio(PuntoG));
                                            LAB_PuntoG.setVisibility(View.VISIBLE);

                                            ChiVinto();
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                        // Ends the drop case. A drop that matched no slot leaves FlagPiazzata
                        // false.
                        break;
                    case DragEvent.ACTION_DRAG_ENDED:
                        // Runs after every drag, dropped or not: a placed card stays hidden, and a
                        // card dropped away from the slots or onto an occupied slot becomes
                        // visible in the grid again.
                        if (FlagPiazzata)
                            IMG_Mazzo[ImgSpostata].setVisibility(View.INVISIBLE);
                        else {
                            IMG_Mazzo[ImgSpostata].setVisibility(View.VISIBLE);
                        }

                        break;
                    default:
                        break;
                }
                return true;
            }
        });

        // Every grid image from 0 to 23 gets this same listener, differing only in the index it
        // writes. The index goes into ImgSpostata before startDrag because the drag carries empty
        // ClipData and no local state, so the drag listener learns which card moves only through
        // that field. Returning false leaves the touch event unconsumed.
        IMG_Mazzo[0].setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                ImgSpostata = 0;
                Log.e("ALDO Simulatore ", "nr. " + Integer.toString(n));
                ClipData dragData = ClipData.newPlainText("", "");
                View.DragShadowBuilder shadowBuilderVariable = new View.DragShadowBuilder(IMG_Mazzo[0]);
                view.startDrag(dragData, shadowBuilderVariable, null, 0);
                return false;
            }
        });

        IMG_Mazzo[1].setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                ImgSpostata = 1;
                Log.e("ALDO Simulatore ", "nr. " + Integer.toString(n));
                ClipData dragData = ClipData.newPlainText("", "");
                View.DragShadowBuilder shadowBuilderVariable = new View.DragShadowBuilder(IMG_Mazzo[1]);
                view.startDrag(dragData, shadowBuilderVariable, null, 0);
                return false;
            }
        });

        IMG_Mazzo[2].setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                ImgSpostata = 2;
                Log.e("ALDO Simulatore ", "nr. " + Integer.toString(n));
                ClipData dragData = ClipData.newPlainText("", "");
                View.DragShadowBuilder shadowBuilderVariable = new View.DragShadowBuilder(IMG_Mazzo[2]);
                view.startDrag(dragData, shadowBuilderVariable, null, 0);
                return false;
            }
        });

        IMG_Mazzo[3].setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                ImgSpostata = 3;
                Log.e("ALDO Simulatore ", "nr. " + Integer.toString(n));
                ClipData dragData = ClipData.newPlainText("", "");
                View.DragShadowBuilder shadowBuilderVariable = new View.DragShadowBuilder(IMG_Mazzo[3]);
                view.startDrag(dragData, shadowBuilderVariable, null, 0);
                return false;
            }
        });

        IMG_Mazzo[4].setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                ImgSpostata = 4;
                Log.e("ALDO Simulatore ", "nr. " + Integer.toString(n));
                ClipData dragData = ClipData.newPlainText("", "");
                View.DragShadowBuilder shadowBuilderVariable = new View.DragShadowBuilder(IMG_Mazzo[4]);
                view.startDrag(dragData, shadowBuilderVariable, null, 0);
                return false;
            }
        });

        IMG_Mazzo[5].setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                ImgSpostata = 5;
                Log.e("ALDO Simulatore ", "nr. " + Integer.toString(n));
                ClipData dragData = ClipData.newPlainText("", "");
                View.DragShadowBuilder shadowBuilderVariable = new View.DragShadowBuilder(IMG_Mazzo[5]);
                view.startDrag(dragData, shadowBuilderVariable, null, 0);
                return false;
            }
        });

        IMG_Mazzo[6].setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                ImgSpostata = 6;
                Log.e("ALDO Simulatore ", "nr. " + Integer.toString(n));
                ClipData dragData = ClipData.newPlainText("", "");
                View.DragShadowBuilder shadowBuilderVariable = new View.DragShadowBuilder(IMG_Mazzo[6]);
                view.startDrag(dragData, shadowBuilderVariable, null, 0);
                return false;
            }
        });

        IMG_Mazzo[7].setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                ImgSpostata = 7;
                Log.e("ALDO Simulatore ", "nr. " + Integer.toString(n));
                ClipData dragData = ClipData.newPlainText("", "");
                View.DragShadowBuilder shadowBuilderVariable = new View.DragShadowBuilder(IMG_Mazzo[7]);
                view.startDrag(dragData, shadowBuilderVariable, null, 0);
                return false;
            }
        });

        IMG_Mazzo[8].setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                ImgSpostata = 8;
                Log.e("ALDO Simulatore ", "nr. " + Integer.toString(n));
                ClipData dragData = ClipData.newPlainText("", "");
                View.DragShadowBuilder shadowBuilderVariable = new View.DragShadowBuilder(IMG_Mazzo[8]);
                view.startDrag(dragData, shadowBuilderVariable, null, 0);
                return false;
            }
        });

        IMG_Mazzo[9].setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                ImgSpostata = 9;
                Log.e("ALDO Simulatore ", "nr. " + Integer.toString(n));
                ClipData dragData = ClipData.newPlainText("", "");
                View.DragShadowBuilder shadowBuilderVariable = new View.DragShadowBuilder(IMG_Mazzo[9]);
                view.startDrag(dragData, shadowBuilderVariable, null, 0);
                return false;
            }
        });

        IMG_Mazzo[10].setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                ImgSpostata = 10;
                Log.e("ALDO Simulatore ", "nr. " + Integer.toString(n));
                ClipData dragData = ClipData.newPlainText("", "");
                View.DragShadowBuilder shadowBuilderVariable = new View.DragShadowBuilder(IMG_Mazzo[10]);
                view.startDrag(dragData, shadowBuilderVariable, null, 0);
                return false;
            }
        });

        IMG_Mazzo[11].setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                ImgSpostata = 11;
                Log.e("ALDO Simulatore ", "nr. " + Integer.toString(n));
                ClipData dragData = ClipData.newPlainText("", "");
                View.DragShadowBuilder shadowBuilderVariable = new View.DragShadowBuilder(IMG_Mazzo[11]);
                view.startDrag(dragData, shadowBuilderVariable, null, 0);
                return false;
            }
        });

        IMG_Mazzo[12].setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                ImgSpostata = 12;
                Log.e("ALDO Simulatore ", "nr. " + Integer.toString(n));
                ClipData dragData = ClipData.newPlainText("", "");
                View.DragShadowBuilder shadowBuilderVariable = new View.DragShadowBuilder(IMG_Mazzo[12]);
                view.startDrag(dragData, shadowBuilderVariable, null, 0);
                return false;
            }
        });

        IMG_Mazzo[13].setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                ImgSpostata = 13;
                Log.e("ALDO Simulatore ", "nr. " + Integer.toString(n));
                ClipData dragData = ClipData.newPlainText("", "");
                View.DragShadowBuilder shadowBuilderVariable = new View.DragShadowBuilder(IMG_Mazzo[13]);
                view.startDrag(dragData, shadowBuilderVariable, null, 0);
                return false;
            }
        });

        IMG_Mazzo[14].setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                ImgSpostata = 14;
                Log.e("ALDO Simulatore ", "nr. " + Integer.toString(n));
                ClipData dragData = ClipData.newPlainText("", "");
                View.DragShadowBuilder shadowBuilderVariable = new View.DragShadowBuilder(IMG_Mazzo[14]);
                view.startDrag(dragData, shadowBuilderVariable, null, 0);
                return false;
            }
        });

        IMG_Mazzo[15].setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                ImgSpostata = 15;
                Log.e("ALDO Simulatore ", "nr. " + Integer.toString(n));
                ClipData dragData = ClipData.newPlainText("", "");
                View.DragShadowBuilder shadowBuilderVariable = new View.DragShadowBuilder(IMG_Mazzo[15]);
                view.startDrag(dragData, shadowBuilderVariable, null, 0);
                return false;
            }
        });

        IMG_Mazzo[16].setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                ImgSpostata = 16;
                Log.e("ALDO Simulatore ", "nr. " + Integer.toString(n));
                ClipData dragData = ClipData.newPlainText("", "");
                View.DragShadowBuilder shadowBuilderVariable = new View.DragShadowBuilder(IMG_Mazzo[16]);
                view.startDrag(dragData, shadowBuilderVariable, null, 0);
                return false;
            }
        });

        IMG_Mazzo[17].setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                ImgSpostata = 17;
                Log.e("ALDO Simulatore ", "nr. " + Integer.toString(n));
                ClipData dragData = ClipData.newPlainText("", "");
                View.DragShadowBuilder shadowBuilderVariable = new View.DragShadowBuilder(IMG_Mazzo[17]);
                view.startDrag(dragData, shadowBuilderVariable, null, 0);
                return false;
            }
        });

        IMG_Mazzo[18].setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                ImgSpostata = 18;
                Log.e("ALDO Simulatore ", "nr. " + Integer.toString(n));
                ClipData dragData = ClipData.newPlainText("", "");
                View.DragShadowBuilder shadowBuilderVariable = new View.DragShadowBuilder(IMG_Mazzo[18]);
                view.startDrag(dragData, shadowBuilderVariable, null, 0);
                return false;
            }
        });

        IMG_Mazzo[19].setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                ImgSpostata = 19;
                Log.e("ALDO Simulatore ", "nr. " + Integer.toString(n));
                ClipData dragData = ClipData.newPlainText("", "");
                View.DragShadowBuilder shadowBuilderVariable = new View.DragShadowBuilder(IMG_Mazzo[19]);
                view.startDrag(dragData, shadowBuilderVariable, null, 0);
                return false;
            }
        });

        IMG_Mazzo[20].setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                ImgSpostata = 20;
                Log.e("ALDO Simulatore ", "nr. " + Integer.toString(n));
                ClipData dragData = ClipData.newPlainText("", "");
                View.DragShadowBuilder shadowBuilderVariable = new View.DragShadowBuilder(IMG_Mazzo[20]);
                view.startDrag(dragData, shadowBuilderVariable, null, 0);
                return false;
            }
        });

        IMG_Mazzo[21].setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                ImgSpostata = 21;
                Log.e("ALDO Simulatore ", "nr. " + Integer.toString(n));
                ClipData dragData = ClipData.newPlainText("", "");
                View.DragShadowBuilder shadowBuilderVariable = new View.DragShadowBuilder(IMG_Mazzo[21]);
                view.startDrag(dragData, shadowBuilderVariable, null, 0);
                return false;
            }
        });

        IMG_Mazzo[22].setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                ImgSpostata = 22;
                Log.e("ALDO Simulatore ", "nr. " + Integer.toString(n));
                ClipData dragData = ClipData.newPlainText("", "");
                View.DragShadowBuilder shadowBuilderVariable = new View.DragShadowBuilder(IMG_Mazzo[22]);
                view.startDrag(dragData, shadowBuilderVariable, null, 0);
                return false;
            }
        });

        IMG_Mazzo[23].setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                ImgSpostata = 23;
                Log.e("ALDO Simulatore ", "nr. " + Integer.toString(n));
                ClipData dragData = ClipData.newPlainText("", "");
                View.DragShadowBuilder shadowBuilderVariable = new View.DragShadowBuilder(IMG_Mazzo[23]);
                view.startDrag(dragData, shadowBuilderVariable, null, 0);
                return false;
            }
        });

    }

    /**
     * Called each time a hand reaches five cards, but acts only when both hands are full, so it
     * decides once, on the second completion. A result of 1 shows B's marker; any other result,
     * including -1 when ChiHaVinto finds no winner, shows G's marker.
     */
    public void ChiVinto() {

        // -------------------------------------------------------------
        // Se entrambe le mani sono complete, vediamo chi ha vinto
        // -------------------------------------------------------------
        if (TotCarteG == 5 && TotCarteB == 5) {
            if (ChiHaVinto(ManoB, ManoG, 9) == 1) {
                IMG_VintoB.setVisibility(View.VISIBLE);
            } else
                IMG_VintoG.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the screen to its start state: markers and rank labels hidden, counters and the
     * placement flag at zero, every slot blank and holding Due_Picche, and all 24 grid cards
     * visible again.
     */
    public void Reset() {

        IMG_VintoB.setVisibility(View.INVISIBLE);
        IMG_VintoG.setVisibility(View.INVISIBLE);
        LAB_PuntoB.setVisibility(View.INVISIBLE);
        LAB_PuntoG.setVisibility(View.INVISIBLE);
        LAB_PuntoB.setText("");

        TotCarteB = 0;
        TotCarteG = 0;
        FlagPiazzata = false;

        // For each of the five slot pairs, writing Due_Picche into both hands makes the Face < 7
        // test in the drop handler accept cards in that slot again.
        for (int i = 0; i < 5; i++) {
            int imageResource = getResources().getIdentifier("cartavuota.png", "drawable", getPackageName());
            IMG_ManoBs[i].setImageResource(imageResource);
            IMG_ManoGs[i].setImageResource(imageResource);
            IMG_ManoBs[i].setVisibility(View.VISIBLE);
            IMG_ManoGs[i].setVisibility(View.VISIBLE);

            IMG_ManoBs[i].setBackgroundResource(R.drawable.carta_vuota);
            IMG_ManoGs[i].setBackgroundResource(R.drawable.carta_vuota);

            ManoB.SettaCartaByCard(i, Due_Picche);
            ManoG.SettaCartaByCard(i, Due_Picche);

            IMG_ManoBs[i].setBackgroundResource(R.drawable.carta_vuota);
            IMG_ManoGs[i].setBackgroundResource(R.drawable.carta_vuota);
        }

        // Reloads each grid image from Carta[k] and makes it visible, which undoes the hiding done
        // by drags and placements.
        for (int k = 0; k < 24; k++) {
            Log.e("ALDO carica= ", Integer.toString(k));
            String Mazzo = "card_" + Carta[k].getDes().toLowerCase();
            int imageResource = getResources().getIdentifier(Mazzo, "drawable", getPackageName());
            IMG_Mazzo[k].setImageResource(imageResource);
            IMG_Mazzo[k].setVisibility(View.VISIBLE);
        }
    }

    // *********************************************
    // Funzione: Mette il punteggio in stringa
    // *********************************************
    public String Punteggio(int Punto) {

        // Maps the rank codes 0 to 12 returned by Hand.Punto to string resources Punteggio0 to
        // Punteggio12, one to one; any other value, such as -1 from an empty hand, gives "".
        if (Punto == 0)
            return getString(R.string.Punteggio0);
        if (Punto == 1)
            return getString(R.string.Punteggio1);
        if (Punto == 2)
            return getString(R.string.Punteggio2);
        if (Punto == 3)
            return getString(R.string.Punteggio3);
        if (Punto == 4)
            return getString(R.string.Punteggio4);
        if (Punto == 5)
            return getString(R.string.Punteggio5);
        if (Punto == 6)
            return getString(R.string.Punteggio6);
        if (Punto == 7)
            return getString(R.string.Punteggio7);
        if (Punto == 8)
            return getString(R.string.Punteggio8);
        if (Punto == 9)
            return getString(R.string.Punteggio9);
        if (Punto == 10)
            return getString(R.string.Punteggio10);
        if (Punto == 11)
            return getString(R.string.Punteggio11);
        if (Punto == 12)
            return getString(R.string.Punteggio12);

        return "";
    }

    // ***************************************************************
    // Funzione: Decide quale delle due mani ha vinto
    // ***************************************************************
    public int ChiHaVinto(Hand ManoN1, Hand ManoN2, int Minimo) {
        // Returns 1 when the first hand wins, 2 when the second wins, and -1 when no rule decides.
        // Punto runs on each hand inside the same declaration, before RifVal, RifVal2, RifVal3 and
        // RifSeme, because those getters return fields Punto has just written; Java evaluates
        // declarators left to right. Punto also sorts both hands ascending by face, so later loops
        // treat index 4 as the highest card.
        int PuntoN1 = ManoN1.Punto(Minimo), FaceN1 = ManoN1.RifVal(), Face2N1 = ManoN1.RifVal2(), Face3N1 = ManoN1.RifVal3(), SemeN1 = ManoN1.RifSeme();
        int PuntoN2 = ManoN2.Punto(Minimo), FaceN2 = ManoN2.RifVal(), Face2N2 = ManoN2.RifVal2(), Face3N2 = ManoN2.RifVal3(), SemeN2 = ManoN2.RifSeme();

        // Controlla se il Punto è diverso
        if (PuntoN1 > PuntoN2 && PuntoN2 < 10) {
            return 1;
        }

        if (PuntoN2 > PuntoN1 && PuntoN1 < 10)
            return 2;

        // Both hands hold the same straight-flush code, 10, 11 or 12: the suit Punto stored in
        // Sub_Seme for the top straight card decides.
        if (PuntoN1 == PuntoN2 && PuntoN2 >= 10) {

            if (SemeN1 > SemeN2)
                return 1;

            if (SemeN1 < SemeN2)
                return 2;
        }

        // Controlla se ha la calata vincente !!
        if ((PuntoN1 == 12 && PuntoN2 == 11) || (PuntoN1 == 11 && PuntoN2 == 10) || (PuntoN1 == 10 && PuntoN2 == 12)) {
            return 1;
        }
        if ((PuntoN2 == 12 && PuntoN1 == 11) || (PuntoN2 == 11 && PuntoN1 == 10) || (PuntoN2 == 10 && PuntoN1 == 12)) {
            return 2;
        }

        // Inizia a controllare i punteggi UGUALI
        if (PuntoN1 == PuntoN2) {
            // **************************************************** /Uguali
            // Controlla la carta piu alta
            // **************************************************** /Uguali
            if (PuntoN1 == 0) {

                // Controlla se il Valore è diverso
                for (int i = 0; i <= 4; i++) {
                    // Both hands are sorted ascending, so index 4 - i walks from the highest card
                    // down, and the first differing face decides.
                    if (ManoN1.getCard(4 - i).Face > ManoN2.getCard(4 - i).Face)
                        return 1;

                    if (ManoN1.getCard(4 - i).Face < ManoN2.getCard(4 - i).Face)
                        return 2;

                }

                // Controlla se il SEME è diverso
                if (ManoN1.getCard(4).Suit > ManoN2.getCard(4).Suit)
                    return 1;
                else if (ManoN1.getCard(4).Suit < ManoN2.getCard(4).Suit)
                    return 2;
            }
            // One pair each: the pair face in Sub_Val is compared first, and the remaining cards
            // only matter when the pair faces match.
            if (PuntoN1 == 1) {
                // **************************************************** /Uguali
                // Controlla la coppia piu alta
                // **************************************************** /Uguali

                if (FaceN1 > FaceN2)
                    return 1;

                if (FaceN1 < FaceN2)
                    return 2;

                if (FaceN1 == FaceN2) {

                    // **************************************************** /Uguali
                    // Controlla il seme delle 5 carte
                    // **************************************************** /Uguali
                    int CarteUguali = 0;

                    // Counts the positions where the two sorted hands hold the same face; 5 means
                    // the hands match face for face.
                    for (int i = 0; i <= 4; i++)
                        if (ManoN1.getCard(i).Face == ManoN2.getCard(i).Face)
                            CarteUguali++;

                    // Hands match face for face: the suits of the cards outside the pair are
                    // compared from the highest position down, and the first difference decides.
                    if (CarteUguali == 5) {
                        for (int i = 0; i <= 4; i++) {
                            if (ManoN1.getCard(4 - i).Face != FaceN1)
                                if (ManoN1.getCard(4 - i).Suit > ManoN2.getCard(4 - i).Suit)
                                    return 1;

                            if (ManoN1.getCard(4 - i).Face != FaceN1)
                                if (ManoN2.getCard(4 - i).Suit > ManoN1.getCard(4 - i).Suit)
                                    return 2;
                        }
                    }
                    // **************************************************** /Uguali
                    // Controlla il valore delle 5 carte
                    // **************************************************** /Uguali
                    if (CarteUguali < 5) {
                        for (int i = 0; i <= 4; i++) {
                            if (ManoN1.getCard(4 - i).Face > ManoN2.getCard(4 - i).Face)
                                return 1;

                            if (ManoN2.getCard(4 - i).Face > ManoN1.getCard(4 - i).Face)
                                return 2;
                        }
                    }
                }
            }

            // Due Coppie Uguali
            if (PuntoN1 == 2) {
                // **************************************************** /Uguali
                // Controlla la coppia piu alta
                // **************************************************** /Uguali

                if (FaceN1 > FaceN2)
                    return 1;

                if (FaceN1 < FaceN2)
                    return 2;

                if (FaceN1 == FaceN2) {

                    // Higher pairs are equal, so the lower pair in Sub_Val2 decides next, then the
                    // face of the unpaired card in Sub_Val3, then that card's suit, which Punto
                    // stored in Sub_Seme for this code.
                    if (Face2N1 > Face2N2)
                        return 1;

                    if (Face2N1 < Face2N2)
                        return 2;

                    if (Face2N1 == Face2N2) {
                        // **************************************************** /Uguali
                        // Controlla la carta spaiata
                        // **************************************************** /Uguali

                        if (Face3N1 > Face3N2)
                            return 1;

                        if (Face3N1 < Face3N2)
                            return 2;

                        if (Face3N1 == Face3N2) {
                            // **************************************************** /Uguali
                            // Controlla il seme della carta spaiata
                            // **************************************************** /Uguali
                            if (SemeN1 > SemeN2)
                                return 1;

                            if (SemeN1 < SemeN2)
                                return 2;

                            // Every two-pair tiebreak was equal; the values are logged and control
                            // falls through to return -1.
                            Log.e("ALDO Poker Seme = ", Integer.toString(SemeN1) + " " + Integer.toString(SemeN2));
                        }
                    }
                }
            }

            // Tris
            if (PuntoN1 == 3) {
                // **************************************************** /Uguali
                // Verifica la tris piu alta
                // **************************************************** /Uguali
                if (FaceN1 > FaceN2)
                    return 1;

                // Three of a kind compares only the face of the three matching cards; equal faces
                // fall through to -1.
                if (FaceN1 < FaceN2)
                    return 2;

            }

            // Scala minima
            if (PuntoN1 == 4) {
                // **************************************************** /Uguali
                // Verifica il seme piu alto
                // **************************************************** /Uguali
                if (SemeN1 > SemeN2)
                    return 1;

                // For code 4, Punto takes Sub_Seme from sorted position 3, the highest card of the
                // four-card run, and that suit decides.
                if (SemeN1 < SemeN2)
                    return 2;
            }

            // Scala
            if (PuntoN1 == 5) {
                // **************************************************** /Uguali
                // Verifica la carta piu alta della scala
                // **************************************************** /Uguali
                if (FaceN1 > FaceN2 || (FaceN1 == FaceN2 && SemeN1 > SemeN2))
                    return 1;

                // Straight: the top face in Sub_Val decides first, and the top card's suit breaks
                // an equal top face.
                if (FaceN1 < FaceN2 || (FaceN1 == FaceN2 && SemeN1 < SemeN2))
                    return 2;
            }

            // Scala massima
            if (PuntoN1 == 6) {
                // **************************************************** /Uguali
                // Verifica il seme piu alto
                // **************************************************** /Uguali
                if (SemeN1 > SemeN2)
                    return 1;

                // Code 6 always spans faces 8 to 12, so only the top card's suit can differ.
                if (SemeN1 < SemeN2)
                    return 2;
            }

            // Full
            if (PuntoN1 == 7) {
                // **************************************************** /Uguali
                // Verifica il tris del full piu alto
                // **************************************************** /Uguali
                if (FaceN1 > FaceN2)
                    return 1;

                // Full house: the face of the three matching cards, stored in Sub_Val, decides.
                if (FaceN2 > FaceN1)
                    return 2;

            }

            // Colore
            if (PuntoN1 == 8) {
                // **************************************************** /Uguali
                // Controlla la carta piu alta
                // **************************************************** /Uguali
                // Controlla se il Valore è diverso
                for (int i = 0; i <= 4; i++) {
                    // Flush: faces are compared from the highest card down; if all five are equal,
                    // the suit at sorted position 0, the lowest card, decides.
                    if (ManoN1.getCard(4 - i).Face > ManoN2.getCard(4 - i).Face)
                        return 1;

                    if (ManoN1.getCard(4 - i).Face < ManoN2.getCard(4 - i).Face)
                        return 2;

                }

                // Controlla se il SEME è diverso
                if (ManoN1.getCard(0).Suit > ManoN2.getCard(0).Suit)
                    return 1;
                else if (ManoN1.getCard(0).Suit < ManoN2.getCard(0).Suit)
                    return 2;
            }

            // Poker
            if (PuntoN1 == 9) {
                // **************************************************** /Uguali
                // Verifica il poker piu alto
                // **************************************************** /Uguali
                if (FaceN1 > FaceN2)
                    return 1;
                else if (FaceN1 < FaceN2)
                    return 2;
            }
        }
        // Nessun vincitore determinato
        return -1;
    }

    // ----------------------------------------------------
    // Classe: Carta
    // ----------------------------------------------------
    public class Card {
        /**
         * Face indexes Val (0 to 12) and Suit indexes Seme (0 to 3), and Index = Face * 4 + Suit.
         * These fields are private, but the activity, Hand and Deck read them directly, which Java
         * allows because all of them are nested in the same top-level class. Indice is written
         * only by the one-argument constructor.
         */
        private int Suit, Face, Index, Indice;
        /**
         * Lookup tables that getDes indexes by Suit and Face; each Card holds its own pair of
         * arrays.
         */
        private String[] Seme = new String[]{"P", "F", "Q", "C"};
        private String[] Val = new String[]{"2", "3", "4", "5", "6", "7", "8", "9", "10", "J", "Q", "K", "A"};

        /**
         * Leaves Face, Suit and Index at 0, the same card as new Card(0, 0). Pesca and Ordina
         * create one and immediately replace it.
         */
        public Card() {
        }

        // 1. Crea una nuova carta con il suo indice
        public Card(int I) {
            // Only Index is set here; Face and Suit keep their default 0 until getFace or getSuit
            // recompute them from Index, and getDes reads the fields as they stand.
            Indice = I;
            Index = I;
        }

        public Card(int F, int S) {
            Face = F;
            Suit = S;

            // Example: face 10, suit 3 gives Index 43; StringaOut writes this value and
            // CaricaDaStringa reverses it with / 4 and % 4.
            Index = (F * 4) + S;
        }

        // ***********************************************
        // Ritorna l'indice della carta.
        // * ***********************************************
        public int getIndex() {
            return Index;
        }

        // ***********************************************
        // Ritorna il seme della carta.
        // * ***********************************************
        public int getSuit() {
            // Recomputes Suit from Index and overwrites the field; for Index 43 this gives 3.
            Suit = (Index % 4);

            return Suit;
        }

        // * ***********************************************
        // Ritorna il valore della carta.
        // * ***********************************************
        public int getFace() {

            // Recomputes Face from Index and overwrites the field; for Index 43 this gives 10.
            Face = (Index / 4);

            return Face;
        }

        // * ***********************************************
        // Ritorna la descrizione della carta. RITORNA: Stringa
        // * ***********************************************
        public String getDes() {
            // Reads the Suit and Face fields directly; a suit outside 0 to 3, such as -1 from
            // SettaCarta with an unknown letter, or a face outside 0 to 12, throws
            // ArrayIndexOutOfBoundsException.
            return Seme[Suit] + Val[Face];
        }
    }

    // ----------------------------------------------------
    // Classe: Mazzo
    // ----------------------------------------------------
    public class Deck {
        // Inizio Campi del mazzo con array list
        private ArrayList<Card> V_deck = new ArrayList<Card>();

        /**
         * Player count read by CartaMinima; the constructor sets it before the loop, so the loop
         * bound sees the right value.
         */
        private int NumGio;

        // 1. Crea un mazzo con carte, partendo dalla carta minima
        public Deck(int NG) {
            NumGio = NG;
            // Adds faces CartaMinima() - 2 to 12, each in suits 0 to 3, in face-then-suit order.
            // With 2 players CartaMinima is 9, giving faces 7 to 12 and 24 cards, the same set the
            // activity builds in Carta; with 4 players it gives faces 5 to 12 and 32 cards.
            for (int b = (CartaMinima() - 2); b <= 12; b++) {
                for (int s = 0; s <= 3; s++) {
                    addCard(new Card(b, s));
                }
            }
        }

        /**
         * Worked values: 8 players gives 3, so faces 1 to 12 and 48 cards; 6 players gives 5, so
         * faces 3 to 12 and 40 cards; 9 or more gives faces 0 to 12 and all 52 cards.
         */
        public int CartaMinima() {
            // Ritorna la carta minima in base al numero dei giocatori;
            // oltre gli 8 giocatori usa il mazzo completo, quindi ritorna 2
            if (NumGio <= 8)
                return 11 - NumGio;
            else
                return 2;
        }

        // ***********************************************
        // Mescola il mazzo
        // ***********************************************
        public void Mescola() {
            // Reorders the list in place using Collections.shuffle's default random source.
            Collections.shuffle(V_deck);

        }

        // ***********************************************
        // Ritorna la carta in posizione i del mazzo.
        // * ***********************************************
        public Card getCard(int i) {
            // Reads without removing; an index outside 0 to size - 1 throws
            // IndexOutOfBoundsException from ArrayList.get.
            return V_deck.get(i);
        }

        // ***********************************************
        // Ritorna il numero delle carte contenute nel mazzo.
        // RITORNA: Intero
        // * ***********************************************
        public int getDeckSize() {
            return V_deck.size();
        }

        // ***********************************************
        // Peschiamo la prima carta del mazzo, prendiamo il riferimento e la
        // rimuoviamo dal mazzo.
        // RITORNA: Carta
        // * ***********************************************
        public Card Pesca() {
            // Position 0 is the top of the deck: the card there is returned and removed, so the
            // next draw takes the card that was second. Drawing from an empty deck throws
            // IndexOutOfBoundsException from getCard.
            Card carta_pescata = new Card();

            carta_pescata = getCard(0);

            V_deck.remove(0);

            return carta_pescata;
        }

        // ***********************************************
        // Aggiungiamo una carta al mazzo.
        // * ***********************************************
        public void addCard(Card carta) {
            V_deck.add(carta);
        }

        /**
         * Empties the deck: the update sets i back to 1 after each pass, so the loop keeps
         * removing the first card while at least one remains and stops when the size reaches 0.
         */
        public void Svuota() {
            if (this.getDeckSize() == 0)
                return;

            // Rimuove la prima carta finché il mazzo non è vuoto
            for (int i = 0; i <= this.getDeckSize(); i = 1)
                V_deck.remove(0);
        }

        // ***********************************************
        // Ritorna una stringa con l'ordine del mazzo. Questo serve ad andare a
        // ricostruirlo
        // * ***********************************************
        public String StringaOut() {
            // Writes each card's Index as two digits in deck order, with a leading zero below 10;
            // Index values 28, 5 and 51 give "280551". The 52-card maximum, 51, still fits in two
            // digits.
            String B = "";

            String A = "";

            // Reads Index through the field, so cards built by either constructor serialise the
            // same way.
            for (int i = 0; i < this.getDeckSize(); i++) {
                int INDICA = this.getCard(i).Index;

                if (INDICA < 10)
                    A = "0" + Integer.toString(this.getCard(i).Index);

                if (INDICA >= 10)
                    A = Integer.toString(this.getCard(i).Index);

                B = B + A;
            }
            return B;
        }

        /**
         * Replaces the whole deck with the cards encoded by StringaOut; an empty string leaves the
         * deck unchanged.
         */
        public void CaricaDaStringa(String Stringa_da_caricare) {
            if (Stringa_da_caricare.equals(null))
                return;

            if (Stringa_da_caricare.equals(null))
                return;
            if (Stringa_da_caricare.equals(""))
                return;

            // Per ora diamo per scontato che la stringa è corretta
            this.Svuota();

            // Reads the string two characters at a time and stops before a final lone character,
            // so an odd trailing digit is ignored. A pair that is not a number makes parseInt
            // throw after the deck has already been emptied.
            for (int i = 0; i < Stringa_da_caricare.length() - 1; i += 2) {
                String C = Stringa_da_caricare.substring(i, i + 2);
                int Q = Integer.parseInt(C);

                // Example: "280551" yields Card(7, 0), Card(1, 1) and Card(12, 3), which restores
                // the Index values 28, 5 and 51.
                this.addCard(new Card(Q / 4, Q % 4));
            }
        }

        // ***********************************************
        // LOG Del Mazzo
        // * ***********************************************
        public void log() {
            // Writes the deck size and then, for each card, its Index, Face, Suit and description,
            // all at error log level.
            Log.e("Aldo Poker Log Mazzo ", "-------------Log mazzo ----------------");
            Log.e("Aldo Poker Log Mazzo ", "Size:" + Integer.toString(this.getDeckSize()));

            for (int i = 0; i < this.getDeckSize(); i++) {
                Log.e("Aldo Poker Log Mazzo ", Integer.toString(this.getCard(i).Index) + " / " + Integer.toString(this.getCard(i).Face) + " " + Integer.toString(this.getCard(i).Suit) + "    / " + this.getCard(i).getDes());
            }
        }
    }

    // ----------------------------------------------------
    // Classe: Hand
    // ----------------------------------------------------
    public class Hand {

        // Inizio Campi della Mano
        private ArrayList<Card> V_Hand = new ArrayList<Card>();

        /**
         * Outputs of Punto, read through RifVal, RifVal2, RifVal3 and RifSeme. Each is written
         * only in some branches and never cleared, so a value can remain from an earlier call;
         * Sub_Val2 and Sub_Val3, for example, are written only for two pairs, and ChiHaVinto reads
         * them only for that code.
         */
        int Sub_Punto = -1;
        int Sub_Seme = -1;
        int Sub_Val = -1;
        int Sub_Val2 = -1;
        int Sub_Val3 = -1;

        public void addCard(Card carta) {
            V_Hand.add(carta);
        }

        public Card getCard(int i) {
            return V_Hand.get(i);
        }

        /**
         * Replaces the card at the given position with the deck's top card and removes that card
         * from the deck; the position must already exist in the hand.
         */
        public void CambioCarta(int PosizioneCarta, Deck Mazzo) {
            V_Hand.set(PosizioneCarta, Mazzo.Pesca());
            return;
        }

        /**
         * Sorts ascending by Face by exchanging pairs, with indices fixed at 0 to 4, so a
         * non-empty hand needs at least five cards. Example: faces 12, 7, 9, 7, 8 become 7, 7, 8,
         * 9, 12. Cards with equal faces may change their relative order.
         */
        public void Ordina() {
            if (V_Hand.isEmpty() == true)
                return;

            Card CTemp = new Card();

            for (int i = 0; i <= 3; i++) {
                for (int j = i + 1; j <= 4; j++) {
                    if (V_Hand.get(j).Face < V_Hand.get(i).Face) {
                        CTemp = this.V_Hand.get(j);
                        this.V_Hand.set(j, this.V_Hand.get(i));
                        this.V_Hand.set(i, CTemp);
                    }
                }
            }
        }

        /**
         * Logs a separator line and then, for a non-empty hand, the description of each of the
         * five cards.
         */
        public void log() {
            Log.e("Aldo Poker logMano.", "--------------------");
            if (this.V_Hand.isEmpty() == true)
                return;

            for (int i = 0; i <= 4; i++)
                Log.e("Aldo Poker logMano", this.V_Hand.get(i).getDes());
        }

        /**
         * These getters return whatever the last Punto call on this hand left in its fields, so
         * they are meaningful only after Punto.
         */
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

        /**
         * Removes at most five cards from the front and stops early once the list is empty.
         */
        public void Svuota() {
            if (this.V_Hand.isEmpty() == true)
                return;

            for (int i = 0; i <= 4; i++) {
                V_Hand.remove(0);
                if (this.V_Hand.isEmpty() == true)
                    return;
            }
        }

        /**
         * Accepts a rank text and a suit letter in either case and stores the card they describe
         * at an existing position. Example: "q" and "c" give face 10 and suit 3, so Index 43.
         */
        public void SettaCarta(int PosizioneCarta, String Valore, String Seme) {
            Valore = Valore.toUpperCase();

            Seme = Seme.toUpperCase();

            // Turns letter ranks into their numeric text so that one parseInt handles every rank;
            // numeric ranks 2 to 10 pass through unchanged.
            if (Valore.equals("J"))
                Valore = "11";
            if (Valore.equals("Q"))
                Valore = "12";
            if (Valore.equals("K"))
                Valore = "13";
            if (Valore.equals("A"))
                Valore = "14";

            // Ranks 2 to 14 become faces 0 to 12: "10" gives 8 and "A" gives 12. Text that is not
            // a number makes parseInt throw NumberFormatException.
            int IntValore = Integer.parseInt(Valore) - 2;
            // Stays -1 when the suit letter is none of P, F, Q, C; the Card is still built, and
            // getDes would then fail on Seme[-1].
            int IntSeme = -1;

            if (Seme.equals("P"))
                IntSeme = 0;
            if (Seme.equals("F"))
                IntSeme = 1;
            if (Seme.equals("Q"))
                IntSeme = 2;
            if (Seme.equals("C"))
                IntSeme = 3;

            Log.e("Aldo Poker v s ", Valore + " " + IntSeme);
            Card CT = new Card(IntValore, IntSeme);

            Log.e("Aldo Poker posiz ", Integer.toString(PosizioneCarta));
            // Replaces the card at an existing position; a position outside 0 to size - 1 throws
            // IndexOutOfBoundsException.
            this.V_Hand.set(PosizioneCarta, CT);
        }

        /**
         * Stores the given reference itself, which is why the activity's hands hold the same
         * objects as Carta.
         */
        public void SettaCartaByCard(int PosizioneCarta, Card CT) {
            this.V_Hand.set(PosizioneCarta, CT);
        }

        /**
         * Uses the same two-digit Index format as Deck.StringaOut, always for exactly five cards,
         * so the hand must hold at least five.
         */
        public String StringaOut() {
            if (this.V_Hand.isEmpty() == true)
                return "";

            String B = "";
            String A = "";
            int INDICA;

            for (int i = 0; i < 5; i++) {
                INDICA = this.getCard(i).Index;

                if (INDICA < 10)
                    A = "0" + Integer.toString(this.getCard(i).Index);
                if (INDICA >= 10)
                    A = Integer.toString(this.getCard(i).Index);

                B = B + A;
            }
            return B;
        }

        /**
         * A null or empty string leaves the hand unchanged; otherwise the hand is emptied and
         * rebuilt from two-digit Index pairs, so "4328" gives Card(10, 3) followed by Card(7, 0).
         */
        public void CaricaDaStringa(String Stringa) {

            if (Stringa == null)
                return;

            if (Stringa.equals(null)) {
                return;
            }
            if (Stringa.equals("")) {
                return;
            }
            // Per ora diamo per scontato che la stringa è corretta
            this.Svuota();

            // Scorri la stringa  e lo metti nelle variabili corrette
            for (int i = 0; i < Stringa.length() - 1; i += 2) {
                // Each two-character slice is one card's Index; as in Deck, a final odd character
                // is never read.
                String C = Stringa.substring(i, i + 2);
                int Q = Integer.parseInt(C);

                this.addCard(new Card(Q / 4, Q % 4));
            }
        }

        // **************************************************************
        // Funzione: Punto tra le 5 carte della mano
        // Parametri: Valore Minimo da considerare
        // **************************************************************
        public int Punto(int ValoreMinimoN) {
            // Returns a rank code from 0 to 12, or -1 for an empty hand. The tests run in a fixed
            // order: top straight, minimal straight, straight, four of a kind, flush, full house,
            // three of a kind, two pairs, one pair, and high card last. The first test that
            // matches returns, so this order sets which category a hand falls into. The call also
            // sorts the hand and writes the Sub_ fields.
            if (this.V_Hand.isEmpty() == true)
                return -1;

            // Inizializza la variabile del valore minimo
            int ValoreMinimo = ValoreMinimoN - 2;

            // Ordina le carte e setta il seme massimo
            this.Ordina();
            // The sort must come first, because every straight test reads positions 0 to 4 as
            // ascending faces; Sub_Seme starts as the suit of the highest card, and later branches
            // may replace it.
            Sub_Seme = this.V_Hand.get(4).Suit;

            // Assegna una matrice  valori/quanti
            // Controlla se i valori sono ripetiti
            int valore[][] = new int[5][2];

            // Each of the five rows holds a face and how many times it occurs; -1 marks an unused
            // row and never equals a real face from 0 to 12.
            for (int i = 0; i < 5; i++) {
                valore[i][0] = -1;
            }

            for (int i = 0; i < 5; i++) {
                valore[i][1] = -1;
            }

            // Stiamo Controllando LA SCALA
            boolean SCALA = false;

            // 1. Controlla il colore
            Log.e("ALDO Poker punto ", "-" + V_Hand.get(0).Suit);
            // True only when all five cards share one suit; it is used by the straight tests to
            // pick the flush codes and later on its own for code 8.
            boolean COLORE = (V_Hand.get(0).Suit == V_Hand.get(1).Suit && V_Hand.get(1).Suit == V_Hand.get(2).Suit && V_Hand.get(2).Suit == V_Hand.get(3).Suit && V_Hand.get(3).Suit == V_Hand
                    .get(4).Suit);

            // 2. Controlla i punti
            int Contatore_Carte = 0;
            boolean CarteUguali = false;

            // Each card increments the row that already holds its face, or else takes the next
            // free row. Example: sorted faces 7, 7, 9, 9, 12 give rows [7, 2], [9, 2], [12, 1],
            // with two rows left at -1.
            for (int i = 0; i <= 4; i++) {
                CarteUguali = false;
                for (int j = 0; j <= 4; j++) {
                    if (valore[j][0] == V_Hand.get(i).Face) {
                        valore[j][1] = valore[j][1] + 1;
                        CarteUguali = true;
                        break;
                    }
                }
                if (CarteUguali == false) {
                    valore[Contatore_Carte][0] = V_Hand.get(i).Face;
                    valore[Contatore_Carte][1] = 1;
                    Contatore_Carte++;
                }
            }

            boolean SCALA_REALE;
            boolean SCALA_FINO5;

            // **********************************************/
            // Punto 12 / 6 - SCALA REALE / SCALA MASSIMA
            // **********************************************/
            SCALA_REALE = (V_Hand.get(0).Face == 8 && V_Hand.get(1).Face == 9 && V_Hand.get(2).Face == 10 && V_Hand.get(3).Face == 11 && V_Hand.get(4).Face == 12);
            // Checked against fixed faces 8 to 12, whatever minimum was passed: 12 if all one
            // suit, otherwise 6, with Sub_Val and Sub_Seme taken from the face-12 card.
            if (SCALA_REALE == true) {
                Sub_Val = V_Hand.get(4).Face;
                Sub_Seme = V_Hand.get(4).Suit;

                if (COLORE == true)
                    return 12;
                else
                    return 6;
            }

            // ****************************************************
            // CONTROLLA SCALA FINO AL 5
            // ****************************************************
            SCALA_FINO5 = (V_Hand.get(0).Face == ValoreMinimo && V_Hand.get(1).Face == ValoreMinimo + 1 && V_Hand.get(2).Face == ValoreMinimo + 2 && V_Hand.get(3).Face == ValoreMinimo + 3 && V_Hand.get(4).Face == 12);
            // With ValoreMinimoN 9, ValoreMinimo is 7, so this matches faces 7, 8, 9, 10 plus 12,
            // where face 12 sorts last but joins the bottom of the run. Sub_Val and Sub_Seme come
            // from position 3, face 10, the top of the four-card run; the result is 10 if all one
            // suit, otherwise 4.
            if (SCALA_FINO5 == true) {
                Sub_Val = V_Hand.get(3).Face;
                Sub_Seme = V_Hand.get(3).Suit;

                if (COLORE == true)
                    return 10;
                else
                    return 4;

            }
            // ****************************************************
            // CONTROLLO SCALA NORMALE
            // ****************************************************
            SCALA = (V_Hand.get(0).Face == V_Hand.get(1).Face - 1 && V_Hand.get(1).Face == V_Hand.get(2).Face - 1 && V_Hand.get(2).Face == V_Hand.get(3).Face - 1 && V_Hand.get(3).Face == V_Hand.get(4).Face - 1);

            // Five consecutive faces, such as 7 to 11; 11 if all one suit, otherwise 5. Runs
            // ending at face 12 were already returned above as code 12 or 6.
            if (SCALA == true) {
                Sub_Val = V_Hand.get(4).Face;
                Sub_Seme = V_Hand.get(4).Suit;

                if (COLORE == true)
                    return 11;
                else
                    return 5;
            }
            // **********************************************/
            // Punto 9 - Poker
            // **********************************************/
            boolean POKER = false;
            // The first row with a count of 4 sets Sub_Val to that face, and the method returns 9
            // at once.
            for (int i = 0; i < 5; i++) {
                if (valore[i][1] == 4)
                    POKER = true;

                if (POKER == true) {
                    Sub_Val = valore[i][0];
                    return 9;
                }
            }
            // **********************************************/
            // Punto 8 - COLORE
            // **********************************************/
            if (COLORE == true) {
                // Straight flushes have already returned 10 to 12, so this catches only
                // non-sequential flushes; Sub_Val is not set, and ChiHaVinto compares the cards
                // themselves for code 8.
                Sub_Punto = 8;
                return 8;
            }

            // **********************************************/
            // Punto 7 - FULL
            // **********************************************/
            boolean TRIS = false;
            boolean DUE_UGUALI = false;
            // A row with count 3 marks three of a kind and stores its face in Sub_Val; a row with
            // count 2 marks a pair. Both together make a full house, code 7.
            for (int i = 0; i < 5; i++) {
                if (valore[i][1] == 3) {
                    TRIS = true;
                    Sub_Val = valore[i][0];
                }

                if (valore[i][1] == 2)
                    DUE_UGUALI = true;
            }
            if (TRIS == true && DUE_UGUALI == true)
                return 7;

            // Ormai le due carte uguali non servono piu
            // **********************************************/
            // Punto 3 - TRIS
            // **********************************************/
            if (TRIS == true) {
                // Three of a kind without a pair: Sub_Val is set again from the count-3 row, and
                // the method returns 3.
                for (int i = 0; i < 5; i++) {
                    if (valore[i][1] == 3) {
                        Sub_Val = valore[i][0];

                        return 3;
                    }
                }
            }
            // **********************************************/
            // Punto 2 - DUE COPPIE
            int CoppieUguali = 0;
            int ValoreT = -1;
            // Counts the rows with exactly two cards and keeps the highest such face in ValoreT.
            // Example rows [7, 2], [9, 2], [12, 1] give two pairs with ValoreT 9.
            for (int i = 0; i < 5; i++) {
                // ****************************************************
                // Conta le coppie uguali
                // ****************************************************
                if (valore[i][1] == 2) {
                    CoppieUguali++;

                    if (valore[i][0] > ValoreT)
                        ValoreT = valore[i][0];
                }
            }
            if (CoppieUguali == 2) {
                Sub_Val = ValoreT;

                // **********************************************/
                // Punto 2 - SUB_VAL2 (seconda coppia)
                // **********************************************/
                for (int i = 0; i < 5; i++) {
                    // The pair that is not ValoreT is the lower pair; in the example above
                    // Sub_Val2 becomes 7.
                    if (valore[i][1] == 2 && valore[i][0] != ValoreT)
                        Sub_Val2 = valore[i][0];

                    // The single count-1 row is the unpaired card, so Sub_Val3 becomes 12 in the
                    // example, and its suit is then looked up by face in the hand.
                    if (valore[i][1] == 1) {
                        Sub_Val3 = valore[i][0];
                        // Seme della carta spaiata, cercata nella mano per valore
                        for (int j = 0; j < 5; j++) {
                            // getSuit recomputes the suit from Index, which for cards built from a
                            // face and suit returns the same suit that was passed in.
                            if (this.V_Hand.get(j).Face == valore[i][0])
                                Sub_Seme = this.V_Hand.get(j).getSuit();
                        }
                    }

                }
                return 2;
            }
            // **********************************************/
            // Punto 1 - UNA COPPIA
            // **********************************************/
            for (int i = 0; i < 5; i++) {
                // The first row with a count of 2 is the only pair at this point, since two pairs
                // have already returned.
                if (valore[i][1] == 2) {
                    Sub_Val = valore[i][0];
                    return 1;
                }
            }
            // No repeated face, no straight and no flush: high card, code 0. ChiHaVinto breaks
            // ties for this code by comparing the cards directly.
            return 0;
        }
    }


}
