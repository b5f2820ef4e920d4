package com.syberia.poker26;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Simulatore: le carte del mazzo si trascinano sui posti delle due mani. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xxhdpi")
public class SimulatoreTest {

    private Simulatore s;

    private void trascina(int carta, View posto) {
        long t = SystemClock.uptimeMillis();
        s.IMG_Mazzo[carta].dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        float x = posto.getX() + 20, y = posto.getY() + 20;
        for (int azione : new int[]{DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DROP, DragEvent.ACTION_DRAG_ENDED})
            s.LAY_Arrivo.dispatchDragEvent(DragEvent.obtain(azione, x, y, 0, 0, 0, null, null, null, null, null, false));
    }

    private String testo(int id) {
        return ((TextView) s.findViewById(id)).getText().toString();
    }

    @Test
    public void dueManiComplete_punteggiEVincitore_posteOccupato_eReset() {
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        menu.findViewById(R.id.buttonSimulatore).performClick();
        Intent i = shadowOf(menu).getNextStartedActivity();
        s = Robolectric.buildActivity(Simulatore.class, i).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // mano B: 10..Asso di Cuori (Carta[19..23]); mano G: i quattro 9 e il 10 di Picche
        int[] b = {19, 20, 21, 22, 23}, g = {0, 6, 12, 18, 1};
        for (int k = 0; k < 4; k++) {
            trascina(b[k], s.IMG_ManoBs[k]);
            trascina(g[k], s.IMG_ManoGs[k]);
            assertEquals(View.INVISIBLE, s.IMG_Mazzo[b[k]].getVisibility());
            assertEquals(View.INVISIBLE, s.IMG_Mazzo[g[k]].getVisibility());
        }
        assertEquals(View.INVISIBLE, s.LAB_PuntoB.getVisibility());

        trascina(2, s.IMG_ManoBs[0]);                    // posto già preso: la carta torna nel mazzo
        assertEquals(View.VISIBLE, s.IMG_Mazzo[2].getVisibility());
        assertEquals(4, (int) s.TotCarteB);

        trascina(b[4], s.IMG_ManoBs[4]);
        assertEquals(View.VISIBLE, s.LAB_PuntoB.getVisibility());
        assertEquals("Scala reale massima", testo(R.id.textViewPuntoBs));
        assertEquals(View.INVISIBLE, s.IMG_VintoB.getVisibility());   // G non è ancora completa
        trascina(g[4], s.IMG_ManoGs[4]);
        assertEquals("Poker", testo(R.id.textViewPuntoGs));
        assertEquals(View.VISIBLE, s.IMG_VintoB.getVisibility());
        assertEquals(View.INVISIBLE, s.IMG_VintoG.getVisibility());
        assertEquals(R.drawable.card_ca, shadowOf(s.IMG_ManoBs[4].getDrawable()).getCreatedFromResId());

        s.findViewById(R.id.button15).performClick();    // Reset
        assertEquals(View.INVISIBLE, s.IMG_VintoB.getVisibility());
        assertEquals(View.INVISIBLE, s.LAB_PuntoB.getVisibility());
        assertEquals(View.INVISIBLE, s.LAB_PuntoG.getVisibility());
        for (int k = 0; k < 24; k++) assertEquals(View.VISIBLE, s.IMG_Mazzo[k].getVisibility());
        trascina(3, s.IMG_ManoBs[0]);                    // i posti sono di nuovo liberi
        assertEquals(1, (int) s.TotCarteB);
        assertEquals(View.INVISIBLE, s.IMG_Mazzo[3].getVisibility());
    }
}
